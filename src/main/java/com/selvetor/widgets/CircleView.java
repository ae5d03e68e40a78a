/*
 * Draws a gray full ring, an orange arc for the progress and the percentage in the middle.
 * setProgress stores the value and invalidates, and every size follows from the smaller half-side
 * of the view.
 */
package com.selvetor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Progress circle: an arc for 0-100 with the number in the middle. */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A 120 x 120 view gives centre 60, stroke 10 and radius 50, so the stroke, centred on the
        // radius, reaches 55 and stays inside.
        float stroke = Math.min(cx, cy) / 6f;
        float r = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFFF8800);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Starts at -90 degrees, the top, and runs clockwise; progress 25 sweeps 90 degrees.
        // Values outside 0 to 100 are not clamped.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The r/6 drop moves the baseline down so the text sits roughly centred.
        canvas.drawText(progress + "%", cx, cy + r / 6, paint);
    }
}
