package app.ui;

/**
 * A call of an API method made through an ApiClient2, or a task call of a given type.
 */
public abstract class ApiCall<R extends ApiResult, A> extends ClientKey {
    public final ApiSpec<?> api;
    public final ApiClient2 client;

    public ApiCall(int type) {
        super(type);
        this.api = null;
        this.client = null;
    }

    public ApiCall(ApiSpec<?> api, ApiClient2 client) {
        super(0);
        this.api = api;
        this.client = client;
    }
}
