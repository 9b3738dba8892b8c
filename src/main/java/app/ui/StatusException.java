/*
 * Checked exception that wraps a Status and builds its message as "<c_3>: <d>"; for example, c_3 =
 * 7 with a null d gives "7: ".
 */
package app.ui;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    @Deprecated
    @RecentlyNonNull
    public final Status status;

    public StatusException(@RecentlyNonNull Status status) {
        super(buildMessage(status));
        this.status = status;
    }

    private static String buildMessage(@RecentlyNonNull Status status) {
        int statusCode = status.c_3;
        String statusMessage = status.d;
        // A null d becomes empty, so the message still ends with ": ".
        if (statusMessage == null) {
            statusMessage = "";
        }
        return statusCode + ": " + statusMessage;
    }
}
