/*
 * Provider whose a() builds one of four objects from a single provider, with the mode fixed by
 * which constructor ran. The unused array parameters only tell the constructors apart.
 */
package app.ui;

import android.content.Context;

import app.ui.bm;
import app.ui.cm;
import app.ui.eh;
import app.ui.hj;
import app.ui.kh;
import app.ui.si;
import app.ui.uj;
import app.ui.yj;
import app.ui.zi;
import app.ui.zl;

public final class ServiceFactory implements cm
{
    public final int mode;
    public final cm provider;

    public ServiceFactory(cm<eh> provider)
    {
        this.mode = 0;
        this.provider = provider;
    }

    public ServiceFactory(cm<yj> provider, byte[] ignore)
    {
        this.mode = 1;
        this.provider = provider;
    }

    public ServiceFactory(cm<Context> provider, char[] ignore)
    {
        this.mode = 2;
        this.provider = provider;
    }

    public ServiceFactory(cm<eh> provider, short[] ignore)
    {
        this.mode = 3;
        this.provider = provider;
    }

    @Override
    public final Object a()
    {
        switch (mode) {
            case 0:
                return new si((eh) provider.a());

            case 1:
                // Mode 1 wraps the provider with bm.b instead of resolving it.
                zl actionProvider = bm.b(provider);
                return new kh(actionProvider);

            case 2:
                // Mode 2 requires the provider to be a uj, because it is cast and read directly.
                Context context = ((uj)provider).a();
                return new zi(context);

            // Only mode 3 reaches here, since the constructors set no other mode.
            default:
                return new hj((eh) provider.a());
        }
    }
}
