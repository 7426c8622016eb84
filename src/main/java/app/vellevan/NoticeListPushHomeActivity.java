/*
 * Shows the signed-in user's own card (avatar, nickname, ID, gender, status line) above a paged
 * list of recent push replies, and opens a menu of actions when a row is tapped. onCreate adds the
 * header and page-bar footer, then OnClickShowReply builds the PageDao once and loads its first
 * page. Every paging method copies the DAO's current list into both m_pushList and the adapter, so
 * a tap indexes the same rows that are drawn. Menu actions read m_currentItem, which is set when
 * the menu opens. Replies to network jobs reach responseReceived and are passed to m_myHandler,
 * which closes the progress dialog and shows the outcome, while a broadcast receiver redraws the
 * page, stops audio or refreshes the card. freeResource undoes the registration and frees bitmaps
 * and adapter caches, and it can run twice.
 */
package app.vellevan;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.vellevan.dao.PageDao;
import app.vellevan.dao.PageDaoLastPushReply;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ResponseProcessor so that RequestJobs built with this activity as their processor
 * report back through responseReceived.
 */
public class NoticeListPushHomeActivity extends ListActivity implements ResponseProcessor {
	public final static int MENU_TYPE_PUSH_REPLY   = 1;
	public final static int MENU_TYPE_PUSH_PRIVATE = 2;
	
	/**
	 * Static handle on the live instance, set in onCreate and cleared in onDestroy; m_myHandler
	 * uses it as the context of its result dialogs.
	 */
	public static NoticeListPushHomeActivity m_pThis = null;

	private ListView m_listView = null;
	private NoticeListPushHomeAdapter m_listAdapter = null;
	/**
	 * Rows of the page now shown. It is reassigned on every page change from the DAO's current
	 * list, and OpenPopupMenuMessage indexes it with m_curPosition.
	 */
	private List<TribeMsgItemBean> m_pushList = null;
	/**
	 * Paged source of recent push replies, built once by OnClickShowReply and dropped by
	 * freeResource; every paging method dereferences it.
	 */
	PageDao m_dataSourceLastPushReply = null;
	/**
	 * List index of the last tapped row, already shifted past the header; -1 until a row is
	 * tapped.
	 */
	private int m_curPosition = -1;
	
	private LinearLayout m_layoutMyCard = null;
	private LinearLayout m_layoutOpenMyHome = null;
	private LinearLayout m_layoutGoMyHome = null;
	private LinearLayout m_layoutMyStatus = null;
	private TextView m_textviewName = null;
	private TextView m_textviewUserId = null;
	private ImageView m_imageGender = null;
	private ImageView m_imageAvatar = null;
	private TextView m_textviewMyStatus = null;
	private ProgressDialog m_proDialog = null;
	/**
	 * True while a yellow card or user block progress dialog is up; the handler clears it when the
	 * result arrives, and a back release clears it otherwise.
	 */
	public boolean m_isPopup = false;
	/**
	 * The open item menu, or null. Every path that closes it also nulls it, because
	 * OpenPopupMenuMessage treats a non-null value as a menu that is still open.
	 */
	AlertDialog m_popMenu = null;
	int m_menuType = 0;
	/**
	 * Item the open menu acts on; only OpenPopupMenuMessage sets or clears it.
	 */
	TribeMsgItemBean m_currentItem = null;
	TuiyouItemBean   m_currentTuiyouItem = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this line must come
        // before the layout is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Screen size goes into shared ConstantDef fields; a height of 320 pixels or less also
		// gets a full-screen window, which gives the status bar's space back to the layout.
		ConstantDef.SCREENWIDTH  = d.getWidth();
		ConstantDef.SCREENHEIGHT = d.getHeight();
		if(ConstantDef.SCREENHEIGHT <= 320) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        setContentView(R.layout.notice_pushhome_listview);
        
        m_pThis = this;
        m_isPopup = false;
        RegistBroadcastListener();
        
        // The header and footer are added before OnClickShowReply sets the adapter, because older
        // Android releases reject addHeaderView once an adapter is set.
        m_listView = (ListView)findViewById(android.R.id.list); 
        //设置listview头部标签
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_page_info, null);
		m_listView.addHeaderView(headerView);
		m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
		//设置listview翻页按钮
		m_footerViewPageBar = (LinearLayout)inflater.inflate(R.layout.listview_footer_page_bar, null);
		m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		// ShowLastPushReplyPageInfo decides the footer's visibility after each page load, and
		// hides it when there is only one page.
		m_listView.addFooterView(m_footerViewPageBar);

        m_layoutMyCard = (LinearLayout)findViewById(R.id.layout_my_card);
        
        m_layoutOpenMyHome = (LinearLayout)findViewById(R.id.layout_my_avatar);
        // These are touch listeners rather than click listeners, so the pressed tint is drawn on
        // ACTION_DOWN and the action runs on ACTION_UP.
        m_layoutOpenMyHome.setOnTouchListener(m_btnOpenMyHomeClick);
        m_layoutGoMyHome = (LinearLayout)findViewById(R.id.layout_go_myhome);
        m_layoutGoMyHome.setOnTouchListener(m_btnGoMyHomeClick);
        
        m_layoutMyStatus = (LinearLayout)findViewById(R.id.layout_my_basicinfo_usermystatus);
        m_layoutMyStatus.setOnTouchListener(m_btnMyStatusClick);
        
        displayMyInfo();
        
        // Creates the data source and adapter and shows page one; it depends on the header and
        // footer views found above.
        OnClickShowReply();
        
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// the header view occupies position 0
				m_curPosition = arg2 - 1;
				// On a page of 20 rows a footer tap arrives as position 21 and becomes index 20,
				// which fails the bound check in OpenPopupMenuMessage.
				OpenPopupMenuMessage();
			}
        });
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// An open menu is closed on pause so that it does not stay attached to a window that is
		// going away.
		if(m_popMenu != null) {
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		
		// The tab-change flag is reset here so that one switch is handled once; leaving for any
		// tab other than home frees the receiver, bitmaps and caches at once rather than waiting
		// for onDestroy.
		if(HandTuiTuiMidlet.m_isTabChanged == true) {
			HandTuiTuiMidlet.m_isTabChanged = false;
			if(HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_HOME) {
				freeResource();
			}
		}
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		m_pThis = null;
		freeResource();
	}

	/**
	 * Can run on a tab switch away from home and again in onDestroy, so each step either checks
	 * for a previous release or tolerates one.
	 */
	public void freeResource() {
        //反注册广播消息
		try {
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered; the empty catch absorbs this on the second call.
	        unregisterReceiver(m_boradcastReceiver);
		}
		catch(Exception e) {
		}
		
		if(m_bitmap != null) {
			if (!m_bitmap.isRecycled()) {
				m_bitmap.recycle();
			}
			m_bitmap = null;
		}
		// The adapter's loaders keep their own caches and a worker thread; these are cleared and
		// stopped before the adapter's rows are removed.
		if(m_listAdapter != null) {
			m_listAdapter.m_avatarLoader.clearCache();
			m_listAdapter.m_imageLoader.stopThread();
			m_listAdapter.m_imageLoader.clearCache();
			m_listAdapter.clear();
		}
		if(m_dataSourceLastPushReply != null) {
			m_dataSourceLastPushReply = null;
		}
		if(m_popMenu != null) {
			m_popMenu.dismiss();
			m_popMenu = null;
		}
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // A back press is consumed on the way down; what it does is decided in onKeyUp.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        }
        return super.onKeyDown(keyCode, msg);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // A back release closes the item menu first, else clears m_isPopup; otherwise it returns
        // false without calling super.onKeyUp, so this activity's default back handling never
        // runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(m_popMenu != null) {
                m_popMenu.dismiss();
                m_popMenu = null;
                return true;
            }
            else if(m_isPopup == true) {
            	m_isPopup = false;
                return true;
            }
            return false;
        }
        return super.onKeyUp(keyCode, msg);
    }
	
	/**
	 * Starts the adapter on an empty list, which the paging methods then replace with the DAO's
	 * list. Each call builds a new adapter and sets it on the list in place of the old one.
	 */
	public void BindPushReplyAdapter() {
		m_pushList = new ArrayList<TribeMsgItemBean>();
    	m_listAdapter = new NoticeListPushHomeAdapter(this, m_pushList);
		setListAdapter(m_listAdapter);
	}
	
	public void OnClickShowReply() {
		// The data source is built only once; later calls reuse it, rebuild only the adapter and
		// jump back to page one.
		if(m_dataSourceLastPushReply == null) {
			m_dataSourceLastPushReply = new PageDaoLastPushReply(ConstantDef.DEFAULT_PAGE_SIZE);
			// The member ID comes from the stored user ID string through CommonFunc.getIntValue,
			// and initList gets an empty second argument.
			int member_id = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
			m_dataSourceLastPushReply.initList(member_id, "");
		}
		
		BindPushReplyAdapter();
		// Needs both the data source and the adapter created above; called before them it would
		// hit a null reference.
		OnClickLastPushReplyPageFirst();
	}
	
	View.OnTouchListener m_btnOpenMyHomeClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// MULTIPLY with opaque yellow keeps the red and green channels and zeroes blue, which
			// tints the avatar while pressed; multiplying by opaque white on release leaves every
			// channel as it was.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageView avatarImage = (ImageView)findViewById(R.id.contact_info_avatar);
				avatarImage.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				ImageView avatarImage = (ImageView)findViewById(R.id.contact_info_avatar);
				avatarImage.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				// Opening the avatar screen needs a logged-in state; otherwise only a toast is
				// shown.
				if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}
				else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// AvatarConfigPreview receives AVATAR_ACTION_SELECT under the avataraction
					// extra.
					bundle.putInt("avataraction", ConstantDef.AVATAR_ACTION_SELECT);	
					intent.putExtras(bundle);
					intent.setClass(NoticeListPushHomeActivity.this, AvatarConfigPreview.class);
					startActivity(intent);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			}
			// Returning true for every action is what keeps the ACTION_UP event coming after
			// ACTION_DOWN.
			return true;
		}
	};
	
	View.OnTouchListener m_btnGoMyHomeClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageView arrowImage = (ImageView)findViewById(R.id.layout_myhome_arrow);
				arrowImage.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				ImageView arrowImage = (ImageView)findViewById(R.id.layout_myhome_arrow);
				arrowImage.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}
				else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The home page URL is the fixed service URL with the current locale and the
					// stored session ID appended, and it is passed to WebViewActivity as the url
					// extra.
					String strUrl = ConstantDef.SERVICE_ROMOTE_HOME_URL;
					Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
					strUrl += "&amp;LANG=" + lang.toString();
					strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
					bundle.putString("url", strUrl); 
					intent.putExtras(bundle);
					intent.setClass(NoticeListPushHomeActivity.this, WebViewActivity.class);
					startActivity(intent);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			}
			return true;
		}
	};

	/**
	 * Decoded avatar bitmap for the user's own card; it is recycled whenever a new one is decoded
	 * and in freeResource, which releases its pixel memory early.
	 */
	Bitmap m_bitmap = null;
	/**
	 * Refills the card from HandTuiTuiMidlet.m_userPreference. Views are looked up on first use
	 * only, so it can run again after a status edit or an update_userinfo broadcast. Any exception
	 * is printed, and whatever was set before it stays on screen.
	 */
	private boolean displayMyInfo() {
		boolean bRet = false;
		try {
			if(m_imageAvatar == null) {
				m_imageAvatar = (ImageView)findViewById(R.id.contact_info_avatar);
			}
			
			// The path is the store directory plus the user ID plus the fixed avatar suffix; when
			// no such file exists, the image view keeps what it already shows.
			String strFileName = HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir 
			     + HandTuiTuiMidlet.m_userPreference.m_userid + ConstantDef.AVATAT_DEFAULT_AVATAR_ME;
			File file = new File(strFileName);
			if(file.exists()) {
				// The old bitmap is recycled after the file is found but before the new one is
				// decoded, so the two are not held in memory together.
				if(m_bitmap != null) {
					if (!m_bitmap.isRecycled()) {
						m_bitmap.recycle();
					}
					m_bitmap = null;
				}
	            // The second argument passed to CommonFunc.decodeBitmapFile is the default avatar
	            // size squared.
	            m_bitmap = CommonFunc.decodeBitmapFile(file,
	            		ConstantDef.IMAGE_DEFAULT_SIZE_AVATAR * ConstantDef.IMAGE_DEFAULT_SIZE_AVATAR);
	            if(m_bitmap != null) {
	            	m_imageAvatar.setImageBitmap(m_bitmap);
	            }
			}
			
			if(m_textviewName == null) {
				m_textviewName = (TextView)findViewById(R.id.contact_name);
			}
			m_textviewName.setText(HandTuiTuiMidlet.m_userPreference.m_nickname);
			
			// The ID row is shown only for a non-empty user ID and is hidden otherwise.
			if(HandTuiTuiMidlet.m_userPreference.m_userid.length() > 0) {
				LinearLayout userIdLayout = (LinearLayout)findViewById(R.id.layout_my_basicinfo_userid);
				userIdLayout.setVisibility(View.VISIBLE);
				if(m_textviewUserId == null) {
					m_textviewUserId = (TextView)findViewById(R.id.contact_userid);
				}
				m_textviewUserId.setText(HandTuiTuiMidlet.m_userPreference.m_userid);
			}
			else {
				LinearLayout userIdLayout = (LinearLayout)findViewById(R.id.layout_my_basicinfo_userid);
				userIdLayout.setVisibility(View.GONE);
			}
			
			if(m_imageGender == null) {
				m_imageGender = (ImageView)findViewById(R.id.contact_gender);
			}
			// Gender values other than these two constants leave the icon unchanged.
			if(HandTuiTuiMidlet.m_userPreference.m_user_gender == ConstantDef.GENDER_TYPE_WOMAN) {
				m_imageGender.setImageResource(R.drawable.gender_woman);
			}
			else if(HandTuiTuiMidlet.m_userPreference.m_user_gender == ConstantDef.GENDER_TYPE_MAN) {
				m_imageGender.setImageResource(R.drawable.gender_man);
			}
			
			if(m_textviewMyStatus == null) {
				m_textviewMyStatus = (TextView)findViewById(R.id.contact_usermystatus_title);
			}
			Resources resources = getResources();
            String strTitle = resources.getString(R.string.string_usermystatus_title);
            String strBody  = resources.getString(R.string.string_usermystatus_default);
            String strMyStatus = "";
            // The localized title is a format string; its placeholder gets the stored status, or
            // the default text when no status is stored.
            if(HandTuiTuiMidlet.m_userPreference.m_strMyStatus.equals("")) {
                strMyStatus = String.format(strTitle, strBody);
            }
            else {
                if(!HandTuiTuiMidlet.m_userPreference.m_strMyStatus.equals("")) {
                    strBody = HandTuiTuiMidlet.m_userPreference.m_strMyStatus;
                }
                strMyStatus = String.format(strTitle, strBody);
            }
			m_textviewMyStatus.setText(strMyStatus);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	View.OnTouchListener m_btnMyStatusClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					TextView textMyStatus = (TextView)findViewById(R.id.contact_usermystatus_title);
	                ColorStateList colorSelect = getResources().getColorStateList(R.color.top_tab_text_select);
	                textMyStatus.setTextColor(colorSelect);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					TextView textMyStatus = (TextView)findViewById(R.id.contact_usermystatus_title);
	                ColorStateList colorSelect = getResources().getColorStateList(R.color.grey);
	                textMyStatus.setTextColor(colorSelect);
					if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
						DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
					}
					else {
						// The EditText is final so that the OK callback can read it after the
						// dialog closes.
						final EditText myStatus = new EditText(NoticeListPushHomeActivity.this);
						new AlertDialog.Builder(NoticeListPushHomeActivity.this)
			    			.setTitle(R.string.string_usermystatus_input_title)
			    			.setIcon(android.R.drawable.ic_dialog_info)
			    			.setView(myStatus)
			    			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int whichButton) {
				    				String strTemp = myStatus.getText().toString().trim();
				    				// Input that is empty after trimming is ignored; otherwise the
				    				// status is saved, the card is redrawn and sayHiToEverybody is
				    				// called.
				    				if(strTemp != null && !strTemp.equals("")) {
				    					HandTuiTuiMidlet.m_userPreference.m_strMyStatus = strTemp;
				    					HandTuiTuiMidlet.m_userPreference.saveConfigInfo();
				    					displayMyInfo();
				    					HandTuiTuiMidlet.getInstance().sayHiToEverybody();
				    				}
				    			}
				    		})
			    			.setNegativeButton(R.string.alert_dialog_cancel, null)
			    			.show();
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				}
			}
			catch(Exception e) {
			}
			return true;
		}
	};

	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		boolean bRet = false;
		if(conn != null) {
			try {
				RequestJob job = conn.getCurrentJob();
				if(job == null) {
					return bRet;
				}
				// Type 4 is the job type given to the yellow card and user block requests below,
				// and obj is compared with the tags those requests are created with.
				if(job.type == 4) {
					String requestDesc = (String)obj;
					if(requestDesc != null) {
						// When the reply is empty, nRetCode stays 0 and strTip keeps its default.
						String strTip = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
						int   nRetCode = 0;
						if(requestDesc.compareTo("RELAY") == 0) {
							if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
								XML respXml=KXMLparser.parser(conn.getResponseData());
								// A statuscode element decides the result. Only when it is missing
								// does the msg element supply the text, and an empty msg falls
								// back to the default.
								XML xmlTmp = respXml.find1stByName("statuscode");
								if(xmlTmp != null) {
									nRetCode = CommonFunc.getIntValue(xmlTmp.getText());
								}
								else {
									xmlTmp = respXml.find1stByName("msg");
									if(xmlTmp != null)
										strTip = xmlTmp.getText();
									if(strTip.equals(""))
										strTip = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
								}
							}
							// Results are passed through m_myHandler, which was created with the
							// activity on the main thread, so the toasts and dialogs are built
							// there.
							if(m_myHandler != null) {
								Message msg = new Message();
								msg.what = ConstantDef.MSG_USER_RELAY_NOTIFY;
								msg.obj = strTip;
								msg.arg1 = nRetCode;
								m_myHandler.sendMessage(msg);
							}
						}
						else if(requestDesc.compareTo("YELLOWCARD") == 0) {
							// Parsed like RELAY but with yellow card defaults. For example, a
							// reply holding only a non-empty msg element is sent with arg1 0 and
							// that text in obj.
							strTip   = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
							if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
								XML respXml=KXMLparser.parser(conn.getResponseData());
								XML xmlTmp = respXml.find1stByName("statuscode");
								if(xmlTmp != null) {
									nRetCode = CommonFunc.getIntValue(xmlTmp.getText());
								}
								else {
									xmlTmp = respXml.find1stByName("msg");
									if(xmlTmp != null)
										strTip = xmlTmp.getText();
									if(strTip.equals(""))
										strTip = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
								}
							}
							if(m_myHandler != null) {
								Message msg = new Message();
								msg.what = ConstantDef.MSG_USER_YELLOWCARD_NOTIFY;
								msg.obj = strTip;
								msg.arg1 = nRetCode;
								m_myHandler.sendMessage(msg);
							}
						}
						else if(requestDesc.compareTo("USERBLOCK") == 0) {
							// Mirrors the yellow card branch, with user block defaults and
							// MSG_USER_USERBLOCK_NOTIFY.
							strTip   = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
							if(conn.getResponseData() != null && conn.getResponseData().length > 0) {
								XML respXml=KXMLparser.parser(conn.getResponseData());
								XML xmlTmp = respXml.find1stByName("statuscode");
								if(xmlTmp != null) {
									nRetCode = CommonFunc.getIntValue(xmlTmp.getText());
								}
								else {
									xmlTmp = respXml.find1stByName("msg");
									if(xmlTmp != null)
										strTip = xmlTmp.getText();
									if(strTip.equals(""))
										strTip = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
								}
							}
							if(m_myHandler != null) {
								Message msg = new Message();
								msg.what = ConstantDef.MSG_USER_USERBLOCK_NOTIFY;
								msg.obj = strTip;
								msg.arg1 = nRetCode;
								m_myHandler.sendMessage(msg);
							}
						}
					}
					return true;
				}
			}
			catch(Exception ex) {
				// An unreadable reply also reaches the handler, which closes the progress dialog.
				boolean bBlock = "USERBLOCK".equals(obj);
				if(m_myHandler != null)
					m_myHandler.sendMessage(m_myHandler.obtainMessage(
							bBlock ? ConstantDef.MSG_USER_USERBLOCK_NOTIFY : ConstantDef.MSG_USER_YELLOWCARD_NOTIFY, 0, 0,
							bBlock ? ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL : ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL));
			}
			bRet = true;
		}
		return bRet;
	}
    
    public void RegistBroadcastListener() {
		// Listens for three app broadcasts: list update, phone state change and user info update.
		// It is paired with the unregisterReceiver call in freeResource.
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("app.vellevan.update_listview");
		itFilter.addAction("app.vellevan.phone_statechange");
		itFilter.addAction("app.vellevan.update_userinfo");
		registerReceiver(m_boradcastReceiver,itFilter);	
    }
    
	/**
	 * MSG_USER_YELLOWCARD_NOTIFY is the yellow card result and MSG_USER_USERBLOCK_NOTIFY the user
	 * block result. Any other what value, such as MSG_USER_RELAY_NOTIFY, only reaches
	 * super.handleMessage. In both cases the progress dialog is closed and m_isPopup is cleared
	 * before the outcome is shown, so a later back release is not swallowed.
	 */
	public Handler m_myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
				case ConstantDef.MSG_USER_YELLOWCARD_NOTIFY:
					if(m_proDialog != null) {
						m_proDialog.dismiss();
						m_proDialog = null;
						m_isPopup = false;
					}
					// SERVERCODE_ALL_OK in arg1 gives a success toast. Any other code shows obj,
					// which is either the reply's msg text or the default failure text, in a
					// dialog whose buttons only close it; a null obj shows nothing.
					if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
						DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_OK);
					}
					else {
						if(msg.obj != null) {
							String strMsg = (String)msg.obj;
							new AlertDialog.Builder(NoticeListPushHomeActivity.m_pThis)
							.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
							.setMessage(strMsg)
							.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
						}
					}
					break;
				case ConstantDef.MSG_USER_USERBLOCK_NOTIFY:
					if(m_proDialog != null) {
						m_proDialog.dismiss();
						m_proDialog = null;
						m_isPopup = false;
					}
					if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
						DisplayToast(ConstantDef.STRING_USER_USERBLOCK_OK);
					}
					else {
						if(msg.obj != null) {
							String strMsg = (String)msg.obj;
							new AlertDialog.Builder(NoticeListPushHomeActivity.m_pThis)
							.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
							.setMessage(strMsg)
							.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
						}
					}
					break;
				}
				// super.handleMessage runs for every message once the switch is done.
				super.handleMessage(msg);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			try {
				String strAction = intent.getAction();
				if("app.vellevan.update_listview".equals(strAction)) {
					int nPushMsgId = intent.getIntExtra("pushmsgid", -1);
					int nUpdateType = intent.getIntExtra("update_type", -1);
					// Update type 2 first calls updateNotify on the DAO. Any other type, including
					// a missing extra read as -1, only redraws the page from what the DAO already
					// holds.
					if(nUpdateType == 2) {
						if(m_dataSourceLastPushReply != null) {
							m_dataSourceLastPushReply.updateNotify();
						}
					}
					OnClickLastPushReplyPageRefresh();
				}
				else if("app.vellevan.phone_statechange".equals(strAction)) {
	                // Audio is stopped only when MediaOperator reports its status as playing.
	                if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
		                if(m_listAdapter != null) {
		                	m_listAdapter.stopAudioPlay();
		                }
	                }
	            }
	            else if("app.vellevan.update_userinfo".equals(strAction)) {
	            	displayMyInfo();
	            }
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * m_currentItem is cleared first, so a menu action can never use an item from an earlier tap.
	 * A tap while the menu is open only closes it and opens no new one. A position of -1 (the
	 * header) or past the list (the page bar footer) opens nothing.
	 */
	private void OpenPopupMenuMessage() {
		m_currentItem = null;
		if(m_popMenu != null) {
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		else if(m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()) {
			TribeMsgItemBean tempItem = m_pushList.get(m_curPosition);
			if(tempItem != null) {
				m_currentItem = tempItem;
				
				// The menu title is the sender's nickname, followed by a dash and the body when
				// the body is not empty.
				String strTitle = tempItem.m_member_from_nick;
				if(!tempItem.m_body.equals(""))
					strTitle += "-" + tempItem.m_body;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(strTitle);
				// The order of R.array.pushplace_popup_menu_all must match indexes 0 to 3 here;
				// any further entry would only close the menu.
				builder.setItems(R.array.pushplace_popup_menu_all, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	switch(item) {
				    	case 0:
				    		OnClickEnter();
				    		break;
				    	case 1:
				    		OnClickReply();
				    		break;
				    	case 2:
				    		OnClickDelete();
				    		break;
				    	case 3:
				    		OnClickTuiyouSaveAsFriend();
				    		break;
				    	}
				    	// m_popMenu is nulled after every choice, so the next tap opens a new menu
				    	// instead of only closing this one.
				    	m_popMenu.dismiss();
				    	m_popMenu = null;
				    }
				});
				m_popMenu = builder.create();
				// Cancelling, by back or by a touch outside the dialog, nulls m_popMenu for the
				// same reason.
				m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						m_popMenu.dismiss();
						m_popMenu = null;
					}
				});
				m_popMenu.show();
			}
		}
	}
	
	private void OnClickEnter() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			// Audio stops before the login check, so it stops even when only the toast follows.
			m_listAdapter.stopAudioPlay();
			if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}
			else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("tribe_id", pushItem.m_tribe_id);	
				bundle.putString("tribe_name", pushItem.m_tribe_name);	
				// The chat screen gets -1 as tribemsg_id, whereas OnClickReply passes the item's
				// own ID.
				bundle.putInt("tribemsg_id", -1);
				intent.putExtras(bundle);
				intent.setClass(this, NoticeListTribeChatActivity.class);
				startActivity(intent);
			}
		}
	}
	
	private void OnClickReply() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			m_listAdapter.stopAudioPlay();
			// Nothing happens when the item was sent by the current user.
			if(HandTuiTuiMidlet.m_userPreference.m_user_memberid != pushItem.m_member_from) {
				if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}
				else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("tribe_id", pushItem.m_tribe_id);	
					bundle.putString("tribe_name", pushItem.m_tribe_name);	
					bundle.putInt("tribemsg_id", pushItem.m_id);
					intent.putExtras(bundle);
					intent.setClass(this, NoticeListTribeChatActivity.class);
					startActivity(intent);
				}
			}
		}
	}
	
	private void OnClickDelete() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			// The whole thread is deleted by its main ID when one is set, else only the single
			// message by its ID. The page on screen is not edited here; it is redrawn only when
			// the update_listview receiver calls OnClickLastPushReplyPageRefresh.
			if(pushItem.m_id_main != null && pushItem.m_id_main.length() > 0)
				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByMainID(pushItem.m_id_main);
			else
				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByID(pushItem.m_id);
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	private void OnClickTuiyouSaveAsFriend() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			// The item is skipped when it was sent by the current user, as in OnClickReply.
			if(HandTuiTuiMidlet.m_userPreference.m_user_memberid != pushItem.m_member_from) {
				long dateNow = CommonFunc.getDateTimeNow();
				TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(pushItem.m_member_from);
				if(tuiyouItem == null) {
					// A new contact record starts with is_friend 0, equal create and update times,
					// and m_is_add taken from the item's m_abs.
					tuiyouItem = new TuiyouItemBean();

					tuiyouItem.m_member_id   = pushItem.m_member_from;
					tuiyouItem.m_member_nick = pushItem.m_member_from_nick;
					tuiyouItem.m_member_icon = pushItem.m_member_from_icon;
					tuiyouItem.m_is_add      = pushItem.m_abs;
					tuiyouItem.m_is_friend   = 0;
					tuiyouItem.m_update      = dateNow;
					tuiyouItem.m_create      = dateNow;
					HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem);
				}
				else {
					// An existing record keeps is_friend only when it is exactly 1; any other
					// stored value is written back as 0, along with a new update time, m_abs and
					// the sender's icon.
					int is_friend = 0;
					if(tuiyouItem.m_is_friend == 1)
						is_friend = 1;
					tuiyouItem.m_update = dateNow;
					HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(pushItem.m_member_from, tuiyouItem.m_update, 
							pushItem.m_abs, is_friend, pushItem.m_member_from_icon);
				}
				DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
			}
		}
	}
	
	private void OnClickMessageDelete() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			// Same choice between main ID and single ID as OnClickDelete, but through the notice_
			// database methods instead of the tribemsg_ ones.
			if(pushItem.m_id_main != null && pushItem.m_id_main.length() > 0)
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID(pushItem.m_id_main);
			else
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushItem.m_id);
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	private void OnClickMessageCancel() {
	}
	
	private void OnClickYellowCard() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
				DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_NO_LOGIN);
			}
			else {
				// The confirmation text is a format string filled with the sender's nickname.
				String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_YELLOWCARD, pushItem.m_member_from_nick);
				new AlertDialog.Builder(this)
				.setTitle(ConstantDef.STRING_USER_YELLOWCARD)
				.setMessage(strConfirm)
				.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_isPopup = true;
						// The progress dialog can be cancelled by the user. It is closed when the
						// MSG_USER_YELLOWCARD_NOTIFY result reaches the handler.
						m_proDialog = ProgressDialog.show(NoticeListPushHomeActivity.this, ConstantDef.STRING_USER_YELLOWCARD, ConstantDef.STRING_USER_YELLOWCARDING_TIPS, true, true);
						String postUrl = ConstantDef.SERVICE_TUITUI_YELLOWCARD_URL;
						// myid and fid are URL-encoded strings, while friid is an int member ID
						// appended as it is; getBytes encodes the body with the platform's default
						// charset.
						String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
						strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
						strPost += "&friid=" + m_currentItem.m_member_from;
						HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
						// Tag YELLOWCARD and type 4 send the reply to the YELLOWCARD branch of
						// responseReceived.
						RequestJob job = new RequestJob(reqInit, NoticeListPushHomeActivity.this, "YELLOWCARD", 4);
						RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
					}
				})
				.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
		}
	}
	
	private void OnClickUserBlock() {
		TribeMsgItemBean pushItem = m_currentItem;
		if(pushItem != null) {
			if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
				DisplayToast(ConstantDef.STRING_USER_USERBLOCK_NO_LOGIN);
			}
			else {
				String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_USERBLOCK, pushItem.m_member_from_nick);
				new AlertDialog.Builder(this)
				.setTitle(ConstantDef.STRING_USER_USERBLOCK)
				.setMessage(strConfirm)
				.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// m_isPopup and the progress dialog are set before the request is queued,
						// so even a fast reply finds the dialog to close.
						m_isPopup = true;
						m_proDialog = ProgressDialog.show(NoticeListPushHomeActivity.this, ConstantDef.STRING_USER_USERBLOCK, ConstantDef.STRING_USER_USERBLOCK_TIPS, true, true);
						String postUrl = ConstantDef.SERVICE_TUITUI_USERBLOCK_URL;
						// This is the same body as the yellow card post. The tag "USERBLOCK" makes
						// the reply arrive as MSG_USER_USERBLOCK_NOTIFY.
						String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
						strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
						strPost += "&friid=" + m_currentItem.m_member_from;
						HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
						RequestJob job = new RequestJob(reqInit, NoticeListPushHomeActivity.this, "USERBLOCK", 4);
						RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
					}
				})
				.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
		}
	}
	
	TextView m_headerTextView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;
	/**
	 * The three page buttons only forward to the paging methods; while the page bar is shown,
	 * First is never hidden.
	 */
	private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OnClickLastPushReplyPageFirst();
		}
	};
	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OnClickLastPushReplyPagePrev();
		}
	};
	private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OnClickLastPushReplyPageNext();
		}
	};
	/**
	 * Jumps to page one, hands the DAO's list to the adapter and scrolls back to the top.
	 * m_pushList is reassigned along with the adapter so that row taps index the list on screen.
	 */
	private void OnClickLastPushReplyPageFirst() {
		m_dataSourceLastPushReply.headPage();
		m_pushList = (List<TribeMsgItemBean>) m_dataSourceLastPushReply.getCurrentList();
		m_listAdapter.initList(m_pushList);
		m_listAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		ShowLastPushReplyPageInfo();
	}
	private void OnClickLastPushReplyPageNext() {
		// On the last page nothing is loaded, but the header and buttons are still refreshed.
		if(m_dataSourceLastPushReply.hasNextPage() == true) {
			m_dataSourceLastPushReply.nextPage();
			m_pushList = (List<TribeMsgItemBean>) m_dataSourceLastPushReply.getCurrentList();
			m_listAdapter.initList(m_pushList);
			m_listAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowLastPushReplyPageInfo();
	}
	private void OnClickLastPushReplyPagePrev() {
		// On the first page nothing is loaded, but the page info is redrawn.
		if(m_dataSourceLastPushReply.hasPrevPage() == true) {
			m_dataSourceLastPushReply.prevPage();
			m_pushList = (List<TribeMsgItemBean>) m_dataSourceLastPushReply.getCurrentList();
			m_listAdapter.initList(m_pushList);
			m_listAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowLastPushReplyPageInfo();
	}
	/**
	 * Redraws the DAO's current page without changing page or scrolling, which suits broadcast
	 * updates.
	 */
	private void OnClickLastPushReplyPageRefresh() {
		m_pushList = (List<TribeMsgItemBean>) m_dataSourceLastPushReply.getCurrentList();
		m_listAdapter.initList(m_pushList);
		m_listAdapter.notifyDataSetChanged();
		ShowLastPushReplyPageInfo();
	}
	
	/**
	 * For example, page 2 of 5 gives the title plus "(2/5)", shows the footer and leaves both Prev
	 * and Next visible, while on page 5 Next is hidden. A single page shows the bare title and
	 * hides the footer.
	 */
	private void ShowLastPushReplyPageInfo() {
		try {
			String strTitle = ConstantDef.STRING_TIPS_HOME_REPLY;
			if(m_dataSourceLastPushReply.hasMultiPage() == true) {
				int nCur   = m_dataSourceLastPushReply.getCurrentPage();
				int nTotal = m_dataSourceLastPushReply.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			if(m_dataSourceLastPushReply.hasMultiPage() == false) {
				m_footerViewPageBar.setVisibility(View.GONE);
			}
			else {
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if(m_dataSourceLastPushReply.hasNextPage() == true) {
					m_btnPageNext.setVisibility(View.VISIBLE);
				}
				else {
					m_btnPageNext.setVisibility(View.GONE);
				}
				if(m_dataSourceLastPushReply.hasPrevPage() == true) {
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}
				else {
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
