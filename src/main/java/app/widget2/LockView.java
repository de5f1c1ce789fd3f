/*
 * Shows a lock toggle as an ImageView. It renders one of two image files when both exist, and
 * otherwise a white, blue and orange vector drawing. Its size is the locked image's bounds, or
 * 178x128, times the display scale factor, and onMeasure reports it unconditionally.
 * setIsLockActive stores the state and invalidates, and onDraw then picks the matching colors or
 * image file. Clicks go to a LockClickListener built with this view, and the static getters return
 * the listener and sampleSize of a given view.
 */
package app.widget2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import app.logging.DisplayUtils;

import java.io.File;

public class LockView extends ImageView {
  public int width = 178;
  public int height = 128;
  public RectF lockBodyRect;
  public RectF lockShackleRect;
  public LockListener listener;
  public Paint whitePaint;
  public Paint bluePaint;
  public Paint orangePaint;
  public boolean locked;
  /**
   * setIsLockActive sets this and onDraw clears it, so the image for a new state is loaded once
   * per change.
   */
  public boolean refreshPending;
  public File lockedImageFile;
  public File unlockedImageFile;
  /**
   * Computed once in the constructor. If a file is gone at draw time, the reload is skipped and
   * any drawable already set stays shown.
   */
  public boolean hasImageFiles;
  public int sampleSize = 1;

  public LockView(Context context, File lockedFile, File unlockedFile, LockListener listener) {
    super(context);

    this.listener = listener;
    this.lockedImageFile = lockedFile;
    this.unlockedImageFile = unlockedFile;
    setScaleType(ScaleType.FIT_XY);

    hasImageFiles = lockedImageFile != null && lockedImageFile.exists()
        && unlockedImageFile != null && unlockedImageFile.exists();

    float scaleFactor = DisplayUtils.getScaleFactor(getContext());
    if (hasImageFiles) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(lockedImageFile.getAbsolutePath(), options);
      width = options.outWidth;
      height = options.outHeight;
    }
    // Truncated back to int; for example, 178x128 at scale 2 becomes 356x256.
    width *= scaleFactor;
    height *= scaleFactor;

    whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    whitePaint.setColor(Color.parseColor("#ffffff"));

    bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    bluePaint.setColor(Color.parseColor("#04a0e1"));

    orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    orangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    orangePaint.setColor(Color.parseColor("#e59024"));

    setLayerType(LAYER_TYPE_SOFTWARE, whitePaint);

    // Fixed from the scaled size at construction; at 178x128 the body spans about (63, 60) to
    // (102, 88).
    lockBodyRect =
        new RectF(width * 0.3539326f, height * 0.47058824f, width * 0.5730337f, height * 0.6838235f);
    lockShackleRect =
        new RectF(width * 0.5168539f, height * 0.3897059f, width * 0.6011236f, height * 0.5f);

    setOnClickListener(new LockClickListener(this));
  }

  public static LockListener getListener(LockView view) {
    return view.listener;
  }

  public static int getSampleSize(LockView view) {
    return view.sampleSize;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (!hasImageFiles) {
      canvas.drawRect(width * 0.10674157f, 0, 0.11797753f * width, height * 0.6397059f, whitePaint);
      canvas.drawRect(width * 0.83707863f, 0, 0.8483146f * width, height * 0.45588234f, whitePaint);
      canvas.drawCircle(width * 0.76404494f, height * 0.6911765f, height * 0.30882353f, whitePaint);
      canvas.drawCircle(width * 0.14606741f, height * 0.8088235f, height * 0.19117647f, whitePaint);
      canvas.drawCircle(width * 0.4241573f, height * 0.5477941f, height * 0.3632353f, whitePaint);
      canvas.drawRect(width * 0.16292135f, height * 0.8014706f, width * 0.78651685f, height, whitePaint);
      // The shadow is on for the next circle only and cleared right after, because whitePaint is
      // shared by every other white shape, including the first ones of the next frame.
      whitePaint.setShadowLayer(2f, 0, 3, 0xFF7C7C7C);
      final float degree = -45;
      final float centerX = width * 0.46067417f;
      final float centerY = height * 0.5294118f;
      final int restoreCount = canvas.save();
      // Rotating about the circle's own center leaves the circle unchanged but turns the shadow's
      // downward offset by -45 degrees.
      canvas.rotate(degree, centerX, centerY);
      canvas.drawCircle(centerX, centerY, height * 0.30882353f, whitePaint);
      whitePaint.setShadowLayer(0f, 0, 0, 0x00000000);
      canvas.restoreToCount(restoreCount);

      // Locked draws a blue ring; unlocked draws it orange and adds the shackle bar, rotated -45
      // degrees about (px, py).
      if (locked) {
        canvas.drawCircle(width * 0.46348315f, height * 0.44485295f, height * 0.121323526f, bluePaint);
        canvas.drawCircle(width * 0.46348315f, height * 0.44485295f, height * 0.067647055f, whitePaint);
        canvas.drawRect(0.41011235f * width, height * 0.45588234f, width * 0.51123595f, height * 0.5882353f,
            whitePaint);
      } else {
        canvas.drawCircle(width * 0.46348315f, height * 0.44485295f, height * 0.121323526f, orangePaint);
        canvas.drawCircle(width * 0.46348315f, height * 0.44485295f, height * 0.067647055f, whitePaint);
        canvas.drawRect(0.41011235f * width, height * 0.45588234f, width * 0.51123595f, height * 0.5882353f,
            whitePaint);
        final float rotation = -45f;
        final float px = width * 0.55898875f;
        final float py = height * 0.44485295f;
        final int savedState = canvas.save();
        canvas.rotate(rotation, px, py);
        canvas.drawRect(lockShackleRect, whitePaint);
        canvas.restoreToCount(savedState);
      }

      // At width 178 this is 4 px.
      final float roundRadius = width * 0.02247191f;

      canvas.drawRoundRect(lockBodyRect, roundRadius, roundRadius, bluePaint);
      canvas.drawCircle(width * 0.46348315f, height * 0.55514705f, height * 0.033088237f, whitePaint);
      canvas.drawRect(width * 0.4550562f, height * 0.5735294f, width * 0.47191012f, height * 0.6397059f,
          whitePaint);
    } else if (getDrawable() == null || refreshPending) {
      refreshPending = false;
      if (locked) {
        if (lockedImageFile == null || !lockedImageFile.exists()) return;
        Picasso.with(getContext())
          .load(lockedImageFile)
          .into(this, null);
      } else {
        if (unlockedImageFile == null || !unlockedImageFile.exists()) return;
        Picasso.with(getContext())
          .load(unlockedImageFile)
          .into(this, null);
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(width, height);
  }

  /**
   * refreshPending is set before invalidate so the next onDraw reloads the image for the new
   * state; in vector mode only locked affects drawing.
   */
  public void setIsLockActive(boolean locked) {
    refreshPending = true;
    this.locked = locked;
    invalidate();
  }

  public interface LockListener {
    public void onLockClicked();
  }
}
