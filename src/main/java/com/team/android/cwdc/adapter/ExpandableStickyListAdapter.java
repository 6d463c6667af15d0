/*
 * Feeds a sticky-header list and a section indexer from one flat list of StickyListHeader entries,
 * where runs of neighbouring entries that share a header text form a section. initAdapter(List)
 * copies the entries and then computes the first position and the header id of each section; the
 * indexer methods answer from these two arrays. Row and header views are built from the
 * ListContentView prototypes passed to setContentView and setHeaderView, which must be set before
 * the list first asks for views.
 */
package com.team.android.cwdc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.google.inject.Inject;
import com.team.android.cwdc.model.StickyListHeader;
import com.lorvatro.android.base.stickylist.StickyListHeadersAdapter;
import com.lorvatro.android.base.ui.view.ListContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticky-header list adapter
 * 
 */
public class ExpandableStickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	
	@Inject
	Context context;
	
	private List<StickyListHeader> list = new ArrayList<StickyListHeader>();
	
	private ListContentView headerListView;
	
	private ListContentView contentListView;
	
	/**
	 * First list position of each section, in ascending order; filled by initAdapter(List).
	 */
	private int[] mSectionIndices;
	
	/**
	 * Id of the first entry of each section, in the same order as mSectionIndices.
	 */
	private Long[] mSectionIds;

	public void setContentView(ListContentView listContentView) {
		this.contentListView = listContentView;
	}
	
	public void setHeaderView(ListContentView listContentView) {
		this.headerListView = listContentView;
	}
	
	public void initAdapter() {
		list.clear();
	}
	
	public void initAdapter(List<StickyListHeader> list) {
		this.list.clear();
		this.list.addAll(list);
		// Order matters here: getSectionIds reads mSectionIndices, so the indices must be computed
		// first.
		mSectionIndices = getSectionIndices();
		mSectionIds = getSectionIds();
	}
	
	/**
	 * Starts a new section wherever an entry's header differs from the one before it, e.g. headers
	 * A, A, B, B, B, C give [0, 2, 5]. A header that appears again later, not next to its first
	 * run, opens a separate section.
	 */
	private int[] getSectionIndices() {
		if (list.isEmpty()) {
			return new int[0];
		}
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastHeader = list.get(0).getHeader();
		sectionIndices.add(0);
		for (int i = 1; i < list.size(); i++) {
			if (!lastHeader.equals(list.get(i).getHeader())) {
				lastHeader = list.get(i).getHeader();
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}
	
	/**
	 * Takes the id of each section's first entry, e.g. indices [0, 2, 5] give the ids of entries
	 * 0, 2 and 5.
	 */
	private Long[] getSectionIds() {
		Long[] ids = new Long[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			ids[i] = list.get(mSectionIndices[i]).getId();
		}
		return ids;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	public List<StickyListHeader> getList() {
		return list;
	}
	
	public void removeItem(int position) {
		list.remove(position);
	}
	
	public void addObject(int position, StickyListHeader object) {
		list.add(position, object);
	}
	
	@Override
	public StickyListHeader getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return mSectionIds;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// An out-of-range section index is clamped to the nearest section; with indices [0, 2, 5],
		// section 7 becomes 2 and returns position 5.
		if (mSectionIndices.length == 0) {
			return 0;
		}
		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return mSectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after the position and returns the one before it;
		// with [0, 2, 5], position 4 stops at i = 2 and returns 1, and position 6 falls through to
		// the last section, 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	/**
	 * The header id comes from the entry itself, so entries with the same id share one sticky
	 * header.
	 */
	@Override
	public long getHeaderId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListContentView listItemView;
		if (convertView == null) {
			// A new row view is cloned from the prototype through build; recycled views are only
			// rebound.
			listItemView = contentListView.build(context);
		} else {
			listItemView = (ListContentView) convertView;
		}
		listItemView.bind(list.get(position).getEntity());
		return listItemView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ListContentView listItemView;
		if (convertView == null) {
			listItemView = headerListView.build(context);
		} else {
			listItemView = (ListContentView) convertView;
		}
		// The header view is bound to the header text, while getView binds the entry's own object.
		listItemView.bind(list.get(position).getHeader());
		return listItemView;
	}

}
