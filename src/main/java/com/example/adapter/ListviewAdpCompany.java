/*
 * Reuses the collect adapter's list and rows but shows element 2 instead of element 3 as the text,
 * so three elements per array are enough.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows of companies or messages: [0] id, [1] title, [2] intro, [3] date.
 */
public class ListviewAdpCompany extends ListviewAdpCollect {

	public ListviewAdpCompany(List<String[]> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(context, list.get(position)[1], list.get(position)[2]);
	}
}
