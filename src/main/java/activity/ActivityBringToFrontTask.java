package activity;

import com.kidoz.sdk.api.ui_views.interstitial.KidozAdActivity;

/**
 * Raises the content view above its siblings without changing visibility.
 */
public class ActivityBringToFrontTask implements Runnable {

    public final KidozAdActivity activity;

    public ActivityBringToFrontTask(KidozAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.bringToFront();
    }
}
