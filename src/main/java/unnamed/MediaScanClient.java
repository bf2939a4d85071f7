package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * This must be assigned before connecting, or the connected callback throws
     * NullPointerException.
     */
    public MediaScannerConnection scanner;
    public final String filePath;

    public MediaScanClient(String path) {
        this.filePath = path;
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(filePath, "video/*");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects after the first completed scan.
        scanner.disconnect();
    }
}
