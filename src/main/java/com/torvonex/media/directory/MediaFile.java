package com.torvonex.media.directory;

import android.net.Uri;

import com.torvonex.io.FileStat1;
import com.torvonex.io.Files;

import java.io.File;
import java.util.Comparator;

import unnamed.AppContext;

/**
 * One entry of a {@link MediaDirectory}: a file or a folder on storage.
 * <p>States: 272 subtitle, 288 playlist, 304 video, 320 audio (files); 512 a folder not scanned
 * yet, 513 a folder left out (hidden or excluded), 514 a scanned folder.
 * Size and modification time are read from the disk on first use unless given.
 */
public final class MediaFile {
	/** Seconds from 1970-01-01 to 2000-01-01; modification times are kept from the year 2000. */
	public static final long MILLENNIUM = 946684800L;

	/** Orders entries as their directory keys are ordered ({@link MediaDirectory#comparePaths}). */
	public static final Comparator<MediaFile> DEFAULT_ORDER = new Comparator<MediaFile>() {
		@Override
		public int compare(MediaFile a, MediaFile b) {
			return MediaDirectory.comparePaths(a.standardPath, b.standardPath);
		}
	};

	/** Path without a trailing separator. */
	public final String path;
	/** Key in the directory: the path, with a trailing separator for folders. */
	public final String standardPath;
	/** Last path segment. */
	public final String name;
	public int state;

	public boolean _hasStats;
	public int _millennialEpoch;
	public long _size;

	/** Extension of {@link #name}, cached by its users once {@link #extensionParsed} is set. */
	public String extension;
	public boolean extensionParsed;

	public MediaFile(String path, String standardPath, int state) {
		this.path = path;
		this.standardPath = standardPath;
		this.name = Files.getName(path);
		this.state = state;
	}

	public MediaFile(String path, int state) {
		this(path, path, state);
	}

	public MediaFile(String path, int state, int millennialEpoch, long size) {
		this(path, path, state);
		this._hasStats = true;
		this._millennialEpoch = millennialEpoch;
		this._size = size;
	}

	/** True for files (states below 512). */
	public boolean isFile() {
		return state < 512;
	}

	public boolean isDirectory() {
		return state >= 512;
	}

	/** True for video and audio files. */
	public boolean isMedia() {
		return state == 304 || state == 320;
	}

	/** True when the entry stands for a regular file on the disk, as opposed to a folder. */
	public boolean hasTypeFlag() {
		return isFile();
	}

	/** Sets the state again and drops the cached stats, so they are read anew. */
	public void refresh(int state) {
		this.state = state;
		this._hasStats = false;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return name;
	}

	public String getParentPath() {
		return Files.getParent(path);
	}

	/** The name shown in lists: a folder's name, a file's name without its extension. */
	public String getTitle() {
		return isFile() ? Files.removeExtension(name) : name;
	}

	/** The whole path. */
	public String getFullTitle() {
		return path;
	}

	/** The file name with its extension. */
	public String getShortName() {
		return name;
	}

	/** Key for ordering by name. */
	public String sortKey() {
		return name;
	}

	public File getFile() {
		return new File(path);
	}

	public Uri uri() {
		return Uri.fromFile(getFile());
	}

	public Uri getUri() {
		return uri();
	}

	public long getSize() {
		loadStats();
		return _size;
	}

	/** Modification time in milliseconds. */
	public long lastModified() {
		loadStats();
		return (_millennialEpoch + MILLENNIUM) * 1000L;
	}

	/** The time the file came to the device; the modification time is the best the disk tells. */
	public long getDateAdded() {
		return lastModified();
	}

	private void loadStats() {
		if (_hasStats) {
			return;
		}
		long modified;
		if (AppContext.nativeLoaded) {
			FileStat1 stat = new FileStat1();
			if (Files.stat1(path, stat)) {
				_size = stat.size;
				modified = stat.lastModified;
			} else {
				_size = 0;
				modified = 0;
			}
		} else {
			File file = getFile();
			_size = file.length();
			modified = file.lastModified();
		}
		_millennialEpoch = (int) (modified / 1000L - MILLENNIUM);
		_hasStats = true;
	}

	@Override
	public String toString() {
		return standardPath + " (" + state + ")";
	}
}
