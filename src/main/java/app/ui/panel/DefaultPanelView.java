/*
 * A concrete panel that keeps its content pager in step with window focus and visibility,
 * resetting it and restoring it while the panel is OPEN. It rounds the container background on the
 * edge away from its side, choosing the corners by alignment. On detach it stops the pager and
 * pauses the second control view. Enabling sets the pager's single-item flag before starting it,
 * because start() checks that flag.
 */
package app.ui.panel;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import ads.banner.BannerImageView;
import app.logging.ViewUtils;
import app.sdk.ContentItem;

import java.util.ArrayList;

public class DefaultPanelView extends BasePanelView {
    public static final String TAG = DefaultPanelView.class.getSimpleName();
    public BannerImageView controlView2;

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Runs only when a pager exists and reports itself unavailable; showing resets and then
        // restores when OPEN, while hiding only resets.
        if (contentPager != null && !contentPager.isAvailable()) {
            if (visibility == VISIBLE) {
                contentPager.reset();
                if (getPanelViewState() == PanelState.OPEN) {
                    contentPager.restore();
                }
            } else {
                contentPager.reset();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            // contentPager is used without a null check here, unlike in onVisibilityChanged; it is
            // reset first, so restore reloads the presenter whenever it is not ready.
            contentPager.reset();

            if (getPanelViewState() == PanelState.OPEN) {
                contentPager.restore();
            }
        } else {
            contentPager.reset();
        }
    }

    @Override
    public void setPanelColor(int color) {
        super.setPanelColor(color);

        if (container != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(this.color);
            float radius = ViewUtils.dipToPx(getContext(), 4.0f);

            // round the corners on the edge opposite the panel's side
            switch (this.side) {
                case TOP:
                    // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left; TOP with CENTER rounds both bottom corners, END only
                    // bottom-left, and START or NONE only bottom-right.
                    switch (this.alignment) {
                        case CENTER:
                            drawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius});
                            break;
                        case END:
                            drawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, 0f, 0f, radius, radius});
                            break;
                        default:
                            drawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, radius, radius, 0f, 0f});
                            break;
                    }
                    break;

                // Every side other than TOP, including the deprecated LEFT and RIGHT, rounds top
                // corners: CENTER both, END top-left, and otherwise top-right.
                default:
                    switch (this.alignment) {
                        case CENTER:
                            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
                            break;
                        case END:
                            drawable.setCornerRadii(new float[]{radius, radius, 0f, 0f, 0f, 0f, 0f, 0f});
                            break;
                        default:
                            drawable.setCornerRadii(new float[]{0f, 0f, radius, radius, 0f, 0f, 0f, 0f});
                            break;
                    }
                    break;
            }

            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(drawable);
            } else {
                container.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the base class has cleared the handler; stopping the pager also clears its
        // presenter.
        updatePanel(true);

    }

    public void updatePanel(boolean hideIndicator) {
        if (contentPager != null) {
            contentPager.stop(hideIndicator);
        }
        if (controlView2 != null) {
            controlView2.pause();
        }
    }

    @Override
    public void setContentAndRefresh(ArrayList<ContentItem> itemDocuments) {
        // A null or empty list is ignored, leaving the pager's current pages in place.
        if (itemDocuments != null && !itemDocuments.isEmpty()) {
            contentPager.setContent(itemDocuments);

        }
    }

    @Override
    public void setPanelEnabled(boolean panelEnabled) {
        contentPager.setOneItemEnableState(panelEnabled);
        contentPager.start();
    }
}
