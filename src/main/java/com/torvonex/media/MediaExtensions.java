/*
 * Keeps a case-insensitive table from file extension to a flag word, in which bits 0x100, 0x200,
 * 0x400 and 0x800 mark video, audio, PathUtils.playlistExts and SubtitleFormats.extensions entries
 * and the low byte holds a per-extension type. The constructor fills the table from the
 * "video_exts" preferences or from resource defaults, then adds the builtin entries. One shared
 * instance is handed out by acquire and released by close, with counts kept under a static lock.
 * Listing and collecting methods first push the table to native code through syncNativeExts, then
 * call the native scanners.
 */
package com.torvonex.media;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;

import com.torvonex.io.Files;
import com.torvonex.media.directory.MediaDirectory;
import com.torvonex.media.directory.MediaFile;

import java.io.Closeable;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.PathUtils;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.SubtitleFormats;
import unnamed.ArrayResourceIds;

/** Configuration of supported media files. */
public final class MediaExtensions implements Closeable {
	/**
	 * Only Integer preference values are read; each stored value is taken as the low bits and gets
	 * the audio bit if audioExts holds the key, otherwise the video bit.
	 */
	public MediaExtensions() {
		final SharedPreferences prefs =
			AppContext.context.getSharedPreferences(
				"video_exts", 0);
		final Map<String,?> prefsMap = prefs.getAll();
		if (prefsMap.size() == 0) {
			firstRun = true;
			addDefaultVideoExts();
			addDefaultAudioExts();
		}
		else {
			firstRun = false;
			for (Map.Entry<String,?> entry : prefsMap.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Integer) {
					String ext = entry.getKey();
					// 0x200 marks audio, 0x100 marks video.
					int flag = (audioExts.contains(ext))
							 ? 512
							 : 256;
					// Example: a stored "flac" of 1 with "flac" in audioExts becomes 1 | 512 =
					// 513.
					extensionFlags.put(ext, (Integer)value | flag);
				}
			}
		}
		// Runs after either branch and uses plain put, so a playlist or subtitle extension
		// replaces any same-named media entry.
		addBuiltinExts();
	}

	public static MediaExtensions instance;

    public static
	native void nativeClassInit();

	/**
	 * Total outstanding acquires across all threads; threadRefCount counts only the calling
	 * thread's own, and runExclusively compares the two.
	 */
	public static int refCount;
	public static final ThreadLocal<Integer> threadRefCount =
		new ThreadLocal<Integer>() {
			@Override protected Integer initialValue() {
				return Integer.valueOf(0);
			}
		};
	public static final ReentrantLock lock = new ReentrantLock();

	public static
	MediaExtensions acquire() {
		lock.lock();
		try {
			// Created lazily under the lock, so concurrent first calls still share one instance.
			if (instance == null) {
				instance = new MediaExtensions();
			}
			++refCount;
			final ThreadLocal<Integer> tref = threadRefCount;
			tref.set(tref.get().intValue() + 1);
			return instance;
		} finally {
			lock.unlock();
		}
	}

	/** Waits until no other thread holds a reference, then runs {@code r} under the lock. */
	public final
	void runExclusively(Runnable r) {
		lock.lock();
		try {
			do {
				// When other threads still hold references, the lock is released during each 10 ms
				// sleep so they can call close. The loop ends once no other thread holds one, and
				// r then runs with the lock held.
				if (refCount <= threadRefCount.get().intValue()) {
					break;
				} else {
					lock.unlock();
					try {
						SystemClock.sleep(10);
					} finally {
						lock.lock();
					}
				}
			} while (true);
			r.run();
		} finally {
			lock.unlock();
		}
	}

	public
	boolean isSupportedMedia(String path) {
		final String ext = Files.getExtension(path);
		if (ext != null) {
			Integer iv = extensionFlags.get(ext);
			// 0x300 accepts video or audio only; playlist and subtitle entries are not counted as
			// media.
			if (iv != null && (iv.intValue() & 0x300) != 0)
				return true;
		}
		return false;
	}

	public
	int getFormatType(String path) {
		final String ext = Files.getExtension(path);
		if (ext != null) {
			Integer iv = extensionFlags.get(ext);
			if (iv != null) {
				// Example: 257 & 0xF00 = 256 gives 304. A path with no extension, or one missing
				// from the table, gives -1.
				switch (iv.intValue() & 0xF00) {
				case 256:  return 304;
				case 512:  return 320;
				case 1024: return 288;
				case 2048: return 272;
				}
			}
		}
		return -1;
	}

	@Override
    public void close() {
		lock.lock();
		try {
			// The shared instance stays set when the count reaches zero; later acquires reuse it.
			--refCount;
			final ThreadLocal<Integer> tref = threadRefCount;
			tref.set(tref.get().intValue() - 1);
		} finally {
			lock.unlock();
		}
	}

	@Override public
    void finalize() throws Throwable {
		native_release();
		super.finalize();
	}

	private
    native void native_release();

	public
	byte getExtensionType(String ext) {
		// Example: 514 gives 2 and 257 gives 1. An unknown key gives 2 only for "mp3" when the
		// use_software_mp3 resource is true, otherwise 0.
		Integer iv = extensionFlags.get(ext);
		if (iv == null) {
			return "mp3".equalsIgnoreCase(ext)
					&& AppUtils.getBooleanResource("use_software_mp3", false)
				 ? (byte)2
				 : (byte)0;
		} else {
			return (byte)(iv.intValue() & 0xFF);
		}
	}

	private native
	void renew_l(String exts);

	private native
	String[] list(String dir, boolean recursive);

	private native
	File[] listFiles(String dir, boolean recursive);

	public
	String[] listNames(String dir) {
		// Syncing before each native call lets the scanners see the current table.
		syncNativeExts();
		return list(dir, AppConfig.scanRecursively);
	}

	public
	String[] listNamesRecursive(String dir) {
		syncNativeExts();
		return list(dir, true);
	}

	public
	File[] listFileArray(String dir) {
		syncNativeExts();
		return listFiles(dir, AppConfig.scanRecursively);
	}

	private native
	void getFiles(
		String dir, int formatFilter, List<MediaFile> holder, boolean recursive);

	public
	void collectFiles(String dir, int formatFilter, List<MediaFile> holder) {
		syncNativeExts();
		getFiles(dir, formatFilter, holder, AppConfig.scanRecursively);
	}

	private native
	void getFiles(
		String		dir,
		Map<String,MediaFile> holder,
		boolean		recursive);

	private native
	boolean getAssociatedFiles(
		String						file, 
		Map<String,MediaFile>		holder,
		boolean						recursive,
		MediaDirectory				outDir);

	public
	boolean collectAssociatedFiles(
		String						file,
		Map<String,MediaFile>		holder,
		MediaDirectory				outDir) {
		syncNativeExts();
		return getAssociatedFiles(file, holder, AppConfig.scanRecursively, outDir);
    }

	public
	ArrayList<Map.Entry<String,Byte>> getEntries() {
		ArrayList<Map.Entry<String,Byte>> entryList =
			new ArrayList<Map.Entry<String,Byte>>(extensionFlags.size());
		for (Map.Entry<String,Integer> entry : extensionFlags.entrySet()) {
			int flags = entry.getValue().intValue();
			// Playlist and subtitle entries are left out; results come in case-insensitive key
			// order with only the low byte.
			if ((flags & 0x300) != 0) {
				Map.Entry<String,Byte> newEntry = new AbstractMap.SimpleEntry<String,Byte>(
					entry.getKey(), (byte)(flags & 0xFF));
				entryList.add(newEntry);
			}
		}
		return entryList;
	}

	public
	boolean isFirstRun() { return firstRun; }

	public final
	void syncNativeExts() {
		// The unlocked check skips locking when nothing changed, and the locked re-check stops two
		// threads from both rebuilding. Entries are sent as "ext|hex|" pairs, e.g. mp3 at 514
		// gives "mp3|202|". An edit to extensionFlags reaches native code only after version
		// changes.
		if (_nativeVersion != version) {
			lock.lock();
			try {
				if (_nativeVersion != version) {
					StringBuilder sb = new StringBuilder(extensionFlags.size() * 10);
					for (Map.Entry<String,Integer> entry : extensionFlags.entrySet()) {
						sb .append(entry.getKey())
						   .append('|')
						   .append(Integer.toHexString(entry.getValue().intValue()))
						   .append('|');
					}
					renew_l(sb.toString());
					_nativeVersion = version;
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Case-insensitive keys mean "MKV" and "mkv" share one entry.
	 */
	public
	final Map<String,Integer> extensionFlags =
		new TreeMap<String,Integer>(String.CASE_INSENSITIVE_ORDER);

	public
	boolean firstRun;

	public
	int _nativeVersion;

	public
	long _nativeContext;

	/**
	 * Starts at 1 while _nativeVersion starts at 0, so the first sync always sends the table.
	 */
	public
	int version = 1;
		/**< compared with {@link #_nativeVersion} to decide whether the native side needs a refresh */

	public final void addDefaultVideoExts() {
		// The hardware list is written second, so an extension in both arrays ends as 257.
		Resources res = AppContext.context.getResources();
		String[] video_exts = res.getStringArray(ArrayResourceIds.video_exts);
		String[] video_hw_exts = res.getStringArray(ArrayResourceIds.video_hw_exts);
		for (String ext : video_exts) {
			extensionFlags.put(ext, Integer.valueOf(256));
		}
		for (String ext : video_hw_exts) {
			extensionFlags.put(ext, Integer.valueOf(257));
		}
	}

	/**
	 * Keys already present are skipped, so an extension listed as both video and audio stays
	 * video.
	 */
	public final void addDefaultAudioExts() {
		Resources res = AppContext.context.getResources();

		String[] audio_exts = res.getStringArray(ArrayResourceIds.audio_exts);
		for (String ext : audio_exts) {
			if (!extensionFlags.containsKey(ext)) {
				extensionFlags.put(ext, Integer.valueOf(512));
			}
		}
		String[] audio_hw_exts = res.getStringArray(ArrayResourceIds.audio_hw_exts);
		for (String ext : audio_hw_exts) {
			if (!extensionFlags.containsKey(ext)) {
				extensionFlags.put(ext, Integer.valueOf(513));
			}
		}

		// mp3 is switched to 514 only if an audio list already added it.
		if (extensionFlags.containsKey("mp3") &&
			AppUtils.getBooleanResource("use_software_mp3", false)) {
			extensionFlags.put("mp3", Integer.valueOf(514));
		}
	}

	public final void addBuiltinExts() {
		for (String ext : PathUtils.playlistExts) {
			extensionFlags.put(ext, Integer.valueOf(1024));
		}
		for (String ext : SubtitleFormats.extensions) {
			extensionFlags.put(ext, Integer.valueOf(2048));
		}
	}

	public static final
	Set<String> audioExts;
	static {
		// Built once from the same two audio arrays the constructor defaults use, so reloaded
		// preferences get the same audio bit.
		audioExts = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		// Runs at class load, so AppContext.context must already be set. nativeClassInit runs
		// only after audioExts is filled.
		Resources res = AppContext.context.getResources();
		for (String ext : res.getStringArray(ArrayResourceIds.audio_exts)) {
			audioExts.add(ext);
		}
		for (String ext : res.getStringArray(ArrayResourceIds.audio_hw_exts)) {
			audioExts.add(ext);
		}
		nativeClassInit();
	}
}
