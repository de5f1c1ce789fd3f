/*
 * Hosts an HTML ad widget in a web view, registers itself as that page's JavaScript bridge, and
 * lays a centred spinner over it as a loading indicator. Calls from the page arrive off the main
 * thread and are moved onto it in one of two ways: as Runnable tasks posted to mainHandler, or as
 * numeric message codes sent to messageHandler, which handleMessage turns into HtmlViewListener
 * callbacks. Native code talks back to the page by queuing "javascript:" snippets through
 * invokeJs. The fields styleId, widgetType, url and data, filled by the setters, setData or
 * loadUrl, feed getParams, click routing and cookie lookups. The Activity held in activityContext
 * is preferred over the view's own context for dialogs, orientation changes and opening links.
 */
package app.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import ads.sdk.core.SdkManager;
import ads.fullscreen.BannerChromeClient;
import ad.overlay.AdClickHandler;
import ad.overlay.AdEventSource;
import ad.overlay.AdEventTracker;
import app.logging.CookieStore;
import app.logging.DeviceInfo;
import app.logging.DisplayUtils;
import app.logging.LogConfig;
import app.logging.SdkLog;
import app.logging.ViewUtils;
import app.solletix.SolleTixDialog;
import app.solletix.PolicyDialog;
import app.sdk.ContentItem;
import app.ui.pager.ItemClickListener;
import app.widget.AdType;
import app.widget.WidgetType;
import spinner.SpinnerView;

import app.logging.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HtmlViewWrapper extends RelativeLayout implements JsBridge {
    public static final String TAG = HtmlViewWrapper.class.getSimpleName();

    /**
     * Sent to the page as "style_id" by getParams and passed along with promoted-app clicks to
     * AdClickHandler; set through setStyleID.
     */
    public String styleId;

    /**
     * Compared against the WidgetType codes when a close message arrives, and used as part of the
     * cookie key in handleLocalParameter. It starts empty, so those comparisons only see null
     * after setWidgetType(null).
     */
    public String widgetType = "";

    /**
     * Current page address, written by setData and by loadUrl even when loadUrl refuses it.
     * reloadAd loads this value again.
     */
    public String url;

    public boolean enabled = true;

    /**
     * Reset to empty at the start of every loadUrl; otherwise written only through the static
     * setLastOverloadUrl.
     */
    public String lastOverloadUrl = "";

    /**
     * Replaced only by message code 8; keeps its previous value when that code carries an
     * out-of-range state.
     */
    public AdState adState = AdState.AD_STOPED;

    public boolean allowJsResize = false;

    /**
     * Item from setData; openStoreUrl reads its actionType and rawJson, and openPlayStoreApp
     * copies its id, so setData must run before a store click is routed.
     */
    public ContentItem data;

    public HtmlViewListener htmlViewListener;

    public SdkInitListener sdkInitListener;

    public ItemClickListener viewPagerListener;

    /**
     * Built in a field initializer, which runs after super(context), so getContext() already
     * returns the constructor's context here.
     */
    public HtmlFiveWebView webView = new HtmlFiveWebView(getContext());
    /**
     * Soft reference so the wrapper does not keep an Activity strongly reachable; each reader
     * falls back or gives up when it has been cleared.
     */
    public SoftReference<Context> activityContext;
    public UrlResponseListener urlResponseListener;
    public SpinnerView loadingView;

    /**
     * Bridge methods run on a thread other than the main one, so every task that touches views or
     * the web view is posted here.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Main-looper handler bound to this wrapper; the message codes sent to it match the cases of
     * handleMessage.
     */
    public Handler messageHandler = new MessageHandler(this, Looper.getMainLooper());

    /**
     * Setup order matters: the bridge and clients are attached before any page can load, and the
     * web view is added before the spinner so the spinner is drawn on top.
     */
    public HtmlViewWrapper(Context context, boolean clearCache) {
        super(context);

        // Clear the web view cache when requested.
        if (clearCache) {
            clearWebCache();
        }

        webView.setWebViewVisibilityListener(new FocusListener(this));
        addJavascriptBridge();
        webView.setWebViewClient(new BannerWebViewClient(this));
        webView.setWebChromeClient(new BannerChromeClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Create an instance of spinner as loading indicator view.
        loadingView = new SpinnerView(getContext());
        // Initial spinner side is 35% of the shorter real screen side, e.g. 1080 x 2340 gives 378
        // px; onSizeChanged later rescales it to the wrapper's own size.
        Point displaySize = ViewUtils.getRealScreenSize(getContext());
        int spinSize = (int) (Math.min(displaySize.x, displaySize.y) * 0.35f);
        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(spinSize, spinSize);
        lp.addRule(CENTER_IN_PARENT);
        addView(loadingView, lp);
    }

    /**
     * Wraps the URL in a new ContentItem with the promoted-application action type and the current
     * item's id, then hands it to AdClickHandler with this widget's type and style. Throws if data
     * is null; its only caller here checks that first.
     */
    public void openPlayStoreApp(String url) {
        // Prefers the focused Activity and falls back to the view's context when no Activity was
        // set or the reference was cleared.
        Context context = activityContext != null ? activityContext.get() : null;
        if (context == null)
            context = getContext();

        // Initialize content item.
        ContentItem contentItem = new ContentItem();
        contentItem.actionType = AdType.PROMOTED_PLAY_APPLICATION;
        contentItem.data = url;
        contentItem.id = data.id;

        // Call handler for routing request.
        AdClickHandler.handleClick(context, contentItem, widgetType, styleId, 0, false, null);
    }

    /**
     * Receives the store URL as a string.
     * Parses the data based on type and takes other actions accordingly.
     *
     * @param url A url in one of several possible forms.
     */
    public void openStoreUrl(String url) {
        // Every exception, including those from openPlayStoreApp and openExternalUrl, is logged
        // and swallowed, so a bad link never propagates back to the caller.
        try {
            // Intercept market URL and check promoted app type.
            if ((data != null) && (data.actionType != null)) {
                // Dispatch on the ordinal of the action type.
                switch (data.actionType.ordinal()) {
                    // Routing depends on the declaration order of the action type's enum;
                    // reordering its constants changes which URLs take the store path.
                    case 2:
                        openPlayStoreApp(url);
                        return;
                    case 8:
                        // This case takes the store path only when element 11 of rawJson is an
                        // object whose "cpi_play" is true. A missing element, a non-object, a
                        // false flag or any exception falls through to opening the URL externally.
                        if (data.rawJson != null) {
                            try {
                                JSONObject dataObject = data.rawJson.getJSONObject(11);
                                if (dataObject.optBoolean("cpi_play", false)) {
                                    openPlayStoreApp(url);
                                    return;
                                }
                            } catch (Exception e) {
                                // Fall back to opening the url externally.
                            }
                        }
                        break;
                }
            }
            // Reached for null data, a null action type, any other ordinal, and the fall-through
            // of case 8.
            openExternalUrl(url);
        } catch (Exception e) {
            String logString = "Error when trying to open google start for promoted app: \n";
            Logger.logError(e, Logger.builder(logString), TAG);
        }
    }

    /**
     * Builds a json string with all the relevant key value pairs for js.
     *
     * @return The parameters string to return to js.
     */
    @JavascriptInterface
    public String getParams() {
        // Get necessary objects.
        Context context = getContext();
        Point displaySize = DisplayUtils.getDisplaySize(context);

        // Publisher related values.
        String publisherId = SdkManager.publisherId;
        String apiKey = SdkManager.securityToken;

        // Package identification.
        String bundleID = SdkManager.appPackageOverride != null ?
                SdkManager.appPackageOverride : context.getPackageName();
        String packageId = bundleID;

        // Device specific info.
        String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String osType = "android";
        String extensionType = String.valueOf(LogConfig.extensionType);
        String appVersionCode = ViewUtils.getAppVersionCode(context);
        String appVersionName = ViewUtils.getAppVersionName(context);
        String deviceType = ViewUtils.getNetworkCode(context);
        String deviceLang = Locale.getDefault().getLanguage();
        // Get a hash of the device ID.
        String deviceHash = ViewUtils.generateDeviceHash(SdkManager.appPackageOverride != null ?
                SdkManager.appPackageOverride : context.getPackageName(), SdkManager.publisherId);
        // Advertising id is sent as "gid".
        String deviceID = DeviceInfo.getAdvertisingId(context);

        // Getting specific device info.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String webViewVer = ViewUtils.getChromeVersionTag();
        String screenDiagonal = String.valueOf(DisplayUtils.getScreenDiagonalInches(context));
        String density = String.valueOf(DisplayUtils.getDensity(context));
        String screenSizeLayout = String.valueOf(DisplayUtils.getScreenSizeLayout(context));
        String wifiMode = ViewUtils.getWifiFlag(context);
        String carrier = ViewUtils.getNetworkOperatorName(context);
        String networkType = ViewUtils.getNetworkTypeName(context);
        // Resolution comes from DisplayUtils.getDisplaySize, which can differ from the real screen
        // size used for the spinner in the constructor.
        String resolutionHeight = String.valueOf(displaySize.y);
        String resolutionWidth = String.valueOf(displaySize.x);
        String widgetTypeStr = widgetType;

        String cb = ViewUtils.randomId();

        String appSessionId = null;

        // This local map shadows the data field for the rest of the method.
        Map<String, String> data = new HashMap<>();
        data.put("publisher_id", publisherId);
        data.put("auth_token", apiKey);
        data.put("package_id", packageId);
        // The two SDK version strings are fixed literals, not read from configuration.
        data.put("sdk_version", "4");
        data.put("actual_sdk_version", "0.8.8.2");
        data.put("os_version", osVersion);
        data.put("os_type", osType);
        data.put("extension_type", extensionType);
        data.put("app_version_code", appVersionCode);
        data.put("app_version_name", appVersionName);
        data.put("device_type", deviceType);
        data.put("device_lang", deviceLang);
        data.put("webview_version", webViewVer);
        data.put("device_hash", deviceHash);
        data.put("gid", deviceID);
        data.put("resolution_height", resolutionHeight);
        data.put("resolution_width", resolutionWidth);
        data.put("screen_size", screenDiagonal);
        data.put("dpi", density);
        data.put("screen_category", screenSizeLayout);
        data.put("manufacturer", manufacturer);
        data.put("model", model);
        data.put("wifi_mode", wifiMode);
        data.put("carrier_name", carrier);
        data.put("network_type", networkType);
        data.put("widget_type", widgetTypeStr);
        data.put("cb", cb);
        data.put("style_id", styleId);
        data.put("appSessionID", appSessionId);

        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void getSolleTixStatus(String s) {
        // s is handed to JsCallBoolTask together with the lock status, so the reply goes back to
        // the page on the main thread. A null s does nothing, and the lock status is read on the
        // calling thread before posting.
        try {
            if (s != null) {
                final boolean status = SolleTixDialog.isLockActive(getContext());

                mainHandler.post(new JsCallBoolTask(this, s, status));
            }
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | onStoreLocalParameter | error: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    @JavascriptInterface
    public void invokeJavaBannerLoad(boolean success, String htmlStr) {
        // Both banner callbacks from the page only log an error and take no other action.
        SdkLog.error("JS called banner load on Java but the load listener was empty.");
    }

    @JavascriptInterface
    public void invokeJavaBannerShow(boolean success, String message) {
        SdkLog.error("JS called banner show on Java but the load listener was empty.");
    }

    @Override
    @JavascriptInterface
    public void onDone() {
        try {
            // Completion is reported on the main thread through ListenerCompleteTask.
            mainHandler.post(new ListenerCompleteTask(this));
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | onStoreLocalParameter | error: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Sets the data item that will be handled later.
     *
     * @param item The data item associated with the view.
     */
    public void setData(ContentItem item) {
        // item must be non-null. Its data string becomes the page URL and its ext object is
        // applied to the web view before anything is loaded.
        this.data = item;
        this.url = item.data;
        setAndApplyExternalProperties(item.ext);
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static String setLastOverloadUrl(HtmlViewWrapper wrapper, String lastOverloadUrl) {
        wrapper.lastOverloadUrl = lastOverloadUrl;
        return lastOverloadUrl;
    }

    public static boolean isAllowJsResize(HtmlViewWrapper wrapper) {
        return wrapper.allowJsResize;
    }

    /**
     * Extracts relevant data from JSONObject, also applies it
     * to the HtmlFiveWebView.
     *
     * @param jsonObject The external properties json object.
     */
    private void setAndApplyExternalProperties(JSONObject jsonObject) {
        // A null object is ignored. "webview_properties" is applied only when present, non-null
        // and actually an object; any other type makes optJSONObject return null, and the key is
        // skipped.
        if (jsonObject != null) {
            // Apply the webview properties to the web view.
            if (jsonObject.has("webview_properties") && !jsonObject.isNull("webview_properties")) {
                JSONObject webViewObject = jsonObject.optJSONObject("webview_properties");
                if (webViewObject != null) {
                    webView.applySettings(webViewObject);
                }
            }

            // Check if we should show the webView close button.
            boolean showCloseMode = jsonObject.optBoolean("showClose", false);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptBridge() {
        // Registers this wrapper under a fixed global name in the page, making every
        // @JavascriptInterface method of the class callable from page script.
        webView.addJavascriptInterface(this, "KidozAndroid");
    }

    public void applyOrientation(final int orientation) {
        // Orientation requests are ignored unless the stored context is a live Activity; otherwise
        // the change is applied on the main thread by OrientationTask.
        if (activityContext != null && activityContext.get() != null && (activityContext.get() instanceof Activity)) {
            mainHandler.post(new OrientationTask(this, orientation));
        }
    }

    /**
     * Runs on the main looper and maps each code to one listener callback. Missing listeners are
     * tolerated everywhere, and unknown codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Forward to listener, if it exists.
                if (htmlViewListener != null) {
                    htmlViewListener.onHtmlFinishedLoading();
                }

                // Check if we need to send signal for SDK init.
                if (sdkInitListener != null) {
                    // The init listener is cleared after its first signal, so later code-0
                    // messages notify only htmlViewListener.
                    sdkInitListener.onHtmlWrapperReady();
                    sdkInitListener = null;
                }
                break;
            // Code 3 comes from onInvokeCloseClick. The listener is told first, then a close event
            // is posted for the two interstitial widget types, and the cache is cleared last.
            case 3:
                if (htmlViewListener != null) {
                    htmlViewListener.onClose();
                }

                Object adTracker = null;
                // The rewarded type is checked before the plain interstitial. Any other widget
                // type posts no EventBus event.
                if ((widgetType != null) && widgetType.equals(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED
                        .codeAsString())) {
                    adTracker = new AdEventTracker(AdEventSource.AdEvent.INTERSTITIAL_AD_CLOSE,
                            WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED);
                } else if ((widgetType != null) && (widgetType.equals(WidgetType.WIDGET_TYPE_INTERSTITIAL.codeAsString()))) {
                    adTracker = new AdEventTracker(AdEventSource.AdEvent.INTERSTITIAL_AD_CLOSE
                            , WidgetType.WIDGET_TYPE_INTERSTITIAL);
                }

                if (adTracker != null) {
                    // Posted on the default EventBus to whatever subscribers are registered for
                    // AdEventTracker.
                    org.greenrobot.eventbus.EventBus.getDefault().post(adTracker);
                }

                // Clear the web view cache after closing.
                clearWebCache();
                break;
            case 2:
                if (htmlViewListener != null) {
                    htmlViewListener.onViewReady();
                }
                break;
            case 1:
                if (htmlViewListener != null) {
                    htmlViewListener.onForwardToGooglePlay();
                }
                break;
            case 4:
                if (htmlViewListener != null) {
                    htmlViewListener.onUrlClicked();
                }
                break;
            // Code 5 is sent by sendVastReadyFlag without a payload, so json stays null, and by
            // sendVastAdProps with the raw string. arg1 of 1 means ready; any other value means
            // not ready.
            case 5:
                if (htmlViewListener != null) {
                    JSONObject json = null;
                    if (msg.obj != null) {
                        try {
                            // A non-String payload or invalid JSON leaves json null, and the
                            // listener is still called.
                            if (msg.obj instanceof String) {
                                json = new JSONObject((String) msg.obj);
                            }
                        } catch (JSONException e) {
                            SdkLog.errorWithTag(HtmlViewWrapper.class.getCanonicalName(),
                                    "Error parsing vast properties!");
                        }
                    }

                    if (msg.arg1 == 1) {
                        htmlViewListener.onVastAdReady(true, json);
                    } else {
                        htmlViewListener.onVastAdReady(false, json);
                    }
                }
                break;

            case 6:
                if (htmlViewListener != null) {
                    htmlViewListener.onRewarded();
                }
                break;

            case 7:
                if (htmlViewListener != null) {
                    htmlViewListener.onRewardedVideoStarted();
                }
                break;
            case 8:
                try {
                    // arg1 indexes AdState.values(): 0 gives AD_PLAYING and 1 gives AD_STOPED. Any
                    // other value, such as 2 or -1, throws, is caught and keeps the old state, and
                    // the listener then receives that unchanged state.
                    this.adState = AdState.values()[msg.arg1];
                } catch (Exception e) {
                    // Unknown state; keep the previous one.
                }
                if (htmlViewListener != null) {
                    htmlViewListener.onAdStateChanged(this.adState);
                }
                break;
            // Code 9 comes from sendAdReady and is parsed exactly like code 5 before onAdReady is
            // called.
            case 9:
                if (htmlViewListener != null) {
                    JSONObject json = null;
                    if (msg.obj != null) {
                        try {
                            if (msg.obj instanceof String) {
                                json = new JSONObject((String) msg.obj);
                            }
                        } catch (JSONException e) {
                            SdkLog.errorWithTag(HtmlViewWrapper.class.getCanonicalName(),
                                    "Error parsing vast properties!");
                        }
                    }

                    if (msg.arg1 == 1) {
                        htmlViewListener.onAdReady(true, json);
                    } else {
                        htmlViewListener.onAdReady(false, json);
                    }
                }
                break;
            case 10:
                if (htmlViewListener != null) {
                    htmlViewListener.onViewReady2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the click of an item to the UI thread.
     *
     * @param jsonData The json data of the clicked item.
     * @param index    The index of the clicked item.
     */
    public void dispatchClick(String jsonData, int index) {
        // A null payload is dropped without posting; parsing happens later, on the main thread, in
        // ParseItemsTask.
        if (jsonData != null) {
            mainHandler.post(new ParseItemsTask(this, jsonData, index));
        }
    }

    public void initWebView(String data) {
        // The raw property string is posted unparsed to the main thread.
        mainHandler.post(new JsonMessageRunnable(this, data));
    }

    public void setViewPagerItemClickListener(ItemClickListener listener) {
    }

    /**
     * Only one response listener is kept, so a second call replaces the first before its answer
     * arrives. The page replies through onInvokeUrlResponse.
     */
    public void invokeJsWithCallback(String functionCall, UrlResponseListener listener) {
        this.urlResponseListener = listener;
        invokeJs("javascript:" + functionCall);
    }

    /**
     * A local storage style response method.
     *
     * @param localStore  The name of the returned value.
     * @param defaultData The default data in case the local data is empty.
     */
    public void handleLocalParameter(String localStore, String defaultData) {
        // Load the currently stored local parameter.
        String returnedData = CookieStore.loadCookie(getContext(), widgetType, url, localStore);

        // The key will be the name of the variable name.
        final String key = localStore != null ? localStore : "kidozReturnedValue";
        final String data = defaultData;
        final String cookiedData = returnedData;

        // Posted as a Runnable, so it runs on the main looper rather than through the message-code
        // switch.
        messageHandler.post(new JsCallWithArgsTask(this, key, data, cookiedData));
    }

    public void handleStoreParameter(String store, String data, String origin) {
        mainHandler.post(new AdActionTask(this, store, data, origin));
    }

    /**
     * Posts an impression event to the UI thread.
     *
     * @param data       The data containing impression related key values.
     * @param jsCallback The javascript callback.
     */
    public void handleImpressionEvent(String id, String jsCallback, String slotType, String styleId) {
        mainHandler.post(new ImpressionTask(this, styleId, jsCallback, slotType, id));
    }

    public void handleSendEvent(String category, String action, String label, String type, String impressionId) {
        // Events lacking an action or a label are dropped; category, type and impression id may be
        // null.
        if ((action == null) || (label == null)) return;
        mainHandler.post(new TrackEventTask(this, category, action, label, type, impressionId));
    }

    /**
     * Forwards the clicked item on the UI thread.
     *
     * @param data       The data of the clicked item.
     * @param jsCallback The js callback.
     */
    public void handleForwardToGooglePlay(String data, String jsCallback, String packageName, String image
            , String label, String extra) {
        // Plain http links are ignored.
        if (packageName.startsWith("http://")) {
            return;
        }
        mainHandler.post(new ItemClickTask(this, extra, jsCallback, packageName, data, image, label));
    }

    /**
     * Always reports the URL as handled and sends it through openStoreUrl's routing.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        openStoreUrl(url);
        return true;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // Calculate optimal size for progress bar according to size changes
        // of HTML web view wrapper.
        int minDimen = Math.min(newWidth, newHeight);
        int desiredSize = (int) (minDimen * 0.35f);

        if (loadingView != null) {
            loadingView.getLayoutParams().height = desiredSize;
            loadingView.getLayoutParams().width = desiredSize;
            loadingView.setCircleWidthRelativeToSize(desiredSize);
        }
    }

    @Override
    @JavascriptInterface
    public void onStoreLocalParameter(String roughType, String labelAndAction, String extra) {
        try {
            // Forwarded to handleStoreParameter, which posts an AdActionTask; failures are only
            // logged.
            handleStoreParameter(roughType, labelAndAction, extra);
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | onStoreLocalParameter | error: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    @Override
    @JavascriptInterface
    public void onViewReady() {
        // Message code 2 maps to onViewReady, and code 10 in the next method maps to onViewReady2.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    @JavascriptInterface
    public void onViewReady2() {
        messageHandler.sendEmptyMessage(10);
    }

    public void destroyWebView() {
        // No-op when no web view exists.
        if (webView != null) webView.releaseWebView();
    }

    public void hideLoadingView() {
        if (loadingView != null) loadingView.stop();
    }

    public void loadUrl(String url) {
        lastOverloadUrl = "";
        this.url = url;

        if (url != null && url.startsWith("http://")) {
            // Plain http urls are not loaded.
            return;
        }

        if (this.url != null) {
            Point displaySize = DisplayUtils.getDisplaySize(getContext());

            String urlPrefix = "?";
            if (this.url.contains("?")) {
                urlPrefix = "&";
            }
            // The URL is passed to the web view unchanged.
            webView.loadUrl(url);
        }
    }

    public void openAbout() {
        // About and maximize requests are both deferred to the main thread as tasks.
        mainHandler.post(new LoadRunnable(this));
    }

    public void maximizeAd() {
        mainHandler.post(new ActionRunnable(this));
    }

    /**
     * Plays the video url inside the widget.
     *
     * @param url The url.
     */
    @Override
    @JavascriptInterface
    public void playVideo(String url) {
        mainHandler.post(new OpenVideoTask(this, url));
    }

    /**
     * The context is resolved as in openPlayStoreApp, then the URL is opened only through
     * PasswordCallback, which AdClickHandler.runWithPassword drives.
     */
    public void openExternalUrl(String url) {
        Context context = activityContext != null ? activityContext.get() : null;
        if (context == null) {
            context = getContext();
        }
        AdClickHandler.runWithPassword(context, new PasswordCallback(this, url, context));
    }

    public void openSolleTix() {
        mainHandler.post(new ShowRunnable(this));
    }

    @Override
    @JavascriptInterface
    public void forwardToGooglePlay(String data, String jsCallback, String packageName, String image, String label, String extra) {
        // Thin bridge entry; the http filter and posting happen in handleForwardToGooglePlay.
        handleForwardToGooglePlay(data, jsCallback, packageName, image, label, extra);
    }

    public void pauseAd() {
        // Control commands are sent to the page as global function calls through invokeJs, so they
        // run on the main thread.
        invokeJs("javascript:pauseAd();");
    }

    public String getLastOverloadUrl() {
        return lastOverloadUrl;
    }

    /**
     * Job of this method is to load "serialized" local data to be consumed by the web page ad.
     *
     * @param name  Name of the variable to be consumed by the web page ad.
     * @param value The default data.
     */
    @Override
    @JavascriptInterface
    public void getLocalParameter(String name, String value) {
        // Failures during the cookie lookup are logged and not reported back to the page.
        try {
            handleLocalParameter(name, value);
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | onStoreLocalParameter | error: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void pauseVastAd() {
        invokeJs("javascript:pauseVastAd();");
    }

    public void reloadAd() {
        loadUrl(this.url);
    }

    public void resumeVastAd() {
        invokeJs("javascript:resumeVastAd();");
    }

    public void showLoadingView() {
        if (loadingView != null) loadingView.start();
    }

    /**
     * Dialog size is half the display width and half the height, e.g. 1080 x 1920 gives 540 x 960.
     * It is computed even when no Activity is stored, in which case nothing is shown.
     */
    public void showSizedLoader() {
        // The dialog takes half of the display width and height.
        float widthPercentage = 0.5f;
        float heightPercentage = 0.5f;
        int[] size = {
                (int) (widthPercentage * DisplayUtils.getDisplayDimension(getContext(), true)), // width
                (int) (heightPercentage * DisplayUtils.getDisplayDimension(getContext(), false)) // height
        };
        if (activityContext != null && activityContext.get() != null) {
            PolicyDialog dialog = new PolicyDialog(activityContext.get(), size);
            dialog.show();
        }
    }

    public void startAd() {
        invokeJs("javascript:startAd();");
    }

    public void showSolleTixDialog() {
        if (activityContext != null && activityContext.get() != null) {
            // Opens the dialog at half width and half height with a ViewListener bound to this
            // wrapper, then pushes the current lock state into the page.
            SolleTixDialog.create(activityContext.get(), false, 0.5f, 0.5f, new ViewListener(this));
            updateSolleTixState();
        }
    }

    @Override
    @JavascriptInterface
    public void notifyIsAdReady(boolean isReady, String data) {
        // Ready notifications are routed through message codes 9 and 5, so listeners are always
        // called on the main thread.
        sendAdReady(isReady, data);
    }

    @Override
    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isReady) {
        sendVastReadyFlag(isReady);
    }

    @Override
    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isReady, String data) {
        sendVastAdProps(isReady, data);
    }

    /**
     * Posts the widget state to the message handler.
     *
     * @param enabled The flag indicating enabled.
     */
    @Override
    @JavascriptInterface
    public void toggleWidgetState(boolean enabled) {
        // A zero delay still queues NotifyStateTask for the next pass of the main looper instead
        // of running it inline.
        messageHandler.postDelayed(new NotifyStateTask(this, enabled), 0L);
    }

    public void stopAd() {
        invokeJs("javascript:stopAd();");
    }

    public void stopVastAd() {
        invokeJs("javascript:stopVastAd();");
    }

    @Override
    @JavascriptInterface
    public void onAdStateChanged(int newState) {
        // Message.obtain reuses pooled messages; the raw int is validated only when code 8 is
        // handled.
        Message msg = Message.obtain();
        msg.what = 8;
        msg.arg1 = newState;
        messageHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public void onInitWebViewWithProperties(String sdkProps) {
        try {
            // Errors are logged only when they carry a non-empty message.
            initWebView(sdkProps);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                SdkLog.error("onInitWebViewWithProperties error: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    @JavascriptInterface
    public void onInvokeAboutClick() {
        openAbout();
    }

    @Override
    @JavascriptInterface
    public void onInvokeCloseClick() {
        // Close from the page goes through code 3, which also posts the close event and clears the
        // cache.
        messageHandler.sendEmptyMessage(3);
    }

    @Override
    @JavascriptInterface
    public void onInvokeMaximize() {
        maximizeAd();
    }

    @Override
    @JavascriptInterface
    public void onInvokeParentalClick() {
        openSolleTix();
    }

    @JavascriptInterface
    public void onInvokeUrlResponse(String url) {
        // Runs on the bridge thread, not the main thread, and does nothing when no callback was
        // registered by invokeJsWithCallback.
        if (urlResponseListener != null) urlResponseListener.onResponse(url);
    }

    @Override
    @JavascriptInterface
    public void onRewarded() {
        // Rewarded maps to code 6, and video started in the next method maps to code 7.
        Message msg = Message.obtain();
        msg.what = 6;
        messageHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public void onRewardedVideoStarted() {
        Message msg = Message.obtain();
        msg.what = 7;
        messageHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public void onSendConversionEvent(String data, String target, String action, String type, String widgetInstanceId, String itemPosition) {
        try {
            // The page's target argument becomes the source parameter of handleConversionEvent.
            handleConversionEvent(data, target, action, type, widgetInstanceId, itemPosition);
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | onStoreLocalParameter | error: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    @Override
    @JavascriptInterface
    public void onSendImpressionEvent(String id, String jsCallback, String slotType, String styleId) {
        try {
            handleImpressionEvent(id, jsCallback, slotType, styleId);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                SdkLog.error("onSendImpressionEvent: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    @JavascriptInterface
    public void sendEvent(String category, String action, String label, String type, String impressionId) {
        handleSendEvent(category, action, label, type, impressionId);
    }

    @Override
    @JavascriptInterface
    public void sendURLEvent(String url) {
        // Needs the stored Activity context; when none is set or it was cleared, the URL event is
        // silently dropped. It goes through the request-side SdkManager singleton, not the ads
        // SdkManager used in getParams.
        Context context = activityContext != null ? activityContext.get() : null;
        if (context != null) {
            app.sdk.request.SdkManager.getInstance(context).sendEvent(context, url, null);
        }
    }

    public void setAllowJSResize(boolean allowJSResize) {
        this.allowJsResize = allowJSResize;
    }

    @Override
    @JavascriptInterface
    public void setDeviceOrientation(int orientation) {
        applyOrientation(orientation);
    }

    public void setHtmlWebViewListener(HtmlViewListener listener) {
        this.htmlViewListener = listener;
    }

    public void setInFocusActivityContext(Context context) {
        // Only Activity contexts are stored; null or non-Activity contexts leave any previous
        // reference in place.
        try {
            if (context != null && (context instanceof Activity)) {
                Activity activity = (Activity) context;

                @SuppressWarnings("unused")
                int orientation = activity.getRequestedOrientation();

                activityContext = new SoftReference<>(context);
            }
        } catch (Exception e) {
            String logStr = "setInFocusActivityContext | exception: ";
            Log.d(TAG, Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    public void toggleLoading(boolean isLoading) {
        // Visibility changes are posted only when a spinner exists.
        if (loadingView != null) mainHandler.post(new VisibilityTask(this, isLoading));
    }

    public void updateSolleTixState() {
        try {
            // A failure while reading the lock status is logged, and no state is sent to the page.
            if (SolleTixDialog.isLockActive(getContext())) {
                setSolleTixState(true);
            } else {
                setSolleTixState(false);
            }
        } catch (Exception e) {
            String logStr = "Error when trying to load parental lock image: ";
            Logger.logError(e, Logger.builder(logStr), TAG);
        }
    }

    public void setSolleTixState(boolean isShowingSolleTix) {
        // The boolean is concatenated inside quotes, so the page receives the string 'true' or
        // 'false', not a boolean.
        invokeJs("javascript:kidozOnSolleTixStateChanged('" + isShowingSolleTix + "');");
    }

    @JavascriptInterface
    public void resize(float width, float height) {
        // Width and height are passed to ResizeTask as given, on the main thread.
        mainHandler.post(new ResizeTask(this, width, height));
    }

    public void setSdkInitListener(SdkInitListener listener) {
        sdkInitListener = listener;
    }

    public void setStyleID(String styleID) {
        this.styleId = styleID;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    @JavascriptInterface
    public void simulateClick(String data, int position) {
        try {
            // Exceptions are logged only when they carry a non-empty message.
            dispatchClick(data, position);
        } catch (Exception e) {
            String errorMsg = e.getLocalizedMessage();

            if (!TextUtils.isEmpty(errorMsg)) {
                SdkLog.error(errorMsg);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void toggleLoadingState(String isLoading) {
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case; null or any
            // other text gives false without throwing.
            toggleLoading(Boolean.parseBoolean(isLoading));
        } catch (Exception e) {
            String logStr = "Error when trying to parse isLoading parameter: ";
            Logger.logError(e, Logger.builder(logStr), TAG);
        }
    }

    /**
     * Clears the web view cache and history.
     */
    public void clearWebCache() {
        if (webView != null) {
            // Passing true makes the web view delete its disk cache files as well as the in-memory
            // cache.
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    public void invokeJs(String script) {
        try {
            // Every script is queued for the main thread as an EvaluateJsTask. Callers pass the
            // full "javascript:" form.
            mainHandler.post(new EvaluateJsTask(this, script));
        } catch (Exception e) {
            String logStr = "HtmlViewWrapper | invokeJS exception: ";
            SdkLog.debug(Logger.builder(logStr).append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Uses code 5 with no payload, so onVastAdReady receives a null JSON object.
     */
    public void sendVastReadyFlag(boolean isVideoReady) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = isVideoReady ? 1 : 0;
        messageHandler.sendMessage(msg);
    }

    /**
     * Code 9 carries the payload only when it is non-null; otherwise the listener gets null JSON.
     */
    public void sendAdReady(boolean isReady, String data) {
        Message msg = Message.obtain();
        msg.what = 9;
        msg.arg1 = isReady ? 1 : 0;

        if (data != null) {
            msg.obj = data;
        }
        messageHandler.sendMessage(msg);
    }

    public void handleConversionEvent(String data, String source, String action, String type,
                                      String widgetInstanceId, String itemPosition) {
        // Arguments are reordered for RewardEventTask, with the type first and the data last.
        mainHandler.post(new RewardEventTask(this, type, widgetInstanceId, itemPosition, source, action, data));
    }

    /**
     * Shares code 5 with sendVastReadyFlag; the difference is the optional string payload parsed
     * into JSON.
     */
    public void sendVastAdProps(boolean isVideoReady, String content) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = isVideoReady ? 1 : 0;

        if (content != null) {
            msg.obj = content;
        }
        messageHandler.sendMessage(msg);
    }

    /**
     * The state of the ad.
     */
    public enum AdState {
        /**
         * Declaration order is significant: message code 8 converts arg1 to a state by ordinal, so
         * 0 is AD_PLAYING and 1 is AD_STOPED.
         */
        AD_PLAYING,
        AD_STOPED
    }

    /**
     * Receives the string the page passes to onInvokeUrlResponse, on the bridge thread.
     */
    public interface UrlResponseListener {
        void onResponse(String url);
    }

    /**
     * Signalled at most once per registration, on the first code-0 message after it is set.
     */
    public interface SdkInitListener {
        void onHtmlWrapperReady();
    }
}
