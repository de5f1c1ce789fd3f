package app.solletix;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * A card: a frame with a solid background colour and rounded corners that clip its content.
 */
public class RoundedCardView extends FrameLayout {
    public final GradientDrawable background = new GradientDrawable();

    public RoundedCardView(Context context) {
        super(context);
        setBackground(background);
        // Children are clipped to the background's outline, so content does not draw past the
        // rounded corners.
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }

    /** The corner radius in pixels. */
    public void setRadius(float radius) {
        background.setCornerRadius(radius);
        // Needed so the clip picks up the new radius; without it the old outline stays in use.
        invalidateOutline();
    }
}
