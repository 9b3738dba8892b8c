/*
 * Shows a themed dialog that browses a folder tree and reports the chosen entry to a listener.
 * show() builds the views and must run before browse(), which uses refreshLayout and dropDown.
 * browse() lists a folder on a background task and fills the shared entries list with the parent
 * first, then folders, then files. It then hands a copy of that list to a new BrowseAdapter. Item
 * clicks descend into folders or return a file, and in directories-only mode the positive button
 * returns the current folder. selectionMade decides whether a dismissal reports onCancelled.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ccc71.um.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.ui.browse.ilib3c_ui_browse_listener;
import lib3c.ui.browse.widgets.lib3c_browse_item;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * A file browser dialog window.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BrowseDialog extends ThemedDialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, View.OnClickListener, lib3c.ui.widgets.lib3c_drop_down.OnItemSelectedListener {
	// Drop-down slot that show() fills with initialPath and that browse() overwrites with the
	// current folder name in directories-only mode.
	public static final int DEFAULT_INDEX = 0;

	public final ilib3c_ui_browse_listener listener;
	// Rows for the current folder, rebuilt by each browse(); the adapter copies it, so later
	// changes do not reach a grid already showing.
	public final ArrayList<FileEntry> entries = new ArrayList<>();
	public final boolean directoriesOnly;
	public final String title;
	public FileEntry currentDir;
	public final String initialPath;

	public SwipeRefreshLayout refreshLayout;
	public GridView gridView;
	public lib3c_drop_down dropDown;
	public View favsButton;
	public View netButton;
	// showFolders, showNetButton and columns are read in show(), so set them before calling it;
	// showFolders is also checked on every listing.
	public boolean showFolders = true;
	public boolean showNetButton = false;
	public int columns = 1;
	// Set before dismiss() on a pick so onDismiss() does not also report a cancel.
	public boolean selectionMade = false;

	/**
	 * Constructor of main class
	 *
	 * @param activity       The associated main activity.
	 * @param title          The title to display, or null for none
	 * @param initialDir     The directory path to start browsing
	 * @param dirOnly        Whether to pick directories only, or all files
	 * @param l              The listener to pick up result callbacks
	 */
	public BrowseDialog(Activity activity, String title, String initialDir, boolean dirOnly, ilib3c_ui_browse_listener l) {
		super(activity);

		this.title = title;
		directoriesOnly = dirOnly;
		listener = l;
		initialPath = initialDir;

		Log.w("3c.ui.browse", "Opening browser with title " + title);
		if (title != null)
			setTitle(title);
	}

	@Override // lib3c_drop_down.OnItemSelectedListener
	public void onItemSelected(lib3c_drop_down dd, int position) {
		// Browsing restarts from the chosen drop-down entry, such as initialPath or a storage
		// path.
		FileEntry pick = FileFactory.openSource(dd.getSelectedEntry());
		browse(pick);
	}

	@Override
	public int[][] getTintTargets() {
		// Each row pairs a button id with two drawable resources.
		return new int[][]{{R.id.button_net, R.drawable.location_web_site, R.drawable.location_web_site_light}, {R.id.button_favs, R.drawable.collections_collection, R.drawable.collections_collection_light}};
	}

	/**
	 * Browse and show the content of the dir
	 *
	 * @param dir the folder to browse to
	 */
	public final synchronized void browse(final FileEntry dir) {
		// Precondition: show() has run, since refreshLayout is null before it. The old adapter is
		// dropped, so the grid stays empty until the new listing arrives.
		refreshLayout.setRefreshing(true);
		if (gridView != null) {
			gridView.setAdapter(null);
		}

		currentDir = dir;
		entries.clear();

		// Browse again once read access is granted
		if (activity instanceof ContextHost) {
			((ContextHost) activity).setListener(new AbstractActionListener() {
				@Override
				public void onChanged(boolean newState) {
					if (newState)
						browse(dir);
				}
			});
		} else {
			Log.w("3c.ui.browse", "Cannot verify read access considering there's no way to receive its status");
		}

		UiUtils2.verifyWriteAccess(activity, dir.getPath(), 10001);

		if (directoriesOnly) {
			// Overwrites entry 0 in place and sets the array again so the drop-down shows the
			// folder being opened.
			dropDown.getEntries()[0] = currentDir.getDisplayName();
			dropDown.setEntries(dropDown.getEntries());
			dropDown.setSelected(DEFAULT_INDEX);
		}
		TextView error = findViewById(R.id.tv_error);
		if (error != null)
			error.setVisibility(View.GONE);

		// The listing runs off the UI thread and onPostExecute then fills entries; synchronized
		// covers only this setup, not the background work.
		new BackgroundTask() {
			FileEntry target;
			FileEntry[] children;
			FileEntry parentEntry;

			@Override
			public Object doInBackground(Object[] params) {
				target = FileFactory.openSource(currentDir.getAbsolutePath());
				// listEntries may return null, which is
				// treated like an empty folder.
				children = target.listEntries();

				parentEntry = currentDir.getParentEntry();
				if (parentEntry != null) {
					parentEntry.isDirectory();
					parentEntry.getIconResource(false, Prefs.isShowHidden());
				}
				if (children != null) {
					for (FileEntry entry : children) {
						entry.isDirectory();
						entry.getIconResource(false, Prefs.isShowHidden());
					}
					// Sorting needs FileEntry to be Comparable; because it happens before the
					// split below, folders and files each keep this order.
					Arrays.sort(children);
				}
				return null;
			}

			@Override
			public void onPostExecute(Object result) {
				dropDown.setText(currentDir.getDisplayName());

				// The parent row goes in first, so position 0 is the parent whenever showFolders
				// is on and a parent exists.
				if (parentEntry != null && showFolders)
					entries.add(parentEntry);

				ArrayList<FileEntry> dirs = new ArrayList<>();
				ArrayList<FileEntry> files = new ArrayList<>();
				if (children != null) {
					for (FileEntry f : children) {
						new File(f.getPath());

						if (f.isDirectory()) {
							if (showFolders)
								dirs.add(f);
						} else if (!directoriesOnly) {
							files.add(f);
						}
					}
					// Folders come before files; in directories-only mode files are never
					// collected.
					entries.addAll(dirs);
					if (!directoriesOnly)
						entries.addAll(files);
				}
				refreshLayout.setRefreshing(false);
				// The adapter takes its own copy of entries at this point.
				if (gridView != null)
					gridView.setAdapter(new BrowseAdapter(BrowseDialog.this));

				// An error text appears only for an empty or missing listing whose source reports
				// an error.
				if (children == null || children.length == 0) {
					if (target != null && target.getError() != null) {
						TextView error = findViewById(R.id.tv_error);
						if (error != null) {
							error.setText(target.getError());
							error.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}.executeUI(new Void[0]);
	}

	/**
	 * Respond to clicks on the dialog items
	 *
	 * @param v the source of the click
	 */
	@Override // View.OnClickListener
	public void onClick(View v) {
		// The explorer button built in show() has no id, so its clicks reach the default branch.
		switch (v.getId()) {
			case android.R.id.button1:
				// Returns the folder being shown, not a row; selectionMade is set before dismiss()
				// so onDismiss() skips onCancelled().
				listener.onSelected(FileFactory.openSource(currentDir.getPath()));
				selectionMade = true;
				dismiss();
				break;
			case android.R.id.button2:
				// Dismissing without a pick makes onDismiss() call onCancelled().
				dismiss();
				break;
			case R.id.button_net:
				break;
			case R.id.button_favs:
				// Loads favorites in the background and reports back through a SessionHandler
				// wrapping this dialog.
				LoadFavoritesTask favsLoader = new LoadFavoritesTask(activity, new SessionHandler(this));
				favsLoader.execute(new Void[0]);
				break;
			default:
				FileOps.openWith(activity, currentDir, null);
				break;
		}
	}

	@Override // DialogInterface.OnDismissListener
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including cancel and back press, so only selectionMade tells a
		// pick from a cancel.
		if (listener != null && !selectionMade)
			listener.onCancelled();
	}

	@Override // AdapterView.OnItemClickListener
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("3c.ui.browse", "Dialog.onItemClick " + position + " / " + id);
		// Clicks on positions past the end of entries are ignored.
		if (position >= entries.size())
			return;
		FileEntry entry = entries.get(position);
		if (entry.isDirectory()) {
			try {
				// If listing setup throws, browsing falls back to initialPath, or to the root when
				// there is none.
				browse(entry);
			} catch (Exception e) {
				Log.w("3c.ui.browse", "Failed to browse to " + entry.getPath(), e);
				if (initialPath == null)
					browse(FileFactory.openSource("/"));
				else
					browse(FileFactory.openSource(this.initialPath));
			}
		} else {
			// Any non-folder row is a pick: it is reopened from its path and returned.
			listener.onSelected(FileFactory.openSource(entry.getPath()));
			selectionMade = true;
			dismiss();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void show() {
		// The layout is built here, and browse() relies on the views assigned below.
		LinearLayout dialogView = new LinearLayout(activity);
		dialogView.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.at_browse, dialogView, true);

		refreshLayout = ((SwipeRefreshLayout) dialogView.findViewById(R.id.pullToRefresh));
		refreshLayout.setOnRefreshListener(new RefreshListener(this));

		dropDown = dialogView.findViewById(R.id.dd_sds);
		dropDown.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		dropDown.setSingleLine();
		gridView = dialogView.findViewById(R.id.gv_list);
		gridView.setNumColumns(columns);
		favsButton = dialogView.findViewById(R.id.button_favs);
		netButton = dialogView.findViewById(R.id.button_net);
		favsButton.setOnClickListener(this);
		netButton.setOnClickListener(this);
		if (!showNetButton)
			netButton.setVisibility(View.GONE);

		// Populate drop down with the initial path followed by the mount points
		Context applicationContext = activity.getApplicationContext();
		ArrayList<String> mountPoints = new ArrayList<>();
		mountPoints.addAll(Arrays.asList(StorageUtils.getStoragePaths(applicationContext)));
		String[] shortList = mountPoints.toArray(new String[0]);
		// Entry 0 is initialPath and the rest are storage paths, so two mount points give a
		// three-entry drop-down.
		String[] storages = new String[1 + shortList.length];
		storages[0] = initialPath;
		int i = 1;
		for (String entry : shortList) {
			storages[i++] = entry;
		}
		dropDown.setEntries(storages);
		dropDown.setOnItemSelectedListener(this);
		if (!showFolders)
			dropDown.setVisibility(View.GONE);

		gridView.setOnItemClickListener(this);
		// Directories-only mode adds a button row to confirm a folder; otherwise an explorer
		// button opens the current folder.
		if (directoriesOnly) {
			View buttonLayout = UiUtils2.createButtonLayout(activity, this, true);
			dialogView.addView(buttonLayout);
		} else {
			AppCompatButton explorerButton = new AppCompatButton(activity);
			explorerButton.setText(R.string.activity_explorer);
			explorerButton.setOnClickListener(this);
			dialogView.addView(explorerButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Log.w("3c.ui.browse", "Opening browser with title " + title);
		if (title != null)
			setTitle(title);

		setContentView(dialogView, null);

		Log.w("3c.ui.browse", "Opening browser with title " + title);
		if (title != null)
			setTitle(title);

		setCancelable(true);
		this.setOnDismissListener(this);

		// Start browsing home
		if (initialPath == null)
			browse(FileFactory.openSource("/"));
		else
			browse(FileFactory.openSource(initialPath));

		super.show();

		// Sized after super.show(); the height is four fifths of the screen in integer math, so a
		// 2400 px display gives 1920 px.
		Window window = getWindow();
		if (window != null) {
			int height = getContext().getResources().getDisplayMetrics().heightPixels;
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (height * 4) / 5);
		}
	}

	// Adapter over a snapshot of the dialog's entries; it holds the dialog only weakly, so the
	// adapter alone does not keep it reachable.
	public static class BrowseAdapter extends BaseAdapter {

		public ArrayList<FileEntry> items = new ArrayList<>();
		public WeakReference<BrowseDialog> browserRef;

		public BrowseAdapter(BrowseDialog browser) {
			browserRef = new WeakReference<>(browser);

			// Copied once; a later browse() builds a new adapter instead of changing this one.
			items.addAll(browser.entries);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override // Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			BrowseDialog browse = browserRef.get();
			// Once the dialog is gone, a recycled view gets null and a fresh request gets a blank
			// view.
			if (browse == null) {
				if (convertView != null || parent == null)
					return null;
				return new View(parent.getContext());
			}

			FileEntry entry = items.get(position);
			int icon = entry.getIconResource(false, false);
			String name = entry.getName();
			// Row 0 shows as ".." with the listener's icon unless it has a parent equal to the
			// current folder, which makes it a child. Example: in /a/b, a row 0 of /a has parent /
			// and shows as "..", while a first row /a/b/c keeps its name.
			if (position == 0) {
				// The first entry is the parent unless it is a child of the current folder
				FileEntry parentFile = entry.getParentEntry();
				if (parentFile == null || parentFile.getAbsolutePath().compareTo(browse.currentDir.getAbsolutePath()) != 0) {
					icon = browse.listener.getIcon(null);
					name = "..";
				}
			}

			lib3c_browse_item view;
			// Recycled views are assumed to be lib3c_browse_item instances created here.
			if (convertView == null) {
				view = new lib3c_browse_item(browse.activity, icon, name);
			} else {
				view = (lib3c_browse_item) convertView;
				view.setIcon(icon);
				view.setFileName(name);
			}

			// Make sure we are not consuming the click too
			view.setFocusable(false);
			view.setClickable(false);

			return view;
		}
	}

	public interface BrowseCallback {}
}
