/*
 * WebChromeClient for banner WebViews that supplies a 10x10 ARGB_8888 bitmap as the default video
 * poster, using the platform poster if creation gives null, and logs each load-progress step with
 * the current URL.
 */
package ads.fullscreen;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.logging.SdkLog;

public class BannerChromeClient extends WebChromeClient {

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap defaultVideo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        return defaultVideo != null ? defaultVideo : super.getDefaultVideoPoster();
    }

    @Override
    public void onProgressChanged (WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        SdkLog.debug("KidozBannerPresenter | onProgressChanged | newProgress = " + newProgress + " url = " + view.getUrl());
    }
}
