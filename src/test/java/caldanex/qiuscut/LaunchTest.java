/*
 * Checks launching and paging on a launcher holding fifteen apps. A tap on a grid cell, a bar cell
 * or a cell inside an open folder must start that app, raise its startCount and vibrate. Swipes
 * and flings must move between screens, with the lit page marker following the current screen.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.view.CellGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	mainactivity activity;
	CellGallery grid;

	@Before
	public void startLauncher() {
		Device.installDefaults(10);
		activity = Device.start().get();
		grid = activity.getMainCellGallery();
		// Drops what the start launched so assertLaunched sees only the tap's activity.
		shadowOf(activity).getNextStartedActivity();
	}

	void assertLaunched(AppInfo app, int startCount) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(app.intent.getComponent(), started.getComponent());
		assertEquals(startCount, app.startCount);
		ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// Every launch vibrates for 30 ms, and a first launch leaves startCount at 1.
		assertEquals(30, vibrator.getMilliseconds());
	}

	@Test
	public void tappingACellOnTheGridInAFolderOrOnTheBarStartsTheApp() {
		AppInfo app = mainactivity.mApplications.get(6);
		Device.tap(activity, grid.getChildAt(6));
		assertLaunched(app, 1);

		Device.tap(activity, mainactivity.favoriteReLayout.getChildAt(2));
		assertLaunched(mainactivity.mFavorites.get(2), 1);

		// Makes a folder at index 8 from cells 8 and 9 and leaves sorting with back. A tap then
		// opens the folder, and the folder's second app is tapped.
		Device.longPress(activity, grid.getChildAt(8), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(9), 0.5f, 0.5f, 50);
		Device.touch(activity, android.view.MotionEvent.ACTION_UP, grid.getChildAt(9), 0.5f, 0.5f);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		Device.tap(activity, grid.getChildAt(8));
		AppInfo inFolder = mainactivity.mApplications.get(8).appArray.get(1);
		Device.tap(activity, activity.getFolderGallery().getChildAt(1));
		assertLaunched(inFolder, 1);
	}

	int litMarker() {
		for (int i = 0; i < activity.flagimgs.size(); i++) {
			ImageView marker = activity.flagimgs.get(i);
			// The lit marker is the one whose drawable was created from R.drawable.currentscreen;
			// -1 means none is lit.
			if (shadowOf(marker.getDrawable()).getCreatedFromResId() == R.drawable.currentscreen) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void swipesAndFlingsPageThroughTheScreens() {
		assertEquals(0, litMarker());
		// A slow 240 px drag with a rest before the lift pages by distance alone.
		Device.swipe(activity, grid, -240, 400, false);
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(1, litMarker());
		// An 80 px flick in 40 ms is too short to page by distance, but its speed pages back.
		Device.swipe(activity, grid, 80, 40, true);
		assertEquals(0, grid.getCurrentScreen());
		assertEquals(0, litMarker());
		Device.swipe(activity, grid, -80, 40, true);
		assertEquals(1, grid.getCurrentScreen());
		// A slow 40 px drag neither pages nor stays offset: the grid snaps back to scrollX 320,
		// one 320 px page in.
		Device.swipe(activity, grid, 40, 400, false);
		assertEquals(1, grid.getCurrentScreen());
		assertTrue(grid.getScrollX() == 320);
	}
}
