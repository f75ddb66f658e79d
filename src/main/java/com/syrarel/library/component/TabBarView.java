/*
 * Binds the four tab views and their badge text views by fixed ids, so index i of both arrays
 * belongs to tab i. A tap selects that tab alone and deselects the others, then tells the listener
 * its index. setSelectedIndex and setBadge change the views without calling the listener. The
 * constructor looks the views up at once, so the activity's content view must already be set.
 */
package com.syrarel.library.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrarel.library.R;

/**
 * The four bottom tabs of an activity whose layout includes component_tab_bar: tabs tab_0..tab_3
 * with unread badges badge_0..badge_3. Tab 0 starts selected.
 */
public class TabBarView implements View.OnClickListener {

    /**
     * Both id arrays must keep the same length and order, because the constructor walks them with
     * a single index.
     */
    private static final int[] TAB_IDS = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
    private static final int[] BADGE_IDS = {R.id.badge_0, R.id.badge_1, R.id.badge_2, R.id.badge_3};

    private final View[] mTabs = new View[TAB_IDS.length];
    private final TextView[] mBadges = new TextView[BADGE_IDS.length];
    private final TabBarViewClickListener mListener;

    public TabBarView(Activity activity, TabBarViewClickListener listener) {
        mListener = listener;
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = activity.findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
            mBadges[i] = (TextView) activity.findViewById(BADGE_IDS[i]);
        }
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
    }

    /**
     * Shows count on the tab's badge; 0 (or less) hides it.
     */
    public void setBadge(int index, int count) {
        // index must be from 0 to 3.
        TextView badge = mBadges[index];
        if (count > 0) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                setSelectedIndex(i);
                mListener.onTabBarClicked(i);
            }
        }
    }
}
