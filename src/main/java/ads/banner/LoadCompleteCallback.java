package ads.banner;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

public class LoadCompleteCallback implements Callback {
    public final BannerImageView banner;

    public LoadCompleteCallback(BannerImageView banner) {
        this.banner = banner;
    }

    /**
     * Called when the image request succeeds; clears the placeholder and marks the banner loaded.
     */
    @Override
    public void onSuccess() {
        BannerImageView.applyPlaceholder(banner, (Drawable) null);
        BannerImageView.setLoaded(banner, true);
    }

    /**
     * Called when the image request fails; the placeholder stays and the banner is not loaded.
     */
    @Override
    public void onError() {
    }
}
