package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.data.Data;
import com.example.data.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import portal.PortalServer;

/**
 * Test side: the portal stand-in (one per sandbox, its data shared by the tests), the app's start
 * as the launcher runs it, and waiting for the app's worker threads.
 */
public class Portal {
	static PortalServer server;
	/** The threads alive when the test started. */
	static Set<Thread> before;

	/** Starts the stand-in once and points the app at it; the app starts with no member logged in. */
	static void start() throws Exception {
		before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Data.companyId = null;
		Data.companyName = null;
		Data.username = null;
		Data.companyFlag = null;
		if (server == null) {
			server = PortalServer.start(0);
		}
		Settings.name = "127.0.0.1:" + server.port();
		Settings.WelcomePage = "0";
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The camera app, the device's part: answers TakePhotoActivity's capture request with a 40x30
	 * PNG in its EXTRA_OUTPUT file, then hands TakePhotoActivity's result back to the caller.
	 */
	static void camera(Activity caller, TakePhotoActivity take) throws Exception {
		Intent capture = shadowOf(take).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(take).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
		shadowOf(caller).receiveResult(take.getIntent(), Activity.RESULT_OK, shadowOf(take).getResultIntent());
		photo.delete();
	}

	/**
	 * The device's media provider, as far as a camera request asks it: for an app targeting SDK
	 * below 30 the platform has a file:// EXTRA_OUTPUT scanned (call "scan_file" with its path) and
	 * takes the returned Uri. This one hands back the file's own Uri. Robolectric has none.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The pickers (ActivityUserSort, ActivityUserArea, Activity2Sort) on a slow device: onCreate
	 * looks up its list (activity2sort's) only once the fetch thread that it started has ended.
	 */
	public static class SlowUserSort extends ActivityUserSort {
		@Override
		public <T extends View> T findViewById(int id) {
			fetchFirst(this, id);
			return super.findViewById(id);
		}
	}

	public static class SlowUserArea extends ActivityUserArea {
		@Override
		public <T extends View> T findViewById(int id) {
			fetchFirst(this, id);
			return super.findViewById(id);
		}
	}

	public static class Slow2Sort extends Activity2Sort {
		@Override
		public <T extends View> T findViewById(int id) {
			fetchFirst(this, id);
			return super.findViewById(id);
		}
	}

	/** Waits, on a picker's lookup of its list, while a thread of the picker's own is alive. */
	static void fetchFirst(Activity picker, int id) {
		String own = picker.getClass().getSuperclass().getName() + "$";
		boolean fetching = id == R.id.activity2_sort_listview;
		while (fetching) {
			fetching = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				fetching |= thread.getClass().getName().startsWith(own);
			}
			LockSupport.parkNanos(10000000);
		}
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
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return next(from, expected, expected);
	}

	/** Starts the activity that the given one asked for, run as the given class (a slow picker). */
	static <T extends Activity> T next(Activity from, Class<? super T> expected, Class<T> run) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(run, intent).setup().get();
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

	/** A view drawn into a bitmap of its size (real pixels under native graphics). */
	static Bitmap screenshot(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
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

	/**
	 * Ends a test: lets the app's worker threads that it started (fetches, picture loads) end and
	 * their replies reach the screens, so that nothing posts into the next test's main looper,
	 * then drops the image loader, a process-wide singleton.
	 */
	static void stop() throws Exception {
		try {
			waitFor(() -> {
				pass(16);
				return appThreads().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			});
		} catch (AssertionError e) {
			throw new AssertionError("app threads still running: " + appThreads());
		} finally {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().destroy();
			}
		}
	}

	/** The threads started since start() that run the app's code, with their top app frame. */
	private static List<String> appThreads() {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (before.contains(thread.getKey())) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.example.")) {
					out.add(thread.getKey().getName() + " at " + frame);
					break;
				}
			}
		}
		return out;
	}
}
