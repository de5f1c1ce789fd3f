/*
 * Static device helpers for an app-private temp directory, the screen size, a referral string and
 * the advertising ID. The ID is cached in stored preferences. When it is missing, getAdvertisingId
 * starts an AdIdFetcher that saves it in the background, so only later calls see it.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import ads.sdk.core.SdkManager;

import app.providers.ProviderHelper;

import java.io.File;

public class DeviceInfo
{
    
    /**
     * Log tag, also used by AdIdFetcher for its failures.
     */
    public static final String TAG;
    
    /**
     * Returns the "KsdkTemp" subdirectory of the app files directory, creating it when missing.
     * The mkdirs result is not checked, and an exception before the File is assigned yields null.
     */
    public static File getStorageDir(final Context context) {
        File innerStorageLocation = null;
        try
        {
            File dir = context.getFilesDir();
            String path = dir.getAbsolutePath() + File.separator + "KsdkTemp";
            innerStorageLocation = new File(path);
            if (!innerStorageLocation.exists()) {
                innerStorageLocation.mkdirs();
            }
        }
        catch (Exception e)
        {
            // Log.d prints even when SdkLog.enabled is false, but the SdkLog.error line below does
            // not.
            Log.d("devtag", "assetFile | getInnerStoragePathIfPosible execption | " + e.getLocalizedMessage());
            SdkLog.error("Problem initiating storage location: \n\n" + e.getMessage());
        }
        return innerStorageLocation;
    }

    /**
     * Returns the width when w is true, else the height. On API 19 and later this is the real
     * display size including system decorations; below that it is the deprecated app-area size.
     */
    @SuppressLint("NewApi")
    public static int getScreenDimension(final Context context, final boolean w)
    {
        int screenDimension;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();

        if (w)
        {
            if (Build.VERSION.SDK_INT >= 19)
            {
                final Point point = new Point();
                display.getRealSize(point);
                screenDimension = point.x;
            }
            else
            {
                screenDimension = display.getWidth();
            }
        }
        else
        { // display height
            if (Build.VERSION.SDK_INT >= 19)
            {
                final Point point = new Point();
                display.getRealSize(point);
                screenDimension = point.y;
            }
            else
            {
                screenDimension = display.getHeight();
            }
        }
        return screenDimension;
    }

    @SuppressLint("NewApi")
    public static Point getScreenSize(final Context context)
    {
        final Display display;
        final Point size = new Point();
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 19)
        {
            display.getRealSize(size);
        }
        else
        {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * Produces "SDK_<package>_<publisherId>"; the package comes from
     * SdkManager.appPackageOverride when set, else the context. A null context gives just "SDK_".
     */
    public static String getDeviceReferral(Context context)
    {
        final String publisherId = ProviderHelper.getString(context, "PUBLISHER_ID");
        String referral = "SDK_";
        if (context != null)
        {
            final String packageName = SdkManager.appPackageOverride;
            // With package "com.example.app" and publisher "42" this gives
            // "SDK_com.example.app_42". Without a publisher ID the trailing underscore stays:
            // "SDK_com.example.app_".
            referral = "SDK_" + (packageName == null ? context.getPackageName() : packageName) + "_";
            if (publisherId != null)
            {
                referral = referral + publisherId;
            }
        }

        SdkLog.debugWithTag(TAG, "Device Referral>> " + referral);
        return referral;
    }

    /**
     * A null context does nothing. Otherwise each call starts a fresh task, because an AsyncTask
     * instance can execute only once.
     */
    public static synchronized void fetchAdvertisingId(final Context context)
    {
        if (context != null)
        {
            AdIdFetcher fetcher = new AdIdFetcher(context);
            // AdIdFetcher.doInBackground ignores these three null arguments.
            final Void[] params = new Void[3];
            params[0] = null;
            params[1] = null;
            params[2] = null;
            fetcher.execute(params);
        }
    }

    /**
     * Returns null or empty until a fetch has saved the ID, and starts such a fetch in that case.
     * The key must match the one AdIdFetcher writes.
     */
    public static String getAdvertisingId(Context context)
    {
        final String key = "GOOGLE_ADVERTISING_ID_KEY";

        String id = ProviderHelper.getString(context, key);
        if (id == null || id.equals(""))
        {
            fetchAdvertisingId(context);
        }
        SdkLog.debugWithTag(TAG, ">>>>Google advertising ID = " + id);
        return id;
    }

    static
    {
        TAG = DeviceInfo.class.getSimpleName();
    }
}
