/*
 * Wheel adapter over a fixed string array. A null entry is returned as null and logged, and the
 * longest-string width ignores null entries.
 */
package com.velrenex.demo.wheelview;

import android.util.Log;

/*
 * 功能:Wheel通用的adapter
 */
public class StringWheelAdapter implements WheelAdapter {
	String[] data;

	public StringWheelAdapter(String[] data) {
		this.data = data;
	}

	@Override
	public int getItemsCount() {

		return data.length;
	}

	@Override
	public String getItem(int position) {
		String tem = null;
		if (data[position] != null) {
			tem = data[position];
		} else {
			Log.e("StringAdapter", "空");
		}
		return tem;
	}

	@Override
	public int getMaximumLength() {
		// Stays 0 for an empty array or one holding only nulls.
		int max = 0;
		for (String s : data) {
			if (s != null && s.length() > max) {
				max = s.length();
			}
		}
		return max;
	}

	
}
