/*
 * Holds the JSON key names used for container styling, header, footer and item lists, along with
 * the parsed content items and their raw JSON array.
 */
package app.sdk;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class ContentConfig implements Serializable
  {
    /**
     * Lookups use the string value as written, not the field name.
     */
    public static String viewItemCornerRadius = "viewItemCorenrRadiusPx";
    public static String containerBgColor = "containerViewBgColor";
    public static String headerColor = "headerColor";
    public static String footerColor = "footerColor";
    public static String headerText = "headerText";
    public static String poweredByUrl = "powerd_by_url";

    public static String dataKey = "data";
    public static String contentItemsKey = "content_items";

    /**
     * Starts as null; only jsonItems starts non-null.
     */
    public ArrayList<ContentItem> items;
    public JSONArray jsonItems = new JSONArray();
  }
