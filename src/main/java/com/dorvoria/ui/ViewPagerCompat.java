/*
 * ViewPager that reports touches it fails to handle as unconsumed instead of throwing, and pages
 * by arrow key only to the left or right. When mViewTouchMode is true it neither intercepts
 * children's touch events nor responds to arrow keys.
 */
package com.dorvoria.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerCompat extends ViewPager {

	private boolean mViewTouchMode;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mViewTouchMode ? false : super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// swallow exceptions thrown by the parent touch handling
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {

		}

		// false here means the parent either threw or did not consume the event.
		return result;
	}

	@Override
	public boolean arrowScroll(int direction) {
		// Up, down and other focus directions return false without moving a page.
		return mViewTouchMode ? false : (direction == View.FOCUS_LEFT
				|| direction == View.FOCUS_RIGHT ? super.arrowScroll(direction)
				: false);
	}

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
