/*
 * Drives MainActivity's browser screen through its real widgets and callbacks: the toolbar
 * SearchView, the drawer, the page buttons, the back key and the first-run tutorial. The helpers
 * look up the fragment, its shadowed WebView and the SearchView afresh on each call, so checks
 * always hit the views currently in place. Dialogs are read as ShadowDialog's latest dialog, and
 * started screens from the activity shadow's queue of started intents.
 */
package video.downloader.chromecast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import video.downloader.chromecast.AppTest;
import video.downloader.chromecast.R;
import video.downloader.chromecast.bookmark.BookmarkActivity;
import video.downloader.chromecast.common.CCPref;
import video.downloader.chromecast.fbcomponent.VideoTimelineFBActivity;
import video.downloader.chromecast.privacy.PrivacyPolicyActivity;
import video.downloader.chromecast.trinhduyet.HomeFragment;

public class BrowserTest extends AppTest {

    /**
     * Text of the view laid over the browser that asks for a cast device; tests find it by this
     * exact text.
     */
    private static final String OVERLAY = "Connect to your cast device";

    private MainActivity activity;

    /**
     * Looked up anew on each call, so after recreation it returns the fragment now attached.
     */
    private HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentView);
    }

    private String lastUrl() {
        // The URL the shadowed WebView was last told to load, read instead of a rendered page.
        return shadowOf(home().getWebView()).getLastLoadedUrl();
    }

    private SearchView search() {
        return find(activity.findViewById(R.id.toolbar), SearchView.class);
    }

    /**
     * Selects a drawer item as a tap would, then idles 250 ms so that whatever the selection
     * schedules has run before the caller checks.
     */
    private void nav(int id) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
        idle(250);
    }

    @Test
    public void firstStartShowsTheTutorialThenTheCastOverlayOnce() {
        activity = startMain(true);
        // Right after the first start the tutorial is the latest dialog, and its pager has six
        // pages.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(6, find(tutorial.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        // The cast overlay is absent at once and present only after a second of idling, so it
        // comes with a delay.
        assertNull(findText(activity.getWindow().getDecorView(), OVERLAY));
        idle(1000);
        assertNotNull(findText(activity.getWindow().getDecorView(), OVERLAY));
        // The first start records the tutorial as seen by storing 1 under TUTORIAL.
        assertEquals(1, CCPref.get(context).getInt("TUTORIAL", 0));

        // A second start with TUTORIAL already 1 opens no new dialog, so the latest dialog is
        // still the first tutorial, and no overlay appears.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertSame(tutorial, ShadowDialog.getLatestDialog());
        assertNull(findText(again.getWindow().getDecorView(), OVERLAY));
    }

    @Test
    public void addressFieldLoadsAndShowsUrlOrShortTitle() {
        activity = startMain(false);
        search().setQuery("example.com", true);
        assertEquals("http://example.com", lastUrl());
        // A query with a space goes to a Google search, with the space encoded as +.
        search().setQuery("two words", true);
        assertEquals("https://www.google.com/search?q=two+words", lastUrl());

        WebView webView = home().getWebView();
        // A 25-character title is shown whole. The 27-character one shows as its first 24
        // characters followed by "...".
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "1234567890123456789012345");
        assertEquals("1234567890123456789012345", search().getQuery().toString());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "A page title longer than 25");
        assertEquals("A page title longer than...", search().getQuery().toString());

        EditText field = search().findViewById(R.id.search_src_text);
        // Focusing the field swaps the title for the page URL. Moving focus to another view brings
        // the shortened title back.
        field.requestFocus();
        assertEquals(webView.getUrl(), search().getQuery().toString());
        activity.findViewById(R.id.btn1).requestFocus();
        assertEquals("A page title longer than...", search().getQuery().toString());
    }

    @Test
    public void fromLinkOffersTheClipboardTextAndLoadsIt() {
        activity = startMain(false);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // A clip holding a URI rather than text leaves the dialog's input empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://clip/1")));
        nav(R.id.nav_fromLink);
        assertEquals("", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "example.org/page"));
        nav(R.id.nav_fromLink);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("example.org/page", dialog.getInputEditText().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("http://example.org/page", lastUrl());
    }

    @Test
    public void afterRecreationTheRestoredBrowserIsReached() {
        // recreate() replaces the activity, so the link must reach the HomeFragment in the new
        // one. With no device, the video entry still shows the overlay there.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "example.org/page"));
        nav(R.id.nav_fromLink);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("http://example.org/page", home().getCurrentUrl());
        nav(R.id.nav_video);
        assertNotNull(findText(activity.getWindow().getDecorView(), OVERLAY));
    }

    @Test
    public void pageButtonsAndBackWalkTheHistory() {
        activity = startMain(false);
        // Robolectric's WebView keeps a history only of the pages said to have loaded.
        home().load("example.com");
        WebView webView = home().getWebView();
        shadowOf(webView).pushEntryToHistory("http://example.com");
        home().load("example.org");
        shadowOf(webView).pushEntryToHistory("http://example.org");

        // btn1 goes back, btn2 forward, and btn3 reloads.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals("http://example.com", webView.getUrl());
        activity.findViewById(R.id.btn2).performClick();
        assertEquals("http://example.org", webView.getUrl());
        activity.findViewById(R.id.btn3).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it: the go-back count stays at the 1 left by
        // btn1.
        activity.onBackPressed();
        // Robolectric draws no frames: run the drawer's closing steps as drawing would.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            idle(16);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // Once the drawer is closed, back walks the page history. At the first page, back finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("http://example.com", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        activity = startMain(false);
        // Each entry's effect is read from the next started intent. Both privacy and policy open
        // PrivacyPolicyActivity.
        nav(R.id.nav_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // The privacy screen loads exactly the URL carried in its intent's URL extra.
        assertEquals(privacy.getStringExtra("URL"), shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        nav(R.id.nav_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav(R.id.nav_video_off);
        assertEquals(VideoTimelineFBActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav(R.id.nav_bookmark);
        assertEquals(BookmarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Help opens the same six-page tutorial as the first start.
        nav(R.id.nav_help);
        assertEquals(6, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        activity = startMain(false);
        // With checkActivities on, starting an unresolvable intent fails, so the first pick works
        // only through the web page. Once a market handler exists, the market URI wins, which
        // shows it is tried first.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        nav(R.id.nav_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=" + context.getPackageName());
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        nav(R.id.nav_rate);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }
}
