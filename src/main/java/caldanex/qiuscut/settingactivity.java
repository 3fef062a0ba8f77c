/*
 * Shows the preference screen defined in R.xml.preference_setting; the PreferenceActivity
 * machinery saves each change as it is made.
 */
package caldanex.qiuscut;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The program settings screen. Its values go to the default preferences, which mainactivity reads
 * again when it comes back.
 */
public class settingactivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_setting);
	}
}
