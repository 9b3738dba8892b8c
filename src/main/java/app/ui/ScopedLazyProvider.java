/*
 * Memoizes a provider so that its factory runs once and every later get returns the same value,
 * using double-checked locking on the volatile value field. UNINITIALIZED marks the
 * not-yet-computed state, so a null from the factory is cached like any other value. of wraps a
 * plain provider but returns unchanged one that already implements Provider2.
 */
package app.ui;

import java.util.Objects;

public final class ScopedLazyProvider<T> implements Provider<T>, Provider2<T> {
   public static final Object UNINITIALIZED = new Object();
   public volatile Provider<T> factory;
   public volatile Object value;

   public static <P extends Provider<T>, T> Provider2<T> of(P delegate) {
      return (Provider2<T>)(delegate instanceof Provider2 ? (Provider2<T>)delegate : new ScopedLazyProvider<>(Objects.requireNonNull(delegate)));
   }

   public ScopedLazyProvider(Provider<T> factory) {
      this.value = UNINITIALIZED;
      this.factory = factory;
   }

   @Override
   public final T get() {
      Object result = this.value;
      if (result == UNINITIALIZED) {
         synchronized(this) {
            result = this.value;
            if (result == UNINITIALIZED) {
               result = this.factory.get();
               Object currentValue = this.value;
               // A recursive get from inside factory.get may already have stored a value; the same
               // result is accepted, and a different one throws below. The factory is dropped
               // after success so that it can be collected.
               if (currentValue == UNINITIALIZED || currentValue == result) {
                  this.value = result;
                  this.factory = null;
               }

               if (currentValue != UNINITIALIZED && currentValue != result) {
                  String currentText = String.valueOf(currentValue);
                  String resultText = String.valueOf(result);
                  throw new IllegalStateException((new StringBuilder(currentText.length() + 118 + resultText.length())).append("Scoped provider was invoked recursively returning different results: ").append(currentText).append(" & ").append(resultText).append(". This is likely due to a circular dependency.").toString());
               }
            }
         }
      }

      return (T)result;
   }
}
