package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows come from getItemView; row clicks go to onClick.
 */
public abstract class BaseBackupAdapter extends BaseAdapter implements View.OnClickListener {
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public void onClick(View view) {
    }
}
