/*
 * Gives screen size and density from an Activity's default display, fixed pixel sizes scaled from
 * a 320-pixel-wide reference, and view offsets summed up the parent chain. The size helpers map
 * 320 and 480 to fixed values and scale any other width linearly with integer division. The
 * parent-chain helpers start at the view's parent, add one property per ancestor, and stop after
 * the first FrameLayout they add or at the top.
 */
package com.rentenix.baseutils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 屏幕尺寸相关工具
 */
public class GalScreenUtil {
	private Activity activity;

	public GalScreenUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param activity
	 * @return int
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param activity
	 * @return int
	 */
	public static int getScreenHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 获取屏幕像素密度
	 * 
	 * @param activity
	 * @return float
	 */
	public static float getDensity(Activity activity) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.density;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 * @return int
	 */
	public static int getStatusBarHeight(int screenWidth) {
		int statusBarHeight = 0;
		switch (screenWidth) {
		case 320:
			statusBarHeight = 25;
			break;
		case 480:
			statusBarHeight = 38;
			break;
		default:
			// Integer division truncates: 720 gives 18000 / 320 = 56. A width of 480 never reaches
			// this line and gets 38 instead of the 37 this would give.
			statusBarHeight = screenWidth * 25 / 320;
			break;
		}
		return statusBarHeight;
	}

	/**
	 * 获取标题栏高度
	 * 
	 * @param activity
	 * @return int
	 */
	public static int getTitleBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// While the status bar is showing, the top of the visible display frame equals its height
		// in pixels.
		int statusBarHeight = frame.top;

		// The content view's top is measured within its parent, so the difference is the space
		// between the status bar and the content.
		int contentTop = activity.getWindow()
				.findViewById(android.R.id.content).getTop();
		// statusBarHeight是上面所求的状态栏的高度
		int titleBarHeight = contentTop - statusBarHeight;
		return titleBarHeight;
	}

	/**
	 * 获得一个控件的父窗口相对屏幕的坐标的x
	 * 
	 * @param v
	 * @return 整数值：例如250
	 */
	public static int getParentLeft(View v) {
		int left = 0; // 返回控件相对于屏幕的距离x
		ViewParent parent = v.getParent();
		// The view's own left is not counted, only its ancestors'. Example: a parent at left 10
		// and then a FrameLayout at left 5 give 15, and the walk stops there even if more
		// ancestors remain.
		while (parent != null) {
			View view = ((View) parent);
			left += view.getLeft();
			parent = view.getParent();
			if (view instanceof FrameLayout) {
				break;
			}
		}
		return left;
	}

	/**
	 * 获得一个控件各级父窗口的x方向滚动量之和
	 * 
	 * @param v
	 * @return 整数值：例如250
	 */
	public static int getParentScrollX(View v) {
		int scrollX = 0; // 父窗口x方向滚动量之和
		ViewParent parent = v.getParent();
		while (parent != null) {
			View view = ((View) parent);
			scrollX += view.getScrollX();
			parent = view.getParent();
			if (view instanceof FrameLayout) {
				break;
			}
		}
		return scrollX;
	}

	/**
	 * 获得一个控件各级父窗口的y方向滚动量之和
	 * 
	 * @param v
	 * @return 整数值：例如250
	 */
	public static int getParentScrollY(View v) {
		int scrollY = 0; // 父窗口y方向滚动量之和
		ViewParent parent = v.getParent();
		while (parent != null) {
			View view = ((View) parent);
			scrollY += view.getScrollY();
			parent = view.getParent();
			if (view instanceof FrameLayout) {
				break;
			}
		}
		return scrollY;
	}

	/**
	 * 获得一个控件的父窗口相对屏幕的坐标的y,从内到外逐个向父窗口获取
	 * 
	 * @param v
	 * @return 整数值：例如250
	 */
	public static int getParentTop(View v) {
		int top = 0; // 返回控件相对于屏幕的距离y
		ViewParent parent = v.getParent();
		while (parent != null) {
			View view = ((View) parent);
			top += view.getTop();
			parent = view.getParent();
			if (view instanceof FrameLayout) {
				break;
			}
		}
		return top;
	}

	/**
	 * 获取删除应用图标大小
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 * @return int
	 */
	public static int getKillIconSize(int screenWidth) {
		int width = 30;
		switch (screenWidth) {
		// A width of 0 keeps 30 instead of the 0 the formula would give, and 480 gives 40 where
		// the formula gives 45.
		case 0:
			width = 30;
			break;
		case 320:
			width = 30;
			break;
		case 480:
			width = 40;
			break;
		default:
			// Example: 720 gives 21600 / 320 = 67 after truncation.
			width = screenWidth * 30 / 320;
			break;
		}
		return width;
	}

	/**
	 * 获取应用图标宽度
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 * @return int
	 */
	public static int getCellIconW(int screenWidth) {
		int width = 60;
		switch (screenWidth) {
		case 0:
			width = 60;
			break;
		case 320:
			width = 60;
			break;
		// 480 gives 80, below the 90 the scaling would give; 720 gives 720 * 60 / 320 = 135.
		case 480:
			width = 80;
			break;
		default:
			width = screenWidth * 60 / 320;
			break;
		}
		return width;
	}

	/**
	 * 获取应用图标高度
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 * @return int
	 */
	public static int getCellIconH(int screenWidth) {
		// Returns the same value as getCellIconW for every width.
		int height = 60;
		switch (screenWidth) {
		case 0:
			height = 60;
			break;
		case 320:
			height = 60;
			break;
		case 480:
			height = 80;
			break;
		default:
			height = screenWidth * 60 / 320;
			break;
		}
		return height;
	}

}
