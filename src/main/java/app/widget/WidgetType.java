/*
 * Lists widget kinds with numeric codes 0 to 8 and converts between those codes and their decimal
 * strings. codeAsString writes a code and fromString reads it back, so the pair round-trips every
 * constant. WIDGET_TYPE_NONE comes back through the fallback rather than through a case.
 */
package app.widget;

import java.io.Serializable;

public enum WidgetType implements Serializable 
{
    WIDGET_TYPE_NONE(0),
    WIDGET_TYPE_FEED(1),
    WIDGET_TYPE_PANEL(2),
    WIDGET_TYPE_BANNER(3),
    WIDGET_TYPE_FLEXI_VIEW(4),
    WIDGET_TYPE_INTERSTITIAL(5),
    WIDGET_TYPE_VIDEO_UNIT(6),
    WIDGET_TYPE_INTERSTITIAL_REWARDED(7),
    WIDGET_TYPE_TOONS_TV(8);
    /**
     * Matches each constant's position, but fromString maps numbers through explicit cases, so
     * adding a constant also needs a case there.
     */
    final public int code;

    WidgetType(final int code)
    {
        this.code = code;
    }

    /**
     * Maps a numeric string to a type; null, non-numeric input and any number without a case
     * below, including 0, yield WIDGET_TYPE_NONE.
     */
    public static WidgetType fromString(final String widgetType)
    {
        WidgetType actualType = WIDGET_TYPE_NONE;
        if (widgetType != null)
        {
            try // Values that cannot be parsed keep WIDGET_TYPE_NONE.
            {
                // parseInt accepts a leading sign or zeros, so "05" and "+5" both give
                // WIDGET_TYPE_INTERSTITIAL. " 5" with a leading space falls back to NONE.
                int widgetTypeId = Integer.parseInt(widgetType);
                switch (widgetTypeId)
                {
                    case 1:
                        actualType = WIDGET_TYPE_FEED;
                        break;
                    case 2:
                        actualType = WIDGET_TYPE_PANEL;
                        break;
                    case 3:
                        actualType = WIDGET_TYPE_BANNER;
                        break;
                    case 4:
                        actualType = WIDGET_TYPE_FLEXI_VIEW;
                        break;
                    case 5:
                        actualType = WIDGET_TYPE_INTERSTITIAL;
                        break;
                    case 6:
                        actualType = WIDGET_TYPE_VIDEO_UNIT;
                        break;
                    case 7:
                        actualType = WIDGET_TYPE_INTERSTITIAL_REWARDED;
                        break;
                    case 8:
                        actualType = WIDGET_TYPE_TOONS_TV;
                        break;
                }
            }
            catch (final Exception ignore)
            {
            }
        }
        return actualType;
    }

    public String codeAsString()
    {
        // Decimal text of the code, for example "3" for WIDGET_TYPE_BANNER.
        return "" + code;
    }
}
