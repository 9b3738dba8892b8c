package app.ui;

import android.content.Context;

/** Provides the {@link Context} held by the module. */
public final class ContextProvider implements Provider<Context> {

  public final AssetPackModule module;

  public ContextProvider(AssetPackModule module) {
    this.module = module;
  }

  @Override
  public final Context get() {
    // The module's context is read again on every call and is never cached here.
    Context context = module.context;
    CompatUtils.checkNotNull(context);
    return context;
  }
}
