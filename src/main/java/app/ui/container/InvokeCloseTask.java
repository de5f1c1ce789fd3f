/*
 * Main-thread task that JsBridge.onInvokeCloseClick posts; it calls dismissSafely on the bridge's
 * enclosing dialog.
 */
package app.ui.container;

public class InvokeCloseTask implements Runnable {
    public final WebPlayerDialog.JsBridge bridge;

    public InvokeCloseTask(WebPlayerDialog.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void run() {
        this.bridge.getDialog().dismissSafely();
    }
}
