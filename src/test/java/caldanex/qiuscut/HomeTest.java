/*
 * Checks how the launcher behaves as a home screen. With another home activity registered, back
 * and repeated home intents hand over to it as the double_launcher preference decides. Package add
 * and remove broadcasts add and drop grid cells and keep the current screen in range. The window
 * background follows the wallpaper that ShadowDeviceWallpaper supplies, both after a change
 * broadcast and on a fresh start.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import caldanex.qiuscut.basestruct.ClippedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The second category matches what a home activity is listed under, so installOtherHome's
	 * entry is found as another home.
	 */
	static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);

	ComponentName installOtherHome() {
		shadowOf(Device.packageManager()).addResolveInfoForIntent(HOME, Device.activity("com.android.launcher", "com.android.launcher.Launcher"));
		return new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
	}

	@Test
	public void backAndHomeGoToTheOtherHomeAsTheDoubleLauncherSettingSays() {
		ComponentName other = installOtherHome();
		Device.installDefaults(2);
		ActivityController<mainactivity> controller = Device.start();
		mainactivity activity = controller.get();
		// Drops whatever the start itself launched, so later checks see only what the keys and
		// intents cause.
		shadowOf(activity).getNextStartedActivity();

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With double_launcher at its default, back starts nothing, and the first home intent also
		// starts nothing. Only the second home intent in a row opens the other home.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		controller.newIntent(home);
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.newIntent(home);
		assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());

		// Committed before the restart so the new activity reads false. Back then hands over to
		// the other home at once.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("double_launcher", false).commit();
		activity = Device.start().get();
		shadowOf(activity).getNextStartedActivity();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void packageBroadcastsAddAndRemoveCells() {
		// Thirteen launcher apps. After one more is installed the grid shows 15 cells, one more
		// than the 14 installed apps.
		Device.installDefaults(8);
		mainactivity activity = Device.start().get();
		// Registered before the broadcast so the launcher can find the new activity when the
		// broadcast arrives.
		Device.install("com.example.added", "Added", "/data/app/added.apk");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
		Device.idle();
		assertTrue(StartTest.names(activity.getMainCellGallery()).contains("Added"));
		assertEquals(15, activity.getMainCellGallery().getChildCount());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app1")));
		Device.idle();
		assertFalse(StartTest.names(activity.getMainCellGallery()).contains("App 1"));
		assertEquals(14, activity.getMainCellGallery().getChildCount());

		// Removing apps while the last screen shows leaves the grid on the screen that is left.
		Device.swipe(activity, activity.getMainCellGallery(), -240, 400, false);
		assertEquals(1, activity.getMainCellGallery().getCurrentScreen());
		for (String pkg : new String[] { "com.example.app2", "com.example.app3" }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
			Device.idle();
		}
		assertEquals(1, activity.getMainCellGallery().getMaxScreen());
		assertEquals(0, activity.getMainCellGallery().getCurrentScreen());
	}

	/**
	 * Same 320×470 size as the capture in backgroundColour.
	 */
	static Drawable solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new BitmapDrawable(bitmap);
	}

	static int backgroundColour(mainactivity activity) {
		assertTrue(activity.getWindow().getDecorView().getBackground() instanceof ClippedDrawable);
		Bitmap shot = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(shot));
		// Reads the top-centre pixel, which only the window background covers.
		return shot.getPixel(160, 5);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theWindowBackgroundFollowsTheWallpaper() {
		Device.installDefaults(2);
		// A static field, so it is set before each start and cleared at the end to keep later
		// tests free of it.
		ShadowDeviceWallpaper.wallpaper = null;
		mainactivity activity = Device.start().get();
		// With no wallpaper from the shadow, the background is still a ClippedDrawable of this
		// fixed colour, both at start and after a change broadcast.
		assertEquals(Color.rgb(0x1a, 0x23, 0x7e), backgroundColour(activity));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Device.idle();
		assertEquals(Color.rgb(0x1a, 0x23, 0x7e), backgroundColour(activity));

		ShadowDeviceWallpaper.wallpaper = solid(Color.RED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Device.idle();
		// A change broadcast replaces the background with the new wallpaper.
		assertEquals(Color.RED, backgroundColour(activity));

		ShadowDeviceWallpaper.wallpaper = solid(Color.GREEN);
		// A fresh start picks up the current wallpaper without any broadcast.
		activity = Device.start().get();
		assertEquals(Color.GREEN, backgroundColour(activity));
		ShadowDeviceWallpaper.wallpaper = null;
	}
}
