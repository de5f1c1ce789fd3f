/*
 * Draws a game-selection menu into a fixed 480x270 offscreen bitmap and scales that bitmap,
 * centered with grey bands, onto the view. DrawLoop is posted on the Handler and, while running is
 * true, repaints six game buttons, a home button and star progress from saved counts about every
 * 33 ms, then calls invalidate so onDraw copies the frame. onSizeChanged computes the scale and
 * offsets that both onDraw and onTouchEvent use, so touches map back into frame coordinates. A tap
 * on a game button plays its sound, locks input, fades this view out and hands a new game view to
 * a ShowViewTask; the home button sends a back key. onVisibilityChanged rereads the counts and
 * restarts the loop, and onDetachedFromWindow stops it and frees bitmaps and sounds.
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
import android.widget.FrameLayout;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.util.Helpers;
import com.miraifukushi39.pompon.R;

public class MenuView extends View{
    public float scale;        //縮小率
    public float offsetX;        //余白を加味したX座標
    public float offsetY;        //余白を加味したY座標
    public float viewWidth;    //Viewの幅
    public float viewHeight;    //Viewの高さ

	/**
	 * Progress counts read from the pompon1 preferences under si, kazu, na, abc and kai, one per
	 * button from buttonOne to buttonFive; DrawLoop turns each into stars, and they are reread
	 * whenever the view becomes visible.
	 */
	public int siCount;
	public int kazuCount;
	public int nakaCount;
	public int abcCount;
	public int kaiCount;

	//効果音
	public SoundPool soundPool;
	/**
	 * Sample ids returned by soundPool.load; sonId1 to sonId6 are played for buttonOne to
	 * buttonSix in the same order.
	 */
	public  int sonId1;
	public  int sonId2;
	public  int sonId3;
	public  int sonId4;
	public  int sonId5;
	public  int sonId6;
	
	/**
	 * Set on the first accepted tap so later touches are ignored while the fade-out and view
	 * switch run; this class only ever sets it to true.
	 */
	public boolean inputLocked;
	
	public Bitmap selectBitmap;

	public Sprite buttonOne;
	public Sprite buttonTwo;
	public Sprite buttonThree;
	public Sprite buttonFour;
	public Sprite buttonFive;
	public Sprite buttonSix;
	
	public Paint backgroundPaint;
	public Paint bitmapPaint;
	
	/**
	 * Decides whether DrawLoop reposts itself; cleared on detach and whenever the view is not
	 * visible.
	 */
	public boolean running;
	public Handler handler;
	public DrawLoop drawLoop;
	
	public Matrix matrix;
	
	/**
	 * The 480x270 logical frame that DrawLoop paints into and onDraw scales onto the real view;
	 * all sprite positions and touch hits use this coordinate space.
	 */
	public Bitmap canvasBitmap;
	public Canvas canvas;
	
	/**
	 * Button scale in percent, animated by buttonScaleSpring from 90 toward 105; DrawLoop
	 * multiplies it by 0.01 to build each button matrix.
	 */
	public FloatValueHolder buttonScaleValue;
	public SpringAnimation buttonScaleSpring;

	public Bitmap bigStar;
	public Bitmap smallStar;
	public Resources resources;
	public Context context;

	public Sprite homeButton;

	/**
	 * Setup order matters: the SoundPool must exist before the samples load, and the Handler,
	 * DrawLoop and every bitmap must exist before drawLoop is posted, because its first run draws
	 * all of them.
	 */
	@SuppressWarnings("deprecation")
	//SuppressWarninngsで警告を弱められる。deprecationは名前の通り。
	//deprecated：時代遅れの
	public MenuView(Context context, AttributeSet attrs){
		super(context, attrs);
		// SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
		// deprecated constructor with the music stream and a limit of 5 streams.
		if(Build.VERSION.SDK_INT < 21){
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		} else {
			final AudioAttributes audioAttributes =
					new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.setLegacyStreamType(AudioManager.STREAM_MUSIC)
							.build();
			soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.setMaxStreams(5)
					.build();
		}
		backgroundPaint = new Paint();
		bitmapPaint = new Paint();

		running = true;
		handler = new Handler();
		drawLoop = new DrawLoop();

		matrix = new Matrix();

		canvasBitmap = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);

		resources = context.getResources();

		this.context = context;

		smallStar = BitmapFactory.decodeResource(resources, R.drawable.hosi);
		bigStar = BitmapFactory.decodeResource(resources, R.drawable.hosi5);

		//端末に保存されたデータを読み込む
		SharedPreferences spf = this.getContext().
				getSharedPreferences("pompon1", Context.MODE_PRIVATE);

		// A key that was never saved reads as 0, which draws no stars for that button.
		siCount = spf.getInt("si", 0);
		kazuCount = spf.getInt("kazu", 0);
		nakaCount = spf.getInt("na", 0);
		abcCount = spf.getInt("abc", 0);
		kaiCount = spf.getInt("kai", 0);

		sonId1 = soundPool.load(context, R.raw.s1, 1);
		sonId2 = soundPool.load(context, R.raw.s2, 1);
		sonId3 = soundPool.load(context, R.raw.s3, 1);
		sonId4 = soundPool.load(context, R.raw.s4, 1);
		sonId5 = soundPool.load(context, R.raw.s5, 1);
		sonId6 = soundPool.load(context, R.raw.s6, 1);

		selectBitmap = BitmapFactory.decodeResource(resources, R.drawable.select);

		buttonOne = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.sinkeisuizyaku));
		buttonTwo = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.kazuninsiki));
		buttonThree = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.nakamahazure));
		buttonFour = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.abc));
		buttonFive = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.kaiten));
		buttonSix = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.piano));

		// Layout on the 480-wide frame: buttonTwo and buttonFive are centered at 240 minus half
		// their width, and neighbours sit 125 to each side, top row at y 12.5 and bottom row at y
		// 125. For a 100-wide bitmap, buttonTwo.x is 190, buttonOne 65 and buttonThree 315;
		// buttonSix takes buttonTwo.x + 125, the same column as buttonThree.
		buttonTwo.x = 240 - buttonTwo.bitmaps[0].getWidth() / 2;
		buttonTwo.y = 25f / 2;
		buttonOne.x = buttonTwo.x - 125;
		buttonOne.y = 25f / 2;
		buttonThree.x = buttonTwo.x + 125;
		buttonThree.y = 25f / 2;
		buttonFive.x = 240 - buttonFive.bitmaps[0].getWidth() / 2;
		buttonFive.y = 125;
		buttonFour.x = buttonFive.x - 125;
		buttonFour.y = 125;
		buttonSix.x = buttonTwo.x + 125;
		buttonSix.y = 125;

        buttonScaleValue = new FloatValueHolder(90f);//ボタンの拡大率（%）

        // The spring is started once here and nothing restarts it, so the buttons grow from 90% to
        // 105% only when the menu is created.
        SpringForce buttonScaleForce = Helpers.createSpring(0f, 10f);
        buttonScaleForce.setFinalPosition(105f);
        buttonScaleSpring = new SpringAnimation(buttonScaleValue);
        buttonScaleSpring.setSpring(buttonScaleForce);
        buttonScaleSpring.start();

		bitmapPaint.setFilterBitmap(true);
        backgroundPaint.setARGB(255, 150, 150, 150);

		homeButton = new Sprite(BitmapFactory.decodeResource(resources, R.drawable.home));
		homeButton.x = 425f;//480フレーム
		homeButton.y = 25f / 2;//270フレーム
		
		// Starts the draw loop; from then on DrawLoop keeps itself going by reposting.
		handler.post(drawLoop);
		
		// Fades the whole view in from fully transparent over 500 ms.
		this.setAlpha(0f);
		this.animate().setDuration(500).alpha(1f);
	}

    /**
     * The loop is stopped before anything is freed: running=false keeps a run in progress from
     * reposting, and removeCallbacks drops a queued run, so no later draw touches a recycled
     * bitmap.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        handler.removeCallbacks(drawLoop);

		handler = null;
        drawLoop = null;
        canvasBitmap.recycle();
		smallStar.recycle();
		bigStar.recycle();
		selectBitmap.recycle();
		buttonOne.bitmaps[0].recycle();
		buttonTwo.bitmaps[0].recycle();
		buttonThree.bitmaps[0].recycle();
		buttonFour.bitmaps[0].recycle();
		buttonFive.bitmaps[0].recycle();
		buttonSix.bitmaps[0].recycle();

		soundPool.release();
    }

    /**
     * The scale is applied before the translate, so offsetX and offsetY are in frame units, which
     * is how onSizeChanged computes them; the grey fill stays visible in the letterbox bands.
     */
    @Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//背景を灰色で塗りつぶす
		canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);

		//画像を拡大・縮小して中心に
		canvas.scale(scale, scale);
		canvas.translate(offsetX, offsetY);

		//キャンバスのビットマップを描画
		canvas.drawBitmap(canvasBitmap, 0, 0, null);
	}
	
	/**
	 * Fits the 480x270 frame with the smaller ratio and centers it. For a 1920x1200 view,
	 * scaleWidth is 4 and scaleHeight is about 4.44, so scale is 4; offsetX is (480-480)/2 = 0 and
	 * offsetY is (300-270)/2 = 15.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		viewWidth = (float)width;
		viewHeight = (float)height;

		//スケールの計算
		float scaleWidth = viewWidth / 480f;
		float scaleHeight = viewHeight / 270f;

		//縮小率が小さい方をとる
		scale = (scaleWidth > scaleHeight ? scaleHeight : scaleWidth);

		//余白も含めたX,Y座標を取得
		offsetX = (viewWidth / scale - 480f) * 0.5f;
		offsetY = (viewHeight / scale- 270f) * 0.5f;
	}

	/**
	 * Inverts the onDraw transform: with scale 4 and offsetY 15, a touch at (960, 600) becomes
	 * frame point (240, 135). The pick rect has zero size, so Rect.intersects matches only points
	 * strictly inside a button's bounds; a point on an edge misses.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		//実際のタッチ座標を、ゲーム内で算出した座標に修正
		int x = (int)(event.getX() / scale - offsetX);
		int y = (int)(event.getY() / scale - offsetY);
		
		Rect pick = new Rect(x, y, x, y);
		
		// Only ACTION_DOWN is acted on. Each branch plays its sound, builds the target view, locks
		// input, then fades out over 700 ms and lets the ShowViewTask swap views at the end.
		// getRootView must be a FrameLayout or the cast throws.
		if(!inputLocked){
			if (event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonOne.getBounds())) {
				soundPool.play(sonId1, 1.0f, 1.0f, 0, 0, 1);
				GameView2 gameView = new GameView2(context, null);
				inputLocked = true;

				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskOne(this, frameLayout, gameView));

				return true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonTwo.getBounds())){
					soundPool.play(sonId2, 1.0f, 1.0f, 0, 0, 1);
				PomponView pomponView = new PomponView(context, null);
				inputLocked = true;
				
				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskTwo(this, frameLayout, pomponView));

				return true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonThree.getBounds())){
					soundPool.play(sonId3, 1.0f, 1.0f, 0, 0, 1);
				FruitMatchView fruitMatchView = new FruitMatchView(context, null);
				inputLocked = true;

				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskThree(this, frameLayout, fruitMatchView));

				return true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonFour.getBounds())){
					soundPool.play(sonId4, 1.0f, 1.0f, 0, 0, 1);
				GameView gameView = new GameView(context, null);
				inputLocked = true;

				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskFour(this, frameLayout, gameView));

				return true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonFive.getBounds())){
					soundPool.play(sonId5, 1.0f, 1.0f, 0, 0, 1);
				KaitenView kaitenView = new KaitenView(context, null);
				inputLocked = true;

				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskFive(this, frameLayout, kaitenView));

				return true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN 
					&& Rect.intersects(pick, buttonSix.getBounds())){
					soundPool.play(sonId6, 1.0f, 1.0f, 0, 0, 1);
				PianoView pianoView = new PianoView(context, null);
				inputLocked = true;

				FrameLayout frameLayout = (FrameLayout)getRootView();
	        	this.animate().setDuration(700).alpha(0f).withEndAction(new ShowViewTaskSix(this, frameLayout, pianoView));

				return true;
			}

			// Fakes a back press by dispatching key-down to the root view and then sending key-up,
			// in that order; input stays locked afterwards.
			if ((Rect.intersects(pick, homeButton.getBounds())) && event.getAction()==MotionEvent.ACTION_DOWN){
				inputLocked = true;

				getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				Helpers.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, getRootView());

				return true;
			}
		}
		// Touches that hit no button, or arrive while input is locked, fall through to the default
		// View handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Rereading the counts here lets stars reflect games finished while the menu was hidden, and
	 * reposting restarts a loop that stopped when running went false.
	 */
	@Override
	public void onVisibilityChanged(View changedView, int visibility){
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			running = true;

			//端末に保存されたデータを読み直す
			SharedPreferences spf = this.getContext().
					getSharedPreferences("pompon1", Context.MODE_PRIVATE);

			siCount = spf.getInt("si", 0);
			kazuCount = spf.getInt("kazu", 0);
			nakaCount = spf.getInt("na", 0);
			abcCount = spf.getInt("abc", 0);
			kaiCount = spf.getInt("kai", 0);

			handler.post(drawLoop);
		}else{
			running = false;
		}
	}


	private class DrawLoop implements Runnable{
		
		@Override
		public void run(){
			// Dropping any queued run first keeps exactly one pending run, so a repost from
			// onVisibilityChanged while the loop is already active does not double the redraw
			// rate.
			handler.removeCallbacks(MenuView.this.drawLoop);

			//背景
			canvas.drawBitmap(selectBitmap, 0, 0, bitmapPaint);
			//ホームボタン
			canvas.drawBitmap(homeButton.bitmaps[0], homeButton.x, homeButton.y, bitmapPaint);
			//神経衰弱ボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonOne.x, buttonOne.y);
			canvas.drawBitmap(buttonOne.bitmaps[0], matrix, bitmapPaint);
			// Small stars run along the button's top edge from x+5, one bitmap width apart. A
			// count of 1 to 4 shows that many small stars; 6 to 9 shows count-5 small stars; 5 and
			// 10 show none.
			for(int i = 0; i < 4; i++){
				matrix.setTranslate(buttonOne.x + 5f + smallStar.getWidth() * i, buttonOne.y);
				if(siCount <= 4){
					if(i + 1 <= siCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
				if(siCount >= 6 && siCount < 10){
					if(i + 6 <= siCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
			}
			// Big stars sit at the bottom, 100 below the button top. The first shows for counts 5
			// to 10 and the second only at 10, so 7 gives one big and two small stars, 10 gives
			// two big ones, and counts above 10 show no stars.
			for(int j = 0; j < 2; j++){
				matrix.setTranslate(buttonOne.x + 5f + bigStar.getWidth() * j, buttonOne.y + 100f - bigStar.getHeight());
				if(j == 0 && (siCount >= 5 && siCount <= 10)){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
				if(j == 1 && siCount == 10){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
			}
			//数認識ボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonTwo.x, buttonTwo.y);
			canvas.drawBitmap(buttonTwo.bitmaps[0], matrix, bitmapPaint);
			for(int i = 0; i < 4; i++){
				matrix.setTranslate(buttonTwo.x + 5f + smallStar.getWidth() * i, buttonTwo.y);
				if(kazuCount <= 4){
					if(i + 1 <= kazuCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
				if(kazuCount >= 6 && kazuCount < 10){
					if(i + 6 <= kazuCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
			}
			for(int j = 0; j < 2; j++){
				matrix.setTranslate(buttonTwo.x + 5f + bigStar.getWidth() * j, buttonTwo.y + 100f - bigStar.getHeight());
				if(j == 0 && (kazuCount >= 5 && kazuCount <= 10)){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
				if(j == 1 && kazuCount == 10){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
			}
			//仲間外れボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonThree.x, buttonThree.y);
			canvas.drawBitmap(buttonThree.bitmaps[0], matrix, bitmapPaint);
			for(int i = 0; i < 4; i++){
				matrix.setTranslate(buttonThree.x + 5f + smallStar.getWidth() * i, buttonThree.y);
				if(nakaCount <= 4){
					if(i + 1 <= nakaCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
				if(nakaCount >= 6 && nakaCount < 10){
					if(i + 6 <= nakaCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
			}
			for(int j = 0; j < 2; j++){
				matrix.setTranslate(buttonThree.x + 5f + bigStar.getWidth() * j, buttonThree.y + 100f - bigStar.getHeight());
				if(j == 0 && (nakaCount >= 5 && nakaCount <= 10)){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
				if(j == 1 && nakaCount == 10){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
			}
			//ABCボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonFour.x, buttonFour.y);
			canvas.drawBitmap(buttonFour.bitmaps[0], matrix, bitmapPaint);
			for(int i = 0; i < 4; i++){
				matrix.setTranslate(buttonFour.x + 5f + smallStar.getWidth() * i, buttonFour.y);
				if(abcCount <= 4){
					if(i + 1 <= abcCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
				if(abcCount >= 6 && abcCount < 10){
					if(i + 6 <= abcCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
			}
			for(int j = 0; j < 2; j++){
				matrix.setTranslate(buttonFour.x + 5f + bigStar.getWidth() * j, buttonFour.y + 100f - bigStar.getHeight());
				if(j == 0 && (abcCount >= 5 && abcCount <= 10)){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
				if(j == 1 && abcCount == 10){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
			}
			//回転ボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonFive.x, buttonFive.y);
			canvas.drawBitmap(buttonFive.bitmaps[0], matrix, bitmapPaint);
			for(int i = 0; i < 4; i++){
				matrix.setTranslate(buttonFive.x + 5f + smallStar.getWidth() * i, buttonFive.y);
				if(kaiCount <= 4){
					if(i + 1 <= kaiCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
				if(kaiCount >= 6 && kaiCount < 10){
					if(i + 6 <= kaiCount){
						canvas.drawBitmap(smallStar, matrix, bitmapPaint);
					}
				}
			}
			for(int j = 0; j < 2; j++){
				matrix.setTranslate(buttonFive.x + 5f + bigStar.getWidth() * j, buttonFive.y + 100f - bigStar.getHeight());
				if(j == 0 && (kaiCount >= 5 && kaiCount <= 10)){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
				if(j == 1 && kaiCount == 10){
					canvas.drawBitmap(bigStar, matrix, bitmapPaint);
				}
			}
			//ピアノボタン
			matrix.setScale(buttonScaleValue.getValue() * 0.01f, buttonScaleValue.getValue() * 0.01f, buttonOne.bitmaps[0].getWidth() / 2, buttonOne.bitmaps[0].getHeight() / 2);
			matrix.postTranslate(buttonSix.x, buttonSix.y);
			canvas.drawBitmap(buttonSix.bitmaps[0], matrix, bitmapPaint);
			
			// invalidate makes onDraw copy the finished frame to the screen; reposting after 33 ms
			// gives about 30 frames per second until running is cleared.
			if(running){
				invalidate();
				handler.postDelayed(this, 33);//約33ミリ秒ごとに再描画
			}
		}
	}

}
