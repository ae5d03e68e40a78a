/*
 * Custom-drawn picker showing currentItem between two lines, with neighbours above and below taken
 * from a StrericWheelAdapter. A drag adds up in offset, and every full item height turns into one
 * step of currentItem through setCurrentItem. That method wraps when cyclic, clamps otherwise and
 * notifies listeners only on a real change. Lifting the finger snaps offset back to 0.
 */
package com.selvetor.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Picker wheel: shows the items around the current one; a vertical drag moves it. */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private StrericWheelAdapter adapter;
    /**
     * visibleItems sets the measured height; currentItem indexes the adapter.
     */
    private int visibleItems = 5, currentItem, lineColor = Color.LTGRAY;
    private boolean cyclic;
    private float lastY, offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are twice the text size: 16 sp at scaled density 2 is 32 px text in 64 px rows.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setAdapter(StrericWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int index) {
        // Without an adapter, or with an empty one, the index is stored unchecked.
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // Cyclic with 5 items, -1 becomes (-1 % 5 + 5) % 5 = 4; not cyclic, 7 is clamped to 4.
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        // No listener call when the item does not change.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : listeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public String getCurrentItemValue() {
        // Needs an adapter and a currentItem within its range.
        return adapter.getItem(currentItem);
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for rows times visibleItems, for example 5 x 64 = 320 px, and resolveSize lets the
        // parent cap it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(lineColor);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Draws one extra row on each side, i from -3 to 3 for five visible, so rows sliding in
        // during a drag are already there.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // offset moves every row with the finger; the textSize/3 drop places the baseline near
            // the row's centre.
            canvas.drawText(adapter.getItem(index), cx, cy + i * h + offset + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a parent scroll view from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A 40 px drag down with 64 px rows rounds 0.625 to 1: offset becomes -24 and
                // currentItem drops by one, showing earlier items.
                int steps = Math.round(offset / itemHeight());
                if (steps != 0) {
                    offset -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                invalidate();
                break;
            default:
                // Up or cancel snaps the rows back to centre with no fling.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
