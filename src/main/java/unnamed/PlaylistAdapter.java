package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.prr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the player screen's quick-button bar: one holder per {@link PlaylistItem}, icon or
 * text (an icon button shows its name under the icon), checked buttons drawn in their "on" look
 * (text in the theme's accent colour), a "new" badge, and an empty header (view type 9) at the end
 * whose touches the screen passes on to the video area. Clicks go to the host.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> {
    /** The screen, told about button clicks. */
    public interface Listener {
        void onShortcutClicked(PlaylistItem item);
    }

    public List<PlaylistItem> items = new ArrayList<>();
    /** The empty item kept at the end of the list. */
    public final PlaylistItem headerItem = new PlaylistItem(PlaylistItem.KIND_HEADER, PlaylistItem.TYPE_ICON, 0,
            false, false, false, 0);
    /** Where the header sits, as computeHeaderPosition gave it. */
    public int headerIndex;
    public Listener host;
    public int accentColor = 0xFF2196F3;

    /**
     * The number of buttons in front of the header, which is the header's index once it is added at
     * the end. With excludeHeader the header itself is not counted when it is already in the list.
     */
    public int computeHeaderPosition(boolean excludeHeader) {
        int count = 0;
        for (PlaylistItem item : items) {
            if (!excludeHeader || item != headerItem) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        PlaylistItem item = items.get(position);
        return item.kind == PlaylistItem.KIND_HEADER ? PlaylistItem.KIND_HEADER : item.type;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PlaylistItem.KIND_HEADER) {
            View spacer = new View(parent.getContext());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    parent.getResources().getDisplayMetrics());
            spacer.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ItemHolder(spacer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_shortcut_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /** One button of the bar. */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView text;
        public final View badge;
        /** Fade-out the screen plays when it hides the chevron. */
        public final Animation hideAnimation = new AlphaAnimation(1f, 0f);
        public PlaylistItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ViewIds.icon);
            text = (TextView) itemView.findViewById(ViewIds.text);
            badge = itemView.findViewById(ViewIds.badge);
            hideAnimation.setDuration(200);
            if (icon != null) {
                itemView.setOnClickListener(this);
            }
        }

        public void bind(PlaylistItem item) {
            this.item = item;
            if (icon == null) {
                return;
            }
            // what a screen reader says of the button: its name
            itemView.setContentDescription(PlaylistItem.getShortcutName(item.kind));
            if (item.type == PlaylistItem.TYPE_TEXT) {
                icon.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(item.label);
                if (item.iconSize > 0) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.iconSize);
                }
            } else {
                // the placeholder icon has no word of its own: the button's name shows under it
                text.setVisibility(View.VISIBLE);
                text.setText(PlaylistItem.getShortcutName(item.kind));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                text.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                icon.setVisibility(View.VISIBLE);
                if (item.iconRes > 0) {
                    icon.setImageResource(item.iconRes);
                }
            }
            badge.setVisibility(item.showNew ? View.VISIBLE : View.GONE);
            setExpanded(item.expanded);
            applyState();
        }

        /**
         * Draws a checked button's text in the accent colour, others in white; its icon shows the
         * state itself (activated: the icon's "on" look).
         */
        public void applyState() {
            boolean on = item != null && item.checkable && item.checked;
            int color = on ? accentColor : 0xFFFFFFFF;
            if (icon != null) {
                icon.setActivated(on);
                text.setTextColor(color);
            }
        }

        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }

        /** Turns the chevron to point back when the bar is scrolled open. */
        public void setExpanded(boolean expanded) {
            if (icon != null) {
                icon.setRotation(expanded ? 180f : 0f);
            }
        }

        public void applyTheme(MediaListener theme, int flags) {
            accentColor = theme.accentColor;
            applyState();
        }

        @Override
        public void onClick(View v) {
            if (host != null && item != null) {
                host.onShortcutClicked(item);
            }
        }
    }
}
