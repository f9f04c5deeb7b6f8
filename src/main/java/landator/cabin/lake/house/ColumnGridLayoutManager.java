/*
 * Chooses a grid span count so that, on large screens, each cell stays close to the width it would
 * have if the whole screen width were split by the current span count. Attaching to a window
 * stores the RecyclerView in a weak reference and recomputes the count at once. If the view has no
 * width yet, a one-shot global layout listener recomputes the count after layout instead. The
 * overridden setSpanCount keeps columnCount equal to the count last applied, so each recomputation
 * starts from that value.
 */
package landator.cabin.lake.house;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A grid layout manager that will try to determine the number of columns that
 * should be shown depending on the width of the recycler view and the screen.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int previousSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            // A width of zero means the view has not been laid out, so the count is returned
            // unchanged and the listener finishes the job later.
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SpanUpdateListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (ScreenUtils.isLargeScreen(context)) {
                    int recyclerWidth = recyclerView.getWidth();
                    int screenWidth = ScreenUtils.getScreenWidth(context);
                    // Worked example: screen 1200, previous count 3, so the ideal width is 400;
                    // with a recycler 1600 wide, i=0 gives 533 (diff 133), i=1 gives 400 (diff 0,
                    // count 4), and i=2 gives 320 (diff 80, larger than 0), which breaks, so 4 is
                    // returned.
                    int idealViewWidth = screenWidth / previousSpanCount;
                    int diff = Integer.MAX_VALUE;
                    int newSpanCount = previousSpanCount;
                    int lastDiff = Integer.MAX_VALUE;
                    // Tries counts from previousSpanCount up to previousSpanCount + 8 and stops
                    // once the width difference starts rising again.
                    for (int i = 0; i < 9; i++) {
                        int viewWidth = recyclerWidth / (previousSpanCount + i);
                        int widthDiff = Math.abs(viewWidth - idealViewWidth);
                        if (widthDiff < diff) {
                            diff = widthDiff;
                            newSpanCount = previousSpanCount + i;
                        } else if (widthDiff > lastDiff) {
                            break;
                        }
                        lastDiff = widthDiff;
                    }
                    return newSpanCount;
                }
            }
        }
        return previousSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // The reference must be set before computeSpanCount runs, or that call returns the count
        // unchanged.
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With the reference cleared, later computeSpanCount calls return their input unchanged
        // until the manager is attached again.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Each span change, including the computed ones, becomes the base for the next
        // computation.
        this.columnCount = spanCount;
    }

    /**
     * Sets the correct number of columns once the recycler view has been laid out.
     */
    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;
        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener is only available from API 16
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removing the listener first makes it react to only one layout pass.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Applies the new count through whatever GridLayoutManager the view holds at that
            // moment.
            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(columnCount));
        }
    }
}
