package app.ui;

import android.content.Context;

import androidx.annotation.Nullable;

public final class ContextProvider2 implements InstanceProvider {
    public final InstanceProvider<Context> provider;

    public ContextProvider2(final InstanceProvider<Context> provider) {
        this.provider = provider;
    }

    @Override
    @Nullable
    public final Object get() {
        // The provider must be a ContextHolder. Any other InstanceProvider makes the cast throw
        // ClassCastException.
        final Context context = ((ContextHolder)this.provider).get();
        return ProviderUtils.create(context);
    }
}
