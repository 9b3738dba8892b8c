/*
 * Builds and runs a navigation drawer: an expandable list of grouped shortcuts whose hidden items,
 * expanded groups and list positions persist in preferences. The constructor splits the flat
 * shortcut array once into groups and per-group child arrays, and the adapter getters and view
 * binders read only those. Icons and labels of shortcuts that point at external components load on
 * background tasks, and each result is applied only if the view's tag still names the same
 * shortcut. The static helpers wrap an activity's content in the drawer layout, size the drawer,
 * install the toggle and list listeners, and attach the adapter once shortcuts are initialized.
 * hideItem and disableNavigation rewrite the hidden-items preference that the constructor and
 * attachNavBar read.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.um.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib3c.ui.widgets.lib3c_drawer_layout;
import lib3c.ui.widgets.lib3c_image_view;

public class NavDrawerAdapter extends BaseBackupExpandableAdapter implements View.OnClickListener {
	/**
	 * Held weakly so the adapter does not keep the activity or list reachable; the view binders
	 * and onClick stop early once the activity is gone.
	 */
	public WeakReference<Activity> activityRef;
	public WeakReference<ExpandableListView> listRef;
	public Shortcut[] groups; // All groups
	/**
	 * Every group in groups gets an entry, an empty array when it has no visible children, so
	 * lookups for a stored group find an array.
	 */
	public HashMap<Shortcut, Shortcut[]> childrenByGroup; // All children (per group)
	/**
	 * Id of the row drawn with the highlight background; -1 highlights nothing, because rows with
	 * id -1 take the disabled branch first.
	 */
	public int activeItemId;
	/**
	 * Style code switched on in applyIcon; values 3 and above also hue external-component icons
	 * with iconTint.
	 */
	public int iconStyle;
	public int iconTint;
	public static final int DEFAULT_POSITION = 0;
	/**
	 * When true a row shows title, falling back to label when title is null; otherwise it shows
	 * label, falling back to title.
	 */
	public boolean useAltLabel;
	/**
	 * Gates both click handling and the hidden-items preference: a non-selectable adapter ignores
	 * that preference and passes every click to the base class.
	 */
	public boolean selectable;
	public boolean attached;

	public NavDrawerAdapter(Activity activity, 
			ExpandableListView list, 
			Shortcut[] shortcuts,
			int activeItemId, 
			boolean showHiddenItems, 
			boolean useAltLabel,
			boolean selectable,
			int icon_style,
			int icon_tint) {
		super(activity, false);
		
		this.activityRef = new WeakReference<Activity>(activity);
		this.listRef = new WeakReference<ExpandableListView>(list);
		this.useAltLabel = useAltLabel;
		this.selectable = selectable;
		isClickable = selectable;
		this.activeItemId = activeItemId;
		this.iconStyle = icon_style;
		this.iconTint = icon_tint;

		int size;
		int[] selectedItems;
		
		// The preference holds '_'-separated negated item ids, as hideItem writes them. Entries
		// that fail to parse or are not negative are skipped, so only positive ids can be hidden.
		// Example: '-4_-9' hides ids 4 and 9, and the '*' of the '_*' marker fails to parse and
		// adds nothing.
		String str = Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
		if (str == null || str.length() == 0)
			selectedItems = new int[0];
		else {
			String[] items = CompatUtils.split(str,'_');
			List<Integer> ids = new ArrayList<Integer>();
			int row;
			for (String item : items)
				try {
					row = Integer.parseInt(item);
					if (row < 0)
						ids.add(row);
				} catch (NumberFormatException e) {
				}
			size = ids.size();
			selectedItems = new int[size];
			for (row=0; row<size; row++) {
				selectedItems[row] = ids.get(row);
			}
		}
		
		// Count number of groups
		int numGroups = 0;
		// Null entries are skipped here and in the copy loop below, so groups is sized to exactly
		// the groups that get stored.
		for (Shortcut shortcut : shortcuts) if (shortcut != null) {
			if (shortcut.isGroup) numGroups++;
		}
		
		
		// Retrieve which groups are expanded
		str = Prefs.getString("PREFS.NAV.BAR.HIDDEN.EXPANDED", null);
		// Comma-separated group ordinals, counted among groups only; an entry that fails to parse
		// becomes -1, which matches no ordinal because ordinals start at 0. Example: '0,2' expands
		// the first and third group.
		int[] expanded_groups;
		int row=0;
		if (str == null || str.length() == 0)
			expanded_groups = new int[0];
		else {
			String[] items = CompatUtils.split(str,',');
			size = items.length;
			expanded_groups = new int[size];
			int pref;
			for (String item : items)
				try {
					pref = Integer.parseInt(item);
					expanded_groups[row++] = pref;
				} catch (NumberFormatException e) {
					expanded_groups[row++] = -1;
				}
		}
		
		// Copy shorcuts into groups/children
		groups = new Shortcut[numGroups];
		int groupIndex = -1;
		Map<Shortcut, List<Shortcut>> childrenMap = new HashMap<Shortcut, List<Shortcut>>();
		childrenByGroup = new HashMap<Shortcut, Shortcut[]>();
		// Walks the array in order: each group opens a new bucket and each non-group that follows
		// becomes its child; items before the first group, while groupIndex is still -1, are
		// dropped.
		for (Shortcut shortcut : shortcuts) if (shortcut != null) {
			if (shortcut.isGroup) {
				groups[++groupIndex] = shortcut;
				
				// Expansion is matched by position among groups, so adding or reordering groups
				// changes which groups reopen expanded.
				for (int group : expanded_groups) {
					if (group == groupIndex) {
						shortcut.expanded = true;
						break;
					}
				}
			} else if (groupIndex >= 0) {
				Shortcut group = groups[groupIndex];
				List<Shortcut> childList = childrenMap.get(group);
				if (childList == null) {
					childList = new ArrayList<Shortcut>();
					childrenMap.put(group, childList);
				}
				// An item counts as hidden only when the adapter is selectable and a negated
				// preference entry equals its id; for example, entry -9 matches id 9.
				boolean hidden = false;
				if (selectable) {
					for (int item : selectedItems) {
						if (-item == shortcut.id) {
							hidden = true;
							break;
						}
					}
				}
				// Bit 0 of flags also hides an item; showHiddenItems overrides both that bit and
				// the preference list.
				if (showHiddenItems || (!hidden && ((shortcut.flags)&1) == 0)) {
					childList.add(shortcut);
				}
			}
		}
		// Turns each bucket into an array and gives a group without children an empty array, so
		// the child getters see a count of 0 for it.
		for (Shortcut group : groups) {
			List<Shortcut> childList = childrenMap.get(group);
			if (childList != null)
				childrenByGroup.put(group, childList.toArray(new Shortcut[0]));
			else
				childrenByGroup.put(group, new Shortcut[0]);
		}
	}
	
	public NavDrawerAdapter(Activity activity, Shortcut[] items, int activeItemId, boolean showHidden, boolean useAltLabel, boolean selectable, int icon_style, int icon_tint) {
		this(activity, null, items, activeItemId, showHidden, useAltLabel, selectable, icon_style, icon_tint);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, and these stay stable because groups never changes after
		// construction.
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the shortcut's hashCode rather than from its position, so an id
		// follows its shortcut when filtering shifts rows.
		Shortcut[] children = childrenByGroup.get(groups[groupPosition]);
		return children != null ? children[childPosition].hashCode() : 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Shortcut[] children = childrenByGroup.get(groups[groupPosition]);
		return children != null ? children[childPosition] : null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Shortcut[] children = childrenByGroup.get(groups[groupPosition]);
		return children != null ? children.length : 0;
	}
	
	@Override
    public boolean hasStableIds() {
        return true;
    }
	
	public final void applyIcon(final Context context, final lib3c_image_view tv, final Shortcut shortcut) {
		// Resource icons serve internal targets and shortcuts without a component; only external
		// components go through the background loader below.
		if (shortcut.targetClass != null || shortcut.component == null) {
			// 0: icon, 1: light icon, 2: color icon, 3: tinted icon, 4: hued color icon
			switch (iconStyle) {
			case 0:
				if (shortcut.icon != 0) {
					tv.setImageResource(shortcut.icon);
				} else {
					// Each case clears both background and image when the chosen resource is 0, so
					// a recycled view never keeps the icon of its previous row.
					tv.setBackgroundResource(0);
					tv.setImageResource(0);
				}
				break;
			case 1:
				if (shortcut.lightIcon != 0) {
					tv.setImageResource(shortcut.lightIcon);
				} else {
					tv.setBackgroundResource(0);
					tv.setImageResource(0);
				}
				break;
			case 2:
				if (shortcut.colorIcon != 0) {
					tv.setImageResource(shortcut.colorIcon);
				} else {
					tv.setBackgroundResource(0);
					tv.setImageResource(0);
				}
				break;
			case 3:
				if (shortcut.icon != 0) {
					tv.setImageResource(shortcut.icon);
					tv.setColorFilter(iconTint);
				} else {
					tv.setBackgroundResource(0);
					tv.setImageResource(0);
				}
				break;
			case 4:
				if (shortcut.colorIcon != 0) {
					HueDrawables.loadHueIcon(context, tv, shortcut.colorIcon, iconTint);
				} else {
					tv.setBackgroundResource(0);
					tv.setImageResource(0);
				}
				break;
			}
		} else {
			// Cleared first so a recycled row shows no stale icon while the load runs.
			tv.setBackgroundResource(0);
			tv.setImageResource(0);
			
			new BackgroundTask() {
				private Drawable icon;
				@Override
				public Object doInBackground(Object... params) {
					IconCache cache = new IconCache(NavDrawerAdapter.this.context);
					// Check icon cache first
					icon = cache.getIcon("hue."+shortcut.component);
					if (icon == null) {
						// component has the form 'package/class' and is split at the first slash,
						// e.g. 'a.b/a.b.Main' gives 'a.b' and 'a.b.Main'; without a slash icon
						// stays null, nothing is cached and the view stays blank.
						int pos = shortcut.component.indexOf('/');
						if (pos != -1) {
							String packageName = shortcut.component.substring(0, pos);
							String className = shortcut.component.substring(pos+1);
							try {
								icon = context.getPackageManager().getActivityIcon(
										new ComponentName(packageName, className));
								// Styles 3 and 4 hue the installed icon with iconTint; styles 0 to
								// 2 use it unchanged.
								if (iconStyle >= 3) {
									Log.d("3c.ui.utils", "Loading icon for " + className + " - " +icon);
									icon = HueDrawables.applyHue(context, icon, iconTint, this);
								}							
							} catch (PackageManager.NameNotFoundException e) {
								Log.w("3c.ui", "Failed to get icon for " + packageName + " / " + className);
							}							
						}
						if (icon != null)
							cache.putIcon("hue."+shortcut.component, icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
					}
					// The cache is closed on every path, because the lookup failure is caught
					// inside this method.
					cache.close();
					return null;
				}
				
				@Override
				public void onPostExecute(Object result) {
					// Identity check on the tag: if the view was rebound to another shortcut while
					// the icon loaded, the result is dropped.
					if (tv.getTag() == shortcut) {
						tv.setImageDrawable(icon);
					}
				}
			}.execute();
			return;
		}
		// Only the resource branch gets here, since the external branch returns early and leaves
		// the drawable to its task; an iconStyle outside 0 to 4 matches no case and leaves the
		// previous image in place.
		tv.setVisibility(View.VISIBLE);
	}

	public final void applyLabel(final Context context, final TextView tv, final Shortcut shortcut) {
		// For external components, the label is resolved once, stripped of its "3C " prefix, and
		// stored in both label and title. Later binds then take the synchronous branch.
		if (shortcut.component != null && shortcut.targetClass == null) {
			if (shortcut.label != null) {
				tv.setText(shortcut.label);
			} else {
				new BackgroundTask() {
					private String label;
					
					@Override
					public Object doInBackground(Object... params) {
						int pos = shortcut.component.indexOf('/');
						if (pos != -1) {
							String packageName = shortcut.component.substring(0, pos);
							String className = shortcut.component.substring(pos+1);
							try {
								ActivityInfo info = context.getPackageManager().getActivityInfo(
										new ComponentName(packageName, className), 0);
								if (info != null) {
									// replace removes every occurrence of '3C ' in the label, not
									// only a leading one.
									label = ((String) info.loadLabel(context.getPackageManager())).replace("3C ", "");
									shortcut.label = label;
									shortcut.title = label;
								}
							} catch (PackageManager.NameNotFoundException e) {
								Log.e("3c.ui", "Failed to get name for " + packageName + " / " + className, e);
							}
							
						}
						return null;
					}
					
					@Override
					public void onPostExecute(Object result) {
						// Same rebind guard as in applyIcon; label stays null when the component
						// has no slash or is not found, so the text is cleared and the next bind
						// tries again.
						if (tv.getTag() == shortcut) {
							tv.setText(label);
						}
					}
				}.execute();
			}
			// External-component labels get this text size but not the padding that ordinary
			// labels receive below.
			tv.setTextSize(16);
			return;
		}
		if (tv != null) {
			tv.setPadding(5, 2, 5, 2);
			if (useAltLabel)
				tv.setText(shortcut.title == null ? shortcut.label : shortcut.title);
			else
				tv.setText(shortcut.label == null ? shortcut.title : shortcut.label);
			tv.setTextSize(16);
		}
	}
	
	@Override
	public View getGroupView(final int groupPosition, View convertView, ViewGroup parent) {
		final Activity activity = activityRef.get();
		final Shortcut shortcut = groups[groupPosition];
		// Once the activity is collected nothing can be inflated, so the reused view or an empty
		// placeholder is returned.
		if (activity == null || shortcut == null) return convertView != null ? convertView : new View(parent.getContext());
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.at_nav_bar_header, parent, false);
			convertView.setPadding(5, 2, 5, 2);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		applyLabel(activity, tv, shortcut);
		// The tags set here on the text view, icon view and row are what the background tasks and
		// onClick compare against.
		tv.setTag(shortcut);

		lib3c_image_view iv = (lib3c_image_view) convertView.findViewById(R.id.img);
		iv.setTag(shortcut);
		applyIcon(activity, iv, shortcut);

		convertView.setTag(shortcut);
		// A row with id -1 is disabled and never highlighted; a group header with that id also
		// gets no click handling.
		if (shortcut.id == -1) {
			convertView.setEnabled(false);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			convertView.setEnabled(true);
			// Every path that does not highlight resets the background to transparent, so a
			// recycled view loses an old highlight.
			if (shortcut.id == activeItemId) {
				convertView.setBackgroundColor(0x80808080);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		
		// Only group headers use this adapter as their click listener; child rows rely on the
		// child click listener that createDrawerToggle sets on the list.
		if (shortcut.id != -1 && selectable) {
			convertView.setOnClickListener(this);
		} else {
			// No click
			convertView.setOnClickListener(null);
			convertView.setFocusable(false);
			convertView.setClickable(false);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself selectable, including rows with id -1 that are drawn
		// disabled.
		return true;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		final Activity activity = activityRef.get();
		final Shortcut shortcut = (Shortcut) getChild(groupPosition, childPosition);
		if (activity == null || shortcut == null) return convertView != null ? convertView : new View(parent.getContext());
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.at_nav_bar_item, parent, false);
			convertView.setPadding(5, 2, 5, 2);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		applyLabel(activity, tv, shortcut);
		tv.setTag(shortcut);
		
		lib3c_image_view iv = (lib3c_image_view) convertView.findViewById(R.id.img);
		iv.setTag(shortcut);
		convertView.setTag(shortcut);
		applyIcon(activity, iv, shortcut);

		if (shortcut.id == -1) {
			convertView.setEnabled(false);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			convertView.setEnabled(true);
			if (shortcut.id == activeItemId) {
				convertView.setBackgroundColor(0x80808080);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Packs both list positions into one int preference: the checked position in the low 16 bits
	 * and the first visible position above them. Example: first 3 and checked 5 give 5 + (3 << 16)
	 * = 196613, which decodes as 196613 & 0xFFFF = 5 and 196613 >> 16 = 3. The round trip holds
	 * only while the checked position lies in 0 to 65535.
	 */
	public static void saveDrawerState(Activity activity) {
		if (activity != null) {
			ListView list = (ListView) activity.findViewById(R.id.left_drawer);
			if (list != null) {
				int pos = list.getFirstVisiblePosition();
				if (pos != -1) {
					int check = list.getCheckedItemPosition();
					Prefs.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", check + (pos << 16));
				}
			}
		}
	}
	
	/**
	 * Sets the drawer width to a fraction of the screen width chosen by size class and
	 * orientation: xlarge 0.30 or 0.40, large 0.35 or 0.60, others 0.40 or 0.80, landscape first.
	 * The compound assignment truncates to int, so 1080 px on a normal portrait screen gives 864.
	 */
	public static void resizeDrawer(Context context, ListView list) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		Log.d("3c.ui", "new screenWidth = " + screenWidth);
		switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenWidth *= 0.30;
			} else {
				screenWidth *= 0.40;
			}
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenWidth *= 0.35;
			} else {
				screenWidth *= 0.60;
			}
			break;
		default:
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenWidth *= 0.40;
			} else {
				screenWidth *= 0.80;
			}
			break;
		}
		Log.d("3c.ui", "result new screenWidth = " + screenWidth);
		list.getLayoutParams().width = screenWidth;
	}

	/**
	 * Returns null when the activity has no drawer list; if only the drawer layout is missing,
	 * createDrawerToggle returns null but still loads the list.
	 */
	public static ActionBarDrawerToggle setupDrawer(final AppCompatActivity activity) {
		lib3c_drawer_layout drawer = (lib3c_drawer_layout) activity.findViewById(R.id.drawer_layout);
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.left_drawer);
		
		if (list == null)
			return null;
		
		resizeDrawer(activity.getApplicationContext(), list);
		
		if (Prefs.isLightTheme()) {
			list.setBackgroundColor(0xFFFFFFFF);
		} else {
			list.setBackgroundColor(0xFF000000);
		}
		
		return createDrawerToggle(activity, drawer, list);
	}
	
	public static ActionBarDrawerToggle createDrawerToggle(final AppCompatActivity activity, 
			final lib3c_drawer_layout drawer,
			final ExpandableListView list) {
		final Context context = activity.getApplicationContext();
		// The listeners and the loader hold the activity weakly, so they do not keep it reachable
		// after it goes away.
		final WeakReference<Activity> aRef = new WeakReference<>(activity);

		ActionBarDrawerToggle toggle = null;
		// The toggle and the list listeners need both views; without the drawer only the adapter
		// loading below runs.
		if (drawer != null && list != null) {
			toggle = new ActionBarDrawerToggle(
					activity,                   /* host Activity */
					drawer,         /* DrawerLayout object */
					R.string.text_open_navbar,  /* "open drawer" description */
					R.string.text_close_navbar  /* "close drawer" description */
			) {
				@Override
				public void onDrawerClosed(View view) {
					Log.d("3c.ui", "Closed drawer " + view + " @ position " + list.getFirstVisiblePosition() + " checked @ position " + list.getCheckedItemPosition());
					// Closing saves the positions that the next open, or the next activity's
					// drawer setup, restores.
					saveDrawerState(aRef.get());
				}
				@Override
				public void onDrawerOpened(View view) {
					int pos = Prefs.getInt("PREFS.NAV.BAR.ITEM.POSITIONS", DEFAULT_POSITION);
					int check = pos & 0xFFFF;
					int first = pos >> 16;
					Log.d("3c.ui", "Opening drawer " + list + " @ position " + first + " checked @ position " + check);
					Log.d("3c.ui", "       old drawer " + list + " @ position " + list.getFirstVisiblePosition() + " checked @ position " + list.getCheckedItemPosition());
					// Each restore is skipped when the list already matches, which avoids a
					// needless re-check or scroll jump.
					if (list.getCheckedItemPosition() != check) {
						list.setItemChecked(check, true);
					}
					if (list.getFirstVisiblePosition() != first) {
						list.setSelectionFromTop(first, 0);
					}
				}
			};

			list.setOnCreateContextMenuListener(new ShortcutContextMenuListener(aRef));
			list.setOnItemLongClickListener(ItemLongClickListener.INSTANCE);
			list.setOnGroupClickListener(new NavGroupClickListener(aRef, list, drawer));
			list.setOnChildClickListener(new DrawerChildClickListener(aRef, list, drawer));

			// Set the drawer toggle as the DrawerListener
			drawer.setDrawerListener(toggle);
		}

		// Setup navigation bar
		if (list != null) {
			final WeakReference<Activity> activityRef = aRef;
			// initShortcuts runs in doInBackground, and the adapter is built in onPostExecute
			// after it has run.
			new BackgroundTask() {

				@Override
				public Object doInBackground(Object... params) {
					// initialize shortcuts
					UiUtils.initShortcuts(context);

					return null;
				}

				@Override
				public void onPostExecute(Object result) {
					AppCompatActivity activity1 = (AppCompatActivity) activityRef.get();
					// The activity may have finished or been collected while shortcuts loaded;
					// then nothing is attached.
					if (activity1 == null || activity1.isFinishing())
						return;
					NavDrawerAdapter adapter = null;
					// Arguments: activeItemId -1 highlights nothing, hidden items stay hidden,
					// titles are preferred and clicks are handled. Icon style: mono icons give 3
					// when tinted, else 1 on a light theme or 0; color icons give 4 when tinted,
					// else 2.
					adapter = new NavDrawerAdapter(
							activity1,
							list, 
							UiUtils.shortcuts,
							-1,
							false,
							true,
							true,
							(Prefs.useMonoIcons()?(Prefs.useTintedIcons()?3:Prefs.isLightTheme()?1:0):(Prefs.useTintedIcons()?4:2)),
							Prefs.getAccentColor());				
					adapter.attached = true;
					list.setAdapter(adapter);
					Shortcut[] groups = adapter.groups; 
					// Positions here equal the group ordinals the constructor matched against the
					// expanded-groups preference, so expandGroup(i) reopens exactly the flagged
					// groups.
					for (int i=0, num=groups.length; i<num; i++) {
						Shortcut group = groups[i];
						if (group.expanded) {
							list.expandGroup(i);
						}
					}

					// set proper display options
					ActionBar actionBar = activity1.getSupportActionBar();
					if (actionBar != null) {
						actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP,
								ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
					}
					
					// restore last active location
					int constraint = Prefs.getInt("PREFS.NAV.BAR.ITEM.POSITIONS",DEFAULT_POSITION);
					// Decodes the value saveDrawerState packed: the low 16 bits are the checked
					// row and the high bits the first visible row; the default 0 checks row 0 and
					// scrolls to the top.
					list.setItemChecked(constraint & 0xFFFF, true);
					list.setSelectionFromTop(constraint >> 16, 0);
				}
			}.executeUI();
		}

		return toggle;
	}

	@SuppressLint("InflateParams")
	public static View attachNavBar(AppCompatActivity activity, View view) {
		// Popup variants of the main activity and themed dialog activities keep their plain
		// content with no drawer.
		final Class<?> mainActivityPopupClass = UiUtils.getActivityProvider().getMainActivityPopupClass();
		if ((mainActivityPopupClass != null && mainActivityPopupClass.isInstance(activity)) 
				|| activity instanceof ThemedDialogActivity) {
			return view;
		}

		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// setDisplayOptions(options, mask) changes only the masked bits: title and home are
			// turned on, logo and home-as-up are turned off.
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME,
					ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE 
					| ActionBar.DISPLAY_HOME_AS_UP);
		}

		String disabled = Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", "");
		// _* mean use entirely legacy navigation method, in no circumstances then use the drawer
		if (disabled.endsWith("_*")) {
			if (actionBar != null) {
				// Clears logo, home and up so no drawer affordance shows, and returns the content
				// view unwrapped.
				actionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME 
						| ActionBar.DISPLAY_HOME_AS_UP);
			}
			return view;
		}
		
		// Otherwise add the navigation bar
		Log.d("3c.ui", "addDrawer on " + activity + " / " + view);
		// Drawer activities get the plain layout and all others the variant with a toolbar shadow;
		// either one wraps the content only if it has a content_frame.
		View v;
		// Use the navigation bar
		if (activity instanceof DrawerActivity)
			v = activity.getLayoutInflater().inflate(R.layout.at_navigation_bar, null, false);
		else {
			Log.d("3c.ui", "Adding toolbar with shadow because of activity " + activity + "!");
			v = activity.getLayoutInflater().inflate(R.layout.at_navigation_bar_with_shadow, null, false);
		}
		FrameLayout fl = (FrameLayout) v.findViewById(R.id.content_frame);
		if (fl != null) {
			Log.d("3c.ui", "in content frame = " + fl);
			// Index 0 places the content beneath any children content_frame already holds, so
			// those are drawn above it.
			fl.addView(view, 0);
			return v;
		}
		
		// Without a content frame the inflated layout is discarded and the original view is used
		// as it is.
		Log.w("3c.ui", "NOT in content frame = " + fl);
		return view;
	}

	/**
	 * Stores the negated id, matching the constructor's filter that keeps only negative entries.
	 * Example: hiding id 12 while the value is '-5' gives '-5_-12'.
	 */
	public static void hideItem(Activity activity, int itemId) {
		String items = Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", "");
		if (items.length() == 0)
			items = "" + (-itemId);
		else
			items += "_" + (-itemId);
		Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", items);
		saveDrawerState(activity);
	}
	
	public static void disableNavigation(Activity activity) {
		// Does nothing before shortcuts have been initialized.
		if (UiUtils.shortcuts == null)
			return;
		
		// With this value attachNavBar skips the drawer from now on, and the constructor hides no
		// individual items.
		Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", "_*");
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.drawer_layout);
		if (parent != null) {
			// Removing the drawer list from the current layout makes this activity lose its drawer
			// at once, not only on its next creation.
			View child = activity.findViewById(R.id.left_drawer);
			if (child != null)
				parent.removeView(child);
		}
		// The activity must be an AppCompatActivity. The main activity drops home, logo and up
		// entirely, while any other keeps home shown with logo and up cleared.
		AppCompatActivity activity1 = (AppCompatActivity)activity;
		if (UiUtils.getActivityProvider().getMainActivityClass() != null && UiUtils.getActivityProvider().getMainActivityClass().isInstance(activity1)) {
			ActionBar actionBar = activity1.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayOptions(0, 
						ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
			}
		} else {
			// otherwise leave legacy action bar
			ActionBar actionBar = activity1.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, 
						ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Log.d("3c.ui", "Group/child clicked " + view.getTag());
		final Activity activity;
		// Without selection every click goes to the base adapter.
		if (!selectable) {
			super.onClick(view);
			return;
		}
		activity = activityRef.get();
		if (activity == null) {
			return;
		}
		
		ExpandableListView list = listRef.get();
		Shortcut shortcut = (Shortcut) view.getTag();
		// A view without a shortcut tag falls back to the base handler, and a row with id -1 does
		// nothing.
		if (shortcut == null) {
			super.onClick(view);
			return;
		} else if (shortcut.id != -1) {
			// clicks on clickable items
			UiUtils2.startShortcutById(activity, shortcut.id);
			// Window animations and the pending transition are set to none so the switch is not
			// animated; positions are then saved before the drawer closes, so the next open
			// restores them.
			activity.getWindow().setWindowAnimations(0);
			activity.overridePendingTransition(0, 0);
			
			saveDrawerState(activity);
			lib3c_drawer_layout drawer = (lib3c_drawer_layout) activity.findViewById(R.id.drawer_layout);
			if (drawer != null) {
				drawer.closeDrawer(list);
			}
		}
	}
}
