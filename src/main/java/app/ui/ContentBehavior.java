/*
 * Shared stateless receive-content behavior that returns every payload unchanged, so none of the
 * content is reported as consumed.
 */
package app.ui;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentBehavior implements OnReceiveContentViewBehavior {
    public static final ContentBehavior INSTANCE = new ContentBehavior();

    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
        int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;
        return payload;
    }
}
