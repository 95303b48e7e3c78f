/*
 * Asks the camera app to write a photo into a file named with the current time, then passes the
 * file's path back to its caller. The path survives recreation through the saved state.
 */
package com.example.chinazk_tongcheng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app into a file under /sdcard/dam/ and returns RESULT_OK with
 * its path in the extra "photo_path"; a cancelled photo returns RESULT_CANCELED.
 */
public class TakePhotoActivity extends Activity {
	String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photo_path");
			// A recreated activity is already waiting for the camera's answer, so it must not
			// start a second capture.
			return;
		}
		File dir = new File("/sdcard/dam/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		photoPath = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The path comes from the field because the camera writes to EXTRA_OUTPUT and its
			// reply intent may carry no data.
			setResult(RESULT_OK, new Intent().putExtra("photo_path", photoPath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
