/*
 * Deferred action for promoted items of ordinal 7: onClick, or a correct password, calls
 * openExternalUrl with the stored arguments, which logs the sponsored click and opens
 * promoItem.data.
 */
package ad.overlay;

import android.content.Context;

import analytics.events.EventManager;
import app.sdk.ContentItem;

public final class SponsoredContentAction implements AdClickHandler.AdClickListener {
    public final Context context;
    public final ContentItem promoItem;
    public final String widgetType;
    public final String styleId;
    public final int positionIndex;

    public SponsoredContentAction(Context context, ContentItem promoItem, String widgetType,
               String styleId, int positionIndex) {
        this.context = context;
        this.promoItem = promoItem;
        this.widgetType = widgetType;
        this.styleId = styleId;
        this.positionIndex = positionIndex;
    }

    @Override
    public void onClick() {
        AdClickHandler.openExternalUrl(context, promoItem, widgetType, styleId, positionIndex);
    }

    @Override
    public void onPasswordResult(boolean correctPassword) {
        if (correctPassword) {
            AdClickHandler.openExternalUrl(context, promoItem, widgetType, styleId, positionIndex);
        } else {
            // On a wrong password the URL is not opened; only an Incorrect Password event under
            // Sponsored Content is logged, with the item id.
            EventManager.getInstance(context).logEvent(context, widgetType, styleId, EventManager.defaultEventType,
                    null,
                    "Sponsored Content",
                    "Incorrect Password",
                    promoItem.id);
        }
    }
}
