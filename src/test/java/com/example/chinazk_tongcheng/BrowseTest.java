/*
 * Drives the app's browsing screens under Robolectric. Each test starts from MainActivity, picks a
 * slide-menu entry and checks titles, details, dial intents and toasts. Input comes from synthetic
 * MotionEvents or performClick, and lists are read by asking their adapters for new row views.
 * Loading is waited out through Portal.waitFor conditions. setUp points Settings.name at a new
 * PortalServer, so every URL the app builds goes to known data.
 */
package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.MyViewPager;
import com.example.data.Settings;
import com.llc.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

/**
 * The browsing jobs: news, supply/demand, categories, companies, exhibitions and more,
 * each from the app's start against a stand-in holding just the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/** A stand-in of our own, so other tests' writes don't change the lists checked here. */
	private PortalServer seed;

	@Before
	public void setUp() throws Exception {
		Portal.start();
		seed = PortalServer.start(0);
		// The app builds its URLs from Settings.name, so this sends them to the seed server's
		// port.
		Settings.name = "127.0.0.1:" + seed.port();
	}

	@After
	public void tearDown() throws Exception {
		// The finally stops the seed server even when Portal.stop throws, so no server outlives
		// the test.
		try {
			Portal.stop();
		} finally {
			seed.stop();
		}
	}

	@Test
	public void newsTabsPagesAndRefresh() throws Exception {
		Activity1 news = (Activity1) open(0);
		XListView list = tab(news, R.id.activity1_main_vp, 0);
		assertEquals(Arrays.asList("行业资讯", "企业动态", "展会报道"), Portal.texts(news.taggroup));
		// The first page holds ten news, numbered 12 down to 3. The first footer tap adds 2 and 1;
		// the second finds nothing more and leaves twelve.
		assertEquals(numbered("行业资讯 ", 12, 3), titles(list));

		tapFooter(list, "加载成功");
		assertEquals(numbered("行业资讯 ", 12, 1), titles(list));
		tapFooter(list, "没有更多数据了");
		assertEquals(12, titles(list).size());
		// The pull starts on the ad pager inside the list. MyViewPager gives a mostly vertical
		// drag back to its parents, so the list sees the pull and refreshes to the first ten
		// again.
		pullDown(Portal.find(list, MyViewPager.class).get(0));
		waitForToast("刷新完成");
		assertEquals(numbered("行业资讯 ", 12, 3), titles(list));

		// Clicking the second tag moves the outer pager to page 1, whose fragment loads its own
		// list of three.
		news.taggroup.getChildAt(1).performClick();
		assertEquals(1, news.vp.getCurrentItem());
		assertEquals(numbered("企业动态 ", 3, 1), titles(tab(news, R.id.activity1_main_vp, 1)));
	}

	@Test
	public void newsDetailAndAdsDialTheAdShown() throws Exception {
		Activity1 news = (Activity1) open(0);
		XListView list = tab(news, R.id.activity1_main_vp, 0);
		MyViewPager ads = Portal.find(list, MyViewPager.class).get(0);
		assertEquals(2, ads.getAdapter().getCount());
		// With no move between down and up, MyViewPager counts this as a tap, and the dial must
		// carry the first ad's number.
		tap(ads);
		assertDialed(news, "01080000001");
		// The swipe goes through the whole window, so the outer news pager could take it. Its page
		// staying 0 while the ads move to 1 shows that MyViewPager kept the sideways drag.
		swipeLeft(ads);
		assertEquals(1, ads.getCurrentItem());
		assertEquals(0, news.vp.getCurrentItem());
		tap(ads);
		assertDialed(news, "02580000002");

		// header, ad row, then the news: position 2 is 行业资讯 12
		tapRow(list, 2);
		final Activity1content detail = Portal.next(news, Activity1content.class);
		Portal.waitFor(() -> detail.title != null);
		assertEquals("行业资讯 12", detail.title.getText().toString());
		assertEquals("浏览数:120   发布时间:2024-05-12", detail.title1.getText().toString());
		assertEquals("<p>第12条行业资讯的正文。</p>", html(detail.wv));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void supplyTabsAdsDetailAndCompany() throws Exception {
		final Activity2 sn = (Activity2) open(1);
		assertEquals(Arrays.asList("全部", "供应", "求购"), Portal.texts(sn.taggroup));
		// Tab 0 must be the only tab drawn in a different colour.
		assertSelectedTab(sn.taggroup, 0);
		// Newest first: the five needs, then supplies from 12 down, ten titles in all.
		assertEquals(Arrays.asList("求购钢材 17", "求购起重机 16", "求购挖掘机 15", "求购水泥 14", "求购钢材 13",
				"供应起重机 12", "供应挖掘机 11", "供应水泥 10", "供应钢材 9", "供应起重机 8"),
				titles(tab(sn, R.id.activity2_main_vp, 0)));
		sn.taggroup.getChildAt(2).performClick();
		assertEquals(Arrays.asList("求购钢材 17", "求购起重机 16", "求购挖掘机 15", "求购水泥 14", "求购钢材 13"),
				titles(tab(sn, R.id.activity2_main_vp, 2)));
		assertSelectedTab(sn.taggroup, 2);
		sn.taggroup.getChildAt(1).performClick();
		XListView supply = tab(sn, R.id.activity2_main_vp, 1);
		assertEquals(Arrays.asList("供应起重机 12", "供应挖掘机 11", "供应水泥 10", "供应钢材 9", "供应起重机 8",
				"供应挖掘机 7", "供应水泥 6", "供应钢材 5", "供应起重机 4", "供应挖掘机 3"), titles(supply));

		// The click is sent to page 1's view only after the ads have an adapter and the pager has
		// moved to that page.
		Portal.waitFor(() -> sn.ad.getAdapter() != null);
		sn.ad.setCurrentItem(1, false);
		Portal.pass(100);
		sn.adview.get(1).performClick();
		assertDialed(sn, "02580000002");

		// Position 1 is the first entry below the list's header.
		tapRow(supply, 1);
		final Activity_CompanySNContent entry = Portal.next(sn, Activity_CompanySNContent.class);
		// Waits for the entry's single picture page and its first image before reading the texts.
		Portal.waitFor(() -> entry.vp.getAdapter().getCount() == 1 && entry.img[0] != null);
		assertEquals("供应起重机 12", entry.title.getText().toString());
		assertEquals("发布时间:2024-05-12   浏览数:12", entry.title1.getText().toString());
		assertEquals("分类:  机械-起重机", entry.sort.getText().toString());
		assertEquals("地区:  广东-深圳", entry.area.getText().toString());
		assertEquals("示例公司3", entry.company.getText().toString());
		assertEquals("<p>供应起重机，第12条。</p>", html(entry.wv));

		entry.company.performClick();
		final Activity3content company = Portal.next(entry, Activity3content.class);
		Portal.waitFor(() -> company.title != null);
		assertEquals("示例公司3", company.title.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void categoriesNarrowTheTabs() throws Exception {
		Activity2 sn = (Activity2) open(1);
		sn.menu2.performClick();
		// Each category level opens a new Activity2Sort. Row 1 of the top level is the second
		// category, and row 2 of the next level is its third entry.
		Activity2Sort main = Portal.next(sn, Activity2Sort.class, Portal.Slow2Sort.class);
		assertEquals(Arrays.asList("建材", "机械"), rows(main.listview));
		tapRow(main.listview, 1);
		Activity2Sort sub = Portal.next(main, Activity2Sort.class, Portal.Slow2Sort.class);
		assertEquals(Arrays.asList("全部", "挖掘机", "起重机"), rows(sub.listview));
		tapRow(sub.listview, 2);
		Activity2sort_snlist found = Portal.next(sub, Activity2sort_snlist.class);

		// The result screen keeps the three tabs but lists only that subcategory: four entries in
		// all, three supplies and one need.
		assertEquals(Arrays.asList("求购起重机 16", "供应起重机 12", "供应起重机 8", "供应起重机 4"),
				titles(tab(found, R.id.activity2_main_vp, 0)));
		found.taggroup.getChildAt(1).performClick();
		assertSelectedTab(found.taggroup, 1);
		assertEquals(Arrays.asList("供应起重机 12", "供应起重机 8", "供应起重机 4"),
				titles(tab(found, R.id.activity2_main_vp, 1)));
		found.taggroup.getChildAt(2).performClick();
		assertEquals(Arrays.asList("求购起重机 16"), titles(tab(found, R.id.activity2_main_vp, 2)));
	}

	@Test
	public void companiesListDetailDialAndEntries() throws Exception {
		final Activity3 companies = (Activity3) open(2);
		Portal.waitFor(() -> companies.xListView.getAdapter() != null);
		// Ten companies at first, then the footer adds 2 and 1.
		assertEquals(numbered("示例公司", 12, 3), titles(companies.xListView));
		tapFooter(companies.xListView, "加载成功");
		assertEquals(numbered("示例公司", 12, 1), titles(companies.xListView));
		// after a refresh, load-more asks for page 2 again
		pullDown(companies.xListView);
		waitForToast("刷新完成");
		assertEquals(numbered("示例公司", 12, 3), titles(companies.xListView));
		tapFooter(companies.xListView, "加载成功");
		assertEquals(numbered("示例公司", 12, 1), titles(companies.xListView));

		// Row 12 is the twelfth company under the header; in a list running 12 down to 1, that is
		// company 1.
		final Activity3content company = openCompany(companies, 12);
		assertEquals("示例公司1", company.title.getText().toString());
		assertEquals("联系人：联系人1", company.contact.getText().toString());
		assertEquals("类    别：建材-钢材", company.sort.getText().toString());
		assertEquals("示例公司1的简介。", company.content.getText().toString());
		Portal.waitFor(() -> company.bmp != null);
		company.tel.performClick();
		assertDialed(company, "01080000001");

		// The supply and need buttons open lists that show only this company's entries.
		company.supply.performClick();
		final Activity_CompanySupply supplies = Portal.next(company, Activity_CompanySupply.class);
		Portal.waitFor(() -> supplies.xListView.getAdapter() != null);
		assertEquals(Arrays.asList("供应挖掘机 11", "供应水泥 10", "供应起重机 8", "供应挖掘机 7", "供应钢材 5",
				"供应起重机 4", "供应水泥 2", "供应钢材 1"), titles(supplies.xListView));

		company.need.performClick();
		final Activity_CompanyNeed needs = Portal.next(company, Activity_CompanyNeed.class);
		Portal.waitFor(() -> needs.xListView.getAdapter() != null);
		assertEquals(Arrays.asList("求购钢材 17", "求购起重机 16", "求购水泥 14", "求购钢材 13"),
				titles(needs.xListView));
	}

	@Test
	public void favouriteNeedsLoginThenIsAdded() throws Exception {
		final Activity3 companies = (Activity3) open(2);
		Portal.waitFor(() -> companies.xListView.getAdapter() != null);
		// Row 1 is the top company, number 12, whose id the favourites list must hold later.
		Activity3content company = openCompany(companies, 1);
		assertEquals("示例公司12", company.title.getText().toString());

		// Before login the tap only toasts and opens Activity_login.
		company.add.performClick();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		Portal.next(company, Activity_login.class);

		// logged in as member2, as Activity_login leaves it
		Data.companyId = "2";
		Data.username = "member2";
		Data.companyName = "示例公司2";
		Data.companyFlag = "0";
		company.add.performClick();
		waitForToast("收藏成功");
		// The favourite is checked on the server with a direct GET of company 2's favourites, and
		// the reply must name key 12, the company opened above.
		String favourites = GetJson.connServerForResult(
				"http://" + Settings.name + "/index.php?controller=getJson&type=favoritesList&companyId=2&page=1");
		assertTrue(favourites, favourites.contains("\"keyId\":\"12\""));
	}

	@Test
	public void exhibitionsListWithPicturesAndDetail() throws Exception {
		final Activity4 exhibitions = (Activity4) open(3);
		Portal.waitFor(() -> exhibitions.xListView.getAdapter() != null);
		assertEquals(Arrays.asList("广州起重设备展", "南京机械展", "北京建材展"), titles(exhibitions.xListView));
		// allimg fills as the pictures download; when no null is left, all three have arrived.
		Portal.waitFor(() -> !Arrays.asList(exhibitions.allimg).contains(null));

		// Position 3 under the header is the third and last exhibition.
		tapRow(exhibitions.xListView, 3);
		final Activity4content detail = Portal.next(exhibitions, Activity4content.class);
		Portal.waitFor(() -> detail.title != null);
		assertEquals("北京建材展", detail.title.getText().toString());
		assertEquals("发布时间:2024-05-01   浏览数:12", detail.title1.getText().toString());
		assertEquals("时间:   2024-09-01 至 2024-09-03", detail.time.getText().toString());
		assertEquals("单位:   北京展览中心", detail.company.getText().toString());
		assertEquals("<p>北京建材展的介绍。</p>", html(detail.wv));
	}

	@Test
	public void moreAboutContactCallAndShare() throws Exception {
		Activity_more more = (Activity_more) open(5);
		// The row order matches ListviewAdpMore's items.
		assertEquals(Arrays.asList("关于我们", "联系我们", "拨打电话", "分享"), rows(more.lv));

		tapRow(more.lv, 0);
		Activity_aboutMe about = Portal.next(more, Activity_aboutMe.class);
		assertEquals("<p>本平台是一个行业供求信息门户。</p>", html(about.wv));
		tapRow(more.lv, 1);
		Activity_callMe contact = Portal.next(more, Activity_callMe.class);
		assertEquals("<p>电话：010-80000000<br/>地址：北京市示例路1号</p>", html(contact.wv));
		tapRow(more.lv, 2);
		assertDialed(more, "01080000000");

		// Sharing goes through a chooser that wraps an ACTION_SEND text intent, and both are read
		// from the next started activity.
		tapRow(more.lv, 3);
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用行业门户客户端，推荐给你！"));
	}

	@Test
	public void serverDownGivesNetworkToastInsteadOfList() throws Exception {
		MainActivity main = Portal.launch();
		// Changed after launch, so the launch itself still used the seed server. Only the
		// companies request that follows goes to a port where nothing listens: the toast shows and
		// the list gets no adapter.
		Settings.name = "127.0.0.1:1";
		tapRow(menu(), 2);
		Activity3 companies = (Activity3) Portal.content(main);
		waitForToast("您的网络不稳定，请检查网络！");
		assertNull(companies.xListView.getAdapter());
	}

	// ---------------------------------------------------------------- steps

	/** The app from its start, then menu entry i; the screen it shows. */
	private static Activity open(int entry) throws Exception {
		// Each call launches afresh and counts entries in the start screen's menu: 0 news, 1
		// supply and demand, 2 companies, 3 exhibitions, 5 more.
		MainActivity main = Portal.launch();
		tapRow(menu(), entry);
		return Portal.content(main);
	}

	/** MainActivity's slide menu. */
	private static ListView menu() {
		return (ListView) MainActivity.horizontalMenuView.getChildAt(0);
	}

	/** The list of tab i of a pager of fragments, once it has its first page. */
	private static XListView tab(final FragmentActivity screen, final int pagerId, final int i) throws Exception {
		// FragmentPagerAdapter tags each page's fragment as android:switcher, then the pager id,
		// then the position, so the fragment can be found through the fragment manager.
		final String tag = "android:switcher:" + pagerId + ":" + i;
		Portal.waitFor(() -> {
			Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
			// The fragment may not exist or have a view yet, and its list gets an adapter only
			// once the first page has loaded.
			return page != null && page.getView() != null
					&& Portal.find(page.getView(), XListView.class).get(0).getAdapter() != null;
		});
		return Portal.find(screen.getSupportFragmentManager().findFragmentByTag(tag).getView(), XListView.class).get(0);
	}

	private static Activity3content openCompany(Activity3 companies, int position) throws Exception {
		tapRow(companies.xListView, position);
		final Activity3content company = Portal.next(companies, Activity3content.class);
		Portal.waitFor(() -> company.title != null);
		return company;
	}

	/** Taps a row of a list (an XListView's header is position 0). */
	private static void tapRow(ListView list, int position) {
		// The clicked view is a new one from the adapter, and the position is passed as the id as
		// well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the list's footer (查看更多) and waits for the outcome's toast. */
	private static void tapFooter(ListView list, String toast) throws Exception {
		ListAdapter rows = list.getAdapter();
		// The footer is the adapter's last row.
		rows.getView(rows.getCount() - 1, null, list).performClick();
		waitForToast(toast);
	}

	/** A finger's pull down through the app's window, from the view's middle, far past the list's refresh trigger. */
	private static void pullDown(View view) {
		// Example: a view 400 tall is pulled from y 200 to y 600, measured inside the view.
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f + 400);
	}

	/** A tap: down and up on the same spot. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Both events sit at one point with no move between them, so the touch slop is never
		// passed and MyViewPager reports a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/** A finger's swipe through the app's window, right to left across the view's middle. */
	private static void swipeLeft(View view) {
		// Example: in a view 480 wide the finger goes from x 432 to x 48, across 80 percent of the
		// width.
		drag(view, view.getWidth() * 0.9f, view.getHeight() / 2f, view.getWidth() * 0.1f, view.getHeight() / 2f);
	}

	/** A finger's drag through the app's window, in ten moves between two points of the view. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		Portal.pass(100);
		int[] at = new int[2];
		// Points are turned into window coordinates because the events go to the root view and
		// travel down the hierarchy, so parents can intercept them as they would a real finger.
		view.getLocationInWindow(at);
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Step i covers i tenths of the way; for a 400 pixel pull the moves are 40 apart, and
			// the last lands on the end point.
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					at[0] + fromX + (toX - fromX) * i / 10, at[1] + fromY + (toY - fromY) * i / 10, 0));
		}
		// The up comes 20 ms after the last move, on the end point.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
	}

	private static void waitForToast(final String text) throws Exception {
		// Only the latest toast counts, so a wait for a text that is already the latest toast
		// passes at once.
		Portal.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void assertDialed(Activity from, String number) {
		// getNextStartedActivity takes the intent off the queue, so each dial is checked once and
		// in order.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	// ---------------------------------------------------------------- what is on screen

	/** The titles of the rows the list knows of, as its adapter draws them. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		// getCount includes the header and footer rows. Rows without a list_cell_title view are
		// skipped.
		for (int i = 0; i < list.getCount(); i++) {
			TextView title = (TextView) rows.getView(i, null, list).findViewById(R.id.list_cell_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** The texts of a plain list's rows, once it has them. */
	private static List<String> rows(final ListView list) throws Exception {
		Portal.waitFor(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// All texts of a row are collected, so a row with several texts adds several entries.
			out.addAll(Portal.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/**
	 * In a screenshot of the app's window, the selected tab's colour is visibly different (more
	 * than 32 levels apart) from the others', which all have one colour.
	 */
	private static void assertSelectedTab(ViewGroup tabs, int selected) {
		Portal.pass(100);
		Bitmap shot = Portal.screenshot(tabs.getRootView());
		List<Integer> colours = new ArrayList<Integer>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			int[] at = new int[2];
			tabs.getChildAt(i).getLocationInWindow(at);
			// Each tab is sampled two pixels in from its top left corner in the screenshot.
			colours.add(shot.getPixel(at[0] + 2, at[1] + 2));
		}
		// The reference is tab 1 when tab 0 is selected and tab 0 otherwise, so it is always an
		// unselected tab.
		int other = colours.get(selected == 0 ? 1 : 0);
		for (int i = 0; i < colours.size(); i++) {
			// Only red is compared. Example: reds of 200 and 120 differ by 80, more than 32, so
			// that tab counts as selected, and each tab's result must match whether it is the
			// expected one.
			assertEquals("tab " + i + " of " + colours, i == selected,
					Math.abs(Color.red(colours.get(i)) - Color.red(other)) > 32);
		}
	}

	private static String html(WebView view) {
		// The page's html is the data last passed to loadDataWithBaseURL, as the shadow records
		// it.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** prefix + from, down to prefix + to. */
	private static List<String> numbered(String prefix, int from, int to) {
		List<String> out = new ArrayList<String>();
		// Inclusive and descending: numbered with x, 12 and 3 gives ten items, x12 down to x3.
		for (int i = from; i >= to; i--) {
			out.add(prefix + i);
		}
		return out;
	}
}
