package ad.overlay;

import app.widget.WidgetType;

/**
 * Ad event for a widget type
 *
 * @see AdEventSource
 *
 */

public class AdEventTracker extends AdEventSource {

    /**
     * widgetType is accepted but not stored or passed on.
     */
    public AdEventTracker( AdEvent event, WidgetType widgetType) {
        super(event);
    }
}
