/*
 * Keeps radio buttons keyed by value and makes them exclusive by hand: a click on a button or on
 * its row checks that button and unchecks every other registered one.
 */
package com.syrarel.library.ui;

import android.view.View;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表中的单选按钮组：同时只有一个被选中
 */
public class RadioButtonHolder {

	private Map<String, RadioButton> buttons = new HashMap<String, RadioButton>();

	/**
	 * 登记按钮及其所在行，点击行或按钮即选中该按钮
	 */
	public void add(final RadioButton button, String value, View row) {
		// Registering a value twice replaces the earlier button in the map, and later clicks on
		// other buttons no longer uncheck the replaced one.
		buttons.put(value, button);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (RadioButton other : buttons.values()) {
					other.setChecked(other == button);
				}
			}
		};
		button.setOnClickListener(listener);
		row.setOnClickListener(listener);
	}
}
