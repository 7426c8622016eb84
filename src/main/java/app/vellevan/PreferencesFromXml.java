/*
 * Shows the settings screen. It writes to the same default SharedPreferences that UserPreference
 * reads, so onPause reloads those values into the shared instance.
 */
package app.vellevan;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 设置界面；离开时程序重新读取设置
 */
public class PreferencesFromXml extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_user_setting);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HandTuiTuiMidlet.m_userPreference.loadConfigInfo();
	}
}
