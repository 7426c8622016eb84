/*
 * Sends the entered user name and password as a form POST and reacts to the server's loginstatus.
 * On success, responseReceived copies the returned user id, member id, nickname, gender and
 * session id into the shared UserPreference and saves them, then passes the code to m_myHandler.
 * The handler closes the progress dialog, then either broadcasts and finishes or shows a toast
 * that matches the failure code.
 */
package app.vellevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;
import ece.xml.XML;

/**
 * 登录界面：用户名和密码提交到服务器，成功后保存登录状态并广播 update_userinfo
 */
public class UserLoginActivity extends Activity implements ResponseProcessor {
	private EditText m_textUsername;
	private EditText m_textPassword;
	/**
	 * Non-null while a login request is in flight, so it also guards against sending twice.
	 */
	private ProgressDialog m_proDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		m_textUsername = (EditText) findViewById(R.id.account_email);
		m_textPassword = (EditText) findViewById(R.id.account_password);
		// The last saved user name is filled in.
		m_textUsername.setText(HandTuiTuiMidlet.m_userPreference.m_username);
		findViewById(R.id.Button_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userLogin();
			}
		});
	}

	private void userLogin() {
		String username = m_textUsername.getText().toString().trim();
		String password = m_textPassword.getText().toString().trim();
		if (username.equals("") || password.equals("")) {
			DisplayToast(ConstantDef.STRING_USERNAME_OR_PASSWORD_NULL);
			return;
		}
		// A second tap while the dialog is showing sends nothing.
		if (m_proDialog != null)
			return;
		m_proDialog = ProgressDialog.show(this, ConstantDef.STRING_USER_LOGIN, ConstantDef.STRING_USER_LOGINING_TIPS, true, true);
		// The name is set in memory now but is persisted only by saveConfigInfo after a successful
		// reply.
		HandTuiTuiMidlet.m_userPreference.m_username = username;
		String strPost = ConstantDef.ID_USER_FIELD_USERNAME + "=" + URLEncoder.encode(username);
		strPost += "&" + ConstantDef.ID_USER_FIELD_PASSWORD + "=" + URLEncoder.encode(password);
		// The platform name and client version are sent with every login.
		strPost += "&" + ConstantDef.URL_PARAM_NAME_PLATNAME + "=" + ConstantDef.SOFTPLATFORM_NAME;
		strPost += "&" + ConstantDef.URL_PARAM_NAME_SOFTVERSION + "=" + ConstantDef.MIDLET_VERSION;
		HttpRequest reqInit = new HttpRequest(ConstantDef.SERVICE_USERACTION_LOGIN_URL, "POST", strPost.getBytes(), null);
		RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(new RequestJob(reqInit, this, "LOGIN", 4));
	}

	public boolean responseReceived(HttpConnector conn, Object desc) {
		int nRetCode = 0;
		try {
			XML xml = KXMLparser.parser(conn.getResponseData());
			// A missing or non-numeric loginstatus, or a parse failure, leaves the code at 0.
			nRetCode = CommonFunc.getIntValue(xml.find1stText("loginstatus"));
			if (nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
				UserPreference pref = HandTuiTuiMidlet.m_userPreference;
				pref.m_userid = xml.find1stText("userid");
				pref.m_user_memberid = CommonFunc.getIntValue(xml.find1stText("memberid"));
				pref.m_nickname = xml.find1stText("nickname");
				pref.m_user_gender = CommonFunc.getIntValue(xml.find1stText("gender"));
				// The returned session id is kept in m_password_taken, which the tribe chat post
				// later sends as sessionid.
				pref.m_password_taken = xml.find1stText(ConstantDef.ID_USER_FIELD_SESSIONID);
				pref.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGIN;
				// Writes every persisted field, including the logged-in status, so the login
				// survives a restart.
				pref.saveConfigInfo();
			}
		} catch (Exception e) {
		}
		// The code is handed to the handler, so the dialog and toasts are changed on the thread
		// that owns it.
		m_myHandler.sendMessage(m_myHandler.obtainMessage(ConstantDef.MSG_USER_LOGIN_NOTIFY, nRetCode, 0));
		return true;
	}

	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cleared before branching, so a failed attempt can be retried.
			if (m_proDialog != null) {
				m_proDialog.dismiss();
				m_proDialog = null;
			}
			if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
				// Announces the new login with BCAST_UPDATE_USERINFO before closing.
				sendBroadcast(new Intent(ConstantDef.BCAST_UPDATE_USERINFO));
				finish();
			} else if (msg.arg1 == ConstantDef.SERVERCODE_UAER_OR_PASS_ERROR) {
				DisplayToast(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR);
			} else if (msg.arg1 == ConstantDef.SERVERCODE_UAER_NO_EXIST) {
				DisplayToast(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST);
			} else {
				DisplayToast(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_FAIL);
			}
		}
	};

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
