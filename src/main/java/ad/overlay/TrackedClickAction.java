/*
 * Deferred action for ordinal 2: it opens the promoted app through openPromotedApp, then stores a
 * JSON record of the click in the installEvents table through DatabaseHelper. onClick and
 * onPasswordResult(true) run the same sequence, so a change to the record's keys must be made in
 * both. A rejected password opens nothing and stores no record.
 */
package ad.overlay;

import android.content.Context;

import analytics.events.EventManager;
import storage.database.DatabaseHelper;
import app.sdk.AppConfig;
import app.sdk.ContentItem;

import org.json.JSONException;

public final class TrackedClickAction implements AdClickHandler.AdClickListener {
    public final Context context;
    public final ContentItem promoItem;
    public final String widgetType;
    public final String styleId;
    public final int positionIndex;
    /**
     * Handed to openPromotedApp as shouldSendInstall; openWebBrowser forces it off for
     * PROMOTED_PLAY_APPLICATION items.
     */
    public final boolean trackClick;

    public TrackedClickAction(Context context, ContentItem promoItem, String widgetType,
                             String styleId, int positionIndex, boolean trackClick) {
        this.context = context;
        this.promoItem = promoItem;
        this.widgetType = widgetType;
        this.styleId = styleId;
        this.positionIndex = positionIndex;
        this.trackClick = trackClick;
    }

    @Override
    public void onClick() {
        // The app is opened before the record is built; openPromotedApp returns nothing, so the
        // record is stored whether it opened the store, fell back to the browser or gave up.
        AdClickHandler.openPromotedApp(context, promoItem, widgetType, styleId, positionIndex, trackClick);
        AppConfig event = new AppConfig();
        // Each put has its own try, so a JSONException on one key leaves the other keys in place.
        try {
            event.json.put("packageName", promoItem.id);
        } catch (JSONException e) {
        }
        try {
            event.json.put("contentType", promoItem.actionType.toString());
        } catch (JSONException e) {
        }
        try {
            event.json.put("name", promoItem.title);
        } catch (JSONException e) {
        }
        try {
            // The only value stored as a number; the others are strings.
            event.json.put("positionIndex", positionIndex);
        } catch (JSONException e) {
        }
        try {
            event.json.put("advertisingId", promoItem.advertiserId);
        } catch (JSONException e) {
        }
        try {
            // Epoch milliseconds stored as a string, not a number.
            event.json.put("timeStamp", System.currentTimeMillis() + "");
        } catch (JSONException e) {
        }
        try {
            event.json.put("widgetType", widgetType);
        } catch (JSONException e) {
        }
        try {
            event.json.put("styleId", styleId);
        } catch (JSONException e) {
        }
        // One row per handled click; a repeat within 1700 ms never creates this action because
        // handleClick drops it first.
        DatabaseHelper.getInstance(context).installEvents.insertRecord(event);
    }

    @Override
    public void onPasswordResult(boolean correctPassword) {
        if (correctPassword) {
            // Same open-then-record sequence as onClick, run only after the lock accepts.
            AdClickHandler.openPromotedApp(context, promoItem, widgetType, styleId, positionIndex, trackClick);
            AppConfig event = new AppConfig();
            try {
                event.json.put("packageName", promoItem.id);
            } catch (JSONException e) {
            }
            try {
                event.json.put("contentType", promoItem.actionType.toString());
            } catch (JSONException e) {
            }
            try {
                event.json.put("name", promoItem.title);
            } catch (JSONException e) {
            }
            try {
                event.json.put("positionIndex", positionIndex);
            } catch (JSONException e) {
            }
            try {
                event.json.put("advertisingId", promoItem.advertiserId);
            } catch (JSONException e) {
            }
            try {
                event.json.put("timeStamp", System.currentTimeMillis() + "");
            } catch (JSONException e) {
            }
            try {
                event.json.put("widgetType", widgetType);
            } catch (JSONException e) {
            }
            try {
                event.json.put("styleId", styleId);
            } catch (JSONException e) {
            }
            DatabaseHelper.getInstance(context).installEvents.insertRecord(event);
        } else {
            // A wrong password only logs this event; no app is opened and no install record is
            // stored.
            EventManager.getInstance(context).logEvent(context, widgetType, styleId, EventManager.defaultEventType,
                    null,
                    "Sponsored Content",
                    "Incorrect Password",
                    promoItem.id);
        }
    }
}
