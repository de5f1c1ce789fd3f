package ad.overlay;

import app.widget.web.LoadListener;

/**
 * Posted 3 seconds after a click; a null session does nothing.
 */
public final class ClickCooldownReset implements Runnable {
    public final AdClickHandler.ClickSession clickSession;

    public ClickCooldownReset(AdClickHandler.ClickSession clickSession) {
        this.clickSession = clickSession;
    }
    @Override
    public void run() {
        try {
            // Assumes the session is a LoadListener; any other type throws and is swallowed.
            if (clickSession != null) {
                // marks the session's source state active again
                ((LoadListener) clickSession).source.state.active = true;
            }
        } catch (Exception e) {
        }
    }
}
