/*
 * A ListView that reads its own touches for pull-to-refresh and its own scroll state for
 * load-more. Dragging down at the top makes the header text taller; on release the header always
 * collapses to 0, and a height of at least refreshHeight calls onRefresh. Load-more is guarded by
 * the loading flag: startLoadMore sets it and calls the listener, and only stopLoadMore clears it,
 * so the caller must call stopLoadMore after every load, whether it worked or not, or the footer
 * stays stuck. Until setPullLoadEnable(true) the footer is hidden and never loads.
 */
package com.oblevio.adviser.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * It always holds one header row (row 0, the pull-to-refresh text, 0 high while idle), so data
 * row p is item p - 1. The footer ("查看更多") calls onLoadMore when tapped or when the user
 * scrolls to the bottom; it shows "加载中..." and does not call again until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    private boolean pullRefreshEnable = true;
    /**
     * Starts false, so neither a footer tap nor reaching the bottom calls onLoadMore until
     * setPullLoadEnable(true).
     */
    private boolean pullLoadEnable;
    private boolean loading;
    /**
     * -1 means no gesture in progress; raw screen y is used so the list's own movement does not
     * change the measured drag.
     */
    private float lastY = -1;
    /**
     * The header height, after damping, that arms a refresh: 60 dp, which is 120 px at density 2.
     */
    private int refreshHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        int padding = (int) (12 * density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // The header's height is kept in the text view's layout params and starts at 0, so the
        // header row takes no space until pulled.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header row takes no item clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText("查看更多");
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // Registered through super, so the list hears its own scroll state; a caller's later
        // setOnScrollListener replaces it and automatic load-more then stops.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses a header that may be half pulled when refresh is turned off.
            setHeaderHeight(0);
        }
    }

    /** Shows ("查看更多") or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // During a load the footer keeps its loading text, and only its visibility follows enable.
        if (!loading) {
            footerText.setText("查看更多");
        }
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Ends a load-more; the footer may call onLoadMore again. */
    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    private void startLoadMore() {
        // Returns early while disabled or while a load runs, so a tap and reaching the bottom
        // cannot start two loads at once.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText("加载中...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, and the label changes to the release text once the
        // pull reaches refreshHeight.
        headerText.getLayoutParams().height = Math.max(0, height);
        headerText.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        headerText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no ACTION_DOWN was seen for this gesture, so its first move gives dy =
        // 0 instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Pulls only while the header row is first and either the header is already open or
            // the finger moves down, so moving up while open shrinks it; a 40 px drag adds 20 px.
            if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                // 在顶部下拉：拉开头部（阻尼 1/2），不滚动列表
                setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                // Keeps the header row at the top of the list while its height changes.
                setSelection(0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            if (getHeaderHeight() > 0) {
                // Decided before collapsing, because setHeaderHeight(0) sets the height read here
                // to 0.
                boolean refresh = getHeaderHeight() >= refreshHeight;
                setHeaderHeight(0);
                // the list saw no moves; cancel so it does not take the release as an item click
                ev.setAction(MotionEvent.ACTION_CANCEL);
                // onRefresh is called after the header has already collapsed, so it is not kept
                // open while the refresh runs.
                if (refresh && listener != null) {
                    listener.onRefresh();
                }
            }
            break;
        }
        // Up and cancel still reach ListView, which ends its own touch state.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滚动到底部（页脚可见）时自动加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer rows, so this fires when the footer is the
            // last visible row, including a short list that shows everything when scrolling stops.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
