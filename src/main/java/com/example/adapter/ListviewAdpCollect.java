/*
 * Shows string arrays as title-and-text rows. getView passes element 1 as the title and element 3
 * as the text to the shared row builder, which ListviewAdpCompany reuses with other indexes.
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
 * Rows of favourites: [1] title, [3] content.
 */
public class ListviewAdpCollect extends BaseAdapter {
	Context context;
	List<String[]> list;

	public ListviewAdpCollect(Context context, List<String[]> list) {
		this.context = context;
		this.list = list;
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
		// Every array needs at least four elements, or drawing its row throws.
		return row(context, list.get(position)[1], list.get(position)[3]);
	}

	/** A list_cell_company row showing a title and a text. */
	static View row(Context context, String title, String content) {
		// A new list_cell_company view is inflated on every call and both TextViews are filled, so
		// a row never shows text from another item.
		View v = LayoutInflater.from(context).inflate(R.layout.list_cell_company, null);
		((TextView) v.findViewById(R.id.list_cell_title)).setText(title);
		((TextView) v.findViewById(R.id.list_cell_content)).setText(content);
		return v;
	}
}
