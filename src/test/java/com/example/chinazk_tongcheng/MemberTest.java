/*
 * Robolectric tests that drive member features as a user would, each starting from Portal.launch
 * and the side menu: guarded user-centre entries, menu and back key, registration, login, password
 * change, favourites, messages and the company-info form. The helpers at the end chain these
 * steps. open taps a menu row, and userCentre opens row 4. login and newMember go through the
 * login screen and feed its result back with handBack. toast clicks a view and returns the newest
 * toast. The static fields of Data carry the logged-in member between screens, and tests read them
 * after login and logout.
 */
package com.example.chinazk_tongcheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.data.Data;
import com.example.data.GetJson;
import com.example.data.Settings;
import com.llc.xlistview.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;


/** The member jobs, each from the app's start: user centre, register, login, password, favourites, messages, company info. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	/**
	 * The password of every member registered here, so later steps can log in again with it.
	 */
	static final String PWD = "pw1234";
	/**
	 * Added to registered names after the current time, so two registrations in the same
	 * millisecond still get different names.
	 */
	static int seq;

	@Before
	public void setUp() throws Exception {
		Portal.start();
	}

	@After
	public void tearDown() throws Exception {
		Portal.stop();
	}

	@Test
	public void userCentreGuardsEntriesUntilLoginThenLogsOutAndGoesHome() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		// Logged out: assertShows with null expects the placeholder name, a visible login button
		// and a hidden logout button.
		assertShows(user, null);
		// The eight guarded entries pair by index with the screens in the array below.
		View[] guarded = {user.send_supply, user.send_need, user.supplyManage, user.needManage,
				user.companyInfo, user.msglist, user.updatePwd, user.collect};
		Class<?>[] screens = {Activity_sendsupply.class, Activity_sendneed.class, Activity_supplyManage.class,
				Activity_needManage.class, ActivityCompanyInfo.class, Activity_msgList.class,
				Activity_updatePwd.class, Activity_collect.class};
		// While logged out, each entry shows the login toast and starts the login screen instead
		// of its own screen.
		for (View entry : guarded) {
			assertEquals("请先登陆！", toast(entry));
			Portal.next(user, Activity_login.class);
		}
		login(user, "member1", "123456");
		assertShows(user, "member1");
		// After login, the click on entry i must start screens[i].
		for (int i = 0; i < guarded.length; i++) {
			guarded[i].performClick();
			assertEquals(screens[i].getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		}
		// Logout must clear all four Data fields and switch the centre back to the logged-out
		// look.
		user.exit.performClick();
		assertNull(Data.companyId);
		assertNull(Data.username);
		assertNull(Data.companyName);
		assertNull(Data.companyFlag);
		assertShows(user, null);
		// The home button must put the news screen, Activity1, back as the main content.
		user.home.performClick();
		assertTrue(Portal.content(main) instanceof Activity1);
	}

	@Test
	public void mainMenuOpensEachScreenMenuButtonSlidesAndBackAsksAgain() throws Exception {
		MainActivity main = Portal.launch();
		final Activity news = Portal.content(main);
		// the news tabs' fetch threads watch the menu's scroller: let them finish first
		Portal.waitFor(() -> {
			List<XListView> tabs = Portal.find(news.getWindow().getDecorView(), XListView.class);
			return tabs.size() == 3 && tabs.get(0).getAdapter() != null && tabs.get(1).getAdapter() != null
					&& tabs.get(2).getAdapter() != null;
		});
		// The first tap slides the menu to page 0 and the second back to page 1, the page every
		// menu choice below must also end on.
		assertEquals(0, slide(news));
		assertEquals(1, slide(news));
		Class<?>[] screens = {Activity1.class, Activity2.class, Activity3.class, Activity4.class,
				ActivityUser.class, Activity_more.class};
		ListView menu = (ListView) MainActivity.horizontalMenuView.getChildAt(0);
		// Row i must open screens[i] and leave the menu at page 1, checked after 2000 ms of frames
		// so the slide has finished.
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			Portal.frames(2000);
			assertEquals(screens[i], Portal.content(main).getClass());
			assertEquals(1, MainActivity.horizontalMenuView.getCurrentPage());
		}
		// one press only: the second one calls System.exit
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerRefusesEmptyAndDifferingPasswordsThenTakenName() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.reg.performClick();
		Activity_reg reg = Portal.next(login, Activity_reg.class);
		// With every field empty, the empty-field toast is expected first.
		assertEquals("用户名密码不能为空！", toast(reg.reg));
		String name = "reg" + System.currentTimeMillis() + (++seq);
		reg.username.setText(name);
		reg.pwd.setText(PWD);
		reg.pwd2.setText(PWD + "x");
		assertEquals("两次输入的密码不一致!", toast(reg.reg));
		reg.pwd2.setText(PWD);
		// The same name is sent twice: the first click registers it and the second is refused as
		// taken.
		assertEquals("注册成功,返回登陆", toast(reg.reg));
		assertEquals("用户名已存在", toast(reg.reg));
	}

	@Test
	public void loginShowsServerRefusalThenFillsDataAndUserCentre() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.username.setText("member1");
		login.pwd.setText("wrong");
		assertEquals("用户名或密码错误", toast(login.login));
		// A refused login must leave Data.companyId unset.
		assertNull(Data.companyId);
		login.pwd.setText("123456");
		assertEquals("登录成功,member1欢迎你！", toast(login.login));
		// On success the login screen finishes itself and Data holds member1's company id, name
		// and flag.
		assertTrue(login.isFinishing());
		assertEquals("1", Data.companyId);
		assertEquals("示例公司1", Data.companyName);
		assertEquals("member1", Data.username);
		assertEquals("1", Data.companyFlag);
		// The finished login's result is fed to the user centre, which then shows the name.
		handBack(user, login);
		assertShows(user, "member1");
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenNewOneLogsIn() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		String name = newMember(user);
		user.updatePwd.performClick();
		Activity_updatePwd pwd = Portal.next(user, Activity_updatePwd.class);
		pwd.oldpwd.setText(PWD);
		pwd.pwd.setText("new4321");
		pwd.pwd2.setText("new4312");
		// The old password is right here, so this toast comes from the differing new ones.
		assertEquals("两次输入的密码不一致!", toast(pwd.update));
		pwd.oldpwd.setText("wrong");
		pwd.pwd.setText("new4321");
		pwd.pwd2.setText("new4321");
		// Matching new passwords with a wrong old one give the old-password toast.
		assertEquals("原密码错误", toast(pwd.update));
		pwd.oldpwd.setText(PWD);
		assertEquals("修改成功", toast(pwd.update));
		assertTrue(pwd.isFinishing());
		// After logout the old PWD must be refused, and the new password must log in and set
		// Data.username.
		user.exit.performClick();
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.username.setText(name);
		login.pwd.setText(PWD);
		assertEquals("用户名或密码错误", toast(login.login));
		login.pwd.setText("new4321");
		toast(login.login);
		assertTrue(login.isFinishing());
		assertEquals(name, Data.username);
	}

	@Test
	public void favouriteAddedOnCompanyPageIsListedAndOpensThatCompany() throws Exception {
		MainActivity main = Portal.launch();
		newMember(userCentre(main));
		// Menu row 2 is the company list, Activity3.
		Activity3 companies = (Activity3) open(main, 2);
		XListView list = Portal.find(companies.getWindow().getDecorView(), XListView.class).get(0);
		// More than two rows means at least one company between the list's header and footer.
		Portal.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Row 1 is the first company below the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Activity3content company = Portal.next(companies, Activity3content.class);
		// The favourite button is read only once that field is set.
		Portal.waitFor(() -> company.add != null);
		String companyId = company.companyId;
		String companyName = company.title.getText().toString();
		assertEquals("收藏成功", toast(company.add));

		ActivityUser user = userCentre(main);
		user.collect.performClick();
		Activity_collect collect = Portal.next(user, Activity_collect.class);
		Portal.waitFor(() -> collect.xListView.getAdapter() != null);
		// A new member has only this one favourite.
		assertEquals(1, collect.list.size());
		// Row 1 is that favourite, and its first text must be the company's name.
		View row = collect.xListView.getAdapter().getView(1, null, collect.xListView);
		assertEquals(companyName, Portal.texts(row).get(0));
		collect.xListView.performItemClick(row, 1, 0);
		Activity3content opened = Portal.next(collect, Activity3content.class);
		// The company page gets the id through the companyId extra.
		assertEquals(companyId, opened.getIntent().getStringExtra("companyId"));
		Portal.waitFor(() -> opened.title != null);
		assertEquals(companyName, opened.title.getText().toString());
	}

	@Test
	public void messagesListRefreshLoadMoreAndOpenOne() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		login(user, "member2", "123456");
		user.msglist.performClick();
		Activity_msgList msgs = Portal.next(user, Activity_msgList.class);
		XListView list = msgs.xListView;
		Portal.waitFor(() -> list.getAdapter() != null);
		// member2 has exactly three messages.
		assertEquals(3, msgs.list.size());
		// pull down and let go
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		// The count is taken before the release, so the wait below ends only on the refresh's own
		// toast.
		int shown = ShadowToast.shownToastCount();
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		Portal.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
		assertEquals(3, msgs.list.size());
		// The last adapter row is the footer. Tapping it asks for more, and with all three
		// messages already shown it gives the no-more toast and leaves the list at three.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("没有更多数据了", toast(footer));
		assertEquals(3, msgs.list.size());
		// Row 1 shows message 3, so the newest message comes first.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("平台消息 3", Portal.texts(first).get(0));
		list.performItemClick(first, 1, 0);
		Activity_Msg_content msg = Portal.next(msgs, Activity_Msg_content.class);
		Portal.waitFor(() -> msg.title != null);
		assertEquals("平台消息 3", msg.title.getText().toString());
		assertEquals("时间：2024-05-03", msg.time.getText().toString());
		assertEquals("消息3的全文。", msg.content.getText().toString());
	}

	@Test
	public void companyInfoPicksAreaSortAndCameraLogoThenUploads() throws Exception {
		MainActivity main = Portal.launch();
		ActivityUser user = userCentre(main);
		newMember(user);
		ActivityCompanyInfo info = companyInfo(user);
		// The form checks the company name first and the logo second.
		assertEquals("公司名称不能为空", toast(info.send));
		info.companyName.setText("测试公司" + Data.companyId);
		assertEquals("请上传公司logo图片", toast(info.send));

		info.area.performClick();
		// The area picker taps row 1, then row 0 at the second level, with both levels answering
		// code 11, and the field shows province-city.
		pick(info, Portal.SlowUserArea.class, 1, 0, 11);
		assertEquals("江苏-南京", info.area.getText().toString());
		info.sort.performClick();
		// The sort picker taps row 0, then row 1, with code 9.
		pick(info, Portal.SlowUserSort.class, 0, 1, 9);
		assertEquals("建材-水泥", info.sort.getText().toString());

		// The old drawable is kept so the photo can be shown to replace it.
		Object oldLogo = info.logo.getDrawable();
		// Deleting the old file means the bytes compared after upload come from this photo.
		new File("/sdcard/dam/logo.jpg").delete();
		info.logoButton.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Choice item 1 is picked and confirmed with the positive button, which must lead to
		// TakePhotoActivity.
		shadowOf(choice).clickOnItem(1);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// pass(0) advances no time before the photo screen is looked up.
		Portal.pass(0);
		Portal.camera(info, Portal.next(info, TakePhotoActivity.class));
		assertNotSame(oldLogo, info.logo.getDrawable());

		info.contacts.setText("张三");
		info.companyTel.setText("12345");
		info.companyAddress.setText("测试路1号");
		info.companyIntro.setText("主营测试");
		info.companyContent.setText("测试简介");
		// A five-digit phone number is refused, and an 11-digit one is accepted below.
		assertEquals("电话格式不正确", toast(info.send));
		info.companyTel.setText("13800138000");
		assertEquals("上传完成", toast(info.send));

		// Reads the server's stored record directly: the picks must be stored as provinceId 2,
		// cityId 3, bcid 1, scid 12.
		JSONObject c = new JSONObject(GetJson.connServerForResult("http://" + Settings.name
				+ "/index.php?controller=getJson&type=companyInfoMb&companyId=" + Data.companyId))
				.getJSONArray("companyInfo").getJSONObject(0);
		assertEquals("测试公司" + Data.companyId, c.getString("companyName"));
		assertEquals("13800138000", c.getString("companyTel"));
		assertEquals("2/3/1/12", c.getString("provinceId") + "/" + c.getString("cityId") + "/"
				+ c.getString("bcid") + "/" + c.getString("scid"));
		String logo = c.getString("logo");
		// The stored logo name must start with "logo_", the company id and an underscore.
		assertTrue(logo, logo.startsWith("logo_" + Data.companyId + "_"));
		// The file served under /Upload/ must hold the same bytes as the local logo.jpg.
		try (InputStream in = new URL("http://" + Settings.name + "/Upload/" + logo).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File("/sdcard/dam/logo.jpg").toPath()), readAll(in));
		}
		// the form loads what was sent
		ActivityCompanyInfo again = companyInfo(user);
		assertEquals("测试公司" + Data.companyId, again.companyName.getText().toString());
		assertEquals("江苏-南京", again.area.getText().toString());
		assertEquals("建材-水泥", again.sort.getText().toString());
		assertEquals("张三", again.contacts.getText().toString());
		Portal.waitFor(() -> again.logoimg != null);
		// The loaded logo image must be 350 wide.
		assertEquals(350, again.logoimg.getWidth());
		// after a logout, another member's form holds that member's company
		user.exit.performClick();
		login(user, "member2", "123456");
		assertEquals("示例公司2", companyInfo(user).companyName.getText().toString());
	}

	// ------------------------------------------------------------ steps as a user takes them

	/** Opens menu entry i and returns the screen shown. */
	static Activity open(MainActivity main, int i) {
		ListView menu = (ListView) MainActivity.horizontalMenuView.getChildAt(0);
		// performItemClick is given a row view built from the adapter for position i, with i as
		// both position and id.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		Portal.frames(2000);
		return Portal.content(main);
	}

	static ActivityUser userCentre(MainActivity main) {
		// Row 4 is the user centre in the menu order checked above.
		return (ActivityUser) open(main, 4);
	}

	/** Taps a menu screen's menu button (menu_1_1 on the news page, menu_2_1 on the others); returns the page slid to. */
	static int slide(Activity screen) {
		screen.findViewById(screen instanceof Activity1 ? R.id.menu_1_1 : R.id.menu_2_1).performClick();
		Portal.frames(2000);
		// The page is read after the frames, so the slide has settled.
		return MainActivity.horizontalMenuView.getCurrentPage();
	}

	/** The user centre shows the member's name and the logout button, or (null) the login button. */
	static void assertShows(ActivityUser user, String name) {
		assertEquals(name == null ? "您还没有登陆哦~" : name, user.username.getText().toString());
		assertEquals(name == null ? View.VISIBLE : View.GONE, user.logingo.getVisibility());
		assertEquals(name == null ? View.GONE : View.VISIBLE, user.exit.getVisibility());
	}

	/** Taps the view and returns the toast it leads to. */
	static String toast(View view) throws Exception {
		// Counting before the click means a toast shown earlier is never taken as the answer. The
		// wait ends on any new toast, and the newest one's text is returned.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Portal.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The login screen's answer back to the user centre. */
	static void handBack(ActivityUser user, Activity_login login) {
		// Robolectric does not pass results between activities by itself, so the login's result
		// code and intent are delivered to the user centre here.
		shadowOf(user).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
	}

	/**
	 * Unlike newMember, this requires the login screen to finish, so a refused login fails the
	 * test here.
	 */
	static void login(ActivityUser user, String name, String pwd) throws Exception {
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.username.setText(name);
		login.pwd.setText(pwd);
		toast(login.login);
		assertTrue(login.isFinishing());
		handBack(user, login);
	}

	/** Registers a new member from the login screen, goes back and logs in; returns the name. */
	static String newMember(ActivityUser user) throws Exception {
		// The time and seq make each name new, so registration is not refused as taken.
		String name = "mem" + System.currentTimeMillis() + (++seq);
		user.logingo.performClick();
		Activity_login login = Portal.next(user, Activity_login.class);
		login.reg.performClick();
		Activity_reg reg = Portal.next(login, Activity_reg.class);
		reg.username.setText(name);
		reg.pwd.setText(PWD);
		reg.pwd2.setText(PWD);
		assertEquals("注册成功,返回登陆", toast(reg.reg));
		// Back from registration returns to the same login screen, whose fields are then filled
		// with the new name and PWD.
		reg.back.performClick();
		login.username.setText(name);
		login.pwd.setText(PWD);
		toast(login.login);
		handBack(user, login);
		assertShows(user, name);
		return name;
	}

	static ActivityCompanyInfo companyInfo(ActivityUser user) throws Exception {
		user.companyInfo.performClick();
		ActivityCompanyInfo info = Portal.next(user, ActivityCompanyInfo.class);
		// The form is returned only once bcid is set, so callers read its fields after they have
		// loaded.
		Portal.waitFor(() -> info.bcid != null);
		return info;
	}

	/**
	 * A two-level picker (ActivityUserArea, ActivityUserSort) started by the caller, run as the
	 * given slow picker: taps row first, then row second at the next level; the answer goes back
	 * through the first level. Both levels answer with the given result code, and the first
	 * level's answer goes to the caller.
	 */
	static <T extends Activity> void pick(Activity caller, Class<T> slow, int first, int second, int code)
			throws Exception {
		// Portal.next finds the picker started by caller, given the superclass of slow as the
		// expected class and slow as the class to build.
		T top = Portal.next(caller, slow.getSuperclass(), slow);
		tapRow(top, first);
		T sub = Portal.next(top, slow.getSuperclass(), slow);
		tapRow(sub, second);
		// Each level must finish with code. The sub level's result goes to the top first, and only
		// then does the top finish and its result go to the caller.
		assertTrue(sub.isFinishing());
		assertEquals(code, shadowOf(sub).getResultCode());
		shadowOf(top).receiveResult(sub.getIntent(), code, shadowOf(sub).getResultIntent());
		assertTrue(top.isFinishing());
		assertEquals(code, shadowOf(top).getResultCode());
		shadowOf(caller).receiveResult(top.getIntent(), code, shadowOf(top).getResultIntent());
	}

	static void tapRow(Activity picker, int row) throws Exception {
		// Both levels of both pickers use the same list id.
		ListView list = (ListView) picker.findViewById(R.id.activity2_sort_listview);
		Portal.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in 4096-byte chunks until read returns 0 or -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
