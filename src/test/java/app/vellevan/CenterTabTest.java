package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;

public class CenterTabTest extends AppTestBase {
	@Test
	public void startShowsFourTabsWithHomeFirst() {
		assertEquals(4, app.getTabHost().getTabWidget().getTabCount());
		assertTrue(app.getCurrentActivity() instanceof NoticeListPushHomeActivity);
		Activity center = showTab(R.id.radio_button_center);
		assertTrue(center instanceof NoticeListCenterActivity);
		assertEquals(HandTuiTuiMidlet.TAB_ID_CENTER, HandTuiTuiMidlet.m_curTabId);
		assertEquals(7, ((GridView) center.findViewById(R.id.gridview_01)).getAdapter().getCount());
	}

	@Test
	public void loginWithWrongPasswordShowsTheServersReason() throws Exception {
		login("zhangsan", "wrong");
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR, toast());
		assertEquals(ConstantDef.USER_LOGIN_STATUS_UNKONW, HandTuiTuiMidlet.m_userPreference.m_login_status);
	}
}
