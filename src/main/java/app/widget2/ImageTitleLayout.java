/*
 * Lays out a fixed-size banner: an image fills it and a single-line bold title sits over it. The
 * size comes from the image file's pixel bounds, or 710x140 when there is no file, times the
 * display scale factor, and onMeasure reports that size whatever the parent allows. onLayout
 * places the two children by the order they were added. onDraw either has Picasso load the file
 * into the image child or, with no file, paints white circles as a placeholder.
 */
package app.widget2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import app.logging.DisplayUtils;

import java.io.File;

public class ImageTitleLayout extends RelativeLayout {
  public int imageWidth = 710;
  public int imageHeight = 140;
  public TextView titleView;
  public ImageView imageView;
  public Paint placeholderPaint;
  public File imageFile;

  public ImageTitleLayout(Context context, File imageFile) {
    super(context);
    this.imageFile = imageFile;
    setWillNotDraw(false);
    float scaleFactor = DisplayUtils.getScaleFactor(getContext());

    if (this.imageFile != null && this.imageFile.exists()) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // Decodes only the dimensions, without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(this.imageFile.getAbsolutePath(), options);
      imageWidth = options.outWidth;
      imageHeight = options.outHeight;
    }

    // An int times a float is truncated back to int; for example, 710x140 at scale 1.5 becomes
    // 1065x210.
    imageWidth *= scaleFactor;
    imageHeight *= scaleFactor;

    placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    placeholderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    placeholderPaint.setColor(Color.parseColor("#ffffff"));

    setLayerType(LAYER_TYPE_SOFTWARE, placeholderPaint);

    imageView = new ImageView(getContext());
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams iParams = new LayoutParams(imageWidth, imageHeight);
    addView(imageView, iParams);

    titleView = new TextView(getContext());
    titleView.setSingleLine(true);
    titleView.setTextColor(Color.parseColor("#04a0e1"));
    // Text size is in pixels and tied to the banner height; a height of 210 gives 75 px.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (imageHeight * 0.35714287f));
    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setShadowLayer(2, 1, 1, Color.parseColor("#666666"));
    titleView.setTypeface(null, Typeface.BOLD);

    LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    addView(titleView, tParams);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The load is requested only while the image child has no drawable, so once Picasso sets one,
    // later draws do not load again.
    if (imageFile != null && imageFile.exists()) {
      if (imageFile != null && imageFile.exists() && imageView.getDrawable() == null) {
        Picasso.with(getContext())
          .load(imageFile)
          .into(imageView, null);
      }
    } else {
      // Circles centered above the top edge, at negative y, show only their lower parts inside the
      // view.
      canvas.drawCircle(imageWidth * 0.11971831f, imageHeight * 0.10714286f, imageWidth * 0.15492958f,
                        placeholderPaint);

      canvas.drawCircle(imageWidth * 0.34029576f, imageHeight * -0.19571428f, imageWidth * 0.2352676f,
                        placeholderPaint);
      canvas.drawCircle(imageWidth * 0.5924084f, imageHeight * -0.19321428f, imageWidth * 0.23528169f,
                        placeholderPaint);

      canvas.drawCircle(imageWidth * 0.8690141f, imageHeight * -0.16428572f, imageWidth * 0.13098592f,
                        placeholderPaint);
    }
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // Index 0 is the image and index 1 the title, matching the order they were added in the
    // constructor, so reordering the addView calls breaks this layout. At 710x140 the title spans
    // roughly x 28 to 524 and y 20 to the bottom.
    getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    getChildAt(1).layout((int) (imageWidth * 0.03943662f), (int) (imageHeight * 0.14285715f),
                         (int) (imageWidth * 0.73802817f), getMeasuredHeight());
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure specs are ignored, so the parent cannot shrink or stretch this view.
    setMeasuredDimension(imageWidth, imageHeight);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }
}
