/*
 * Keeps a view in immersive sticky fullscreen: whenever the system UI visibility changes with the
 * fullscreen bit cleared, it sets the stable-layout, hide-navigation, fullscreen and sticky flags
 * on the view again.
 */
package activity;

import android.view.View;

public class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {

    public final View view;

    /**
     * The activity argument is not stored; only the view whose flags get re-applied is kept.
     */
    public ImmersiveUiListener(AdActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // Re-apply the immersive sticky fullscreen flags once the fullscreen flag is cleared
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
