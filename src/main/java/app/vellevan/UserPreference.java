/*
 * Holds the user's login state, profile and location in public fields, mirrored to the default
 * SharedPreferences. The constructor picks the storage root, creates the avatar and attachment
 * directories and loads the saved values. loadConfigInfo and saveConfigInfo copy between the
 * fields and the preferences, so a field changed in memory is lost on the next load unless
 * saveConfigInfo runs first. Cookies live in the same preferences as one encoded string:
 * saveCookie updates it and getCookie turns it into a header value.
 */
package app.vellevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;

/**
 * 用户配置与登录状态，保存在SharedPreferences中（设置界面写入的同一文件）
 */
public class UserPreference {
	public static final String CONFIG_PARAM_NAME_MEMBERID = "MEMBERID";
	// 设置界面 preference_user_setting 中附近物品保存数目的键
	public static final String CONFIG_PARAM_NAME_TRIBENEARBY_NUM = "TRIBENEARBYNUM";

	private Context m_context;
	private SharedPreferences m_pref;

	public int m_login_status = ConstantDef.USER_LOGIN_STATUS_UNKONW;
	public String m_userid = "";
	public int m_user_memberid = 0;
	public String m_username = "";
	public String m_nickname = "";
	public int m_user_gender = ConstantDef.GENDER_TYPE_UNKNOWN;
	public String m_password_taken = "";
	public String m_strMyStatus = "";
	public String m_cur_longitude = "";
	public String m_cur_latitude = "";
	/**
	 * Read from the settings screen's key and never written by saveConfigInfo.
	 */
	public int m_max_tribenearby_num = ConstantDef.TUIYOU_STORE_NUM_300;
	public boolean m_isStorageCard = false;
	public String m_strStoreAvatarDir = "";
	public String m_strStoreAttachmentDir = "";

	public UserPreference(Context context) {
		// Keeping the application context stops this long-lived object from holding on to
		// whichever activity created it.
		m_context = context.getApplicationContext();
		m_pref = PreferenceManager.getDefaultSharedPreferences(m_context);
		// External storage is used when mounted; otherwise the app's private files directory holds
		// both folders.
		m_isStorageCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		File root = m_isStorageCard ? Environment.getExternalStorageDirectory() : m_context.getFilesDir();
		m_strStoreAvatarDir = makeDir(root, ConstantDef.DIR_MAIN_DATA_AVATAR_SD);
		m_strStoreAttachmentDir = makeDir(root, ConstantDef.DIR_MAIN_DATA_ATTACHMENT_SD);
		loadConfigInfo();
	}

	private static String makeDir(File root, String dir) {
		File file = new File(root, dir);
		file.mkdirs();
		// The trailing "/" lets callers append a file name directly, as getAudioFileName does.
		return file.getAbsolutePath() + "/";
	}

	public void loadConfigInfo() {
		m_login_status = m_pref.getInt(ConstantDef.CONFIG_PARAM_NAME_LOGIN_STATUS, ConstantDef.USER_LOGIN_STATUS_UNKONW);
		m_userid = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_USERID, "");
		m_user_memberid = m_pref.getInt(CONFIG_PARAM_NAME_MEMBERID, 0);
		m_username = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_USERNAME, "");
		m_nickname = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_NICKNAME, "");
		m_user_gender = m_pref.getInt(ConstantDef.CONFIG_PARAM_NAME_USERGENDER, ConstantDef.GENDER_TYPE_UNKNOWN);
		m_password_taken = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_PASSWORD_TAKEN, "");
		m_strMyStatus = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_MYSTATUS, "");
		m_cur_longitude = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_DIS_CURRENT_LON, "");
		m_cur_latitude = m_pref.getString(ConstantDef.CONFIG_PARAM_NAME_DIS_CURRENT_LAT, "");
		// The value is stored as a string and parsed here; text that is not a number yields 0
		// rather than the default.
		m_max_tribenearby_num = CommonFunc.getIntValue(m_pref.getString(CONFIG_PARAM_NAME_TRIBENEARBY_NUM,
				String.valueOf(ConstantDef.TUIYOU_STORE_NUM_300)));
	}

	public void saveConfigInfo() {
		// commit writes synchronously, so the values are stored when this returns.
		m_pref.edit()
			.putInt(ConstantDef.CONFIG_PARAM_NAME_LOGIN_STATUS, m_login_status)
			.putString(ConstantDef.CONFIG_PARAM_NAME_USERID, m_userid)
			.putInt(CONFIG_PARAM_NAME_MEMBERID, m_user_memberid)
			.putString(ConstantDef.CONFIG_PARAM_NAME_USERNAME, m_username)
			.putString(ConstantDef.CONFIG_PARAM_NAME_NICKNAME, m_nickname)
			.putInt(ConstantDef.CONFIG_PARAM_NAME_USERGENDER, m_user_gender)
			.putString(ConstantDef.CONFIG_PARAM_NAME_PASSWORD_TAKEN, m_password_taken)
			.putString(ConstantDef.CONFIG_PARAM_NAME_MYSTATUS, m_strMyStatus)
			.putString(ConstantDef.CONFIG_PARAM_NAME_DIS_CURRENT_LON, m_cur_longitude)
			.putString(ConstantDef.CONFIG_PARAM_NAME_DIS_CURRENT_LAT, m_cur_latitude)
			.commit();
	}

	// cookie以 名====值####名====值 的形式保存
	public synchronized String getCookie() {
		// Items without a key/value separator are skipped. The rest are joined as name,
		// URL_KEYVALUE_SPLIT, value, separated by "; ", and an empty store gives "".
		String stored = m_pref.getString(ConstantDef.STRING_RMSKEY_COOKIE, "");
		StringBuilder cookie = new StringBuilder();
		for (String item : stored.split(ConstantDef.STRING_COOKIE_SPLIT_ITEM)) {
			// A limit of 2 keeps any separator inside the value in pair[1].
			String[] pair = item.split(ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE, 2);
			if (pair.length < 2)
				continue;
			if (cookie.length() > 0)
				cookie.append("; ");
			cookie.append(pair[0]).append(ConstantDef.URL_KEYVALUE_SPLIT).append(pair[1]);
		}
		return cookie.toString();
	}

	// 保存一个Set-Cookie头，同名的旧值被替换
	public synchronized void saveCookie(String setCookie) {
		// Only the part before the first ";" is used, so attributes after the name and value are
		// dropped; a header without URL_KEYVALUE_SPLIT changes nothing.
		String[] pair = setCookie.split(";", 2)[0].split(ConstantDef.URL_KEYVALUE_SPLIT, 2);
		if (pair.length < 2)
			return;
		String name = pair[0].trim();
		StringBuilder stored = new StringBuilder();
		for (String item : m_pref.getString(ConstantDef.STRING_RMSKEY_COOKIE, "").split(ConstantDef.STRING_COOKIE_SPLIT_ITEM)) {
			// Empty pieces and any old entry with the same name are dropped during the rebuild, so
			// the new value appears once and last. Example: with a and b stored, saving b again
			// keeps a first, followed by the new b.
			if (item.length() == 0 || item.startsWith(name + ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE))
				continue;
			stored.append(item).append(ConstantDef.STRING_COOKIE_SPLIT_ITEM);
		}
		stored.append(name).append(ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE).append(pair[1].trim());
		m_pref.edit().putString(ConstantDef.STRING_RMSKEY_COOKIE, stored.toString()).commit();
	}

	public String getSessionID() {
		// Searches the header value built by getCookie for the PHPSESSID item, and returns "" when
		// there is none.
		for (String item : getCookie().split("; ")) {
			if (item.startsWith("PHPSESSID="))
				return item.substring("PHPSESSID=".length());
		}
		return "";
	}

	public boolean checkGoogleMap() {
		try {
			// Succeeds only if a package with this name is installed; NameNotFoundException means
			// it is not.
			m_context.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getAudioFileName() {
		// The name comes from the current time in milliseconds, so two calls in the same
		// millisecond give the same name.
		return m_strStoreAttachmentDir + CommonFunc.getDateTimeNow() + ".amr";
	}
}
