/*
 * Shows a list of strings in a ListView, one string per row. The row count is the list's size, and
 * each row is a newly inflated cell whose text is the string at that position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.chinazk_blw.R;

import java.util.List;

/**
 * List of names, one a row: categories, provinces or cities.
 */
public class ListViewAdpSort extends BaseAdapter {
	Context context;
	List<String> list;

	public ListViewAdpSort(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned, so a click listener has to read the name from its own list
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.activity2sort_listview_cell, null);
		TextView tv = (TextView) v.findViewById(R.id.activity2_sort_tv);
		tv.setText(list.get(position));
		return v;
	}
}
