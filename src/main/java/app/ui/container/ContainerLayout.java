/*
 * Builds a layout holding an inner container with a PlayerWebView, optionally pushed down by a top
 * margin derived from the screen size. A redirect that launches an external app asks the
 * removeViewListener to remove the view. In EXTERNAL_LINK mode the web view is made transparent
 * and a spinner is centered over it, sized first from the screen and then from the layout's own
 * size.
 */
package app.ui.container;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import ads.fullscreen.FullscreenBannerPresenter;
import app.logging.ViewUtils;
import app.sdk.ContentItem;
import spinner.SpinnerView;

/**
 * Layout that hosts a {@link PlayerWebView} inside a container view. For external
 * links the web view starts hidden and a loading spinner is shown in the center.
 */
public class ContainerLayout extends RelativeLayout {

    /**
     * Listener to listen to view close actions
     */
    public interface OnRemoveViewRequestListener {

        public void onRemoveViewRequested();
    }

    public PlayerWebView webView; // Reference to WebView
    public SpinnerView circleLoader;
    public PlayerType mode; // Type of processed ad
    public boolean topMarginEnabled = true; // Indicator for enabling top margin
    public OnRemoveViewRequestListener removeViewListener;
    public Window window;
    public RelativeLayout webContainer;
    public ContentItem contentItem;


    public ContainerLayout(Window window, Context context, PlayerType playerType, boolean allowTopOffset) {
        super(context);

        this.window = window;
        // Set basic variables
        mode = playerType;
        topMarginEnabled = allowTopOffset;

        webContainer = new RelativeLayout(getContext());
        // WebView Container params
        RelativeLayout.LayoutParams wPrams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // && binds before ||, so the margin applies whenever topMarginEnabled is true, or when
        // mode is set and not ROVIO; on a 1920 x 1080 screen it is 1920 × 0.0614583 = 118 px.
        if (mode != null && mode != PlayerType.ROVIO || topMarginEnabled) {
            Point s = ViewUtils.getRealScreenSize(getContext());
            // top margin relative to the largest screen side
            wPrams.topMargin = (int) (Math.max(s.x, s.y) * 0.061458333333333f);
        }
        webContainer.setId(ViewUtils.nextRequestId());
        addView(webContainer, wPrams);

        // Holds webView params
        RelativeLayout.LayoutParams webPrams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new PlayerWebView(getContext(), mode);
        webView.setId(ViewUtils.nextRequestId());

        webView.setHostListener(new WebViewHolderAdapter(this));
        webContainer.addView(webView, webPrams);

        // Launching another app from a redirect asks the owner of this layout to remove it; with
        // no listener set nothing happens.
        webView.setOnLounchExternalAppFromRedirect(new PlayerWebView.OnLounchExternalAppFromRedirect() {

            @Override
            public void onLounchExternalAppFromRedirect() {
                if (removeViewListener != null) {
                    removeViewListener.onRemoveViewRequested();
                }

            }
        });

        // Alpha 0 keeps the web view laid out while it is hidden behind the spinner.
        if (mode != null && mode == PlayerType.EXTERNAL_LINK) {
            webView.setAlpha(0);
            circleLoader = new SpinnerView(getContext());

            Point s = ViewUtils.getRealScreenSize(getContext());
            // The spinner side is 35% of the shortest screen side, so 1080 px gives 378 px, and
            // the same size goes to setCircleWidthRelativeToSize.
            int center = (int) (Math.min(s.x, s.y) * 0.35f);

            LayoutParams lParams = new LayoutParams(center, center);

            circleLoader.setCircleWidthRelativeToSize(center);
            lParams.addRule(CENTER_IN_PARENT);

            addView(circleLoader, lParams);

            circleLoader.start();
        }
    }

    /**
     * Either view may be null here, since circleLoader exists only in EXTERNAL_LINK mode.
     */
    public void destroyViews() {
        if (webView != null)
            webView.destroyWebView();

        if (circleLoader != null)
            circleLoader.stop();
    }

    public void postData(String[] urlStrings, String filter, String itemId) {
        webView.postData(urlStrings, filter, itemId);
    }

    /**
     * Returns null until setOnRemoveViewRequestListener has been called.
     */
    public static OnRemoveViewRequestListener getRemoveViewListener(ContainerLayout layout) {
        return layout.removeViewListener;
    }

    public PlayerWebView getKidozWebView() {
        return webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any page load when the layout leaves the window; the web view itself is not
        // destroyed here.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Called when view changes size
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the spinner size from the layout's new size rather than the screen, so 1000 x
        // 600 gives 210 px.
        int center = (int) (Math.min(w, h) * 0.35f);

        if (circleLoader != null) {
            circleLoader.getLayoutParams().height = center;
            circleLoader.getLayoutParams().width = center;
            circleLoader.setCircleWidthRelativeToSize(center);
        }
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
        if (webView != null) {
            webView.setContentItem(this.contentItem);
        }
    }

    /**
     * Replaces the web view's chrome client with a presenter built from the inner container, the
     * target group, the web view and the window.
     */
    public void setFullScreenWebChromeClient(ViewGroup mTarget) {
        FullscreenBannerPresenter fullscreenBannerPresenter = new FullscreenBannerPresenter(webContainer, mTarget, null, webView, window);
        webView.setWebChromeClient(fullscreenBannerPresenter);
    }


    public void setOnRemoveViewRequestListener(OnRemoveViewRequestListener removeViewListener) {
        this.removeViewListener = removeViewListener;
    }
}
