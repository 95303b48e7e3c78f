/*
 * Adds a click listener to each page as it is instantiated. The listener opens the dialer on
 * element 1 of the ad that has the page's index.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the ad views; tapping page i dials the phone number of ad i ([1]).
 */
public class Vf2Adapter extends Vf1Adapter {
	List<String[]> ads;
	Context context;

	public Vf2Adapter(List<View> views, List<String[]> ads, Context context) {
		super(views);
		this.ads = ads;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer; no call starts until the user confirms it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ads.get(position)[1]));
				context.startActivity(intent);
			}
		});
		return view;
	}
}
