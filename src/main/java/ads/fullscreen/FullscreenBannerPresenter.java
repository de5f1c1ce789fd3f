/*
 * Fullscreen chrome client for a banner that keeps the host Window and installs a FullscreenToggle
 * as the inherited fullscreen callback, so fullscreen changes edit that window; progress updates
 * are overridden with an empty body, so the superclass version never runs.
 */
package ads.fullscreen;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import app.web.FullscreenChromeClient;

public class FullscreenBannerPresenter extends FullscreenChromeClient {

    public final Window window;

    public FullscreenBannerPresenter(View adView, ViewGroup rootLayout, View topRemoveButtonLayout, WebView webView, Window window) {
        super(adView, rootLayout, topRemoveButtonLayout, webView);
        this.window = window;

        fullscreenCallback = new FullscreenToggle(this);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    public static Window getWindow(FullscreenBannerPresenter fullscreenBannerPresenter) {
        return fullscreenBannerPresenter.window;
    }
}
