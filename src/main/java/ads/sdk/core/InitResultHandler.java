/*
 * Completes SDK start-up when the init request answers. A successful StyleConfig response switches
 * debug logging, points the HTTP helper at feed and waterfall domains, starts an HTML wrapper on
 * the loader URL, stores the config, checks global-params style assets, marks SdkManager
 * initialized, logs the event and posts INIT_SDK on EventBus. No server result posts a failure
 * event instead, while any other failed or malformed response returns without posting anything.
 */
package ads.sdk.core;

import android.app.Activity;

import analytics.events.EventManager;
import ad.overlay.AdEventSource;
import ad.overlay.assets.AssetLoader;
import storage.database.DatabaseHelper;
import app.logging.LogConfig;
import app.logging.SdkLog;
import app.logging.StyleConfig;
import app.sdk.request.ApiResult;
import app.sdk.request.HttpHelper;
import app.sdk.request.ResponseHandler;
import app.widget.web.HtmlViewWrapper;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

/**
 * publisherId feeds only the event log; startTimeMillis is when validateSdk began, for the
 * total-time log.
 */
public final class InitResultHandler implements ResponseHandler<StyleConfig> {
    public final Activity activity;
    public final String publisherId;
    public final long startTimeMillis;

    public InitResultHandler(final Activity activity, final String publisherId, final long startTimeMillis) {
        this.activity = activity;
        this.publisherId = publisherId;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void onResponse(final ApiResult<?> result) {
        // Any null layer, unsuccessful response or non-StyleConfig data stops here: nothing is
        // stored, initialized is unchanged and no event is posted.
        if (result == null || result.response == null || !result.response.success || result.data == null || !(result.data instanceof StyleConfig)) {
            return;
        }
        final StyleConfig styleConfig = (StyleConfig) result.data;
        boolean chromeDebugEnabled = false;
        if (styleConfig.json != null) {
            final JSONObject globalStyleParams = styleConfig.getGlobalStyleParams();
            if (globalStyleParams != null) {
                chromeDebugEnabled = globalStyleParams.optBoolean("enableChromeDebug", false);
            }
        }
        // Both flags are reset to false when the json, the global params or the key is missing, so
        // a later config without enableChromeDebug turns debug logging off.
        LogConfig.chromeDebugEnabled = chromeDebugEnabled;
        SdkLog.enabled = chromeDebugEnabled;


        styleConfig.getStyleId();

        // A domain present in the global style params wins; otherwise the root json value (or null) is used
        String feedApiDomain = null;
        // Because has() decides, a global {"feedApiDomain":""} yields "" rather than the root
        // value; with no json at all the domain is set to null.
        if (styleConfig.json != null) {
            final JSONObject globalStyleParams = styleConfig.getGlobalStyleParams();
            if (globalStyleParams != null && globalStyleParams.has("feedApiDomain")) {
                feedApiDomain = globalStyleParams.optString("feedApiDomain", "");
            } else {
                feedApiDomain = styleConfig.json.optString("feedApiDomain", null);
            }
        }
        HttpHelper.setFeedApiDomain(feedApiDomain);

        String waterfallApiDomain = null;
        if (styleConfig.json != null) {
            final JSONObject globalStyleParams = styleConfig.getGlobalStyleParams();
            if (globalStyleParams != null && globalStyleParams.has("waterfallApiDomain")) {
                waterfallApiDomain = globalStyleParams.optString("waterfallApiDomain", "");
            } else {
                waterfallApiDomain = styleConfig.json.optString("waterfallApiDomain", null);
            }
        }
        HttpHelper.setWaterfallApiDomain(waterfallApiDomain);

        final StyleConfig oldStyleConfig = DatabaseHelper.getInstance(activity).propertiesTable.loadAppProperties();
        if (oldStyleConfig != null) {
            final String oldUrl = oldStyleConfig.getHtmlLoaderDefaultUrl();
            final String newUrl = styleConfig.getHtmlLoaderDefaultUrl();
            if (oldUrl != null) {
                oldUrl.equals(newUrl);
            }
        }

        SdkLog.debugWithTag(SdkManager.TAG, "initHtmlWrapper");
        final long htmlWrapperStartTime = System.currentTimeMillis();
        // Loading starts at once; the listener only logs how long the wrapper took to be ready,
        // and nothing here waits for it.
        final HtmlViewWrapper htmlViewWrapper = new HtmlViewWrapper(activity, true);
        htmlViewWrapper.setSdkInitListener(new InitTimingListener(htmlWrapperStartTime));
        htmlViewWrapper.loadUrl(styleConfig.getHtmlLoaderDefaultUrl());

        // The new config replaces the stored one, so the next validateSdk reads this response.
        DatabaseHelper.getInstance(activity).propertiesTable.insertAppProperties(styleConfig);
        AssetLoader.checkStyleAsync(activity, AssetLoader.AssetLoadTask.StyleType.GLOBAL_PARAMS_STYLE, null);

        // Set only here, after a successful response; SdkManager.init reads it to log a repeated
        // initiation.
        SdkManager.initialized = true;
        EventManager.getInstance(activity).logSimpleEvent(activity, null, null, EventManager.defaultLogLevel, "SDK", "SDK Init", publisherId);

        EventBus.getDefault().post(new AdEventSource(AdEventSource.AdEvent.INIT_SDK));
        // Measures from validateSdk's start, e.g. 2350 ms later logs 2.35 seconds.
        SdkLog.debugWithTag(SdkManager.TAG, "CT validateSDK time = " + ((double) (System.currentTimeMillis() - startTimeMillis) / 1000.0) + " seconds");
        if (SdkManager.debugEnabled) {
            SdkLog.debug("Nimbo SDK has been successfully Initialized !");
        }
    }

    @Override
    public void onNoServerResult() {
        EventBus.getDefault().post(new AdEventSource(AdEventSource.AdEvent.INIT_SDK_FAIL_NO_SERVER_RESULT));
    }
}
