/*
 * Expandable list without dividers or group indicators that routes child-click handling to a
 * BaseBackupExpandableAdapter when one is attached. The listener is remembered, so it reaches such
 * an adapter whichever of setAdapter and setOnChildClickListener is called last.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.ui.BaseBackupExpandableAdapter;

public class lib3c_expandable_list_view extends ExpandableListView {
	public OnChildClickListener childClickListener;

	public lib3c_expandable_list_view(Context context) {
		this(context, null);
	}

	public lib3c_expandable_list_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setChildDivider(null);
		setGroupIndicator(null);
		setIndicatorBounds(0, 0);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		Log.v("3c.ui", getClass().getSimpleName() + ".setAdapter(" + adapter + ") with override "  + childClickListener);
		// Hands the stored listener to the new adapter. A listener set before any adapter was also
		// passed to the list itself by the call below.
		if (adapter instanceof BaseBackupExpandableAdapter && childClickListener != null) {
			((BaseBackupExpandableAdapter) adapter).setOnChildClickListener(childClickListener);
		}
	}

	@Override
	public void setOnChildClickListener(final OnChildClickListener listener) {
		// keep track of listener
		childClickListener = listener;
		// check adapter before setting it
		ExpandableListAdapter adapter = getExpandableListAdapter();
		Log.v("3c.ui", getClass().getSimpleName() + ".setOnChildClickListener() with adapter " + adapter);
		// With this adapter type the adapter alone receives the listener. Other adapters, or no
		// adapter, use the list's standard child-click handling.
		if (adapter instanceof BaseBackupExpandableAdapter) {
			((BaseBackupExpandableAdapter) adapter).setOnChildClickListener(listener);
		} else {
			super.setOnChildClickListener(listener);
		}
	}
}
