/*
 * Uploads one EventBulk off the main thread by serializing it and passing the JSON to
 * SdkManager.sendEventsLog. The context is held weakly so the task does not keep it alive.
 */
package analytics.events;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.logging.SdkLog;
import app.sdk.request.SdkManager;

import java.lang.ref.WeakReference;

public class SyncTask extends AsyncTask<EventBulk, Void, Void> {

    public WeakReference<Context> contextRef = null;

    @Override
    public Void doInBackground(EventBulk... bulk) {
        try {
            SdkLog.warn(" ----------------------  ********************* ----------------------");
            SdkLog.warn(" -----------------    START EVENTS SYNCING THREAD ---------------------");
            SdkLog.warn(" ----------------------  ******************** ----------------------");

            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null && bulk != null && bulk.length > 0) {

                    // A destroyed or finishing Activity ends the task without sending anything.
                    if (context instanceof Activity) {
                        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                            // if activity is already destroyed or finishing - get out
                            return null;
                        }
                    }

                    // Only the first bulk is sent, and SyncRunnable always passes exactly one.
                    EventBulk eventBulk = bulk[0];


                    if (eventBulk != null) {

                        String jsonString = eventBulk.toJson();

                        SdkLog.warn("Log Events Sync info : bulk value:" + jsonString);

                        // toJson returns null for an empty or incomplete bulk, which is then
                        // skipped.
                        if (jsonString != null) {
                            SdkManager.getInstance(context).sendEventsLog(jsonString);
                        }
                    }

                }
            }
        } catch (Exception e) {
            SdkLog.error("Error when trying to send events: " + e.getMessage());
        }

        // Runs whether or not sending succeeded.
        if (contextRef != null) {
            contextRef.clear();
        }

        return null;
    }

    public SyncTask(Context context) {
        contextRef = new WeakReference<Context>(context);
    }


}
