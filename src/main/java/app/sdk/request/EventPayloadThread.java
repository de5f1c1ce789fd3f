/*
 * Fills a caller-supplied ContentValues map on a background thread with credentials, app and
 * device details, display metrics and network state. Each probe that can fail is wrapped, so a
 * failure falls back to a default or skips keys instead of ending the thread. When filling is
 * done, the same map reaches the callback, either posted to the main looper or called directly on
 * this thread, depending on postOnMainThread.
 */
package app.sdk.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.logging.DeviceInfo;
import app.logging.DisplayUtils;
import app.logging.LogConfig;
import app.logging.ViewUtils;

import app.logging.Logger;

import java.util.Locale;

public class EventPayloadThread extends Thread {
    public final Context context;
    public final ContentValues params;
    /**
     * SdkManager.initSdk sets this to whether the caller was on the main thread, which decides
     * where the callback runs.
     */
    public final boolean postOnMainThread;
    public final SdkManager.Callback callback;
    public final SdkManager manager;

    @Override
    public void run() {
        // Credentials are read from static HttpHelper fields at run time, so setCredentials must
        // run before this thread starts for real values to be sent.
        this.params.put("publisher_id", HttpHelper.accessKey);
        this.params.put("package_id", SdkManager.getPackageName(this.manager));
        this.params.put("device_lang", Locale.getDefault().getLanguage());
        // Computed once per manager from the package name and access key, then cached.
        this.params.put("device_hash", SdkManager.getDeviceHash(this.manager));
        String id = DeviceInfo.getAdvertisingId(this.context);
        // An unavailable advertising ID is sent as an empty string.
        if (id == null) {
            id = "";
        }
        this.params.put("google_id", id);
        // The value is "2" when the screen is not a normal size and "1" otherwise.
        this.params.put("device_type", DisplayUtils.isNotNormalScreen(this.context) ? "2" : "1");
        this.params.put("version", "4");
        this.params.put("sdk_version", "4");
        this.params.put("actual_sdk_version", "0.8.8.2");
        this.params.put("os_type", "android");
        this.params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        this.params.put("extension_type", LogConfig.extensionType);
        this.params.put("access_token", HttpHelper.accessSecret);
        String userAgent = ViewUtils.userAgent;
        String webviewVersion = "w";
        // Chrome version taken from the WebView user agent
        if (userAgent != null && userAgent.contains("Chrome")) {
            String[] pieces;
            // Example: a user agent containing "Chrome/X.Y Mobile" gives browserStr starting at
            // "Chrome", first token "Chrome/X.Y", and a webview_version of "c_X.Y". Without
            // Chrome, or without a version after the slash, the value stays "w".
            String browserStr = userAgent.substring(userAgent.indexOf("Chrome"), userAgent.length());
            if (!((pieces = browserStr.split(" ")) == null || pieces.length <= 0)) {
                pieces = pieces[0].split("/");
                if (!(pieces == null || pieces.length <= 1)) {
                    webviewVersion = "c_" + pieces[1];
                }
            }
        }
        this.params.put("webview_version", webviewVersion);
        // A failure here skips the display keys after the failing call; keys put before it stay
        // set.
        try {
            Point screenSize = DisplayUtils.getDisplaySize(this.context);
            this.params.put("resolution_height", screenSize.y);
            this.params.put("resolution_width", screenSize.x);
            this.params.put("screen_size", DisplayUtils.getScreenDiagonalInches(this.context));
            this.params.put("dpi", this.context.getResources().getDisplayMetrics().density);
            // The mask keeps only the screen-size bits of screenLayout.
            this.params.put("screen_category", this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        } catch (Exception e) {
        }
        // On failure both the version code and name end up as the empty string.
        String versionCode = "";
        String versionName;
        try {
            // Flags of 0 request no extra package details.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            Logger.logError(ex, Logger.builder("Error when trying to get app version name and code: "), SdkManager.TAG);
            versionName = versionCode;
        }
        this.params.put("app_version_code", versionCode);
        this.params.put("app_version_name", versionName);
        try {
            this.params.put("manufacturer", Build.MANUFACTURER);
            this.params.put("model", Build.MODEL);
        } catch (Exception e2) {
        }
        boolean wifi;
        try {
            // A null active network throws and falls through to the catch.
            wifi = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e3) {
            Logger.logError(e3, Logger.builder(" "), "KIDOZ");
            // A failed check reports wifi_mode as "1".
            wifi = true;
        }
        this.params.put("wifi_mode", wifi ? "1" : "0");
        String carrierName;
        try {
            carrierName = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e4) {
            Logger.logError(e4, Logger.builder(" "), "KIDOZ");
            // The carrier falls back to "unknown" when the telephony service cannot be read.
            carrierName = "unknown";
        }
        this.params.put("carrier_name", carrierName);
        // The network type is queried but always reported as unknown
        try {
            switch (((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                default:
                    break;
            }
        } catch (Exception e5) {
            Logger.logError(e5, Logger.builder(" "), "KIDOZ");
        }
        this.params.put("network_type", "Unknown");
        // The callback runs on the main thread through RequestRunnable when the caller was on it;
        // otherwise the callback is called on this thread.
        if (this.postOnMainThread) {
            new Handler(Looper.getMainLooper()).post(new RequestRunnable(this));
        } else if (this.callback != null) {
            this.callback.validate(this.params);
        }
    }

    /**
     * The thread writes into the contentValues instance it is given, and the callback later
     * receives that same instance; it is stored without copying.
     */
    public EventPayloadThread(SdkManager requestManager, ContentValues contentValues, Context context, boolean postOnMainThread, SdkManager.Callback callback) {
        this.manager = requestManager;
        this.params = contentValues;
        this.context = context;
        this.postOnMainThread = postOnMainThread;
        this.callback = callback;
    }
}
