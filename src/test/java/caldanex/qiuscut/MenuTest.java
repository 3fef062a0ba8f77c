/*
 * Drives the launcher's options menu as a user would and checks what each item does: the sort
 * items against apps with known package sizes and times, refresh against apps installed and
 * removed after start, power saving against system settings, and search and settings against the
 * activities they start. Every test starts from the four apps installed in setUp. choose opens the
 * menu on first use and then runs the looper, so posted work is done before the asserts.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;

import android.view.MotionEvent;

import caldanex.qiuscut.basestruct.AppInfoComparetor;
import caldanex.qiuscut.view.CellGallery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Rule
	public TemporaryFolder apks = new TemporaryFolder();

	mainactivity activity;

	/**
	 * Makes an empty package file of exactly size bytes with the given modification time, so size
	 * and time sorts have known keys. The file lives in the rule's folder and goes when the test
	 * ends.
	 */
	String apk(String name, int size, long time) throws Exception {
		File file = apks.newFile(name + ".apk");
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(size);
		}
		file.setLastModified(time);
		return file.getPath();
	}

	@Before
	public void startLauncher() throws Exception {
		// Sizes give Banana 300 > Cherry 200 > apple 100. Times give apple as the newest, then
		// Banana, then Cherry.
		Device.install("com.example.banana", "Banana", apk("banana", 300, 2000000000000L));
		Device.install("com.example.apple", "apple", apk("apple", 100, 3000000000000L));
		Device.install("com.example.cherry", "Cherry", apk("cherry", 200, 1000000000000L));
		Device.install("com.android.settings", "设置", "/system/app/Settings.apk");
		activity = Device.start().get();
		// Drops the home chooser intent that the first start sends, so later
		// getNextStartedActivity calls see only what the menu starts.
		shadowOf(activity).getNextStartedActivity();
	}

	void choose(int item) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// The menu is built only when it is first opened; later calls reuse it.
		if (menu == null) {
			activity.openOptionsMenu();
			menu = shadowOf(activity).getOptionsMenu();
		}
		menu.performIdentifierAction(item, 0);
		Device.idle();
	}

	/** The grid's names, less the system's and this launcher's own, whose package files the device picks. */
	java.util.List<String> installedApps() {
		java.util.List<String> names = StartTest.names(activity.getMainCellGallery());
		names.remove("省电桌面");
		names.remove("设置");
		return names;
	}

	@Test
	public void sortItemsSortTheGridFlipOnASecondChoiceAndAreKept() {
		// Size sort starts descending (Banana 300, Cherry 200, apple 100), and choosing the same
		// item again flips it.
		choose(mainactivity.SORTBY_PKGSIZE_MENUITEM);
		assertEquals(Arrays.asList("Banana", "Cherry", "apple"), installedApps());
		choose(mainactivity.SORTBY_PKGSIZE_MENUITEM);
		assertEquals(Arrays.asList("apple", "Cherry", "Banana"), installedApps());
		// Cherry, Banana, apple is descending name order that ignores case; a case-sensitive order
		// would not put the lower-case apple last.
		choose(mainactivity.SORTBY_NAME_MENUITEM);
		assertEquals(Arrays.asList("Cherry", "Banana", "apple"), installedApps());
		// Time sort puts the newest file first: apple 3e12, then Banana 2e12, then Cherry 1e12 ms.
		choose(mainactivity.SORTBY_TIME_MENUITEM);
		assertEquals(Arrays.asList("apple", "Banana", "Cherry"), installedApps());
		// One launch makes Cherry the most used, because no other app was tapped.
		Device.tap(activity, activity.getMainCellGallery().getChildAt(StartTest.names(activity.getMainCellGallery()).indexOf("Cherry")));
		choose(mainactivity.SORTBY_USEDRATE_MENUITEM);
		assertEquals("Cherry", installedApps().get(0));
		// Custom order is the order the apps were installed in setUp: Banana, apple, Cherry.
		choose(mainactivity.SORTBY_CUSTOM_DEF);
		assertEquals(Arrays.asList("Banana", "apple", "Cherry"), installedApps());
		choose(mainactivity.SORTBY_TIME_MENUITEM);
		// The last choice is stored in sort_prefs as sort type 1 and ascent 1.
		SharedPreferences sort = activity.getSharedPreferences("sort_prefs", Context.MODE_PRIVATE);
		assertEquals(1, sort.getInt("sorttype", -1));
		assertEquals(1, sort.getInt("isascent", -1));

		// Clearing the static comparator and starting again shows that the start reads both values
		// back from the preferences.
		AppInfoComparetor.compartion = 0;
		Device.start();
		assertEquals(1, AppInfoComparetor.compartion);
		assertTrue(AppInfoComparetor.isAscent);
	}

	@Test
	public void usageSortOfManyAppsKeepsTheNameOrderOfTies() {
		// These are forty more apps whose package files don't exist.
		for (int i = 10; i < 50; i++) {
			Device.install("com.example.app" + i, "App " + i, "/data/app/app" + i + ".apk");
		}
		// Refresh merges the new apps in the background, and proDialog goes back to null when it
		// is done.
		choose(mainactivity.MENU_REFRESHAPP);
		Device.waitFor(() -> mainactivity.proDialog == null);
		CellGallery grid = activity.getMainCellGallery();
		// The taps cycle through cells 5, 6 and 7. i % 3 gives five taps each to cells 5 and 6 and
		// four to cell 7, so the two five-tap apps tie and name order must split them.
		for (int i = 0; i < 14; i++) {
			Device.tap(activity, grid.getChildAt(5 + i % 3));
		}
		choose(mainactivity.SORTBY_USEDRATE_MENUITEM);
		java.util.List<String> names = StartTest.names(grid);
		assertEquals(Arrays.asList("App 10", "App 11", "App 12"), names.subList(0, 3));
		// All untapped apps tie at zero uses and must come out in case-insensitive name order.
		java.util.List<String> ties = new java.util.ArrayList<String>(names.subList(3, names.size()));
		ties.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(ties, names.subList(3, names.size()));

		// Equal sizes (no package file) keep the order they had.
		choose(mainactivity.SORTBY_PKGSIZE_MENUITEM);
		// Only the App entries are compared, since the other apps may have real package files.
		java.util.List<String> bySize = StartTest.names(grid);
		bySize.removeIf(name -> !name.startsWith("App "));
		names.removeIf(name -> !name.startsWith("App "));
		assertEquals(names, bySize);
	}

	@Test
	public void refreshMergesInstalledAndRemovedAppsOncePerProcess() {
		// Dropping cell 0 onto the centre of cell 1 makes a folder of the two.
		CellGallery grid = activity.getMainCellGallery();
		Device.longPress(activity, grid.getChildAt(0), 0.5f, 0.5f);
		Device.dragTo(activity, grid.getChildAt(1), 0.5f, 0.5f, 50);
		Device.touch(activity, MotionEvent.ACTION_UP, grid.getChildAt(1), 0.5f, 0.5f);
		// After the start, Durian is installed and Cherry's launcher entry is removed, so refresh
		// must add one and drop the other.
		Device.install("com.example.durian", "Durian", "/data/app/durian.apk");
		shadowOf(Device.packageManager()).removeResolveInfosForIntent(Device.LAUNCHER_APPS, "com.example.cherry");

		choose(mainactivity.MENU_REFRESHAPP);
		Device.waitFor(() -> mainactivity.proDialog == null);
		// Banana and apple now sit in the folder at index 0, Cherry is gone and Durian has been
		// added.
		assertEquals(Arrays.asList("文件夹", "Durian"), installedApps());
		assertEquals(2, mainactivity.mApplications.get(0).appArray.size());
		// The merged list is saved on a thread that is still running when refresh returns.
		assertTrue(activity.storeAppThread.isAlive());

		// A second refresh in the same process only shows a toast saying the list is already up to
		// date.
		choose(mainactivity.MENU_REFRESHAPP);
		assertEquals("您当前的应用列表已经是最新，无需刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneKeyPowerSavingWritesTheSettings() {
		// All four streams start at 5, so the test can tell which ones power saving mutes.
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : new int[] { AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF, AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC }) {
			audio.setStreamVolume(stream, 5, 0);
		}
		choose(mainactivity.MENU_ONEKEYYH);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertTrue(prefs.getBoolean("single_process", false));
		assertFalse(prefs.getBoolean("double_launcher", true));
		assertFalse(prefs.getBoolean("use_systembg", true));
		assertFalse(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		ContentResolver settings = activity.getContentResolver();
		// 76 is 0.3 of the 0 to 255 range (76.5) rounded down, matching the window's 0.3. The
		// screen timeout is one minute, and only the network location provider stays allowed.
		assertEquals(76, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(60000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.VIBRATE_ON, -1));
		assertEquals(0, Settings.System.getInt(settings, Settings.System.STAY_ON_WHILE_PLUGGED_IN, -1));
		assertEquals("network", Settings.Secure.getString(settings, Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
		// System and DTMF sounds are muted, while ring and music keep their volume.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_DTMF));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void searchStartsTheSearchBoxOrOffersTheMarket() {
		ComponentName search = new ComponentName("com.google.android.googlequicksearchbox",
				"com.google.android.googlequicksearchbox.SearchActivity");
		// With activity checks on, starting an intent that nothing resolves throws, so the missing
		// search box leads to the offer dialog.
		shadowOf(activity.getApplication()).checkActivities(true);
		choose(mainactivity.MENU_SEARCH);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// Checks go off before OK, because no market app resolves either and the market intent
		// must still be recorded.
		shadowOf(activity.getApplication()).checkActivities(false);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(Uri.parse("market://search?q=pname:com.google.android.googlequicksearchbox"),
				shadowOf(activity).getNextStartedActivity().getData());

		// Once the search activity resolves, the same menu item starts it directly.
		shadowOf(Device.packageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).setComponent(search),
				Device.activity(search.getPackageName(), search.getClassName()));
		shadowOf(activity.getApplication()).checkActivities(true);
		choose(mainactivity.MENU_SEARCH);
		assertEquals(search, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void systemSettingsItemStartsTheSettings() {
		choose(mainactivity.MENU_SETTINGS);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
