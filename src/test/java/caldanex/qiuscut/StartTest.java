package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import caldanex.qiuscut.view.Appview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		mainactivity activity = Device.start().get();

		assertEquals(16, mainactivity.mApplications.size());
		assertEquals(16, activity.getMainCellGallery().getChildCount());
		assertEquals(2, activity.getMainCellGallery().getMaxScreen());
		assertEquals(2, mainactivity.screen_flag_ly.getChildCount());
		assertEquals(Arrays.asList("信息", "拨号", "浏览器", "设置"), names(mainactivity.favoriteReLayout));
		assertNull(mainactivity.proDialog);

		DbEngine db = new DbEngine(activity);
		db.open();
		assertEquals(16, db.getAllAppInfos().size());

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.getCategories().contains(Intent.CATEGORY_HOME));
	}
}
