/*
 * Reads style settings from a JSON object whose "globalStyle" value is JSON text holding a
 * "globalStyleParams" object. Each getter prefers that nested object and falls back to a top-level
 * key.
 */
package app.logging;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleConfig
{

    public JSONObject json;

    public StyleConfig(JSONObject params)
    {
        this.json = new JSONObject();
        this.json = params;
    }

    /**
     * Returns "" when json is null or when the key exists in neither place.
     */
    public String getHtmlLoaderDefaultUrl()
    {
        if (this.json != null)
        {
            JSONObject styleParams = this.getGlobalStyleParams();
            if (styleParams != null && styleParams.has("htmlLoaderDefaultURL"))
            {
                return styleParams.optString("htmlLoaderDefaultURL", "");
            }
            else
            {
                return this.json.optString("htmlLoaderDefaultURL", "");
            }
        }
        else
        {
            return "";
        }
    }

    public final JSONObject getGlobalStyleParams()
    {
        JSONObject styleParams = null;
        // optString also returns an object value as its JSON text, so "globalStyle" may be either
        // a string or a nested object. Malformed text is ignored and yields null.
        if (this.json.has("globalStyle"))
        {
            String value = this.json.optString("globalStyle");
            if (value != null)
            {
                try
                {
                    JSONObject obj = new JSONObject(value);
                    if (obj.has("globalStyleParams"))
                    {
                        styleParams = obj.optJSONObject("globalStyleParams");
                    }
                }
                catch (JSONException ignored)
                {
                }
            }
        }
        return styleParams;
    }

    /**
     * {"style":3} gives 3, but a nested style_id of 5 wins over it. Missing keys give 0, and a
     * null json gives -1.
     */
    public int getStyleId()
    {
        if (this.json != null)
        {
            JSONObject styleParams = getGlobalStyleParams();
            String key;
            if (styleParams != null && styleParams.has("style_id"))
            {
                key = "style_id";
            }
            else
            {
                key = "style";
                styleParams = this.json;
            }
            return styleParams.optInt(key, 0);
        }
        else
        {
            return -1;
        }
    }
}
