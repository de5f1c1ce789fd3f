/*
 * Receives the reply to the banner's check() script call; a non-empty reply sets the presenter's
 * callbackAlive flag, which stops the polling, and then re-tests whether the banner is ready.
 */
package banner;

import android.text.TextUtils;

import app.logging.SdkLog;
import app.widget.web.HtmlViewWrapper;

public class BannerConfigCallback implements HtmlViewWrapper.UrlResponseListener {
    /**
     * Holds the check task; the banner presenter is reached through its presenter field.
     */
    public final BannerCheckTask presenter;

    /**
     * @param callBackResult - a non-empty result marks the banner callback as alive
     */
    @Override
    public void onResponse(String callBackResult) {
        if (!TextUtils.isEmpty(callBackResult)) {
            SdkLog.debug("KidozBannerPresenter | mDidGetCallbackAliveSignal = true");
            presenter.presenter.callbackAlive = true;
            presenter.presenter.checkReadyConditions();
        }
    }

    public BannerConfigCallback(BannerCheckTask presenter) {
        this.presenter = presenter;
    }
}
