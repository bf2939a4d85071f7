/*
 * Supplies the TV-show row layout and its view holder to a checkable list adapter. Binding casts
 * each item to TvShowItem and runs the base bind. It then fills the row with fixed placeholders:
 * the video drawable as thumbnail, no name or size text, the white overlay hidden, and an episodes
 * view showing "0" plus the episodes label and a size formatted from 0.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torvonex.videoplayer.mxtransfer.ui.view.EpisodesSizeView;

import java.util.ArrayList;

public class TvShowDownloadAdapter extends CheckableItemAdapter {
    public TvShowDownloadAdapter(ItemClickListener context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.transfer_item_download_tv_show;
    }

    @Override
    public CheckableItemAdapter.ItemHolder createHolder(View itemView) {
        // Each row inflated from layoutResId gets this holder, which looks up its child views
        // once.
        return new TvShowViewHolder(itemView);
    }

    public class TvShowViewHolder extends CheckableItemAdapter.ItemHolder {
        public Context context;
        public final TextView downloadSizeText;
        public final TextView tvShowName;

        public final ImageView thumbnail;
        /**
         * The layout may lack this view, so bind checks it for null.
         */
        public final View whiteLayout;
        public final EpisodesSizeView episodesSizeView;

        public TvShowViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            thumbnail = itemView.findViewById(ViewIds.thumbnail);
            tvShowName = itemView.findViewById(ViewIds.tv_show_name);
            episodesSizeView = itemView.findViewById(ViewIds.episodes_size_view);
            downloadSizeText = itemView.findViewById(ViewIds.download_size);
            whiteLayout = itemView.findViewById(ViewIds.white_layout);
        }


        @Override
        public void bind(SelectableItem item, int position) {
            TvShowItem tvShowItem = (TvShowItem) item;
            // A row whose item or tvShow is null is left unbound and keeps whatever a recycled row
            // showed before.
            if(tvShowItem == null || tvShowItem.tvShow == null){
                return;
            }
            super.bind(tvShowItem, position);
            DisplayImageOptions.Builder builder = TransferUtils.createImageOptionsBuilder();
            builder.showImageForEmptyUri(R.drawable.video);
            builder.showImageOnLoading(R.drawable.video);
            builder.showImageOnFail(R.drawable.video);
            // The image source is null, so the video drawable set on all three builder
            // fields is what appears.
            TransferUtils.loadImage(context, thumbnail, null, R.dimen.download_video_item_img_width_key, R.dimen.download_video_item_img_height_key, builder.build());
            tvShowName.setText(null);
            TransferUtils.setTextOrHide(downloadSizeText, null);
            if(whiteLayout != null){
                whiteLayout.setVisibility(View.GONE);
            }
            ArrayList<String> textList = new ArrayList<String>();
            ArrayList<String> totalSizeTextList = new ArrayList<String>();

            String text = "0 " + episodesSizeView.context.getResources().getString(StringResources.tv_show_episodes);
            textList.add(text);

            totalSizeTextList.add(TransferUtils.formatSizeWithFormat(episodesSizeView.context, 0, null));

            // Each list holds exactly one entry here, so both flags are true and the texts, the
            // divider and the whole view are all shown.
            boolean containsDownloadingStatus = textList.size() != 0;
            boolean containsTotalSizeStatus = totalSizeTextList.size() != 0;

            if (containsDownloadingStatus) {
                episodesSizeView.episodesText.setText(textList.get(0));
                episodesSizeView.episodesText.setVisibility(View.VISIBLE);
            } else {
                episodesSizeView.episodesText.setVisibility(View.GONE);
            }

            if (containsTotalSizeStatus) {
                episodesSizeView.sizeText.setText(totalSizeTextList.get(0));
                episodesSizeView.sizeText.setVisibility(View.VISIBLE);
            } else {
                episodesSizeView.sizeText.setVisibility(View.GONE);
            }

            // The divider shows only when both texts show, and the whole view hides only when
            // neither does.
            episodesSizeView.divider.setVisibility(containsDownloadingStatus && containsTotalSizeStatus ? View.VISIBLE : View.GONE);
            episodesSizeView.setVisibility(containsDownloadingStatus || containsTotalSizeStatus ? View.VISIBLE : View.GONE);
        }
    }
}
