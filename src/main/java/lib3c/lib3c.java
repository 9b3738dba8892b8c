/*
 * Holds the app's shared application context and a set of file, process and device helpers. Each
 * helper uses Java file and Os calls, runs a su or sh script through ShellRunner, or tries the
 * first and falls back to the second. requestRoot runs the one-time su probe, and the shell
 * helpers read rootOk to choose between su and sh. Shell helpers judge success from what runScript
 * returns: null is a refused or failed shell, and an empty list is a command that printed nothing.
 * The Java stat helpers build the same ls-style lines as the shell ls script, so callers can parse
 * either.
 */
package lib3c;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import app.ui.ShellRunner;

/**
 * Root, shell and application-context core. Root commands go through ShellRunner (su, else plain sh);
 * the former native helpers read files, /proc and stat data in Java.
 */
public class lib3c {
	public static final String TAG = "3c.lib";

	public enum FileType { Undefined, Directory, File, Char, Block, Pipe, Socket }

	public static boolean rootOk;
	public static boolean pseudoShell;
	public static boolean useRoot;
	public static String suVersion;
	public static String binaryPath;

	private static Context appContext;
	private static boolean rootChecked;
	// file type character by (st_mode >> 12)
	private static final String TYPES = "?pc?d?b?-?l?s???";

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		// When getApplicationContext gives null, the given context is kept instead.
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	public static void initContext(Context context) {
		if (appContext == null) {
			setAppContext(context);
		}
	}

	/**
	 * Probes su once per process through ShellRunner; later calls return the stored result.
	 */
	public static synchronized boolean requestRoot() {
		if (!rootChecked) {
			// The flag is set before probing and the method is synchronized, so concurrent callers
			// wait and the probe, su -v included, runs once per process.
			rootChecked = true;
			new ShellRunner(null, true);
			// A pseudo shell counts for useRoot but not for the return value.
			useRoot = rootOk || pseudoShell;
			if (rootOk) {
				// With PATH unset, String.valueOf gives "null", which is one directory holding no
				// su, so binaryPath stays null.
				for (String dir : String.valueOf(System.getenv("PATH")).split(":")) {
					if (new File(dir, "su").exists()) {
						binaryPath = dir;
						break;
					}
				}
				// This call passes runScript's root check because rootOk is already true here;
				// only the first output line is kept as the version.
				ArrayList<String> version = runScript(true, "su -v");
				suVersion = version != null && version.size() != 0 ? version.get(0) : null;
			}
			Log.i(TAG, "Root access: " + rootOk);
		}
		return rootOk;
	}

	public static boolean checkRoot(Context context) {
		initContext(context);
		return requestRoot();
	}

	public static boolean isRootAvailable() {
		return requestRoot();
	}

	public static boolean hasRootOrPseudo() {
		return rootOk || pseudoShell;
	}

	public static boolean isRooted() {
		return rootOk;
	}

	public static boolean useShell() {
		return hasRootOrPseudo();
	}

	// no native library in this build: callers take their shell or Java paths
	public static boolean isLibraryOk() {
		return false;
	}

	/**
	 * Runs a script in a su (root) or sh shell and returns its output, stderr lines last. null when
	 * root is asked without root access or the shell cannot be opened.
	 */
	public static ArrayList<String> runScript(boolean root, String script) {
		// A root request without root access is refused outright instead of falling back to sh;
		// runCommand and runmulti are the variants that downgrade to sh.
		if (root && !rootOk) {
			return null;
		}
		ShellRunner runner = new ShellRunner(script, root);
		runner.useNativeShell = true;
		runner.execute(60000);
		// Output is handed back only while the runner's shell exists and is still open after
		// execute.
		return runner.shell != null && runner.shell.isOpen() ? runner.output : null;
	}

	public static ArrayList<String> runCommand(boolean root, String command) {
		return runScript(root && rootOk, command);
	}

	/**
	 * Runs a helper command (gettype, getinfo, getprv, read_binary, ls or any shell command) with root
	 * when available.
	 */
	public static ArrayList<String> runmulti(String command) {
		return runScript(rootOk, toShell(command));
	}

	public static String run(String command) {
		ArrayList<String> out = runmulti(command);
		// A failed shell and a command with empty output both give "".
		if (out == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String line : out) {
			if (sb.length() != 0) sb.append('\n');
			sb.append(line);
		}
		return sb.toString();
	}

	private static String toShell(String command) {
		// Only the first space splits verb from argument, so "ls /data/x y" gives verb "ls" and
		// argument "/data/x y", which is pasted into the script as given.
		int sp = command.indexOf(' ');
		String verb = sp == -1 ? command : command.substring(0, sp);
		String arg = sp == -1 ? "" : command.substring(sp + 1);
		switch (verb) {
			case "gettype":
				return "stat -c %A " + arg;
			case "getinfo":
				// stat prints e.g. "-rwxr-x--- 1000 1000"; ${a#?} drops the type character, so the
				// three lines match nativegetinfo: "rwxr-x---", uid, gid.
				return "stat -c '%A %u %g' " + arg + " | { read a u g; echo \"${a#?}\"; echo $u; echo $g; }";
			case "getprv":
				// Sums the kB of every Private_Dirty: line, as nativegetprv does in Java.
				return "s=0; while read k v r; do [ \"$k\" = Private_Dirty: ] && s=$((s+v)); done < /proc/" + arg + "/smaps; echo $s";
			case "read_binary":
				return "base64 " + arg;
			case "ls":
				// Prints one line per entry, dot files included, in lsLine's form; the -e/-L test
				// skips a glob pattern left unexpanded as a literal name.
				return "cd " + arg + " && for f in .* *; do [ -e \"$f\" -o -L \"$f\" ] || continue; l=; [ -L \"$f\" ] && l=\" -> \\\"$(readlink \"$f\")\\\"\"; "
						+ "echo \"$(stat -c '%A 1 %u %g %s %Y' \"$f\") \\\"$f\\\"$l\"; done";
		}
		return command;
	}

	private static String shellQuote(String value) {
		// Each single quote closes the quoting, adds an escaped quote and reopens it, so it's
		// becomes 'it'\''s', one literal word to the shell.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private static boolean ok(ArrayList<String> out) {
		// runScript's output carries stderr lines too, so success means the shell ran and printed
		// nothing; an error line gives size 1 and false, and a refused root run gives null and
		// false.
		return out != null && out.size() == 0;
	}

	public static ArrayList<String> rootCat(boolean root, String path) {
		if (root) {
			// cat's output also carries any error lines, while the Java path below returns null on
			// a read failure.
			return runScript(true, "cat " + shellQuote(path));
		}
		ArrayList<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<String> readLines(boolean root, String path) {
		return rootCat(root, path);
	}

	/**
	 * grep-like "path:line" output for every file matching glob ('*' and '{a,b}' per path part),
	 * only lines containing pattern when given.
	 */
	public static ArrayList<String> rootGrep(String glob, String pattern) {
		ArrayList<String> out = new ArrayList<>();
		if (rootOk) {
			// The shell expands the glob itself; the || [ -n "$l" ] test keeps a last line that
			// has no newline, and lines are filtered in Java without trimming.
			ArrayList<String> lines = runScript(true, "for f in " + glob + "; do while read -r l || [ -n \"$l\" ]; do echo \"$f:$l\"; done < $f; done 2>/dev/null");
			if (lines == null) return null;
			for (String line : lines) {
				if (pattern == null || line.contains(pattern)) out.add(line);
			}
			return out;
		}
		ArrayList<String> paths = new ArrayList<>();
		expand("", glob.substring(1).split("/"), 0, paths);
		for (String path : paths) {
			ArrayList<String> lines = rootCat(false, path);
			if (lines == null) continue;
			for (String line : lines) {
				line = line.trim();
				if (pattern == null || line.contains(pattern)) out.add(path + ":" + line);
			}
		}
		return out;
	}

	private static void expand(String base, String[] parts, int partIndex, ArrayList<String> paths) {
		// Once every part is used, only regular files are kept.
		if (partIndex == parts.length) {
			if (new File(base).isFile()) paths.add(base);
			return;
		}
		String part = parts[partIndex];
		if (part.indexOf('*') == -1 && part.indexOf('{') == -1) {
			expand(base + "/" + part, parts, partIndex + 1, paths);
			return;
		}
		// Only '.', '*', '{', '}' and ',' are translated: "cpu*" becomes "cpu[^/]*" and "{a,b}"
		// becomes "(a|b)"; other characters keep their regex meaning.
		String regex = part.replace(".", "\\.").replace("*", "[^/]*").replace('{', '(').replace('}', ')').replace(',', '|');
		String[] names = new File(base.length() == 0 ? "/" : base).list();
		if (names == null) return;
		for (String name : names) {
			if (name.matches(regex)) expand(base + "/" + name, parts, partIndex + 1, paths);
		}
	}

	public static boolean echoToFile(String text, String path, boolean root) {
		try (FileWriter writer = new FileWriter(path)) {
			writer.write(text + "\n");
			return true;
		} catch (Exception e) {
			// The shell is tried only when the Java write throws and root is asked for.
			return root && ok(runScript(true, "echo " + shellQuote(text) + " > " + shellQuote(path)));
		}
	}

	public static boolean fileExists(boolean root, String path) {
		// The root test also finds paths the app cannot see and, through -L, dangling symlinks.
		if (new File(path).exists()) {
			return true;
		}
		ArrayList<String> out = root ? runScript(true, "[ -e " + shellQuote(path) + " -o -L " + shellQuote(path) + " ] && echo 1") : null;
		return out != null && out.contains("1");
	}

	public static boolean removeFile(boolean recursive, String path) {
		File file = new File(path);
		// The shell runs only when the Java delete fails and the path still exists; a
		// non-recursive removal tries rm -f, then rmdir for an empty directory.
		if (!file.delete() && fileExists(rootOk, path)) {
			runScript(rootOk, recursive ? "rm -rf " + shellQuote(path) : "rm -f " + shellQuote(path) + " 2>/dev/null || rmdir " + shellQuote(path));
		}
		return !fileExists(rootOk, path);
	}

	public static boolean rm(boolean recursive, String path) {
		return removeFile(recursive, path);
	}

	public static boolean makeDirectory(String path) {
		File file = new File(path);
		// mkdirs returns false for an already existing directory too, hence the isDirectory check
		// before using the shell.
		if (!file.mkdirs() && !file.isDirectory() && rootOk) {
			runScript(true, "mkdir -p " + shellQuote(path));
		}
		return file.isDirectory() || fileExists(rootOk, path);
	}

	public static boolean makeDirs(String path) {
		return makeDirectory(path);
	}

	public static boolean copyFile(boolean recursive, String src, String dst) {
		boolean copied = false;
		// A recursive copy skips the stream copy and goes straight to cp -r.
		if (!recursive) {
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				copied = true;
			} catch (Exception e) {
				Log.w(TAG, "Failed to copy " + src + " without root: " + e);
			}
		}
		if (!copied) {
			runScript(rootOk, "cp " + (recursive ? "-r " : "") + shellQuote(src) + " " + shellQuote(dst));
		}
		return fileExists(rootOk, dst);
	}

	public static boolean moveFile(String src, String dst) {
		// renameTo fails across mount points, which mv can handle.
		if (!new File(src).renameTo(new File(dst))) {
			runScript(rootOk, "mv " + shellQuote(src) + " " + shellQuote(dst));
		}
		return !fileExists(rootOk, src) && fileExists(rootOk, dst);
	}

	public static String resolveLink(boolean root, String path) {
		if (root) {
			ArrayList<String> out = runScript(true, "readlink -f " + shellQuote(path));
			// Only an absolute path is accepted, so an error line from readlink is not taken as
			// the target.
			return out != null && out.size() != 0 && out.get(0).startsWith("/") ? out.get(0) : null;
		}
		try {
			return new File(path).getCanonicalPath();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean chmod(boolean root, boolean recursive, String mode, String path) {
		// mode is pasted in as given, e.g. "755" or "u+x", while the path is shell-quoted.
		return ok(runScript(root, "chmod " + (recursive ? "-R " : "") + mode + " " + shellQuote(path)));
	}

	public static boolean rootChmod(boolean root, boolean recursive, String mode, String path) {
		return chmod(root, recursive, mode, path);
	}

	public static boolean chown(boolean root, boolean recursive, String owner, String group, String path) {
		return ok(runScript(root, "chown " + (recursive ? "-R " : "") + owner + ":" + group + " " + shellQuote(path)));
	}

	public static boolean rootChownNumeric(boolean root, boolean recursive, int uid, int gid, String path) {
		return chown(root, recursive, String.valueOf(uid), String.valueOf(gid), path);
	}

	public static boolean restoreSeLabel(boolean recursive, String path) {
		// Always asks for root, so without root access this gives false without running anything.
		return ok(runScript(true, "restorecon " + (recursive ? "-R " : "") + shellQuote(path)));
	}

	/**
	 * With root "am force-stop"; without it only background processes of the package can be killed.
	 */
	public static boolean forceStopApp(String packageName) {
		// A pseudo shell passes this test, but the script runs under su only when rootOk and under
		// sh otherwise.
		if (hasRootOrPseudo()) {
			return ok(runScript(rootOk, "am force-stop " + packageName));
		}
		try {
			((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
			return true;
		} catch (Exception e) {
			Log.w(TAG, "Failed to stop " + packageName, e);
			return false;
		}
	}

	public static void killProcess(int pid) {
		if (rootOk) {
			runScript(true, "kill -9 " + pid);
		} else {
			android.os.Process.killProcess(pid);
		}
	}

	/** BatteryManager.EXTRA_PLUGGED of the last battery broadcast (0 unplugged), def when unknown. */
	public static int getPlugState(Context context, int def) {
		// Registering a null receiver only returns the last sticky battery intent without
		// listening for more.
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null ? battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, def) : def;
	}

	/**
	 * Hex of the certificate that signs the installed APK file, read from the file itself.
	 */
	public static String getSignature(Context context) throws Exception {
		try (JarFile jar = new JarFile(context.getPackageCodePath())) {
			JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			// JarEntry.getCertificates returns the signers only after the entry's data is read to
			// the end, hence the drain loop.
			try (InputStream in = jar.getInputStream(entry)) {
				byte[] buffer = new byte[8192];
				while (in.read(buffer) != -1) ;
			}
			Certificate[] certs = entry.getCertificates();
			if (certs == null || certs.length == 0) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : certs[0].getEncoded()) {
				// Two lowercase hex digits per byte, high nibble first; & 15 undoes sign
				// extension, so byte -91 (0xA5) gives (-91 >> 4) & 15 = 10, 'a', then 5, '5'.
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return sb.toString();
		}
	}

	// {st_mode, st_uid, st_gid, st_size, st_mtime} or null when the path is missing
	private static long[] stat(String path, boolean follow) {
		try {
			StructStat s = follow ? Os.stat(path) : Os.lstat(path);
			return new long[]{s.st_mode, s.st_uid, s.st_gid, s.st_size, s.st_mtime};
		} catch (ErrnoException e) {
			return null;
		} catch (Throwable e) {
			File f = new File(path);
			if (!f.exists()) return null;
			// Fallback for any other failure: only the directory or regular type and the owner rwx
			// bits are set, uid and gid are 0 and mtime is in seconds; a readable, writable file
			// gives 0100600, shown as "-rw-------".
			return new long[]{(f.isDirectory() ? 040000 : 0100000) | (f.canRead() ? 0400 : 0) | (f.canWrite() ? 0200 : 0) | (f.canExecute() ? 0100 : 0),
					0, 0, f.length(), f.lastModified() / 1000};
		}
	}

	private static String perms(long mode) {
		// The type bits pick the character: 040000 >> 12 is 4, which gives 'd'.
		StringBuilder sb = new StringBuilder().append(TYPES.charAt((int) (mode >> 12) & 15));
		for (int i = 8; i >= 0; i--) {
			// Bits 8 down to 0 map to rwx for owner, group and other, so 0755 gives "rwxr-xr-x";
			// setuid, setgid and sticky bits are not shown.
			sb.append((mode & (1 << i)) != 0 ? "rwx".charAt((8 - i) % 3) : '-');
		}
		return sb.toString();
	}

	private static String lsLine(String name, String path) {
		// Uses lstat, so a link shows as 'l' with its readlink target instead of its target's
		// data.
		long[] s = stat(path, false);
		if (s == null) {
			return null;
		}
		String line = perms(s[0]) + " 1 " + s[1] + " " + s[2] + " " + s[3] + " " + s[4] + " \"" + name + "\"";
		if (line.charAt(0) == 'l') {
			try {
				line += " -> \"" + Os.readlink(path) + "\"";
			} catch (Throwable e) {
				// listed without target
			}
		}
		return line;
	}

	/** ls -l style line of path: "type+mode 1 uid gid size mtime "name"" (" -> "target"" for links). */
	public static String lsEntry(String path) {
		return lsLine(new File(path).getName(), path);
	}

	public static ArrayList<String> nativels(boolean root, String directory) {
		if (root && rootOk) {
			return runmulti("ls " + shellQuote(directory));
		}
		ArrayList<String> out = new ArrayList<>();
		File dir = new File(directory);
		String[] names = dir.list();
		if (names == null) {
			// An unlistable directory gives one ls-style error line instead of null; an empty
			// directory gives an empty list.
			out.add(directory + (dir.exists() ? ": Permission denied" : ": No such file or directory"));
			return out;
		}
		for (String name : names) {
			String line = lsLine(name, new File(dir, name).getPath());
			if (line != null) out.add(line);
		}
		return out;
	}

	/** File type character ('-', 'd', 'l', 'c', 'b', 'p', 's') of path, 0 when missing. */
	public static int nativegettype(String path) {
		long[] s = stat(path, false);
		// The character is returned as its code, 'd' being 100.
		return s == null ? 0 : TYPES.charAt((int) (s[0] >> 12) & 15);
	}

	/** {permissions as "rwxr-x---", uid, gid} of path, null when missing. */
	public static ArrayList<String> nativegetinfo(String path) {
		// Follows links, so a link reports its target's permissions and owner.
		long[] s = stat(path, true);
		if (s == null) {
			return null;
		}
		ArrayList<String> out = new ArrayList<>();
		out.add(perms(s[0]).substring(1));
		out.add(String.valueOf(s[1]));
		out.add(String.valueOf(s[2]));
		return out;
	}

	/** Private dirty memory of a process in kB from /proc/<pid>/smaps, 0 when unreadable. */
	public static long nativegetprv(int pid) {
		ArrayList<String> lines = rootCat(false, "/proc/" + pid + "/smaps");
		long total = 0;
		if (lines != null) {
			for (String line : lines) {
				if (line.startsWith("Private_Dirty:")) {
					// "Private_Dirty:   12 kB" split on runs of spaces gives "12" in column 1.
					String[] cols = line.split(" +");
					total += Long.parseLong(cols[1]);
				}
			}
		}
		return total;
	}
}
