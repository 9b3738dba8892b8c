/*
 * Wraps a Storage Access Framework DocumentFile as a BaseFileEntry, so file-style calls such as
 * streams, listing, rename, mkdirs and delete go through DocumentFile and the content resolver.
 * The string constructor normalises a document URI, builds the DocumentFile that suits the running
 * SDK, and on Android 5 to 10 may walk the tree by name to find the real child document. Name,
 * size and absolute path are cached lazily in fields. getParentEntry, getAbsolutePath and mkdirs
 * call one another, finding parents either from DocumentFile or by cutting the URI at its last
 * encoded slash or colon. Missing documents are created on demand by openOutputStream and mkdirs
 * through the parent's createDocument or createDirectory.
 */
package app.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import lib3c.lib3c;

public class DocumentWrapper extends BaseFileEntry
{
	/**
	 * Backing document; null when construction failed, and most methods then return false, null, 0
	 * or an empty result.
	 */
	public DocumentFile document;
	/**
	 * Display name cache that takes precedence over the document's own name; the constructors,
	 * listFiles and getParentEntry may set it directly.
	 */
	public String name;
	/**
	 * Separate cache filled from getAbsolutePath by getCachedPath on its first call.
	 */
	public String cachedPath;
	
	/**
	 * Transforms a uri string into a documentFile
	 * @param uri the document file path / URI
	 */
	public DocumentWrapper(String uri) {
		// Start of the tail to re-encode is just after the last percent sign or just after the
		// "/document/" marker, whichever comes later; with neither present start is at most 9, so
		// the block is skipped.
		int start = Math.max(uri.lastIndexOf('%') + 1, uri.indexOf("/document/") + 10);
		// encode the part after the document marker or the last escape
		if (start > 10) {
			String encoded = uri.substring(start);
			try {
				// Spaces become %20 first because URLEncoder would emit '+'; encoding then doubles
				// them to %2520, which is undone. For example, the tail "3AMusic/My song" becomes
				// "3AMusic%2FMy%20song".
				encoded = URLEncoder.encode(encoded.replace(" ","%20"), "UTF-8").replace("%2520","%20");
			} catch (UnsupportedEncodingException e) {
			}
			uri = uri.substring(0, start) + encoded;
		}
		Log.w("3c.files", "Creating document with " + uri);
		
		// Fix URI main part
		if (uri.lastIndexOf('/') == uri.length()-1)
			uri = uri.substring(0, uri.length()-1);
		// One trailing '/' and then one trailing encoded slash are dropped, so a directory URI
		// ending in "%2F" names the directory itself.
		int last = uri.lastIndexOf("%2F");
		if (last == uri.length()-3)
			uri = uri.substring(0, uri.length()-3);
		
		try {
			// Tree URIs need Lollipop, KitKat gets a single-document URI, and older releases treat
			// the string as a plain file path.
			if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				document = DocumentFile.fromTreeUri(lib3c.getAppContext(), Uri.parse(uri));
			} else if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
				document = DocumentFile.fromSingleUri(lib3c.getAppContext(), Uri.parse(uri));
			} else {
				File file = new File(uri);
				document = DocumentFile.fromFile(file);
			}
			
			if (document != null) {
				// When the provider gives no name, the text after the last encoded slash, or else
				// after the encoded colon, becomes the name; ".../primary%3ADownload%2Fa.txt"
				// gives "a.txt".
				if (document.getName() == null) {
					last = uri.lastIndexOf("%2F");
					if (last == -1)
						last = uri.lastIndexOf("%3A");
					if (last != -1) {
						name =  uri.substring(last + 3);
					}
				}
				
				// on Android 5 to 10, walk the tree to find the real document
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && last != -1) {
					// last still holds the separator index from the earlier searches; the walk
					// runs only when the text ending ten characters before it has no encoded colon
					// and an encoded slash remains from that index on.
					String appName = uri.substring(0, last - 10);
					if (!appName.contains("%3A")) {
						appName = uri.substring(last);
						if (appName.contains("%2F")) {
							// Storing path here makes getAbsolutePath return this decoded form instead
							// of rebuilding it.
							path = uri.substring(0, last) + decodeName(uri.substring(last));
							Log.w("3c.files", "Set absolute path " + uri + " for " + getDocumentId());
							// The tree root is everything before the first encoded slash; the
							// rest, decoded and split on '/', gives the segments to look up one by
							// one, ignoring case.
							int pos = uri.indexOf("%2F");
							String rootUri = uri.substring(0, pos);
							appName = uri.substring(pos + 3);
							DocumentFile root = DocumentFile.fromTreeUri(lib3c.getAppContext(), Uri.parse(rootUri));
							Log.w("3c.files", "Finding true document for " + document.getUri() + " starting in " + root + " with " + appName);
							String[] paths = decodeName(appName).split("/");
							int i = 0;
							for (String subPath : paths) {
								if (root != null) {
									DocumentFile child = StorageUtils.findChildIgnoreCase(root, subPath);
									if (child != null) {
										root = child;
										i++;
										continue;
									}
								}
								// On a miss, a single segment keeps the constructed document, and
								// a missing last segment gets a tree URI built under the deepest
								// match with its name recorded; otherwise root is cleared and
								// document stays as built. Example: "a/b.txt" with "a" present but
								// no "b.txt" yields root ending "%2Fb.txt" and name "b.txt".
								if (paths.length == 1) {
									// keep same document
									Log.w("3c.files", "Keep non-existent document " + document.getUri());
								} else if (i == paths.length-1) {
									Log.w("3c.files", "Built non-existent document " + root.getUri() + " / " + subPath);
									root = DocumentFile.fromTreeUri(lib3c.getAppContext(), Uri.parse(root.getUri() + "%2F" +subPath));
									name = subPath;
									break;
								} else {
									Log.w("3c.files", "Cannot find document " + subPath);
								}
								root = null;
								break;
							}
							// Only a found or built document replaces the one created above; its
							// name is filled from the URI tail when the provider reports none.
							if (root != null) {
								if (root.getName() == null) {
									last = uri.lastIndexOf("%2F");
									if (last == -1)
										last = uri.lastIndexOf("%3A");
									if (last != -1) {
										name =  uri.substring(last + 3);
									}
								}
								document = root;
								Log.w("3c.files", "Found document " + document.getUri().toString());
							}
						}
					}
				}
			}
			
			if (document == null) {
				Log.e("3c.files", "Failed to create document from " + uri);
			}
		}
		catch (Exception e) {
			// Exceptions are only logged, and isValid then reflects whatever document was assigned
			// before the failure.
			Log.e("3c.files", "Cannot create document " + uri, e);
		}
	}
	
	public DocumentWrapper(DocumentFile file) {
		document = file;
		name = file.getName();
	}
	
	/**
	 * name stays null here, so getName later falls back to the converted document's name.
	 */
	public DocumentWrapper(FileEntry fileEntry) {
		document = StorageUtils.toSafDocument(lib3c.getAppContext(), fileEntry);
	}
	
	/**
	 * Creates a child file in this directory and wraps it; returns null when this wrapper has no
	 * document or the provider creates nothing.
	 */
	public DocumentWrapper createDocument (String displayName, String mimeType) {
		boolean tmpExt = false;
		if (document != null) {
			// An empty MIME type falls back to text/plain, and the new file is afterwards renamed
			// to the raw, undecoded displayName, so the requested name is what remains.
			if (mimeType == null || mimeType.length() == 0) {
				tmpExt = true;
				mimeType = "text/plain";
			}
			Log.d("3c.files", "Create document named " + displayName + " (" + mimeType + ", " + this + ")");
			DocumentFile doc = document.createFile(mimeType, decodeName(displayName));
			if (doc != null) {
				Log.w("3c.lib", "Created file document named " + doc.getName() + " / " + doc.getUri());
				if (tmpExt) {
					doc.renameTo(displayName);
					Log.w("3c.lib", "Renamed file document to " + doc.getName() + " / " + doc.getUri());
				}
				return new DocumentWrapper(doc);
			}
		}
		Log.d("3c.files", "Cannot create document named " + displayName + " (" + mimeType + ", " + this + ") - NO DOCUMENT");
		return null;
	}
	
	/**
	 * Decodes as UTF-8 URL text, so "%2F" becomes '/' and, as with URLDecoder, '+' becomes a
	 * space; the catch branch restores only encoded slashes.
	 */
	public final String decodeName(String name) {
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			name = name.replace("%2F", "/");
		}
		return name;
	}

// BaseFileEntry

	@Override
	public boolean isValid() {
		return document != null;
	}
	
	@Override
	public OutputStream openOutputStream() {
		OutputStream output = null;
		try {
			
			// check if need to create
			if (!exists()) {
				// A missing document is first created through the parent's createDocument, passing
				// the base extension as the type; a null parent makes this call throw, and the
				// catch then returns null.
				DocumentWrapper file = ((DocumentWrapper) getParentEntry()).createDocument(getName(), super.getExtension());
				if (file != null && file.document != null) {
					document = file.document;
					name = file.name;
					Log.w("3c.lib", "Created file document named " + file.getName());
				} else {
					Log.e("3c.lib", "Failed creating file document named " + file + " / NULL!");
				}
			}
			
			// document can still be null here if creation failed, in which case the stream
			// returned is null.
			if (document != null) {
				ContentResolver contentResolver = lib3c.getAppContext().getContentResolver();
				output = contentResolver.openOutputStream(document.getUri());
			}
		}
		catch (Exception e) {
			Log.w("3c.lib", "Error opening document output stream " + e.getMessage(), e);
		}
		return output;
	}
	
	@Override
	public InputStream openInputStream() {
		InputStream input = null;
		try {
			// Returns null when there is no document or the resolver fails, so callers must check
			// the result.
			if (document != null) {
				ContentResolver contentResolver = lib3c.getAppContext().getContentResolver();
				input = contentResolver.openInputStream(document.getUri());
			} else {
				Log.e("3c.lib", "No document for " + name + " in ???");
			}
		}
		catch (Exception e) {
			Log.w("3c.lib", "Error opening document input stream " + document.getUri() + " vs " + getAbsolutePath(), e);
		}
		return input;
	}
	
	@Override
	public FileEntry getParentEntry() {
		if (document != null) {
			DocumentFile parent = document.getParentFile();
			if (parent != null) {
				return new DocumentWrapper(parent);
			}
			
			// otherwise derive the parent from the document URI
			String uri = document.getUri().toString();
			int last = uri.indexOf("/document/");
			if (last != -1 && uri.length() > last+10) {
				// Cuts at the last encoded slash or else the last encoded colon, also storing the
				// tail as this entry's name. ".../document/primary%3ADownload%2Fa.txt" gives the
				// parent ".../document/primary%3ADownload" and the name "a.txt".
				last = uri.lastIndexOf("%2F");
				if (last == -1)
					last = uri.lastIndexOf("%3A");
				if (last > 2 && last < uri.length()) {
					name =  uri.substring(last + 3);
					String parentPath = uri.substring(0, last);
					DocumentWrapper file = new DocumentWrapper(parentPath);
					// A parent ending in an encoded colon is a volume root such as "primary:" and
					// is returned only if it exists; deeper parents are returned unchecked.
					if (file.exists() || !parentPath.endsWith("%3A")) {
						Log.w("3c.files", "Calculated parent of " + getName() + ": " + parentPath + " - " + file.exists());
						return file;
					}
				}
			}
		}
		Log.w("3c.files", "Document has no parent: " + (document != null ? document.getUri().toString() : "null"));
		return null;
	}
	
	@Override
	public String getName() {
		// Name resolution order is the cached field, then the document's name, which is cached on
		// success; the result is null if neither is known.
		if (name != null) return name;
		if (document != null && document.getName() != null) {
			name = document.getName();
			return name;
		}
		
		return name;
	}
	
	@Override
	public String getPath() {
		return getAbsolutePath();
	}
	
	@Override
	public void getType() {
		// Leaves the inherited type untouched when there is no document.
		if (document != null) {
			if (document.isDirectory()) {
				type = lib3c.FileType.Directory;
			} else if (document.isFile()) {
				type = lib3c.FileType.File;
			} else {
				type = lib3c.FileType.Undefined;
			}
		}
	}
	
	@Override
	public String getAbsolutePath() {
		// Computed once and cached in path, which the constructor may already have set; later
		// changes to document do not refresh it, and with no document the cached value is the
		// empty string.
		if (path == null) {
			if (document != null) {
				String uri = document.getUri().toString();
				// Everything after "/document/" is decoded, so "primary%3ADownload%2Fa.txt"
				// becomes "primary:Download/a.txt".
				int last = uri.indexOf("/document/") + 10;
				if (last > 10) {
					uri = uri.substring(0, last) + decodeName(uri.substring(last));
				}
				// On Android 10 and later, when the tree part has no encoded colon, ancestor names
				// are collected through repeated getParentEntry calls, and rootUri ends as the
				// topmost ancestor's URI.
				if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.Q) && !uri.substring(0, last - 10).contains("%3A")) {
					// rebuild the path from the names of the parents
					ArrayList<String> names = new ArrayList<>();
					DocumentWrapper parent = this;
					String rootUri = null;
					while (true) {
						parent = (DocumentWrapper) parent.getParentEntry();
						if (parent == null)
							break;
						names.add(0, parent.getName());
						rootUri = parent.document.getUri().toString();
					}
					// Applies only when the decoded id has no '/'; the topmost name is dropped
					// because rootUri already stands for it. Ancestors R, A and B with name f give
					// rootUri/A/B/f.
					if (names.size() != 0 && !uri.substring(last).contains("/")) {
						names.remove(0);
						StringBuilder builder = new StringBuilder(rootUri + "/");
						for (String subName : names) {
							builder.append(subName);
							builder.append("/");
						}
						uri = builder + getName();
					}
				}
				path = uri;
			}
			else {
				path = "";
			}
		}
		return path;
	}
	
	@Override
	public boolean exists() {
		if (document != null) {
			return document.exists();
		}
		
		return false;
	}
	
	public String getDocumentId() {
		// Works on the decoded absolute path, so the id contains '/' and ':' rather than their
		// encoded forms; without the marker the whole path is returned.
		String uri = getAbsolutePath();
		int last = uri.indexOf("/document/") + 10;
		if (last > 10) {
			return uri.substring(last);
		}
		return uri;
	}
	
	@Override
	public boolean renameTo(FileEntry newDir) {
		// Only the target's name is used, not its directory; equal names return false without
		// calling the provider.
		if (document != null && !getName().equals(newDir.getName()))
			return document.renameTo(decodeName(newDir.getName()));
		return false;
	}
	
	@Override
	public long length() {
		// A size of -1 means not yet known; a missing document returns 0 without caching it.
		if (size != -1) return size;
		if (document != null) {
			size = document.length();
			return size;
		}
		return 0;
	}
	
	@Override
	public FileEntry[] listFiles(BaseFileEntry.FileFilter filter) {
		lib3c.FileType type = lib3c.FileType.Directory;
		if (document != null) {
			ArrayList<FileEntry> results = new ArrayList<>();
			Log.v("3c.lib", "Listing files under document: " + document.getUri().toString());
			DocumentFile[] documents = document.listFiles();
			Log.v("3c.lib", "Got " + documents.length + " documents");
			// Children without a name are dropped. Each wrapper is prefilled with name, size
			// (files only) and type, with anything not a file marked as a directory, so that
			// getName and length answer from the cache.
			for (DocumentFile child : documents) {
				String name = child.getName();
				if (name != null) {
					DocumentWrapper file = new DocumentWrapper(child);
					child.lastModified();
					if (child.isFile()) {
						file.size = child.length();
					}
					file.name = name;
					file.type = child.isFile() ? lib3c.FileType.File : type;
					results.add(file);
					// The filter is called for each added entry, but its return value does not
					// decide whether the entry is kept.
					if (filter != null) {
						filter.accept(file, null);
					}
				}
			}
			// add the data folder of primary:Android explicitly
			if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.R) && getDocumentId().endsWith("primary:Android")) {
				DocumentWrapper file = (DocumentWrapper) ChildFileFactory.create(getPath(), "data");
				file.type = type;
				file.name = "data";
				results.add(file);
				if (filter != null) {
					filter.accept(file, null);
				}
			}
			Log.v("3c.lib", "Created " + documents.length + " documents");
			return results.toArray(new FileEntry[0]);
		}
		return new FileEntry[0];
	}
	
	@Override
	public boolean mkdirs(boolean recursive) {
		if (document != null) {
			// Returns false when the directory already exists or there is no document, and true
			// only when a directory was created here.
			if (exists())
				return false;
			FileEntry parent = getParentEntry();
			DocumentFile child = null;
			if (parent != null) {
				DocumentWrapper pd = (DocumentWrapper) parent;
				if (pd.document != null) {
					String childName = decodeName(getName());
					Log.d("3c.files", "Creating directory named " + childName + " in " + pd.document.getUri());
					// The directory is first created in the parent. If that fails, the parent is
					// created with mkdirs(false), which repeats this same retry with its own
					// parent, and creation is tried once more.
					child = pd.document.createDirectory(childName);
					if (child != null) {
						document = child;
					}
					if (child == null && pd.mkdirs(false)) {
						child = pd.document.createDirectory(childName);
						if (child != null) {
							document = child;
						}
					}
					Log.d("3c.files", "Created directory named " + childName + ": " + child + " - " + exists());
					if (child != null && !childName.equals(child.getName())) {
						renameTo(this);
					}
				}
			}
			return child != null;
		}
		return false;
	}
	
	@Override
	public Uri getUri() {
		if (document != null)
			return document.getUri();
		return null;
	}
	
	public String getCachedPath() {
		// Cached apart from path; it is filled from getAbsolutePath on the first call and never
		// refreshed.
		if (cachedPath == null)
			cachedPath = getAbsolutePath();
		return cachedPath;
	}
	
	public boolean canRead() {
		// Reports true unconditionally; failures show up only as null streams or false results
		// from the operations.
		return true;
	}
	
	@Override
	public boolean canWrite() {
		return true;
	}
	
	@Override
	public boolean delete() {
		if (document != null) {
			boolean success = document.delete();
			Log.v("3c.lib", "Deleted document " + getAbsolutePath() + " exists " + exists());
			return success;
		}
		return false;
	}
	
	@Override
	public String getExtension() {
		return super.getExtension();
	}

}
