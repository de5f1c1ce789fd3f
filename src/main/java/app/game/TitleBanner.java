/*
 * Title screen view. onSizeChanged fits the 480x270 title picture into the view, and onDraw fills
 * a grey background and draws the picture scaled and centred. The first touch down fades the view
 * out and hands over to a new menu.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miraifukushi39.pompon.R;

/**
 * Title screen. The 480x270 title picture is scaled to fit the view, keeping the aspect ratio as
 * the games do; a tap anywhere fades it out and opens the menu.
 */
public class TitleBanner extends View {
    public float scale;
    public float offsetX;
    public float offsetY;
    public float viewWidth;
    public float viewHeight;

    public boolean inputLocked;
    public Bitmap titleBitmap;
    public Paint backgroundPaint;
    public Paint bitmapPaint;

    public TitleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.title_start);
        backgroundPaint = new Paint();
        backgroundPaint.setARGB(255, 150, 150, 150);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the picture's pixels once the view leaves its window.
        titleBitmap.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view, so the bars beside or around the fitted picture are grey.
        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
        canvas.scale(scale, scale);
        // Translating after scaling puts the offsets in picture units, so each one is multiplied
        // by the scale on screen.
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(titleBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = (float) width;
        viewHeight = (float) height;
        // The smaller ratio makes both sides fit. In a 1080x1080 view, scale = min(2.25, 4) =
        // 2.25, so the picture is 1080x607.5 pixels.
        scale = Math.min(viewWidth / 480f, viewHeight / 270f);
        offsetX = (viewWidth / scale - 480f) * 0.5f;
        // For the same view, offsetX = (480 - 480)/2 = 0 and offsetY = (480 - 270)/2 = 105, which
        // is 236.25 screen pixels of grey above and below.
        offsetY = (viewHeight / scale - 270f) * 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first tap locks input, so a second one cannot open a second menu.
        if (!inputLocked && event.getAction() == MotionEvent.ACTION_DOWN) {
            inputLocked = true;
            FrameLayout frameLayout = (FrameLayout) getRootView();
            // The menu is created now. SelectSwitcher runs once the 700 ms fade to transparent
            // ends, with the root view cast to a FrameLayout.
            this.animate().setDuration(700).alpha(0f).withEndAction(
                    new SelectSwitcher(this, frameLayout, new MenuView(getContext(), null)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
