/*
 * Handles clicks on one media list row. Without storage permission nothing happens. In action mode
 * a tap flips the row's checked state. With touch enabled and the list not busy, a tap whose down
 * point lies left of the thumbnail's right edge also flips selection. Any other tap records the
 * position as the last clicked one and calls refresh on the row's MediaListItem tag.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.list.MediaListFragment;
import com.torvonex.videoplayer.list.MediaListItemLayout;

public class MediaItemClickListener implements View.OnClickListener {

	public final MediaListFragment.ItemClickHandler clickHandler;
	public final RecyclerView.ViewHolder viewHolder;
	

	public MediaItemClickListener(MediaListFragment.ItemClickHandler handler, RecyclerView.ViewHolder viewHolder) {
		this.clickHandler = handler;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View view) {
		final View itemView = viewHolder.itemView;
		// The position is read at click time, so it follows rows the adapter has moved.
		final int position = viewHolder.getAdapterPosition();
		if (!MediaListFragment.hasStoragePermission(clickHandler.fragment.getActivity())) {
			return;
		}
		MediaListFragment mlf = clickHandler.fragment;
		if (mlf.actionMode != null) {
			mlf.setItemChecked(position, !mlf.selection.isSelected(position));
			return;
		}
		if (AppConfig.touchEnabled && !mlf.isBusy && (itemView instanceof MediaListItemLayout)) {
			MediaListItemLayout item = (MediaListItemLayout)itemView;
			// A tap left of the thumbnail's right edge toggles selection instead of opening the item.
			boolean isInsideTap = false;
			if (item.touchDown) {
				View anchor = item.findViewById(ViewIds.thumb);
				// Uses the thumb's width, or the icon's width when the thumb is missing or zero
				// wide. With neither, the tap counts as outside.
				int w = anchor != null ? anchor.getWidth() : 0;
				if (w == 0) {
					anchor = item.findViewById(ViewIds.icon);
					if (anchor != null) {
						w = anchor.getWidth();
					}
				}
				if (w > 0) {
					if (item.drawableState == null) {
						item.drawableState = new int[2];
					}
					anchor.getLocationOnScreen(item.drawableState);
					// For example, a thumbnail at screen x 40 that is 120 wide: a down at raw x
					// 150 toggles selection (150 < 160), while a down at x 170 opens the item.
					isInsideTap = item.touchDownRawX < item.drawableState[0] + w;
				}
			}
			if (isInsideTap) {
				mlf = clickHandler.fragment;
				mlf.setItemChecked(position, !mlf.selection.isSelected(position));
				return;
			}
		}
		// Rows without a MediaListItem tag only record the position.
		MediaListItem item = (MediaListItem)itemView.getTag();
		clickHandler.fragment.lastClickedPosition = position;
		if (item != null) {
			item.refresh();
		}
	}
}
