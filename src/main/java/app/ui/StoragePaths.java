package app.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app writes to: its data folder (settings "data path", external files by default) and
 * the folder where settings are exported and looked for on import.
 */
public final class StoragePaths {
	public static FileEntry getDefaultDirectory(Context context) {
		return FileFactory.openSource(Prefs.getBaseDirectory(context));
	}

	public static FileEntry getExportFolder(Context context) {
		return ChildFileFactory.create(Prefs.getBaseDirectory(context), "backups");
	}

	public static FileEntry getBackupFolder(Context context) {
		return getExportFolder(context);
	}

	/** Android/data of the primary external storage, without a trailing '/'. */
	public static String getExternalDataPath(Context context) {
		File files = context.getExternalFilesDir(null);
		if (files != null && files.getParentFile() != null && files.getParentFile().getParent() != null)
			return files.getParentFile().getParent();
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data";
	}
}
