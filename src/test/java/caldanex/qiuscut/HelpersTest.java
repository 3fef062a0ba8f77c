/*
 * Checks GalPreferencesUtil's typed writes and reads, including defaults on missing or mistyped
 * keys and map writes. Also checks that LogUtil appends lines to a file under the app's files
 * directory and closes it after every write. Finally checks that GalAppsutil lists the package of
 * each running task's base activity.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.rentenix.baseutils.GalAppsutil;
import com.rentenix.baseutils.GalPreferencesUtil;
import com.rentenix.baseutils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedPreferencesAreWrittenAndReadBackOrGiveTheDefault() {
		assertTrue(GalPreferencesUtil.writePreferenceString(context, "p", 0, "s", "text"));
		assertTrue(GalPreferencesUtil.writePreferenceInt(context, "p", 0, "i", 7));
		assertTrue(GalPreferencesUtil.writePreferenceBoolean(context, "p", 0, "b", true));
		// A null Boolean is not written and the call reports false.
		assertFalse(GalPreferencesUtil.writePreferenceBoolean(context, "p", 0, "n", null));
		assertTrue(GalPreferencesUtil.writePreferenceFloat(context, "p", 0, "f", 1.5f));
		assertTrue(GalPreferencesUtil.writePreferenceLong(context, "p", 0, "l", 9L));
		assertEquals("text", GalPreferencesUtil.getPreferencesString(context, "p", 0, "s", null));
		assertEquals(7, GalPreferencesUtil.getPreferencesInt(context, "p", 0, "i", 0));
		assertTrue(GalPreferencesUtil.getPreferencesBoolean(context, "p", 0, "b", false));
		assertEquals(1.5f, GalPreferencesUtil.getPreferencesFloat(context, "p", 0, "f", 0), 0);
		assertEquals(9L, GalPreferencesUtil.getPreferencesLong(context, "p", 0, "l", 0));
		// Key s holds a string, so reading it as an int yields the default 3 instead of throwing.
		assertEquals(3, GalPreferencesUtil.getPreferencesInt(context, "p", 0, "s", 3));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("i", 8);
		map.put("s", "more");
		// A value of an unsupported type is skipped, so the map write still succeeds and only two
		// entries read back.
		map.put("skipped", new Object());
		assertTrue(GalPreferencesUtil.writePreferenceMap(context, "q", 0, map));
		assertEquals(2, GalPreferencesUtil.getPreferencesMap(context, "q", 0).size());
		// A null map is refused with false.
		assertFalse(GalPreferencesUtil.writePreferenceMap(context, "q", 0, null));
	}

	@Test
	public void theLogFileAndTheRunningTasks() throws Exception {
		// openLog must come first; each line is then written as the caldanex prefix, the level
		// letter and the message.
		LogUtil.openLog(context);
		LogUtil.d("first");
		LogUtil.w("second");
		File log = new File(context.getFilesDir(), "caldanex_logfile.txt");
		assertEquals(Arrays.asList("caldanex d: first", "caldanex w: second"), Files.readAllLines(log.toPath()));
		// Each write closes the file again.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			LogUtil.d("more");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("com.example.app", "com.example.app.Main");
		// One shadow task whose base activity is in com.example.app is enough for
		// loadRunningProcess to return that single package.
		shadowOf(am).setTasks(Arrays.asList(task));
		assertEquals(Arrays.asList("com.example.app"), GalAppsutil.loadRunningProcess(context));
	}
}
