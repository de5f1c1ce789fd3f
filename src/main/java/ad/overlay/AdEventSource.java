package ad.overlay;

/**
 * Overlay module event.
 * <p>
 * The constructor does not report the event anywhere.
 */

public class AdEventSource {

    /**
     * Event kinds an overlay ad can report; the constructor below neither stores nor sends them,
     * so creating one has no effect.
     */
    public enum AdEvent {
        VIDEO_UNIT_BUTTON_READY,
        INIT_SDK,
        INIT_SDK_FAIL_NO_SERVER_RESULT,
        INIT_SDK_FAIL_VALIDATION_EXCEPTION,
        INIT_FEED_BUTTON,
        PLAYER_OPEN,
        MAXIMIZED_PLAYER_OPEN,
        MAXIMIZED_PLAYER_CLOSE,
        PLAYER_CLOSE,
        HTML_FULL_VIEW_CLOSE,
        INTERSTITIAL_AD_CLOSE,
        PARENTAL_DIALOG_CLOSE,
        WEB_PLAYER_DIALOG_CLOSED,
        CLOSE_VIDEO_UNIT,
        OPENED,
        CLOSED,
        READY,
        LOAD_FAILED,
        NO_OFFERS,
        REWARDED,
        REWARDED_VIDEO_STARTED,

    }

    /**
     * Takes the event but keeps nothing, so subclasses gain no state from it.
     */
    public AdEventSource(AdEvent event) {
    }

}
