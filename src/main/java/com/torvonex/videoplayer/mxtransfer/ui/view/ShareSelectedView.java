/*
 * Lists selected-file rows in a vertical RecyclerView whose height grows with the rows up to a
 * cap, under a summary line giving the file count and total size. The constructor inflates the
 * layout, wires the clear button and registers one row binder per row class on a MultiTypeAdapter.
 * It then calls setItems, which callers also use later to replace the rows.
 */
package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BitmapItem;
import unnamed.ClearClickListener;
import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;
import unnamed.EditableItemAdapter;
import unnamed.HeaderItem;
import unnamed.ViewIds;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.MultiTypeAdapter;
import unnamed.TabAdapter;
import unnamed.TimedEntry;
import unnamed.TransferUtils;

public class ShareSelectedView extends FrameLayout {

    public int maxHeight;
    public RecyclerView list;
    public ItemClickListener listener;
    public List<ListItem> items;
    public MultiTypeAdapter adapter;
    public TextView infoText;

    public ShareSelectedView(Context context, List<ListItem> items, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.items = items;
        inflate(getContext(), R.layout.share_selected_view, this);
        ImageView clearButton = findViewById(ViewIds.clearbtn);
        // the placeholder icon has no word of its own: the button's word is written under it
        LabelledIcon.label(clearButton, R.string.clear, 0xFF333333);
        clearButton.setOnClickListener(new ClearClickListener(this));
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int screenHeight = metrics.heightPixels;
        // The list may take at most the screen height less a third of it: a 1920 px tall screen
        // gives 1920 − 640 = 1280.
        int selectedListMaxHeight = screenHeight / 3;
        maxHeight = screenHeight - selectedListMaxHeight;
        infoText = findViewById(ViewIds.fileinfo);
        list = findViewById(ViewIds.selected_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        // All three binders get the same listener and clear icon, and TimedEntry and BitmapItem
        // rows share one binder class.
        adapter.register(HeaderItem.class, new TabAdapter(getContext(), this.listener, R.drawable.clear_icon_copy));
        adapter.register(TimedEntry.class, new EditableItemAdapter(this.listener, R.drawable.clear_icon_copy));
        adapter.register(BitmapItem.class, new EditableItemAdapter(this.listener, R.drawable.clear_icon_copy));
        list.setAdapter(adapter);
        setItems(items);
    }

    /**
     * Headers are skipped, so count and size cover file rows only; it reads the items field, which
     * setItems assigns before calling it.
     */
    private String getSelectTopAllFileInfo() {
        int count = 0;
        long size = 0;
        for (ListItem item : items) {
            if (item instanceof HeaderItem)
                continue;
            count++;
            size += item.size;
        }
        StringBuilder sb = new StringBuilder();
        return sb.append(count).append(" of ").append(TransferUtils.formatSizeText(getContext(), size)).toString();
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
        // The adapter gets the same list object as this view, not a copy.
        adapter.items = items;
        infoText.setText(getSelectTopAllFileInfo());
        int headerCount = 0;
        for (ListItem item : this.items) {
            if (item instanceof HeaderItem)
                headerCount++;
        }
        // Estimates the height as headers × dp_40 plus file rows × dp_60; taking those as 40 px
        // and 60 px, 2 headers and 5 files give 80 + 300 = 380, and the result is then cut to
        // maxHeight.
        float headerHeight = headerCount * getResources().getDimension(R.dimen.dp_40);
        float itemHeight = getResources().getDimension(R.dimen.dp_60) * (this.items.size() - headerCount) + headerHeight;
        int height = (int) itemHeight;
        if (maxHeight < itemHeight)
            height = maxHeight;
        list.getLayoutParams().height = height;
        adapter.notifyDataSetChanged();
    }
}
