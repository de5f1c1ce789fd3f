package ad.overlay.assets;

import android.content.Context;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Provides parental control strings
 *
 */

public class StringsCache
{

    public static final String TAG = StringsCache.class.getSimpleName();
    /**
     * Lazily filled cache shared by all callers; not synchronized.
     */
    public static HashMap<String, String> strings;

    /**
     * Returns string from {@link #strings}
     *
     * @param context central interface to activity-level global app information
     * @param key     key for getting right value
     * @return string value required
     */
    public static String lookup(Context context, String key)
    {

        // An empty map is reloaded, so a failed load is retried on the next lookup.
        if(strings == null || strings.isEmpty() ) {

            strings = new HashMap<>();
            JSONObject json = null;
            // Load strings from the local JSON file
            try
            {

                // Reads from the app's private files; if missing, the English defaults below are
                // used.
                FileInputStream fileInputStream = context.openFileInput("StringsFile");
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                while ( (receiveString = bufferedReader.readLine()) != null )
                {
                    // Line breaks are dropped when joining lines, which JSON tolerates between
                    // tokens.
                    stringBuilder.append(receiveString);
                }

                // Closing the reader also closes the file stream; an exception before this leaves
                // it open.
                inputStreamReader.close();
                json = new JSONObject(stringBuilder.toString());
            }
            catch(Exception e)
            {
                Logger.logError(e, Logger.builder("Error when trying to load strings file: "), TAG);
            }

            if(json == null)
            {
                // An empty object makes every optString below fall back to its default.
                json = new JSONObject();
            }

            // fill default text from parental control pin dialog
            // first, fill all the texts with the default english text
            // if the file has it, use it instead of the default text
            strings.put("solleTixDialogTitleActivate",              json.optString("solleTixDialogTitleActivate", "Activate\nParental Lock?"));
            strings.put("solleTixDialogTitleDeActivate",            json.optString("solleTixDialogTitleDeActivate", "Deactivate\nParental Lock?"));
            strings.put("solleTixDialogTitleForGooglePlay",         json.optString("solleTixDialogTitleForGooglePlay", "Parental Lock"));

            strings.put("solleTixDialogWrongSelection",             json.optString("solleTixDialogWrongSelection", "Wrong selection..."));
            strings.put("solleTixDialogWrongSelectionTryAgain",     json.optString("solleTixDialogWrongSelectionTryAgain", "TRY AGAIN"));
            strings.put("solleTixDialogLockActivatedTitle",         json.optString("solleTixDialogLockActivatedTitle", "LOCK ACTIVATED"));
            strings.put("solleTixDialogLockDeactivatedTitle",       json.optString("solleTixDialogLockDeactivatedTitle", "LOCK DEACTIVATED"));

            strings.put("solleTixDialogMessageSolleTixActivationNew" , json.optString("solleTixDialogMessageSolleTixActivationNew" , "To block external links solve the equation"));
            strings.put("solleTixDialogMessageSolleTixDeactivationNew" , json.optString("solleTixDialogMessageSolleTixDeactivationNew" , "To enable external links solve the equation"));
            strings.put("solleTixDialogMessageGooglePlayGateNew" , json.optString("solleTixDialogMessageGooglePlayGateNew" , "Solve the equation to access content"));

        }

        // get the value
        if(strings.containsKey(key))
        {
            return strings.get(key);
        }
        else
        {
            // Unknown keys give an empty string, never null.
            return "";
        }
    }

}
