package unnamed;

public class FragmentListenerAdapter implements GroupFilesTask.Callback {
    public final ChooseFolderFragment2 fragment;

    public FragmentListenerAdapter(ChooseFolderFragment2 fragment) {
        this.fragment = fragment;
    }
}
