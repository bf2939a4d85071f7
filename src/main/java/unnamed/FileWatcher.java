package unnamed;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.torvonex.io.Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Watches files and directories and reports their changes to listeners on the main looper.
 */
public class FileWatcher implements Handler.Callback
{
	/**
	 * Every callback runs on the main looper, whichever thread the observer reports from.
	 */
	public interface Listener
	{
		/** Called when the content of a watched path was written. */ 
		void onContentChanged(unnamed.FileWatcher watcher, String path);

		/** Called when an entry was deleted. */ 
		void onDeleted(unnamed.FileWatcher watcher, String path);

		/** Called when an entry was moved in. */ 
		void onMovedTo(unnamed.FileWatcher watcher, String path);

		/** Called when an entry was moved out. */
		void onMovedFrom(unnamed.FileWatcher watcher, String path);

		/** Called when the watched path itself was deleted. */
		void onSelfDeleted(unnamed.FileWatcher watcher, String path);

		/** Called when the watched path itself was moved. */ 
		void onSelfMoved(unnamed.FileWatcher watcher, String path);
	}

	public final List<Listener> listeners = new ArrayList<Listener>();

	public final Handler handler;
	/**
	 * Maps each path to the uptime of its last delayed dispatch. It is only touched from
	 * handleMessage on the main looper.
	 */
	public final ArrayMap<String, Long> lastEventTimes = new ArrayMap<>();
	public final Map<String, PathObserver> observers = new HashMap<>();
	/** an interned string map. */
	public final Map<String, String> canonicalPaths = new HashMap<>();

	/** Mask bit to also watch subdirectories created inside a watched directory. */
	private static final int BIT_WATCH_SUBDIRS = 2;

	public FileWatcher() {
		// Messages from observer threads are handled on the main looper, so listeners are never
		// called concurrently.
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	public final void dispatch(String path) {
		for (Listener listener : listeners) {
			listener.onContentChanged(this, path);
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // EVENT_INIT
			startWatching(((String) msg.obj), msg.arg1, false);
			return true;
		// Entries older than 10 s are pruned before this path is recorded, so the map only holds
		// recent paths.
		case 2: { // EVENT_DIR_CONTENT_CHANGED_DELAYED
			String path = (String) msg.obj;
			long now = SystemClock.uptimeMillis();
			long time_to_end = now - 10000L;
			Iterator<Map.Entry<String, Long>> it = lastEventTimes.entrySet().iterator();
			while (it.hasNext()) {
				if (it.next().getValue() < time_to_end)
					it.remove();
			}
			lastEventTimes.put(path, now);
			dispatch((String) msg.obj);
			return true;
		}
		// Dropped if the same path had a delayed dispatch within the last 2 s. With one at 50000
		// ms, an event at 51500 ms is dropped and one at 52500 ms is dispatched.
		case 102: // EVENT_DIR_CONTENT_CHANGED
			String path = (String) msg.obj;
			Long lastModified = lastEventTimes.get(path);
			if (lastModified == null || lastModified < SystemClock.uptimeMillis() - 2000L)
				dispatch((String) msg.obj);
			return true;
		case 3: // EVENT_DELETED
			for (Listener listener : listeners) {
				listener.onDeleted(this, (String) msg.obj);
			}
			return true;
		case 4: // EVENT_MOVED_TO
			for (Listener listener : listeners) {
				listener.onMovedTo(this, (String) msg.obj);
			}
			return true;
		case 5: // EVENT_MOVED_FROM
			for (Listener listener : listeners) {
				listener.onMovedFrom(this, (String) msg.obj);
			}
			return true;
		// For messages 6 and 7, obj is the PathObserver; for the other messages it is the path
		// string.
		case 6: // EVENT_SELF_MOVED
			for (Listener listener : listeners) {
				listener.onSelfMoved(this, ((PathObserver) msg.obj).path);
			}
			return true;
		case 7: // EVENT_SELF_DELETED
			for (Listener listener : listeners) {
				listener.onSelfDeleted(this, ((PathObserver) msg.obj).path);
			}
			return true;
		}
		return false;
	}

	public class PathObserver extends FileObserver
	{
		public final String path;
		public final int mask;

		public PathObserver(String path, int mask) {
			super(path, ((mask & BIT_WATCH_SUBDIRS) != 0 ? CREATE : 0) | DELETE | MOVED_FROM
				| MOVED_TO | DELETE_SELF | MOVE_SELF | CLOSE_WRITE);
			this.path = path;
			this.mask = mask;
		}

		@Override
		public void onEvent(int event, String srcFile) {
			String dstPath;
			if (srcFile != null)
				dstPath = Files.joinPath(path, srcFile);
			else
				dstPath = path;
			// intern string (local cache) 
			String key = canonicalPaths.get(dstPath);
			// Interning gives each path a single String instance. Handler.hasMessages and
			// removeMessages compare obj by identity, so without it earlier messages for the path
			// would not match.
			if (key == null) {
				canonicalPaths.put(dstPath, dstPath);
				key = dstPath;
			}
			dstPath = key;

			// Only the first matching bit is acted on, so DELETE takes precedence over CLOSE_WRITE
			// and the rest.
			if ((event & DELETE) != 0) {
				handler.sendMessage(handler.obtainMessage(3, dstPath)); // EVENT_DELETED
			} else if ((event & CLOSE_WRITE) != 0) {
				// to avoid too many event come one time we give it some delay to process the update as a batch
				if (handler.hasMessages(2, dstPath)) {  // EVENT_DIR_CONTENT_CHANGED_DELAYED
					// Every write cancels the pending message and reschedules it 200 ms later, so
					// a burst of writes yields one dispatch 200 ms after the last.
					handler.removeMessages(2, dstPath);
				}
				handler.sendMessageDelayed(
					handler.obtainMessage(2, dstPath), 200); // EVENT_DIR_CONTENT_CHANGED_DELAYED
			} else if ((event & MOVED_TO) != 0) {
				handler.sendMessage(handler.obtainMessage(4, dstPath)); // EVENT_MOVED_TO
			} else if ((event & MOVED_FROM) != 0) {
				handler.sendMessage(handler.obtainMessage(5, dstPath)); // EVENT_MOVED_FROM
			} else if ((event & (DELETE_SELF | MOVE_SELF)) != 0) {
				// The observer is dropped from observers under the same lock as startWatching and
				// stopAll, so a later watch of this path creates a fresh one.
				stopWatching();
				synchronized (FileWatcher.this) {
					observers.remove(this.path);
				}
				if ((event & DELETE_SELF) != 0)
					handler.sendMessage(handler.obtainMessage(7, this)); // EVENT_SELF_DELETED
				else
					handler.sendMessage(handler.obtainMessage(6, this)); // EVENT_SELF_MOVED
			} else if ((event & CREATE) != 0) {
				// A new subdirectory is watched with the same mask via the main looper. init is
				// false, so its contents are not walked.
				if ((mask & BIT_WATCH_SUBDIRS) != 0 && Files.isDirectory2(dstPath)) {
					handler.sendMessage(
						handler.obtainMessage(1, mask, 0, dstPath)); // EVENT_INIT
				}
			}
		}
	}

	/**
	 * Starts watching the specified path and its parent directory.
	 * 
	 * @param path watch target path
	 * @param mask watch bits; the parent is watched without {@link #BIT_WATCH_SUBDIRS}
	 * @param init if true, also walks the specified path
	 */
	public final synchronized void startWatching(String path, int mask, boolean init) {
		String parent = Files.getParent(path);
		if (parent != null)
			watch(parent, mask & ~BIT_WATCH_SUBDIRS);
		watch(path, mask);
		if (init)
			Files.walk(path, new FileCallback(this, mask));
	}

	/**
	 * An existing observer keeps the mask it was created with. Only startWatching calls this here,
	 * and it holds the lock.
	 */
	public final void watch(String path, int bits) {
		PathObserver observer = observers.get(path);
		if (observer == null) {
			observer = new PathObserver(path, bits);
			observers.put(path, observer);
		}
		observer.startWatching();
	}

	/**
	 * Stops all watchers.
	 */
	public final synchronized void stopAll() {
		for (PathObserver watcher : observers.values()) {
			watcher.stopWatching();
		}
		observers.clear();
	}
}
