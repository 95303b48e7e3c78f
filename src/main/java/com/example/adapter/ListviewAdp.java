/*
 * Adapter whose first row is a pager of ad images and whose later rows are article cells. Row p,
 * for p ≥ 1, shows list entry p − 1 with its title at index 1, its summary at index 3 and bitmap
 * allimg[p − 1]. Tapping the pager opens the dialer with the number at index 1 of the ad entry for
 * the current page, so ad must hold an entry for every page in scrollimg.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.example.data.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ListviewAdp extends BaseAdapter {

	private Bitmap allimg[];
	private Bitmap scrollimg[];
	private Context context;
	private List<String[]> list;
	private List<String[]> ad;

	public ListviewAdp(Bitmap allimg[], Bitmap scrollimg[], List<String[]> list, List<String[]> ad, Context context) {
		this.allimg = allimg;
		this.context = context;
		this.scrollimg = scrollimg;
		this.list = list;
		this.ad = ad;
		Bitmap imgzw[] = new Bitmap[list.size()];
	}

	@Override
	public int getCount() {
		// One extra row for the ad header, e.g. 3 articles give 4 rows.
		return list.size() + 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		LayoutInflater l = LayoutInflater.from(context);
		View v;
		if (position == 0) {
			v = l.inflate(R.layout.list_cell1, null);
			v.setBackgroundColor(Color.GRAY);
			// The vp field is replaced whenever the header is rebuilt, and the tap listener reads
			// it at tap time, so it uses the latest pager.
			vp = (MyViewPager) v.findViewById(R.id.list_cell_vp);
			List<View> scrollview = new ArrayList<View>();
			TextView tv1 = new TextView(context);
			tv1.setBackgroundColor(Color.RED);
			TextView tv2 = new TextView(context);
			tv2.setBackgroundColor(Color.BLUE);
			TextView tv3 = new TextView(context);
			tv3.setBackgroundColor(Color.YELLOW);
			// Each page gets its own ImageView, and a null bitmap leaves that page blank without
			// shifting the others.
			for (int i = 0; i < scrollimg.length; i++) {
				ImageView img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Pages span the full screen width and a quarter of the screen height.
				LinearLayout.LayoutParams paramsImgs = new LinearLayout.LayoutParams(Data.ScreenWidth, Data.ScreenHeight/4);
				img.setLayoutParams(paramsImgs);
				if (scrollimg[i] != null) {
					img.setImageBitmap(scrollimg[i]);
				}
				scrollview.add(img);
			}

			Vf1Adapter adapter = new Vf1Adapter(scrollview);
			vp.setAdapter(adapter);
			vp.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {

				@Override
				public void onSingleTouch(View v) {
					//	广告电话
					Intent intent = new Intent();  
			        // The DIAL action opens the dialer with the number filled in and does not
			        // place the call.
			        intent.setAction("android.intent.action.DIAL");  
			        // The number dialed comes from the ad entry for the pager's current page.
			        intent.setData(Uri.parse("tel:" + ad.get(vp.getCurrentItem())[1]));  
			        context.startActivity(intent); 
				}
			});
		}
		else {
			v = l.inflate(R.layout.list_cell, null);
			// The header takes position 0, so list indices lag positions by one.
			String tem[] = list.get(position - 1);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(params);
			if (tem != null) {
				ImageView im = (ImageView) v.findViewById(R.id.list_cell_img);
				LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(Data.ScreenWidth/3, Data.ScreenWidth/3);
				im.setLayoutParams(paramsImg);
				TextView title = (TextView) v.findViewById(R.id.list_cell_title);
				title.setText(list.get(position - 1)[1]);
				TextView content = (TextView) v.findViewById(R.id.list_cell_content);
				content.setText(list.get(position - 1)[3]);
				content.setVisibility(View.VISIBLE);

				// The bounds check uses the same one-row offset and allows an image array shorter
				// than the list.
				if (allimg.length > position - 1 && allimg[position - 1] != null) {
					im.setImageBitmap(allimg[position - 1]);
				}
			}

		}
		return v;
	}

	public Bitmap[] getAllimg() {
		return allimg;

	}

	public void setAllimg(Bitmap[] allimg) {
		this.allimg = allimg;
	}

	/**
	 * Holds the most recently built header pager for the tap listener.
	 */
	MyViewPager vp;
}
