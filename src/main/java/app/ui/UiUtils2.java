/*
 * Static helpers for a file manager screen. They copy a file or folder, with root fallbacks and
 * staging copies, and build ZIP archives, either new or extending an existing one. They also
 * persist document grants, request and evaluate runtime permissions, launch shortcuts, style an
 * action-bar search view and ask for a battery-optimization exemption. copyFile and
 * createZipArchive share one approach: when a stream cannot be opened directly, data goes through
 * a staging file in app data or /data/local/tmp and is then moved with root helpers, and
 * createZipArchive calls copyFile for that final move. The static fields are process-wide state,
 * and persistUriPermission consumes pendingResultCallback once.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import ccc71.um.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lib3c.ui.widgets.lib3c_search_view;

/**
 * Only static members; the mutable static fields below are shared by every caller in the process
 * and are read and written without synchronization.
 */
public final class UiUtils2 {
	/**
	 * Process-wide root flags; nothing in this class reads or writes them after initialization.
	 */
	public static boolean rootRequired = false;
	public static boolean rootAvailable = false;
	
	/**
	 * Callers set this before launching a storage-access request; persistUriPermission runs it
	 * with true and the uri, or with false and null, and then clears it so it fires at most once
	 * per grant.
	 */
	public static AbstractCommandTask pendingResultCallback = null;
	/** Answers "yes to all" / "no to all" of the copy overwrite prompt; cleared before a move. */
	public static boolean overwriteAll = false;
	/**
	 * Counterpart of overwriteAll for skip answers; it is not read inside this class.
	 */
	public static boolean skipAll = false;

	/**
	 * Copies one file or creates one folder. The return value is true on success, on cancel, and
	 * for directories; it is false only when neither stream can be opened or the copy fails and not
	 * both sides need root, or when root is needed but unavailable. The length of arr sets both buffer sizes and
	 * the read chunk, so it must be greater than zero.
	 */
	public static boolean copyFile(Context ctx, FileEntry src, FileEntry tgt, ProgressTask progress, byte[] arr) {
		Log.w("3c.ui", "Copying file " + src.getDisplayPath() + " to " + tgt.getDisplayPath());
		// The display path is reused as the label of every progress update below.
		String src_filename = src.getDisplayPath();
		if (src.isDirectory()) {
			// mkdirs is only attempted when the target folder is missing, so an existing folder
			// falls straight through to the true result.
			if (!tgt.exists() && !tgt.mkdirs(false)) {
				Log.w("3c.ui", "Failed to create directories for " + tgt.getPath());
				// Root fallback: the folder is created and then set to 777. If either helper
				// reports failure, the same two commands run as a root shell script with a 15000
				// limit.
				if (!lib3c.lib3c.makeDirectory(tgt.getPath()) || !lib3c.lib3c.rootChmod(true, false, "777", tgt.getPath())) {
					// Alternative way to create folder with root using shell
					String shell = "mkdir " + CompatUtils.quote(tgt.getPath()) + "\n" +
								"chmod 777 " + CompatUtils.quote(tgt.getPath()) + "\n";
					new ShellRunner(shell, true).execute(15000);
				}
			}
			return true;
		}
		
		// Becomes true when the streamed copy is impossible or throws and both sides need root;
		// the root copy of canonical paths below then runs.
		boolean use_root = false;
		InputStream input = src.openInputStream();
		FileEntry app_data_src = null;
		// Only a root-only source whose stream could not be opened is staged. It is copied with
		// root into /data/local/tmp under its own name and reopened from there, and the staging
		// copy is deleted on the return paths below.
		if (src.requiresRoot() && input == null) {
			// copy it with root into /data/local/tmp to be able to read it
			app_data_src = FileFactory.openSource("/data/local/tmp/" + src.getName());
			lib3c.lib3c.copyFile(false, src.getPath(), app_data_src.getPath());
			input = app_data_src.openInputStream();
		}
		
		OutputStream output = tgt.openOutputStream();
		FileEntry app_data_tgt = null;
		// write into a temporary file when the target cannot be opened directly
		if ((!src.requiresRoot() || src.canAccess()) && output == null) {
			app_data_tgt = StorageUtils.findAppDataFile(ctx, tgt, tgt);
			output = app_data_tgt.openOutputStream();
		}
		
		// Streamed copy: both sides are buffered with arr.length, and each read asks for
		// arr.length bytes, so an empty arr would make no progress.
		if (input != null && output != null) {
			// Copying 
			BufferedInputStream in = null;
			BufferedOutputStream out = null; 
		    try {
		        in = new BufferedInputStream(input, arr.length);
		        out = new BufferedOutputStream(output, arr.length);
		
		        int count;
		        // Progress uses the original source length, even when the bytes come from the
		        // staged copy.
		        long total = src.length();
		        long copied = 0;
		        long lastUpdate = 0;
		        
		        while ((count = in.read(arr, 0, arr.length)) != -1) {
		        	// On cancel both streams close, and the partial target and any staging copies
		        	// are deleted. True is returned, so callers do not treat a cancelled copy as a
		        	// failure.
		        	if (progress != null && progress.isCancelled()) {
		        		in.close();
		        		out.close();
		        		
		        		// Finally delete the file
		        		tgt.delete();
		        		
		        		if (app_data_tgt != null) {
		        			app_data_tgt.delete();
		        		}
		        		if (app_data_src != null) {
		        			app_data_src.delete();
		        		}
		        		return true;
		        	}
		            out.write(arr, 0, count);
		            copied += count;
		            long now = new Date().getTime();
		            // At most one progress update per 250 ms. lastUpdate starts at 0, so the first
		            // chunk always reports.
		            if (lastUpdate < now - 250) {
		            	// Files above 1 MiB report in KiB so the int casts stay in range: a 3 GiB
		            	// file gives 3145728 instead of a byte count past Integer.MAX_VALUE.
		            	// progressType is set to 3 for KiB steps and 2 for byte steps.
		            	if (total > 1024*1024) {
			            	// blocks of 1K
			            	if (progress != null) {
				            	progress.progressType = 3;
				            	progress.publishStepProgress((int) (total/1024), (int) (copied/1024), src_filename);
			            	}
		            	} else {
			            	// blocks of 1 byte
		            		if (progress != null) {
		            			progress.progressType = 2;
		            			progress.publishStepProgress((int) total, (int) copied, src_filename);
		            		}
		            	}
		            	lastUpdate = now;
		            }
		        }
		    } catch (Exception e) {
		    	Log.w("3c.ui", "Failed to copy: " + src.getDisplayPath() + " - " + src.requiresRoot() + " / " + tgt.requiresRoot(), e);
		    	// A root retry is only attempted when both sides need root. Otherwise any
		    	// temporary files are dropped and false is returned.
		    	use_root = src.requiresRoot() && tgt.requiresRoot();
		    	if (!use_root) {
		    		if (app_data_tgt != null) {
		    			app_data_tgt.delete();
		    		}
		    		if (app_data_src != null) {
		    			app_data_src.delete();
		    		}
		    		return false;
		    	}
		    } finally {
		        try {
		        	if (in != null) {
		        		in.close();
		        	}
		        } catch (Exception e) {
		        	// Do nothing
		        }
		        try {
		        	if (out != null) {
		        		out.close();
		        	}
		        } catch (Exception e) {
		        	// Do nothing
		        }
		    }
		} else {
			// Without a usable pair of streams, the copy fails after cleanup unless both sides
			// need root; in that case control falls through to the root copy.
			if (!src.requiresRoot() || !tgt.requiresRoot()) {
				if (app_data_tgt != null) {
					app_data_tgt.delete();
				}
				if (app_data_src != null) {
					app_data_src.delete();
				}
				return false;
			}
			Log.w("3c.ui", "Cannot copy without root: " + src.getDisplayPath() + " with files " + input + " / " + output + " / " + src.requiresRoot() + " / " + tgt.requiresRoot());
			use_root = true;
		}
		
		// A cancel noticed after the streamed attempt still removes the staging files and reports
		// true, and it skips the root copy.
		if (progress != null && progress.isCancelled()) {
			if (app_data_tgt != null) {
				app_data_tgt.delete();
			}
			if (app_data_src != null) {
				app_data_src.delete();
			}
			return true;
		}
	
		if (use_root) {
			// Copying file with root, because it needs root to be read
			if (!lib3c.lib3c.rootOk && !lib3c.lib3c.pseudoShell) {
				Log.e("3c.ui", "No root to copy file requiring root (" + src.getCanonicalPath() + ")");
				if (app_data_tgt != null) {
					app_data_tgt.delete();
				}
				if (app_data_src != null) {
					app_data_src.delete();
				}
				return false;
			}
			lib3c.lib3c.copyFile(false, src.getCanonicalPath(), tgt.getCanonicalPath());
		}
		
		// The staged source is no longer needed once either copy path has run.
		if (app_data_src != null) {
			app_data_src.delete();
		}

		// Need to move file from temporary location to destination 
		if (app_data_tgt != null) {
			Log.w("3c.ui", "Moving file " + app_data_tgt.getDisplayPath() + " to " + tgt.getDisplayPath());
			// The staged target is moved over the real target. If the move helper fails, it is
			// copied there and then removed instead.
			if (!lib3c.lib3c.moveFile(app_data_tgt.getPath(), tgt.getCanonicalPath())) {
				lib3c.lib3c.copyFile(false, app_data_tgt.getPath(), tgt.getCanonicalPath());
				lib3c.lib3c.removeFile(false, app_data_tgt.getPath());
			}
		}
		
		return true;
	}

	/**
	 * Builds a horizontal row of cancel, an optional middle button and ok. All share ls, so the
	 * listener tells them apart by id: android.R.id.button2 is cancel and button1 is ok, and the
	 * middle button has no id. Every button carries weight 1, so the row width splits evenly.
	 */
	@SuppressLint("InlinedApi")
	public static LinearLayout createButtonLayout(Context ctx, View.OnClickListener ls, boolean has_text) {
		LinearLayout buttons = new LinearLayout(ctx);

		Button cancel = new AppCompatButton(ctx);
		cancel.setText(android.R.string.cancel);
		cancel.setId(android.R.id.button2);
		cancel.setOnClickListener(ls);
		buttons.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		if (has_text) {
			Button more = new AppCompatButton(ctx);
			more.setText(R.string.activity_explorer);
			more.setOnClickListener(ls);
			// The middle button fills the row height, while the outer two wrap their content.
			buttons.addView(more, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		Button ok = new AppCompatButton(ctx);
		ok.setText(android.R.string.ok);
		ok.setId(android.R.id.button1);
		ok.setOnClickListener(ls);
		buttons.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return buttons;
	}

	public static DialogBuilder createDialog(Context ctx) {
		return new DialogBuilder(ctx, 0);
	}
	
	/**
	 * Builds builder.target as a ZIP. Folder items are first expanded in place, the entries of
	 * builder.source are copied unchanged when it is set, and then each file item is added.
	 * Unnamed items are named by their path minus a common prefix. Returns false on cancel or
	 * failure. On KitKat and later, an unexpected error with root available triggers one rebuild
	 * in the app data folder, followed by a copy to the real path.
	 */
	public static boolean createZipArchive(Context ctx, NodeBuilder builder, ProgressTask progress) {
		if (progress != null) {
			// An initial 0 of 100 step is shown before any work starts.
			progress.publishStepProgress(100, 0, "Creating " + builder.target.getName());
			if (progress.isCancelled()) {
				return false;
			}
		}
		
		String startPath = builder.source != null ? builder.source.getAbsolutePath() : null;
		// With checkSource set, the existing archive must pass CompatUtils.checkArchive before it
		// is reopened; otherwise nothing is written.
		if (builder.checkSource && builder.source != null && !CompatUtils.checkArchive(ctx, builder.source.getName(), startPath)) {
			return false;
		}
		
		if (progress != null && progress.isCancelled()) {
			return false;
		}

		// Open existing archive
		ZipArchive zip = null;
		if (startPath != null) {
			try {
				// The source archive stays open until the outer finally closes it.
				zip = new ZipArchive(startPath);
			} catch (Exception e) {
				Log.e("3c.ui", "Failed to create ZIP file", e);
				return false;
			}
		}
		
		ZipOutputStream zout = null;
		try {
			try {
				// Create parent folder if missing
				FileEntry parent = FileFactory.openSource(builder.target.getParentEntry().getPath());
				// The parent is created through RootAwareFile.mkdirs if absent. A parent of
				// another type throws ClassCastException here, which the catch below treats like
				// any other failure.
				if (!parent.exists()) {
					((RootAwareFile) parent).mkdirs(false);
				}
				Log.v("3c.ui", "Creating ZIP file under " + builder.target.getDisplayPath());
				OutputStream output = FileFactory.openSource(builder.target.getPath()).openOutputStream();
				FileEntry app_data_zip = null;
				// Staging is only tried when rootOk is set; the staged archive is transferred to
				// the target after the ZIP is closed.
				if (output == null && lib3c.lib3c.rootOk) {
					// Write in a temporary file, moved to its destination at the end
					Log.v("3c.ui", "Using temporary ZIP file under " + builder.target.getDisplayPath());
					app_data_zip = StorageUtils.getAppDataFile(ctx, FileFactory.openSource(builder.target.getPath()));
					output = app_data_zip.openOutputStream();
				}
				zout = new ZipOutputStream(new BufferedOutputStream(output, 10240));
				
				// One 64 KiB buffer serves every read in the method.
				byte[] buffer = new byte[64 * 1024];
				int excludedCount = builder.folders.size();
				
				// Expand folders, new items are appended and expanded in turn
				for (int iFile = 0; iFile < builder.items.size(); iFile++) {
					// The loop re-reads items.size(), so folders appended here are listed in turn,
					// which walks the tree breadth first. Example: for item a/ holding b/ and
					// c.txt, both are appended, and b's children follow when b is reached.
					ArchiveEntry3 v = builder.items.get(iFile);
					String name = v.name;
					FileEntry file = v.file;
					String path = file.getPath();
					// A folder is listed only when followLinks is set or its canonical and
					// absolute paths match.
					if (file.isDirectory() && (builder.followLinks || file.getCanonicalPath().equals(file.getAbsolutePath()))) {
						FileEntry[] subfiles = file.listEntries();
						if (subfiles != null) {
							for (FileEntry f : subfiles) {
								boolean skip = false;
								// A child matching any folder in builder.folders is dropped, and
								// with it everything beneath it.
								for (int i = 0; i < excludedCount; i++) {
									if (f.isSameFile(builder.folders.get(i))) {
										skip = true;
										break;
									}
								}
								if (skip)
									continue;
								
								if (!f.isDirectory() && !f.isFile()) {
									continue;
								}
								// Linked directories are only followed on request
								if (f.isDirectory() && !builder.followLinks && !f.getCanonicalPath().equals(f.getAbsolutePath())) {
									continue;
								}
								// A named item passes its name on as the name plus the child's
								// path after the parent's path. Example: name docs for /sdcard/a
								// turns child /sdcard/a/x.txt into docs/x.txt. Unnamed items stay
								// unnamed and are named from path_len later.
								if (name != null) {
									builder.items.add(new ArchiveEntry3(name + f.getPath().substring(path.length()), f));
								} else {
									builder.items.add(new ArchiveEntry3(null, f));
								}
							}
						}
					}
				}
				
				// fileCount fixes the item count after expansion. totalfiles adds the existing
				// entries so that item progress spans both phases.
				int fileCount = builder.items.size();
				int zipCount = 0;
				int totalfiles = fileCount;
				
				// Add existing ZIP content unchanged for updates
				if (zip != null) {
					ArrayList<ArchiveEntry> zip_files = zip.getFiles();
					zipCount = zip_files.size();
					totalfiles = zipCount + fileCount;
					// Each existing entry is rewritten under the same name; an IOException on one
					// entry is logged and the remaining entries continue.
					for (int i = 0; i < zipCount; i++) {
						// Handle cancel
						if (progress != null && progress.isCancelled()) {
							Log.v("3c.ui", "ZIP creation canceled");
							try {
								zout.close();
							} catch(IOException e) {
								// Do nothing
							}
							return false;
						}
	
						ArchiveEntry zip_item = zip_files.get(i);
						try {
							InputStream in = zip.openStream(zip_item);
				            BufferedInputStream input = new BufferedInputStream(in, buffer.length);
							ZipEntry entry = new ZipEntry(zip_item.getName());
				            zout.putNextEntry(entry);
							// Do copy
							if (!zip_item.isDirectory()) {
					            int count;
					            long total = zip_item.getSize();
					            long copied = 0;
					            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
					                copied += count;
					                zout.write(buffer, 0, count);
						        	if (progress != null) {
						            	// Same unit rule as copyFile: above 1 MiB in KiB with type
						            	// 3, otherwise bytes with type 2. Item progress reports
						            	// index i of totalfiles.
						            	if (total > 1024*1024) {
						            		progress.setProgressType(3);
						            		progress.publishStepProgress((int) (total/1024), (int) (copied/1024), zip_item.getName());
						            		progress.publishItemProgress(totalfiles, i, null);
						            	} else {
						            		progress.setProgressType(2);
						            		progress.publishStepProgress((int) total, (int) copied, zip_item.getName());
						            		progress.publishItemProgress(totalfiles, i, null);
						            	}
						        	}
					            }
					            zout.closeEntry();
								input.close();
							} else {
								zout.closeEntry();
							}
						} catch(IOException e) {
							Log.e("3c.ui", "Failed to add ZIP content " + zip_item.getName(), e);
						}
					}
				}
				
				// Add files to ZIP
			    BufferedInputStream input = null;
			    FileEntry ftmp = null;
			    boolean ok = true;
			    try {
			    	// Length of the path prefix removed from entry names
			    	int path_len;
			    	// path_len strips the folder of the first item from unnamed entries. Example:
			    	// first item /sdcard/a/b.txt gives lastIndexOf('/') 9 and path_len 10, so
			    	// /sdcard/a/c/d.txt becomes c/d.txt. With fullPath set or no items, it is 1
			    	// and drops only the leading slash.
			    	if (!builder.fullPath && fileCount != 0) {
			    		path_len = builder.items.get(0).file.getPath().lastIndexOf('/') + 1;
			    		if (path_len == -1) {
			    			path_len = 0;
			    		}
			    	} else {
			    		path_len = 1;
			    	}

					for (int i = 0; i < fileCount; i++) {
						// Handle cancel
						if (progress != null && progress.isCancelled()) {
							Log.v("3c.ui", "ZIP creation canceled");
							try {
								zout.close();
							} catch(IOException e) {
								// Do nothing
							}
							if (ftmp != null) {
								ftmp.delete();
							}
							return false;
						}
						
			        	ArchiveEntry3 v = builder.items.get(i);
			        	FileEntry file = v.file;
			        	
						// Skip the archive being created
						if (file.isSameFile(builder.target)) {
							continue;
						}
						
						// Dummy entries for folders
						if (file.isDirectory()) {
							try {
								ZipEntry entry;
								// Folder entry names end in '/', which is how ZipEntry marks a
								// directory; unnamed ones take the path after path_len.
								if (v.name == null) {
									entry = new ZipEntry(file.getPath().substring(path_len) + "/");
								} else if (v.name.endsWith("/")) {
									entry = new ZipEntry(v.name);
								} else {
									entry = new ZipEntry(v.name + "/");
								}
								Log.v("3c.ui", "Adding directory to ZIP: " + entry.getName());
								zout.putNextEntry(entry);
								zout.closeEntry();
							} catch (Exception e) {
								// Folder entries that cannot be added are skipped
							}
							continue;
						}
						
						// Links to files are skipped, as is anything that is neither a folder nor
						// a file.
						if (!file.isFile() || file.isLink()) {
							continue;
						}
						
		            	// The length is read before the stream opens, and it picks the progress
		            	// unit for this entry.
		            	long total = file.length();
		            	if (progress != null) {
							progress.publishStepProgress(100, 0, file.getDisplayPath());
							// Item progress is offset by zipCount so it continues after the
							// entries copied from the existing archive.
							progress.publishItemProgress(totalfiles, i + zipCount, null);
		            	}
						Log.v("3c.ui", "Adding file to ZIP: " + file.getDisplayPath());
			    		
		    			InputStream in = file.openInputStream();
			            if (in != null) {
			                // With read access
							input = new BufferedInputStream(in, buffer.length);
			            } else {
			            	// Use root to get read access through a temporary copy
			            	ftmp = StorageUtils.findAppDataFile(ctx, file, FileFactory.openSource(builder.target.getPath()));
        	            	// The staging file is placed by findAppDataFile relative to the
        	            	// target; any ':' or '\\' in its path is replaced with '_'.
        	            	if (ftmp.getPath().contains(":") || ftmp.getPath().contains("\\")) {
        	            		// Create temporary name
        	            		ftmp = FileFactory.openSource(ftmp.getPath().replace(":", "_").replace("\\", "_"));
        	            	}
							// Nothing is copied for an invalid file, so the existence check below
							// decides how it is handled.
							if (!file.isValid()) {
								Log.v("3c.ui", "Cannot add invalid file: " + file);
			    			} else {
								String ft = ftmp.getAbsolutePath();
			                	// The root copy is made readable by this app: it is owned by the
			                	// app uid, set to mode 777, and relabelled for SELinux when under
			                	// /data on KitKat and later.
			                	int uid = ctx.getApplicationInfo().uid;
			                	lib3c.lib3c.copyFile(false, file.getAbsolutePath(), ft);
			        			// Set owner to us
			    				lib3c.lib3c.rootChownNumeric(true, false, uid, uid, ft);
			        			// Set 777
			    				lib3c.lib3c.rootChmod(true, false, "777", ft);
			    				// Fix SElinux label if needed
			    				if (ftmp.getPath().startsWith("/data") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    					lib3c.lib3c.restoreSeLabel(false, ft);
			    				}
			    			}
			    			// A missing staging copy means the root copy did not happen, and the
			    			// item is skipped. For a regular file the reason is logged and
			    			// reported, and unless its path contains cache/, ok turns false so the
			    			// method returns false after finishing. A link whose target is gone is
			    			// only logged.
			    			if (!ftmp.exists()) {
								if (file.isDirectory() || file.isFile()) {
									if (file.isFile()) {
										if (file.isLink() && !file.getCanonicalFile().exists()) {
											Log.w("3c.ui", "File " + ftmp.getAbsolutePath() + " not stored - invalid link");
										} else {
											Log.e("3c.ui", "Failed to store " + ftmp.getAbsolutePath() + " - link " + file.isLink() + " valid " + file.isValid() + " exists " + file.getCanonicalFile().exists() + " path " + file.getCanonicalPath() + " temporary path " + ftmp.getPath());
			                        		FileFactory.writeInfoReport("Failed to store " + ftmp.getAbsolutePath() + " - link " + file.isLink() + " valid " + file.isValid() + " exists " + file.getCanonicalFile().exists() + " path " + file.getCanonicalPath() + " temporary path " + ftmp.getPath());
											if (!file.getPath().toLowerCase().contains("cache/")) {
												ok = false;
											}
										}
									}
								} else {
									ZipEntry entry;
									if (v.name != null) {
										if (v.name.endsWith("/")) {
											entry = new ZipEntry(v.name);
										} else {
											entry = new ZipEntry(v.name + "/");
										}
									} else {
										entry = new ZipEntry(file.getPath().substring(path_len) + "/");
									}
									Log.v("3c.ui", "Adding directory to ZIP: " + entry.getName());
									try {
										zout.putNextEntry(entry);
									} catch (Exception e) {
										Log.v("3c.ui", "Cannot add entry: " + entry.getName() + " - " + e.getMessage());
									}
									zout.closeEntry();
								}
								continue;
			    			}
			    			// Get reading stream from the temporary copy
			    			input = new BufferedInputStream(ftmp.openInputStream(), buffer.length);
			            }
			            
						// Unnamed files are named by their path after path_len; named ones use
						// v.name as given.
						ZipEntry entry;
			            if (v.name == null) {
							entry = new ZipEntry(file.getPath().substring(path_len));
			            } else {
			            	entry = new ZipEntry(v.name);
			            }
						// A failure inside one entry is logged and the loop goes on; the input is
						// still closed and the staging copy deleted after this try.
						try {
				            zout.putNextEntry(entry);
				    		
				    		long copied = 0;
				    		int count;
				            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
				            	copied += count;
				                zout.write(buffer, 0, count);
					            if (progress != null) {
					            	if (total > 1024*1024) {
							            progress.setProgressType(3);
										progress.publishStepProgress((int) (total / 1024), (int) (copied / 1024), file.getDisplayPath());
					            	} else {
							            progress.setProgressType(2);
										progress.publishStepProgress((int) total, (int) copied, file.getDisplayPath());
					            	}
					            }
				            }
				            zout.closeEntry();
						} catch (Exception e) {
							Log.e("3c.ui", "Failed to add content file " + entry.getName(), e);
						}
						input.close();
			        	if (ftmp != null) {
			    			ftmp.delete();
			    			ftmp = null;
			        	}
			        }
			    } catch (Exception e) {
			    	// Any other exception ends the build: the input and zout are closed, the
			    	// staging copy is deleted, and false is returned.
			    	Log.e("3c.ui", "Failed to add ZIP content ", e);
			    	if (input != null) {
			    		try {
			    			input.close();
			    		} catch (IOException ex) {
			    			// Do nothing
			    		}
			    	}
			    	try {
			    		zout.close();
			    	} catch (IOException ex) {
			    		// Do nothing
			    	}
			    	if (ftmp != null) {
			    		ftmp.delete();
			    	}
			    	return false;
			    }
				
				try {
					// Closing writes the end of the archive, so a failure here returns false and
					// drops the staged archive.
					zout.close();
				} catch (IOException e) {
					Log.e("3c.ui", "Failed to close ZIP file", e);
					if (app_data_zip != null) {
						app_data_zip.delete();
					}
					return false;
				}
				if (ftmp != null) {
					ftmp.delete();
				}
				
				// Finally we need to move it from its temporary location
				if (app_data_zip != null) {
					// A staged archive reaches the target through copyFile when the target needs
					// no root, or through the root move helper otherwise; ok takes that result.
					if (!builder.target.requiresRoot()) {
						ok = copyFile(ctx, app_data_zip, builder.target, null, new byte[64 * 1024]);
					} else {
						ok = lib3c.lib3c.moveFile(app_data_zip.getPath(), builder.target.getPath());
					}
				}
	            // True unless a required file could not be staged or the final transfer failed.
	            return ok;
		    } catch (Exception e) {
		    	// With root, we retry creating it in our data folder
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// The retry rebuilds at dataDir plus the same name. The src.equals(tmp) check
					// stops a second retry from the data folder itself. builder.target is left
					// pointing at that data folder file afterwards. The result is copied to the
					// original path, and the temporary archive is deleted only if that copy
					// succeeded.
					String src = builder.target.getPath();
					String tmp = ctx.getApplicationInfo().dataDir + "/" + builder.target.getName();
					if (!src.equals(tmp) && lib3c.lib3c.rootOk) {
						builder.target = FileFactory.openSource(tmp);
						if (createZipArchive(ctx, builder, progress)) {
				            FileEntry ztmp = FileFactory.openSource(tmp);
							FileEntry ztgt = FileFactory.openSource(src);
							boolean copied = copyFile(ctx, ztmp, ztgt, progress, new byte[64 * 1024]);
							if (copied) {
								ztmp.delete();
							}
							return copied;
						}
					}
		    	}
		    	Log.e("3c.ui", "Failed to create ZIP content", e);
				return false;
		    } finally {
				// zout may already be closed here; close errors are ignored. The source archive is
				// closed on every exit of the inner try.
				if (zout != null) {
					try {
						zout.close();
					} catch(IOException e) {
						// Do nothing
					}
				}
				if (zip != null) {
					zip.close();
				}
		    }
		} catch (Exception ex) {
			// Errors escaping the retry path are logged, and the method ends with false.
			Log.e("3c.ui", "Failed to create ZIP file", ex);
		}
		
		return false;
	}

	/**
	 * Any result other than RESULT_CANCELED counts as granted. The pending callback runs once
	 * and is then cleared. With a null uri nothing happens and the callback stays pending.
	 */
	public static void persistUriPermission(Context ctx, int resultCode, Intent returnIntent) {
        // returnIntent must be non-null, since its data is read directly.
        Uri uri = returnIntent.getData();
        if (uri != null) {
            if (resultCode != Activity.RESULT_CANCELED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            	// Only the read and write grant bits go to takePersistableUriPermission, which
            	// accepts no others; grantUriPermission receives the full flag set.
            	int flags = returnIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Log.v("3c.ui", "Persisting grant access flags " + returnIntent.getFlags() + " / " + flags + " on uri " + uri.getPath());
            	ctx.grantUriPermission(ctx.getPackageName(), uri, returnIntent.getFlags());
                ctx.getContentResolver().takePersistableUriPermission(uri, flags);
                
				if (pendingResultCallback != null) {
					pendingResultCallback.execute(true, new Object[]{uri});
					pendingResultCallback = null;
				}
            } else {
            	Log.w("3c.ui", "Cannot persist grant access on uri " + uri.getPath() + " result " + resultCode + " build " + Build.VERSION.SDK_INT);
				if (pendingResultCallback != null) {
					pendingResultCallback.execute(false, null);
					pendingResultCallback = null;
				}
            }
        }
	}
	
	/**
	 * Reports granted only when every entry is PERMISSION_GRANTED, so an empty array counts as
	 * granted. The callback, when given, receives the same value that is returned.
	 */
	public static boolean onPermissionResult(int[] grantResults, AbstractActionListener callback) {
        // Check that all permissions have been granted
        boolean permission = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
    			Log.w("3c.ui", "Permission is not granted");
        		// User has not granted requested permission
        		permission = false;
        		break;
            }
        }
        // Notify permission level change
		if (callback != null) {
			Log.w("3c.ui", "Calling permission callback with " + permission);
			callback.onChanged(permission);
		}
		
		return permission;
	}
	
	/**
	 * Hides the keyboard for v's window and marks v selected; any exception, including one from a
	 * null v, is swallowed.
	 */
	public static void hideSoftInput(Context ctx, View v) {
		try {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			v.setSelected(true);
		} catch(Exception e) {
			// Ignore
		}
	}

	/**
	 * Service targets are started as services with the shortcut action. Every other shortcut
	 * becomes an activity intent launched in a new task with SINGLE_TOP and CLEAR_TOP, so an
	 * existing instance is reused. NO_ANIMATION is added when task is true.
	 */
	public static void startShortcut(Context ctx, Shortcut shortcut, boolean task, String mime, String text) {
		try {
			if (shortcut.targetClass != null && Service.class.isAssignableFrom(shortcut.targetClass)) {
				Intent intent = new Intent(ctx, shortcut.targetClass).setAction(shortcut.action);
				CompatUtils.startServiceCompat(ctx, intent);
			} else {
				final Intent intent = UiUtils.createShortcutIntent(ctx, shortcut);
				if (task) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ctx instanceof TileService) {
						// Android 7 specific feature to start activity from notification bar tile
						((TileService) ctx).startActivityAndCollapse(intent);
					} else {
						// Just start the activity
						ctx.startActivity(intent);
					}
				} catch (Exception e) {
					// When launching fails and component contains a '/', a labelled shortcut
					// opened from an Activity offers a yes or no dialog. Its SettingsCallback
					// receives the shortcut, the slash index and the context.
					if (shortcut.component != null) {
						int index = shortcut.component.indexOf('/');
						if (index != -1 && shortcut.label != null && ctx instanceof Activity) {
							new YesNoDialog((Activity) ctx, ctx.getString(R.string.text_install_feature, shortcut.label), new SettingsCallback(shortcut, index, ctx), true, false);
						}
					}
				}
			}
		} catch(Exception e) {
			Log.w("3c.ui.utils", "Failed to show activity for shortcut " + shortcut.label, e);
		}
	}

	/**
	 * Creates the search view and sets its listeners, hint, searchable info and saved filter
	 * history. It restyles the text field with a sized, tinted icon inside the hint and installs
	 * the view as item's action view. default_text then decides whether the view starts expanded
	 * with that query or collapsed and empty.
	 */
	public static lib3c_search_view setupSearchView(Activity parent, String hint, int default_hint, final String default_text, MenuItem item, SearchView.OnQueryTextListener text_ls, SearchView.OnCloseListener close_ls, SearchView.OnSuggestionListener suggestion_ls, boolean isFilter) {
		// ---Used to create search view
		lib3c_search_view search_view = new lib3c_search_view(parent);
		search_view.setOnQueryTextListener(text_ls);
		search_view.setOnCloseListener(close_ls);
		
		// The hint is taken from the given resource or the default one
		String search_hint = null;
		// A default_hint of 0 means no resource, in which case menu_text_search supplies the hint.
		if (default_hint != 0) {
			search_hint = parent.getString(default_hint);
		}
		if (search_hint == null) {
			search_hint = parent.getString(R.string.menu_text_search);
		}
		
		SearchManager searchMgr = (SearchManager) parent.getSystemService(Context.SEARCH_SERVICE);
		if (searchMgr != null) {
			search_view.setSearchableInfo(searchMgr.getSearchableInfo(parent.getComponentName()));
		}
		
		// Basic behavior
	    search_view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		search_view.setQueryHint(search_hint);
		search_view.setOnSuggestionListener(suggestion_ls);
		// IME_FLAG_NO_EXTRACT_UI is ORed into the existing options, so the keyboard does not
		// switch to full-screen editing, and the other flags are kept.
		search_view.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | search_view.getImeOptions());
		
		// Filter history of the screen, if any
	    String id = null;
	    // Only FilterScreen activities get history, and a null screen id skips it.
	    if (parent instanceof FilterScreen) id = ((FilterScreen) parent).getScreenId();
	    if (id != null) {
	    	Log.v("3c.ui", "Using filter history from screen id " + id);
	    	search_view.loadHistory(id);
	    }
	    
		// Change visual of search view
	    // change font and hint appearance
		AutoCompleteTextView search_text = search_view.findViewById(R.id.search_src_text);
		if (search_text != null) {
		    search_text.setTypeface(Typeface.DEFAULT);
		    search_text.setTextSize(Prefs.getBaseTextSize());
		    
		    // Search by default
		    Drawable search;
		    if (Prefs.isLightTheme()) {
		    	search = DrawableUtils.getDrawable(parent, isFilter ? R.drawable.holo_filter_light : R.drawable.action_search_light);
		    } else {
		    	search = DrawableUtils.getDrawable(parent, isFilter ? R.drawable.holo_filter : R.drawable.action_search);
		    }
		    // The icon side is 1.25 times the text size in pixels; for example, 32 px text gives a
		    // 40 px icon.
		    int searchSize = (int)(search_text.getTextSize() * 1.25d);
		    search.setBounds(0, 0, searchSize, searchSize);
		    search.setColorFilter(0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
		    // The three spaces give the image a slot: the span covers index 1 to 2, leaving one
		    // space on each side before the hint text.
		    SpannableStringBuilder sb = new SpannableStringBuilder("   ");
		    sb.setSpan(new ImageSpan(search), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    sb.append(search_hint);
		    search_text.setHint(sb);
		}
	    
	    // Actual display of search in menu
		item.setActionView(search_view);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Highlight previous search view
		if (default_text != null) {
			// The item expands and shows the query without submitting it, and focus is cleared
			// from the field.
			Log.v("3c.ui", "Updating search view with text " + default_text);
			item.expandActionView();
			search_view.setIconified(false);
			search_view.setQuery(default_text, false);
			search_view.clearFocus();
		} else {
			// Otherwise the item collapses and shows the search icon with an empty query.
			item.collapseActionView();
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			search_view.setIconified(true);
			search_view.setQuery(null, false);
			search_view.clearFocus();
		}

		// Set the resources to match the theme
		AppCompatImageView btn = search_view.findViewById(R.id.search_button);
		if (btn != null) {
			if (Prefs.isLightTheme()) {
				btn.setImageResource(isFilter ? R.drawable.holo_filter_light : R.drawable.action_search_light);
			} else {
				btn.setImageResource(isFilter ? R.drawable.holo_filter : R.drawable.action_search);
			}
		} else {
			Log.w("3c.ui", "Cannot set search icon, view not found");
		}
		
		btn = search_view.findViewById(R.id.search_close_btn);
		if (btn != null) { 
			if (Prefs.isLightTheme()) {
				btn.setImageResource(R.drawable.navigation_cancel_light);
			} else {
				btn.setImageResource(R.drawable.navigation_cancel);
			}
		} else {
			Log.w("3c.ui", "Cannot set search close icon, view not found");
		}
		
		return search_view;
	}
	
	/**
	 * Does nothing before Android 6. If PowerManager is missing or the app is not exempt yet,
	 * three settings screens are tried in turn, each only when the previous one fails to start:
	 * the direct exemption request, the optimization list, then battery saver. Non-Activity
	 * contexts add FLAG_ACTIVITY_NEW_TASK, which starting an activity from outside an activity
	 * requires.
	 */
	@SuppressLint("BatteryLife")
	public static void requestBatteryWhitelist(final Context ctx) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		PowerManager power = (PowerManager) ctx.getSystemService(Activity.POWER_SERVICE);
		String package_name = ctx.getPackageName();
		if (power == null || !power.isIgnoringBatteryOptimizations(package_name)) {
			Log.d("3c.ui", "Requesting Doze white-listing");
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			if (!(ctx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setData(Uri.parse("package:" + package_name));
			try {
				ctx.startActivity(intent);
			} catch (Exception e) {
				Log.e("3c.ui", "Cannot start doze request white-listing activity");
				intent = new Intent();
				intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
				if (!(ctx instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.setData(Uri.parse("package:" + package_name));
				try {
					ctx.startActivity(intent);
				} catch (Exception e2) {
					Log.e("3c.ui", "Cannot start doze white-listing activity");
					intent = new Intent();
					intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
					if (!(ctx instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.setData(Uri.parse("package:" + package_name));
					try {
						ctx.startActivity(intent);
					} catch (Exception e3) {
						Log.e("3c.ui", "Cannot start battery saver activity");
					}
				}
			}
		} else {
			// power is non-null here, because a null one takes the branch above.
			Log.d("3c.ui", "Not requesting Doze white-listing because " + power.isIgnoringBatteryOptimizations(package_name));
		}
	}
	
	/**
	 * Returns true when nothing needs requesting, which is below Android 6 or when every
	 * permission is already held. Otherwise it starts a request, directly or after a dialog, and
	 * returns false. A null ctx returns false. requesting needs at least one element, because
	 * requesting[0] is logged on every other path.
	 */
	public static boolean requestPermissions(Activity ctx, Fragment frag, final String[] requesting, int resource_id, final int code) {
		if (ctx == null) {
			// No activity, cannot request any permission
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Old Android behavior
			Log.w("3c.ui", "Not requesting permission " + requesting[0] + " - old behavior");
			return true;
		}
		boolean got_permission = true;
        for (String perm : requesting ) {
        	got_permission &= ctx.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
        }
		if (!got_permission) {
			// With a rationale resource, the denied permissions that Android wants explained are
			// listed by label, followed by that resource's text, in a YesNoDialog whose listener
			// makes the request. If none needs explaining, the request is made at once, through
			// frag when given so the fragment receives the result.
			if (resource_id != 0) {
		    	boolean show = false;
		    	String message = ctx.getString(R.string.required_permission);
		    	for (String perm : requesting) {
		    		if (ctx.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
		    			if (ctx.shouldShowRequestPermissionRationale(perm)) {
				        	Log.w("3c.ui", "Informing about permission " + perm);
			        		try {
				    			PermissionInfo info = ctx.getPackageManager().getPermissionInfo(perm, 0);
		    					if (info != null) {
		    						// The permission name is replaced by its readable label when
		    						// its info can be loaded; otherwise the raw name is listed.
		    						perm = UiUtils.getPackageLabel(ctx, info.packageName, info.labelRes, perm);
		    					}
			    	        } catch (Exception e) {
					        	Log.w("3c.ui", "Failed to find permission " + perm + " information");
					        }
			    			message += "\n" + " . " + perm;
			    			show = true;
		    			}
		    		}
		    	}
		    	if (show) {
	    			message += "\n\n" + ctx.getString(resource_id);
		    		new YesNoDialog(ctx, message, new PermissionRationaleListener(requesting, frag, code, ctx), false, false);
		    	} else {
					StringUtils.appendAndLogWarning(new StringBuilder().append("Requesting permission (without informing user) "), requesting[0], "3c.ui");
					if (frag != null) {
						frag.requestPermissions(requesting, code);
					} else {
						ctx.requestPermissions(requesting, code);
					}
		    	}
    		} else {
				StringUtils.appendAndLogWarning(new StringBuilder().append("Requesting permission (without information) "), requesting[0], "3c.ui");
				if (frag != null) {
					frag.requestPermissions(requesting, code);
				} else {
					ctx.requestPermissions(requesting, code);
				}
    		}
			return false;
		}
		Log.w("3c.ui", "Not requesting permission " + requesting[0] + " - already granted");
		return true;
	}

	/**
	 * The shortcut list is loaded on first use. The first shortcut whose target class name or
	 * component ends with name is chosen. Without a match, the fallback is the first shortcut, or
	 * the second when the first has id 0 and more than one exists, so at least one shortcut is
	 * needed. The launch uses task false.
	 */
	public static void startShortcutByName(Context ctx, String name) {
		if (UiUtils.shortcuts.length == 0) {
			UiUtils.shortcuts = UiUtils.getShortcutProvider().getAllShortcuts();
		}
		Shortcut selected = null;
		for (Shortcut shortcut : UiUtils.shortcuts) {
			if (shortcut.targetClass != null) {
				if (shortcut.targetClass.getName().endsWith(name)) {
					selected = shortcut;
					break;
				}
			}
			if (shortcut.component != null) {
				if (shortcut.component.endsWith(name)) {
					selected = shortcut;
					break;
				}
			}
		}
		if (selected == null) {
			Log.w("3c.ui.utils", "Could not find shortcut class " + name + " - returning default shortcut");
			if (UiUtils.shortcuts[0].id == 0 && UiUtils.shortcuts.length > 1) {
				selected = UiUtils.shortcuts[1];
			} else {
				selected = UiUtils.shortcuts[0];
			}
		}
		startShortcut(ctx, selected, false, null, null);
	}

	/**
	 * The id is resolved through UiUtils.findShortcut, and the launch uses task true, so the
	 * intent also carries FLAG_ACTIVITY_NO_ANIMATION.
	 */
	@SuppressLint("InlinedApi")
	public static void startShortcutById(Context ctx, int id) {
		startShortcut(ctx, UiUtils.findShortcut(id), true, null, null);
	}

	/**
	 * On Android 10 and later, read checks go through verifyWriteAccess. On 6 to 9 a
	 * StoragePermissionCheckTask runs for a non-null filename, and below 6 nothing happens.
	 */
	public static void verifyReadAccess(Activity ctx, String filename, int callback_id) {
		if (ctx == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			verifyWriteAccess(ctx, filename, callback_id);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Files under our own external cache parent folder are not checked
			File cache_folder = ctx.getExternalCacheDir();
			// Example: with cache dir /storage/emulated/0/Android/data/pkg/cache, any filename
			// starting with its parent .../pkg is skipped. With no cache dir or no parent, every
			// non-null filename is checked.
			if (filename != null && (cache_folder == null || cache_folder.getParent() == null || !filename.startsWith(cache_folder.getParent()))) {
				Log.d("3c.ui", "Verifying read access to " + filename + " not in " + (cache_folder != null ? cache_folder.getParent() : "n/a"));
				new StoragePermissionCheckTask(filename, ctx, null, callback_id).executeUI(new Void[0]);
			}
		}
	}
	
	/**
	 * Opens the system document picker at folder. The picked document comes back to
	 * onActivityResult with callback_id, where its grant is persisted.
	 */
	public static void openFilePicker(Activity ctx, String folder, int callback_id) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		// EXTRA_INITIAL_URI exists from Android 8; it receives a file uri built from folder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(folder)));
		}
		try {
			// A missing picker activity is logged rather than thrown.
			ctx.startActivityForResult(intent, callback_id);
		} catch (Exception ex) {
			Log.e("3c.ui", "Cannot open file picker", ex);
		}
	}

	public static void verifyWriteAccess(Activity ctx, String filename, int callback_id) {
		// WriteAccessTask runs on Android 5 and later, or on 4.4 when rootOk is set; older
		// versions do nothing. The task receives text_no_access and callback_id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (lib3c.lib3c.rootOk || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
			Log.d("3c.ui", "Verifying write access to " + filename);
			new WriteAccessTask(filename, ctx, R.string.text_no_access, callback_id).execute(new Void[0]);
		}
	}
}
