/*
 * Passes the request's params to its SdkManager.Callback, such as InitSdkCallback, when run; the
 * callback's validate does the sending.
 */
package app.sdk.request;

import android.content.ContentValues;

public class RequestRunnable implements Runnable {
    public final EventPayloadThread request;

    public RequestRunnable(EventPayloadThread request) {
        this.request = request;
    }

    @Override
    public void run() {
        SdkManager.Callback callback = this.request.callback;
        if (callback != null) {
            // A null callback sends nothing.
            ContentValues params = this.request.params;
            callback.validate(params);
        }

    }
}
