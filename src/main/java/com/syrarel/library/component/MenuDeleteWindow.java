/*
 * A menu built from the delete-only layout. The parent skips ids it cannot find there, so only
 * tv_delete gets the listener.
 */
package com.syrarel.library.component;

import android.app.Activity;
import android.view.View;

import com.syrarel.library.R;

/**
 * The long-press menu with delete (tv_delete) only.
 */
public class MenuDeleteWindow extends MenuPopupWindow {

    public MenuDeleteWindow(Activity activity, View.OnClickListener listener) {
        super(activity, listener, R.layout.component_menu_delete);
    }
}
