package com.example.data;

import android.content.Intent;

/**
 * One entry of the slide menu: its title, the screen it opens and its icon.
 */
public class MenuItem {
	private String title;
	private Intent intent;
	private int imgid;

	public MenuItem(String title, Intent intent, int imgid) {
		this.title = title;
		this.intent = intent;
		this.imgid = imgid;
	}

	public String getTitle() {
		return title;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getImgid() {
		return imgid;
	}
}
