// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: only the members this app calls. Each hook keeps its callback in XposedBridge's registry.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.util.Set;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        Object result;

        public void setResult(Object result) {
            this.result = result;
        }
    }

    public class Unhook {
        private final Member hookedMethod;

        Unhook(Member hookedMethod) {
            this.hookedMethod = hookedMethod;
        }

        public void unhook() {
            Set<XC_MethodHook> callbacks = XposedBridge.hookedMethods.get(hookedMethod);
            if (callbacks != null) callbacks.remove(XC_MethodHook.this);
        }
    }
}
