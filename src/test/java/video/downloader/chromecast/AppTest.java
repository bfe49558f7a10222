package video.downloader.chromecast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.downloader.chromecast.activity.MainActivity;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.bookmark.manager.AppDB;
import video.downloader.chromecast.bookmark.manager.BookmarkStore;
import video.downloader.chromecast.cast.queue.QueueDataProvider;
import video.downloader.chromecast.common.CCPref;
import video.downloader.chromecast.permission.PermissionHelper;

/**
 * Base of the app's tests. Robolectric makes AppApplication anew for each test in one JVM, so the
 * static state that a new process would not have is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetStaticState() throws Exception {
        clearStatic(Picasso.class, "singleton");
        clearStatic(AppDB.class, "sInstance");
        clearStatic(BookmarkStore.class, "sInstance");
        clearStatic(CastContext.class, "sInstance");
        clearStatic(QueueDataProvider.class, "sInstance");
        clearStatic(PermissionHelper.class, "permissionRequests");
        AppApplication.allFiles.clear();
        AppApplication.allVideos.clear();
    }

    /** Empties a static list, or sets another static field to null. */
    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else {
            field.set(null, null);
        }
    }

    /** Runs what the main looper has due within the next ms milliseconds. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts MainActivity from the launcher intent, as the launcher does. With firstStart false
     * the tutorial counts as already offered.
     */
    protected MainActivity startMain(boolean firstStart) {
        if (!firstStart) {
            CCPref.get(context).putInt("TUTORIAL", 1);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Picks the item with the given title in the popup menu shown last (support PopupMenu). */
    protected static void clickPopupItem(String title) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(window.getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle(0);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The first view of the given type in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The first shown TextView with the given text in the tree, or null. */
    protected static TextView findText(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()));
    }

    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
