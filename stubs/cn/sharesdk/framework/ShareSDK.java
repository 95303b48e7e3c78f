/*
 * Stand-in for the social share service's SDK, which can't be had: nothing is registered and
 * nothing goes to the network. OnekeyShare.show hands the share to Android's share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context, String appKey) {
	}
}
