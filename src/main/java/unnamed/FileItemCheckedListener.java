package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.torvonex.videoplayer.widget.CheckableConstraintLayout;
import com.torvonex.widget.CheckableRelativeLayout;

/**
 * Shows a media row's checked state: the row's inner container is checked and the selected mark
 * shows over the thumbnail or icon, which stay in place.
 */
public class FileItemCheckedListener implements CheckableRelativeLayout.OnViewCheckedListener {
    public final MediaFileEntry entry;
    public final CheckableConstraintLayout container;
    public final ImageView selectedIcon, icon, thumb;
    public final View iconFrame;

    public FileItemCheckedListener(MediaFileEntry entry, CheckableConstraintLayout container, ImageView selectedIcon,
            ImageView icon, View iconFrame, ImageView thumb) {
        this.entry = entry;
        this.container = container;
        this.selectedIcon = selectedIcon;
        this.icon = icon;
        this.iconFrame = iconFrame;
        this.thumb = thumb;
    }

    @Override
    public void onViewChecked(View view, boolean checked) {
        if (container != null) {
            container.setChecked(checked);
        }
        if (selectedIcon != null) {
            selectedIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
