/*
 * Switches the presenter's Window between fullscreen and windowed mode when the fullscreen chrome
 * client reports a change. Entering fullscreen sets the fullscreen and keep-screen-on window flags
 * and hides the status and navigation bars through system UI flags; leaving clears both window
 * flags and makes the system UI visible again. Nothing happens when the presenter holds no window.
 */
package ads.fullscreen;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.web.FullscreenChromeClient;

public class FullscreenToggle implements FullscreenChromeClient.FullscreenCallback {

    public final FullscreenBannerPresenter presenter;

    public FullscreenToggle(FullscreenBannerPresenter presenter) {
        this.presenter = presenter;
    }

    public void onFullscreenChanged(boolean shouldBeFullscreen) {
        if (FullscreenBannerPresenter.getWindow(presenter) != null) {
            if (shouldBeFullscreen) {  // turn on full screen
                WindowManager.LayoutParams attrs = FullscreenBannerPresenter.getWindow(presenter).getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                FullscreenBannerPresenter.getWindow(presenter).setAttributes(attrs);

                int SDK_INT = Build.VERSION.SDK_INT;
                int uiOptions;
                // From KitKat on, SYSTEM_UI_FLAG_IMMERSIVE is added so the hidden bars stay hidden
                // while the user touches the content instead of returning on the first touch;
                // below KitKat that flag is left out.
                if(SDK_INT < Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }

                FullscreenBannerPresenter.getWindow(presenter).getDecorView().setSystemUiVisibility(uiOptions);

            } else  { // revert to windowed mode
                WindowManager.LayoutParams attrs = FullscreenBannerPresenter.getWindow(presenter).getAttributes();
                // Clearing with and-not removes just these two bits and leaves any other window
                // flags as they were; writing the attributes back is what applies the change.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                FullscreenBannerPresenter.getWindow(presenter).setAttributes(attrs);

                int SDK_INT = Build.VERSION.SDK_INT;
                int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                FullscreenBannerPresenter.getWindow(presenter).getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }
}
