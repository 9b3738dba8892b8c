/*
 * Keeps per-uid network byte totals and the change since the previous sample. The constructor
 * picks one of three sources once: a kernel stats file, TrafficStats per-uid counters, or
 * NetworkStatsManager queries over Wi-Fi and each mobile subscriber. For the file and
 * NetworkStatsManager sources, updateStats builds a fresh sample and merges it into uidStats, and
 * getUidStats only reads that map. For TrafficStats, updateStats does nothing and getUidStats
 * samples on each call.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib3c.lib3c;

public class NetworkUsageTracker {
    /**
     * 0 reads /proc/net/xt_qtaguid/stats, 8 uses TrafficStats, and 23 uses NetworkStatsManager. No
     * other value is assigned.
     */
    public int apiLevel;
    public Context context;
    /**
     * The single null entry means "not loaded" to loadSubscriberIds and is also sent as the
     * subscriber of the first mobile query.
     */
    public String[] subscriberIds = {null};
    /**
     * In modes 0 and 23, entries are updated in place, so an object returned by getUidStats keeps
     * changing on later updateStats calls.
     */
    public transient SparseArray<UidStats> uidStats = new SparseArray<>();

    public static class UidStats {
        public long rxBytes;
        public long rxDelta;
        public long txBytes;
        public long txDelta;
        public long rxPackets;
        public long txPackets;
    }

    public NetworkUsageTracker(Context context) {
        int i;
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // Root on API 28 or lower picks the file. Otherwise M or later with usage-stats permission
        // gives 23, else 8 if TrafficStats reports a total, else 0. For example, API 30 without
        // the permission but with working counters gives 8.
        if (lib3c.rootOk && CompatUtils.isApiAtMost(Build.VERSION_CODES.P)) {
            i = 0;
        } else {
            i = CompatUtils.isSdkAtLeast(Build.VERSION_CODES.M) && PackageUtils.hasUsageStatsPermission(lib3c.getAppContext()) ? 23 : TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED ? 8 : 0;
        }
        this.apiLevel = i;
        Log.i("3c.apps", StringUtils.startBuilder("Network stats using API: ").append(this.apiLevel).toString());
    }

    @TargetApi(23)
    public UidStats getUidStats(int uid) {
        // Deltas compare with the previous call for the same uid, e.g. rx 1000 then 1500 gives
        // rxDelta 500. They stay 0 on the first call.
        if (this.apiLevel == 8) {
            UidStats uidStats = new UidStats();
            UidStats previous = this.uidStats.get(uid);
            long uidRxBytes = TrafficStats.getUidRxBytes(uid);
            uidStats.rxBytes = uidRxBytes;
            long uidTxBytes = TrafficStats.getUidTxBytes(uid);
            uidStats.txBytes = uidTxBytes;
            if (previous != null) {
                uidStats.rxDelta = uidRxBytes - previous.rxBytes;
                uidStats.txDelta = uidTxBytes - previous.txBytes;
            }
            this.uidStats.put(uid, uidStats);
            return uidStats;
        }
        // Returns null until a sample has contained this uid.
        return this.uidStats.get(uid);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final void loadSubscriberIds(TelephonyManager telephonyManager) {
        TelephonyManager systemTelephony = (TelephonyManager) this.context.getSystemService("phone");
        // Loads only while the array is still the initial single null, on API 28 or lower, with a
        // phone radio and READ_PHONE_STATE granted. Otherwise it leaves the array alone.
        if ((systemTelephony != null && systemTelephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) && this.subscriberIds.length == 1 && this.subscriberIds[0] == null && CompatUtils.isApiAtMost(Build.VERSION_CODES.P) && this.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                String subscriberId = (telephonyManager.getSubscriberId() != null || !CompatUtils.isSdkAtLeast(Build.VERSION_CODES.O)) ? telephonyManager.getSubscriberId() : telephonyManager.getImei();
                Log.v("3c.apps", StringUtils.startBuilder("Single SIM Subscriber: ").append(telephonyManager.getSubscriberId()).append(" / ").append(subscriberId).toString());
                // The raw id is stored, so a null id keeps the single-null shape and the load is
                // tried again on the next call.
                this.subscriberIds = new String[]{telephonyManager.getSubscriberId()};
                return;
            }
            // From N on, the array is a leading null plus one entry per active subscription, e.g.
            // two SIMs give {null, id1, id2}. On O or later a null id is replaced by the display
            // name.
            List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionManager.from(this.context).getActiveSubscriptionInfoList();
            if (activeSubscriptionInfoList != null) {
                ArrayList ids = new ArrayList();
                ids.add(null);
                for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                    TelephonyManager simTelephony = telephonyManager.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                    String displayName = (simTelephony.getSubscriberId() != null || !CompatUtils.isSdkAtLeast(Build.VERSION_CODES.O)) ? simTelephony.getSubscriberId() : subscriptionInfo.getDisplayName().toString();
                    ids.add(displayName);
                    Log.v("3c.apps", "Dual SIM Subscriber: " + simTelephony.getSubscriberId() + " / " + displayName);
                }
                if (ids.size() > 0) {
                    this.subscriberIds = (String[]) ids.toArray(new String[0]);
                }
            }
        }
    }

    public void updateStats() {
        int apiLevel = this.apiLevel;
        // TrafficStats mode is handled entirely in getUidStats.
        if (apiLevel == 0 || apiLevel == 23) {
            SparseArray<UidStats> array = new SparseArray<>();
            if (this.apiLevel == 23) {
                long time = new Date().getTime();
                // Queries span boot until now, so totals are cumulative since boot.
                long bootTime = time - SystemClock.elapsedRealtime();
                // Starts as nulls so the finally block can walk it even if a call fails before the
                // real array is assigned.
                NetworkStats[] statsList = new NetworkStats[3];
                try {
                    NetworkStatsManager statsManager = (NetworkStatsManager) this.context.getSystemService("netstats");
                    TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
                    if (telephonyManager != null && statsManager != null) {
                        loadSubscriberIds(telephonyManager);
                        int length = this.subscriberIds.length;
                        Log.v("3c.apps", "First (of " + this.subscriberIds.length + ") Subscriber: " + this.subscriberIds[0]);
                        // One Wi-Fi query plus one mobile query per subscriber entry, so {null, a,
                        // b} makes four queries.
                        statsList = new NetworkStats[length + 1];
                        // first entry holds wifi usage, the rest mobile usage per subscriber
                        statsList[0] = statsManager.queryDetails(ConnectivityManager.TYPE_WIFI, "", bootTime, time);
                        for (int i = 0; i < length; i++) {
                            statsList[i + 1] = statsManager.queryDetails(ConnectivityManager.TYPE_MOBILE, this.subscriberIds[i], bootTime, time);
                        }
                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                        for (NetworkStats stats : statsList) {
                            if (stats != null) {
                                while (stats.hasNextBucket()) {
                                    stats.getNextBucket(bucket);
                                    int uid = bucket.getUid();
                                    UidStats stat = array.get(uid);
                                    if (stat == null) {
                                        stat = new UidStats();
                                        array.put(uid, stat);
                                    }
                                    // Buckets from every network add into one total per uid.
                                    stat.txBytes += bucket.getTxBytes();
                                    stat.rxBytes += bucket.getRxBytes();
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // On failure, the part of the sample already collected is still merged below.
                    Log.e("3c.apps", "Fail to retrieve network stats", e);
                } finally {
                    for (NetworkStats stats : statsList) {
                        if (stats != null) {
                            stats.close();
                        }
                    }
                }
            } else {
                // Read with root when rootOk is set. A null result leaves the sample empty, so
                // nothing changes.
                ArrayList<String> lines = lib3c.readLines(lib3c.rootOk, "/proc/net/xt_qtaguid/stats");
                if (lines != null) {
                    int size = lines.size();
                    // first line is the header
                    for (int i = 1; i < size; i++) {
                        String line = lines.get(i);
                        String[] fields = line.trim().split(" +");
                        // Column 3 is the uid, 5 the received bytes and 7 the sent bytes. Parsing
                        // of a line stops at its first bad number.
                        if (fields.length > 7 && !fields[1].equals("lo") && !fields[1].startsWith("dummy")) {
                            try {
                                int uid = Integer.parseInt(fields[3]);
                                UidStats stat = array.get(uid);
                                if (stat == null) {
                                    stat = new UidStats();
                                    array.put(uid, stat);
                                }
                                stat.txBytes += Long.parseLong(fields[7]);
                                stat.rxBytes += Long.parseLong(fields[5]);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // A new uid is stored with zero deltas. A known uid gets delta = new total minus old
            // total, e.g. tx 2000 then 2600 gives 600. Uids missing from this sample keep their
            // old entry.
            int size = array.size();
            for (int i = 0; i < size; i++) {
                int uid = array.keyAt(i);
                UidStats current = array.get(uid);
                UidStats previous = this.uidStats.get(uid);
                if (previous == null) {
                    this.uidStats.put(uid, current);
                } else {
                    long txBytes = current.txBytes;
                    previous.txDelta = txBytes - previous.txBytes;
                    long rxBytes = current.rxBytes;
                    previous.rxDelta = rxBytes - previous.rxBytes;
                    previous.txBytes = txBytes;
                    previous.rxBytes = rxBytes;
                }
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Always yields six zeros joined by '|'.
        StringBuilder sb = new StringBuilder(96);
        sb.append(0L).append('|');
        sb.append(0L).append('|');
        sb.append(0L).append('|');
        sb.append(0L).append('|');
        sb.append(0L).append('|');
        sb.append(0L);
        return sb.toString();
    }
}
