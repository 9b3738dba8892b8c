/*
 * Pager adapter over a fixed list of tab descriptions, where only tabs not marked hidden become
 * pages. refreshItems resolves each tab's fragment, reusing one the fragment manager already holds
 * under the tab's tag, and then rebuilds the visible lists. Visible page indexes map to indexes in
 * the full list, and those indexes serve as item ids. setPrimaryItem and instantiateItem together
 * send onShown to the page that becomes current and onHidden to the page it replaces, deferring
 * onShown until the fragment has a view.
 */
package app.ui;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public final WeakReference<BaseActivity2> activityRef;
    /**
     * Every tab in constructor order, hidden or not.
     */
    public final ArrayList<TabInfo> fragmentInfos = new ArrayList<>();
    public final ArrayList<TabInfo> visibleInfos = new ArrayList<>();
    /**
     * Maps each visible page index to its index in fragmentInfos and is kept parallel to
     * visibleInfos.
     */
    public final ArrayList<Integer> visiblePositions = new ArrayList<>();
    public FilterFragment primaryFragment = null;
    /**
     * Position of primaryFragment among the visible pages; it stays -1 until a page becomes
     * primary.
     */
    public int primaryPosition = -1;

    public TabPagerAdapter(TabbedActivity activity, ArrayList<TabInfo> fragmentInfos) {
        // Only the current page's fragment is resumed.
        super(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        activityRef = new WeakReference<>(activity);
        this.fragmentInfos.addAll(fragmentInfos);
        // Must run before the pager calls getCount, which reads the visible list.
        refreshItems();
    }

    public void refreshItems() {
        BaseActivity2 activity = activityRef.get();

        visibleInfos.clear();
        visiblePositions.clear();
        int i;
        TabInfo info;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        for (i = 0; i < fragmentInfos.size(); i++) {
            info = fragmentInfos.get(i);
            if (info.fragment == null) {
                // A fragment the manager restored under the tag is reused before a new one is
                // created, so recreation does not add duplicates.
                info.fragment = (FilterFragment)supportFragmentManager.findFragmentByTag(info.tag);
                if (info.fragment == null) {
                    info.fragment = (FilterFragment) supportFragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), info.fragmentClass.getName());
                    if (info.args != null) {
                        info.fragment.setArguments(info.args);
                    }
                    Log.v("3c.ui", "Added new " + info.tag + " fragment " + info.fragment + " (" + info.fragment.getId() + ")");
                } else {
                    Log.v("3c.ui", "Found existing " + info.tag + " fragment " + info.fragment + " (" + this + ")");
                }
            }
            // Hidden tabs keep their fragment but get no page.
            if (!info.hidden) {
                visiblePositions.add(i);
                visibleInfos.add(info);
            }
        }
    }

    public int getRealPosition(int pos) {
        // Example: with visiblePositions 0, 2, 3, page 1 maps to tab 2; an out-of-range page comes
        // back unchanged.
        return ((pos >= 0 && pos < visiblePositions.size()) ? visiblePositions.get(pos) : pos);
    }

    public int getVisiblePosition(int pos) {
        int i;
        for (i = 0; i < visiblePositions.size(); i++) {
            // Inverse mapping: tab 2 gives page 1, and a hidden or unknown tab returns its own
            // number.
            if (visiblePositions.get(i) == pos) {
                return (i);
            }
        }
        return (pos);
    }

    @Override
    public int getCount() {
        return visibleInfos.size();
    }

    @Override
    public @NonNull
    Fragment getItem(int pos) {
        TabInfo info = visibleInfos.get(pos);
        if (info != null && info.fragment != null) {
            return info.fragment;
        }
        Log.e("3c.ui", "getItem() = No fragment!!!");
        // A new empty FilterFragment is returned when the tab has no fragment.
        return new FilterFragment();
    }

    @Override
    public long getItemId(int pos) {
        // Using the real index keeps a tab's id stable when tabs before it are hidden;
        // FragmentPagerAdapter tags its fragments with this id.
        return getRealPosition(pos);
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        TabInfo info = visibleInfos.get(pos);
        if (info == null || info.title == null) {
            return "";
        }
        return info.title;
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object result = super.instantiateItem(container, position);
        TabInfo info = visibleInfos.get(position);
        // The base class may return a fragment it found by tag instead of the stored one, so the
        // stored reference is updated to match.
        if (info.fragment != result) {
            Log.v("3c.ui", "New fragment instantiated at position " + getRealPosition(position) + " : " + result + " != " + visibleInfos.get(position).fragment);
            info.fragment = (FilterFragment) result;
        }
        // Delivers the onShown that setPrimaryItem deferred because the fragment had no view yet.
        if (primaryPosition == position && info.fragment.showPending) {
            info.fragment.onShown();
        }
        return result;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        FilterFragment fragment = (FilterFragment) object;
        // Repeated calls for the same page do nothing.
        if (primaryFragment != fragment) {
            Fragment parent = fragment.getParentFragment();
            // A nested fragment is shown only while its parent, cast to FilterFragment, is
            // visible.
            if (parent == null || ((FilterFragment) parent).visible) {
                if (fragment.rootView != null) {
                    if (!fragment.visible) {
                        fragment.onShown();
                    }
                }
                else {
                    // No view yet, so instantiateItem delivers onShown later.
                    fragment.showPending = true;
                }
            }

            // The previous primary page is hidden after the new one has been handled.
            if (primaryFragment != null && primaryFragment.visible) {
                primaryFragment.onHidden();
            }
            primaryFragment = fragment;
            primaryPosition = position;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every item as gone makes the pager rebuild all pages on notifyDataSetChanged,
        // so visibility changes from refreshItems take effect.
        return POSITION_NONE;
    }
}
