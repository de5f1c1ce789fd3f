package app.widget.web;

import java.util.Iterator;

import org.json.JSONObject;

import analytics.events.EventManager;
import analytics.events.EventParams;
import app.logging.KidozLog;

/**
 * Logs a custom event from page script, with optional JSON data attached as parameters.
 */
public class TrackEventTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String eventType;
    public final String category;
    public final String action;
    public final String label;
    public final String jsonData;

    public TrackEventTask(HtmlViewWrapper presenter, String eventType,
                          String category, String action,
                          String label, String jsonData)
    {
        this.presenter = presenter;
        this.eventType = eventType;
        this.category = category;
        this.action = action;
        this.label = label;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        KidozLog.debugWithTag("JONAH", "type = " + eventType);
        KidozLog.debugWithTag("JONAH", "category = " + category);
        KidozLog.debugWithTag("JONAH", "action = " + action);
        KidozLog.debugWithTag("JONAH", "label = " + label);
        KidozLog.debugWithTag("JONAH", "jsonData = " + jsonData);
        KidozLog.debugWithTag("JONAH", "mStyleId = " + presenter.styleId);
        KidozLog.debugWithTag("JONAH", "mWidgetType = " + presenter.widgetType);

        EventParams params = new EventParams();
        // The given eventType is only logged; the default event type is always used.
        params.eventType = EventManager.defaultEventType;
        if (jsonData != null) {
            try {
                // A fresh EventParams is expected to have no jsonObject, so the whole parsed
                // object is normally taken as is. The merge branch copies key by key, so one bad
                // key is skipped without losing the rest.
                if (params.jsonObject == null) {
                    params.jsonObject = new JSONObject(jsonData);
                } else {
                    // Merge the given JSON keys into the existing params object
                    JSONObject object = new JSONObject(jsonData);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            Object value = object.get(key);
                            params.jsonObject.put(key, value);
                        } catch (Exception e) {
                            KidozLog.errorWithTag(params.className, "Error when trying to add iterate JsonObject: " + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                KidozLog.errorWithTag(params.className, "Error when trying to add jsonAsString to JsonObject: " + e.getMessage());
            }
        }
        // The default type is passed again here, separately from params.
        EventManager.getInstance(presenter.getContext()).logEvent(presenter.getContext(),
                presenter.widgetType,
                presenter.styleId,
                EventManager.defaultEventType,
                params,
                category, action, label);
    }
}
