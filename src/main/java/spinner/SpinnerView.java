/*
 * Shows an animated loading arc: the view owns a SpinnerDrawable and stays hidden until start()
 * makes it visible and starts the drawable's animators, while stop() cancels them and hides it
 * again. Size changes hand the view's full size to the drawable as bounds, and draw() paints the
 * arc from the drawable's current angles; the drawable's callback is this view, so its
 * invalidateSelf() calls redraw the view.
 */
package spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.logging.DisplayUtils;

public class SpinnerView extends View {

    public SpinnerDrawable spinner;

    public SpinnerView(final Context context) {
        super(context, null, 0);
        final Point size = DisplayUtils.getDisplaySize(context);
        // Stroke width is 0.037037037 of the smaller display dimension, e.g. a 1080 px side gives
        // a 40 px stroke.
        spinner = new SpinnerDrawable(Color.parseColor("#f57900"), 0.037037037f * Math.min(size.x, size.y));
        spinner.setCallback(this);
        setVisibility(GONE);
        setVisibility(GONE);
    }

    public void start() {
        //If the spinner is not running
        if (!spinner.isRunning()) {
            // Visibility is set before the animators start so their first frames are drawn.
            setVisibility(VISIBLE);
            spinner.start();
        }
    }

    public void stop() {
        //If the spinner is running
        if (spinner.isRunning()) {
            spinner.stop();
        }
        // Hides the view even when the spinner was already stopped.
        setVisibility(GONE);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        if (spinner != null) {
            // Same arc math as the drawable's own draw: while not growing, the arc starts after
            // the sweep and covers 360 - sweep - 30 degrees, e.g. sweep 100 gives a 230-degree
            // arc; while growing it covers sweep + 30.
            float startAngle = spinner.startAngle - spinner.rotationOffset;
            float sweepAngle = spinner.sweepAngle;

            if (!spinner.growing) {
                startAngle = startAngle + sweepAngle;
                sweepAngle = 360f - sweepAngle - 30f;
            } else {
                sweepAngle = sweepAngle + 30f;
            }
            canvas.drawArc(spinner.arcBounds, startAngle, sweepAngle, false, spinner.paint);
        }
    }

    @Override
    public boolean verifyDrawable(final Drawable who) {
        // Accepting the spinner lets its invalidateSelf() calls lead to a redraw of this view.
        return who == spinner || super.verifyDrawable(who);
    }

    public void setCircleColor(final int color) {
        spinner.paint.setColor(color);
    }

    public void setCircleWidth(final float width) {
        spinner.paint.setStrokeWidth(width);
        // The arc's inset follows the stroke width, so the bounds are worked out again.
        spinner.strokeWidth = width;
        spinner.onBoundsChange(spinner.getBounds());
    }

    public void setCircleWidthRelativeToSize(final float viewSize) {
        // Uses the same ratio as the constructor, e.g. a view size of 270 gives a 10 px stroke.
        setCircleWidth(0.037037037f * viewSize);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds span the whole view; onBoundsChange then insets the arc by half the stroke plus
        // 0.5 px on each side.
        spinner.setBounds(0, 0, w, h);
    }
}
