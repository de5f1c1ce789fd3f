/*
 * Placement along the panel's edge; NONE gets START's styling.
 */
package app.ui.panel;

public enum Alignment {
    START,
    CENTER,
    END,
    NONE
}
