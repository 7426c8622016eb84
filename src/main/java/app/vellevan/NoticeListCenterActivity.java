/*
 * Shows the personal-center screen as a grid of seven menu entries and opens the matching feature
 * when one is tapped. getData builds one map per entry, and the SimpleAdapter binds the maps'
 * image and text keys to the grid cells. onItemClick dispatches on the cell position, so the order
 * in getData and the cases there must match. The login/logout entry at position 5 is relabeled
 * through updateLoginStatus, either right after a logout or when an update_userinfo broadcast
 * arrives. The receiver is registered in onCreate and released through freeResource on a tab
 * switch away or on destroy.
 */
package app.vellevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeListCenterActivity extends Activity implements AdapterView.OnItemClickListener {	
	/**
	 * Backing list shared with m_adapter; changing one of its maps and then calling
	 * notifyDataSetChanged updates the grid.
	 */
	List<Map<String, Object>> m_data;
	SimpleAdapter m_adapter;
    private GridView gv;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_main);

    	RegistBroadcastListener();
        
        gv = (GridView) findViewById(R.id.gridview_01);
        
        m_data = getData();
        
        m_adapter = new SimpleAdapter(
        		this,
        		m_data,
        		R.layout.menuitem,
        		new String[] {"itemImage", "itemText"},
        		new int[] {R.id.item_image, R.id.item_text});
        
        gv.setAdapter(m_adapter);
        gv.setOnItemClickListener(this);
    }
    
    /**
     * i runs from 1 to 7, so the list holds seven items and item i lands at position i-1. For
     * example, the login entry (i = 6) is at position 5, which is what onItemClick and
     * updateLoginStatus(5) expect.
     */
    public List<Map<String, Object>> getData() {  
    	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
     
    	for (int i = 1;i<8;i++) {
    		Map<String,Object> item = new HashMap<String,Object>();
    		
            switch (i) {
            	case 1:
            		item.put("itemImage", R.drawable.center_profile);
            		item.put("itemText", this.getResources().getString(R.string.center_item5));
            		break;
            	case 2:
            		item.put("itemImage", R.drawable.center_sns);
            		item.put("itemText", this.getResources().getString(R.string.center_item10));
            		break;
            	case 3:
            		item.put("itemImage", R.drawable.center_help);
            		item.put("itemText", this.getResources().getString(R.string.center_item4));
            		break;
            	case 4:
            		item.put("itemImage", R.drawable.center_share);
            		item.put("itemText", this.getResources().getString(R.string.center_item6));
            		break;
            	case 5:
            		item.put("itemImage", R.drawable.center_config);
            		item.put("itemText", this.getResources().getString(R.string.center_item7));
            		break;
            	case 6:
            		item.put("itemImage", R.drawable.center_login);
            		// The label reflects the login status when the list is built; later changes go
            		// through updateLoginStatus.
            		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
            			item.put("itemText", this.getResources().getString(R.string.center_item8));
            		else
            			item.put("itemText", this.getResources().getString(R.string.center_item82));
            		break;
            	case 7:
            		item.put("itemImage", R.drawable.center_exit);
            		item.put("itemText", this.getResources().getString(R.string.center_item9));
            		break;
            }
            data.add(item);  
    	}
    	return data;  
    }

	public void onItemClick(AdapterView parent, View view, int location, long id) {
		try {
			if (location < 0 || m_data == null)
				return;
			
			switch (location) {
				case 0:
				{
					Intent intent = new Intent();
			        Bundle bundle = new Bundle();
			 		
			 		// Appends the locale string and the session ID as query parameters and hands
			 		// the URL to WebViewActivity under the key "url".
			 		String strUrl = ConstantDef.SERVICE_ROMOTE_HOME_URL;
			 		Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
			        strUrl += "&amp;LANG=" + lang.toString();
			        strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
			 		bundle.putString("url", strUrl);
			 		
			 		intent.putExtras(bundle);
		            intent.setClass(this, WebViewActivity.class);
		            startActivity(intent);
					break;
				}
				case 1:
				{
					// This entry is available only to logged-in users; otherwise a toast is shown
					// and nothing opens.
					if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
						DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_NO_LOGIN);
						return;
					}
					
					Intent intent = new Intent( this, AuthActivity.class);
			        startActivity(intent);
					break;
				}
				case 2:
				{
			    	Intent intent = new Intent();
			    	intent.setClass(this, AbcFlashIntroActivity.class);
					startActivity(intent);		        
					break;
				}
				case 3:
				{
					// Opens an SMS send with no recipient and the fixed recommendation text.
					HandTuiTuiMidlet.getInstance().makeSendSms("", ConstantDef.STRING_SMS_CONTENT_TUIJIAN);
					break;
				}
				case 4:
				{
		    		Intent intent = new Intent();
					intent.setClass(this, PreferencesFromXml.class);
					startActivity(intent);					
					break;
				}	
				case 5:
				{
					// Logged in: logs out and relabels this entry immediately. Logged out: opens
					// UserLoginActivity, and the label is later refreshed by the update_userinfo
					// receiver.
					if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
						HandTuiTuiMidlet.getInstance().userLogout();
						updateLoginStatus(location);
					}
					else {			
						Intent intent = new Intent();
						intent.setClass(this, UserLoginActivity.class);
		            	startActivity(intent);		            	
					}
					break;
				}
				case 6:
				{
					// The exit-all flag is set on the shared instance before userExit runs.
					HandTuiTuiMidlet.getInstance().m_exitall = true;
					HandTuiTuiMidlet.getInstance().userExit();
					break;
				}
			}
		} 
		catch (Exception ex) {
        	ex.printStackTrace();
		}		
	}	
	
    /**
     * Resources are freed only when a tab change caused the pause and the current tab is no longer
     * the center tab. The flag is cleared on any tab-change pause, so it is consumed exactly once.
     */
    protected void onPause() {
        super.onPause();
        if	(HandTuiTuiMidlet.m_isTabChanged) {
        	HandTuiTuiMidlet.m_isTabChanged = false;
        	if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_CENTER) {
        		freeResource();
        	}
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
       
        freeResource();
    }
    
    /**
     * May run twice, from onPause and again from onDestroy. The second unregisterReceiver throws,
     * and that exception is swallowed here.
     */
    public void freeResource() {
    	try {
    		unregisterReceiver(m_boradcastReceiver);    		
    	}
    	catch(Exception e){
    		
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, msg);
    }
    
    /**
     * Returns false without calling super, so the activity's default back handling never runs and
     * back does not close this screen.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return false;
    	}
    	return super.onKeyUp(keyCode, msg);
    }    
    
    public void RegistBroadcastListener() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("app.vellevan.update_userinfo");
    	registerReceiver(m_boradcastReceiver, filter);
    }	

    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    	    try	{
    	    	String action = intent.getAction();
    	    	// refresh the login/logout item
    	    	if ("app.vellevan.update_userinfo".equals(action)) {
    	    		updateLoginStatus(5);
    	    	}    	    	
            } catch (Exception e) {
            	e.printStackTrace();
            }
    	}
    };
    
    /**
     * Replaces the itemText of the entry at location with the label for the current login status,
     * then redraws. An out-of-range location throws inside m_data.get, and that exception is
     * caught and printed.
     */
    public void updateLoginStatus(int location) {
    	try {
    		if (m_data == null || m_adapter == null)
				return;
			
			Map<String,Object> tempItem = m_data.get(location);
    		if (tempItem != null) {
    			try {
    				tempItem.remove("itemText");
    			}
    			catch(Exception ex) {
    				ex.printStackTrace();
    			}
    			
    			if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
    				tempItem.put("itemText", this.getResources().getString(R.string.center_item8));
    			else
    				tempItem.put("itemText", this.getResources().getString(R.string.center_item82));
    			
    			m_adapter.notifyDataSetChanged();
    		}
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    public void DisplayToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
