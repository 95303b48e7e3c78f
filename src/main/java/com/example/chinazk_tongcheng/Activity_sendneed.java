package com.example.chinazk_tongcheng;

/**
 * Publishes or edits a need entry: Activity_sendsupply with cid "2" and a layout without
 * pictures.
 */
public class Activity_sendneed extends Activity_sendsupply {

	public Activity_sendneed() {
		layout = R.layout.send_need;
		cid = "2";
	}
}
