package common;

import app.ui.FileFactory;

/**
 * Default uncaught-exception handler: appends the crash to FileFactory.logFile, then hands the
 * exception on to the handler that was in place before (FileFactory.systemHandler).
 */
public class CrashHandler {
    public static final Thread.UncaughtExceptionHandler handler = (thread, exception) -> {
        FileFactory.logCrash(exception, false);
        if (FileFactory.systemHandler != null) {
            FileFactory.systemHandler.uncaughtException(thread, exception);
        }
    };
}
