// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: only the members this app calls, done by plain reflection.
package de.robv.android.xposed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks classes and methods up by plain reflection and hooks through XposedBridge's registry, for
 * zero-argument methods only. Failures come out as RuntimeException, where Xposed throws
 * ClassNotFoundError, NoSuchMethodError or InvocationTargetError.
 */
public final class XposedHelpers {
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader == null ? XposedHelpers.class.getClassLoader() : classLoader);
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, XC_MethodHook callback) {
        try {
            return XposedBridge.hookMethod(findClass(className, classLoader).getDeclaredMethod(methodName), callback);
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object callMethod(Object obj, String methodName) {
        return call(obj.getClass(), obj, methodName);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName) {
        return call(clazz, null, methodName);
    }

    private static Object call(Class<?> clazz, Object obj, String methodName) {
        try {
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(methodName) && method.getParameterTypes().length == 0) {
                        method.setAccessible(true);
                        return method.invoke(obj);
                    }
                }
            }
            throw new NoSuchMethodException(clazz.getName() + "." + methodName + "()");
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
