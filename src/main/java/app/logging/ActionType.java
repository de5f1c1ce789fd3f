package app.logging;

/**
 * The scope of a stored page value, as pages name it: one widget, the session or the app.
 */
public enum ActionType {
    /**
     * Listed from the narrowest scope to the widest.
     */
    WIDGET, SESSION, APP
}
