package ads.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ad.overlay.AdClickHandler;
import analytics.events.EventManager;
import app.logging.ToastHelper;
import storage.database.DatabaseHelper;

/**
 * What the SDK tests share: a fresh SDK state, and waiting on work that crosses threads and the
 * network.
 */
public class SdkHarness {

    /**
     * The SDK keeps its state in statics; each test starts without it. The database helper is made
     * at once for this test's app, so work left over from an earlier test cannot make it for its
     * own.
     */
    public static void resetSdk() {
        SdkManager.initialized = false;
        app.sdk.request.SdkManager.instance = null;
        EventManager.instance = null;
        // Made now with this test's application, rather than created later by leftover work for an
        // older one.
        DatabaseHelper.instance = new DatabaseHelper(RuntimeEnvironment.getApplication());
        ToastHelper.instance = null;
        AdClickHandler.lastClickTime = 0;
    }

    /**
     * Waits for the SDK's background tasks to end and delivers their results, so none of them
     * reaches the next test.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls until the AsyncTask pool has no running or queued task, and fails after 20 s.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 20000);
        // Delivers the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock kept with real time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            // The condition is checked at least once, even when maxMs is 0. Each round moves the
            // looper 10 ms and sleeps 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the real-time deadline has passed.
            assertTrue("waited " + maxMs + " ms", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
