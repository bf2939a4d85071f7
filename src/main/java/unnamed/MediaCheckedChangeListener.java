package unnamed;

import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.Set;

/**
 * A file row's check box: marks the item and adds or removes its path in the add-files screen's
 * selection.
 */
public class MediaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MediaAdapter.MediaViewHolder holder;
    public final MediaItem item;
    public final SelectionCallback<MediaItem> callback;

    public MediaCheckedChangeListener(MediaAdapter.MediaViewHolder holder, MediaItem item,
                                      SelectionCallback<MediaItem> callback) {
        this.holder = holder;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.checked = isChecked;
        if (!(callback instanceof PrivateFolderAddFragment)) {
            return;
        }
        AddFileViewModel model = ((PrivateFolderAddFragment) callback).viewModel;
        if (model == null) {
            return;
        }
        Set<String> selected = model.getSelectedPaths().getValue();
        selected = selected == null ? new HashSet<String>() : selected;
        if (isChecked) {
            selected.add(item.file.path);
        } else {
            selected.remove(item.file.path);
        }
        model.getSelectedPaths().setValue(selected);
    }
}
