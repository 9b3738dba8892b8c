/*
 * Wraps an API spec and its options into a key, and queues each call as a message on the
 * ApiManager's handler, tagged with the manager's current generation.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;

/**
 * Base of the Play services API clients. Calls are handed to the ApiManager's handler.
 */
public class ApiClient<O extends ApiSpec.Options> {
    public static final class Settings {
        public static final Settings DEFAULT = new Settings();
    }

    public final Looper looper;
    public final ApiKey2<O> apiKey;
    public ApiManager manager;
    public ErrorMapper errorMapper;

    public ApiClient(Context context, ApiSpec<O> api, O options, Settings settings) {
        this.looper = context.getMainLooper();
        this.apiKey = new ApiKey2<>(api, options, null);
    }

    /**
     * The manager must be assigned before this is called, because the constructor leaves it null.
     * The holder stores the generation read now, along with the call and this client.
     */
    public void submit(int type, ApiCall<?, ?> call) {
        manager.handler.sendMessage(manager.handler.obtainMessage(4, new ClientHolder(call, manager.generation.get(), this)));
    }
}
