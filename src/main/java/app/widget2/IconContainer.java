/*
 * Wraps one ImageView showing a CrossDrawable tinted with the given color. It is sized to the
 * requested width and height, or to a square derived from the screen when either size is -1.
 */
package app.widget2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.logging.DeviceInfo;
import app.widget.drawable.CrossDrawable;

public class IconContainer extends RelativeLayout {

    /**
     * The constructor always overwrites this default with its color argument.
     */
    public int tintColor = Color.parseColor("#ffffff");

    public IconContainer(final Context context, int width, int height, final int p_tintColor) {
        super(context);
        tintColor = p_tintColor;

        // Default size derives from the smaller screen dimension
        if (width == -1 || height == -1) {
            Point size = DeviceInfo.getScreenSize(context);
            int minDimension = Math.min(size.x, size.y);
            height = (int) (minDimension * .058);
            width = height;
        }

        CrossDrawable drawable = new CrossDrawable(getContext(), tintColor);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        ImageView crossView = new ImageView(getContext());
        // FIT_XY stretches the cross to exactly the layout size, even when width and height
        // differ.
        crossView.setScaleType(ImageView.ScaleType.FIT_XY);
        crossView.setImageDrawable(drawable);

        addView(crossView, layoutParams);
    }

}
