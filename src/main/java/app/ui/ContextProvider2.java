package app.ui;

import android.content.Context;

import androidx.annotation.Nullable;

public final class ContextProvider2 implements Provider {
    public final Provider<Context> provider;

    public ContextProvider2(final Provider<Context> provider) {
        this.provider = provider;
    }

    @Override
    @Nullable
    public final Object get() {
        // The provider must be a ContextProvider. Any other Provider makes the cast throw
        // ClassCastException.
        final Context context = ((ContextProvider)this.provider).get();
        return ProviderUtils.create(context);
    }
}
