/*
 * Clears the settings provider's cache off the UI thread, using the fragment's activity, then
 * shows a success toast on the settings screen once the background step returns.
 */
package app.ui;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class ClearCacheTask extends BackgroundTask {

	public final lib3c_general_fragment fragment;
	public final lib3c_ui_settings settings;

	public ClearCacheTask(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
		this.fragment = fragment;
		this.settings = settings;
	}

	@Override
	public Object doInBackground(Object[] params) {
		UiUtils.getSettingsProvider().clearCache(fragment.getActivity());
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		// The toast is shown unconditionally, because doInBackground always returns null and the
		// result is not checked.
		UiUtils.showToastResId(settings, R.string.text_op_success, false);
	}

}
