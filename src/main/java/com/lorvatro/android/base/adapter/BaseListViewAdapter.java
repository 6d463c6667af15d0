/*
 * Generic ListView adapter: rows are ListContentView objects built from the template set by
 * setContentView and bound to each item. Its own list is replaced, extended or edited by position
 * through the methods here, and getList exposes that same list. No method notifies the view, so
 * callers call notifyDataSetChanged after any change.
 */
package com.lorvatro.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.Inject;
import com.lorvatro.android.base.ui.view.ListContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器基类：行视图由setContentView给出的ListContentView模板生成
 */
public class BaseListViewAdapter<T> extends BaseAdapter {

	@Inject
	protected Context context;

	protected List<T> list = new ArrayList<T>();

	protected ListContentView contentView;

	public void setContentView(ListContentView contentView) {
		this.contentView = contentView;
	}

	/**
	 * 清空数据
	 */
	public void initAdapter() {
		list = new ArrayList<T>();
	}

	/**
	 * 用list的内容替换当前数据（list为null时清空）
	 */
	public void initAdapter(List<T> list) {
		// Copies the caller's list, so later changes to it do not reach the adapter.
		this.list = new ArrayList<T>();
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 追加数据（null忽略）
	 */
	public void addList(List<T> list) {
		if (list != null) {
			this.list.addAll(list);
		}
	}

	public void addObject(T object) {
		list.add(object);
	}

	public void addObject(int location, T object) {
		list.add(location, object);
	}

	public void removeItem(int position) {
		// With an int argument this removes by index, and an index outside 0..size-1 throws.
		list.remove(position);
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListContentView itemView;
		if (convertView == null) {
			// Requires setContentView first; convertView is cast, so it must be a row this adapter
			// built.
			itemView = contentView.build(context);
		} else {
			itemView = (ListContentView) convertView;
		}
		itemView.bind(getItem(position));
		return itemView;
	}
}
