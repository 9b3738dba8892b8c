/*
 * Keeps a sorted, live collection of running processes and two shared package lists, known and
 * excluded, stored in preferences as semicolon-separated strings. updateProcessInfo is the entry
 * point. On Android N and later without root it builds entries from UsageStatsManager data.
 * Otherwise it greps every /proc/<pid>/cmdline and stat, drops entries whose pid is gone, and
 * parses stat lines through loadProcessStat or loadKernelStat. New entries are added and then
 * matched to an app by fillAppInfo, using the package name or the uid in the process cgroup. The
 * static lists are loaded by the first constructor and shared by every instance, and lookups and
 * updates synchronize on the instance.
 */
package app.ui;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib3c.lib3c;

/**
 * Entries are ordered by the DescendingComparator handed to the parent collection, and contains
 * treats two entries as equal when their pids match.
 */
public class ProcessList extends ProcessCollection<ProcessInfo> {
    /**
     * Null until the first constructor or reloadLists runs, so isKnown, addKnown and addToLists
     * need one of those to have run first.
     */
    public static ArrayList<String> knownList = null;
    /**
     * Same lifecycle as knownList: null until the constructor or reloadLists fills it.
     */
    public static ArrayList<String> excludedList = null;

    public Context context;
    /**
     * Created on the first update that asks for network data and reused afterwards to read per-uid
     * traffic counters.
     */
    public NetworkUsageTracker statsReader;
    /**
     * Used by fillAppInfo for labels and icons. The constructor and resetState set it to null, so
     * labels and icons are filled only while something has assigned it.
     */
    public PackageIconCache infoProvider;
    /**
     * Stack captured at construction. If resetState never cleared it, finalize logs it as the
     * place where the list was created.
     */
    public Exception creationTrace;
    /**
     * Created on the first usage-stats query. Its kernelStartTimeMillis is the fixed start of
     * every queried window.
     */
    public ProcessStartTimes usageWindow;
    /**
     * Pids whose stat load left them without app information. Non-forced updates skip them, so
     * they are not parsed again on each pass.
     */
    public final ArrayList<Integer> skippedPids = new ArrayList<>();

    /**
     * Splits the stored value on semicolons and drops empty pieces, so "a;;b" gives [a, b] and an
     * empty preference gives an empty list.
     */
    public static ArrayList<String> loadKnownList() {
        ArrayList<String> newKnownList = new ArrayList<>();
        String known = Prefs.getSharedPreferences().loadValue("prefKeyKnown", "", false);
        String[] apps = known.split(";");
        for (String app : apps) {
            if (app != null && !app.equals("")) {
                newKnownList.add(app);
            }
        }
        return newKnownList;
    }

    /**
     * Parses the excluded key the same way as loadKnownList, then logs how many entries it found.
     */
    public static ArrayList<String> loadExcludedList() {
        String excluded = Prefs.getSharedPreferences().loadValue("prefKeyExcluded", "", true);
        String[] apps = excluded.split(";");
        ArrayList<String> newExcludedList = new ArrayList<>();
        for (String app : apps) {
            if (!app.equals("")) {
                newExcludedList.add(app);
            }
        }
        Log.d("3c.processes", "Got " + newExcludedList.size() + " excluded processes");
        return newExcludedList;
    }

    /**
     * Joins the names with semicolons and strips the trailing one, so [a, b] is stored as "a;b".
     * The loop runs over a copy, so names the caller adds during the join are not written.
     */
    public static void saveKnownList(ArrayList<String> newList) {
        ArrayList<String> knownListCopy = new ArrayList<>(newList);
        StringBuilder result = new StringBuilder();
        for (String name : knownListCopy) {
            result.append(name);
            result.append(";");
        }
        // The trim runs only when something was appended. On an empty list the builder is empty,
        // substring(0, -1) would throw, and the stored value becomes "".
        if (knownListCopy.size() != 0) {
            result = new StringBuilder(result.substring(0, result.length() - 1));
        }
        SharedPreferences.Editor editor = Prefs.openEditor();
        ((PrefsEditor) editor).putString("prefKeyKnown", result.toString());
        Prefs.commitEditor(editor);
    }

    /**
     * Writes the same format as saveKnownList but indexes the caller's list directly. Any
     * exception, from the loop or from the preference write, is swallowed and not reported.
     */
    public static void saveExcludedList(ArrayList<String> newExcludedList) {
        try {
            StringBuilder result = new StringBuilder();
            for (int i = 0, curSize = newExcludedList.size(); i < curSize; i++) {
                String name = newExcludedList.get(i);
                result.append(name);
                result.append(";");
            }
            if (newExcludedList.size() != 0) {
                result = new StringBuilder(result.substring(0, result.length() - 1));
            }

            SharedPreferences.Editor editor = Prefs.openEditor();
            ((PrefsEditor) editor).putString("prefKeyExcluded", result.toString());
            Prefs.commitEditor(editor);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Throws NullPointerException if neither the constructor nor reloadLists has loaded the list
     * yet.
     */
    public static boolean isExcluded(String name) {
        return excludedList.contains(name);
    }

    public static boolean isKnown(String name) {
        return knownList.contains(name);
    }

    /**
     * Replaces both static lists with fresh copies from preferences, so every instance sees the
     * reloaded values.
     */
    public static void reloadLists() {
        knownList = loadKnownList();
        excludedList = loadExcludedList();
        Log.d("3c.processes", "Reloaded known list: " + knownList.size());
        Log.d("3c.processes", "Reloaded excluded list: " + excludedList.size());
    }

    /**
     * For each list that lacks the name, appends it and starts a new KnownListSaver or ListThread
     * with that list. A list that already holds the name is neither changed nor handed to a
     * thread.
     */
    public void addToLists(String name) {
        if (!knownList.contains(name)) {
            knownList.add(name);
            new KnownListSaver(knownList).start();
        }
        if (!excludedList.contains(name)) {
            Log.d("3c.processes", "Adding to excluded app: " + name);
            excludedList.add(name);
            new ListThread(excludedList).start();
        }
    }

    public void addKnown(String name) {
        if (!knownList.contains(name)) {
            knownList.add(name);
            new KnownListSaver(knownList).start();
        }
    }

    /**
     * Compares by pid only, so another ProcessInfo object with the same pid counts as present. Any
     * other class, including subclasses, gives false, and a null candidate throws on getClass.
     */
    @Override
    public boolean contains(Object candidate) {
        if (candidate.getClass() != ProcessInfo.class) {
            return false;
        }

        ProcessInfo process = (ProcessInfo) candidate;
        synchronized (this) {
            for (ProcessInfo other : this) {
                if (other.pid == process.pid) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps the application context rather than the caller's context. The shared lists are loaded
     * only while still null, so later instances reuse what the first one loaded.
     */
    public ProcessList(Context context) {
        super(new DescendingComparator<ProcessInfo>());
        this.creationTrace = new Exception();
        this.context = context.getApplicationContext();
        if (knownList == null) {
            knownList = loadKnownList();
            Log.d("3c.processes", "Loaded known list: " + knownList.size());
        }
        if (excludedList == null) {
            excludedList = loadExcludedList();
            Log.d("3c.processes", "Loaded excluded list: " + excludedList.size());
        }
        infoProvider = null;
    }

    /**
     * Clearing creationTrace stops finalize from reporting this instance as leaked.
     */
    public void resetState() {
        if (creationTrace != null) {
            creationTrace = null;
        }
        infoProvider = null;
    }

    /**
     * Linear scan under the instance lock. Returns null when no entry has the pid.
     */
    public ProcessInfo findByPid(int pid) {
        synchronized (this) {
            for (ProcessInfo other : this) {
                if (other.pid == pid) {
                    return other;
                }
            }
            return null;
        }
    }

    /**
     * A miss returns a fresh entry instead of null, so the usage-stats path detects a miss by
     * checking whether the name is null.
     */
    public ProcessInfo findByName(String name) {
        synchronized (this) {
            for (ProcessInfo other : this) {
                if (other.name.equals(name)) {
                    return other;
                }
            }
            return new ProcessInfo(); // null Process, so it gets ignored
        }
    }

    /**
     * Empties the collection. If resetState was never called, it also logs a warning carrying the
     * construction stack.
     */
    @Override
    public void finalize() throws Throwable {
        context = null;
        this.clear();
        if (creationTrace != null) {
            Log.w("3c.processes", "Leaked " + ProcessList.class.getSimpleName() + " created at", creationTrace);
        }
        resetState();
        super.finalize();
    }

    /**
     * Splits the name at its first colon. "com.x:remote" gives package "com.x" and keeps ":remote"
     * as a label suffix, while a name without a colon is used whole as the package.
     */
    public void fillAppInfo(Context context, ProcessInfo process, boolean updateIcon) {
        String extra = "";
        int dot = process.name.indexOf(":");
        if (dot != -1) {
            extra = process.name.substring(dot);
            process.packageName = process.name.substring(0, dot);
        } else {
            process.packageName = process.name;
        }

        ApplicationInfo ai = PackageUtils.getAppInfo(context, process.packageName);
        // When the package name matches no app, tries to find one through the uid in
        // /proc/<pid>/cgroup. Names starting with "/" are left unresolved.
        if (ai == null) {
            // try to get the app by the UID found in the process cgroup
            if (!process.name.startsWith("/")) {
                String[] lines = FileFactory.readFileLines("/proc/" + process.pidString + "/cgroup");
                if (lines.length != 0) {
                    for (String line : lines) {
                        // For a cgroup line like ".../uid_10123/pid_456", the digits between
                        // "/uid_" and the next slash give uid 10123. Text that does not parse
                        // gives 0. Only the first line with both markers is used.
                        int uid = line.indexOf("/uid_");
                        if (uid != -1) {
                            uid += 5;
                            int pid = line.indexOf("/", uid);
                            if (pid != -1) {
                                process.uid = CompatUtils.parseIntOrDefault(line.substring(uid, pid), 0);
                                break;
                            }
                        }
                    }
                }
                // A uid of 0 means the cgroup search found nothing, so no package lookup is made.
                if (process.uid != 0) {
                    String[] packages = context.getPackageManager().getPackagesForUid(process.uid);
                    process.isKernel = false;
                    if (packages != null && packages.length != 0) {
                        // For uid 1000 the package "android" is used. For any other uid the first
                        // listed package is used.
                        String packageName = (process.uid == 1000) ? "android" : packages[0];
                        Log.v("3c.processes", "Checking UID " + packageName + " for " + process.pid + " - " + process.name + " - " + process.packageName);
                        ai = PackageUtils.getAppInfo(context, packageName);
                        if (ai != null) {
                            process.packageName = packageName;
                            // The name is rewritten as package:name. A process "worker" under uid
                            // package "com.x" becomes "com.x:worker", and its suffix becomes
                            // ":worker" when it had none.
                            if (process.name != null) {
                                if (extra.length() == 0) {
                                    extra = ":" + process.name;
                                }
                                process.name = packageName + ":" + process.name;
                            } else {
                                process.name = packageName;
                            }
                        }
                    }
                }
            }
        }
        // Resolved app: the entry takes the app's uid and system flag and is no longer treated as
        // kernel.
        if (ai != null) {
            process.isKernel = false;
            process.uid = ai.uid;
            context.getPackageManager().getPackagesForUid(process.uid);
            process.isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            // The label and icon are filled once per entry, while icon is null and a provider
            // exists. Provider exceptions are ignored so the apk path is still set.
            if (updateIcon && process.icon == null) {
                try {
                    if (infoProvider != null) {
                        process.label = ((PackageIconCache) infoProvider).getAppName(ai) + extra;
                        process.icon = ((PackageIconCache) infoProvider).getCachedIcon(ai);
                    }
                } catch (Exception e) {
                }
                process.apkPath = PackageUtils.getApkPath(ai);
            }
        } else {
            // Unresolved entries use the raw name as label and apk path and are marked kernel.
            // updateProcessInfo later drops kernel entries unless forced.
            process.apkPath = process.label = process.name;
            process.isKernel = true;
        }
    }

    /**
     * Refreshes CPU time, memory and nice for an entry, parsing prStat when given or else the
     * first line of /proc/<pid>/stat. Fields are split on spaces: indexes 13 and 14 are user and
     * system time, 18 is nice and 23 is resident size.
     */
    public final void loadKernelStat(ProcessInfo process, boolean fillMemory, String prStat) {
        String status = null;
        BufferedReader lnr = null;
        try {
            if (prStat == null) {
                lnr = new BufferedReader(new FileReader("/proc/" + process.pidString + "/stat"), 100);
                status = lnr.readLine();
                // The reader is closed and nulled on success, so finally closes it only when the
                // read threw first.
                lnr.close();
                lnr = null;
            } else {
                status = prStat;
            }

            String[] fields = CompatUtils.split(status, ' ');
            // Lines with 24 or fewer fields leave the entry unchanged. For time, utime 30 and
            // stime 20 give (30 + 20) × 10 = 500.
            if (fields.length > 23) {
                long time = (Long.parseLong(fields[13]) + Long.parseLong(fields[14])) * 10L;
                if (fillMemory) {
                    long prssize = FileFactory.getProcessMemory(context, process.pid);
                    // A result of 0 from getProcessMemory falls back to resident size × 4, so 1000
                    // gives 4000.
                    if (prssize == 0L) {
                        process.memory = Long.parseLong(fields[23]) * 4L;
                    } else {
                        process.memory = prssize;
                    }
                } else {
                    process.memory = Long.parseLong(fields[23]) * 4L;
                }
                // newTime is the gain since the previous call. A total of 500 followed by 650
                // gives newTime 150.
                process.newTime = time - process.totalTime;
                process.totalTime = time;
                process.nice = Integer.parseInt(fields[18]);
            }
        } catch (Exception e) {
            // Read and parse errors only log the message, and the entry keeps its previous values.
            if (process.name != null) {
                Log.e("3c.processes", "Failed to get kernel process " + process.name + " (" + process.pidString + ") information:" + e.getMessage());
            } else {
                Log.e("3c.processes", "Failed to get kernel process <unknown> (" + process.pidString + ") information:" + e.getMessage());
            }
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception de) {
                }
            }
        }
    }

    /**
     * Parses the process stat line, reading /proc/&lt;pid&gt;/stat when none is given.
     *
     * @param process The info needed to fill
     */
    public ProcessInfo loadProcessStat(ProcessInfo process, boolean fillMemory, boolean fillNetwork, boolean updateIcon, String prStat) {
        String status = null;
        try {
            // Uses the grepped stat line when the caller has one, which avoids reading the file
            // again.
            if (prStat == null) {
                status = FileFactory.readFirstLine("/proc/" + process.pidString + "/stat");
                // A missing first line, for example after the process exited, returns the entry
                // untouched.
                if (status == null) {
                    return process;
                }
            } else {
                status = prStat;
            }

            String[] fields = CompatUtils.split(status, ' ');
            // Without a cmdline name, the second stat field is used without its parentheses, so
            // "(sh)" becomes "sh".
            if (process.name == null && fields.length > 2) {
                // remove () surrounding process name
                process.name = fields[1].substring(1, fields[1].length() - 1);
            }
            if (fields.length > 23) {
                long time = (Long.parseLong(fields[13]) + Long.parseLong(fields[14])) * 10L;

                if (fillMemory) {
                    long prssize = FileFactory.getProcessMemory(context, process.pid);
                    if (prssize == 0L) {
                        process.memory = Long.parseLong(fields[23]) * 4L;
                    } else {
                        process.memory = prssize;
                    }
                } else {
                    process.memory = Long.parseLong(fields[23]) * 4L;
                }

                // Traffic counters are copied for the entry's current uid, and only when
                // updateProcessInfo has already created the tracker.
                if (fillNetwork) {
                    if (statsReader != null) {
                        NetworkUsageTracker.UidStats stats = statsReader.getUidStats(process.uid);
                        if (stats != null) {
                            process.txBytes = stats.txBytes;
                            process.rxBytes = stats.rxBytes;
                            process.txPackets = stats.txPackets;
                            process.rxPackets = stats.rxPackets;
                        }
                    }
                }
                process.nice = Integer.parseInt(fields[18]);

                // loaded separates a refresh, which computes deltas, from first sight, which sets
                // baselines and resolves the app.
                if (process.loaded) {
                    // already loaded process: update time delta and network totals
                    process.newTime = time - process.totalTime;
                    process.totalTime = time;
                    process.totalPackets = process.rxPackets + process.txPackets;
                    process.totalBytes = process.rxBytes + process.txBytes;
                } else {
                    // first load: start time and app information
                    process.startTime = Long.parseLong(fields[21]) * 10L;
                    process.totalTime = time;
                    process.newTime = 0;
                    process.label = process.name;

                    // The entry is added before it is marked loaded and before fillAppInfo. An
                    // exception from the app lookup is caught below and leaves the entry in the
                    // collection.
                    addProcess(process);

                    process.loaded = true;

                    fillAppInfo(context, process, updateIcon);
                }
            }
        } catch (Exception e) {
            // a missing stat file is not logged
            if (!(e instanceof FileNotFoundException)) {
                if (process.name != null) {
                    Log.e("3c.processes", "Failed to get process " + process.name + " (" + process.pidString + ") information", e);
                } else {
                    Log.e("3c.processes", "Failed to get process <unknown> (" + process.pidString + ") information", e);
                }
            }
        }
        return process;
    }

    /**
     * Updates the list of running processes.
     *
     * @param singlePid   the pid to update, or -1 for all processes
     * @param fillMemory  update memory information
     * @param fillNetwork update network usage
     * @param fillIcon    update application label and icon
     * @param forceUpdate keep and rescan processes without app information
     */
    public synchronized void updateProcessInfo(int singlePid, boolean fillMemory, boolean fillNetwork, boolean fillIcon, boolean forceUpdate) {
        Log.d("3c.processes", "updateProcessInfo(" + singlePid + ", " + fillMemory + ", " + fillNetwork + ", " + fillIcon + ", " + forceUpdate + ")");
        Date d1 = new Date();
        // The tracker's counters are refreshed once at the start of each update, so both the
        // usage-stats path and the /proc path read the same snapshot.
        if (fillNetwork) {
            // may, or may not be already created
            if (statsReader == null) {
                statsReader = new NetworkUsageTracker(context);
            }
            statsReader.updateStats();
        }

        // without root on Android N and later, use usage stats
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !lib3c.hasRootOrPseudo()) {
            // Without usage-stats permission, the code logs an error and falls through to the
            // /proc scan.
            if (PackageUtils.hasUsageStatsPermission(context)) {
                UsageStatsManager m = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long end = (new Date()).getTime();
                // The window runs from the stored start time to now plus 3,600,000 ms.
                if (usageWindow == null) {
                    usageWindow = new ProcessStartTimes();
                }
                long start = usageWindow.kernelStartTimeMillis;
                Log.v("3c.processes", "Querying usage stats from " + context + " between " + FormatUtils.formatDateTime(context, new Date(end - SystemClock.elapsedRealtime())) + " vs " + FormatUtils.formatDateTime(context, new Date(start)) + " and " + FormatUtils.formatDateTime(context, new Date(end)));
                if (m != null) {
                    Map<String, UsageStats> stats = m.queryAndAggregateUsageStats(start, end + 3600L * 1000L);
                    for (String pkg : stats.keySet()) {
                        UsageStats s = stats.get(pkg);
                        // Inactive packages and packages with a last-used time of 0 are removed
                        // from the list and not rebuilt.
                        if (m.isAppInactive(pkg) || (s != null && s.getLastTimeUsed() == 0)) {
                            remove(findByName(pkg));
                            continue;
                        }

                        // skip apps without info or that are stopped
                        ApplicationInfo ai = PackageUtils.getAppInfo(context, pkg);
                        if (ai == null || (ai.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                            remove(findByName(pkg));
                            continue;
                        }

                        ProcessInfo app = findByName(pkg);
                        // Foreground time stands in for CPU time in these entries, and a missing
                        // UsageStats value gives 0.
                        long time = ((s != null) ? s.getTotalTimeInForeground() : 0);
                        // A miss creates an entry with pid 0 and resolves it through fillAppInfo.
                        // startTime moves the wall-clock first timestamp onto the elapsedRealtime
                        // scale: now 10,000,000, elapsed 4,000,000 and first timestamp 9,000,000
                        // give 3,000,000.
                        if (app.name == null) {
                            app = new ProcessInfo();
                            app.pidString = "0";
                            app.pid = 0;
                            app.packageName = pkg;
                            app.name = pkg;
                            app.isKernel = true;
                            app.label = pkg;
                            if (s != null) {
                                app.startTime = s.getFirstTimeStamp() + SystemClock.elapsedRealtime() - new Date().getTime();
                            }
                            app.totalTime = time;
                            fillAppInfo(context, app, fillIcon);
                            add(app);
                        } else {
                            // A time below the stored total changes newTime only when it is
                            // negative. Total 500 and time 300 keep the old newTime, while time
                            // 800 gives newTime 300.
                            if (time < app.totalTime) {
                                if (time < 0) {
                                    app.newTime = time;
                                }
                            } else {
                                // add time difference
                                app.newTime = time - app.totalTime;
                            }
                            app.totalTime = time;
                            if (app.newTime != 0) {
                                Log.w("3c.processes", "Process " + app.name + " new time " + app.newTime);
                            }
                        }
                        // Usage entries use their uid as pid, so uid 10123 gives pid and pidString
                        // "10123". New entries start at pid 0, so this runs on first sight, and
                        // the start time is recomputed with it.
                        if (app.pid != app.uid) {
                            app.pid = app.uid;
                            app.pidString = String.valueOf(app.uid);
                            if (s != null) {
                                app.startTime = s.getFirstTimeStamp() + SystemClock.elapsedRealtime() - new Date().getTime();
                            }
                        }
                        if (fillNetwork) {
                            if (statsReader != null) {
                                NetworkUsageTracker.UidStats stats2 = statsReader.getUidStats(app.uid);
                                if (stats2 != null) {
                                    app.rxBytes = stats2.rxBytes;
                                    app.txBytes = stats2.txBytes;
                                    app.rxPackets = stats2.rxPackets;
                                    app.txPackets = stats2.txPackets;
                                    app.totalBytes = app.rxBytes + app.txBytes;
                                    app.totalPackets = app.rxPackets + app.txPackets;
                                }
                            }
                        }
                    }
                }
                // The usage-stats path never reaches the /proc scan.
                return;
            }
            Log.e("3c.processes", "Cannot get process list, Android N non-rooted and no usage permission!");
        }

        // map to store actual main information about a process
        Map<String, String> otherMatches = new HashMap<String, String>();

        // list all /proc entries by a single grep
        Log.w("3c.processes", "grepping...");
        // Each returned line is parsed as path:content, e.g. "/proc/123/cmdline:/system/bin/sh". A
        // null result leaves processDir empty.
        ArrayList<String> psLines = lib3c.rootGrep("/proc/*/{cmdline,stat}", null);
        ArrayList<String> processDir = new ArrayList<String>();
        String toFindPid = "/proc/" + singlePid + "/cmdline:";
        if (psLines != null) {
            Log.w("3c.processes", "grepped " + psLines.size() + " ...");
            for (String p : psLines) {
                // The pid is the text between the 6-character "/proc/" and "/cmdline:". Requiring
                // an index above 6 keeps it non-empty. /proc/self is skipped, and with singlePid
                // set only that pid's cmdline line is kept.
                int slck = p.indexOf("/cmdline:");
                if (slck > 6) {
                    if (singlePid != -1 && !p.startsWith(toFindPid)) {
                        continue;
                    }
                    if (p.contains("self")) {
                        continue;
                    }
                    processDir.add(p.substring(6, slck));
                }
            }
        } else {
            Log.w("3c.processes", "grepped nothing ...");
        }
        String[] allProcessesSorted = processDir.toArray(new String[] {});

        Log.w("3c.processes", "Found " + allProcessesSorted.length + " valid processes");

        // drop vanished processes, and processes without app information unless forced
        Iterator<ProcessInfo> iter = iterator();
        // An entry survives only if some grepped line contains "/<pid>/". With a null grep result
        // every entry is removed, and kernel entries go too unless forceUpdate is set.
        while (iter.hasNext()) {
            ProcessInfo pi = iter.next();
            String pid = pi.pidString;
            boolean found = false;
            if (psLines != null) {
                String pidPath = "/" + pid + "/";
                for (String line : psLines) {
                    if (line.contains(pidPath)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found || (pi.isKernel && !forceUpdate)) {
                iter.remove();
            }
        }

        // map each grepped path to its content
        if (psLines != null) {
            for (String l : psLines) {
                // The path ends at the first colon, and the rest, trimmed, is the content. For
                // example "/proc/123/stat" maps to "123 (sh) S ...". Empty content is logged
                // together with the process's stat file, read via rootCat.
                int sep = l.indexOf(':');
                if (sep != -1) {
                    String path = l.substring(0, sep);
                    String value = l.substring(sep+1).trim();
                    if (value.length() == 0) {
                        Log.e("3c.processes", "Empty process : " + lib3c.rootCat(false, path.substring(0, path.lastIndexOf('/')) + "/stat"));
                    }
                    otherMatches.put(path, value);
                }
            }
        }

        // update each found pid
        if (allProcessesSorted.length != 0) {
            for (String pid : allProcessesSorted) {
                int pidInt = CompatUtils.parseIntOrDefault(pid, -1);
                if (pidInt != -1) {
                    ProcessInfo process = new ProcessInfo();
                    process.pidString = pid;
                    process.pid = pidInt;
                    process.isKernel = true;

                    // Existing entries are refreshed in place. Unseen pids start as kernel entries
                    // and are filled by loadProcessStat.
                    ProcessInfo p1 = findByPid(pidInt);
                    if (p1 == null) {
                        try {
                            String line = otherMatches.get("/proc/" + pid + "/cmdline");
                            if (line != null) {
                                // get the name
                                process.name = line.trim();
                                if (process.name.length() == 0) {
                                    process.name = null;
                                } else {
                                    // cmdline arguments are separated by NUL characters, so the
                                    // name keeps only the text before the first one: "app\0--flag"
                                    // becomes "app".
                                    int h = process.name.indexOf(0);
                                    if (h != -1) {
                                        process.name = process.name.substring(0, h);
                                    }
                                }
                            }
                            if (forceUpdate || process.name == null || !process.name.startsWith("/") || !process.loaded) {
                                // Pids in skippedPids are reloaded only when forceUpdate is set.
                                if (forceUpdate || !skippedPids.contains(process.pid)) {
                                    line = otherMatches.get("/proc/" + process.pidString + "/stat");
                                    process = loadProcessStat(process, fillMemory, fillNetwork, fillIcon, line);
                                    // loadProcessStat adds the entry to the collection. If it is
                                    // still kernel afterwards, the pid is remembered and the entry
                                    // removed again, so later non-forced passes skip it.
                                    if (process.isKernel && !forceUpdate) {
                                        skippedPids.add(process.pid);
                                        remove(process);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("3c.processes", "Error loading kernel process pid: " + process.pidString, e);
                        }
                    } else {
                        // Kernel entries only refresh CPU, memory and nice. App entries go through
                        // loadProcessStat, which also refreshes network counters.
                        if (p1.isKernel) {
                            // process without app information
                            String line = otherMatches.get("/proc/" + process.pidString + "/stat");
                            loadKernelStat(p1, fillMemory, line);
                        } else {
                            String line = otherMatches.get("/proc/" + process.pidString + "/stat");
                            loadProcessStat(p1, fillMemory, fillNetwork, fillIcon, line);
                        }
                    }
                }
            }
        }
        Date d2 = new Date();
        // Logs the final entry count and the time the update took in milliseconds.
        Log.i("3c.processes", "Found " + size() + " processes in " + (d2.getTime() - d1.getTime()) + " milliseconds!");
    }


    /**
     * Updates information of all processes.
     *
     * @param fillMemory  update memory information
     * @param fillNetwork update network usage
     * @param fillIcon    update application label and icon
     * @param force       keep and rescan processes without app information
     */
    public synchronized void updateAll(boolean fillMemory, boolean fillNetwork, boolean fillIcon, boolean force) {
        // A pid of -1 tells updateProcessInfo to scan every process instead of one.
        updateProcessInfo(-1, fillMemory, fillNetwork, fillIcon, force);
    }

}
