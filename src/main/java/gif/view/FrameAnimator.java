package gif.view;

import android.util.Log;

import app.logging.SdkLog;

import java.util.UUID;

public class FrameAnimator implements Runnable {

    public final GifView view;

    public FrameAnimator(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {

        int nFrames = view.decoder.frameCount;
        int iterationCount = view.decoder.repeatCount;

        String gifUUid = UUID.randomUUID().toString();

        int count = 0;

        do {
            // continue jumps to the loop condition, so a paused view still exits once its thread
            // is stopped.
            if (view.paused) {
                continue;
            }

            for (int i = 0; i < nFrames; i++) {

                try {
                    /**
                     * On error drawing a frame just keep making requests
                     */
                    view.currentBitmap = view.decoder.getFrame(i);

                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.d("", "GifDecoderView | exception " + e.getLocalizedMessage());
                    SdkLog.error(e.getLocalizedMessage());
                }

                view.decoder.currentDelay = 0;
                if (i >= 0 && i < view.decoder.frameCount) {
                    view.decoder.currentDelay = view.decoder.frames.elementAt(i).delay;
                }


                int sleepTime = view.decoder.currentDelay;


                // post the frame to the UI thread when a handler and updater are set
                if (view.handler != null && view.imageUpdater != null) {
                    view.handler.post(view.imageUpdater);
                }

                /* Force minimum sleep time between frame updates */
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Log.d("", "GifDecoderView | exception " + e.getLocalizedMessage());
                    SdkLog.error(e.getLocalizedMessage());
                }
            }

            // if 0, means loop forever
            // if not, count iterations and check
            if (iterationCount != 0) {
                count++;
            }

        } while (!((GifView.ThreadGuard) Thread.currentThread()).stopped && count <= iterationCount);
    }
}
