/*
 * Runs a letter-order tapping game from A to Z, drawn on a fixed 480 by 270 board bitmap that is
 * letterboxed into the view. A RenderLoop runnable reposts itself on the Handler every 33 ms. Each
 * frame it redraws the board from shared flags and spring values, moves to the next phase when a
 * spring reaches its target, and calls invalidate so onDraw copies the board using the scale and
 * offset set in onSizeChanged. onTouchEvent maps taps back into board coordinates and flips the
 * same flags, taking the player through two explanation pages, a three-step countdown, then 26
 * rounds in which the tile matching the shown letter must be tapped. After the last letter a
 * rotating congratulation image plays, a play count is stored in SharedPreferences, and back key
 * events are sent to leave.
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

import app.util.Helpers;
import com.miraifukushi39.pompon.R;

/**
 * All fields are read and written by both onTouchEvent and RenderLoop.run. The Handler is created
 * with no arguments, so RenderLoop runs on the looper of the thread that constructed the view.
 */
public class GameView extends View
{
	/**
	 * Set when a back key is sent from the home button. After that, onTouchEvent skips all game
	 * handling and hands every event to View.onTouchEvent.
	 */
	public boolean isGameOver;
	/**
	 * Board-to-screen factor from onSizeChanged. offsetX and offsetY are in board units: onDraw
	 * applies them after the scale, and onTouchEvent subtracts them after dividing by the scale.
	 */
	public float scale;
	public float offsetX;
	public float offsetY;
	public int wrongSoundId;
	public int correctSoundId;
	public float viewWidth;
	public float viewHeight;
	public SoundPool soundPool;
	/**
	 * Off-screen frame that RenderLoop paints through boardCanvas. Every coordinate drawn in this
	 * class is in its 480 by 270 space, with the centre at (240, 135).
	 */
	public Bitmap boardBitmap;
	public Canvas boardCanvas;
	public Matrix boardMatrix;
	public Matrix spriteMatrix;
	public Paint bitmapPaint;
	public Paint backgroundPaint;
	public int startSoundId;
	public boolean isFinished;
	public boolean isRunning;
	public Handler handler;
	public RenderLoop renderLoop;
	/**
	 * Used as a y coordinate, 10. It is the top of the big letter at the top of the board and the
	 * y target of a cleared tile's flight.
	 */
	public float fadeSpeed;
	/**
	 * Letter to find now, 0 to 25. It indexes letterBitmaps, letterSprites, soundIds, tiles and
	 * clearedTiles alike. It becomes 26 only when the finish branch starts, and after that no
	 * shown path indexes those arrays with it.
	 */
	public int currentIndex;
	/**
	 * Pop effect on a wrongly tapped tile: barValue moves from 100 toward 150 and is drawn as a
	 * scale of barValue / 100.
	 */
	public SpringAnimation barSpring;
	public FloatValueHolder barValue;
	/**
	 * Cleared on every accepted tap. A wrong tap gets it back when barValue settles at 150; a
	 * correct tap gets it back only when the next letter starts.
	 */
	public boolean canTouch;
	/**
	 * Cleared only by a correct tap, and set again when RenderLoop advances to the next letter. It
	 * also gates drawing of the hint tile.
	 */
	public boolean isInputEnabled;
	/**
	 * Letter index of the last wrong tap, or -1 after a correct tap. RenderLoop draws the pop over
	 * that letter's cell only while the value is above 0.
	 */
	public int selectedIndex;
	/**
	 * True while a copy of the cleared tile flies off the board. RenderLoop clears it when
	 * tileXValue reaches its target.
	 */
	public boolean isSlidingOut;
	/**
	 * One flag per letter. A set flag stops that tile from being drawn in the grid and from
	 * answering taps.
	 */
	public boolean[] clearedTiles;
	/**
	 * Replaced on every correct tap so the flight starts from the tapped tile's cell.
	 */
	public SpringAnimation tileXSpring;
	public FloatValueHolder tileXValue;
	public Matrix rotateMatrix;
	public SpringAnimation tileYSpring;
	public FloatValueHolder tileYValue;
	public SpringAnimation fallSpring;
	public FloatValueHolder fallValue;
	public Resources resources;
	public Sprite homeSprite;
	public Sprite endSprite;
	/**
	 * Countdown steps, set by RenderLoop in this order: left shows cBitmap3, right shows cBitmap2,
	 * bonus shows cBitmap1, and charm ends the countdown. Each image is drawn only until the
	 * following flag is set.
	 */
	public boolean isLeftSpriteShown;
	public boolean isRightSpriteShown;
	public boolean isBonusShown;
	public boolean isCharmShown;
	/**
	 * Countdown timer. A step fires each time the value passes 300. Every step replaces both this
	 * holder and sequenceSpring with fresh ones starting at 0, so any code must reread the fields
	 * rather than keep a reference.
	 */
	public FloatValueHolder sequenceValue;
	public SpringAnimation sequenceSpring;
	public boolean isCharacterShown;
	public Bitmap cBitmap1;
	public Bitmap cBitmap2;
	public Bitmap cBitmap3;
	public Sprite explainSprite1;
	public Sprite explainSprite2;
	public SpringAnimation moveSpring;
	public FloatValueHolder moveValue;
	/**
	 * During the intro only one page flag is true. A tap inside explainSprite1's bounds moves from
	 * the first page to the second, and a second tap leaves the intro.
	 */
	public boolean isFirstPageShown;
	public boolean isSecondPageShown;
	/**
	 * One letter sound per index, a to z. A sound is played when its tile is tapped and when its
	 * letter becomes the current one.
	 */
	public int[] soundIds;
	public Bitmap[] letterBitmaps;
	public Sprite[] letterSprites;
	public boolean isIntroPhase;
	public FloatValueHolder dropValue;
	public SpringAnimation dropSpring;
	public Sprite pianoSprite;
	public Bitmap pianoBitmap;
	/**
	 * Pushes the current big letter right from its resting x. When it reaches its target the
	 * letter is past the right edge, and RenderLoop advances to the next letter or finishes.
	 */
	public SpringAnimation slideOffsetSpring;
	public FloatValueHolder slideOffsetValue;
	/**
	 * Slide-in offset of the current big letter. It is added to slideOffsetValue to give the
	 * letter's x.
	 */
	public FloatValueHolder exitValue;
	public SpringAnimation exitSpring;
	/**
	 * The finish image spins and scales by rotationValue. scaleValue is only read as a timer that
	 * triggers leaving at 800.
	 */
	public FloatValueHolder rotationValue;
	public SpringAnimation rotationSpring;
	public FloatValueHolder scaleValue;
	public SpringAnimation scaleSpring;
	public boolean isHintDisabled;
	public Bitmap congratsBitmap;
	public Bitmap backgroundBitmap;
	/**
	 * Scale of the explanation page in thousandths: it springs from 900 to 990, which is 0.9 to
	 * 0.99.
	 */
	public FloatValueHolder slideValue;
	public SpringAnimation slideSpring;
	/**
	 * Grid cell of each letter, indexed by letter: tiles.get(t) is where letterSprites[t] is drawn
	 * and hit-tested. The cells are built in grid order and then shuffled in the constructor.
	 */
	public List<Tile> tiles;
	/**
	 * Board-space rectangle of one grid cell, with x and y at its top-left corner.
	 */
	private class Tile {
		public int index;
		public float x;
		public float y;
		public float width;
		public float height;
		/**
		 * Truncates each edge to an int, so a cell at x 12.5 starts at 12. onTouchEvent tests it
		 * against a zero-size touch rect with Rect.intersects, which matches only points strictly
		 * inside all four edges, so a tap on an edge pixel misses.
		 */
		public Rect getBounds()
		{
			return new Rect((int) x,(int) y,(int) (x + width),(int) (y + height));
		}
	}
    public FloatValueHolder pulseValue;
    public SpringAnimation pulseSpring;
    public SpringAnimation finalSpring;
    public FloatValueHolder finalValue;
	/**
	 * Loads every bitmap and sound up front, builds the springs, lays out and shuffles the grid,
	 * and posts the first frame. The slide, move and drop springs are started here, so the intro
	 * page animates as soon as frames run.
	 */
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Before API 21 this uses the old constructor: 5 streams, stream type 3 (music), quality
		// 0. Newer versions get the same 5-stream limit through AudioAttributes with game usage,
		// sonification content and the music legacy stream.
		if (Build.VERSION.SDK_INT < 21) {
			this.soundPool = new SoundPool(5, 3, 0);
		}
		else {
			AudioAttributes player = new AudioAttributes.Builder().setUsage(14).setContentType(4).setLegacyStreamType(3).build();
			this.soundPool = new SoundPool.Builder().setAudioAttributes(player).setMaxStreams(5).build();
		}
		this.tiles = new ArrayList<Tile>();
		this.boardMatrix = new Matrix();
		this.spriteMatrix = new Matrix();
		// All game drawing happens at this fixed resolution; onSizeChanged and onDraw scale it to
		// the view.
		this.boardBitmap = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
		this.boardCanvas = new Canvas(this.boardBitmap);
		this.bitmapPaint = new Paint();
		this.backgroundPaint = new Paint();
		this.isRunning = true;
		this.handler = new Handler();
		this.renderLoop = new RenderLoop();
		this.fadeSpeed = 10.0f;
		this.currentIndex = 0;
		this.canTouch = true;
		this.isInputEnabled = true;
		this.isSlidingOut = false;
		// One cleared flag per letter, 26 in all, matching the loops that run 0 to 25.
		this.clearedTiles = new boolean[26];
		this.rotateMatrix = new Matrix();
		this.resources = context.getResources();
		// Gray fills the whole view in onDraw, so it shows only in the letterbox bars around the
		// board.
		this.backgroundPaint.setARGB(255, 150, 150, 150);
		// Filtering smooths the bitmaps that are drawn scaled or rotated through bitmapPaint.
		this.bitmapPaint.setFilterBitmap(true);
		this.startSoundId = this.soundPool.load(context, R.raw.congratulations, 1);
		this.congratsBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.congratulations);
		this.rotationValue = new FloatValueHolder(0.0f);
		SpringForce rotationForce = Helpers.createSpring(1.0f, 10.0f);
		rotationForce.setFinalPosition(1080.0f);
		this.rotationSpring = new SpringAnimation(this.rotationValue);
		this.rotationSpring.setSpring(rotationForce);
		this.scaleValue = new FloatValueHolder(0.0f);
		SpringForce scaleForce = Helpers.createSpring(2.0f, 1.0f);
		scaleForce.setFinalPosition(1000.0f);
		this.scaleSpring = new SpringAnimation(this.scaleValue);
		this.scaleSpring.setSpring(scaleForce);
		// Starts at 900 so the first explanation page grows from 0.9 toward 0.99 of its size while
		// the intro shows.
		this.slideValue = new FloatValueHolder(900.0f);
		SpringForce slideForce = Helpers.createSpring(0.0f, 10.0f);
		slideForce.setFinalPosition(990.0f);
		this.slideSpring = new SpringAnimation(this.slideValue);
		this.slideSpring.setSpring(slideForce);
		this.slideSpring.start();
		this.backgroundBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.abc_bg);
		this.homeSprite = new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.home));
		this.endSprite = new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.c_big));
		this.soundPool.load(context, R.raw.ok, 1);
		this.wrongSoundId = this.soundPool.load(context, R.raw.wav32, 1);
		this.correctSoundId = this.soundPool.load(context, R.raw.wav1, 1);
		this.cBitmap1 = BitmapFactory.decodeResource(this.resources, R.drawable.c1);
		this.cBitmap2 = BitmapFactory.decodeResource(this.resources, R.drawable.c2);
		this.cBitmap3 = BitmapFactory.decodeResource(this.resources, R.drawable.c3);
		this.explainSprite1 = new Sprite(new Bitmap[] {
			BitmapFactory.decodeResource(this.resources, R.drawable.abcsetumei1),
			BitmapFactory.decodeResource(this.resources, R.drawable.abcsetumei1_2)
		});
		this.explainSprite2 = new Sprite(new Bitmap[] {
			BitmapFactory.decodeResource(this.resources, R.drawable.abcsetumei2),
			BitmapFactory.decodeResource(this.resources, R.drawable.abcsetumei2_2)
		});
		// Centres the page horizontally and places it 25 above the vertical centre; width / 2 is
		// integer division, e.g. width 301 gives 150 and x 90. Both pages are drawn and hit-tested
		// at this position.
		this.explainSprite1.x = 240.0f - this.explainSprite1.bitmaps[0].getWidth() / 2;
		this.explainSprite1.y = 135.0f - this.explainSprite1.bitmaps[0].getHeight() / 2 - 25.0f;
		// Read as the hint tile's scale in hundredths: 90 to 105 means 0.9 to 1.05. The spring is
		// started once here, so the hint rests at 1.05 after it settles.
		this.moveValue = new FloatValueHolder(90.0f);
		SpringForce moveForce = Helpers.createSpring(0.0f, 10.0f);
		moveForce.setFinalPosition(105.0f);
		this.moveSpring = new SpringAnimation(this.moveValue);
		this.moveSpring.setSpring(moveForce);
		this.moveSpring.start();
		this.fallValue = new FloatValueHolder(0.0f);
		SpringForce fallForce = Helpers.createSpring(1.0f, 5.0f);
		fallForce.setFinalPosition(200.0f);
		this.fallSpring = new SpringAnimation(this.fallValue);
		this.fallSpring.setSpring(fallForce);
		// Frame timer for the explanation pages. It is never reset, so once it has settled at 127
		// the second page shows its second frame from its very first draw.
		this.dropValue = new FloatValueHolder(0.0f);
		SpringForce dropForce = Helpers.createSpring(0.0f, 20.0f);
		dropForce.setFinalPosition(127.0f);
		this.dropSpring = new SpringAnimation(this.dropValue);
		this.dropSpring.setSpring(dropForce);
		this.dropSpring.start();
		this.isFirstPageShown = true;
		this.isIntroPhase = true;
		this.sequenceValue = new FloatValueHolder(0.0f);
		SpringForce sequenceForce = Helpers.createSpring(1.0f, 1.0f);
		sequenceForce.setFinalPosition(1000.0f);
		this.sequenceSpring = new SpringAnimation(this.sequenceValue);
		this.sequenceSpring.setSpring(sequenceForce);
		// The spring was created while the holder read 0, but starting it later reads this 300. As
		// soon as the tap on the second page starts it, the value climbs past 300 and the first
		// countdown step fires on that frame.
		this.sequenceValue.setValue(300.0f);
		this.pulseValue = new FloatValueHolder(0.0f);
		SpringForce pulseForce = Helpers.createSpring(1.0f, 30.0f);
		pulseForce.setFinalPosition(500.0f);
		this.pulseSpring = new SpringAnimation(this.pulseValue);
		this.pulseSpring.setSpring(pulseForce);
		// Load order a to z, so soundIds[t] belongs to letter t and to tile t.
		this.soundIds = new int[] {
			this.soundPool.load(context, R.raw.wa, 1),
			this.soundPool.load(context, R.raw.wb, 1),
			this.soundPool.load(context, R.raw.wc, 1),
			this.soundPool.load(context, R.raw.wd, 1),
			this.soundPool.load(context, R.raw.we, 1),
			this.soundPool.load(context, R.raw.wf, 1),
			this.soundPool.load(context, R.raw.wg, 1),
			this.soundPool.load(context, R.raw.wh, 1),
			this.soundPool.load(context, R.raw.wi, 1),
			this.soundPool.load(context, R.raw.wj, 1),
			this.soundPool.load(context, R.raw.wk, 1),
			this.soundPool.load(context, R.raw.wl, 1),
			this.soundPool.load(context, R.raw.wm, 1),
			this.soundPool.load(context, R.raw.wn, 1),
			this.soundPool.load(context, R.raw.wo, 1),
			this.soundPool.load(context, R.raw.wp, 1),
			this.soundPool.load(context, R.raw.wq, 1),
			this.soundPool.load(context, R.raw.wr, 1),
			this.soundPool.load(context, R.raw.ws, 1),
			this.soundPool.load(context, R.raw.wt, 1),
			this.soundPool.load(context, R.raw.wu, 1),
			this.soundPool.load(context, R.raw.wv, 1),
			this.soundPool.load(context, R.raw.ww, 1),
			this.soundPool.load(context, R.raw.wx, 1),
			this.soundPool.load(context, R.raw.wy, 1),
			this.soundPool.load(context, R.raw.wz, 1)
		};
		// Big letters shown at the top of the board, indexed like soundIds.
		this.letterBitmaps = new Bitmap[] {
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_a),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_b),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_c),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_d),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_e),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_f),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_g),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_h),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_i),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_j),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_k),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_l),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_m),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_n),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_o),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_p),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_q),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_r),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_s),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_t),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_u),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_v),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_w),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_x),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_y),
			BitmapFactory.decodeResource(this.resources, R.drawable.abc_z)
		};
		// Small tile images for the grid, one per letter in the same order.
		this.letterSprites = new Sprite[] {
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.a)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.b)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.c)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.d)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.e)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.f)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.g)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.h)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.i)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.j)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.k)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.l)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.m)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.n)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.o)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.p)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.q)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.r)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.s)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.t)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.u)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.v)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.w)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.x)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.y)),
			new Sprite(BitmapFactory.decodeResource(this.resources, R.drawable.z))
		};
		this.pianoBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.piano_ponpon2);
		this.pianoSprite = new Sprite(new Bitmap[] {
			BitmapFactory.decodeResource(this.resources, R.drawable.piano_ponpon1),
			BitmapFactory.decodeResource(this.resources, R.drawable.piano_ponpon2)
		});
		this.pianoSprite.y = 75.0f;
		this.slideOffsetValue = new FloatValueHolder(0.0f);
		this.slideOffsetSpring = new SpringAnimation(this.slideOffsetValue);
		SpringForce slideOffsetForce = Helpers.createSpring(0.75f, 50.0f);
		// The target moves the letter from its centred x, 240 - w/2, to 480 + w/2, fully past the
		// right edge. For example, with w 100 the letter goes from x 190 to 530.
		slideOffsetForce.setFinalPosition(240.0f + this.letterBitmaps[0].getWidth());
		this.slideOffsetSpring.setSpring(slideOffsetForce);
		// Starting at minus the letter width makes the first letter enter from fully off the left
		// edge. Later letters restart from 0 when RenderLoop advances.
		this.exitValue = new FloatValueHolder(-this.letterBitmaps[0].getWidth());
		this.exitSpring = new SpringAnimation(this.exitValue);
		SpringForce exitForce = Helpers.createSpring(0.75f, 50.0f);
		exitForce.setFinalPosition(240.0f - this.letterBitmaps[0].getWidth() / 2);
		// A SpringAnimation clamps its value to the max, so the entering letter can overshoot at
		// most 50 past its centred x.
		this.exitSpring.setMaxValue((float) ((double) (240.0f - this.letterBitmaps[0].getWidth() / 2) + 50.0f));
		this.exitSpring.setSpring(exitForce);
		// Three rows of 9, 9 and 8 cells, each one sprite wide and tall, starting at (12.5, 62.5).
		// Every cell takes letter A's sprite size, so the layout relies on all letter sprites
		// sharing it. For example, with 50 by 60 sprites the rows sit at y 62.5, 122.5 and 182.5,
		// and the last column of the first row starts at x 412.5.
		for (int i = 0; i <= 8; i++) {
			Tile letter = new Tile();
			letter.x = (float) (this.letterSprites[0].bitmaps[0].getWidth() * i) + 12.5f;
			letter.y = 62.5f;
			letter.width = this.letterSprites[0].bitmaps[0].getWidth();
			letter.height = this.letterSprites[0].bitmaps[0].getHeight();
			this.tiles.add(letter);
		}
        for (int i = 9; i <= 17; i++)
        {
            Tile letter = new Tile();
            letter.x = ((i - 9) * this.letterSprites[0].bitmaps[0].getWidth()) + 12.5f;
            letter.y = (this.letterSprites[0].bitmaps[0].getHeight() + (float)62.5f);
            letter.width = this.letterSprites[0].bitmaps[0].getWidth();
            letter.height = this.letterSprites[0].bitmaps[0].getHeight();
            this.tiles.add(letter);
        }
        for (int i = 18; i <= 25; i++)
        {
            Tile letter = new Tile();
            letter.x = ((i - 18) * this.letterSprites[0].bitmaps[0].getWidth()) + 12.5f;
            letter.y = (this.letterSprites[1].bitmaps[0].getHeight() + (float)62.5f + this.letterSprites[1].bitmaps[0].getHeight());
            letter.width = this.letterSprites[0].bitmaps[0].getWidth();
            letter.height = this.letterSprites[0].bitmaps[0].getHeight();
            this.tiles.add(letter);
        }
		// The shuffle gives each letter a random cell while list positions stay tied to letter
		// indices, so tiles.get(t) is letter t's randomly chosen cell.
		Collections.shuffle(this.tiles);
		// Home button in the top-right corner. RenderLoop redraws it last in each phase so it
		// stays on top.
		this.homeSprite.x = 425.0f;
		this.homeSprite.y = 12.5f;
		this.endSprite.x = 240.0f - this.endSprite.bitmaps[0].getWidth() / 2;
		this.endSprite.y = 135.0f - this.endSprite.bitmaps[0].getHeight() / 2;
        this.tileXValue = new FloatValueHolder(0.0f);
        this.tileYValue = new FloatValueHolder(0.0f);
		// The pop runs from 100 to 150; RenderLoop resets the value to 100 once it lands on 150.
		this.barValue = new FloatValueHolder(100.0f);
		this.barSpring = new SpringAnimation(this.barValue);
		SpringForce barForce = Helpers.createSpring(1.0f, 100.0f);
		barForce.setFinalPosition(150.0f);
		this.barSpring.setSpring(barForce);
		
		this.finalValue = new FloatValueHolder(0.0f);
        this.finalSpring = new SpringAnimation(this.finalValue);
        SpringForce finalForce = Helpers.createSpring(1.0f,1.0f);
        finalForce.setFinalPosition(300.0f);
        this.finalSpring.setSpring(finalForce);
		// First frame. onVisibilityChanged posts again whenever the view becomes visible, and
		// RenderLoop.run removes other pending copies so only one chain of frames runs.
		this.handler.post(this.renderLoop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Inverts onDraw's scale-then-translate. For example, with scale 4 and offsetX 60, screen
		// x 1200 becomes 300 - 60 = 240, the board centre.
		int eX = (int) (e.getX() / this.scale - this.offsetX);
		int eY = (int) (e.getY() / this.scale - this.offsetY);
		Rect eRect = new Rect(eX, eY, eX, eY);
		// After the home button has been used, everything goes straight to the View
		// implementation.
		if (!this.isGameOver) {
			if (this.isIntroPhase) {
				// second explanation page tapped: start the countdown
				if (this.isSecondPageShown && Rect.intersects(eRect, this.explainSprite1.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN) {
					this.isIntroPhase = false;
					this.sequenceSpring.start();
					this.isCharacterShown = true;
					this.isSecondPageShown = false;
				}
				// This check comes after the second-page test, so a single tap on the first page
				// only turns to the second page. In the other order the same tap would also start
				// the countdown.
				if (this.isFirstPageShown && Rect.intersects(eRect, this.explainSprite1.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN) {
					this.isSecondPageShown = true;
					this.isFirstPageShown = false;
				}
				// Home during the intro sends back and ends all game handling.
				if (Rect.intersects(eRect, this.homeSprite.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN) {
					// This sends a back key down (action 0, keycode 4). The up event goes through
					// Helpers.sendKeyEvent.
					this.getRootView().dispatchKeyEvent(new KeyEvent(0, 4));
					Helpers.sendKeyEvent(1, 4, this.getRootView());
					this.isGameOver = true;
				}
				return true;
			}
			else
            {   
                 // During the countdown only the home button responds; taps on tiles are
                 // swallowed.
                 if (this.isCharacterShown){
                     if (Rect.intersects(eRect, this.homeSprite.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN)
                     {
                         this.isGameOver = true;
                        this.getRootView().dispatchKeyEvent(new KeyEvent(0, 4));
                        Helpers.sendKeyEvent(1, 4, this.getRootView());
                     }
                     return true;
                 }
                // Covers the gap after the last letter's exit and before RenderLoop starts the
                // finish: no tile tap is accepted. The float equality holds because a settled
                // spring is set exactly to its target.
                if (currentIndex >= 25 && this.slideOffsetValue.getValue() == 240.0f + letterBitmaps[0].getWidth())
                {
                    if (Rect.intersects(eRect, this.homeSprite.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN)
                     {
                         this.getRootView().dispatchKeyEvent(new KeyEvent(0, 4));
                         Helpers.sendKeyEvent(1, 4, this.getRootView());
                         this.isGameOver = true;
                     }
                     return true;
                }
				// t is a letter index; its bounds come from that letter's shuffled cell.
				for (int t = 0; t <= 25 ; t++)
                {
                    // canTouch goes false on the first hit, so at most one tile is handled per
                    // event even if cells were to overlap.
                    if (!clearedTiles[t] && canTouch && isInputEnabled  && Rect.intersects(eRect, this.tiles.get(t).getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // The tapped letter's sound plays for right and wrong taps alike.
                        this.soundPool.play(this.soundIds[t], 1.0f, 1.0f, 0, 0, 1.0f);
                        this.selectedIndex = t;
                        if (this.selectedIndex != this.currentIndex)
                        {
                            // Wrong tap: the pop starts, and canTouch stays false until barValue
                            // settles at 150.
                            this.barSpring.start();
                        }
                        this.canTouch = false;
                        if (this.selectedIndex == this.currentIndex)
                        {
                            // Correct tap: clearing selectedIndex stops the pop, the letter is
                            // marked cleared, a copy of its tile flies toward (530, fadeSpeed),
                            // and input stays off until RenderLoop advances.
                            this.selectedIndex = -1;
                            this.clearedTiles[this.currentIndex] = true;
                            // A new holder and spring each round so the flight starts from this
                            // letter's cell, not from the last flight's end.
                            this.tileXValue = new FloatValueHolder(this.tiles.get(this.currentIndex).x);
                            this.tileXSpring = new SpringAnimation(this.tileXValue);
                            SpringForce tileXForce = new SpringForce();
                            tileXForce.setFinalPosition(530.0f);
                            tileXForce.setDampingRatio(0.75f);
                            tileXForce.setStiffness(20.0f);
                            this.tileXSpring.setSpring(tileXForce);
                            this.tileYValue = new FloatValueHolder(this.tiles.get(this.currentIndex).y);
                            this.tileYSpring = new SpringAnimation(this.tileYValue);
                            SpringForce tileYForce = new SpringForce();
                            tileYForce.setFinalPosition(this.fadeSpeed);
                            tileYForce.setDampingRatio(0.75f);
                            tileYForce.setStiffness(20.0f);
                            this.tileYSpring.setSpring(tileYForce);
                            this.tileXSpring.start();
                            this.tileYSpring.start();
                            this.isInputEnabled = false;
                            // This restarts the slide from 0. RenderLoop detects the end of the
                            // slide when the value exactly equals the target in slideOffsetForce.
                            this.slideOffsetValue.setValue(0.0f);
                            this.slideOffsetSpring.start();
                            this.isSlidingOut = true;
                        }
                        
                    }
                }
                // Home during play. Any tile handled above in the same event stays processed.
                if (Rect.intersects(eRect, this.homeSprite.getBounds()) && e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    this.getRootView().dispatchKeyEvent(new KeyEvent(0, 4));
                    Helpers.sendKeyEvent(1, 4, this.getRootView());
                    this.isGameOver = true;
                    return true;
                }
                return super.onTouchEvent(e);
            }
        }
		return super.onTouchEvent(e);
	}
	/**
	 * Stops the loop before recycling, since a pending frame would draw recycled bitmaps. Only the
	 * view's own bitmaps and the SoundPool are released here.
	 */
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		this.isRunning = false;
		this.handler.removeCallbacks(this.renderLoop);
		this.handler = null;
		this.renderLoop = null;
		this.boardBitmap.recycle();
		this.backgroundBitmap.recycle();
		this.congratsBitmap.recycle();
		this.pianoBitmap.recycle();
		this.pianoSprite.bitmaps[0].recycle();
		this.pianoSprite.bitmaps[1].recycle();
		this.cBitmap1.recycle();
		this.cBitmap2.recycle();
		this.cBitmap3.recycle();
		this.explainSprite1.bitmaps[0].recycle();
		this.explainSprite1.bitmaps[1].recycle();
		this.explainSprite2.bitmaps[0].recycle();
		this.explainSprite2.bitmaps[1].recycle();
		this.homeSprite.bitmaps[0].recycle();
		this.endSprite.bitmaps[0].recycle();
		// Each letter owns two bitmaps, the big letter and its tile sprite, and both are recycled.
		for (int i = 0;i <= 25; i++) {
			this.letterBitmaps[i].recycle();
			this.letterSprites[i].bitmaps[0].recycle();
		}
		this.soundPool.release();
	}
	
	/**
	 * Fills the view with gray, then draws the board at the board origin after the scale and
	 * translate, so gray shows only in the bars around the board.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.viewHeight, this.backgroundPaint);
		canvas.scale(this.scale, this.scale);
		canvas.translate(this.offsetX, this.offsetY);
		canvas.drawBitmap(this.boardBitmap, 0.0f, 0.0f, null);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = (float) w;
		this.viewHeight = (float) h;
		// Takes the smaller ratio so the whole board fits, then centres the other axis. For
		// example, at 2400x1080 the ratios are 5 and 4, so scale is 4, offsetX is 0.5 * (600 -
		// 480) = 60, and offsetY is 0.
		float widthRatio = this.viewWidth / 480.0f;
		float heightRatio = this.viewHeight / 270.0f;
		float ratio;
		if (widthRatio < heightRatio) {
			ratio = widthRatio;
		} else {
			ratio = heightRatio;
		}
		this.scale = ratio;
		this.offsetX = 0.5f * (this.viewWidth / this.scale - 480.0f);
		this.offsetY = 0.5f * (this.viewHeight / this.scale - 270.0f);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 0 is View.VISIBLE. Becoming visible restarts the loop; any other value only clears
		// isRunning, so the current chain stops reposting after its next frame.
		if (visibility == 0) {
			this.isRunning = true;
			this.handler.post(this.renderLoop);
			return;
		} else {
			this.isRunning = false;
		}
	}

	/**
	 * Runs one frame per call. It draws the background and home button, then the layer for the
	 * current phase, updates phase flags when springs reach their targets, and reposts itself 33
	 * ms later while isRunning, about 30 frames per second.
	 */
	private class RenderLoop implements Runnable
	{
		RenderLoop()
		{
			return;
		}

		@Override
		public void run()
		{
			// Drops other pending posts of this runnable so an extra post from onVisibilityChanged
			// cannot start a second, parallel chain of frames.
			GameView.this.handler.removeCallbacks(this);
			GameView.this.boardCanvas.drawBitmap(GameView.this.backgroundBitmap,0,0,GameView.this.bitmapPaint);
			GameView.this.boardCanvas.drawBitmap(GameView.this.homeSprite.bitmaps[0],GameView.this.homeSprite.x,GameView.this.homeSprite.y, GameView.this.bitmapPaint);
			// explanation pages shown before the game
			if(GameView.this.isIntroPhase) {
				GameView.this.boardCanvas.drawBitmap(GameView.this.pianoBitmap, 50.0f, -40.0f, GameView.this.bitmapPaint);
				// Scales the page by slideValue / 1000 about its own centre, then moves it to
				// explainSprite1's position. The second page reuses this same matrix.
				GameView.this.spriteMatrix.setScale(GameView.this.slideValue.getValue() * 0.001f, GameView.this.slideValue.getValue() * 0.001f, GameView.this.explainSprite1.bitmaps[0].getWidth() / 2, GameView.this.explainSprite1.bitmaps[0].getHeight() / 2);
				GameView.this.spriteMatrix.postTranslate(GameView.this.explainSprite1.x, GameView.this.explainSprite1.y);
				// The page frame switches from bitmaps[0] to bitmaps[1] once dropValue reaches
				// 127, which is dropForce's target.
				if (GameView.this.isFirstPageShown && GameView.this.dropValue.getValue() < 127.0f) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.explainSprite1.bitmaps[0], GameView.this.spriteMatrix, GameView.this.bitmapPaint);
				} else if (GameView.this.isFirstPageShown) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.explainSprite1.bitmaps[1], GameView.this.spriteMatrix, GameView.this.bitmapPaint);
				}
				if (GameView.this.isSecondPageShown && GameView.this.dropValue.getValue() < 127.0f) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.explainSprite2.bitmaps[0], GameView.this.spriteMatrix, GameView.this.bitmapPaint);
				} else if (GameView.this.isSecondPageShown) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.explainSprite2.bitmaps[1], GameView.this.spriteMatrix, GameView.this.bitmapPaint);
				}
			}
			// countdown before the first letter
			if (GameView.this.isCharacterShown) {
				GameView.this.boardCanvas.drawBitmap(GameView.this.pianoBitmap, 50.0f, -40.0f, GameView.this.bitmapPaint);
				// Only one countdown image is drawn at a time, because each condition ends when
				// the next flag is set.
				if (GameView.this.isLeftSpriteShown && !GameView.this.isRightSpriteShown) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.cBitmap3, 240.0f - (float) GameView.this.cBitmap3.getWidth() / 2, 135.0f - (float) GameView.this.cBitmap3.getHeight() / 2, GameView.this.bitmapPaint);
				}
				if (GameView.this.isRightSpriteShown && !GameView.this.isBonusShown) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.cBitmap2, 240.0f - (float) GameView.this.cBitmap2.getWidth() / 2, 135.0f - (float) GameView.this.cBitmap2.getHeight() / 2, GameView.this.bitmapPaint);
				}
				if (GameView.this.isBonusShown && !GameView.this.isCharmShown) {
					GameView.this.boardCanvas.drawBitmap(GameView.this.cBitmap1, 240.0f - (float) GameView.this.cBitmap1.getWidth() / 2, 135.0f - (float) GameView.this.cBitmap1.getHeight() / 2, GameView.this.bitmapPaint);
				}
				// One step fires each time the timer passes 300. The checks run from the last step
				// to the first, so a flag set in one check cannot satisfy a later check in the
				// same frame, and each pass advances exactly one step.
				if (GameView.this.sequenceValue.getValue() > 300.0f) {
					if (GameView.this.isBonusShown && !GameView.this.isCharmShown) {
						// Last step: plays the success sound with letter A's sound, ends the
						// countdown and slides in the first letter.
						GameView.this.soundPool.play(GameView.this.correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.soundPool.play(GameView.this.soundIds[0], 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.isCharmShown = true;
						GameView.this.isCharacterShown = false;
						GameView.this.exitSpring.start();
					}
					if (GameView.this.isRightSpriteShown && !GameView.this.isBonusShown) {
						GameView.this.soundPool.play(GameView.this.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.isBonusShown = true;
						// A fresh holder at 0 restarts the timer toward 1000, so the next step
						// fires when it passes 300 again.
						GameView.this.sequenceValue = new FloatValueHolder(0.0f);
						SpringForce sequenceForce = new SpringForce();
						sequenceForce.setDampingRatio(1.0f);
						sequenceForce.setStiffness(1.0f);
						sequenceForce.setFinalPosition(1000.0f);
						GameView.this.sequenceSpring = new SpringAnimation(GameView.this.sequenceValue);
						GameView.this.sequenceSpring.setSpring(sequenceForce);
						GameView.this.sequenceSpring.start();
					}
					if (GameView.this.isLeftSpriteShown && !GameView.this.isRightSpriteShown) {
						GameView.this.soundPool.play(GameView.this.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.isRightSpriteShown = true;
						GameView.this.sequenceValue = new FloatValueHolder(0.0f);
						SpringForce sequenceForce = new SpringForce();
						sequenceForce.setDampingRatio(1.0f);
						sequenceForce.setStiffness(1.0f);
						sequenceForce.setFinalPosition(1000.0f);
						GameView.this.sequenceSpring = new SpringAnimation(GameView.this.sequenceValue);
						GameView.this.sequenceSpring.setSpring(sequenceForce);
						GameView.this.sequenceSpring.start();
					}
					if (!GameView.this.isLeftSpriteShown) {
						GameView.this.soundPool.play(GameView.this.wrongSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.sequenceValue = new FloatValueHolder(0.0f);
						SpringForce sequenceForce = new SpringForce();
						sequenceForce.setDampingRatio(1.0f);
						sequenceForce.setStiffness(1.0f);
						sequenceForce.setFinalPosition(1000.0f);
						GameView.this.sequenceSpring = new SpringAnimation(GameView.this.sequenceValue);
						GameView.this.sequenceSpring.setSpring(sequenceForce);
						GameView.this.sequenceSpring.start();
						GameView.this.isLeftSpriteShown = true;
					}
				}
			}
			// Play phase, or the finish once isFinished is set.
			if (!GameView.this.isCharacterShown && !GameView.this.isIntroPhase) {
				// all letters done: congratulation animation, then leave
				if(GameView.this.isFinished){
					// Once scaleValue reaches 800, this sends a back key down and up and returns
					// without reposting, which ends the loop for this view.
					if(GameView.this.scaleValue.getValue() >= 800.0f){
						Helpers.sendKeyEvent(0,4, GameView.this.getRootView());
                        Helpers.sendKeyEvent(1,4, GameView.this.getRootView());
						return;
					}
					// Places the congratulation image centred on the board before any rotation or
					// scale.
					GameView.this.boardMatrix.setTranslate(240.0f - (float) GameView.this.congratsBitmap.getWidth() / 2, 135.0f - (float) GameView.this.congratsBitmap.getHeight() / 2);
					// Below 900 degrees the image spins by rotationValue and scales by
					// rotationValue / 360 about the board centre, e.g. 180 gives half size and 720
					// double size. From 900 on it is drawn centred at its normal size.
					if (GameView.this.rotationValue.getValue() < 900.0)
					{
						GameView.this.boardMatrix.postRotate((float) GameView.this.rotationValue.getValue(), 240.0f, 135.0f);
					}
					if (GameView.this.rotationValue.getValue() < 900.0)
					{
						GameView.this.boardMatrix.postScale((float) GameView.this.rotationValue.getValue() / 360, (float) GameView.this.rotationValue.getValue() / 360, 240.0f, 135.0f);
					}
					GameView.this.boardCanvas.drawBitmap(GameView.this.congratsBitmap, GameView.this.boardMatrix, GameView.this.bitmapPaint);
					GameView.this.boardCanvas.drawBitmap(GameView.this.homeSprite.bitmaps[0], GameView.this.homeSprite.x, GameView.this.homeSprite.y, GameView.this.bitmapPaint);
                    // Invalidates and reposts here because the return skips the shared tail at the
                    // end of run.
                    GameView.this.invalidate();
                    if (GameView.this.isRunning)
                    {
                        GameView.this.handler.postDelayed(this, 33L);
                    }
					return;
				} else {
					// Checked before the advance step below, so the exit of letter 25 starts the
					// finish instead of advancing currentIndex past the last letter.
					if (currentIndex == 25 && slideOffsetValue.getValue() == 240.0f + letterBitmaps[0].getWidth())
                    {
                        currentIndex = 26;
                        soundPool.play(startSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        rotationSpring.start();
                        scaleSpring.start();
                        isFinished = true;
                        // Stores a completion count under key abc in the private preferences file
                        // "pompon1", capped at 10: 9 becomes 10 and 10 stays 10.
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("pompon1", 0);
                        int i = sharedPreferences.getInt("abc", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("abc",Math.min(i + 1, 10));
                        editor.apply();
                        GameView.this.boardCanvas.drawBitmap(GameView.this.homeSprite.bitmaps[0], GameView.this.homeSprite.x, GameView.this.homeSprite.y, GameView.this.bitmapPaint);
                        GameView.this.invalidate();
                        if (GameView.this.isRunning)
                        {
                            GameView.this.handler.postDelayed(this, 33L);
                        }
                        return;
                    }
					GameView.this.boardCanvas.drawBitmap(GameView.this.pianoBitmap,50, -40, GameView.this.bitmapPaint);
					// The letter's x is the entry spring plus the exit offset: it slides in from
					// the left and then leaves to the right.
					GameView.this.boardCanvas.drawBitmap(GameView.this.letterBitmaps[GameView.this.currentIndex], GameView.this.exitValue.getValue() + GameView.this.slideOffsetValue.getValue(), GameView.this.fadeSpeed, GameView.this.bitmapPaint);
					for (int i = 0; i <= 25; i++) {
						// For letters 0 to 3, unless hints are disabled, the current letter's tile
						// is skipped here because the hint below draws it scaled instead.
						if (!GameView.this.clearedTiles[i] && (GameView.this.currentIndex != i || GameView.this.currentIndex > 3 || GameView.this.isHintDisabled)) {
							GameView.this.boardCanvas.drawBitmap(GameView.this.letterSprites[i].bitmaps[0], GameView.this.tiles.get(i).x, GameView.this.tiles.get(i).y, GameView.this.bitmapPaint);
						}
					}
					if (!GameView.this.isSlidingOut && GameView.this.selectedIndex > 0) {
						// Pop: scales the tapped sprite by barValue / 100, 1.0 up to 1.5, about
						// the sprite centre, and draws it over the tile's normal image.
						GameView.this.rotateMatrix.setScale(GameView.this.barValue.getValue() * 0.01f, GameView.this.barValue.getValue() * 0.01f, GameView.this.letterSprites[GameView.this.tiles.get(0).index].bitmaps[0].getWidth() / 2, GameView.this.letterSprites[GameView.this.tiles.get(0).index].bitmaps[0].getHeight() / 2);
						GameView.this.rotateMatrix.postTranslate(GameView.this.tiles.get(GameView.this.selectedIndex).x, GameView.this.tiles.get(GameView.this.selectedIndex).y);
						GameView.this.boardCanvas.drawBitmap(GameView.this.letterSprites[GameView.this.selectedIndex].bitmaps[0], GameView.this.rotateMatrix, GameView.this.bitmapPaint);
					}
					if (GameView.this.isSlidingOut) {
						// The flying copy follows the two spring values and is drawn above the
						// grid.
						GameView.this.rotateMatrix.setTranslate(GameView.this.tileXValue.getValue(), GameView.this.tileYValue.getValue());
						GameView.this.boardCanvas.drawBitmap(GameView.this.letterSprites[GameView.this.currentIndex].bitmaps[0], GameView.this.rotateMatrix, GameView.this.bitmapPaint);
					}
					// pulsing hint on the tile to tap, for the first letters only
					if (GameView.this.isInputEnabled && GameView.this.currentIndex <= 3 && !GameView.this.isHintDisabled) {
						// Hint tile: scaled by moveValue / 100 about its centre and drawn at the
						// current letter's cell. It is hidden while input is off after a correct
						// tap.
						GameView.this.rotateMatrix.setScale(GameView.this.moveValue.getValue() * 0.01f, GameView.this.moveValue.getValue() * 0.01f, GameView.this.letterSprites[GameView.this.tiles.get(0).index].bitmaps[0].getWidth() / 2, GameView.this.letterSprites[GameView.this.tiles.get(0).index].bitmaps[0].getHeight() / 2);
						GameView.this.rotateMatrix.postTranslate(GameView.this.tiles.get(GameView.this.currentIndex).x, GameView.this.tiles.get(GameView.this.currentIndex).y);
						GameView.this.boardCanvas.drawBitmap(GameView.this.letterSprites[GameView.this.currentIndex].bitmaps[0], GameView.this.rotateMatrix, GameView.this.bitmapPaint);
					}
					GameView.this.boardCanvas.drawBitmap(GameView.this.homeSprite.bitmaps[0], GameView.this.homeSprite.x, GameView.this.homeSprite.y, GameView.this.bitmapPaint);
					// Advances once a correct tap has pushed the letter off the right edge. It
					// resets the slide, restarts the entry from x 0, moves to the next letter,
					// plays that letter's sound and turns taps back on.
					if (!GameView.this.isInputEnabled && GameView.this.slideOffsetValue.getValue() == (float) GameView.this.letterBitmaps[0].getWidth() + 240.0f) {
						GameView.this.slideOffsetValue.setValue(0.0f);
						GameView.this.exitValue.setValue(0.0f);
						GameView.this.exitSpring.start();
						GameView.this.currentIndex++;
						GameView.this.soundPool.play(GameView.this.soundIds[GameView.this.currentIndex], 1.0f, 1.0f, 0, 0, 1.0f);
						GameView.this.tileYValue.setValue(10.0f);
						GameView.this.isInputEnabled = true;
						GameView.this.canTouch = true;
					}
					// A wrong tap calls b() on barSpring and blocks taps. Taps come back only when
					// barValue is exactly 150, which is barForce's target. Resetting it to 100 leaves
					// the pop effect ready for the next wrong tap.
					if ((float) GameView.this.barValue.getValue() == 150.0f) {
						GameView.this.barValue.setValue(100.0f);
						GameView.this.canTouch = true;
					}
					// The sliding copy of the cleared tile stops being drawn once its x reaches
					// exactly 530, the tileXSpring target. That position is past the right edge of
					// the 480-wide board.
					if ((float) GameView.this.tileXValue.getValue() == 530.0f) {
						GameView.this.isSlidingOut = false;
					}
				}
			}
			// Shared tail for the intro, countdown and play phases; the finish branch reposts on
			// its own.
			if (GameView.this.isRunning) {
				GameView.this.invalidate();
				GameView.this.handler.postDelayed(this, 33L);
			}
		}
	}
}
