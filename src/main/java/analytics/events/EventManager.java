/*
 * Collects analytics events, tags each one with session and app fields and a device snapshot, and
 * hands it off for asynchronous upload. Every log method builds an EventParams and funnels into
 * logEvent. logEvent drops events whose level is above logLevel, wraps the event and
 * buildDeviceParams output in a one-entry EventBulk, and passes it to scheduleSync. scheduleSync
 * posts a SyncRunnable to a shared main-thread handler, which then starts a SyncTask. startEvent
 * and endEvent keep timed events in activeEvents between calls. init sets logLevel, developerId
 * and sessionId, and getInstance runs it on first use.
 */
package analytics.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import ads.sdk.core.SdkManager;
import app.logging.DeviceInfo;
import app.logging.DisplayUtils;
import app.logging.LogConfig;
import app.logging.SdkLog;
import app.logging.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class EventManager {

    /**
     * Created lazily by getInstance.
     */
    public static EventManager instance;

    /**
     * Static, so every EventManager posts through the one handler created by the first
     * scheduleSync.
     */
    public static ViewUtils.UiHandler handler;

    /**
     * Level used by logContentClick. Given the comparison in logEvent, such events are dropped
     * unless logLevel is at least 1.
     */
    public static int defaultEventType = 1;
    /**
     * Level passed by the sponsored and impression helpers, and the fallback logLevel in init. It
     * is 0 unless assigned.
     */
    public static int defaultLogLevel;

    public String developerId;
    public String referral;
    /**
     * Set by init: taken from the config, or -1 when init gets no config.
     */
    public long sessionId;
    /**
     * Threshold for logEvent: an event is kept when its level is less than or equal to this value.
     */
    public int logLevel;

    /**
     * Events begun by startEvent, keyed by the caller's tag, waiting for endEvent.
     */
    public SparseArray<EventParams> activeEvents = new SparseArray<>();

    /**
     * Always returns 0, and failures while building or scheduling the bulk are swallowed. appKey
     * ends up under WidgetType and userToken under StyleId through fillEventParams. For example,
     * level 2 with logLevel 1 returns 0 and logs nothing.
     */
    public final synchronized int logEvent(Context context, String appKey, String userToken, int level, EventParams event,
                                      String category, String action, String label) {
        if (level <= logLevel) {
            if (event == null) {
                event = new EventParams();
            }

            fillEventParams(event, category, action, label, appKey, userToken);

            try {
                EventBulk bulk = new EventBulk();

                bulk.deviceParams = buildDeviceParams(context);
                // Each call sends its own bulk holding just this one event.
                bulk.entries = new ArrayList<>(Collections.singletonList(event));
                scheduleSync(context, bulk);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Adds only the strings that are non-null, but always adds SessionID and SdkVersion. A key
     * already present on the event is overwritten. Returns 0.
     */
    public final int fillEventParams(EventParams event, String category, String action, String label, String widgetType,
                                String styleId) {

        if (category != null) {
            event.addStringParam("Category", category);
        }

        if (action != null) {
            event.addStringParam("Action", action);
        }

        if (label != null) {
            event.addStringParam("Label", label);
        }

        event.addLongParam("SessionID", sessionId);

        if (widgetType != null) {
            event.addStringParam("WidgetType", widgetType);
        }

        if (styleId != null) {
            event.addStringParam("StyleId", styleId);
        }

        event.addStringParam("SdkVersion", "0.8.8.2");

        return 0;
    }

    /**
     * Records item, advertiser, index and two int values, then logs at defaultLogLevel with
     * category "Sponsored Content", action "Conversion" and the given category as the label.
     * Returns -1 only if an exception reaches this method.
     */
    public int logSponsoredConversionEvent(Context context, String appKey, String deviceHash, EventParams event,
                                           String category, String affiliateId, String itemId, int itemIndex, int eventValueType, int eventValue) {

        try {
            if (event == null) {
                event = new EventParams();
            }

            event.addStringParam("ItemID", itemId);
            event.addStringParam("AdvertiserID", affiliateId);
            event.addIntParam("ItemIndex", itemIndex);
            event.addIntParam("intField", eventValueType);
            event.addIntParam("intField2", eventValue);

            logEvent(context, appKey, deviceHash, defaultLogLevel, event, "Sponsored Content", "Conversion", category);
        } catch (Exception e) {
            SdkLog.error("Error on EventManager logSponsoredConversionEvent " + e.getMessage());
            return -1;
        }

        return 0;
    }

    /**
     * widgetType and styleId become the action and label of a "Sponsored Content" event. appKey
     * and deviceHash fill the WidgetType and StyleId params in fillEventParams.
     */
    public int logImpressionEvent(Context context, String appKey, String deviceHash, String widgetType, String styleId,
                                  String affiliateId, String itemId, int itemIndex) {


        try {
            EventParams event = new EventParams();

            event.addStringParam("ItemID", itemId);
            event.addStringParam("AdvertiserID", affiliateId);
            event.addIntParam("ItemIndex", itemIndex);

            logEvent(context, appKey, deviceHash, defaultLogLevel, event, "Sponsored Content", widgetType, styleId);

        } catch (Exception e) {
            SdkLog.error("Error on EventManager logImpressionEvent " + e.getMessage());
            return -1;
        }

        return 0;

    }

    public int logSponsoredClick(Context context, String appKey, String deviceHash, String styleId,
                                 String affiliateId, String itemId, int itemIndex) {
        // A click is logged as an impression-style event whose action is "Click".
        return logImpressionEvent(context, appKey, deviceHash, "Click", styleId, affiliateId, itemId, itemIndex);
    }

    public int logSponsoredInstall(Context context, String appKey, String deviceHash, String styleId,
                                   String affiliateId, String itemId, int itemIndex) {
        // Same path as logSponsoredClick, with the action "Install Completed".
        return logImpressionEvent(context, appKey, deviceHash, "Install Completed", styleId, affiliateId, itemId, itemIndex);
    }

    public int logSimpleEvent(Context context, String appKey, String eventToken, int level, String category, String action, String label) {
        return logEvent(context, appKey, eventToken, level, null, category, action, label);
    }

    public int logIntEvent(Context context, String appKey, String eventToken, int level, String category, String action, String label, int value){
        EventParams event = new EventParams();

        // Stored under the same "intField" key that conversion events use.
        event.addIntParam("intField", value);

        return logEvent(context, appKey, eventToken, level, event, category, action, label);
    }

    public int logContentClick(Context context, String appKey, String eventToken, String action, String category,
                               String itemId, int itemIndex) {
        EventParams event = new EventParams();

        event.addStringParam("ItemID", itemId);
        event.addIntParam("ItemIndex", itemIndex);

        // Uses defaultEventType as the level rather than a value from the caller.
        logEvent(context, appKey, eventToken, defaultEventType, event, "Content Click", action, category);

        return 0;

    }

    /**
     * Fills all descriptive params now and keeps the event under eventTag, and endEvent later uses
     * eventId as the log level. A second start with the same tag replaces the pending event, so
     * only the latest one can be ended.
     */
    public int startEvent(String widgetType, String styleId, int eventId,
                          int eventTag, String category, String action, String label, String itemId) {

        try {
            EventParams event = new EventParams();

            fillEventParams(event, category, action, label, widgetType, styleId);

            event.addStringParam("ItemID", itemId);

            event.eventId = eventId;
            activeEvents.put(eventTag, event);

        } catch (Exception e) {
            SdkLog.error("Error on EventManager logEventWithDuration " + e.getMessage());
        }

        return 0;
    }

    public int endEvent(Context context, String appKey, String eventToken, int eventTag) {


        try {
            EventParams event = activeEvents.get(eventTag);
            // An unknown tag logs nothing except the info line below.
            if (event != null) {
                // Milliseconds elapsed since the EventParams was constructed in startEvent,
                // narrowed to int. For example, a start at 1000 and an end at 4500 gives Duration
                // 3500.
                int duration = (int) (System.currentTimeMillis() - event.timestamp);
                event.addIntParam("Duration", duration);

                // Category, action and label were already filled by startEvent, so the nulls add
                // nothing. fillEventParams still re-adds SessionID and SdkVersion.
                logEvent(context, appKey, eventToken, event.eventId, event, null, null, null);

                // Removing the entry frees the tag for a later startEvent.
                activeEvents.remove(eventTag);
            }

            SdkLog.info("activity end event called");
        } catch (Exception e) {
            SdkLog.error("Error on EventManager logEventWithDuration " + e.getMessage());
        }


        return 0;
    }

    /**
     * Returns an empty object for a null context. If any step throws, the keys put before the
     * failure are still returned.
     */
    public final JSONObject buildDeviceParams(Context context) {

        JSONObject params = new JSONObject();
        if (context != null) {
            try {

                // Reads the developer id from the same preferences file that init writes, and only
                // when init has not set it.
                if (developerId == null) {
                    SharedPreferences preferences = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
                    developerId = preferences.getString("DeveloperID", "");
                }

                // SdkManager.appPackageOverride replaces the real package name for DeviceHash,
                // PackageID and AppID. The getPackageInfo lookup below always uses the real name.
                params.put("DeviceHash", ViewUtils.generateDeviceHash(SdkManager.appPackageOverride != null ? SdkManager.appPackageOverride : context.getPackageName(), developerId));
                params.put("UserRefferal", referral);
                params.put("PackageID", SdkManager.appPackageOverride != null ? SdkManager.appPackageOverride : context.getPackageName());

                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                params.put("AppVersion", String.valueOf(packageInfo.versionName));
                params.put("AppID", SdkManager.appPackageOverride != null ?SdkManager.appPackageOverride: String.valueOf(packageInfo.packageName));
                params.put("DeveloperID", developerId);
                params.put("EventVersion", 0);
                params.put("DeviceType", String.valueOf(Build.DEVICE));
                params.put("DeviceBrand", String.valueOf(Build.MANUFACTURER));
                params.put("DeviceModel", String.valueOf(Build.MODEL));
                // Keeps only the size bits of screenLayout, so the value is one of the
                // Configuration SCREENLAYOUT_SIZE_* constants, 0 to 4.
                params.put("ScreenType", String.valueOf(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
                params.put("ScreenSize", String.valueOf(DisplayUtils.getScreenDiagonalInches(context)));

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                params.put("DpiFactor", String.valueOf(metrics.densityDpi));
                params.put("ScreenW", String.valueOf(DeviceInfo.getScreenDimension(context, true)));
                params.put("ScreenH", String.valueOf(DeviceInfo.getScreenDimension(context, false)));
                params.put("OsType", "Android");
                params.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
                params.put("DeviceLang", String.valueOf(Locale.getDefault().getLanguage()));
                params.put("TimeZone", TimeZoneHelper.getUtcOffset());
                params.put("Country", String.valueOf(Locale.getDefault().getCountry()));
                params.put("EventType", "Device Info");
                params.put("SdkVersion", "0.8.8.2");
                params.put("ExtensionType", LogConfig.extensionType);
            } catch (Exception e) {
                SdkLog.error("Error when trying to create device params: " + e.getMessage());
            }
        }

        return params;
    }

    /**
     * Posting to the main looper means SyncRunnable starts the AsyncTask from the UI thread.
     */
    public final void scheduleSync(Context context, EventBulk bulk) {
        // schedule new sync

        if (handler == null) {
            // Created once and kept in the static field for later calls.
            handler = new MainThreadHandler(this, Looper.getMainLooper());
        }

        handler.post(new SyncRunnable(this, context, bulk));
    }

    public EventManager() {

    }

    public static EventManager getInstance(Context context) {

        // Initializes without a config, so settings come from saved preferences and sessionId is
        // -1.
        if (instance == null) {
            instance = new EventManager();
            instance.init(context, null);
        }

        return instance;
    }

    public void init(Context context, JSONObject configJson) {
        // Starts from the device referral, which a matching string resource below replaces.
        referral = DeviceInfo.getDeviceReferral(context);
        try {
            // A referral string resource defined by the app overrides the device referral.
            int resId = context.getResources().getIdentifier("PROPERTY_APPLICATION_REFFERAL", "string",
                    SdkManager.appPackageOverride != null ? SdkManager.appPackageOverride : context.getPackageName());
            // getIdentifier returns 0 when no such resource exists, which leaves the device
            // referral in place.
            if (resId != 0) {
                referral = context.getString(resId);
            }
        } catch (Exception e) {

        }
        SharedPreferences preferences = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);

        try {
            // A config overrides and persists the log level and developer id. SessionID is read
            // but not saved, so a later init without a config resets it to -1.
            if (configJson != null) {
                this.logLevel = configJson.optInt("log_level", EventManager.defaultLogLevel);
                developerId = configJson.optString("DeveloperID", "");
                // A missing SessionID becomes 0.
                sessionId = configJson.optInt("SessionID", 0);

                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("log_level", logLevel);
                edit.putString("DeveloperID", developerId);
                edit.apply();
            } else {
                this.logLevel = preferences.getInt("log_level", EventManager.defaultLogLevel);
                developerId = preferences.getString("DeveloperID", "");
                sessionId = -1;
            }

            SdkLog.info("init Event manager");
        } catch (Exception e) {
            SdkLog.error("Error on EventManager init " + e.getMessage());
        }
    }

}
