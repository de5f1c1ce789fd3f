/*
 * Passes visibility changes on to the host PlayerWebView's visibility listener through
 * onStateChanged; with no listener set, the change is dropped.
 */
package app.ui.container;

import ad.overlay.VisibilityListener;

public class FocusForwarder implements VisibilityListener {
    public final PlayerWebView host;

    public FocusForwarder(PlayerWebView webView) {
        this.host = webView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (PlayerWebView.getVisibilityListener(this.host) != null) {
            PlayerWebView.getVisibilityListener(this.host).onStateChanged(visible);
        }
    }
}
