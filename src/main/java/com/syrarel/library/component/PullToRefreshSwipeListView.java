/*
 * Wraps a SwipeListView in the pull-to-refresh base class. The swipe listener and row closing are
 * forwarded to the inner list, so callers need not fetch it themselves.
 */
package com.syrarel.library.component;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull to refresh around a SwipeListView (getRefreshableView()).
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView lv = new SwipeListView(context, attrs);
        // Gives the inner list the standard android.R.id.list id, so it can be found by that id.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        getRefreshableView().setSwipeListViewListener(listener);
    }

    public void closeAnimate(int position) {
        getRefreshableView().closeAnimate(position);
    }
}
