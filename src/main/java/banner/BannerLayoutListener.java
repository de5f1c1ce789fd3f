/*
 * Re-runs the banner's size and position computation after each layout change of the banner view,
 * but only in smart-banner mode, whose size follows the screen width.
 */
package banner;

import android.view.View;

/**
 * Listens to the layout changes in the banner view
 */
public class BannerLayoutListener implements View.OnLayoutChangeListener {

    public final BannerView bannerView;

    public BannerLayoutListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        if (BannerView.isSmartBanner(bannerView)) {
            BannerView.relayout(bannerView);
        }
    }
}
