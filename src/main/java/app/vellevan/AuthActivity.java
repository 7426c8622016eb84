/*
 * Runs an OAuth 1.0a authorization and then registers the resulting account with the app's server.
 * onCreate gets a request token and opens the authorize page. The redirect arrives in onNewIntent,
 * which trades the verifier for an access token and calls bindSnsUser. bindSnsUser shows a
 * progress dialog and queues a POST; the reply reaches responseReceived, which messages
 * m_myHandler to close the dialog, show a toast and finish. httpOauthConsumer and
 * httpOauthprovider carry the token state from onCreate to onNewIntent.
 */
package app.vellevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

import java.util.SortedSet;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/** This activity starts the OAuth authorization in the system browser and binds the resulting SNS account. */
public class AuthActivity extends Activity implements ResponseProcessor {
	
	CommonsHttpOAuthConsumer httpOauthConsumer;	  
	OAuthProvider httpOauthprovider;
	
	private ProgressDialog m_proDialog = null;
	/**
	 * True while the bind request's progress dialog is up. It blocks a second bindSnsUser call and
	 * makes the next back key release clear the flag instead of finishing.
	 */
	public boolean m_isPopup = false;
	
	private Button m_btnBack = null;		  		// titleBar的返回按钮
	
	/**
	 * A field initializer, so this Handler is created on the thread that builds the activity.
	 * responseReceived posts here instead of touching the dialog itself. Every
	 * MSG_USER_SNS_RENZHENG_NOTIFY finishes the activity; the success string is shown only when
	 * arg1 equals SERVERCODE_ALL_OK.
	 */
	public Handler m_myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case ConstantDef.MSG_USER_SNS_RENZHENG_NOTIFY://request finish.
				if (m_proDialog != null) {
					m_proDialog.dismiss();
					m_proDialog = null;
					m_isPopup = false;
				}
				
				if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
					String temp = AuthActivity.this.getResources().getString(
							R.string.STRING_USER_SNSRENZHENG_OK);
					AuthActivity.this.DisplayToast(temp);
					
					finish();
				} else {
					if (msg.obj != null) {
						String strMsg = (String) msg.obj;
						AuthActivity.this.DisplayToast(strMsg);
					}
					
					finish();
				}
				break;
			default:
				break;
			}
	
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.oauthlayout);
		
		m_isPopup = false;
		
		String consumerKey = "YOUR_CONSUMER_KEY";
		String consumerSecret = "YOUR_CONSUMER_SECRET"; 
	    String callBackUrl = "tuituiwupinapp://AuthActivity";
	    
	    m_btnBack = (Button) this.findViewById(R.id.bt_group_left);
	    m_btnBack.setOnClickListener(m_btnBackClick);
	    
	    try { 
	    	httpOauthConsumer = new CommonsHttpOAuthConsumer(consumerKey,consumerSecret);
	    	// The provider gets the request-token, access-token and authorize endpoints.
	    	// callBackUrl is where the browser goes after approval, and onNewIntent reads the
	    	// verifier from that redirect's query.
	    	httpOauthprovider = new DefaultOAuthProvider("http://api.t.sina.com.cn/oauth/request_token", 
	    										 		 "http://api.t.sina.com.cn/oauth/access_token",
	    										 		 "http://api.t.sina.com.cn/oauth/authorize");
	    	//获取OAuth服务器的Request Token
	    	String authUrl = httpOauthprovider.retrieveRequestToken(httpOauthConsumer, callBackUrl);
	    	//调用系统Web接口，打开浏览器，用户登陆授权
	    	this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(authUrl)));
	    }
	    catch (Exception e) {
	    	e.getMessage();
	    }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			//获取oauth_verifier
			String verifier = intent.getData().getQueryParameter("oauth_verifier");
			// OAuth errors here are only printed, and execution goes on. If user_id is then
			// missing from the response parameters, the lookup below throws and the outer catch
			// shows the failure toast.
			try {
				// 把authProvider的isOAuth10a属性设置为true
				httpOauthprovider.setOAuth10a(true);
				//向OAuth Provider申请Access Token
				httpOauthprovider.retrieveAccessToken(httpOauthConsumer,
						verifier);
			} catch (OAuthMessageSignerException e) {
				e.printStackTrace();
			} catch (OAuthNotAuthorizedException e) {
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				e.printStackTrace();
			}
			
			// The token and secret read next are the access pair that retrieveAccessToken stored
			// on the consumer; together with user_id they are what the server binds to the current
			// user.
			SortedSet<String> user_id = httpOauthprovider.getResponseParameters().get("user_id");
			
			String userId = user_id.first();
			String userKey = httpOauthConsumer.getToken();
			String userSecret = httpOauthConsumer.getTokenSecret();
			
			// No SNS user name or password is sent in this flow; the token pair identifies the
			// account instead.
			bindSnsUser(userId, userKey, userSecret, "", "", ConstantDef.SNS_TYPE_WEIBO_SINA, ConstantDef.SNSAPP_ID_WUPIN);
		} catch (Exception ex) {
			ex.printStackTrace();
			// 没有拿到Access Token（拒绝授权或网络错误）时提示失败
			DisplayToast(getResources().getString(R.string.STRING_TIPS_DEFAULT_SNSRENZHENG_FAIL));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * While the dialog flag is set, one back release only clears m_isPopup and keeps the activity;
	 * a second release finishes it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_isPopup) {
				m_isPopup = false;
				return true;
			} else {
				finish();
				return true;
			}
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}

	// 点击按钮的响应方法
	View.OnClickListener m_btnBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				finish();
	        } catch (Exception e) {
	            e.printStackTrace();
	         }
		}
	};
	
	   // 显示toast提示信息
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		boolean bProcessed = false;
		
		if(conn != null) 
		{
			try {
				RequestJob job = conn.getCurrentJob();
				if(job == null)
				{
					return bProcessed;
				}
				
				// Only job type 4 with the description SNSRENZHENG, the job bindSnsUser queues,
				// produces a message. Any other job still counts as processed whenever conn is
				// non-null.
				switch (job.type) {
				case 4:
				{
					String requestDesc=(String)obj;
					if(requestDesc != null)
					{
						String strTemp = "";
						String strMsg = this.getResources().getString(R.string.STRING_TIPS_DEFAULT_SNSRENZHENG_FAIL);
						
						int nRetCode = 0;
						if(requestDesc.compareTo("SNSRENZHENG")==0) {
							byte [] responseData = conn.getResponseData();
							if(responseData != null && responseData.length>0) {
								XML xml = KXMLparser.parser(conn.getResponseData());
								
								// arg1 becomes the parsed status only when loginstatus reads
								// exactly "200", which gives 200. Any other text, a missing node
								// or an empty body leaves it 0. obj always carries the failure
								// string, which the handler shows only when arg1 is not
								// SERVERCODE_ALL_OK.
								XML node = xml.find1stByName("loginstatus");
								if (node != null) {
									strTemp = node.getText();
									if (strTemp.compareTo("200") == 0)
										nRetCode = CommonFunc.getIntValue(node.getText());
								}
							}
							
							if (m_myHandler != null) {
								Message message = new Message();
								message.what = ConstantDef.MSG_USER_SNS_RENZHENG_NOTIFY;
								message.obj = strMsg;
								message.arg1 = nRetCode;
								m_myHandler.sendMessage(message);
							}
						}
					}
				}
				break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			bProcessed = true;
		}

		return bProcessed;
	}
	
	// 发送SNS账号绑定请求
	private void bindSnsUser(String userId, String userKey, String userSecret, 
			String snsUser, String snsPass, String snsType, int appId) {
		// Does nothing while a request is already pending. The form sends the user's id and
		// session token plus the SNS fields, URL-encoding the text values and appending snsType
		// and appId as they are.
		try {
			// form the request at hand 
			if (!m_isPopup) {
				//弹出进度条，防止用户操作
				m_isPopup = true;
				String tempTitle = this.getResources().getString(R.string.STRING_USER_SNSRENZHENG);
				String tempBody = this.getResources().getString(R.string.STRING_USER_SNSRENZHENG_TIPS);
				
				// The last two arguments make the dialog indeterminate and cancelable. Cancelling
				// it does not reset m_isPopup; only the handler or a back release clears that
				// flag.
				m_proDialog = ProgressDialog.show(this, tempTitle, tempBody, 
						true, true);
							
				String postUrl = ConstantDef.SERVICE_TUITUI_SNS_RENZHENG_URL;
				String strPost = "myid=" +URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
				strPost += "&sessionid=" + HandTuiTuiMidlet.m_userPreference.m_password_taken;
				strPost += "&snsuserid=" +URLEncoder.encode(userId);
				strPost += "&snsuserkey=" +URLEncoder.encode(userKey);
				strPost += "&snsusersecret=" +URLEncoder.encode(userSecret);
				strPost += "&snsuser=" + URLEncoder.encode(snsUser);
				strPost += "&snspass=" + URLEncoder.encode(snsPass);
				strPost += "&snstype=" + snsType;
				strPost += "&appid=" + appId;
				
				HttpRequest reqInit=new HttpRequest(postUrl,"POST",strPost.getBytes(),null);
				// Type 4 and the description SNSRENZHENG are the pair responseReceived matches on,
				// so both must change together.
				RequestJob job =new RequestJob(reqInit, this, "SNSRENZHENG", 
						4);
				
				RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
