/*
 * Drives sorting mode through real gestures on a launcher holding the five system apps and App 0
 * to App 9. Each test starts the launcher fresh. A long press enters sorting, and where the finger
 * rests decides the result: near a cell's left edge moves the app, on a cell's centre makes or
 * fills a folder. The tests also cover the favourites bar and its saved keys, opening, renaming
 * and emptying folders, and the kill badges. Results are checked both in
 * mainactivity.mApplications and in the grid's views.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.view.CellGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DragTest {

	mainactivity activity;
	CellGallery grid;

	@Before
	public void startLauncher() {
		// The grid starts as the system apps' labels in install order, then App 0, App 1 and so
		// on. Cell 1 is therefore the second system app and cell 6 is App 1.
		Device.installDefaults(10);
		activity = Device.start().get();
		grid = activity.getMainCellGallery();
	}

	String name(int index) {
		// Reads the launcher's model list rather than the views, so order changes can be checked
		// in both.
		return mainactivity.mApplications.get(index).name;
	}

	@Test
	public void restingOnTheLeftOfAnotherCellMovesTheAppThere() {
		// Cell 6 is App 1 from /data/app and shows a kill badge. Cell 0 is a system app from
		// /system/app and shows none.
		Device.longPress(activity, grid.getChildAt(1), 0.5f, 0.5f);
		assertTrue(mainactivity.isSortingState());
		assertEquals(View.VISIBLE, ((View) grid.getChildAt(6).findViewById(R.id.cell_killBtn)).getVisibility());
		assertEquals(View.GONE, ((View) grid.getChildAt(0).findViewById(R.id.cell_killBtn)).getVisibility());

		// Resting 400 ms on the left tenth of cell 5 means a move rather than a folder. The drag
		// image stays visible while the finger is held.
		Device.dragTo(activity, grid.getChildAt(5), 0.1f, 0.5f, 400);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dragappview).getVisibility());
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(5), 0.1f, 0.5f);

		// The app from index 1 lands at index 5, and the four apps that were at indices 2 to 5
		// each shift left by one.
		assertEquals(Arrays.asList("信息", "浏览器", "设置", "音乐", "App 0", "拨号"),
				StartTest.names(grid).subList(0, 6));
		assertEquals("拨号", name(5));
		// A manual move saves sort type 4 in sort_prefs.
		assertEquals(4, activity.getSharedPreferences("sort_prefs", Context.MODE_PRIVATE).getInt("sorttype", -1));

		// The back key leaves sorting mode.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(mainactivity.isSortingState());
	}

	@Test
	public void droppingOnTheCentreOfAnotherAppMakesAFolder() {
		Device.longPress(activity, grid.getChildAt(6), 0.5f, 0.5f);
		// A drop on the centre after a 50 ms rest makes a folder at the target's index. The target
		// app comes first in the folder and the dragged app second.
		Device.dragTo(activity, grid.getChildAt(7), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(7), 0.5f, 0.5f);

		AppInfo folder = mainactivity.mApplications.get(6);
		assertEquals("文件夹", folder.name);
		assertEquals(1, folder.isFolder);
		assertEquals("App 2", folder.appArray.get(0).name);
		assertEquals("App 1", folder.appArray.get(1).name);
		assertEquals(15, mainactivity.mApplications.size());
	}

	@Test
	public void appsAreDraggedOntoAndOffTheFavouritesBar() {
		Device.longPress(activity, grid.getChildAt(5), 0.5f, 0.5f);
		Device.dragTo(activity, mainactivity.favoriteReLayout.getChildAt(1), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, mainactivity.favoriteReLayout.getChildAt(1), 0.5f, 0.5f);
		// Dropping on bar cell 1 inserts App 0 there; the bar then holds four apps.
		assertEquals(Arrays.asList("信息", "App 0", "浏览器", "设置"), StartTest.names(mainactivity.favoriteReLayout));

		// Dragging the bar's last cell onto the grid takes it off the bar.
		Device.longPress(activity, mainactivity.favoriteReLayout.getChildAt(3), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(2), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(2), 0.5f, 0.5f);
		assertEquals(Arrays.asList("信息", "App 0", "浏览器"), StartTest.names(mainactivity.favoriteReLayout));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Once sorting ends, the bar is saved under favoriteN as the AppInfo's hash code in text
		// form. App 0 sits at mApplications index 5 and bar slot 1.
		String app0 = String.valueOf(mainactivity.mApplications.get(5).hashCode());
		assertEquals(app0, activity.getSharedPreferences("favorites", Context.MODE_PRIVATE).getString("favorite1", null));

		// Taking off a cell that is not the bar's last is kept too, and no stale key outlives it.
		Device.longPress(activity, mainactivity.favoriteReLayout.getChildAt(0), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(2), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(2), 0.5f, 0.5f);
		back();
		// A fresh start loads the bar from the saved keys, so only what was written survives.
		Device.start();
		assertEquals(Arrays.asList("App 0", "浏览器"), StartTest.names(mainactivity.favoriteReLayout));
	}

	void dropOnCentre(int from, int onto, long restMillis) {
		Device.longPress(activity, grid.getChildAt(from), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(onto), 0.5f, 0.5f, restMillis);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(onto), 0.5f, 0.5f);
	}

	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void foldersTakeAppsOpenKeepTheirTitleCloseAndGiveAppsBack() {
		// The first drop makes a folder of App 2 and App 1 at index 6. App 3 then moves up to cell
		// 7 and the second drop adds it to that folder as the third app.
		dropOnCentre(6, 7, 50);
		dropOnCentre(7, 6, 50);
		AppInfo folder = mainactivity.mApplications.get(6);
		assertEquals(3, folder.appArray.size());
		assertEquals("App 3", folder.appArray.get(2).name);

		// A tap outside sorting mode opens the folder. A title typed into the edit field becomes
		// the folder's name when back is pressed.
		Device.tap(activity, grid.getChildAt(6));
		assertEquals(View.VISIBLE, mainactivity.folder_layout.getVisibility());
		assertEquals(3, activity.getFolderGallery().getChildCount());
		mainactivity.folder_title_edittext.setText("工具");
		back();
		assertEquals("工具", folder.name);
		assertFalse(mainactivity.isSortingState());

		// A tap on the open folder layout closes it.
		Device.tap(activity, mainactivity.folder_layout);
		assertEquals(View.GONE, mainactivity.folder_layout.getVisibility());

		Device.tap(activity, grid.getChildAt(6));
		// Dragging the folder's first app, App 2, onto the left of grid cell 9 closes the folder
		// and places App 2 at index 9, leaving two apps inside.
		Device.longPress(activity, activity.getFolderGallery().getChildAt(0), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(9), 0.1f, 0.5f, 400);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(9), 0.1f, 0.5f);
		assertEquals(View.GONE, mainactivity.folder_layout.getVisibility());
		assertEquals(2, folder.appArray.size());
		assertEquals("App 2", name(9));
		assertEquals("App 2", ((caldanex.qiuscut.view.Appview) grid.getChildAt(9)).getBindAppInfo().name);
	}

	@Test
	public void killBadgesUninstallAppsAndDeleteFolders() {
		// Even a 400 ms rest on a cell's centre makes a folder.
		dropOnCentre(6, 7, 400);
		// Cell 5 is App 0. Its badge starts an ACTION_DELETE intent for its package rather than
		// removing it directly.
		grid.getChildAt(5).findViewById(R.id.cell_killBtn).performClick();
		android.content.Intent delete = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.app0", delete.getDataString());

		// A folder's badge first asks for confirmation. Confirming removes the folder and appends
		// its apps in folder order, App 2 then App 1, after the last cell.
		grid.getChildAt(6).findViewById(R.id.cell_killBtn).performClick();
		android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(Arrays.asList("App 3", "App 4", "App 5", "App 6", "App 7", "App 8", "App 9", "省电桌面", "App 2", "App 1"),
				StartTest.names(grid).subList(6, 16));
		// Pages to the second screen, where the cell at index 14 can be pressed.
		Device.swipe(activity, grid, -240, 400, false);
		Device.longPress(activity, grid.getChildAt(14), 0.5f, 0.5f);
		assertEquals(14, mainactivity.choosedIndex);
		// Resting over the empty part of the screen below the last cell leaves the grid as it was.
		Device.dragTo(activity, grid.getChildAt(15), 0.5f, 1.5f, 400);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(15), 0.5f, 1.5f);
		assertEquals("App 2", name(14));
	}
}
