package com.velrenex.demo.wheelview;

/**
 * Items shown by a wheel picker.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int position);

	int getMaximumLength();
}
