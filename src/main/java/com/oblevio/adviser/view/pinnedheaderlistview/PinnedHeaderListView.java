/*
 * A ListView that paints one extra header view over its rows without adding it as a child. The
 * header is measured and laid out together with the list, and updatePinnedHeader asks the adapter
 * about the first visible row to decide whether it shows, how far up it sits and how opaque it is;
 * dispatchDraw paints it after the rows so it stays on top. The adapter must implement
 * PinnedHeaderProvider and call updatePinnedHeader as the list scrolls, and onLayout repeats the
 * call so the header matches the rows after every layout.
 */
package com.oblevio.adviser.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组标题的 ListView。标题由列表自己的 adapter（实现 PinnedHeaderProvider）配置，
 * adapter 在 onScroll 中调用 updatePinnedHeader(firstVisibleItem)。
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderProvider {
        /** 0 不显示，1 显示，2 被下一个分组推上。 */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View headerView;
    private boolean headerVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // 固定标题下不需要渐隐边缘
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so it is measured here with the list's own specs; without
            // this its measured size stays 0 and it never appears.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Puts the header back at the top before updatePinnedHeader may move it up for state
            // 2.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Shows the header of the section at position: state 1 pins it at the top; state 2 (the last
     * row of a section) moves it up with the bottom of the first row and fades it.
     */
    public void updatePinnedHeader(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        // Hides the header when none is set, the adapter is no provider, or the row is past the
        // end; an empty list has count 0, so every row is past the end.
        if (headerView == null || !(adapter instanceof PinnedHeaderProvider)
                || firstVisibleItem >= adapter.getCount()) {
            headerVisible = false;
            return;
        }
        PinnedHeaderProvider provider = (PinnedHeaderProvider) adapter;
        int height = headerView.getMeasuredHeight();
        int y = 0;
        int alpha = 255;
        switch (provider.getPinnedHeaderState(firstVisibleItem)) {
        case 1:
            break;
        case 2:
            View first = getChildAt(0);
            // With no first child the bottom counts as the header's height, so the header stays
            // fully at the top and opaque.
            int bottom = first == null ? height : first.getBottom();
            if (bottom < height) {
                y = bottom - height;
                // y is how far the first row's bottom has cut into the header, and alpha shrinks
                // in proportion: header 40, bottom 30 gives y = -10 and alpha = 255 * 30 / 40 =
                // 191.
                alpha = 255 * (height + y) / height;
            }
            break;
        default:
            headerVisible = false;
            return;
        }
        provider.configurePinnedHeader(headerView, firstVisibleItem, alpha);
        if (headerView.getTop() != y) {
            headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
        }
        headerVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them, at the bounds set by the last layout call in
            // updatePinnedHeader.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
