package banner;

import android.view.View;
import android.widget.LinearLayout;

import app.logging.SdkLog;
import app.widget.web.HtmlViewListener;
import app.game.ActionListener;

import com.miraifukushi39.pompon.R;

/**
 * Receives the events of the banner's HtmlViewWrapper
 */
public class BannerWebListener extends HtmlViewListener {

    public final BannerPresenter presenter;

    public BannerWebListener(BannerPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    /**
     * Called when the html content finished loading; only logs it
     */
    @Override
    public void onHtmlFinishedLoading() {
        SdkLog.debug("KidozBanner | IOnHtmlWebViewInterface | onHtmlFinishedLoading()");
    }

    /**
     * Called when some error has occurred. Shows the fallback layout of the banner listener and logs the error
     */
    @Override
    public void onErrorReceived() {
        // Requires the listener to be an ActionListener whose activity contains the not1 layout.
        if (presenter.listener != null) {
            ((LinearLayout) ((ActionListener) presenter.listener).activity.findViewById(R.id.not1)).setVisibility(View.VISIBLE);
        }
        SdkLog.debug("KidozBanner | IOnHtmlWebViewInterface | onErrorReceived()");
    }

    @Override
    public void onClose() {
        presenter.bannerView.hide();
        if (presenter.listener != null) {
            ActionListener actionListener = (ActionListener) presenter.listener;
        }
    }

    /**
     * Invoked to notify the view is ready
     */
    @Override
    public void onViewReady() {
        SdkLog.debug("KidozBanner | IOnHtmlWebViewInterface | onViewReady()");
        // Readiness needs both this flag and the JS alive signal, in either order.
        presenter.viewReady = true;
        presenter.checkReadyConditions();
    }
}
