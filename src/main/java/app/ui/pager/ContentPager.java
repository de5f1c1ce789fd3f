/*
 * Hosts two HtmlViewWrapper holders and a SpinnerView, and tracks a two-value play state. start()
 * and stop() move that state between STOPED and PLAYING, and do so only while oneItemEnabled is
 * set. Visibility changes lead to start() or stop(). restore() and reset() drive the presenter.
 * setContent resets the indices and clears the page map under a lock that it never waits on.
 * Attaching registers the view with the default EventBus. Detaching unregisters it, destroys both
 * web views and drops pending handler messages.
 */
package app.ui.pager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.logging.ViewUtils;
import app.sdk.ContentItem;
import app.widget.web.HtmlViewWrapper;
import player.api.PlayerEventListener;
import spinner.SpinnerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;

public class ContentPager extends RelativeLayout {
    public HtmlViewWrapper leftHolder;
    public HtmlViewWrapper rightHolder;
    public SpinnerView indicator;

    public Lock lock;
    public PagerPresenter presenter;

    public enum PlayState {
        PLAYING,
        STOPED
    }

    /**
     * Starts as STOPED, so the first start() that passes its other checks switches to PLAYING.
     */
    public PlayState state = PlayState.STOPED;
    public boolean oneItemEnabled;
    public int currentIndex;
    public int lastIndex;
    public ViewUtils.UiHandler handler;
    public int position;
    public HashMap<String, Integer> pages;


    public interface RefreshListener {
    }

    protected ContentPager(Context context) {
        super(context);
    }

    public void setOnRefreshDrawRequestListener(RefreshListener listener) {
    }

    public void setOneItemEnableState(boolean enable) {
        // start() and stop() both read this flag, so while it is false neither of them changes
        // state.
        this.oneItemEnabled = enable;
    }

    public void setViewPagerItemClickListener(ItemClickListener listener) {
        // Both holders get the same listener, so both must be non-null by now or this throws a
        // NullPointerException.
        leftHolder.setViewPagerItemClickListener(listener);
        rightHolder.setViewPagerItemClickListener(listener);
    }

    public void setAnotherInterface(PlayerEventListener listener) {
    }


    public boolean isAvailable() {
        return true;
    }

    public void restore() {
        // The presenter loads from the stored position only while it is not ready, so repeated
        // calls after loading do nothing.
        if (!presenter.isReady()) {
            presenter.load(position);
        }
    }

    public void setContent(ArrayList<ContentItem> items) {
        // tryLock returns at once if another thread holds the lock, and the call then changes
        // nothing instead of blocking.
        if (lock.tryLock()) {
            currentIndex = 0;
            // With -1 outside every valid index, lastIndex cannot equal the reset currentIndex of
            // 0.
            lastIndex = -1;

            // Any exception from clear(), including a NullPointerException when pages is null, is
            // swallowed, and the finally block still releases the lock.
            try {
                this.pages.clear();
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
        }
    }


    /**
     * Shares this object's monitor with stop and handleVisibility, so state changes cannot
     * interleave; a hidden view, for example, stays STOPED.
     */
    public synchronized void start() {
        if (getVisibility() == VISIBLE &&
                oneItemEnabled && ContentPager.this.state == PlayState.STOPED) {
            state = PlayState.PLAYING;
        }
    }

    public void reset() {
        presenter.clear();
    }

    public synchronized void stop(boolean hideIndicator) {
        // The presenter is cleared on every call, even when oneItemEnabled is false and the state
        // stays as it is.
        reset();
        if (oneItemEnabled && ContentPager.this.state == PlayState.PLAYING) {
            state = PlayState.STOPED;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps registration to once, even if attach runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (leftHolder != null) {
            leftHolder.destroyWebView();
        }
        if (rightHolder != null) {
            rightHolder.destroyWebView();
        }

        // Passing null removes every pending callback and message; handler must be set before
        // detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        handleVisibility(visibility);
    }

    public synchronized void handleVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // Both holders take the current context before playback starts.
            rightHolder.setInFocusActivityContext(this.getContext());
            leftHolder.setInFocusActivityContext(this.getContext());

            start();
        } else {
            // Exceptions while stopping are swallowed, so hiding the view cannot throw from here.
            try {
                stop(true);
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The indicator is a square at 35% of the shorter side: w=400, h=300 gives min 300 and
        // resize (int)105.0 = 105.
        int min = Math.min(w, h);
        int resize = (int) (min * 0.35f);
        indicator.getLayoutParams().height = resize;
        indicator.getLayoutParams().width = resize;

        // The circle width follows the full width w, not the min used for the square.
        indicator.setCircleWidthRelativeToSize(w);
    }
}
