package app.ui;

/**
 * Result of a Play services API call.
 */
public interface ApiResult {
}
