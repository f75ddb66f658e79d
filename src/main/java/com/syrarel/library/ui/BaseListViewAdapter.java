/*
 * Base list adapter that keeps the caller's list by reference. The add methods change that list in
 * place and call notifyDataSetChanged so the view redraws, and item ids are simply positions.
 */
package com.syrarel.library.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter父类，子类实现getView
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater myInflater;

	private List<T> list;

	public BaseListViewAdapter(Context context, List<T> list) {
		this.myInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 追加到末尾
	 */
	public void addItem(List<T> items) {
		// The constructor's list must be non-null and modifiable, or addAll throws; only getCount
		// allows null.
		list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * 插入到开头
	 */
	public void addItemToTop(List<T> items) {
		list.addAll(0, items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
