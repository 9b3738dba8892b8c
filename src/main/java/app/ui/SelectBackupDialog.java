/*
 * Shows, in a title-less dialog, the backups found for one package as an expandable list whose
 * group is the app and whose children are backup folders, each optionally listing its data
 * snapshots. BackupExpandableAdapter starts with empty groups and fills them from a background
 * scan, one package at a time, keeping selection state in shared lists. BackupDataAdapter renders
 * the nested snapshot rows and writes into one of those lists. Tapping a backup, or pressing OK
 * with a selection, hands FileEntry arrays to the listener cast to FolderPickCallback, and the
 * dialog is dismissed either way.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_full_size_list_view;

/**
 * Dialog listing the backups of an app for selection.
 */
@SuppressLint("InlinedApi")
public class SelectBackupDialog extends ThemedDialog implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Callback receiving the selected backups; it is invoked as a FolderPickCallback.
	 */
	public interface BackupSelectionListener {

	}

	/**
	 * Lets the dialog read the current selection from whatever adapter is installed on the list,
	 * without knowing the adapter class.
	 */
	public interface SelectionProvider {
		FileEntry[] getSelectedBackups();
	}

	/**
	 * Two-level adapter: groups are package names used as keys into the maps below, and children
	 * are that package's backup folders; the maps and lists are filled by the scan started in the
	 * constructor and read by the view methods.
	 */
	public static class BackupExpandableAdapter extends BaseBackupExpandableAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SelectionProvider {
		public final String[] groupNames;
		public final String[] groupLabels;
		public final boolean showCheckboxes;
		public final int titleResId;
		public final boolean showAllData;
		/**
		 * Per package, one protected flag per backup, aligned by index with that package's array
		 * in groupChildren.
		 */
		public final HashMap<String, boolean[]> groupFlags = new HashMap<>();
		/**
		 * Per package, every backup found; an empty array means the scan has not reported that
		 * package yet or found nothing.
		 */
		public final HashMap<String, FileEntry[]> groupChildren = new HashMap<>();
		/**
		 * Per backup folder, one protected flag per entry of the childBackups array under the same
		 * key.
		 */
		public final HashMap<FileEntry, boolean[]> childFlags = new HashMap<>();
		/**
		 * Per backup folder, its data snapshots sorted with ReverseNameComparator.
		 */
		public final HashMap<FileEntry, FileEntry[]> childBackups = new HashMap<>();
		/**
		 * Backups ticked by the user, seeded from the constructor argument and by the scan; it is
		 * a list, so the same entry can appear more than once.
		 */
		public final ArrayList<FileEntry> checked = new ArrayList<>();
		/**
		 * Snapshots chosen for the result; in protecting mode protected snapshots are added here,
		 * and BackupDataAdapter rows edit this same list directly.
		 */
		public final ArrayList<FileEntry> protectedBackups = new ArrayList<>();

		public BackupExpandableAdapter(Context context, String[] names, String[] labels, boolean canCheck, int title_res_id, FileEntry[] backups) {
			super(context);
			groupNames = names;
			groupLabels = labels;
			showCheckboxes = canCheck;
			titleResId = title_res_id;
			// protecting mode: list only protected backups and preselect protected data
			showAllData = title_res_id == R.string.text_protecting_x_backups;
			// start at no children
			int count = names.length;
			// Seeding every name with an empty array lets getGroupCount and getGroupView work
			// before the scan reports, showing the loading icon meanwhile.
			for (int i = 0; i < count; i += 1) {
				groupChildren.put(names[i], new FileEntry[0]);
			}
			if (backups != null)
				Collections.addAll(checked, backups);

			// Scans off the UI thread and publishes each package as soon as it is done, so the
			// groups fill in one at a time.
			new BackgroundTask() {

				@Override
				public Object doInBackground(Object[] params) {
					// look for backups
					BackupFinder finder = new BackupFinder();
					for (int i = 0; i < count; i += 1) {
						// get backups and protected info
						FileEntry[] lf = finder.findBackups(names[i], true);
						ArrayList<FileEntry> filteredBackups = new ArrayList<>();
						boolean[] lp = new boolean[lf.length];
						for (int j = 0; j < lf.length; j += 1) {
							// A backup counts as protected when it contains a .protected file.
							lp[j] = ChildFileFactory.create(lf[j], ".protected").exists();
							// In protecting mode only protected backups are preselected; otherwise
							// every backup found is preselected, each once.
							if ((lp[j] || !showAllData) && !filteredBackups.contains(lf[j])) {
								filteredBackups.add(lf[j]);
							}
							if (showAllData || canCheck) {
								// Snapshots live under data/ plus the backup id read from
								// preferences, which defaults to anonymous.
								FileEntry data = ChildFileFactory.create(lf[j], "data/" + Prefs.getSharedPreferences().getString(context.getString(R.string.PREFSKEY_BACKUP_ID), "anonymous"));
								if (data.exists()) {
									FileEntry[] children = data.listEntries();
									// Sorting happens before the flags are built, so cp lines up
									// index by index with the sorted array stored here.
									Arrays.sort(children, ReverseNameComparator.instance);
									childBackups.put(lf[j], children);
									boolean[] cp = new boolean[children.length];
									for (int c = 0; c < children.length; c += 1) {
										cp[c] = ChildFileFactory.create(children[c], ".protected").exists();
										if (cp[c] && showAllData)
											protectedBackups.add(children[c]);
									}
									childFlags.put(lf[j], cp);
								}
							}
						}
						// lf, not the filtered list, becomes the group's children, so lp stays
						// index-aligned with them; the filtered list only feeds the preselection.
						publishProgress(names[i], lf, lp, filteredBackups);
					}
					return null;
				}

				@Override
				public void onProgressUpdate(Object[] values) {
					// Runs on the UI thread, so the shared collections are updated here before the
					// list is told to redraw.
					checked.addAll((ArrayList<FileEntry>) values[3]);
					groupChildren.put((String) values[0], (FileEntry[]) values[1]);
					groupFlags.put((String) values[0], (boolean[]) values[2]);
					notifyDataSetChanged();
				}

				@Override
				public void onPostExecute(Object result) {
				}
			}.execute(new Void[0]);
		}

		@Override
		public FileEntry[] getSelectedBackups() {
			// Combines ticked backups with selected snapshots in that order; an entry in both
			// lists is returned twice, e.g. 2 checked plus 1 protected gives an array of 3.
			ArrayList<FileEntry> selected = new ArrayList<>(checked);
			selected.addAll(protectedBackups);
			FileEntry[] backups = new FileEntry[0];
			return (FileEntry[]) selected.toArray(backups);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Yields null only when the group's key is missing from the map, which the
			// constructor's seeding prevents for the given names.
			FileEntry[] children = groupChildren.get(groupNames[groupPosition]);
			if (children != null)
				return children[childPosition];
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@SuppressLint("SetTextI18n")
		@Override
		public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			FileEntry backupItem;
			// Rows are inflated once and then reused; the click listener is attached only at
			// inflation, according to showCheckboxes as fixed at construction.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.at_select_backup_exp_item, parent, false);

				// only for selections
				if (showCheckboxes) {
					convertView.setOnClickListener(this);
				}
			}
			backupItem = (FileEntry) getChild(groupPosition, childPosition);

			TextView tv_version = convertView.findViewById(R.id.tv_version);
			// A name A_B is shown as B (A) and a name X without underscores as X (X); with two or
			// more underscores the text is left as it was on the reused view.
			String[] pieces = backupItem.getName().split("_");
			if (pieces.length == 2)
				tv_version.setText(pieces[1] + " (" + pieces[0] + ")");
			else if (pieces.length == 1)
				tv_version.setText(pieces[0] + " (" + pieces[0] + ")");
			tv_version.setTextSize(Prefs.getBaseTextSize());

			TextView tv_path = convertView.findViewById(R.id.tv_path);
			tv_path.setText(backupItem.getPath());
			tv_path.setTextSize(Prefs.getBaseTextSize() * 0.7f);

			lib3c_check_box lv_cb = convertView.findViewById(R.id.cb_backup);
			if (showCheckboxes) {
				lv_cb.setTag(backupItem);
				// Clearing the listener before setChecked stops a recycled row from firing
				// onCheckedChanged and editing checked with a stale state.
				lv_cb.setOnCheckedChangeListener(null);
				lv_cb.setChecked(checked.contains(backupItem));
				lv_cb.setOnCheckedChangeListener(this);
			} else {
				lv_cb.setVisibility(View.GONE);
			}
			AppCompatImageView protected_img = convertView.findViewById(R.id.img);
			boolean[] g = groupFlags.get(groupNames[groupPosition]);
			// Flags are absent until the scan reports this package, so meanwhile the row shows as
			// unprotected.
			boolean is_protected = (g != null) ? g[childPosition] : false;
			if (is_protected) {
				protected_img.setVisibility(View.VISIBLE);
			} else {
				protected_img.setVisibility(View.GONE);
			}
			if (this.showAllData || this.showCheckboxes) {
				// add data list view
				lib3c_full_size_list_view lv_dl = convertView.findViewById(R.id.lv_data);
				if (childBackups.get(backupItem) != null) {
					// The nested adapter gets protectedBackups as its selection list, so ticking a
					// snapshot changes what getSelectedBackups returns.
					lv_dl.setAdapter(new BackupDataAdapter(context, childBackups.get(backupItem), childFlags.get(backupItem), protectedBackups));
				} else {
					lv_dl.setAdapter(null);
				}
			}

			// This FileEntry tag is what onChildClick and onItemClick read back to learn which
			// backup was tapped.
			convertView.setTag(backupItem);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			FileEntry[] children = groupChildren.get(groupNames[groupPosition]);
			if (children != null)
				return children.length;
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames[groupPosition];
		}

		@Override
		public int getGroupCount() {
			// Counts map keys, so duplicate package names count only once.
			return groupChildren.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.at_select_backup_exp_parent, parent, false);
			}
			String key = groupNames[groupPosition];
			FileEntry[] children = groupChildren.get(key);

			TextView tv_version = convertView.findViewById(R.id.tv_version);
			tv_version.setText(groupLabels[groupPosition]);
			tv_version.setTextSize(Prefs.getBaseTextSize());

			if (children != null) {
				ImageView iv_loading = convertView.findViewById(R.id.iv_loading);
				// An empty children array shows the loading icon, both before the scan reports and
				// when it found nothing.
				iv_loading.setVisibility(children.length == 0 ? View.VISIBLE : View.GONE);

				// set path and info
				int nb = 0;
				for (FileEntry child : children)
					nb += checked.contains(child) ? 1 : 0;
				tv_version = convertView.findViewById(R.id.tv_path);
				if (showCheckboxes)
					tv_version.setText(context.getString(titleResId, nb, children.length));
				else
					tv_version.setText(context.getString(R.string.text_x_backups, children.length));
			}
			// When children is null, tv_version still refers to the title view, so this resizes
			// the title rather than the path line.
			tv_version.setTextSize(Prefs.getBaseTextSize() * 0.7f);

			lib3c_check_box lv_cb = convertView.findViewById(R.id.cb_backup);
			if (showCheckboxes) {
				// Tagging the box with the whole array lets onCheckedChanged tick or untick every
				// backup of the package at once.
				lv_cb.setTag(children);
				lv_cb.setOnCheckedChangeListener(null);
				boolean selected = false;
				if (children != null) {
					for (FileEntry child : children) {
						boolean found = false;
						for (FileEntry one : checked) {
							// The group box is checked when any child is in checked, compared by
							// reference rather than with equals.
							if (one == child) {
								found = true;
								break;
							}
						}
						if (found) {
							selected = true;
							break;
						}
					}
				}
				lv_cb.setChecked(selected);
				lv_cb.setOnCheckedChangeListener(this);
			} else {
				lv_cb.setVisibility(View.GONE);
			}
			convertView.setTag(key);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// add or remove files from list of selected files
			Object tag = buttonView.getTag();
			// A single row carries one FileEntry as its tag; a group box carries the FileEntry array.
			if (tag instanceof FileEntry) {
				FileEntry child = (FileEntry) tag;
				if (isChecked) {
					// Because checked is a list, ticking an entry already present adds a second
					// copy, and unticking removes one copy.
					checked.add(child);
				} else {
					checked.remove(child);
				}
				Log.w(TAG, new StringBuilder().append(!isChecked ? "Removing" : "Adding").append(" selected path ").append(child.getPath()).append(" remaining ").append(checked.size()).toString());
			} else if (tag instanceof FileEntry[]) {
				for (FileEntry child : (FileEntry[]) tag) {
					if (isChecked) {
						checked.add(child);
					} else {
						checked.remove(child);
					}
					Log.w(TAG, new StringBuilder().append(isChecked ? "Adding" : "Removing").append(" selected path ").append(child.getPath()).append(" remaining ").append(checked.size()).toString());
				}
			}
			// Redraws the groups so the ticked count and the group box reflect the change.
			notifyDataSetChanged();
		}

		@Override
		public void onClick(View view) {
			// With checkboxes, a row tap toggles its box, which in turn runs onCheckedChanged; the
			// parent is searched when the clicked view itself holds no box.
			if (showCheckboxes) {
				// toggle checkbox
				lib3c_check_box cb = view.findViewById(R.id.cb_backup);
				if (cb == null) {
					View tmp = (View) view.getParent();
					if (tmp != null)
						cb = tmp.findViewById(R.id.cb_backup);
				}
				if (cb != null) {
					Log.w(TAG, "Found checkbox!");
					cb.setChecked(cb.isChecked() ? false : true);
				} else {
					Log.w(TAG, "Cannot find checkbox!");
				}
			} else {
				super.onClick(view);
			}
		}
	}

	public static class BackupDataAdapter extends BaseBackupAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
		/**
		 * Snapshots of one backup folder, index-aligned with protectedFlags.
		 */
		public FileEntry[] backups;
		public boolean[] protectedFlags;
		public final Context context;
		/**
		 * Shared with the owning expandable adapter, so edits made here show up in its
		 * getSelectedBackups.
		 */
		public final ArrayList<FileEntry> selected;

		public BackupDataAdapter(Context context, FileEntry[] backups, boolean[] protecteds, ArrayList<FileEntry> selected) {
			this.backups = backups;
			this.protectedFlags = protecteds;
			this.context = context;
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return backups.length;
		}

		@Override
		public Object getItem(int position) {
			return backups[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			FileEntry one = backups[position];

			String date_time = "";
			// A name A_B shows as B with dashes turned into colons, then A, e.g. x_12-30 becomes
			// 12:30 x; any other name is read as a millisecond timestamp through
			// CompatUtils.parseLong with fallback 0 and then formatted.
			String[] pieces = one.getName().split("_");
			if (pieces.length == 2)
				date_time = pieces[1].replaceAll("-", ":") + " " + pieces[0];
			else
				date_time = FormatUtils.formatDateTime(context, new Date(CompatUtils.parseLong(one.getName(), 0l)));

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.at_select_backup_data_exp_item, parent, false);
				convertView.setOnClickListener(this);
			}

			TextView tv_path = convertView.findViewById(R.id.tv_path);
			tv_path.setText(date_time);
			tv_path.setTextSize(Prefs.getBaseTextSize() * 0.7f);

			lib3c_check_box lv_cb = convertView.findViewById(R.id.cb_backup);
			lv_cb.setTag(one);
			// The listener is cleared before setChecked so rebinding a reused row does not change
			// selected.
			lv_cb.setOnCheckedChangeListener(null);
			lv_cb.setChecked(selected.contains(one));
			lv_cb.setOnCheckedChangeListener(this);

			AppCompatImageView protected_img = convertView.findViewById(R.id.img);
			if (protectedFlags[position]) {
				protected_img.setVisibility(View.VISIBLE);
			} else {
				protected_img.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// add or remove files from list of selected files
			Object tag = buttonView.getTag();
			if (tag instanceof FileEntry) {
				FileEntry child = (FileEntry) tag;
				if (isChecked) {
					selected.add(child);
				} else {
					selected.remove(child);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void onClick(View view) {
			// toggle checkbox
			lib3c_check_box cb = view.findViewById(R.id.cb_backup);
			// When the clicked view holds no box its parent is searched, and that parent is what
			// super.onClick then receives.
			if (cb == null) {
				view = (View) view.getParent();
				if (view != null)
					cb = view.findViewById(R.id.cb_backup);
			}
			if (cb != null) {
				Log.w(TAG, "Found checkbox!");
				cb.setChecked(cb.isChecked() ? false : true);
			} else {
				Log.w(TAG, "Cannot find checkbox!");
			}

			// Runs after the toggle in every case, whereas BackupExpandableAdapter calls super
			// only when it has no checkboxes.
			super.onClick(view);
		}
	}


	/**
	 * Creates a dialog listing the backups of the given package.
	 */
	public SelectBackupDialog(Activity activity, String packageName) {
		super(activity);
		// Wraps the single package in an array because the adapter works on arrays of packages.
		String[] packageNames = new String[] { packageName };

		Context context = activity.getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.at_select_backups);

		int count = packageNames.length;
		String[] appNames = new String[count];
		for (int i = 0; i < count; i += 1) {
			ApplicationInfo app = PackageUtils.getAppInfo(context, packageNames[i]);
			// A cache is opened and closed for each package just to resolve its display name.
			PackageIconCache cache = new PackageIconCache(context);
			appNames[i] = cache.getAppName(app);
			cache.close();
		}

		lib3c_expandable_list_view listView = findViewById(R.id.elv_backups);

		// If the list already carries a SelectionProvider adapter, its selection seeds the new
		// adapter's checked list.
		SelectionProvider provider = null;
		if (listView != null) {
			provider = (SelectionProvider) listView.getAdapter();
		}

		View ok_cancel = findViewById(R.id.ok_cancel);
		// The OK/cancel bar is hidden, so a choice is made by tapping a backup row.
		if (ok_cancel != null)
			ok_cancel.setVisibility(View.GONE);

		if (listView != null) {
			listView.setOnChildClickListener(this);
		}

		BaseExpandableListAdapter adapter;
		if (provider != null)
			adapter = new BackupExpandableAdapter(activity, packageNames, appNames, false, 0, provider.getSelectedBackups());
		else
			adapter = new BackupExpandableAdapter(activity, packageNames, appNames, false, 0, null);

		if (listView != null) {
			listView.setAdapter(adapter);
			// Only one group exists here, so expanding it shows the backups without an extra tap.
			listView.expandGroup(0); // expand first group
		}
		adapter.notifyDataSetChanged();
	}

	private static final String TAG = "3c.ui";

	/** The callback that must be implemented to use this dialog */
	public BackupSelectionListener listener = null;

	/**
	 * Passes the clicked backup to the callback and closes the dialog.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition, int childPosition, long id) {
		// Reads the FileEntry tag set by getChildView.
		FileEntry backup = (FileEntry) convertView.getTag();
		Log.w(TAG, "Selected backup " + backup);
		if (backup != null && listener != null) {
			FolderPickCallback l = (FolderPickCallback) listener;
			l.onFilesPicked(new FileEntry[] { backup });
		}
		// Dismisses even when nothing was passed on, so a tap always closes the dialog.
		dismiss();
		return true;
	}

	/** Passes the selected backups to the callback when OK is pressed, then closes the dialog. */
	@Override
	public void onClick(View v) {
		// Any other clicked view, such as cancel, only dismisses the dialog.
		if (v.getId() == R.id.button_ok) {
			ExpandableListView choice = findViewById(R.id.elv_backups);
			if (choice != null) {
				SelectionProvider selected = (SelectionProvider) choice.getExpandableListAdapter();
				FileEntry[] backups = null;
				if (selected != null)
					backups = selected.getSelectedBackups();
				// An empty selection is not reported; the dialog just closes.
				if ((backups != null) && (backups.length > 0) && (listener != null)) {
					FolderPickCallback l = (FolderPickCallback) listener;
					l.onFilesPicked(backups);
				}
			}
		}
		dismiss();
	}

	/** Passes the clicked backup to the callback and closes the dialog. */
	@Override
	public void onItemClick(AdapterView<?> adapter, View convertView, int position, long id) {
		FileEntry backup = (FileEntry) convertView.getTag();
		Log.w(TAG, StringUtils.startBuilder("Selected backup ").append(backup.toString()).toString());
		if (listener != null) {
			FolderPickCallback l = (FolderPickCallback) listener;
			l.onFilesPicked(new FileEntry[] { backup });
		}
		dismiss();
	}

}
