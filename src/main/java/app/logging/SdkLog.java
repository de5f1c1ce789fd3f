/*
 * Logging facade over android.util.Log: every method prints only while enabled is true, and the
 * tagless variants share one default tag. Null or empty messages become placeholder text. The
 * request and response helpers dump each ContentValues entry, or a raw response string, as
 * multi-line debug output.
 */
package app.logging;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

public class SdkLog
{
    /**
     * Set from Logger.debugEnabled when the class loads. Because the field is public and mutable,
     * a later assignment turns all output on or off at once.
     */
    public static boolean enabled;

    /**
     * Logs the URL and every parameter key and value. Nothing is printed when the params are null,
     * even with logging on.
     */
    public static void logGetRequest(String requestString, ContentValues paramsValue, String requestType)
    {
        if (enabled && paramsValue != null)
        {
            Log.d("[PLAYKIT ADS]", "|\n|");
            Log.d("[PLAYKIT ADS]", "| \n <<<<< |PLAYKIT ADS| **[REQUEST]** API : [GET] , RequestType :  [" + requestType + "] >>>>>\n");
            Log.d("[PLAYKIT ADS]", "[WEBSITE_URL] :" + requestString + "\n");
            Log.d("[PLAYKIT ADS]", "[PARAMETERS] : \n");
            // ContentValues.getAsString turns non-string values, such as numbers, into their text
            // form.
            Set<String> keys = paramsValue.keySet();
            if (keys.size() > 0)
            {
                for (String string : keys)
                {
                    Log.d("[PLAYKIT ADS]", "-- " + string + " = " + paramsValue.getAsString(string));
                    Log.d("[PLAYKIT ADS]", "\n");
                }
            }
            Log.d("[PLAYKIT ADS]", "|\n|");
        }
    }

    /**
     * Same as logGetRequest but without a URL; the URL label is printed empty.
     */
    public static void logPostRequest(ContentValues paramsValue, String requestType)
    {
        if (enabled && paramsValue != null)
        {
            Log.d("[PLAYKIT ADS]", "|\n|");
            Log.d("[PLAYKIT ADS]", "\n<<<<< |PLAYKIT ADS| **[REQUEST]** API : [POST] , RequestType :  [" + requestType + "] >>>>>\n\n");
            Log.d("[PLAYKIT ADS]", "[WEBSITE_URL] :\n");
            Log.d("[PLAYKIT ADS]", "[PARAMETERS] : \n");
            Set<String> keys = paramsValue.keySet();
            if (keys.size() > 0)
            {
                for (String string : keys)
                {
                    Log.d("[PLAYKIT ADS]", "\n");
                    Log.d("[PLAYKIT ADS]", "-- " + string + " = " + paramsValue.getAsString(string));
                }
            }
            Log.d("[PLAYKIT ADS]", "|\n|");
        }
    }

    /**
     * A null response string skips only the body line; the header and separators are still
     * printed.
     */
    public static void logResponse(String jsonString, String APIName, String requestType)
    {
        if (enabled)
        {
            Log.d("[PLAYKIT ADS]", "|\n|");
            Log.d("[PLAYKIT ADS]", "<<<<< |PLAYKIT ADS| **[RESPONSE]** API : [" + APIName + "] , RequestType :  [" + requestType + "] >>>>>\n");
            Log.d("[PLAYKIT ADS]", "[RESPONSE STRING] : \n");
            if (jsonString != null)
            {
                Log.d("[PLAYKIT ADS]", "" + jsonString);
            }
            Log.d("[PLAYKIT ADS]", "|\n|");
        }
    }

    public static void debug(final String message)
    {
        debugWithTag("[PLAYKIT ADS]", message);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null message logs "Empty log message" rather
     * than failing.
     */
    public static void debugWithTag(final String tag, String message)
    {
        if (TextUtils.isEmpty(message))
        {
            message = "Empty log message";
        }
        if (enabled)
        {
            Log.d(tag, message);
        }
    }

    public static void info(final String message)
    {
        infoWithTag("[PLAYKIT ADS]", message);
    }

    public static void infoWithTag(final String tag, String message)
    {
        if (TextUtils.isEmpty(message))
        {
            message = "Empty log message";
        }
        if (enabled)
        {
            Log.i(tag, message);
        }
    }

    /**
     * Unlike the other levels, warnings always use the default tag.
     */
    public static void warn(String message)
    {
        if (TextUtils.isEmpty(message))
        {
            message = "Empty log message";
        }
        if (enabled)
        {
            Log.w("[PLAYKIT ADS]", message);
        }
    }

    public static void error(final String message)
    {
        errorWithTag("[PLAYKIT ADS]", message);
    }

    /**
     * Error logging is gated by enabled like the other levels, so errors are silent when it is
     * false.
     */
    public static void errorWithTag(final String tag, String message)
    {
        if (TextUtils.isEmpty(message))
        {
            message = "Empty log message";
        }
        if (enabled)
        {
            Log.e(tag, message);
        }
    }

    static
    {
        enabled = Logger.debugEnabled;
    }
}
