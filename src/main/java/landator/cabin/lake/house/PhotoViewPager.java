package landator.cabin.lake.house;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screens' pager. Once laid out it tells its page change listener which page shows,
 * also when that is the first page, which the pager itself never reports as selected; the
 * screen clears the listener here once it has seen a page selected.
 */
public class PhotoViewPager extends ViewPager {

    public OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        pageChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pageChangeListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
            pageChangeListener.onPageSelected(getCurrentItem());
        }
    }
}
