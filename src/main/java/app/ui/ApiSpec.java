/*
 * Describes one Play services API by its name, its client builder and its client key. The nested
 * types set out the options, the client contracts and the builder signature that each API
 * supplies.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;

/**
 * Describes one Play services API: its name, the builder of its client and the key of that client.
 */
public final class ApiSpec<O extends ApiSpec.Options> {
    public interface Options {
        /**
         * A shared instance for APIs that take no options.
         */
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements Options {
        }
    }

    public interface AnyClient {
    }

    public interface Client extends AnyClient {
        boolean isConnected();

        boolean requiresGooglePlayServices();

        int getMinApkVersion();
    }

    public static final class ClientKey<C> {
    }

    public abstract static class AbstractClientBuilder<C, T> {
        /**
         * Builds the API's client from a context, a looper, a config, options and connection
         * callbacks. The builder's second type parameter ties it to the API's options type.
         */
        public abstract C buildClient(Context context, Looper looper, ClientConfig config, Object options, ConnectionCallbacks callbacks, ConnectionCallbacks2 failedListener);
    }

    public final String name;
    public final AbstractClientBuilder<?, O> builder;
    public final ClientKey<?> key;

    public ApiSpec(String name, AbstractClientBuilder<?, O> builder, ClientKey<?> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
