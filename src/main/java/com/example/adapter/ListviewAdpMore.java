/*
 * Supplies the four fixed labels of the more screen as rows, each a newly inflated list_cell_more
 * view showing one label.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.chinazk_blw.R;

/**
 * The rows of the "more" screen, in the order Activity_more handles them.
 */
public class ListviewAdpMore extends BaseAdapter {
	Context context;
	/**
	 * Positions follow this array. BrowseTest taps rows 0 to 3 and expects about, contact, a dial
	 * and a share in that order, so reordering here breaks it.
	 */
	String[] items = { "关于我们", "联系我们", "拨打电话", "分享" };

	public ListviewAdpMore(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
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
		View v = LayoutInflater.from(context).inflate(R.layout.list_cell_more, null);
		((TextView) v.findViewById(R.id.text)).setText(items[position]);
		return v;
	}
}
