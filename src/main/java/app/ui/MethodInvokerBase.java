package app.ui;

import java.lang.reflect.Modifier;

/**
 * Creates instances of a class without calling its constructor.
 */
public abstract class MethodInvokerBase {
  public abstract <T> T create(Class<T> cls) throws Exception;

  /**
   * Interfaces and abstract classes can't be instantiated.
   */
  public static void checkInstantiable(Class<?> cls) {
    int modifiers = cls.getModifiers();
    if (Modifier.isInterface(modifiers)) {
      throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + cls.getName());
    }
    if (Modifier.isAbstract(modifiers)) {
      throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + cls.getName());
    }
  }
}
