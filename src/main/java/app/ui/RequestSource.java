package app.ui;

import java.util.List;

/**
 * The names a request asks for.
 */
public final class RequestSource {
    public final List<String> items;

    public RequestSource(List<String> items) {
        this.items = items;
    }
}
