/*
 * Represents a file by path and reaches it through plain java.io first, falling back to lib3c root
 * helpers and to a DocumentWrapper for storage-access documents, in an order that differs per
 * operation. Streams, rename, delete and mkdirs each stop at the first route that succeeds. Type,
 * size and canonical path are computed lazily into the inherited type, size and name fields, and
 * getAbsolutePath caches into path. listFiles parses ls -l style lines into child entries whose
 * name field holds the link target or their own path.
 */
package app.ui;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lib3c.lib3c;

/** The RootAwareFile class
 *  Provides a class that represents files, that may
 *  require super-user permission to access
 */
public class RootAwareFile extends BaseFileEntry {
    /**
     * Every method checks this for null and then returns null, false or an empty result; renameTo
     * and openOutputStream may repoint it at a different file.
     */
    public File file;
    /** Set when listing fails. */
    public String error;

    public RootAwareFile(String path) {
        super();

        file = new File(path);
    }

    public RootAwareFile(File file) {
        super();
        this.file = file;
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public boolean isValid() {
        return file != null;
    }

    /**
     * Opens for overwrite, not append. The document fallbacks run only when FileOutputStream
     * throws: first this file's own document, then a new document created in the parent folder.
     * Returns null when every route fails.
     */
    @Override
    public OutputStream openOutputStream() {
        if (file != null) {
            // try standard Java
            try {
                return new FileOutputStream(file, false);
            } catch (Exception e) {
                // try the document of this file
                DocumentWrapper doc = new DocumentWrapper(this);
                if (doc.isValid()) {
                    return doc.openOutputStream();
                }
                // try creating the document in the parent folder
                doc = new DocumentWrapper(getParentEntry());
                if (doc.isValid()) {
                    doc = doc.createDocument(getName(), getExtension());
                    if (doc != null) {
                        if (!doc.getName().equals(getName())) {
                            String path = getPath();
                            // The created document may have another name; for example, path
                            // /x/a.txt with a document named "a (1).txt" becomes /x/a (1).txt, so
                            // later calls use the file that was actually written.
                            path = path.substring(0, path.length() - getName().length()) + doc.getName();
                            file = new File(path);
                        }
                        return doc.openOutputStream();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public InputStream openInputStream() {
        InputStream ret;
        if (file != null) {
            // try standard Java
            try {
                if (file.canRead()) {
                    ret = new FileInputStream(file);
                    return ret;
                }
            } catch (Exception e) {
                // ignore
            }
            String path = getPath();
            if (!path.startsWith("/data/") && !path.startsWith("/system/")
                    && !path.startsWith("/vendor/") && !path.startsWith("content://")) {
                // try the document of this file
                DocumentWrapper doc = new DocumentWrapper(this);
                ret = doc.openInputStream();
                if (ret != null) {
                    return ret;
                }
            }
        }
        // try root, which returns the content as base64 encoded lines
        if (lib3c.rootOk) {
            ArrayList<String> list = lib3c.runmulti("read_binary " + shellQuote(getPath()));
            byte[] data = null;
            // Null or empty command output leaves data null, so the method returns null rather
            // than an empty stream.
            if (list != null && list.size() != 0) {
                // decode each line, then join the pieces
                ArrayList<byte[]> list2 = new ArrayList<>();
                for (String line : list) {
                    byte[] data2 = FileFactory.decodeBase64(line, 0);
                    list2.add(data2);
                }
                // Two passes: total the decoded lengths to size the array exactly, then copy each
                // piece at the running offset pos; pieces of 3 and 2 bytes give a 5-byte array
                // with the second piece at offset 3.
                int length = 0;
                for (byte[] data2 : list2) {
                    length += data2.length;
                }
                data = new byte[length];
                int pos = 0;
                for (byte[] data2 : list2) {
                    System.arraycopy(data2, 0, data, pos, data2.length);
                    pos += data2.length;
                }
            }
            if (data != null) {
                return new ByteArrayInputStream(data);
            }
        }
        return null;
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s' and the shell receives it as one argument.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public File toFile() {
        return file;
    }

    /**
     * Returns null when File.getParent is null, as at the top of the path. A cached name is
     * trimmed to its parent as well; for example, name /a/b/c gives /a/b.
     */
    @Override
    public FileEntry getParentEntry() {
        if (file != null) {
            String path = file.getParent();
            if (path != null) {
                RootAwareFile ret = new RootAwareFile(path);
                if (name != null) {
                    ret.name = new File(name).getParent();
                }
                return ret;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        if (file != null) {
            return file.getName();
        }
        return null;
    }

    @Override
    public String getPath() {
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    /**
     * Sets type from the first character of an ls-style type string: '-' and 'l' both map to File,
     * 'd' to Directory, and 'c', 'b', 'p', 's' to Char, Block, Pipe and Socket. The string comes
     * from the gettype command with root or pseudo-root, otherwise from nativegettype's result
     * cast to a char.
     */
    @Override
    public void getType() {
        if (file != null) {
            String path = file.getPath();
            try {
                String full;
                if (lib3c.hasRootOrPseudo()) {
                    full = lib3c.run("gettype " + shellQuote(path));
                } else {
                    char c = (char) lib3c.nativegettype(path);
                    full = String.valueOf(c);
                }
                char c;
                // An empty result or an unknown first character falls through to the ls entry of
                // the path, where an unknown character maps to Undefined.
                if (full.length() > 0) {
                    c = full.charAt(0);
                    lib3c.FileType type = null;
                    switch (c) {
                        case '-':
                            type = lib3c.FileType.File;
                            break;
                        case 'c':
                            type = lib3c.FileType.Char;
                            break;
                        case 'd':
                            type = lib3c.FileType.Directory;
                            break;
                        case 'b':
                            type = lib3c.FileType.Block;
                            break;
                        case 'p':
                            type = lib3c.FileType.Pipe;
                            break;
                        case 's':
                            type = lib3c.FileType.Socket;
                            break;
                        case 'l':
                            type = lib3c.FileType.File;
                            break;
                        default:
                    }
                    if (type != null) {
                        this.type = type;
                        return;
                    }
                }
                // fall back to the ls entry of the file
                full = lib3c.lsEntry(path);
                if (full != null) {
                    c = full.charAt(0);
                    switch (c) {
                        case '-':
                            this.type = lib3c.FileType.File;
                            break;
                        case 'c':
                            this.type = lib3c.FileType.Char;
                            break;
                        case 'd':
                            this.type = lib3c.FileType.Directory;
                            break;
                        case 'b':
                            this.type = lib3c.FileType.Block;
                            break;
                        case 'p':
                            this.type = lib3c.FileType.Pipe;
                            break;
                        case 's':
                            this.type = lib3c.FileType.Socket;
                            break;
                        case 'l':
                            this.type = lib3c.FileType.File;
                            break;
                        default:
                            this.type = lib3c.FileType.Undefined;
                    }
                    return;
                }
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to get secure context for " + path, e);
            }
            // Reached after any thrown error or when lsEntry returned null.
            this.type = lib3c.FileType.Undefined;
        }
    }

    /**
     * Computed once into the inherited path field; later calls return that value, and
     * resolveAbsolutePath recomputes it.
     */
    @Override
    public String getAbsolutePath() {
        if (file != null && path == null) {
            path = file.getAbsolutePath();
        }
        return path;
    }


    /**
     * A false from File.exists is not final: lib3c.fileExists is asked with the root-or-pseudo
     * flag, so the result can still be true when java.io cannot see the file.
     */
    @Override
    public boolean exists() {
        if (file != null) {
            if (file.exists()) {
                return true;
            }

            String path = getPath();
            boolean pseudo = lib3c.hasRootOrPseudo();
            return lib3c.fileExists(pseudo, path);
        }
        return false;
    }


    public String resolveAbsolutePath() {
        if (file != null) {
            path = file.getAbsolutePath();
            return path;
        }
        return null;
    }

    /**
     * Only renames to another RootAwareFile whose target does not exist yet. Tries File.renameTo,
     * then lib3c.moveFile when rootOk, then the document route. The root and document routes count
     * as done only when the source no longer exists and the target does. On success, file points
     * at the destination.
     */
    @Override
    public boolean renameTo(FileEntry dest) {
        boolean res = false;
        if (file != null && dest instanceof RootAwareFile) {
            RootAwareFile fd = (RootAwareFile) dest;
            if (fd.file != null && !fd.exists()) {
                // try standard Java
                res = file.renameTo(fd.file);
                if (!res) {
                    // try root
                    if (lib3c.rootOk) {
                        lib3c.moveFile(getPath(), fd.getPath());
                        Log.w("3c.lib", "Renamed " + getName() + " to " + fd.getName() + ": " + exists() + " / " + fd.exists());
                        res = !exists() && fd.exists();
                    }
                    if (!res) {
                        // try the document of this file
                        DocumentWrapper doc = new DocumentWrapper(this);
                        res = doc.renameTo(fd) && !exists() && fd.exists();
                    }
                } else {
                    Log.w("3c.lib", "Renamed without root " + getName() + " to " + fd.getName() + ": " + exists() + " / " + fd.exists());
                }
                if (res) {
                    file = fd.file;
                }
            }
        }
        return res;
    }

    /**
     * Cached in size, where -1 means not yet computed. A zero length on an unreadable file is
     * replaced by column 4 of its ls line; for example, "-rw-r----- 1 root root 1234 ..." gives
     * 1234. If that column fails to parse, 0 stays.
     */
    @Override
    public long length() {
        if (file != null && size == -1) {
            long length = file.length();
            size = length;
            if (length == 0 && !file.canRead()) {
                String lsLine = lib3c.lsEntry(file.getPath());

                if (lsLine != null) {
                    String[] cols = lsLine.split(" +");

                    try {
                        String stringSize = cols[4];
                        length = Long.parseLong(stringSize);
                    } catch (Exception e) {
                        Log.w("3c.lib", "Failed to get size of " + file.getPath() + " : " + lsLine, e);
                    }
                }
                size = length;
            }
        }
        return size;
    }

    /**
     * Opens the canonical path through FileFactory.openSource and stores it as the new entry's
     * name, so that entry skips resolving again; the cast throws if openSource returns something
     * other than a BaseFileEntry.
     */
    @Override
    public FileEntry getCanonicalFile() {
        String path = getCanonicalPath();
        FileEntry ff = FileFactory.openSource(path);
        ((BaseFileEntry)ff).name = path;
        return ff;
    }

    /**
     * Resolves once into name. Non-root resolveLink runs unless the file exists, is unreadable,
     * has a nonzero modification time and root is available. Root resolveLink runs in that case,
     * or when the non-root call returns null or throws while root is available. Anything still
     * null falls back to the plain path.
     */
    @Override
    public String getCanonicalPath() {
        if (file != null && name == null) {
            boolean needSu = false;
            if (file.exists() && !file.canRead() && file.lastModified() != 0 && lib3c.rootOk) {
                needSu = true;
            }
            if (!needSu) {
                try {
                    name = lib3c.resolveLink(false, file.getPath());
                    needSu = name == null && lib3c.rootOk;
                    if (name == null && !needSu) {
                        name = file.getPath();
                    }
                } catch (Exception e) {
                    Log.e("3c.lib", "Failed to get canonical path of " + file.getPath(), e);
                    name = file.getPath();
                    needSu = lib3c.rootOk;
                }
            }
            if (needSu) {
                try {
                    // Cleared first, so a throwing root call leaves null, which the check below
                    // turns into the plain path.
                    name = null;
                    name = lib3c.resolveLink(true, file.getPath());
                } catch (Throwable e) {
                    // ignore
                }
            }
            if (name == null) {
                // ok we are stuck, just use the path
                name = file.getPath();
            }
        }
        return name;
    }

    /**
     * Returns true if the folder already exists or any route creates it. Order: File.mkdirs;
     * lib3c.makeDirectory only when create_link is true, judged by exists(); if the parent is
     * missing, the parent is created recursively with the same flag, followed by one File.mkdir;
     * last, a SAF directory under the parent, where a child already present under a
     * case-insensitive match also counts as success.
     */
    @Override
    public boolean mkdirs(boolean create_link) {
        boolean res = false;
        if (file != null) {
            boolean exists = file.exists();
            boolean valid;
            if (exists) {
                // shortcut if we already exist
                res = true;
            } else {
                // try non-root first
                valid = file.mkdirs();
                res |= valid;
                if (!res && create_link) {
                    // try root mode
                    lib3c.makeDirectory(getPath());
                    res |= exists();
                }
                if (!res) {
                    // try to create the parent folder
                    FileEntry parent = getParentEntry();
                    if (parent != null && !((RootAwareFile)parent).exists() && parent.mkdirs(create_link)) {
                        Log.w("3c.lib", "Successfully created folder " + parent.getPath() + " - Creating folder " + file.getPath());
                        valid = file.mkdir();
                        res |= valid;
                    }
                    if (!res) {
                        // try to create the dir through SAF
                        DocumentWrapper doc = new DocumentWrapper(parent);
                        String filename = getName();
                        if (doc.document != null) {
                            DocumentFile child = StorageUtils.findChildIgnoreCase(doc.document, filename);
                            if (child != null) {
                                // already exists
                                res = true;
                            } else {
                                DocumentFile value = doc.document.createDirectory(filename);
                                if (value != null) {
                                    Log.w("3c.files", "Created new dir " + value.getName() + " vs " + filename, new Exception());
                                }
                                res = value != null;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public Uri getUri() {
        if (file != null) {
            return StorageUtils.getFileUri(lib3c.getAppContext(), file);
        }
        return null;
    }

    /**
     * Lists by parsing ls -l style lines: from the root ls command when rootOk and root-or-pseudo
     * are both available, otherwise from nativels. Null output, including after a thrown error,
     * falls back to the document listing. A file-typed entry with a null file returns an empty
     * array.
     */
    @Override
    public FileEntry[] listFiles(FileFilter filter) {
        if (file != null) {
            boolean needSu;
            final lib3c.FileType ffile = lib3c.FileType.File ;
            final lib3c.FileType fdir = lib3c.FileType.Directory ;
            ArrayList<FileEntry> list = new ArrayList<>();

            String directory = getAbsolutePath();

            // call the su ls as generic method:
            ArrayList<String> stdList = null;
            try {
                needSu = lib3c.rootOk;
                if (needSu && lib3c.hasRootOrPseudo()) {
                    stdList = lib3c.runmulti("ls " + shellQuote(directory));
                } else {
                    Log.w("3c.lib", "Calling native ls(" + needSu + ", false, " + directory);
                    stdList = lib3c.nativels(false, directory);
                }
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to get ls of " + directory, e);
            }
            if (stdList != null) {
                int size = stdList.size();
                if (size >= 1) {
                    // skip leading empty lines, stopping at the last line
                    int i = 0;
                    while (stdList.get(i).equals("")) {
                        if (size <= i + 1)
                            break;
                        ++i;
                    }
                    // Only the first non-empty line is checked for errors; "Failed" and "No such
                    // file or directory" set error and return null.
                    if (stdList.get(i).contains("Failed")) {
                        error = "Failed reading " + directory;
                        Log.e("3c.files", error);
                        return null;
                    }
                    // On API 23 and above a denied directory other than / is listed through its
                    // document when one is valid, else null; below API 23 the line goes on to the
                    // parsing loop.
                    if (stdList.get(i).contains("Permission denied") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Use SAF
                        Log.e("3c.files", "Access denied " + directory);
                        if (!getPath().equals("/")) {
                            DocumentWrapper doc = new DocumentWrapper(this);
                            if (doc.isValid()) {
                                FileEntry[] app_data = doc.listFiles(null);
                                return app_data;
                            }
                        }
                        return null;
                    }
                    if (stdList.get(i).contains("No such file or directory")) {
                        error = "Failed reading " + directory;
                        return null;
                    }
                }
                for (int l = 0; l < size; l++) {
                    String lsline = stdList.get(l);
                    if (lsline == null || lsline.length() == 0) {
                        continue;
                    }
                    char what = lsline.charAt(0);
                    // handle symlinks
                    // lrwxrwxrwx 1 system systemdata 27 1970-06-06 08:51:50.000000000 +0300 charger -> /sys/class/power_supply/charger
                    String link = null;
                    // lsline is cut just before " ->" so the name columns hold only the link's own
                    // name; link takes the text starting four characters after that point.
                    if (what == 'l') {
                        // handle links
                        int linksep = lsline.indexOf(" ->");
                        if (linksep != -1) {
                            link = lsline.substring(linksep + 4);
                            lsline = lsline.substring(0, linksep);
                            // A target longer than two characters loses its first and last
                            // character; shorter targets are kept as they are.
                            if (link.length() > 2) {
                                link = link.substring(1, link.length() - 1);
                            }
                            Log.v("3c.lib", "Found link " + lsline + " to " + link);
                        }
                    }

                    final String[] entries = lsline.split(" +");

                    // entries[4] is the size, entries[5] the date
                    if (entries.length > 5) {
                        // The name is taken from the first double-quoted span when there is one.
                        // An unclosed quote pulls in the next line and advances l so that line is
                        // not parsed again, which covers names containing a newline.
                        String fname = null;
                        int si = lsline.indexOf('"');
                        if (si != -1) {
                            // quoted filename
                            int ei = lsline.indexOf('"', si + 1);
                            if (ei != -1) {
                                fname = StringUtils.unquote(lsline.substring(si + 1, ei));
                            } else if (l < size - 1) {
                                // multi-line, the next line is consumed here
                                l++;
                                lsline = lsline + "\n" + stdList.get(l);
                                ei = lsline.indexOf('"', si + 1);
                                if (ei != -1) {
                                    fname = StringUtils.unquote(lsline.substring(si + 1, ei));
                                }
                            }
                        }
                        if (fname == null) {
                            // ls -l output works best with a character counter,
                            // not a space separated approach...
                            if (lsline.length()>=45) {
                                // Without quotes the name starts at a fixed column: index 45 when
                                // index 44 is a space, otherwise index 44; lines shorter than 45
                                // characters are skipped.
                                if (lsline.charAt(44) == ' ') {
                                    fname = lsline.substring(45);
                                } else {
                                    fname = lsline.substring(44);
                                }
                            } else {
                                // leave fname==null
                                continue;
                            }
                        }
                        RootAwareFile elem = new RootAwareFile(directory + "/" + fname);
                        // name holds the link target, made absolute against the listed directory
                        // when relative, or else the entry's own path.
                        if (link != null) {
                            if (link.startsWith("/")) {
                                elem.name = link;
                            } else {
                                elem.name = directory + "/" + link;
                            }
                        } else {
                            elem.name = elem.getPath();
                        }
                        if (elem.getName().equals("..") || elem.getName().equals(".")) {
                            continue;
                        }
                        if (what == 'd') {
                            elem.type = fdir;
                        } else if (what == 'l') {
                            // A link is typed File only if it exists or has a nonzero length, is
                            // not itself a directory, and its known target is not a directory; any
                            // other link is typed Directory.
                            if ((elem.exists() || elem.length() != 0)
                                    && !elem.isDirectory() && (link == null || !(new RootAwareFile(link)).isDirectory())) {
                                elem.type = ffile;
                            } else {
                                elem.type = fdir;
                            }
                        } else if (what == 'c') {
                            elem.type = lib3c.FileType.Char;
                        } else if (what == 'b') {
                            elem.type = lib3c.FileType.Block;
                        } else if (what == 'p') {
                            elem.type = lib3c.FileType.Pipe;
                        } else if (what == 's') {
                            elem.type = lib3c.FileType.Socket;
                        } else {
                            // Only plain files and unrecognised type characters get a size here,
                            // from column 4, or -1 when it does not parse; links compute theirs
                            // lazily in length().
                            elem.type = ffile;
                            elem.size = CompatUtils.parseLong(entries[4], -1L);
                        }
                        // the date column is parsed but not used
                        CompatUtils.parseLong(entries[5], -1L);
                        list.add(elem);
                    }
                }
                FileEntry[] array = new FileEntry[0];
                return list.toArray(array);
            }

            // fall back to SAF
            DocumentWrapper doc = new DocumentWrapper(this);
            return doc.listFiles(null);
        }
        return new FileEntry[0];
    }

    /**
     * Tries File.delete, then lib3c.removeFile when rootOk, then the document route; returns false
     * when file is null.
     */
    @Override
    public boolean delete() {
        if (file != null) {
            boolean res = file.delete();
            if (!res && lib3c.rootOk) {
                Log.v("3c.lib", "Failed to delete " + getPath() + " exists " + exists());
                res = lib3c.removeFile(false, getPath());
                // After the root attempt, success is judged by java.io existence rather than by
                // the removeFile result.
                if (!file.exists()) {
                    return true;
                }
            }
            if (!res) {
                // try SAF
                DocumentWrapper doc = new DocumentWrapper(this);
                res = doc.delete();
            }
            Log.v("3c.lib", "Deleted " + getPath() + " exists " + exists());
            return res;
        } else {
            return false;
        }
    }
}
