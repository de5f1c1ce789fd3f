package app.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * What a content item does when clicked. The id a server sends is the ordinal, and click routing
 * switches on the ordinal, so the order is fixed.
 */
public enum AdType {
    NONE,
    GOOGLE_PLAY_APPLICATION,
    PROMOTED_PLAY_APPLICATION,
    WEB_GAME_URL,
    WEBSITE_URL,
    /**
     * Placeholders keep the later ordinals; EXTERNAL_BROWSER_URL stays 7.
     */
    UNUSED_5,
    UNUSED_6,
    EXTERNAL_BROWSER_URL,
    HTML_ITEM,
    ROVIO_ITEM;

    public static final Map<Integer, AdType> typesById = new HashMap<>();

    static {
        for (AdType type : values()) {
            // Keyed by ordinal; an unknown id looks up null.
            typesById.put(type.ordinal(), type);
        }
    }
}
