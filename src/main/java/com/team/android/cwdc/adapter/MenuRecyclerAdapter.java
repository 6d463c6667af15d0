/*
 * Feeds a RecyclerView of card rows in one of two modes. initAdapter(String) picks a pair of title
 * and subtitle arrays by menu title and shows both texts with click handling, while
 * initAdapter(List) shows plain titles with the subtitle hidden. The mode flag is read when
 * counting, binding and creating holders, so it should be set before the list is shown. The titles
 * for the first mode live in static lists, so every instance shares them.
 */
package com.team.android.cwdc.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.team.android.cwdc.R;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.VersionViewHolder> {
	
	@Inject
    protected Context context;
	
	private OnItemClickListener clickListener;
	
	private List<String> itemList;
	
	private Boolean isActivitiesList = false;

	/**
	 * Static, so another adapter's initAdapter(String) refills the lists this one is showing.
	 */
	public static List<String> activitiesList = new ArrayList<String>();
	
	public static List<String> activitiesSubList = new ArrayList<String>();
	
	/**
	 * Chooses the resource arrays by an exact match of the title against five fixed strings, then
	 * appends each title with the subtitle at the same index. Each subtitle array needs at least
	 * as many entries as its title array. This method appends without clearing, which is why
	 * initAdapter(String) clears the lists first.
	 */
	public void setActivitiesList(String title) {
		String[] titles = null;
		String[] subTitles = null;
		if ("\u79df\u8d41\u7ba1\u7406".equals(title)) {
			titles = context.getResources().getStringArray(R.array.rent_activities);
			subTitles = context.getResources().getStringArray(R.array.rent_activities_subtitle);
		}
		if ("\u9500\u552e\u7ba1\u7406".equals(title)) {
			titles = context.getResources().getStringArray(R.array.sell_activities);
			subTitles = context.getResources().getStringArray(R.array.sell_activities_subtitle);
		}
		if ("\u5e93\u5b58\u7ba1\u7406".equals(title)) {
			titles = context.getResources().getStringArray(R.array.inventory_activities);
			subTitles = context.getResources().getStringArray(R.array.inventory_activities_subtitle);
		}
		if ("\u7535\u6c60\u67e5\u8be2".equals(title)) {
			titles = context.getResources().getStringArray(R.array.battery_activities);
			subTitles = context.getResources().getStringArray(R.array.battery_activities_subtitle);
		}
		if ("\u8d22\u52a1\u7ba1\u7406".equals(title)) {
			titles = context.getResources().getStringArray(R.array.financial_activities);
			subTitles = context.getResources().getStringArray(R.array.financial_activities_subtitle);
		}
		// Pairs titles[i] with subTitles[i], so both lists grow in step and share positions.
		for (int i=0;i<titles.length;i++) {
			activitiesList.add(titles[i]);
			activitiesSubList.add(subTitles[i]);
		}
	}
	
	/**
	 * The lists are cleared before refilling so titles from an earlier menu do not remain.
	 */
	public void initAdapter(String title) {
		isActivitiesList = true;
		activitiesList.clear();
		activitiesSubList.clear();
		setActivitiesList(title);
	}
	
	/**
	 * The caller's list is kept by reference, so changes to it show after the next refresh.
	 */
	public void initAdapter(List<String> itemList) {
		isActivitiesList = false;
		this.itemList = itemList;
	}
	
	@Override
	public VersionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_recycler_item, viewGroup, false);
	    return new VersionViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(VersionViewHolder versionViewHolder, int position) {
		// In the first mode both lists are read at the same position, which relies on their equal
		// length.
		if (isActivitiesList) {
			versionViewHolder.title.setText(activitiesList.get(position));
			versionViewHolder.subTitle.setText(activitiesSubList.get(position));
		} else {
			versionViewHolder.title.setText(itemList.get(position));
		}
	}
	
	@Override  
	public int getItemCount() {
		// The count follows the list that onBindViewHolder reads in the current mode.
		if (isActivitiesList) {
			return activitiesList == null? 0 : activitiesList.size();
		} else {
			return itemList == null? 0 : itemList.size();
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

	public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
	
	class VersionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	    CardView cardItemLayout;
	    TextView title;
	    TextView subTitle;
	
	    public VersionViewHolder(View itemView) {
	        super(itemView);
	        cardItemLayout = (CardView) itemView.findViewById(R.id.cardlist_item);
	        title = (TextView) itemView.findViewById(R.id.listitem_name);
	        subTitle = (TextView) itemView.findViewById(R.id.listitem_subname);
	        
	        // The mode is read once, when the holder is built: only first-mode rows get a click
	        // listener, and only other rows have the subtitle hidden.
	        if (isActivitiesList) {
	        	itemView.setOnClickListener(this);
			} else {
				subTitle.setVisibility(View.GONE);
			}
	        
	    }
	    
	    @Override
        public void onClick(View v) {
            // The listener must be set through setOnItemClickListener before any row is clicked.
            clickListener.onItemClick(v, getPosition());
        }
	}
	
}
