/*
 * Hosts the four-tab main screen and the app-wide shared state: the static user preference and
 * notice database. Both are created before super.onCreate so the first tab's activity can use
 * them. A radio group drives tab switching and records the current tab in static fields that other
 * screens read. While alive, the activity stores location fixes in the preference, turns
 * call-state changes into a broadcast, and offers helpers for dialing, texting, logout, broadcasts
 * and queuing outgoing messages. An outgoing message is inserted into the notice table first, then
 * uploaded in the background; the server's reply sets that row's status.
 */
package app.vellevan;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 程序入口：底部单选按钮切换的四个tab（主页、出售、求购、中心），
 * 持有用户配置和本地数据库，跟踪当前位置，电话状态变化时发出广播
 */
public class HandTuiTuiMidlet extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	public static final int TAB_ID_HOME = 0;
	public static final int TAB_ID_SALE = 1;
	public static final int TAB_ID_QIUGOU = 2;
	public static final int TAB_ID_CENTER = 3;

	/**
	 * Static so other screens can read which tab is showing.
	 */
	public static int m_curTabId = TAB_ID_HOME;
	/**
	 * Set to true on every radio change and never cleared in this class, so whoever reads it has
	 * to reset it.
	 */
	public static boolean m_isTabChanged = false;
	public static UserPreference m_userPreference = null;
	public static NoticeDatabase m_noticeDatabase = null;
	/**
	 * Set in onCreate and never cleared, so getInstance returns null until the first create.
	 */
	private static HandTuiTuiMidlet m_instance = null;

	public boolean m_exitall = false;
	private TabHost m_tabHost = null;
	private LocationManager m_locationManager = null;
	private TelephonyManager m_telephonyManager = null;

	public static HandTuiTuiMidlet getInstance() {
		return m_instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 数据在第一个tab创建之前准备好
		m_instance = this;
		m_userPreference = new UserPreference(this);
		m_noticeDatabase = new NoticeDatabase(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);

		m_tabHost = getTabHost();
		// Tabs are added in TAB_ID order, so each tab's index equals its id; onCheckedChanged
		// relies on this when it calls setCurrentTab(tabId).
		addTab(TAB_ID_HOME, NoticeListPushHomeActivity.class);
		addTab(TAB_ID_SALE, NoticeWuPinSaleActivity.class);
		addTab(TAB_ID_QIUGOU, NoticeWuPinQiuGouActivity.class);
		addTab(TAB_ID_CENTER, NoticeListCenterActivity.class);
		// Reset explicitly because the static field keeps its value from an earlier activity
		// instance in the same process.
		m_curTabId = TAB_ID_HOME;
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);

		startLocationTrack();
		m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void addTab(int tabId, Class<?> screen) {
		// CLEAR_TOP：每次切换到该tab时重新创建界面
		Intent intent = new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag and indicator are just the id as text; tabs are switched through the radio group
		// by index.
		String tag = String.valueOf(tabId);
		m_tabHost.addTab(m_tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int tabId;
		// Any other checked id, including the home button, falls through to the home tab.
		if (checkedId == R.id.radio_button_sale)
			tabId = TAB_ID_SALE;
		else if (checkedId == R.id.radio_button_qiugou)
			tabId = TAB_ID_QIUGOU;
		else if (checkedId == R.id.radio_button_center)
			tabId = TAB_ID_CENTER;
		else
			tabId = TAB_ID_HOME;
		m_curTabId = tabId;
		m_isTabChanged = true;
		m_tabHost.setCurrentTab(tabId);
	}

	@Override
	protected void onDestroy() {
		try {
			// An exception from removing location updates is ignored, so the call-state listener
			// and media are still released.
			m_locationManager.removeUpdates(m_locationListener);
		} catch (Exception e) {
		}
		// LISTEN_NONE unregisters the call-state listener added in onCreate.
		m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
		MediaOperator.releaseMedia();
		super.onDestroy();
	}

	private PhoneStateListener m_phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Neither the state nor the number is forwarded; receivers only learn that the call
			// state changed.
			sendBroadcast(new Intent(ConstantDef.BCAST_PHONE_STATECHANGE));
		}
	};

	private void startLocationTrack() {
		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Network is checked before GPS. Each provider's last known fix is applied at once, so a
		// cached GPS fix overwrites a network fix.
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			// Each provider has its own try, so a missing or refused provider does not stop the
			// other from registering.
			try {
				Location last = m_locationManager.getLastKnownLocation(provider);
				if (last != null)
					m_locationListener.onLocationChanged(last);
				// A minimum distance of 0 means updates are throttled only by time, never by
				// distance moved.
				m_locationManager.requestLocationUpdates(provider, ConstantDef.GPS_FINE_UPDATE_TIMEOUT, 0, m_locationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private LocationListener m_locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Coordinates are kept as strings, and the preference is saved on every fix.
			m_userPreference.m_cur_longitude = String.valueOf(location.getLongitude());
			m_userPreference.m_cur_latitude = String.valueOf(location.getLatitude());
			m_userPreference.saveConfigInfo();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public void sendcastForMsgUpdate(int pushmsgid, int update_type) {
		// Receivers get the message id and update type as int extras under these keys.
		Intent intent = new Intent(ConstantDef.BCAST_UPDATE_LISTVIEW);
		intent.putExtra("pushmsgid", pushmsgid);
		intent.putExtra("update_type", update_type);
		sendBroadcast(intent);
	}

	public void sendcastForUpdateEventLocation(int admincode, String lon, String lat) {
		Intent intent = new Intent(ConstantDef.BCAST_UPDATE_EVENT_LOCATION);
		intent.putExtra("admincode", admincode);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		sendBroadcast(intent);
	}

	public Locale getLocalLanguage() {
		return Locale.getDefault();
	}

	public void makeCall(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void makeSendSms(String phone, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// 没有位置时提示打开GPS设置
	public void openLocationConfig(final Context context) {
		new AlertDialog.Builder(context)
			.setTitle(ConstantDef.STRING_TIPS_GPS_CONFIG)
			.setMessage(ConstantDef.STRING_TIPS_GPS_CONFIG_TIPS)
			.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Uses the caller's context, so the settings screen starts from the caller,
					// not from this activity.
					context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, null)
			.show();
	}

	public void userLogout() {
		try {
			String strPost = "myid=" + m_userPreference.m_userid + "&sessionid=" + m_userPreference.m_password_taken;
			HttpRequest reqInit = new HttpRequest(ConstantDef.SERVICE_USERACTION_LOGOUT_URL, "POST", strPost.getBytes(), null);
			// No response processor is given, so the logout reply is ignored.
			RequestManager.getInstance(m_userPreference).addCommonRequest(new RequestJob(reqInit, null, "LOGOUT", 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Local login state is cleared whether or not the request was queued.
		m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
		m_userPreference.m_password_taken = "";
		m_userPreference.saveConfigInfo();
	}

	public void userExit() {
		MediaOperator.releaseMedia();
		finish();
	}

	// 把自己的状态作为消息发给所有人
	public void sayHiToEverybody() {
		PushItemBean item = newUploadItem(ConstantDef.BROADCAST_TYPE_RANDOM);
		// The posted body is the user's status text after keyword replacement.
		item.m_body = CommonFunc.textKeywordReplace(m_userPreference.m_strMyStatus);
		notice_addUploadItem(item);
	}

	// 当前用户发出、等待上传的一条消息
	public PushItemBean newUploadItem(int broadcastType) {
		PushItemBean item = new PushItemBean();
		long dateNow = CommonFunc.getDateTimeNow();
		item.m_create = dateNow;
		item.m_update = dateNow;
		// The stored user id string is converted to an int for the sender field.
		item.m_member_from = CommonFunc.getIntValue(m_userPreference.m_userid);
		item.m_member_from_nick = m_userPreference.m_nickname;
		// abs carries the user's gender.
		item.m_abs = m_userPreference.m_user_gender;
		item.m_conttype = 1;
		// Every new item starts as waiting to upload; notice_addUploadItem later sets it to
		// succeeded or failed.
		item.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
		item.m_broadcast_type = broadcastType;
		return item;
	}

	// 保存到上传队列并在后台上传，服务器的回答记录在该项的状态中
	public void notice_addUploadItem(PushItemBean item) {
		// The row id returned by the insert becomes the item id. It is copied into a final local
		// so the response callback updates exactly this row.
		item.m_id = (int) m_noticeDatabase.notice_create(item);
		final int noticeId = item.m_id;
		try {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put(ConstantDef.URL_PARAM_NAME_MYID, m_userPreference.m_userid);
			fields.put(ConstantDef.ID_USER_FIELD_SESSIONID, m_userPreference.m_password_taken);
			fields.put(ConstantDef.URL_PARAM_NAME_BODY, item.m_body);
			fields.put(ConstantDef.ID_FILE_BORADCAST_TYPE, String.valueOf(item.m_broadcast_type));
			fields.put(ConstantDef.ID_FILE_TRIBE_TRIBEID, String.valueOf(item.m_tribe_id));
			fields.put(ConstantDef.URL_PARAM_NAME_CONTCLASS, String.valueOf(item.m_conttype));
			// The image file is preferred; the media file is sent only when m_imagefile is empty.
			String file = item.m_imagefile.length() > 0 ? item.m_imagefile : item.m_mediafile;
			HttpRequest reqInit = HttpRequest.postMultipart(ConstantDef.SERVICE_TUITUI_POST_URL, fields,
					ConstantDef.URL_PARAM_NAME_UFILE, file);
			RequestManager.getInstance(m_userPreference).addCommonRequest(
					new RequestJob(reqInit, new ResponseProcessor() {
						public boolean responseReceived(HttpConnector conn, Object desc) {
							// Defaults to failed, so an unparsable reply or any code other than
							// SERVERCODE_ALL_OK marks the row as failed.
							int status = PushItemBean.PUSH_STATUS_UPFAIL;
							try {
								String code = KXMLparser.parser(conn.getResponseData()).find1stText("loginstatus");
								if (CommonFunc.getIntValue(code) == ConstantDef.SERVERCODE_ALL_OK)
									status = PushItemBean.PUSH_STATUS_UPOK;
							} catch (Exception e) {
							}
							// Only the status column changes; the row stays in the table.
							m_noticeDatabase.notice_updateStatus(noticeId, status);
							return true;
						}
					}, "PUSHUPLOAD", 4));
		} catch (Exception e) {
			// If building or queuing the request throws, the row keeps its waiting status.
			e.printStackTrace();
		}
	}
}
