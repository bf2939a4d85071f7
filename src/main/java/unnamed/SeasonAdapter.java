/*
 * RecyclerView adapter that inflates one season row per item and keeps the row's TextView in a
 * holder, so binding needs no view lookup.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SeasonAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object obj) {
        SeasonViewHolder h = (SeasonViewHolder) holder;
        SeasonItem item = (SeasonItem) obj;
        h.getAdapterPosition();
        // A null item leaves the row untouched, so a recycled row keeps whatever text it last
        // showed.
        if (item != null) {
            TextView seasonName = h.seasonName;
            // An item without info throws a NullPointerException through throw null.
            if (item.info == null) {
                throw null;
            }
            seasonName.setText(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params resolve.
        View layout = inflater.inflate(R.layout.transfer_item_episode_season, parent, false);
        // wrap view with ViewHolder
        return new SeasonViewHolder(layout);
    }

    /******************************************************************************
     * @Description View Holder Class to handle Recycler View.
     ******************************************************************************/
    public class SeasonViewHolder extends RecyclerView.ViewHolder {
        public TextView seasonName;

        public SeasonViewHolder(View v) {
            super(v);
            seasonName = (TextView) v.findViewById(ViewIds.season_name);
        }
    }
}
