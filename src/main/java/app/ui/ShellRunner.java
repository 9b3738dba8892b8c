/*
 * Runs a shell command, as root or not, and collects its output lines. The constructor picks a
 * RootShell from the static shellCache, trying the main shell first, then a spare one if main is
 * busy, and starts one when needed. execute runs the command once, through lib3c.runScript for
 * root when possible and otherwise through the shell. It then clears command, so finalize can
 * report instances that never ran. shellCache is guarded by its own monitor, and execute
 * serializes work on the chosen shell instance.
 */
package app.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c;

public class ShellRunner {
	public String command;
	public final ArrayList<String> output = new ArrayList<String>();

	public interface Listener {
	}
	
	public boolean echoCommands = true;
	public boolean root;
	public RootShell shell;
	public boolean useNativeShell;
	
	public final static HashMap<String, RootShell> shellCache = new HashMap<String, RootShell>();
	
	public ShellRunner(String command, boolean root) {
		this.command = command;
		this.root = root;
		
		// The lookup key has the form "main_su" or "main_sh", the same shape startShell stores
		// under as key + "_" + su/sh.
		String key = StringUtils.startBuilder("main_").append(this.root ? "su" : "sh").toString();
		
		synchronized (shellCache) {
			shell = shellCache.get(key);
			if (shell != null && shell.isOpen()) {
				// A busy main shell sends this runner to the spare shell, which is started when
				// absent or closed; a spare that is itself busy is still used.
				if (shell.busy) {
					shell = shellCache.get(new StringBuilder().append("spare_").append(this.root ? "su" : "sh").toString());
					if (shell == null || !shell.isOpen()) {
						startShell("spare", root, true);
					}
				}
			}
			else {
				// This branch covers both a missing main shell and a closed one.
				startShell("main", root, true);
			}
		}
	}
    
    /**
     * Shared by all instances and counts consecutive root open attempts. Values 0 to 4 pass the
     * check, so five attempts are made. The count resets only when a shell opens, so after five
     * straight failures later calls skip opening.
     */
    public static int loadAttempts = 0;
    public final synchronized boolean startShell(String key, boolean root, boolean canUseNative) {
		shell = new RootShell();

		// On the native path, root is requested through lib3c and the result is returned. The new
		// RootShell gets a label but is neither opened nor put in shellCache.
		if (canUseNative && !useNativeShell && root && lib3c.isLibraryOk()) {
			shell.label = key;
			return lib3c.rootOk = lib3c.requestRoot();
		}
		if (root) {
    		if (loadAttempts++ < 5) {
    			boolean current_rootOk = lib3c.rootOk;
    			Log.w("3c.lib","Loading SU shell - " + this);
    			lib3c.rootOk = shell.open(key, true);
    			if (shell.isOpen()) {
	    			loadAttempts = 0;
    			}
    		} else {
    			Log.w("3c.lib","Max attempt to load SU shell reached - ");
    		}
    	} 
    	else {
    		Log.d("3c.lib","Loading shell");
    		shell.open(key, false);
    	}
		// Stored under, for example, "spare_su", replacing any earlier entry, even when the open
		// did not succeed.
		shellCache.put(key + "_" + (root?"su":"sh"), shell);
		
    	// For a non-root open, lib3c.rootOk is returned unchanged from before.
    	return lib3c.rootOk;
	}

	public ShellRunner execute(int seconds) {
		// A non-null result from lib3c.runScript ends the run here. A null result falls through to
		// the cached shell.
		if (!useNativeShell && root) {
			final ArrayList<String> loutput = lib3c.runScript(true, command);
			if (loutput != null) {
				output.addAll(loutput);
				command = null;
				return this;
			}
		}

		synchronized (shell) {
			final ArrayList<String> loutput = new ArrayList<String>();
			try {
				// A trailing newline is added so the shell receives a complete line; an empty
				// command is left unchanged.
				if (command.length() > 0 && command.charAt(command.length() - 1) != '\n')
					command += "\n";
				
				// Reopening passes canUseNative false, so a closed shell is replaced by a real
				// RootShell and not by the native root request.
				if (!shell.isOpen()) {
					startShell(shell.label, root, false);
				}

				if (shell.isOpen()) {
					Log.v("3c.lib","Running cmd (" + root + "):" + command);
					shell.execute(command, loutput, seconds, echoCommands & false, null);
				}
				// Clearing command marks it as run, which is what finalize checks.
				command = null;

				if (loutput.size() != 0) {
					synchronized (output) {
						output.addAll(loutput);
					}
				}
			} catch (final Exception e) {
				// Output already collected from a 3c.jar command is kept without logging the error
				if (command != null && command.contains("3c.jar") && loutput.size() != 0) {
					output.addAll(loutput);
				}
				else {
					Log.e("3c.lib","Failed to run command (" + root + ")", e);
				}
				// The shell is closed after any failure so the next execute sees it closed and
				// reopens it. The marker line is added in both branches.
				shell.close();
				output.add("Failed to run command");
			}
			
			Log.v("3c.lib", "Done running cmd (" + root + ")");
			command = null;
		}
		return this;
	}
	
	@Override
	public void finalize() throws Throwable {
		// A command still set at collection time means execute was never called or returned before
		// clearing it.
		if (command != null) {
			Log.e("3c.lib", StringUtils.startBuilder("at_shell_runner never used to run command ").append(command).toString());
		}
		super.finalize();
	}
}
