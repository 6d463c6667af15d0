/*
 * Generic adapter whose rows are LinearLayoutView objects built from the template set by
 * setContentView and filled by bind for each item. Data is held in the adapter's own list, which
 * initAdapter replaces and addList extends. None of these methods calls notifyDataSetChanged, so
 * the caller must do it after a change.
 */
package com.lorvatro.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.Inject;
import com.lorvatro.android.base.ui.view.LinearLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明细列表适配器：行视图由setContentView给出的LinearLayoutView模板生成
 */
public class BaseLinearLayoutAdapter<T> extends BaseAdapter {

	@Inject
	protected Context context;

	protected List<T> list = new ArrayList<T>();

	protected LinearLayoutView contentView;

	public void setContentView(LinearLayoutView contentView) {
		this.contentView = contentView;
	}

	/**
	 * 用list的内容替换当前数据（list为null时清空）
	 */
	public void initAdapter(List<T> list) {
		// The caller's list is copied, so later changes to it do not reach the adapter.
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
		LinearLayoutView itemView;
		if (convertView == null) {
			// setContentView must have been called first; a recycled row is cast, so it must be
			// one this adapter built.
			itemView = contentView.build(context);
		} else {
			itemView = (LinearLayoutView) convertView;
		}
		itemView.bind(getItem(position));
		return itemView;
	}
}
