/*
 * Placement choices for the banner inside its parent; deprecated TOP and BOTTOM are laid out like
 * TOP_CENTER and BOTTOM_CENTER.
 */
package banner;

public enum BannerPosition {
    @Deprecated
    TOP,

    @Deprecated
    BOTTOM,

    CENTER,
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_CENTER
}
