package com.syrarel.library.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syrarel.library.R;

/**
 * Small menu shown above a long-pressed view: copy (tv_copy) and delete (tv_delete). Taps go
 * to the given listener, which dismisses the menu itself.
 */
public class MenuPopupWindow extends PopupWindow {

    public MenuPopupWindow(Activity activity, View.OnClickListener listener) {
        this(activity, listener, R.layout.component_menu_popup);
    }

    protected MenuPopupWindow(Activity activity, View.OnClickListener listener, int layoutId) {
        super(LayoutInflater.from(activity).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        for (int id : new int[]{R.id.tv_copy, R.id.tv_delete}) {
            View item = content.findViewById(id);
            if (item != null) {
                item.setOnClickListener(listener);
            }
        }
        // A background lets a touch outside close the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Shows the menu centred above anchor.
     */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
