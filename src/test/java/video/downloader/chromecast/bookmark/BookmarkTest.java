/*
 * Checks bookmarks from two sides. Through the UI, a page opened in HomeFragment is saved from the
 * sheet behind btn4, listed in BookmarkActivity, and picked so the browser loads it again.
 * Directly, BookmarkStore keeps, orders, finds and removes items.
 */
package video.downloader.chromecast.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import video.downloader.chromecast.AppTest;
import video.downloader.chromecast.R;
import video.downloader.chromecast.activity.MainActivity;
import video.downloader.chromecast.bookmark.manager.BookmarkStore;
import video.downloader.chromecast.bookmark.model.Bookmark;
import video.downloader.chromecast.trinhduyet.HomeFragment;

public class BookmarkTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // HomeFragment's watcher posts javascript: loads, which Robolectric's WebView takes as its
    // url, so the looper runs no more than the sheet's transaction between the page and the pick.
    private static void openSheetAndPick(MainActivity main, String title) {
        // btn4 shows the sheet through a fragment transaction, which must run before the sheet's
        // views can be searched.
        main.findViewById(R.id.btn4).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view carrying the title; an index error fails the test if the sheet
        // lacks it.
        found.get(0).performClick();
    }

    private static void openPage(HomeFragment home, String url, String title) {
        // The shadowed WebView loads nothing, so the title callback a loaded page would cause is
        // fired by hand.
        home.load(url);
        WebView web = home.getWebView();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
    }

    @Test
    public void addListAndPickLoadsTheBookmark() {
        MainActivity main = startMain(false);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentView);
        openPage(home, "example.com", "Example page");
        openSheetAndPick(main, "Add to Bookmark");
        // ADDED! is the toast that confirms the current page was saved.
        assertEquals("ADDED!", ShadowToast.getTextOfLatestToast());

        openPage(home, "other.example.org", "Other page");
        openSheetAndPick(main, "My Bookmark");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), started.getComponent().getClassName());
        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class, started).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Example page", text(row, R.id.label));
        assertEquals("http://example.com", text(row, R.id.subLabel));

        // Picking a row closes the list; the browser only acts on the pick once the posted
        // broadcast runs.
        row.performClick();
        assertTrue(list.isFinishing());
        View toolbar = main.findViewById(R.id.toolbar);
        // The pick comes as a posted broadcast: run the looper up to it, then read the url.
        for (int i = 0; i < 100 && !"Example page".equals(text(toolbar, R.id.search_src_text)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Example page", text(toolbar, R.id.search_src_text));
        assertEquals("http://example.com", shadowOf(home.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void storeKeepsLongIdsNewestFirstAndRemoves() {
        BookmarkStore store = BookmarkStore.getInstance(context);
        // These ids lie beyond int range, so the checks below need the full long value to come
        // back unchanged.
        long id = 1700000000000L;
        store.addItem(new Bookmark(id, "old", "http://old.example", id + 1));
        store.addItem(new Bookmark(id + 9, "new", "http://new.example", id + 10));
        List<Bookmark> all = BookmarkStore.getAllBookmarkItems(context);
        assertEquals(2, all.size());
        // The item with the larger id and createAt comes first.
        assertEquals("new", all.get(0).title);
        assertEquals("http://new.example", all.get(0).url);
        assertEquals(id + 9, all.get(0).iden);
        assertEquals(id + 10, all.get(0).createAt);

        // Lookup and removal take the id as a decimal string, and removing one id leaves the other
        // in place.
        assertTrue(store.hasExistID(String.valueOf(id)));
        store.removeItem(String.valueOf(id));
        assertFalse(store.hasExistID(String.valueOf(id)));
        assertTrue(store.hasExistID(String.valueOf(id + 9)));
        // deleteAll empties the store, so a fresh read returns an empty list.
        store.deleteAll();
        assertTrue(BookmarkStore.getAllBookmarkItems(context).isEmpty());
    }
}
