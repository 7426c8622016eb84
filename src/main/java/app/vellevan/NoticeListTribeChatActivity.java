/*
 * Shows one tribe's discussion from the local message store and keeps it in step with the server.
 * onCreate reads the extras, wires the adapter to a PageDaoPushTribe, shows what is already
 * stored, registers the receiver, then asks the server for the tribe's messages. responseReceived
 * parses each reply, saves fetched messages with tribemsg_save and hands a result code to
 * m_myHandler. The handler then reloads the list from the store or shows a toast. A successful
 * post clears the input, drops the reply target and fetches again, so the new message arrives
 * through the same save-and-reload path.
 */
package app.vellevan;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.vellevan.dao.PageDao;
import app.vellevan.dao.PageDaoPushTribe;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 一个部落（物品）的讨论：从服务器取消息保存到本地并显示，用户可以发表消息。
 * extras：tribe_id、tribe_name、tribemsg_id（-1显示到最后，否则定位到该消息，并作为回复对象）
 */
public class NoticeListTribeChatActivity extends ListActivity implements ResponseProcessor {
	private int m_tribeId = 0;
	private String m_tribeName = "";
	/**
	 * Message to scroll to and to reply to; -1 means scroll to the end and post as a main message.
	 */
	private int m_tribemsgId = -1;
	private PageDao m_dataSource = null;
	private NoticeListPushTribeAdapter m_listAdapter = null;
	private EditText m_textBody = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tribemsg_tribechat_listview);
		Bundle bundle = getIntent().getExtras();
		m_tribeId = bundle.getInt("tribe_id");
		m_tribeName = bundle.getString("tribe_name");
		// A missing tribemsg_id falls back to -1.
		m_tribemsgId = bundle.getInt("tribemsg_id", -1);

		((TextView) findViewById(R.id.titleText)).setText(m_tribeName);
		findViewById(R.id.bt_group_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		m_textBody = (EditText) findViewById(R.id.textBody);
		findViewById(R.id.btnSendReply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postMessage();
			}
		});

		m_listAdapter = new NoticeListPushTribeAdapter(this, new ArrayList<TribeMsgItemBean>());
		setListAdapter(m_listAdapter);
		// 一页放下该部落保存的全部消息，用选中位置来定位
		m_dataSource = new PageDaoPushTribe(ConstantDef.MSG_STORE_NUM_1000);
		// initList counts this tribe's stored messages, so it must run before showMessages reads
		// the page.
		m_dataSource.initList(m_tribeId, "");
		showMessages();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantDef.BCAST_UPDATE_LISTVIEW);
		filter.addAction(ConstantDef.BCAST_PHONE_STATECHANGE);
		// Registered here and unregistered in onDestroy, so both broadcasts reach the list only
		// while the activity exists.
		registerReceiver(m_boradcastReceiver, filter);
		// Stored messages are shown first; the server fetch refreshes them only after its reply
		// has been saved.
		getTribeMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(m_boradcastReceiver);
		m_listAdapter.clear();
		// The adapter's image loader is stopped and its cache emptied, so it neither keeps running
		// nor keeps images after the screen closes.
		m_listAdapter.m_imageLoader.stopThread();
		m_listAdapter.m_imageLoader.clearCache();
	}

	private void showMessages() {
		// Recounts first, so messages saved since the last call are included in the single page.
		m_dataSource.updateNotify();
		List<TribeMsgItemBean> list = (List<TribeMsgItemBean>) m_dataSource.getCurrentList();
		m_listAdapter.initList(list);
		m_listAdapter.notifyDataSetChanged();
		// Defaults to the last row; a matching id overrides it, and with duplicates the last match
		// wins. Example: if m_tribemsgId is 57 and that message is at index 3 of 10, the selection
		// is 3; if 57 is absent it is 9.
		int position = list.size() - 1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).m_id == m_tribemsgId)
				position = i;
		}
		// 在列表按新数据布局之后再定位
		final int selection = position;
		getListView().post(new Runnable() {
			public void run() {
				getListView().setSelection(selection);
			}
		});
	}

	private void getTribeMessage() {
		String url = ConstantDef.SERVICE_TUITUI_GET_TRIBEMESSAGE_URL;
		url += "&amp;tribeid=" + m_tribeId;
		url += "&amp;myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
		HttpRequest reqInit = new HttpRequest(url, "GET", null, null);
		// The desc "GETTRIBEMESSAGE" is what responseReceived matches to parse the reply as a
		// message list.
		RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference)
			.addCommonRequest(new RequestJob(reqInit, this, "GETTRIBEMESSAGE", 4));
	}

	private void postMessage() {
		String body = m_textBody.getText().toString().trim();
		// Input is trimmed first, so a body of only spaces is rejected with a toast and nothing is
		// sent.
		if (body.equals("")) {
			DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
			return;
		}
		// The post carries the stored user id and session id, so it is refused locally unless the
		// saved status is logged in.
		if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			return;
		}
		String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
		strPost += "&sessionid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_password_taken);
		strPost += "&tribeid=" + m_tribeId;
		// A target of -1 is sent as 0; when fetched messages are parsed, a replyto of 0 or less
		// likewise marks a main message.
		strPost += "&replyto=" + Math.max(m_tribemsgId, 0);
		// Keywords are escaped by textKeywordReplace first, and the result is then URL-encoded for
		// the form body.
		strPost += "&body=" + URLEncoder.encode(CommonFunc.textKeywordReplace(body));
		HttpRequest reqInit = new HttpRequest(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "post", "POST", strPost.getBytes(), null);
		RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference)
			.addCommonRequest(new RequestJob(reqInit, this, "TRIBEPOST", 4));
	}

	public boolean responseReceived(HttpConnector conn, Object desc) {
		int nRetCode = 0;
		// This stays the toast text if parsing throws before the server's own msg is read.
		String msg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
		try {
			XML xml = KXMLparser.parser(conn.getResponseData());
			if ("GETTRIBEMESSAGE".equals(desc)) {
				// Each item node becomes one TribeMsgItemBean; numeric fields that are missing or
				// not numbers become 0 through getIntValue.
				Vector items = xml.findByName("item");
				for (int i = 0; i < items.size(); i++) {
					XML node = (XML) items.elementAt(i);
					TribeMsgItemBean item = new TribeMsgItemBean();
					item.m_id = CommonFunc.getIntValue(node.find1stText("msgid"));
					int replyto = CommonFunc.getIntValue(node.find1stText("replyto"));
					item.m_id_main = replyto > 0 ? String.valueOf(replyto) : "";
					item.m_tribe_id = m_tribeId;
					item.m_tribe_name = m_tribeName;
					item.m_member_from = CommonFunc.getIntValue(node.find1stText("memberid"));
					item.m_member_from_nick = node.find1stText("nickname");
					// m_abs holds the sender's gender as sent in the reply.
					item.m_abs = CommonFunc.getIntValue(node.find1stText("gender"));
					item.m_body = node.find1stText("body");
					item.m_contid = String.valueOf(item.m_id);
					item.m_image = node.find1stText("image");
					item.m_audio = node.find1stText("audio");
					// An unparseable time throws here and abandons the remaining items. Items
					// already saved stay saved, but nRetCode stays 0, so the handler shows the
					// failure toast instead of reloading.
					item.m_create = CommonFunc.getDateTimeFromString(node.find1stText("time"));
					item.m_update = item.m_create;
					// A msgid that is missing or not a number parses to 0, and such items are not
					// stored.
					if (item.m_id > 0)
						HandTuiTuiMidlet.m_noticeDatabase.tribemsg_save(item);
				}
				nRetCode = ConstantDef.SERVERCODE_ALL_OK;
			} else {
				// For a post, the server's loginstatus and msg decide the outcome.
				nRetCode = CommonFunc.getIntValue(xml.find1stText("loginstatus"));
				msg = xml.find1stText("msg");
			}
		} catch (Exception e) {
		}
		// Any desc other than "TRIBEPOST" is reported as a fetch result.
		int what = "TRIBEPOST".equals(desc) ? ConstantDef.MSG_USER_RELAY_NOTIFY : ConstantDef.MSG_GET_TRIBEMESSAGE_NOTIFY;
		// The list and toasts are changed only in the handler, on the thread that owns
		// m_myHandler.
		m_myHandler.sendMessage(m_myHandler.obtainMessage(what, nRetCode, 0, msg));
		return true;
	}

	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ConstantDef.MSG_GET_TRIBEMESSAGE_NOTIFY) {
				if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)
					showMessages();
				else
					DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
			} else if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
				// 发表成功：清空输入，重新获取该部落的消息
				m_textBody.setText("");
				// Resetting the target makes the next reload scroll to the end and the next post
				// go out with replyto 0.
				m_tribemsgId = -1;
				getTribeMessage();
			} else {
				String str = (String) msg.obj;
				// An empty server msg is replaced by the generic upload error text.
				DisplayToast(str.length() > 0 ? str : ConstantDef.STRING_TIPS_UPLOAD_ERROR);
			}
		}
	};

	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The only other action registered is the phone state change, which stops audio
			// playback.
			if (ConstantDef.BCAST_UPDATE_LISTVIEW.equals(intent.getAction()))
				showMessages();
			else
				m_listAdapter.stopAudioPlay();
		}
	};

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
