package com.example.data;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that keeps its sideways drags from its parents (a list or an outer pager),
 * gives a vertical drag back to them, and also reports a tap (a press and release
 * without a drag) to its OnSingleTouchListener.
 */
public class MyViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(View v);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private boolean dragged;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
			if (!dragged && (dx > slop || dy > slop)) {
				dragged = true;
				if (dy > dx) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch(this);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
