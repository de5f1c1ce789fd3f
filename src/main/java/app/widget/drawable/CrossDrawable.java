/*
 * Draws an X across its bounds with two round-capped lines in one color. The stroke width is
 * picked once from the device's screen size class, and the bounds size is cached in onBoundsChange
 * for draw to read.
 */
package app.widget.drawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CrossDrawable extends Drawable {
  /**
   * Set by onBoundsChange; both stay 0 until bounds are first set, so draw has no span before
   * then.
   */
  public int boundsWidth;
  public int boundsHeight;
  public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public int color = Color.WHITE;

  public CrossDrawable(Context context, int color) {
    this.color = color;

    paint.setDither(true);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(this.color);

    int screenLayout = context.getResources().getConfiguration().screenLayout;
    // Keeps only the size bits: NORMAL gives stroke 8, SMALL, LARGE or XLARGE give 5, and any
    // other value, such as undefined, keeps the default 9.
    screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    int stroke = 9;
    switch (screenLayout) {
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        stroke = 5;
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        stroke = 8;
        break;
    }
    // Stroke width is in pixels and is not scaled by density.
    paint.setStrokeWidth(stroke);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setDither(true);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * @see android.graphics.drawable.Drawable#onBoundsChange(android.graphics.Rect)
   */
  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    boundsWidth = bounds.width();
    boundsHeight = bounds.height();
  }

  @Override
  public void draw(Canvas canvas) {
    // Lines run corner to corner from (0,0), not from the bounds' left and top. For example, 40x40
    // bounds give lines from (0,40) to (40,0) and from (0,0) to (40,40).
    canvas.drawLine(0, boundsHeight, boundsWidth, 0, paint);
    canvas.drawLine(0, 0, boundsWidth, boundsHeight, paint);
  }
}
