package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib3c.lib3c;

 public class StorageUtils {
     /**
      * Keys are full paths and the cumulative folder paths walked by mapToSafDocument, e.g.
      * "/storage/emulated/0/Download"; entries found to no longer exist are removed on lookup.
      */
     public static HashMap<String,DocumentFile> safDocumentCache = new HashMap<String,DocumentFile>();
     /**
      * null means not yet read; isSelinuxEnforcing fills it once and later calls reuse it.
      */
     public static Boolean selinuxEnforcing = null;

     /**
      * Extract a ZIP file in the filesystem with relative path corrections
      * @param zipfile the file to extract
      * @param removePath the folder prefix that need to be removed
      * @param dstPath the path to extract to
      * @return the number of extracted files, or -1 on error
      */
     public static int extractZip(Context context, String zipfile, String removePath, String includes, String exclude, String include, String dstPath, FilenameFilter filenameFilter) {
         // A null prefix becomes empty, so skipChars is 0 and every entry is extracted under its
         // full name.
         if (removePath == null)
             removePath = "";
         int skipChars = removePath.length();
         int ret = 0;
         // One trailing slash is trimmed so the join below does not double it, e.g. "/sdcard/out/"
         // becomes "/sdcard/out".
         if (dstPath.endsWith("/"))
             dstPath = dstPath.substring(0, dstPath.length()-1);
         ZipInputStream zis = null;
         BufferedOutputStream dest = null;
         List<String> includePaths = new ArrayList<String>();
         List<String> allDirs = new ArrayList<String>();
         List<FileEntry> allDirFiles = new ArrayList<FileEntry>();

         boolean sd = false;
         Context context2 = context.getApplicationContext();
         allDirs.clear();
         // sd becomes true when dstPath lies under a mounted volume path; in that case the root
         // chmod steps below are skipped.
         allDirs.addAll(Arrays.asList(getStoragePaths(context2)));
         final String[] sdstorage = allDirs.toArray(new String[0]);
         for (String sdLoc : sdstorage) {
             if (dstPath.startsWith(sdLoc)) {
                 sd = true;
                 break;
             }
         }
         Log.i("3c.files", "Creating ZIP file " + zipfile);

         FileEntry source = FileFactory.openSource(zipfile);
         // A missing archive is only logged and returns 0, not -1.
         if (source.exists()) {
             try {
                 Log.i("3c.files", "Opening ZIP file " + zipfile + " from " + source);
                 // Open the ZIP file
                 zis = new ZipInputStream(new BufferedInputStream(source.openInputStream(), 65536));

                 // Process each entry
                 while (true) {
                     // grab a zip file entry
                     ZipEntry entry = zis.getNextEntry();
                     if (entry == null) {
                         zis.close();
                         break;
                     }
                     String name = entry.getName();
                     // only extract this subfolder
                     if (skipChars != 0 && !name.startsWith(removePath)) {
                         if (name.contains(removePath))
                             Log.i("3c.files", "Skipping ZIP file " + name + " not containing " + removePath + "?");
                         continue;
                     }
                     // build the zip output name
                     String relativeName = name.substring(skipChars);
                     // An entry with any ".." path segment is skipped so it cannot land outside
                     // dstPath.
                     if (leavesFolder(relativeName)) {
                         Log.w("3c.files", "Skipping ZIP file " + name + " outside of " + dstPath);
                         continue;
                     }
                     String cname = dstPath + "/" + relativeName;
                     FileEntry destination = FileFactory.openSource(cname);
                     // create the dst path if necessary
                     FileEntry parent = destination.getParentEntry();
                     // Parent folders are created first; if mkdirs fails, lib3c.makeDirectory is
                     // tried, and off the mounted volumes the folder is chmodded 777 as root and
                     // the cached SELinux flag is filled.
                     if (!parent.exists()) {
                         if (!parent.mkdirs(false)) {
                             lib3c.makeDirectory(parent.getPath());
                             if (!sd) {
                                 lib3c.rootChmod(true, false, "777", parent.getPath());
                                 isSelinuxEnforcing();
                             }
                         }
                     }

                     // Directory entries are acted on only off the mounted volumes; there an
                     // existing non-directory at that name is deleted and recreated as a folder.
                     if (entry.isDirectory()) {
                         // create the subfolder if necessary
                         if (!sd) {
                             if (destination.exists()) {
                                 BaseFileEntry folder = (BaseFileEntry) destination;
                                 if (!folder.isDirectory()) {
                                     destination.delete();
                                     folder.mkdirs(false);
                                 }
                             }
                             else
                                 lib3c.makeDirectory(cname);
                             if (!sd)
                                 lib3c.rootChmod(lib3c.rootOk, false, "777", cname);
                         }

                     } else {
                         FileEntry temp = null;
                         try {
                             // Open a stream to the destination file
                             OutputStream out = FileFactory.openSource(cname).openOutputStream();
                             if (out != null)
                                 dest = new BufferedOutputStream(out, 65536);
                             else
                                 dest = null;
                         } catch (Exception e) {
                             // ignore, fall back to a temporary file below
                             dest = null;
                         }
                         if (dest == null) {
                             temp = StorageUtils.getAppDataFile(context, destination);
                             // Open a stream to the destination file
                             dest = new BufferedOutputStream(new FileOutputStream(temp.getPath()), 65536);
                         }

                         // read in the file in chunks to manage memory
                         int count;
                         byte[] data = new byte[65536];
                         // ZipInputStream.read returns -1 at the end of the current entry, which
                         // ends the copy.
                         while ((count = zis.read(data, 0, data.length)) > 0) {
                             dest.write(data, 0, count);
                         }
                         // add newly extracted file
                         zis.closeEntry();
                         dest.close();
                         if (temp != null && temp.exists()) {
                             lib3c.copyFile(false, temp.getPath(), cname);
                             temp.delete();
                         }
                         // Only files are counted; directory entries never add to the result.
                         ret++;
                     }
                 }
             } catch (Exception ex) {
                 Log.e("3c.files", "Failed to extract content", ex);
                 ret = -1;
                 if (zis != null) {
                     try {
                         zis.close();
                     } catch (IOException e) {
                     }
                 }
                 if (dest != null) {
                     try {
                         dest.close();
                     } catch (IOException e) {
                     }
                 }
             }
         }
         else {
             Log.w("3c.files", "Skipping ZIP file " + zipfile + " which do not exists!?");
         }
         return ret;
     }

     /**
      * Checks whole segments only, e.g. "a/../b" is true while "a..b/c" is false.
      */
     private static boolean leavesFolder(String relativeName) {
         for (String part : relativeName.split("/")) {
             if (part.equals(".."))
                 return true;
         }
         return false;
     }

     /**
      * Find a child by name, without case
      * @param folder the folder to look into
      * @param fileName the filename to search without case
      * @return the found file or null
      */
     public static DocumentFile findChildIgnoreCase(DocumentFile folder, String fileName) {
         // Compares lowercase names in the default locale and returns the first match; children
         // with a null name are skipped and a null listing gives null.
         DocumentFile[] files = folder.listFiles();
         if (files != null) {
             for (DocumentFile file : files) {
                 String name = file.getName();
                 if (name != null) {
                     name = name.toLowerCase();
                     if (name.equals(fileName.toLowerCase()))
                         return file;
                 }
             }
         }
         return null;
     }

     /**
      * List the device storage volumes by name
      * @param context the app context to access volumes
      * @param labels true to get labels or false to get paths
      * @return the volume names or paths if labels is false
      */
     @SuppressLint("DiscouragedPrivateApi")
     public static String[] listStorageNames(Context context, boolean labels) {
         // Despite its name this list collects the results, in the volume order reported by
         // StorageManager.
         ArrayList<String> notFound = new ArrayList<>();

         try {
             StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
             if (storageManager != null) {
                 @SuppressWarnings("JavaReflectionMemberAccess")
                 Class<?> storageVolumeClazz = storageManager.getClass();
                 StorageVolume[] volumes = null;
                 // From API 28 the public volume list is used; below that the hidden getVolumeList
                 // is reached by reflection.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                     List<StorageVolume> volumeList = storageManager.getStorageVolumes();
                     volumes = volumeList.toArray(new StorageVolume[0]);
                 }
                 else {
                     Method getVolumeList = storageVolumeClazz.getDeclaredMethod("getVolumeList");
                     getVolumeList.setAccessible(true);
                     volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
                 }
                 if (volumes != null) {
                     Method getMethodPath = null;
                     Method getMethodState = null;
                     Method getVolumeState = null;
                     Method getMethodUUID = null;
                     for (StorageVolume volume : volumes) {
                         // Reflected getters are looked up once, on the first volume, and reused
                         // for the rest.
                         if (getMethodPath == null) {
                             getMethodPath = volume.getClass().getDeclaredMethod("getPath");
                             getMethodPath.setAccessible(true);
                         }
                         String path = (String) getMethodPath.invoke(volume);
                         String state = null;
                         String uuid = null;

                         // From KitKat the state and UUID come from the volume itself; before that
                         // the state is asked of StorageManager by path and the UUID stays null.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                             if (getMethodState == null) {
                                 getMethodState = volume.getClass().getDeclaredMethod("getState");
                                 getMethodState.setAccessible(true);
                             }
                             if (getMethodUUID == null) {
                                 getMethodUUID = volume.getClass().getDeclaredMethod("getUuid");
                                 getMethodUUID.setAccessible(true);
                             }
                             state = (String) getMethodState.invoke(volume);
                             uuid = (String) getMethodUUID.invoke(volume);
                         } else {
                             if (getVolumeState == null) {
                                 getVolumeState = storageVolumeClazz.getDeclaredMethod("getVolumeState", String.class);
                                 getVolumeState.setAccessible(true);
                             }
                             state = (String) getVolumeState.invoke(storageManager, path);
                         }
                         // Only volumes in state "mounted" or "mounted_ro" are listed.
                         boolean found = "mounted".equals(state);
                         boolean ro = "mounted_ro".equals(state);
                         // A missing UUID becomes "primary" when nothing has been listed yet, else
                         // "secondary", e.g. the first mounted volume without a UUID is "primary".
                         if (uuid == null) {
                             if (notFound.size() == 0)
                                 uuid = "primary";
                             else
                                 uuid = "secondary";
                         }
                         // Before Marshmallow every "/0" in the path is replaced by "/legacy", and
                         // the result is used only if that folder exists, e.g.
                         // "/storage/emulated/0" becomes "/storage/emulated/legacy".
                         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && path != null) {
                             // transform to legacy path for SD Cards
                             File test = new File(path.replace("/0", "/legacy"));
                             if (test.exists() && test.isDirectory()) {
                                 Log.d("3c.files", "Using Volume path " + test.getPath());
                                 path = test.getPath();
                             }
                         }
                         // Labels and paths pass the same filter in the same order, so index i in
                         // one call matches index i in the other; mapToSafDocument relies on this.
                         if (found || ro) {
                             if (labels) {
                                 notFound.add(uuid);
                             } else {
                                 notFound.add(path);
                             }
                         }
                     }
                 }
             }
         } catch (Exception e) {
             // A reflection or service failure stops the scan; the volumes gathered so far are
             // still returned.
             Log.e("3c.lib", "Error retrieving storage list", e);
         }
         return notFound.toArray(new String[0]);
     }

     /**
     * Get the paths of the mounted storage volumes
     * @param context the app context for android dirs
     * @return the non/removable storage paths including emulated paths from storage manager
     */
     public static String[] getStoragePaths(Context context) {
         // make a list of disk roots that I want to check
         return listStorageNames(context, false);
     }

     /**
      * Get a file/folder in Android/data/<app>/name
      * @param context the app context for android dirs
      * @param file the object we want to redirect elsewhere
      * @return the alternate file in the app data folder, or a file in the cache folder
      */
     public static FileEntry getAppDataFile(Context context, FileEntry file) {
         // The file itself is both the entry to redirect and the path that picks the volume.
         return findAppDataFile(context, file, file);
     }

     /**
      * Uses the first mount whose path prefixes startFrom, e.g. "/storage/emulated/0/x/a.bin"
      * under mount "/storage/emulated/0" maps to
      * "/storage/emulated/0/Android/data/<package>/a.bin". Only the base name is kept, so files
      * with the same name from different folders map to the same place.
      */
     public static FileEntry findAppDataFile(Context context, FileEntry file, FileEntry startFrom) {
         String baseName = file.getName();
         FileEntry dataFile;
         for (String mount : getStoragePaths(context)) {
             if (startFrom.getPath().startsWith(mount)) {
                 // A path containing "0000-0000" never takes the app data route for that mount and
                 // goes on to the next mount or the cache.
                 if (!startFrom.getPath().contains("0000-0000")) {
                     dataFile = FileFactory.openSource(mount + "/Android/data/" + context.getPackageName() + "/" + baseName);
                     return dataFile;
                 }
             }
             // From API 17 up to API 22 the "/legacy" form of each mount is matched as well.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                 String alternate = mount.replace("/0", "/legacy");
                 if (startFrom.getPath().startsWith(alternate)) {
                     dataFile = FileFactory.openSource(alternate + "/Android/data/" + context.getPackageName() + "/" + baseName);
                     return dataFile;
                 }
             }
         }
         // copy to cache as last resort
         File tmpFile;
         // Below Marshmallow the internal cache is used; from Marshmallow on the external cache,
         // falling back to internal when it is unavailable.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
             tmpFile = context.getCacheDir();
         }
         else {
             File externalCache = context.getExternalCacheDir();
             if (externalCache == null)
                 tmpFile = context.getCacheDir();
             else
                 tmpFile = externalCache;
         }
         String tmpPath = tmpFile.getPath() + "/" + baseName;
         Log.w("3c.lib", "Using temporary cache file " + tmpPath + " instead of " + file.getPath());
         return FileFactory.openSource(tmpPath);
     }

     /**
      * Get a FileProvider Uri or fall back to file://
      * @param context app context to access FileProvider
      * @param file file to share
      * @return the Uri to use for intents
      */
     public static Uri getFileUri(Context context, File file) {
         try {
             // append a trailing /
             if (!file.getPath().endsWith("/"))
                 file = new File(file.getPath() + "/");
             // From Marshmallow a content Uri is built through FileProvider with authority
             // "<package>.fileprovider"; older devices get a plain file Uri.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                 return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
             else
                 return Uri.fromFile(file);
         }
         catch (Exception e) {
             // If FileProvider throws, for example for a path outside its configured roots, a SAF
             // document Uri is tried; failing that, the file Uri is returned.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 DocumentFile doc = toSafDocument(context, FileFactory.openSource(file.getPath()));
                 if (doc != null)
                     return doc.getUri();
                 Log.w("3c.lib", "Failed to get Uri using FileProvider or SAF for " + file.getPath(), e);
             }
             return Uri.fromFile(file);
         }
     }

     /**
      * Check if Selinux is enforcing
      * @return true if selinux is enforcing
      */
     public static boolean isSelinuxEnforcing() {
         // Read only once; a missing enforce file gives false, and an unreadable or unparsable
         // value stays 0 and also gives false, e.g. "1\n" trims to 1 and gives true.
         if (selinuxEnforcing == null) {
             FileEntry check = FileFactory.openSource("/sys/fs/selinux/enforce");
             if (check.exists()) {
                 int value = 0;
                 String filePath = check.getPath();
                 String output = null;
                 try {
                     output = FileFactory.readFirstLine(filePath);
                     if (output != null)
                         value = Integer.parseInt(output.trim());
                 } catch (NumberFormatException e) {
                     Log.e("3c.files", "Cannot parse integer from " + output + " (" + filePath + ")");
                 }
                 selinuxEnforcing = value != 0;
             }
             else
                 selinuxEnforcing = false;
         }
         return selinuxEnforcing;
     }

     /**
      * Convert a normal file path to Android 5 Storage Access Framework
      * @param context the application context
      * @param path the path to find as a File Uri
      * @return the matching Android 5 document or null
      */
     public static DocumentFile mapToSafDocument(Context context, String path) {
         // SAF tree documents need Lollipop or later.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
             return null;
         if (path == null) {
             Log.v("3c.lib", "Cannot map file NULL path to SAF");
             return null;
         }
         if (path.startsWith("/data/") || path.startsWith("/system/") || path.startsWith("/vendor/") || path.startsWith("content://")) {
             Log.v("3c.lib", "Cannot map file " + path + " to SAF, no supported path");
             return null;
         }
         // Without any persisted grant nothing can be mapped.
         List<UriPermission> perms = context.getContentResolver().getPersistedUriPermissions();
         if (perms.size() == 0) {
             Log.v("3c.lib","Cannot map file " + path + " to SAF, no permissions");
             return null;
         }
         // The Exception is created only so the log entry carries the caller's stack trace.
         Log.v("3c.lib","Mapping file " + path + " to SAF", new Exception());

         // A cached path whose document still exists is returned at once; a stale entry is removed
         // and this call returns null, so only the next call walks the tree again.
         if (safDocumentCache.containsKey(path)) {
             DocumentFile file = safDocumentCache.get(path);
             if (file != null) {
                 if (file.exists()) {
                     Log.v("3c.lib","Return final document Uri from hashmap " + file.getUri());
                     return file;
                 }
                 Log.v("3c.lib","Return non-existing document Uri from hashmap " + file.getUri());
             }
             safDocumentCache.remove(path);

             return null;
         }

         // The tree segment is built as "/tree/<label>%3A", where %3A is the encoded ':' of a
         // document id.
         String tree = "/tree/";
         String cumul = "";
         String extra = "";
         // make a list of disk roots that I want to check
         String[] storagePaths = getStoragePaths(context);
         String[] storageNames = listStorageNames(context, true);
         // find our base path to move from
         int pos = 0;
         // E.g. path "/storage/emulated/0/Download/a.txt" matching volume 0 labelled "primary"
         // gives tree "/tree/primary%3A", cumul "/storage/emulated/0/" and extra "Download/a.txt".
         for (String storagePath : storagePaths) {
             if (path.startsWith(storagePath)) {
                 // Only the first six volumes are considered; a match at a later index returns
                 // null.
                 if (pos >= 6)
                     return null;
                 tree = tree + storageNames[pos] + "%3A";
                 extra = path.substring(storagePath.length());
                 cumul = path.substring(0,  storagePath.length());
                 if (extra.startsWith("/")) {
                     cumul = cumul + "/";
                     extra = extra.substring(1);
                 }
                 break;
             }
             pos++;
         }

         Log.v("3c.lib","Got SD content path " + tree + " " + extra);

         // Each grant whose Uri contains the tree segment is tried; the text after it is the
         // granted folder, e.g. a grant ending "/tree/primary%3ADownload" gives removePath
         // "Download" and remaining "/a.txt".
         for (UriPermission perm : perms) {
             Log.v("3c.lib","Got uri permission " + perm.getUri());
             String permPath = perm.getUri().toString();
             int idx = permPath.indexOf(tree);
             if (idx != -1) {
                 String removePath = permPath.substring(idx + tree.length());
                 if (extra.startsWith(removePath)) {
                     DocumentFile doc = DocumentFile.fromTreeUri(context, perm.getUri());
                     String remaining = extra.substring(removePath.length());
                     if (doc != null) {
                         Log.v("3c.lib","Got document root " + doc.getUri() +
                                 " extra " + remaining +
                                 " building expected document with " + perm.getUri() + remaining);
                         // walk down the sub folders to find the proper document
                         while (doc != null && remaining.length() > 0) {
                             String search;
                             // get the current subfolder
                             idx = remaining.indexOf("/");
                             if (idx != -1)
                                 search = remaining.substring(0, idx);
                             else
                                 search = remaining;
                             Log.v("3c.lib","Searching file " + search + " in " + doc.getUri());

                             DocumentFile file = doc;
                             // search in cache for sub folders
                             if (safDocumentCache.containsKey(cumul + search)) {
                                 file = safDocumentCache.get(cumul + search);
                                 if (file == null || !file.exists()) {
                                     safDocumentCache.remove(cumul + search);
                                     Log.v("3c.lib", "Got hashmap document null remaining " + remaining);
                                     file = null;
                                 }
                                 else
                                     Log.v("3c.lib", "Got hashmap document " + file + " remaining " + remaining);
                             }
                             else {
                                 if (idx != 0) {
                                     DocumentFile child = findChildIgnoreCase(doc, search);
                                     // A missing child ends the walk unless the remaining path
                                     // starts with the "data" folder.
                                     if (child != null || (!remaining.startsWith("data/") && !remaining.equals("data"))) {
                                         file = child;
                                     }
                                     else {
                                         // try a direct Uri for the data folder, otherwise keep searching from the current folder
                                         String uri = doc.getUri().toString();
                                         // The last "primary%3A" is turned into "primary:"; 10 is
                                         // the length of "primary%3A".
                                         int dataIdx = uri.lastIndexOf("primary%3A");
                                         if (dataIdx != -1)
                                             uri = uri.substring(0, dataIdx) + "primary:" + uri.substring(dataIdx + 10);
                                         Log.v("3c.lib", "Found special Uri " + uri + "/" + remaining);
                                         // The remaining path is resolved in one step from the
                                         // current folder's Uri; only a document that exists is
                                         // cached under the full path and returned.
                                         FileEntry result = ChildFileFactory.create(uri, remaining);
                                         if (result instanceof DocumentWrapper) {
                                             DocumentFile finalDoc = ((DocumentWrapper) result).document;
                                             if (finalDoc.exists()) {
                                                 safDocumentCache.put(path, finalDoc);
                                                 return finalDoc;
                                             }
                                         }
                                     }
                                     // Each found child is cached under its cumulative path, so
                                     // later lookups under the same folder skip the listing.
                                     if (file != null)
                                         safDocumentCache.put(cumul + search, file);
                                 }
                                 Log.v("3c.lib", "Found document " + file + " remaining " + remaining);
                             }
                             doc = file;
                             // next
                             cumul = cumul + search + "/";
                             // cumul gains the segment and a slash, and remaining drops them; the
                             // last segment empties remaining and ends the loop.
                             if (idx != -1)
                                 remaining = remaining.substring(idx + 1);
                             else
                                 remaining = "";
                         }

                         // Return final document
                         if (doc != null) {
                             Log.v("3c.lib", "Got final document Uri from root " + doc.getUri());
                             // A successful walk is cached under the full path, so the next call
                             // returns it through the check at the top.
                             safDocumentCache.put(path, doc);
                             return doc;
                         }
                     }
                 }
                 else {
                     // The grant covers a different folder from the one the path needs.
                     Log.v("3c.lib","Not permission granted here " + extra + " vs " + removePath + " != " + removePath);
                 }
             }
         }
         // Reached when no grant yields a document, including when the walk under a matching grant
         // ends in null.
         Log.v("3c.lib", "No URI permission defined!");
         return null;
     }

     /**
      * Convert a normal file path to Android 5 Storage Access Framework
      * @param context the application context
      * @param file the file to find as a File Uri
      * @return the matching Android 5 document or null
      */
     public static DocumentFile toSafDocument(Context context, FileEntry file) {
         // A null entry, or a device older than Lollipop, gives null without touching the cache.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || file == null)
             return null;
         return mapToSafDocument(context, file.getPath());
     }
}
