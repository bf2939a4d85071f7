/*
 * Applies a user-info control message to a FileReceiver. A stopped receiver ignores it. A receiver
 * that is already connected clears its per-file maps, replaces the speed tracker and progress
 * objects, zeroes its byte counters and calls onStatus on each listener. Otherwise the receiver
 * becomes connected, takes the message's name as sessionKey and calls onSessionUpdate.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

import java.util.ArrayList;

public class UserInfoTask implements Runnable {

	public final FileReceiver receiver;
	public final ControlMessage.UserInfoMessage userInfo;

	public UserInfoTask(FileReceiver receiver, ControlMessage.UserInfoMessage userInfo) {
		this.receiver = receiver;
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		// Checked first so that a message arriving after stop changes nothing.
		if (receiver.stopped)
			return;

		if (receiver.connected) {

			// For a reconnection, resets all local state variables,
			if (receiver.fileCells != null)
				receiver.fileCells.clear();
			// Unlike fileCells, these collections are cleared without a null check, so they must
			// already exist.
			receiver.fileCellsById.clear();
			receiver.tasksById.clear();
			receiver.doneIds.clear();
			// New objects rather than resets, so references to the old tracker and progress keep
			// their old counts.
			receiver.speedTracker = new TransferSpeedTracker();
			receiver.fileProgress = new FileProgress();
			receiver.finished = false;
			// Chained assignment: both counters become 0.
			receiver.totalSize =
			receiver.doneBytes = 0L;

			// ... and then notifies the listeners of the reconnection.
			for (FileReceiver.TransferListener l : (ArrayList<FileReceiver.TransferListener>) FileReceiver.copyListeners(receiver)) {
				// sessionKey is not updated on this path, so listeners receive the key stored when
				// the receiver first connected.
				l.onStatus(receiver.sessionKey);
			}
		}
		else {
			receiver.connected = true;
			// Set before notifying, so every listener sees the new key.
			receiver.sessionKey = userInfo.getName();

			// notify the listeners of the new session data
			for (FileReceiver.TransferListener l : (ArrayList<FileReceiver.TransferListener>) FileReceiver.copyListeners(receiver))
				l.onSessionUpdate(receiver.sessionKey);
		}
	}
}
