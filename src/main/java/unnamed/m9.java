/*
 * Abstract node that keeps a parent link and offers a child lookup by c() value, plus a factory
 * that builds a root node from a tree URI.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

public abstract class m9 {

    public abstract String c();

    public abstract boolean a();

    public abstract boolean b();

    public abstract Uri d();

    public abstract boolean c(String name);

    public abstract m9[] e();

    public abstract m9 a(String name);

    public abstract m9 a(String type, String name);

    /**
     * Scans e() in order and returns the first entry whose c() equals s, or null when none match
     * or e() is empty.
     */
    public m9 b(String s) {
        m9[] files = this.e();
        int count = files.length;
        for (int i = 0; i < count; ++i) {
            m9 file;
            if (s.equals((file = files[i]).c())) {
                return file;
            }
        }
        return null;
    }

    /**
     * On API 21 and above, converts the tree URI into the document URI of its root and wraps it in
     * a p9; older versions return null.
     */
    public static m9 a(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= 21 ?
                new p9(null, context,
                        DocumentsContract.buildDocumentUriUsingTree(uri,
                                DocumentsContract.getTreeDocumentId(uri))
                ) : null;
    }

    /**
     * Set once from the constructor argument.
     */
    public final m9 a;

    public m9(m9 parent) {
        this.a = parent;
    }
}
