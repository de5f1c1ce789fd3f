/*
 * Runs a tap-the-odd-one-out picture game drawn into a fixed 480x270 offscreen bitmap, which
 * onDraw scales and centres into the view. A posted FrameLoop redraws that bitmap about every 33
 * ms and moves the game through its phases, driven by flags the touch handler sets: an intro card,
 * a timed sequence of three hint images, then rounds in which the first `level` fruits are shown
 * and only one uses a different picture. Each correct tap plays a piano interlude, raises the
 * level and builds a new board. After the last level a banner spins, a counter in shared
 * preferences is raised, and key events are sent to leave the screen.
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
 * Game coordinates are a 480x270 space. Touch input is mapped into it, and every sprite position
 * below is given in it.
 */
public class FruitMatchView extends View {
	public float viewWidth;
    public float viewHeight;
    /**
     * Letterbox factor and centring offsets set in onSizeChanged; onDraw applies them forward and
     * onTouchEvent applies them in reverse.
     */
    public float scale;
    public float offsetX;
    public float offsetY;
    public SoundPool soundPool;
    public List<Fruit> fruits = new ArrayList<>();
    public Matrix congratsMatrix = new Matrix();
    public Matrix sm = new Matrix();
    /**
     * targetIndex picks the odd picture and decoyIndex the picture shared by every other shown
     * fruit; both index allImgs.
     */
    public int targetIndex;
    public int decoyIndex;
    /**
     * Position in fruits of the odd fruit; it is always below level, so it is among the fruits
     * drawn.
     */
    public int answerIndex;
    /**
     * Offscreen 480x270 frame; FrameLoop paints into it through bg and onDraw blits it to the
     * screen.
     */
    public Bitmap bb = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
    public Canvas bg = new Canvas(bb);
    public Paint bp = new Paint();
    public Paint gp = new Paint();
    /**
     * Gates the frame loop's re-posting; cleared when the view is hidden or detached.
     */
    public boolean running = true;
    public Handler handler = new Handler();
    public FrameLoop loop = new FrameLoop();
    /**
     * Number of fruits on the board, starting at 4. Values of 6 or less make the odd fruit pulse.
     * Reaching 40 ends the game, and 41 marks the ending as already started.
     */
    public int level = 5-1;
    /**
     * True from a correct tap until the piano interlude finishes; while true the fruits are hidden
     * and further answer taps are ignored.
     */
    public boolean answered;
    public Resources resources;
    public int congratsSound;
    public Bitmap congrats;
    public int okSound1;
    public int okSound2;
    public int okSound3;
    public int okSound4;
    public Bitmap bg_m;
    /**
     * Set once the ending has begun, so later frames draw only the spinning banner until the exit
     * spring passes 800.
     */
    public boolean finalPhase;
    public SpringAnimation spinSpring;
    public FloatValueHolder spinValue;
    public SpringAnimation exitSpring;
    public FloatValueHolder exitValue;
    public SpringAnimation introScaleSpring;
    public FloatValueHolder introScaleValue;
    public SpringAnimation pianoSlideSpring;
    public FloatValueHolder pianoSlideValue;
    public SpringAnimation pianoTimerSpring;
    public FloatValueHolder pianoTimerValue;
    public SpringAnimation pulseSpring;
    public FloatValueHolder pulseValue;
    public SpringAnimation idleSpring;
    public FloatValueHolder idleValue;
    public Sprite homeButton;
    public Sprite bigHanpon;
    public Bitmap hint1;
    public Bitmap hint2;
    public Bitmap hint3;
    public Sprite intro2;
    /**
     * Hint flags advance strictly in order hint1, hint2, hint3, hint4 while pianoShown is true;
     * setting hint4Shown ends the hint phase and reveals the board.
     */
    public boolean pianoShown;
    public boolean hint1Shown;
    public boolean hint2Shown;
    public boolean hint3Shown;
    public boolean hint4Shown;
    public int wavsound32;
    public int wavsound;
    public FloatValueHolder rotationValue;
    public SpringAnimation rotationSpring;
    public Sprite intro1;
    public SpringAnimation blinkSpring;
    public FloatValueHolder blinkValue;
    /**
     * canStart, armed and introActive make up the intro state: the first tap on the card clears
     * canStart and sets armed, and the second tap clears introActive.
     */
    public boolean canStart;
    public boolean introActive;
    public Sprite piano;
    public boolean armed;
    public Bitmap[] allImgs;
	/**
	 * Set on the first home tap so later touches cannot send the back key again.
	 */
	public boolean exiting;

    public FruitMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SoundPool soundPool2;
        // Below API 21 only the legacy stream-type constructor exists; both branches allow five
        // simultaneous streams on the music stream.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool2 = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        } else {
            soundPool2 = new SoundPool.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .setMaxStreams(5)
                    .build();
        }
        soundPool = soundPool2;
        new Random();
        resources = context.getResources();
        // Sound IDs returned by load are kept in fields and passed to play later; the pool must
        // not be released while they are still used.
        congratsSound = soundPool.load(context, R.raw.congratulations, 1);
        congrats = BitmapFactory.decodeResource(resources, R.drawable.congratulations);
        // Each animated value pairs a FloatValueHolder with a SpringAnimation; the frame loop
        // reads the holder's value each tick instead of using listeners.
        spinValue = new FloatValueHolder(0);
        spinSpring = new SpringAnimation(spinValue);
        SpringForce k = Helpers.createSpring(1, 10);
        k.setFinalPosition(1080);
        this.spinSpring.setSpring(k);
        exitValue = new FloatValueHolder(0);
        k = Helpers.createSpring(2, 1);
        k.setFinalPosition(1000);
        exitSpring = new SpringAnimation(exitValue);
        this.exitSpring.setSpring(k);
        // Starts at 900 and springs to 990; the loop multiplies by 0.001, so the intro card grows
        // from 0.9 to 0.99 of its size.
        introScaleValue = new FloatValueHolder((float)900);
        introScaleSpring = new SpringAnimation(introScaleValue);
        k = Helpers.createSpring(0, 10);
        k.setFinalPosition(990);
        this.introScaleSpring.setSpring(k);
        // Started at once, so the intro zoom plays as soon as the view is built.
        this.introScaleSpring.start();
        pianoSlideValue = new FloatValueHolder(0);
        k = Helpers.createSpring(1, 30);
        k.setFinalPosition(500);
        this.pianoSlideSpring = new SpringAnimation(this.pianoSlideValue);
        this.pianoSlideSpring.setSpring(k);
        // Springs from 0 to 200 after each correct tap. The loop shows the second piano frame from
        // 180 and starts the next round when the value is exactly 200.
        pianoTimerValue = new FloatValueHolder(0);
        pianoTimerSpring = new SpringAnimation(pianoTimerValue);
        k = Helpers.createSpring(1, 5);
        k.setFinalPosition(200);
        this.pianoTimerSpring.setSpring(k);
        // Pulse runs from 90 to 105; multiplied by 0.01 it scales the odd fruit between 0.9 and
        // 1.05 on early levels.
        pulseValue = new FloatValueHolder(90);
        pulseSpring = new SpringAnimation(pulseValue);
        k = Helpers.createSpring(0, 10);
        k.setFinalPosition(105);
        this.pulseSpring.setSpring(k);
        this.pulseSpring.start();
        idleValue = new FloatValueHolder(0);
        idleSpring = new SpringAnimation(idleValue);
        k = Helpers.createSpring(1, 100);
        k.setFinalPosition(200);
        this.idleSpring.setSpring(k);
        this.idleSpring.start();
        bg_m = BitmapFactory.decodeResource(resources, R.drawable.nakamahazure_bg);
        homeButton = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));
        bigHanpon = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.c_big));
        this.okSound1 = this.soundPool.load(context, R.raw.ok, 1);
        this.okSound2 = this.soundPool.load(context, R.raw.ok2, 1);
        this.okSound3 = this.soundPool.load(context, R.raw.ok3, 1);
        this.okSound4 = this.soundPool.load(context, R.raw.ok4, 1);
        this.gp.setARGB(255, 150, 150, 150);
        this.bp.setFilterBitmap(true);
        this.wavsound32 = this.soundPool.load(context, R.raw.wav32, 1);
        this.wavsound = this.soundPool.load(context, R.raw.wav1, 1);
        this.hint1 = BitmapFactory.decodeResource(resources, R.drawable.c1);
        this.hint2 = BitmapFactory.decodeResource(resources, R.drawable.c2);
        this.hint3 = BitmapFactory.decodeResource(resources, R.drawable.c3);
        this.intro1 = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.nakamahazuresetumei1), BitmapFactory.decodeResource(resources, R.drawable.nakamahazuresetumei1_2)});
        this.intro2 = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.nakamahazuresetumei2), BitmapFactory.decodeResource(resources, R.drawable.nakamahazuresetumei2_2)});
        // Centres the card on the 480x270 frame (240 and 135 are the midpoints) and raises it 25
        // units.
        this.intro1.x = 240.0f - ((float) (this.intro1.bitmaps[0].getWidth() / 2));
        this.intro1.y = (135.0f - ((float) (this.intro1.bitmaps[0].getHeight() / 2))) - 25.0f;
        // The loop draws each intro card's first bitmap while this is below 127 and its second
        // bitmap once the spring reaches its final 127.
        this.blinkValue = new FloatValueHolder(0);
        this.blinkSpring = new SpringAnimation(this.blinkValue);
        k = Helpers.createSpring(0, 20);
        k.setFinalPosition(127);
        this.blinkSpring.setSpring(k);
        this.blinkSpring.start();
        this.rotationValue = new FloatValueHolder(0);
        this.rotationSpring = new SpringAnimation(this.rotationValue);
        k = Helpers.createSpring(1, 1);
        k.setFinalPosition(1000);
        this.rotationSpring.setSpring(k);
        // Seeded at 300 so that, as soon as the second intro tap starts the spring toward 1000,
        // the value passes 300 and the first hint fires on the next frame.
        this.rotationValue.setValue(300);
        this.canStart = true;
        this.introActive = true;
        this.piano = new Sprite(new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon1), BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon2)});
        this.piano.y = 75.0f;
        // Sixteen pictures, indices 0 to 15; onDetachedFromWindow recycles exactly these indices.
        this.allImgs = new Bitmap[]{BitmapFactory.decodeResource(resources, R.drawable.n_banana), BitmapFactory.decodeResource(resources, R.drawable.n_budou), BitmapFactory.decodeResource(resources, R.drawable.n_hikouki), BitmapFactory.decodeResource(resources, R.drawable.n_kuruma), BitmapFactory.decodeResource(resources, R.drawable.n_neko), BitmapFactory.decodeResource(resources, R.drawable.n_niku), BitmapFactory.decodeResource(resources, R.drawable.n_ninjin), BitmapFactory.decodeResource(resources, R.drawable.n_panda), BitmapFactory.decodeResource(resources, R.drawable.n_ringo), BitmapFactory.decodeResource(resources, R.drawable.n_sakana), BitmapFactory.decodeResource(resources, R.drawable.n_sasa), BitmapFactory.decodeResource(resources, R.drawable.n_tamanegi), BitmapFactory.decodeResource(resources, R.drawable.n_tori), BitmapFactory.decodeResource(resources, R.drawable.n_usagi), BitmapFactory.decodeResource(resources, R.drawable.n_wani), BitmapFactory.decodeResource(resources, R.drawable.n_zo)};
        this.homeButton.x = 425.0f;
        this.homeButton.y = 12.5f;
        this.bigHanpon.x = 240.0f - ((float) (this.bigHanpon.bitmaps[0].getWidth() / 2));
        this.bigHanpon.y = 135.0f - ((float) (this.bigHanpon.bitmaps[0].getHeight() / 2));
        Random r = new Random();
        // The odd image and the decoy image must differ
        this.targetIndex = r.nextInt(15);
        this.decoyIndex = r.nextInt(14);
        // Example: target 7 and decoy 7 become target 15. Because nextInt(14) gives 0 to 13, the
        // decoy index is never 14 or 15.
        if (this.targetIndex == this.decoyIndex) {
            this.targetIndex = 15;
        }
        // nextInt(level) gives 0 to level-1, so with the starting level 4 the odd fruit is one of
        // the first four list entries.
        this.answerIndex = r.nextInt(this.level);
        // A single SpringForce is shared by all 40 fruits; each fruit still has its own value
        // holder and animation, so they scale independently.
        k = Helpers.createSpring(0.2f, 250);
        k.setFinalPosition(100);
        for (int i = 0; i < 8; i++) {
            for (int i2 = 0; i2 < 5; i2++) {
                Fruit f = new Fruit();
                // Fills an 8 by 5 grid at 50-unit spacing with up to 11 units of jitter, clamped
                // so a fruit starts no further right than 450 or lower than 175. For example,
                // column 7 with jitter 5 gives 355.
                f.x = (float) Math.min(450, (i * 50) + r.nextInt(12));
                f.y = (float) Math.min(175, (i2 * 50) + r.nextInt(12));
                // Every fruit takes the odd picture's size, and that size is used for both hit
                // boxes and rotation pivots.
                f.width = this.allImgs[this.targetIndex].getWidth();
                f.height = this.allImgs[this.targetIndex].getHeight();
                f.scaleValue = new FloatValueHolder(0);
                f.scaleSpring = new SpringAnimation(f.scaleValue);
                f.scaleSpring.setSpring(k);
                f.angle = r.nextFloat() * 360.0f;
                this.fruits.add(f);
            }
        }
        // Shuffling spreads the first `level` entries, the only ones drawn, across random grid
        // cells.
        Collections.shuffle(this.fruits);
        // Starts the frame loop; scale springs are not started here but at the end of the hint
        // sequence.
        this.handler.post(this.loop);
    }

    private class Fruit {
        public float angle;
        public float x;
        public float y;
        public int width;
        public int height;
        public FloatValueHolder scaleValue;
        public SpringAnimation scaleSpring;

        public Fruit() {
        }

        /**
         * Unrotated, unscaled box at the fruit's position; the tap test uses it even though the
         * drawn picture is rotated.
         */
        public Rect getBounds() {
            return new Rect((int) this.x, (int) this.y, (int) (this.x + ((float) this.width)), (int) (this.y + ((float) this.height)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of onDraw's scale-then-translate. Example: scale 4 and offsetY 15 map a touch at
        // y=60 px to game y 0.
        int x = (int) ((event.getX() / this.scale) - this.offsetX);
        int y = (int) ((event.getY() / this.scale) - this.offsetY);
        // A zero-size rectangle at the touch point, so intersects() acts as a point-in-box test.
        Rect eventArea = new Rect(x, y, x, y);
		if (!exiting) {
			if (this.introActive) {
				// This check runs before the canStart check so that the tap which arms the intro
				// cannot also dismiss it in the same event.
				if (this.armed && Rect.intersects(eventArea, this.intro1.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					this.introActive = false;
					this.rotationSpring.start();
					this.pianoShown = true;
					this.armed = false;
				}
				if (this.canStart && Rect.intersects(eventArea, this.intro1.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					this.armed = true;
					this.canStart = false;
				}
				if (Rect.intersects(eventArea, this.homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					exiting = true;
					// The back key goes to the root view so the host can close the screen; the
					// release half is sent through Helpers.
					getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					Helpers.sendKeyEvent(1, 4, getRootView());
				}
				return true;
			} else if (this.pianoShown) {
				if (Rect.intersects(eventArea, this.homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					exiting = true;
					getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					Helpers.sendKeyEvent(1, 4, getRootView());
				}
				return true;
			} else if (Rect.intersects(eventArea, this.homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
				exiting = true;
				getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				Helpers.sendKeyEvent(1, 4, getRootView());
				return true;
			} else if (!this.answered && Rect.intersects(eventArea, this.fruits.get(this.answerIndex).getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
				Random rd = new Random();
				this.answered = true;
				// A correct tap at level 39 or higher only sets level to 40. The frame loop
				// detects 40 with answered set and starts the ending instead of a new round.
				if (this.level >= 40 - 1) {
					this.level = 40;
				} else {
					// The success sound changes every ten levels. For example, level 4 plays
					// okSound1 and level 25 plays okSound3.
					if (this.level >= 1 && this.level < 10) {
						this.soundPool.play(this.okSound1, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					if (this.level >= 10 && this.level < 20) {
						this.soundPool.play(this.okSound2, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					if (this.level >= 20 && this.level < 30) {
						this.soundPool.play(this.okSound3, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					if (this.level >= 30) {
						this.soundPool.play(this.okSound4, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					// Restarting both piano springs from 0 plays the interlude; the loop starts
					// the next round when the timer spring reaches 200.
					this.pianoTimerValue.setValue(0.0f);
					this.pianoTimerSpring.start();
					this.pianoSlideValue.setValue(0.0f);
					this.pianoSlideSpring.start();
					// The level has already been checked to be below 39 here, so the min against
					// 40 does not limit it in this branch.
					this.level = Math.min(this.level + 1, 40);
					this.targetIndex = rd.nextInt(15);
					this.decoyIndex = rd.nextInt(14);
					if (this.targetIndex == this.decoyIndex) {
						this.targetIndex = 15;
					}
					// The replacement board is built with fresh, unstarted scale springs; the
					// frame loop replaces and starts them when the interlude ends.
					this.fruits.clear();
					this.answerIndex = rd.nextInt(this.level);
					SpringForce k = Helpers.createSpring(0.2f, 250);
					k.setFinalPosition(100);
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 5; j++) {
							Fruit p = new Fruit();
							p.x = (float) Math.min(450, (i * 50) + rd.nextInt(12));
							p.y = (float) Math.min(175, (j * 50) + rd.nextInt(12));
							p.width = this.allImgs[this.targetIndex].getWidth();
							p.height = this.allImgs[this.targetIndex].getHeight();
							p.angle = rd.nextFloat() * 360.0f;
							p.scaleValue = new FloatValueHolder(0);
							p.scaleSpring = new SpringAnimation(p.scaleValue);
							p.scaleSpring.setSpring(k);
							p.angle = rd.nextFloat() * 360.0f;
							this.fruits.add(p);
						}
					}
					Collections.shuffle(this.fruits);
				}
				// Consumed whether the tap starts a new round or triggers the ending.
				return true;
			}
		}
        // Reached when exiting or when the touch hit nothing handled above.
        return super.onTouchEvent(event);
    }

    private class FrameLoop implements Runnable {
        public FrameLoop() {
        }

        @Override
        public void run() {
            // Removing any pending post first keeps a single chain of frames when
            // onVisibilityChanged posts the loop again.
            FruitMatchView.this.handler.removeCallbacks(this);
            // Every frame starts by repainting the full background, so nothing from the previous
            // frame remains.
            FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.bg_m, 0.0f, 0.0f, FruitMatchView.this.bp);
            FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.homeButton.bitmaps[0], FruitMatchView.this.homeButton.x, FruitMatchView.this.homeButton.y, FruitMatchView.this.bp);
            if (FruitMatchView.this.introActive) {
                // Zooms about the card's own centre, then moves it into place; the same matrix
                // serves both intro cards.
                FruitMatchView.this.sm.setScale(FruitMatchView.this.introScaleValue.getValue() * 0.001f, FruitMatchView.this.introScaleValue.getValue() * 0.001f, (float) (FruitMatchView.this.intro1.bitmaps[0].getWidth() / 2), (float) (FruitMatchView.this.intro1.bitmaps[0].getHeight() / 2));
                FruitMatchView.this.sm.postTranslate(FruitMatchView.this.intro1.x, FruitMatchView.this.intro1.y);
                // The first card shows only until the first tap, and the second card only after
                // it, so exactly one card is drawn during the intro.
                if (FruitMatchView.this.canStart && FruitMatchView.this.blinkValue.getValue() < 127.0f) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.intro1.bitmaps[0], FruitMatchView.this.sm, FruitMatchView.this.bp);
                } else if (FruitMatchView.this.canStart) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.intro1.bitmaps[1], FruitMatchView.this.sm, FruitMatchView.this.bp);
                }
                if (FruitMatchView.this.armed && FruitMatchView.this.blinkValue.getValue() < 127.0f) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.intro2.bitmaps[0], FruitMatchView.this.sm, FruitMatchView.this.bp);
                } else if (FruitMatchView.this.armed) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.intro2.bitmaps[1], FruitMatchView.this.sm, FruitMatchView.this.bp);
                }
            }
            // Hint bitmaps appear in the order hint3, hint2, hint1, each while its stage is
            // current.
            if (FruitMatchView.this.pianoShown) {
                if (FruitMatchView.this.hint1Shown && !FruitMatchView.this.hint2Shown) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.hint3, 240.0f - ((float) (FruitMatchView.this.hint3.getWidth() / 2)), 135.0f - ((float) (FruitMatchView.this.hint3.getHeight() / 2)), FruitMatchView.this.bp);
                }
                if (FruitMatchView.this.hint2Shown && !FruitMatchView.this.hint3Shown) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.hint2, 240.0f - ((float) (FruitMatchView.this.hint2.getWidth() / 2)), 135.0f - ((float) (FruitMatchView.this.hint2.getHeight() / 2)), FruitMatchView.this.bp);
                }
                if (FruitMatchView.this.hint3Shown && !FruitMatchView.this.hint4Shown) {
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.hint1, 240.0f - ((float) (FruitMatchView.this.hint1.getWidth() / 2)), 135.0f - ((float) (FruitMatchView.this.hint1.getHeight() / 2)), FruitMatchView.this.bp);
                }
                // Stages are checked last-to-first so that setting one flag cannot make the next
                // check true in the same frame. As a result, each pass of rotationValue above 300
                // advances exactly one stage.
                if (FruitMatchView.this.rotationValue.getValue() > 300.0f) {
                    if (FruitMatchView.this.hint3Shown && !FruitMatchView.this.hint4Shown) {
                        FruitMatchView.this.soundPool.play(FruitMatchView.this.wavsound, 1.0f, 1.0f, 0, 0, 1.0f);
                        FruitMatchView.this.hint4Shown = true;
                        FruitMatchView.this.pianoShown = false;
                        for (int i = 0; i < FruitMatchView.this.fruits.size(); i++) {
                            ((Fruit) FruitMatchView.this.fruits.get(i)).scaleSpring.start();
                        }
                    }
                    if (FruitMatchView.this.hint2Shown && !FruitMatchView.this.hint3Shown) {
                        FruitMatchView.this.soundPool.play(FruitMatchView.this.wavsound32, 1.0f, 1.0f, 0, 0, 1.0f);
                        FruitMatchView.this.hint3Shown = true;
                        // A new holder and spring restart the countdown from 0, so the next stage
                        // waits until the value passes 300 again.
                        FruitMatchView.this.rotationValue = new FloatValueHolder(0);
                        SpringForce k = new SpringForce();
                        k.setDampingRatio(1.0f);
                        k.setStiffness(1.0f);
                        k.setFinalPosition(1000);
                        FruitMatchView.this.rotationSpring = new SpringAnimation(FruitMatchView.this.rotationValue);
                        FruitMatchView.this.rotationSpring.setSpring(k);
                        FruitMatchView.this.rotationSpring.start();
                    }
                    if (FruitMatchView.this.hint1Shown && !FruitMatchView.this.hint2Shown) {
                        FruitMatchView.this.soundPool.play(FruitMatchView.this.wavsound32, 1.0f, 1.0f, 0, 0, 1.0f);
                        FruitMatchView.this.hint2Shown = true;
                        FruitMatchView.this.rotationValue = new FloatValueHolder(0);
                        SpringForce k = new SpringForce();
                        k.setDampingRatio(1.0f);
                        k.setStiffness(1.0f);
                        k.setFinalPosition(1000);
                        FruitMatchView.this.rotationSpring = new SpringAnimation(FruitMatchView.this.rotationValue);
                        FruitMatchView.this.rotationSpring.setSpring(k);
                        FruitMatchView.this.rotationSpring.start();
                    }
                    // First stage: entered on the frame right after the intro ends, because
                    // rotationValue started at 300 and is already climbing.
                    if (!FruitMatchView.this.hint1Shown) {
                        FruitMatchView.this.soundPool.play(FruitMatchView.this.wavsound32, 1.0f, 1.0f, 0, 0, 1.0f);
                        FruitMatchView.this.rotationValue = new FloatValueHolder(0);
                        SpringForce k = new SpringForce();
                        k.setDampingRatio(1.0f);
                        k.setStiffness(1.0f);
                        k.setFinalPosition(1000);
                        FruitMatchView.this.rotationSpring = new SpringAnimation(FruitMatchView.this.rotationValue);
                        FruitMatchView.this.rotationSpring.setSpring(k);
                        FruitMatchView.this.rotationSpring.start();
                        FruitMatchView.this.hint1Shown = true;
                    }
                }
            }
            // The board is drawn only once both the intro and the hint sequence are over.
            if (FruitMatchView.this.pianoShown || FruitMatchView.this.introActive) {
            } else {
                if (!FruitMatchView.this.answered) {
                    // Draws the first `level` fruits except the odd one, all using the decoy
                    // picture.
                    for (int i2 = 0; i2 <= FruitMatchView.this.level - 1; i2++) {
                        if (FruitMatchView.this.answerIndex != i2) {
                            Matrix matrix = new Matrix();
                            // Each decoy scales by its own spring value (0 to 100, shown as 0 to
                            // 1). The pivot uses the odd fruit's size, which equals every fruit's
                            // size.
                            matrix.preScale(((Fruit) FruitMatchView.this.fruits.get(i2)).scaleValue.getValue() * 0.01f, ((Fruit) FruitMatchView.this.fruits.get(i2)).scaleValue.getValue() * 0.01f, (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).height / 2));
                            matrix.preRotate(((Fruit) FruitMatchView.this.fruits.get(i2)).angle, (float) (((Fruit) FruitMatchView.this.fruits.get(i2)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(i2)).height / 2));
                            matrix.postTranslate(((Fruit) FruitMatchView.this.fruits.get(i2)).x, ((Fruit) FruitMatchView.this.fruits.get(i2)).y);
                            FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.allImgs[FruitMatchView.this.decoyIndex], matrix, FruitMatchView.this.bp);
                        }
                    }
                }
                // From level 7 on the odd fruit is drawn like the rest, only with the target
                // picture.
                if (!FruitMatchView.this.answered && FruitMatchView.this.level > 6) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).scaleValue.getValue() * 0.01f, ((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).scaleValue.getValue() * 0.01f, (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).height / 2));
                    matrix.preRotate(((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).angle, (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).height / 2));
                    matrix.postTranslate(((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).x, ((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).y);
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.allImgs[FruitMatchView.this.targetIndex], matrix, FruitMatchView.this.bp);
                }
                if (!FruitMatchView.this.answered && FruitMatchView.this.level <= 6) {
                    Matrix matrix = new Matrix();
                    // Up to level 6 the odd fruit's scale is its spring value times the pulse
                    // value. For example, 100 and 105 give 1.0 times 1.05.
                    matrix.preScale(FruitMatchView.this.pulseValue.getValue() * 0.01f * ((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).scaleValue.getValue() * 0.01f, FruitMatchView.this.pulseValue.getValue() * 0.01f * ((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).scaleValue.getValue() * 0.01f, (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).height / 2));
                    matrix.preRotate(((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).angle, (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).width / 2), (float) (((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).height / 2));
                    matrix.postTranslate(((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).x, ((Fruit) FruitMatchView.this.fruits.get(FruitMatchView.this.answerIndex)).y);
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.allImgs[FruitMatchView.this.targetIndex], matrix, FruitMatchView.this.bp);
                }
                // Redrawn after the fruits so the home button stays on top of them.
                FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.homeButton.bitmaps[0], FruitMatchView.this.homeButton.x, FruitMatchView.this.homeButton.y, FruitMatchView.this.bp);
                // Runs once: bumping level to 41 stops this branch, and from then on finalPhase
                // handles every frame.
                if (FruitMatchView.this.level == 40 && FruitMatchView.this.answered) {
                    FruitMatchView.this.level = 41;
                    SharedPreferences pref = FruitMatchView.this.getContext().getSharedPreferences("pompon1", Context.MODE_PRIVATE);
                    int currentMemo = pref.getInt("na", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    // The stored count rises by one per completed game and stops at 10.
                    editor.putInt("na", Math.min(currentMemo + 1, 10));
                    editor.apply();
                    FruitMatchView.this.soundPool.play(FruitMatchView.this.congratsSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    FruitMatchView.this.spinSpring.start();
                    FruitMatchView.this.exitSpring.start();
                    FruitMatchView.this.finalPhase = true;
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.homeButton.bitmaps[0], FruitMatchView.this.homeButton.x, FruitMatchView.this.homeButton.y, FruitMatchView.this.bp);
                    FruitMatchView.this.invalidate();
                    // Returns early so the frame is posted only once, not again by the tail of
                    // run().
                    if (FruitMatchView.this.running) {
                        FruitMatchView.this.handler.postDelayed(this, 33);
                    }
                    return;
                } else if (FruitMatchView.this.finalPhase) {
                    // The exit spring runs toward 1000. Once it reaches 800 the key events are
                    // sent and the loop returns without re-posting, so frames stop.
                    if (FruitMatchView.this.exitValue.getValue() >= 800.0f) {
                        Helpers.sendKeyEvent(0, 4, FruitMatchView.this.getRootView());
                        Helpers.sendKeyEvent(1, 4, FruitMatchView.this.getRootView());
                        return;
                    } else {
                        FruitMatchView.this.congratsMatrix.setTranslate(240.0f - ((float) (FruitMatchView.this.congrats.getWidth() / 2)), 135.0f - ((float) (FruitMatchView.this.congrats.getHeight() / 2)));
                        // While the congrats spring is below 900, the banner spins and scales at
                        // spinValue/360. For example, 540 gives 540 degrees of rotation at 1.5
                        // times size. At 900 or more it is drawn flat and unscaled.
                        if (FruitMatchView.this.spinValue.getValue() < 900.0f) {
                            FruitMatchView.this.congratsMatrix.postRotate(FruitMatchView.this.spinValue.getValue(), 240.0f, 135.0f);
                        }
                        if (FruitMatchView.this.spinValue.getValue() < 900.0f) {
                            FruitMatchView.this.congratsMatrix.postScale(FruitMatchView.this.spinValue.getValue() / 360.0f, FruitMatchView.this.spinValue.getValue() / 360.0f, 240.0f, 135.0f);
                        }
                        FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.congrats, FruitMatchView.this.congratsMatrix, FruitMatchView.this.bp);
                        FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.homeButton.bitmaps[0], FruitMatchView.this.homeButton.x, FruitMatchView.this.homeButton.y, FruitMatchView.this.bp);
                        FruitMatchView.this.invalidate();
                        if (FruitMatchView.this.running) {
                            FruitMatchView.this.handler.postDelayed(this, 33);
                        }
                        return;
                    }
                } else if (FruitMatchView.this.answered) {
                    // During the interlude the board is hidden and a large centred sprite is drawn
                    // with the piano sliding in from the right.
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.bigHanpon.bitmaps[0], FruitMatchView.this.bigHanpon.x, FruitMatchView.this.bigHanpon.y, FruitMatchView.this.bp);
                    // The piano's x is 825 minus the slide value, so it moves from 825 to its
                    // resting place at 325 as the slide goes from 0 to 500.
                    FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.piano.bitmaps[0], (500.0f - FruitMatchView.this.pianoSlideValue.getValue()) + 325.0f, FruitMatchView.this.piano.y, FruitMatchView.this.bp);
                    if (FruitMatchView.this.pianoTimerValue.getValue() >= 180.0f) {
                        FruitMatchView.this.bg.drawBitmap(FruitMatchView.this.piano.bitmaps[1], (500.0f - FruitMatchView.this.pianoSlideValue.getValue()) + 325.0f, FruitMatchView.this.piano.y, FruitMatchView.this.bp);
                    }
                    // Exact equality depends on the spring coming to rest at its final 200.
                    // Resetting the value to 0 makes this block run once per interlude.
                    if (FruitMatchView.this.pianoTimerValue.getValue() == 200.0f) {
                        FruitMatchView.this.pianoTimerValue.setValue(0.0f);
                        for (int i3 = 0; i3 < FruitMatchView.this.fruits.size(); i3++) {
                            SpringForce k2 = Helpers.createSpring(0.2f, 250);
                            k2.setFinalPosition(100);
                            ((Fruit) FruitMatchView.this.fruits.get(i3)).scaleValue = new FloatValueHolder(0);
                            ((Fruit) FruitMatchView.this.fruits.get(i3)).scaleSpring = new SpringAnimation(((Fruit) FruitMatchView.this.fruits.get(i3)).scaleValue);
                            ((Fruit) FruitMatchView.this.fruits.get(i3)).scaleSpring.setSpring(k2);
                            ((Fruit) FruitMatchView.this.fruits.get(i3)).scaleSpring.start();
                        }
                        // Clearing answered brings back the fruit drawing and answer taps for the
                        // new board.
                        FruitMatchView.this.answered = false;
                    }
                }
            }
            // Normal frames re-post here; the ending branches returned earlier with their own
            // post.
            if (FruitMatchView.this.running) {
                FruitMatchView.this.invalidate();
                FruitMatchView.this.handler.postDelayed(this, 33);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewWidth = (float) w;
        this.viewHeight = (float) h;
        // Takes the smaller of the two axis factors so the whole 480x270 frame fits inside the
        // view.
        float scale = this.viewWidth / 480.0f;
        float scale2 = this.viewHeight / 270.0f;
        if (scale <= scale2) {
            scale2 = scale;
        }
        this.scale = scale2;
        // Offsets are in game units and centre the frame. Example: 1920x1200 gives scale 4,
        // offsetX 0 and offsetY (300-270)/2 = 15.
        this.offsetX = ((this.viewWidth / this.scale) - 480.0f) * 0.5f;
        this.offsetY = ((this.viewHeight / this.scale) - 270.0f) * 0.5f;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop is stopped and unposted before the bitmaps are recycled, so no frame draws into
        // a recycled bitmap.
        this.running = false;
        this.handler.removeCallbacks(this.loop);
        this.handler = null;
        this.loop = null;
        this.bb.recycle();
        this.congrats.recycle();
        this.bg_m.recycle();
        this.homeButton.bitmaps[0].recycle();
        this.hint1.recycle();
        this.hint2.recycle();
        this.hint3.recycle();
        this.intro1.bitmaps[0].recycle();
        this.intro1.bitmaps[1].recycle();
        this.intro2.bitmaps[0].recycle();
        this.intro2.bitmaps[1].recycle();
        this.bigHanpon.bitmaps[0].recycle();
        // Covers all 16 entries of allImgs.
        for (int i = 0; i <= 15; i++) {
            this.allImgs[i].recycle();
        }
        this.soundPool.release();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the letterbox bars gray before the scaled frame is drawn over the centre.
        canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, this.gp);
        // The translate is applied after the scale, so offsets count in game units and are
        // multiplied by scale on screen.
        canvas.scale(this.scale, this.scale);
        canvas.translate(this.offsetX, this.offsetY);
        canvas.drawBitmap(this.bb, 0.0f, 0.0f, null);
    }

    @Override // android.view.View
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resumes the loop when shown; removeCallbacks at the top of run() keeps this from
        // creating a second chain of frames.
        if (visibility == View.VISIBLE) {
            this.running = true;
            this.handler.post(this.loop);
            return;
        }
        this.running = false;
    }
}
