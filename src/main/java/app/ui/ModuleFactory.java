/*
 * Provider that builds one of two objects from eight other providers, chosen by which constructor
 * ran. Mode 0 builds an sh. Mode 1 builds a bh, reading the context straight from the context
 * provider as a uj and wrapping three providers with bm.b instead of calling a on them. Each a()
 * call asks the providers again, so every call builds a new object.
 */
package app.ui;

import android.content.Context;

import java.util.concurrent.Executor;

import app.ui.bh;
import app.ui.bj;
import app.ui.bm;
import app.ui.cm;
import app.ui.gi;
import app.ui.hj;
import app.ui.ji;
import app.ui.mh;
import app.ui.qh;
import app.ui.sh;
import app.ui.si;
import app.ui.uj;
import app.ui.vh;
import app.ui.xi;
import app.ui.yj;

public final class ModuleFactory implements cm
{
    public final int mode;
    public final cm contextProvider;
    public final cm settingsProvider;
    public final cm dispatcherProvider;
    public final cm executorProvider;
    public final cm pluginProvider;
    public final cm storeProvider;
    public final cm eventProvider;
    public final cm dataProvider;

    public ModuleFactory(cm<gi> contextProvider, cm<yj> settingsProvider, cm<qh> dispatcherProvider, cm<hj> executorProvider, cm<si> pluginProvider, cm<xi> storeProvider, cm<bj> eventProvider, cm<ji> dataProvider)
    {
        // Mode 0 selects the sh branch in a().
        this.mode = 0;

        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.executorProvider = executorProvider;
        this.pluginProvider = pluginProvider;
        this.storeProvider = storeProvider;
        this.eventProvider = eventProvider;
        this.dataProvider = dataProvider;
    }

    // the trailing array parameter only selects this constructor
    public ModuleFactory(cm<Context> contextProvider, cm<gi> eventProvider, cm<sh> dataProvider, cm<yj> settingsProvider, cm<vh> pluginProvider, cm<mh> storeProvider, cm<Executor> dispatcherProvider, cm<Executor> executorProvider, byte[] ignore)
    {
        // Fields are shared between the two modes, so here the same field holds a provider of a
        // different type than in mode 0. For example, dispatcherProvider and executorProvider both
        // supply an Executor. a() casts to match.
        this.mode = 1;

        this.contextProvider = contextProvider;
        this.eventProvider = eventProvider;
        this.dataProvider = dataProvider;
        this.settingsProvider = settingsProvider;
        this.pluginProvider = pluginProvider;
        this.storeProvider = storeProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object a()
    {
        switch (mode) {
            case 0:
            {
                // Arguments follow sh's parameter order rather than field order, and settings goes
                // second, wrapped by bm.b instead of resolved.
                return new sh((gi)contextProvider.a(), bm.b(settingsProvider), (qh)dispatcherProvider.a(), (hj)executorProvider.a(), (si)pluginProvider.a(), (xi)storeProvider.a(), (bj)eventProvider.a(), (ji)dataProvider.a());
            }
            default:
            {
                // contextProvider must be a uj here because it is cast rather than resolved
                // through a(). Any other cm fails with ClassCastException.
                return new bh(
                  ((uj) contextProvider).a(),
                  (gi) eventProvider.a(),
                  (sh) dataProvider.a(),
                  bm.b(settingsProvider),
                  (vh) pluginProvider.a(),
                  (mh) storeProvider.a(),
                  bm.b(dispatcherProvider),
                  bm.b(executorProvider)
                );
            }
        }
    }
}
