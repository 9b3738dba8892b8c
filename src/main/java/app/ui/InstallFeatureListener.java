package app.ui;

import android.content.Context;

import ccc71.um.R;

/**
 * Opens the store page of the package that provides a shortcut's missing activity.
 */
public final class InstallFeatureListener implements YesNoDialog.Callback {
    public final Shortcut shortcut;
    public final int index;
    public final Context context;

    public InstallFeatureListener(Shortcut shortcut, int index, Context context) {
        this.shortcut = shortcut;
        this.index = index;
        this.context = context;
    }

    /**
     * index is the position of '/' in the shortcut's "package/class" component.
     */
    @Override
    public final void onResult(boolean yes) {
        if (yes)
            UiUtils.openUrlWithCampaign(context, context.getString(R.string.text_store_url) + shortcut.component.substring(0, index));
    }
}
