/*
 * Helpers that stand in for the device. They register launcher activities in the shadow package
 * manager, start mainactivity as a home screen, and feed it made-up touch gestures while moving
 * the main looper on. longPress stores downTime, and later touch and dragTo calls reuse it, so a
 * gesture must go longPress, then dragTo, then touch with ACTION_UP. waitFor and idle alternate
 * short sleeps with looper runs so that background loading can finish.
 */
package caldanex.qiuscut;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Plays the device for the tests and the start: the launcher apps in the package manager, and
 * the launcher started as Android starts a home screen.
 */
public final class Device {

	/**
	 * Icons are handed out in turn, so the sixth app installed gets the first icon again.
	 */
	private static final int[] ICONS = { android.R.drawable.ic_menu_search, android.R.drawable.ic_menu_call,
			android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_gallery };

	/**
	 * Counts every install and never resets; it only picks the next icon.
	 */
	private static int installed;

	public static final Intent LAUNCHER_APPS = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** An activity of the package, as the package manager lists it. */
	public static ResolveInfo activity(String pkg, String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	/** Adds a launcher app; a sourceDir under /system/app makes it a system app. */
	public static void install(String pkg, String label, String sourceDir) {
		ResolveInfo info = activity(pkg, pkg + ".MainActivity");
		// The fourth install takes ICONS[3]; the sixth wraps around to ICONS[0].
		info.activityInfo.icon = ICONS[installed++ % ICONS.length];
		info.activityInfo.applicationInfo.sourceDir = sourceDir;
		info.nonLocalizedLabel = label;
		shadowOf(packageManager()).addResolveInfoForIntent(LAUNCHER_APPS, info);
	}

	public static void installDefaults(int extra) {
		install("com.android.mms", "信息", "/system/app/Mms.apk");
		install("com.android.contacts", "拨号", "/system/app/Contacts.apk");
		install("com.android.browser", "浏览器", "/system/app/Browser.apk");
		install("com.android.settings", "设置", "/system/app/Settings.apk");
		install("com.android.music", "音乐", "/system/app/Music.apk");
		for (int i = 0; i < extra; i++) {
			// The extra apps live under /data/app, so they are not system apps. With
			// installDefaults(10) there are fifteen launcher apps: five system apps followed by
			// App 0 to App 9.
			install("com.example.app" + i, "App " + i, "/data/app/com.example.app" + i + ".apk");
		}
	}

	public static PackageManager packageManager() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}

	/** Starts the launcher and lets the load finish. */
	public static ActivityController<mainactivity> start() {
		// These static fields of mainactivity outlive one activity. They are reset so a second
		// start in the same test begins from the same state as the first.
		mainactivity.hasRefresh = false;
		mainactivity.choosedAppView = null;
		mainactivity.lastFocusedAppView = null;
		mainactivity.focusingArea = mainactivity.AREA_MAIN_GALLERY;
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out before gestures are sent.
		ActivityController<mainactivity> controller = Robolectric.buildActivity(mainactivity.class, home).setup();
		mainactivity.setSortingState(false);
		mainactivity.setChoosedState(false);
		// Returns once mainactivity.proDialog is null, which these helpers take as the end of the
		// app load.
		waitFor(() -> mainactivity.proDialog == null);
		return controller;
	}

	private static long downTime;

	/** A finger put down on the view at (fx, fy) of its size, held for a long press. */
	public static void longPress(mainactivity activity, View view, float fx, float fy) {
		// Lets work queued by the previous gesture run before a new finger goes down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Kept for touch and dragTo so their events share this gesture's down time.
		downTime = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN,
				xy[0] + view.getWidth() * fx, xy[1] + view.getHeight() * fy, 0));
		// 700 ms of looper time passes the platform long-press timeout while the finger stays
		// down, so the long press fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// The code times its move animations by the wall clock, which the looper does not move.
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The held finger moves to (fx, fy) of the view and rests there for restMillis. Drag points
	 * are read as screen points under a status bar of STATUSBAR_HEIGHT, as the code reads them.
	 */
	public static void dragTo(mainactivity activity, View view, float fx, float fy, long restMillis) {
		touch(activity, MotionEvent.ACTION_MOVE, view, fx, fy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(restMillis));
	}

	public static void touch(mainactivity activity, int action, View view, float fx, float fy) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Unlike the DOWN in longPress, y is shifted by STATUSBAR_HEIGHT. A view at window y 200
		// with height 80 and fy 0.5 is touched at 240 plus STATUSBAR_HEIGHT.
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				xy[0] + view.getWidth() * fx, xy[1] + view.getHeight() * fy + mainactivity.STATUSBAR_HEIGHT, 0));
	}

	/** A short tap on the view's centre, passed through the views. */
	public static void tap(mainactivity activity, View view) {
		// With dx 0 no MOVE is sent, so the finger goes down and comes up 50 ms later at the same
		// point.
		swipe(activity, view, 0, 50, false);
	}

	/**
	 * A finger put on the view's centre moves dx in steps over millis and is lifted; unless it
	 * flings, it rests at the end before it is lifted.
	 */
	public static void swipe(mainactivity activity, View view, int dx, long millis, boolean fling) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four evenly spaced moves. dx -240 over 400 ms gives x-60 at t+100, x-120 at t+200, x-180
		// at t+300 and x-240 at t+400.
		for (int i = 1; dx != 0 && i <= 4; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		// A fling lifts right at the last move, so the velocity stays high. Otherwise the finger
		// rests 300 ms and one more MOVE at the same point is sent, so the lift carries almost no
		// speed and only the distance decides the page.
		long end = t + millis + (fling ? 0 : 300);
		if (!fling && dx != 0) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Leaves 500 ms for scroll and move animations to settle before the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(Condition condition) {
		// Gives up with an AssertionError after 20 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
		// One more round, so work posted together with the state change also runs.
		idle();
	}

	public static void idle() {
		try {
			// The sleep gives background threads real time; the looper idle then runs what they
			// posted to the main thread.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
