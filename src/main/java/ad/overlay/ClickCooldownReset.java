/*
 * Posted by handleClick to run 3000 ms after a click; it re-enables the presenter reached through
 * the session cast to LoadListener. A null session does nothing, and any exception, such as a
 * failed cast, is swallowed.
 */
package ad.overlay;

import app.widget.web.LoadListener;

public final class ClickCooldownReset implements Runnable {
    public final AdClickHandler.ClickSession clickSession;

    public ClickCooldownReset(AdClickHandler.ClickSession clickSession) {
        this.clickSession = clickSession;
    }
    @Override
    public void run() {
        try {
            if (clickSession != null) {
                // lets the wrapper that started the click handle clicks again
                ((LoadListener) clickSession).source.presenter.enabled = true;
            }
        } catch (Exception e) {
        }
    }
}
