package unnamed;

import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Finds the storage-access-framework document of a file path, through the folder trees the user
 * granted to the app (persisted tree permissions). Used where plain file calls are refused, as on
 * removable storage.
 */
public final class DocumentFileProvider {
    private static DocumentFileProvider instance;

    public static synchronized DocumentFileProvider getInstance() {
        if (instance == null) {
            instance = new DocumentFileProvider();
        }
        return instance;
    }

    public DocumentFile find(File file) {
        return find(file.getPath());
    }

    /**
     * Returns the document of path under one of the granted trees, or null when no granted tree
     * holds it or it does not exist.
     */
    public DocumentFile find(String path) {
        if (AppContext.context == null) {
            return null;
        }
        for (UriPermission permission : AppContext.context.getContentResolver().getPersistedUriPermissions()) {
            Uri treeUri = permission.getUri();
            if (!permission.isWritePermission() || !DocumentsContract.isTreeUri(treeUri)) {
                continue;
            }
            String treeRoot = toPath(DocumentsContract.getTreeDocumentId(treeUri));
            if (treeRoot == null || !com.torvonex.io.Files.isPathPrefix(path, treeRoot)) {
                continue;
            }
            DocumentFile document = DocumentFile.fromTreeUri(AppContext.context, treeUri);
            String rest = path.substring(treeRoot.length());
            for (String name : rest.split(File.separator)) {
                if (document == null) {
                    break;
                }
                if (!name.isEmpty()) {
                    document = document.findFile(name);
                }
            }
            if (document != null) {
                return document;
            }
        }
        return null;
    }

    /**
     * Maps a tree document id such as "primary:Movies" or "1234-ABCD:Movies" to its file path.
     */
    private static String toPath(String documentId) {
        int colon = documentId.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String volume = documentId.substring(0, colon);
        String relative = documentId.substring(colon + 1);
        String root = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getPath()
                : "/storage/" + volume;
        if (relative.isEmpty()) {
            return root;
        }
        return com.torvonex.io.Files.joinPath(root, relative);
    }
}
