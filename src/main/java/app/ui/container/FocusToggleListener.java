/*
 * Turns web view visibility into page focus: visible queues focus() and hidden queues blur()
 * through runScript. initViews installs it on the container web view.
 */
package app.ui.container;

public class FocusToggleListener implements ContainerCallback {
    public final WebPlayerDialog dialog;

    public FocusToggleListener(WebPlayerDialog webPlayerDialog) {
        this.dialog = webPlayerDialog;
    }

    @Override
    public void onStateChanged(boolean visible) {
        if (visible) {
            WebPlayerDialog target = this.dialog;
            target.runScript("javascript:focus()");
        } else {
            WebPlayerDialog target = this.dialog;
            target.runScript("javascript:blur()");
        }

    }
}
