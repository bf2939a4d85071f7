package com.torvonex.media;

import com.torvonex.io.Files;

import java.io.File;
import java.util.Map;
import java.util.SortedMap;

import unnamed.AppContext;

/**
 * The rules that decide which paths the media library scans and shows: hidden paths (a segment
 * starting with a dot) only with the "show_hidden" setting, folders holding a ".nomedia" file
 * (or below one) not while "respect_nomedia" is on, and only paths under an included scan root.
 */
public final class MediaScanner {
	private MediaScanner() {}

	public static boolean showHidden() {
		return AppContext.prefs != null && AppContext.prefs.getBoolean("show_hidden", false);
	}

	public static boolean respectNomedia() {
		return AppContext.prefs == null || AppContext.prefs.getBoolean("respect_nomedia", true);
	}

	/** True unless the path is hidden and hidden files are not shown. */
	public static boolean isScannable(String path) {
		return showHidden() || !Files.isHiddenPath(path);
	}

	/**
	 * True when folder may be shown: it is scannable and neither it nor a parent holds a
	 * ".nomedia" file (when that rule is on). Answers per folder are kept in checked.
	 */
	public static boolean isVisible(String folder, Map<String, Boolean> checked) {
		if (!isScannable(folder)) {
			return false;
		}
		if (!respectNomedia()) {
			return true;
		}
		return !hasNomedia(folder, checked);
	}

	private static boolean hasNomedia(String folder, Map<String, Boolean> checked) {
		if (folder == null || folder.length() == 0) {
			return false;
		}
		Boolean known = checked != null ? checked.get(folder) : null;
		if (known != null) {
			return !known;
		}
		boolean found = Files.exists(Files.joinPath(folder, ".nomedia"));
		if (!found) {
			String parent = Files.getParent(folder);
			found = parent != null && !parent.equals(folder) && hasNomedia(parent, checked);
		}
		if (checked != null) {
			checked.put(folder, !found);
		}
		return found;
	}

	/** True when path lies under a scan root whose flag includes it (bit 0). */
	public static boolean isIncluded(String path, SortedMap<String, Integer> folderMap) {
		return Files.isFlaggedPath(path, folderMap);
	}

	/** True when the file at path may be listed: visible itself and in a visible folder. */
	public static boolean isAllowed(String path) {
		return isScannable(path) && isVisible(Files.getParent(path), null);
	}

	/** True when folder exists and is visible, so changes under it are watched. */
	public static boolean isWatchable(String folder, Map<String, Boolean> checked) {
		return new File(folder).isDirectory() && isVisible(folder, checked);
	}
}
