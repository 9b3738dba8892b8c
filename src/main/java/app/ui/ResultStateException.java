package app.ui;

/**
 * A state record may not follow the previous one; errorCode says why.
 */
public final class ResultStateException extends LibException {
    public final int errorCode;

    public ResultStateException(int errorCode) {
        super("Error code: " + errorCode);
        this.errorCode = errorCode;
    }
}
