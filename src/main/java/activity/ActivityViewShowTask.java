/*
 * Runnable that sets the stored activity's content view visible and then brings it in front of its
 * sibling views.
 */
package activity;

import android.view.View;

public class ActivityViewShowTask implements Runnable {

    public final AdActivity activity;

    public ActivityViewShowTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.setVisibility(View.VISIBLE);
        activity.contentView.bringToFront();
    }
}
