/*
 * Static Android helpers that report device and app facts as strings, convert dp and sp to pixels,
 * read screen sizes, hand out request ids and build a device hash. initUserAgent fills the shared
 * userAgent and chromeUaSupported fields, which getChromeVersionTag and isChromeUaSupported only
 * read, so it has to run first; before that they give "w" and false. requestIdCounter is shared by
 * every thread that calls nextRequestId.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class ViewUtils {
   public static final String TAG = ViewUtils.class.getSimpleName();
   /**
    * Returns "1" only when ACCESS_NETWORK_STATE is granted and the active network is Wi-Fi; no
    * active network or no permission gives "0".
    */
   public static String getWifiFlag(Context ctx) {
      String wifiFlag = "0";
      // API 23 and later check with checkSelfPermission, older releases with
      // checkCallingOrSelfPermission.
      if (!TextUtils.isEmpty("android.permission.ACCESS_NETWORK_STATE") && (Build.VERSION.SDK_INT >= 23
              ? ctx.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
              : ctx.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED)) {
         ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo ni = cm.getActiveNetworkInfo();
         if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiFlag = "1";
         }
      }

      return wifiFlag;
   }

   /**
    * Hands out the current counter value and stores that value plus one. The compareAndSet loop
    * retries when another thread moved the counter in between, so two callers do not get the same
    * id.
    */
   public static int nextRequestId() {
      int resultId; int newValue;
      do {
         resultId = requestIdCounter.get();
         newValue = resultId + 1;
         // Ids stay within 24 bits: when the counter holds 16777215, that id is returned and the
         // counter restarts at 1.
         if (newValue > 16777215) {
            newValue = synVal;
         }
      } while(!requestIdCounter.compareAndSet(resultId, newValue));

      return resultId;
   }

   private static final int synVal = 1;
   public static final AtomicInteger requestIdCounter = new AtomicInteger(synVal);

   /**
    * Scales dp by the display density and truncates: at density 1.5, 10 dp gives 15 px and 3.3 dp
    * gives 4 (4.95 cut).
    */
   public static int dipToPx(Context context, float dp) {
      Resources resources = context.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
   }

   public static int dipToPx(Resources res, float dp) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
   }

   public interface Callback {
      void onLayout();
   }

   /**
    * On API 19 and later the flag picks the full panel size (getRealSize) or the part left to apps
    * (getSize); older releases ignore it and use the width and height getters.
    */
   @SuppressLint("NewApi")
   public static Point getScreenSize(Context context, boolean includeSystemDecorAreas) {
      Point point = new Point();

      Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      if (Build.VERSION.SDK_INT >= 19) {
         if (includeSystemDecorAreas) {
            d.getRealSize(point);
         } else {
            d.getSize(point);
         }
      } else {
         point.x = d.getWidth();
         point.y = d.getHeight();
      }

      return point;
   }

   /**
    * False until initUserAgent has parsed a Chrome major version of 32 or more.
    */
   public static boolean isChromeUaSupported() {
      return chromeUaSupported;
   }

   /**
    * Takes the first space-separated token starting at "Chrome" and returns "c_" plus the text
    * after its slash, so "Chrome/40.0 Mobile" gives "c_40.0". Without "Chrome" or a slash, it
    * returns "w".
    */
   public static String getChromeVersionTag() {
      String chromeVersionTag = "w";
      if (userAgent != null && userAgent.contains("Chrome")) {
         int startIndex = userAgent.indexOf("Chrome");
         String chromeSuffix = userAgent.substring(startIndex, userAgent.length());
         String[] chromeStrings = chromeSuffix.split(" ");

         if (chromeStrings != null && chromeStrings.length > 0) {
            String[] parts = chromeStrings[0].split("/");

            if (parts != null && parts.length > 1) {
               chromeVersionTag = "c_" + parts[1];
            }
         }
      }

      return chromeVersionTag;
   }

   /**
    * Returns this package's versionCode as a decimal string, or null after logging if the lookup
    * throws; getAppVersionName does the same for versionName.
    */
   public static String getAppVersionCode(Context context) {

      String appVersionCode;

      try {
         PackageManager manager = context.getPackageManager();
         PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
         appVersionCode = String.valueOf(info.versionCode);
      } catch (Exception e) {
         appVersionCode = null;

         SdkLog.errorWithTag(TAG, "Error when trying to get app version code: " + e.getMessage());
      }

      return appVersionCode;
   }

   public static String getAppVersionName(Context context) {
      String appVersionName;

      try {
         PackageManager manager = context.getPackageManager();
         PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
         appVersionName = info.versionName;
      } catch (Exception e) {
         appVersionName = null;

         SdkLog.errorWithTag(TAG, "Error when trying to get app version name: " + e.getMessage());
      }

      return appVersionName;
   }

   /**
    * Falls back to "unknown" and logs when the telephony lookup throws.
    */
   public static String getNetworkOperatorName(Context context) {

      String networkOperatorName = "unknown";

      try {
         TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

         networkOperatorName = manager.getNetworkOperatorName();
      } catch (Exception e) {
         SdkLog.errorWithTag("ACME", e.getMessage());
      }

      return networkOperatorName;
   }

   /**
    * Chosen from screen size, not the connection: "2" when isNotNormalScreen is true, "1"
    * otherwise.
    */
   public static String getNetworkCode(Context context) {
      String networkCode;

      if (DisplayUtils.isNotNormalScreen(context)) {
         networkCode = "2";
      } else {
         networkCode = "1";
      }

      return networkCode;
   }

   public static String getNetworkTypeName(Context context) {
      String networkType = "Unknown";

      try {

         TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

         int type = manager.getNetworkType();

         switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
               break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
               break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
               break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
               break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
               break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
               break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
               break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
               break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
               break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
               break;
            case TelephonyManager.NETWORK_TYPE_LTE:
               break;
         }
      } catch (Exception e) {
         SdkLog.errorWithTag("ACME", e.getMessage());
      }
      return networkType;
   }

   public static boolean chromeUaSupported = false;
   public static String userAgent = "";

   /**
    * Reads the default user agent, then sets chromeUaSupported when its Chrome major version is 32
    * or higher.
    */
   public static void initUserAgent(Context context) {
      try {
         // Above API 16 the user agent comes from WebSettings without building a view; older
         // releases, and a lookup that throws, read it from a new WebView.
         if (Build.VERSION.SDK_INT > 16) {
            userAgent = WebSettings.getDefaultUserAgent(context);
         } else {
            userAgent = (new WebView(context)).getSettings().getUserAgentString();
         }
      } catch (Exception e) {
         userAgent = (new WebView(context)).getSettings().getUserAgentString();
      }

      boolean chromeUaSupportedTmp = false;
      if (userAgent != null && userAgent.contains("Chrome")) {
         int startIndex = userAgent.indexOf("Chrome");
         String chromeSuffix = userAgent.substring(startIndex, userAgent.length());
         String[] chromeStrings = chromeSuffix.split(" ");

         if (chromeStrings != null && chromeStrings.length > 0) {
            String[] parts = chromeStrings[0].split("/");

            if (parts != null && parts.length > 1) {
               String[] chromeVersionParts = parts[1].split(Pattern.quote("."));

               if (chromeVersionParts != null && chromeVersionParts.length > 0) {
                  try {
                     // Only the part before the first dot counts: "Chrome/31.0.1" leaves the flag
                     // false, "Chrome/32.0" sets it, and a non-numeric major leaves it false.
                     if (Integer.parseInt(chromeVersionParts[0]) >= 32) {
                        chromeUaSupportedTmp = true;
                     }
                  } catch (NumberFormatException nfe) {

                  }
               }
            }
         }
      }

      // Written once after parsing, so readers see only the old value or the final one.
      chromeUaSupported = chromeUaSupportedTmp;
   }

   /**
    * A number from 0 to 38974 as a decimal string; repeats between calls are possible.
    */
   public static String randomId() {
      int id = new Random().nextInt(38975);
      Integer fixedId = new Integer(id);
      return fixedId.toString();
   }

   /**
    * myAndroidDeviceId is "35" plus the last digit of six build field lengths (a BOARD of length
    * 12 adds "2"). It and the serial are folded into a UUID, joined with token and deviceId and
    * hashed, so equal inputs on one device give the same result.
    */
   public static String generateDeviceHash(String token, String deviceId) {
      // pseudo-unique id
      String myAndroidDeviceId = "35" +
              Build.BOARD.length() % 10 +
              Build.BRAND.length() % 10 +
              Build.DEVICE.length() % 10 +
              Build.MANUFACTURER.length() % 10 +
              Build.MODEL.length() % 10 +
              Build.PRODUCT.length() % 10;
      // Dealing with Serial ID
      String serialId;
      if (Build.SERIAL != null) {
         serialId = "AcmeKit" + Build.SERIAL;
      } else {
         // if null, just send the sdk string
         serialId = "AcmeKit";
      }
      // The two String hashCodes become the UUID's high and low 64 bits.
      UUID deviceUuid = new UUID(myAndroidDeviceId.hashCode(), serialId.hashCode());
      String combined = deviceUuid.toString() + token + deviceId;

      return Hashes.sha1HexOfString(combined);
   }

   public static String sanitizeUrl(String url) {
      if (url != null) {
         if (url.contains("http") || url.contains("https")) {
            url = url.trim();

            if (url.contains(" ")) {
               url = url.replace(" ", "%20");
            }
            if (url.contains("+")) {
               url = url.replace("+", "_");
            }
         }
      }

      return url;
   }

   /**
    * Runs posted Runnables on the given looper's thread; handleMessage adds nothing to the base
    * class.
    */
   public static class UiHandler extends android.os.Handler {

      public UiHandler(Looper l) {
         super(l);
      }

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
      }
   }

   /**
    * Runs callback once, at targetView's first global layout after this call, because the listener
    * removes itself before calling back.
    */
   @SuppressLint("NewApi")
   public static void addLayoutListener(final View targetView, final Callback callback) {

      targetView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

         @Override
         public void onGlobalLayout() {

            // Releases before JELLY_BEAN only offer removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
               targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
               targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            callback.onLayout();
         }
      });
   }

   /**
    * Same result as getScreenSize with includeSystemDecorAreas true.
    */
   @SuppressLint("NewApi")
   public static Point getRealScreenSize(Context context) {
      Point point = new Point();

      Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      if (Build.VERSION.SDK_INT >= 19) {
         d.getRealSize(point);
      } else {
         point.x = d.getWidth();
         point.y = d.getHeight();
      }

      return point;
   }

   /**
    * API 23 and later ask the main Looper directly; earlier releases compare the current thread
    * with the looper's thread.
    */
   public static boolean isMainThread() {
      boolean isMainThread;

      if (Build.VERSION.SDK_INT >= 23) {
         isMainThread = Looper.getMainLooper().isCurrentThread();
      } else {
         isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
      }

      return isMainThread;
   }

   /** WebP images decode from API 18 on. */
   public static boolean isWebpSupported() {
      return Build.VERSION.SDK_INT >= 18;
   }

   /** WebView features the SDK relies on need API 19. */
   public static boolean canUseWebView() {
      return Build.VERSION.SDK_INT >= 19;
   }

   /**
    * Like dipToPx but with the scaled density, so the user's font scale changes the result.
    */
   public static int spToPx(Context context, float sp) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
   }
}
