package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.data.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * Test side: the portal stand-in (one per sandbox, its data shared by the tests), the app's start
 * as the launcher runs it, and waiting for the app's worker threads.
 */
public class Portal {
	static PortalServer server;

	/** Starts the stand-in once and points the app at it. */
	static void start() throws Exception {
		if (server == null) {
			server = PortalServer.start(0);
		}
		Settings.name = "127.0.0.1:" + server.port();
		Settings.WelcomePage = "0";
	}

	/** Runs the main looper until the condition holds, while the app's threads fetch. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Passes time on the main looper: the splash's delay, the menu's slide. */
	static void pass(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Passes time frame by frame, running the menu's scroll step as a display would draw it
	 * (Robolectric draws nothing by itself).
	 */
	static void frames(int millis) {
		for (int t = 0; t < millis; t += 16) {
			pass(16);
			MainActivity.horizontalMenuView.computeScroll();
		}
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The launcher's start: splash, then MainActivity with its first page sliding in. */
	static MainActivity launch() throws Exception {
		WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		pass(2000);
		MainActivity main = next(splash, MainActivity.class);
		frames(2000);
		return main;
	}

	/** The screen shown in MainActivity's content page. */
	static Activity content(MainActivity main) {
		return main.getLocalActivityManager().getActivity("content");
	}

	/** The texts of the shown TextViews (buttons included) under a view, in tree order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The views of a type under a view, in tree order. */
	static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
	}

	static void stop() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}
}
