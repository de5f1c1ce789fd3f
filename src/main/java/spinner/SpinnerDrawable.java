package spinner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate arc spinner: a rotating start angle plus an arc that alternately grows and
 * shrinks.
 */
public class SpinnerDrawable extends Drawable implements Animatable {

    //Angle degrees for an arc
    public float startAngle;
    public float sweepAngle;

    //Rotation offset, advanced each time the arc starts growing
    public float rotationOffset;

    //Stroke width
    public float strokeWidth;

    //Whether the spinner animations are running
    public boolean running;

    //Options for spinner drawing
    public boolean growing;

    //Paint object
    public Paint paint;

    //Rect object to specify dimension and position of a rectangle
    public final RectF arcBounds = new RectF();

    //Interpolators to speed up and slow down objects
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    //Object Animators for angle and arc
    public ObjectAnimator angleAnimator;
    public ObjectAnimator arcAnimator;

    /**
     * Properties are created before the constructor body runs, so the animators can use them.
     */
    public Property<SpinnerDrawable, Float> angleProperty = new AngleProperty(this, Float.class, "angle");
    public Property<SpinnerDrawable, Float> arcProperty = new ArcProperty(this, Float.class, "arc");

    /**
     * SpinnerDrawable constructor set values to all necessary variables and parameters
     * such as colour and application of animation for angle and arc.
     *
     * @param color       color of spinner
     * @param strokeWidth width of stroke
     */
    public SpinnerDrawable(final int color, final float strokeWidth) {
        this.strokeWidth = strokeWidth;

        //Initialise paint object and set colour as well as style
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        //Configuring animations for angle and arc
        angleAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f);
        angleAnimator.setInterpolator(linearInterpolator);
        angleAnimator.setDuration(2000);
        angleAnimator.setRepeatMode(ValueAnimator.RESTART);
        angleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Arc sweep runs to 300 degrees in 600 ms; its listener flips grow/shrink on each repeat.
        arcAnimator = ObjectAnimator.ofFloat(this, arcProperty, 300f);
        arcAnimator.setInterpolator(decelerateInterpolator);
        arcAnimator.setDuration(600);
        arcAnimator.setRepeatMode(ValueAnimator.RESTART);
        arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arcAnimator.addListener(new ArcAnimatorListener(this));
    }

    /**
     * Called on each arc repeat. Each new growing phase shifts the arc by 60 degrees, wrapping at
     * 360: 300 becomes 0.
     */
    public static void toggleDirection(final SpinnerDrawable spinnerDrawable) {
        spinnerDrawable.growing = !spinnerDrawable.growing;

        if (spinnerDrawable.growing) {
            spinnerDrawable.rotationOffset = (spinnerDrawable.rotationOffset + 60f) % 360f;
        }
    }

    @Override
    public void start() {
        // Guard keeps a second start() from restarting the animators mid-cycle.
        if (running) {
            return;
        }

        running = true;
        angleAnimator.start();
        arcAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        //If the drawable is not running
        if (!running) {
            return;
        }

        running = false;
        angleAnimator.cancel();
        arcAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public void draw(final Canvas canvas) {
        // The subtracted offset makes successive growing phases begin 60 degrees further back.
        float startAngle = this.startAngle - rotationOffset;
        float sweepAngle = this.sweepAngle;

        // Shrinking draws the complement: sweep 100 gives an arc of 360-100-30=230 starting 100
        // further on. The 30 degrees keep a visible arc at both extremes.
        if (!growing) {
            startAngle = startAngle + sweepAngle;
            sweepAngle = 360f - sweepAngle - 30f;
        } else {
            sweepAngle = sweepAngle + 30f;
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent: only the stroked arc is painted, over what lies behind it.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        // Inset by half the stroke plus half a pixel so the stroke stays inside bounds: a width of
        // 10 insets each edge by 5.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }
}
