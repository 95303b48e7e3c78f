/*
 * Drives the app end to end under Robolectric against the local portal server that Portal starts.
 * Each test launches MainActivity through the splash and opens the member centre from the side
 * menu. It then fills, sends, lists, edits or deletes supply and need entries, and checks both the
 * screens and the server's JSON replies. Helpers either go through the real picker and camera
 * screens or hand a picker's result straight back to the form. Titles carry a per-instance stamp,
 * so entries from different tests can be told apart in the server's lists.
 */
package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.ParseJson;
import com.example.data.Settings;
import com.example.data.UploadUtil;
import com.llc.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Publishing supply and need entries, and managing them (list, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class PublishManageTest {
	MainActivity main;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own nanoTime stamp.
	 */
	final String stamp = " " + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		// Must run before launch: it clears the logged-in member and points Settings at the server
		// that the splash and menu fetch from.
		Portal.start();
		main = Portal.launch();
	}

	@After
	public void tearDown() throws Exception {
		// Fails the test if app threads outlive it, so a late reply cannot post into the next
		// test.
		Portal.stop();
	}

	@Test
	public void publishSupplyShowsInListsWithItsPicture() throws Exception {
		// Menu entry 4 is the member centre; here the login goes through the real login screen
		// rather than member().
		ActivityUser user = (ActivityUser) open(4);
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.username.setText("member1");
		login.pwd.setText("123456");
		login.login.performClick();
		Portal.waitFor(login::isFinishing);
		// The login's result code and data are handed back to the member centre by hand, as the
		// system would do once the login finishes.
		shadowOf(user).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("member1", user.username.getText().toString());

		user.send_supply.performClick();
		Activity_sendsupply form = Portal.next(user, Activity_sendsupply.class);
		String title = "发布供应" + stamp;
		fill(form, title);
		pickSort(form);
		areaThroughPicker(form);
		assertEquals("北京-海淀区", form.area.getText().toString());
		photoThroughCamera(form);
		// Only slot 1 was filled, through the camera, so slot 0 must stay empty.
		assertNull(form.file[0]);
		assertNotNull(form.file[1]);

		form.send.performClick();
		Portal.waitFor(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		user.supplyManage.performClick();
		Activity_supplyManage manage = Portal.next(user, Activity_supplyManage.class);
		Portal.waitFor(() -> manage.adapter != null);
		// The row index into manage.list, whose columns are id, title and picture URL.
		int row = titles(manage.list).indexOf(title);
		assertTrue(row >= 0);
		// the list row shows the picture the server serves for the entry
		Portal.waitFor(() -> manage.allimg[row] != null);
		// the 40x30 photo, fitted into 350x350 by the form
		Bitmap served = Activity_supplyManage.getHttpBitmap(manage.list.get(row)[2]);
		// Only the width is checked: 40 is the long side and scales to 350, while the height of
		// 262.5 depends on rounding.
		assertEquals(350, served.getWidth());
		// the detail's one picture page shows it
		Activity_CompanySNContent detail = Robolectric.buildActivity(Activity_CompanySNContent.class,
				new Intent().putExtra("supplyId", manage.list.get(row)[0])).setup().get();
		// One page in the picture pager, and an image on it, means the detail shows exactly the
		// single uploaded photo.
		Portal.waitFor(() -> detail.vp.getAdapter().getCount() == 1
				&& ((ImageView) detail.list.get(0)).getDrawable() != null);

		// Menu entry 1 shows Activity2, whose tab 1 lists supplies.
		assertTrue(tabRows((Activity2) open(1), 1).contains(title));
	}

	@Test
	public void publishNeedShowsInLists() throws Exception {
		// member() sets the logged-in state directly instead of going through the login screen.
		ActivityUser user = member();
		user.send_need.performClick();
		Activity_sendneed form = Portal.next(user, Activity_sendneed.class);
		assertNull(form.img[0]);
		String title = "发布求购" + stamp;
		fill(form, title);
		pickSort(form);
		// Unlike the supply test, the area comes straight back as a result, with no picker screen
		// run.
		pickArea(form);
		form.send.performClick();
		Portal.waitFor(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		user.needManage.performClick();
		Activity_needManage manage = Portal.next(user, Activity_needManage.class);
		Portal.waitFor(() -> manage.adapter != null);
		assertTrue(titles(manage.list).contains(title));
		// Tab 2 of Activity2 lists needs.
		assertTrue(tabRows((Activity2) open(1), 2).contains(title));
	}

	@Test
	public void editFromManageListShowsChangesInDetail() throws Exception {
		String title = "待修改供应" + stamp;
		// Created through the upload call, so the edit form has known values to load.
		post(title);
		ActivityUser user = member();
		user.supplyManage.performClick();
		Activity_supplyManage manage = Portal.next(user, Activity_supplyManage.class);
		Portal.waitFor(() -> manage.adapter != null);
		int row = titles(manage.list).indexOf(title);
		String id = manage.list.get(row)[0];
		// XListView puts its header at position 0, so data row r sits at list position r + 1.
		manage.xListView.performItemClick(null, row + 1, row + 1);

		Activity_sendsupply form = Portal.next(manage, Activity_sendsupply.class);
		assertEquals(id, form.getIntent().getStringExtra("supplyId"));
		// The form fetches the entry for the supplyId on its own thread, so the fields fill only
		// later.
		Portal.waitFor(() -> form.title.getText().length() > 0);
		assertEquals(title, form.title.getText().toString());
		// The server turns the ids that post sent (1/11 for the sort, 1/1 for the area) into the
		// names shown.
		assertEquals("建材-钢材", form.sort.getText().toString());
		assertEquals("北京-东城区", form.area.getText().toString());
		// The form shows the stored content as raw text, with its HTML tags.
		assertEquals("<p>原来的内容</p>", form.content.getText().toString());
		assertEquals("李四", form.contacts.getText().toString());
		form.title.setText("已修改供应" + stamp);
		form.content.setText("修改后的内容");
		form.send.performClick();
		Portal.waitFor(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		Activity_CompanySNContent detail = Robolectric.buildActivity(Activity_CompanySNContent.class,
				new Intent().putExtra("supplyId", id)).setup().get();
		Portal.waitFor(() -> detail.title.getText().length() > 0);
		assertEquals("已修改供应" + stamp, detail.title.getText().toString());
		// The detail loads its content into a WebView through loadDataWithBaseURL, so the shadow's
		// last data holds the edited text.
		assertEquals("修改后的内容", shadowOf(detail.wv).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void deleteFromManageListRemovesEntry() throws Exception {
		String title = "待删除供应" + stamp;
		post(title);
		ActivityUser user = member();
		user.supplyManage.performClick();
		Activity_supplyManage manage = Portal.next(user, Activity_supplyManage.class);
		Portal.waitFor(() -> manage.adapter != null);
		// The id is kept so that the server can be queried for this entry after it is deleted.
		String id = manage.list.get(titles(manage.list).indexOf(title))[0];
		// Waits until every row whose picture URL ends in .png has its bitmap, so the snapshot
		// below records final pictures.
		Portal.waitFor(() -> {
			for (int i = 0; i < manage.list.size(); i++) {
				if (manage.allimg[i] == null && manage.list.get(i)[2].endsWith(".png")) {
					return false;
				}
			}
			return true;
		});
		// Keyed by entry id, so it still matches the rows after the deletion shifts their indexes
		// down by one.
		Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();
		for (int i = 0; i < manage.list.size(); i++) {
			pictures.put(manage.list.get(i)[0], manage.allimg[i]);
		}
		// Lets the list lay out its rows before a shown row is looked up.
		Portal.pass(100);
		View del = row(manage.xListView, title).findViewById(R.id.del);
		// The delete button stays hidden until edit mode is switched on.
		assertEquals(View.GONE, del.getVisibility());

		manage.edit.performClick();
		// Time passes again so that the rows are redrawn in edit mode.
		Portal.pass(100);
		del = row(manage.xListView, title).findViewById(R.id.del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// Waits for the list to reload without the deleted title.
		Portal.waitFor(() -> !titles(manage.list).contains(title));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// the rows after the deleted one keep their own pictures
		for (int i = 0; i < manage.list.size(); i++) {
			// assertSame compares Bitmap objects, so a picture array that was not shifted along
			// with the rows would fail here.
			assertSame(pictures.get(manage.list.get(i)[0]), manage.allimg[i]);
		}

		// Checks the server directly; this only covers page 1 of company 1's supplies.
		String mine = GetJson.connServerForResult(url("mySupply&cid=1&companyId=1&page=1"));
		assertFalse(titles(new ParseJson().ParseActivity2list(mine)).contains(title));
		String info = GetJson.connServerForResult(url("supplyInfo&supplyId=" + id));
		// The first parsed field is the status, which post expects to be "1" on success; here the
		// deleted id gives "0".
		assertEquals("0", new ParseJson().ParseAllMsg(info)[0]);
	}

	@Test
	public void emptyRequiredFieldShowsToastAndPostsNothing() throws Exception {
		ActivityUser user = member();
		user.send_supply.performClick();
		Activity_sendsupply form = Portal.next(user, Activity_sendsupply.class);
		// A snapshot of the public supply list's page 1, taken before anything is sent.
		String before = GetJson.connServerForResult(url("supply&cid=&page=1"));
		fill(form, "未发送供应" + stamp);
		pickSort(form);
		pickArea(form);
		// Cleared after fill, so contacts is the only empty required field.
		form.contacts.setText("");
		form.send.performClick();
		// There is no condition to wait for, so the looper runs for a fixed 500 ms before the
		// checks that nothing was posted.
		Portal.pass(500);
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Any new entry on page 1 would change the whole reply string.
		assertEquals(before, GetJson.connServerForResult(url("supply&cid=&page=1")));
	}

	/** Menu entry n, shown in MainActivity's content page. */
	Activity open(int n) {
		// The menu's list is the first child of the sliding menu view.
		ListView menu = (ListView) MainActivity.horizontalMenuView.getChildAt(0);
		// getView builds a fresh row to pass as the clicked view; both the position and the id are
		// n.
		menu.performItemClick(menu.getAdapter().getView(n, null, menu), n, n);
		// Runs the menu's slide to its end, so that content() returns the newly opened page.
		Portal.frames(2000);
		return Portal.content(main);
	}

	/** member1 logged in as Activity_login leaves it, then the member centre. */
	ActivityUser member() {
		// These are the values the login leaves behind; company id 1 matches the companyId that
		// post uses.
		Data.companyId = "1";
		Data.companyName = "示例公司1";
		Data.username = "member1";
		Data.companyFlag = "1";
		return (ActivityUser) open(4);
	}

	/**
	 * Fills every text field the form checks except sort and area, which come from pickers.
	 */
	static void fill(Activity_sendsupply form, String title) {
		form.title.setText(title);
		form.content.setText("内容" + title);
		form.date1.setText("2026-01-01");
		form.date2.setText("2026-12-31");
		form.contacts.setText("张三");
		form.phone.setText("13800138000");
	}

	/** The area through the real picker: the first province, then its second city. */
	static void areaThroughPicker(Activity_sendsupply form) throws Exception {
		form.area.performClick();
		ActivityUserArea provinces = Portal.next(form, ActivityUserArea.class);
		Portal.waitFor(() -> provinces.listview.getAdapter() != null);
		// Position 0, the first province, opens a second ActivityUserArea that lists its cities.
		provinces.listview.performItemClick(null, 0, 0);
		ActivityUserArea cities = Portal.next(provinces, ActivityUserArea.class);
		Portal.waitFor(() -> cities.listview.getAdapter() != null);
		// Position 1, the second city; the form later shows 北京-海淀区.
		cities.listview.performItemClick(null, 1, 1);
		// Results go back by hand in order: the cities' result to the province picker first, then
		// the province picker's own result to the form.
		shadowOf(provinces).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		shadowOf(form).receiveResult(provinces.getIntent(), shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
	}

	/**
	 * Picture 2 alone from the camera through TakePhotoActivity; the camera app (the device's part)
	 * writes a 40x30 PNG into the file TakePhotoActivity asks for.
	 */
	static void photoThroughCamera(Activity_sendsupply form) throws Exception {
		form.img[1].performClick();
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog is the camera, and the positive button confirms it.
		choice.getListView().performItemClick(null, 1, 1);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A little looper time lets the confirmed choice start TakePhotoActivity.
		Portal.pass(10);
		Portal.camera(form, Portal.next(form, TakePhotoActivity.class));
	}

	/** Hands back ActivityUserSort's result: 建材-钢材. */
	static void pickSort(Activity_sendsupply form) {
		form.sort.performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(ActivityUserSort.class.getName(), picker.getComponent().getClassName());
		// Result code 9, not RESULT_OK, with both the ids and the names of the two sort levels.
		shadowOf(form).receiveResult(picker, 9, new Intent().putExtra("bcid", "1").putExtra("bcidName", "建材")
				.putExtra("scid", "11").putExtra("scidName", "钢材"));
	}

	/** Hands back ActivityUserArea's result: 江苏-南京. */
	static void pickArea(Activity_sendsupply form) {
		form.area.performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(ActivityUserArea.class.getName(), picker.getComponent().getClassName());
		// Result code 11, with the province and city ids and names.
		shadowOf(form).receiveResult(picker, 11, new Intent().putExtra("provinceId", "2").putExtra("provinceName", "江苏")
				.putExtra("cityId", "3").putExtra("cityName", "南京"));
	}

	/** A supply entry of company 1, posted as the form posts it. */
	static void post(String title) {
		Map<String, String> word = new HashMap<String, String>();
		// An empty supplyId makes a new entry; the other keys are the fields the form sends.
		String[] kv = { "supplyId", "", "companyId", "1", "cid", "1", "supplyTitle", title, "bcid", "1", "scid", "11",
				"provinceId", "1", "cityId", "1", "supplyContent", "<p>原来的内容</p>", "startDate", "2026-01-01",
				"endDate", "2026-06-30", "contacts", "李四", "tel", "01080000000" };
		for (int i = 0; i < kv.length; i += 2) {
			word.put(kv[i], kv[i + 1]);
		}
		// No files are attached, so the entry is posted without a picture.
		String reply = UploadUtil.uploadFile(word, new HashMap<String, File>(), url("mySupplyMd"));
		assertEquals("1", new ParseJson().ParseAllMsg(reply)[0]);
	}

	static String url(String type) {
		// Every request goes to the getJson controller; extra query parameters follow the type
		// after '&'.
		return "http://" + Settings.name + "/index.php?controller=getJson&type=" + type;
	}

	static List<String> titles(List<String[]> list) {
		List<String> out = new ArrayList<String>();
		for (String[] row : list) {
			// Column 1 holds the title.
			out.add(row[1]);
		}
		return out;
	}

	/** The shown row of a list that has the text. */
	static View row(ListView list, String text) {
		// Only the rows currently laid out are searched, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Portal.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts of all rows of Activity2's tab (0 all, 1 supply, 2 need), once loaded. */
	static List<String> tabRows(Activity2 market, int tab) throws Exception {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the page for the tab.
		Fragment page = market.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.activity2_main_vp + ":" + tab);
		XListView list = Portal.find(page.getView(), XListView.class).get(0);
		Portal.waitFor(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter of a list with a header and footer wraps the data, so their texts are
			// included too; this is harmless for a contains check.
			out.addAll(Portal.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}
}
