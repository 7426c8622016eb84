/*
 * Shows a form for posting a new wanted-item entry, sends it to the server, and stores the
 * accepted entry in the local notice database. Text fields, the category spinner, the location
 * broadcast from the map screen and the date-time dialog all write into the shared m_tribeInfo
 * bean. The post button checks every required field and, only when none is missing, calls
 * postCreateEvent, which URL-encodes the bean into a POST body and queues a RequestJob tagged
 * "EVENTCREATE" with type 4. The reply comes back through responseReceived, which parses the XML,
 * updates the local list and posts a MSG_USER_CREATEEVENT_NOTIFY message to m_myHandler. The
 * handler closes the progress dialog, then shows a toast and finishes on success. m_proDialog and
 * m_isPopup decide what the Back key does at each stage.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
 * Implementing ResponseProcessor lets postCreateEvent pass this activity to RequestJob, so the
 * create reply is delivered to responseReceived.
 */
public class WuPinNewEventQiuGouActivity extends Activity implements ResponseProcessor
{

    private Bundle m_preBundle = null;
    /**
     * Shared draft of the entry being posted; the spinner, the location receiver, the date dialog
     * and the post button each fill in their own fields, and a successful reply replaces it with a
     * fresh bean.
     */
    private TribeInfoItemBean m_tribeInfo = null;

    private Button m_btnBack;
    private Button m_btnPost;

    private Button m_btnSetStartTime;
    private Button m_btnSetEndTime;
    private Button m_btnSetLocation;
    private EditText m_textBody;
    private TextView m_numberInput;
    /**
     * Non-null exactly while a create request is waiting for its reply; postCreateEvent sends
     * nothing while it is set, and the handler and the Back key reset it to null.
     */
    private ProgressDialog m_proDialog = null;

    private boolean m_isSend = false;

    /**
     * Records that a field was touched or the progress dialog opened, so onKeyUp can spend one
     * Back press on clearing it instead of closing the screen.
     */
    public boolean m_isPopup = false;

    View.OnTouchListener m_textTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false leaves the touch unconsumed, so the EditText still gets focus and
            // places the cursor as usual.
            m_isPopup = true;
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wupin_new_event_qiugou);

        // Every new instance starts with the flag cleared, so the first Back press only closes the
        // screen if no field has been touched yet.
        m_isPopup = false;

        // Registered before any view is wired up so location broadcasts sent from the map screen
        // are received; onDestroy unregisters the same receiver.
        RegistBroadcastListener();

        EditText edittext = (EditText) findViewById(R.id.titleContent);
        edittext.setOnTouchListener(this.m_textTouchListener);

        edittext = (EditText) findViewById(R.id.priceContent);
        edittext.setOnTouchListener(this.m_textTouchListener);
        
        edittext = (EditText) findViewById(R.id.addressContent);
        edittext.setOnTouchListener(this.m_textTouchListener);
        
        edittext = (EditText) findViewById(R.id.zuzhizheContent);
        edittext.setOnTouchListener(this.m_textTouchListener);
        
        edittext = (EditText) findViewById(R.id.phoneContent);
        edittext.setOnTouchListener(this.m_textTouchListener);
        
        edittext = (EditText) findViewById(R.id.otherContant);
        edittext.setOnTouchListener(this.m_textTouchListener);

        m_numberInput = (TextView) findViewById(R.id.textview_num_typed);
        m_textBody = (EditText) findViewById(R.id.textBody);
        // STRING_TIPS_INPUT_LIMIT is used as a format taking one integer; the body starts empty,
        // so the counter starts at 0.
        String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, 0);
        m_numberInput.setText(strTemp);

        // The watcher rewrites the counter on every edit, so it always shows the current body
        // length.
        TextChanedLintener textChanged = new TextChanedLintener();
        m_textBody.addTextChangedListener(textChanged);
        m_textBody.setOnTouchListener(this.m_textTouchListener);

        // 字数限制
        InputFilter[] filters = new InputFilter[1];
        // The length filter cuts input at MAX_BODY_LENGTH characters, so the counter can never
        // show more than that limit.
        filters[0] = new InputFilter.LengthFilter(ConstantDef.MAX_BODY_LENGTH);
        m_textBody.setFilters(filters);

        // A new bean whose cate, start and end times are checked later for values above 0, which
        // is how the post handler detects that they were never set.
        m_tribeInfo = new TribeInfoItemBean();

        m_btnBack = (Button) findViewById(R.id.bt_group_left);
        m_btnPost = (Button) findViewById(R.id.bt_group_right);
        
        m_btnSetStartTime = (Button)findViewById(R.id.btnSetStartTime);
        m_btnSetEndTime = (Button)findViewById(R.id.btnSetEndTime);
        
        m_btnSetLocation = (Button)findViewById(R.id.btnSetLocation);
        
        m_btnBack.setOnClickListener(m_btnBackClick);
        m_btnPost.setOnClickListener(m_btnPostClick);
        
        m_btnSetStartTime.setOnClickListener(m_btnSetStartTimeClick);
        m_btnSetEndTime.setOnClickListener(m_btnSetEndTimeClick);
        
        m_btnSetLocation.setOnClickListener(m_btnSetLocationClick);

        
        Spinner spCate = (Spinner) findViewById(R.id.cateContent);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.wupin_cate_entries, 
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCate.setAdapter(adapter);
        spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3)
            {
                // Spinner positions are zero-based while the category sent to the server is
                // one-based; for example, the third entry (position 2) stores cate 3.
                m_tribeInfo.m_tribeinfo_cate = arg2+1;
            }

            // With nothing selected the previous category value is kept unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
                
            }
            
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Paired with RegistBroadcastListener in onCreate; the receiver is removed when the
        // activity is destroyed.
        unregisterReceiver(this.m_boradcastReceiver);

    }

    /**
     * Created while the activity object is constructed, so it belongs to the main thread's looper
     * and the UI calls below run there, whichever thread responseReceived was called on.
     */
    public Handler m_myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case ConstantDef.MSG_USER_CREATEEVENT_NOTIFY:
                    {
                        String temp = null;
                        // The dialog may already be gone if the user pressed Back while waiting,
                        // so it is only dismissed when still present.
                        if (m_proDialog != null)
                        {
                            m_proDialog.dismiss();
                            m_proDialog = null;
                            m_isPopup = false;
                        }
                        // arg1 carries nRetCode from responseReceived; only a code equal to
                        // SERVERCODE_ALL_OK counts as success.
                        if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)
                        {
                            // 标示回复成功
                            temp = getResources().getString(R.string.STRING_USER_EVENTCREATE_OK);

                            DisplayToast(temp);

                            // On success the form closes right after the toast.
                            finish();

                        }
                        else
                        {
                            // On failure obj holds either the server's msg text or the default
                            // failure string, and the form stays open so the user can post again.
                            if (msg.obj != null)
                            {
                                String strMsg = (String) msg.obj;
                                DisplayToast(strMsg);
                            }
                        }
                    }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String action = intent.getAction();
                if ("app.vellevan.phone_statechange".equals(action))
                {

                }
                else if ("app.vellevan.update_eventlocation"
                        .equals(action))
                {
                    // Location comes only from this broadcast; a missing admincode extra defaults
                    // to 0 and is stored as the string "0".
                    String lon = intent.getStringExtra("lon");
                    String lat = intent.getStringExtra("lat");
                    int admincode = intent.getIntExtra("admincode", 0);
                    m_tribeInfo.m_tribeinfo_admincode = String.valueOf(admincode);
                    m_tribeInfo.m_tribeinfo_lon = lon;
                    m_tribeInfo.m_tribeinfo_lat = lat;
                    
                    // The label shows the raw pair as "lon,lat", e.g. lon "116.4" and lat "39.9"
                    // give "116.4,39.9".
                    String strTemp = lon + "," + lat;
                    
                    TextView locationContent = (TextView)findViewById(R.id.locationContent);
                    locationContent.setText(strTemp);
                    
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener m_btnBackClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            finish();
        }
    };

    private View.OnClickListener m_btnPostClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {

            try
            {
                // The soft keyboard is hidden before validation so the error toast or progress
                // dialog is not covered by it.
                InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String temp = "";
                String strTempInfo = null;
                EditText tempText = null;
                // A user who is not logged in only gets a toast; nothing is read from the form or
                // sent.
                if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN)
                {
                    DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
                }
                else
                {
                    // Every failed check appends its message with no separator, so all missing
                    // fields are reported together in one toast rather than stopping at the first
                    // one.
                    String strError = "";
                    m_tribeInfo.m_tribeinfo_type = ConstantDef.TRIBE_TYPE_WUPINQIUGOU;
                    tempText = (EditText) findViewById(R.id.titleContent);
                    strTempInfo = tempText.getText().toString().trim();
                    if (strTempInfo.equals(""))
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_TITLE);
                        strError += temp;
                    }
                    // Each value is copied into the bean even when it fails its check; only the
                    // final send depends on strError being empty.
                    m_tribeInfo.m_tribeinfo_tribe_name = strTempInfo;
                    
                    tempText = (EditText) findViewById(R.id.priceContent);
                    strTempInfo = tempText.getText().toString().trim();
                    if (strTempInfo.equals(""))
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_PRICE);
                        strError += temp;
                    }
                    m_tribeInfo.m_tribeinfo_price = strTempInfo;
                    
                    // cate is set only by the spinner listener, so a value of 0 or below means no
                    // category has been picked.
                    if (m_tribeInfo.m_tribeinfo_cate <= 0)
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_LEIBIE);
                        strError += temp;
                    }

                    // Start and end are epoch milliseconds written by the date dialog; 0 means
                    // unset.
                    if (m_tribeInfo.m_tribeinfo_timestart <= 0)
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_STARTTIME);
                        strError += temp;
                    }
                    if (m_tribeInfo.m_tribeinfo_timeend <= 0)
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_ENDTIME);
                        strError += temp;
                    }
                    // The end must be strictly later than the start, checked only once a start
                    // exists; e.g. start 1000 and end 1000 fail, and a set start with an unset end
                    // adds both this message and the missing-end one.
                    if ((m_tribeInfo.m_tribeinfo_timeend <= m_tribeInfo.m_tribeinfo_timestart) && m_tribeInfo.m_tribeinfo_timestart > 0)
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_ERROR_TIME);
                        strError += temp;
                    }
                    
                    tempText = (EditText) findViewById(R.id.addressContent);
                    strTempInfo = tempText.getText().toString().trim();
                    if (strTempInfo.equals(""))
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_ADDRESS);
                        strError += temp;
                    }
                    m_tribeInfo.m_tribeinfo_address = strTempInfo;
                    
                    // lon is written only by the location receiver, so a value that parses to 0 is
                    // treated as no location chosen.
                    if (CommonFunc.getDoubleValue(m_tribeInfo.m_tribeinfo_lon) == 0)
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_LOCATION);
                        strError += temp;
                    }
                    
                    // Phone, organiser and other details are optional and stored without any
                    // check.
                    tempText = (EditText) findViewById(R.id.phoneContent);
                    strTempInfo = tempText.getText().toString().trim();
                    m_tribeInfo.m_tribeinfo_tel = strTempInfo;
                    
                    tempText = (EditText) findViewById(R.id.zuzhizheContent);
                    strTempInfo = tempText.getText().toString().trim();
                    m_tribeInfo.m_tribeinfo_zuzhizhe = strTempInfo;
                    
                    tempText = (EditText) findViewById(R.id.otherContant);
                    strTempInfo = tempText.getText().toString().trim();
                    m_tribeInfo.m_tribeinfo_other = strTempInfo;
                    
                    // The body is the last required field; trimming means a body of only spaces
                    // counts as empty.
                    tempText = (EditText) findViewById(R.id.textBody);
                    strTempInfo = tempText.getText().toString().trim();
                    if (strTempInfo.equals(""))
                    {
                        temp = getResources().getString(R.string.STRING_EVENT_ERROR_NO_INTRO);
                        strError += temp;
                    }
                    m_tribeInfo.m_tribeinfo_tribe_intro = strTempInfo;
                    
                    if (strError.length() > 0)
                    {
                        DisplayToast(strError);
                    }
                    else
                    {
                        // Reached only when every check passed; the send happens asynchronously
                        // and its result arrives through responseReceived.
                        postCreateEvent();
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    };
    
    private View.OnClickListener m_btnSetStartTimeClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Both time buttons share one dialog method and pass a type that selects which bean
            // field and label it writes.
            showDateTimeDialog(ConstantDef.SET_TIMETYPE_START);
        }
    };

    private View.OnClickListener m_btnSetEndTimeClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            showDateTimeDialog(ConstantDef.SET_TIMETYPE_END);
        }
    };
    
    private View.OnClickListener m_btnSetLocationClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The map screen is started without expecting a result; the chosen location returns
            // through the update_eventlocation broadcast handled above.
            Intent intent = new Intent(WuPinNewEventQiuGouActivity.this
                    , MapItemizedOverlay.class);
            startActivity(intent);
        }
    };
    

    /**
     * 按键时间处理
     * 
     * @param keyCode
     * @param msg
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        boolean isDeal = false;
        // Back is consumed on key down so the default handling never finishes the activity; the
        // real Back logic runs in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            isDeal = true;
        }
        else
        {
            isDeal = super.onKeyDown(keyCode, msg);
        }
        return isDeal;
    }

    /**
     * 按键抬起处理
     * 
     * @param keyCode
     * @param msg
     * @return
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        boolean isDeal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back works in steps: first it closes a pending progress dialog, next it clears the
            // popup flag, and only then does it finish; e.g. after typing in a field, the first
            // Back clears the flag and the second closes the screen.
            if (m_proDialog != null)
            {
                // Closing the dialog here does not cancel the queued request, so its reply still
                // reaches the handler, which then skips the dismiss.
                m_proDialog.dismiss();
                m_proDialog = null;
                m_isPopup = false;
                isDeal = true;
            }
            else if (m_isPopup)
            {
                m_isPopup = false;
                isDeal = true;
            }
            else
            {
                finish();
                isDeal = true;
            }

        }
        else
        {
            isDeal = super.onKeyUp(keyCode, msg);
        }
        return isDeal;
    }

    /** 显示提示信息 */
    public void DisplayToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /*
     * 网络回应处理
     */
    public boolean responseReceived(HttpConnector conn, Object data)
    {
        // Returns false only for a missing connection or job; any other job is reported as handled
        // even if it is not the create reply.
        boolean isDeal = false;
        if (conn == null)
        {
            return false;
        }
        try
        {
            isDeal = true;
            RequestJob job = conn.getCurrentJob();
            if (job == null)
                return false;

            // Type 4 and the "EVENTCREATE" tag match what postCreateEvent puts on its RequestJob;
            // data is expected to be that tag string.
            if (job.type == 4)
            {
                String requestDesc = (String) data;
                // 处理网络返回数据
                if (requestDesc != null)
                {
                    // The default failure text is kept unless the server's msg node replaces it.
                    String strMsg = getResources().getString(
                            R.string.STRING_TIPS_DEFAULT_EVENTCREATE_FAIL);
                    // 处理发帖
                    if (requestDesc.compareTo("EVENTCREATE") == 0)
                    {
                        int nRetCode = 0;
                        if ((conn.getResponseData() != null)
                                && (conn.getResponseData().length > 0))
                        {
                            XML xml = KXMLparser.parser(conn.getResponseData());
                            // 验证返回是否为标准格式,不是的话为错误信息
                            XML node = xml.find1stByName("loginstatus");
                            // A reply counts as valid only when its loginstatus node reads exactly
                            // "200"; otherwise the msg node, if present, becomes the toast text.
                            if ((node == null)
                                    || (node.getText()
                                            .compareTo("200") != 0))
                            {
                                node = xml.find1stByName("msg");
                                if (node != null)
                                {
                                    strMsg = node.getText();
                                }
                            }
                            // 回帖成功返回正确数据
                            else
                            {
                                // In this branch the status text is "200", so nRetCode becomes the
                                // integer 200, which the handler then compares with
                                // SERVERCODE_ALL_OK.
                                nRetCode = CommonFunc.getIntValue(node.getText());
                                
                                // The nickname node's text is parsed as the new entry's id, and
                                // the local database is updated only when that node exists.
                                node = xml.find1stByName("nickname");
                                if (node != null)
                                {
                                	String strTribeId = node.getText();
                                	m_tribeInfo.m_tribeinfo_tribe_id = CommonFunc.getIntValue(strTribeId);
                                	// Create and update times both take the current time, since
                                	// the entry is new on this device.
                                	long dateTime = CommonFunc.getDateTimeNow();
                                	m_tribeInfo.m_create = dateTime;
                                	m_tribeInfo.m_update = dateTime;
                                	
                                	// Builds one display text from labelled lines for organiser,
                                	// other and intro, joined by "\n" and skipping empty ones;
                                	// e.g. organiser "A", other empty and intro "B" give label1 +
                                	// "A", a newline, then label3 + "B".
                                	String strReply = "";
                                	
                                	if (m_tribeInfo.m_tribeinfo_zuzhizhe.length() > 0)
                                	{
                                		String tempTitle = getResources().getString(
                                                R.string.STRING_TRIBEINFO_WUPIN_ZUZHIZHE);
                                		if (strReply.length() > 0)
                                		{
                                			strReply += "\n";
                                		}
                                        strReply += tempTitle
                                                + m_tribeInfo.m_tribeinfo_zuzhizhe;
                                	}
                                	if (m_tribeInfo.m_tribeinfo_other.length() > 0)
                                	{
                                		String tempTitle = getResources().getString(
                                                R.string.STRING_TRIBEINFO_WUPIN_OTHER);
                                		if (strReply.length() > 0)
                                		{
                                			strReply += "\n";
                                		}
                                        strReply += tempTitle
                                                + m_tribeInfo.m_tribeinfo_other;
                                	}
                                	
                                	if (m_tribeInfo.m_tribeinfo_tribe_intro.length() > 0)
                                	{
                                		String tempTitle = getResources().getString(
                                                R.string.STRING_TRIBEINFO_WUPIN_QIUGOU_INTRO);
                                		if (strReply.length() > 0)
                                		{
                                			strReply += "\n";
                                		}
                                        strReply += tempTitle
                                                + m_tribeInfo.m_tribeinfo_tribe_intro;
                                	}
                                	// Only the local copy gets the combined text; the server
                                	// already received the plain intro in the POST body.
                                	m_tribeInfo.m_tribeinfo_tribe_intro = strReply;
                                	
                                	
                                	// 创建或者回复到列表数据库
                                	TribeInfoItemBean tribeInfoItem = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(
                                			m_tribeInfo.m_tribeinfo_tribe_id);
                                    // Updates the row if this id is already stored, otherwise
                                    // creates it, so a repeated reply does not add a duplicate
                                    // row.
                                    if (tribeInfoItem != null)
                                    {
                                        HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_update(
                                        		m_tribeInfo.m_tribeinfo_tribe_id, m_tribeInfo);
                                    }
                                    else
                                    {
                                        HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(m_tribeInfo);
                                    }
                                	
                                    // 广播更新事件列表和主界面事件列表
                                    HandTuiTuiMidlet.getInstance()
                                            .sendcastForMsgUpdate(0, NoticeWuPinQiuGouActivity.CONTENT_TYPE_TRIBE_NEARBY);

                                }
                            }
                        }

                        // 重新清空存储数据
                        if (nRetCode == ConstantDef.SERVERCODE_ALL_OK)
                        {
                            m_tribeInfo = null;
                            m_tribeInfo = new TribeInfoItemBean();
                        }
                        // The message is always sent, even when the body is empty (nRetCode stays
                        // 0); a body that fails to parse sends it from the catch below. This way
                        // the progress dialog is always dismissed on the handler's thread.
                        if (m_myHandler != null)
                        {
                            Message message = new Message();
                            message.what = ConstantDef.MSG_USER_CREATEEVENT_NOTIFY;
                            message.obj = strMsg;
                            message.arg1 = nRetCode;
                            m_myHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // An unreadable reply also closes the progress dialog, with the failure text.
            if (m_myHandler != null)
            {
                // obtainMessage fills arg1 with 0, so the handler takes the failure branch and
                // shows the default failure text.
                m_myHandler.sendMessage(m_myHandler.obtainMessage(ConstantDef.MSG_USER_CREATEEVENT_NOTIFY, 0, 0,
                        getResources().getString(R.string.STRING_TIPS_DEFAULT_EVENTCREATE_FAIL)));
            }
        }
        return isDeal;
    }

    /**
     * 在activity创建的时候注册 收到相应广播后，作出反应，更新信息
     */
    public void RegistBroadcastListener()
    {
        // The filter lists both actions the receiver checks for, so no other broadcast reaches it.
        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction("app.vellevan.update_eventlocation");

        mFilter.addAction("app.vellevan.phone_statechange");

        this.registerReceiver(m_boradcastReceiver, mFilter);
    }
    
    /**
     * SET_TIMETYPE_START sets the start and SET_TIMETYPE_END the end. Any other value just closes
     * the dialog.
     */
    private void showDateTimeDialog(int timetype) { 
		// Create the dialog 
		final Dialog mDateTimeDialog = new Dialog(this); 
		// Inflate the root layout 
		final int mTimeType = timetype;
		final RelativeLayout mDateTimeDialogView = (RelativeLayout)getLayoutInflater().inflate(R.layout.date_time_dialog, null); 
		// Grab widget instance 
		final DateTimePicker mDateTimePicker = (DateTimePicker)mDateTimeDialogView.findViewById(R.id.DateTimePicker); 

		// Update the TextViews when the "OK" button is clicked  
		((Button)mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				// Clearing focus first makes the picker commit any value still being typed before
				// it is read.
				mDateTimePicker.clearFocus(); 
				if (mTimeType == ConstantDef.SET_TIMETYPE_START)
				{
					// Calendar.MONTH is zero-based, hence the + 1 for display; hours and minutes
					// are not zero-padded, so 9:05 shows as "9:5".
					String strTemp = mDateTimePicker.get(Calendar.YEAR) + "/" +
									(mDateTimePicker.get(Calendar.MONTH) + 1) + "/" + 
									mDateTimePicker.get(Calendar.DAY_OF_MONTH) + " ";
					// setIs24HourView(true) is called below before the dialog is shown, so in this
					// dialog the 24-hour branch is the one taken.
					if (mDateTimePicker.is24HourView()) 
					{ 
						strTemp += mDateTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + 
								mDateTimePicker.get(Calendar.MINUTE);
					} 
					else 
					{ 
						strTemp += mDateTimePicker.get(Calendar.HOUR) + ":" + 
								mDateTimePicker.get(Calendar.MINUTE) + " " + 
								(mDateTimePicker.get(Calendar.AM_PM) == Calendar.AM ? "AM":"PM"); 
					} 
					// The millisecond value, not the label, is what the post handler compares and
					// postCreateEvent converts to UTC text.
					m_tribeInfo.m_tribeinfo_timestart = mDateTimePicker.getDateTimeMillis();
					
					TextView textStart =(TextView)findViewById(R.id.startContent);
					textStart.setText(strTemp);
				}
				else if (mTimeType == ConstantDef.SET_TIMETYPE_END)
				{
					String strTemp = mDateTimePicker.get(Calendar.YEAR) + "/" +
					(mDateTimePicker.get(Calendar.MONTH) + 1) + "/" + 
					mDateTimePicker.get(Calendar.DAY_OF_MONTH) + " ";
					if (mDateTimePicker.is24HourView()) 
					{ 
						strTemp += mDateTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + 
								mDateTimePicker.get(Calendar.MINUTE);
					} 
					else 
					{ 
						strTemp += mDateTimePicker.get(Calendar.HOUR) + ":" + 
								mDateTimePicker.get(Calendar.MINUTE) + " " + 
								(mDateTimePicker.get(Calendar.AM_PM) == Calendar.AM ? "AM":"PM"); 
					} 
					m_tribeInfo.m_tribeinfo_timeend = mDateTimePicker.getDateTimeMillis();
					
					TextView textend =(TextView)findViewById(R.id.endContent);
					textend.setText(strTemp);
				}
				// The dialog closes for every type, including values that match neither branch.
				mDateTimeDialog.dismiss(); 
			} 
		}); 
		// Cancel the dialog when the "Cancel" button is clicked 
		((Button)mDateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				// Cancel leaves the bean and labels unchanged.
				mDateTimeDialog.cancel(); 
			} 
		}); 

		// Reset Date and Time pickers when the "Reset" button is clicked 
		((Button)mDateTimeDialogView.findViewById(R.id.ResetDateTime)).setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View v) 
			{ 
				// Reset only changes the picker; nothing is stored until OK is pressed.
				mDateTimePicker.reset(); 
			} 
		}); 
		// Setup TimePicker 
		mDateTimePicker.setIs24HourView(true);

		// Creates the Final dialog 
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mDateTimeDialog.setContentView(mDateTimeDialogView); 
		// Built anew on every button press, so each dialog starts from the picker's own initial
		// time rather than from a previous choice.
		mDateTimeDialog.show(); 
	} 

    private void postCreateEvent()
    {
        try
        {
            // A pending dialog means a request is already queued, so a second press of the post
            // button sends nothing.
            if (m_proDialog == null)
            {
                m_isPopup = true;
                String tempTitle = getResources().getString(
                        R.string.STRING_USER_EVENTCREATE);
                String tempBody = getResources().getString(
                        R.string.STRING_USER_EVENTCREATE_TIPS);
                // The last two arguments make the dialog indeterminate and cancelable.
                m_proDialog = ProgressDialog.show(this, tempTitle, tempBody,
                        true, true);

                String postUrl = ConstantDef.SERVICE_TUITUI_EVENT_QIUGOU_CREATE_URL;

                // Both times go out as UTC strings produced from the epoch milliseconds set in the
                // date dialog.
                String strTimeStart = CommonFunc.getUtcTimeString(
                        m_tribeInfo.m_tribeinfo_timestart);
                String strTimeEnd = CommonFunc.getUtcTimeString(
                        m_tribeInfo.m_tribeinfo_timeend);
                // The body is key=value pairs joined by "&", each value URL-encoded except
                // sessionid and the integer tribecate.
                String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
                strPost += "&sessionid=" + HandTuiTuiMidlet.m_userPreference.m_password_taken;
                strPost += "&tribename=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tribe_name);
                strPost += "&tribecate=" + m_tribeInfo.m_tribeinfo_cate;
                strPost += "&timestart=" + URLEncoder.encode(strTimeStart);
                strPost += "&timeend=" + URLEncoder.encode(strTimeEnd);
                strPost += "&tribeaddress=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_address);
                strPost += "&admincode=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_admincode);
                // placeid and jiabin are sent from whatever the bean holds; this screen never sets
                // them.
                strPost += "&placeid=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_placeid);
                strPost += "&lon=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_lon);
                strPost += "&lat=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_lat);
                strPost += "&price=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_price);
                strPost += "&zuzhizhe=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_zuzhizhe);
                strPost += "&phone=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tel);
                strPost += "&jiabin=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_jiabin);
                strPost += "&tribeother=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_other);
                strPost += "&tribeintro=" + URLEncoder.encode(m_tribeInfo.m_tribeinfo_tribe_intro);

                HttpRequest reqInit = new HttpRequest(postUrl, "POST",
                        strPost.getBytes(), null);

                // The "EVENTCREATE" tag and type 4 are the two values responseReceived checks to
                // recognise this reply.
                RequestJob job = new RequestJob(reqInit, this, "EVENTCREATE",
                        4);
                RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference)
                        .addCommonRequest(job);
            }
        }
        catch (Exception ex)
        {

            // On a failure while building or queuing the request, only the popup flag is reset.
            m_isPopup = false;
            ex.printStackTrace();
        }
    }

    /** 字数改变的监听器，字数改变后显示相应的数据 */
    class TextChanedLintener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Reads the length from the field itself, so the count reflects the text after the
            // filter's cut; e.g. 12 typed characters show the format with 12.
            int length = m_textBody.getText().length();

            String strTemp = String.format(
                    ConstantDef.STRING_TIPS_INPUT_LIMIT, length);
            m_numberInput.setText(strTemp);

        }
    }
}
