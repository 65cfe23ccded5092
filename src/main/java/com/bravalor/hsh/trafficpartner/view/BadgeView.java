/*
 * Shows a small text badge over another view. The constructor moves the target into a new
 * FrameLayout, which takes the target's old index and layout params in its parent. The badge is
 * added after the target, so it is drawn on top. The badge starts hidden; show and hide only
 * toggle its visibility, and setBadgePosition picks where it sits through FrameLayout gravity.
 */
package com.bravalor.hsh.trafficpartner.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标控件：把目标控件包进一个FrameLayout，角标浮在目标控件上
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		// The position is set before the badge joins the container, so addView(this) keeps these
		// gravity params instead of generating default ones.
		setBadgePosition(POSITION_TOP_RIGHT);
		// 用FrameLayout替换目标控件的位置，再把目标控件和角标放进去
		ViewGroup parent = (ViewGroup) target.getParent();
		// The target must already sit in a ViewGroup parent, or the cast and the calls on that
		// parent fail.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	/** 角标背景色（圆角） */
	public void setBadgeBackgroundColor(int color) {
		GradientDrawable background = new GradientDrawable();
		// The radius is 8 dp converted to pixels, for example 24 px at density 3.
		background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	/** 角标位置，POSITION_常量 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		// Any unmatched value, as well as POSITION_TOP_RIGHT itself, gives top-right.
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// This replaces the whole layout params, so any margins set on the badge earlier are
		// dropped.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
