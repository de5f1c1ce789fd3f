/*
 * Runnable that, when run, asks the stored activity's content view to reload its ad.
 */
package activity;

public class ActivityRefreshTask implements Runnable {

    public final AdActivity activity;

    public ActivityRefreshTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.reloadAd();
    }
}
