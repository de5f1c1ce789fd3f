/*
 * Runs a picture-turning puzzle drawn into a fixed 480 by 270 offscreen frame, which is scaled and
 * centred into the view. A FrameTicker posted on the main Handler redraws the frame about every 33
 * ms. It moves the game through its phases by reading and writing shared flags: tutorial pages
 * advanced by taps, a three-step lead-in, then rounds. In each round a shuffled picture is cut
 * into four quarters, each shown turned by a multiple of 90 degrees, and the player taps quarters
 * to turn them upright. onTouchEvent only sets flags and starts spring animations, while the
 * ticker reads the spring values, settles finished turns, detects a solved round and starts the
 * next. After the tenth round a spinning congratulations image plays, a counter in shared
 * preferences is raised and the view sends BACK.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.util.Helpers;
import com.miraifukushi39.pompon.R;

/**
 * Positions, tap areas and matrices below are all in the 480 by 270 frame space; touches are
 * mapped into it and onDraw maps it back out to view pixels.
 */
public class KaitenView extends View {

    /**
     * True while the frame loop may repost itself; clearing it ends the loop after the frame in
     * progress.
     */
    public boolean running;
    /**
     * Uniform factor from frame space to view pixels. offsetX and offsetY are the frame-space
     * margins that centre the frame, and onSizeChanged sets all three.
     */
    public float scale;
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    /**
     * Target of every frame: the ticker draws into it through frameCanvas, and onDraw only copies
     * it to the screen.
     */
    public Bitmap frameBitmap;
    public Canvas frameCanvas;
    public Matrix centerMatrix;
    public Matrix pieceMatrix;
    public Handler handler;
    public FrameTicker frameTicker;
    public Paint backgroundPaint;
    public Paint bitmapPaint;
    public Bitmap backgroundBitmap;
    public Bitmap c1Bitmap;
    public Bitmap c2Bitmap;
    public Bitmap c3Bitmap;
    /**
     * When this reaches 1000, the ticker rebuilds its spring with a new random stiffness and
     * restarts endValue from 0 toward 200. The ponpon shows its second image while endValue is
     * below 100.
     */
    public FloatValueHolder shineValue;
    public SpringAnimation shineSpring;
    public FloatValueHolder endValue;
    public SpringAnimation endSpring;
    public Sprite tip1Sprite;
    public Sprite tip2Sprite;
    public Sprite tip3Sprite;
    public Sprite tip4Sprite;
    public Sprite badgeSprite;
    /**
     * Only times the ending: the ticker leaves the view once it reaches 800.
     */
    public FloatValueHolder congratsValue;
    public SpringAnimation congratsSpring;
    /**
     * Angle of the congratulations image, and divided by 360 its scale; it springs from 0 once the
     * tenth round is solved.
     */
    public FloatValueHolder spinValue;
    public SpringAnimation spinSpring;
    public Sprite homeSprite;
    public int okSoundId;
    public int kaitenSoundId;
    public Random random;
    public int congratsSoundId;
    public Bitmap congratsBitmap;
    /**
     * Springs from 90 toward 105 from construction. In the first two rounds it scales each
     * unsolved, idle quarter by value / 100, for example 1.05 at 105.
     */
    public FloatValueHolder rotationValue;
    public SpringAnimation rotationSpring;
    public SoundPool soundPool;
    /**
     * Tutorial page scale in thousandths, springing from 900 toward 990, so the page grows from
     * 0.9 to 0.99 of its size.
     */
    public FloatValueHolder panelValue;
    public SpringAnimation panelSpring;
    /**
     * Springs from 0 to 127 once. Each tutorial page shows its first image until the value settles
     * on 127, and its second image after that.
     */
    public FloatValueHolder scaleValue;
    public SpringAnimation scaleSpring;
    /**
     * Timer for the lead-in: each step fires once this passes 300, and every step but the last
     * restarts it from 0.
     */
    public FloatValueHolder fadeValue;
    public SpringAnimation fadeSpring;
    /**
     * Slides the piano sprite in during the bonus between rounds.
     */
    public FloatValueHolder starValue;
    public SpringAnimation starSpring;
    /**
     * Per-quarter transforms rebuilt every frame: rotate about (45.75, 45.75), optionally scale
     * about the same point, then move to the quarter's slot.
     */
    public Matrix topRightMatrix;
    public Matrix bottomRightMatrix;
    public Matrix topLeftMatrix;
    public Matrix bottomLeftMatrix;
    /**
     * A shuffle of picture indices 0 to 15. orderIndex walks through it, so no picture repeats
     * until all 16 have been used, and then the list is reshuffled.
     */
    public List<Integer> order;
    /**
     * Draws the whole current picture at half size near the left edge; it is set once in the
     * constructor.
     */
    public Matrix ticketMatrix;
    /**
     * Extra angle, 0 to 90, of a quarter turn in progress. The ticker folds it into the matching
     * rotation field once it reaches 90.
     */
    public FloatValueHolder leftTopValue;
    public FloatValueHolder leftBottomValue;
    public FloatValueHolder rightTopValue;
    public FloatValueHolder rightBottomValue;
    public SpringAnimation leftTopSpring;
    public SpringAnimation leftBottomSpring;
    public SpringAnimation rightTopSpring;
    public SpringAnimation rightBottomSpring;
    /**
     * Tap areas of the four quarters, split at x 240 and y 110 and sized from the frame image.
     */
    public Rect leftTopRect;
    public Rect leftBottomRect;
    public Rect rightTopRect;
    public Rect rightBottomRect;
    /**
     * Times the bonus between rounds. It springs from 0 to 200, the second piano image shows from
     * 180, and settling on 200 starts the next round.
     */
    public FloatValueHolder bannerValue;
    public SpringAnimation bannerSpring;
    /**
     * Position in order of the current picture, from 0 to 15.
     */
    public int orderIndex;
    /**
     * True from a solved round until the next round begins; the ticker keeps every quarter marked
     * as turning while it is set, so taps are ignored.
     */
    public boolean bonusActive;
    /**
     * True during the tutorial pages. Rounds run only when this and endScreenShown are both false.
     */
    public boolean buttonsActive;
    /**
     * Set when the tenth round is solved; from then each frame draws only the congratulations
     * sequence.
     */
    public boolean spinning;
    /**
     * Marks the three-step lead-in that follows the tutorial; its last step clears it, which lets
     * the rounds begin.
     */
    public boolean endScreenShown;
    public Bitmap[] fruitBitmaps;
    public Bitmap[] ponponBitmaps;
    public Bitmap wakuBitmap;
    public Sprite pianoSprite;
    /**
     * Quarters of the current picture, cut afresh each round. They are drawn under the top-left,
     * bottom-left, top-right and bottom-right matrices in that order.
     */
    public Bitmap shuffledA;
    public Bitmap pieceTwoBitmap;
    public Bitmap pieceThreeBitmap;
    public Bitmap pieceFourBitmap;
    public int wav32SoundId;
    /**
     * True while that quarter's turn runs, and during the bonus and the ending. A tap on the
     * quarter is ignored while the flag is set, so turns never overlap.
     */
    public boolean topLeftTapped;
    public boolean bottomLeftTapped;
    public boolean topRightTapped;
    public boolean bottomRightTapped;
    /**
     * Base turn of each quarter in degrees, always 0, 90, 180 or 270. A round is solved when all
     * four are 0 and no turn is in progress.
     */
    public int rotationA;
    public int rotationB;
    public int rotationC;
    public int rotationD;
    /**
     * Round number, starting at 1 and raised when each bonus ends. Round 10 is the last, and the
     * early-round highlight applies while it is at most 2.
     */
    public int frameCount;
    /**
     * Stops a solved round from being detected again on later frames; the next round clears it.
     */
    public boolean allPiecesDone;
    /**
     * Lead-in progress flags, set in the order two, three, four, five. c3Bitmap, then c2Bitmap,
     * then c1Bitmap shows between consecutive flags.
     */
    public boolean pieceFiveShown;
    public boolean pieceFourShown;
    public boolean pieceThreeShown;
    public boolean pieceTwoShown;
    public int wav1SoundId;
    /**
     * Exactly one stage flag is set while the tutorial runs. Each tap on the page moves it to the
     * next stage, and a tap at stage four clears it and ends the tutorial.
     */
    public boolean stage4Armed;
    public boolean stage3Armed;
    public boolean stage2Armed;
    public boolean stage1Armed;
    public Resources resources;
    /**
     * Set once the home button sends BACK; every later touch goes to the default View handling.
     */
    public boolean exitRequested;

    /**
     * Loads every bitmap and sound, builds all springs, cuts the first picture into quarters and
     * posts the first frame. The panel, rotation, scale, end and shine springs start here, so the
     * tutorial and ponpon animate from the first frame.
     */
    public KaitenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        this.frameCount = 1;
        SoundPool soundPool;
        // SoundPool.Builder exists only from API 21, so older devices use the legacy constructor;
        // both allow five streams at once.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            soundPool = (new SoundPool.Builder())
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(5)
                    .build();
        }
        this.soundPool = soundPool;
        // Fixed frame size; every coordinate in this class assumes 480 by 270.
        frameBitmap = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        backgroundPaint = new Paint();
        bitmapPaint = new Paint();
        frameTicker = new FrameTicker();
        centerMatrix = new Matrix();
        pieceMatrix = new Matrix();
        running = true;
        topRightMatrix = new Matrix();
        bottomRightMatrix = new Matrix();
        topLeftMatrix = new Matrix();
        bottomLeftMatrix = new Matrix();
        order = new ArrayList<>();
        ticketMatrix = new Matrix();
        resources = context.getResources();
        // SoundPool.load returns at once and decodes in the background, so a play call made before
        // a sound is ready stays silent.
        congratsSoundId = soundPool.load(context, R.raw.congratulations, 1);
        congratsBitmap = BitmapFactory.decodeResource(resources, R.drawable.congratulations);
        this.spinValue = new FloatValueHolder(0.0F);
        SpringForce spinForce = Helpers.createSpring(1.0f, 10.0f);
        // 1080 degrees is three full turns.
        spinForce.setFinalPosition(1080.0F);
        this.spinSpring = new SpringAnimation(this.spinValue);
        spinSpring.setSpring(spinForce);

        this.congratsValue = new FloatValueHolder(0.0F);
        SpringForce congratsForce = Helpers.createSpring(2.0f, 1.0f);
        congratsForce.setFinalPosition(1000.0F);
        this.congratsSpring = new SpringAnimation(this.congratsValue);
        this.congratsSpring.setSpring(congratsForce);
        this.panelValue = new FloatValueHolder(900.0F);
        SpringForce panelForce = Helpers.createSpring(0.0f, 10.0f);
        panelForce.setFinalPosition(990.0F);
        this.panelSpring = new SpringAnimation(this.panelValue);
        this.panelSpring.setSpring(panelForce);
        this.panelSpring.start();
        this.rotationValue = new FloatValueHolder(90.0F);
        SpringForce rotationForce = Helpers.createSpring(0.0f, 10.0f);
        rotationForce.setFinalPosition(105.0F);
        this.rotationSpring = new SpringAnimation(this.rotationValue);
        this.rotationSpring.setSpring(rotationForce);
        this.rotationSpring.start();
        this.shuffledA = BitmapFactory.decodeResource(resources, R.drawable.k_waku);
        this.pieceTwoBitmap = BitmapFactory.decodeResource(resources, R.drawable.k_waku);
        this.pieceThreeBitmap = BitmapFactory.decodeResource(resources, R.drawable.k_waku);
        this.pieceFourBitmap = BitmapFactory.decodeResource(resources, R.drawable.k_waku);
        this.random = new Random();
        this.backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.kaiten_bg);
        this.homeSprite = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));
        this.badgeSprite = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.c_big));
        this.okSoundId = soundPool.load(context, R.raw.ok, 1);
        this.kaitenSoundId = soundPool.load(context, R.raw.wkaiten, 1);
        Sprite homeSprite = this.homeSprite;
        homeSprite.x = 425.0F;
        homeSprite.y = 12.5F;
        Sprite badgeSprite = this.badgeSprite;
        // Centres the badge on the frame, whose centre is (240, 135).
        badgeSprite.x = 240.0F - badgeSprite.bitmaps[0].getWidth() / 2;
        badgeSprite.y = 135.0F - badgeSprite.bitmaps[0].getHeight() / 2;
        this.wav32SoundId = soundPool.load(context, R.raw.wav32, 1);
        this.wav1SoundId = soundPool.load(context, R.raw.wav1, 1);
        this.c1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c1);
        this.c2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c2);
        this.c3Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c3);
        this.tip1Sprite = new Sprite(new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei1),
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei1_2)});
        this.tip2Sprite = new Sprite(new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei2),
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei2_2)});
        this.tip3Sprite = new Sprite(new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei3),
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei3_2)});
        this.tip4Sprite = new Sprite(new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei4),
                BitmapFactory.decodeResource(resources, R.drawable.kaitensetumei4_2)});
        Sprite sprite = this.tip1Sprite;
        // Centres the tutorial page horizontally and lifts it 25 above centre. All four pages
        // share this position and this tap area.
        sprite.x = 240.0F - sprite.bitmaps[0].getWidth() / 2;
        sprite.y = 135.0F - sprite.bitmaps[0].getHeight() / 2 - 25.0F;
        this.scaleValue = new FloatValueHolder(0.0F);
        SpringForce scaleForce = Helpers.createSpring(0.0f, 20.0f);
        scaleForce.setFinalPosition(127.0F);
        this.scaleSpring = new SpringAnimation(this.scaleValue);
        this.scaleSpring.setSpring(scaleForce);
        this.scaleSpring.start();
        this.fadeValue = new FloatValueHolder(0.0F);
        SpringForce fadeForce = Helpers.createSpring(1.0f, 1.0f);
        fadeForce.setFinalPosition(1000.0F);
        this.fadeSpring = new SpringAnimation(this.fadeValue);
        this.fadeSpring.setSpring(fadeForce);
        // The fade timer starts at its 300 threshold. Its first lead-in step therefore fires on
        // the first frame after the last tutorial tap starts the spring.
        this.fadeValue.setValue(300.0F);
        this.stage1Armed = true;
        this.buttonsActive = true;
        this.wakuBitmap = BitmapFactory.decodeResource(resources, R.drawable.k_waku);
        this.fruitBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.k_banana),
                BitmapFactory.decodeResource(resources, R.drawable.k_budou),
                BitmapFactory.decodeResource(resources, R.drawable.k_hikouki),
                BitmapFactory.decodeResource(resources, R.drawable.k_kuruma),
                BitmapFactory.decodeResource(resources, R.drawable.k_neko),
                BitmapFactory.decodeResource(resources, R.drawable.k_niku),
                BitmapFactory.decodeResource(resources, R.drawable.k_ninjin),
                BitmapFactory.decodeResource(resources, R.drawable.k_panda),
                BitmapFactory.decodeResource(resources, R.drawable.k_ringo),
                BitmapFactory.decodeResource(resources, R.drawable.k_sakana),
                BitmapFactory.decodeResource(resources, R.drawable.k_sasa),
                BitmapFactory.decodeResource(resources, R.drawable.k_tamanegi),
                BitmapFactory.decodeResource(resources, R.drawable.k_tori),
                BitmapFactory.decodeResource(resources, R.drawable.k_usagi),
                BitmapFactory.decodeResource(resources, R.drawable.k_wani),
                BitmapFactory.decodeResource(resources, R.drawable.k_zou)};
        // Fills order with 0 to 15 before shuffling, giving one entry per picture.
        for (int i = 0; i <= 15; i++) {
            order.add(Integer.valueOf(i));
        }
        Collections.shuffle(this.order);

        // Halves the picture about (45.75, 45.75), then shifts it 10 left and down to the vertical
        // middle plus 20.
        ticketMatrix.setScale(0.5F, 0.5F, 45.75F, 45.75F);
        ticketMatrix.postTranslate(-10.0F,
                135.0F - this.fruitBitmaps[0].getHeight() / 2 + 20.0F);
        this.ponponBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.kaiten_ponpon1),
                BitmapFactory.decodeResource(resources, R.drawable.kaiten_ponpon2)};
        // The first round turns only the top-left quarter, by 270, so one tap solves it: 270 + 90
        // wraps to 0.
        this.rotationA = 270;
        this.rotationB = 0;
        this.rotationC = 0;
        this.rotationD = 0;
        this.leftTopValue = new FloatValueHolder(0.0F);
        this.leftBottomValue = new FloatValueHolder(0.0F);
        this.rightTopValue = new FloatValueHolder(0.0F);
        this.rightBottomValue = new FloatValueHolder(0.0F);
        // All four corner springs start with this shared force. Each tap in onTouchEvent replaces
        // that corner's value holder and spring with new ones.
        SpringForce cornerForce = Helpers.createSpring(1.0f, 20.0f);
        cornerForce.setFinalPosition(90.0F);
        this.leftTopSpring = new SpringAnimation(this.leftTopValue);
        this.leftTopSpring.setSpring(cornerForce);
        this.leftTopValue.setValue(0.0F);
        this.leftBottomSpring = new SpringAnimation(this.leftBottomValue);
        this.leftBottomSpring.setSpring(cornerForce);
        this.leftBottomValue.setValue(0.0F);
        this.rightTopSpring = new SpringAnimation(this.rightTopValue);
        this.rightTopSpring.setSpring(cornerForce);
        this.rightTopValue.setValue(0.0F);
        this.rightBottomSpring = new SpringAnimation(this.rightBottomValue);
        this.rightBottomSpring.setSpring(cornerForce);
        this.rightBottomValue.setValue(0.0F);
        this.bannerValue = new FloatValueHolder(0.0F);
        SpringForce bannerForce = Helpers.createSpring(1.0f, 5.0f);
        bannerForce.setFinalPosition(200.0F);
        this.bannerSpring = new SpringAnimation(this.bannerValue);
        this.bannerSpring.setSpring(bannerForce);
        this.leftTopRect = new Rect((int) (240.0F - wakuBitmap.getWidth()),
                (int) (135.0F - wakuBitmap.getHeight() - 25.0F), 240, 110);
        this.leftBottomRect = new Rect((int) (240.0F - wakuBitmap.getWidth()), 110, 240,
                (int) (wakuBitmap.getHeight() - 25 + 135.0F));
        this.rightTopRect = new Rect(240, (int) (135.0F - (wakuBitmap.getHeight() + 25)),
                (int) (wakuBitmap.getWidth() + 240.0F), 110);
        this.rightBottomRect = new Rect(240, 110, (int) (wakuBitmap.getWidth() + 240.0F),
                (int) (wakuBitmap.getHeight() - 25 + 135.0F));
        this.pianoSprite = new Sprite(new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon1),
                BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon2)});
        this.pianoSprite.y = 75.0F;
        this.starValue = new FloatValueHolder(0.0F);
        SpringForce starForce = Helpers.createSpring(1.0f, 30.0f);
        starForce.setFinalPosition(500.0F);
        this.starSpring = new SpringAnimation(this.starValue);
        this.starSpring.setSpring(starForce);
        this.endValue = new FloatValueHolder(0.0F);
        SpringForce endForce = Helpers.createSpring(1.0f, 100.0f);
        endForce.setFinalPosition(200.0F);
        this.endSpring = new SpringAnimation(this.endValue);
        this.endSpring.setSpring(endForce);
        // endValue starts at its final 200, so the ponpon shows its first image until the first
        // shine cycle restarts it from 0.
        this.endValue.setValue(200.0F);
        this.endSpring.start();
        this.shineValue = new FloatValueHolder();
        SpringForce shineForce = new SpringForce();
        shineForce.setDampingRatio(0.0F);
        // Damping ratio 0 with a random stiffness between 0.01 and 0.21, so the time the value
        // takes to reach 1000 differs from cycle to cycle.
        shineForce.setStiffness((random.nextFloat() * 0.2f) + 0.01f);
        shineForce.setFinalPosition(1000.0F);
        this.shineSpring = new SpringAnimation(this.shineValue);
        this.shineSpring.setSpring(shineForce);
        this.shineSpring.start();
        // orderIndex is still 0 here, so this cuts the first shuffled picture. The same four cuts
        // are repeated when each new round begins.
        this.shuffledA = Bitmap.createBitmap(fruitBitmaps[this.order.get(this.orderIndex).intValue()], 0, 0, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getHeight() / 2);
        this.pieceTwoBitmap = Bitmap.createBitmap(fruitBitmaps[this.order.get(this.orderIndex).intValue()], 0, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getHeight() / 2);
        this.pieceThreeBitmap = Bitmap.createBitmap(fruitBitmaps[this.order.get(this.orderIndex).intValue()], fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, 0, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getHeight() / 2);
        this.pieceFourBitmap = Bitmap.createBitmap(fruitBitmaps[this.order.get(this.orderIndex).intValue()], fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getHeight() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getWidth() / 2, fruitBitmaps[this.order.get(this.orderIndex).intValue()].getHeight() / 2);
        // Grey that fills the bars around the frame when the view's aspect ratio differs from
        // 16:9.
        backgroundPaint.setARGB(255, 150, 150, 150);
        bitmapPaint.setFilterBitmap(true);
        // Starts the frame loop; each run reposts itself while running is true.
        handler.post(frameTicker);
    }

    /**
     * Maps the touch into frame space and reacts only to ACTION_DOWN, by phase: tutorial, lead-in,
     * then rounds. It only changes flags, starts springs and plays sounds; the ticker does all
     * drawing and settling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of onDraw's scale then translate. For example, with scale 4 and offsetY 15, a
        // touch at y 60 maps to 60 / 4 - 15 = 0.
        int rawX = (int) (event.getX() / scale - offsetX);
        int rawY = (int) (event.getY() / scale - offsetY);
        // A zero-size rect at the touch point. Rect.intersects compares strictly, so it hits a
        // target only when the point lies inside its edges; a point exactly on an edge misses.
        Rect rect = new Rect(rawX, rawY, rawX, rawY);

        if (exitRequested)
            return super.onTouchEvent(event);
        if (buttonsActive) {
            // Stages are checked from four down to one so that one tap advances exactly one stage.
            // In the opposite order, the flag set by one check would satisfy the next check, and a
            // single tap would run through every page.
            if (stage4Armed && Rect.intersects(rect, tip1Sprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                buttonsActive = false;
                fadeSpring.start();
                endScreenShown = true;
                stage4Armed = false;
            }
            if (stage3Armed && Rect.intersects(rect, tip1Sprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                stage4Armed = true;
                stage3Armed = false;
            }
            if (stage2Armed && Rect.intersects(rect, tip1Sprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                stage3Armed = true;
                stage2Armed = false;
            }
            if (stage1Armed && Rect.intersects(rect, tip1Sprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                stage2Armed = true;
                stage1Armed = false;
            }
            // Sends BACK down through the root view and BACK up through Helpers. exitRequested
            // then makes every later touch fall through.
            if (Rect.intersects(rect, homeSprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                exitRequested = true;
            }
            // Every touch is consumed during the tutorial, whether or not it hits anything.
            return true;
        } else if (endScreenShown) {
            if (Rect.intersects(rect, homeSprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                exitRequested = true;
            }
            return true;
        } else if (!topLeftTapped && Rect.intersects(rect, leftTopRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
            topLeftTapped = true;
            leftTopValue = new FloatValueHolder(0.0F);
            SpringForce leftTopForce = Helpers.createSpring(1.0f, 20.0f);
            leftTopForce.setFinalPosition(90.0F);
            leftTopSpring = new SpringAnimation(leftTopValue);
            leftTopSpring.setSpring(leftTopForce);
            leftTopSpring.start();
            soundPool.play(kaitenSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            return true;
        } else if (!bottomLeftTapped && Rect.intersects(rect, leftBottomRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
            bottomLeftTapped = true;
            leftBottomValue = new FloatValueHolder(0.0F);
            SpringForce leftBottomForce = Helpers.createSpring(1.0f, 20.0f);
            leftBottomForce.setFinalPosition(90.0F);
            leftBottomSpring = new SpringAnimation(leftBottomValue);
            leftBottomSpring.setSpring(leftBottomForce);
            leftBottomSpring.start();
            soundPool.play(kaitenSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            return true;
        } else if (!topRightTapped && Rect.intersects(rect, rightTopRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
            topRightTapped = true;
            rightTopValue = new FloatValueHolder(0.0F);
            SpringForce rightTopForce = Helpers.createSpring(1.0f, 20.0f);
            rightTopForce.setFinalPosition(90.0F);
            rightTopSpring = new SpringAnimation(rightTopValue);
            rightTopSpring.setSpring(rightTopForce);
            rightTopSpring.start();
            soundPool.play(kaitenSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            return true;
        } else if (!bottomRightTapped && Rect.intersects(rect, rightBottomRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
            bottomRightTapped = true;
            rightBottomValue = new FloatValueHolder(0.0F);
            SpringForce rightBottomForce = Helpers.createSpring(1.0f, 20.0f);
            rightBottomForce.setFinalPosition(90.0F);
            rightBottomSpring = new SpringAnimation(rightBottomValue);
            rightBottomSpring.setSpring(rightBottomForce);
            rightBottomSpring.start();
            soundPool.play(kaitenSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            return true;
        } else if (Rect.intersects(rect, homeSprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
            getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
            exitRequested = true;
            return true;
        }
        // Touches outside every target go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * Stops the frame loop and frees the bitmaps and sounds. removeCallbacks drops any pending
     * frame, so no later frame draws into the recycled bitmaps.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        handler.removeCallbacks(frameTicker);
        handler = null;
        frameTicker = null;
        congratsBitmap.recycle();
        backgroundBitmap.recycle();
        homeSprite.bitmaps[0].recycle();
        c1Bitmap.recycle();
        c2Bitmap.recycle();
        c3Bitmap.recycle();
        tip1Sprite.bitmaps[0].recycle();
        tip1Sprite.bitmaps[1].recycle();
        tip2Sprite.bitmaps[0].recycle();
        tip2Sprite.bitmaps[1].recycle();
        tip3Sprite.bitmaps[0].recycle();
        tip3Sprite.bitmaps[1].recycle();
        tip4Sprite.bitmaps[0].recycle();
        tip4Sprite.bitmaps[1].recycle();
        badgeSprite.bitmaps[0].recycle();
        for (int i = 0; i < fruitBitmaps.length; i++)
            fruitBitmaps[i].recycle();
        shuffledA.recycle();
        pieceTwoBitmap.recycle();
        pieceThreeBitmap.recycle();
        pieceFourBitmap.recycle();
        ponponBitmaps[0].recycle();
        ponponBitmaps[1].recycle();
        soundPool.release();
    }

    /**
     * Fills the whole view with grey, then draws the frame scaled and offset so it sits centred,
     * with grey on any spare sides.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.0f, 0.0f, viewWidth, viewHeight, backgroundPaint);
        canvas.scale(scale, scale);
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(frameBitmap, 0.0f, 0.0f, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        float scaleX = viewWidth / 480.0f;
        float scaleY = viewHeight / 270.0f;
        // Takes the smaller factor so the whole frame fits. A 2400 by 1080 view gives 5 and 4, so
        // scale is 4; offsetX is then (2400 / 4 - 480) / 2 = 60, and offsetY is 0.
        scale = (scaleX <= scaleY) ? scaleX : scaleY;
        offsetX = (viewWidth / scale - 480.0f) * 0.5f;
        offsetY = (viewHeight / scale - 270.0f) * 0.5f;
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if (visibility == VISIBLE) {
            running = true;
            handler.post(frameTicker);
        } else {
            running = false;
        }
    }

    /**
     * Each run draws one frame: it lays down the layers for the current phase, advances the phase
     * state, invalidates the view and reposts itself after 33 ms.
     */
    private class FrameTicker implements Runnable {
        FrameTicker() {}

        @Override
        public void run() {
            // Drops any other pending post of this runnable, so repeated posts from
            // onVisibilityChanged never leave two loops running.
            handler.removeCallbacks(this);
            // The background goes down first, and every other layer of the frame is drawn over it.
            frameCanvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, null);
            // Each shine cycle also restarts endSpring from 0, so the ponpon's second image shows
            // during the early part of that run toward 200.
            if (shineValue.getValue() >= 1000.0f) {
                shineValue = new FloatValueHolder();
                SpringForce shineForce = new SpringForce();
                shineForce.setDampingRatio(0.0f);
                shineForce.setStiffness((random.nextFloat() * 0.2f) + 0.01f);
                shineForce.setFinalPosition(1000.0f);
                shineSpring = new SpringAnimation(shineValue);
                shineSpring.setSpring(shineForce);
                endValue = new FloatValueHolder(0.0f);
                SpringForce endForce = new SpringForce();
                endForce.setDampingRatio(1.0f);
                endForce.setStiffness(100.0f);
                endForce.setFinalPosition(200.0f);
                endSpring = new SpringAnimation(endValue);
                endSpring.setSpring(endForce);
                endSpring.start();
                shineSpring.start();
            }
            // The ponpon is hidden during the bonus and the ending.
            if (!bonusActive && !spinning) {
                Canvas canvas3;
                Bitmap bitmap;
                if (endValue.getValue() < 100.0f) {
                    canvas3 = frameCanvas;
                    bitmap = ponponBitmaps[1];
                } else {
                    canvas3 = frameCanvas;
                    bitmap = ponponBitmaps[0];
                }
                canvas3.drawBitmap(bitmap, 350.0f, 50.0f, bitmapPaint);
            }
            frameCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, bitmapPaint);
            if (buttonsActive) {
                // Scales the page about its own centre by panelValue / 1000, for example 0.99 at
                // 990, then moves it to tip1Sprite's position, which all pages share.
                pieceMatrix.setScale(panelValue.getValue() * 0.001f,
                        panelValue.getValue() * 0.001f,
                        tip1Sprite.bitmaps[0].getWidth() / 2,
                        tip1Sprite.bitmaps[0].getHeight() / 2);
                pieceMatrix.postTranslate(tip1Sprite.x, tip1Sprite.y);

                // Each armed stage draws its page's first image until scaleValue settles on 127,
                // and its second image from then on.
                if (stage1Armed && scaleValue.getValue() < 127.0f) {
                    frameCanvas.drawBitmap(tip1Sprite.bitmaps[0], pieceMatrix, bitmapPaint);
                } else if (stage1Armed) {
                    frameCanvas.drawBitmap(tip1Sprite.bitmaps[1], pieceMatrix, bitmapPaint);
                }

                if (stage2Armed && scaleValue.getValue() < 127.0f) {
                    frameCanvas.drawBitmap(tip2Sprite.bitmaps[0], pieceMatrix, bitmapPaint);
                } else if (stage2Armed) {
                    frameCanvas.drawBitmap(tip2Sprite.bitmaps[1], pieceMatrix, bitmapPaint);
                }

                if (stage3Armed && scaleValue.getValue() < 127.0f) {
                    frameCanvas.drawBitmap(tip3Sprite.bitmaps[0], pieceMatrix, bitmapPaint);
                } else if (stage3Armed) {
                    frameCanvas.drawBitmap(tip3Sprite.bitmaps[1], pieceMatrix, bitmapPaint);
                }

                if (stage4Armed && scaleValue.getValue() < 127.0f) {
                    frameCanvas.drawBitmap(tip4Sprite.bitmaps[0], pieceMatrix, bitmapPaint);
                } else if (stage4Armed) {
                    frameCanvas.drawBitmap(tip4Sprite.bitmaps[1], pieceMatrix, bitmapPaint);
                }
            }
            // c3Bitmap, c2Bitmap and c1Bitmap are centred on the frame in turn, one for each
            // lead-in step.
            if (endScreenShown) {
                if (pieceTwoShown && !pieceThreeShown) {
                    frameCanvas.drawBitmap(c3Bitmap, 
                        240.0f - c3Bitmap.getWidth() / 2, 
                        135.0f - c3Bitmap.getHeight() / 2, bitmapPaint);
                }
                if (pieceThreeShown && !pieceFourShown) {
                    frameCanvas.drawBitmap(c2Bitmap, 
                        240.0f - c2Bitmap.getWidth() / 2, 
                        135.0f - c2Bitmap.getHeight() / 2, bitmapPaint);
                }
                if (pieceFourShown && !pieceFiveShown) {
                    frameCanvas.drawBitmap(c1Bitmap, 
                        240.0f - c1Bitmap.getWidth() / 2, 
                        135.0f - c1Bitmap.getHeight() / 2, bitmapPaint);
                }

                // Each time the fade timer passes 300, the checks below run from the latest step
                // back to the first, so only one step advances per frame. Middle steps play wav32
                // and restart the timer from 0; the last step plays wav1 and ends the lead-in.
                if (fadeValue.getValue() > 300.0f) {
                    if (pieceFourShown && !pieceFiveShown) {
                        soundPool.play(wav1SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        pieceFiveShown = true;
                        endScreenShown = false;
                    }
                    if (pieceThreeShown && !pieceFourShown) {
                        soundPool.play(wav32SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        pieceFourShown = true;
                        fadeValue = new FloatValueHolder(0.0f);
                        SpringForce fadeForce = new SpringForce();
                        fadeForce.setDampingRatio(1.0f);
                        fadeForce.setStiffness(1.0f);
                        fadeForce.setFinalPosition(1000.0f);
                        fadeSpring = new SpringAnimation(fadeValue);
                        fadeSpring.setSpring(fadeForce);
                        fadeSpring.start();
                    }
                    if (pieceTwoShown && !pieceThreeShown) {
                        soundPool.play(wav32SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        pieceThreeShown = true;
                        fadeValue = new FloatValueHolder(0.0f);
                        SpringForce fadeForce = new SpringForce();
                        fadeForce.setDampingRatio(1.0f);
                        fadeForce.setStiffness(1.0f);
                        fadeForce.setFinalPosition(1000.0f);
                        fadeSpring = new SpringAnimation(fadeValue);
                        fadeSpring.setSpring(fadeForce);
                        fadeSpring.start();
                    }
                    // The first step, reached on the first frame after the tutorial ends, because
                    // the timer was started from 300.
                    if (!pieceTwoShown) {
                        soundPool.play(wav32SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        fadeValue = new FloatValueHolder(0.0f);
                        SpringForce fadeForce = new SpringForce();
                        fadeForce.setDampingRatio(1.0f);
                        fadeForce.setStiffness(1.0f);
                        fadeForce.setFinalPosition(1000.0f);
                        fadeSpring = new SpringAnimation(fadeValue);
                        fadeSpring.setSpring(fadeForce);
                        fadeSpring.start();
                        pieceTwoShown = true;
                    }
                }
            }
            // Rounds run only once the tutorial and the lead-in are both over.
            if (!endScreenShown && !buttonsActive) {
                // The angle is the base turn plus the turn in progress. For example, rotationA 270
                // with leftTopValue 45 draws the quarter at 315 degrees.
                topLeftMatrix.setRotate(leftTopValue.getValue() + rotationA, 45.75F, 45.75F);
                // In rounds 1 and 2, a quarter that is still turned but not mid-turn and not in a
                // bonus is scaled by rotationValue / 100 about its pivot.
                if (!bonusActive && frameCount <= 2 && !topLeftTapped && rotationA != 0) {
                    topLeftMatrix.postScale(
                        rotationValue.getValue() * 0.01f,
                        rotationValue.getValue() * 0.01f,
                        45.75f, 45.75f);
                }
                // The four slots meet at (240, 110): the left slots start at x 148.75, the right
                // ones at 240, the top ones at y 18.75 and the bottom ones at 110.
                topLeftMatrix.postTranslate(148.75F, 18.75F);
                
                bottomLeftMatrix.setRotate(leftBottomValue.getValue() + rotationB, 45.75F, 45.75F);
                if (!bonusActive && frameCount <= 2 && !bottomLeftTapped && rotationB != 0) {
                    bottomLeftMatrix.postScale(rotationValue.getValue() * 0.01f,
                        rotationValue.getValue() * 0.01f,
                        45.75F, 45.75F);
                }
                bottomLeftMatrix.postTranslate(148.75F, 110.0F);
                
                topRightMatrix.setRotate(rightTopValue.getValue() + rotationC, 45.75F, 45.75F);
                if (!bonusActive && frameCount <= 2 && !topRightTapped && rotationC != 0) {
                    topRightMatrix.postScale(
                        rotationValue.getValue() * 0.01f,
                        rotationValue.getValue() * 0.01f, 
                        45.75F, 45.75F);
                }
                topRightMatrix.postTranslate(240.0F, 18.75F);
                
                bottomRightMatrix.setRotate(rightBottomValue.getValue() + rotationD, 45.75F, 45.75F);
                if (!bonusActive && frameCount <= 2 && !bottomRightTapped && rotationD != 0) {
                    bottomRightMatrix.postScale(
                        rotationValue.getValue() * 0.01f,
                        rotationValue.getValue() * 0.01f,
                        45.75F, 45.75F);
                }
                bottomRightMatrix.postTranslate(240.0F, 110.0F);
                
                // Layer order: whole picture, then the four frame images, then the four quarters
                // over them.
                frameCanvas.drawBitmap(fruitBitmaps[order.get(orderIndex).intValue()], ticketMatrix, bitmapPaint);
                frameCanvas.drawBitmap(wakuBitmap, topLeftMatrix, bitmapPaint);
                frameCanvas.drawBitmap(wakuBitmap, bottomLeftMatrix, bitmapPaint);
                frameCanvas.drawBitmap(wakuBitmap, topRightMatrix, bitmapPaint);
                frameCanvas.drawBitmap(wakuBitmap, bottomRightMatrix, bitmapPaint);
                frameCanvas.drawBitmap(shuffledA, topLeftMatrix, bitmapPaint);
                frameCanvas.drawBitmap(pieceTwoBitmap, bottomLeftMatrix, bitmapPaint);
                frameCanvas.drawBitmap(pieceThreeBitmap, topRightMatrix, bitmapPaint);
                frameCanvas.drawBitmap(pieceFourBitmap, bottomRightMatrix, bitmapPaint);
                
                // A turn counts as done only when its spring has settled exactly on 90. The 90
                // then moves into rotationA, for example 270 + 90 wraps to 0, and the quarter can
                // be tapped again.
                if (topLeftTapped && leftTopValue.getValue() == 90.0f) {
                    leftTopValue.setValue(0.0F);
                    rotationA = (rotationA + 90) % 360;
                    topLeftTapped = false;
                }
                if (bottomLeftTapped && leftBottomValue.getValue() == 90.0f) {
                    leftBottomValue.setValue(0.0F);
                    rotationB = (rotationB + 90) % 360;
                    bottomLeftTapped = false;
                }
                if (topRightTapped && rightTopValue.getValue() == 90.0f) {
                    rightTopValue.setValue(0.0F);
                    rotationC = (rotationC + 90) % 360;
                    topRightTapped = false;
                }
                if (bottomRightTapped && rightBottomValue.getValue() == 90.0f) {
                    rightBottomValue.setValue(0.0F);
                    rotationD = (rotationD + 90) % 360;
                    bottomRightTapped = false;
                }

                // While the bonus runs, every quarter stays marked as turning, which blocks taps,
                // and the badge and piano sprite are drawn over the board.
                if (bonusActive) {
                    topLeftTapped = true;
                    bottomLeftTapped = true;
                    topRightTapped = true;
                    bottomRightTapped = true;
                    frameCanvas.drawBitmap(
                        badgeSprite.bitmaps[0], 
                        badgeSprite.x, badgeSprite.y, bitmapPaint);
                    // x is 825 minus starValue, so the sprite slides from 825 to 325 as the star
                    // spring runs toward 500.
                    frameCanvas.drawBitmap(pianoSprite.bitmaps[0],
                        500.0f - starValue.getValue() + 325.0f, 
                        pianoSprite.y, 
                        bitmapPaint);
                    if (bannerValue.getValue() >= 180.0f) {
                        frameCanvas.drawBitmap(pianoSprite.bitmaps[1], 
                            500.0f - starValue.getValue() + 325.0f, 
                            pianoSprite.y, bitmapPaint);
                    }
                }

                // The bonus ends when bannerValue settles on 200. The next round picks the next
                // picture, reshuffling after all 16, cuts new quarters and draws new base turns.
                if (bannerValue.getValue() == 200.0f) {
                    bannerValue.setValue(0.0F);
                    topLeftTapped = false;
                    bottomLeftTapped = false;
                    topRightTapped = false;
                    bottomRightTapped = false;
                    frameCount++;
                    allPiecesDone = false;
                    bonusActive = false;
                    orderIndex++;
                    if (orderIndex >= 16) {
                        Collections.shuffle(order);
                        orderIndex = 0;
                    }
                    shuffledA = Bitmap.createBitmap(fruitBitmaps[order.get(orderIndex).intValue()], 
                        0, 0, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getHeight() / 2);
                    pieceTwoBitmap = Bitmap.createBitmap(fruitBitmaps[order.get(orderIndex).intValue()], 
                        0, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getHeight() / 2);
                    pieceThreeBitmap = Bitmap.createBitmap(fruitBitmaps[order.get(orderIndex).intValue()], 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 0, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getHeight() / 2);
                    pieceFourBitmap = Bitmap.createBitmap(fruitBitmaps[order.get(orderIndex).intValue()], 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getHeight() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getWidth() / 2, 
                        fruitBitmaps[order.get(orderIndex).intValue()].getHeight() / 2);
                    // nextInt(3) gives 0, 1 or 2, so each base turn is 0, 90 or 180. If all four
                    // come out 0, the top-left is set to 90 so a round never starts solved.
                    rotationA = random.nextInt(3) * 90;
                    rotationB = random.nextInt(3) * 90;
                    rotationC = random.nextInt(3) * 90;
                    rotationD = random.nextInt(3) * 90;
                    if (rotationA == 0 && rotationB == 0 && rotationC == 0 && rotationD == 0)
                        rotationA = 90;

                    leftTopValue = new FloatValueHolder(0.0F);
                    leftTopValue.setValue(0.0f);
                    leftTopSpring.start();
                    leftBottomValue = new FloatValueHolder(0.0F);
                    leftBottomValue.setValue(0.0f);
                    leftBottomSpring.start();
                    rightTopValue = new FloatValueHolder(0.0F);
                    rightTopValue.setValue(0.0f);
                    rightTopSpring.start();
                    rightBottomValue = new FloatValueHolder(0.0F);
                    rightBottomValue.setValue(0.0f);
                    rightBottomSpring.start();
                }

                // The tenth round is checked before the normal solve test below, so it ends with
                // the congratulations instead of a bonus. Raising frameCount to 11 keeps this
                // branch from firing again.
                if (frameCount == 10 && !allPiecesDone && rotationA == 0 && rotationB == 0 
                        && rotationC == 0 && rotationD == 0 && leftTopValue.getValue() == 0.0f 
                        && leftBottomValue.getValue() == 0.0f && rightTopValue.getValue() == 0.0F 
                        && rightBottomValue.getValue() == 0.0F) {
                    topLeftTapped = true;
                    bottomLeftTapped = true;
                    topRightTapped = true;
                    bottomRightTapped = true;
                    spinning = true;
                    frameCount++;
                    soundPool.play(congratsSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    spinSpring.start();
                    congratsSpring.start();
                    spinning = true;
                    // Counts finished tenth rounds in the pompon1 preferences, capped at 10: a
                    // stored 9 becomes 10, and a stored 10 stays 10.
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("pompon1", 0);
                    int kai = sharedPreferences.getInt("kai", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("kai", Math.min(kai + 1, 10));
                    editor.apply();
                    frameCanvas.drawBitmap(
                        homeSprite.bitmaps[0], 
                        homeSprite.x, homeSprite.y, bitmapPaint);
                    // This branch returns before the common repost at the end of run, so it
                    // invalidates and reposts here.
                    invalidate();
                    if (running) {
                        handler.postDelayed(this, 33L);
                    }
                    return;
                }
                if (spinning) {
                    // Once congratsValue reaches 800, the view leaves by sending BACK and does not
                    // repost. This stops the frame loop for good.
                    if (congratsValue.getValue() >= 800.0f) {
                        Helpers.sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, getRootView());
                        Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                        return;
                    }
                    // Centres the congratulations image on the frame before any rotation or scale
                    // is applied.
                    centerMatrix.setTranslate(240.0f - congratsBitmap.getWidth() / 2, 135.0f - congratsBitmap.getHeight() / 2);
                    // Below 900, the congratulations image spins and grows about its centre with
                    // scale spinValue / 360. For example, 360 gives full size and 720 gives double
                    // size. From 900 on, it is drawn unrotated at its natural size.
                    if (spinValue.getValue() < 900.0d) {
                        centerMatrix.postRotate(spinValue.getValue(), 240.0f, 135.0f);
                    }
                    if (spinValue.getValue() < 900.0d) {
                        centerMatrix.postScale(
                            spinValue.getValue() / 360.0f, 
                            spinValue.getValue() / 360.0f,
                                240.0f, 135.0f);
                    }
                    // Home is redrawn over the congratulations image so it stays visible.
                    frameCanvas.drawBitmap(congratsBitmap, centerMatrix, bitmapPaint);
                    frameCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, bitmapPaint);
                    invalidate();
                    if (running) {
                        handler.postDelayed(this, 33L);
                    }
                    return;
                }
                // A normal round is solved when every base turn is 0 and no turn is in progress.
                // allPiecesDone makes the ok sound, banner and star springs start only once.
                if (!allPiecesDone && rotationA == 0 && rotationB == 0 && rotationC == 0 
                        && rotationD == 0 && leftTopValue.getValue() == 0.0f 
                        && leftBottomValue.getValue() == 0.0f && rightTopValue.getValue() == 0.0F 
                        && rightBottomValue.getValue() == 0.0F) {
                    
                    soundPool.play(okSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    allPiecesDone = true;
                    bannerValue.setValue(0.0f);
                    bannerSpring.start();
                    starValue.setValue(0.0f);
                    starSpring.start();
                    bonusActive = true;
                }
            }
            // Neither ending branch reaches this point: one reposts for itself and the other stops
            // the loop.
            if (running) {
                invalidate();
                handler.postDelayed(this, 33L); // ~30fps
            }
        }
    }
}
