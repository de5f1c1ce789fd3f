/*
 * Listener handed to the style-parse callback: on parse failure it logs an error, and on success
 * its stored presenter is the one that gets the URL loaded.
 */
package banner;

import app.logging.SdkLog;

public class BannerStyleErrorCallback implements BannerPresenter.PresenterListener {

    public final BannerPresenter presenter;

    public BannerStyleErrorCallback(BannerPresenter presenter) {
        this.presenter = presenter;
    }

    public void onStyleParseFailed() {
        SdkLog.error("KidozBanner | Kidoz cannot load banner content. Style parsing failed.");
    }

}
