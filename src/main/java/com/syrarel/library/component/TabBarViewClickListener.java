package com.syrarel.library.component;

/**
 * Told which tab of a TabBarView was tapped.
 */
public interface TabBarViewClickListener {
    void onTabBarClicked(int index);
}
