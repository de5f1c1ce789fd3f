package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manage cookies for widget, application and session type
 */
public class CookieStore
{
    public static final String TAG;

    /**
     * Get the  shared preferences file name for  AD unit or Session
     *
     * @param adunit The ad unit.
     * @param type   Action type enum.
     * @return preference name.
     */
    public static String getPrefsName(final String adunit, final ActionType type)
    {
        // Returns null if type matches no case. WIDGET names are per ad unit, e.g. adunit "abc"
        // gives "abcwidget".
        String prefName = null;
        switch (type)
        {
            case APP:
            {
                prefName = "app";
                break;
            }
            case SESSION:
            {
                prefName = "session";
                break;
            }
            case WIDGET:
            {
                prefName = adunit + "widget";
                break;
            }
        }
        return prefName;
    }

    /**
     * Load data from cookie store, looking in the widget, session and app stores in that order.
     *
     * @param context   Context.
     * @param key       Used as a key to retrieve data from store.
     * @param token     Combined with the key before hashing.
     * @param adUnit    The ad unit.
     * @return stored data object.
     */
    public static String loadCookie(final Context context, final String adUnit, final String key, final String token)
    {
        String value = null;
        synchronized (CookieStore.class)
        {
            try
            {
                // The stored key is the SHA-1 of key followed by token, so the same pair must be
                // used for save and load.
                String hashedKey = Hashes.sha1HexOfString(key + token);
                final SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefsName(adUnit, ActionType.WIDGET), 0);
                value = sharedPreferences.getString(hashedKey, null);
                if (value == null)
                {
                    final SharedPreferences sessionPreferences = context.getSharedPreferences(getPrefsName(adUnit, ActionType.SESSION), 0);
                    value = sessionPreferences.getString(hashedKey, null);
                    if(value == null)
                    {
                        final SharedPreferences applicationPreferences = context.getSharedPreferences(getPrefsName(adUnit, ActionType.APP), 0);
                        value = applicationPreferences.getString(hashedKey, null);
                    }
                }
            }
            catch (final Exception e)
            {
                SdkLog.errorWithTag(TAG, "Error when trying to load data to cookie \n" + e.getMessage());
                // Any failure, including a null context, yields null rather than throwing.
                return null;
            }
        }
        return value;
    }

    /**
     * Clear the cookie store of the given type
     *
     * @param context Context.
     */
    public static void clearCookies(final Context context, String adUnit, ActionType type)
    {
        synchronized (CookieStore.class)
        {
            try
            {
                // Uses private mode 0; apply writes asynchronously, so the clear may not have
                // reached disk on return.
                final SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefsName(adUnit, type), 0);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
            }
            catch (final Exception e)
            {
                SdkLog.errorWithTag(TAG, "Error when trying to reset  cookie \n" + e.getMessage());
            }
        }
    }

    /**
     * Save data to cookies store
     *
     * @param context Context.
     * @param key     The unhashed key.
     * @param token   The token to hash the key with.
     * @param value   The value.
     * @param actionType
     */
    public static void saveCookie(final Context context, final String adUnit, final String key, final String token, final String value, final ActionType actionType)
    {
        synchronized (CookieStore.class)
        {
            try
            {
                // Writes go to exactly one store chosen by actionType, while loadCookie searches
                // all three.
                final String hashedKey = Hashes.sha1HexOfString(key + token);
                final SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefsName(adUnit, actionType), 0);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(hashedKey, value);
                editor.apply();
            }
            catch (final Exception e)
            {
                SdkLog.errorWithTag(TAG, "Error when trying to save data to cookie \n" + e.getMessage());
            }
        }
    }

    static
    {
        TAG = CookieStore.class.getSimpleName();
    }
}
