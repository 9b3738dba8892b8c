/*
 * Handles a tap in the app list by returning the tapped app to whoever started the activity. The
 * adapter's entry at the tapped position supplies the label, the package name and, when the icon
 * is a bitmap, PNG bytes of the icon. These go into a result intent, which is set as RESULT_OK
 * before the owning activity finishes.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.ByteArrayOutputStream;

import lib3c.ui.select_apps.apps_selection;

public final class AppSelectionClickListener implements AdapterView.OnItemClickListener {
   /**
    * Supplies both the entries list read by position and the activity that receives the result.
    */
   public final apps_selection.AppListAdapter owner;

   public AppSelectionClickListener(apps_selection.AppListAdapter adapter) {
      this.owner = adapter;
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      apps_selection.AppListAdapter adapter = this.owner;
      apps_selection.AppEntry appEntry = (apps_selection.AppEntry)adapter.entries.get(position);
      Intent resultIntent = new Intent();
      resultIntent.putExtra("ccc71.at.app.name", ((apps_selection.AppEntry)adapter.entries.get(position)).label);
      resultIntent.putExtra("ccc71.at.packagename", ((apps_selection.AppEntry)adapter.entries.get(position)).packageName);
      Drawable drawable = appEntry.icon;
      boolean hasBitmap = drawable instanceof BitmapDrawable;
      byte[] bitmapBytes;
      // Only BitmapDrawable icons can be turned into bytes here; other drawable kinds leave the
      // icon extra out, so the receiver must cope with it missing.
      if (hasBitmap) {
         BitmapDrawable bDrawable = (BitmapDrawable)drawable;
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
         bDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
         bitmapBytes = bos.toByteArray();
         resultIntent.putExtra("ccc71.at.icon", bitmapBytes);
         Log.i("3c.apps.select", "Added bitmap to app selection size " + bitmapBytes.length);
      } else {
         Log.i("3c.apps.select", "NO bitmap added to app selection");
      }

      Log.i("3c.apps.select", "Creating app selection for " + ((apps_selection.AppEntry)adapter.entries.get(position)).packageName + " = " + ((apps_selection.AppEntry)adapter.entries.get(position)).label + " (" + ((apps_selection.AppEntry)adapter.entries.get(position)).appInfo.packageName + ")");
      // The result must be set before finish(), since finishing is what delivers it to the calling
      // activity.
      adapter.activity.setResult(Activity.RESULT_OK, resultIntent);
      adapter.activity.finish();
   }
}
