/*
 * Relays app foreground changes from a LifecycleView to the dialog's page: true queues the page's
 * appForeground() call and false its appBackground() call, both through runScript.
 */
package app.ui.container;

import ads.lifecycle.LifecycleView;

public class AppForegroundListener implements LifecycleView.LifecycleListener {
    public final WebPlayerDialog dialog;

    public AppForegroundListener(WebPlayerDialog webPlayerDialog) {
        this.dialog = webPlayerDialog;
    }

    @Override
    public void onAppForegroundChanged(boolean visible) {
        // Any exception is dropped here, so a failed call simply goes unreported.
        try {
            if (visible) {
                WebPlayerDialog target = this.dialog;
                target.runScript("javascript:toonsWebApi.appForeground()");
            } else {
                WebPlayerDialog target = this.dialog;
                target.runScript("javascript:toonsWebApi.appBackground()");
            }
        } catch (Exception e) {
        }

    }
}
