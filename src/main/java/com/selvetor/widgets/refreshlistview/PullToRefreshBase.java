/*
 * Builds its scrolling view in code through createRefreshableView and wraps it, and turns the base
 * layout's two callbacks into one listener with direction 1 for refresh or 2 for load more.
 * onRefreshComplete resets both header and footer, since the caller does not say which one
 * finished.
 */
package com.selvetor.widgets.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.widgets.pulltorefresh.pullableview.PullToRefreshLayout;

/** Pull-to-refresh over a view made in code; reports direction 1 (pulled down) or 2 (pulled up at the end). */
public abstract class PullToRefreshBase<T extends View> extends PullToRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(int pullDirection);
    }

    private final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the subclass's own field initialisers, so an implementation must not rely on
        // its fields.
        refreshableView = createRefreshableView(context);
        // Setting content here keeps onFinishInflate from wrapping an inflated child.
        wrap(refreshableView);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Wraps the listener into the base type and replaces any earlier one.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(2);
            }
        });
    }

    public void onRefreshComplete() {
        refreshFinish(0);
        loadmoreFinish(0);
    }
}
