package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of companies or messages: [0] id, [1] title, [2] intro, [3] date.
 */
public class ListviewAdpCompany extends BaseAdapter {
	List<String[]> list;
	Context context;

	public ListviewAdpCompany(List<String[]> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ListviewAdpCollect.row(context, list.get(position)[1], list.get(position)[2]);
	}
}
