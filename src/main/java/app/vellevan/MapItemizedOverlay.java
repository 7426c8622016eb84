/*
 * Shows a map screen on which the user picks a region, either province, then prefecture, then
 * county from three cascading lists, or the device's current position, and marks its centre.
 * onCreate and the title-click dialog both call loadData, which fills the prefecture and county
 * lists from the static indices m_idx_sheng and m_idx_di. Because those indices are static they
 * outlive the activity, so reopening the screen restores the last accepted choice. Each choice
 * writes m_lon, m_lat and m_idx_admincode and then calls updateMap, and the right header button
 * hands those three values to HandTuiTuiMidlet and closes the screen.
 */
package app.vellevan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.autonavi.mapapi.GeoPoint;
import com.autonavi.mapapi.MapActivity;
import com.autonavi.mapapi.MapController;
import com.autonavi.mapapi.MapView;
import com.bratelor.common.AddressItemBean;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.DiquDataDef;

import java.util.Vector;

public class MapItemizedOverlay extends MapActivity  {
	MapView mMapView = null;
	MapController mMapController = null;
	OverItemT mMapOver = null;	
	/**
	 * Coordinates of the chosen point as decimal-degree strings; being static, they keep the last
	 * choice after the activity finishes, and updateMap parses them.
	 */
	public static String m_lon = "";
	public static String m_lat = "";
	public static float m_xStart = 0.0f;
	public static float m_yStart = 0.0f;
	public static float m_xEnd = 0.0f;
	public static float m_yEnd = 0.0f;
	/**
	 * Indices into the province, prefecture and county lists; loadData and the dialog spinners
	 * start from them, and within this class only the dialog's OK button writes them, so a dialog
	 * closed by cancel leaves them unchanged.
	 */
	public static int m_idx_sheng = 0;
	public static int m_idx_di = 0;
	public static int m_idx_xian = 0;
	/**
	 * Administrative code of the chosen county, or 0 when the device position was picked instead.
	 */
	public static int m_idx_admincode = 0;
	private Context context = null;
	/**
	 * Guard against the selection callbacks the spinners fire while the dialog is being built: the
	 * province and prefecture listeners ignore every event while it is true, and the county
	 * listener clears it on its first event, so later user changes cascade normally.
	 */
	public boolean m_bSpinerInit = true;
	private Vector<AddressItemBean> m_provinceList = null; //省
	private Vector<AddressItemBean> m_diList = null;       //地列表
	private Vector<AddressItemBean> m_xianList = null;     //县列表
	private String m_province[] = null;
	private String m_di[] = null;
	private String m_xian[] = null;
	
	ArrayAdapter<String> m_adapter_sheng = null;
	ArrayAdapter<String> m_adapter_di = null;
	ArrayAdapter<String> m_adapter_xian = null;
	private Spinner m_sp_sheng = null;
	private Spinner m_sp_di = null;
	private Spinner m_sp_xian = null;
	private TextView m_textTitle = null;
	private Button m_btnBack = null;
	private Button m_btnSelectOk = null;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework rejects the window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapitemizedoverlay);
        
        mMapView = (MapView)findViewById(R.id.itemizedoverlayview);
		mMapView.setBuiltInZoomControls(true);
		
		mMapController = mMapView.getController();
		mMapController.setZoom(13);

		Drawable marker = getResources().getDrawable(R.drawable.poi_1);
		// Gives the drawable its natural size; a drawable with empty bounds draws nothing on the
		// overlay.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			
		/*标点图层覆盖物*/
		mMapOver = new OverItemT(marker, this);
		mMapView.getOverlays().add(mMapOver);
		
		context = this;
		
		m_bSpinerInit = true;
		m_btnBack = (Button)findViewById(R.id.bt_group_left);
		m_btnSelectOk = (Button)findViewById(R.id.bt_group_right);
		m_btnBack.setOnClickListener(m_btnBackClick);
		m_btnSelectOk.setOnClickListener(m_btnSelectOkClick);
		m_textTitle = (TextView) findViewById(R.id.titleText);		
		// Tapping the title opens the region dialog.
		m_textTitle.setOnClickListener(m_btnSelectDiquClick);		
		try
		{
			// The province list is loaded first because loadData indexes m_provinceList with
			// m_idx_sheng before it can fill the lower levels.
			m_provinceList = DiquDataDef.loadSheng();						
			m_province = DiquDataDef.getNameArray(m_provinceList);			
			loadData();
				
			// Any exception while loading, for example a saved index past the end of a reloaded
			// list, which Vector.get rejects, is printed and leaves the map at its zoom-13 default
			// with an unchanged title.
			AddressItemBean tempItem = m_xianList.get(m_idx_xian);
			if(tempItem != null)
			{		
				//地址,以及县的中心点
				AddressItemBean tempItemSheng = m_provinceList.get(m_idx_sheng);
				if(tempItemSheng != null)
				{
					String strTitle = tempItemSheng.strName + "-" + tempItem.strName;	
					m_textTitle.setText(strTitle); 
					m_lon = tempItem.strLon;
					m_lat = tempItem.strLat;
					m_idx_admincode = tempItem.nAdmincode;
					updateMap();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	      
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {  
    	// Back is swallowed on key-down and handled on key-up, so the screen closes only when the
    	// key is released.
    	if ((keyCode == KeyEvent.KEYCODE_BACK))
    	{
    		return true; //消息全部屏蔽
    	}
    	return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    { 
    	if ((keyCode == KeyEvent.KEYCODE_BACK))
    	{
    		finish();
    		return true;
    	}
    	return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Rebuilds the prefecture list of the province at m_idx_sheng and the county list of the
     * prefecture at m_idx_di, with their name arrays. It needs m_provinceList loaded already; an
     * out-of-range index or load failure is printed, stopping at that level and leaving the later
     * lists as they were.
     */
    public void loadData()
	{
		//装载数据
		try
		{
			AddressItemBean tempItem = m_provinceList.get(m_idx_sheng);
			if(tempItem != null)
			{				
				m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
				m_di = DiquDataDef.getNameArray(m_diList);
				
				AddressItemBean tempDiItem = m_diList.get(m_idx_di);
				if(tempDiItem != null)
				{					
					m_xianList = DiquDataDef.loadXian(tempDiItem.nAdmincode);					
					m_xian = DiquDataDef.getNameArray(m_xianList);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
      
	
    private AdapterView.OnItemSelectedListener m_shengSelectListener 
    							= new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			//bug:选择该spin后会产生两个消息，所以加1个标志
	    	if(m_bSpinerInit)
	    	{
	    		return;
	    	}
	    	else
	    	{	    		    		    	
	    		//获取当前选择    
	    		int pos = m_sp_sheng.getSelectedItemPosition();
	    		// A new province replaces the prefecture list, and because the prefecture spinner
	    		// gets a fresh adapter starting at its first entry, counties are loaded for index
	    		// 0 of the new list.
	    		AddressItemBean tempItem = m_provinceList.get(pos);	    			    		
	    		if(tempItem == null)
	    		{
	    			return;
	    		}	    		    	
	    		m_diList = DiquDataDef.loadDi(tempItem.nAdmincode);
	    		m_di = DiquDataDef.getNameArray(m_diList);
	    		m_adapter_di = new  ArrayAdapter<String>(context, 
	    				android.R.layout.simple_spinner_item, m_di);
	    		m_sp_di.setAdapter(m_adapter_di);
	    		
	    		AddressItemBean tempDiItem = m_diList.get(0);
	    		if(tempDiItem == null)
	    		{
	    			return;
	    		}
	    		m_xianList = DiquDataDef.loadXian(tempDiItem.nAdmincode);
	    		m_xian = DiquDataDef.getNameArray(m_xianList);
	    		m_adapter_xian = new  ArrayAdapter<String>(context, 
	    				android.R.layout.simple_spinner_item, m_xian);
	    		m_sp_xian.setAdapter(m_adapter_xian);	    		
	    	}		    
		}

		public void onNothingSelected(AdapterView<?> parent)
		{
					
		}			
	};
	
	private AdapterView.OnItemSelectedListener m_diSelectListener 
										= new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			//bug:选择该spin后会产生两个消息，所以加1个标志
	    	if(m_bSpinerInit)
	    	{
	    		return;
	    	}
	    	else
	    	{	    		
	    		//获取当前选择
	    		int pos = m_sp_di.getSelectedItemPosition();
	    		// Changing the prefecture only reloads the county list and adapter; nothing
	    		// reaches the map until the dialog's OK button.
	    		AddressItemBean tempItem = m_diList.get(pos);	    			    		
	    		if(tempItem == null)
	    		{
	    			return;
	    		}	    		    	
	    		m_xianList = DiquDataDef.loadXian(tempItem.nAdmincode);
	    		m_xian = DiquDataDef.getNameArray(m_xianList);
	    		m_adapter_xian = new  ArrayAdapter<String>(context, 
	    				android.R.layout.simple_spinner_item, m_xian);
	    		m_sp_xian.setAdapter(m_adapter_xian);	    			    		
	    	}				
		}

		public void onNothingSelected(AdapterView<?> parent)
		{				
					
		}			
	};
	
	private AdapterView.OnItemSelectedListener m_xianSelectListener 
										= new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			//bug:选择该spin后会产生两个消息，所以加1个标志
	    	if(m_bSpinerInit)
	    	{
	    		// Only this listener clears the flag, on the first county event, so it relies on
	    		// the county event arriving after the province and prefecture ones during dialog
	    		// setup.
	    		m_bSpinerInit = false;
	    		return;
	    	}
	    	else
	    	{	    		
	    		//获取当前选择
	    		int pos = m_sp_xian.getSelectedItemPosition();
	    		// A county selection only checks that the entry exists; the choice is read again
	    		// and applied when OK is pressed.
	    		AddressItemBean tempItem = m_xianList.get(pos);	    			    		
	    		if(tempItem == null)
	    		{
	    			return;
	    		}	    		    					    		
	    	}						
		}

		public void onNothingSelected(AdapterView<?> parent)
		{							
			
		}			
	};

	private View.OnClickListener m_btnBackClick = new View.OnClickListener() 
	{
		public void onClick(View   view) 
		{
			finish();
		}		
	};
	
	private View.OnClickListener m_btnSelectOkClick = new View.OnClickListener() 
	{
		public void onClick(View   view) 
		{
			// Sends the admin code and coordinate strings as they stand after onCreate or the
			// dialog; if neither set them, the static defaults of 0 and empty strings go out.
			HandTuiTuiMidlet.getInstance().sendcastForUpdateEventLocation(
					m_idx_admincode, m_lon, m_lat);
			finish();
		}		
	};
	
	
	private View.OnClickListener m_btnSelectDiquClick = new View.OnClickListener() 
	{
		public void onClick(View   view) 
		{
			// A new dialog is built on every title tap, and the spinner fields are overwritten
			// each time, so the listeners always act on the newest dialog's spinners.
			final Dialog mDiquDialog = new Dialog(MapItemizedOverlay.this);
			
			LinearLayout mDiquDialogView = (LinearLayout)getLayoutInflater().inflate(R.layout.diqu_dialog, null);			
			// Raised before adapters and selections are set, so the callbacks this setup triggers
			// do not reload lists.
			m_bSpinerInit = true;		
			
    		//添加选择列表
			loadData();			
			m_adapter_sheng = new  ArrayAdapter<String>(MapItemizedOverlay.this, 
								android.R.layout.simple_spinner_item, m_province);
			m_adapter_sheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
			m_sp_sheng = (Spinner) mDiquDialogView.findViewById(R.id.spin_sheng);
			m_sp_sheng.setAdapter(m_adapter_sheng);													
			m_sp_sheng.setOnItemSelectedListener(m_shengSelectListener);		
			m_sp_sheng.setSelection(m_idx_sheng);
	    			
			m_adapter_di = new  ArrayAdapter<String>(MapItemizedOverlay.this, 
								android.R.layout.simple_spinner_item, m_di);
			m_adapter_di.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);									
			m_sp_di = (Spinner) mDiquDialogView.findViewById(R.id.spin_di);
			m_sp_di.setAdapter(m_adapter_di);	
			m_sp_di.setOnItemSelectedListener(m_diSelectListener);	
			m_sp_di.setSelection(m_idx_di);
						
			m_adapter_xian = new  ArrayAdapter<String>(MapItemizedOverlay.this, 
								android.R.layout.simple_spinner_item, m_xian);
			m_adapter_xian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);					
			m_sp_xian = (Spinner) mDiquDialogView.findViewById(R.id.spin_xian);
			m_sp_xian.setAdapter(m_adapter_xian);				
			m_sp_xian.setOnItemSelectedListener(m_xianSelectListener);	
			m_sp_xian.setSelection(m_idx_xian);
					
			Button mISeeThisPlaceButton = (Button) mDiquDialogView.findViewById(R.id.btnCurrentLocation);
			mISeeThisPlaceButton.setOnClickListener(new View.OnClickListener() 
			{		
				public void onClick(View v) 
				{			
					//先取当前位置的经度，为0表示尚未定位
					double longitude = CommonFunc.getDoubleValue(HandTuiTuiMidlet.m_userPreference.m_cur_longitude);											
					// Without a fix the dialog closes and the location settings screen opens
					// instead of changing the map.
					if(longitude == 0.0)
					{
						mDiquDialog.cancel();
						HandTuiTuiMidlet.getInstance().openLocationConfig(MapItemizedOverlay.this);					
					}
					else
					{
						String strTitle = getResources().getString(R.string.STRING_EVENT_MY_CURRENT_LOCATION);	
						m_textTitle.setText(strTitle); 
						m_lon = HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
						m_lat = HandTuiTuiMidlet.m_userPreference.m_cur_latitude;				
						// Admin code 0 marks a point taken from the device position rather than
						// from the region lists.
						m_idx_admincode = 0;
						updateMap();	
						mDiquDialog.cancel();
					}							
				}
			});
			
			Button mIhaveThinkMoreButton = (Button) mDiquDialogView.findViewById(R.id.CancelDialog);
			mIhaveThinkMoreButton.setOnClickListener(new View.OnClickListener() 
			{			
				public void onClick(View v) 
				{							 
					mDiquDialog.cancel();			
					return;
				}
			});
						
			Button mIAcceptButton = (Button) mDiquDialogView.findViewById(R.id.OkDialog);
			mIAcceptButton.setOnClickListener(new View.OnClickListener() 
			{			
				public void onClick(View v) 
				{						
					//记录当前选择状态
					int idx_sheng = m_sp_sheng.getSelectedItemPosition();
					int idx_di = m_sp_di.getSelectedItemPosition();
					int idx_xian = m_sp_xian.getSelectedItemPosition();
					m_idx_sheng = idx_sheng;
					m_idx_di = idx_di;
					m_idx_xian = idx_xian;
					//获取当前选择
		    		int pos = m_sp_xian.getSelectedItemPosition();
		    		// m_xianList is now the list last loaded by the listeners, so the county
		    		// spinner's position indexes the same list the spinner shows.
		    		AddressItemBean tempItem = m_xianList.get(pos);	    			    		
		    		if(tempItem == null)
		    		{
		    			mDiquDialog.cancel();			
						return;
		    		}	    		    	
		    		
					//地址,以及县的中心点
					AddressItemBean tempItemSheng = m_provinceList.get(m_idx_sheng);
					if(tempItemSheng == null)
					{
						mDiquDialog.cancel();			
						return;
					}
									
					String strTitle = tempItemSheng.strName + "-" + tempItem.strName;				
					m_textTitle.setText(strTitle); 
					m_lon = tempItem.strLon;
					m_lat = tempItem.strLat;				
					m_idx_admincode = tempItem.nAdmincode;
					updateMap();		
					mDiquDialog.cancel();			
				}
			});
			
			mDiquDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDiquDialog.setContentView(mDiquDialogView);
			mDiquDialog.show();
		}		
	};
	
	/**
	 * Parses the coordinate strings, centres the map on them and asks the overlay to add a marker
	 * there; a failure is printed rather than thrown.
	 */
	public void updateMap()
	{
		//更新下地图定标点的位置，即刷新视图
		try
		{			
			double mLat1 = CommonFunc.getDoubleValue(m_lat);  //纬度
			double mLon1 = CommonFunc.getDoubleValue(m_lon);  //经度
			// GeoPoint takes integer microdegrees: latitude 39.5 becomes 39500000, and the cast
			// truncates toward zero.
			GeoPoint center = new GeoPoint((int)(mLat1*1E6), (int)(mLon1*1E6));
			mMapController.setCenter(center);
			mMapOver.addMarker(m_lon, m_lat);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
}
