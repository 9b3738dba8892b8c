/*
 * Orders objects with the wrapped primary comparator and breaks ties with the secondary one, so
 * the secondary order only matters among elements the primary ranks equal.
 */
package app.ui;

import java.util.Comparator;

public class ChainedComparator implements Comparator {
   public final ComparatorWrapper primary;
   public final Comparator secondary;

   public ChainedComparator(ComparatorWrapper wrapper, Comparator comparator) {
      this.primary = wrapper;
      this.secondary = comparator;
   }

   @Override
   public int compare(Object first, Object second) {
      int result = this.primary.comparator.compare(first, second);
      if(result == 0) {
         result = this.secondary.compare(first, second);
      }

      return result;
   }
}
