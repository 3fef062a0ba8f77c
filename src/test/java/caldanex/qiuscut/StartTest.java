/*
 * Starts the launcher on a fresh device and again over a saved state, checking the grid, screens,
 * favourites bar, database and home chooser. The first start loads apps on loadAppThread, which
 * the tests wait to see cleared before asserting, and saves them through DbEngine. A later start
 * reads that list back, with its folders, order and favourites, and sends no chooser.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import android.view.KeyEvent;
import android.view.MotionEvent;

import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.view.Appview;
import caldanex.qiuscut.view.CellGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Lists each child's app name in order. Every child must be an Appview, or the cast throws.
	 */
	static List<String> names(android.view.ViewGroup group) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			names.add(((Appview) group.getChildAt(i)).getBindAppInfo().name);
		}
		return names;
	}

	@Test
	public void firstStartLoadsShowsAndSavesTheInstalledApps() {
		Device.installDefaults(10);
		// An app without its own icon gets the device's default, which is not a bitmap.
		ResolveInfo plain = Device.activity("com.example.plain", "com.example.plain.Main");
		plain.activityInfo.applicationInfo.sourceDir = "/data/app/plain.apk";
		plain.nonLocalizedLabel = "Plain";
		shadowOf(Device.packageManager()).addResolveInfoForIntent(Device.LAUNCHER_APPS, plain);
		mainactivity activity = Device.start().get();
		Device.waitFor(() -> activity.loadAppThread == null);

		// 17 apps fill two screens, and the indicator row has one child per screen.
		assertEquals(17, mainactivity.mApplications.size());
		assertEquals(17, activity.getMainCellGallery().getChildCount());
		assertTrue(names(activity.getMainCellGallery()).contains("Plain"));
		assertEquals(2, activity.getMainCellGallery().getMaxScreen());
		assertEquals(2, mainactivity.screen_flag_ly.getChildCount());
		assertEquals(Arrays.asList("信息", "拨号", "浏览器", "设置"), names(mainactivity.favoriteReLayout));
		assertNull(mainactivity.proDialog);

		DbEngine db = new DbEngine(activity);
		db.open();
		assertEquals(17, db.getAllAppInfos().size());

		// A first start asks the user to pick a home app with a MAIN/HOME intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.getCategories().contains(Intent.CATEGORY_HOME));
	}

	@Test
	public void aLaterStartLoadsTheSavedListFoldersAndOrder() {
		Device.installDefaults(10);
		ActivityController<mainactivity> first = Device.start();
		mainactivity activity = first.get();
		CellGallery grid = activity.getMainCellGallery();
		// A centred drop of cell 6 on cell 7 makes a folder. The second drag drops at 0.9 of cell
		// 4's width instead, and the order it leaves, with 拨号 at index 4, must survive the
		// restart.
		Device.longPress(activity, grid.getChildAt(6), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(7), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(7), 0.5f, 0.5f);
		Device.longPress(activity, grid.getChildAt(1), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(4), 0.9f, 0.5f, 400);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(4), 0.9f, 0.5f);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<String> cells = names(grid);
		List<String> favourites = names(mainactivity.favoriteReLayout);
		// The saved list is wiped and rewritten from a copy of the in-memory list, so the database
		// holds what the grid shows, folders included.
		DbEngine db = new DbEngine(activity);
		db.open();
		db.removeAllAppInfos();
		activity.saveAppInfos(new ArrayList<AppInfo>(mainactivity.mApplications), true);
		first.pause().stop().destroy();
		// Empties the queue of started intents, so the assertNull below sees only what the second
		// start sends.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}

		mainactivity later = Device.start().get();
		Device.waitFor(() -> later.loadAppThread == null);
		activity = later;
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(cells, names(activity.getMainCellGallery()));
		assertEquals("拨号", cells.get(4));
		AppInfo folder = mainactivity.mApplications.get(6);
		assertEquals("文件夹", folder.name);
		// The folder keeps its members in order. Favourites are stored in the favorites
		// preferences, with each entry's hashCode as a string under favorite plus its index.
		assertEquals(Arrays.asList("App 2", "App 1"), Arrays.asList(folder.appArray.get(0).name, folder.appArray.get(1).name));
		assertEquals(favourites, names(mainactivity.favoriteReLayout));
		assertEquals(activity.getSharedPreferences("favorites", 0).getString("favorite1", null),
				String.valueOf(mainactivity.mFavorites.get(1).hashCode()));
	}
}
