/*
 * Static display measurements: density conversions, orientation, pixel sizes, a layout scale
 * factor, screen-size buckets and a physical diagonal. Each method reads the Context's resources
 * or the default display at call time and keeps no state, so results follow configuration changes.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtils
{
    /**
     * Log tag for the scale factor debug line.
     */
    public static final String TAG;

    /**
     * Uses the system resources rather than an app context. At 480 dpi, 10 dp gives 480 / 160 * 10
     * = 30 px.
     */
    public static float dpToPxSystem(float dp)
    {
        return (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f) * dp;
    }

    /**
     * Rebuilds dpi from the density scale, so density 3.0 gives 480.
     */
    public static float getDensityDpi(Context context)
    {
        return (context.getResources().getDisplayMetrics().density * 160.0f);
    }

    /**
     * A null activity yields ORIENTATION_UNDEFINED instead of throwing.
     */
    public static int getOrientation(Activity activity)
    {
        if (activity != null)
        {
            return activity.getResources().getConfiguration().orientation;
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Same branching as DeviceInfo.getScreenDimension: the real size on API 19 and later, the
     * deprecated app-area size below that.
     */
    public static int getDisplayDimension(Context context, boolean isDisplayWidth)
    {
        int result;

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (isDisplayWidth)
        {
            if (Build.VERSION.SDK_INT >= 19)
            {
                final Point point = new Point();
                display.getRealSize(point);
                result = point.x;
            }
            else
            {
                result = display.getWidth();
            }
        }
        else
        { // display height
            if (Build.VERSION.SDK_INT >= 19)
            {
                final Point point = new Point();
                display.getRealSize(point);
                result = point.y;
            }
            else
            {
                result = display.getHeight();
            }
        }
        return result;
    }
    
    /**
     * Scales density against a baseline of 3. Density 2.0 gives 0.667, which becomes about 0.833
     * on large layouts (times 1.25) or 1.0 on xlarge ones (times 1.5). A null context gives 1.
     */
    public static float getScaleFactor(Context context) {
        float scaleFactor = 1f;
        if (context != null) {
            scaleFactor = context.getResources().getDisplayMetrics().density / 3f;
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                scaleFactor = scaleFactor * 1.25f;
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                scaleFactor = scaleFactor * 1.5f;
            }
        }
        SdkLog.debugWithTag(TAG, ">>>>Scale factor = " + scaleFactor);
        return scaleFactor;
    }

    public static double getScreenDiagonalInches(Context context) {
        // code to get screen metrics
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Starts from the metrics size, which the real size below replaces when the reflective
        // call succeeds. Any failure keeps these values.
        int widthSWdp = dm.widthPixels;
        int heightSWdp = dm.heightPixels;

        final int SDK_INT = Build.VERSION.SDK_INT;

        // Prefer the real display size when it can be read
        try {
            android.graphics.Point realSize = new android.graphics.Point();
            // The method is looked up by reflection. Where it is missing or fails, the empty catch
            // keeps the metrics size.
            Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(windowManager.getDefaultDisplay(), realSize);
            widthSWdp = realSize.x;
            heightSWdp = realSize.y;
        } catch (Exception ignored) {
        }

        // Find out screen diagonal in inches using Pythagora's theorem
        // grab values in dpi as well
        DisplayMetrics dmHW = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dmHW);

        float widthHWdpi = dmHW.xdpi;
        float heightHWdpi = dmHW.ydpi;

        // Pixels divided by pixels-per-inch on each axis give inches, which Pythagoras combines.
        // For example, 1080 x 1920 px at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59.
        double screenDiagonalInches = Math.sqrt((Math.pow(widthSWdp / widthHWdpi, 2)) + Math.pow(heightSWdp / heightHWdpi, 2));
        // Rounds to one decimal: 4.59 * 10 rounds to 46, and 46 / 10 gives 4.6.
        final double result = (double) Math.round(screenDiagonalInches * 10) / 10;

        return result;
    }

    public static int getScreenSizeLayout(Context context) {
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * True for both large and xlarge, since the size bucket constants increase with size.
     */
    public static boolean isLargeScreen(Context context) {
        return getScreenSizeLayout(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A null context counts as not normal, and small, large, xlarge and undefined layouts also
     * return true.
     */
    public static boolean isNotNormalScreen(Context context) {
        return context == null
                || (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gives the same result as DeviceInfo.getScreenSize.
     */
    public static Point getDisplaySize(Context context)
    {
        final Point screenSize = new Point();
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 19)
        {
            display.getRealSize(screenSize);
        }
        else
        {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        return screenSize;
    }

    static
    {
        TAG = DisplayUtils.class.getSimpleName();
    }
}
