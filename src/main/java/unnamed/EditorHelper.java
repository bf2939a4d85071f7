package unnamed;

import android.content.SharedPreferences;

/**
 * Writes shared-preference edits with apply(), falling back to commit() on editors that lack it.
 */
public final class EditorHelper {

    /** Saves an editor's changes. */
    public interface Impl {
        void apply(SharedPreferences.Editor editor);
    }

    public static EditorHelper instance;

    public final Impl impl = new Impl() {
        @Override
        public void apply(SharedPreferences.Editor editor) {
            try {
                editor.apply();
            } catch (AbstractMethodError e) {
                editor.commit();
            }
        }
    };
}
