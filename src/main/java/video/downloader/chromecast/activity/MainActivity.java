/*
 * Hosts the browser fragment behind a toolbar search box and a navigation drawer, and routes every
 * way of opening a page into HomeFragment.load: a submitted search query, a bookmark picked
 * elsewhere and delivered by a local broadcast, and the link dialog. The fragment reports back
 * through onReceiveTitle and onDetectEvent, which put the page title in the search box and refresh
 * its counter. The search box is shared state: it exists only after onCreateOptionsMenu has run,
 * shows the title while unfocused and the URL while focused. The receiver registered in onCreate
 * is unregistered in onDestroy, and drawer actions run 250 ms after the drawer is told to close.
 */
package video.downloader.chromecast.activity;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.fcm.firebase.FirebasesMessage;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.bookmark.BookmarkActivity;
import video.downloader.chromecast.cast.BaseCastActivity;
import video.downloader.chromecast.cast.ExpandedControlsActivity;
import video.downloader.chromecast.cast.queue.QueueListViewActivity;
import video.downloader.chromecast.common.CCPref;
import video.downloader.chromecast.fbcomponent.VideoTimelineFBActivity;
import video.downloader.chromecast.privacy.PrivacyPolicyActivity;
import video.downloader.chromecast.tool.Utils;
import video.downloader.chromecast.trinhduyet.HomeFragment;

public class MainActivity extends BaseCastActivity implements NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.WebViewEventListener,
        View.OnClickListener {

    /**
     * The browser fragment in R.id.fragmentView, either created fresh or recovered after
     * recreation; most callers check it for null before use.
     */
    private HomeFragment browsers;
    /**
     * Assigned only in onCreateOptionsMenu, so it is unset until the options menu has been built.
     */
    private SearchView search;
    private Menu menu;

    /**
     * A single shared handler, so that each drawer selection can cancel an action still pending
     * from an earlier one.
     */
    private Handler handler = new Handler();
    /**
     * Handles the local "BOOKMARK_ACTION_SELECTED" broadcast: the bookmark's title goes into the
     * search box and its url is loaded in the fragment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("BOOKMARK_ACTION_SELECTED")) {
                    // A broadcast without extras, or one that arrives before the fragment exists,
                    // is dropped.
                    if(intent.getExtras() == null || browsers == null)
                        return;

                    String title = intent.getExtras().getString("title");
                    String url = intent.getExtras().getString("url");
                    search.setQuery(title, false);
                    browsers.load(url);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BOOKMARK_ACTION_SELECTED");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // arrive; the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle keeps the toolbar's drawer icon in step with the drawer, and syncState sets
        // its first state; app_name serves as both accessibility description strings.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A recreated activity gets back the fragment that the fragment manager restored.
        if (savedInstanceState == null) {
            // The first creation adds a new fragment. The commit is asynchronous, so the fragment
            // is attached later, not on this line.
            browsers = HomeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentView, browsers)
                    .commitAllowingStateLoss();
        } else {
            browsers = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentView);
        }

        FirebasesMessage.init("CAST2");

        // The TUTORIAL flag moves from 0 to 1 on the first launch whether or not the tutorial
        // appears. If a cast device is already connected then, the app tutorial is never shown
        // automatically; the drawer's help item still opens it.
        if (CCPref.get(this).getInt("TUTORIAL", 0) == 0) {
            CCPref.get(this).putInt("TUTORIAL", 1);
            if (!Utils.isConnectCastDevice(this)) {
                AppApplication.application.showTutorial(this, null);
                // The fragment's own tutorial runs 1000 ms after the app tutorial is started,
                // which also gives the asynchronous fragment commit above time to complete.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        browsers.showTut();
                    }
                }, 1000);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it steps back in the browser's history, and
        // the activity only gets default handling when goBack returns false or no fragment exists.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (browsers == null || !browsers.goBack())
                super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        search = (SearchView) menu.findItem(R.id.search).getActionView();
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // With Integer.MAX_VALUE as the limit, the search field can span the whole toolbar instead
        // of being capped at the default width.
        search.setMaxWidth(Integer.MAX_VALUE);
        // Keeps the field expanded as a text box, not collapsed to an icon.
        search.setIconifiedByDefault(false);
        search.setQueryHint("Type your address or search...");

        // The inner text field of the SearchView, kept so its text can be selected on focus.
        final EditText edit = search.findViewById(R.id.search_src_text);

        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (browsers == null)
                    return;
                // On focus the box switches from the page title to the full URL. Select-all is
                // posted 200 ms later, after the focus change has been handled, so that typing
                // replaces the whole URL.
                if (hasFocus) {
                    search.setQuery(browsers.getCurrentUrl(), false);
                    new Handler(MainActivity.this.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edit.selectAll();
                        }
                    }, 200);
                } else {
                    // On losing focus the box shows the page title again. A title longer than 25
                    // characters becomes its first 24 plus "...": a 30-character title shows as 27
                    // characters, while a title of exactly 25 is kept as it is.
                    String currentTitle = browsers.getCurrentTitle();

                    //ten qua dai -> cham
                    if (currentTitle != null && currentTitle.length() > 25) {
                        currentTitle = currentTitle.substring(0, 24).concat("...");
                    }

                    search.setQuery(currentTitle, false);
                }
            }
        });

        LinearLayout searchFrame = search.findViewById(R.id.search_edit_frame);
        // The 8 right margin is in pixels, not dp.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 8, 0);
        searchFrame.setLayoutParams(layoutParams);

        ImageView magImage = search.findViewById(R.id.search_mag_icon);

        // Hides the search magnifier icon when the layout has one; the lookup can return null,
        // hence the check.
        if (magImage != null) {
            magImage.setImageDrawable(null);
            magImage.setVisibility(View.GONE);
        }

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The raw query text goes to the fragment's load. Clearing focus then fires the
                // focus listener above, which puts the title back. Returning false lets SearchView
                // also carry out its default submit action.
                if (browsers != null)
                    browsers.load(query);
                search.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (browsers != null) {
            // Refreshes the fragment's counter each time the activity returns to the foreground.
            browsers.updateCounter();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Drops any drawer action still waiting, so rapid taps run only the last one. The chosen
        // action then runs 250 ms after the drawer was told to close.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int id = item.getItemId();

                if (id == R.id.nav_fromLink) {
                    doFromLink();
                } else if (id == R.id.nav_video) {
                    // The video controls screen and the queue screen both need a connected cast
                    // device; without one the fragment's tutorial is shown.
                    if (Utils.isConnectCastDevice(MainActivity.this))
                        doNavVideo();
                    else
                        browsers.showTut();
                } else if (id == R.id.nav_help) {
                    doNavHelp();
                } else if (id == R.id.nav_privacy) {
                    doNavPrivacyPolicy();
                } else if (id == R.id.nav_policy) {
                    // The privacy and policy items both open the same policy screen.
                    doNavPrivacyPolicy();
                } else if (id == R.id.nav_bookmark) {
                    doNavBookMark();
                } else if (id == R.id.nav_rate) {
                    doNavRate();
                } else if (id == R.id.nav_queue) {
                    if (Utils.isConnectCastDevice(MainActivity.this))
                        doNavQueue();
                    else
                        browsers.showTut();
                } else if (id == R.id.nav_video_off) {
                    doNavVideoOff();
                }

            }
        }, 250);

        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Prefills a link dialog with the text of the first clipboard item, or leaves it empty when
     * the clipboard is empty. OK loads whatever the field then holds; any exception raised while
     * reading the field or loading is swallowed.
     */
    private void doFromLink() {
        String ret = "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.getPrimaryClip() != null) {
            ClipData.Item data = clipboard.getPrimaryClip().getItemAt(0);
            // Clips holding only a URI or intent have no text
            CharSequence text = data.getText();
            if (text != null) {
                ret = text.toString();
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("Enter Your Link")
                .input("Type or paste your link here", ret, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                    }
                })
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            String text = dialog.getInputEditText().getText().toString();
                            browsers.load(text);
                        } catch (Exception ignore) {

                        }
                    }
                })
                .positiveText("OK");
        builder.show();
    }

    private void doNavVideoOff() {
        // Each screen launcher below starts its target activity with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(MainActivity.this, VideoTimelineFBActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void doNavQueue() {
        Intent intent = new Intent(MainActivity.this, QueueListViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void doNavVideo() {
        Intent intent = new Intent(MainActivity.this, ExpandedControlsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void doNavPrivacyPolicy() {
        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The policy screen takes the address of the page to show from the "URL" extra.
        intent.putExtra("URL", "https://policy.example/wiki/fbdl");
        startActivity(intent);
    }

    private void doNavHelp() {
        AppApplication.application.showTutorial(this, null);
    }

    private void doNavBookMark() {
        Intent intent = new Intent(MainActivity.this, BookmarkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void doNavRate() {
        // Opens this app's store listing through the market: scheme. When no installed app handles
        // that scheme, ActivityNotFoundException triggers a fallback to the web store page in a
        // browser.
        String link = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link));
            startActivity(viewIntent);
        }
    }

    /**
     * Called by the fragment when a page reports its title. It applies the same 25-character
     * truncation as the focus listener before showing the title in the search box.
     */
    @Override
    public void onReceiveTitle(String title, String url) {
        //ten qua dai -> cham
        if (title != null && title.length() > 25) {
            title = title.substring(0, 24).concat("...");
        }
        search.setQuery(title, false);
    }

    @Override
    public void onDetectEvent() {
        if (browsers != null)
            browsers.updateCounter();
    }

    @Override
    public void onClick(View view) {
    }
}
