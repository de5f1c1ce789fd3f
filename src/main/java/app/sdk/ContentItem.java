/*
 * Builds one content entry from a positional JSON array. A map from field names to array indexes
 * decides which fields are read, and fields missing from the map keep their defaults. The
 * background color comes from the array, or from a per-action-type default when it is still white.
 * The ext object controls whether a native top bar is used.
 */
package app.sdk;

import android.graphics.Color;

import app.widget.AdType;
import app.logging.SdkLog;
import app.logging.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentItem
  {

    public AdType actionType = AdType.NONE;

    public String id;
    public String thumbUrl;
    public String secThumbUrl;
    public String data;

    public String title;

    public String impressionUrl = null;

    public JSONArray rawJson = new JSONArray();

    public int index;

    public JSONObject ext = new JSONObject();

    public String advertiserId;
    public boolean promoted;
    public int bgColor = Color.WHITE;

    /**
     * Gives true when ext exists but lacks the flag. It gives false only when ext is null, which
     * happens when the ext entry holds no JSON object.
     */
    public boolean useNativeTopBar() {
      if (ext != null) {
        return ext.optBoolean("useNativeTopBar", true);
      }
      return false;
    }

      /**
       * Each map value is an index into rawJson; for example, a map entry from thumb to 2 reads
       * the third element as the thumbnail URL. A null rawJson leaves every field at its default.
       */
      public ContentItem(JSONArray rawJson, HashMap<String, Integer> contentItemsMap) {
        Color.parseColor("#484848");
        if (rawJson != null) {
          this.rawJson = rawJson;
          if (contentItemsMap.containsKey("id")) {
            id = rawJson.optString(contentItemsMap.get("id"), "");
          }
          if (contentItemsMap.containsKey("thumb")) {
            thumbUrl = rawJson.optString(contentItemsMap.get("thumb"), "");
            thumbUrl = ViewUtils.sanitizeUrl(thumbUrl);
          }
          if (contentItemsMap.containsKey("sec_thumb")) {
            secThumbUrl = rawJson.optString(contentItemsMap.get("sec_thumb"), "");
            secThumbUrl = ViewUtils.sanitizeUrl(secThumbUrl);
          }
          if (contentItemsMap.containsKey("type")) {
            try {
              // A missing or non-numeric entry gives -1 before the lookup.
              int typeId = rawJson.optInt(contentItemsMap.get("type"), -1);
              actionType = AdType.typesById.get(typeId);
            } catch (Exception e) {
              SdkLog.error("Error parsing single content item Action : \n" + e.getMessage());
              actionType = AdType.NONE;
            }

          }
          if (contentItemsMap.containsKey("data")) {
            data = rawJson.optString(contentItemsMap.get("data"), "");
          }
          if (contentItemsMap.containsKey("title")) {
            title = rawJson.optString(contentItemsMap.get("title"), "");
          }
          if (contentItemsMap.containsKey("lang")) {
            rawJson.optString(contentItemsMap.get("lang"), "");
          }
          if (contentItemsMap.containsKey("advertiser_id")) {
            // An absent entry gives the string "0".
            advertiserId = rawJson.optString(contentItemsMap.get("advertiser_id"), "0");
          }
          if (contentItemsMap.containsKey("promoted")) {
            // Only the integer 1 marks an item as promoted; any other or missing value leaves it
            // false.
            promoted = rawJson.optInt(contentItemsMap.get("promoted"), 0) == 1;
          }
          if (contentItemsMap.containsKey("bg_color")) {
            String value = rawJson.optString(contentItemsMap.get("bg_color"), "#ffffff");

            if (value != null) {
              // A color string that cannot be parsed is ignored, leaving bgColor white so the type
              // default below can apply.
              try {
                bgColor = Color.parseColor(value);
              } catch (Exception e) {

              }
            }
          }

          // if not set, use a default color for each type

          if (bgColor == Color.WHITE && actionType != null) {

            try {
              // An explicit white from the data cannot be told apart from an unset color, so it is
              // also replaced by the type color.
              if (actionType == AdType.EXTERNAL_BROWSER_URL || actionType == AdType.WEB_GAME_URL) {
                bgColor = Color.parseColor("#b0d63a");

              } else if (actionType == AdType.WEBSITE_URL) {
                bgColor = Color.parseColor("#f8a850");

              } else if (actionType == AdType.GOOGLE_PLAY_APPLICATION || actionType == AdType.PROMOTED_PLAY_APPLICATION) {
                bgColor = Color.parseColor("#4aaed3");
              }
            } catch (Exception e) {

            }
          }

          if (contentItemsMap.containsKey("img_ratio")) {
            rawJson.optDouble(contentItemsMap.get("img_ratio"));
          }
          if (contentItemsMap.containsKey("ext")) {
            // optJSONObject gives null for a missing or non-object entry, which makes
            // useNativeTopBar return false.
            ext = rawJson.optJSONObject(contentItemsMap.get("ext"));
          }
          if (contentItemsMap.containsKey("impUrl")) {
            // Stays null rather than empty when the entry is absent.
            impressionUrl = rawJson.optString(contentItemsMap.get("impUrl"), null);
          }
        }
      }

      public ContentItem() {
        Color.parseColor("#484848");
      }

  }
