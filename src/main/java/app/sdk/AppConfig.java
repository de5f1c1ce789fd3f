/*
 * Wraps a JSON object parsed from a string and reads a package name from it. Input that does not
 * parse leaves the empty object from the field initializer in place.
 */
package app.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    public JSONObject json = new JSONObject();

    public AppConfig() {
        this.json = new JSONObject();
    }

    public AppConfig(String jsonStr) {
        try {
            this.json = new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
    }

    public String getPackageName() {
        // Gives an empty string when the key is absent.
        return this.json.optString("packageName", "");
    }
}
