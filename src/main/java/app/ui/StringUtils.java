/*
 * Static helpers that build or append strings with StringBuilder, log through android.util.Log,
 * and do small integer and float arithmetic. A few helpers wrap calls into Play Services ads
 * classes, which are used here by their given names. Methods that take a StringBuilder change it
 * in place, and most of them also return its complete contents.
 */
package app.ui;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.ads.zzcct;
import com.google.android.gms.internal.ads.zzcmk;
import com.google.android.gms.internal.ads.zzgdw;

/** Utilities for {@link String}, {@link StringBuilder}, and similar classes. */
public class StringUtils {

    /**
     * Passes the message and cause to zzccn.zzg, then returns a new RemoteException built without
     * either of them.
     */
    public static RemoteException toRemoteException(String message, Throwable cause) {
        zzccn.zzg(message, cause);
        return new RemoteException();
    }

    public static IObjectWrapper readObjectWrapper(Parcel in) {
        // The Parcel is recycled after the binder is read, so the caller must not use it again.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
        in.recycle();
        return wrapper;
    }

    public static zzcct buildCct(zzcmk source) {
        // The zzc result of zzcmk.zzD is passed to zzgdw.zzb before it is returned.
        zzcct result = zzcmk.zzD(source).zzc();
        zzgdw.zzb(result);
        return result;
    }

    /**
     * size only sets the builder's starting capacity. For example, formatString(16, "id", 7)
     * returns "id7".
     */
    public static String formatString(int size, String prefix, int suffix) {
        return new StringBuilder(size).append(prefix).append(suffix).toString();
    }

    public static String formatString5(int size, String prefix, int range, String number, int extent) {
        return new StringBuilder(size).append(prefix).append(range).append(number).append(extent).toString();
    }

    public static StringBuilder startBuilder3(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder startBuilder(String a) {
        return new StringBuilder().append(a);
    }

    public static StringBuilder startBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Same sequence as formatString5, but the builder is returned so the caller can keep
     * appending.
     */
    public static StringBuilder newSizedBuilder(int size, String prefix, int range, String number, int extent) {
        return new StringBuilder(size).append(prefix).append(range).append(number).append(extent);
    }

    public static StringBuilder startBuilderWithInt(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static String concatFragment(String a, Fragment b, String c) {
        return a + b + c;
    }

    /**
     * Returns the builder's whole contents, including anything appended before this call.
     */
    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendThree(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static String appendExceptionLabel(RecyclerView holder, StringBuilder builder) {
        // Null parts are written as "null" by StringBuilder.append(Object), for example when the
        // list has no adapter.
        builder.append(" ").append(holder).append(", adapter:").append(holder.getAdapter()).append(", layout:").append(holder.getLayoutManager()).append(", context:").append(holder.getContext());
        return builder.toString();
    }

    public static int scaleOffset(int value, int factor, int width, int offset) {
        // Runs in int arithmetic, multiplying before the truncating division. For example, 7, 3,
        // 2, 1 gives 21 / 2 + 1 = 11. A width of 0 throws ArithmeticException.
        return value * factor / width + offset;
    }

    public static float lerp(float start, float end, float width, float scale) {
        // Returns (start - end) * width + scale. For example, 5, 3, 2, 1 gives 2 * 2 + 1 = 5.
        return (start - end) * width + scale;
    }

    public static int sum4(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static void logWarning(int capacity, String message, int arg, String tag) {
        // capacity only presizes the builder. The logged message is the text followed by the int.
        Log.w(tag, new StringBuilder(capacity).append(message).append(arg).toString());
    }

    public static void logError(String prefix, String suffix, String tag) {
        Log.e(tag, prefix + suffix);
    }

    public static void logErrorWithCause(String prefix, String suffix, String tag, Throwable cause) {
        Log.e(tag, prefix + suffix, cause);
    }

    public static void appendLong(StringBuilder builder, String a, long b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }

    public static void appendAndLogWarning(StringBuilder builder, String message, String tag) {
        builder.append(message);
        Log.w(tag, builder.toString());
    }

    public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    public static void appendPathAndLog(FileEntry file, StringBuilder builder, String message, boolean flag, String tag) {
        builder.append(file.getPath());
        builder.append(message);
        builder.append(flag);
        Log.d(tag, builder.toString());
    }

    /**
     * Undoes the backslash escapes of a quoted name (\" and \\).
     */
    public static String unquote(String s) {
        // Escaped quotes are replaced before escaped backslashes. For example, \"x\" becomes "x",
        // and a\\b becomes a\b.
        return s.replace("\\\"", "\"").replace("\\\\", "\\");
    }
}
