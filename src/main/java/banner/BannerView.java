package banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.widget.WidgetType;
import app.logging.DisplayUtils;
import app.logging.SdkLog;
import app.logging.ViewUtils;
import callback.BannerEventListener;
import app.widget.web.HtmlViewWrapper;
import app.game.ActionListener;

/**
 * Banner container holding an HtmlViewWrapper sized and anchored by smartBanner and position.
 */
public class BannerView
        extends RelativeLayout {

    static {
        BannerView.class.getSimpleName();
    }

    public HtmlViewWrapper webView;

    public boolean smartBanner;
    public BannerPosition position;
    public Activity activity;
    public boolean hidden;

    public BannerPresenter presenter;

    public BannerView(Context context) {
        super(context);

        // Without an Activity context no fields are set, so presenter and webView stay null and
        // later calls fail.
        if (!(context instanceof Activity)) {
            SdkLog.error("KidozBanner | Kidoz requires Activity context to show a banner.");
        } else {
            activity = (Activity) context;
            hidden = false;
            // Presenter is created before webView, but its init runs last, after the listener is
            // attached.
            presenter = new BannerPresenter(BannerView.this);
            webView = new HtmlViewWrapper(activity, true);
            webView.setInFocusActivityContext(activity);
            webView.setAllowJSResize(false);
            updateLayout();
            addView(webView);

            HtmlViewWrapper wrapper = webView;
            if (presenter.webViewListener == null) {
                presenter.webViewListener = new BannerWebListener(presenter);
            }
            wrapper.setHtmlWebViewListener(presenter.webViewListener);
            webView.setBackgroundColor(Color.TRANSPARENT);

            addOnLayoutChangeListener(new BannerLayoutListener(this));
            presenter.init();
        }
    }

    /**
     * Called when the configuration of the device changes. The web view is detached and re-attached, then the banner
     * listener is notified.
     *
     * @param newConfig
     *         the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaches and re-adds the web view on each configuration change.
        removeAllViews();
        addView(webView);

        // Cast requires the listener to be an ActionListener.
        if (presenter.listener != null) {
            ((ActionListener) presenter.listener).onEvent();
        }
    }

    public synchronized void setBannerListener(BannerEventListener paramKidozBannerListener) {
        presenter.listener = paramKidozBannerListener;
    }

    /**
     * Determines if the given banner is a smart banner.
     *
     * @return true if the banner is smart. false otherwise
     */
    public static boolean isSmartBanner(BannerView bannerView) {
        return bannerView.smartBanner;
    }

    /**
     * Lays the given banner out again.
     */
    public static void relayout(BannerView bannerView) {
        bannerView.updateLayout();
    }

    /**
     * Computes and returns a banner's dimensions using a 6.4:1 ratio (width-height).
     *
     * @return A {@link Point} with x = width and y = height (both in device pixels)
     */
    private Point getBannerDimensions() {
        // Min side is used so the width matches in both orientations: 1080x1920 gives 1080x168.
        final Point screenDimensions = ViewUtils.getScreenSize(activity, true);

        int width = Math.min(screenDimensions.x, screenDimensions.y);
        int height = (int) (width / 6.4f);

        return new Point(width, height);
    }

    /**
     * Computes and returns real banner dimensions.
     *
     * @return A {@link Point} with x = width and y = height (both in device pixels)
     */
    private Point getRealBannerDimensions() {
        // Fixed 320x50 dp banner converted to pixels.
        int width = (int) DisplayUtils.dpToPxSystem(320.0f);
        int height = (int) DisplayUtils.dpToPxSystem(50.0f);
        return new Point(width, height);
    }

    /**
     * Computes and returns a banner's dimensions using width=screenWidth and height=based on the screen density
     *
     * @return A {@link Point} with x = width and y = height-- both in device pixels
     */
    private Point getSmartBannerDimensions() {
        int width = ViewUtils.getScreenSize(
                activity, true
        ).x;

        // Initial height from a 6.4:1 ratio
        int height = (int) (width / 6.4f);

        // Some useful calculations
        int screenDpi = (int) DisplayUtils.getDensityDpi(getContext());

        // Smart banner height depends on the screen dpi
        if (screenDpi <= 400) {
            height = 32; // 32dp high
        }

        if (screenDpi > 400 && screenDpi <= 720) {
            height = 50; // 50dp high
        }

        if (screenDpi > 720) {
            height = 90; // 90dp high
        }

        double screenDiagonalSize = DisplayUtils.getScreenDiagonalInches(getContext());
        int orientation = DisplayUtils.getOrientation((Activity) getContext());

        // Diagonal and orientation only raise the dpi-based height, never lower it.
        if (DisplayUtils.isNotNormalScreen(getContext())) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (screenDiagonalSize >= 7.0 && screenDiagonalSize < 10.0) {
                    height = Math.max(90, height);
                } else if (screenDiagonalSize >= 10.0) {
                    height = Math.max(90, height);
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (screenDiagonalSize >= 7.0 && screenDiagonalSize < 10.0) {
                    height = Math.max(50, height);
                } else if (screenDiagonalSize >= 10.0) {
                    height = Math.max(90, height);
                }
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = Math.max(50, height);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = Math.max(32, height);
            }
        }

        // Height is in dp up to here; width is already in pixels.
        return new Point(width, (int) DisplayUtils.dpToPxSystem(height));
    }

    /**
     * Removes the view from its parent unless it is marked hidden
     */
    public void hide() {
        SdkLog.debug("KidozBannerPresenter | hideInternal() 0");
        // hidden is never set true in this class, so the view is removed whenever it has a parent.
        if (!hidden) {
            SdkLog.debug("KidozBannerPresenter | hideInternal() 1");
            ViewParent parent = getParent();
            if (parent != null) {
                SdkLog.debug("KidozBannerPresenter | hideInternal() 2");
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    /**
     * Loads the given url into the WebView as a banner widget.
     *
     * @param url
     *         The url to load
     */
    public void load(String url) {
        // Empty or null url is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            SdkLog.error("KidozBanner | Kidoz banner requested to load empty url.");
            return;
        }
        webView.setWidgetType(WidgetType.WIDGET_TYPE_BANNER.codeAsString());
        webView.loadUrl(url);
    }

    /**
     * Invokes a javascript method in the WebView
     *
     * @param method
     *            The method and possible parameters
     * @param callback
     *            A callback receiving the result
     */
    public void loadWithCallback(String method, HtmlViewWrapper.UrlResponseListener callback) {
        webView.invokeJsWithCallback(method, callback);
    }

    /**
     * Computes the dimensions of the banner and lays the view out.
     */
    public final void updateLayout() {
        Point bannerSize;
        if (smartBanner) {
            bannerSize = getSmartBannerDimensions();
        } else {
            bannerSize = getRealBannerDimensions();
        }

        int width = bannerSize.x;
        int height = bannerSize.y;

        // Update the relative layout params
        LayoutParams rp;
        // Existing params are reused, so old anchor rules must be cleared before new ones are
        // added.
        if ((LayoutParams) webView.getLayoutParams() != null) {
            rp = (LayoutParams) webView.getLayoutParams();

            // Remove previous rules
            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

            // Update
            rp.width = width;
            rp.height = height;
        } else {
            rp = new LayoutParams(width, height);
        }

        // Always centred horizontally; LEFT and RIGHT rules add to this.
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // A null position leaves the banner at the top, centred horizontally.
        if (position != null) {
            switch (position) {
                case BOTTOM:
                case BOTTOM_CENTER:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case BOTTOM_LEFT:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BOTTOM_RIGHT:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case CENTER:
                    rp.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case TOP:
                case TOP_CENTER:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case TOP_LEFT:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case TOP_RIGHT:
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }
        }

        webView.setLayoutParams(rp);
    }

    /**
     * Returns the activity linked with this view
     *
     * @return Activity linked to this view
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Sets the position of the banner in the view. This will determine where the banner will be drawn on the screen (see
     * {@link BannerPosition} for more details).
     *
     * @param position
     *         A {@link BannerPosition} object determining where to draw the banner
     */
    public synchronized void setBannerPosition(BannerPosition position) {
        this.position = position;
        // Relayout happens at once; setSmartBanner does not relayout by itself.
        updateLayout();
    }

    /**
     * Determines if this banner will be smart. A smart banner will have width = screen width
     *
     * @param smartBanner
     *         true if the banner is smart. false otherwise
     */
    public synchronized void setSmartBanner(boolean smartBanner) {
        // Takes effect on the next updateLayout, not immediately.
        this.smartBanner = smartBanner;
    }
}
