/*
 * Runs a form for posting an item for sale. It collects a title, a spinner category, a price,
 * start and end times, an address, a map location, contact fields and a body text with a live
 * character counter. Every input ends up in the shared m_tribeInfo bean: the spinner, the time
 * dialog and the location broadcast fill it as they happen, and the post button fills the rest.
 * After validation, postCreateEvent shows a progress dialog and queues a POST job of type 4 tagged
 * "EVENTCREATE". responseReceived parses the XML reply, saves a successful listing to the local
 * database and hands the outcome to m_myHandler, which closes the dialog and either finishes or
 * shows the error. m_proDialog and m_isPopup decide what the back key does.
 */
package app.vellevan;

import java.util.Calendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.ptashek.widgets.datetimepicker.DateTimePicker;

import ece.xml.KXMLparser;
import ece.xml.XML;

/**
 * Acts as its own ResponseProcessor, so the request queued in postCreateEvent reports back to this
 * same instance through responseReceived.
 */
public class WuPinNewEventSaleActivity extends Activity implements ResponseProcessor{


	private Button m_btnBack;
	private Button m_btnPost;
	private TextView m_numberInput;
	private EditText  m_textBody;
	private Button m_btnSetStartTime;
	private Button m_btnSetEndTime;
	private Button m_btnSetLocation;
		
	private Bundle m_preBundle = null;
	/**
	 * Holds the listing being built. It is written by the category spinner, the time dialog, the
	 * location receiver and the post button, then read when the request body and the local
	 * database record are built.
	 */
	private TribeInfoItemBean m_tribeInfo = null;
	/**
	 * Non-null only while a create request is pending. postCreateEvent refuses to start a second
	 * request while it is set, and the back key dismisses it before doing anything else.
	 */
	private ProgressDialog m_proDialog = null;
	private boolean m_isSend = false;
	/**
	 * Set when a text field is touched or a request is started, and cleared by the back key or
	 * when the progress dialog closes. While it is true, a back key release clears it instead of
	 * closing the screen.
	 */
	public boolean m_isPopup = false; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.wupin_new_event_sale);    
        
        m_isPopup = false;
                
        // Registers the location receiver at creation. onDestroy unregisters the same receiver, so
        // the two calls must stay paired.
        RegistBroadcastListener();
        
        ( (EditText)findViewById(R.id.titleContent) ).setOnTouchListener(m_textTouchListener);
        ( (EditText)findViewById(R.id.priceContent) ).setOnTouchListener(m_textTouchListener);
        ( (EditText)findViewById(R.id.addressContent) ).setOnTouchListener(m_textTouchListener);
        ( (EditText)findViewById(R.id.zuzhizheContent) ).setOnTouchListener(m_textTouchListener);
        ( (EditText)findViewById(R.id.phoneContent) ).setOnTouchListener(m_textTouchListener);
        ( (EditText)findViewById(R.id.otherContant) ).setOnTouchListener(m_textTouchListener);
                
        m_numberInput = (TextView) findViewById(R.id.textview_num_typed);
        m_textBody = (EditText) findViewById(R.id.textBody);
        
        // The counter text is filled with 0 up front because the watcher only updates it once the
        // body changes.
        String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, 0);
        m_numberInput.setText(strTemp);
        m_textBody.addTextChangedListener(new TextChanedLintener());
        m_textBody.setOnTouchListener(m_textTouchListener);
        // Caps the body at ConstantDef.MAX_BODY_LENGTH characters, so the counter shown by the
        // watcher never goes above that limit.
        m_textBody.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ConstantDef.MAX_BODY_LENGTH) }); 
        
        // Starts with an empty bean. Its category and times stay at their initial values until the
        // spinner or the time dialog sets them, and the post checks reject values of zero or
        // below.
        m_tribeInfo = new TribeInfoItemBean();
                
        m_btnBack = (Button) findViewById(R.id.bt_group_left);
        m_btnPost = (Button) findViewById(R.id.bt_group_right);
    
        m_btnSetStartTime  = (Button) findViewById(R.id.btnSetStartTime);
        m_btnSetEndTime  = (Button) findViewById(R.id.btnSetEndTime);
        m_btnSetLocation  = (Button) findViewById(R.id.btnSetLocation);

        m_btnBack.setOnClickListener(m_btnBackClick);
        m_btnPost.setOnClickListener(m_btnPostClick);
        m_btnSetStartTime.setOnClickListener(m_btnSetStartTimeClick);
        m_btnSetEndTime.setOnClickListener(m_btnSetEndTimeClick);
        m_btnSetLocation.setOnClickListener(m_btnSetLocationClick);

        Spinner spCate = (Spinner) findViewById(R.id.cateContent);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.wupin_cate_entries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCate.setAdapter(adapter);
            
        spCate.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, 
                    int arg2, long arg3) {
            	// 选择类别
            	m_tribeInfo.m_tribeinfo_cate = arg2 + 1;          	
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
                      
    }

    
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unregisters the receiver that RegistBroadcastListener registered in onCreate.
		this.unregisterReceiver(m_boradcastReceiver);    
	}
	
    /**
     * Consumes the back key on press so that the default handling, which would close the activity,
     * never runs. All back handling is decided in onKeyUp.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
        	// back button 		
			return true;
		}
		
		return super.onKeyDown(keyCode, msg);
	}
	
	
	public boolean onKeyUp(int keyCode, KeyEvent msg) {	
		
 
		// Back is handled in priority order: a pending progress dialog is closed first, then a
		// raised popup flag is cleared, and only after that does the screen close. Each back press
		// therefore undoes one layer.
		if(keyCode == KeyEvent.KEYCODE_BACK){
        	// back button 
			if(m_proDialog != null){
   		     	m_proDialog.dismiss();
   		     	m_proDialog = null;
   		     	m_isPopup = false;
   		     	return true;
   			}
			
			if(m_isPopup){
	        	m_isPopup = false;
	        	return true;
			}
			
			this.finish();
			return true;
        }

        return super.onKeyUp(keyCode, msg);
	}
	
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	   @Override
	    public boolean responseReceived(HttpConnector conn, Object obj) {
		   		    
		 	// Every early exit returns a value without sending a handler message, so the progress
		 	// dialog stays open in those cases.
		 	if (conn == null) {
		 		return false;
		 	}
		 	
		 	try {
		 	    RequestJob job = conn.getCurrentJob();
			 	if (job == null) {
		  			return false;
			 	}
			 	
			 	// Type 4 and the tag "EVENTCREATE" are the values postCreateEvent gives its job.
			 	// Changing either one there requires the same change here.
			 	if (job.type == 4) {
			 		
				 	String requestDesc = (String)obj;
			 		
					if (requestDesc == null) {
						return true;
					}
					
					// Starts from the default failure text. It is replaced by the server's "msg"
					// node only when the reply carries one and the status is not "200".
					String strMsg = getResources().getString(R.string.STRING_TIPS_DEFAULT_EVENTCREATE_FAIL);
					int nRetCode = 0;
					
					if (requestDesc.compareTo("EVENTCREATE") == 0 ) 
	    			{
						if (conn.getResponseData() != null && conn.getResponseData().length > 0 ) 	
						{
							
							XML xml = KXMLparser.parser(conn.getResponseData());
							
	    					XML node = xml.find1stByName("loginstatus");

	    					// Success requires a "loginstatus" node whose text is exactly "200".
	    					// nRetCode stays 0 for any other reply, including an empty response
	    					// body.
	    					if (node != null &&  node.getText().compareTo("200") == 0) 
	    					{
	    						nRetCode = CommonFunc.getIntValue(node.getText());
	    						
	    						//保存到本地数据库
	    						node = xml.find1stByName("nickname");
	    						// The created listing's id is read from the "nickname" node.
	    						// Without that node, nothing is saved locally, but nRetCode is
	    						// still set and the handler is still notified.
	    						if(node != null){
	    							
	    							String strTribeId = node.getText();
	    							m_tribeInfo.m_tribeinfo_tribe_id = CommonFunc.getIntValue(strTribeId);
	    							
	    							// 目前的时间
	    							long dateTime = CommonFunc.getDateTimeNow();
	    							m_tribeInfo.m_create = dateTime;
	    							m_tribeInfo.m_update = dateTime;
	    							
	    							
	    							String strReply = "";
	    							// Merges organizer, other and intro into one intro string for
	    							// the local copy, each with its label and separated by
	    							// newlines. For example, organizer "X", other empty and intro
	    							// "Y" give label+"X" then a newline then label+"Y". The server
	    							// already received the separate fields.
	    							if(m_tribeInfo.m_tribeinfo_zuzhizhe.length() > 0 ){
										String tempTitle = getResources().getString(R.string.STRING_TRIBEINFO_WUPIN_ZUZHIZHE);
										if(strReply.length() > 0) strReply += "\n";
										strReply += tempTitle + m_tribeInfo.m_tribeinfo_zuzhizhe;
	    							}
	    							
	    							if(m_tribeInfo.m_tribeinfo_other.length() > 0 ){
										String tempTitle = getResources().getString(R.string.STRING_TRIBEINFO_WUPIN_OTHER);
										if(strReply.length() > 0) strReply += "\n";
										strReply += tempTitle + m_tribeInfo.m_tribeinfo_other;
	    							}
								
	    							if(m_tribeInfo.m_tribeinfo_tribe_intro.length() > 0 ){
										String tempTitle = getResources().getString(R.string.STRING_TRIBEINFO_WUPIN_SALE_INTRO);
										if(strReply.length() > 0) strReply += "\n";
										strReply += tempTitle + m_tribeInfo.m_tribeinfo_tribe_intro;
	    							}
								
	    							m_tribeInfo.m_tribeinfo_tribe_intro = strReply;	    								
	    							
	    							TribeInfoItemBean tribeInfoItem;    							
	    							// Looks the id up first so that a listing already stored
	    							// locally is updated instead of being inserted a second time.
	    							tribeInfoItem = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(m_tribeInfo.m_tribeinfo_tribe_id);
	    							if(tribeInfoItem !=null ){
	    								HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_update(m_tribeInfo.m_tribeinfo_tribe_id, m_tribeInfo);
	    							}else{
	                					HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(m_tribeInfo);
	                				}
	    							
	                				// Notifies listeners that the nearby listings changed, so list
	                				// screens can refresh from the database that was just written.
	                				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, NoticeWuPinSaleActivity.CONTENT_TYPE_TRIBE_NEARBY);
	                				
	    						}
	    					}else{
	    						// 操作失败 写错误
	    						node = xml.find1stByName("msg");
	    						if (node != null){
	    							strMsg = node.getText();
	    						}
	    					}
	    				}
						
						// After a success the bean is replaced, so no field of the posted listing
						// carries over into another post from this instance.
						if(nRetCode == ConstantDef.SERVERCODE_ALL_OK){
							m_tribeInfo = null;
							m_tribeInfo = new TribeInfoItemBean(); 
						}
						
					      // 处理UI 和保存通用信息
				        if(m_myHandler == null) {
				 		 	return true;
				 		 }	
					 	   
				        // 发送就UI处理UI
				        Message message = new Message();
				        message.what = ConstantDef.MSG_USER_CREATEEVENT_NOTIFY;
				        message.obj = strMsg;
				        message.arg1 = nRetCode;
				        m_myHandler.sendMessage(message);
				     
	    			}
	    			
			 	}

	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    		// 无法处理的返回也要关闭进度条并提示失败
	    		if (m_myHandler != null)
	    			m_myHandler.sendMessage(m_myHandler.obtainMessage(ConstantDef.MSG_USER_CREATEEVENT_NOTIFY, 0, 0, getResources().getString(R.string.STRING_TIPS_DEFAULT_EVENTCREATE_FAIL)));
	    	}
			
			// Any reply reaching this point is reported as handled, whatever its job type or
			// outcome.
			return true;    
	   } 
	   
		/**
		 * Created with the no-argument constructor while the activity is being constructed, so its
		 * messages are handled on the thread that created the activity.
		 */
		public Handler m_myHandler = new Handler() {
			  @Override
			  public void handleMessage(Message msg) {
				  
				  try {
					  switch (msg.what) {  
					  case ConstantDef.MSG_USER_CREATEEVENT_NOTIFY:
						  					  
						  // Closes the progress dialog first on both success and failure, which
						  // also clears the popup flag so the next back press behaves normally.
						  if(m_proDialog != null){
				 		     m_proDialog.dismiss();
				 		     m_proDialog = null;
				 		     m_isPopup = false;
						  }							  
						  
						  // arg1 carries nRetCode from responseReceived. A match closes the screen
						  // after the toast, while any other value leaves the form open with its
						  // inputs for another try.
						  if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
				 			  // 创建成功
				 			  String temp = getResources().getString(R.string.STRING_USER_EVENTCREATE_OK);
				 			  DisplayToast(temp);
							  finish();
				 		  }else{
				 			  // 创建失败
				 			  if(msg.obj != null){
								  String strMsg = (String)msg.obj;
					              DisplayToast(strMsg);
				 			  }
				 		  }
						  
						  break;
						  
					  default:
						  break;
					  }
					  super.handleMessage(msg);
				  }
				  catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
		};	
	 
	   private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String action = intent.getAction();			
					// Only this action changes any state. It stores the picked coordinates and
					// admin code in the bean, and the post button later requires a nonzero
					// longitude.
					if("app.vellevan.update_eventlocation".equals(action) ){
						String lon = intent.getStringExtra("lon");
						String lat = intent.getStringExtra("lat");
						// Falls back to 0 when the sender gives no admin code, and that value is
						// stored as the string "0".
						int admincode = intent.getIntExtra("admincode", 0);
						
						m_tribeInfo.m_tribeinfo_admincode = String.valueOf(admincode);
						m_tribeInfo.m_tribeinfo_lon = lon;
						m_tribeInfo.m_tribeinfo_lat = lat;

						// Shows the location as "lon,lat", exactly as the two strings arrived.
						String strTemp = lon + "," +lat;
						((TextView) findViewById(R.id.locationContent)).setText(strTemp);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};	
		
	    private OnClickListener m_btnBackClick = new OnClickListener() {
	        public void onClick(View v) {
	        	WuPinNewEventSaleActivity.this.finish();
	        }
	    };

	    /**
	     * Returns false so that focus, the cursor and the keyboard still work normally. Its only
	     * effect is to raise m_isPopup, so the next back release clears the flag instead of
	     * finishing.
	     */
	    OnTouchListener m_textTouchListener = new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	m_isPopup = true;
	        	return false;
	        }
	    };
	        
	    private OnClickListener m_btnPostClick = new OnClickListener() {
	        public void onClick(View v) {
	        	
	        	try{
	        		
		        	// hide keyboard
		        	InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        	// Hides the keyboard before validation so the error toast or the progress
		        	// dialog is not covered.
		        	in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
	 
					
					// Checks the login state before anything else, because the request sends the
					// stored user id and session value.
					if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
	 
						// 目前没有登录成功
						DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
					    
					} else {
		
				        // check data 
				        String strError = "";
				        
			        	 // 类别
			        	m_tribeInfo.m_tribeinfo_type = ConstantDef.TRIBE_TYPE_WUPINSALE;
	
				        TextView tempText = (TextView) findViewById(R.id.titleContent);
				        String strTempInfo = tempText.getText().toString().trim();
				        if(strTempInfo.equals("")){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_TITLE);
				        	strError = strError + tempError;
				        }
				        m_tribeInfo.m_tribeinfo_tribe_name = strTempInfo;
				 
					    			    
				        if(m_tribeInfo.m_tribeinfo_cate <= 0){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_LEIBIE);
				        	strError = strError + tempError;
	
				        }
				        
				    
				        tempText = (TextView) findViewById(R.id.priceContent);
				        strTempInfo = tempText.getText().toString().trim();
				        if(strTempInfo.equals("")){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_PRICE);
				        	strError = strError + tempError;
				        }
				        
				        m_tribeInfo.m_tribeinfo_price = strTempInfo;
				        
				        if( m_tribeInfo.m_tribeinfo_timestart <= 0 ){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_STARTTIME);
				        	strError = strError + tempError;
				        }
				        
				        if( m_tribeInfo.m_tribeinfo_timeend <= 0 ){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_ENDTIME);
				        	strError = strError + tempError;
				        }
				        
				        // End must be strictly after start. This is checked only once a start
				        // exists, because a missing start is already reported above. For example,
				        // start 1000 and end 0 add both the missing-end and the wrong-order
				        // messages.
				        if( m_tribeInfo.m_tribeinfo_timeend <= m_tribeInfo.m_tribeinfo_timestart && m_tribeInfo.m_tribeinfo_timestart > 0){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_ERROR_TIME);
				        	strError = strError + tempError;
				        }
				        
				        
				        tempText = (TextView) findViewById(R.id.addressContent);
				        strTempInfo = tempText.getText().toString().trim();
				        if(strTempInfo.equals("")){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_ADDRESS);
				        	strError = strError + tempError;
				        }
				        
				        m_tribeInfo.m_tribeinfo_address = strTempInfo;
		
				        // Location counts as set only when the longitude parses to a nonzero
				        // number. Latitude is not checked.
				        if(CommonFunc.getDoubleValue(m_tribeInfo.m_tribeinfo_lon) == 0){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_LOCATION);
				        	strError = strError + tempError;
				        }
	
	
				        // Phone, organizer and other are optional and are copied without any
				        // check.
				        tempText = (TextView) findViewById(R.id.phoneContent);
				        strTempInfo = tempText.getText().toString().trim();
				        
				        m_tribeInfo.m_tribeinfo_tel = strTempInfo;

				        
				        tempText = (TextView) findViewById(R.id.zuzhizheContent);
				        strTempInfo = tempText.getText().toString().trim();
			        
				        m_tribeInfo.m_tribeinfo_zuzhizhe = strTempInfo;
				        
				        
				        tempText = (TextView) findViewById(R.id.otherContant);
				        strTempInfo = tempText.getText().toString().trim();
				        
				        m_tribeInfo.m_tribeinfo_other = strTempInfo;
				        
				        tempText = (TextView) findViewById(R.id.textBody);
				        strTempInfo = tempText.getText().toString().trim();
				        if(strTempInfo.equals("")){
				        	String tempError = getResources().getString(R.string.STRING_EVENT_ERROR_NO_INTRO);
				        	strError = strError + tempError;
				        }
				        
				        m_tribeInfo.m_tribeinfo_tribe_intro = strTempInfo; 
	
				        if(strError.length() > 0){
				        	
				        	// error tips
				            DisplayToast(strError);
				        	
				        }else{
				        	
				        	// post event to server
				        	postCreateEvent();
				        }
				        
					}
		        	
	        	} catch (Exception ex) { 
	    			ex.printStackTrace();
	    		} 
	
	        }
	    };
	    
	    private OnClickListener m_btnSetStartTimeClick = new OnClickListener() {
	        public void onClick(View v) {
			    // The time type tells the shared dialog whether to fill the start or the end
			    // field.
			    showDateTimeDialog(ConstantDef.SET_TIMETYPE_START);
	        }
	    };
	    
	    private OnClickListener m_btnSetEndTimeClick = new OnClickListener() {
	        public void onClick(View v) {
	        	showDateTimeDialog(ConstantDef.SET_TIMETYPE_END);
	        	
	        }
	    };
	    
	    private OnClickListener m_btnSetLocationClick = new OnClickListener() {
	        public void onClick(View v) {
	        	
			    Intent intent;
			    // Opens the map screen. Its result does not come back as an activity result, only
			    // through the update_eventlocation broadcast handled by m_boradcastReceiver.
			    intent = new Intent(WuPinNewEventSaleActivity.this,  MapItemizedOverlay.class);				    
			    startActivity(intent);

	        }
	    };
	    
		
	/**
	 * Registers for two actions, but only the location action changes anything in this class.
	 */
	public void RegistBroadcastListener(){
		IntentFilter m_intentFilter = new IntentFilter();
		m_intentFilter.addAction("app.vellevan.update_eventlocation");
		m_intentFilter.addAction("app.vellevan.phone_statechange");
		this.registerReceiver(m_boradcastReceiver, m_intentFilter);    
	}
	
	class TextChanedLintener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			// Reads the full body length instead of using count, so the counter is always the
			// total number of characters, not just the size of the latest edit.
			int length = m_textBody.getText().length();
			String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, length);
	        m_numberInput.setText(strTemp);
			
		}
	    
	}
	
	/**
	 * Builds a new dialog on every call. timetype selects which bean time and which label the OK
	 * button writes, and any other value just closes the dialog without saving.
	 */
	private void showDateTimeDialog(int timetype) {
		  
	    int mTimeType = timetype;
		// Create the dialog
	    final Dialog mDateTimeDialog = new Dialog(this);
	    // Inflate the root layout
	    final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
	    // Grab widget instance
	    final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
	    
	    // Update the TextViews when the "OK" button is clicked 
	    ((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimePicker.clearFocus();
				if (mTimeType == ConstantDef.SET_TIMETYPE_START){
					
					// Calendar.MONTH is zero-based, hence the +1. Minutes are not zero-padded, so
					// five past nine shows as 9:5.
					String strTemp = mDateTimePicker.get(Calendar.YEAR)+
								"/"+(mDateTimePicker.get(Calendar.MONTH)+1)+
								"/"+mDateTimePicker.get(Calendar.DAY_OF_MONTH)+" "; 
					
					if(mDateTimePicker.is24HourView()){
					   strTemp = strTemp+ mDateTimePicker.get(Calendar.HOUR_OF_DAY)+":"+mDateTimePicker.get(Calendar.MINUTE) ;      	
					}else{
						strTemp =  strTemp + 
				       	   mDateTimePicker.get(Calendar.HOUR)+":"+mDateTimePicker.get(Calendar.MINUTE)+" "+
				       	   (mDateTimePicker.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
					}
					
					// The bean stores the picker's epoch milliseconds, not the label. The post
					// checks and the UTC conversion use this value.
					m_tribeInfo.m_tribeinfo_timestart =  mDateTimePicker.getDateTimeMillis();
					
					((TextView) findViewById(R.id.startContent)).setText(strTemp);

				}else if(mTimeType == ConstantDef.SET_TIMETYPE_END){
					String strTemp = mDateTimePicker.get(Calendar.YEAR)+
					"/"+(mDateTimePicker.get(Calendar.MONTH)+1)+
					"/"+mDateTimePicker.get(Calendar.DAY_OF_MONTH)+" ";
					if(mDateTimePicker.is24HourView()){
					   strTemp = strTemp+ mDateTimePicker.get(Calendar.HOUR_OF_DAY)+":"+mDateTimePicker.get(Calendar.MINUTE);      	
					}else{
						strTemp =  strTemp + 
				       	   mDateTimePicker.get(Calendar.HOUR)+":"+mDateTimePicker.get(Calendar.MINUTE)+" "+
				       	   (mDateTimePicker.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
					}
              	
					m_tribeInfo.m_tribeinfo_timeend =  mDateTimePicker.getDateTimeMillis();
					((TextView) findViewById(R.id.endContent)).setText(strTemp);
				}
				// Dismisses only after the bean and the label are updated. Cancel leaves both
				// untouched.
				mDateTimeDialog.dismiss();
			}
		});
	    // Cancel the dialog when the "Cancel" button is clicked
	    ((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});
	    
	    // Reset Date and Time pickers when the "Reset" button is clicked
	    ((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDateTimePicker.reset();
			}
		});
	    
	    /**
	     * Customize your DateTimePicker dialog 
	     */
	    mDateTimePicker.setIs24HourView(true);
	    
	    // Display the dialog
	    mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDateTimeDialog.setContentView(mDateTimeDialogView);
	    mDateTimeDialog.show();
	}
	    
	
   	private void postCreateEvent(){
	 		 
		try {
			// A non-null dialog means a request is already pending, so a second tap on post while
			// it is showing sends nothing.
			if(m_proDialog == null){
	 		     
	 		     m_isPopup = true;
				 String tempTitle = getResources().getString(R.string.STRING_USER_EVENTCREATE);
				 String tempBody = getResources().getString(R.string.STRING_USER_EVENTCREATE_TIPS);
				 
			     // An indeterminate, cancelable progress dialog. It stays in m_proDialog until the
			     // handler or the back key clears it.
			     m_proDialog = ProgressDialog.show(this, 
			    		                               tempTitle, 
			    		                               tempBody,
			    		                               true, 
			    		                               true);
			     
			     
	             String str = ConstantDef.SERVICE_TUITUI_EVENT_SALE_CREATE_URL;
	        	 
	        	 // 时间转化为utc时间
	        	 String strTimeStart = CommonFunc.getUtcTimeString(m_tribeInfo.m_tribeinfo_timestart);
	        	 String strTimeEnd = CommonFunc.getUtcTimeString(m_tribeInfo.m_tribeinfo_timeend);
	        	 
	        	 // Builds a form-encoded body. Most values pass through URLEncoder so that
	        	 // separators inside user text cannot split fields.
	        	 String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid );
	        	 strPost += "&sessionid=" + HandTuiTuiMidlet.m_userPreference.m_password_taken;
	        	 strPost += "&tribename=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tribe_name);
	        	 strPost += "&tribecate=" + m_tribeInfo.m_tribeinfo_cate;
	        	 strPost += "&timestart=" + URLEncoder.encode(strTimeStart);
	        	 strPost += "&timeend=" + URLEncoder.encode(strTimeEnd);
	        	 strPost += "&tribeaddress=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_address);
	        	 strPost += "&admincode=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_admincode);
	        	 strPost += "&placeid=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_placeid);
	        	 strPost += "&lon=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_lon);
	        	 strPost += "&lat=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_lat);
	        	 strPost += "&price=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_price);
	        	 strPost += "&zuzhizhe=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_zuzhizhe);
	        	 strPost += "&phone=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tel);
	        	 strPost += "&jiabin=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_jiabin);
	         	 strPost += "&tribeother=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_other);        	         	 
	        	 strPost += "&tribeintro=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tribe_intro);
	        	 
		         HttpRequest reqInit = new HttpRequest(str, "POST", strPost.getBytes(), null);
		         // Tag "EVENTCREATE" and type 4 are what responseReceived matches. The job reports
		         // to this activity.
		         RequestJob job = new RequestJob(reqInit, this, "EVENTCREATE", 4);
		         RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);            
			 }
	    	
		}catch (Exception ex) {
			// If building or queueing the request throws, the popup flag is lowered again.
			m_isPopup = false;
			ex.printStackTrace(); 
		}
	   }

   	
	 
}
