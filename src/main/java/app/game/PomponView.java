/*
 * Runs a card-counting game inside a fixed 480×270 offscreen bitmap, which onDraw scales and
 * centres onto the view. The constructor loads bitmaps, sounds and spring animations, picks the
 * first round and posts DrawLoop. DrawLoop redraws the frame about every 33 ms and moves the game
 * on by polling FloatValueHolder values as their springs run: first an intro picture, then a
 * three-image countdown, then rounds where a group of cards must be matched with one of three
 * numbered columns of pieces. onTouchEvent maps taps back into frame coordinates and only sets
 * flags and starts springs; DrawLoop reads those flags on its next tick and does the rest. After
 * the ninth solved round a banner spins in, a stored counter goes up and a BACK key press is sent.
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
import java.util.Random;

import app.util.Helpers;
import com.miraifukushi39.pompon.R;

public class PomponView extends View {
	/**
	 * Reused every frame to place the number images over the cards while a solved round is being
	 * numbered.
	 */
	public Matrix pieceMatrix = new Matrix();

	/**
	 * Released in onDetachedFromWindow; each *Sound id in this class comes from load on this pool
	 * and is only meaningful for it.
	 */
	public SoundPool soundPool;

	/**
	 * Tap zones for the left, centre and right columns in frame coordinates, 160 apart, matching
	 * the column numbers drawn at x 65, 225 and 385.
	 */
	final Rect leftRect;
	final Rect rightRect;
	final Rect centerRect;

	int pickSound;
	int taberuSound;
	int modoruSound;
	int wav32Sound;
	int wav1Sound;

	/**
	 * Shared matrices reset at each use: cardsMatrix places the column numbers, piecesMatrix the
	 * resting pieces and spinMatrix the pieces in flight.
	 */
	public Matrix cardsMatrix;
	public Matrix piecesMatrix;
	public Matrix spinMatrix;

	Random random;

	//view
	private float viewWidth;
	private float viewHeight;
	private boolean attached;
	private Handler handler;
	private DrawLoop drawLoop;
	private Paint paint;
	private Paint textPaint;
	private Paint textPaintLight;

	//game
	private boolean canPick;
	private boolean exiting;
	/**
	 * Round counter starting at 1. It is raised only at the reset after a solved round's result
	 * screen, and solving the round while it is 9 ends the game instead.
	 */
	private int stage = 1;
	FloatValueHolder spinValue;
	FloatValueHolder congratsValue;

	SpringAnimation spinAnim;
	SpringAnimation congratsAnim;
	private int congratsSound;
	private int okSound;
	Bitmap congratsBitmap;
	Bitmap backgroundBitmap;
	private Sprite homeButton;
	private Sprite cButton;
	Bitmap c1Bitmap;
	Bitmap c2Bitmap;
	Bitmap c3Bitmap;
	private Sprite explainSprite;
	private Sprite pianoSprite;
	Bitmap[][] cardBitmaps;
	Bitmap[] numberBitmaps;
	int[][] slotPositions;
	int[][] slotOffsets;

	/**
	 * Column holding the matching number (0 left, 1 centre, 2 right); slotA takes the leftmost
	 * remaining column and slotB the other one.
	 */
	int layoutMode;
	/**
	 * Card count index 0–9: targetIndex+1 cards are shown, and the matching column shows
	 * numberBitmaps[targetIndex] over targetIndex+1 pieces, just as slotA's column shows slotA+1
	 * pieces.
	 */
	int targetIndex;
	int slotA;
	int slotB;
	/**
	 * Picks which of the six card/piece bitmap pairs in cardBitmaps the round draws.
	 */
	int answerIndex;
	/**
	 * Set when the matching column is tapped; its pieces then fly one by one onto the cards.
	 */
	boolean firstPicked;
	/**
	 * Index of the piece in flight; pieces below it are drawn as already landed and pieces above
	 * it as still resting in their column.
	 */
	int animFrame;
	/**
	 * Highest card index that already shows its number while bonusActive is set.
	 */
	int stepIndex;
	/**
	 * Set once the cards have grown in for a round, together with canPick; cleared at the round
	 * reset.
	 */
	boolean transitioning;
	/**
	 * Column 0–2 of a wrong pick, used as the flight start offset (pickIndex × 160) and to choose
	 * between slotA and slotB.
	 */
	int pickIndex;
	/**
	 * True from the moment the last correct piece lands until the round reset; the cards are
	 * numbered during this phase.
	 */
	boolean bonusActive;
	/**
	 * Wrong pick of slotA's column (flagC) or of slotB's column (flagD); both are cleared after
	 * the pieces have flown back and picking is allowed again.
	 */
	boolean flagC;
	boolean flagD;
	/**
	 * Countdown phase between the intro and the first round, shown while this is set.
	 */
	boolean menuOpen;
	boolean showingResult;
	/**
	 * Countdown steps: each one is set when the resultValue spring of the step before it passes
	 * 300, and finished ends the countdown.
	 */
	boolean leftDone;
	boolean centerDone;
	boolean rightDone;
	/**
	 * Set on the final solved round; from then on DrawLoop draws the congratulations banner until
	 * it leaves the screen.
	 */
	boolean ended;
	boolean finished;
	/**
	 * startScreen gates the intro picture and the intro's touch handling; introActive lets the
	 * intro be tapped only once.
	 */
	boolean startScreen;
	boolean introActive;
	/**
	 * During a wrong pick, true while the picked pieces fly back from the cards to their column.
	 */
	boolean allDone;

	/**
	 * Each holder is moved by its SpringAnimation and polled by DrawLoop; thresholds on these
	 * values, not animation listeners, move the game on.
	 */
	FloatValueHolder stepValue;
	SpringAnimation stepAnim;
	FloatValueHolder progressValue;
	SpringAnimation progressAnim;
	FloatValueHolder slideValue;
	SpringAnimation slideAnim;
	FloatValueHolder flipValue;
	SpringAnimation flipAnim;
	FloatValueHolder noteValue;
	FloatValueHolder popValue;
	SpringAnimation popAnim;
	FloatValueHolder fadeValue;
	SpringAnimation fadeAnim;
	FloatValueHolder rotValue;
	SpringAnimation rotAnim;
	FloatValueHolder dropValue;
	SpringAnimation dropAnim;
	FloatValueHolder bannerValue;
	SpringAnimation bannerAnim;
	FloatValueHolder resultValue;
	SpringAnimation resultAnim;
	/**
	 * All game drawing goes into this fixed-size frame; onDraw only copies it to the screen.
	 */
	private Canvas frameCanvas;
	private Bitmap frameBitmap;
	private Resources resources;
	private static final float BASE_WIDTH = 480f;
	private static final float BASE_HEIGHT = 270f;
	/**
	 * Set in onSizeChanged and used both by onDraw and by onTouchEvent, which applies the inverse
	 * mapping.
	 */
	private float scale;
	private float offsetX;
	private float offsetY;

	/**
	 * One game tick: redraws the whole frame in layers, checks spring values to change state, then
	 * reposts itself while attached.
	 */
	private class DrawLoop implements Runnable {
		@Override
		public void run() {
			// Drops any other pending copy of this runnable, so posts from the constructor and
			// from onVisibilityChanged can never start a second, parallel loop.
			handler.removeCallbacks(this);

			// Background goes first because frameCanvas keeps the last frame's pixels; every later
			// layer is drawn over it.
			frameCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
			frameCanvas.drawBitmap(homeButton.bitmaps[0], homeButton.x, homeButton.y, paint);

			if (startScreen) {
				// noteValue springs from 900 to 990, so the intro picture grows from 0.9 to 0.99
				// of its size around its own centre.
				introMatrix.setScale(noteValue.getValue() * 0.001f, noteValue.getValue() * 0.001f,
					explainSprite.bitmaps[0].getWidth() / 2, explainSprite.bitmaps[0].getHeight() / 2);
				introMatrix.postTranslate(explainSprite.x, explainSprite.y);

				// The intro shows its first image until bannerValue reaches 127, then switches to
				// the second image.
				if (introActive && bannerValue.getValue() < 127f) frameCanvas.drawBitmap(explainSprite.bitmaps[0], introMatrix, paint);
				else if (introActive) frameCanvas.drawBitmap(explainSprite.bitmaps[1], introMatrix, paint);
			}

			// Countdown: shows c3Bitmap, then c2Bitmap, then c1Bitmap centred on the frame, one
			// per step flag.
			if (menuOpen) {
				if (leftDone && !centerDone) {
					frameCanvas.drawBitmap(c3Bitmap,
						240f - c3Bitmap.getWidth() / 2,
						135f - c3Bitmap.getHeight() / 2,
						paint);
				}

				if (centerDone && !rightDone) {
					frameCanvas.drawBitmap(c2Bitmap,
						240f - c2Bitmap.getWidth() / 2,
						135f - c2Bitmap.getHeight() / 2,
						paint);
				}

				if (rightDone && !finished) {
					frameCanvas.drawBitmap(c1Bitmap,
						240f - c1Bitmap.getWidth() / 2,
						135f - c1Bitmap.getHeight() / 2,
						paint);
				}

				// The checks below run latest step first, so that setting one flag can't also
				// satisfy the next check in the same frame; each frame moves at most one step. A
				// new holder restarting at 0 then delays the next step until the spring passes 300
				// again.
				if (resultValue.getValue() > 300f) {
					if (rightDone && !finished) {
						soundPool.play(wav1Sound, 1f, 1f, 0, 0, 1f);

						// Ends the countdown and starts the card spring of the first round.
						finished = true;
						menuOpen = false;
						stepAnim.start();
					}

					if (centerDone && !rightDone) {
						soundPool.play(wav32Sound, 1f, 1f, 0, 0, 1f);

						rightDone = true;
						resultValue = new FloatValueHolder(0f);
						SpringForce resultForce = new SpringForce();
						resultForce.setDampingRatio(1f);
						resultForce.setStiffness(1f);
						resultForce.setFinalPosition(1000f);
						resultAnim = new SpringAnimation(resultValue);
						resultAnim.setSpring(resultForce);
						resultAnim.start();
					}

					if (leftDone && !centerDone) {
						soundPool.play(wav32Sound, 1f, 1f, 0, 0, 1f);

						centerDone = true;
						resultValue = new FloatValueHolder(0f);
						SpringForce resultForce = new SpringForce();
						resultForce.setDampingRatio(1f);
						resultForce.setStiffness(1f);
						resultForce.setFinalPosition(1000f);
						resultAnim = new SpringAnimation(resultValue);
						resultAnim.setSpring(resultForce);
						resultAnim.start();
					}

					// First step. resultValue was preset to 300 in the constructor, so this fires
					// as soon as the spring starts moving after the intro tap.
					if (!leftDone) {
						soundPool.play(wav32Sound, 1f, 1f, 0, 0, 1f);
						resultValue = new FloatValueHolder(0f);
						SpringForce resultForce = new SpringForce();
						resultForce.setDampingRatio(1f);
						resultForce.setStiffness(1f);
						resultForce.setFinalPosition(1000f);
						resultAnim = new SpringAnimation(resultValue);
						resultAnim.setSpring(resultForce);
						resultAnim.start();

						leftDone = true;
					}
				}
			}

			// Game screen: cards, column numbers, pieces, flights, the result screen and the
			// ending banner.
			if (!menuOpen && !startScreen) {
				for (int i = 0; i <= targetIndex; i++) {
					// stepValue springs toward 100, so the cards grow from nothing to full size
					// around their centres.
					tweenMatrix.setScale(stepValue.getValue() / 100, stepValue.getValue() / 100,
						cardBitmaps[0][0].getWidth() / 2, cardBitmaps[0][0].getHeight() / 2);
					tweenMatrix.postTranslate(slotPositions[i][0], slotPositions[i][1]);
					frameCanvas.drawBitmap(cardBitmaps[answerIndex][0], tweenMatrix, paint);
				}

				// After the grow-in, the cards are drawn again at full size at their slots.
				if (transitioning) {
					for (int i = 0; i <= targetIndex; i++) {
						tweenMatrix.setTranslate(slotPositions[i][0], slotPositions[i][1]);
						frameCanvas.drawBitmap(cardBitmaps[answerIndex][0], tweenMatrix, paint);
					}
				}

				// Once the cards are nearly grown, the columns start growing through progressAnim
				// and taps are accepted; transitioning makes this run once per round.
				if (!transitioning && stepValue.getValue() >= 90f) {
					progressAnim.start();
					stepValue.setValue(0f);
					transitioning = true;
					canPick = true;
				}

				// Draws numberBitmaps[targetIndex] in the layoutMode column and the two other
				// numbers in the remaining columns, all scaled by scaleFor, which is 0–1 as
				// progressValue goes from 0 to 100.
				switch (layoutMode) {
					case 0:
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
							numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(65, 130);
						frameCanvas.drawBitmap(numberBitmaps[targetIndex], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(225, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotA], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(385, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotB], cardsMatrix, paint);
						break;
					case 1:
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
							numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(225, 130);
						frameCanvas.drawBitmap(numberBitmaps[targetIndex], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(65, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotA], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(385, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotB], cardsMatrix, paint);
						break;
					case 2:
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
							numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(385, 130);
						frameCanvas.drawBitmap(numberBitmaps[targetIndex], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(65, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotA], cardsMatrix, paint);
						cardsMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f), numberBitmaps[0].getWidth() / 2, numberBitmaps[0].getHeight() / 2);
						cardsMatrix.postTranslate(225, 130);
						frameCanvas.drawBitmap(numberBitmaps[slotB], cardsMatrix, paint);
						break;
				}

				// Correct pick: the piece at animFrame flies from its column spot to card
				// animFrame while slideValue runs from 0 to 100.
				if (firstPicked) {
					// After a landing, the next piece starts if any are left. For targetIndex 2,
					// pieces 0, 1 and 2 fly in turn, and pickSound plays as pieces 1 and 2 start.
					if (slideValue.getValue() >= 100f && animFrame < targetIndex) {
						animFrame++;
						slideAnim.cancel();
						slideValue.setValue(0f);
						slideAnim.start();
						soundPool.play(pickSound, 1f, 1f, 0, 0, 1f);
					}

					// The last piece has landed: numbering starts at card 0.
					if (slideValue.getValue() >= 100f && !bonusActive && animFrame == targetIndex) {
						soundPool.play(taberuSound, 1f, 1f, 0, 0, 1f);
						bonusActive = true;
						stepIndex = 0;
						flipValue.setValue(0f);
						flipAnim.start();
					}

					if (bonusActive) {
						for (int i = 0; i <= stepIndex; i++) {
							// Draws numberBitmaps[i] at 1.5× over card i, so the cards are
							// numbered upward one by one as stepIndex grows.
							pieceMatrix.setScale(1.5f, 1.5f, numberBitmaps[0].getWidth() / 1.5f,
								numberBitmaps[0].getHeight() / 1.5f);
							pieceMatrix.postTranslate(
								cardBitmaps[0][0].getWidth() / 2 - numberBitmaps[0].getWidth() / 2 + slotPositions[i][0],
								cardBitmaps[0][0].getHeight() / 2 - numberBitmaps[0].getHeight() / 2 + slotPositions[i][1]);
							frameCanvas.drawBitmap(numberBitmaps[i], pieceMatrix, paint);
						}

						// flipValue must settle exactly on 100 before the next card gets its
						// number.
						if (flipValue.getValue() == 100f && stepIndex < targetIndex) {
							stepIndex++;
							flipValue.setValue(0f);
							flipAnim.start();
							soundPool.play(taberuSound, 1f, 1f, 0, 0, 1f);
						}

						// Final round: checked before the result-screen branch so that ended is
						// set first and that branch is skipped.
						if (stage == 9 && !showingResult && flipValue.getValue() == 100f && stepIndex == targetIndex) {
							stage = 10;
							SharedPreferences sharedPreferences = getContext().getSharedPreferences("pompon1", 0);
							int x = sharedPreferences.getInt("kazu", 0);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Stored count in preferences "pompon1" under "kazu" goes up by one
							// per completed game, capped at 10 (4 becomes 5, 10 stays 10).
							editor.putInt("kazu", Math.min(x + 1, 10));
							editor.apply();
							soundPool.play(congratsSound, 1f, 1f, 0, 0, 1f);
							spinAnim.start();
							congratsAnim.start();
							ended = true;
						}

						// Any other round: shows the result screen with its sound; the reset
						// happens once fadeValue settles.
						if (!ended && !showingResult && flipValue.getValue() == 100f && stepIndex == targetIndex) {
							showingResult = true;
							fadeValue.setValue(0);
							fadeAnim.start();
							popValue.setValue(0);
							popAnim.start();
							soundPool.play(okSound, 1f, 1f, 0, 0, 1f);
						}
					}

					// x = offset + t·(card − offset − L·160) + L·160 with t = slideValue/100 and L
					// the column. At t = 0 the piece sits at its column spot; at t = 1 it is
					// centred horizontally on the card, with y centred plus 35. These match the
					// landed-piece positions drawn further down.
					spinMatrix.setTranslate(slotOffsets[animFrame][0] + (slideValue.getValue() * 0.01f) * (slotPositions[animFrame][0] - slotOffsets[animFrame][0] + cardBitmaps[0][0].getWidth() / 2 - cardBitmaps[0][1].getWidth() / 2 - layoutMode * 160) + layoutMode * 160,
						slotOffsets[animFrame][1] + (slideValue.getValue() * 0.01f) * (slotPositions[animFrame][1] - slotOffsets[animFrame][1] + cardBitmaps[0][0].getHeight() / 2 - cardBitmaps[0][1].getHeight() / 2 + 35));

					// Scale goes from 1 to 2 during the flight, the size at which landed pieces
					// are drawn.
					spinMatrix.preScale(slideValue.getValue() * 0.01f + 1.0f, slideValue.getValue() * 0.01f + 1.0f,
						cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
					frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], spinMatrix, paint);
				}

				if (flagC || flagD) {
					// count shown on the card that was picked instead of the target
					int ushiro = 0;
					// Same column to slotA/slotB mapping as onTouchEvent: slotA sits in the
					// leftmost non-target column.
					switch (layoutMode) {
						case 0: {
							if (pickIndex == 1) ushiro = slotA;
							if (pickIndex == 2) ushiro = slotB;
							break;
						}
						case 1: {
							if (pickIndex == 0) ushiro = slotA;
							if (pickIndex == 2) ushiro = slotB;
							break;
						}
						case 2: {
							if (pickIndex == 0) ushiro = slotA;
							if (pickIndex == 1) ushiro = slotB;
							break;
						}
					}
					// Wrong pick: pieces 0 to ushiro fly to the cards one by one. For ushiro 2,
					// animFrame goes 0→1→2 with pickSound, and the step to 3 (ushiro+1) switches
					// to the return flight with modoruSound.
					if (!allDone && slideValue.getValue() >= 100f && animFrame <= ushiro) {
						animFrame++;
						slideAnim.cancel();
						slideValue.setValue(0f);
						slideAnim.start();

						//finish
						if (!allDone && animFrame == ushiro + 1) {
							allDone = true;
							soundPool.play(modoruSound, 1f, 1f, 0, 0, 1f);
							slideValue.setValue(0f);
							slideAnim.start();
						}

						if (!allDone) soundPool.play(pickSound, 1f, 1f, 0, 0, 1f);
					}

					// When the return flight lands, the round goes on unchanged and the player may
					// pick again.
					if (allDone && slideValue.getValue() >= 100f) {
						slideValue.setValue(0f);
						animFrame = 0;
						allDone = false;
						canPick = true;
						flagC = false;
						flagD = false;
					}

					if (allDone) {
						for (int i = 0; i <= ushiro; i++) {
							// Uses t = 1 − slideValue/100, so all picked pieces travel back
							// together from their cards to their column while shrinking from 2× to
							// 1×.
							spinMatrix.setTranslate(slotOffsets[i][0] + ((100f - slideValue.getValue()) * 0.01f) *
									(slotPositions[i][0] - slotOffsets[i][0] + cardBitmaps[0][0].getWidth() / 2 - cardBitmaps[0][1].getWidth() / 2 - pickIndex * 160) + pickIndex * 160,
								slotOffsets[i][1] + ((100f - slideValue.getValue()) * 0.01f) *
									(slotPositions[i][1] - slotOffsets[i][1] + cardBitmaps[0][0].getHeight() / 2 - cardBitmaps[0][1].getHeight() / 2 + 35));

							spinMatrix.preScale(2f - slideValue.getValue() * 0.01f, 2f - slideValue.getValue() * 0.01f,
								cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
							frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], spinMatrix, paint);
						}
					}

					if (!allDone) {
						spinMatrix.setTranslate(slotOffsets[animFrame][0] + (slideValue.getValue() * 0.01f) *
								(slotPositions[animFrame][0] - slotOffsets[animFrame][0] + cardBitmaps[0][0].getWidth() / 2 - cardBitmaps[0][1].getWidth() / 2 - pickIndex * 160) + pickIndex * 160,
							slotOffsets[animFrame][1] + (slideValue.getValue() * 0.01f) *
								(slotPositions[animFrame][1] - slotOffsets[animFrame][1] + cardBitmaps[0][0].getHeight() / 2 - cardBitmaps[0][1].getHeight() / 2 + 35));

						spinMatrix.preScale(slideValue.getValue() * 0.01f + 1.0f, slideValue.getValue() * 0.01f + 1.0f,
							cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
						frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], spinMatrix, paint);
					}
				}

				// Resting and landed pieces for all three columns. The cases differ only in each
				// column's x offset: 0, 160 or 320.
				switch (layoutMode) {
					case 0:
						if (!firstPicked) {
							for (int i = 0; i <= targetIndex; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);

								// During stages 1–3 only, the matching column's pieces get an
								// extra rotValue/100 scale once stepValue is at least 90.
								if (stepValue.getValue() >= 90f && stage <= 3) {
									piecesMatrix.preScale(rotValue.getValue() / 100f, rotValue.getValue() / 100f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								}

								piecesMatrix.postTranslate(slotOffsets[i][0],
									slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							// Draws landed pieces 0 to animFrame−1 at 2× on their cards: for
							// animFrame 3, i runs 9, 8, 7, so 9−i gives 0, 1, 2.
							for (int i = 9; i >= 10 - animFrame; i--) {
								piecesMatrix.setScale(2f, 2f,
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(
									cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
									+cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}

							// Pieces after the one in flight still rest, unscaled, in the column.
							for (int i = animFrame + 1; i <= targetIndex; i++) {

								piecesMatrix.setTranslate(slotOffsets[i][0], slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagC) {
							for (int i = 0; i <= slotA; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(
									slotOffsets[i][0] + 160,
									slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							// Landed pieces are hidden during the return flight, which draws them
							// itself.
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotA; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] + 160, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagD) {
							for (int i = 0; i <= slotB; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(
									slotOffsets[i][0] + 320,
									slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotB; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] + 320,
									slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}
						break;
					// Matching column in the centre (+160), slotA left (+0), slotB right (+320).
					case 1:
						if (!firstPicked) {
							for (int i = 0; i <= targetIndex; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);

								if (stepValue.getValue() >= 90f && stage <= 3) {
									piecesMatrix.preScale(rotValue.getValue() / 100f, rotValue.getValue() / 100f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								}

								piecesMatrix.postTranslate(slotOffsets[i][0] + 160, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							for (int i = 9; i >= 10 - animFrame; i--) {
								piecesMatrix.setScale(2f, 2f,
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
									cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}

							for (int i = animFrame + 1; i <= targetIndex; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] +
									160, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagC) {
							for (int i = 0; i <= slotA; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(slotOffsets[i][0], slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotA; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0], slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagD) {
							for (int i = 0; i <= slotB; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(slotOffsets[i][0] + 320, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotB; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] + 320, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}
						break;
					// Matching column on the right (+320), slotA left (+0), slotB centre (+160).
					case 2:
						if (!firstPicked) {
							for (int i = 0; i <= targetIndex; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);

								if (stepValue.getValue() >= 90f && stage <= 3) {
									piecesMatrix.preScale(rotValue.getValue() / 100f, rotValue.getValue() / 100f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								}

								piecesMatrix.postTranslate(slotOffsets[i][0] + 320, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							for (int i = 9; i >= 10 - animFrame; i--) {
								piecesMatrix.setScale(2f, 2f,
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
									cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}

							for (int i = animFrame + 1; i <= targetIndex; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] +
									320, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagC) {
							for (int i = 0; i <= slotA; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(
									slotOffsets[i][0],
									slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotA; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0], slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}

						if (!flagD) {
							for (int i = 0; i <= slotB; i++) {
								piecesMatrix.setScale(scaleFor(PomponView.this, 100f), scaleFor(PomponView.this, 100f),
									cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
								piecesMatrix.postTranslate(slotOffsets[i][0] + 160, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						} else {
							if (!allDone) {
								for (int i = 9; i >= 10 - animFrame; i--) {
									piecesMatrix.setScale(2f, 2f,
										cardBitmaps[0][1].getWidth() / 2, cardBitmaps[0][1].getHeight() / 2);
									piecesMatrix.postTranslate(cardBitmaps[0][0].getWidth() / 2 + slotPositions[9 - i][0] - cardBitmaps[0][1].getWidth() / 2,
										cardBitmaps[0][0].getHeight() / 2 + slotPositions[9 - i][1] - cardBitmaps[0][1].getHeight() / 2 + 35);
									frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
								}
							}

							for (int i = animFrame + 1; i <= slotB; i++) {
								piecesMatrix.setTranslate(slotOffsets[i][0] + 160, slotOffsets[i][1]);
								frameCanvas.drawBitmap(cardBitmaps[answerIndex][1], piecesMatrix, paint);
							}
						}
						break;
				}

				if (showingResult) {
					frameCanvas.drawBitmap(cButton.bitmaps[0], cButton.x, cButton.y, paint);

					// popValue springs from 0 to 500, sliding this image from x 825, beyond the
					// 480-wide frame, to x 325.
					frameCanvas.drawBitmap(pianoSprite.bitmaps[0], 500f - popValue.getValue() + 325f, pianoSprite.y, paint);

					// The second image goes over the first once fadeValue reaches 180.
					if (fadeValue.getValue() >= 180f) {
						frameCanvas.drawBitmap(pianoSprite.bitmaps[1], 500f - popValue.getValue() + 325f, pianoSprite.y, paint);
					}

					// Next round, once fadeValue settles exactly on 200. It clears every round
					// flag, redraws layout, count and pair, raises stage and restarts the card
					// grow-in; progressValue at 0 hides numbers and pieces until progressAnim runs
					// again.
					if (fadeValue.getValue() == 200f) {
						bonusActive = false;
						firstPicked = false;
						canPick = false;
						transitioning = false;
						animFrame = 0;
						slideValue.setValue(0);
						layoutMode = random.nextInt(3);
						targetIndex = random.nextInt(10);

						// Rerolls until the three counts differ; each try succeeds with
						// probability 0.9 × 0.8 = 0.72.
						do {
							slotA = random.nextInt(10);
							slotB = random.nextInt(10);

						} while (slotA == targetIndex ||
							slotB == slotA ||
							slotB == targetIndex);

						answerIndex = random.nextInt(6);

						stage += 1;
						stepIndex = 0;
						showingResult = false;
						stepValue.setValue(0f);
						stepAnim.start();
						progressValue.setValue(0f);
					}
				}

				// When congratsValue reaches 800, the view sends a BACK key press and release. It
				// returns without reposting, so the draw loop stops here.
				if (ended) {
					if (congratsValue.getValue() >= 800f) {
						Helpers.sendKeyEvent(0, KeyEvent.KEYCODE_BACK, getRootView());
						Helpers.sendKeyEvent(1, KeyEvent.KEYCODE_BACK, getRootView());
						return;
					}

					// Centres the banner on (240, 135); rotation and scale below pivot on that
					// same point, so it stays centred.
					scratchMatrix.setTranslate(240f - congratsBitmap.getWidth() / 2, 135f - congratsBitmap.getHeight() / 2);

					// Rotation and scale follow spinValue only below 900. From then on the banner
					// is drawn unrotated at its natural size.
					if (spinValue.getValue() < 900) {
						scratchMatrix.postRotate(spinValue.getValue(),
							240f, 135f);
					}

					if (spinValue.getValue() < 900) {
						scratchMatrix.postScale(spinValue.getValue() / 360f, spinValue.getValue() / 360f,
							240f, 135f);
					}

					frameCanvas.drawBitmap(congratsBitmap, scratchMatrix, paint);
				}
			}

			// Reposts about 30 times a second while attached; invalidate makes onDraw copy the new
			// frame to the screen.
			if (attached) {
				invalidate();
				handler.postDelayed(this, 33);
			}
		}
	}

	private Matrix tweenMatrix;
	private Matrix scratchMatrix;
	private Matrix introMatrix;

	/**
	 * Stops the loop before recycling, because DrawLoop draws these bitmaps; the handler and loop
	 * are then dropped and the pool released, so the view's resources can't be used again after
	 * this.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		handler.removeCallbacks(drawLoop);
		handler = null;
		drawLoop = null;

		frameBitmap.recycle();
		backgroundBitmap.recycle();
		homeButton.bitmaps[0].recycle();
		congratsBitmap.recycle();
		c1Bitmap.recycle();
		c2Bitmap.recycle();
		c3Bitmap.recycle();
		explainSprite.bitmaps[0].recycle();
		explainSprite.bitmaps[1].recycle();
		pianoSprite.bitmaps[0].recycle();
		pianoSprite.bitmaps[1].recycle();
		cButton.bitmaps[0].recycle();
		for (int i = 0; i < 6; i++) {
			cardBitmaps[i][0].recycle();
			cardBitmaps[i][1].recycle();
		}
		for (int i = 0; i < 10; i++) {
			numberBitmaps[i].recycle();
		}

		soundPool.release();
	}

	/**
	 * Fills the whole view with paint's grey (150, 150, 150), which shows in the bars around the
	 * frame; then draws the frame through the scale and offset from onSizeChanged.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(0f, 0f, viewWidth, viewHeight, paint);

		// The translation comes after the scale, so offsetX and offsetY are in frame units.
		canvas.scale(scale, scale);
		canvas.translate(offsetX, offsetY);
		canvas.drawBitmap(frameBitmap, 0f, 0f, null);
	}

	/**
	 * Fits the 480×270 frame inside the view, keeping its aspect, and centres it.
	 */
	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		viewWidth = w;
		viewHeight = h;

		final float sx = viewWidth / BASE_WIDTH;
		final float sy = viewHeight / BASE_HEIGHT;
		// Takes the smaller ratio so the frame fits both ways. A 2400×1080 view gives sx 5 and sy
		// 4, so scale 4, offsetX (600 − 480)/2 = 60 and offsetY 0.
		scale = (sx > sy) ? sy : sx;

		offsetX = (viewWidth / scale - BASE_WIDTH) * 0.5f;
		offsetY = (viewHeight / scale - BASE_HEIGHT) * 0.5f;
	}

	/**
	 * Builds every bitmap, sound, spring and table that DrawLoop reads, picks the first round, and
	 * posts the loop only at the very end.
	 */
	public PomponView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// SoundPool.Builder exists only from API 21, so older devices use the legacy constructor;
		// both allow 5 streams at once.
		if (Build.VERSION.SDK_INT < 21) {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		} else {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setLegacyStreamType(AudioManager.STREAM_MUSIC)
				.build();
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setAudioAttributes(audioAttributes).setMaxStreams(5);
			soundPool = builder.build();
		}

		new ArrayList<>();
		scratchMatrix = new Matrix();
		spinMatrix = new Matrix();

		leftRect = new Rect(8, 145, 152, 270);
		centerRect = new Rect(168, 145, 312, 270);
		rightRect = new Rect(328, 145, 472, 270);

		tweenMatrix = new Matrix();
		piecesMatrix = new Matrix();
		introMatrix = new Matrix();
		random = new Random();

		// Frame size in whole pixels; all coordinates in DrawLoop and the tap zones use this
		// space.
		frameBitmap = Bitmap.createBitmap((int) BASE_WIDTH, (int) BASE_HEIGHT, Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frameBitmap);

		paint = new Paint();

		// Set here so the first loop run reposts itself even before any visibility change arrives.
		attached = true;
		handler = new Handler();
		drawLoop = new DrawLoop();
		textPaint = new Paint();
		textPaintLight = new Paint();
		cardsMatrix = new Matrix();

		resources = context.getResources();

		congratsSound = soundPool.load(context, R.raw.congratulations, 1);

		congratsBitmap = BitmapFactory.decodeResource(resources, R.drawable.congratulations);

		// spinValue springs to 1080 and drives the banner's rotation in degrees and its scale,
		// spinValue/360.
		spinValue = new FloatValueHolder(0);
		SpringForce spinForce = Helpers.createSpring(1, 10);
		spinForce.setFinalPosition(1080.0F);

		spinAnim = new SpringAnimation(spinValue);
		spinAnim.setSpring(spinForce);

		// The banner leaves through a BACK key press once congratsValue reaches 800.
		congratsValue = new FloatValueHolder(0);
		SpringForce congratsForce = Helpers.createSpring(2, 1);
		congratsForce.setFinalPosition(1000.0F);

		congratsAnim = new SpringAnimation(congratsValue);
		congratsAnim.setSpring(congratsForce);
		pickSound = soundPool.load(context, R.raw.kubaru, 1);
		taberuSound = soundPool.load(context, R.raw.taberu, 1);
		modoruSound = soundPool.load(context, R.raw.modoru, 1);

		// Started right away, so the intro picture grows while it is first on screen.
		noteValue = new FloatValueHolder(900);
		SpringForce noteForce = Helpers.createSpring(0, 10);
		noteForce.setFinalPosition(990.0F);

		SpringAnimation noteAnim = new SpringAnimation(noteValue);
		noteAnim.setSpring(noteForce);
		noteAnim.start();

		// Result-screen springs: popValue slides the image in and fadeValue times the image swap
		// and the round reset.
		this.popValue = new FloatValueHolder(0);
		SpringForce popForce = Helpers.createSpring(1, 30);
		popForce.setFinalPosition(500.0F);
		this.popAnim = new SpringAnimation(popValue);
		this.popAnim.setSpring(popForce);

		this.fadeValue = new FloatValueHolder(0);
		SpringForce fadeForce = Helpers.createSpring(1, 5);
		fadeForce.setFinalPosition(200.0F);
		this.fadeAnim = new SpringAnimation(fadeValue);
		this.fadeAnim.setSpring(fadeForce);

		// rotValue springs from 90 to 120, giving the early-stage piece scale of 0.9 to 1.2.
		this.rotValue = new FloatValueHolder(90);
		SpringForce rotForce = Helpers.createSpring(0, 10);
		rotForce.setFinalPosition(120.0F);
		this.rotAnim = new SpringAnimation(rotValue);
		this.rotAnim.setSpring(rotForce);
		this.rotAnim.start();

		dropValue = new FloatValueHolder(0);
		SpringForce dropForce = Helpers.createSpring(1, 100);
		dropForce.setFinalPosition(200.0F);
		dropAnim = new SpringAnimation(dropValue);
		dropAnim.setSpring(dropForce);
		dropAnim.start();

		backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.kazuninsiki_bg);

		homeButton = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));

		cButton = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.c_big));

		okSound = soundPool.load(context, R.raw.ok, 1);

		// Grey fill for onDraw's bars; filtering smooths scaled bitmaps drawn with this paint.
		paint.setARGB(255, 150, 150, 150);
		paint.setFilterBitmap(true);

		wav32Sound = soundPool.load(context, R.raw.wav32, 1);
		wav1Sound = soundPool.load(context, R.raw.wav1, 1);

		c1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c1);
		c2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c2);
		c3Bitmap = BitmapFactory.decodeResource(resources, R.drawable.c3);

		explainSprite = new Sprite(new Bitmap[]{
			BitmapFactory.decodeResource(resources, R.drawable.kazuninsikisetumei1),
			BitmapFactory.decodeResource(resources, R.drawable.kazuninsikisetumei1_2)
		});

		// Centres the intro picture on the frame, 25 units above the middle.
		explainSprite.x = 240f - explainSprite.bitmaps[0].getWidth() / 2;
		explainSprite.y = 135f - explainSprite.bitmaps[0].getHeight() / 2 - 25;

		bannerValue = new FloatValueHolder(0);
		SpringForce bannerForce = Helpers.createSpring(0, 20);
		bannerForce.setFinalPosition(127.0F);
		bannerAnim = new SpringAnimation(bannerValue);
		bannerAnim.setSpring(bannerForce);
		bannerAnim.start();

		resultValue = new FloatValueHolder(0);
		SpringForce resultForce = Helpers.createSpring(1, 1);
		resultForce.setFinalPosition(1000.0F);
		resultAnim = new SpringAnimation(resultValue);
		resultAnim.setSpring(resultForce);

		// Preset to 300 so the first countdown step fires as soon as the spring starts at the
		// intro tap.
		resultValue.setValue(300.0F);

		// The game opens on the intro screen.
		introActive = true;
		startScreen = true;

		pianoSprite = new Sprite(new Bitmap[]{
			BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon1),
			BitmapFactory.decodeResource(resources, R.drawable.piano_ponpon2)});

		// The result image's y; its x comes from popValue in DrawLoop.
		pianoSprite.y = 75f;
		homeButton.x = 425f;
		homeButton.y = 12.5f;

		cButton.x = 240f - cButton.bitmaps[0].getWidth() / 2;
		cButton.y = 135f - cButton.bitmaps[0].getHeight() / 2;

		// Six pairs: index 0 is the card, index 1 the piece that flies onto it.
		cardBitmaps = new Bitmap[][]{
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_1),
				BitmapFactory.decodeResource(resources, R.drawable.k_1e)
			},
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_2),
				BitmapFactory.decodeResource(resources, R.drawable.k_2e)
			},
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_3),
				BitmapFactory.decodeResource(resources, R.drawable.k_3e)
			},
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_4),
				BitmapFactory.decodeResource(resources, R.drawable.k_4e)
			},
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_5),
				BitmapFactory.decodeResource(resources, R.drawable.k_5e)
			},
			new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.k_6),
				BitmapFactory.decodeResource(resources, R.drawable.k_6e)
			}
		};

		// Top-left corners of the ten cards in frame coordinates; card i receives piece i.
		slotPositions = new int[][]{
			{5, 5},
			{100, 5},
			{200, 10},
			{260, 30},
			{350, 20},
			{75, 70},
			{140, 80},
			{220, 70},
			{300, 75},
			{370, 75}
		};

		// Resting spots of the ten pieces inside the left column, in two rows of five; the other
		// columns add 160 or 320 to x.
		slotOffsets = new int[][]{
			{10, 161},
			{43, 167},
			{71, 168},
			{95, 162},
			{125, 166},
			{14, 202},
			{40, 198},
			{69, 200},
			{98, 205},
			{123, 195}
		};

		// First round, picked the same way as the reset in DrawLoop; the two must stay in step.
		layoutMode = random.nextInt(3);
		targetIndex = random.nextInt(10);

		do {
			slotA = random.nextInt(10);
			slotB = random.nextInt(10);
		} while (slotA == targetIndex || slotB == slotA || slotB == targetIndex);

		answerIndex = random.nextInt(6);

		textPaint.setTextSize(30f);
		textPaint.setARGB(255, 0, 0, 0);
		textPaint.setAntiAlias(true);
		textPaintLight.setARGB(255, 255, 255, 255);
		textPaintLight.setAntiAlias(true);

		stepValue = new FloatValueHolder(0);
		SpringForce stepForce = Helpers.createSpring(2, 100);
		stepForce.setFinalPosition(100.0F);
		stepAnim = new SpringAnimation(stepValue);
		stepAnim.setSpring(stepForce);

		progressValue = new FloatValueHolder(0);
		SpringForce progressForce = Helpers.createSpring(2, 100);
		progressForce.setFinalPosition(100.0F);
		progressAnim = new SpringAnimation(progressValue);
		progressAnim.setSpring(progressForce);
		progressValue.setValue(0.0F);

		slideValue = new FloatValueHolder(0);
		SpringForce slideForce = Helpers.createSpring(0.8f, 100);
		slideForce.setFinalPosition(100.0F);
		slideAnim = new SpringAnimation(slideValue);
		// Caps slideValue at 100, so a flying piece never overshoots its card.
		slideAnim.setMaxValue(100.0F);
		slideAnim.setSpring(slideForce);

		flipValue = new FloatValueHolder(0);
		SpringForce flipForce = Helpers.createSpring(1, 50);
		flipForce.setFinalPosition(100.0F);
		flipAnim = new SpringAnimation(flipValue);
		flipAnim.setSpring(flipForce);

		numberBitmaps = new Bitmap[]{
			BitmapFactory.decodeResource(resources, R.drawable.k1),
			BitmapFactory.decodeResource(resources, R.drawable.k2),
			BitmapFactory.decodeResource(resources, R.drawable.k3),
			BitmapFactory.decodeResource(resources, R.drawable.k4),
			BitmapFactory.decodeResource(resources, R.drawable.k5),
			BitmapFactory.decodeResource(resources, R.drawable.k6),
			BitmapFactory.decodeResource(resources, R.drawable.k7),
			BitmapFactory.decodeResource(resources, R.drawable.k8),
			BitmapFactory.decodeResource(resources, R.drawable.k9),
			BitmapFactory.decodeResource(resources, R.drawable.k10)
		};

		// Posting last makes sure the first tick sees every field set.
		handler.post(drawLoop);
	}

	/**
	 * Maps the tap into frame coordinates and acts only on ACTION_DOWN; state changes are left to
	 * DrawLoop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The inverse of onDraw: with scale 4 and offsetX 60, a touch at x 1260 maps to 1260/4 −
		// 60 = 255, in the centre zone.
		int x = (int) (event.getX() / scale - offsetX);
		int y = (int) (event.getY() / scale - offsetY);
		// Rect.intersects compares strictly, so this empty rectangle hits a zone only when
		// strictly inside it; x 152 or 160 hits no column.
		Rect tap = new Rect(x, y, x, y);

		// Once the home button has sent BACK, further taps are ignored, so the key is sent only
		// once.
		if (!exiting) {
			if (startScreen) {
				// Tapping the intro picture starts the countdown; menuOpen then blocks picks until
				// the countdown is finished.
				if (introActive && Rect.intersects(tap, explainSprite.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					startScreen = false;
					resultAnim.start();
					menuOpen = true;
					introActive = false;
				}

				if (Rect.intersects(tap, homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					exiting = true;
					getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
				}

				return true;
			}

			// During the countdown only the home button responds.
			if (menuOpen) {
				if (Rect.intersects(tap, homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
					exiting = true;
					getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
				}

				return true;
			}

			// A pick needs canPick, which DrawLoop sets after the cards grow in; tapping the
			// matching column sets firstPicked, any other sets flagC or flagD with that column's
			// index.
			if (canPick && Rect.intersects(tap, leftRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
				soundPool.play(pickSound, 1, 1, 0, 0, 1);

				switch (layoutMode) {
					case 0:
						firstPicked = true;
						break;
					case 1:
					case 2:
						flagC = true;
						pickIndex = 0;
						break;
				}

				// Clearing canPick stops a second pick until the flight is over or the next round
				// begins.
				canPick = false;
				slideAnim.start();
				return true;
			}

			if (canPick && Rect.intersects(tap, centerRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
				soundPool.play(pickSound, 1, 1, 0, 0, 1);

				switch (layoutMode) {
					case 0:
						flagC = true;
						pickIndex = 1;
						break;
					case 1:
						firstPicked = true;
						break;
					case 2:
						flagD = true;
						pickIndex = 1;
						break;
				}

				canPick = false;
				slideAnim.start();
				return true;
			}

			if (canPick && Rect.intersects(tap, rightRect) && event.getAction() == MotionEvent.ACTION_DOWN) {
				soundPool.play(pickSound, 1, 1, 0, 0, 1);

				switch (layoutMode) {
					case 0:
					case 1:
						flagD = true;
						pickIndex = 2;
						break;
					case 2:
						firstPicked = true;
						break;
				}

				canPick = false;
				slideAnim.start();
				return true;
			}

			if (Rect.intersects(tap, homeButton.getBounds()) && event.getAction() == MotionEvent.ACTION_DOWN) {
				exiting = true;
				getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());
				return true;
			}
		}

		// Taps outside every zone, and all taps while exiting, go to the default View handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Starts or stops the draw loop with visibility; when hidden, the loop stops reposting after
	 * its current run.
	 */
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (visibility == View.VISIBLE) {
			attached = true;
			handler.post(drawLoop);
		} else {
			attached = false;
		}
	}

	/** The cards' scale: progressValue, which springs from 0 to 100 each round, over d. */
	static float scaleFor(PomponView view, float d) {
		// For progressValue 45 and d 100 this gives 0.45.
		return view.progressValue.getValue() / d;
	}

}
