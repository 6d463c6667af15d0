/*
 * Serves fragments from a list given by setFragmentList, one per page. The page count is the
 * number fixed in the constructor, not the list's size, so the list must be set before paging and
 * hold at least that many fragments.
 */
package com.lorvatro.android.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的ViewPager适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private int count;
	private List<Fragment> fragmentList;

	public ViewPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return count;
	}
}
