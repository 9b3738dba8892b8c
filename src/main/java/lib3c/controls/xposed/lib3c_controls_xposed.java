package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import ccc71.um.R;

import app.ui.AbstractActionListener;
import app.ui.FileEntry;
import app.ui.BackgroundTask;
import app.ui.PackageUtils;
import app.ui.XposedSettings;
import app.ui.XposedToggleListener;
import app.ui.YesNoDialog;
import app.ui.FileFactory;

import java.io.File;
import java.util.ArrayList;

import lib3c.controls.xposed.activities.lib3c_install_xposed;
import lib3c.lib3c;

/**
 * Keeps a line-based configuration file. Each line is a package name or "package:description",
 * with an optional header line first.
 */
public class lib3c_controls_xposed {
    /**
     * Set once a check finds Xposed installed and the app not on SD card. After that, every check
     * answers at once.
     */
    public static boolean xposedReady;
    
	@SuppressWarnings("WeakerAccess")
	public  Context context;
	@SuppressWarnings("WeakerAccess")
	public  String  config_file;
	@SuppressWarnings("WeakerAccess")
	public  String  header = null;
	
	@SuppressWarnings("WeakerAccess")
	public lib3c_controls_xposed(Context ctx, String config, String header) {
	    context = ctx.getApplicationContext();
	    // A value not starting with "/" is taken as a configuration name, and null is passed on
	    // too. Both are resolved by the helper.
	    if (config == null || !config.startsWith("/"))
            // no path or a path named from XP_CONFIGS and not a real path, get it !
            config = lib3c_xposed_helper.getXposedConfig(ctx, config);
	    config_file = config;
        String name = new File(config_file).getName();
        Log.v("3c.xposed", "Xposed control on path: " + config_file);
		this.header = header;
	}

	/**
	 * Same as the other constructor, but the file has no header line.
	 */
	public lib3c_controls_xposed(Context ctx, String config) {
	    context = ctx.getApplicationContext();
	    if (config == null || !config.startsWith("/"))
	        // no path or a path named from XP_CONFIGS and not a real path, get it !
	        config = lib3c_xposed_helper.getXposedConfig(ctx, config);
	    config_file = config;
	    String name = new File(config_file).getName();
	    Log.v("3c.xposed", "Xposed control on path: " + config_file);
	}

	/**
	 * Check if an app is controlled by this instance
	 * 
	 * @param app the app name
	 * @param check_any_package true if any package starting with this name is ok
	 * @return true if found
	 */
	public boolean isControlled(String app, boolean check_any_package) {
	    // With check_any_package, "com.x" becomes "com.x:". It then matches "com.x:foo" but not a
	    // bare "com.x" line.
	    String[] config_contents = FileFactory.readFileLines(config_file);
	    // match any component of the package
        if (check_any_package) app = app + ":";
		for (String line : config_contents) {
		    if (line != null) {
		        if (check_any_package) {
		            if (line.startsWith(app)) {
    					return true;
		            }
		        } else {
		            if (line.equals(app)) {
                        return true;
		            }
		        }
		    }
		}
		return false;
	}
	
	/**
	 * Add packages to control
	 * 
	 * @param packages the packages to add
	 * @return the result of writing the configuration
	 */
	public boolean addApp(String packages[]) {
	    return addApp(packages, null);
	}

	/**
	 * Add packages or activities, services, receivers, providers to control
	 * 
	 * @param packages the packages or aps to add
	 * @return the result of writing the configuration
	 */
	@SuppressLint("SdCardPath")
	public boolean addApp(String packages[], String appdesc) {
		// Check current configuration
		String[] config_contents = FileFactory.readFileLines(config_file);
		Log.d("3c.xposed", "read " + config_contents.length + " from " + config_file);
		// Add new values
        ArrayList<String> new_config = new ArrayList<>(config_contents.length + 1 + packages.length);
		for (String packageName : packages) {
		    String packageDesc = packageName;
		    // With a description, the entry becomes "package:description" and replaces the
		    // existing entry for that package.
		    if (appdesc != null) packageDesc = packageDesc + ":";
		    boolean doadd = true;
		    // Only the first matching old line is dropped per package. Starting at 1 skips the
		    // header when one is configured.
		    if (appdesc != null) {
                // check if any old package is there and remove it!
                for (int c = (header == null ? 0 : 1); c < config_contents.length; c++) {
                    String line = config_contents[c];
                    if (line == null) continue;
                    if (line.startsWith(packageDesc) || line.equals(packageName)) {
                        config_contents[c] = null;
                        break;
                    }
                }
		    } else {
    		    // Check old configuration, don't re-add an activity that is already controlled
    	        for (int c = (header == null ? 0 : 1); c < config_contents.length; c++) {
    	            String line = config_contents[c];
    	            if (line == null) continue;
    	            // Without a description, a package already listed exactly is not added twice.
    	            if (line.equals(packageDesc)) {
    	                doadd = false;
    	                break;
    	            }
    	        }
		    }
		    // New entries go before the old ones. Adding "b" to a file holding "a" gives "b", then
		    // "a".
		    if (doadd) {
		        Log.d("3c.xposed", "Adding package " + packageName + ":" + appdesc);
		        if (appdesc != null) {
		            new_config.add(packageDesc + appdesc);
		        } else {
	                new_config.add(packageDesc);
		        }
		    }
		}
		// Add old values
		for (int c = (header == null ? 0 : 1); c < config_contents.length; c++) {
		    String line = config_contents[c];
		    if (line == null) continue;
			// The old header line is not copied; writeConfig inserts the header again.
			new_config.add(line);
		}
		// Write new configuration
		String[] new_array = new_config.toArray(new String[0]);
		return writeConfig(new_array);
	}
	
	/**
	 * Remove packages from control
	 * 
	 * @param packages the packages to remove
	 * @return true if there is no configuration, else the result of writing it
	 */
	@SuppressLint("SdCardPath")
	public boolean removeApp(String packages[]) {
	    boolean result = true;

		// Check if the file exists and read it
		FileEntry oldFile = FileFactory.openSource(config_file);
		// With no file there is nothing to remove, and the result stays true.
		if (oldFile.exists()) {
		    // open then write it
			String[] config_contents = FileFactory.readFileLines(oldFile.getPath());
			// Unlike addApp, this drops every line for a package: the bare name and all
			// "package:..." entries. The header slot is cleared below so it is not written as a
			// package line.
			int len = config_contents.length;
			// the header is not a package
            if (header != null) config_contents[0] = null;
			// remove all activities of these packages
			for (String packageName : packages) {
			    String packageDesc = packageName + ":";
	            for (int c = (header == null ? 0 : 1); c < len; c++) {
	                String line = config_contents[c];
	                if (line != null && (line.startsWith(packageDesc) || line.equals(packageName))) {
	                    Log.d("3c.xposed", "Removing package " + line + " / " + packageName);
	                    config_contents[c] = null;
	                }
	            }
			}
			// write it back
			result = writeConfig(config_contents);
		} else {
		    // ensure service state is updated
            lib3c_logcat_receiver.updateServiceEnableState(context);
		}
		return result;
	}
	
	/**
	 * Write the whole configuration again
	 * 
	 * @param contents the configuration lines
	 * @return true if the written file holds the expected number of lines
	 */
	@SuppressLint("SdCardPath")
	public boolean writeConfig(String[] contents) {
		StringBuilder buffer = new StringBuilder();

		// First write the non-null values
		int count = 0;
		for (String line : contents) {
		    // Null and empty entries are dropped. This is how callers delete lines.
		    if (line != null && line.length() != 0) {
		        buffer.append(line);
                buffer.append("\n");
                count ++;
		    }
		}

		// Then insert the header or delete the file
        if (header != null)
            buffer.insert(0, header + "\n");
		
		// With a header the buffer is never empty, so the file is kept holding only the header.
		// Without header and packages, the file and its shared copy are removed.
		if (buffer.length() != 0) {
		    // write the buffer in the configuration file
            int uid = context.getApplicationInfo().uid;
            // Mode and owner are set on the directory only when this code creates it.
            FileEntry configDir = FileFactory.openSource(config_file).getParentEntry();
            // ensure directory exists
            if (!configDir.exists()) {
                String directory = configDir.getPath();
                
                // create the directory, writable by its owner and readable by hooked apps
                lib3c.makeDirectory(directory);
                lib3c.rootChmod(lib3c.rootOk, false, "755", directory);
                lib3c.rootChownNumeric(lib3c.rootOk, false, uid, uid, directory);
            }
            // erase it
            if (lib3c.fileExists(lib3c.rootOk, config_file)) {
                lib3c.removeFile(false, config_file);
            }
            // write it
            lib3c.echoToFile(buffer.toString(), config_file, true);
            Log.d("3c.xposed", "writeConfig - " + lib3c.fileExists(lib3c.rootOk, config_file) + " / " + FileFactory.openSource(config_file).length());
            // and ensure it has proper rights
            lib3c.rootChmod(lib3c.rootOk, false, "644", config_file);
            // Mode 644 and this app's uid as owner let hooked apps in other processes read the
            // file.
            lib3c.rootChownNumeric(lib3c.rootOk, false, uid, uid, config_file);
            // The SE label is restored only on API 19 and later, and only with root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && lib3c.rootOk) {
                // and SE label
                lib3c.restoreSeLabel(false, config_file);
            }
            // last, keep a copy of the file in a shared location
            lib3c.makeDirectory("/data/local/tmp/xposed");
            lib3c.copyFile(false, config_file, "/data/local/tmp/xposed/" + FileFactory.openSource(config_file).getName());
		} else {
		    // free it
			lib3c.removeFile(false, config_file);
            lib3c.removeFile(false, "/data/local/tmp/xposed/" + FileFactory.openSource(config_file).getName());
		}
		
		// let's check what we wrote
		String[] config_contents = FileFactory.readFileLines(config_file);
		// Success means the file read back holds count lines plus one for the header. For example,
		// 3 packages with a header expect 4 lines.
		boolean result = config_contents.length == count + (header == null ? 0 : 1);

		Log.d("3c.xposed", "writeConfig - " + result + " / " + count +  " vs " + config_contents.length);

		// ensure service is disabled if no package configured
		if (result) {
		    // The logcat service state is refreshed only after a verified write.
		    lib3c_logcat_receiver.updateServiceEnableState(context);
		}
		return result;
	}

    public void checkXposedOK(final Activity activity, final AbstractActionListener listener) {
        checkXposedOK(activity, listener, false, false);
    }

    public void checkXposedOrLogOK(final Activity activity, final AbstractActionListener listener) {
        checkXposedOK(activity, listener, false, true);
    }
    
    /**
     * Check whether Xposed is available
     * 
     * @param activity the calling activity
     * @param listener the method to call with the answer
     * @param check_file true if we must check for an xposed file
     * @param check_log true if we must check for logs
     */
    public void checkXposedOK(final Activity activity, final AbstractActionListener listener, final boolean check_file, final boolean check_log) {
        // Once xposedReady is set, no background check, dialog or installer screen runs again in
        // this process.
        if (xposedReady) {
            if (listener != null)
                listener.onChanged(true);
            return;
        }
        Log.v("3c.xposed", "Xposed checking path: " + config_file);
        new XposedSettings() {
            private boolean logcatOk = false;
            private boolean xposedInstalled = false;
            private boolean onSdCard = false;
            private void reportResult(AbstractActionListener listener, boolean result) {
                if (listener != null) {
                    listener.onChanged(xposedInstalled && !onSdCard);
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                // With check_file, a missing or empty configuration directory stops the check
                // before Xposed is looked for.
                if (check_file) {
                    // ensure at least one Xposed configuration exists
                    File valid_configs = new File(lib3c_xposed_helper.getXposedConfig(activity, null));
                    String[] files = valid_configs.list();
                    if (files == null || files.length == 0) {
                        Log.v("3c.xposed", "No xposed configuration file found in " + valid_configs.getPath());
                        cancel(false);
                        return null;
                    }
                }
                // A known manager app or a nonzero helper result both count as installed.
                xposedInstalled = xposed_public_installed();
                if (!xposedInstalled) {
                    // try with the other method
                    xposedInstalled = lib3c_xposed_helper.isXposedEnabled() != 0;
                }
                Log.v("3c.xposed", "Xposed public install: " + xposedInstalled);
                // An app installed under /mnt/asec is treated as unable to use Xposed.
                if (xposedInstalled) {
                    // check if on SD Card
                    onSdCard = context.getApplicationInfo().sourceDir.startsWith("/mnt/asec");
                } else if (check_log) {
                    // Xposed not found, check whether logs can be used instead
                    Log.v("3c.xposed", "Xposed checking for logs");
                    // Logs are probed only when Xposed is not found and check_log is set.
                    logcatOk = new lib3c_logcat_service().logcatOK(context);
                }
                Log.i("3c.xposed", "Checking actual Xposed configuration " + xposedInstalled + " - " + onSdCard + " (" + check_log + ", " + logcatOk + ")"); 
                return null;
            }
            
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onPostExecute(Void result) {
                // The cached state ignores logs, so a success through logs alone is checked again
                // on every call.
                xposedReady = (xposedInstalled && !onSdCard);
                try {
                    // When logs can stand in for Xposed, no dialog or installer screen is shown.
                    if (!(check_log && logcatOk)) {
                        if (xposedInstalled) {
                            if (onSdCard) {
                                Object current = YesNoDialog.current;
                                enabled = xposedInstalled;
                                pending = onSdCard;
                                // Notify the user that his configuration is on SDCard, which basically means not usable
                                new YesNoDialog(activity, activity.getString(R.string.text_installed_sd_warning, activity.getString(R.string.app_name)), new XposedToggleListener(this, listener), false, true);
                                // This returns before the listener call below. The listener is
                                // handed to XposedToggleListener instead.
                                return;
                            }
                        } else if (!check_file) {
                            // go to manual installation
                            Intent i = new Intent(activity, lib3c_install_xposed.class);
                            // With check_file, a missing Xposed does not open the installation
                            // screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("3c.xposed", "Cannot check Xposed configuration ", ex);
                }
                // The listener also reports success when only logs are usable.
                if (listener != null) {
                    listener.onChanged((xposedInstalled && !onSdCard) || (check_log && logcatOk));
                }
            }
        }.executeUI();
    }
    
    /**
     * Check if public Xposed framework is installed
     * 
     * Checks for known Xposed installers
     * 
     * @return true if public Xposed framework is installed
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public boolean xposed_public_installed() {
        // Any one of these manager packages counts as installed; whether the framework is active
        // is not checked here.
        Log.v("3c.xposed", "Xposed checking public install");
        
        // detect known installers
        return PackageUtils.getAppInfo(context, "de.robv.android.xposed.installer") != null
                || PackageUtils.getAppInfo(context, "pro.burgerz.wsm.manager") != null
                || PackageUtils.getAppInfo(context, "com.solohsu.android.edxp.manager") != null
                || PackageUtils.getAppInfo(context, "org.meowcat.edxposed.manager") != null;
	}

	/**
	 * Check if public Xposed framework is installed with min desired
	 * 
	 * @param activity the calling activity
	 * @param version the minimum version
	 * @return true if everything fine
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean xposed_min_version(final Activity activity, final int version) {
        return xposed_min_version(activity, version, false);
	}
	
    @SuppressWarnings("unused")
	public void xposed_min_version_no_log(final Activity activity, final int version) {
        // The result is dropped, so callers only get the warning dialog, if any.
        xposed_min_version(activity, version, true);
    }
    
	@SuppressLint("StringFormatInvalid")
	private boolean xposed_min_version(final Activity activity, final int version, boolean no_log) {
		// Check min version
	    Log.v("3c.xposed", "Checking now Xposed min version");
		// The helper value is compared as a version. 0 selects the enable warning, and any other
		// lower value the reboot warning. With no_log set and a value of 0, usable logs count as
		// success and no dialog is shown.
		if (lib3c_xposed_helper.isXposedEnabled() < version) {
		    Log.v("3c.xposed", "Xposed min version KO: " + lib3c_xposed_helper.isXposedEnabled());
		    
		    // check for alternate way we have monitoring
		    if (no_log && lib3c_xposed_helper.isXposedEnabled() == 0) {
		        // check logcat
                if (new lib3c_logcat_service().logcatOK(activity))
                    // OK cool
                    return true;
		    }
			new YesNoDialog(activity, activity.getString(lib3c_xposed_helper.isXposedEnabled() == 0 ? R.string.text_enable_xposed_warning : R.string.text_reboot_xposed_warning, activity.getString(R.string.app_name)), null, false, false);
			return false;
		} 
		// else : he's got it already !!
		Log.v("3c.xposed", "Xposed min version OK: " + lib3c_xposed_helper.isXposedEnabled());
		return true;
	}
}
