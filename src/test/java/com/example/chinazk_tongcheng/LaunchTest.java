/*
 * Robolectric tests of the app's start, with Portal.start and Portal.stop around each test. One
 * test launches MainActivity and checks the menu, the news tabs and the first news list once that
 * list has an adapter. The other sets WelcomePage to "1" and drives the splash through the intro
 * pager to MainActivity. It then shows that a second splash goes straight to MainActivity and that
 * a splash left by back starts nothing.
 */
package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.example.data.Settings;
import com.llc.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The launch: splash, the intro pages once, then the main menu and the news page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Portal.start();
	}

	@After
	public void tearDown() throws Exception {
		Portal.stop();
	}

	@Test
	public void startShowsMenuAndNewsFromServer() throws Exception {
		MainActivity main = Portal.launch();
		final Activity1 news = (Activity1) Portal.content(main);
		// The news list is filled later, so the checks below wait until the first XListView under
		// the news window has an adapter; counting rows before that would find no adapter.
		Portal.waitFor(() -> {
			List<XListView> lists = Portal.find(news.getWindow().getDecorView(), XListView.class);
			return !lists.isEmpty() && lists.get(0).getAdapter() != null;
		});
		// The menu is the first child of the static horizontalMenuView, and it must hold six
		// entries.
		ListView menu = (ListView) MainActivity.horizontalMenuView.getChildAt(0);
		assertEquals(6, menu.getAdapter().getCount());
		List<String> tabs = Portal.texts(news.taggroup);
		assertEquals("行业资讯", tabs.get(0));
		assertEquals(3, tabs.size());
		XListView list = Portal.find(news.getWindow().getDecorView(), XListView.class).get(0);
		// header, ad row, the ten news of page 1, footer
		assertEquals(13, list.getAdapter().getCount());
		// The text search covers every view under the decor view, not only the list rows.
		assertTrue(Portal.texts(news.getWindow().getDecorView()).contains("行业资讯 12"));
	}

	@Test
	public void introPagesShowOnceThenMainActivity() throws Exception {
		Settings.WelcomePage = "1";
		WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		// Advances 2000 ms before reading the next started activity, and the intro screen is
		// expected only after that wait.
		Portal.pass(2000);
		WelComAcitivyt1 intro = Portal.next(splash, WelComAcitivyt1.class);
		assertEquals(Settings.WelcomePageNum, intro.vp.getAdapter().getCount());
		// Jumps without animation to the last page, index WelcomePageNum - 1; with 3 pages that is
		// index 2.
		intro.vp.setCurrentItem(Settings.WelcomePageNum - 1, false);
		Portal.pass(100);
		// a drag on the last page, which can't move on
		long t = SystemClock.uptimeMillis();
		int w = intro.vp.getWidth();
		// The drag starts at 80% of the width and moves left 10% per step in five steps 20 ms
		// apart, ending at 30% (0.8 - 0.1 * 5) with the up event at t + 120, a leftward swipe past
		// the last page.
		intro.vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 100, 0));
		for (int i = 1; i <= 5; i++) {
			intro.vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), 100, 0));
		}
		intro.vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.3f, 100, 0));
		Portal.pass(500);
		// MainActivity is expected as the next start only after that swipe off the last page.
		Portal.next(intro, MainActivity.class);

		// A second splash, with WelcomePage as the intro left it, must go straight to MainActivity
		// after the same wait.
		splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		Portal.pass(2000);
		Portal.next(splash, MainActivity.class);

		// back on the splash: the app stays closed
		ActivityController<WelComeActivity> left = Robolectric.buildActivity(WelComeActivity.class).setup();
		// Back is pressed and the splash destroyed before its wait ends, so after 2000 ms no start
		// may have been recorded.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Portal.pass(2000);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
