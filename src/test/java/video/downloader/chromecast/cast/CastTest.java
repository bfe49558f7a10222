/*
 * Exercises the Cast integration. Clicking the media route button is enough here to make a cast
 * session current, and the tests then read the device queue from its RemoteMediaClient. The tests
 * cover connect and disconnect, the popup actions on detected files in CNAbleFileActivity, the
 * queue screen's drag and swipe, the expanded controls, and the overlay shown with no device. The
 * queue helper renders the queue as one string, so each step's effect is a single comparison.
 */
package video.downloader.chromecast.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import video.downloader.chromecast.AppTest;
import video.downloader.chromecast.R;
import video.downloader.chromecast.activity.MainActivity;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.cast.queue.QueueListViewActivity;
import video.downloader.chromecast.tool.Utils;
import video.downloader.chromecast.videodetect.CNAbleFileActivity;
import video.downloader.chromecast.videodetect.CNFile;

public class CastTest extends AppTest {

    private MainActivity main;

    /**
     * The route-button click leaves a current session; its media client is what later steps
     * inspect.
     */
    private RemoteMediaClient connect() {
        main = startMain(false);
        main.findViewById(R.id.media_route_button).performClick();
        return CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
    }

    /** The device's queue as "title title ...", the current one in brackets. */
    private static String queue(RemoteMediaClient client) {
        StringBuilder s = new StringBuilder();
        // An item is bracketed when its id equals the current item id. For example, A and B with B
        // current gives "A [B]".
        for (MediaQueueItem item : client.getMediaStatus().getQueueItems()) {
            String title = item.getMedia().getMetadata().getString("title");
            s.append(item.getItemId() == client.getMediaStatus().getCurrentItemId() ? "[" + title + "]" : title).append(' ');
        }
        return s.toString().trim();
    }

    private static MediaQueueItem item(String title) {
        // The content URL is made from the title, and the title is what queue() prints.
        return new MediaQueueItem.Builder(AppApplication.buildMediaInfo(title, "", "", 0, "http://127.0.0.1/" + title, "video/mp4")).build();
    }

    /** Picks a drawer item and returns the activity it starts, or null. */
    private <T extends Activity> T nav(int id, Class<T> type) {
        // Selects the drawer item as a tap would, then idles 300 ms. The next started intent, if
        // any, is built into a real activity of the given type so its views can be checked.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        idle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void castButtonConnectsThenDisconnects() {
        main = startMain(false);
        View button = main.findViewById(R.id.media_route_button);
        // Each click toggles the connection, and the button's activated state follows it.
        button.performClick();
        assertTrue(Utils.isConnectCastDevice(context));
        assertTrue(button.isActivated());
        button.performClick();
        assertFalse(Utils.isConnectCastDevice(context));
        assertFalse(button.isActivated());
    }

    private static void pick(CNAbleFileActivity files, int row, String title) {
        RecyclerView list = files.findViewById(R.id.recyclerView);
        // Scrolling first makes the row's view holder exist. After a short idle, the row click
        // opens a popup whose entry with this title is clicked.
        list.scrollToPosition(row);
        idle(20);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        clickPopupItem(title);
    }

    @Test
    public void popupChoicesChangeTheDeviceQueue() {
        RemoteMediaClient client = connect();
        for (String name : "A B C D E F".split(" ")) {
            // Six detected files A to F fill AppApplication.allFiles; the screen lists them in
            // order, so row n is the nth letter.
            AppApplication.allFiles.add(new CNFile(name, "http://127.0.0.1/" + name, "", new Date()));
        }
        CNAbleFileActivity files = Robolectric.buildActivity(CNAbleFileActivity.class).setup().get();
        idle(0);
        // Play Now on A opens ExpandedControlsActivity and makes A the current item.
        pick(files, 0, "Play Now");
        assertEquals(ExpandedControlsActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // Play Next inserts right after the current item, so C lands ahead of B. Add to Queue
        // appends, giving [A] C B D.
        pick(files, 1, "Play Next");
        assertEquals("[A] B", queue(client));
        pick(files, 2, "Play Next");
        assertEquals("Item added to play next", ShadowToast.getTextOfLatestToast());
        pick(files, 3, "Add to Queue");
        assertEquals("Item added to the queue", ShadowToast.getTextOfLatestToast());
        assertEquals("[A] C B D", queue(client));
        // Play Now on E puts it ahead of the current item and plays it.
        pick(files, 4, "Play Now");
        assertEquals("[E] A C B D", queue(client));

        // Another sender plays something else: the queue is reloaded with the new item, which plays.
        client.load(item("X").getMedia(), true);
        // This is the first item's id after X replaced the queue. A different id afterwards shows
        // the items were loaded afresh, not kept.
        int firstId = client.getMediaStatus().getQueueItems().get(0).getItemId();
        pick(files, 5, "Add to Queue");
        assertEquals("E A C B D [F]", queue(client));
        assertNotEquals(firstId, client.getMediaStatus().getQueueItems().get(0).getItemId());

        final List<Intent> got = new ArrayList<>();
        // Download leaves the queue untouched and sends a local ACTION_GET broadcast whose CNFile
        // extra is the picked file; this receiver catches it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("ACTION_GET"));
        pick(files, 0, "Download");
        assertEquals("http://127.0.0.1/A", ((CNFile) got.get(0).getSerializableExtra("CNFile")).url);
        assertEquals("E A C B D [F]", queue(client));
    }

    private static void touch(RecyclerView list, int action, long down, float x, float y) {
        // All events of one gesture share its down time, and the 20 ms idle after each lets the
        // list's touch handling run between events.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(20);
    }

    @Test
    public void queueScreenListsTheQueueAndDragAndSwipeChangeIt() {
        RemoteMediaClient client = connect();
        // The queue starts at index 1, so B is current and is the only row showing textNowPlaying.
        client.queueLoad(new MediaQueueItem[]{item("A"), item("B"), item("C")}, 1, 0, null);
        RecyclerView list = nav(R.id.nav_queue, QueueListViewActivity.class).findViewById(R.id.recyclerView);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals("ABC".substring(i, i + 1), ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
            assertEquals(i == 1, row.findViewById(R.id.textNowPlaying).getVisibility() == View.VISIBLE);
        }

        int h = list.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        // Presses the middle of row A and holds a second so a long press starts a drag. It then
        // moves down in 10 px steps by a little over one row height and releases below B, which
        // moves A after B: [B] A C.
        touch(list, MotionEvent.ACTION_DOWN, down, 50, h / 2);
        idle(1000);
        for (int dy = 10; dy <= h + 10; dy += 10) {
            touch(list, MotionEvent.ACTION_MOVE, down, 50, h / 2 + dy);
        }
        touch(list, MotionEvent.ACTION_UP, down, 50, h * 3 / 2 + 10);
        idle(1000);
        assertEquals("[B] A C", queue(client));

        down = SystemClock.uptimeMillis();
        // h*5/2 is the middle of the third row, C; with h = 100 that is y = 250. A touch stroke
        // across the full width in 30 px steps swipes C away, leaving [B] A and two rows.
        float y = h * 5 / 2;
        for (int x = 10; x <= list.getWidth(); x += 30) {
            touch(list, x == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, list.getWidth(), y);
        idle(1000);
        assertEquals("[B] A", queue(client));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void controlsShowTheTitleAndPlayPauseTheDevice() {
        RemoteMediaClient client = connect();
        client.queueLoad(new MediaQueueItem[]{item("A"), item("B")}, 1, 0, null);
        // The controls show the current item's title, B. The button pauses the device and then
        // reads Play, and a second click resumes playback.
        ExpandedControlsActivity controls = nav(R.id.nav_video, ExpandedControlsActivity.class);
        assertEquals("B", ((TextView) controls.findViewById(R.id.textTitle)).getText().toString());
        TextView button = controls.findViewById(R.id.btnPlayPause);
        button.performClick();
        assertFalse(client.isPlaying());
        assertEquals("Play", button.getText().toString());
        button.performClick();
        assertTrue(client.isPlaying());
    }

    private View overlay() {
        // Only the decor view's direct children are searched, matched by exact text; null means no
        // overlay is showing.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TextView && "Connect to your cast device".equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void withoutDeviceVideoAndQueueShowTheOverlay() {
        main = startMain(false);
        // With no device, neither entry starts an activity. Each shows the overlay instead, and a
        // click on the overlay removes it.
        for (int id : new int[]{R.id.nav_video, R.id.nav_queue}) {
            assertNull(nav(id, Activity.class));
            overlay().performClick();
            assertNull(overlay());
        }
    }
}
