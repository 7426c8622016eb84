/*
 * Shows a paged list of one tribe type, TRIBE_TYPE_WUPINQIUGOU, which a PageDaoTribeNearby data
 * source reads, and lets the user refresh it from the server for either the current location or a
 * province, district and county picked in a cascading spinner dialog. GetTribeNearbyFromServer
 * builds a GET request and queues it as a RequestJob. The request manager then calls
 * responseReceived, which parses the XML through parserTribeNearby and stores each item in
 * HandTuiTuiMidlet.m_noticeDatabase. It then posts MSG_GET_TRIBENEARBY_NOTIFY to m_myHandler,
 * which hides the progress bar and shows a toast. A broadcast receiver refreshes the visible page
 * when an update_listview broadcast arrives. The static fields for the chosen region, the fetch
 * bit mask and m_pThis are shared across instances and outlive any single screen.
 */
package app.vellevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.vellevan.dao.PageDao;
import app.vellevan.dao.PageDaoTribeNearby;

import com.bratelor.common.AddressItemBean;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.DiquDataDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NoticeWuPinQiuGouActivity  extends ListActivity implements ResponseProcessor{
	/**
	 * Used both as the shown content type and as bits in m_nAutoGetContentType. Values 1 and 2 are
	 * distinct powers of two, so OR and AND treat them as independent flags.
	 */
	public static final int CONTENT_TYPE_TRIBE_MESSAGE				= 1;
	public static final int CONTENT_TYPE_TRIBE_NEARBY				= 2;

	public static final int MENU_TYPE_ALL							= 1;
	public static final int MENU_TYPE_NO_RELAY						= 2;
	public static final int MENU_TYPE_TRIBE_NEARBY					= 3;
	
	
	/**
	 * Set in onCreate and cleared in onDestroy. The spinner adapters and the region dialog use it
	 * as their Context, so the dialog code runs only while this is non-null.
	 */
	public static NoticeWuPinQiuGouActivity m_pThis					= null;
	/**
	 * Each paging, tap and broadcast path acts only while this equals CONTENT_TYPE_TRIBE_NEARBY.
	 */
	public static int m_nShowContentType							= CONTENT_TYPE_TRIBE_NEARBY;
	public static int m_nAutoGetContentType							= 0;
	
	/**
	 * Coordinates of the county last confirmed with the dialog's OK button.
	 * GetTribeNearbyFromServer sends them only while m_idx_admincode is above 0.
	 */
	public static String m_lon 										= "";
	public static String m_lat 										= "";
	/**
	 * Positions in m_provinceList, m_diList and m_xianList saved by the OK button. They are
	 * static, so reopening the dialog, even from a new instance, restores the same spinner
	 * selections through loadData and setSelection.
	 */
	public static int m_idx_sheng                                   = 0;
    public static int m_idx_di                           			= 0;
    public static int m_idx_xian                           			= 0;
    /**
     * Holds the chosen county's nAdmincode, not a list position. The current-location button
     * resets it to 0, which makes GetTribeNearbyFromServer send the user's own coordinates.
     */
    public static int m_idx_admincode                     			= 0;
    /**
     * Rebuilt whenever a parent spinner changes, because each one wraps the name array loaded for
     * the parent's selection.
     */
    ArrayAdapter<String> m_adapter_sheng;
    ArrayAdapter<String> m_adapter_di;
    ArrayAdapter<String> m_adapter_xian;
    private Spinner m_sp_sheng;
    private Spinner m_sp_di;
    private Spinner m_sp_xian;
    
	private TextView m_textTitle                             		= null;
	private ListView m_listView		    					 		= null;
	private NoticeWuPinQiuGouAdapter m_listTribeNearbyAdapter   = null;
	/**
	 * The list currently bound to the adapter. Every page move replaces it with the data source's
	 * current list, so m_curPosition indexes into the visible page.
	 */
	private List<TribeInfoItemBean> m_pushTribeNearbyList      	= null;
	PageDao m_dataSourceTribeNearby									= null;
	/**
	 * Row index of the last tap with the header row removed. It stays -1 until a row is tapped,
	 * and a header tap also gives -1.
	 */
	private int m_curPosition 					             		= -1;
	private ProgressDialog m_proDialog				         		= null;
	/**
	 * Cleared in onCreate. A back key release clears it and is consumed while it is true.
	 */
	public boolean m_isPopup						         		= false; 
	private Button m_btnNewCreate                			    	= null;
	private Button m_btnReload							    		= null;
	
	/**
	 * Whenever it is non-null, the back key, onPause, freeResource and the next row tap dismiss it
	 * and reset it to null.
	 */
	AlertDialog m_popMenu 									 		= null;
	int m_menuType 											 		= 0;
	TribeMsgItemBean m_currentItem 							 		= null;
	TribeInfoItemBean m_currentTribeNearbyItem		    	 		= null;
	
	TextView m_headerTextView		 								= null;
	ProgressBar m_headerProgressView 								= null;
	LinearLayout m_footerViewPageBar								= null;
	Button m_btnPageFirst				 							= null;
	Button m_btnPagePrev				 							= null;
	Button m_btnPageNext				 							= null;
	
	public int m_loadingImgTribeNum					 				= 0;
	/**
	 * True while the region dialog restores saved selections. The province and district listeners
	 * skip their cascade while it is set, so restoring indices does not reset child lists that
	 * loadData already filled. The county listener's first callback clears it, and only after that
	 * do user changes cascade.
	 */
	public boolean m_bSpinerInit                                    = true;
	
	/**
	 * m_provinceList is loaded once in onCreate, while m_diList and m_xianList are reloaded on
	 * each cascade. The String arrays below are parallel name lists built from them, so one
	 * spinner position indexes both the array and its Vector.
	 */
	private Vector<AddressItemBean> m_provinceList                  = null;
    private Vector<AddressItemBean> m_diList                        = null;
    private Vector<AddressItemBean> m_xianList                      = null;
    
	private String[] m_province                                     = null;
	private String[] m_di                       	                = null;
	private String[] m_xian                       	                = null;
	
	/**
	 * Network results arrive through responseReceived and are applied to views only here, through
	 * message MSG_GET_TRIBENEARBY_NOTIFY.
	 */
	public Handler m_myHandler						= new Handler(){
		// arg1 carries the result code from responseReceived and obj the toast text.
		public void handleMessage(Message msg)
		{
			try {
				switch(msg.what)
				{
					case ConstantDef.MSG_GET_TRIBENEARBY_NOTIFY:
					{
						// Hiding the bar comes first, on success and failure alike, because its
						// visibility is what lets GetTribeNearbyFromServer start the next request.
						if(m_headerProgressView!=null)
						{
							m_headerProgressView.setVisibility(View.GONE);
						}
						if(msg.arg1==ConstantDef.SERVERCODE_ALL_OK)
						{
							// Marks this type as fetched, so later first-page loads with cached
							// rows stop asking the server again.
							m_nAutoGetContentType |= CONTENT_TYPE_TRIBE_NEARBY;
							DisplayToast((String)msg.obj);
						}
						else
						{
							DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
						}
					}
					break;
				}
				super.handleMessage(msg);	
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * RegistBroadcastListener registers this in onCreate, and freeResource unregisters it.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				if( "app.vellevan.update_listview".equals(action))
				{
					int nPushMsgId = intent.getIntExtra("pushmsgid",-1);
					int nupdatetype = intent.getIntExtra("update_type",-1);
					// The data source's updateNotify runs only for broadcasts whose update_type
					// matches this content type. Any update_listview broadcast still reloads the
					// current page while this type is shown.
					if(m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY)
					{
						if(nupdatetype==CONTENT_TYPE_TRIBE_NEARBY)
						{
							if(m_dataSourceTribeNearby!=null)
							{
								m_dataSourceTribeNearby.updateNotify();
							}
						}
						OnClickTribeNearbyPageRefresh();
					}
				}
                else if("app.vellevan.phone_statechange".equals(action))
                {
                	// When the phone state changes during playback reported by MediaOperator, the
                	// adapter's audio is stopped.
                	if(m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY)
					{
	                    if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
	                    {
	                    	if(m_listTribeNearbyAdapter!=null)
	                    	{
	                    		m_listTribeNearbyAdapter.stopAudioPlay();
	                    	}
	                    }
					}
                }
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Opens the create screen only for a logged-in user; anyone else just gets a toast.
	 */
	View.OnClickListener m_btnNewCreateClick						= new View.OnClickListener() {
		public void onClick(View v)
        {
			try
			{
				if( HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN )
				{
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}
				else
				{
                	Intent intent = new Intent();
					intent.setClass(NoticeWuPinQiuGouActivity.this,WuPinNewEventQiuGouActivity.class);
	              	startActivity(intent);
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
        }
	};
	
	View.OnClickListener m_btnReloadClick							= new View.OnClickListener() {
		public void onClick(View v)
        {
			// Goes through the in-flight guard in GetTribeNearbyFromServer, so a tap during a
			// pending request only shows a toast.
			GetTribeNearbyFromServer();
        }
	};
	
	/**
	 * Each paging listener is gated on the shown content type and delegates to the matching
	 * OnClickTribeNearbyPage method.
	 */
	private  View.OnClickListener m_clickPageFirstListener	 = new  View.OnClickListener() {
        public void onClick(View v) {
        	if( m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY )
    		{
        		OnClickTribeNearbyPageFirst();
    		}
		}
    };
    private  View.OnClickListener m_clickPagePrevListener	 = new  View.OnClickListener() {
        public void onClick(View v) {
        	if( m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY )
    		{
        		OnClickTribeNearbyPagePrev();
    		}
		}
    };
    private  View.OnClickListener m_clickPageNextListener	 = new  View.OnClickListener() {
        public void onClick(View v) {
        	if( m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY )
    		{
        		OnClickTribeNearbyPageNext();
    		}
		}
    };
    
    /**
     * Reads the spinner's current position instead of the callback argument. It rebuilds the
     * district list for that province, then the county list for district 0, which is the first
     * entry of the new district adapter.
     */
    private AdapterView.OnItemSelectedListener m_shengSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView parent, View v, int position, long id) 
        {
            if( !m_bSpinerInit )
            {
                int pos = m_sp_sheng.getSelectedItemPosition();
	            // The position indexes m_provinceList directly, because m_province was built from
	            // that same Vector.
	            AddressItemBean tempItem = m_provinceList.get(pos);
	            if( tempItem!=null )
	            {
                    m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
                    m_di = DiquDataDef.getNameArray(m_diList);
                    m_adapter_di = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_di);
		            //建立Adapter並且綁定資料來源
	                m_sp_di.setAdapter(m_adapter_di);
                    AddressItemBean tempItem1 = m_diList.get(0);
                    if( tempItem1!=null )
                    {
                        m_xianList = DiquDataDef.loadXian(tempItem1.nAdmincode);
                        m_xian = DiquDataDef.getNameArray(m_xianList);
		                m_adapter_xian = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_xian);
	                    //建立Adapter並且綁定資料來源
	                    m_sp_xian.setAdapter(m_adapter_xian);
                    }
	            }
            } 
        }
        public void onNothingSelected(AdapterView arg0) 
        {
        }
    };
    
    /**
     * Rebuilds only the county list for the selected district; the province selection is
     * unaffected.
     */
    private AdapterView.OnItemSelectedListener m_diSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView parent, View v, int position, long id) 
        {
            if( !m_bSpinerInit )
            {
                int pos = m_sp_di.getSelectedItemPosition();
                AddressItemBean tempItem = m_diList.get(pos);
                if( tempItem!=null )
	            {
                    m_xianList = DiquDataDef.loadXian(tempItem.nAdmincode);
                    m_xian = DiquDataDef.getNameArray(m_xianList);
	                m_adapter_xian = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_xian);
                    //建立Adapter並且綁定資料來源
                    m_sp_xian.setAdapter(m_adapter_xian);
	            }
            } 
        }
        public void onNothingSelected(AdapterView arg0) 
        {
        }
    };
    
    /**
     * The first callback after the dialog is built ends the restore phase by clearing
     * m_bSpinerInit.
     */
    private AdapterView.OnItemSelectedListener m_xianSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView parent, View v, int position, long id) 
        {
            if( m_bSpinerInit )
            {
                m_bSpinerInit = false;
            }
            else
            {
                int pos = m_sp_xian.getSelectedItemPosition();
                AddressItemBean tempItem = m_xianList.get(pos);
            }
        }
        public void onNothingSelected(AdapterView arg0) 
        {
        }
    };
	   
    /**
     * Builds a fresh dialog on each title tap. The order matters: m_bSpinerInit is raised and
     * loadData fills m_di and m_xian for the saved indices before the district and county adapters
     * are created from those arrays. Each spinner then gets its listener and its saved selection.
     */
    private View.OnClickListener m_btnSelectDiquClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog mDiquDialog = new Dialog(m_pThis);
            LinearLayout mDiquDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.diqu_dialog, null);
                
            m_bSpinerInit = true;
            loadData();
            m_adapter_sheng = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_province);
                
	        m_adapter_sheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
	        m_sp_sheng = (Spinner)mDiquDialogView.findViewById(R.id.spin_sheng);
	        m_sp_sheng.setAdapter(m_adapter_sheng);
	        m_sp_sheng.setOnItemSelectedListener(m_shengSelectListener);
            // m_idx_sheng must be within the province list; it is only ever written from a spinner
            // position.
            m_sp_sheng.setSelection(m_idx_sheng);
            
	        m_adapter_di = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_di);
	        m_adapter_di.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        m_sp_di = (Spinner)mDiquDialogView.findViewById(R.id.spin_di);
	        m_sp_di.setAdapter(m_adapter_di);
	        m_sp_di.setOnItemSelectedListener(m_diSelectListener);
            m_sp_di.setSelection(m_idx_di);
    
	        m_adapter_xian = new ArrayAdapter<String>(m_pThis, android.R.layout.simple_spinner_item, m_xian);
	        m_adapter_xian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        m_sp_xian = (Spinner)mDiquDialogView.findViewById(R.id.spin_xian);
	        m_sp_xian.setAdapter(m_adapter_xian);
            m_sp_xian.setOnItemSelectedListener(m_xianSelectListener);
            m_sp_xian.setSelection(m_idx_xian);
                
            Button btnDiquConfig = (Button)mDiquDialogView.findViewById(R.id.btnCurrentLocation);
            btnDiquConfig.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A stored longitude that parses to 0 counts as no known location, so the user
                    // is sent to location settings instead of fetching.
                    if( CommonFunc.getDoubleValue(HandTuiTuiMidlet.m_userPreference.m_cur_longitude)==0 ) 
                    {
                        mDiquDialog.cancel();
                        HandTuiTuiMidlet.getInstance().openLocationConfig(m_pThis);
                    }
                    else
                    {
                        String strTitle = getResources().getString(R.string.STRING_EVENT_MY_CURRENT_LOCATION);
                        m_textTitle.setText(strTitle);
                        // Clearing the admin code switches GetTribeNearbyFromServer to the user's
                        // own coordinates for this and later fetches.
                        m_idx_admincode = 0;
                        mDiquDialog.cancel();
                        GetTribeNearbyFromServer();
                    }
                }
            });
                
            Button btnCancel = (Button)mDiquDialogView.findViewById(R.id.CancelDialog);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDiquDialog.cancel();
                }
            });
                
            Button btnOK = (Button)mDiquDialogView.findViewById(R.id.OkDialog);
            btnOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // All three positions are saved before the fetch, so the next dialog
                        // reopens on this choice.
                        int idx_sheng = m_sp_sheng.getSelectedItemPosition();
                        int idx_di = m_sp_di.getSelectedItemPosition();
                        int idx_xian = m_sp_xian.getSelectedItemPosition();
                        
                        m_idx_sheng = idx_sheng;
                        m_idx_di = idx_di;
                        m_idx_xian = idx_xian;
                        
                        // Same value as idx_xian. It indexes m_xianList, which the district
                        // listener last rebuilt.
                        int pos = m_sp_xian.getSelectedItemPosition();
                        AddressItemBean tempItem = m_xianList.get(pos);
                        if(tempItem==null)
                        {
                            mDiquDialog.cancel();
                        }
                        else
                        {
                            AddressItemBean tempItemSheng = m_provinceList.get(m_idx_sheng);
                            if(tempItemSheng==null)
                            {
                                mDiquDialog.cancel();
                            }
                            else
                            {
                                // The title joins the province and county names with a dash;
                                // province "A" and county "B" give "A-B".
                                String strTitle = tempItemSheng.strName+"-" + tempItem.strName;
                                m_textTitle.setText(strTitle);
                                // The request then uses the county's own coordinates together with
                                // its admin code.
                                m_lon = tempItem.strLon;
                                m_lat = tempItem.strLat;	
                                m_idx_admincode = tempItem.nAdmincode;
                                mDiquDialog.cancel();
                                GetTribeNearbyFromServer();
                            }
                        }
                    }
			});
                
            // Android requires window features to be requested before setContentView, so this
            // comes before the dialog's content is set.
            mDiquDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDiquDialog.setContentView(mDiquDialogView);
            mDiquDialog.show();
        }       
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also needs to run before setContentView at the end of this block.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = getWindowManager(); 
        Display display = windowManager.getDefaultDisplay();
        // Screen size is stored in shared ConstantDef fields for other code. Screens 320 pixels
        // high or smaller go fullscreen.
        ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
        if( ConstantDef.SCREENHEIGHT<=320 )
        {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.setContentView(R.layout.tribeinfo_pushtribe_listview);
        // Must be set before any listener that uses m_pThis as a Context can fire.
        m_pThis								= this;
        m_isPopup 							= false;
    	RegistBroadcastListener();
    	
        m_listView 							= (ListView) findViewById(android.R.id.list);
		m_btnNewCreate 						= (Button)findViewById(R.id.bt_group_left);
		m_btnNewCreate.setOnClickListener(m_btnNewCreateClick);
		m_btnReload 						= (Button)findViewById(R.id.bt_group_right);
		m_btnReload.setOnClickListener(m_btnReloadClick);
		m_textTitle							= (TextView)findViewById(R.id.titleText);
        m_textTitle.setOnClickListener(m_btnSelectDiquClick);
        // The province list is loaded once here; loadData and the region dialog index into it.
        m_provinceList = DiquDataDef.loadSheng();
        m_province = DiquDataDef.getNameArray(m_provinceList);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_loading_info, null);
		// Header and footer are added before OnClickShowTribeNearby sets the list adapter, since
		// older ListView versions reject headers added after an adapter.
		m_listView.addHeaderView(headerView); 
		m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
		m_headerProgressView = (ProgressBar)headerView.findViewById(R.id.headerProgressView);
		
		m_footerViewPageBar = (LinearLayout) inflater.inflate(R.layout.listview_footer_page_bar, null);
		m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		m_listView.addFooterView(m_footerViewPageBar);
		
		// Creates the data source if needed, binds a new adapter and shows the first page. That
		// may start a server fetch.
		OnClickShowTribeNearby();
        
        // A tap on the header gives -1 and a tap on the footer gives the list size;
        // OpenPopupMenuTribeNearby rejects both.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> arg0, View arg1,int arg2,long arg3)
        	{
        		// position 0 is the header view
        		m_curPosition = arg2-1;
        		if( m_nShowContentType==CONTENT_TYPE_TRIBE_NEARBY )
    			{
        			OpenPopupMenuTribeNearby();
    			}
        	}
        });
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The menu is dismissed on every pause so no dialog outlives the visible screen.
		if( m_popMenu!=null )
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		// The tab host raises this flag. It is reset here so each tab change is handled once, and
		// resources are freed only when the new tab is not the QIUGOU tab.
		if( HandTuiTuiMidlet.m_isTabChanged )
		{
			HandTuiTuiMidlet.m_isTabChanged = false;
            if(HandTuiTuiMidlet.m_curTabId!=HandTuiTuiMidlet.TAB_ID_QIUGOU)
            {
            	freeResource();
            }
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing the static reference comes before freeing, so nothing reaches this instance
		// through m_pThis after destruction.
		m_pThis = null;
		freeResource();
	}

	/**
	 * Can run twice, from onPause after a tab switch and again from onDestroy. The unregister call
	 * is wrapped because unregisterReceiver throws IllegalArgumentException when the receiver is
	 * no longer registered.
	 */
	public void freeResource()
	{
		try
		{
			unregisterReceiver(m_boradcastReceiver);
		}
	 	catch( Exception ex )
		{
		}
		if( m_listTribeNearbyAdapter!=null )
		{
			// Clears the avatar cache and the adapter rows. The data source is then dropped, so
			// the next OnClickShowTribeNearby builds a new one.
			m_listTribeNearbyAdapter.m_avatarLoader.clearCache();
			m_listTribeNearbyAdapter.clear();
		}
		if( m_dataSourceTribeNearby!=null )
		{
			m_dataSourceTribeNearby=null;
		}
		if( m_popMenu!=null )
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		 // Consuming the back key on press keeps the default back handling from running; all back
		 // logic lives in onKeyUp.
		 if(keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 return true;
		 }
		 else
		 {
			return super.onKeyDown(keyCode, msg);
		 }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		// Back closes the popup menu first, otherwise clears m_isPopup. With neither, it returns
		// false without calling super, so this activity does not finish itself on back.
		boolean bReturn = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if( m_popMenu!=null )
            {
            	m_popMenu.dismiss();
            	m_popMenu = null;
                bReturn = true;
            }
            else if( m_isPopup)
            {
            	m_isPopup = false;
                bReturn = true;
            }
        }
		else
		{
			bReturn = super.onKeyUp(keyCode, msg);
		}
        return bReturn;
	}   
	
	/**
	 * Starts each bind with an empty list and a new adapter. The page loaded right after replaces
	 * that list through initList.
	 */
	public void BindTribeNearbyAdapter()
	{
		m_pushTribeNearbyList 			= new ArrayList<TribeInfoItemBean>();
		m_listTribeNearbyAdapter 	= new NoticeWuPinQiuGouAdapter(this,m_pushTribeNearbyList); 
		setListAdapter(m_listTribeNearbyAdapter);
	}
	
	public void OnClickShowTribeNearby()
	{
		// The paged data source is created only once and survives rebinds. The adapter, however,
		// is rebuilt on every call. The type here is the same tribetype that the request URL sends.
		if( m_dataSourceTribeNearby==null )
		{
			m_dataSourceTribeNearby = new PageDaoTribeNearby(ConstantDef.DEFAULT_PAGE_SIZE);
			m_dataSourceTribeNearby.initList(ConstantDef.TRIBE_TYPE_WUPINQIUGOU, "");
		}
		BindTribeNearbyAdapter();
		OnClickTribeNearbyPageFirst();
	}
	
	public void DisplayToast(String str)
	{
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the number of items with a positive tribeid, 0 when there are no items, and -1 for a
	 * null node or any exception. Every field node is optional and a missing one leaves the bean
	 * default. Start and end times fall back to 0 on a bad date, and update and last times fall
	 * back to now when missing or bad. For example, three items where one has tribeid 0 return 2,
	 * and only those two are stored. An exception part way through keeps rows already stored but
	 * still returns -1.
	 */
	public int parserTribeNearby(XML channelNode)
	{
		int nRealNum						= 0;
		if( channelNode==null )
		{
			nRealNum						= -1;
		}
		else
		{
			try {
				Vector xmlitems 			= channelNode.findByName("item");
				int nItemSize				= xmlitems.size();
				Tools.log("nItemSize="+nItemSize);
				if( nItemSize>0 )
				{
					for( int j=0;j<nItemSize;j++ )
					{
						XML item 			= (XML)xmlitems.elementAt(j);
						
						TribeInfoItemBean onerow	= new TribeInfoItemBean();
						
						XML node						= item.find1stByName("tribeid");
						if(node!=null)
						{
							onerow.m_tribeinfo_tribe_id	= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node							= item.find1stByName("tribetype");
						if(node!=null)
						{
							onerow.m_tribeinfo_type	= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node							= item.find1stByName("tribecate");
						if(node!=null)
						{
							onerow.m_tribeinfo_cate	= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node						= item.find1stByName("tribeprice");
						if(node!=null)
						{
							onerow.m_tribeinfo_price	= node.getText().trim();
						}
						
						node						= item.find1stByName("tribename");
						if(node!=null)
						{
							onerow.m_tribeinfo_tribe_name	= node.getText().trim();
						}
						
						node							= item.find1stByName("tribeintro");
						if(node!=null)
						{
							onerow.m_tribeinfo_tribe_intro	= node.getText().trim();
						}
						
						node							= item.find1stByName("chiefid");
						if(node!=null)
						{
							onerow.m_tribeinfo_member_chiefid	= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node							= item.find1stByName("chiefname");
						if(node!=null)
						{
							onerow.m_tribeinfo_member_chiefname	= node.getText().trim();
						}
						
						node							= item.find1stByName("jointype");
						if(node!=null)
						{
							onerow.m_tribeinfo_jointype= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node							= item.find1stByName("contenttype");
						if(node!=null)
						{
							onerow.m_tribeinfo_contenttype	= CommonFunc.getIntValue(node.getText().trim());
						}
						
						node							= item.find1stByName("lon");
						if(node!=null)
						{
							onerow.m_tribeinfo_lon	= node.getText().trim();
						}
						
						node							= item.find1stByName("lat");
						if(node!=null)
						{
							onerow.m_tribeinfo_lat	= node.getText().trim();
						}
						
						node							= item.find1stByName("address");
						if(node!=null)
						{
							onerow.m_tribeinfo_address	= node.getText().trim();
						}
						
						node							= item.find1stByName("tel");
						if(node!=null)
						{
							onerow.m_tribeinfo_tel	= node.getText().trim();
						}
						
						node							= item.find1stByName("admincode");
						if(node!=null)
						{
							onerow.m_tribeinfo_admincode	= node.getText().trim();
						}
						
						node							= item.find1stByName("start");
						if(node!=null)
						{
							try {
								long dateTime		= CommonFunc.getDateTimeFromString(node.getText());
								onerow.m_tribeinfo_timestart	= dateTime;
							} catch (Exception e) {
								onerow.m_tribeinfo_timestart	= 0;
							}
						}
						
						node							= item.find1stByName("end");
						if(node!=null)
						{
							try {
								long dateTime		= CommonFunc.getDateTimeFromString(node.getText());
								onerow.m_tribeinfo_timeend	= dateTime;
							} catch (Exception e) {
								onerow.m_tribeinfo_timeend	= 0;
							}
						}
						
						node							= item.find1stByName("update");
						if(node!=null)
						{
							try {
								long dateTime		= CommonFunc.getDateTimeFromString(node.getText());
								onerow.m_update	= dateTime;
							} catch (Exception e) {
								long dateTime		= CommonFunc.getDateTimeNow();
								onerow.m_update	= dateTime;
							}
						}
						else
						{
							long dateTime		= CommonFunc.getDateTimeNow();
							onerow.m_update	= dateTime;
						}
						
						node							= item.find1stByName("last");
						if(node!=null)
						{
							try {
								long dateTime		= CommonFunc.getDateTimeFromString(node.getText());
								onerow.m_create	= dateTime;
							} catch (Exception e) {
								long dateTime		= CommonFunc.getDateTimeNow();
								onerow.m_create	= dateTime;
							}
						}
						else
						{
							long dateTime		= CommonFunc.getDateTimeNow();
							onerow.m_create	= dateTime;
						}

						// Rows without a positive id are neither counted nor stored.
						if( onerow.m_tribeinfo_tribe_id>0 )
						{
							nRealNum += 1;
		            		// Upsert keyed by tribe id: an existing row is updated in place,
		            		// otherwise a new row is created.
		            		TribeInfoItemBean tribeInfoItem = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(onerow.m_tribeinfo_tribe_id);
		            		if( tribeInfoItem!=null )
		            		{
		            			HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_update(onerow.m_tribeinfo_tribe_id,onerow);
		            		}
		            		else
		            		{
		            			HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(onerow);
		            		}
			            }
		            }
					// Only when something was stored is the table trimmed to the user's maximum
					// count and an update broadcast sent.
					if( nRealNum>0 )
					{
						HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_deleteOldTribeinfo(HandTuiTuiMidlet.m_userPreference.m_max_tribenearby_num);
						HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,CONTENT_TYPE_TRIBE_NEARBY);
					}	
				}
			}
			catch(Exception e1)
			{	
				nRealNum						= -1;
			}
		}
		return nRealNum;
	}
	/**
	 * Returns false for a null connection or a null job, and true otherwise, even when handling
	 * threw. Only jobs of type 4 described as "GETTRIBENEARBY" are handled, which matches the job
	 * built in GetTribeNearbyFromServer. The result goes to m_myHandler as a message instead of
	 * touching views here.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj) {
		boolean isRet						= false;
		if(conn!=null)
		{	
			try {
				
				RequestJob job			= conn.getCurrentJob();
				if(job==null)
				{
					return isRet;
				}
				if( job.type==4)
				{
					String requestDesc =(String)obj;
					if(requestDesc!=null)
					{
						String strMsg						= ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
						int nRealNum						= 0;
						int nRetCode						= 0;
						if(requestDesc.compareTo("GETTRIBENEARBY")==0)
						{
							strMsg						= ConstantDef.STRING_USER_GET_CONTENT_FAIL;
							try
							{
								// Code stays 0 and the text stays the failure text for an empty
								// body, a body without a tribeinfo node, a parser result of -1 or
								// a thrown exception. The message is still posted in those cases,
								// so the progress bar is hidden.
								if(conn.getResponseData()!=null&&conn.getResponseData().length>0)
								{
									XML channelNode		= KXMLparser.parser(conn.getResponseData()).find1stByName("tribeinfo");
									if(channelNode!=null)
									{
										nRealNum 					= parserTribeNearby(channelNode);
										strMsg						= ConstantDef.STRING_USER_GET_CONTENT_OK;
										// A count of 0 is reported as "no data" with an OK code.
										// The -1 from a parser failure keeps the failure code.
										if(nRealNum==0)
										{
											strMsg						= getResources().getString(R.string.STRING_USER_GET_CONTENT_NODATA);
										}
										if(nRealNum>=0)
										{
											nRetCode					= ConstantDef.SERVERCODE_ALL_OK;
										}
									}
								}
							
							}
							catch( Exception e )
							{
							}
							
							if( m_myHandler!=null)
							{
								Message message		= new Message();
								message.what		= ConstantDef.MSG_GET_TRIBENEARBY_NOTIFY;
								message.obj			= strMsg;
								message.arg1		= nRetCode;
								m_myHandler.sendMessage(message);
							}
						}
					}
				}
			}
			catch (Exception e) {
			}
			isRet					= true;
		}
		return isRet;
	}
	
	/**
	 * Listens for two actions: a list update and a phone state change.
	 */
	public void RegistBroadcastListener() { 
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.vellevan.update_listview");
	    filter.addAction("app.vellevan.phone_statechange");
		registerReceiver(m_boradcastReceiver, filter);
	}
	
	/**
	 * Opens the item's position in Google Maps, putting latitude before longitude in the query.
	 * When checkGoogleMap reports true, a geo URI is sent directly to the Maps activity. Otherwise
	 * a web map URL opens through ACTION_VIEW. Failures such as a missing app are caught and
	 * logged.
	 */
	public void openLocationMap(TribeInfoItemBean tempItem)
	{
    	if(tempItem!=null)
    	{
    		try {
    			boolean bGoogleMap = HandTuiTuiMidlet.m_userPreference.checkGoogleMap();
    			if(bGoogleMap)
    			{	
    				String strUrl = String.format("geo:0,0?q=%s,%s&hl=zh&z=15",tempItem.m_tribeinfo_lat,tempItem.m_tribeinfo_lon);								
    				Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(strUrl));
    				i.addFlags(0);
	        			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	        			startActivity(i);
    			}
    			else
    			{
    				String strUrl = String.format("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%s,%s",tempItem.m_tribeinfo_lat,tempItem.m_tribeinfo_lon);
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(strUrl));
                    startActivity(i);
    			}
            }
	        catch (Exception ex) {
	        		ex.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Resets the current item first. If a menu is open, the tap only closes it. Otherwise the
	 * position is bounds-checked against the visible page and the item's chat screen is opened.
	 */
	private void OpenPopupMenuTribeNearby()
	{
		m_currentTribeNearbyItem = null;
		//判断popMenu是否为空
		if(m_popMenu!=null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		else
		{
			// -1 comes from a tap on the header row.
			if(m_curPosition<0)
			{
				return;
			}
			
			if(m_pushTribeNearbyList!=null)
			{
				// the footer page bar lies past the end of the list
				if(m_curPosition>=m_pushTribeNearbyList.size())
				{
					return;
				}
				TribeInfoItemBean tempItem = m_pushTribeNearbyList.get(m_curPosition);
				if(tempItem!=null)
				{
					m_currentTribeNearbyItem = tempItem;
					
					String strTitle						= tempItem.m_tribeinfo_tribe_name;	
					if(!tempItem.m_tribeinfo_tribe_intro.equals(""))
					{
						strTitle += "-"+tempItem.m_tribeinfo_tribe_intro;
					}
					
					OnClickEnterTribeNearby();
				}
			}
		}
	}
	
	/**
	 * Stops any adapter audio before leaving. The chat screen gets the tribe id and name, with
	 * tribemsg_id -1.
	 */
	private void OnClickEnterTribeNearby()
	{
		TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
        if( pushItem!=null )
        {
        	m_listTribeNearbyAdapter.stopAudioPlay();
        	Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("tribe_id", pushItem.m_tribeinfo_tribe_id);
            bundle.putString("tribe_name", pushItem.m_tribeinfo_tribe_name);
            bundle.putInt("tribemsg_id", -1);
            intent.putExtras(bundle);
            intent.setClass(NoticeWuPinQiuGouActivity.this,NoticeListTribeChatActivity.class);
          	startActivity(intent);
        }
	}
	
	/**
	 * Deletes by the local row id m_id, not the tribe id, then broadcasts an update so the list
	 * reloads.
	 */
	private void OnClickDeleteTribeNearby()
	{
		TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
        if( pushItem!=null )
        {
        	HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_delete(pushItem.m_id);
        	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,CONTENT_TYPE_TRIBE_NEARBY);				
        }
	}
	
	/**
	 * Rewinds the data source to the first page, shows it and scrolls to the top. An empty page
	 * always triggers a fetch.
	 */
	private void OnClickTribeNearbyPageFirst()
	{
		m_dataSourceTribeNearby.headPage();
		m_pushTribeNearbyList 			= (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
		m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
		m_listTribeNearbyAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		if(m_pushTribeNearbyList.size()<=0)
		{
			GetTribeNearbyFromServer();
		}
		else
		{
			// m_nAutoGetContentType is a static bit mask that the MSG_GET_TRIBENEARBY_NOTIFY handler
			// sets after a successful fetch. Even when cached rows exist, the first page asks the
			// server again until that bit is set, which is once per process rather than once per
			// screen.
			int type = m_nAutoGetContentType & m_nShowContentType;
			if(type!=m_nShowContentType)
			{
				GetTribeNearbyFromServer();
			}
		}
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * Moves only when the data source has a next page. The page info is redrawn either way.
	 */
	private void OnClickTribeNearbyPageNext()
	{
		if( m_dataSourceTribeNearby.hasNextPage() )
		{
			m_dataSourceTribeNearby.nextPage();
			m_pushTribeNearbyList 			= (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
			m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
			m_listTribeNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * Mirrors OnClickTribeNearbyPageNext for the previous page.
	 */
	private void OnClickTribeNearbyPagePrev()
	{
		if( m_dataSourceTribeNearby.hasPrevPage() )
		{
			m_dataSourceTribeNearby.prevPage();
			m_pushTribeNearbyList 			= (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
			m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
			m_listTribeNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * Reloads the data source's current page without changing the page or the scroll position. The
	 * broadcast receiver uses it after stored data changes.
	 */
	private void OnClickTribeNearbyPageRefresh()
	{
		m_pushTribeNearbyList 			= (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
		m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
		m_listTribeNearbyAdapter.notifyDataSetChanged();
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * The page count is added only for more than one page; page 2 of 5 shows the base title
	 * followed by "(2/5)". The footer is hidden for a single page. When shown, next and prev are
	 * hidden at the last and first page, and first stays visible.
	 */
	private void ShowTribeNearbyPageInfo()
	{
		try {
			String strTitle 	= ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			if( m_dataSourceTribeNearby.hasMultiPage() )
			{
				int nCur		= m_dataSourceTribeNearby.getCurrentPage();
				int nTotal		= m_dataSourceTribeNearby.getPageNum();
				strTitle		= strTitle+"("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			if( !m_dataSourceTribeNearby.hasMultiPage() )
			{
				m_footerViewPageBar.setVisibility(View.GONE);
			}
			else
			{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
			    if( m_dataSourceTribeNearby.hasNextPage() )
			    {
			    	m_btnPageNext.setVisibility(View.VISIBLE);
			    }
				else
				{
					m_btnPageNext.setVisibility(View.GONE);
				}
			    if( m_dataSourceTribeNearby.hasPrevPage() )
				{
				    m_btnPagePrev.setVisibility(View.VISIBLE);
			     }
				else
				{
				    m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void GetTribeNearbyFromServer()
	{
		try
		{
			// The header progress bar doubles as the in-flight marker. While it is visible a
			// request is outstanding and a second one is refused with a toast. Only the
			// MSG_GET_TRIBENEARBY_NOTIFY message hides it again, so every response path must post
			// that message.
			if(m_headerProgressView!=null)
			{
				if(m_headerProgressView.getVisibility()==View.VISIBLE)
				{
					String strTips = getResources().getString(R.string.STRING_USER_GETTING_CONTENT_TRYAGAIN);
					DisplayToast(strTips);
				    return;
				}
				else
				{
					m_headerProgressView.setVisibility(View.VISIBLE);
				}
			}
			String postUrl = ConstantDef.SERVICE_TUITUI_GET_HUODONGSEARCH_URL;
			postUrl += "&amp;tribetype=" + ConstantDef.TRIBE_TYPE_WUPINQIUGOU;
			postUrl += "&amp;myid="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
			
			// An admin code of 0 or below, set by the current-location button or the initial
			// state, sends the user's own coordinates. A positive code sends the chosen county's
			// coordinates. The admincode parameter is sent in both cases.
			if(m_idx_admincode<=0)
			{
				postUrl += "&amp;lon="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_cur_longitude);
			    postUrl += "&amp;lat="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_cur_latitude);
			    postUrl += "&amp;admincode="+m_idx_admincode;
			}
			else
			{
				postUrl += "&amp;lon="+URLEncoder.encode(m_lon);
			    postUrl += "&amp;lat="+URLEncoder.encode(m_lat);
			    postUrl += "&amp;admincode="+m_idx_admincode;
			}
			
			HttpRequest reqInit 				= new HttpRequest(postUrl,"GET",null,null);
			// The "GETTRIBENEARBY" description and type 4 are exactly what responseReceived
			// matches; changing either here requires the same change there.
			RequestJob job						= new RequestJob(reqInit,this,"GETTRIBENEARBY",4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Fills the district and county lists and name arrays for the saved province and district
     * indices, before the dialog builds its adapters. A null entry returns early and leaves
     * earlier arrays in place. An out-of-range index throws and is only logged.
     */
    public void loadData() {
		try
		{	
            AddressItemBean tempItem = m_provinceList.get(m_idx_sheng);
            if(tempItem==null)
            {
                return;
            }
            m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
            m_di = DiquDataDef.getNameArray(m_diList);
            AddressItemBean tempItem1 = m_diList.get(m_idx_di);
            if(tempItem1==null)
            {
                return;
            }
            m_xianList = DiquDataDef.loadXian(tempItem1.nAdmincode);
            m_xian = DiquDataDef.getNameArray(m_xianList);
		}
		catch( Exception ex ) 
		{
            ex.printStackTrace();
		}
    }
}
