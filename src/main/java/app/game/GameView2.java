/*
 * Runs a card-matching quiz on a fixed 480x270 offscreen bitmap. It starts with an introduction of
 * two tutorial pictures and a three-step countdown. Then come rounds where a face-up row of
 * pictures fades in, turns face down, and the player must tap the back hiding the picture that
 * drops in above the row. A Handler-posted RedrawTask repaints that bitmap about every 33 ms and
 * polls SpringAnimation values as tweens and timers; onDraw only scales the bitmap into the view,
 * and onTouchEvent maps touches back into the same 480x270 space. Touches and the redraw loop
 * share the phase counter and flags such as introActive, phaseTwo, answered and fadeValue, so a
 * tap moves state forward and the next frame reacts to it. Rounds 1 to 25 use 3, 4, 5 and then 6
 * cards; winning round 25 plays a congratulations animation, raises a saved counter and sends
 * BACK.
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
 * Only the Context plus AttributeSet constructor exists, so the view is meant to be inflated from
 * a layout.
 */
public class GameView2 extends View {
    /**
     * Real view size in pixels from onSizeChanged; onDraw paints this whole area gray before
     * drawing the scaled game picture.
     */
    private float viewWidth, viewHeight;
    /**
     * One uniform factor from game units to view pixels, the smaller of the two axis ratios, so
     * the whole 480x270 area fits.
     */
    private float viewScale;
    /**
     * Letterbox margins in game units; onDraw adds them after scaling and onTouchEvent subtracts
     * them, so drawing and hit tests share coordinates.
     */
    private float offsetX, offsetY;
    /**
     * Set once a home tap sends BACK; after that onTouchEvent skips all game handling.
     */
    private boolean exiting;
    /**
     * True once round 25 is won and the congratulations animation has begun; later frames then run
     * only that animation.
     */
    private boolean stageAOpen;
    private boolean stageBOpen; // 3c
    private boolean stageCOpen; // 2c
    private boolean stageDOpen; // 1c
    private boolean stageEOpen;
    /**
     * Per round, true once the cards first reach full fade, so the open sound and the rise start
     * only once per round; cleared when the round advances.
     */
    private boolean stageFOpen;
    /**
     * True while the countdown runs, from the second intro tap until the last countdown stage.
     */
    private boolean phaseTwo;
    /**
     * Set by a correct tap; switches the redraw loop to the reward and round-advance path.
     */
    private boolean answered;
    private SoundPool soundPool;

    private RedrawTask redrawTask;
    private boolean redrawing;

    private Bitmap buffer;
    private Canvas bufferCanvas; // bitmapをcanvasに格納するやつ
    private Paint backgroundPaint;
    private Paint spritePaint;
    private Paint fadePaint;
    private Resources resources;

    /**
     * Round number from 1; rounds 1-6 use three cards, 7-12 four, 13-18 five, 19-25 six, and it
     * becomes 26 after round 25 is won.
     */
    private int phase;

    private Random random = new Random();
    /**
     * Permutation of the 16 picture indices; the first N entries are this round's row, reshuffled
     * each round.
     */
    private List<Integer> cardOrder = new ArrayList<>();
    private List<Bitmap[]> cardList = new ArrayList<>();
    private Matrix cardMatrix = new Matrix();
    private Matrix pianoMatrix = new Matrix();
    /**
     * Intro state: introTapPending while the first tutorial picture shows, armedSelect while the
     * second waits for the tap that starts the countdown, introActive across both.
     */
    private boolean armedSelect;
    private boolean introTapPending, introActive;
    /**
     * One flag per card slot, six being the largest row; true when a slot was tapped wrongly and
     * now shows its face.
     */
    private boolean[] cardFlipped = new boolean[]{false, false, false, false, false, false};
    private Paint cardPaint;

    private Handler reDrawHandler; // handler
    private Matrix scaledCardMatrix = new Matrix(); // 縮小して並べる用

    /**
     * Springs serve as tweens and timers: each drives its FloatValueHolder toward a final
     * position, and the redraw loop reads getValue() every frame rather than using listeners.
     */
    private SpringAnimation spinSpring, congratsSpring, zoomSpring, pianoSlideSpring, roundTimerSpring, pulseSpring,
    springG, blinkSpring, countdownSpring;
    private FloatValueHolder spinValue, congratsValue, zoomValue, pianoSlideValue, roundTimerValue, pulseValue,
            valueG, blinkValue, countdownValue;

    private Bitmap congratsBitmap;
    private Sprite bigSprite;
    private Sprite homeSprite;//スプライトクラス
    private Sprite pianoSprite;
    private Sprite tutorialSprite1, tutorialSprite2;

    private Bitmap backgroundBitmap; //画像を読み込む
    private Bitmap karaBitmap;
    private Bitmap c1Bitmap, c2Bitmap, c3Bitmap;
    private Bitmap[] fruitBitmaps = new Bitmap[16];

    private SpringAnimation fadeSpring, riseSpring;
    private FloatValueHolder fadeValue, riseValue;

    private int soundOk, soundOk2, soundOk3, soundOk4, soundOpen, soundThink, soundBoo,
        soundCongrats, soundWav32, soundWav1; //音楽を読み込む
    /**
     * Slot of the correct card, always below the round's card count; the picture dropped above the
     * row is fruitBitmaps[cardOrder.get(answerIndex)].
     */
    private int answerIndex;

    /**
     * Loads every resource and spring up front and posts the first frame, so the loop runs from
     * construction with the intro showing and round 1 already dealt.
     */
    public GameView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 音楽の設定
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 only the stream-type constructor is available; both paths allow five
            // sounds at once.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); //音楽読み込みに使う
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(5)
                    .build();
        }

        // All game drawing goes to this fixed bitmap; centred positions throughout use 240 and
        // 135, its half width and height.
        buffer = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888); //正確な比率の四角形イメージを作る
        bufferCanvas = new Canvas(buffer);//キャンバスにブッファを背景画像として登録
        backgroundPaint = new Paint();//バッファに図形をぬるやつ
        spritePaint = new Paint();
        fadePaint = new Paint();
        redrawing = true;//こいつをずっとtrueにすあことによってloopを回しつづける

        // A no-argument Handler binds to the looper of the thread running the constructor, so each
        // RedrawTask run happens on that thread.
        reDrawHandler = new Handler();//ハンドラーを使う
        redrawTask = new RedrawTask();//runにより自分にまたメッセージを送り再起呼び出し

        // プレイフェーズの設定
        phase = 1;

        // 音楽のセッティング
        resources = context.getResources();
        soundCongrats = soundPool.load(context, R.raw.congratulations, 1);

        // アニメーションの設定
        congratsBitmap = BitmapFactory.decodeResource(resources, R.drawable.congratulations);

        // spinValue heads to 1080; the congratulations picture rotates by it in degrees and stops
        // being transformed above 900.
        spinValue = new FloatValueHolder(0f);
        spinSpring = new SpringAnimation(spinValue);
        SpringForce spinForce = Helpers.createSpring(1f, 10f);
        spinForce.setFinalPosition(1080f);
        spinSpring.setSpring(spinForce);

        // congratsValue heads to 1000; only its crossing of 800 matters, which ends the
        // congratulations screen.
        congratsValue = new FloatValueHolder(0);
        congratsSpring = new SpringAnimation(congratsValue);
        SpringForce congratsForce = Helpers.createSpring(2f, 1f);
        congratsForce.setFinalPosition(1000f);
        congratsSpring.setSpring(congratsForce);

        // Started at once so the tutorial picture zooms as soon as the screen appears.
        zoomValue = new FloatValueHolder(900);
        zoomSpring = new SpringAnimation(zoomValue);
        SpringForce zoomForce = Helpers.createSpring(0, 10f);
        zoomForce.setFinalPosition(990f);
        zoomSpring.setSpring(zoomForce);
        zoomSpring.start();

        // pianoSlideValue 0 to 500 moves the reward piano in from the right; it is reset to 0 and
        // restarted on each correct tap.
        pianoSlideValue = new FloatValueHolder(0);
        pianoSlideSpring = new SpringAnimation(pianoSlideValue);

        SpringForce pianoSlideForce = Helpers.createSpring(1f, 30f);
        pianoSlideForce.setFinalPosition(500f);
        pianoSlideSpring.setSpring(pianoSlideForce);

        // roundTimerValue is the round-end timer: the second piano frame shows from 180 and the
        // round advances when it equals 200.
        roundTimerValue = new FloatValueHolder(0);
        roundTimerSpring = new SpringAnimation(roundTimerValue);
        SpringForce roundTimerForce = Helpers.createSpring(1f, 5f);
        roundTimerForce.setFinalPosition(200f);
        roundTimerSpring.setSpring(roundTimerForce);

        // pulseValue between 90 and 105 gives a hint scale of 0.9 to 1.05 on the answer card in
        // rounds 1 and 2.
        pulseValue = new FloatValueHolder(90);
        pulseSpring = new SpringAnimation(pulseValue);
        SpringForce pulseForce = Helpers.createSpring(0f, 10f);
        pulseForce.setFinalPosition(105f);
        pulseSpring.setSpring(pulseForce);
        pulseSpring.start();

        valueG = new FloatValueHolder(0);
        springG = new SpringAnimation(valueG);
        SpringForce forceG = Helpers.createSpring(1f, 100f);
        forceG.setFinalPosition(200f);
        springG.setSpring(forceG);
        springG.start();

        // スプライトシートの設定とロード
        backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.sinkeisuizyaku_bg);
        homeSprite = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));
        bigSprite = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.c_big));
        soundOk = soundPool.load(context, R.raw.ok, 1);
        soundOk2 = soundPool.load(context, R.raw.ok2, 1);
        soundOk3 = soundPool.load(context, R.raw.ok3, 1);
        soundOk4 = soundPool.load(context, R.raw.ok4, 1);
        soundOpen = soundPool.load(context, R.raw.sopen, 1);
        soundThink = soundPool.load(context, R.raw.sthink, 1);
        soundBoo = soundPool.load(context, R.raw.boo, 1);
        // Mid-gray fill for the letterbox area in onDraw; the same Paint also draws the reward and
        // congratulations bitmaps.
        backgroundPaint.setARGB(255, 150,150, 150);
        spritePaint.setFilterBitmap(true);
        soundWav32 = soundPool.load(context, R.raw.wav32, 1);
        soundWav1 = soundPool.load(context, R.raw.wav1, 1);
        c1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c1);
        c2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c2);
        c3Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c3);
        tutorialSprite1 = new Sprite(new Bitmap[]{ BitmapFactory.decodeResource(resources, R.drawable.sinkeisetumei1), BitmapFactory.decodeResource(resources, R.drawable.sinkeisetumei1_2) });
        tutorialSprite2 = new Sprite(new Bitmap[]{ BitmapFactory.decodeResource(resources, R.drawable.sinkeisetumei2), BitmapFactory.decodeResource(resources, R.drawable.sinkeisetumei2_2) });
        // Centres the tutorial picture on the buffer, lifted 25 up; both tutorial sprites draw
        // through cardMatrix at this spot.
        tutorialSprite1.x = 240 - tutorialSprite1.bitmaps[0].getWidth() / 2;
        tutorialSprite1.y = 135 - tutorialSprite1.bitmaps[0].getHeight() / 2 - 25;
        blinkValue = new FloatValueHolder(0f);
        blinkSpring = new SpringAnimation(blinkValue);
        SpringForce blinkForce = Helpers.createSpring(0f, 20f);
        blinkForce.setFinalPosition(127f);
        blinkSpring.setSpring(blinkForce);
        blinkSpring.start();

        countdownValue = new FloatValueHolder(0);
        countdownSpring = new SpringAnimation(countdownValue);
        SpringForce countdownForce = Helpers.createSpring(1f, 1f);
        countdownForce.setFinalPosition(1000f);
        countdownSpring.setSpring(countdownForce);
        // Starting countdownValue above 300 means the first countdown frame passes the > 300 test
        // straight away. That plays the first beep and starts the first number once the intro is
        // left.
        countdownValue.setValue(300f);
        // Both intro flags start true: the first tutorial picture shows and every touch goes to
        // the intro handler.
        introTapPending = true;
        introActive = true;

        // ピアノスプライト
        pianoSprite = new Sprite(new Bitmap[]{ BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon1), BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon2) });
        pianoSprite.y = 75f;
        // Home button near the top right; it is drawn every frame and hit-tested in every state.
        homeSprite.x = 425;
        homeSprite.y = 12.5f;
        bigSprite.x = 240 - bigSprite.bitmaps[0].getWidth() / 2;
        bigSprite.y = 135 - bigSprite.bitmaps[0].getHeight() / 2;
        // karaBitmap is the back drawn over each slot once the row has faded in.
        karaBitmap = BitmapFactory.decodeResource(resources, R.drawable.s_kara);
        fruitBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.s_banana);
        fruitBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.s_budou);
        fruitBitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.s_hikouki);
        fruitBitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.s_kuruma);
        fruitBitmaps[4] = BitmapFactory.decodeResource(resources, R.drawable.s_neko);
        fruitBitmaps[5] = BitmapFactory.decodeResource(resources, R.drawable.s_niku);
        fruitBitmaps[6] = BitmapFactory.decodeResource(resources, R.drawable.s_ninjin);
        fruitBitmaps[7] = BitmapFactory.decodeResource(resources, R.drawable.s_panda);
        fruitBitmaps[8] = BitmapFactory.decodeResource(resources, R.drawable.s_ringo);
        fruitBitmaps[9] = BitmapFactory.decodeResource(resources, R.drawable.s_sakana);
        fruitBitmaps[10] = BitmapFactory.decodeResource(resources, R.drawable.s_sasa);
        fruitBitmaps[11] = BitmapFactory.decodeResource(resources, R.drawable.s_tamanegi);
        fruitBitmaps[12] = BitmapFactory.decodeResource(resources, R.drawable.s_tori);
        fruitBitmaps[13] = BitmapFactory.decodeResource(resources, R.drawable.s_usagi);
        fruitBitmaps[14] = BitmapFactory.decodeResource(resources, R.drawable.s_wani);
        fruitBitmaps[15] = BitmapFactory.decodeResource(resources, R.drawable.s_zou);
        // cardOrder holds each of 0..15 once, so shuffling picks a random row with no repeated
        // picture.
        for (int i = 0; i <= 15; i++) {
            cardOrder.add(i);
        }
        Collections.shuffle(cardOrder);
        // Round 1 has three cards, so the first answer slot is 0, 1 or 2.
        answerIndex = random.nextInt(3);

        // Animator
        fadePaint.setFilterBitmap(true);
        // Face-up pictures start invisible; their alpha follows fadeValue until it reaches 255.
        fadePaint.setAlpha(0);
        // fadeValue 0 to 255 fades the row in; equality with 255 gates both showing backs and
        // accepting taps, and a correct tap sets 254 to close that gate.
        fadeValue = new FloatValueHolder(0);
        fadeSpring = new SpringAnimation(fadeValue);
        SpringForce fadeForce = Helpers.createSpring(1f, 3f);
        fadeForce.setFinalPosition(255f);
        fadeSpring.setSpring(fadeForce);

        // riseValue 0 to 110 brings the target picture down from y = -100 to y = 10.
        riseValue = new FloatValueHolder(0);
        riseSpring = new SpringAnimation(riseValue);
        SpringForce riseForce = Helpers.createSpring(1f, 30);
        riseForce.setFinalPosition(110f);
        riseSpring.setSpring(riseForce);

        // First post of the redraw loop; each run then reposts itself.
        reDrawHandler.post(redrawTask);
    }

    /**
     * Copies the offscreen bitmap to the view: gray across the whole view first, then scale and
     * letterbox shift so the 480x270 picture sits centred.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint); // backgrounPaintで 0,0からviewWidth,viewHeightの四角を作る
        // Scaling before translating puts offsetX and offsetY in game units, which is why
        // onTouchEvent divides by viewScale before subtracting them.
        canvas.scale(viewScale, viewScale);
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(buffer, 0, 0, null);//bufferを上の位置に左上の角基点で 描画
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reverses onDraw's transform; with viewScale 4 and offsetX 60, a touch at x = 1000 lands
        // at 1000 / 4 - 60 = 190.
        int touchX = (int) (event.getX() / viewScale - offsetX);
        int touchY = (int) (event.getY() / viewScale - offsetY);
        // A zero-size rect at the touch point; Rect.intersects then hits only points strictly
        // inside a box, so its edges do not count.
        Rect touchRect = new Rect(touchX, touchY, touchX, touchY);

        if (!exiting) {
            // Introduction
            if (introActive) {
                // This armed check runs before the pending one so one ACTION_DOWN cannot pass both
                // stages: the pending branch sets armedSelect, which is tested again only on the
                // next touch. Both taps use tutorialSprite1's bounds because both pictures draw at
                // its position.
                if (armedSelect && Rect.intersects(touchRect, tutorialSprite1.getBounds())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        introActive = false;
                        // Starting the countdown spring lets its value pass 300 on a following
                        // frame, which opens the first countdown stage.
                        countdownSpring.start();
                        phaseTwo = true;
                        armedSelect = false;

                    }
                }
                if (introTapPending && Rect.intersects(touchRect, tutorialSprite1.getBounds())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        armedSelect = true;
                        introTapPending = false;
                    }
                }
                // Home sends BACK down and up to the root view; exiting keeps any later touch from
                // acting.
                if (Rect.intersects(touchRect, homeSprite.getBounds())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        exiting = true;
                        getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                    }
                }
                // Every intro touch is consumed so none reaches the card checks.
                return true;
            }

            // Countdown
            if (phaseTwo) {
                if (Rect.intersects(touchRect, homeSprite.getBounds())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        exiting = true;
                        getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                    }
                }
                return true;
            }

            // Rounds 1 to 6: three 100x100 boxes at x = 60 + 130i, y 120 to 220, the same spots
            // the redraw loop uses; slot 2 spans x 320 to 420.
            if (this.phase >= 1 && this.phase < 7) {
                Rect karaRect = new Rect(60 + 130 * answerIndex, 120, 60 + 100 + 130 * answerIndex, 220);
                // The correct slot is tested first so it is never marked flipped. No action type
                // is checked, so down, move or up all count; dropping fadeValue to 254 stops a
                // later event from scoring again.
                if (fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect))) {
                    soundPool.play(soundOk, 1, 1, 0, 0, 1);
                    fadeValue.setValue(254f);
                    // Restarting both springs from 0 begins the piano reward and the timer that
                    // leads to the next round.
                    roundTimerValue.setValue(0);
                    roundTimerSpring.start();
                    pianoSlideValue.setValue(0);
                    pianoSlideSpring.start();
                    answered = true;
                    return true;
                }

                for (int i = 0; i <= 2; i++) {
                    Rect karaRect2 = new Rect(60 + 130 * i, 120, 60 + 100 + 130 * i, 220);
                    // A wrong slot flips once; its flag stops a repeat boo for that slot.
                    if (!cardFlipped[i] && fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect2))) {
                        cardFlipped[i] = true;
                        soundPool.play(soundBoo, 1, 1, 0, 0, 1);
                        return true;
                    }
                }
            }

            // Rounds 7 to 12: four boxes at x = 25 + 110i; slot 3 spans 355 to 455.
            if (this.phase >= 7 && this.phase < 13) {
                Rect karaRect = new Rect(25 + 110 * answerIndex, 120, 25 + 100 + 110 * answerIndex, 220);
                if (fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect))) {
                    soundPool.play(soundOk2, 1, 1, 0, 0, 1);
                    fadeValue.setValue(254f);
                    roundTimerValue.setValue(0);
                    roundTimerSpring.start();
                    pianoSlideValue.setValue(0);
                    pianoSlideSpring.start();
                    answered = true;
                    return true;
                }

                for (int i = 0; i <= 3; i++) {
                    Rect karaRect2 = new Rect(25 + 110 * i, 120, 25 + 100 + 110 * i, 220);
                    if (!cardFlipped[i] && fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect2))) {
                        cardFlipped[i] = true;
                        soundPool.play(soundBoo, 1, 1, 0, 0, 1);
                        return true;
                    }
                }
            }

            // Rounds 13 to 18: five 80x80 boxes at x = 20 + 90i, y 130 to 210, 10 in from each
            // card's draw origin 10 + 90i; slot 4 spans 380 to 460.
            if (this.phase >= 13 && this.phase < 19) {
                Rect karaRect = new Rect(10 + 10 + 90 * answerIndex, 130, 10 + 10 + 90 * answerIndex + 80, 210);
                if (fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect))) {
                    soundPool.play(soundOk3, 1, 1, 0, 0, 1);
                    fadeValue.setValue(254f);
                    roundTimerValue.setValue(0);
                    roundTimerSpring.start();
                    pianoSlideValue.setValue(0);
                    pianoSlideSpring.start();
                    answered = true;
                    return true;
                }

                for (int i = 0; i <= 4; i++) {
                    Rect karaRect2 = new Rect(10 + 10 + 90 * i, 130, 10 + 10 + 90 * i + 80, 210);
                    if (!cardFlipped[i] && fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect2))) {
                        cardFlipped[i] = true;
                        soundPool.play(soundBoo, 1, 1, 0, 0, 1);
                        return true;
                    }
                }
            }

            // Rounds 19 to 24: six 70x70 boxes at x = 15 + 76i, y 135 to 205; slot 5 spans 395 to
            // 465.
            if (this.phase >= 19 && this.phase < 25) {
                Rect karaRect = new Rect(15 + 76 * answerIndex, 135, 15 + 70 + 76 * answerIndex, 205);
                if (fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect))) {
                    soundPool.play(soundOk4, 1, 1, 0, 0, 1);
                    fadeValue.setValue(254f);
                    roundTimerValue.setValue(0);
                    roundTimerSpring.start();
                    pianoSlideValue.setValue(0);
                    pianoSlideSpring.start();
                    answered = true;
                    return true;
                }

                for (int i = 0; i <= 5; i++) {
                    Rect karaRect2 = new Rect(15 + 76 * i, 135, 15 + 70 + 76 * i, 205);
                    if (!cardFlipped[i] && fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect2))) {
                        cardFlipped[i] = true;
                        soundPool.play(soundBoo, 1, 1, 0, 0, 1);
                        return true;
                    }
                }
            }

            // Round 25 uses the same six boxes but starts no timer or piano; answered with phase
            // 25 makes the next frame begin the congratulations.
            if (this.phase == 25) {
                Rect karaRect = new Rect(15 + 76 * answerIndex, 135, 15 + 70 + 76 * answerIndex, 205);
                if (fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect))) {
                    fadeValue.setValue(254f);
                    answered = true;
                    return true;
                }

                for (int i = 0; i <= 5; i++) {
                    Rect karaRect2 = new Rect(15 + 76 * i, 135, 15 + 70 + 76 * i, 205);
                    if (!cardFlipped[i] && fadeValue.getValue() == 255f && (Rect.intersects(touchRect, karaRect2))) {
                        cardFlipped[i] = true;
                        soundPool.play(soundBoo, 1, 1, 0, 0, 1);
                        return true;
                    }
                }
            }

            // Home is checked last in play, so a touch that hits a card returns before reaching
            // it.
            if (Rect.intersects(touchRect, homeSprite.getBounds())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exiting = true;
                    getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                    return true;
                }
            }
        }
        // Unmatched touches, and all touches after exiting, fall to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onSizeChanged(int w,int h,int oldw ,int oldh){ //自身の世界のサイズが決められたときに呼ばれる
//スクリーンの比を計算して表示の倍率をセット
        super.onSizeChanged(w,h,oldw,oldh);
        viewWidth = w;
        viewHeight = h;
        float width = 480f;//画面の幅
        float height = 270f;//画面の高さ
        float scaleX = viewWidth / width;//画面横
        float scaleY = viewHeight / height;//画面縦
        // Picks the smaller ratio so the whole game area fits; a 2400x1080 view gives ratios 5 and
        // 4, so the scale is 4.
        viewScale = scaleX > scaleY ? scaleY : scaleX;
        // Splits the leftover space evenly; for that view offsetX = (2400 / 4 - 480) / 2 = 60 and
        // offsetY = 0.
        offsetX = (viewWidth / viewScale - width) * 0.5f;//画面もとまでの位置
        offsetY = (viewHeight / viewScale - height) * 0.5f;//画面もとまでの位置
    }

    /**
     * Pauses the loop while hidden by clearing redrawing, so run stops reposting, and restarts it
     * when shown.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            redrawing = true;
            // If a run is still queued this adds a second post, but run first removes pending
            // posts of itself, so only one loop goes on.
            reDrawHandler.post(redrawTask);
        } else {
            redrawing = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 再起ストップ
        redrawing = false;
        // Drops any queued frame before the bitmaps below are recycled, so no run draws into them
        // afterward.
        reDrawHandler.removeCallbacks(redrawTask);
        reDrawHandler = null;
        redrawTask = null;
        // メモリまとめ
        buffer.recycle();
        congratsBitmap.recycle();
        backgroundBitmap.recycle();
        homeSprite.bitmaps[0].recycle();
        c1Bitmap.recycle();
        c2Bitmap.recycle();
        c3Bitmap.recycle();
        tutorialSprite1.bitmaps[0].recycle();
        tutorialSprite1.bitmaps[1].recycle();
        tutorialSprite2.bitmaps[0].recycle();
        tutorialSprite2.bitmaps[1].recycle();
        bigSprite.bitmaps[0].recycle();
        soundPool.release();
    }

    /**
     * One frame of game logic and drawing into the buffer, reposted every 33 ms, about 30 frames a
     * second, while redrawing is true.
     */
    private class RedrawTask implements Runnable {
        public void run() {
            // Removes other queued copies of this task so repeated posts cannot start parallel
            // loops.
            reDrawHandler.removeCallbacks(this);

            // Redrawing the full background each frame wipes the previous frame from the reused
            // buffer.
            bufferCanvas.drawBitmap(backgroundBitmap, 0, 0, spritePaint);
            bufferCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, spritePaint);

            if (introActive) {
                // zoomValue runs toward 990, so a scale of zoomValue*0.001 grows the tutorial card
                // from 0.9 to about 0.99 around its centre.
                cardMatrix.setScale(zoomValue.getValue() * 0.001f, zoomValue.getValue() * 0.001f, tutorialSprite1.bitmaps[0].getWidth() / 2, tutorialSprite1.bitmaps[0].getHeight() / 2);
                // The scale is set about the picture's own centre before the move, so the zoom
                // stays centred on its spot.
                cardMatrix.postTranslate(tutorialSprite1.x, tutorialSprite1.y);
                // blinkValue runs between 0 and 127, so the check < 127 switches between the two
                // frames of the tutorial picture.
                if (introTapPending && blinkValue.getValue() < 127f) {
                    bufferCanvas.drawBitmap(tutorialSprite1.bitmaps[0], cardMatrix, spritePaint);
                } else if (introTapPending) {
                    bufferCanvas.drawBitmap(tutorialSprite1.bitmaps[1], cardMatrix, spritePaint);
                }
                // The second tutorial picture shows only after the first tap; the two flags are
                // never both true, so one picture draws at a time.
                if (armedSelect && blinkValue.getValue() < 127f) {
                    bufferCanvas.drawBitmap(tutorialSprite2.bitmaps[0], cardMatrix, spritePaint);
                } else if (armedSelect) {
                    bufferCanvas.drawBitmap(tutorialSprite2.bitmaps[1], cardMatrix, spritePaint);
                }
            }

            // Countdown steps: stage B shows c3, C shows c2, D shows c1, and E ends the countdown.
            // Each time the new countdownValue spring passes 300, the next stage opens.
            if (phaseTwo) {
                // Stages open in order and each number shows only until the next opens, so at most
                // one number is drawn.
                if (stageBOpen && !stageCOpen) {
                    bufferCanvas.drawBitmap(c3Bitmap, 240 - c3Bitmap.getWidth() / 2, 135 - c3Bitmap.getHeight() / 2, spritePaint);
                }
                if (stageCOpen && !stageDOpen) {
                    bufferCanvas.drawBitmap(c2Bitmap, 240 - c2Bitmap.getWidth() / 2, 135 - c2Bitmap.getHeight() / 2, spritePaint);
                }
                if (stageDOpen && !stageEOpen) {
                    bufferCanvas.drawBitmap(c1Bitmap, 240 - c1Bitmap.getWidth() / 2, 135 - c1Bitmap.getHeight() / 2, spritePaint);
                }
                // Stages are checked last to first, so opening one in this pass cannot meet the
                // next stage's test in the same frame; each opening also swaps in a holder at 0,
                // so the next > 300 test waits for the new spring to climb.
                if (countdownValue.getValue() > 300) {
                    if (stageDOpen && !stageEOpen) {
                        soundPool.play(soundWav1, 1, 1, 0, 0, 1);
                        // Clearing phaseTwo here hands later frames to the card rows, and
                        // fadeSpring starts revealing round 1.
                        stageEOpen = true;
                        phaseTwo = false;
                        soundPool.play(soundThink, 1, 1, 0, 0, 1);
                        fadeSpring.start();
                    }

                    if (stageCOpen && !stageDOpen) {
                        soundPool.play(soundWav32, 1, 1, 0, 0, 1);
                        stageDOpen = true;
                        // A new holder and spring replace the old ones; with damping 1 and
                        // stiffness 1 toward 1000, the value passes 300 after a while, timing the
                        // next number.
                        countdownValue = new FloatValueHolder(0);
                        SpringForce countdownForce = new SpringForce();
                        countdownForce.setDampingRatio(1.0f);
                        countdownForce.setStiffness(1.0f);
                        countdownForce.setFinalPosition(1000.0f);
                        countdownSpring = new SpringAnimation(countdownValue);
                        countdownSpring.setSpring(countdownForce);
                        countdownSpring.start();
                    }

                    if (stageBOpen && !stageCOpen) {
                        soundPool.play(soundWav32, 1, 1, 0, 0, 1);
                        stageCOpen = true;
                        countdownValue = new FloatValueHolder(0);
                        SpringForce countdownForce = new SpringForce();
                        countdownForce.setDampingRatio(1.0f);
                        countdownForce.setStiffness(1.0f);
                        countdownForce.setFinalPosition(1000.0f);
                        countdownSpring = new SpringAnimation(countdownValue);
                        countdownSpring.setSpring(countdownForce);
                        countdownSpring.start();
                    }

                    // First pass with no number yet: opens stage B.
                    if(!stageBOpen) {
                        soundPool.play(soundWav32, 1, 1, 0, 0, 1);
                        countdownValue = new FloatValueHolder(0);
                        SpringForce countdownForce = new SpringForce();
                        countdownForce.setDampingRatio(1.0f);
                        countdownForce.setStiffness(1.0f);
                        countdownForce.setFinalPosition(1000.0f);
                        countdownSpring = new SpringAnimation(countdownValue);
                        countdownSpring.setSpring(countdownForce);
                        countdownSpring.start();
                        stageBOpen = true;
                    }
                }
            }

            // Runs once intro and countdown are both over: draws the row and target picture and
            // handles the round end.
            if (!phaseTwo && !introActive) {
                if (phase >= 1 && phase < 7) {
                    // Alpha is fadeValue truncated to 0..255, used only for the face-up pictures.
                    fadePaint.setAlpha((int) fadeValue.getValue());
                    // 並べる
                    Matrix tempMatrix = new Matrix();
                    for (int i = 0; i <= 2; i++) {
                        tempMatrix.setTranslate(60 + 130 * i, 120);
                        // Faces draw while fading; at exactly 255 each slot shows its back, or its
                        // face if flipped. A correct tap sets 254, so the whole row turns face up
                        // again.
                        if (fadeValue.getValue() < 255f) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], tempMatrix, fadePaint);
                        }

                        // In the first two rounds the correct card's back pulses with pulseValue,
                        // scaled around its centre, as a hint.
                        if (i == answerIndex && phase <= 2) {
                            // preScale on the translated matrix scales about the card centre in
                            // the card's own coordinates, so the pulse stays centred on its slot.
                            tempMatrix.preScale(pulseValue.getValue() * 0.01f, pulseValue.getValue() * 0.01f, karaBitmap.getWidth() / 2, karaBitmap.getHeight() / 2);
                        }

                        if (fadeValue.getValue() == 255f & !cardFlipped[i]) {
                            bufferCanvas.drawBitmap(karaBitmap, tempMatrix, spritePaint);
                        }

                        if  (fadeValue.getValue() == 255f & cardFlipped[i]) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], tempMatrix, spritePaint);
                        }
                    }
                    // fadeValue lands exactly on 255 when the spring settles; the first frame to
                    // see it plays the open sound and starts the rise.
                    if (fadeValue.getValue() == 255f && !stageFOpen) {
                        soundPool.play(soundOpen, 1, 1, 0, 0, 1);
                        stageFOpen = true;
                        riseSpring.start();
                    }
                }

                // Rounds 7 to 12 draw at plain offsets 25 + 110i with no matrix.
                if (phase >= 7 && phase < 13) {
                    fadePaint.setAlpha((int) fadeValue.getValue());
                    // 並べる
                    for (int i = 0; i <= 3; i++) {
                        if (fadeValue.getValue() < 255f) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], 25 + i * 110, 120, fadePaint);
                        }

                        if (fadeValue.getValue() == 255f & !cardFlipped[i]) {
                            bufferCanvas.drawBitmap(karaBitmap, 25 + i * 110, 120, spritePaint);
                        }

                        if  (fadeValue.getValue() == 255f & cardFlipped[i]) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], 25 + i * 110, 120, spritePaint);
                        }
                    }
                    if (fadeValue.getValue() == 255f && !stageFOpen) {
                        soundPool.play(soundOpen, 1, 1, 0, 0, 1);
                        stageFOpen = true;
                        riseSpring.start();
                    }
                }


                if (phase >= 13 && phase < 19) {
                    fadePaint.setAlpha((int) fadeValue.getValue());
                    for (int i = 0; i <= 4; i++) {
                        // Shrinks each card to 0.8 about its centre, then shifts it to 10 + 90i.
                        scaledCardMatrix.setScale(0.8F, 0.8F, karaBitmap.getWidth() / 2, karaBitmap.getHeight() / 2);
                        scaledCardMatrix.postTranslate(10 + i * 90, 120);
                        if (fadeValue.getValue() < 255f) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], scaledCardMatrix, fadePaint);
                        }

                        if (fadeValue.getValue() == 255f & !cardFlipped[i]) {
                            bufferCanvas.drawBitmap(karaBitmap, scaledCardMatrix, spritePaint);
                        }

                        if  (fadeValue.getValue() == 255f & cardFlipped[i]) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], scaledCardMatrix, spritePaint);
                        }
                    }

                    if (fadeValue.getValue() == 255f && !stageFOpen) {
                        soundPool.play(soundOpen, 1, 1, 0, 0, 1);
                        stageFOpen = true;
                        riseSpring.start();
                    }
                }

                // Round 19 and every later phase, including 26 under the congratulations picture,
                // draw six cards at 0.7 scale at i * 76.
                if (phase >= 19) {
                    fadePaint.setAlpha((int) fadeValue.getValue());
                    for (int i = 0; i <= 5; i++) {
                        scaledCardMatrix.setScale(0.7F, 0.7F, karaBitmap.getWidth() / 2, karaBitmap.getHeight() / 2);
                        scaledCardMatrix.postTranslate(i * 76, 120);
                        if (fadeValue.getValue() < 255f) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], scaledCardMatrix, fadePaint);
                        }

                        if (fadeValue.getValue() == 255f & !cardFlipped[i]) {
                            bufferCanvas.drawBitmap(karaBitmap, scaledCardMatrix, spritePaint);
                        }

                        if  (fadeValue.getValue() == 255f & cardFlipped[i]) {
                            bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(i)], scaledCardMatrix, spritePaint);
                        }
                    }

                    if (fadeValue.getValue() == 255f && !stageFOpen) {
                        soundPool.play(soundOpen, 1, 1, 0, 0, 1);
                        stageFOpen = true;
                        riseSpring.start();
                    }
                }

                // Target picture at x = 190 with its top at -100 + riseValue, so it comes to rest
                // at y = 10.
                bufferCanvas.drawBitmap(fruitBitmaps[cardOrder.get(answerIndex)], 240F - 50, -100 + riseValue.getValue(), spritePaint);
                // Home is drawn again so it stays above the row and target picture.
                bufferCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, spritePaint);

                if (answered) {
                    if (stageAOpen) {
                        // The congratulations animation runs while congratsValue is below 800. After
                        // that BACK is sent and the loop is not reposted, which ends the screen.
                        if (congratsValue.getValue() < 800) {
                            // Rebuilt every frame: centred translation, then rotation and scale
                            // about the buffer centre (240, 135); spinValue 180 gives a half turn
                            // at half size.
                            pianoMatrix.setTranslate(240 - congratsBitmap.getWidth() / 2, 135 - congratsBitmap.getHeight() / 2);
                            if (spinValue.getValue() < 900f) {
                                pianoMatrix.postRotate(spinValue.getValue(), 240, 135);
                            }
                            if (spinValue.getValue() < 900f) {
                                // Dividing spinValue by 360 makes a full turn equal scale 1. spinValue
                                // heads to 1080, so above 900 the rotate and scale are no longer
                                // applied.
                                pianoMatrix.postScale(spinValue.getValue() / 360, spinValue.getValue() / 360, 240, 135);
                            }
                            bufferCanvas.drawBitmap(congratsBitmap, pianoMatrix, backgroundPaint);
                            bufferCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, backgroundPaint);
                            // Invalidates and reposts here and returns, so the round logic below
                            // never runs during the congratulations.
                            invalidate();
                            if (redrawing) {
                                reDrawHandler.postDelayed(this, 33);
                            }
                            return;
                        } else {
                            Helpers.sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, getRootView());
                            Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
                            return;
                        }
                    } else if (phase == 25) {
                        // Phase 26 matches none of onTouchEvent's card checks, so later taps only
                        // reach home; stageAOpen routes later frames to the branch above.
                        phase = 26;
                        soundPool.play(soundCongrats, 1, 1, 0, 0, 1);
                        spinSpring.start();
                        congratsSpring.start();
                        stageAOpen = true;
                        // Reads the int under "si" in preferences "pompon1", 0 if absent, adds 1
                        // and caps at 10: 9 becomes 10 and 10 stays 10. apply writes in the
                        // background.
                        SharedPreferences pref = getContext().getSharedPreferences("pompon1", Context.MODE_PRIVATE);
                        int siBefore = pref.getInt("si", 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("si",Math.min(siBefore + 1,10));
                        editor.apply();
                        bufferCanvas.drawBitmap(homeSprite.bitmaps[0], homeSprite.x, homeSprite.y, backgroundPaint);
                        invalidate();
                        if (redrawing) {
                            reDrawHandler.postDelayed(this, 33);
                        }
                        return;
                    }

                    // Reward after a correct tap in rounds 1 to 24: a centred big card under the
                    // sliding piano.
                    bufferCanvas.drawBitmap(bigSprite.bitmaps[0], bigSprite.x, bigSprite.y, backgroundPaint);
                    // The piano slides in from x = 825 as pianoSlideValue climbs toward 500, ending
                    // at x = 325.
                    bufferCanvas.drawBitmap(pianoSprite.bitmaps[0], 500 - pianoSlideValue.getValue() + 325, pianoSprite.y, backgroundPaint);
                    // The second piano frame overlays the first from 180 on, just before the round
                    // ends at 200.
                    if (roundTimerValue.getValue() >= 180f) {
                        bufferCanvas.drawBitmap(pianoSprite.bitmaps[1], 500 - pianoSlideValue.getValue() + 325, pianoSprite.y, backgroundPaint);
                    }

                    // The round advances once roundTimerSpring lands exactly on its 200 target.
                    // Resetting to 0 stops this block from firing again.
                    if (roundTimerValue.getValue() == 200) {
                        // Resetting to 0 first keeps this block from firing twice. The phase step,
                        // reshuffle and new answerIndex happen together, so the next frame draws
                        // the new card count with a valid answer: phase 6 becomes 7, the row grows
                        // to four and answerIndex comes from 0..3.
                        roundTimerValue.setValue(0);
                        phase++;
                        Collections.shuffle(cardOrder);
                        if (phase >= 1 && phase < 7) {
                            answerIndex = random.nextInt(3);
                        }
                        if (phase >= 7 && phase < 13) {
                            answerIndex = random.nextInt(4);
                        }
                        if (phase >= 13 && phase < 19) {
                            answerIndex = random.nextInt(5);
                        }
                        if (phase >= 19) {
                            answerIndex = random.nextInt(6);
                        }
                        soundPool.play(soundThink, 1, 1, 0, 0, 1);
                        // Zeroing fade and rise and restarting fadeSpring makes the new row fade
                        // in and the target rise again; clearing stageFOpen lets the open sound
                        // play once more.
                        fadeValue.setValue(0);
                        riseValue.setValue(0);
                        fadeSpring.start();
                        answered = false;
                        stageFOpen = false;
                        // Clears all six flags, covering the largest row whatever the new count.
                        for (int i = 0; i <= 5; i++) {
                            cardFlipped[i] = false;
                        }
                    }
                }
            }
            // Normal frame end: push the buffer to the screen and queue the next run in 33 ms;
            // with redrawing false the loop waits for onVisibilityChanged to post it again.
            if (redrawing) {
                invalidate();//onDrawを実行する
                reDrawHandler.postDelayed(this, 33);//fpsを変化させれる
            }
        }
    }
}
