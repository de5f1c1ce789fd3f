/*
 * Logs a custom event from the page through EventManager. The fields are echoed to the debug log
 * and any JSON text is merged into the event params. The event is then sent under the widget type,
 * style id and default event type.
 */
package app.widget.web;

import java.util.Iterator;

import org.json.JSONObject;

import analytics.events.EventManager;
import analytics.events.EventParams;
import app.logging.SdkLog;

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
        // eventType appears only in these debug lines; the event itself is logged with
        // EventManager.defaultEventType.
        SdkLog.debugWithTag("JONAH", "type = " + eventType);
        SdkLog.debugWithTag("JONAH", "category = " + category);
        SdkLog.debugWithTag("JONAH", "action = " + action);
        SdkLog.debugWithTag("JONAH", "label = " + label);
        SdkLog.debugWithTag("JONAH", "jsonData = " + jsonData);
        SdkLog.debugWithTag("JONAH", "mStyleId = " + presenter.styleId);
        SdkLog.debugWithTag("JONAH", "mWidgetType = " + presenter.widgetType);

        EventParams params = new EventParams();
        params.eventId = EventManager.defaultEventType;
        // A null jsonData leaves the params as built. Text that is not a JSON object is logged by
        // the outer catch, and the event is still sent without it.
        if (jsonData != null) {
            try {
                // A fresh EventParams already holds the log times, so the merge branch copies the
                // given keys in one by one; one bad key is skipped without losing the rest.
                if (params.params == null) {
                    params.params = new JSONObject(jsonData);
                } else {
                    // Merge the given JSON keys into the existing params object
                    JSONObject object = new JSONObject(jsonData);
                    // For example, {"level":3,"mode":"easy"} adds both keys, and a key already in
                    // params.params has its value replaced.
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            Object value = object.get(key);
                            params.params.put(key, value);
                        } catch (Exception e) {
                            SdkLog.errorWithTag(params.className, "Error when trying to add iterate JsonObject: " + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                SdkLog.errorWithTag(params.className, "Error when trying to add jsonAsString to JsonObject: " + e.getMessage());
            }
        }
        // Sent once, whether or not the JSON merge worked.
        EventManager.getInstance(presenter.getContext()).logEvent(presenter.getContext(),
                presenter.widgetType,
                presenter.styleId,
                EventManager.defaultEventType,
                params,
                category, action, label);
    }
}
