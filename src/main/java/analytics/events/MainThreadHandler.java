package analytics.events;

import android.os.Looper;
import android.os.Message;

import app.logging.ViewUtils;

/**
 * The handler is bound to the given looper, which is the main looper in scheduleSync. The
 * dispatcher argument is not kept.
 */
public class MainThreadHandler extends ViewUtils.UiHandler {

    public MainThreadHandler(EventManager dispatcher, Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // No messages are handled; the handler is only used to post runnables.
    }
}
