/*
 * Abstract base for a panel that holds its JSON config, side, alignment, color, container, control
 * and content pager. Subclasses supply setPanelEnabled and setContentAndRefresh. All members share
 * one main-looper handler, created lazily. Its pending callbacks are cleared on detach, on touches
 * at most once a second, and when the view is hidden after the SDK is initialized. setPanelColor
 * stores a color and pushes it to the container and to the panel control.
 */
package app.ui.panel;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ad.overlay.assets.AssetLoader;
import ads.banner.BannerImageView;
import ads.sdk.core.SdkManager;
import app.logging.ViewUtils;
import app.sdk.ContentItem;
import app.ui.pager.ContentPager;
import player.api.PlayerStateListener;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BasePanelView extends RelativeLayout {
    static {
        BasePanelView.class.getSimpleName();
    }

    public JSONObject config;
    public Side side;
    public Alignment alignment;

    public ViewUtils.UiHandler handler;
    /**
     * Wall-clock milliseconds of the last touch that cleared the handler.
     */
    public long lastTouchTime;

    public int color;
    public RelativeLayout container;
    public PanelControl panelControl;

    public PanelState panelState;
    public BannerImageView controlView;
    public ContentPager contentPager;


    public enum PanelState {
        OPEN,
        CLOSED
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        getStaticHandler().removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // clear pending callbacks at most once per second
        if (System.currentTimeMillis() - lastTouchTime > 1000) {
            // The timestamp moves only when a clear happens: a clear at t, a touch at t+500 is
            // skipped, a touch at t+1200 clears again.
            lastTouchTime = System.currentTimeMillis();
            getStaticHandler().removeCallbacksAndMessages(null);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Clears only once SdkManager.initialized is set and not in the layout editor, for GONE or
        // INVISIBLE.
        if (SdkManager.initialized && visibility != View.VISIBLE && !isInEditMode()
                 && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            getStaticHandler().removeCallbacksAndMessages(null);
        }
    }

    public PanelState getPanelViewState() {
        return this.panelState;
    }

    protected BasePanelView() {
        super(null);
    }

    public void setPanelColor(int color) {
        // A zero argument keeps the previous color and reapplies it, so fully transparent 0 can
        // never be stored.
        if (color != 0) {
            this.color = color;
        }


        if (this.container != null) {
            this.container.setBackgroundColor(this.color);
        }

        if (this.panelControl != null) {
            this.panelControl.setBaseColor(this.color);
        }
    }

    private void setParentalLocIConkState(boolean showPanel) {
        // Picks the lock or unlock button image from the cached file for the config URL key;
        // config and controlView must be non-null.
        if (showPanel) {
            controlView.load(AssetLoader.getCachedFile(getContext(), config.optString("btnLockUrl")), null);
        } else {
            controlView.load(AssetLoader.getCachedFile(getContext(), config.optString("btnUnlockUrl")), null);
        }
    }

    public abstract void setPanelEnabled(boolean panelEnabled);

    public ViewUtils.UiHandler getStaticHandler() {
        // Created on the first call and reused afterwards; because it is bound to the main looper,
        // posted work runs on the UI thread.
        if (handler == null) {
            handler = new ViewUtils.UiHandler(Looper.getMainLooper());
        }

        return handler;
    }

    public void setOnPanelViewEventListener(PlayerStateListener listener) {
    }

    public abstract void setContentAndRefresh(ArrayList<ContentItem> itemDocuments);
}
