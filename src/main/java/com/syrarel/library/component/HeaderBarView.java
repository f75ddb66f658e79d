/*
 * Turns the two header views under a root view into a two-choice switch. A tap marks the tapped
 * view selected and clears the other, then reports its index (0 or 1) to the listener.
 * setSelectedIndex changes only the selection and never calls the listener.
 */
package com.syrarel.library.component;

import android.view.View;

import com.syrarel.library.R;

/**
 * Two-way switch of a screen's header (layout component_header_bar, included in the screen's
 * layout): choices header_0 and header_1.
 */
public class HeaderBarView implements View.OnClickListener {

    private final View[] mItems;
    private final HeaderBarViewClickListener mListener;

    public HeaderBarView(View rootView, HeaderBarViewClickListener listener) {
        mListener = listener;
        // The position in this array is the index reported to the listener.
        mItems = new View[]{rootView.findViewById(R.id.header_0), rootView.findViewById(R.id.header_1)};
        for (View item : mItems) {
            item.setOnClickListener(this);
        }
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i] == v) {
                setSelectedIndex(i);
                mListener.onHeaderBarClicked(i);
            }
        }
    }
}
