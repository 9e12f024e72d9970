/*
 * A GridView that measures to its full content height so that all rows show, and that can skip its
 * own touch handling while disabled through setClickEable.
 */
package com.oblevio.adviser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class SodukuGridView extends GridView {
    public SodukuGridView(Context context) {
        super(context);
    }

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SodukuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //以极大的 AT_MOST 高度测量，使 GridView 展开显示全部行
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside MeasureSpec's 30-bit size field; Integer.MAX_VALUE
        // itself would spill into the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Defaults to true, so touch works until disabled.
     */
    private boolean clickEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, returns false without calling GridView's onTouchEvent, so item presses
        // and scrolling are not handled and the event is not consumed.
        return clickEnabled ? super.onTouchEvent(event) : clickEnabled;
    }

    public void setClickEable(boolean enable) {
        clickEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
