/*
 * Places up to twelve named targets as tappable icon buttons on a five-by-five GridLayout, each in
 * a free cell picked at random. Every constructor fills four slot maps with the free cells of four
 * regions around the centre. It also adds Space views that size the centre cell to cellSize and
 * the other rows and columns to cellGap. addTarget takes the regions in turn through step, and
 * addButton removes a random free cell from the given region, records it in positions under the
 * name and adds a button there. A click on a button passes its name to the presenter of the
 * supplied callback.
 */
package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.Space;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.ColorRes;
import com.torvonex.videoplayer.prr.R;
import unnamed.FontResources;
import unnamed.ReceiverDrawerListener;
import unnamed.ImageTextButton;

import android.content.res.Resources;
import androidx.core.content.res.ResourcesCompat;

public class ReceiverDrawLayout extends GridLayout {

    /**
     * Which region addTarget fills next, from 1 to 4; the cycle 1→3→2→4 visits group1Slots,
     * group2Slots, group3Slots and group4Slots in that order.
     */
    public int step;
    //当前占用的位置信息
    public HashMap<String, Position> positions;
    /**
     * Free cells of each region, keyed by Position; values are only ever null here, and a cell
     * leaves its map once a button takes it. group1 covers rows 0–2 × columns 0–1, group2 rows 0–1
     * × columns 2–4, group3 rows 3–4 × columns 0–2 and group4 rows 2–4 × columns 3–4, six cells
     * each.
     */
    public HashMap<Position, String> group1Slots;
    public HashMap<Position, String> group2Slots;
    public HashMap<Position, String> group3Slots;
    public HashMap<Position, String> group4Slots;
    //计算后的尺寸
    public int cellSize;
    public int cellGap;

    public ReceiverDrawLayout(final Context context){
        super(context);
        step = 1;
        positions = new HashMap<>();
        group1Slots = new HashMap<>();
        group2Slots = new HashMap<>();
        group3Slots = new HashMap<>();
        group4Slots = new HashMap<>();
        // initLayout writes into the slot maps, so they must be created before it runs; the other
        // two constructors keep the same order.
        initLayout();
    }

    public void initLayout(){
        //初始化数据,需要后期取用
        for(int i = 0;i < 3;++i)
            for(int j = 0;j < 2;++j)
                group1Slots.put(new Position(i,j,1),null);
        for(int i = 0;i < 2;++i)
            for(int j = 2;j < 5;++j)
                group2Slots.put(new Position(i,j,2),null);
        for(int i = 3;i < 5;++i)
            for(int j = 0;j < 3;++j)
                group3Slots.put(new Position(i,j,3),null);
        for(int i = 2;i < 5;++i)
            for(int j = 3;j < 5;++j)
                group4Slots.put(new Position(i,j,4),null);
        cellSize = (int)getResources().getDimension(R.dimen.dp_88);
        final int padding = (int)getResources().getDimension(R.dimen.dp_16);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Four gap-sized columns plus the centre column fill the display width less padding on
        // both sides: a 1080 px display with cellSize 264 and padding 48 gives (1080 − 264 − 96) /
        // 4 = 180.
        cellGap = (display.getWidth() - cellSize - padding * 2) / 4;
        //提前用占位视图填好中心和首行首列
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(2),spec(2));
        addSpacer(params,cellSize);

        // Spacers along row 0 set the widths of columns 0, 1, 3 and 4, and spacers along column 0
        // set the heights of rows 0, 1, 3 and 4; index 2 is skipped because the centre spacer
        // already sizes that row and column.
        for(int i = 0;i < 5;++i){
            if(i != 2){
                params = new GridLayout.LayoutParams(spec(0),spec(i));
                addSpacer(params,cellGap);
                params = new GridLayout.LayoutParams(spec(i),spec(0));
                addSpacer(params,cellGap);
            }
        }
    }

    public final void addSpacer(GridLayout.LayoutParams params,int size) {
        params.width = size;
        params.height = size;
        Space space = new Space(getContext());
        space.setLayoutParams(params);
        addView(space);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ReceiverDrawLayout(final Context context, final AttributeSet attrs, final int defStyleAttr){
        super(context,attrs,defStyleAttr);
        step = 1;
        positions = new HashMap<>();
        group1Slots = new HashMap<>();
        group2Slots = new HashMap<>();
        group3Slots = new HashMap<>();
        group4Slots = new HashMap<>();
        initLayout();
    }

    public ReceiverDrawLayout(final Context context, final AttributeSet attrs){
        super(context,attrs);
        step = 1;
        positions = new HashMap<>();
        group1Slots = new HashMap<>();
        group2Slots = new HashMap<>();
        group3Slots = new HashMap<>();
        group4Slots = new HashMap<>();
        initLayout();
    }

    /**
     * slots should be one of this view's group maps, and callback must be a ReceiverDrawerListener
     * because the click handler casts it. An empty map returns at once and nothing is placed.
     */
    public final void addButton(HashMap<Position, String> slots, final String name, final Callback callback) {
        Random random = new Random();
        int size = slots.size();
        if (size == 0)
            return;
        // Takes the target-th entry in the map's iteration order; the loop breaks right after the
        // remove, so the iterator is never advanced after the map changes. With 6 free cells, a
        // target of 4 removes the fifth entry seen.
        int target = random.nextInt(size);
        int current = 0;
        Position position = null;
        for (Map.Entry<Position, String> entry : slots.entrySet()) {
            position = entry.getKey();
            if (current == target) {
                slots.remove(position);
                break;
            }
            current++;
        }
        if (position == null)
            return;
        //占用
        positions.put(name,position);
        ImageTextButton button = new ImageTextButton(getContext());
        button.setText(name);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setGravity(Gravity.CENTER);
        // The top icon is half of cellGap on each side, and the button itself is given the full
        // cellGap width further down.
        button.drawableHeight = button.drawableWidth = cellGap / 2;
        Typeface typeface;
        try {
            typeface = ResourcesCompat.getFont(getContext(), FontResources.muli_semibold);
        } catch (Resources.NotFoundException e) {
            // The app ships no font file: the platform's bold face stands in.
            typeface = Typeface.DEFAULT_BOLD;
        }
        button.setTypeface(typeface);
        int[] drawableId = new int[]{
                R.drawable.group,
                R.drawable.pink,
                R.drawable.purple,
                R.drawable.green
        };
        Random random1 = new Random();
        // Each button's top icon is one of the four drawables picked at random, independent of its
        // cell.
        int drawablePos = random1.nextInt(4);
        Drawable drawable = getResources().getDrawable(drawableId[drawablePos]);
        button.setDrawableTop(drawable);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReceiverDrawerListener)callback).presenter.onTargetSelected(name);
            }
        });

        Log.d("dd", "calculate-=-----------position.rowIndex:" + position.row + "----position.rowIndecolomnIndexx:" + position.column);
        // Row and column come from the Position just removed from its map, so each slot cell
        // receives at most one button; the height wraps the icon and text.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(spec(position.row),spec(position.column));
        params.width = cellGap;
        params.height = LayoutParams.WRAP_CONTENT;
        button.setLayoutParams(params);
        addView(button);
    }

    //依次轮流从组1、组2、组3、组4中随机取一个位置放置
    public synchronized boolean addTarget(final String name, final Callback callback){
        // A name already placed is not added again but still reports success, and once twelve
        // names are placed every new name is refused with false.
        if(positions.containsKey(name))
            return true;
        if(positions.size() >= 12)
            return false;
        // If the chosen region has no free cell, addButton places nothing, yet step still advances
        // and true is returned.
        switch (step){
            case 1:
                addButton(group1Slots, name,callback);
                step = 3;
                break;
            case 2:
                addButton(group3Slots, name,callback);
                step = 4;
                break;
            case 3:
                addButton(group2Slots, name,callback);
                step = 2;
                break;
            case 4:
                addButton(group4Slots, name,callback);
                step = 1;
                break;
            default:
                break;
        }
        return true;
    }

    public interface Callback{

    }

    /**
     * A non-static inner class, so each instance is tied to a ReceiverDrawLayout. hashCode sums
     * the three fields, so (0,1,1) and (1,0,1) both hash to 2, and equals separates them by
     * comparing every field.
     */
    public class Position{
        public Position(int r,int c,int s){
            row = r;
            column = c;
            section = s;
        }
        public int row;
        public int column;
        public int section; //所属组的编号 1-->4

        @Override
        public int hashCode() {
            return row + column + section;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Position))
                return false;
            Position position = (Position)obj;
            return position.row == row && position.column == column && position.section == section;
        }
    }
}
