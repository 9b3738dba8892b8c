/*
 * Builds view or app-details intents for files, folders and packages, and sends every launch
 * through start. start catches a failed launch, shows the failure toast and reports the outcome to
 * the listener. openWith and openEntry differ only in whether view wraps the intent in a chooser.
 * The class also wraps the AppCompat colour lookup and notification channel setup.
 */
package app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;

import ccc71.um.R;

import java.util.Locale;

/**
 * Hands files, folders and packages to other apps, and small resource and notification helpers.
 * Listeners hear whether an app could be started.
 */
public final class FileOps {
	/** Lets the user choose the app. */
	public static void openWith(Activity activity, FileEntry file, AbstractActionListener listener) {
		view(activity, file, true, listener);
	}

	public static void openEntry(Activity activity, FileEntry file, AbstractActionListener listener) {
		view(activity, file, false, listener);
	}

	public static void showPackageDetails(Activity activity, String packageName, boolean newTask, AbstractActionListener listener) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(activity, intent, listener);
	}

	public static void view(Context context, FileEntry file, boolean choose, AbstractActionListener listener) {
		// A null file, or one without a URI, still goes through start with a null intent, so the
		// user sees the failure toast and the listener hears false.
		Uri uri = file != null ? file.getUri() : null;
		if (uri == null) {
			start(context, null, listener);
			return;
		}
		String type;
		if (file.isDirectory()) {
			type = "resource/folder";
		} else {
			String name = file.getName();
			// The type comes from the text after the last dot, lowercased with Locale.US, so
			// "Photo.JPG" looks up "jpg". A name with no dot, or an extension unknown to
			// MimeTypeMap, falls back to the wildcard type.
			int dot = name != null ? name.lastIndexOf('.') : -1;
			type = dot != -1 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US)) : null;
			if (type == null)
				type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		// These grants let the receiving app read and write a content URI it could not otherwise
		// open.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(context, choose ? Intent.createChooser(intent, file.getName()) : intent, listener);
	}

	public static void start(Context context, Intent intent, AbstractActionListener listener) {
		boolean ok = false;
		if (intent != null) {
			try {
				context.startActivity(intent);
				ok = true;
			} catch (Exception e) {
				Log.w("3c.ui", "Failed to start " + intent, e);
			}
		}
		// Both a null intent and a thrown launch error reach this point with ok still false.
		if (!ok)
			UiUtils.showToastResId(context, R.string.text_op_failed, false);
		// The listener hears false as well as true, so it can react to a launch that did not
		// happen.
		if (listener != null)
			listener.onChanged(ok);
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		return AppCompatResources.getColorStateList(context, id);
	}

	/** From Android O on, creates the channel when missing (ColorUtil.ensureChannel) and sets it. */
	public static void setNotificationChannel(Context context, NotificationCompat.Builder builder, String channelId) {
		// Notification channels exist only from Android O, so on older versions the builder is
		// left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null)
				ColorUtil.ensureChannel(context, manager, channelId);
			builder.setChannelId(channelId);
		}
	}
}
