/*
 * Edge a panel docks to; only TOP and BOTTOM get their own cases.
 */
package app.ui.panel;

public enum Side {
    TOP,
    @Deprecated
    LEFT,
    @Deprecated
    RIGHT,
    BOTTOM
}
