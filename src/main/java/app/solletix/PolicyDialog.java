/*
 * Full-screen dialog that shows a policy web page in a rounded white card with a close icon, over
 * a dimmed backdrop. onCreate builds the view tree and sizes the card, and onOrientationChange
 * resizes it through updateCardSize. show keeps the card hidden until layout, when
 * ShowViewCallback reveals it, zooming in from location if one is set. dismiss shrinks the card
 * back toward that same point and lets DismissAnimatorListener finish through dismissAnimated.
 * With a null location, both show and dismiss skip the animation.
 */
package app.solletix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import ad.overlay.FullScreenDialog;
import app.logging.DeviceInfo;
import app.logging.DisplayUtils;
import app.logging.ViewUtils;
import app.ui.container.PlayerWebView;
import app.widget.drawable.CrossDrawable;
import app.widget2.BarBackgroundView;

public class PolicyDialog extends FullScreenDialog {
  public RelativeLayout rootLayout;
  public BarBackgroundView adContainer;
  public RoundedCardView cardView;

  /**
   * Point the card animates from and back into, with [0] as x and [1] as y; null turns both
   * animations off.
   */
  public int[] location;

  @Override
  public void dismiss() {
    // Without a location there is no point to shrink into, so the dialog closes at once.
    if (location == null) {
      super.dismiss();
      return;
    }

    final View cardView = this.cardView;
    DismissAnimatorListener listener = new DismissAnimatorListener(this);

    // ensure no other animations are active
    cardView.clearAnimation();

    // Subtracting the card's left and top moves location into the card's own coordinates: a card
    // at left 40 and top 300 with location (500, 700) gets pivot (460, 400).
    final int realX = -cardView.getLeft();
    final int realY = -cardView.getTop();

    final int pivotX = realX + this.location[0];
    final int pivotY = realY + this.location[1];

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new AccelerateInterpolator());
    // Each pivot animator runs from a value to itself, which holds the pivot fixed while the card
    // scales down to zero over 320 ms.
    animatorSet.playTogether(
            ObjectAnimator.ofFloat(cardView, "pivotX", pivotX, pivotX),
            ObjectAnimator.ofFloat(cardView, "pivotY", pivotY, pivotY),
            ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f, 0.0f));
    animatorSet.setDuration(320);

    animatorSet.addListener(listener);
    animatorSet.start();
  }

  /**
   * Closes through the base class and skips the animated override; DismissAnimatorListener calls
   * it once the shrink ends.
   */
  public void dismissAnimated() {
    super.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout.LayoutParams adLayoutParams;
    rootLayout = new RelativeLayout(getContext());

    cardView = new RoundedCardView(getContext());
    cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
    cardView.setRadius(ViewUtils.dipToPx(getContext(), 4.0f));

    // One 10 dp value serves as both the card's inner padding and its margin inside the root
    // layout, which centres the card.
    int marginPx = ViewUtils.dipToPx(getContext(), 10.0f);
    cardView.setPadding(marginPx, marginPx, marginPx, marginPx);
    adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    adLayoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
    adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    rootLayout.addView(cardView, adLayoutParams);

    adContainer = new BarBackgroundView(getContext());
    cardView.addView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    WebView webView = new PlayerWebView(getContext());
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setSupportZoom(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    webView.setWebViewClient(new PolicyWebViewClient(this));
    webView.setOnTouchListener(new NoOpTouchListener(this));
    webView.setLongClickable(true);
    webView.setOnLongClickListener(new LongClickBlocker(this));
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setScrollbarFadingEnabled(true);
    webView.loadUrl("https://sdk-policy.example/v3policy/");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    adContainer.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


    Point screenSize = DeviceInfo.getScreenSize(getContext());
    // The close icon's side is 5.8% of the shorter screen side, truncated, so a 1080 x 1920 screen
    // gives 62 px.
    int minResolution = Math.min(screenSize.x, screenSize.y);
    int iconSize = (int) (minResolution * 0.058);
    int iconSizePx = iconSize;

    CrossDrawable drawable = new CrossDrawable(getContext(), Color.parseColor("#04a0e1"));

    ImageView closePolicy = new ImageView(getContext());
    closePolicy.setScaleType(ImageView.ScaleType.FIT_XY);
    closePolicy.setImageDrawable(drawable);
    closePolicy.setOnClickListener(new BounceClickListener(this));
    RelativeLayout.LayoutParams closePolicyLayoutParams = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
    closePolicyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closePolicyLayoutParams.setMargins(0, ViewUtils.dipToPx(getContext(), 5.0f), ViewUtils.dipToPx(getContext(), 5.0f), 0);
    adContainer.addView(closePolicy, closePolicyLayoutParams);

    // This 55 dp square is added to the card after adContainer, so it is drawn and hit-tested
    // above the icon and gives a larger tap target.
    RelativeLayout tracker = new RelativeLayout(getContext());
    tracker.setOnClickListener(new ForwardClickListener(this, closePolicy));
    tracker.setBackgroundColor(Color.TRANSPARENT);
    FrameLayout.LayoutParams trackerLayoutParams = new FrameLayout.LayoutParams(ViewUtils.dipToPx(getContext(), 55.0f), ViewUtils.dipToPx(getContext(), 55.0f));
    trackerLayoutParams.gravity = (Gravity.RIGHT);
    // transparent touch area that forwards clicks to the close button
    cardView.addView(tracker, trackerLayoutParams);

    // updateCardSize casts cardView's layout params to RelativeLayout.LayoutParams, so it must run
    // after the card has been added to rootLayout.
    updateCardSize();

    setContentView(rootLayout);
  }

  @Override
  public void onOrientationChange(boolean isLandscape) {
    updateCardSize();
  }

  /**
   * Takes the min and max of both getDisplayDimension results, so the size does not depend on
   * which flag gives the width; the layout param fields are changed in place.
   */
  public final void updateCardSize() {
    RelativeLayout.LayoutParams cardViewParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

      // width: 80% of the shorter side, height: 50% of the longer side
      int width = (int) (Math.min(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false)) * 0.8f);
      int height = (int) (Math.max(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false)) * 0.50f);
      // A 1080 x 1920 portrait display gives an 864 x 960 px card.
      cardViewParams.width = width;
      cardViewParams.height = height;
    }
    else {
      // On screens that isNotNormalScreen flags, landscape uses a square of 70% of the longer
      // side, for example 700 px for a 1000 px side.
      if (DisplayUtils.isNotNormalScreen(getContext())) {
        int dimension = (int) (Math.max(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false)) * 0.7f);
        cardViewParams.width = dimension;
        cardViewParams.height = dimension;
      }
      else {
        // landscape, use 80% of the longer side for width and wrap_content for height
        int width = (int) (Math.max(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false)) * 0.8f);
        cardViewParams.width = width;
        cardViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    }
  }

  @Override
  public void show() {
    super.openDialog();

    // INVISIBLE rather than GONE keeps the card measured and placed, so ShowViewCallback has its
    // real bounds when the layout callback runs.
    cardView.setVisibility(View.INVISIBLE);
    ViewUtils.addLayoutListener(cardView, new ShowViewCallback(this));
  }

  public PolicyDialog(Context context, final int[] location) {
    super(context, android.R.style.Theme_Translucent);

    PolicyDialog.class.getSimpleName();

    // Pressing back or touching outside the dialog window both cancel the dialog.
    this.setCancelable(true);
    this.setCanceledOnTouchOutside(true);

    // The title feature has to be dropped before content is set, and onCreate sets the content
    // later.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (getWindow() != null) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      if (params != null) {
        // Dims the content behind the dialog by 70%; FLAG_DIM_BEHIND below turns the dimming on.
        params.dimAmount = 0.70f;
        getWindow().setAttributes(params);
      }
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    this.location = location;
  }
}
