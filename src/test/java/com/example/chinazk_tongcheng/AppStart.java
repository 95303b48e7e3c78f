/*
 * Launches the app under Robolectric with real graphics against the Portal test server. It waits
 * until the first XListView exists and holds more than two children, then writes a PNG of the
 * window and prints every text on it.
 */
package com.example.chinazk_tongcheng;

import android.graphics.Bitmap;
import android.view.View;

import com.llc.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the portal stand-in, then the app from its launcher under Robolectric. It
 * prints the texts on screen and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Portal.start();
		final MainActivity main = Portal.launch();
		// find runs twice because the list may not exist yet; the child count is read only after
		// the first find returns the list.
		Portal.waitFor(() -> !Portal.find(main.getWindow().getDecorView(), XListView.class).isEmpty()
				&& Portal.find(main.getWindow().getDecorView(), XListView.class).get(0).getChildCount() > 2);
		Portal.pass(1000);
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Portal.screenshot(screen);
		// FileOutputStream fails when the directory is missing, so target is created first.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Portal stand-in on 127.0.0.1:" + Portal.server.port() + "; on screen:");
		for (String text : Portal.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("Screenshot: target/start.png");
		Portal.stop();
	}
}
