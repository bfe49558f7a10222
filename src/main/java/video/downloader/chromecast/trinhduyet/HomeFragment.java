/*
 * Hosts an in-app browser built with AgentWeb, together with a toolbar for back, forward, reload,
 * a bookmark menu and a detected-video list, plus a cast button. onViewCreated only prepares
 * mPreAgentWeb; the page and mAgentWeb come from the first load() call, and until then
 * getWebView() returns null, so the navigation and reload actions do nothing. While the view
 * exists, a Watcher repeatedly injects the asset script ibfunctions.js and calls ibFindAllVideos()
 * in the page. Page titles from the chrome client are stored and passed, with the current URL, to
 * the host activity, which must implement WebViewEventListener.
 */
package video.downloader.chromecast.trinhduyet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;

import java.io.IOException;
import java.io.InputStream;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.bookmark.BookmarkActivity;
import video.downloader.chromecast.bookmark.manager.BookmarkStore;
import video.downloader.chromecast.bookmark.model.Bookmark;
import video.downloader.chromecast.tool.Utils;
import video.downloader.chromecast.videodetect.CNAbleFileActivity;
import video.downloader.chromecast.watcher.Watcher;
import video.downloader.chromecast.webview.CNIWebLayout;
import video.downloader.chromecast.webview.CNWebChromeClient;
import video.downloader.chromecast.webview.CNWebViewClient;

public class HomeFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Stays null until the first load(); every method that reaches the web view checks for null
     * first.
     */
    private AgentWeb mAgentWeb;
    /**
     * Built in onViewCreated; load() calls go() on it once to create mAgentWeb, so load() must not
     * run before onViewCreated.
     */
    private AgentWeb.PreAgentWeb mPreAgentWeb;

    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;
    private ImageButton menuButton;
    private RelativeLayout videoListButton;

    private TextView textVideoCount;

    private Watcher watcher;

    /**
     * Set in onAttach and cleared in onDetach; both chrome-client callbacks check it for null
     * before use.
     */
    private WebViewEventListener listener;
    private ImageView tutCast;

    /**
     * Replaced on each received title and used as the bookmark title, so it stays "" until the
     * first page reports a title.
     */
    private String currentTitle = "";

    private MediaRouteButton mMediaRouteButton;

    /**
     * Callbacks to the host activity; onAttach casts the context to this type, so any other host
     * fails at attach time.
     */
    public interface WebViewEventListener {
        void onReceiveTitle(String title, String link);

        void onDetectEvent();
    }

    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false for every request, so no permission request is intercepted here.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Both the Watcher callback and the video-list button call this right before detectVideo.
     */
    public static void injectJS(WebView webView) {
        if (webView == null) {
            return;
        }
        injectScriptFile(webView, "ibfunctions.js");
    }

    public static void detectVideo(WebView webView) {
        if (webView == null) {
            return;
        }
        // Calls the page-side function through a javascript: URL; nothing is returned to Java
        // here.
        webView.loadUrl("javascript: ibFindAllVideos();");
    }

    // Adds the asset script to the page once, passed as base64 and decoded in the page.
    private static void injectScriptFile(WebView webView, String scriptFile) {
        if (webView == null) {
            return;
        }
        InputStream input;
        try {
            input = webView.getContext().getAssets().open(scriptFile);
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            // NO_WRAP keeps the Base64 text on one line, and the Base64 alphabet has no quotes, so
            // it fits unescaped inside the single-quoted JS string that window.atob decodes.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            // The 'cnscript' id guard turns repeat calls on the same document into no-ops; a newly
            // loaded page has no such element, so the script is added again there.
            webView.loadUrl("javascript:(function() {"
                    + "if (document.getElementById('cnscript') == null) {"
                    + "var cnscript = document.createElement('script');"
                    + "cnscript.type = 'text/javascript';"
                    + "cnscript.id = 'cnscript';"
                    + "cnscript.innerHTML = window.atob('" + encoded + "');"
                    + "document.body.appendChild(cnscript)}})()");
        } catch (IOException e) {
            // On a read failure nothing is injected, but callers still go on to detectVideo.
            e.printStackTrace();
        }
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public String getCurrentUrl() {
        if (getWebView() == null) {
            return "";
        }
        return getWebView().getUrl();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws at attach time, with the context's name in the message, if the host does not
        // implement the interface.
        try {
            listener = (WebViewEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement WebViewEventListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout webParent = view.findViewById(R.id.webview);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        CNWebViewClient client = new CNWebViewClient();
        CNWebChromeClient chromeClient = new CNWebChromeClient();
        // Both callbacks run only while a host is attached; a title also updates currentTitle,
        // which is sent with the URL at that moment.
        chromeClient.setListener(new CNWebChromeClient.CNWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                currentTitle = title;
                if (listener != null) {
                    listener.onReceiveTitle(currentTitle, getCurrentUrl());
                }
            }

            @Override
            public void onDetectEvent() {
                if (listener != null) {
                    listener.onDetectEvent();
                }
            }
        });

        // ready() returns the prepared builder without loading anything; the page loads when
        // load() calls go().
        mPreAgentWeb = AgentWeb.with(this).setAgentWebParent(webParent, lp)
                .useDefaultIndicator().setWebViewClient(client).setWebChromeClient(chromeClient)
                .setWebLayout(new CNIWebLayout(getActivity())).setPermissionInterceptor(mPermissionInterceptor)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl()
                .createAgentWeb().ready();

        tutCast = view.findViewById(R.id.tutCast);

        backButton = view.findViewById(R.id.btn1);
        backButton.setOnClickListener(this);

        forwardButton = view.findViewById(R.id.btn2);
        forwardButton.setOnClickListener(this);

        reloadButton = view.findViewById(R.id.btn3);
        reloadButton.setOnClickListener(this);

        menuButton = view.findViewById(R.id.btn4);
        menuButton.setOnClickListener(this);

        videoListButton = view.findViewById(R.id.btn5);
        videoListButton.setOnClickListener(this);

        textVideoCount = view.findViewById(R.id.textVideoCount);

        // Shows the badge from the current AppApplication.allFiles before any detection has run in
        // this view.
        updateCounter();

        // Ticks before the first load() are skipped, because mAgentWeb is still null then.
        watcher = new Watcher(new Watcher.WatcherListener() {
            @Override
            public void onWatcherDidFire() {
                if (mAgentWeb != null) {
                    injectJS(mAgentWeb.getWebCreator().getWebView());
                    detectVideo(mAgentWeb.getWebCreator().getWebView());
                }
            }
        });
        // Started here and stopped in onDestroyView, so the scans run only while this view exists.
        watcher.startWatcher();

        mMediaRouteButton = view.findViewById(R.id.media_route_button);
        // Wires the button to the Cast framework so it shows and handles cast devices.
        CastButtonFactory.setUpMediaRouteButton(getContext(), mMediaRouteButton);
    }

    public void showTut() {
        if (getActivity() == null) {
            return;
        }

        // Anchors the overlay to the cast button, so it needs onViewCreated to have run; the
        // overlay colour is passed as a colour resource id.
        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(getActivity(),
                mMediaRouteButton);
        builder.setTitleText("Connect to your cast device");
        builder.setOverlayColor(R.color.colorPrimary);
        builder.build().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        watcher.stopWatcher();
    }

    /**
     * With 3 files the badge reads "3" and is visible; with 0 it is set to "" and GONE. It is
     * skipped before the view exists.
     */
    public void updateCounter() {
        if (textVideoCount != null) {
            textVideoCount.setText(AppApplication.allFiles.size() > 0 ? "" + AppApplication.allFiles.size() : "");
            textVideoCount.setVisibility(AppApplication.allFiles.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to the web view before the fragment's own pause; skipped if no page
        // was ever loaded.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets AgentWeb destroy its web view after the fragment is destroyed, if one was created.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    public WebView getWebView() {
        if (mAgentWeb == null) {
            return null;
        }
        return mAgentWeb.getWebCreator().getWebView();
    }

    public void load(String url) {
        if (url == null) {
            return;
        }
        // The URL passes through Utils.makeValidURL before either loading path; a null URL is
        // ignored.
        url = Utils.makeValidURL(url);
        // The first call creates the AgentWeb and loads the page via go(url); later calls reuse
        // the same web view.
        if (mAgentWeb == null) {
            mAgentWeb = mPreAgentWeb.go(url);
        } else {
            if (getWebView() != null) {
                getWebView().loadUrl(url);
            }
        }
        // Hides the tutorial image once any page has been requested.
        tutCast.setVisibility(View.GONE);
    }

    /**
     * Returns true only when a back step was taken, so the caller can tell whether the fragment
     * consumed the back action.
     */
    public boolean goBack() {
        if (getWebView() == null) {
            return false;
        }
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            return false;
        }

    }

    public boolean goForward() {
        if (getWebView() == null) {
            return false;
        }
        if (getWebView().canGoForward()) {
            getWebView().goForward();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                goBack();
                break;
            case R.id.btn2:
                goForward();
                break;
            case R.id.btn3:
                // Stops any load in progress before starting the reload.
                if (getWebView() != null) {
                    getWebView().stopLoading();
                    getWebView().reload();
                }
                break;
            case R.id.btn4:
                showBottomSheet();
                break;
            case R.id.btn5:
                // Starts a fresh scan of the current page, then opens the list right away without
                // waiting for its results.
                if (mAgentWeb != null) {
                    injectJS(mAgentWeb.getWebCreator().getWebView());
                    detectVideo(mAgentWeb.getWebCreator().getWebView());
                }

                Intent intent = new Intent(getContext(), CNAbleFileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showBottomSheet() {
        if (getActivity() == null) {
            return;
        }
        // The two titles become indices 0 and 1 in onOtherButtonClick, in this order.
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Add to Bookmark", "My Bookmark")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Closing the sheet or cancelling it needs no action.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            // The current time is passed as both the first and last constructor arguments; the
            // title is "" before any title arrives, and the URL is "" when no page has been
            // loaded.
            Bookmark bookmark = new Bookmark(System.currentTimeMillis(),
                    currentTitle, getCurrentUrl(), System.currentTimeMillis());
            BookmarkStore.getInstance(getContext()).addItem(bookmark);
            Toast.makeText(getContext(), "ADDED!", Toast.LENGTH_SHORT).show();
        } else if (index == 1) {
            Intent intent = new Intent(getContext(), BookmarkActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }
}
