/*
 * Runnable that makes the stored activity's content view visible and then raises it above its
 * siblings, in that order.
 */
package activity;

import android.view.View;

public class ActivityViewRevealTask implements Runnable {

    public final AdActivity activity;

    public ActivityViewRevealTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.setVisibility(View.VISIBLE);
        activity.contentView.bringToFront();
    }
}
