/*
 * A vertical LinearLayoutManager whose smooth scroll always brings the target item's start to the
 * start of the list, at a speed of 50 / densityDpi milliseconds per pixel.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager
    {

    public SmoothScrollLayoutManager(ReceiverFolderPathFragment fragment, Context context)
        {
        super(context, 1, false); // vertical, not reversed
        }

@Override
public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position)
        {
        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    // Scroll the target so that its start lines up with the start of the list.
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // This returns the distance to move the view and ignores snapPreference; a
                        // view starting 240 px below a box start of 0 gives -240.
                        return boxStart - viewStart;
                    }

                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // At 480 dpi this is about 0.104 ms per pixel, so 1000 px take about 104
                        // ms; denser screens get fewer ms per pixel, which keeps the physical
                        // speed the same.
                        return 50f / displayMetrics.densityDpi;
                    }
                };

        // The target position must be set before startSmoothScroll hands the scroller to the
        // RecyclerView.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
        }
        }
