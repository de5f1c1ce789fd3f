package activity;

import com.kidoz.sdk.api.ui_views.interstitial.KidozAdActivity;

/**
 * Runnable that asks the ad activity's content view to refresh.
 */
public class ActivityRefreshTask implements Runnable {

    public final KidozAdActivity activity;

    public ActivityRefreshTask(KidozAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.refresh();
    }
}
