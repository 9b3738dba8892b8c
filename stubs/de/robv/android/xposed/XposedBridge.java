// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: only the members this app calls. Hooks are kept as method -> callbacks; nothing patches
// the methods, the example host fires the callbacks with callHooks.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class XposedBridge {
    public static final int XPOSED_BRIDGE_VERSION = 82;

    // Host side: the hooks kept (tests clear them between runs).
    public static final Map<Member, Set<XC_MethodHook>> hookedMethods = new HashMap<>();

    public static int getXposedVersion() {
        return XPOSED_BRIDGE_VERSION;
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static Set<XC_MethodHook.Unhook> hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        Set<XC_MethodHook.Unhook> unhooks = new HashSet<>();
        for (Method method : hookClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) unhooks.add(hookMethod(method, callback));
        }
        return unhooks;
    }

    static XC_MethodHook.Unhook hookMethod(Member method, XC_MethodHook callback) {
        Set<XC_MethodHook> callbacks = hookedMethods.get(method);
        if (callbacks == null) hookedMethods.put(method, callbacks = new LinkedHashSet<>());
        callbacks.add(callback);
        return callback.new Unhook(method);
    }

    /**
     * Host side, for the README's example host: stands for one call of the hooked method on thisObject
     * (null for a static method). Runs the before then the after callbacks hooked on it and returns the
     * result that a callback set (null if none). Running the method itself is left to the host.
     */
    public static Object callHooks(Member method, Object thisObject) throws Throwable {
        Set<XC_MethodHook> hooked = hookedMethods.get(method);
        ArrayList<XC_MethodHook> callbacks = hooked == null ? new ArrayList<>() : new ArrayList<>(hooked);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        for (XC_MethodHook callback : callbacks) callback.beforeHookedMethod(param);
        for (XC_MethodHook callback : callbacks) callback.afterHookedMethod(param);
        return param.result;
    }
}
