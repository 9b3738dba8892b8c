/*
 * Value passed between reporters, interceptors and mappers. Every field is final and set once in
 * the constructor; the lists and intents are stored as given, not copied, and the getters hand
 * back those same objects.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

/**
 * State of a module request: id, status, error code, bytes so far and in total, module names and
 * languages, plus the intents the user or the installer needs.
 */
public final class ResultRecord {
    public final int id;
    public final int status;
    public final int errorCode;
    public final long progress;
    public final long total;
    public final List<String> names;
    public final List<String> labels;
    /**
     * Null, like extras, when the record is built through create.
     */
    public final PendingIntent intent;
    public final List<Intent> extras;

    public ResultRecord(int id, int status, int errorCode, long progress, long total, List<String> names, List<String> labels, PendingIntent intent, List<Intent> extras) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        this.progress = progress;
        this.total = total;
        this.names = names;
        this.labels = labels;
        this.intent = intent;
        this.extras = extras;
    }

    /**
     * Builds a record with no user or installer intents. For example, create(3, 2, 0, 512, 1024,
     * names, langs) gives a record at 512 of 1024 bytes whose getIntent() and getExtras() are
     * null.
     */
    public static ResultRecord create(int id, int status, int errorCode, long progress, long total, List<String> names, List<String> labels) {
        return new ResultRecord(id, status, errorCode, progress, total, names, labels, null, null);
    }

    public int getId() {
        return id;
    }

    public int status() {
        return status;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    public List<String> getNames() {
        return names;
    }

    public List<String> getLabels() {
        return labels;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public List<Intent> getExtras() {
        return extras;
    }
}
