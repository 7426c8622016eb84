/*
 * Shows a paged list of nearby tribe entries of type TRIBE_TYPE_WUPINSALE or, when the static
 * m_nShowContentType says otherwise, a paged list of tribe messages, each mode with its own
 * PageDao, backing list and adapter. In the nearby mode GetTribeNearbyFromServer queues a GET
 * request. The reply comes back through responseReceived, which stores the parsed rows in
 * HandTuiTuiMidlet.m_noticeDatabase via parserTribeNearby and posts the outcome to m_myHandler for
 * the progress bar and toasts. m_boradcastReceiver re-reads the current page on an update_listview
 * broadcast and stops audio on a phone state change. A province, district and county dialog stores
 * a chosen region in static fields, which the next request sends in place of the user's own
 * coordinates. Public static fields such as m_pThis, m_nShowContentType and m_nAutoGetContentType
 * outlive a single instance.
 */
package app.vellevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import app.vellevan.dao.PageDaoPushTribe;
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

/**
 * 
 * 类说明   附近的贴吧信息列表
 */
public class NoticeWuPinSaleActivity extends ListActivity implements ResponseProcessor{
	
	/**
	 * Set in onCreate and cleared in onDestroy. Dialogs and spinner adapters built inside
	 * listeners and in m_myHandler use it as their Context, so those paths need a live instance.
	 */
	public static NoticeWuPinSaleActivity m_pThis = null;
	/**
	 * The activity's list view. Row 0 is the loading header added in onCreate, so every adapter
	 * position seen by the item click listener is one higher than the index into the backing list.
	 */
	private ListView m_listView = null;

	// 显示内容的类型
	//标识-贴吧消息
	public final static int CONTENT_TYPE_TRIBE_MESSAGE = 1;
	//标识-附近贴吧
	public final static int CONTENT_TYPE_TRIBE_NEARBY = 2;

	// 菜单类型
	//标识-所有的贴吧
	public final static int MENU_TYPE_ALL = 1;
	//标识-过滤转发贴吧
	public final static int MENU_TYPE_NO_RELAY = 2;
	//标识-附近贴吧
	public final static int MENU_TYPE_TRIBE_NEARBY = 3;
	/**
	 * Chooses which adapter and data-source pair the item click, paging buttons, broadcast
	 * receiver and onCreate use. Because it is static, the choice carries over to later instances
	 * of this activity.
	 */
	public static int m_nShowContentType = CONTENT_TYPE_TRIBE_NEARBY;
		
	/**
	 * Message-mode trio of adapter, backing list and PageDao. The nearby trio below mirrors it.
	 * onCreate builds only the trio named by m_nShowContentType, through OnClickShowTab or
	 * OnClickShowTribeNearby, and the paging methods of a mode need their trio built first.
	 */
	private NoticeListPushTribeAdapter m_listAdapter = null;
	private List<TribeMsgItemBean> m_pushList = null;
	PageDao m_dataSourcePage = null;  //推贴分页信息
	//附近贴吧的显示
	private NoticeWuPinSaleAdapter m_listTribeNearbyAdapter = null;
	private List<TribeInfoItemBean> m_pushTribeNearbyList = null;
	PageDao m_dataSourceTribeNearby = null;
    /**
     * Index into the current page's backing list of the row last tapped, already corrected for the
     * header row; -1 until a row is tapped. The relay handler and both popup methods read it.
     */
    private int m_curPosition = -1;
    private ProgressDialog m_proDialog = null;	
    public boolean m_isPopup = false;
    private Button m_btnNewCreate = null; //新创建按钮
    private Button m_btnReload = null; //重新加载按钮
    /**
     * At most one popup menu is open at a time. onPause, freeResource, the back key and the
     * popup's own callbacks dismiss it and null the field, and the popup methods treat a non-null
     * value as "close instead of open".
     */
    AlertDialog m_popMenu = null;
    int m_menuType = 0;
    /**
     * Row chosen when the message popup opened. The menu actions read it after the dialog has been
     * dismissed, so it must stay set until they finish.
     */
    TribeMsgItemBean m_currentItem = null;	//当前正在操作的项目
    TribeInfoItemBean m_currentTribeNearbyItem = null; //当前临近贴吧操作的项目
 	TextView m_headerTextView = null; // 头部显示的文字
 	ProgressBar m_headerProgressView = null; //加载进度条 
 	LinearLayout m_footerViewPageBar = null; //表尾分页信息显示
 	Button m_btnPageFirst = null;
 	Button m_btnPagePrev = null;
 	Button m_btnPageNext = null;
 	
 	public int m_loadingImgTribeNum = 0;//使用正在加载临近图片贴吧的数目
 	
	/**
	 * Bit mask of content types fetched successfully. It is static, so it survives re-creation of
	 * the activity. Only the handler's success branch sets bits, and nothing in this class clears
	 * them.
	 */
	public static int m_nAutoGetContentType = 0;
    
 	/**
	 * 处理网络请求结果的消息
	 */
	public Handler m_myHandler = new Handler()
	{
        // Handles results posted from network callbacks. MSG_USER_RELAY_NOTIFY carries a relay
        // result and MSG_GET_TRIBENEARBY_NOTIFY a nearby-list fetch result; in both, arg1 is the
        // server code and obj the message text.
        public void handleMessage(Message msg) {
        	try{
	             switch (msg.what) {
		             //利用handler显示提示信息
		           //转发结果
			         case ConstantDef.MSG_USER_RELAY_NOTIFY:
					 {
						 // The relay result hides the same header progress bar that marks a nearby
						 // fetch in flight.
						 if(m_headerProgressView != null)
					    	m_headerProgressView.setVisibility(View.GONE);
						 int nServerCode = msg.arg1;
		                 if (nServerCode == ConstantDef.SERVERCODE_ALL_OK)
		                 { 
		                	 //把对应的贴吧信息置为已转发
		                	 if(m_curPosition>=0 && m_pushList != null)
		                	 {
		                		 TribeMsgItemBean pushItem = m_pushList.get(m_curPosition);
		                		 if(pushItem != null)
		                		 {
		                			 HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateRelayStatus(pushItem.m_id,TribeMsgItemBean.RELAY_STATUS_RELAY);
						             pushItem.m_is_relay = TribeMsgItemBean.RELAY_STATUS_RELAY;
		                		 }
		                	 }
		                	 DisplayToast(ConstantDef.STRING_USER_RELAY_OK);
		                 } else {
		                	 // A failure shows a dialog only when obj carries text. Both buttons
		                	 // simply close it, and the dialog uses m_pThis as its Context.
		                	 if(msg.obj != null)
		                	 {
		                		   String str = (String)msg.obj;
		                		   new AlertDialog.Builder(NoticeWuPinSaleActivity.m_pThis)
		                	       .setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
		                	       .setMessage(str)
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
			        }
					break;
			         case ConstantDef.MSG_GET_TRIBENEARBY_NOTIFY:
					 {
						 if(m_headerProgressView != null)
					    	m_headerProgressView.setVisibility(View.GONE);
						 int nServerCode = msg.arg1;
		                 if (nServerCode == ConstantDef.SERVERCODE_ALL_OK)
		                 { 
		                	 //获取附近的贴吧信息成功
		                	 NoticeWuPinSaleActivity.m_nAutoGetContentType |= CONTENT_TYPE_TRIBE_NEARBY;
		                	 String strTips = (String)msg.obj;
		                	 DisplayToast(strTips);
		                 } else {
		                	 // On failure the text in obj is ignored and a fixed failure text is
		                	 // shown, so the str built in responseReceived only reaches the user
		                	 // on success.
		                	 DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
		                 }
			        }
					break;
		             default:
		                 break;
	             }
	             
	             super.handleMessage(msg);
        	}catch(Exception e)
        	{e.printStackTrace();}
          }
	};
	
    //广播相应对像 
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() 
	{
        @Override
        public void onReceive(Context context, Intent intent) {
        	try{
	            String action = intent.getAction();
	            // In both modes updateNotify is called only when update_type equals
	            // CONTENT_TYPE_TRIBE_NEARBY (2). The shown page is then re-read in either case,
	            // without moving to another page or scrolling. pushmsgid is read from the intent
	            // but is not needed for the refresh.
	            if ("app.vellevan.update_listview".equals(action)) {
	            	int pushmsgid = intent.getIntExtra("pushmsgid", -1);
	            	int update_type = intent.getIntExtra("update_type", -1);
	            	if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY)
	            	{
		            	if(update_type == CONTENT_TYPE_TRIBE_NEARBY){
		          			if (m_dataSourceTribeNearby != null){
		          				m_dataSourceTribeNearby.updateNotify();
		          			}
		            	}
		           		OnClickTribeNearbyPageRefresh();
	            	}else{
		            	if(update_type == CONTENT_TYPE_TRIBE_NEARBY){
		          			if (m_dataSourcePage != null){
		          				m_dataSourcePage.updateNotify();
		          			}
		            	}
		            	OnClickPageRefresh();
	            	}
	            }else if ("app.vellevan.phone_statechange".equals(action)) {
	            	if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY)
	            	{
		            	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
		        			if(m_listTribeNearbyAdapter != null)
		        				m_listTribeNearbyAdapter.stopAudioPlay();
		            	}
	            	}else{
		            	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
		        			if(m_listAdapter != null)
		        				m_listAdapter.stopAudioPlay();
		            	}
	            	}
				}
        	}catch(Exception e)
        	{e.printStackTrace();}
        }

    };

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			// requestWindowFeature must run before setContentView further down, otherwise Android
			// rejects the request.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// Stores the display size in the shared ConstantDef statics. A screen 320 pixels tall
			// or less then also gets the full-screen flag.
			ConstantDef.SCREENWIDTH = display.getWidth();
			ConstantDef.SCREENHEIGHT = display.getHeight();
			if(ConstantDef.SCREENHEIGHT<=320)
			{//全屏设置
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			}
			setContentView(R.layout.tribeinfo_pushtribe_listview);
			m_pThis = this;
			m_isPopup = false;
			// Registration here is balanced by the unregisterReceiver call in freeResource.
			RegistBroadcastListener();
			m_listView = (ListView)findViewById(android.R.id.list);
			//进入新贴吧创建界面
			m_btnNewCreate = (Button) findViewById(R.id.bt_group_left);
			m_btnNewCreate.setOnClickListener(m_btnNewCreateClick);
			//重新加载信息
			m_btnReload = (Button) findViewById(R.id.bt_group_right);
			m_btnReload.setOnClickListener(m_btnReloadClick);
			//标题选择地区的切换
			m_textTitle = (TextView)findViewById(R.id.titleText);
			// Tapping the title opens the region dialog. After a choice the title shows the region
			// name, or the "my current location" text.
			m_textTitle.setOnClickListener(m_btnSelectDiquClick);
			
			// The province list is loaded once per instance. loadData and the region dialog index
			// it with the static m_idx_sheng.
			m_provinceList = DiquDataDef.loadSheng();
			m_province = DiquDataDef.getNameArray(m_provinceList);
			//创建loadding图标显示
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout headerView = (LinearLayout) inflater
					.inflate(R.layout.listview_header_loading_info, null);
			// The header and footer views are added before any adapter is set, which older Android
			// versions require for addHeaderView and addFooterView.
			m_listView.addHeaderView(headerView);
			m_headerTextView = (TextView) headerView
					.findViewById(R.id.headerTextView);
			m_headerProgressView = (ProgressBar) headerView
					.findViewById(R.id.headerProgressView);
			
			// 生成分页栏，可以公用
			m_footerViewPageBar = (LinearLayout) inflater.inflate(
						R.layout.listview_footer_page_bar, null);
			m_btnPageFirst = (Button) m_footerViewPageBar
						.findViewById(R.id.page_firstBtn);
			m_btnPagePrev = (Button) m_footerViewPageBar
						.findViewById(R.id.page_prevBtn);
			m_btnPageNext = (Button) m_footerViewPageBar
						.findViewById(R.id.page_nextBtn);
	
			m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
			m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
			m_btnPageNext.setOnClickListener(m_clickPageNextListener);
			
			m_listView.addFooterView(m_footerViewPageBar);
			// Builds and binds only the trio for the current mode and shows its first page. In
			// nearby mode this can also start a server fetch.
			if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
				OnClickShowTribeNearby();
			}else{
				OnClickShowTab();
			}
			
			//音贴吧点击事件处理
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        	@Override 
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
	                // Subtracting 1 removes the header row. For example, tapping the third item
	                // gives arg2 3 and m_curPosition 2. Tapping the header gives -1 and tapping
	                // the footer gives the list size, and the popup methods reject both through
	                // their bounds checks.
	                m_curPosition = arg2 -1;//tab的标头以这个偏移
	                if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
		                OpenPopupMenuTribeNearby();
	                }else{
		                OpenPopupMenu();
	                }
	           } 
	         });
			
			
	}
	
	
	/**
	 * The popup is dismissed so no dialog window outlives the paused activity. Resources are freed
	 * only when the tab flag is set and the new tab is not TAB_ID_SALE, and the flag is reset here
	 * so one switch is handled once.
	 */
	protected void onPause() {
		super.onPause();
		//activity在后台时,对资源进行释放，包括一些人数调用的监听和图片的缓存
		if(m_popMenu!= null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		if (HandTuiTuiMidlet.m_isTabChanged == true) {
			HandTuiTuiMidlet.m_isTabChanged = false;
			if (HandTuiTuiMidlet.m_curTabId!=HandTuiTuiMidlet.TAB_ID_SALE)
			{// tab发生切换，释放资源
				freeResource();
			}
	    }
		
	}
	
	/**
	 * freeResource can run twice, after a tab switch in onPause and again here. The second
	 * unregisterReceiver throws IllegalArgumentException, which the empty catch in freeResource
	 * absorbs.
	 */
	protected void onDestroy() {
		super.onDestroy();
		m_pThis = null;
		freeResource();
	}
	
	public void freeResource()
	{
		try{
			this.unregisterReceiver(m_boradcastReceiver);
		}catch(Exception e)
		{}
		
		// Clears the adapters' image caches and rows and drops both data sources. OnClickShowTab
		// and OnClickShowTribeNearby rebuild a data source only when its field is null, starting
		// again from the first page.
		if(m_listAdapter != null)
		{
			m_listAdapter.m_avatarLoader.clearCache();
			m_listAdapter.m_imageLoader.stopThread();
			m_listAdapter.m_imageLoader.clearCache();
			m_listAdapter.clear();
		}
		
		if(m_dataSourcePage != null)
			m_dataSourcePage = null;
		
		if(m_listTribeNearbyAdapter != null)
		{
			m_listTribeNearbyAdapter.m_avatarLoader.clearCache();
			m_listTribeNearbyAdapter.clear();
		}
		
		if(m_dataSourceTribeNearby != null)
			m_dataSourceTribeNearby = null;
		if(m_popMenu!= null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
	}
	
	/**
	 * The back key is consumed on key-down so that onKeyUp alone decides what back does on this
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {      
        boolean r = false;   
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
        	r = true;
        } else {   
            r = super.onKeyDown(keyCode, msg);   
        }   
        return r;   
    } 
	
	public boolean onKeyUp(int keyCode, KeyEvent msg) {    
        boolean r = false;   
        // Back first closes an open popup, otherwise it clears m_isPopup. In both cases it returns
        // true. With neither it returns false without calling super, leaving the event unhandled
        // by this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(m_popMenu!= null)
			{
				m_popMenu.dismiss();
				m_popMenu = null;
				r = true;
			}else if(m_isPopup) {  
        		m_isPopup = false;
        		r = true;
        	}else{   
            	r = false;
            }
        } else {   
            r = super.onKeyUp(keyCode, msg);   
        }   
        return r;   
    }
	
	

	//事件处理部分代码
    /**
     * 
     * 绑定 数据adapter
     */
    public void BindDataListAdapter()
    {
        // Each call creates a fresh list and adapter. setListAdapter replaces whichever adapter
        // was bound, which is how the screen switches between the two modes.
        m_pushList = new ArrayList<TribeMsgItemBean>();
    	m_listAdapter = new NoticeListPushTribeAdapter(this, m_pushList);
        setListAdapter(m_listAdapter);
    }
    
    /**
     * 绑定当前 相近贴吧的的adapter
     */
    public void BindTribeNearbyAdapter()
    {
    	m_pushTribeNearbyList= new ArrayList<TribeInfoItemBean>();
    	m_listTribeNearbyAdapter = new NoticeWuPinSaleAdapter(this, m_pushTribeNearbyList);
        setListAdapter(m_listTribeNearbyAdapter);
    }
    
    
    
    
    /**
     * 当tab发生切换的时候 进行的设置
     */
    public void OnClickShowTab()
    {
    	// The data source is created and initialised once per instance. The adapter must be bound
    	// before OnClickPageFirst, which calls initList on m_listAdapter.
    	if (m_dataSourcePage == null)
    	{
    		m_dataSourcePage = new PageDaoPushTribe(ConstantDef.DEFAULTTRIBE_PAGE_SIZE);
    		m_dataSourcePage.initList(0,"");
    	}
    	BindDataListAdapter();
    	OnClickPageFirst();
    }
    
    /**
     * 创建以我为中心的临近贴吧
     */
    public void OnClickShowTribeNearby()
    {
    	if (m_dataSourceTribeNearby == null)
    	{
    		// The type passed to initList is the same value sent as tribetype in
    		// GetTribeNearbyFromServer, so cached rows and fetched rows share one type.
    		m_dataSourceTribeNearby = new PageDaoTribeNearby(ConstantDef.DEFAULT_PAGE_SIZE);
    		m_dataSourceTribeNearby.initList(ConstantDef.TRIBE_TYPE_WUPINSALE,"");
    	}
    	// Binding before OnClickTribeNearbyPageFirst matters because that method fills
    	// m_listTribeNearbyAdapter.
    	BindTribeNearbyAdapter();
    	OnClickTribeNearbyPageFirst();
    }
    
    
    public void DisplayToast(String strTips)
    {
   	 	Toast.makeText( this, strTips, Toast.LENGTH_SHORT )
		.show();
    }
    
    
    /**
	 * 解析相关贴吧的信息, 返回有效记录数, 出错返回-1
	 */
	public int parserTribeNearby(XML node) {
		// For each item element, every tag present is copied into a new bean, with integers
		// converted by CommonFunc.getIntValue. Only rows with a positive tribe id are counted and
		// written, as an update if that id is already stored and otherwise as a new row. For
		// example, items with ids 5, 0 and 7 store two rows and return 2. A null node or any
		// exception returns -1, even when some rows were already written.
		int nRealNum = 0;
		if (node == null)
			return -1;
		try {
			Vector xmlitems = node.findByName("item");
			int nItemSize = xmlitems.size();
			Tools.log("nItemSize="+nItemSize);
			// With no items the method returns 0 without touching the database or sending an
			// update.
			if (nItemSize > 0) {// 正常的信息接受
				for (int j = 0; j < nItemSize; j++) {
					XML item = (XML) (xmlitems.elementAt(j));
					TribeInfoItemBean onerow = new TribeInfoItemBean();
					XML np = null;
					np = item.find1stByName("tribeid");
					if (np != null)
						onerow.m_tribeinfo_tribe_id = CommonFunc
								.getIntValue(np.getText().trim());

					np = item.find1stByName("tribetype");
					if (np != null)
						onerow.m_tribeinfo_type = CommonFunc
								.getIntValue(np.getText().trim());
					
					np = item.find1stByName("tribecate");
					if (np != null)
						onerow.m_tribeinfo_cate = CommonFunc
								.getIntValue(np.getText().trim());
					
					np = item.find1stByName("tribeprice");
					if (np != null)
						onerow.m_tribeinfo_price = np.getText().trim();
					
					np = item.find1stByName("tribename");
					if (np != null)
						onerow.m_tribeinfo_tribe_name = np.getText().trim();
					
					np = item.find1stByName("tribeintro");
					if (np != null)
						onerow.m_tribeinfo_tribe_intro = np.getText().trim();
					
					np = item.find1stByName("chiefid");
					if (np != null)
						onerow.m_tribeinfo_member_chiefid = CommonFunc
								.getIntValue(np.getText().trim());
					
					np = item.find1stByName("chiefname");
					if (np != null)
						onerow.m_tribeinfo_member_chiefname = np.getText().trim();
					
					np = item.find1stByName("jointype");
					if (np != null)
						onerow.m_tribeinfo_jointype = CommonFunc
								.getIntValue(np.getText().trim());
					
					np = item.find1stByName("contenttype");
					if (np != null)
						onerow.m_tribeinfo_contenttype = CommonFunc
								.getIntValue(np.getText().trim());
					
					np = item.find1stByName("lon");
					if (np != null)
						onerow.m_tribeinfo_lon = np.getText().trim();
					
					np = item.find1stByName("lat");
					if (np != null)
						onerow.m_tribeinfo_lat = np.getText().trim();
					
					np = item.find1stByName("address");
					if (np != null)
						onerow.m_tribeinfo_address = np.getText().trim();
					
					np = item.find1stByName("tel");
					if (np != null)
						onerow.m_tribeinfo_tel = np.getText().trim();
					
					np = item.find1stByName("admincode");
					if (np != null)
						onerow.m_tribeinfo_admincode = np.getText().trim();
					
					// An unparsable start or end time becomes 0. An absent tag leaves the bean's
					// own default in place.
					np = item.find1stByName("start");
					if (np != null)
						try {
							long dateTime = CommonFunc.getDateTimeFromString(np.getText());
							onerow.m_tribeinfo_timestart = dateTime;
						} catch (Exception e) {
							onerow.m_tribeinfo_timestart =0;
						}
					
					np = item.find1stByName("end");
					if (np != null)
						try {
							long dateTime = CommonFunc.getDateTimeFromString(np.getText());
							onerow.m_tribeinfo_timeend = dateTime;
						} catch (Exception e) {
							onerow.m_tribeinfo_timeend=0;
						}
					
					// The update and last times fall back to the current time both when the tag is
					// missing and when it cannot be parsed, so every stored row carries both
					// times.
					np = item.find1stByName("update");
					if (np != null)
						try {
							long dateTime = CommonFunc.getDateTimeFromString(np.getText());
							onerow.m_update = dateTime;
						} catch (Exception e) {
							onerow.m_update=CommonFunc.getDateTimeNow();
						}
					else
						onerow.m_update=CommonFunc.getDateTimeNow();
					
					np = item.find1stByName("last");
					if (np != null)
						try {
							long dateTime = CommonFunc.getDateTimeFromString(np.getText());
							onerow.m_create = dateTime;
						} catch (Exception e) {
							onerow.m_create=CommonFunc.getDateTimeNow();
						}
					else
						onerow.m_create =CommonFunc.getDateTimeNow();
					
					if (onerow.m_tribeinfo_tribe_id > 0) {
						nRealNum++;
						// Looking the tribe id up first makes repeated fetches of the same tribe
						// overwrite one row instead of adding duplicates.
						TribeInfoItemBean tribeInfoItem = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(onerow.m_tribeinfo_tribe_id);
						if(tribeInfoItem!=null)
						    HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_update(onerow.m_tribeinfo_tribe_id, onerow);
						else
						{
							HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(onerow);
						}
					}

				}// for

				// Pruning to the user's m_max_tribenearby_num limit and announcing the update
				// happen only after at least one row was stored, so an empty or rejected reply
				// leaves the cache as it was.
				if (nRealNum > 0) {//删除超出数量上限的旧记录

					HandTuiTuiMidlet.m_noticeDatabase
					    .tribeinfo_deleteOldTribeinfo(HandTuiTuiMidlet.m_userPreference.m_max_tribenearby_num);

					// 发消息，更新列表
					HandTuiTuiMidlet
							.getInstance()
							.sendcastForMsgUpdate(0, CONTENT_TYPE_TRIBE_NEARBY);
				}

			}
		} catch (Exception e) {
			nRealNum = -1;
		}// end try

		return nRealNum;
	}
	
	/**
	 * responseReceived方法
	 * 
	 * @ 服务器返回的信息处理
	 */
	public boolean responseReceived(HttpConnector conn, Object arg1) {
		// Parses the nearby reply and hands the outcome to m_myHandler as message
		// MSG_GET_TRIBENEARBY_NOTIFY, so UI work runs on the thread that created the handler. Returns
		// false only when conn or its current job is null. Any other call returns true, including
		// replies it does not recognise.
		boolean isDataHandled = false;
		if (conn != null) {
			try {
				RequestJob job = conn.getCurrentJob();
				if (job == null)
					return isDataHandled;
				// Type 4 and the description "GETTRIBENEARBY" are the values
				// GetTribeNearbyFromServer puts into its RequestJob. Replies of type 4 with any
				// other description post nothing.
				if (job.type == 4) {
					String requestDesc = (String) arg1;
					if (requestDesc != null) {
						String str = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
						int nRetCode = 0;
						if (requestDesc.compareTo("GETTRIBENEARBY") == 0) {// 获取附近贴吧
							str = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
							try {
								// A missing or empty body, or a reply without a tribeinfo element,
								// leaves nRetCode at 0, so the handler reports failure. Only the
								// first tribeinfo element is parsed.
								if (conn.getResponseData() != null
										&& conn.getResponseData().length > 0) {
									// 得到服务器返回的 内容
									XML parent = KXMLparser.parser(conn
											.getResponseData());
									XML node = parent.find1stByName("tribeinfo");
									if (node != null) {
										int nRealNum = parserTribeNearby(node);
										str = ConstantDef.STRING_USER_GET_CONTENT_OK;
										// A parse that stored no valid items still counts as
										// success, but the toast says there is no data. A parse
										// that failed (-1) keeps the failure code.
										if(nRealNum == 0)
											str = this.getResources().getString(R.string.STRING_USER_GET_CONTENT_NODATA);
										// A result of 0 or more sets the success code. For -1 the
										// code stays 0 and the handler shows its failure text.
										if(nRealNum >= 0)
											nRetCode = ConstantDef.SERVERCODE_ALL_OK;
									}
								}
							} catch (Exception ex) {}

							if (m_myHandler != null) {
								Message message = new Message();
								message.what = ConstantDef.MSG_GET_TRIBENEARBY_NOTIFY;
								message.obj = str;
								message.arg1 = nRetCode;
								m_myHandler.sendMessage(message);
							}
						}
					}
					return true;
				}
			} catch (Exception ex) {
			}
			isDataHandled = true;
		}
		return isDataHandled;
	}
    
    /**
     * 
     * 注册广播信息
     */
    public void RegistBroadcastListener()
    {
    	// Both actions share one receiver, which onReceive tells apart by the intent action.
    	IntentFilter filterTribe = new IntentFilter();
    	filterTribe.addAction("app.vellevan.update_listview");
        filterTribe.addAction("app.vellevan.phone_statechange");
    	this.registerReceiver(m_boradcastReceiver, filterTribe);

    }
   
    /**
     * 
     * 简介：打开用户处理事务的主界面
     */
    private void OpenPopupMenu()
    {
    	// The current item is cleared first, so a menu action can never act on a row from an
    	// earlier popup. A tap while a popup is open only closes it.
    	m_currentItem = null;
    	if(m_popMenu != null)
    	{
    		m_popMenu.dismiss();
    		m_popMenu= null;
    	}else{
        	if(m_curPosition>=0 && m_pushList != null && m_curPosition<m_pushList.size())
        	{
        		TribeMsgItemBean tempItem = m_pushList.get(m_curPosition);
        		if(tempItem != null)
        		{
        			m_currentItem = tempItem;		
        			// The title is the sender nick, joined by "-" to the body when the body is not
        			// empty; nick "abc" and body "xyz" give "abc-xyz". A null body would throw at
        			// the equals call.
        			String strTitle = tempItem.m_member_from_nick;
    			    if(!tempItem.m_body.equals(""))
    			    {
    				   strTitle+="-";
    			       strTitle += tempItem.m_body;
    			    }
    			    	
    			    m_menuType = MENU_TYPE_ALL;
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			        	
    				builder.setTitle(strTitle);
    				// The switch indices follow the order of the entries in the
    				// pushtribe_popup_menu_all array resource, so reordering that array also
    				// requires reordering these cases.
    				builder.setItems(R.array.pushtribe_popup_menu_all, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int item) {
    					    switch(item){
    					    case 0://进入 与其讨论
    					    	OnClickEnter();
    					    	break;
    					    case 1://发表评论
    					    	OnClickReply();
    					    	break;
    					    case 2://删除
    					    	OnClickDelete();
    					    	break;
    					   
    					    case 3://保存至下游
    					        OnClickTuiyouSaveAsFriend();
    					    	break;
    					    default:
    					    	break;
    					    }      
    					    // The action runs before the dialog is dismissed and the field
    					    // cleared. The actions read m_currentItem, which stays set afterwards.
    					    m_popMenu.dismiss();
    					    m_popMenu = null;
    					}
    			     });
    				m_popMenu = builder.create(); 
    				// Cancelling the dialog, for example by touching outside it, also clears the
    				// field, so the next row tap opens a new popup instead of only closing one.
    				m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener(){
    		      		  public void onCancel(DialogInterface  dialog){
    		      			m_popMenu.dismiss();
    					    m_popMenu = null;
    		      		  }
    				});
    					   
    			    m_popMenu.show();
        		}
        	}
    	}
    }
    
    
    /**
     * 
     * 简介：在地图中显示贴吧的位置
     */
    public void openLocationMap(TribeInfoItemBean tempItem)
    {
    	if (tempItem != null) {
			try {
				// The stored map preference chooses between an explicit intent for the maps
				// application, with latitude before longitude in the query, and a plain web
				// address opened by whatever handles ACTION_VIEW. Errors such as a missing target
				// activity are caught and logged.
				boolean bGoogleMap = HandTuiTuiMidlet.m_userPreference.checkGoogleMap();
							
				if (bGoogleMap) { // 採用GOOGLE MAP
					String strUrl = String.format(
							"geo:0,0?q=%s,%s&hl=zh&z=15",
							tempItem.m_tribeinfo_lat,
							tempItem.m_tribeinfo_lon);
					Intent i = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse(strUrl));
					i.addFlags(0);
					i.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(i);
				} else {
					String strUrl = String.format(
							"http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%s,%s",
							tempItem.m_tribeinfo_lat,
							tempItem.m_tribeinfo_lon);

					Intent i = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse(strUrl));
					startActivity(i);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}//end if
    }
    
    /**
     * 
     * 简介：点击附近贴吧后直接进入讨论
     */
    private void OpenPopupMenuTribeNearby()
    {
    	// Unlike the message list, a tap here opens no menu. A valid row goes straight to
    	// OnClickEnterTribeNearby, and a tap while a popup is open only closes it.
    	m_currentTribeNearbyItem = null;
    	if(m_popMenu != null)
    	{
    		m_popMenu.dismiss();
    		m_popMenu= null;
    	}else{
        	if(m_curPosition>=0 && m_pushTribeNearbyList != null && m_curPosition<m_pushTribeNearbyList.size())
        	{
        		TribeInfoItemBean tempItem = m_pushTribeNearbyList.get(m_curPosition);
        		if(tempItem != null)
        		{
        			m_currentTribeNearbyItem = tempItem;		
        			String strTitle = tempItem.m_tribeinfo_tribe_name;
    			    if(!tempItem.m_tribeinfo_tribe_intro.equals(""))
    			    {
    				   strTitle+="-";
    			       strTitle += tempItem.m_tribeinfo_tribe_intro;
    			    }
        			OnClickEnterTribeNearby();
        		}
        	}
    	}
    }
    
    /**
     * 
     * 简介：进入贴吧讨论
     */
    private void OnClickEnter()
    {
    	// Audio is stopped before leaving the list, and a user who is not logged in gets a toast
    	// instead of the chat screen.
    	TribeMsgItemBean pushItem = m_currentItem;
    	if(pushItem != null)
    	{
    		 //先停止播放语音.
    		m_listAdapter.stopAudioPlay();
    		 if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN)
    		 {//判断是否已经成功登录
    			 DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
    		 }else{
    			//进入执行讨论...
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putInt("tribe_id", pushItem.m_tribe_id);
    			bundle.putString("tribe_name", pushItem.m_tribe_name);
    			bundle.putInt("tribemsg_id", -1);//与其讨论直接让跳到最后
    			intent.putExtras(bundle);
    			intent.setClass(this, NoticeListTribeChatActivity.class);
    			startActivity(intent);
    		 }
    	}
    }
  
    /**
     * 
     * 简介：处理回复事务
     */
    private void OnClickReply()
    {
    	TribeMsgItemBean pushItem = m_currentItem;
    	if(pushItem != null)
    	{
    		 //先停止播放语音.
    		m_listAdapter.stopAudioPlay();
    		 if(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN)
    		 {//判断是否已经成功登录
    			 DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
    		 }else{
    			//进入执行讨论...
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putInt("tribe_id", pushItem.m_tribe_id);
    			bundle.putString("tribe_name", pushItem.m_tribe_name);
    			// This differs from OnClickEnter only in passing the selected message's m_id where
    			// OnClickEnter passes -1.
    			bundle.putInt("tribemsg_id", pushItem.m_id);
    			intent.putExtras(bundle);
    			intent.setClass(this, NoticeListTribeChatActivity.class);
    			startActivity(intent);
    		 }

    		}
    }
    
    
    /**
     * 
     * 简介：处理删除事务
     */
    private void OnClickDelete()
    {
    	TribeMsgItemBean pushItem = m_currentItem;
    	if(pushItem != null)
    	{
    		// A non-empty m_id_main deletes every stored message with that main id; otherwise only
    		// the row with this m_id is removed. The update is then announced with
    		// CONTENT_TYPE_TRIBE_NEARBY as its type.
    		if(pushItem.m_id_main != null && pushItem.m_id_main.length()>0 )
            {
    			HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByMainID(pushItem.m_id_main);
            }else{
            	HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByID(pushItem.m_id);
            }
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,CONTENT_TYPE_TRIBE_NEARBY);
    	}
    }

 
    
    /**
     * OnClickTuiyouSaveAsFriend 设为下游..
     */
    private void OnClickTuiyouSaveAsFriend()
    {
    	TribeMsgItemBean pushItem = m_currentItem;
    	if(pushItem != null)
    	{
			// A sender not yet stored is created with m_is_friend 0 and both times set to now. A
			// stored one keeps its friend flag, with 1 staying 1 and any other value written as 0,
			// and gets a new update time, icon and m_is_add value from m_abs.
			long dateNow = CommonFunc.getDateTimeNow();
    	 	TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(pushItem.m_member_from);
    	 	if(tuiyouItem==null)
    	 	{
    	 		TuiyouItemBean tuiyouItem2 = new TuiyouItemBean();
    	 		tuiyouItem2.m_member_id = pushItem.m_member_from;
    	 		tuiyouItem2.m_member_nick = pushItem.m_member_from_nick;
    	 		tuiyouItem2.m_member_icon = pushItem.m_member_from_icon;
    	 		tuiyouItem2.m_is_add = pushItem.m_abs;
    	 		tuiyouItem2.m_is_friend =0;
    	 		tuiyouItem2.m_update = dateNow;
    			tuiyouItem2.m_create = dateNow;
    			HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem2);
    	 	}else{
    	 		int nIsFridend=0;
    	 		if(tuiyouItem.m_is_friend==1)
    	 		   nIsFridend=1;
    	 		tuiyouItem.m_update = dateNow;
    	 		HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(pushItem.m_member_from, tuiyouItem.m_update, pushItem.m_abs, nIsFridend,pushItem.m_member_from_icon);
    	 	}
    	 	DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
 	
    	}
    }
    
    
    /**
     * 
     * 简介：进入附近贴吧的讨论
     */
    private void OnClickEnterTribeNearby()
    {
    	// Unlike OnClickEnter, no login status is checked here. The tribe id and name come from
    	// the nearby bean.
    	TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
    	if(pushItem != null)
    	{
    		 //先停止播放语音.
    		m_listTribeNearbyAdapter.stopAudioPlay();
    		//进入执行讨论...
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("tribe_id", pushItem.m_tribeinfo_tribe_id);
			bundle.putString("tribe_name", pushItem.m_tribeinfo_tribe_name);
			bundle.putInt("tribemsg_id", -1);//与其讨论直接让跳到最后
			intent.putExtras(bundle);
			intent.setClass(this, NoticeListTribeChatActivity.class);
			startActivity(intent);
    	}
    }
  
    /**
     * 
     * 简介：处理删除事务
     */
    private void OnClickDeleteTribeNearby()
    {
    	TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
    	if(pushItem != null)
    	{
    		// The row is removed by its local m_id rather than by the tribe id, and the nearby
    		// update is then announced.
    		HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_delete(pushItem.m_id);
        	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,CONTENT_TYPE_TRIBE_NEARBY);
    	}
    }
    
    
    
    /**
     * 当前分页的所有按键事件
     */
    private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener(){
  			// Each paging button routes to the nearby or message version according to the current
  			// mode.
  			public void onClick(View v) {
  				if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
  		            OnClickTribeNearbyPageFirst();
  				}else{
  					OnClickPageFirst();
  				}
 		}
  	};

  	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener(){
  			public void onClick(View v) {
  				if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
  		            OnClickTribeNearbyPagePrev();
  				}else{
  					OnClickPagePrev();
  				}
 		}
  	};
  	
    private View.OnClickListener m_clickPageNextListener = new View.OnClickListener(){
  			public void onClick(View v) {
  				if(NoticeWuPinSaleActivity.m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
	                OnClickTribeNearbyPageNext();
  				}else{
  					OnClickPageNext();
  				}
 		}
  	};
  	
    //分页刷新...
  	private void OnClickPageFirst(){
	     // headPage moves to the first page, and the page's list replaces m_pushList so that
	     // OpenPopupMenu indexes the rows being shown. setSelection(0) scrolls back to the top.
	     m_dataSourcePage.headPage();
	     m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
	     m_listAdapter.initList(m_pushList);
	     m_listAdapter.notifyDataSetChanged();
	     m_listView.setSelection(0); 
	     ShowPageInfo();
  	}
  	
  	private void OnClickPageNext(){
	     // Next and previous move only when such a page exists, but the header and footer are
	     // redrawn either way.
	     if(m_dataSourcePage.hasNextPage()){
			     m_dataSourcePage.nextPage();
			     m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
			     m_listAdapter.initList(m_pushList);
			     m_listAdapter.notifyDataSetChanged();
			     m_listView.setSelection(0); 
	     }
	     ShowPageInfo();
  	}
  	
  	private void OnClickPagePrev(){
        if(m_dataSourcePage.hasPrevPage()){
		     m_dataSourcePage.prevPage();
	         m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
		     m_listAdapter.initList(m_pushList);
		     m_listAdapter.notifyDataSetChanged();
		     m_listView.setSelection(0); 
        }
        ShowPageInfo();
  	}
  	
  	/**
  	 * Re-reads the current page without changing pages or scrolling, so a broadcast refresh keeps
  	 * the user's position.
  	 */
  	private void OnClickPageRefresh(){
 	    m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
	    m_listAdapter.initList(m_pushList);
	    m_listAdapter.notifyDataSetChanged();
	    ShowPageInfo();
  	}
  	
  	
 	private void ShowPageInfo(){
        try{
 	        String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
 		    // With several pages the title gains a counter: page 2 of 5 gives the base text
 		    // followed by "(2/5)".
 		    if(m_dataSourcePage.hasMultiPage()){
 			   int nCur = m_dataSourcePage.getCurrentPage();
 			   int nTotal = m_dataSourcePage.getPageNum();
 			
 			   strTitle += "(";
 			   strTitle += nCur;
 			   strTitle += "/";
 			   strTitle += nTotal;
 			   strTitle += ")";
 		    }
 		
 		    m_headerTextView.setText(strTitle);
 		    // A single page hides the whole footer. Otherwise the next and previous buttons show
 		    // only when a move in that direction exists, while the first-page button stays
 		    // visible.
 		    if(!m_dataSourcePage.hasMultiPage()){
 			  m_footerViewPageBar.setVisibility(View.GONE);
 			}else{
 			  m_footerViewPageBar.setVisibility(View.VISIBLE); 
 			  if(m_dataSourcePage.hasNextPage())
 				 m_btnPageNext.setVisibility(View.VISIBLE);
 			  else
 				 m_btnPageNext.setVisibility(View.GONE); 
 				
 			  if(m_dataSourcePage.hasPrevPage())
 				 m_btnPagePrev.setVisibility(View.VISIBLE);
 			  else
 				 m_btnPagePrev.setVisibility(View.GONE); 
 		    }
        }catch(Exception e)
        {e.printStackTrace();}
  		
  	}
  	
  	
  	
    //分页刷新...
  	private void OnClickTribeNearbyPageFirst(){
	     m_dataSourceTribeNearby.headPage();
	     m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	     m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	     m_listTribeNearbyAdapter.notifyDataSetChanged();
	     m_listView.setSelection(0); 
	     
	     if(m_pushTribeNearbyList.size() <= 0)
	     {//第一次显示当前贴吧,此时启动自动获取......
	    	GetTribeNearbyFromServer();  
	     }else{//当前贴吧尝试获取......
	    	// m_nAutoGetContentType is a bit mask of content types already fetched. With
	    	// m_nShowContentType = 2 and no successful fetch, 0 & 2 = 0, which differs from 2, so
	    	// a fetch is made. Once a MSG_GET_TRIBENEARBY_NOTIFY success has ORed in 2, 2 & 2 = 2 and
	    	// the cached list is shown without a request.
	    	int type = NoticeWuPinSaleActivity.m_nAutoGetContentType & NoticeWuPinSaleActivity.m_nShowContentType;
	    	if(type != NoticeWuPinSaleActivity.m_nShowContentType)
	    	{
	    		GetTribeNearbyFromServer();  
	    	}
	     }
	     ShowTribeNearbyPageInfo();
  	}
  	
  	/**
  	 * Moving to another page only reads the local cache. Only OnClickTribeNearbyPageFirst may
  	 * start a fetch.
  	 */
  	private void OnClickTribeNearbyPageNext(){
	     if(m_dataSourceTribeNearby.hasNextPage()){
	    	m_dataSourceTribeNearby.nextPage();
	    	m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	     	m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	     	m_listTribeNearbyAdapter.notifyDataSetChanged();
	    	m_listView.setSelection(0); 
	     }
	     ShowTribeNearbyPageInfo();
  	}
  	
  	private void OnClickTribeNearbyPagePrev(){
        if(m_dataSourceTribeNearby.hasPrevPage()){
        	m_dataSourceTribeNearby.prevPage();
	        m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	     	m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	     	m_listTribeNearbyAdapter.notifyDataSetChanged();
		    m_listView.setSelection(0); 
        }
        ShowTribeNearbyPageInfo();
  	}
  	
  	private void OnClickTribeNearbyPageRefresh(){
  		m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	     	m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	     	m_listTribeNearbyAdapter.notifyDataSetChanged();
	     	ShowTribeNearbyPageInfo();
  	}
  	
 	private void ShowTribeNearbyPageInfo(){
        try{
 	        String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
 		    // This mirrors ShowPageInfo for the nearby data source and shares the same header text
 		    // and footer buttons.
 		    if(m_dataSourceTribeNearby.hasMultiPage()){
 			   int nCur = m_dataSourceTribeNearby.getCurrentPage();
 			   int nTotal = m_dataSourceTribeNearby.getPageNum();
 			
 			   strTitle += "(";
 			   strTitle += nCur;
 			   strTitle += "/";
 			   strTitle += nTotal;
 			   strTitle += ")";
 		    }
 		
 		    m_headerTextView.setText(strTitle);
 		    if(!m_dataSourceTribeNearby.hasMultiPage()){
 			  m_footerViewPageBar.setVisibility(View.GONE);
 			}else{
 			  m_footerViewPageBar.setVisibility(View.VISIBLE); 
 			  if(m_dataSourceTribeNearby.hasNextPage())
 				 m_btnPageNext.setVisibility(View.VISIBLE);
 			  else
 				 m_btnPageNext.setVisibility(View.GONE); 
 				
 			  if(m_dataSourceTribeNearby.hasPrevPage())
 				 m_btnPagePrev.setVisibility(View.VISIBLE);
 			  else
 				 m_btnPagePrev.setVisibility(View.GONE); 
 		    }
        }catch(Exception e)
        {e.printStackTrace();}
  		
  	}
  	
    //新建按钮, 进入新建界面
	View.OnClickListener m_btnNewCreateClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				
				// Creating a new entry requires a logged-in user. Otherwise only a toast is shown.
				if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
					// 判断是否已经成功登录
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				} else {
					Intent intent = new Intent();
					intent.setClass(NoticeWuPinSaleActivity.this,
							WuPinNewEventSaleActivity.class);
					startActivity(intent);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
  	
    //重新加载按键以列表
 	View.OnClickListener m_btnReloadClick = new View.OnClickListener(){
 			public void onClick(View v) {
 				// Reload ignores m_nAutoGetContentType and always requests, still subject to the
 				// in-flight check in GetTribeNearbyFromServer.
 				GetTribeNearbyFromServer();
       	    }
    };
  	
    //从服务器获取附近贴吧信息
    private void GetTribeNearbyFromServer() {
		try {
			
			// Visibility of the header progress bar is the only in-flight marker. A second request
			// is refused while it is shown. The MSG_GET_TRIBENEARBY_NOTIFY branch of m_myHandler hides
			// it again on both success and failure, so that message must always be posted when a
			// request ends.
			if (m_headerProgressView != null) {
				//判断正在获取的时候
				if (m_headerProgressView.getVisibility() == View.VISIBLE) {
					String strTips = this.getResources().getString(R.string.STRING_USER_GETTING_CONTENT_TRYAGAIN);
					DisplayToast(strTips);
					return;
				}else{
					m_headerProgressView.setVisibility(View.VISIBLE);
				}
			}
		
			String postUrl = ConstantDef.SERVICE_TUITUI_GET_HUODONGSEARCH_URL;
			//类型设为临近贴吧
			postUrl += "&amp;tribetype=" + ConstantDef.TRIBE_TYPE_WUPINSALE;
			postUrl += "&amp;myid=";
			postUrl += URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
			// An admincode of 0 or less means no region is chosen, so the user's stored longitude
			// and latitude are sent. Otherwise the coordinates saved from the region dialog are
			// sent. The admincode itself is appended in both cases.
			if(m_idx_admincode <= 0)//未选择地区时使用我自己的位置
			{
				postUrl += "&amp;lon=";
				postUrl += URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_cur_longitude);
				postUrl += "&amp;lat=";
				postUrl += URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_cur_latitude);
				postUrl +="&amp;admincode=";
				postUrl +=m_idx_admincode;
			}else{
				postUrl += "&amp;lon=";
				postUrl += URLEncoder.encode(m_lon);
				
				postUrl += "&amp;lat=";
				postUrl += URLEncoder.encode(m_lat);
				postUrl +="&amp;admincode=";
				postUrl +=m_idx_admincode;

			}
			
			HttpRequest reqInit = new HttpRequest(postUrl, "GET",null, null);
			// The RequestJob names this activity as its ResponseProcessor and carries the
			// "GETTRIBENEARBY" description and type 4, which responseReceived matches on.
			RequestJob job = new RequestJob(reqInit, this, "GETTRIBENEARBY",4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference)
						  .addCommonRequest(job);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    
    //地区选择
    public boolean m_bSpinerInit = true;

    /**
     * Province, district and county lists backing the three spinners. The district and county
     * lists are rebuilt whenever a higher level changes.
     */
    private Vector<AddressItemBean> m_provinceList = null;
	private Vector<AddressItemBean> m_diList = null;
	private Vector<AddressItemBean> m_xianList = null;
    
    ArrayAdapter<String> m_adapter_sheng;
    ArrayAdapter<String> m_adapter_di;
    ArrayAdapter<String> m_adapter_xian;
    /**
     * The selected spinner positions are static, so the region dialog reopens on the last
     * confirmed choice, even in a new instance.
     */
    public static int m_idx_sheng = 0;
    public static int m_idx_di = 0;
    public static int m_idx_xian = 0;
    /**
     * Admincode of the confirmed county, or 0 for "use my own position". It chooses which
     * coordinates GetTribeNearbyFromServer sends.
     */
    public static int m_idx_admincode = 0;
    
    private String[] m_province= null;
    private String[] m_di= null;
    private String[] m_xian= null;
    
    private Spinner m_sp_sheng;
    private Spinner m_sp_di;
    private Spinner m_sp_xian;
    private TextView m_textTitle;
  	public static String m_lon = "";
  	public static String m_lat = "";
    
    public void loadData()
    {
    	try {
    		//加载省
    		AddressItemBean tempItem = m_provinceList.get(m_idx_sheng);
    		if(tempItem != null)
    		{
    			//加地市
    			m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
    			m_di = DiquDataDef.getNameArray(m_diList);
		        AddressItemBean tempItem1 = m_diList.get(m_idx_di);
		        if(tempItem1 != null)
		        {
		        	//加载县
		        	m_xianList = DiquDataDef.loadXian(tempItem1.nAdmincode);
		            m_xian = DiquDataDef.getNameArray(m_xianList);
		        }
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
  	
  	
    private AdapterView.OnItemSelectedListener m_shengSelectListener = new AdapterView.OnItemSelectedListener() {  
        public void onItemSelected(AdapterView parent, View v, int position,long id) { 
        	// While m_bSpinerInit is true this does nothing, so the initial selection callbacks do
        	// not overwrite the restored lists. A later province change reloads the districts and
        	// fills the counties from the first district.
        	if(!m_bSpinerInit)
        	{
        		int pos = m_sp_sheng.getSelectedItemPosition();
        		AddressItemBean tempItem = m_provinceList.get(pos);
        		if(tempItem != null)
        		{
        			m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
        			m_di = DiquDataDef.getNameArray(m_diList);
        			m_adapter_di = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_di);
        		    m_sp_di.setAdapter(m_adapter_di);
        		    
        		    AddressItemBean tempItem1 = m_diList.get(0);
        		    if(tempItem1 != null)
        		    {
        		    	m_xianList = DiquDataDef.loadXian(tempItem1.nAdmincode);
        		    	m_xian = DiquDataDef.getNameArray(m_xianList);
        		    	m_adapter_xian = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_xian);
        		    	m_sp_xian.setAdapter(m_adapter_xian);
        		    }
        		}
        	}
        	

        }  
        public void onNothingSelected(AdapterView arg0) {}          
    };
    
    private AdapterView.OnItemSelectedListener m_diSelectListener = new AdapterView.OnItemSelectedListener() {  
        public void onItemSelected(AdapterView parent, View v, int position,long id) { 
        	// This is ignored during dialog setup. Afterwards a district change reloads only the
        	// county list.
        	if(!m_bSpinerInit)
        	{
        		int pos = m_sp_di.getSelectedItemPosition();
        		AddressItemBean tempItem = m_diList.get(pos);
        		if(tempItem != null)
        		{
        			m_xianList = DiquDataDef.loadXian(tempItem.nAdmincode);
    		    	m_xian = DiquDataDef.getNameArray(m_xianList);
        			m_adapter_xian = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_xian);
        			m_sp_xian.setAdapter(m_adapter_xian);
        		}
        	}

        }  
        public void onNothingSelected(AdapterView arg0) {}          
    };
    
    private AdapterView.OnItemSelectedListener m_xianSelectListener = new AdapterView.OnItemSelectedListener() {  
        public void onItemSelected(AdapterView parent, View v, int position,long id) { 
        	// The first county callback ends the setup phase by clearing m_bSpinerInit. From then
        	// on, province and district changes cascade to the levels below.
        	if(m_bSpinerInit){ m_bSpinerInit=false;}
        	else{	
        		        	
        			int pos = m_sp_xian.getSelectedItemPosition();
                	AddressItemBean tempItem = m_xianList.get(pos);
        	}

        }  
        public void onNothingSelected(AdapterView arg0) {}          
    };
    
    
    /**
     * 
     * 选择 地区 --省地县的设置
     */
    private View.OnClickListener m_btnSelectDiquClick = new View.OnClickListener() {
		public void onClick(View v) {
			final Dialog mDiquDialog = new Dialog( m_pThis);
			LayoutInflater mDiquInflater = getLayoutInflater();
			LinearLayout mDiquDialogView = (LinearLayout) mDiquInflater.inflate(
					R.layout.diqu_dialog, null);
			
			// The flag is raised before the lists and spinners are built, so the selection
			// callbacks that follow setAdapter and setSelection are ignored by the province and
			// district listeners.
			m_bSpinerInit = true;
			loadData();
			
			m_adapter_sheng = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_province);
			m_adapter_sheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    m_sp_sheng = (Spinner)mDiquDialogView.findViewById(R.id.spin_sheng);
		    m_sp_sheng.setAdapter(m_adapter_sheng);
		    m_sp_sheng.setOnItemSelectedListener(m_shengSelectListener);
		    
		    m_sp_sheng.setSelection(m_idx_sheng);
		    
		    m_adapter_di = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_di);
		    m_adapter_di.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    m_sp_di = (Spinner)mDiquDialogView.findViewById(R.id.spin_di);
		    m_sp_di.setAdapter(m_adapter_di);
		    m_sp_di.setOnItemSelectedListener(m_diSelectListener);
		    m_sp_di.setSelection(m_idx_di);
		    
		    m_adapter_xian = new ArrayAdapter<String>(m_pThis,android.R.layout.simple_spinner_item, m_xian);
		    m_adapter_xian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    m_sp_xian = (Spinner)mDiquDialogView.findViewById(R.id.spin_xian);
		    m_sp_xian.setAdapter(m_adapter_xian);
		    m_sp_xian.setOnItemSelectedListener(m_xianSelectListener);
		    m_sp_xian.setSelection(m_idx_xian);
		    
			Button btnCurrentLocation = (Button)mDiquDialogView.findViewById(R.id.btnCurrentLocation);
			btnCurrentLocation.setOnClickListener(new View.OnClickListener(){	
	      		public void onClick(View v) {
	      			// A stored longitude of 0 means no position is known, so the location settings
	      			// are opened instead. Otherwise admincode 0 switches the next request back to
	      			// the user's own coordinates.
	      			if(CommonFunc.getDoubleValue(HandTuiTuiMidlet.m_userPreference.m_cur_longitude) == 0)
	                {
	      				mDiquDialog.cancel();
	                    //打开地图设置
	      				HandTuiTuiMidlet.getInstance().openLocationConfig(m_pThis);
	                }else{
	                	String strTitle = NoticeWuPinSaleActivity.this.getResources().getString(R.string.STRING_EVENT_MY_CURRENT_LOCATION);
	      		    	m_textTitle.setText(strTitle);
						m_idx_admincode = 0;
						mDiquDialog.cancel();
	    				GetTribeNearbyFromServer();  
	                }
	      		}
			});
			       	
			Button btnCancel_Dialog = (Button)mDiquDialogView.findViewById(R.id.CancelDialog);
			btnCancel_Dialog.setOnClickListener(new View.OnClickListener(){		      			
	      		public void onClick(View v) {
	      		   mDiquDialog.cancel();
	      		}
			});

			Button btnOK_Dialog = (Button)mDiquDialogView.findViewById(R.id.OkDialog);
			btnOK_Dialog.setOnClickListener(new View.OnClickListener(){		      			
	      		public void onClick(View v) {
                    // The confirmed positions are saved. The county's coordinates and admincode
                    // then replace the region used by the next request, and the title shows
                    // "province-county".
                    int idx_sheng=m_sp_sheng.getSelectedItemPosition();
                    int idx_di = m_sp_di.getSelectedItemPosition();
                    int idx_xian =m_sp_xian.getSelectedItemPosition();
                    m_idx_sheng = idx_sheng;
                    m_idx_di = idx_di;
                    m_idx_xian = idx_xian;
                    
                	int pos = m_sp_xian.getSelectedItemPosition();
                	AddressItemBean tempItem = m_xianList.get(pos);
                	if(tempItem != null)
                	{
                		AddressItemBean tempItemSheng = m_provinceList.get(m_idx_sheng);
        				if(tempItemSheng != null)
        				{
        					String strTitle = tempItemSheng.strName+"-"+tempItem.strName;
        					m_textTitle.setText(strTitle);
        					m_lon = tempItem.strLon;
        					m_lat = tempItem.strLat;
        					m_idx_admincode = tempItem.nAdmincode;
        					mDiquDialog.cancel();
        					//显示新的位置
           		    		GetTribeNearbyFromServer();  
        					
        				}else{
        					mDiquDialog.cancel();
        				}
                	}else{
                		mDiquDialog.cancel();
                	}

	      		}
			});

			// Like the activity, the dialog must request its window feature before setContentView.
			mDiquDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDiquDialog.setContentView(mDiquDialogView);
			mDiquDialog.show();

      		}
    };
}
