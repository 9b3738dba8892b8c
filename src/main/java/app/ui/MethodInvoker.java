/*
 * Creates instances of a requested class by reflectively invoking a static method with that class
 * and a stored integer, after the base class's instantiability check.
 */
package app.ui;

import java.lang.reflect.Method;

public final class MethodInvoker extends MethodInvokerBase {
  public final Method method;
  public final int argIndex;

  public MethodInvoker(Method method, int argIndex) {
    this.method = method;
    this.argIndex = argIndex;
  }

  @Override
  public <T> T create(Class<T> cls) throws Exception {
    checkInstantiable(cls);
    return (T) method.invoke(null, new Object[] {cls, argIndex});
  }
}
