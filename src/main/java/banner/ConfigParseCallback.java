/*
 * Handles the outcome of the banner style check. On success it reads the stored banner properties,
 * takes style_id and html_url from them, and when the URL is non-empty starts the check() polling
 * and loads the URL into the banner web view; on failure it reports through the error callback.
 * Both paths cast the listener to BannerStyleErrorCallback, so only that type may be passed.
 */
package banner;

import android.text.TextUtils;

import org.json.JSONObject;

import ad.overlay.assets.AssetLoader;
import app.logging.SdkLog;
import app.logging.Logger;
import storage.database.DatabaseHelper;

public class ConfigParseCallback implements
        AssetLoader.AssetLoadTask.AssetLoadCallback {
    /** The properties zone the banner style is stored under. */
    public static final String BANNER_ZONE = "KidozBannerPresenter";

    public final BannerPresenter presenter;
    public final BannerPresenter.PresenterListener listener;

    public ConfigParseCallback(BannerPresenter presenter, BannerPresenter.PresenterListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onConfigParsed(boolean result) {
        if (result) {
            // Loads the properties saved under the banner zone into the presenter; the log line
            // below calls toString() on them, so this path expects a non-null result.
            presenter.styleProperties = DatabaseHelper.getInstance(presenter.activity).propertiesTable.loadProperties(BANNER_ZONE);
            SdkLog.debug(Logger.builder("KidozBannerPresenter | mProperties = ").append(presenter.styleProperties.toString()).toString());
            SdkLog.debugWithTag("KidozBannerPresenter", "validateAndLoadAssets() | parse success");
            if (listener != null) {
                // Its presenter, not this callback's own field, is the target that receives the
                // style id and URL.
                BannerStyleErrorCallback callback = (BannerStyleErrorCallback) listener;
                BannerPresenter target = callback.presenter;
                JSONObject properties = target.styleProperties;
                if (properties != null) {
                    // optString yields an empty string for a missing key, so a missing html_url
                    // reaches the empty-URL error below.
                    target.bannerView.webView.setStyleID(properties.optString("style_id"));
                    target.htmlUrl = target.styleProperties.optString("html_url");
                }
                if (TextUtils.isEmpty(BannerPresenter.getHtmlUrl(callback.presenter))) {
                    SdkLog.error("KidozBanner | Kidoz cannot load banner content. Configuration url is empty.");
                } else {
                    // Polling is scheduled before the load starts; the first check() call runs
                    // 2000 ms later.
                    BannerPresenter.scheduleCheckFor(callback.presenter);
                    String url = BannerPresenter.getHtmlUrl(callback.presenter);
                    SdkLog.debugWithTag("KidozBannerPresenter", "view.load(" + url + ")");
                    callback.presenter.bannerView.load(url);
                }
            }
        } else {
            SdkLog.debugWithTag("KidozBannerPresenter", "validateAndLoadAssets() | parse failed");
            if (listener != null) {
                ((BannerStyleErrorCallback) listener).onStyleParseFailed();
            }
        }
    }

}
