package app.ui;

/**
 * Maps a failed status to the exception an API client reports.
 */
public interface ErrorMapper {
}
