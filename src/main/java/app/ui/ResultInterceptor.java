package app.ui;

/**
 * Gives the record that follows a previous one (null for none).
 */
public interface ResultInterceptor {
    ResultRecord intercept(ResultRecord previous);
}
