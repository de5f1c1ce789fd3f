package app.ui.container;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import ad.overlay.VisibilityTracker;
import app.sdk.ContentItem;

/**
 * The web player's web view: runs the item's page with JavaScript and DOM storage, keeps to the
 * item's allowed domains, and reports store redirects.
 */
public class PlayerWebView extends WebView {
    public static final String TAG = PlayerWebView.class.getSimpleName();

    public PlayerType playerType;
    public ContentItem contentItem;
    public ContainerCallback visibilityListener;
    public HostListener hostListener;
    public OnLounchExternalAppFromRedirect redirectListener;
    public String[] allowedDomains;
    public String promotedAppPackage;
    /**
     * Empty, never null, until handleUrl records a URL.
     */
    public String lastOverloadUrl = "";

    public PlayerWebView(Context context) {
        this(context, null);
    }

    public PlayerWebView(Context context, PlayerType playerType) {
        super(context);
        this.playerType = playerType;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(true);
        setWebViewClient(new WebPlayerViewClient(this));
        setOnFocusChangeListener(new FocusChangeLogger(this));
        new VisibilityTracker(this).visibilityListener = new FocusForwarder(this);
    }

    public void setOnLounchExternalAppFromRedirect(OnLounchExternalAppFromRedirect listener) {
        this.redirectListener = listener;
    }

    /** Loads the item's URL; the item id is the package a store redirect promotes. */
    public void postData(String[] allowedDomains, String url, String itemId) {
        // Set before loadUrl, so URL checks made during this load use the new domains.
        this.allowedDomains = allowedDomains;
        this.promotedAppPackage = itemId;
        loadUrl(url);
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public void setWebViewVisibilityListener(ContainerCallback listener) {
        this.visibilityListener = listener;
    }

    public String getLastOverloadUrl() {
        return lastOverloadUrl;
    }

    public void destroyWebView() {
        // The blank page ends the old page's scripts and media before destroy(); the view cannot
        // be used after destroy().
        stopLoading();
        loadUrl("about:blank");
        destroy();
    }

    public void setHostListener(HostListener listener) {
        this.hostListener = listener;
    }

    public static String getLogTag(PlayerWebView view) {
        return TAG;
    }

    public static ContainerCallback getVisibilityListener(PlayerWebView view) {
        return view.visibilityListener;
    }

    public static ContentItem getContentItem(PlayerWebView view) {
        return view.contentItem;
    }

    public static PlayerType getPlayerType(PlayerWebView view) {
        return view.playerType;
    }

    public static String getPromotedAppPackage(PlayerWebView view) {
        return view.promotedAppPackage;
    }

    public static HostListener getHostListener(PlayerWebView view) {
        return view.hostListener;
    }

    public static Context getActivity(PlayerWebView view) {
        return view.getContext();
    }

    /** Records the URL; one that opens another app (the store or an intent) is reported. */
    public static void handleUrl(PlayerWebView view, String url) {
        // Every URL is recorded, whether or not it is reported.
        view.lastOverloadUrl = url;
        if ((url.startsWith("market://") || url.startsWith("intent://")) && view.redirectListener != null) {
            view.redirectListener.onLounchExternalAppFromRedirect();
        }
    }

    /** True when no domains are set, or the URL's host is one of them or below one. */
    public static boolean isAllowedUrl(PlayerWebView view, String url) {
        // Null allows every URL, but an empty array allows none.
        if (view.allowedDomains == null) {
            return true;
        }
        // A URL without a host, such as "about:blank", is refused.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (String domain : view.allowedDomains) {
                // The leading dot matters: with "example.com", "a.example.com" passes but
                // "badexample.com" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The web player's owner, handed on to the view client. */
    public interface HostListener {
    }

    public interface OnLounchExternalAppFromRedirect {
        void onLounchExternalAppFromRedirect();
    }
}
