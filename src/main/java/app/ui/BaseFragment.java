/*
 * Abstract fragment that rebuilds its view in place when the configuration changes. Subclasses
 * supply a layout id and a refreshContent step. onCreateView and onConfigurationChanged both
 * inflate that layout and then call refreshContent, so subclass content code runs again after
 * every rebuild.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

abstract public class BaseFragment extends FilterFragment {

    abstract public void refreshContent();

    abstract public int getLayoutId();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int layoutId = getLayoutId();
        Log.v("3c.ui", getClass().getSimpleName() + ".updateView()");
        Activity activity = getActivity();
        if (activity != null) {
            // The existing view is cast to ViewGroup and emptied, then the layout is inflated back
            // into the same parent, so the fragment keeps its container.
            ViewGroup parent = (ViewGroup) getView();
            if (parent != null) {
                // rebuild the view for the new configuration
                parent.removeAllViews();
                // With attachToRoot set to true, inflate returns the parent, so rootView becomes
                // the existing container and not the new layout's own root.
                rootView = (ViewGroup) activity.getLayoutInflater().inflate(layoutId, parent, true);
                UiUtils.themeViewsLarge(activity, rootView, true);
                if (Prefs.useCustomColors()) {
                    UiUtils.applyViewColors(activity, rootView, null);
                }
                viewCreated = true;
            }
            refreshOptionsMenu();
        }
        // refreshContent runs even when there is no activity or view.
        refreshContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, which is returned below, is whatever setView leaves in it.
        setView(inflater, container, getLayoutId());

        refreshContent();

        return rootView;
    }
}
