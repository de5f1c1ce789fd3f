/*
 * Draws a white bar and positions its first two children over it. The bar is as wide as the width
 * the parent offers and 75% as tall as a display dimension. The height is computed in the
 * constructor and again on each configuration change. That change then requests a new layout and a
 * redraw, so measuring, layout and drawing all use the new barHeight.
 */
package app.widget2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import app.logging.DisplayUtils;
import app.logging.ViewUtils;

public class BarBackgroundView extends RelativeLayout {
    public int barHeight;
    public int barWidth;
    public Paint paint;


    public BarBackgroundView(Context context) {
        super(context);

        BarBackgroundView.class.getSimpleName();

        // A ViewGroup skips onDraw by default, so without this call the white rectangle would
        // never be painted.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#ffffff"));

        updateHeight();
    }


    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width is the spec's size whatever its mode, and the height spec is ignored: the bar
        // is always exactly barHeight tall.
        barWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(barWidth, barHeight);
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int width, height, left, top;

        width = barWidth;
        height = barHeight;
        // Needs at least two children. getChildAt returns null past the end, and the layout call
        // would then throw.
        getChildAt(0).layout(0, 0, width, height);

        // Second child is a square of 2x10dp, inset 10dp from the top and right edges
        top = ViewUtils.dipToPx(getContext(), 10f);

        // Example: if 10dp is 30px, left = barWidth - 90 and the square spans from barWidth - 90
        // to barWidth - 30 horizontally and from 30 to 90 vertically.
        left = barWidth - top * 3;
        width = top * 2;
        height = top * 2;
        getChildAt(1).layout(
                left, top,
                left + width,
                top + height);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(
                0, 0, barWidth, barHeight, paint
        );
    }

    public final void updateHeight() {
        int min = DisplayUtils.getDisplayDimension(getContext(), false);

        // Truncates toward zero; for example, 1080 gives 810 and 1001 gives 750.
        barHeight = (int) (min * 0.75f);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The height must be updated before requestLayout so that the next onMeasure reports the
        // new value.
        updateHeight();
        requestLayout();
        invalidate();
    }
}
