/*
 * Builds the top bar, which sets up the touch and layout listeners and stacks its children in
 * order: a blue background strip, a toggle icon on the right, the lock view to its left, and a
 * title layout. It carries the state that the listener classes share through static accessors: the
 * exiting flag, the visible flag, the placement and style ids, and the listener. The exiting flag
 * is what makes BarTouchListener swallow touches while an exit or lock flow runs.
 */
package app.widget2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.logging.DisplayUtils;
import app.logging.ViewUtils;
import app.solletix.SolleTixDialog;

import org.json.JSONObject;

public class TopBarView extends RelativeLayout {

    /**
     * Read by BarHideCallback to decide whether the lock view should slide back in after a layout.
     */
    public boolean visible;
    public LockView lockView;
    /**
     * Set by ExitAnimationListener and LockAnimatorListener and cleared by ExitAnimationListener
     * or LockStateListener; while it is true, BarTouchListener consumes touches on the bar.
     */
    public boolean exiting;
    public String placementId = null;
    public String styleId = null;
    public JSONObject config;
    public TopBarListener listener;

    public LockIconView toggleView;
    public ImageTitleLayout titleBar;

    public TopBarView(final Context context, final boolean isLockActive, final String placementId, final JSONObject config) {
        super(context);

        this.placementId = placementId;

        this.config = config;
        if (this.config != null) {
            // The style id stays null when there is no config or no "style_id" entry, and is
            // logged that way.
            styleId = config.optString("style_id", null);
        }

        setOnTouchListener(new BarTouchListener(this));

        ViewUtils.addLayoutListener(this, new BarHideCallback(this));

        float scaleFactor = DisplayUtils.getScaleFactor(getContext());


        {
            View blueBarView = new View(getContext());

            blueBarView.setBackgroundColor(Color.parseColor("#04a0e1"));
            // The strip fills the width and is 118 units tall scaled by the display factor; for
            // example, a factor of 2 gives 236 px.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (118 * scaleFactor));
            addView(blueBarView, params);
        }

        {
            // It is given null files, so this icon is always drawn from shapes and starts in the
            // state matching isLockActive.
            toggleView = new LockIconView(getContext(), null, null, new ToggleCallback(this), isLockActive);
            // The id has to be set before the lock view is added, because the lock view's LEFT_OF
            // rule reads it.
            toggleView.setId(ViewUtils.nextRequestId());


            RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toggleParams.addRule(ALIGN_PARENT_RIGHT);
            toggleParams.rightMargin = (int) (5 * DisplayUtils.getScaleFactor(getContext()));
            addView(toggleView, toggleParams);

            // Set here so BarHideCallback sees true when it checks the flag after a layout.
            visible = true;
        }

        {
            lockView = new LockView(getContext(), null, null, new LockCallback(this));
            lockView.setId(ViewUtils.nextRequestId());
            // The lock view starts from SolleTixDialog's stored state, not from the isLockActive
            // argument that the toggle uses.
            boolean isLocked = SolleTixDialog.isLockActive(getContext());
            lockView.setIsLockActive(isLocked);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(LEFT_OF, toggleView.getId());
            params.rightMargin = (int) (5 * DisplayUtils.getScaleFactor(getContext()));
            addView(lockView, params);
        }
        {
            this.titleBar = new ImageTitleLayout(getContext(), null);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(titleBar, params);
        }

        if (this.config != null) {
            this.titleBar.setTitleColor(Color.parseColor("#04a0e1"));
        }

    }

    public static boolean isExiting(final TopBarView p_bar) {
        return p_bar.exiting;
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setExiting(final TopBarView p_bar, final boolean p_exiting) {
        p_bar.exiting = p_exiting;
        return p_exiting;
    }

    public static LockView getLockView(final TopBarView p_topBarView) {
        return p_topBarView.lockView;
    }

    public static boolean isVisible(final TopBarView p_topBarView) {
        return p_topBarView.visible;
    }

    public static LockIconView getToggleView(final TopBarView p_topBarView) {
        return p_topBarView.toggleView;
    }

    public static String getPlacementId(final TopBarView p_topBarView) {
        return p_topBarView.placementId;
    }

    public static String getStyleId(final TopBarView p_topBarView) {
        return p_topBarView.styleId;
    }

    public static TopBarListener getListener(final TopBarView p_topBarView) {
        return p_topBarView.listener;
    }

    /**
     * Changes only the lock view's visibility and records the flag for BarHideCallback's next
     * reveal.
     */
    public void setVisible(final boolean p_visible) {
        visible = p_visible;
        (visible ? lockView : lockView).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a change to portrait clears any running animation and resets the vertical offset to
        // 0.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            clearAnimation();
            setTranslationY(0);
        }
    }

    /**
     * ExitAnimationListener reads this listener through getListener and dismisses its dialog when
     * it is non-null.
     */
    public void setKidozTopBarListener(final TopBarListener p_listener) {
        listener = p_listener;
    }

    public interface TopBarListener {
    }

    public void setTopBarBackgroundColor(final int color) {
    }

    public void setTitle(final String p_title) {
        // Does nothing if the title layout is null.
        if (titleBar != null) {
            titleBar.setTitle(p_title);
            invalidate();
        }
    }

}
