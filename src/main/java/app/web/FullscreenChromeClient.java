/*
 * Handles a page's request for a full-screen custom view, such as a video. Showing it hides the ad
 * view, adds the page's view over the root layout at full size, and tells the optional
 * FullscreenCallback. Hiding it undoes this, notifies the WebView through the saved
 * CustomViewCallback, and tells the callback again. The loading view is what the WebView shows
 * while video loads.
 */
package app.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen view (a video, say) over the root layout in place of the ad view,
 * and tells its callback when full screen starts and ends.
 */
public class FullscreenChromeClient extends WebChromeClient {
    public final View adView;
    public final ViewGroup rootLayout;
    public final View loadingView;
    public FullscreenCallback fullscreenCallback;
    public View customView;
    public CustomViewCallback customViewCallback;

    public FullscreenChromeClient(View adView, ViewGroup rootLayout, View loadingView, WebView webView) {
        this.adView = adView;
        this.rootLayout = rootLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE, so the ad view keeps its place in the layout.
        adView.setVisibility(View.INVISIBLE);
        rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no custom view shown, including a second hide, does nothing.
        if (customView == null) {
            return;
        }
        rootLayout.removeView(customView);
        customView = null;
        adView.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            // Lets the WebView know the custom view is gone, so the page can leave its full-screen
            // state.
            customViewCallback.onCustomViewHidden();
        }
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    public interface FullscreenCallback {
        void onFullscreenChanged(boolean fullscreen);
    }
}
