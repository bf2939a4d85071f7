package unnamed;

import android.content.Context;

/**
 * Task listener for a transfer fragment: start does nothing, and end, when rejected, passes the
 * context and the fragment's target to PermissionHelper.handle.
 */
public class TransferCallback implements TaskListener {
	public final BaseTransferFragment transfer;
	public final Context context;

	public TransferCallback(BaseTransferFragment transfer, Context context) {
		this.transfer = transfer;
		this.context = context;
	}

	@Override
	public void end(boolean rejected) {
		if(rejected) {
			PermissionHelper.handle(context, transfer.target);
		}
	}

	@Override
	public void start() {

	}
}
