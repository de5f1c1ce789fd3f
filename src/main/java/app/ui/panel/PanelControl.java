/*
 * A panel's button cluster, whose visibility and rotation follow the panel side and its open or
 * closed state. setPanelType rotates the top and arrow buttons only when the control is not
 * enabled. setPanelButtonState switches the top, middle, arrow and close buttons between the two
 * states. Every setter ends with postInvalidate, which can be called off the UI thread.
 */
package app.ui.panel;

import android.widget.RelativeLayout;

import ads.banner.BannerImageView;

public class PanelControl extends RelativeLayout {
    public BannerImageView topButton;
    public BannerImageView middleButton;
    public BannerImageView arrowButton;

    public BannerImageView closeButton;
    public boolean enabled;


    public enum ButtonState {
        OPENED,
        CLOSED
    }

    public Side side;

    protected PanelControl() {
        super(null);
    }


    public void setPanelType(Side side) {
        this.side = side;

        // Only TOP and BOTTOM match a case; TOP turns both buttons 180 degrees, BOTTOM turns them
        // back to 0, and LEFT or RIGHT keep the current rotation.
        if (!enabled) {
            switch (this.side) {
                case TOP:
                    topButton.setRotation(180f);
                    arrowButton.setRotation(180f);
                    break;

                case BOTTOM:
                    topButton.setRotation(0);
                    arrowButton.setRotation(0);
                    break;
            }
        }

        postInvalidate();
    }


    public void setPanelButtonState(final ButtonState state) {
        switch (state) {
            // The arrow button changes only when not enabled: it is shown when OPENED and hidden
            // when CLOSED, while the close button always does the opposite of the top and middle
            // buttons.
            case OPENED:
                if (enabled) {
                    topButton.setVisibility(INVISIBLE);
                    middleButton.setVisibility(INVISIBLE);
                } else {
                    topButton.setVisibility(INVISIBLE);
                    middleButton.setVisibility(INVISIBLE);
                    arrowButton.setVisibility(VISIBLE);
                }

                closeButton.setVisibility(VISIBLE);
                break;

            case CLOSED:
                if (enabled) {
                    topButton.setVisibility(VISIBLE);
                    middleButton.setVisibility(VISIBLE);
                } else {
                    topButton.setVisibility(VISIBLE);
                    middleButton.setVisibility(VISIBLE);
                    arrowButton.setVisibility(INVISIBLE);
                }

                closeButton.setVisibility(INVISIBLE);
                break;
        }

        postInvalidate();
    }

    public void setBaseColor(int color) {
        postInvalidate();
    }


}
