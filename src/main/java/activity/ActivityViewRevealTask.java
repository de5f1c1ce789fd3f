package activity;

import android.view.View;

import com.kidoz.sdk.api.ui_views.interstitial.KidozAdActivity;

/**
 * Same steps as ActivityViewShowTask: show the content view, then bring it to front.
 */
public class ActivityViewRevealTask implements Runnable {

    public final KidozAdActivity activity;

    public ActivityViewRevealTask(KidozAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.setVisibility(View.VISIBLE);
        activity.contentView.bringToFront();
    }
}
