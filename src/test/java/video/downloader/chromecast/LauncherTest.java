/*
 * Boots the app through the launcher path and checks the resulting state in one test. The
 * application object and the download library both hold the test context, and the launched
 * component is MainActivity. Its fragment slot holds HomeFragment, and the toolbar carries a
 * SearchView.
 */
package video.downloader.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;

import video.downloader.chromecast.activity.MainActivity;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.trinhduyet.HomeFragment;

/** Starts the app as the launcher does: AppApplication, then MainActivity from the launcher intent. */
public class LauncherTest extends AppTest {

    @Test
    public void launcherStartsTheBrowserScreen() {
        MainActivity activity = startMain(false);

        assertSame(context, AppApplication.application);
        assertSame(context, FileDownloadHelper.getAppContext());
        assertEquals(MainActivity.class.getName(), activity.getComponentName().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentView) instanceof HomeFragment);
        assertNotNull(find(activity.findViewById(R.id.toolbar), SearchView.class));
        // Each of these views must be shown, not merely present: isShown fails if the view or any
        // of its ancestors is not visible.
        for (int id : new int[]{R.id.drawer_layout, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.media_route_button}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
