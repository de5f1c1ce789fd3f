/*
 * A RelativeLayout wrapper around an optional BasePanelView held in panel: visibility changes are
 * mirrored onto the panel's enabled state, listener setters forward to the panel when it exists,
 * and detaching drops any EventBus registration for this view.
 */
package ads.sdk.core;

import android.view.View;
import android.widget.RelativeLayout;

import player.api.BasePlayerModule;
import player.api.PlayerStateListener;
import app.ui.panel.BasePanelView;
import org.greenrobot.eventbus.EventBus;

public class ExpandablePanelView extends RelativeLayout {

    public static final String TAG = ExpandablePanelView.class.getSimpleName();

    public BasePanelView panel;

    @Deprecated
    public void setPanelColor(final int color) {
    }

    /**
     * Forwards only when a panel is set; with panel null the listener is dropped, not kept for
     * later.
     */
    public void setOnPanelViewEventListener(final PlayerStateListener onPanelViewEventListener) {
        if (panel != null) {
            panel.setOnPanelViewEventListener(onPanelViewEventListener);
        }
    }

    public void setKidozPlayerListener(BasePlayerModule playerListener){
    }

    public boolean getIsPanelViewExpanded() {
        return panel != null && panel.getPanelViewState() == BasePanelView.PanelState.OPEN;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // The isRegistered check skips views that never subscribed, and any EventBus exception
            // is swallowed so super still runs.
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception ignored) {}
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(final int visibility) {
        // GONE is never applied; the view is kept in layout as INVISIBLE instead
        final int visibility2 = visibility != View.GONE ? visibility : View.INVISIBLE;
        super.setVisibility(visibility2);
        // A GONE request ends up INVISIBLE and so disables the panel; e.g. setVisibility(GONE)
        // disables it and VISIBLE re-enables it.
        if (visibility2 == View.INVISIBLE) {
            if (panel != null) {
                panel.setPanelEnabled(false);
            }
        }
        else {
            if (panel != null) {
                panel.setPanelEnabled(true);
            }
        }
    }

    protected ExpandablePanelView() {
        super(null);
    }

}
