/*
 * Holds a ChooseTypeFolderFragment so GroupFilesTask can cast its callback back and reach it.
 */
package unnamed;

public class FragmentListenerAdapter implements GroupFilesTask.Callback {
    public final ChooseTypeFolderFragment fragment;

    public FragmentListenerAdapter(ChooseTypeFolderFragment fragment) {
        this.fragment = fragment;
    }
}
