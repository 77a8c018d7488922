/*
 * Logging calls are discarded; logException forwards the message to logInfo.
 */
package app.config;

public abstract class Logger {

    public static void logInfo( String message) {

    }

    public static void logDebug( String message) {

    }

    public static void logException( Throwable ex) {

        logInfo( ex.getMessage());
    }
}
