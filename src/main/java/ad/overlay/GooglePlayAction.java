/*
 * Deferred store-opening action that handleClick creates for ordinal 1 and hands to
 * runWithPassword. It keeps the click's arguments, so the same openGooglePlay call runs directly
 * or after the lock accepts.
 */
package ad.overlay;

import android.content.Context;

import analytics.events.EventManager;
import app.sdk.ContentItem;

public final class GooglePlayAction implements AdClickHandler.AdClickListener {
    public final Context context;
    public final ContentItem promoItem;
    public final String widgetType;
    public final String styleId;
    public final int positionIndex;

    public GooglePlayAction(Context context, ContentItem promoItem, String widgetType,
                      String styleId, int positionIndex) {
        this.context = context;
        this.promoItem = promoItem;
        this.widgetType = widgetType;
        this.styleId = styleId;
        this.positionIndex = positionIndex;
    }

    @Override
    public void onClick() {
        AdClickHandler.openGooglePlay(context, promoItem, widgetType, styleId, positionIndex);
    }

    @Override
    public void onPasswordResult(boolean correctPassword) {
        if (correctPassword) {
            AdClickHandler.openGooglePlay(context, promoItem, widgetType, styleId, positionIndex);
        } else {
            // A wrong password opens nothing and logs an Incorrect Password event under SDK in
            // place of the click event.
            EventManager.getInstance(context).logEvent(context, widgetType, styleId, EventManager.defaultEventType,
                    null,
                    "SDK",
                    "Incorrect Password",
                    promoItem.id);
        }
    }
}
