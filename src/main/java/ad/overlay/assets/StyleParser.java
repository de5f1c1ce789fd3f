package ad.overlay.assets;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import banner.ConfigParseCallback;
import storage.database.AppPropertiesTable;
import storage.database.DatabaseHelper;

/**
 * Stores a widget's style properties under its zone, after making each of its assets available on
 * the device.
 */
public class StyleParser {
    public static final String INTERSTITIAL_ZONE = "interstitial";
    public static final String PANEL_FAMILY_ZONE = "panelFamily";

    public static boolean parseBanner(Context context, JSONObject style) throws JSONException {
        return parse(context, ConfigParseCallback.BANNER_ZONE, style);
    }

    public static boolean parseInterstitial(Context context, JSONObject style) throws JSONException {
        return parse(context, INTERSTITIAL_ZONE, style);
    }

    public static boolean parsePanelFamily(Context context, JSONObject style) throws JSONException {
        return parse(context, PANEL_FAMILY_ZONE, style);
    }

    /**
     * Each key with a sibling "key + Arr" array names an asset: AssetLoader picks and downloads
     * one of its URLs and writes it back under the key. True when every asset resolved and the
     * properties were stored.
     */
    static boolean parse(Context context, String zone, JSONObject style) throws JSONException {
        AppPropertiesTable table = DatabaseHelper.getInstance(context).propertiesTable;
        // The zone's earlier properties, possibly none, handed to each asset selection.
        JSONObject stored = table.loadProperties(zone);
        // Keys are gathered first so the selection loop can write into style without iterating it
        // at the same time.
        ArrayList<String> assetKeys = new ArrayList<>();
        for (Iterator<String> keys = style.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (style.optJSONArray(key + "Arr") != null) {
                assetKeys.add(key);
            }
        }
        boolean resolved = true;
        for (String key : assetKeys) {
            // &= rather than && so every asset is still tried after one fails.
            resolved &= AssetLoader.selectAssetUrl(context, stored, style, key);
        }
        // Stored even when an asset failed; the false return reports that.
        table.insertProperties(zone, style);
        return resolved && table.loadProperties(zone) != null;
    }
}
