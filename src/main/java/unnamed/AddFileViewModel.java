package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the add-files screen: the directory list, the shown directory's files and the selected
 * paths.
 */
public class AddFileViewModel extends BaseViewModel {
    public MediaFileLoader loader;
    public final MutableLiveData<List<Object>> directories = new MutableLiveData<>();
    public final MutableLiveData<List<Object>> files = new MutableLiveData<>();
    public final MutableLiveData<Set<String>> selectedPaths = new MutableLiveData<>(new HashSet<>());

    public MutableLiveData<List<Object>> getDirectories() {
        return directories;
    }

    public MutableLiveData<List<Object>> getFiles() {
        return files;
    }

    public MutableLiveData<Set<String>> getSelectedPaths() {
        return selectedPaths;
    }

    /** A newly shown directory starts with nothing selected. */
    public void prepareFiles() {
        selectedPaths.setValue(new HashSet<>());
    }
}
