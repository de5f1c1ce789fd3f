package ad.overlay;

import android.os.Looper;
import android.os.Message;

import app.logging.ViewUtils;

/**
 * A UiHandler that handles no messages itself; it is only used to post delayed tasks.
 */
public final class MainLooperHandler extends ViewUtils.UiHandler {

    /**
     * Constructs a MainLooperHandler with the specified Looper.
     *
     * @param mainLooper The Looper the handler runs on.
     */
    public MainLooperHandler(Looper mainLooper) {
        // Only used to post delayed Runnables, which run on this looper.
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
