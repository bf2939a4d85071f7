package com.torvonex.media.directory;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.torvonex.io.CaseResolver;
import com.torvonex.io.Directory;
import com.torvonex.io.Files;
import com.torvonex.media.MediaExtensions;
import com.torvonex.media.MediaScanner;
import com.torvonex.videoplayer.L;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.DatabaseSession;
import unnamed.Strings;
import unnamed.SubdirectoryVisitor;

/**
 * A sorted map of media files keyed by path.
 */
public final class MediaDirectory {
	public static final String[] PROJECTION_DATA = {
		MediaStore.MediaColumns.DATA
	};

	/**
	 * Default comparator for paths.
	 */
	public static Comparator<String> PATH_COMPARATOR;

	/**
	 * Entries that may be reused when a file is created.
	 * Null if not maintained.
	 */
	public Map<String,MediaFile> pendingFiles;

	/**
	 * The known files, keyed by path.
	 */
	public final SortedMap<String,MediaFile> files = new TreeMap<String,MediaFile>(PATH_COMPARATOR);

	/**
	 * If true, the next {@link #listFiles listFiles} call first fills the
	 * entries from MediaStore and the database.
	 */
	public boolean needsScan = true;

	static {
		nativeClassInit();
		// Set during class initialization, so the files field of every instance gets a non-null
		// comparator.
		PATH_COMPARATOR = new Comparator<String>() {
			@Override
			public int compare(String path1, String path2) {
				return MediaDirectory.comparePaths(path1, path2);
			}
		};
	}

	/**
	 * Creates a blank media directory.
	 */
	public MediaDirectory() {}

	/**
	 * Creates a copy of <em>src</em>.  <em>pendingFiles</em> is not copied.
	 */
	public MediaDirectory(MediaDirectory src) {
		// Only references are copied; both directories share the same MediaFile objects.
		files.putAll(src.files);
		needsScan = src.needsScan;
	}

	/**
	 * Creates a blank media directory with the given scan flag.
	 */
	public MediaDirectory(boolean needsScan) {
		this.needsScan = needsScan;
	}

	/**
	 * Appends a separator to the path unless it already ends with one.
	 */
	public static String addTrailingSeparator(String path) {
		int length = path.length();
		// An empty path maps to the bare separator. Example: "/sdcard" becomes "/sdcard/".
		if (length == 0) {
			return File.separator;
		}
		if (path.charAt(length - 1) != File.separatorChar) {
			return Strings.newBuilder(path).append(File.separatorChar).toString();
		}
		return path;
	}

	public MediaFile obtainFile(String url, String path, int state) {
		L.instance().notePath(url);

		// Entries in state 512 are never reused.
		if (state != 512 && pendingFiles != null) {
			MediaFile buffer = pendingFiles.remove(path);
			if (buffer != null) {
				buffer.state = state;
				// Stats are cleared so the new state is not paired with a stale size or time.
				buffer._hasStats = false;
				return buffer;
			}
		}
		return new MediaFile(url, path, state);
	}

	public static MediaFile openFile(String path, int state) {
		L.instance().notePath(path);
		String standardPath = addTrailingSeparator(path);
		return new MediaFile(path, standardPath, state);
	}

	/**
	 * Creates a MediaFile, reusing a pending entry when available.
	 */
	public MediaFile newFile(String path, int state) {
		if (pendingFiles != null) {
			MediaFile buffer = pendingFiles.remove(path);
			if (buffer != null) {
				buffer.state = state;
				buffer._hasStats = false;
				return buffer;
			}
		}
		return new MediaFile(path, state);
	}

	/**
	 * Creates a MediaFile with known stats, reusing a pending entry when
	 * available.
	 */
	public MediaFile newFile(String path, int state, int millennialEpoch, long size) {
		if (pendingFiles != null) {
			MediaFile buffer = pendingFiles.remove(path);
			if (buffer != null) {
				buffer.state = state;
				buffer._hasStats = true;
				buffer._millennialEpoch = millennialEpoch;
				buffer._size = size;
				return buffer;
			}
		}
		return new MediaFile(path, state, millennialEpoch, size);
	}

	/**
	 * Adds the specified folder to the directory entries, keyed by its path
	 * with a trailing separator, and returns the entry.
	 */
	public MediaFile addFile(String url) {
		// The trailing separator makes the folder key sort before its children, so tailMap(key)
		// starts at the folder itself.
		String path = addTrailingSeparator(url);
		MediaFile file = obtainFile(url, path, 512);
		files.put(path, file);
		return file;
	}

	/**
	 * Adds the specified file to the directory entries if it is recognized
	 * as media, and returns whether it was added.
	 */
	public final boolean addIfMedia(String path, /*nullable*/MediaExtensions extDb) {
		if (!MediaScanner.isScannable(path) ||
			!Files.isFlaggedPath(path, AppConfig.getFolderMap())) return false;

		// A caller-supplied extDb is left open; only one acquired here is closed.
		boolean release = (extDb == null);
		if (release) extDb = MediaExtensions.acquire();
		try {
			int probablyType = extDb.getFormatType(path);
			// A negative format type means the path is not media.
			if (probablyType < 0) return false;

			files.put(path, newFile(path, probablyType));
			return true;
		} finally {
			if (release) extDb.close();
		}
	}

	/**
	 * Adds the parent folders of the video and audio files in MediaStore.
	 */
	public final void addFromMediaStore(CaseResolver resolver) {
		// One try covers both queries, so a failure in the video query also skips the audio query.
		try {
			Cursor c = AppContext.contentResolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_DATA, null, null, null);
			if (c != null) {
				try {
					Uri volUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					addPathsFromCursor(c, resolver);
				} finally {
					c.close();
				}
			}

			c = AppContext.contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_DATA, null, null, null);
			if (c != null) {
				try {
					Uri volUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					addPathsFromCursor(c, resolver);
				} finally {
					c.close();
				}
			}
		} catch (Exception e) {
			Log.e("MX.MediaDir", "", e);
		}
	}

	public final void addPathsFromCursor(Cursor c, CaseResolver resolver) {
		if (!c.moveToFirst()) return;

		String lastParent = null;
		do {
			// continue in a do-while still advances through moveToNext.
			if (c.isNull(0)) continue;
			String fullPath = c.getString(0);
			// Siblings of the previous row share its parent.
			if (lastParent != null && Files.isDirectChild(fullPath, lastParent)) continue;
			String parent = Files.getParent(fullPath);
			if (parent != null) {
				String resolved = CaseResolver.resolve(resolver._nativeContext, parent);
				if (resolved != null) addFile(resolved);
				// This is set even when the parent did not resolve, so its siblings are skipped as
				// well.
				lastParent = parent;
			}
		} while (c.moveToNext());
	}

	/**
	 * @param url  filename.
	 */
	public final void addWatchedFile(String url, String key, boolean subfolders) {
		MediaFile file = obtainFile(url, key, 512);
		// Unlike addFile, the key is used as given, with no separator appended.
		files.put(key, file);
		if (subfolders) {
			Files.forEachSubdirectory(file.path, new SubdirectoryVisitor(this));
		}
	}

	/**
	 * Drops or resets the entry depending on its state; for state 514 the
	 * entries below it are dropped or reset as well.
	 */
	public final void refreshState(MediaFile parentFile) {
		switch (parentFile.state) {
		case 272:
		case 288:
		case 304:
		case 320:
			files.remove(parentFile.path);
			break;
		case 513:
			parentFile.state = 512;
			break;
		case 514:
			// The first key without the standardPath prefix ends the subtree, which relies on the
			// comparator's ordering. Files under it are dropped and folders are reset to 512 for
			// rescanning.
			Iterator<Map.Entry<String,MediaFile>> it = files.tailMap(parentFile.standardPath).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,MediaFile> e = it.next();
				if (!e.getKey().startsWith(parentFile.standardPath)) return;
				MediaFile file = e.getValue();
				if (file.isFile()) {
					it.remove();
				} else {
					file.state = 512;
				}
			}
			break;
		}
	}

	/**
	 * Returns the first file from the iterator that passes {@link MediaFile#isMedia()}.
	 */
	public final MediaFile findFirstMatching(Iterator<MediaFile> it) {
		while (it.hasNext()) {
			MediaFile file = it.next();
			if (file.isMedia()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Returns a list of the files below the given path.
	 * Bits 0x1, 0x2, 0x4 and 0x8 select the file states reported; the other
	 * bits control recursion, grouping and sorting.
	 */
	public MediaFile[] listFiles(String path, int options, Collection<MediaFile> allFlat, Collection<MediaFile> dirFiles,
		Collection<MediaFile> playlistFiles)
	{
		if (needsScan) {
			// The flag is cleared before scanning, so a failed scan is not retried. Only
			// SQLiteException is caught here.
			needsScan = false;
			try {
				DatabaseSession db = DatabaseSession.acquire();
				try {
					CaseResolver resolver = new CaseResolver(1);
					addFromMediaStore(resolver);
					Map.Entry<String,Integer>[] watched = db.queryEntries(true, null);
					for (Map.Entry<String,Integer> e: watched) {
						String url = e.getKey();
						String resolved = CaseResolver.resolve(resolver._nativeContext, url);
						if (resolved != null) {
							addFile(resolved);
						}
					}
				} finally {
					db.release();
				}
			} catch (SQLiteException e) {
				Log.e("MX.MediaDir", "", e);
			}
		}

		String zpath = addTrailingSeparator(path);
		int prefixLength = zpath.length();

		LinkedList<MediaFile> res = new LinkedList<MediaFile>();
		List<MediaFile> mediaGroups = null;
		MediaFile lastBackupFile = null;
		// Stopping at the first key outside the range is correct only because PATH_COMPARATOR
		// places everything under zpath right after it.
		for (Map.Entry<String,MediaFile> e: files.tailMap(zpath).entrySet()) {
			String url = e.getKey();
			if ((options & 0x40) != 0) {	// find all children
				if (!url.startsWith(zpath)) break;
			} else {						// find only direct children
				if (!url.startsWith(zpath)) break;
				if (!Files.isDirectChild(url, zpath) &&
					!url.equals(zpath)) continue;
			}
			MediaFile file = e.getValue();

			switch (file.state) {
			case 272:
				if ((options & 8) != 0) {
					// A held-back 514 folder is emitted just before the first reported entry after
					// it, even when 0x10 suppresses that entry. So with 0x10 only folders that
					// contain matches appear.
					if (lastBackupFile != null) {
						res.add(lastBackupFile);
						lastBackupFile = null;
					}
					if ((options & 0x10) == 0) {
						if (playlistFiles != null) {
							playlistFiles.add(file);
						} else {
							res.add(file);
						}
					}
				}
				break;
			case 288:
				if ((options & 4) != 0) {
					if (lastBackupFile != null) {
						res.add(lastBackupFile);
						lastBackupFile = null;
					}
					if ((options & 0x10) == 0) {
						if (dirFiles != null) {
							dirFiles.add(file);
						} else {
							res.add(file);
						}
					}
				}
				break;
			case 304:
				if ((options & 2) != 0) {
					if (lastBackupFile != null) {
						res.add(lastBackupFile);
						lastBackupFile = null;
					}
					if ((options & 0x10) == 0) {
						if (allFlat != null) {
							allFlat.add(file);
						} else {
							res.add(file);
						}
					}
				}
				break;
			case 320:
				if ((options & 1) != 0) {
					if (lastBackupFile != null) {
						res.add(lastBackupFile);
						lastBackupFile = null;
					}
					if ((options & 0x10) == 0) {
						if (allFlat != null) {
							allFlat.add(file);
						} else {
							res.add(file);
						}
					}
				}
				break;
			case 512:
				// resolved after the loop
				if (mediaGroups == null) {
					mediaGroups = new LinkedList<MediaFile>();
				}
				mediaGroups.add(file);
				// A 512 or 513 entry drops any held folder without reporting it.
				lastBackupFile = null;
				break;
			case 513:
				lastBackupFile = null;
				break;
			case 514:
				// The listed folder itself, whose key length equals zpath's, also needs 0x100.
				if ((options & 0x20) != 0 && ((options & 0x100) != 0 || url.length() > prefixLength)) {
					if ((options & 0x80) != 0) {
						res.add(file);
						lastBackupFile = null;
					} else {
						// reported only if an entry follows it
						lastBackupFile = file;
					}
				} else {
					lastBackupFile = null;
				}
				break;
			}
		}

		// Groups are expanded only after the loop because putAll adds entries to files, which
		// would break the iteration over its tailMap view.
		if (mediaGroups != null) {
			MediaExtensions extDb = MediaExtensions.acquire();
			TreeMap<String,Integer> folderMap = AppConfig.getFolderMap();
			try {
				Map<String,MediaFile> tmp = null;
				HashMap<String,Boolean> checked = null;
				for (MediaFile lead: mediaGroups) {
					if (checked == null) {
						// One cache is shared by all leads, so visibility lookups are not repeated
						// within this call.
						checked = new HashMap<String,Boolean>();
					}
					if (!MediaScanner.isVisible(lead.path, checked) ||
						!MediaScanner.isIncluded(lead.path, folderMap))
					{
						// Hidden or excluded folders become 513 and are skipped by later listings
						// until refreshState sets them back to 512.
						lead.state = 513;
						continue;
					}

					if (tmp == null) {
						tmp = new HashMap<String,MediaFile>();
					} else {
						tmp.clear();
					}
					if (!extDb.collectAssociatedFiles(lead.path, tmp, this)) {
						// The lead stays 512 and is tried again on the next listing.
						continue;
					}
					// The walk goes down every subfolder; what the scan rules hide (hidden, .nomedia) is dropped.
					for (Iterator<MediaFile> sub = tmp.values().iterator(); sub.hasNext();) {
						MediaFile subfile = sub.next();
						if (!MediaScanner.isScannable(subfile.path) ||
							!MediaScanner.isVisible(subfile.isFile() ? Files.getParent(subfile.path) : subfile.path, checked))
						{
							sub.remove();
						}
					}
					files.putAll(tmp);
					lead.state = 514;

					// Every lead starts with zpath, so a length no greater than zpath's means it
					// is the listed folder itself.
					boolean withinPrefix = (lead.path.length() <= prefixLength);
					boolean reportParent;
					if ((options & 0x20) != 0 &&
						(withinPrefix ? (options & 0x100) != 0 : (options & 0x40) != 0 || Files.isDirectChild(lead.path, zpath)))
					{
						// Without 0x80 the folder is added only when its first reported child is
						// found.
						if ((options & 0x80) == 0) {
							reportParent = true;
						} else {
							res.add(lead);
							reportParent = false;
						}
					} else {
						reportParent = false;
					}
					// Children are listed only when recursive (0x40) or when the lead is the
					// listed folder itself.
					boolean reportChildren = (options & 0x10) == 0 && ((options & 0x40) != 0 || withinPrefix);

					// tmp is a HashMap, so these entries come in no fixed order; only 0x200 sorts
					// them.
					for (MediaFile subfile: tmp.values()) {
						switch (subfile.state) {
						case 272:
							if ((options & 8) != 0) {
								if (reportParent) {
									res.add(lead);
									reportParent = false;
								}
								if (reportChildren) {
									if (playlistFiles != null) {
										playlistFiles.add(subfile);
									} else {
										res.add(subfile);
									}
								}
							}
							break;
						case 288:
							if ((options & 4) != 0) {
								if (reportParent) {
									res.add(lead);
									reportParent = false;
								}
								if (reportChildren) {
									if (dirFiles != null) {
										dirFiles.add(subfile);
									} else {
										res.add(subfile);
									}
								}
							}
							break;
						case 304:
							if ((options & 2) != 0) {
								if (reportParent) {
									res.add(lead);
									reportParent = false;
								}
								if (reportChildren) {
									if (allFlat != null) {
										allFlat.add(subfile);
									} else {
										res.add(subfile);
									}
								}
							}
							break;
						case 320:
							if ((options & 1) != 0) {
								if (reportParent) {
									res.add(lead);
									reportParent = false;
								}
								if (reportChildren) {
									if (allFlat != null) {
										allFlat.add(subfile);
									} else {
										res.add(subfile);
									}
								}
							}
							break;
						}
					}
				}
			} finally {
				extDb.close();
			}
		}

		MediaFile[] ret = res.toArray(new MediaFile[res.size()]);
		// Entries from the main loop are already in map order, so sorting is needed only when
		// groups were expanded.
		if ((options & 0x200) != 0 && mediaGroups != null) {
			Arrays.sort(ret, MediaFile.DEFAULT_ORDER);
		}
		return ret;
	}

	public final boolean collectSubdirectories(String path, SortedSet<String> zwatch,
		Set<String> bkHosts)
	{
		try {
			Directory dir = new Directory(path);
			try {
				for (;;) {
					String dirItem = dir.nextDirectory();
					if (dirItem == null) return true;
					removeSubpaths(dirItem, zwatch, bkHosts);
				}
			} finally {
				dir.close();
			}
		} catch (IOException e) {
			// False means listing stopped early, and zwatch may already be partly trimmed.
			return false;
		}
	}

	/**
	 * Removes the paths under <em>dir</em> from <em>zwatch</em> and records
	 * <em>dir</em> in <em>bkHosts</em> if any were removed.
	 */
	public final void removeSubpaths(String dir, SortedSet<String> zwatch,
		Set<String> bkHosts)
	{
		boolean removed = false;
		// Assumes zwatch is ordered so that paths under dir follow it contiguously.
		for (Iterator<String> i = zwatch.tailSet(dir).iterator(); i.hasNext();) {
			String entry = i.next();
			if (!Files.isPathPrefix(entry, dir)) break;
			removed = true;
			i.remove();
		}
		if (removed) {
			bkHosts.add(dir);
		}
	}

	/**
	 * Compares two paths.  At the first differing character, a path with no
	 * further separator sorts before one that has one.
	 */
	public static int comparePaths(String path1, String path2) {
		int len1 = path1.length();
		int len2 = path2.length();
		int count = (len1 < len2)? len1: len2;
		int i;
		for (i = 0; i < count; i++) {
			char left = path1.charAt(i);
			char right = path2.charAt(i);
			if (left != right) {
				// Keeps each folder's subtree contiguous, which the tailMap scans rely on.
				// Example: "/a/b.mp4" sorts before "/a/b/x", because at index 4 only the latter
				// still has a separator. "/a/b/c" sorts before "/a/b-x/c", because when both still
				// have one, the separator wins. With equal prefixes the shorter sorts first, so
				// "/a/" precedes "/a/x".
				boolean path1Folded = (path1.indexOf(File.separatorChar, i) >= 0);
				boolean path2Folded = (path2.indexOf(File.separatorChar, i) >= 0);
				if (path1Folded) {
					if (!path2Folded) return 1;
				} else if (path2Folded) {
					return -1;
				}
				if (path1Folded) {
					if (left == File.separatorChar) return -1;
				}
				if (path1Folded) {
					if (right == File.separatorChar) return 1;
				}
				return (left - right);
			}
		}
		return len1 - len2;
	}

	public static native void nativeClassInit();
}
