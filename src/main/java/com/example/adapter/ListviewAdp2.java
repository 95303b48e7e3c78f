/*
 * Adapter for an article list that inflates a new cell for each row. It sets the title and summary
 * text and adds a square thumbnail, one third of the screen wide, taken from the bitmap at the
 * same index. setList and setAllimg replace the data, and the change shows on the next redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinazk_blw.R;
import com.example.data.Data;

import java.util.List;

public class ListviewAdp2 extends BaseAdapter {

	int page = 0;
	/**
	 * 图片数组
	 */
	Bitmap allimg[];
	/**
	 * 文章数组 [1]标题 [3]摘要
	 */
	List<String[]> list;
	Context context;

	public ListviewAdp2(Bitmap allimg[], List<String[]> list, Context context) {
		this.list = list;
		this.context = context;
		this.allimg = allimg;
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

		// A null entry still produces a blank cell rather than an exception.
		String tem[] = list.get(position);
		View v = LayoutInflater.from(context).inflate(R.layout.list_cell, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		if (tem != null) {
			ImageView im = (ImageView) v.findViewById(R.id.list_cell_img);
			LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(Data.ScreenWidth/3, Data.ScreenWidth/3);
			im.setLayoutParams(paramsImg);
			TextView title = (TextView) v.findViewById(R.id.list_cell_title);
			title.setText(tem[1]);
			TextView content = (TextView) v.findViewById(R.id.list_cell_content);
			content.setText(tem[3]);
			content.setVisibility(View.VISIBLE);
			

			// Images beyond the array's length, or null slots, are skipped.
			if (allimg.length > position && allimg[position] != null) {
				im.setImageBitmap(allimg[position]);
			}
		}
		return v;
	}

	public Bitmap[] getAllimg() {
		return allimg;
	}

	public void setAllimg(Bitmap allimg[]) {
		this.allimg = allimg;
	}

	public List<String[]> getList() {
		return list;
	}

	public void setList(List<String[]> list) {
		this.list = list;
	}
}
