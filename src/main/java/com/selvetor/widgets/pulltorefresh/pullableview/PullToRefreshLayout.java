/*
 * A vertical LinearLayout of header label, one content view and footer label. dispatchTouchEvent
 * sees drags before the child: pulling down while the content is at its top grows the header,
 * pulling up at its end grows the footer. Past the touch slop the child gets a cancel and the
 * layout owns the gesture. Release beyond 60 dp calls the listener and sets busy until
 * refreshFinish or loadmoreFinish.
 */
package com.selvetor.widgets.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Wraps one scrolling child: pull down at its top to refresh, pull up at its end to load more. */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private final TextView header, footer;
    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop;
    private View content;
    private OnRefreshListener listener;
    /**
     * busy blocks new pulls while a refresh or load runs; pulling is true once this layout has
     * claimed the gesture.
     */
    private boolean canRefresh = true, busy, pulling;
    /**
     * pull is the distance dragged, positive downward for the header, negative upward for the
     * footer, 0 when neither.
     */
    private float lastY, pull;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label("下拉刷新");
        footer = label("上拉加载更多");
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A subclass that already called wrap has content set; otherwise the first inflated child
        // is wrapped, so one must exist.
        if (content == null) {
            wrap(getChildAt(0));
        }
    }

    /** Puts the header above and the footer below the child. */
    protected void wrap(View child) {
        content = child;
        // A view made in code is not attached yet, while an inflated child already is and must not
        // be added twice.
        if (child.getParent() == null) {
            addView(child);
        }
        // Height 0 with weight 1 lets the content fill whatever the header and footer leave.
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // The header goes to index 0, above the content; header and footer both start hidden at
        // height 0.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * result is not read; the header is reset and hidden.
     */
    public void refreshFinish(int result) {
        busy = false;
        header.setText("下拉刷新");
        setHeight(header, 0);
    }

    public void loadmoreFinish(int result) {
        busy = false;
        footer.setText("上拉加载更多");
        setHeight(footer, 0);
    }

    private void setHeight(View view, float height) {
        // Negative heights become 0, so setting both labels from one signed pull shows only one of
        // them.
        view.getLayoutParams().height = (int) Math.max(0, height);
        view.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pull = 0;
            pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && !busy) {
            float dy = ev.getY() - lastY;
            lastY = ev.getY();
            // A downward pull starts only when refresh is enabled and the content cannot scroll
            // up; once started it is clamped at 0, so reversing stops at zero instead of flipping
            // to load more within one move.
            if (pull > 0 || (pull == 0 && dy > 0 && canRefresh && !content.canScrollVertically(-1))) {
                pull = Math.max(0, pull + dy);
            } else if (pull < 0 || (pull == 0 && dy < 0 && !content.canScrollVertically(1))) {
                pull = Math.min(0, pull + dy);
            }
            if (!pulling && Math.abs(pull) > touchSlop) {
                pulling = true;
                // The child receives ACTION_CANCEL so it drops press states and clicks; later
                // moves return true and never reach it.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                // The label shows half the drag: 200 px of pull opens a 100 px header.
                setHeight(header, pull / 2);
                setHeight(footer, -pull / 2);
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pulling) {
            pulling = false;
            // At density 2 the release needs 120 px of pull, with the header then 60 px tall.
            float threshold = 60 * density;
            if (action == MotionEvent.ACTION_UP && pull >= threshold) {
                busy = true;
                header.setText("正在刷新");
                setHeight(header, 40 * density);
                // A listener must be set before a pull can trigger.
                listener.onRefresh(this);
            } else if (action == MotionEvent.ACTION_UP && pull <= -threshold) {
                busy = true;
                footer.setText("正在加载");
                setHeight(footer, 40 * density);
                listener.onLoadMore(this);
            } else {
                setHeight(header, 0);
                setHeight(footer, 0);
            }
            // The release of a claimed gesture is consumed, so the child never sees it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
