/*
 * Follows one setting change end to end. The launcher's menu starts the settings screen, two check
 * boxes are flipped there, and the restarted launcher reads them into its static flags. The test
 * then taps an app to show that single-process mode kills the apps listed as running before it
 * starts the tapped one.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsChangedOnTheSettingsScreenApplyWhenTheLauncherComesBack() {
		Device.installDefaults(2);
		ActivityController<mainactivity> launcher = Device.start();
		mainactivity activity = launcher.get();
		// Drops the home chooser intent of the first start, so the next intent read is the menu's.
		shadowOf(activity).getNextStartedActivity();
		activity.openOptionsMenu();
		shadowOf(activity).getOptionsMenu().performIdentifierAction(mainactivity.MENU_APPSETTINGS, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(settingactivity.class.getName(),
				Device.packageManager().resolveActivity(intent, 0).activityInfo.name);

		// The launcher is stopped first, so restart takes it through restart, start and resume, as
		// when it comes back from the settings screen.
		launcher.pause().stop();
		settingactivity settings = Robolectric.buildActivity(settingactivity.class, intent).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		// On the first open the defaults are system background and double launcher on, and single
		// process off.
		assertEquals(3, screen.getPreferenceCount());
		assertTrue(((CheckBoxPreference) screen.findPreference("use_systembg")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("double_launcher")).isChecked());
		CheckBoxPreference singleProcess = (CheckBoxPreference) screen.findPreference("single_process");
		assertFalse(singleProcess.isChecked());
		singleProcess.setChecked(true);
		((CheckBoxPreference) screen.findPreference("double_launcher")).setChecked(false);

		launcher.restart();
		assertTrue(mainactivity.isSingleProcess);
		assertFalse(mainactivity.isDoubleLauncher);

		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The only running process is app1's, and cell 5 is app0. getBackgroundPackage returns the
		// package last passed to killBackgroundProcesses.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.app1", 1, null)));
		Device.tap(activity, activity.getMainCellGallery().getChildAt(5));
		assertEquals("com.example.app1", shadowOf(am).getBackgroundPackage());
		assertEquals("com.example.app0", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}
}
