package com.syrarel.library.component;

/**
 * Told which choice of a HeaderBarView was tapped.
 */
public interface HeaderBarViewClickListener {
    void onHeaderBarClicked(int index);
}
