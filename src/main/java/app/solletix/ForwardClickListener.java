/*
 * Forwards each click to the close button through performClick, so the larger touch area runs the
 * close button's own listener and bounces the icon.
 */
package app.solletix;

import android.view.View;
import android.widget.ImageView;

public class ForwardClickListener implements View.OnClickListener {
    public final ImageView closePolicy;

    public ForwardClickListener(PolicyDialog dialog, ImageView closePolicy) {
        this.closePolicy = closePolicy;
    }

    @Override
    public void onClick(View view) {
        this.closePolicy.performClick();
    }
}
