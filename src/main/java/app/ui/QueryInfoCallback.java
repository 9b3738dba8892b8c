package app.ui;

import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * Receives the query info generated for one QueryInfoBridge.getQueryInfo call, named by its request id.
 */
public final class QueryInfoCallback extends QueryInfoGenerationCallback {
    public final QueryInfoBridge bridge;
    public final String requestId;

    public QueryInfoCallback(QueryInfoBridge bridge, String requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }
}
