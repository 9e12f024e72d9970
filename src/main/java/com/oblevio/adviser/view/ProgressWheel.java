/*
 * Draws a quarter-circle arc that turns inside the largest centred square the padding allows, with
 * a text label centred in that square. Spinning is true from construction, so the arc moves from
 * the first draw; onDraw keeps the animation going by invalidating itself each frame, and after
 * stopSpinning only the text is drawn.
 */
package com.oblevio.adviser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等待圈：一段圆弧从显示起转动，直到 stopSpinning，中间显示文字。
 */
public class ProgressWheel extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private boolean spinning = true;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setColor(0xFF3F8DE4);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null becomes the empty string, so onDraw never passes null to drawText.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset on every side because the stroke is centred on the arc's
        // path; without it the outer half would be clipped. A 4 dp stroke at density 2 is 8 px, so
        // the inset is 4 px.
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square along the longer side: in a 200 x 100 content area with no padding,
        // size is 100, left is 50 and top is 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        if (spinning) {
            // One turn per second; the next frame is asked for while spinning.
            float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
            canvas.drawArc(bounds, angle, 90, false, arcPaint);
            invalidate();
        }
        // Moving the baseline by half of ascent plus descent puts the middle of the glyphs, not
        // the baseline, on the circle's centre.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}
