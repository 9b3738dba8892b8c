/*
 * A CountedDatabase whose tables are laid out by AuxTableSchema.
 */
package app.ui;

import android.content.Context;

public class AuxTable extends CountedDatabase {
   public AuxTable(Context context) {
      super(context, new AuxTableSchema());
   }
}
