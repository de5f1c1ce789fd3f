package app.logging;

import ads.sdk.core.SdkManager;

/**
 * Error logging for the SDK: a message is built, then logged with the exception's message
 * through SdkLog.
 */
public class Logger {
    /**
     * Copied once when the class loads; later changes to SdkManager.debugEnabled are not seen
     * here.
     */
    public static boolean debugEnabled = SdkManager.debugEnabled;

    public static StringBuilder builder(String message) {
        return new StringBuilder(message);
    }

    public static void logError(Throwable e, StringBuilder message, String tag) {
        // The builder passed in is changed; a null exception message is appended as "null".
        SdkLog.errorWithTag(tag, message.append(e.getMessage()).toString());
    }
}
