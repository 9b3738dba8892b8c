/*
 * Shared stateless long-click listener that makes the pressed row the list's only checked item and
 * copies the row view's tag onto the list. It returns false, so the long click is not consumed.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
  public static final ItemLongClickListener INSTANCE = new ItemLongClickListener();

  // final onItemLongClick(AdapterView<?>,View,int,long) implementation
  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    Log.d("3c.ui", "Item long-clicked " + view.getTag() + " @ position " + position + " from view " + parent);
    // The cast throws ClassCastException when the parent is not a ListView.
    ListView sub = (ListView) parent;

    if (sub != null) {
      sub.clearChoices();
      sub.setItemChecked(position, true);
      sub.setTag(view.getTag());
    }
    return false;
  }
}
