/*
 * Runs on the main thread after EventManager posts it, and starts a SyncTask on the thread pool to
 * upload its single bulk.
 */
package analytics.events;

import android.content.Context;
import android.os.AsyncTask;

import app.logging.SdkLog;

public class SyncRunnable implements Runnable {

    public final Context context;
    public final EventBulk bulk;

    @Override
    public void run() {

        SyncTask iTask = new SyncTask(context);

        try {
            iTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bulk);
        } catch (OutOfMemoryError | Exception e) {
            SdkLog.error("Failed server syncing event.");
        }
    }

    public SyncRunnable(EventManager dispatcher, Context context, EventBulk bulk) {
        this.context = context;
        this.bulk = bulk;
    }
}
