/*
 * Shows a checkable list of chosen commodity lines held by the injected adapter, with buttons that
 * tick every row or remove the ticked ones. Other code adds products through refreshSelectList and
 * reads the current rows back with getSelectProductList. The adapter is the only store of both the
 * rows and their parallel selection flags, so it must be initialised in onViewCreated before
 * either is used.
 */
package com.team.android.cwdc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;
import com.team.android.cwdc.adapter.CommoditySelectedAdapter;
import com.team.android.cwdc.model.MoveApplyOrderDetail;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.ui.PrepareTabFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CommoditySelectedFragment extends PrepareTabFragment implements View.OnClickListener {
	
	@InjectView(R.id.listview)
	ListView listView;
	@InjectView(R.id.manage_selectall)
	Button selectall;
	@InjectView(R.id.manage_delete)
	Button delete;

	@Inject
	CommoditySelectedAdapter listViewAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.layout_selected_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initAdapter runs before the adapter is attached, so the list view never binds to an
		// uninitialised adapter.
		listViewAdapter.initAdapter();
		listView.setAdapter(listViewAdapter);
		
		selectall.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	@Override
	public void onFirstUserVisible() {

	}

	@Override
	public void onUserVisible() {

	}

	@Override
	public void onFirstUserInvisible() {

	}

	@Override
	public void onUserInvisible() {

	}
	
	/**
	 * 更新已选商品列表
	 */
	public void refreshSelectList(MoveApplyOrderDetail product){		
		// A null product is ignored, so the list and its redraw are left untouched.
		if(product != null){
			listViewAdapter.addObject(product);
			listViewAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * 获取已选商品列表
	 */
	public List<MoveApplyOrderDetail> getSelectProductList(){
		// Copies the rows into a fresh list in display order. With no rows it returns an empty
		// list rather than null, and changing the result does not touch the adapter.
		List<MoveApplyOrderDetail> productList = new ArrayList<MoveApplyOrderDetail>();
		
		if(listViewAdapter.getCount() > 0){
			for(int i = 0; i < listViewAdapter.getCount(); i++){
				MoveApplyOrderDetail product = (MoveApplyOrderDetail) listViewAdapter.getItem(i);
				productList.add(product);
			}
		}
		
		return productList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_selectall:
			selectAll();
			break;
		case R.id.manage_delete:
			delete();
			break;
		default:
			break;
		}
	}
	
	private void selectAll() {
		int count = listViewAdapter.getCount();
		for (int i = 0;i<count;i++){
			// Only the flags change here, so the redraw below is needed for the check boxes to
			// show it.
			listViewAdapter.getIsSelected().set(i,true);
		}
		
		listViewAdapter.notifyDataSetChanged();
	}
	
	private void delete() {
		int count = listViewAdapter.getCount();
		int position = 0;
		// Each entry pairs a ticked row with its index. Because position stays 0, flags [false,
		// true, true] give entries holding indices 1 and 2.
		List<Object[]> selected = new ArrayList<Object[]>();
		for (int i = 0;i<count;i++){
			if (listViewAdapter.getIsSelected().get(i)) {
				Object[] objs = new Object[2];
				objs[0] = listViewAdapter.getItem(i);
				objs[1] = Integer.valueOf(position + i);
				selected.add(objs);
			}
		}
		// With nothing ticked the user gets a prompt and no row is removed.
		if (selected.size() == 0) {
			UIHelper.showMessage("请选择要删除的商品");
		} else {
			// remove from the end so earlier positions stay valid
			for(int i=selected.size()-1;i>=0;i--){
				listViewAdapter.removeItem(((Integer)(selected.get(i)[1])));
			}
			
			listViewAdapter.notifyDataSetChanged();
		}
	}	
}
