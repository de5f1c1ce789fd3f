/*
 * Keeps one process-wide manager holding the package name, a styled flag and a cached device hash,
 * and issues SDK requests through it. init creates the singleton and stores credentials. initSdk
 * gathers device parameters on a background thread and hands them to an init callback.
 * sendEventsLog posts an event log synchronously and parses the status. Credentials should be set
 * before parameters are gathered, because the payload and the device hash read them.
 */
package app.sdk.request;

import android.content.ContentValues;
import android.content.Context;

import analytics.events.EventBulk;
import app.logging.SdkLog;
import app.logging.StyleConfig;
import app.logging.ViewUtils;

public class SdkManager extends RequestManager {
    public static final String TAG = SdkManager.class.getSimpleName();

    public static SdkManager instance;
    public String packageName;
    /**
     * Set from the styled argument of setCredentials; sendEvent passes it through to sendRequest.
     */
    public boolean initialized;
    public String deviceHash = null;

    /**
     * The package override from the SDK settings wins over the context's package name when set.
     */
    public SdkManager(Context context) 
    {
        HttpHelper.initCookies();
        String packagePath = ads.sdk.core.SdkManager.appPackageOverride;
        if(packagePath == null){
            packagePath = context.getPackageName();
        }
        this.packageName = packagePath;
    }

    public void sendEvent(Context context, String event, ResponseHandler<String> callback) 
    {
        sendRequest(
            context,
            event,
            HttpHelper.HttpMethod.GET,
            RequestType.SEND_EVENT,
            null,
            0,
            callback,
            initialized,
            false
        );
    }

    public void initSdk(Context context, ResponseHandler<StyleConfig> callback) 
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("method_name", "initSDK");

        InitSdkCallback initSdkCallback = new InitSdkCallback(this, context, callback);
        // Captured before the thread starts, so the payload thread knows whether to post its
        // callback back to the main looper.
        boolean postOnMainLooper = ViewUtils.isMainThread();

        new EventPayloadThread(this, contentValues, context, postOnMainLooper, initSdkCallback).start();
    }

    /**
     * Later calls ignore their context, so the first caller's context decides the package name
     * when no override is set.
     */
    public static SdkManager getInstance(Context context) 
    {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        return instance;
    }

    public static void init(Context context, String key, String secret, boolean styled) 
    {
        SdkManager sdkManager = getInstance(context);
        sdkManager.setCredentials(key, secret, styled);
    }

    public final void setCredentials(String key, String secret, boolean styled) 
    {
        HttpHelper.accessKey = key;
        HttpHelper.accessSecret = secret;
        this.initialized = styled;
    }

    public static boolean isInitialized(SdkManager manager) 
    {
        return manager.initialized;
    }

    public static String getPackageName(SdkManager manager) 
    {
        return manager.packageName;
    }

    /**
     * Computed on the first call and then cached; if this runs before setCredentials, the hash
     * keeps whatever access key was set at that time.
     */
    public static String getDeviceHash(SdkManager manager) 
    {
        if (manager.deviceHash == null) {
            manager.deviceHash = ViewUtils.generateDeviceHash(manager.packageName, HttpHelper.accessKey);
        }
        return manager.deviceHash;
    }

    public ApiResult<Boolean> sendEventsLog(String log) {
        ApiResult<Boolean> response = null;
        ContentValues params = new ContentValues();
        params.put("methodName", "SendKidozEventsToServer");
        try {
            // postRequest URL-encodes the log with the other form parameters.
            params.put("KidozEventsLogAsJson", log);
            params.put("resFormat", "JSON");
            // The endpoint can be replaced through the sdk.events.url system property.
            String result = HttpHelper.postRequest(System.getProperty("sdk.events.url", "https://analytics.kidoz.net/parents/KidozRestMobile.php"), params);
            if (result != null) {
                // Callers get null both when there is no reply and when an exception was caught.
                response = EventBulk.parseStatus(result);
            }
        } catch (Exception e) {
            SdkLog.error(" \n IO Exception On Event send request! \n" + e.getMessage());
        }
        return response;
    }

    public interface Callback {
        /**
         * Receives the filled parameter map once EventPayloadThread has finished collecting.
         */
        void validate(ContentValues params);
    }


}
