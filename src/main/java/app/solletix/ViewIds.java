package app.solletix;

/**
 * Ids of the parental-lock dialog's views, assigned when its view tree is built and used to find
 * the views again.
 */
public class ViewIds {
    /**
     * Static: the ids belong to the most recently built dialog, and building another replaces
     * them.
     */
    public static int backdropId;
    public static int cardId;
    public static int closeIconId;
    public static int titleId;
    public static int messageId;
    public static int contentId;
    public static int equationId;
    public static int option0Id;
    public static int option1Id;
    public static int option2Id;
    public static int option3Id;
    public static int errorPanelId;
    public static int errorTextId;
    public static int retryTextId;
}
