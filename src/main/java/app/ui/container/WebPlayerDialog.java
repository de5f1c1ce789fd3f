/*
 * Full-screen dialog that shows one content item in an HTML wrapper (HTML_PLAYBACK) or in a
 * container web view (other or null types), with a top bar and a lifecycle view. onCreate restores
 * saved state and builds the views through initViews; openDialog posts PLAYER_OPEN and starts a
 * duration event; dismiss posts PLAYER_CLOSE; onDetachedFromWindow destroys the views and ends the
 * event. Listeners send page scripts through runScript, and page JavaScript closes the dialog
 * through JsBridge. Both post to a main-looper handler whose queue is cleared when the dialog is
 * hidden or detached. EXTERNAL_LINK skips the open and close analytics.
 */
package app.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import ad.overlay.AdEventSource;
import ad.overlay.AdEventTracker;
import ad.overlay.FullScreenDialog;
import analytics.events.EventManager;
import app.logging.SdkLog;
import app.logging.ViewUtils;
import app.sdk.ContentItem;
import app.logging.Logger;
import app.widget.WidgetType;
import app.widget.web.HtmlViewWrapper;
import app.widget2.TopBarView;
import ads.lifecycle.LifecycleView;
import org.greenrobot.eventbus.EventBus;

public class WebPlayerDialog extends FullScreenDialog {
    public static final int TOP_BAR_COLOR = Color.parseColor("#36a7ec");
    public static final String TAG = WebPlayerDialog.class.getSimpleName();
    /**
     * Root view built by initViews; children are added in order, so the lifecycle view, added
     * last, draws above the others.
     */
    public RelativeLayout contentLayout;
    public ContentItem contentItem;
    /**
     * Created by initViews for every type except HTML_PLAYBACK and null before that; the null
     * checks in runScript and onDetachedFromWindow rely on this.
     */
    public ContainerLayout webViewWrapper;
    public String widgetType = null;
    /**
     * Created only for HTML_PLAYBACK; after initViews succeeds exactly one of the two wrappers
     * exists.
     */
    public HtmlViewWrapper htmlWrapper;
    public String styleId = null;
    /**
     * Set by openDialog from the player type and logged by onDetachedFromWindow; it stays null if
     * the dialog was never opened or the type is null.
     */
    public String analyticsLabel;
    public TopBarView topBar;
    public LifecycleView loadingView;
    public PlayerType playerType;
    /**
     * Bound to the main looper, so every posted script or close task runs on the UI thread,
     * whatever thread posts it.
     */
    public ViewUtils.UiHandler handler = new ViewUtils.UiHandler(Looper.getMainLooper());

    /**
     * Only stores state, and the views are built later in onCreate. Only EXTERNAL_LINK makes the
     * dialog non-cancelable; a null type stays cancelable.
     */
    public WebPlayerDialog(Context context, ContentItem contentItem, String widgetType, String styleId, PlayerType playerType, boolean lockOrientation) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, lockOrientation);
        setCancelable(playerType == null || playerType != PlayerType.EXTERNAL_LINK);
        this.contentItem = contentItem;
        this.playerType = playerType;
        this.widgetType = widgetType;
        this.styleId = styleId;
        setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * These static accessors let the listener and task classes read the fields; each returns the
     * field as it is, possibly null.
     */
    public static PlayerType getPlayerType(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.playerType;
    }

    public static ContainerLayout getWebViewWrapper(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.webViewWrapper;
    }

    public static ContentItem getContentItem(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.contentItem;
    }

    public static String getWidgetType(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.widgetType;
    }

    public static String getStyleId(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.styleId;
    }

    public static HtmlViewWrapper getHtmlWrapper(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.htmlWrapper;
    }

    public static ViewUtils.UiHandler getHandler(WebPlayerDialog webPlayerDialog) {
        return webPlayerDialog.handler;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // 0 is View.VISIBLE; any other value drops every pending post, including queued scripts
        // and close tasks.
        if (visibility != 0) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Queues the script rather than running it. Before initViews both wrappers are null and the
     * script is dropped; afterwards only one wrapper exists, so one task is posted. Post failures
     * are swallowed.
     */
    public void runScript(String script) {
        try {
            if (this.webViewWrapper != null) {
                this.handler.post(new ScriptEvaluationTask(this, script));
            }
            if (this.htmlWrapper != null) {
                this.handler.post(new EvaluateHtmlScriptTask(this, script));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowVisibilityChange(boolean isVisible) {
        // Same purge as onVisibilityChange, run when the window is hidden.
        if (!isVisible) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void dismissSafely() {
        // dismiss runs only with an activity that is not finishing, but WEB_PLAYER_DIALOG_CLOSED
        // is posted in every case, even when nothing was dismissed.
        if (activity != null) {
            if (!activity.isFinishing()) {
                dismiss();
            }
        }
        EventBus.getDefault().post(new AdEventSource(AdEventSource.AdEvent.WEB_PLAYER_DIALOG_CLOSED));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A PLAYER_CLOSE event is sent for every non-null type except EXTERNAL_LINK, which matches
        // openDialog not sending PLAYER_OPEN for it.
        if (this.playerType != null && (this.playerType == PlayerType.ROVIO || this.playerType == PlayerType.ONLINE_GAME || this.playerType == PlayerType.WEB_BROWSER || this.playerType == PlayerType.HTML_PLAYBACK)) {
            EventBus.getDefault().post(new AdEventTracker(AdEventSource.AdEvent.PLAYER_CLOSE, WidgetType.fromString(this.widgetType)));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            if (bundle.containsKey("CONTENT_ITEM_SAVE_STATE_KEY_WP")) {
                this.contentItem = (ContentItem) bundle.getSerializable("CONTENT_ITEM_SAVE_STATE_KEY_WP");
            }
            // This is read whenever a bundle exists; a missing key yields null, which initViews
            // treats like any container type.
            this.playerType = (PlayerType) bundle.getSerializable("WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP");
        }
        setOnDismissListener(new DismissNoOpListener(this));
        try {
            // Setup errors are logged and swallowed, so the dialog can open half-built; the
            // wrapper null checks elsewhere cope with that.
            initViews();
        } catch (Exception e) {
            Logger.logError(e, Logger.builder("Error initDialog: "), TAG);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The queue is purged first so no queued script or close task runs after the web views are
        // torn down.
        this.handler.removeCallbacksAndMessages(null);
        if (this.webViewWrapper != null) {
            // Each teardown has its own try, so a failure in one still lets the other teardown and
            // the close analytics run.
            try {
                this.webViewWrapper.destroyViews();
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Error when trying to onDetach: ");
                stringBuilder.append(e.getMessage());
                SdkLog.debugWithTag(TAG, stringBuilder.toString());
            }
        }
        if (this.htmlWrapper != null) {
            try {
                this.htmlWrapper.destroyWebView();
            } catch (Exception e2) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("Error when trying to mHtmlViewWrapper.stopAndReleaseWebView(): ");
                stringBuilder2.append(e2.getMessage());
                SdkLog.debugWithTag(TAG, stringBuilder2.toString());
            }
        }
        // EXTERNAL_LINK sends no close analytics, matching openDialog, which starts no event for
        // it.
        if (this.playerType != PlayerType.EXTERNAL_LINK) {
            EventManager.getInstance(getContext()).logSimpleEvent(getContext(), this.widgetType, this.styleId, EventManager.defaultLogLevel, "Web Player", "Close Dialog", this.analyticsLabel);
            // Ends the duration event that openDialog started with the same widget type, style ID
            // and 1.
            EventManager.getInstance(getContext()).endEvent(getContext(), this.widgetType, this.styleId, 1);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle onSaveInstanceState = super.onSaveInstanceState();
        // Only the player type is saved; the content item key that onCreate checks is not written
        // here.
        if (onSaveInstanceState != null) {
            onSaveInstanceState.putSerializable("WEB_PLAYER_TYPE_SAVE_STATE_KEY_WP", this.playerType);
        }
        return onSaveInstanceState;
    }

    /**
     * Builds the view tree in drawing order: content wrapper, top bar, an empty full-size layout,
     * then the lifecycle view. It reads contentItem without a null check, so a null item throws
     * and onCreate logs the error.
     */
    public final void initViews() {
        this.contentLayout = new RelativeLayout(getContext());
        setContentView(this.contentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // HTML_PLAYBACK gets an HTML wrapper fed the item directly; every other type, null
        // included, takes the container branch.
        if (this.playerType == PlayerType.HTML_PLAYBACK) {
            this.htmlWrapper = new HtmlViewWrapper(this.activity, false);
            this.htmlWrapper.setInFocusActivityContext(this.activity);
            this.htmlWrapper.setHtmlWebViewListener(new HtmlPlaybackListener(this));
            this.htmlWrapper.setData(this.contentItem);
            this.htmlWrapper.reloadAd();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (this.contentItem.useNativeTopBar()) {
                Point screenSize = ViewUtils.getRealScreenSize(getContext());
                // The top margin, room for the top bar, is a fixed fraction of the longer screen
                // side. For example, 1920 gives 0.0614583 × 1920 = 118 px.
                layoutParams.topMargin = (int) (0.061458334f * ((float) Math.max(screenSize.x, screenSize.y)));
            }
            // Without a native top bar the margin stays 0 and the wrapper fills the layout.
            this.contentLayout.addView(this.htmlWrapper, layoutParams);
        } else {
            this.webViewWrapper = new ContainerLayout(getWindow(), this.activity, this.playerType, this.contentItem.useNativeTopBar());
            // Two separate JsBridge instances under two global names, so page script can call
            // closeWebView or onInvokeCloseClick through either name.
            this.webViewWrapper.getKidozWebView().addJavascriptInterface(new JsBridge(), "KidozAndroid");
            this.webViewWrapper.getKidozWebView().addJavascriptInterface(new JsBridge(), "Bridge");
            this.webViewWrapper.getKidozWebView().setWebViewVisibilityListener(new FocusToggleListener(this));
            if (this.contentItem != null) {
                // Collect the domains the item allows the web view to open.
                String[] strArr = null;
                try {
                    // optJSONArray gives null when the key is missing or not an array, which
                    // leaves strArr null. For ["a.com","b.com"] the loop fills a two-slot array;
                    // an exception after allocation leaves later slots null, and that array is
                    // still passed on.
                    if (!(this.contentItem.ext == null || this.contentItem.ext.optJSONArray("allowed_domains") == null)) {
                        strArr = new String[this.contentItem.ext.optJSONArray("allowed_domains").length()];
                        for (int i = 0; i < this.contentItem.ext.optJSONArray("allowed_domains").length(); i++) {
                            strArr[i] = this.contentItem.ext.optJSONArray("allowed_domains").getString(i);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e, Logger.builder("Error when trying to gnerate website's allowed domains: "), TAG);
                }
                // This runs only with a non-null item, and the domain list may be null.
                this.webViewWrapper.postData(strArr, this.contentItem.data, this.contentItem.id);
            }
            // Besides dismissing on request, this listener is how WebPlayerViewClient later
            // reaches the dialog through the wrapper.
            this.webViewWrapper.setOnRemoveViewRequestListener(new RemoveViewListener(this));
            this.contentLayout.addView(this.webViewWrapper);
            if (this.webViewWrapper != null) {
                this.webViewWrapper.setContentItem(this.contentItem);
            }
        }
        // Built for every type and first hidden with setVisible(false); later steps may still set
        // it INVISIBLE or GONE.
        this.topBar = new TopBarView(getContext(), true, this.widgetType, null);
        this.topBar.setId(ViewUtils.nextRequestId());
        this.topBar.setTopBarBackgroundColor(TOP_BAR_COLOR);
        this.topBar.setKidozTopBarListener(new TopBarListener(this));
        this.topBar.setVisible(false);
        this.contentLayout.addView(this.topBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Empty full-size layout handed to the container's full-screen chrome client; with an HTML
        // wrapper nothing uses it.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setId(ViewUtils.nextRequestId());
        this.contentLayout.addView(relativeLayout, layoutParams2);
        if (this.webViewWrapper != null) {
            this.webViewWrapper.setFullScreenWebChromeClient(relativeLayout);
        }
        if (this.playerType == null || this.playerType != PlayerType.EXTERNAL_LINK) {
            this.contentLayout.setBackgroundColor(Color.WHITE);
        } else {
            this.contentLayout.setBackgroundColor(Color.parseColor("#77000000"));
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            this.topBar.setVisibility(View.INVISIBLE);
        }
        if (this.contentItem.title != null) {
            this.topBar.setTitle(this.contentItem.title);
        } else {
            this.topBar.setTitle("");
        }
        if (this.playerType != null && this.playerType == PlayerType.ROVIO) {
            // Cookies are enabled process-wide for ROVIO; third-party cookies are enabled on the
            // web view only from API 21, where that call exists, and only when there is a
            // container.
            CookieManager.getInstance().setAcceptCookie(true);
            if (!(this.webViewWrapper == null || Build.VERSION.SDK_INT < 21)) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this.webViewWrapper.getKidozWebView(), true);
            }
        }
        if ((this.playerType != null && this.playerType == PlayerType.ROVIO) || !this.contentItem.useNativeTopBar()) {
            // 8 is GONE. It hides the bar for ROVIO or when useNativeTopBar() returns false,
            // overriding the earlier setVisible call.
            this.topBar.setVisibility(View.GONE);
        }
        // Added last, so it draws above the other children; its listener relays app foreground
        // changes to the page.
        this.loadingView = new LifecycleView(getContext(), new AppForegroundListener(this));
        this.contentLayout.addView(this.loadingView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void openDialog() {
        // The base class opens the dialog first; PLAYER_OPEN is then posted for every type but
        // EXTERNAL_LINK, pairing with the PLAYER_CLOSE in dismiss.
        super.openDialog();
        if (this.playerType != PlayerType.EXTERNAL_LINK) {
            EventBus.getDefault().post(new AdEventTracker(AdEventSource.AdEvent.PLAYER_OPEN, WidgetType.fromString(this.widgetType)));
        }
        // Every constant gets a label that is used in analytics; a null playerType gets none.
        if (this.playerType != null) switch (this.playerType) {
            case EXTERNAL_LINK:
                this.analyticsLabel = "Web External Link";
                break;
            case ONLINE_GAME:
                this.analyticsLabel = "Online Games Player";
                break;
            case WEB_BROWSER:
                this.analyticsLabel = "Website";
                break;
            case HTML_PLAYBACK:
                this.analyticsLabel = "Html";
                break;
            case ROVIO:
                this.analyticsLabel = "Partner Studio";
                break;
        }
        if (this.playerType != PlayerType.EXTERNAL_LINK) {
            // The label is set just above, so the open log carries it; startEvent begins the
            // duration event that onDetachedFromWindow ends.
            EventManager.getInstance(getContext()).logSimpleEvent(getContext(), this.widgetType, this.styleId, EventManager.defaultLogLevel, "Web Player", "Open Dialog", this.analyticsLabel);
            EventManager.getInstance(getContext()).startEvent(this.widgetType, this.styleId, EventManager.defaultEventType, 1, "Web Player", "View Duration", this.contentItem.title, this.contentItem.id);
        }
    }

    /**
     * Exposed to page JavaScript by initViews. WebView calls these methods off the UI thread, so
     * each one only posts a close task to the dialog's handler.
     */
    class JsBridge {
        @JavascriptInterface
        public void closeWebView() {
            try {
                WebPlayerDialog.getHandler(WebPlayerDialog.this).post(new CloseWebViewTask(this));
            } catch (Exception e) {
                Logger.logError(e, Logger.builder("Error when trying to close web dialog: "), WebPlayerDialog.TAG);
            }
        }

        @JavascriptInterface
        public void onInvokeCloseClick() {
            try {
                WebPlayerDialog.getHandler(WebPlayerDialog.this).post(new InvokeCloseTask(this));
            } catch (Exception e) {
                Logger.logError(e, Logger.builder("Error when trying to close web dialog: "), WebPlayerDialog.TAG);
            }
        }

        public JsBridge() {
        }

        // Lets the posted close tasks reach the enclosing dialog.
        WebPlayerDialog getDialog() {
            return WebPlayerDialog.this;
        }
    }
}
