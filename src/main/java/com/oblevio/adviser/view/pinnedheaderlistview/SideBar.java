/*
 * Draws its labels as equal bands down the view and turns touches into list jumps: each down or
 * move picks the label under the finger, shows it in the optional text view and, when the list has
 * an adapter, selects the row positionFor returns. Releasing or cancelling hides the text view.
 * Subclasses replace labels and positionFor, and listView is package-visible so they can reach the
 * adapter.
 */
package com.oblevio.adviser.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 右侧 A–Z 字母索引（品牌列表）。按住时在 textView 中显示字母，并把列表滚到该字母的第一项。
 * The list's adapter is a SectionIndexer taking the letter's char code ('B' = 66) and returning
 * a brand index; the row is that index + 1 because of the hot-brand row at the top.
 */
public class SideBar extends View {
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    String[] labels = LETTERS;
    ListView listView;
    private TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** 设置字母画笔。 */
    public void init() {
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** List row of the label at index, or -1 when nothing starts with it. */
    int positionFor(int index) {
        // The cast throws ClassCastException if the list's adapter is not a SectionIndexer;
        // onTouchEvent calls this only once an adapter is set.
        int brand = ((SectionIndexer) listView.getAdapter()).getPositionForSection(labels[index].charAt(0));
        return brand < 0 ? -1 : brand + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal band of the height and is centred in it: at height 520 with 26
        // labels each band is 20 px and label 0 is centred on y = 10.
        float step = (float) getHeight() / labels.length;
        for (int i = 0; i < labels.length; i++) {
            float y = step * i + step / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(labels[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            // Consuming every event, the down included, keeps the rest of the gesture coming to
            // this view.
            return true;
        }
        // Maps the touch to a band; the clamp keeps drags past the ends on the first or last
        // label, e.g. y = 600 at height 520 gives 30, clamped to 25.
        int index = (int) (event.getY() / getHeight() * labels.length);
        index = Math.max(0, Math.min(labels.length - 1, index));
        if (textView != null) {
            textView.setText(labels[index]);
            textView.setVisibility(View.VISIBLE);
        }
        if (listView != null && listView.getAdapter() != null) {
            int position = positionFor(index);
            // -1 means no row belongs to the label, and the list stays where it is.
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        return true;
    }
}
