/*
 * Implements a two-pane sliding layout: a menu ListView and a content LinearLayout sit side by
 * side, and horizontal scrolling moves between them, with scrollX 0 showing the menu and scrollX
 * equal to the menu width showing the content. Touch handling drags the panes within that range,
 * and on release a Scroller animates to one pane, chosen by fling speed or by position. Picking a
 * menu row starts that row's Intent as a child activity of the hosting ActivityGroup under the
 * fixed id "content" and embeds its window in the content pane. Pages load only when the Context
 * passed in is an ActivityGroup.
 */
package com.example.data;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.chinazk_blw.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class HorizontalMenuView extends ViewGroup {

	private Scroller scroller;
	/** 唯一滚动条 */

	public static final int MENU_PAGE = 0;
	public static final int CONTENT_PAGE = 1;
	/**
	 * Pane the view last snapped to; snapToScreen sets it and changeOrientation snaps back to it.
	 */
	private int currentPage = CONTENT_PAGE;
	/** 当前页面 */
	private int[] childWidths = new int[2];
	/** 两个子页面的宽度 */
	private Context context;
	/** 传入Context */
	private float lastInterceptX;
	private float lastInterceptY;
	/** 记录最后一次作用的x和y坐标 */
	private float mLastMotionX;
	/**
	 * Set in onInterceptTouchEvent to true when a move is mostly horizontal and longer than 5
	 * pixels.
	 */
	private boolean deliver = false;
	/** 是否滑动 */
	private VelocityTracker velocityTracker;
	/**
	 * Fling threshold in pixels per second, compared with the velocity computed in onTouchEvent on
	 * release.
	 */
	private static final int SNAP_VELOCITY = 600;

	private LinearLayout ll_content; // 容器页
	private ListView lv_menu; // 菜单列表

	private MenuAdapter menuAdapter; // 适配器

	private List<MenuItem> menuData; // 页
	private int menu_selected = 0;
	/**
	 * Index of the menu row whose activity is currently embedded; it stays -1 until the first page
	 * loads, so the first open always proceeds.
	 */
	private int contentpage = -1;
	/** 选中项 和 当前显示项 */
	@SuppressWarnings("unused")
	private int screenWidth, screenHeight;
	/** 屏幕的大小 */

	public HorizontalMenuView(Context context, int screenWidth,
			int screenHeight, List<MenuItem> menuData) {
		super(context);
		this.context = context;

		this.menuData = menuData;

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// The menu is half the screen plus 50 pixels, so a width of 720 gives 410; this width is
		// also the scrollX at which the content pane fills the screen.
		this.childWidths[MENU_PAGE] = screenWidth / 2 + 50;
		this.childWidths[CONTENT_PAGE] = screenWidth;
		scroller = new Scroller(context);
		initView();
	}

	private void initView() {
		lv_menu = new ListView(context);
		LayoutParams layoutparams = new LayoutParams(childWidths[MENU_PAGE],
				LayoutParams.FILL_PARENT);
		lv_menu.setLayoutParams(layoutparams);
		lv_menu.setCacheColorHint(-16777216);
		lv_menu.setBackgroundColor(Color.rgb(48, 48, 48));
		lv_menu.setFocusable(false);
		// Children are added menu first, then content, because onLayout indexes childWidths by
		// child position.
		addView(lv_menu);
		ll_content = new LinearLayout(context);
		LayoutParams layoutparams3 = new LayoutParams(childWidths[CONTENT_PAGE],
				LayoutParams.FILL_PARENT);
		ll_content.setOrientation(LinearLayout.HORIZONTAL);

		ll_content.setLayoutParams(layoutparams3);
		ll_content.setBackgroundColor(Color.WHITE);

		addView(ll_content);

		menuAdapter = new MenuAdapter();

		lv_menu.setAdapter(menuAdapter);

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is recorded before opening so that openContentPage reads the new
				// selection.
				menu_selected = position;
				openContentPage();
				// 完成切换到主页面
				snapToScreen(CONTENT_PAGE, false);
			}
		});
		// 初始状态装载主页面
		openContentPage();
		// Starts on the content pane: from scrollX 0 this animates to the menu width, for example
		// 410 pixels over 820 ms.
		snapToScreen(CONTENT_PAGE, true);
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuData != null ? menuData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem info = menuData.get(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_menu_cell, null);
			}

			// Each call inflates and returns a new row. Row 0 is 40 pixels taller than the others
			// and shows its R.id.view child.
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.main_menu_cell, null);
			AbsListView.LayoutParams lp = null;

			if (position == 0) {
				 lp = new AbsListView.LayoutParams(
						childWidths[MENU_PAGE], Data.ScreenHeight / 9 + 40);
			} else {
				lp = new AbsListView.LayoutParams(
						childWidths[MENU_PAGE], Data.ScreenHeight / 9);
			}
			ll.setLayoutParams(lp);
			if (info != null) {
				ImageView im = (ImageView) ll
						.findViewById(R.id.mainmenu_image);
				TextView tv = (TextView) ll.findViewById(R.id.mainmenu_text);
				View view = (View) ll.findViewById(R.id.view);

				if (position == 0) {
					view.setVisibility(View.VISIBLE);
				}
				im.setImageResource(info.getImgid());
				tv.setText(info.getTitle());

			}

			return ll;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Panes are placed left to right at running offsets, so the content starts at the menu
		// width; GONE children take no space and do not advance the offset.
		int childleft = 0;
		final int count = getChildCount();
		// 对每个childView进行布局
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				// 对于该childView，我们已经算好了它的实际宽度了
				final int childWidth = childWidths[i];
				// 让childView站位的区域大小，就是它的实际大小
				childView.layout(childleft, 0, childleft + childWidth,
						childView.getMeasuredHeight());
				childleft += childWidth;
			}
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Each child gets this view's own measure specs unchanged; onLayout uses only their
			// measured heights and takes widths from childWidths.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float curX = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				// 申请一个作用于当前触摸屏幕的VelocityTracker实例
				velocityTracker = VelocityTracker.obtain();
				// 把当前的事件传入VelocityTracker实例中
				velocityTracker.addMovement(event);
			}
			// Stops any running snap animation so the finger takes over at the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// 记录按下的x坐标
			mLastMotionX = curX;
			break;

		// deltaX is the last x minus the current x, so a finger moving left gives a positive value
		// and scrolls toward the content pane.
		case MotionEvent.ACTION_MOVE:
			// 按下的坐标与本次事件坐标的区别,大于0向左,小于0向右。
			final int deltaX = (int) (mLastMotionX - curX);
			// 当动作滑动条可以移动时
			if (isCanMove(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				// Scroll to follow the motion event
				scrollBy(deltaX, 0);
			}
			// The clamps run after scrolling so a large delta cannot push past either pane;
			// scrollX stays between 0 and the menu width.
			if (getScrollX() < 0) {
				scrollTo(0, 0);
			}

			if (getScrollX() > childWidths[0]) {
				scrollTo(childWidths[0], 0);
			}

			mLastMotionX = curX;
			break;

		case MotionEvent.ACTION_UP:
			// 决定滑动条是否应该滑动
			int velocityX = 0;
			// Velocity is computed in pixels per second; a positive value means the finger moved
			// right, toward the menu.
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// 如果滑动速度大于SNAP_VELOCITY就移动到左边的视图否则移动到右边的
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(MENU_PAGE, false);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(CONTENT_PAGE, false);
			} else {
				// On a slow release the nearer pane wins, as decided in snapToDestination.
				snapToDestination();
			}

			// The tracker is released at the end of every gesture so the next ACTION_DOWN obtains
			// a fresh one.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only observes gestures: every path returns false, so events are never taken from the
		// children and reach onTouchEvent only when no child consumes them.
		int action = ev.getAction();// 获得动作

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}

			scroller.isFinished();

			lastInterceptX = ev.getX();
			lastInterceptY = ev.getY();

			mLastMotionX = ev.getX();
			deliver = false;
			return false;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:

			float x = ev.getX();
			float y = ev.getY();
			// A move counts as horizontal when the x distance exceeds both the y distance and 5
			// pixels, so dx 12 with dy 4 qualifies. Otherwise the velocity tracker is dropped, and
			// a later release then computes velocity 0 and snaps by position.
			float x_interval = x - lastInterceptX;
			float y_interval = y - lastInterceptY;

			// 判断滑动
			if (Math.abs(x_interval) - Math.abs(y_interval) > 0
					&& Math.abs(x_interval) > 5) {
				deliver = true;
			} else {
				deliver = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			break;
		default:
			return false;
		}

		lastInterceptX = 0;
		lastInterceptY = 0;

		return false;
	}

	@Override
	public void computeScroll() {
		// Called during drawing; while the Scroller runs, each frame moves to its current offset
		// and requests another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			// 这里调用View的scrollTo()完成实际的滚动
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// 必须调用该方法，否则不一定能看到滚动效果
			postInvalidate();
		}
	}

	/**
	 * 是否可以移动
	 * 
	 * @param deltaX
	 *            手指移动过的距离
	 * @return 是否移动的标志
	 */
	private boolean isCanMove(int deltaX) {
		// getScrollX 是返回当前横向已经滚动过的距离
		// 在0处只能向左拖动(deltaX > 0), 在菜单宽度处只能向右拖动(deltaX <= 0)
		return (getScrollX() > 0 || deltaX > 0)
				&& (getScrollX() < childWidths[0] || deltaX <= 0);
	}

	/**
	 * 根据目标App 界面
	 * 
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen, Boolean first) {
		// Only animates when the target differs from the current scroll. When already there,
		// only currentPage is updated.
		currentPage = whichScreen;
		if (whichScreen == MENU_PAGE && getScrollX() != 0
				|| whichScreen == CONTENT_PAGE
				&& getScrollX() != childWidths[0]) { // 判断是否需要滚动
			// For the menu the target offset is 0, and for the content it is the menu width;
			// scroll holds the signed distance from the current offset.
			int scroll = 0;// 描述了一段相对距离，就是滚动条需要跟据这个距离调整
			if (whichScreen == MENU_PAGE) {
				scroll = 0 - getScrollX();
			} else {
				scroll = childWidths[0] - getScrollX();
			}
			if (first) {
				// The duration is two milliseconds per pixel; going from scrollX 300 to the menu
				// covers -300 pixels in 600 ms.
				scroller.startScroll(getScrollX(), 0, scroll, 0,
						Math.abs(scroll) * 2);
			} else {
				scroller.startScroll(getScrollX(), 0, scroll, 0,
						Math.abs(scroll) * 2);
			}
			currentPage = whichScreen;

			invalidate(); // Redraw the layout
		}
	}

	/**
	 * 根据当前的滚动位置跳转到目标App 界面
	 */
	private void snapToDestination() {
		// Halfway rule: with a 410-pixel menu, scrollX 200 snaps to the menu and 205 or more snaps
		// to the content.
		if (getScrollX() < childWidths[0] / 2) {
			snapToScreen(MENU_PAGE, false);
		} else {
			snapToScreen(CONTENT_PAGE, false);
		}
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public Scroller getScroller() {
		return scroller;
	}

	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}

	/**
	 * 主界面点击一次菜单加载一页主面面
	 */
	private void openContentPage() {
		// Nothing loads unless the selection differs from the page already shown, the row has an
		// Intent and the context is an ActivityGroup; contentpage changes only when a page
		// actually loads.
		if (menuData != null) {
			Log.e("error", "have page");

			// With an empty list this get throws IndexOutOfBoundsException.
			Intent intent = menuData.get(menu_selected).getIntent();
			if (contentpage != menu_selected && intent != null) {
				if (context instanceof ActivityGroup) {
					// 把此容器类的其他Activity删除掉
					ll_content.removeAllViews();
					// Every page uses the id "content", so the previous activity is destroyed and
					// its record removed before the new one starts under that id.
					destroyActivityFromGroup(context, "content");
					// 取得LocalActivityManager
					LocalActivityManager manager = ((ActivityGroup) context)
							.getLocalActivityManager();
					Window window = manager.startActivity("content", intent);
					// 通过soft这个变量来获取Activity抛出的组建视图
					SoftReference<Window> soft = new SoftReference<Window>(
							window);
					LayoutParams layoutparams3 = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					// The started activity's decor view becomes the content pane's only child and
					// fills it.
					ll_content.addView(soft.get().getDecorView(),
							layoutparams3);
					invalidate();
					contentpage = menu_selected;
				}
			}

		} else {
			Log.e("error", "页面为空");
		}

		Log.e("对比", contentpage + "," + menu_selected);

	}

	/**
	 * Runs the same loading steps as openContentPage but for an explicit index; menu_selected is
	 * left unchanged, so only contentpage records the shown row.
	 */
	public void openContentPage1(int index) {
		if (menuData != null) {
			Log.e("error", "have page");

			Intent intent = menuData.get(index).getIntent();
			if (contentpage != index && intent != null) {
				if (context instanceof ActivityGroup) {
					// 把此容器类的其他Activity删除掉
					ll_content.removeAllViews();
					destroyActivityFromGroup(context, "content");
					// 取得LocalActivityManager
					LocalActivityManager manager = ((ActivityGroup) context)
							.getLocalActivityManager();
					Window window = manager.startActivity("content", intent);
					// 通过soft这个变量来获取Activity抛出的组建视图
					SoftReference<Window> soft = new SoftReference<Window>(
							window);
					LayoutParams layoutparams3 = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					ll_content.addView(soft.get().getDecorView(),
							layoutparams3);
					invalidate();
					contentpage = index;
				}
			}

		} else {
			Log.e("error", "页面为空");
		}

		Log.e("对比", contentpage + "," + menu_selected);

	}

	/** 
	  * 从容器中回收Activity
	  */ 
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void destroyActivityFromGroup(Context context, String activityId) { 
	  if (context instanceof ActivityGroup) { 
	    LocalActivityManager man = ((ActivityGroup) context) 
	      .getLocalActivityManager(); 
	    // Destroys the activity with finish set to true, then removes its entry from the manager's
	    // private mActivities map through reflection. If the field is absent or cannot be
	    // accessed, the stack trace is printed and the method returns normally.
	    man.destroyActivity(activityId, true); 
	    // 通过反射使mActivities变得可访问,最后从其中删除该子Activity 
	    try { 
	      Field mActivitiesField = man.getClass() 
	        .getDeclaredField("mActivities"); 
	      if (mActivitiesField != null) { 
	        mActivitiesField.setAccessible(true); 
	        Map mActivities = (Map) mActivitiesField.get(man); 
	        if (mActivities != null) { 
	          mActivities.remove(activityId); 
	        } 
	      } 
	    } catch (NoSuchFieldException e) { 
	      e.printStackTrace(); 
	    } catch (IllegalArgumentException e) { 
	      e.printStackTrace(); 
	    } catch (IllegalAccessException e) { 
	      e.printStackTrace(); 
	    } 
	  } 
	} 

	/**
	 * 改变子页面的宽度 菜单宽度为宽的三分之一加50 当屏幕旋转时将 方法重新布局
	 */
	public void changeOrientation() {
		// 交换屏幕的宽和高
		int temp = this.screenWidth;
		// Width and height are swapped for the new orientation, and the menu becomes a third of
		// the new width plus 50; a new width of 1280 gives 476.
		this.screenWidth = this.screenHeight;
		this.screenHeight = temp;
		this.childWidths[MENU_PAGE] = this.screenWidth / 3 + 50;
		this.childWidths[CONTENT_PAGE] = this.screenWidth;

		// The content now starts at the new menu width, so snapping again animates the offset to
		// match the current pane.
		snapToScreen(this.currentPage, false);
	}
}
