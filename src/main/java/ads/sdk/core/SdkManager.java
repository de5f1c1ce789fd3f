/*
 * Holds the SDK's static state and starts it up. init registers a package receiver on Android 8+,
 * stores the activity and credentials, validates the token and publisher id (throwing on bad
 * ones), warns for demo ids, checks the manifest for the receiver, bumps a stored session counter,
 * starts event logging and then calls validateSdk. validateSdk hands the request to the
 * request-layer manager with an InitResultHandler, which finishes asynchronously and sets
 * initialized. Other members register an event listener once and build banner views.
 */
package ads.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import analytics.events.EventCallback;
import analytics.events.EventManager;
import ad.overlay.AdEventSource;
import storage.database.DatabaseHelper;
import app.logging.ActionType;
import app.logging.CookieStore;
import app.logging.DeviceInfo;
import app.logging.LogConfig;
import app.logging.SdkLog;
import app.logging.StyleConfig;
import app.logging.ViewUtils;
import player.api.WebPlayerHost;
import banner.BannerView;
import app.providers.ProviderHelper;
import sdk.install.SdkReceiver;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class SdkManager {
    public static final String TAG;
    /**
     * Created lazily by init on Android 8+ and reused, so repeated init calls register the same
     * instance.
     */
    public static SdkReceiver sdkReceiver;
    /**
     * Becomes true only in InitResultHandler after a successful response.
     */
    public static boolean initialized = false;
    public static String publisherId;
    public static String securityToken;
    public static Context appContext;
    public static final SdkActivityCallbacks activityCallbacks = new SdkActivityCallbacks();
    /**
     * Passed to the request layer's credentials and gates the success log in InitResultHandler.
     */
    public static boolean debugEnabled = false;
    /**
     * When non-null, the demo-id toast shows this instead of the real package name.
     */
    public static String appPackageOverride = null;
    public static EventCallback eventReceiver;

    static {
        TAG = SdkManager.class.getSimpleName();
        try {
            // The classpath file is parsed as an integer build type; if it is absent the default
            // stays, and a read or parse failure sets BUILD_UNKNOWN.
            InputStream inputStream = SdkManager.class.getClassLoader().getResourceAsStream("build_properties.txt");
            if (inputStream != null) {
                LogConfig.buildType = Integer.parseInt(ProviderHelper.readStream(new BufferedInputStream(inputStream), null, false));
            }
        } catch (Exception e) {
            LogConfig.buildType = LogConfig.BUILD_UNKNOWN;
        }
    }

    /**
     * On Android 8+ with both a receiver and a stored context it unregisters the receiver from
     * that context; otherwise nothing happens.
     */
    public static void registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sdkReceiver != null && appContext != null) {
            sdkReceiver.unregister(appContext);
        }
    }

    /**
     * The receiver, context, lifecycle callbacks and saved PUBLISHER_ID preference are all updated
     * before the checks below can throw, so they change even for bad arguments.
     */
    public static void init(final Activity activity, final String publisherId, final String securityToken) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sdkReceiver == null) {
                sdkReceiver = new SdkReceiver();
            }
            sdkReceiver.register(activity, sdkReceiver.createIntentFilter());
        }
        // The context passed in is an activity, so this keeps a reference to that activity until it
        // is destroyed.
        appContext = activity;
        // One lifecycle callback, however often init is called.
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        ProviderHelper.saveString(activity, "PUBLISHER_ID", publisherId);
        SdkManager.publisherId = publisherId;
        SdkManager.securityToken = securityToken;
        SdkLog.debugWithTag(TAG, "initialize : " + initialized);
        long timeStamp = System.currentTimeMillis();
        SdkLog.debugWithTag(TAG, "validateParameters");
        // A 49-character token throws; these RuntimeExceptions reach the caller rather than being
        // logged.
        if (securityToken == null || securityToken.length() > 48) {
            throw new RuntimeException("Invalid Security Token! Please recheck you security token..");
        } else if (publisherId == null) {
            throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
        } else {
            try {
                // The id must parse as a long: "123" passes, "12a" throws.
                Long.parseLong(publisherId);
            } catch (NumberFormatException e) {
                throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
            }
            SdkLog.debugWithTag(TAG, "CT validateParameters time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
            SdkLog.debugWithTag(TAG, "notifyUserUsingDemoPublisherID");
            // Ids 5, 7 and 8 get the demo warning, posted to the UI thread.
            if (publisherId.equals("5") || publisherId.equals("7") || publisherId.equals("8")) {
                activity.runOnUiThread(new DemoIdNotifier(activity));
            }
            SdkLog.debugWithTag(TAG, "CT notifyUserUsingDemoPublisherID time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
            SdkLog.debugWithTag(TAG, "checkManifestDeclarations");
            // Runs only for unknown, debug or release build types, and a missing receiver is only
            // logged; init continues either way.
            if (LogConfig.buildType == LogConfig.BUILD_UNKNOWN || LogConfig.buildType == LogConfig.BUILD_DEBUG || LogConfig.buildType == LogConfig.BUILD_RELEASE) {
                boolean receiverFound = false;
                try {
                    // receivers is null when the app declares none, hence the null check; any
                    // lookup failure counts as not found.
                    ActivityInfo[] activityInfos = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                    String registerName = SdkReceiver.class.getName();
                    if (activityInfos != null) {
                        for (ActivityInfo activityInfo : activityInfos) {
                            if (activityInfo.name.equals(registerName)) {
                                receiverFound = true;
                            }
                        }
                    }
                } catch (Exception e2) {
                    receiverFound = false;
                }
                if (!receiverFound) {
                    SdkLog.errorWithTag("NIMBO SDK", "IMPORTANT !!! Missing Android Manifest declaration !!! \nPlease add the following lines to your Manifest.xml file..\n"
                            + "...\n\n<receiver android:name=\"com.kidoz.sdk.api.receivers.SdkReceiver\">\n"
                            + "    <intent-filter>\n"
                            + "         <action android:name=\"android.intent.action.PACKAGE_ADDED\" />\n"
                            + "         <data android:scheme=\"package\" />\n"
                            + "    </intent-filter>\n"
                            + "</receiver> \n...\n");
                }
            }
            SdkLog.debugWithTag(TAG, "CT checkManifestDeclarations time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
            try {
                DeviceInfo.getAdvertisingId(activity);
                SdkLog.debugWithTag(TAG, "CT getGoogleAdvertisingID time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
                ViewUtils.initUserAgent(activity);
                SdkLog.debugWithTag(TAG, "CT preInitiate time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
                SharedPreferences kidozEventsPreferences = activity.getSharedPreferences("events_shared_preferences", 0);
                // Session ids start at 1 and grow once per init call, e.g. a stored 4 becomes 5,
                // which is sent as SessionID.
                long last_session_id = kidozEventsPreferences.getLong("last_session_id", 0L) + 1;
                SharedPreferences.Editor editor = kidozEventsPreferences.edit();
                editor.putLong("last_session_id", last_session_id);
                editor.apply();
                SdkLog.debugWithTag(TAG, "CT SharedPreferences time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
                JSONObject eventsJsonObject = new JSONObject();
                eventsJsonObject.put("DeveloperID", publisherId);
                eventsJsonObject.put("log_level", EventManager.defaultEventType);
                eventsJsonObject.put("SessionID", last_session_id);
                EventManager.getInstance(activity).init(activity, eventsJsonObject);
                EventManager.getInstance(activity).logSimpleEvent(activity, null, null, EventManager.defaultLogLevel, "Session", "Session Start", publisherId);
                if (initialized) {
                    EventManager.getInstance(activity).logSimpleEvent(activity, null, null, EventManager.defaultLogLevel, "SDK", "SDK Already Initiated", publisherId);
                }
                SdkLog.debugWithTag(TAG, "CT EventManager time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
                // Session-scoped cookies are cleared on each init before credentials are set and
                // validation starts.
                CookieStore.clearCookies(activity, null, ActionType.SESSION);
                app.sdk.request.SdkManager.getInstance(activity).setCredentials(publisherId, securityToken, debugEnabled);
                validateSdk(activity, publisherId);
                SdkLog.debugWithTag(TAG, "CT initialize time = " + ((double) (System.currentTimeMillis() - timeStamp) / 1000.0) + " seconds");
            } catch (Exception e4) {
                SdkLog.errorWithTag(TAG, "Error when trying to init SDK: " + e4.getMessage());
            }
        }
    }

    /**
     * Does nothing for a null activity. The timestamp taken here reaches InitResultHandler, so its
     * timing log covers the whole asynchronous request.
     */
    public static void validateSdk(final Activity activity, final String publisherId) {
        SdkLog.debugWithTag(TAG, "validateSDK");
        long timeStamp = System.currentTimeMillis();
        if (activity != null) {
            try {
                StyleConfig styleConfig = DatabaseHelper.getInstance(activity).propertiesTable.loadAppProperties();
                if (styleConfig != null) {
                    styleConfig.getStyleId();
                }
                // The request-layer manager is re-initialised from the static fields, not the
                // publisherId parameter, before initSdk sends the request; an exception in either
                // step posts INIT_SDK_FAIL_VALIDATION_EXCEPTION.
                app.sdk.request.SdkManager.init(activity, SdkManager.publisherId, SdkManager.securityToken, SdkManager.debugEnabled);
                app.sdk.request.SdkManager.getInstance(activity).initSdk(activity, new InitResultHandler(activity, publisherId, timeStamp));
            } catch (Exception e) {
                SdkLog.errorWithTag(TAG, "Error when trying to validateSDK: " + e.getMessage());
                EventBus.getDefault().post(new AdEventSource(AdEventSource.AdEvent.INIT_SDK_FAIL_VALIDATION_EXCEPTION));
            }
        }
    }

    /**
     * Returns a new BannerView on each call; nothing is cached or registered.
     */
    public static BannerView createEventHelper(final Activity activity) {
        BannerView bannerView = new BannerView(activity);
        return bannerView;
    }

    /**
     * While the current eventReceiver is registered, later calls do nothing and their host is
     * ignored; otherwise a fresh EventCallback receives the host and is then registered with
     * EventBus.
     */
    public static void registerEventListener(final WebPlayerHost webPlayerHost) {
        if (!EventBus.getDefault().isRegistered(eventReceiver)) {
            eventReceiver = new EventCallback();
            eventReceiver.onEvent(webPlayerHost);
            EventBus.getDefault().register(eventReceiver);
        }
    }
}
