/*
 * Shared base for file entries that keeps a type, a name, a path and a size, and builds common
 * behaviour on getPath, getName, listFiles, getType and checkAccess. Entries order and compare by
 * path, case-insensitively and ignoring one trailing slash, so equals and isSameFile follow
 * compareTo. Icon lookup checks for a directory first. Otherwise it matches the lower-cased
 * extension against ALL_EXTENSIONS and uses the matched index into one of three parallel icon
 * arrays. Link, special, File, source and real-path hooks return false or null by default.
 */
package app.ui;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.um.R;

import java.io.File;
import java.util.Locale;

import lib3c.lib3c;

public abstract class BaseFileEntry implements FileEntry, Comparable {
	/**
	 * Order matters here: ALL_EXTENSIONS is built from these five lists, and the icon arrays below
	 * are matched to it by position, with "apk" as the twelfth archive entry at index 11.
	 */
	public final static String [] ARCHIVE_EXTENSIONS = new String [] { "zip", "jar", "tar", "xtar", "a", "win", "win000", "win001", "win002", "gzip", "gz", "apk" };
	public final static String [] AUDIO_EXTENSIONS = new String [] { "mp3", "mpa", "wav", "3ga", "amr", "ogg", "m4a" };
	public final static String [] VIDEO_EXTENSIONS = new String [] { "mpg", "mp4", "mkv", "avi", "m2ts", "mpeg" };
	public final static String [] IMAGE_EXTENSIONS = new String [] { "jpg", "png", "gif", "jpeg" };
	public final static String [] DATABASE_EXTENSIONS = new String [] { "db" };
	public final static String [] ALL_EXTENSIONS = IconUtils.concat(ARCHIVE_EXTENSIONS, IconUtils.concat(AUDIO_EXTENSIONS, 
			IconUtils.concat(VIDEO_EXTENSIONS, IconUtils.concat(IMAGE_EXTENSIONS, DATABASE_EXTENSIONS))));
	/**
	 * Flat icons, 30 entries matched by position to ALL_EXTENSIONS: index 11 ("apk") gives
	 * flat_apk and index 29 ("db") gives flat_database. Adding an extension means inserting an
	 * icon at the same position in all three arrays.
	 */
	public final static int [] LIGHT_ICONS_FOR_FLAT = new int [] { R.drawable.flat_archive, R.drawable.flat_archive, R.drawable.flat_archive, R.drawable.flat_archive, // archive
		R.drawable.flat_archive, R.drawable.flat_archive, R.drawable.flat_archive, // archive
		R.drawable.flat_archive, R.drawable.flat_archive, R.drawable.flat_archive, R.drawable.flat_archive, // archive
		R.drawable.flat_apk, // apk
		R.drawable.flat_audio, R.drawable.flat_audio, R.drawable.flat_audio, R.drawable.flat_audio, R.drawable.flat_audio, R.drawable.flat_audio, R.drawable.flat_audio, // audio 
		R.drawable.flat_video, R.drawable.flat_video, R.drawable.flat_video, R.drawable.flat_video, R.drawable.flat_video, R.drawable.flat_video, // video
		R.drawable.flat_image, R.drawable.flat_image, R.drawable.flat_image, R.drawable.flat_image, // images
		R.drawable.flat_database, // database
	};
	/**
	 * List-row icons for the dark theme, in the same order and of the same length as
	 * LIGHT_ICONS_FOR_FLAT.
	 */
	public final static int [] ICONS_FOR_DARK_THEME = new int [] { R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, // archive 
		R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, // archive
		R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip, // archive
		R.drawable.content_paste, // apk
		R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, R.drawable.ic_action_volume_on, // audio 
		R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, R.drawable.ic_action_video, // video
		R.drawable.ic_action_camera, R.drawable.ic_action_camera, R.drawable.ic_action_camera, R.drawable.ic_action_camera, // images
		R.drawable.ic_backup, // database
	};
	/**
	 * List-row icons for the light theme, in the same order and of the same length as the other
	 * two icon arrays.
	 */
	public final static int [] ICONS_FOR_LIGHT_THEME = new int [] { R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, // archive 
		R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, // archive
		R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, R.drawable.collections_collection_zip_light, // archive
		R.drawable.content_paste_light, // apk
		R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, R.drawable.ic_action_volume_on_light, // audio 
		R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, R.drawable.ic_action_video_light, // video
		R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, R.drawable.ic_action_camera_light, // images
		R.drawable.ic_backup_light, // database
	};
	/**
	 * Starts Undefined. isDirectory and isFile call getType while it is still Undefined and ignore
	 * its return value, so they rely on getType setting this field.
	 */
	public lib3c.FileType type = lib3c.FileType.Undefined;
	public String name = null;
	public String path = null;
	public long size = -1;
	
	public interface FileFilter {
		boolean accept(FileEntry file, String [] names);
	}
	
	/**
	 * Orders by path. Two null paths are equal and a null path sorts first. Any argument that is
	 * not a BaseFileEntry returns 1.
	 */
	@Override
	public int compareTo(@NonNull Object another) {
		if (another instanceof BaseFileEntry) {
			BaseFileEntry bfe = (BaseFileEntry) another;
			String path1 = this.getPath();
			String path2 = bfe.getPath();
			if (path1 == null && path2 == null)
				return 0;
			else if (path1 == null)
				return -1;
			else if (path2 == null)
				return 1;

			// Strips one trailing slash so "/sdcard/" and "/sdcard" compare as equal.
			if (path1.endsWith("/"))
				path1 = path1.substring(0, path1.length()-1);
			if (path2.endsWith("/"))
				path2 = path2.substring(0, path2.length()-1);
			
			// Lower-cases both paths with the default locale, so "/A.txt" and "/a.txt" give 0 and
			// count as the same entry.
			return path1.toLowerCase(Locale.getDefault()).compareTo(path2.toLowerCase(Locale.getDefault()));
		}
		return 1;
	}
	
	/**
	 * Equal exactly when compareTo returns 0, that is, the same path ignoring case and one
	 * trailing slash.
	 */
	@Override
	public boolean equals(@Nullable Object other) {
		if (other instanceof BaseFileEntry) {
			return this.compareTo(other) == 0;
		}
		return false;
	}
	
	/**
	 * Uses the same rule as equals, so a FileEntry that is not a BaseFileEntry is never the same
	 * file.
	 */
	@Override
	public  boolean isSameFile(FileEntry file) {
		return this.equals(file);
	}
	
	/**
	 * Returns null when there is no parent entry.
	 */
	@Override
	public String getParent() {
		FileEntry e = getParentEntry();
		if (e != null)
			return e.getPath();
		return null;
	}
	
	/**
	 * Takes the names from an unfiltered listFiles(null). A null listing yields an empty array
	 * rather than null.
	 */
	public String [] listNames() {
        FileEntry[] files = listFiles(null);
        if (files != null) {
            String [] names = new String[files.length];
            for (int i=0; i<names.length; i++) {
            	names[i] = files[i].getName();
            }
            return names;
        }
        else
        	return new String[0];
    }

	@Override
	public final boolean isDirectory() {
		if (type == lib3c.FileType.Undefined)
			getType();
		return type == lib3c.FileType.Directory;
	}
	
	@Override
	public final boolean isFile() {
		if (type == lib3c.FileType.Undefined)
			getType();
		return type == lib3c.FileType.File;
	}
	
	/**
	 * Counts as a symlink when the canonical path differs from the absolute path. A null canonical
	 * path gives false.
	 */
	@Override
	public boolean isSymlink() {
		String p1 = getCanonicalPath();
		String p2 = getAbsolutePath();
		return p1 != null && !p1.equals(p2);
	}
	
	/**
	 * Parses the raw path string with Uri.parse and returns null when there is no path.
	 */
	@Override
	public Uri getUri() {
		String p = getPath();
		if (p != null)
			return Uri.parse(p);
		return null;
	}
	
	/**
	 * Returns the text after the last dot, lower-cased with Locale.US so the device locale does
	 * not change it. "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". A name ending in "." or a
	 * name with no dot gives "".
	 */
	public String getExtension() {
		String name = this.getName();
		if (name != null) {
			int lastIndex = name.lastIndexOf('.');
			if (lastIndex != -1 && lastIndex < name.length())
				return name.substring(lastIndex+1).toLowerCase(Locale.US);
		}
		return "";
	}
	
	/**
	 * for_list picks the themed list icons, otherwise the flat set is used. light_theme only
	 * matters for list icons.
	 */
	@Override
	public int getIconResource(boolean for_list, boolean light_theme) {
		try {
			if (this.isDirectory()) {
				// directory
				if (for_list)
					return light_theme ? R.drawable.collections_collection_light : R.drawable.collections_collection;
				else
					return R.drawable.flat_folder;
			}
		}
		catch (Exception e) {
			// Any exception while resolving the type falls back to the folder icon instead of a
			// file icon.
			if (for_list)
				return light_theme ? R.drawable.collections_collection_light : R.drawable.collections_collection;
			else
				return R.drawable.flat_folder;
		}

		// file
		String extension = getExtension();
		
		// check based on extension
		for (int i=0; i<ALL_EXTENSIONS.length; i++) {
			// Case-insensitive match where the first hit wins. For example, "gz" matches at index
			// 10 and returns an archive icon.
			if (extension.compareToIgnoreCase(ALL_EXTENSIONS[i]) == 0) {
				if (for_list)
					return light_theme ? ICONS_FOR_LIGHT_THEME[i] : ICONS_FOR_DARK_THEME[i];
				else
					return LIGHT_ICONS_FOR_FLAT[i];
			}
		}
		
		// default icon
		if (for_list)
			return light_theme ? R.drawable.content_paste_light : R.drawable.content_paste;
		else
			return R.drawable.flat_file;
	}

	/**
	 * Passes checkAccess true whenever lib3c.rootOk or lib3c.pseudoShell is set.
	 */
	@Override
	public boolean canAccess() {
		return checkAccess(lib3c.rootOk || lib3c.pseudoShell);
	}
	
	/**
	 * Same as listFiles with no filter.
	 */
	@Override
	public FileEntry[] listEntries() {
		return listFiles(null);
	}

	@Override
	public FileEntry asEntry() {
		return this;
	}
	
	/**
	 * These defaults describe a plain entry: not a link, not special, and with no File, file
	 * source or real path. Subclasses that have these override them.
	 */
	@Override
	public boolean isLink() {
		return false;
	}
	
	@Override
	public boolean isSpecial() {
		return false;
	}
	
	@Override
	public File toFile() {
		return null;
	}
	
	@Override
	public FileSource getFileSource() {
		return null;
	}
	
	@Override
	public String getRealPath() {
		return null;
	}

}
