package ads.banner;

import android.graphics.drawable.Drawable;

import c.e.a.l;

public class LoadCompleteCallback implements l {
    public final BannerImageView banner;

    public LoadCompleteCallback(BannerImageView banner) {
        this.banner = banner;
    }

    /**
     * Called when the image request succeeds; clears the placeholder and marks the banner loaded.
     */
    public void a() {
        BannerImageView.applyPlaceholder(banner, (Drawable) null);
        BannerImageView.setLoaded(banner, true);
    }
}
