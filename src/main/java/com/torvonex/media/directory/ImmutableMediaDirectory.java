package com.torvonex.media.directory;

import com.torvonex.io.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import unnamed.AppConfig;

/**
 * The read side of the media library: lists a {@link MediaDirectory} for the lists, under the
 * directory's lock. Listing may scan folders not scanned yet, so it is repeated until the
 * directory stops growing and the result shows every scanned folder.
 */
public final class ImmutableMediaDirectory {
	/** At most this many passes of one listing. */
	private static final int MAX_PASSES = 8;

	public final MediaDirectory directory;

	/** The included scan roots (flag bit 0 set). */
	public final Collection<String> roots;

	public ImmutableMediaDirectory(MediaDirectory directory) {
		this.directory = directory;
		ArrayList<String> included = new ArrayList<String>();
		for (Map.Entry<String, Integer> root : AppConfig.getScanRoots().entrySet()) {
			if ((root.getValue() & 1) != 0) {
				included.add(root.getKey());
			}
		}
		this.roots = included;
	}

	/**
	 * Lists path as {@link MediaDirectory#listFiles} does, with the same options bits.
	 */
	public MediaFile[] list(String path, Collection<MediaFile> allFlat, Collection<MediaFile> dirFiles,
			Collection<MediaFile> playlistFiles, int options) {
		synchronized (directory) {
			MediaFile[] result = null;
			for (int pass = 0; pass < MAX_PASSES; pass++) {
				int before = directory.files.size();
				boolean scan = directory.needsScan;
				if (allFlat != null) allFlat.clear();
				if (dirFiles != null) dirFiles.clear();
				if (playlistFiles != null) playlistFiles.clear();
				result = directory.listFiles(path, options, allFlat, dirFiles, playlistFiles);
				if (!scan && directory.files.size() == before) {
					break;
				}
			}
			return result;
		}
	}

	/** The entry of a file or folder, or null when the directory does not hold it. */
	public MediaFile get(String path) {
		synchronized (directory) {
			MediaFile file = directory.files.get(MediaDirectory.addTrailingSeparator(path));
			if (file == null) {
				file = directory.files.get(path);
			}
			return file;
		}
	}

	/**
	 * The deepest folder that holds, directly or below, every file found so far (videos, audio,
	 * subtitles, playlists: the home's listing reports them all); null when none was found.
	 */
	public String getTopPath() {
		synchronized (directory) {
			String top = null;
			for (MediaFile file : directory.files.values()) {
				if (!file.isFile()) {
					continue;
				}
				String parent = file.getParentPath();
				if (parent == null) {
					continue;
				}
				top = (top == null) ? parent : commonFolder(top, parent);
			}
			return top;
		}
	}

	private static String commonFolder(String a, String b) {
		while (a != null && !Files.isPathPrefix(b, a)) {
			a = Files.getParent(a);
		}
		return a != null ? a : File.separator;
	}
}
