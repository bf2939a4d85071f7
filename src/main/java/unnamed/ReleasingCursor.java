package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor wrapper that runs a callback once the cursor is closed.
 */
public class ReleasingCursor extends CursorWrapper {

	public final CursorCloseCallback onClose;

	public ReleasingCursor(AudioFileDao dao, Cursor cursor, CursorCloseCallback onClose) {
		super(cursor);
		this.onClose = onClose;
	}

	@Override
	public void close() {
		try {
			super.close();
		} finally {
			// Runs in finally, so the callback fires even when closing the wrapped cursor throws,
			// and again on every close call.
			onClose.onClose();
		}
	}
}
