/*
 * Drives the center tab and the entries of its grid: tab switching, location and call-state
 * tracking, login and its error messages, logout, help, sharing by SMS, settings and exit. Each
 * test starts from a fresh app and server set up by AppTestBase. Grid positions are fixed indexes
 * into the seven-entry grid, so reordering the entries breaks these tests.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class CenterTabTest extends AppTestBase {
	private static String entryText(Activity center, int position) {
		GridView grid = (GridView) center.findViewById(R.id.gridview_01);
		// Each grid item is a Map whose "itemText" value is the entry's label, so the label is
		// read without going through the views.
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(position)).get("itemText");
	}

	@Test
	public void startShowsFourTabsAndTracksPositionAndCallState() {
		// Four tabs are expected, and the home list activity is the current one right after
		// launch.
		assertEquals(4, app.getTabHost().getTabWidget().getTabCount());
		assertTrue(app.getCurrentActivity() instanceof NoticeListPushHomeActivity);
		assertTrue(showTab(R.id.radio_button_sale) instanceof NoticeWuPinSaleActivity);
		assertTrue(showTab(R.id.radio_button_qiugou) instanceof NoticeWuPinQiuGouActivity);
		Activity center = showTab(R.id.radio_button_center);
		assertTrue(center instanceof NoticeListCenterActivity);
		// m_curTabId is a static field, so it reflects the last tab selected in this process.
		assertEquals(HandTuiTuiMidlet.TAB_ID_CENTER, HandTuiTuiMidlet.m_curTabId);
		assertEquals(7, ((GridView) center.findViewById(R.id.gridview_01)).getAdapter().getCount());

		// A GPS fix at longitude 116.4 and latitude 39.9 is pushed through the shadow
		// LocationManager; after idling, the preference must hold the longitude as the string
		// "116.4".
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116.4);
		location.setLatitude(39.9);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location);
		idle();
		assertEquals("116.4", HandTuiTuiMidlet.m_userPreference.m_cur_longitude);

		// Earlier broadcasts are cleared so that index 0 below is the one sent for the ringing
		// call state.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertEquals(ConstantDef.BCAST_PHONE_STATECHANGE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void loginSavesTheStateAndRelabelsTheEntry() throws Exception {
		// A successful login must leave the LOGIN status, user id "1001", the nickname, and a
		// session id equal to m_password_taken.
		Activity center = login("zhangsan", "123456");
		UserPreference pref = HandTuiTuiMidlet.m_userPreference;
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGIN, pref.m_login_status);
		assertEquals("1001", pref.m_userid);
		assertEquals("张三", pref.m_nickname);
		assertEquals(pref.m_password_taken, pref.getSessionID());
		// The extra idle lets the posted relabel of entry 5 to center_item8 happen before it is
		// read.
		idle();
		assertEquals(center.getString(R.string.center_item8), entryText(center, 5));
	}

	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		// All three attempts reuse the same tab. The empty password, the wrong password and the
		// unknown account each get their own message, and the status ends as
		// USER_LOGIN_STATUS_UNKONW.
		login("zhangsan", "");
		assertEquals(ConstantDef.STRING_USERNAME_OR_PASSWORD_NULL, toast());
		login("zhangsan", "wrong");
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR, toast());
		login("nobody", "123456");
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST, toast());
		assertEquals(ConstantDef.USER_LOGIN_STATUS_UNKONW, HandTuiTuiMidlet.m_userPreference.m_login_status);
	}

	@Test
	public void logoutTellsTheServerAndRelabels() throws Exception {
		Activity center = login("zhangsan", "123456");
		// The session is captured before logout so the server check below can still use it.
		String session = HandTuiTuiMidlet.m_userPreference.m_password_taken;
		// A second click on entry 5 while logged in logs out with no login screen, and the status
		// and label are checked without any idle.
		clickGrid(center, 5);
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGOUT, HandTuiTuiMidlet.m_userPreference.m_login_status);
		assertEquals(center.getString(R.string.center_item82), entryText(center, 5));
		// The server is polled until a post made with the old session answers with
		// <loginstatus>400</loginstatus>, which shows the logout reached it from the worker
		// thread.
		waitFor(() -> post("?m=wap&a=do_client_tribe_action&mode=post", "myid=1001&sessionid=" + session
				+ "&tribeid=1&body=x").contains("<loginstatus>400</loginstatus>"));
	}

	@Test
	public void helpOpensTheIntroAndNextClosesIt() {
		// Entry 2 starts AbcFlashIntroActivity, and its next button finishes that screen.
		clickGrid(showTab(R.id.radio_button_center), 2);
		AbcFlashIntroActivity help = start(AbcFlashIntroActivity.class, nextStarted());
		click(help, R.id.button_id_next);
		assertTrue(help.isFinishing());
	}

	@Test
	public void shareOpensTheSmsComposerWithTheText() {
		// Entry 3 starts an SMS composer with no recipient ("smsto:" alone) and
		// STRING_SMS_CONTENT_TUIJIAN as sms_body.
		clickGrid(showTab(R.id.radio_button_center), 3);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(ConstantDef.STRING_SMS_CONTENT_TUIJIAN, sms.getStringExtra("sms_body"));
	}

	@Test
	public void settingsChangeTheNearbyCountTheAppReads() {
		// Entry 4 opens PreferencesFromXml. The test changes a value and pauses the screen, and it
		// expects the app's preference object to read 50 by then.
		clickGrid(showTab(R.id.radio_button_center), 4);
		Intent intent = nextStarted();
		assertEquals(PreferencesFromXml.class.getName(), intent.getComponent().getClassName());
		// setValue stores the string "50" directly, without the list dialog.
		ActivityController<PreferencesFromXml> settings = Robolectric.buildActivity(PreferencesFromXml.class, intent).setup();
		((ListPreference) settings.get().findPreference(UserPreference.CONFIG_PARAM_NAME_TRIBENEARBY_NUM)).setValue("50");
		settings.pause();
		assertEquals(50, HandTuiTuiMidlet.m_userPreference.m_max_tribenearby_num);
	}

	@Test
	public void exitEndsTheApp() {
		// Entry 6 sets m_exitall on the app instance and finishes the launcher activity.
		clickGrid(showTab(R.id.radio_button_center), 6);
		assertTrue(HandTuiTuiMidlet.getInstance().m_exitall);
		assertTrue(app.isFinishing());
	}
}
