package app.logging;

/**
 * Build-wide logging settings: the build type read at init, the extension type sent with requests
 * and events, and whether WebView content debugging is on.
 */
public class LogConfig {
    public static final int BUILD_UNKNOWN = 0;
    public static final int BUILD_DEBUG = 1;
    public static final int BUILD_RELEASE = 2;

    /**
     * Stays BUILD_UNKNOWN (0) until init sets it.
     */
    public static int buildType = BUILD_UNKNOWN;
    public static int extensionType;
    public static boolean chromeDebugEnabled;
}
