/*
 * Static helpers for path strings and for file operations. The string helpers split and compare
 * paths by File.separatorChar and never touch the disk. The file operations check
 * AppContext.nativeLoaded: when it is set they call the native methods, or open a Directory, read
 * it until it returns null and close it in a finally block; otherwise they use java.io.File.
 * Deleting, renaming, opening for output and checking writability fall back on API 21+ to a
 * DocumentFile from DocumentFileProvider. deleteWithMediaStore also edits MediaStore rows and
 * lazily fills the shared static externalFilesUri.
 */
package com.torvonex.io;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedMap;

import unnamed.AppContext;
import unnamed.DocumentFileProvider;
import unnamed.FileConsumer;
import unnamed.FileNameConsumer;
import unnamed.FilenamePredicate;
import unnamed.StringConsumer;
import unnamed.StringFormatter;
import unnamed.Strings;

public final class Files {
	public static native boolean existsCase(String path);
	public static native boolean mkdir(String path);
	public static native boolean mkdirs(String path);
	public static native boolean exists_(String path);
	/**
	 * The wrappers below call exists_, isDirectory_ and delete_ only when AppContext.nativeLoaded
	 * is true.
	 */
	public static native boolean delete_(String path);
	public static native boolean isDirectory_(String path);
	public static native boolean isFile_(String path);
	public static native long length_(String path);
	public static native long stat0(String path);
	public static native long stat0Case(String path);
	public static native String canonicalize(String path);
	public static native String canonicalizeCase(String path);
	public static native boolean isSameFile(String file1, String file2);
	public static native boolean stat1(String path, FileStat1 outputFileStat1);

	public static boolean isNonZero(long v) {
		return v != 0L;
	}
	public static boolean hasTypeTag4(long v) {
		// Tests whether the top four bits of v equal 4: 0x4000000000000001L passes, while
		// 0x8000000000000000L and 0x5000000000000000L fail.
		return (v & 0xf000000000000000L) == 0x4000000000000000L;
	}

	/**
	 * Holds the result of parsePath; toFile joins the parts back into one path.
	 */
	public static final class PathComponents {
		public File toFile() {
			StringBuilder builder = new StringBuilder();
			if (parent != null)
				builder.append(parent);
			// The separator is appended even when parent is null, so {null, "a", "txt"} becomes
			// "/a.txt".
			builder.append(File.separatorChar);
			builder.append(name);
			if (extension != null) {
				builder.append('.');
				builder.append(extension);
			}
			String pathString = builder.toString();
			return new File(pathString);
		}

		public String parent;
		public String name;
		public String extension;
	}

	/**
	 * Parse a path string into {@link PathComponents}.
	 * This method doesn't create {@link File} object.
	 */
	public static PathComponents parsePath(String path) {
		PathComponents __ = new PathComponents();
		int length = path.length();
		// Scans backward, so dotPos and sepPos end up as the last dot and the last separator that
		// the loop reached.
		int i = length - 1;
		int dotPos = -1, sepPos = -1;

		// Find the boundaries first.
		while (i >= 0) {
			char c = path.charAt(i);
			if (c == '.') {
				// Only the first hit of each kind from the end is kept, and the loop stops once
				// both are known. The dot may therefore lie in a parent folder: for "a.b/c" the
				// loop sets sepPos to 3 and dotPos to 1.
				if (dotPos < 0) {
					dotPos = i;
					if (sepPos >= 0)
						break;
				}
			} else if (c == File.separatorChar) {
				if (sepPos < 0) {
					sepPos = i;
					if (dotPos >= 0)
						break;
				}
			}
			i--;
		}

		// This branch covers a path with no separator, or with a separator only at index 0. A bare
		// "file.txt" gets an empty name and a null parent, not the name "file".
		if (sepPos <= 0) {
			if (sepPos == 0 && length > 1) {
				// special case: [/Name]
				__.parent = File.separator;
				// With sepPos 0, any dot lies inside the name; "/a.txt" gives name "a" and
				// extension "txt", while "/.x" gives name "" and extension "x".
				if (dotPos > 0) {
					__.extension = path.substring(dotPos + 1);
					__.name      = path.substring(1, dotPos);
				} else {
					__.extension = null;
					__.name      = path.substring(1);
				}
			} else {
				__.parent    = null;
				__.name      = "";
				__.extension = null;
			}
			return __;
		}

		__.parent = path.substring(0, sepPos);
		// The dot counts only when it follows the last separator. "/dir/a.txt" (sepPos 4, dotPos
		// 6) gives parent "/dir", name "a" and extension "txt". "a.b/c" (dotPos 1 < sepPos 3)
		// gives name "c" and a null extension.
		if (sepPos < dotPos) {
			__.extension = path.substring(dotPos + 1);
			__.name      = path.substring(sepPos + 1, dotPos);
		} else {
			__.extension = null;
			__.name      = path.substring(sepPos + 1);
		}
		return __;
	}

	/**
	 * Returns the extension of the last path segment without the dot,
	 * or null if the last segment has no extension.
	 */
	public static String getExtension(String fileName) {
		int i = fileName.length() - 1;
		int dotPos = -1, sepPos = -1;

		// Each continue below re-reads the same character without moving i, so the next pass falls
		// through to i--.
		while (i >= 0) {
			char c = fileName.charAt(i);
			if (c == '.') {
				if (dotPos < 0) {
					dotPos = i;
					if (sepPos < 0)
						continue;
				}
			} else if (c == File.separatorChar && sepPos < 0) {
				// A dot met before any separator ends the loop here with sepPos still -1. The
				// final test then passes: "dir/a.txt" returns "txt", and "a." returns "".
				if (dotPos >= 0)
					break;
				sepPos = i;
				continue;
			}
			i--;
		}

		// If a separator came first, a dot seen later lies in a parent folder, so dotPos < sepPos
		// and the result is null. For "a.b/c", 1 < 3 gives null, and "abc" gives null because both
		// values are -1.
		return (sepPos < dotPos)? fileName.substring(dotPos + 1): null;
	}

	/**
	 * Returns the last segment of the path.
	 */
	public static String getName(String path) {
		int pos = path.lastIndexOf(File.separatorChar);
		// A path with no separator is returned whole, and a trailing separator yields "".
		if (pos >= 0)
			path = path.substring(pos + 1);
		return path;
	}

	/**
	 * Returns the parent part of the path, or null if there is none.
	 */
	public static String getParent(String path) {
		int pos = path.lastIndexOf(File.separatorChar);
		// "a/b/" gives "a/b", "/a" gives "/", and both "a" and "/" give null.
		if (pos > 0)
			return path.substring(0, pos);
		if (pos == 0 && path.length() > 1)
			return File.separator;
		return null;
	}

	/**
	 * Check if <code>str</code> starts with <code>prefix</code> and
	 * the next character is a path segment separator or the end of <code>str</code>.
	 */
	public static boolean isPathPrefix(String str, String prefix) {
		if (str.startsWith(prefix)) {
			int prefixLen = prefix.length();
			// The character after the prefix must be a separator, or there must be none. With
			// prefix "/a", "/a/b" matches, but "/ab" doesn't.
			if (str.length() == prefixLen || str.charAt(prefixLen) == File.separatorChar)
				return true;
		}
		return false;
	}

	/**
	 * Check if there is a flagged path that is a parent folder of path.
	 */
	public static boolean isFlaggedPath(String path, SortedMap<String, Integer> flaggedPaths) {
		// Entries are tried in map order and the first matching key decides, using bit 0 of its
		// value. Under natural String order an ancestor such as "/a" sorts before "/a/b", so the
		// outermost flagged ancestor wins.
		for (Map.Entry<String, Integer> entry: flaggedPaths.entrySet()) {
			if (isPathPrefix(path, entry.getKey()))
				return (entry.getValue() & 1) != 0;
		}
		return false;
	}

	/**
	 * Returns the path of the direct child of <code>dir</code> which is or contains <code>path</code>,
	 * or null if <code>path</code> is not under <code>dir</code>.
	 */
	public static String getChildOf(String dir, String path) {
		int len = dir.length();
		// An empty dir counts as the parent of everything, so path is returned unchanged.
		if (len == 0) return path;
		// The path must be strictly longer than dir, so a path equal to dir gives null.
		if (path.length() > len && path.regionMatches(0, dir, 0, len)) {
			// A dir without a trailing separator needs one right after the match in path. len is
			// then moved past it, so the search for the next separator starts inside the child
			// name.
			if (dir.charAt(len - 1) != File.separatorChar) {
				if (path.charAt(len) != File.separatorChar)
					return null;
				len++;
			}
			// Example: dir "/a" and path "/a/b/c" give len 3, then pos 4, and the result is
			// "/a/b".
			int pos = path.indexOf(File.separatorChar, len);
			if (pos < 0)
				return path;
			return path.substring(0, pos);
		}
		return null;
	}

	/**
	 * Check if <code>path</code> is a direct child of <code>dir</code>.
	 * A trailing separator of <code>path</code> is allowed.
	 */
	public static boolean isDirectChild(String path, String dir) {
		int start = dir.length();
		// Like getChildOf, an empty dir accepts any path.
		if (start == 0) return true;
		int pathLen = path.length();
		if (pathLen > start && path.regionMatches(0, dir, 0, start)) {
			if (dir.charAt(start - 1) != File.separatorChar) {
				if (path.charAt(start) != File.separatorChar)
					return false;
				start++;
			}
			int pos = path.indexOf(File.separatorChar, start);
			// No further separator, or only a trailing one, means a direct child. With dir "/a",
			// "/a/b/" passes (pos 4 == pathLen - 1), but "/a/b/c" fails.
			if (pos < 0 || pos == pathLen - 1)
				return true;
		}
		return false;
	}

	/**
	 * Check if any segment of the path starts with a dot.
	 */
	public static boolean isHiddenPath(String path) {
		int i = 0;
		for (;;) {
			i = path.indexOf('.', i);
			if (i < 0)
				return false;
			// A dot counts only at the start of a segment: "a/.b" and ".x" are hidden, but "a.b"
			// is not.
			if (i == 0 || path.charAt(i - 1) == File.separatorChar)
				return true;
			i++;
		}
	}

	public static String findFirstFileName(final String dir, final FilenamePredicate predicate) {
		// In the native branch, an IOException from Directory is swallowed and the method returns
		// null.
		if (AppContext.nativeLoaded) {
			try {
				Directory m_ = new Directory(dir);
				try {
					for (;;) {
						String filename = m_.nextFilename();
						if (filename == null) break;
						if (predicate.test(dir, filename))
							return filename;
					}
				} finally {
					m_.close();
				}
			} catch (IOException e) {
			}
		} else {
			File[] files = new java.io.File(dir).listFiles(new FileFilter() {
				// found limits the filter to accepting one match, so the returned array holds at
				// most the first regular file that passes the predicate.
				private boolean found = false;

				@Override
				public boolean accept(File pathname) {
					if (!found &&
							pathname.isFile() && predicate.test(dir, pathname.getName())) {
						found = true;
						return true;
					}
					return false;
				}
			});
			if (files != null && files.length > 0)
				return files[0].getName();
		}
		return null;
	}

	public static boolean isFileNameIgnoreCase(String path, String filename) {
		// Only the last segment is compared, so "x/Movie.MKV" matches "movie.mkv". A path without
		// a separator is compared whole.
		int index = Math.max(path.lastIndexOf(File.separatorChar), -1);
		if (index >= 0) {
			index++;
			int extLen = filename.length();
			// The length check keeps a longer segment from passing on a shared prefix.
			return path.length() - index == extLen &&
				path.regionMatches(true, index, filename, 0, extLen);
		}
		return path.equalsIgnoreCase(filename);
	}

	public static boolean isFileName(String path, String filename) {
		int index = Math.max(path.lastIndexOf(File.separatorChar), -1);
		if (index >= 0) {
			index++;
			int extLen = filename.length();
			return path.length() - index == extLen &&
				path.regionMatches(index, filename, 0, extLen);
		}
		return path.equals(filename);
	}

	/**
	 * Returns the last path segment without its extension and the dot ('.'), if any.
	 */
	public static String removeExtension(String file) {
		// Directories are dropped first, so "dir/a.b.c" gives "a.b" and ".hidden" gives "".
		String fileName = file.substring(file.lastIndexOf(File.separatorChar) + 1);
		int pos = fileName.lastIndexOf('.');
		return (pos >= 0)? fileName.substring(0, pos): fileName;
	}

	/**
	 * Remove the extension and the dot ('.') of the last path segment, if any,
	 * keeping the directory part.
	 */
	public static String removeExtensionKeepingDirectory(String path) {
		int pos = path.lastIndexOf('.');
		// A dot at or before the last separator belongs to a folder, so "a.b/c" is returned
		// unchanged.
		return (pos > path.lastIndexOf(File.separatorChar))? path.substring(0, pos): path;
	}

	/**
	 * Check if the last segment of path <code>p</code> has extension <code>extension</code>
	 * ignoring case.
	 * @param p path to be examined.
	 * @param extension The extension without dot.
	 */
	public static boolean hasExtension(String p, String extension) {
		int pos = p.lastIndexOf('.');
		if (pos > p.lastIndexOf(File.separatorChar)) {
			int count = extension.length();
			// For "/x/a.MKV" and "mkv", pos goes from 4 to 5; the remaining length 3 equals the
			// extension length, and the case-insensitive match succeeds.
			return p.length() - ++pos == count && p.regionMatches(true, pos, extension, 0, count);
		}
		return false;
	}

	/**
	 * Check if the name without extension part of one file is equal to
	 * that of another file.
	 */
	public static boolean isSameBaseName(String path1, String path2, boolean ignoreCase) {
		// Both paths must have their base name end at the same index (the last dot of the last
		// segment, or the end of the path), and the text before it must match. Example:
		// "a/x.srt" and "a/x.mkv" share a base name.
		int len = path1.lastIndexOf('.');
		// A dot at or before the last separator, or no dot at all, means no extension, so the
		// whole length is used. "a.b/x" and "a.b/x.srt" both get 5 and match.
		if (len <= path1.lastIndexOf(File.separatorChar))
			len = path1.length();
		int len2 = path2.lastIndexOf('.');
		if (len2 <= path2.lastIndexOf(File.separatorChar))
			len2 = path2.length();
		return (len == len2 &&
			path1.regionMatches(ignoreCase, 0, path2, 0, len));
	}

	public static String joinPath(String dir, String file) {
		int len = dir.length();
		// An empty dir returns file as is, and an existing trailing separator is not doubled:
		// "/a/" and "b" give "/a/b".
		if (len == 0) return file;
		if (dir.charAt(len - 1) == File.separatorChar)
			return dir + file;
		return new StringBuilder(dir)
				.append(File.separatorChar).append(file).toString();
	}

	public static void copyFile(String source, String target) throws IOException {
		// Allocates an 8 KiB buffer for each call; copyFileWithBuffer lets a caller reuse one.
		byte[] buf = new byte[8192];
		copyFileWithBuffer(source, target, buf);
	}

	public static void copyFileWithBuffer(String source, String target,
			byte[] buf) throws IOException {
		InputStream  in  = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			// The target is opened, and so created or truncated, only after the source opened, so
			// a missing source throws before the target is touched.
			out = new FileOutputStream(target);
			int count;
			// Copies until read reports end of stream with -1.
			while ((count = in.read(buf)) >= 0)
				out.write(buf, 0, count);
		} finally {
			// The input is closed before the output.
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	public static File[] listFiles(File dir, FileFilter filter) {
		if (AppContext.nativeLoaded) {
			try {
				Directory m_ = new Directory(dir.getPath());
				try {
					LinkedList<File> list = new LinkedList<File>();
					for (;;) {
						String s = m_.next();
						if (s == null) break;
						File file = new File(s);
						// The filter sees a File built from each full path that next returns.
						if (filter.accept(file))
							list.add(file);
					}
					return list.toArray(new File[0]);
				} finally {
					m_.close();
				}
			} catch (IOException e) {
				// An IOException gives null, the same result the File.listFiles fallback gives
				// when a directory can't be listed.
				return null;
			}
		}
		return dir.listFiles(filter);
	}

	/**
	 * Deletes the children of <code>dir</code> that <code>filter</code> accepts (recursively for
	 * directories).
	 */
	public static void deleteOlderThan(String dir, FileFilter filter) {
		// Each child the filter accepts is deleted, recursively for directories, and a null
		// listing deletes nothing.
		File[] files = listFiles(new File(dir), filter);
		if (files == null)
			return;
		for (File file : files)
			deleteRecursively(file.getPath());
	}

	public static void deleteRecursively(String path) {
		// Children are removed first, so the directory is empty by the time delete2 runs. Each
		// failure is only logged, and the walk goes on.
		if (isDirectory2(path))
			forEachChildPath(path, new StringConsumer() {
				@Override
				public void accept(String s) {
					deleteRecursively(s);
				}
			});

		// The outcome is logged for every path.
		final boolean b = delete2(path);
		Log.i("MX.Files", Strings.newBuilder(path).append(" is").append(b? "" : " NOT").append(" deleted.").toString());
	}

	public static void forEachSubdirectory(String dir, StringConsumer consumer) {
		if (AppContext.nativeLoaded) {
			try {
				Directory m_ = new Directory(dir);
				try {
					for (;;) {
						String s = m_.nextDirectory();
						if (s == null) break;
						consumer.accept(s);
					}
				} finally {
					m_.close();
				}
			} catch (IOException e) {
			}
		} else {
			// The filter calls the consumer and returns false, so listFiles is used only to
			// iterate, and its empty result is dropped.
			new java.io.File(dir).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory())
						consumer.accept(pathname.getPath());
					return false;
				}
			});
		}
	}

	/**
	 * Calls consumer with every folder below dir, parents before their children.
	 */
	public static void walk(String dir, final StringConsumer consumer) {
		// Depth-first pre-order. In the native branch, each nested call opens its own Directory
		// while its parent's is still open.
		forEachSubdirectory(dir, new StringConsumer() {
			@Override
			public void accept(String s) {
				consumer.accept(s);
				walk(s, consumer);
			}
		});
	}

	public static void forEachChild(File dir, FileConsumer consumer) {
		if (AppContext.nativeLoaded) {
			try {
				Directory m_ = new Directory(dir.getPath());
				try {
					for (;;) {
						String s = m_.next();
						if (s == null) break;
						consumer.accept(new File(s));
					}
				} finally {
					m_.close();
				}
			} catch (IOException e) {
			}
		} else {
			// As in forEachSubdirectory, the filter is used only to visit children, and it keeps
			// none.
			dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					consumer.accept(pathname);
					return false;
				}
			});
		}
	}

	public static void forEachChildPath(String dir, StringConsumer consumer) {
		if (AppContext.nativeLoaded) {
			try {
				// The consumer gets the full path strings that next returns, and errors from
				// Directory are swallowed.
				Directory m_ = new Directory(dir);
				try {
					for (;;) {
						String s = m_.next();
						if (s == null) break;
						consumer.accept(s);
					}
				} finally {
					m_.close();
				}
			} catch (IOException e) {
			}
		} else {
			new java.io.File(dir).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					consumer.accept(pathname.getPath());
					return false;
				}
			});
		}
	}

	/**
	 * @param dir must not be null.
	 */
	public static void forEachChildFile(final String dir, final FileNameConsumer consumer) {
		if (AppContext.nativeLoaded) {
			try {
				Directory m_ = new Directory(dir);
				try {
					for (;;) {
						String filename = m_.nextFilename();
						if (filename == null) break;
						consumer.accept(dir, filename);
					}
				} finally {
					m_.close();
				}
			} catch (IOException e) {
			}
		} else {
			new File(dir).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// The fallback passes only regular files to the consumer, with dir and the
					// bare name, as the native branch passes names from nextFilename.
					if (pathname.isFile())
						consumer.accept(dir, pathname.getName());
					return false;
				}
			});
		}
	}

	/**
	 * Check if <code>child</code> exists under <code>parent</code>.
	 */
	public static boolean existsChild(String parent, String child) {
		return Files.exists(joinPath(parent, child));
	}

	public static boolean exists(String path) {
		// A null or empty path is rejected before any native or File call.
		if (TextUtils.isEmpty(path))
			return false;
		return AppContext.nativeLoaded? Files.exists_(path): new File(path).exists();
	}

	public static boolean isDirectory2(String path) {
		return AppContext.nativeLoaded? Files.isDirectory_(path): new File(path).isDirectory();
	}

	public static boolean delete2(String filename) {
		if (AppContext.nativeLoaded)
			return delete_(filename);
		File path = new File(filename);
		return path.delete();
	}

	/**
	 * Holds the MediaStore files content URI for external storage; deleteWithMediaStore fills it
	 * on first use.
	 */
	public static Uri externalFilesUri;

	@SuppressLint("NewApi")
	public static boolean deleteWithMediaStore(ContentResolver cr, File file) {
		// Tries a plain delete first, then a DocumentFile delete on API 21+, then MediaStore rows
		// on API 19+. An exception in the DocumentFile step returns false and skips the MediaStore
		// step.
		if (file.delete()) return true;
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				DocumentFile f = DocumentFileProvider.getInstance().find(file);
				if (f != null && f.delete())
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// The MediaStore step runs only while the file still exists, so a path that never existed
		// returns false.
		if (Build.VERSION.SDK_INT >= 19 && file.exists()) {
			if (file.isDirectory()) {
				String[] children;
				if (AppContext.nativeLoaded) {
					try {
						Directory m_ = new Directory(file.getPath());
						try {
							LinkedList<String> list = new LinkedList<String>();
							for (;;) {
								String s = m_.nextName();
								if (s == null) break;
								list.add(s);
							}
							children = list.toArray(new String[0]);
						} finally {
							m_.close();
						}
					} catch (IOException e) {
						children = null;
					}
				} else {
					children = file.list();
				}
				// A directory must list as empty. A listing that failed (null) or found entries
				// returns false.
				if (children == null || children.length > 0)
					return false;
			}
			if (externalFilesUri == null)
				externalFilesUri = MediaStore.Files.getContentUri("external");
			String path = file.getPath();
			try {
				// Deletes the row whose _data column equals the path.
				cr.delete(externalFilesUri, "_data=?", new String[] {path});
				// If the file survived, an image row with that path is inserted and deleted again
				// through the files URI. The result is whether the file is gone afterwards.
				if (file.exists()) {
					ContentValues cv = new ContentValues();
					cv.put("_data", path);
					cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
					cr.delete(externalFilesUri, "_data=?", new String[] {path});
				}
                return !file.exists();
            } catch (Exception e) {
				Log.e("MX.Files", "", e);
				return false;
			}
		}
		return false;
	}

	public static boolean renameFile(File from, File to) {
		try {
			if (from.renameTo(to))
				return true;
			// DocumentFile.renameTo takes only a display name, so this fallback is tried only when
			// both files have parents that compare equal through StringFormatter.isEqual.
			if (Build.VERSION.SDK_INT >= 21 && StringFormatter.isEqual(from.getParent(), to.getParent())) {
				DocumentFile f = DocumentFileProvider.getInstance().find(from);
				if (f != null && f.renameTo(to.getName()))
					return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return {@link File} instance if {@link Uri} is a file URI. Otherwise, null is returned.
	 */
	public static File toFile(Uri uri) {
		return Files.isFileUri(uri)? new File(uri.getPath()): null;
	}

	/**
	 * @return true if {@link Uri} is a file URI.
	 */
	public static boolean isFileUri(Uri uri) {
		String s = uri.getScheme();
		// A URI with no scheme counts as a file URI, so a bare path such as "/sdcard/a.mp4" parsed
		// as a Uri yields a File.
		return s == null || "file".equals(s);
	}

	/** Open a stream to write in `file`.
     * `mimeType` is used when a new document file has to be created. */
    public static OutputStream openOutputStream(File file, String mimeType)
			throws FileNotFoundException {
        try {
            OutputStream os = new FileOutputStream(file);
			Log.i("MX.Files", "Opened FileOuputStream for [" + file + "].");
			return os;
        } catch (FileNotFoundException fnfe) {
			Log.w("MX.Files", fnfe + " is thrown while opening ["
					+ file + "] using FileOutputStream for writing.");
            // On API 21+ the fallback looks up an existing document for the file. If there is
            // none, it creates one under the parent's document with mimeType and the file's name.
            if (Build.VERSION.SDK_INT >= 21) {
                DocumentFileProvider provider = DocumentFileProvider.getInstance();
                DocumentFile df = provider.find(file);
                if (df == null) {
                    String fileParent = file.getParent();
                    if (fileParent != null) {
                        DocumentFile parentDf = provider.find(fileParent);
                        if (parentDf != null) {
                            String filename = file.getName();
                            if ((df = parentDf.createFile(mimeType, filename)) != null) {
								Log.i("MX.Files", Strings.newBuilder("New document file [")
										.append(df.getUri()).append("] is created.").toString());
                            } else {
								Log.w("MX.Files", "Can't create document file with the name of '"
										+ filename + "' under " + parentDf.getUri() + ".");
                            }
                        }
                    }
                }
                if (df != null) {
                    // The stream comes from AppContext.context's ContentResolver, opened on the
                    // document's content URI.
                    ContentResolver cr = AppContext.context.getContentResolver();
                    OutputStream os = cr.openOutputStream(df.getUri());
					Log.i("MX.Files", Strings.newBuilder("Opened OutputStream from ContentResolver for [")
                            .append(df.getUri()).append("].").toString());
					return os;
                }
            }
            // When no document can be found or created, the original FileNotFoundException is
            // rethrown.
            throw fnfe;
        }
    }

	/**
	 * Try to create a temporary file under specific folder.
	 * @param dir the folder in which the temporary file is created.
	 */
	public static boolean isWritable(File dir) {
		try {
			// Writability is proven by creating and then deleting a temporary file in dir.
			File tmp = File.createTempFile(".mxvp", null, dir);
			tmp.delete();
			return true;
		} catch (IOException e) {
			Log.w("MX.Files", Strings.newBuilder("[").append(dir.getPath()).append("] is NOT a writable directory - ").append(e).append(" is thrown while creating a temporary file.").toString());
			// On API 21+, a failed temporary file falls back to DocumentFile.canWrite for the
			// matching document. If there is no such document, the result is false.
			if (Build.VERSION.SDK_INT >= 21) {
				DocumentFileProvider p = DocumentFileProvider.getInstance();
				DocumentFile f = p.find(dir);
				if (f != null) {
					boolean writable = f.canWrite();
					if (writable)
						Log.i("MX.Files", Strings.newBuilder("DocumentFile [").append(f.getUri()).append("] is writable.").toString());
					else
						Log.w("MX.Files", Strings.newBuilder("DocumentFile [").append(f.getUri()).append("] is NOT writable.").toString());
					return writable;
				} else {
					Log.w("MX.Files", "DocumentFile is not found for [" + dir + "].");
				}
			}
			return false;
		}
	}
}
