/*
 * Read-only adapter that shows each string-array row with its title at index 1 and its summary at
 * index 3, plus a thumbnail taken from a parallel bitmap array at the same position. Each call to
 * getView reads the current array, so an array swapped in through setAllimg appears on the next
 * redraw.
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

public class ListViewAdpMeeting extends BaseAdapter {
	List<String[]> list;
	Context context;
	Bitmap allimg[] ;

	public ListViewAdpMeeting(Context context, Bitmap allimg[], List<String[]> list) {
		this.context = context;
		this.allimg = allimg;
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

		String tem[] = list.get(position);
		// A new cell is inflated on every call, and convertView is never reused.
		View v = LayoutInflater.from(context).inflate(R.layout.list_cell, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		if (tem != null) {
			ImageView im = (ImageView) v.findViewById(R.id.list_cell_img);
			// The square image side is a third of the screen width.
			LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(Data.ScreenWidth/3, Data.ScreenWidth/3);
			im.setLayoutParams(paramsImg);
			TextView title = (TextView) v.findViewById(R.id.list_cell_title);
			title.setText(tem[1]);
			TextView content = (TextView) v.findViewById(R.id.list_cell_content);
			content.setText(tem[3]);
			content.setVisibility(View.VISIBLE);
			

			// A missing or short image array only leaves that row's image unset.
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
}
