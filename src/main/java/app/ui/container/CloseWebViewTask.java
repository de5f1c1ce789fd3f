/*
 * Main-thread task that JsBridge.closeWebView posts; running it calls dismissSafely on the
 * bridge's enclosing dialog.
 */
package app.ui.container;

public class CloseWebViewTask implements Runnable {
    public final WebPlayerDialog.JsBridge bridge;

    public CloseWebViewTask(WebPlayerDialog.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void run() {
        this.bridge.getDialog().dismissSafely();
    }
}
