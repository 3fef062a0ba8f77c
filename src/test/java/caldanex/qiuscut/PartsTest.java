/*
 * Checks single parts away from the launcher screen: the recommended-apps loader with its XML
 * handler, and the seek bar preference. The preference test adds the preference to a running
 * settingactivity, so it has shared preferences to write to. It then works the dialog's widgets
 * directly.
 */
package caldanex.qiuscut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import caldanex.qiuscut.XMLParser.XMLParserHandler;
import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.internet.RecommendAppsLoader;
import caldanex.qiuscut.view.DialogSeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	@Test
	public void recommendedAppsAreReadFromTheBundledList() throws Exception {
		List<AppInfo> apps = RecommendAppsLoader.getLocalRecommendApps(RuntimeEnvironment.getApplication());
		// The bundled list has three entries, and the second is checked field by field.
		assertEquals(3, apps.size());
		AppInfo weather = apps.get(1);
		assertEquals("com.example.weather.WeatherActivity", weather.className);
		assertEquals("天气", weather.name);
		assertEquals("com.example.weather", weather.pkgName);
		assertEquals("2.0", weather.version);
		assertEquals("http://localhost/apps/weather.apk", weather.dlUrl);

		// Text that the parser hands over in pieces, as around an entity, is kept whole.
		XMLParserHandler handler = new XMLParserHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX passes each element's local name to the handler.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(
				"<appinfos><appinfo><dl>http://localhost/get?a=1&amp;b=2</dl></appinfo></appinfos>".getBytes()), handler);
		assertEquals("http://localhost/get?a=1&b=2", handler.getAppInfos().get(0).dlUrl);

		final List<ArrayList<AppInfo>> online = new ArrayList<ArrayList<AppInfo>>();
		// The callback runs once, before the call returns, and gets null instead of a list.
		RecommendAppsLoader.getOnlineRecommendApps(appInfos -> online.add(appInfos));
		assertEquals(1, online.size());
		assertNull(online.get(0));
	}

	@Test
	public void dialogSeekBarPreferenceStoresMinusOneOrMinPlusProgress() {
		settingactivity screen = Robolectric.buildActivity(settingactivity.class).setup().get();
		// The summary becomes the check box's label. max goes to the seek bar unchanged, while min
		// is added to the progress when storing, so progress 30 stores 10 + 30 = 40.
		DialogSeekBarPreference preference = new DialogSeekBarPreference(screen, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "brightness")
				.addAttribute(android.R.attr.summary, "自动")
				.addAttribute(android.R.attr.min, "10")
				.addAttribute(android.R.attr.max, "200")
				.build());
		screen.getPreferenceScreen().addPreference(preference);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);

		// On the first open nothing is stored, so the box starts checked (automatic) and the bar
		// is hidden.
		preference.performClick(screen.getPreferenceScreen());
		assertFalse(prefs.contains("brightness"));
		assertTrue(preference.mCheckBox.isChecked());
		assertEquals(View.GONE, preference.mSeekBar.getVisibility());
		assertEquals("自动", preference.mCheckBox.getText().toString());
		assertEquals(200, preference.mSeekBar.getMax());

		preference.mCheckBox.setChecked(false);
		assertEquals(View.VISIBLE, preference.mSeekBar.getVisibility());
		// Values are written as the widgets change, before OK is pressed.
		preference.mSeekBar.setProgress(30);
		assertEquals(40, prefs.getInt("brightness", 0));
		assertEquals("40", preference.mSeekBarValueTextview.getText().toString());
		// OK keeps min + progress, and the dialog opens again on the same progress and value.
		((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(40, prefs.getInt("brightness", 0));
		preference.performClick(screen.getPreferenceScreen());
		// Reopening turns the stored 40 back into progress 40 − 10 = 30.
		assertEquals(30, preference.mSeekBar.getProgress());
		assertEquals("40", preference.mSeekBarValueTextview.getText().toString());

		preference.mCheckBox.setChecked(true);
		// Checking the box stores −1 at once; OK keeps it and closes the dialog.
		assertEquals(-1, prefs.getInt("brightness", 0));
		((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(-1, prefs.getInt("brightness", 0));
		assertFalse(preference.getDialog() != null && preference.getDialog().isShowing());
	}
}
