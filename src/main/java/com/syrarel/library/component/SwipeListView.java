package com.syrarel.library.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListView;

import com.syrarel.library.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows slide to the left to show their back view (the delete button).
 * Each row holds a back view with tv_delete and, over it, the front view with id rl_front;
 * only rl_front moves. An open row shows its front moved left by the list width minus
 * offsetLeft (or by component_swipe_offset when setOffsetLeft was never called).
 * Open state is kept by position until the row is closed.
 */
public class SwipeListView extends ListView {

    private static final long ANIMATION_TIME = 200;

    private final Set<Integer> mOpened = new HashSet<Integer>();
    private BaseSwipeListViewListener mListener;
    private float mOffsetLeft = -1;
    private boolean mCloseAllWhenMoveList;
    private int mTouchSlop;

    // 当前手势
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mDownFront;
    private float mStartTranslation;
    private boolean mSwiping;
    private boolean mScrolling;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Part of each row's front that stays visible when the row is open, in pixels.
     */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    /**
     * When true, scrolling the list closes every open row.
     */
    public void setSwipeCloseAllItemsWhenMoveList(boolean closeAll) {
        mCloseAllWhenMoveList = closeAll;
    }

    public int getOpenedCount() {
        return mOpened.size();
    }

    /**
     * Puts the front view of a (re)bound row where the open state of position says.
     */
    public void recycle(View convertView, int position) {
        View front = convertView.findViewById(R.id.rl_front);
        if (front == null) {
            return;
        }
        front.animate().cancel();
        front.setTranslationX(mOpened.contains(position) ? -openDistance() : 0);
        front.setPressed(false);
    }

    /**
     * Slides the row at position closed; nothing happens when it is not open.
     */
    public void closeAnimate(int position) {
        if (mOpened.contains(position)) {
            slide(frontAt(position), position, false);
        }
    }

    public void closeOpenedItems() {
        for (Integer position : new ArrayList<Integer>(mOpened)) {
            closeAnimate(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Returns true while a row is being dragged; those events belong to the row only.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mScrolling = false;
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mDownFront = frontAt(mDownPosition);
                if (mDownFront != null) {
                    mDownFront.animate().cancel();
                    mStartTranslation = mDownFront.getTranslationX();
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && !mScrolling) {
                    if (mDownFront != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startSwipe(ev, dx > 0);
                    } else if (Math.abs(dy) > mTouchSlop) {
                        // 列表滚动
                        mScrolling = true;
                        if (mCloseAllWhenMoveList) {
                            closeOpenedItems();
                        }
                    }
                }
                if (mSwiping) {
                    float translation = mStartTranslation + dx;
                    mDownFront.setTranslationX(Math.max(-openDistance(), Math.min(0, translation)));
                }
                return mSwiping;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                // 超过一半则打开，否则关上
                boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                        ? mDownFront.getTranslationX() < -openDistance() / 2
                        : mOpened.contains(mDownPosition);
                slide(mDownFront, mDownPosition, open);
                return true;

            default:
                return mSwiping;
        }
    }

    private void startSwipe(MotionEvent ev, boolean right) {
        mSwiping = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The list itself must forget the press (no item click, no scroll).
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (!mOpened.contains(mDownPosition) && mListener != null) {
            mListener.onStartOpen(mDownPosition, 0, right);
        }
    }

    /**
     * Moves front (may be null when the row is off screen) open or closed and reports a change
     * of state at once.
     */
    private void slide(View front, int position, boolean open) {
        if (front != null) {
            front.animate().translationX(open ? -openDistance() : 0).setDuration(ANIMATION_TIME);
        }
        boolean wasOpen = mOpened.contains(position);
        if (open == wasOpen) {
            return;
        }
        if (open) {
            mOpened.add(position);
            if (mListener != null) {
                mListener.onOpened(position, false);
            }
        } else {
            mOpened.remove(position);
            if (mListener != null) {
                mListener.onClosed(position, false);
            }
        }
    }

    private View frontAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(R.id.rl_front);
    }

    private float openDistance() {
        if (mOffsetLeft < 0) {
            return getResources().getDimension(R.dimen.component_swipe_offset);
        }
        return Math.max(0, getWidth() - mOffsetLeft);
    }
}
