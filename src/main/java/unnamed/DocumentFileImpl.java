/*
 * Wraps one document Uri as a DocumentFile, with deletion done through DocumentsContract and the
 * context's content resolver. Renaming, listing children and creating files or directories all
 * throw UnsupportedOperationException. A holder of this type can delete the document and read its
 * Uri and name, but cannot walk or change a tree below it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class DocumentFileImpl extends DocumentFile {
    public Context context;
    public Uri uri;

    public DocumentFileImpl(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    public boolean delete() {
        // Any exception thrown while deleting is swallowed and reported as false, the same result
        // as a delete the provider declines.
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(),
                    uri);
        } catch (Exception e) {}
        return false;
    }

    public boolean renameTo(String displayName) {
        throw new UnsupportedOperationException();
    }

    public DocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }

    public DocumentFile createFile(String mimeType, String displayName) {
        throw new UnsupportedOperationException();
    }

    public DocumentFile createDirectory(String displayName) {
        throw new UnsupportedOperationException();
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return r.a(context, uri, "_display_name", null);
    }

    public boolean a() {
        return r.a(context, uri);
    }
}
