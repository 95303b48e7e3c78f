/*
 * Backs a ViewPager with fragments registered through addTab. The class list and the argument list
 * grow together, so index i of each describes page i. getItem builds that page's fragment from the
 * class name and the bundle.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments: each tab is a fragment class made with its arguments when first shown.
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private FragmentActivity activity;
	private List<Class<?>> classes = new ArrayList<Class<?>>();
	private List<Bundle> args = new ArrayList<Bundle>();

	public PagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	public void addTab(Class<?> fragmentClass, Bundle args) {
		classes.add(fragmentClass);
		this.args.add(args);
		// Tells the pager that the page count grew, so a tab added after the adapter is attached
		// still appears.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(activity, classes.get(position).getName(), args.get(position));
	}

	@Override
	public int getCount() {
		return classes.size();
	}
}
