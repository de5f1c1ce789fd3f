/*
 * Shows a lock or unlock icon. It loads the image from a file through Picasso when one exists, and
 * otherwise draws it from white and blue shapes. All coordinates are set on a 178x128 design grid
 * and scaled to the view's size. The constructor fixes the size, the paints and the blue mark's
 * bounds, and attaches a ToggleClickListener. That listener reads the callback and mode through
 * the static getters to run the wobble and exit flow.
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

public class LockIconView extends ImageView {

    public Paint whitePaint;
    public Paint bluePaint;
    /**
     * The blue mark's rectangle in view pixels. It is computed once in the constructor, so it does
     * not follow later changes to the size or the locked state.
     */
    public RectF bounds;
    public int iconWidth;
    public int iconHeight;
    /**
     * Set to 1 in the constructor; ToggleClickListener plays the wobble only when getMode returns
     * 1.
     */
    public int mode;
    public File iconFile;
    public boolean locked;
    public Callback callback;
    public File activeFile;
    public File inactiveFile;

    public LockIconView(final Context p_context, final File p_activeFile, final File p_inactiveFile, final Callback p_callback, final boolean p_locked) {
        super(p_context);

        callback = p_callback;
        locked = p_locked;

        activeFile = p_activeFile;
        inactiveFile = p_inactiveFile;

        setScaleType(ImageView.ScaleType.FIT_XY);

        // A locked view uses the active file and an unlocked view uses the inactive file; either
        // may be null.
        iconFile = !locked ? inactiveFile : activeFile;

        float scale = DisplayUtils.getScaleFactor(getContext());
        // Without a readable file the view falls back to the 178x128 design size.
        iconWidth = (int) (178 / 1f);
        iconHeight = (int) (128 / 1f);
        mode = 1;
        if (iconFile != null && iconFile.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, so the file's pixel size replaces the default
            // without loading a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconFile.getAbsolutePath(), options);
            iconWidth = options.outWidth;
            iconHeight = options.outHeight;
        }
        // The scale factor is applied after either path. For example, a factor of 2 turns the
        // 178x128 default into 356x256.
        iconWidth = (int) (iconWidth * scale);
        iconHeight = (int) (iconHeight * scale);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setColor(Color.parseColor("#ffffff"));

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bluePaint.setColor(Color.parseColor("#04a0e1"));

        // Software rendering is needed for the setShadowLayer call in onDraw to cast a shadow
        // behind a circle rather than only behind text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, whitePaint);


        // In the unlocked state the bar spans x 65 to 124 and y 56 to 72 on the design grid. At
        // 356x256 that is 130, 112, 248, 144.
        float left = 65 / (float) 178 * iconWidth;
        float top = 56 / (float) 128 * iconHeight;
        float right = 124 / (float) 178 * iconWidth;
        float bottom = 72 / (float) 128 * iconHeight;

        if(locked) {
            // The locked state uses a shorter, thinner bar: x 73 to 114 and y 59 to 69.
            left = 73 / (float) 178 * iconWidth;
            top = 59 / (float) 128 * iconHeight;
            right = 114 / (float) 178 * iconWidth;
            bottom = 69 / (float) 128* iconHeight;
        }

        bounds = new RectF(
                left,
                top,
                right,
                bottom
        );

        setOnClickListener(new ToggleClickListener(this));
    }

    public static Callback getCallback(final LockIconView p_toggle) {
        return p_toggle.callback;
    }

    public static int getMode(final LockIconView p_toggle) {
        return p_toggle.mode;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored; the view always reports its computed icon size.
        setMeasuredDimension(iconWidth, iconHeight);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Without an icon file the icon is drawn from shapes
        if (iconFile == null || !iconFile.exists()) {

            canvas.drawRect(
                    33 / (float) 178 * iconWidth,
                    0 / (float) 128 * iconHeight,
                    35 / (float) 178 * iconWidth,
                    49 / (float) 128 * iconHeight,
                    whitePaint
            );

            canvas.drawRect(
                    162 / (float) 178 * iconWidth,
                    0 / (float) 128 * iconHeight,
                    164 / (float) 178 * iconWidth,
                    82 / (float) 128 * iconHeight,
                    whitePaint
            );

            canvas.drawCircle(
                    42 / (float) 178 * iconWidth,
                    86 / (float) 128 * iconHeight,
                    42 / (float) 128 * iconHeight, whitePaint
            );

            canvas.drawCircle(
                    152 / (float) 178 * iconWidth,
                    102 / (float) 128 * iconHeight,
                    26 / (float) 128 * iconHeight, whitePaint
            );

            canvas.drawCircle(
                    0.56971914f * iconWidth,
                    66.64f / (float) 128 * iconHeight,
                    49.4f / (float) 128 * iconHeight, whitePaint
            );

            canvas.drawRect(
                    42 / (float) 178 * iconWidth,
                    101 / (float) 128 * iconHeight,
                    153 / (float) 178 * iconWidth,
                    128 / (float) 128 * iconHeight,
                    whitePaint
            );

            // Only the circle drawn next gets this shadow. It is removed right after, so the blue
            // marks and the next frame's first shapes are drawn without one.
            whitePaint.setShadowLayer(2, 0, 3, 0xff7c7c7c);

            {
                float cx = iconWidth * (93 / (float) 178);
                float cy = iconHeight * (64 / (float) 128);
                // Saving the canvas state and restoring to this count undoes the rotation, so
                // later shapes are drawn unrotated.
                int saveCount = canvas.save();

                canvas.rotate(45, cx, cy);
                canvas.drawCircle(
                        cx,
                        cy,
                        42 / (float) 128 * iconHeight,
                        whitePaint
                );

                whitePaint.setShadowLayer(0f, 0, 0, 0x00000000);

                canvas.restoreToCount(saveCount);
            }

            if (!locked) {
                // The pivot is about (94.5, 64) on the grid, which is also the bar's centre.
                // Rotating the same bar by +45 and -45 degrees makes the two bars cross at their
                // middles as an X.
                float radius = 7 / (float) 178 * iconWidth;
                float cx = 0.5310112f * iconWidth;
                float cy = 0.5001562f * iconHeight;
                {
                    int saveCount = canvas.save();
                    canvas.rotate(45, cx, cy);
                    canvas.drawRoundRect(
                            bounds,
                            radius, radius,
                            bluePaint
                    );
                    canvas.restoreToCount(saveCount);
                }
                {
                    int saveCount = canvas.save();

                    canvas.rotate(-45, cx, cy);
                    canvas.drawRoundRect(
                            bounds,
                            radius, radius,
                            bluePaint
                    );
                    canvas.restoreToCount(saveCount);
                }

            } else {

                float radius = 5 / (float) 178 * iconWidth;
                // The pivot sits at the bar's left end (x 73, y 64). The +30 and -30 degree copies
                // therefore fan out to the right from one point, and a small dot is drawn there.
                float cx = 73 / (float) 178 * iconWidth;
                float cy = 64 / (float) 128 * iconHeight;
                {
                    int saveCount = canvas.save();

                    canvas.rotate(30, cx, cy);
                    canvas.drawRoundRect(
                            bounds,
                            radius, radius,
                            bluePaint
                    );
                    canvas.restoreToCount(saveCount);
                }
                {
                    int saveCount = canvas.save();

                    canvas.rotate(-30, cx, cy);
                    canvas.drawRoundRect(
                            bounds,
                            radius, radius,
                            bluePaint
                    );
                    canvas.restoreToCount(saveCount);
                }

                canvas.drawCircle(
                        76 / (float) 178 * iconWidth, 64 / (float) 128 * iconHeight,
                        5 / (float) 128 * iconHeight, bluePaint
                );
            }
        } else {
            // Picasso is asked to load only while no drawable is set, so later draws do not start
            // the load again.
            if (iconFile.exists() && getDrawable() == null) {
                if (iconFile != null) {
                    Picasso.with(getContext())
                            .load(iconFile).into(LockIconView.this, null);
                }
            }
        }
    }

    /**
     * An empty marker type; ToggleClickListener and ExitAnimationListener cast it to
     * ToggleCallback.
     */
    public static interface Callback {
    }

}
