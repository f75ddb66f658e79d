package com.syrarel.library.component;

/**
 * Events of a SwipeListView row; override the ones needed. Positions are list positions.
 */
public abstract class BaseSwipeListViewListener {

    /**
     * A closed row starts to be dragged open. action is always 0 (reveal); right is true for a
     * drag to the right.
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /**
     * The row at position is now open (its back view shown).
     */
    public void onOpened(int position, boolean toRight) {
    }

    /**
     * The row at position is now closed.
     */
    public void onClosed(int position, boolean fromRight) {
    }
}
