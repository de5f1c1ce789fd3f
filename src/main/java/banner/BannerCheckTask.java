/*
 * Polls the banner page's check() script: each run, while no alive signal has arrived and fewer
 * than five tries were made, it calls check(), counts the try and reschedules itself 2000 ms
 * later.
 */
package banner;

import app.logging.SdkLog;
import app.logging.Logger;

public class BannerCheckTask implements Runnable {
    public final BannerPresenter presenter;

    @Override
    public void run() {
        if (!presenter.callbackAlive && presenter.retryCount < 5) {
            SdkLog.debug(Logger.builder("KidozBannerPresenter | calling check, try no. ").append(presenter.retryCount).toString());
            // The callback sets callbackAlive on a non-empty reply, which stops further runs.
            presenter.bannerView.loadWithCallback("check()", new BannerConfigCallback(this));
            presenter.retryCount++;
            presenter.postCheckDelayed();
        }
    }

    public BannerCheckTask(BannerPresenter presenter) {
        this.presenter = presenter;
    }
}
