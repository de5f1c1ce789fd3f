/*
 * Holds one event's key/value parameters as a JSONObject, stamped with the creation time at
 * construction. Typed helpers add entries and log failures instead of throwing.
 */
package analytics.events;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import app.logging.Logger;

public class EventParams {

    public final String className = EventParams.class.getName();

    public long timestamp;
    public JSONObject params;
    public int eventId;

    public EventParams() {
        params = new JSONObject();
        SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
        TimeZone tz = TimeZone.getDefault();
        df.setTimeZone(tz);

        // timestamp is also the start time from which EventManager.endEvent computes Duration.
        timestamp = System.currentTimeMillis();
        // Stored as a decimal string of epoch milliseconds.
        String utcDate = String.valueOf(timestamp);
        // Formatted in the default time zone from a second clock read, so it can trail LogTimeUTC
        // slightly.
        String logTime = df.format(new Date(System.currentTimeMillis()));

        try {
            params.put("LogTimeUTC", utcDate);
            params.put("LogTimeLocal", logTime);
        } catch (Exception e) {
            Logger.logError(e, Logger.builder("Error when trying to add parameters to JsonObject: "), className);
        }
    }

    public void addIntParam(String label, int value) {
        try {
            params.put(label, value);
        } catch (Exception e) {
            Logger.logError(e, Logger.builder("Error when trying to add parameter to JsonObject: "), className);
        }
    }

    public void addStringParam(String label, String value) {
        // A null label or value is skipped, so no key is added. Adding an existing label
        // overwrites its value.
        if (label != null && value != null) {
            try {
                params.put(label, value);
            } catch (Exception e) {
                Logger.logError(e, Logger.builder("Error when trying to add parameter to JsonObject: "), className);
            }
        }
    }

    public void addLongParam(String label, long value) {
        try {
            params.put(label, value);
        } catch (Exception e) {
            Logger.logError(e, Logger.builder("Error when trying to add parameter to JsonObject: "), className);
        }
    }

}
