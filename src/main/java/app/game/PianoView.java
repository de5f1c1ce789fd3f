/*
 * Draws and runs a one-octave touch piano at a fixed logical size of 480x270. The constructor
 * loads three sets of thirteen note samples into a SoundPool, decodes the bitmaps and lays out the
 * keys and buttons, then posts FrameLoop. FrameLoop repaints everything into an offscreen bitmap
 * every 33 ms and invalidates the view. onDraw then scales that bitmap onto the screen, using the
 * letterbox scale and offset that onSizeChanged computes. onTouchEvent maps touches back through
 * the same scale and offset: first it steps through four instruction pages, then it handles
 * sound-set buttons, plays keys on down and switches keys as a finger slides. The key and button
 * objects hold only a position and a state index into their two-frame sprites, which touch
 * handling writes and FrameLoop reads.
 */
package app.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import app.util.Helpers;
import com.miraifukushi39.pompon.R;

public class PianoView extends View {

    /**
     * Logical 480x270 frame that FrameLoop paints into through offscreenCanvas and that onDraw
     * scales onto the screen, so every position and hit rect in this class is in these units.
     */
    public Bitmap offscreenBitmap;
    public Canvas offscreenCanvas;
    /**
     * View size in screen pixels, set in onSizeChanged and used by onDraw to fill the whole view,
     * bars included, with gray.
     */
    public float viewWidth;
    public float viewHeight;
    /**
     * The offsets are in logical units, not pixels, so onDraw applies them after canvas.scale and
     * onTouchEvent subtracts them after dividing a touch coordinate by scale.
     */
    public float offsetX;
    public float offsetY;
    public float scale;
    public Bitmap backgroundBitmap;
    public Sprite whiteKeyFrames;
    public Sprite blackKeyFrames;
    public SoundPool soundPool;
    /**
     * The eight white keys play C, D, E, F, G, A, B and the upper C from left to right, and
     * currentKey numbers them 1 to 8.
     */
    public WhiteKey whiteKey1, whiteKey2, whiteKey3, whiteKey4, whiteKey5, whiteKey6, whiteKey7, whiteKey8;
    /**
     * The black keys play C#, D#, F#, G# and A#, and currentKey numbers them 9 to 13.
     */
    public BlackKey blackKey1,blackKey2,blackKey3,blackKey4,blackKey5;
    /**
     * Each array holds three SoundPool sample IDs for one note, one per sound set, and soundIndex
     * picks the entry; soundCh is the upper C under whiteKey8.
     */
    public int soundC[], soundCs[], soundD[], soundDs[], soundE[], soundF[];
    public int soundFs[], soundG[], soundGs[], soundA[], soundAs[], soundB[], soundCh[];
    /**
     * Reused on every menu frame to zoom and place the current instruction page.
     */
    public Matrix matrix;
    public Sprite homeFrames;
    public Sprite btn1Frames;
    public Sprite btn2Frames;
    public Sprite btn3Frames;
    public Sprite explain1Frames;
    public Sprite explain2Frames;
    public Sprite explain3Frames;
    public Sprite explain4Frames;
    public PageButton pageButton1;
    public PageButton pageButton2;
    public PageButton pageButton3;
    /**
     * While inMenu is true, exactly one showPage flag is set, and it advances from 1 to 4 with
     * each tap. The tap on page 4 clears inMenu and starts play. animating decides whether
     * FrameLoop posts itself again.
     */
    public boolean animating, inMenu, showPage1,showPage2,showPage3,showPage4;
    public Handler handler;
    /**
     * Selected sound set, 0 to 2, chosen by the three page buttons and used to index every sound
     * array.
     */
    public int soundIndex;
    public FrameLoop frameLoop;
    public FloatValueHolder zoomValue;
    public SpringAnimation zoomSpring;
    public FloatValueHolder blinkValue;
    public SpringAnimation blinkSpring;
    public Resources resources;
    public Paint paint;
    /**
     * Set when the home icon is hit. From then on onTouchEvent skips all its own handling, so Back
     * is sent only once.
     */
    public boolean exiting;
    /**
     * The key sounding under the finger: 0 for none, 1 to 8 for the white keys, 9 to 13 for the
     * black keys. The slide code compares against it so a key is not retriggered on every move
     * event.
     */
    public int currentKey;
    /**
     * menuStreamId is the sound-set preview, which any key press stops. pieceStreamId is the last
     * key note, which a slide onto another key stops.
     */
    public int menuStreamId;
    public int pieceStreamId;
    /**
     * 1 blocks slide handling until the next ACTION_UP sets it back to 0. It is set by page-button
     * taps and by the tap that leaves the last instruction page.
     */
    public int touchState;

    /**
     * Loads everything up front and lays out positions in logical units; the frame loop is posted
     * last and runs later on the handler's looper.
     */
    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before Lollipop the deprecated constructor is used; from Lollipop on, the builder tags
        // the sounds as game audio on the music stream. Both paths cap playback at five
        // simultaneous streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        } else {
            SoundPool.Builder spBuilder = new SoundPool.Builder();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            spBuilder.setAudioAttributes(audioAttributes).setMaxStreams(5);
            soundPool = spBuilder.build();
        }
        this.paint = new Paint();
        this.matrix = new Matrix();
        this.animating = true;
        this.handler = new Handler();
        this.frameLoop = new FrameLoop();
        // Fixed logical resolution; resizing the view changes only scale and offset, never this
        // bitmap.
        this.offscreenBitmap = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
        this.offscreenCanvas = new Canvas(offscreenBitmap);
        // Both stream IDs start at 0, meaning nothing has played yet, so the stops in onTouchEvent
        // and onDetachedFromWindow have no stream to act on at first.
        pieceStreamId = 0;
        soundIndex= 0;
        menuStreamId = 0;
        pageButton1 = new PageButton();
        pageButton2 = new PageButton();
        pageButton3 = new PageButton();
        whiteKey1 = new WhiteKey();
        whiteKey2 = new WhiteKey();
        whiteKey3 = new WhiteKey();
        whiteKey4 = new WhiteKey();
        whiteKey5 = new WhiteKey();
        whiteKey6 = new WhiteKey();
        whiteKey7 = new WhiteKey();
        whiteKey8 = new WhiteKey();
        blackKey1 = new BlackKey();
        blackKey2 = new BlackKey();
        blackKey3 = new BlackKey();
        blackKey4 = new BlackKey();
        blackKey5 = new BlackKey();
        resources = context.getResources();
        // Each load call returns a sample ID at once while decoding goes on in the background, at
        // priority 1. Entries 0, 1 and 2 of every array come from the p1, p2 and p3 resources, in
        // step with soundIndex 0 to 2.
        soundC = new int[]{soundPool.load(context, R.raw.p1c, 1), soundPool.load(context, R.raw.p2c, 1), soundPool.load(context, R.raw.p3c, 1)};
        soundCs = new int[]{soundPool.load(context, R.raw.p1cs, 1), soundPool.load(context, R.raw.p2cs, 1), soundPool.load(context, R.raw.p3cs, 1)};
        soundD = new int[]{soundPool.load(context, R.raw.p1d, 1), soundPool.load(context, R.raw.p2d, 1), soundPool.load(context, R.raw.p3d, 1)};
        soundDs = new int[]{soundPool.load(context, R.raw.p1ds, 1), soundPool.load(context, R.raw.p2ds, 1), soundPool.load(context, R.raw.p3ds, 1)};
        soundE = new int[]{soundPool.load(context, R.raw.p1e, 1), soundPool.load(context, R.raw.p2e, 1), soundPool.load(context, R.raw.p3e, 1)};
        soundF = new int[]{soundPool.load(context, R.raw.p1f, 1), soundPool.load(context, R.raw.p2f, 1), soundPool.load(context, R.raw.p3f, 1)};
        soundFs = new int[]{soundPool.load(context, R.raw.p1fs, 1), soundPool.load(context, R.raw.p2fs, 1), soundPool.load(context, R.raw.p3fs, 1)};
        soundG = new int[]{soundPool.load(context, R.raw.p1g, 1), soundPool.load(context, R.raw.p2g, 1), soundPool.load(context, R.raw.p3g, 1)};
        soundGs = new int[]{soundPool.load(context, R.raw.p1gs, 1), soundPool.load(context, R.raw.p2gs, 1), soundPool.load(context, R.raw.p3gs, 1)};
        soundA = new int[]{soundPool.load(context, R.raw.p1a, 1), soundPool.load(context, R.raw.p2a, 1), soundPool.load(context, R.raw.p3a, 1)};
        soundAs = new int[]{soundPool.load(context, R.raw.p1as, 1), soundPool.load(context, R.raw.p2as, 1), soundPool.load(context, R.raw.p3as, 1)};
        soundB = new int[]{soundPool.load(context, R.raw.p1b, 1), soundPool.load(context, R.raw.p2b, 1), soundPool.load(context, R.raw.p3b, 1)};
        soundCh = new int[]{soundPool.load(context, R.raw.p1ch, 1), soundPool.load(context, R.raw.p2ch, 1), soundPool.load(context, R.raw.p3ch, 1)};

        // Starts at 900 and springs toward 990, so the instruction page grows from 0.9 to 0.99 of
        // its bitmap size once the view opens.
        this.zoomValue = new FloatValueHolder(900f);
        SpringForce zoomForce = Helpers.createSpring(0f, 10f);
        zoomForce.setFinalPosition(990f);
        zoomSpring = new SpringAnimation(this.zoomValue);
        zoomSpring.setSpring(zoomForce);
        zoomSpring.start();
        backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.piano_bg);
        whiteKeyFrames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_w_off),
                BitmapFactory.decodeResource(resources, R.drawable.piano_w_on)});
        blackKeyFrames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_b_off),
                BitmapFactory.decodeResource(resources, R.drawable.piano_b_on)});
        btn1Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_btn1_off),
                BitmapFactory.decodeResource(resources, R.drawable.piano_btn1_on)});
        btn2Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_btn2_off),
                BitmapFactory.decodeResource(resources, R.drawable.piano_btn2_on)});
        btn3Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_btn3_off),
                BitmapFactory.decodeResource(resources, R.drawable.piano_btn3_on)});
        // Single-frame sprite; FrameLoop draws only bitmaps[0], at logical position (425, 12.5),
        // which is also what the home hit test uses.
        homeFrames = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));
        homeFrames.x = 425;
        homeFrames.y = 12.5f;
        // Set 1 starts lit, matching soundIndex 0.
        pageButton1.state = 1;
        // The buttons sit 100 units apart at x 25, 125 and 225, all with top 5, and each hit rect
        // is a 55 by 55 square.
        pageButton1.left = 25;
        pageButton1.top = 5;
        pageButton2.left = pageButton1.left + 100;
        pageButton2.top =5;
        pageButton3.left = pageButton2.left + 100;
        pageButton3.top =5;
        // White keys are laid edge to edge from x 37.5, stepping by the width of the off bitmap.
        // Their hit rects are a fixed 50 wide whatever that width is.
        whiteKey1.left = 37.5f;
        whiteKey1.top = 82.5f;
        whiteKey2.left = whiteKey1.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey2.top = 82.5f;
        whiteKey3.left = whiteKey2.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey3.top = 82.5f;
        whiteKey4.left = whiteKey3.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey4.top = 82.5f;
        whiteKey5.left = whiteKey4.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey5.top = 82.5f;
        whiteKey6.left = whiteKey5.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey6.top = 82.5f;
        whiteKey7.left = whiteKey6.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey7.top = 82.5f;
        whiteKey8.left = whiteKey7.left + whiteKeyFrames.bitmaps[0].getWidth();
        whiteKey8.top = 82.5f;
        // getWidth()/4 is integer division before the multiply by 3, so a black key starts about
        // three quarters of the way across the white key to its left. With a 50-wide bitmap, 50/4
        // = 12 and 12*3 = 36, so left is 73.5. Black keys share the white keys' top of 82.5, so
        // they overlap the upper part of the white keys.
        blackKey1.left = whiteKeyFrames.bitmaps[0].getWidth()/4*3 + 37.5f;
        blackKey1.top = 82.5f;
        blackKey2.left = blackKey1.left + whiteKeyFrames.bitmaps[0].getWidth();
        blackKey2.top = 82.5f;
        // There is no black key between E and F, so the second group starts again from whiteKey4,
        // the F key, instead of stepping on from blackKey2.
        blackKey3.left = whiteKey4.left + whiteKeyFrames.bitmaps[0].getWidth()/4*3;
        blackKey3.top = 82.5f;
        blackKey4.left = blackKey3.left + whiteKeyFrames.bitmaps[0].getWidth();
        blackKey4.top = 82.5f;
        blackKey5.left = blackKey4.left + whiteKeyFrames.bitmaps[0].getWidth();
        blackKey5.top = 82.5f;
        explain1Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.pianosetumei1),
                BitmapFactory.decodeResource(resources, R.drawable.pianosetumei1_2)});
        explain2Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.pianosetumei2),
                BitmapFactory.decodeResource(resources, R.drawable.pianosetumei2_2)});
        explain3Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.pianosetumei3),
                BitmapFactory.decodeResource(resources, R.drawable.pianosetumei3_2)});
        explain4Frames = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.pianosetumei4),
                BitmapFactory.decodeResource(resources, R.drawable.pianosetumei4_2)});
        // Centres the page on x 240 and places it 25 units above the vertical centre of 135. Touch
        // tests and the draw matrix use this first page's position and size for all four pages.
        explain1Frames.x = 240 - explain1Frames.bitmaps[0].getWidth() / 2;
        explain1Frames.y = 135 - explain1Frames.bitmaps[0].getHeight() / 2 - 25;
        // blinkValue starts at 0 and springs toward 127, and FrameLoop compares it with 127 to
        // choose which of a page's two frames to draw.
        this.blinkValue = new FloatValueHolder(0f);
        SpringForce blinkForce = Helpers.createSpring(0f, 20f);
        blinkForce.setFinalPosition(127f);
        blinkSpring = new SpringAnimation(this.blinkValue);
        blinkSpring.setSpring(blinkForce);
        blinkSpring.start();
        // Play starts on the first instruction page, in menu mode.
        showPage1= true;
        inMenu = true;
        // This gray fills the letterbox bars in onDraw. The same paint draws every bitmap, and
        // filtering smooths the scaled instruction page.
        this.paint.setARGB(255, 150, 150, 150);
        this.paint.setFilterBitmap(true);

        this.handler.post(this.frameLoop);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.animating = false;
        this.handler.removeCallbacks(this.frameLoop);
        this.handler = null;
        this.frameLoop = null;
        this.offscreenBitmap.recycle();
        this.backgroundBitmap.recycle();
        this.explain1Frames.bitmaps[0].recycle();
        this.explain1Frames.bitmaps[1].recycle();
        this.explain2Frames.bitmaps[0].recycle();
        this.explain2Frames.bitmaps[1].recycle();
        this.explain3Frames.bitmaps[0].recycle();
        this.explain3Frames.bitmaps[1].recycle();
        this.explain4Frames.bitmaps[0].recycle();
        this.explain4Frames.bitmaps[1].recycle();
        this.homeFrames.bitmaps[0].recycle();
        this.whiteKeyFrames.bitmaps[0].recycle();
        this.whiteKeyFrames.bitmaps[1].recycle();
        this.blackKeyFrames.bitmaps[0].recycle();
        this.blackKeyFrames.bitmaps[1].recycle();
        this.btn1Frames.bitmaps[0].recycle();
        this.btn1Frames.bitmaps[1].recycle();
        this.btn2Frames.bitmaps[0].recycle();
        this.btn2Frames.bitmaps[1].recycle();
        this.btn3Frames.bitmaps[0].recycle();
        this.btn3Frames.bitmaps[1].recycle();
        soundPool.stop(menuStreamId);
        soundPool.stop(pieceStreamId);
        soundPool.release();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, this.viewWidth, this.viewHeight, this.paint);
        canvas.scale(this.scale, this.scale);
        canvas.translate(this.offsetX, this.offsetY);
        canvas.drawBitmap(this.offscreenBitmap, 0, 0, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        float scaleX = this.viewWidth / 480;
        float scaleY = this.viewHeight / 270;
        // The smaller factor is taken so the whole frame fits on both axes.
        this.scale = (scaleX > scaleY ? scaleY : scaleX);
        this.offsetX = 0.5f * (this.viewWidth / this.scale - 480);
        this.offsetY = 0.5f * (this.viewHeight / this.scale - 270);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reverses onDraw's transform, first dividing by scale and then removing the logical
        // offset.
        int testX = (int)(event.getX() / scale - offsetX);
        int testY = (int)(event.getY() / scale - offsetY);
        // A zero-size rect at the touch point. Rect.intersects uses strict comparisons, so a
        // target is hit only when the point lies strictly inside it, never on an edge.
        Rect rect = new Rect(testX, testY, testX, testY);
        if (!exiting){
            if (inMenu) {
                // Pages are tested from 4 down to 1 so that one down advances just one page.
                // Tested from 1 upward, page 1 would set showPage2 and the very next test would
                // advance it again. Leaving page 4 sets touchState so the finger that is still
                // down cannot start a slide across the keys.
                if (showPage4 && Rect.intersects(rect, explain1Frames.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPage4 = false;
                    inMenu = false;
                    touchState = 1;
                }
                if (showPage3 && Rect.intersects(rect, explain1Frames.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPage4 = true;
                    showPage3 = false;
                }
                if (showPage2 && Rect.intersects(rect, explain1Frames.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPage3 = true;
                    showPage2 = false;
                }
                if (showPage1 && Rect.intersects(rect, explain1Frames.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPage2 = true;
                    showPage1 = false;
                }
                if (Rect.intersects(rect, homeFrames.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    exiting = true;
                    this.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    // The matching ACTION_UP goes through Helpers.sendKeyEvent; the ACTION_DOWN is
                    // dispatched directly on the line above.
                    Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, this.getRootView());
                }
                // Every event is consumed while in menu, whether or not it hit anything.
                return true;
            } else {
                // Each page button selects a sound set, lights only itself and previews that set's
                // C on the menu stream. touchState 1 keeps a slide that starts on a button from
                // playing keys until the finger lifts.
                if (Rect.intersects(rect, pageButton1.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    menuStreamId = soundPool.play(soundC[0], 1, 1, 0, 0, 1);
                    pageButton1.state = 1;
                    pageButton2.state = 0;
                    pageButton3.state = 0;
                    soundIndex= 0;
                    touchState = 1;
                    return true;
                }

                if (Rect.intersects(rect, pageButton2.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    menuStreamId = soundPool.play(soundC[1], 1, 1, 0, 0, 1);
                    pageButton1.state = 0;
                    pageButton2.state = 1;
                    pageButton3.state = 0;
                    soundIndex= 1;
                    touchState = 1;
                    return true;
                }

                if (Rect.intersects(rect, pageButton3.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    menuStreamId = soundPool.play(soundC[2], 1, 1, 0, 0, 1);
                    pageButton1.state = 0;
                    pageButton2.state = 0;
                    pageButton3.state = 1;
                    soundIndex= 2;
                    touchState = 1;
                    return true;
                }

                // Black keys are tested before white keys because their hit rects lie over the
                // upper part of the white keys, so a down there plays the black note. A key down
                // lights the key and stops the preview but leaves touchState at 0, so sliding on
                // from it changes keys.
                if (Rect.intersects(rect, blackKey1.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 9;
                    pieceStreamId = soundPool.play(soundCs[soundIndex], 1, 1, 0, 0, 1);;
                    blackKey1.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, blackKey2.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 10;
                    pieceStreamId = soundPool.play(soundDs[soundIndex], 1, 1, 0, 0, 1);
                    blackKey2.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, blackKey3.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 11;
                    pieceStreamId = soundPool.play(soundFs[soundIndex], 1, 1, 0, 0, 1);
                    blackKey3.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, blackKey4.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 12;
                    pieceStreamId = soundPool.play(soundGs[soundIndex], 1, 1, 0, 0, 1);
                    blackKey4.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, blackKey5.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 13;
                    pieceStreamId = soundPool.play(soundAs[soundIndex], 1, 1, 0, 0, 1);
                    blackKey5.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                // A down on a white key plays that note from the current set. The previous key
                // note is not stopped here, only by the slide branches below.
                if (Rect.intersects(rect, whiteKey1.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 1;
                    pieceStreamId = soundPool.play(soundC[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey1.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey2.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 2;
                    pieceStreamId = soundPool.play(soundD[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey2.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey3.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 3;
                    pieceStreamId = soundPool.play(soundE[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey3.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey4.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 4;
                    pieceStreamId = soundPool.play(soundF[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey4.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey5.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 5;
                    pieceStreamId = soundPool.play(soundG[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey5.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey6.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 6;
                    pieceStreamId = soundPool.play(soundA[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey6.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey7.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 7;
                    pieceStreamId = soundPool.play(soundB[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey7.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                if (Rect.intersects(rect, whiteKey8.hitRect()) && event.getAction()==MotionEvent.ACTION_DOWN){
                    currentKey = 8;
                    pieceStreamId = soundPool.play(soundCh[soundIndex], 1, 1, 0, 0, 1);
                    whiteKey8.state = 1;
                    soundPool.stop(menuStreamId);
                    return true;
                }

                //ここから連打処理
                if (touchState == 0) {
                    // Every slide branch handles only ACTION_MOVE and fires once per change of
                    // key. It stops the previous note, clears all thirteen keys, plays the new
                    // note on pieceStreamId, lights the new key and stops the preview. Black keys
                    // are tested first, as they are for down.
                    if (currentKey != 9 && Rect.intersects(rect, blackKey1.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 9;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundCs[soundIndex], 1, 1, 0, 0, 1);
                        blackKey1.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (currentKey != 10 && Rect.intersects(rect, blackKey2.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 10;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundDs[soundIndex], 1, 1, 0, 0, 1);
                        blackKey2.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (currentKey != 11 && Rect.intersects(rect, blackKey3.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 11;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundFs[soundIndex], 1, 1, 0, 0, 1);
                        blackKey3.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (currentKey != 12 && Rect.intersects(rect, blackKey4.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 12;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundGs[soundIndex], 1, 1, 0, 0, 1);
                        blackKey4.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (currentKey != 13 && Rect.intersects(rect, blackKey5.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 13;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundAs[soundIndex], 1, 1, 0, 0, 1);
                        blackKey5.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    // Each white-key branch also requires the point to lie outside the black keys
                    // next to it, because a black branch is skipped when that black key is already
                    // current. Example: with currentKey 9 and the finger in C#'s area over C, the
                    // C# branch is skipped, and this guard keeps C from retriggering.
                    if (!Rect.intersects(rect, blackKey1.hitRect()) && currentKey !=1 && Rect.intersects(rect, whiteKey1.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 1;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundC[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey1.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    // D lies under both C# and D#, so both are excluded; E, F, G, A and B below
                    // exclude only the black keys that the layout puts over them.
                    if (!Rect.intersects(rect, blackKey2.hitRect()) && !Rect.intersects(rect, blackKey1.hitRect()) && currentKey !=2 && Rect.intersects(rect, whiteKey2.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 2;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundD[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey2.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (!Rect.intersects(rect, blackKey2.hitRect()) && currentKey !=3 && Rect.intersects(rect, whiteKey3.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 3;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundE[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey3.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (!Rect.intersects(rect, blackKey3.hitRect()) && currentKey !=4 && Rect.intersects(rect, whiteKey4.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 4;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundF[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey4.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (!Rect.intersects(rect, blackKey4.hitRect()) && !Rect.intersects(rect, blackKey3.hitRect()) && currentKey !=5 && Rect.intersects(rect, whiteKey5.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 5;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundG[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey5.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (!Rect.intersects(rect, blackKey5.hitRect()) && !Rect.intersects(rect, blackKey4.hitRect()) && currentKey !=6 && Rect.intersects(rect, whiteKey6.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 6;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundA[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey6.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (!Rect.intersects(rect, blackKey5.hitRect()) && currentKey !=7 && Rect.intersects(rect, whiteKey7.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 7;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundB[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey7.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }

                    if (currentKey != 8 && Rect.intersects(rect, whiteKey8.hitRect()) && event.getAction()==MotionEvent.ACTION_MOVE){
                        currentKey = 8;
                        soundPool.stop(pieceStreamId);
                        whiteKey1.state = 0;
                        whiteKey2.state = 0;
                        whiteKey3.state = 0;
                        whiteKey4.state = 0;
                        whiteKey5.state = 0;
                        whiteKey6.state = 0;
                        whiteKey7.state = 0;
                        whiteKey8.state = 0;
                        blackKey1.state = 0;
                        blackKey2.state = 0;
                        blackKey3.state = 0;
                        blackKey4.state = 0;
                        blackKey5.state = 0;
                        pieceStreamId = soundPool.play(soundCh[soundIndex], 1, 1, 0, 0, 1);
                        whiteKey8.state = 1;
                        soundPool.stop(menuStreamId);
                        return true;
                    }
                    //ここまで連打処理
                }

                // Release turns off every lit key and sets touchState and currentKey back to 0, so
                // the next slide can fire on any key. The notes are not stopped and play to their
                // end.
                if (event.getAction()==MotionEvent.ACTION_UP){
                    whiteKey1.state = 0;
                    whiteKey2.state = 0;
                    whiteKey3.state = 0;
                    whiteKey4.state = 0;
                    whiteKey5.state = 0;
                    whiteKey6.state = 0;
                    whiteKey7.state = 0;
                    whiteKey8.state = 0;
                    blackKey1.state = 0;
                    blackKey2.state = 0;
                    blackKey3.state = 0;
                    blackKey4.state = 0;
                    blackKey5.state = 0;
                    touchState = 0;
                    currentKey = 0;
                }
                // Same home handling as in menu mode. It comes after the key tests, so it is
                // reached only when no button or key returned first.
                if (Rect.intersects(rect, homeFrames.getBounds()) && event.getAction()==MotionEvent.ACTION_DOWN) {
                    exiting = true;
                    this.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, this.getRootView());
                    return true;
                }
            }

        }
        // Reached after exiting is set, or when nothing returned above. The default handler's
        // result decides whether the rest of this gesture is delivered to this view.
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            this.animating = true;
            this.handler.post(this.frameLoop);
        } else {
            this.animating = false;
        }
    }

    /**
     * Repaints the whole logical frame on each tick from back to front: background, page buttons,
     * white keys, black keys over them, the home icon, and the instruction page on top while in
     * menu.
     */
    private class FrameLoop implements Runnable{

        @Override
        public void run() {
            // Removes any other queued copy of this runnable, so the posts from the constructor
            // and from onVisibilityChanged never produce two loops running side by side.
            handler.removeCallbacks(this);
            offscreenCanvas.drawBitmap(backgroundBitmap,0,0,paint);
            // A state of 0 or 1 picks the off or on frame of each two-frame sprite; every touch
            // path writes only those values.
            offscreenCanvas.drawBitmap(btn1Frames.bitmaps[pageButton1.state], pageButton1.left, pageButton1.top, paint);
            offscreenCanvas.drawBitmap(btn2Frames.bitmaps[pageButton2.state], pageButton2.left, pageButton2.top, paint);
            offscreenCanvas.drawBitmap(btn3Frames.bitmaps[pageButton3.state], pageButton3.left, pageButton3.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey1.state], PianoView.this.whiteKey1.left, PianoView.this.whiteKey1.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey2.state], PianoView.this.whiteKey2.left, PianoView.this.whiteKey2.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey3.state], PianoView.this.whiteKey3.left, PianoView.this.whiteKey3.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey4.state], PianoView.this.whiteKey4.left, PianoView.this.whiteKey4.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey5.state], PianoView.this.whiteKey5.left, PianoView.this.whiteKey5.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey6.state], PianoView.this.whiteKey6.left, PianoView.this.whiteKey6.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey7.state], PianoView.this.whiteKey7.left, PianoView.this.whiteKey7.top, paint);
            offscreenCanvas.drawBitmap(whiteKeyFrames.bitmaps[PianoView.this.whiteKey8.state], PianoView.this.whiteKey8.left, PianoView.this.whiteKey8.top, paint);
            offscreenCanvas.drawBitmap(blackKeyFrames.bitmaps[PianoView.this.blackKey1.state], PianoView.this.blackKey1.left, PianoView.this.blackKey1.top, paint);
            offscreenCanvas.drawBitmap(blackKeyFrames.bitmaps[PianoView.this.blackKey2.state], PianoView.this.blackKey2.left, PianoView.this.blackKey2.top, paint);
            offscreenCanvas.drawBitmap(blackKeyFrames.bitmaps[PianoView.this.blackKey3.state], PianoView.this.blackKey3.left, PianoView.this.blackKey3.top, paint);
            offscreenCanvas.drawBitmap(blackKeyFrames.bitmaps[PianoView.this.blackKey4.state], PianoView.this.blackKey4.left, PianoView.this.blackKey4.top, paint);
            offscreenCanvas.drawBitmap(blackKeyFrames.bitmaps[PianoView.this.blackKey5.state], PianoView.this.blackKey5.left, PianoView.this.blackKey5.top, paint);
            offscreenCanvas.drawBitmap(homeFrames.bitmaps[0], homeFrames.x, homeFrames.y, paint);

            if (inMenu) {
                // zoomValue acts as the scale in thousandths, so a value of 1000 draws the
                // page at full size. The pivot is the bitmap's centre, and the result is then
                // moved to the page's position.
                matrix.setScale(zoomValue.getValue() * 0.001F, zoomValue.getValue() * 0.001F, explain1Frames.bitmaps[0].getWidth() / 2, explain1Frames.bitmaps[0].getHeight() / 2);
                matrix.postTranslate(explain1Frames.x, explain1Frames.y);
                // While blinkValue is below 127 the first frame of the current page is drawn,
                // and from 127 up the second frame is drawn. The threshold matches the 127f that
                // was set in the constructor.
                if (showPage1 && blinkValue.getValue() < 127) {
                    offscreenCanvas.drawBitmap(explain1Frames.bitmaps[0], matrix, paint);
                } else if (showPage1){
                    offscreenCanvas.drawBitmap(explain1Frames.bitmaps[1], matrix, paint);
                }
                if (showPage2 && blinkValue.getValue() < 127) {
                    offscreenCanvas.drawBitmap(explain2Frames.bitmaps[0], matrix, paint);
                } else if(showPage2){
                    offscreenCanvas.drawBitmap(explain2Frames.bitmaps[1], matrix, paint);
                }
                if (showPage3 && blinkValue.getValue() < 127) {
                    offscreenCanvas.drawBitmap(explain3Frames.bitmaps[0], matrix, paint);
                } else if(showPage3){
                    offscreenCanvas.drawBitmap(explain3Frames.bitmaps[1], matrix, paint);
                }
                if (showPage4 && blinkValue.getValue() < 127) {
                    offscreenCanvas.drawBitmap(explain4Frames.bitmaps[0], matrix, paint);
                } else if(showPage4){
                    offscreenCanvas.drawBitmap(explain4Frames.bitmaps[1], matrix, paint);
                }

            }

            // The 33 ms delay gives about 30 frames per second, and invalidate makes onDraw copy
            // the new frame to the screen.
            if (animating) {
                invalidate();
                handler.postDelayed(frameLoop,33);
            }
        }
    }

    /**
     * state is 0 for off and 1 for on, and indexes the button's sprite; hitRect is a 55 by 55
     * square from left and top, truncated to ints.
     */
    private class PageButton {
        public int state;
        public float left, top;

        public PageButton() {
            this.state = 0;
        }
        public Rect hitRect() {
            return new Rect((int)this.left, (int)this.top, (int)(this.left + 55), (int)(this.top + 55));
        }
    }

    /**
     * The hit rect is 50 wide and 150 tall from the key's top-left corner, truncated to ints.
     */
    private class WhiteKey {
        public int state;
        public float left, top;

        public WhiteKey() {
            this.state = 0;
        }
        public Rect hitRect() {
            return new Rect((int)this.left, (int)this.top, (int)(this.left + 50), (int)(this.top + 150));
        }
    }

    /**
     * The hit rect is 50 by 75, half the white keys' height from the same top, and it overlaps
     * their upper part; that is why black keys are tested first in onTouchEvent.
     */
    private class BlackKey {
        public int state;
        public float left, top;

        public BlackKey() {
            this.state = 0;
        }
        public Rect hitRect() {
            return new Rect((int)this.left, (int)this.top, (int)(this.left + 50), (int)(this.top + 75));
        }

    }
}
