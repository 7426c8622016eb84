/*
 * Tests the new-listing forms: a tab's left button starts a form, helpers fill its fields and date
 * dialogs, and the right button validates and posts it. The map picker fills the form's location
 * from its static coordinates, and the region dialog cascades province, city and county spinners.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;
import com.bratelor.common.DiquDataDef;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class NewListingTest extends AppTestBase {
	private Activity openForm(int tabRadio) {
		click(showTab(tabRadio), R.id.bt_group_left);
		Intent intent = nextStarted();
		// The tab only starts the form's intent, so the test builds the activity for it, sale or
		// wanted.
		return tabRadio == R.id.radio_button_sale ? start(WuPinNewEventSaleActivity.class, intent)
				: start(WuPinNewEventQiuGouActivity.class, intent);
	}

	private static void setTime(Activity form, int button, int daysAhead) {
		click(form, button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The date picker is the first child of the dialog's picker group; only the date is set,
		// daysAhead from today, and the time is left as it is.
		DatePicker date = (DatePicker) ((ViewGroup) dialog.findViewById(R.id.DateTimePicker)).getChildAt(0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(dialog, R.id.SetDateTime);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void newSaleListingIsPostedSavedAndListed() throws Exception {
		login("zhangsan", "123456");
		Activity sale = showTab(R.id.radio_button_sale);
		Activity form = openForm(R.id.radio_button_sale);
		type(form, R.id.titleContent, "旧自行车");
		type(form, R.id.priceContent, "120");
		type(form, R.id.addressContent, "东城区");
		type(form, R.id.textBody, "九成新");
		setTime(form, R.id.btnSetStartTime, 1);
		setTime(form, R.id.btnSetEndTime, 2);
		click(form, R.id.btnSetLocation);
		MapItemizedOverlay picker = start(MapItemizedOverlay.class, nextStarted());
		click(picker, R.id.bt_group_right);
		assertTrue(picker.isFinishing());
		// Confirming the picker finishes it and writes its static coordinates into the form as
		// lon,lat.
		assertEquals(MapItemizedOverlay.m_lon + "," + MapItemizedOverlay.m_lat, text(form, R.id.locationContent));

		click(form, R.id.bt_group_right);
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.STRING_USER_EVENTCREATE_OK), toast());
		ListView list = (ListView) sale.findViewById(android.R.id.list);
		// The sale tab shown before the form now lists the new listing at position 1, right after
		// the header.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("旧自行车", ((TribeInfoItemBean) list.getAdapter().getItem(1)).m_tribeinfo_tribe_name);
	}

	@Test
	public void incompleteFormsListEveryMissingField() throws Exception {
		login("zhangsan", "123456");
		Activity form = openForm(R.id.radio_button_qiugou);
		click(form, R.id.bt_group_right);
		String errors = toast();
		for (int message : new int[] { R.string.STRING_EVENT_ERROR_NO_TITLE, R.string.STRING_EVENT_ERROR_NO_PRICE,
				R.string.STRING_EVENT_ERROR_NO_STARTTIME, R.string.STRING_EVENT_ERROR_NO_ENDTIME,
				R.string.STRING_EVENT_ERROR_NO_ADDRESS, R.string.STRING_EVENT_ERROR_NO_LOCATION,
				R.string.STRING_EVENT_ERROR_NO_INTRO })
			assertTrue(errors.contains(form.getString(message)));
		// With no times set, the time-order error is not reported.
		assertTrue(!errors.contains(form.getString(R.string.STRING_EVENT_ERROR_ERROR_TIME)));

		setTime(form, R.id.btnSetStartTime, 2);
		// A start later than the end adds the time-order error.
		setTime(form, R.id.btnSetEndTime, 1);
		click(form, R.id.bt_group_right);
		assertTrue(toast().contains(form.getString(R.string.STRING_EVENT_ERROR_ERROR_TIME)));
	}

	@Test
	public void newListingNeedsLogin() throws Exception {
		Activity qiugou = showTab(R.id.radio_button_qiugou);
		// Waiting for the tab's fetch to end makes the toast read next come from the button.
		waitFor(() -> qiugou.findViewById(R.id.headerProgressView).getVisibility() == android.view.View.GONE);
		click(qiugou, R.id.bt_group_left);
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, toast());
	}

	@Test
	public void placePickerCascadesProvinceCityCounty() {
		MapItemizedOverlay picker = start(MapItemizedOverlay.class, new Intent());
		assertEquals("北京市-东城区", text(picker, R.id.titleText));
		click(picker, R.id.titleText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spin_sheng)).setSelection(5);
		// idle lets the spinner's selection listener refill the next spinner before it is read.
		idle();
		Spinner cities = (Spinner) dialog.findViewById(R.id.spin_di);
		// Choosing the province at index 5 reloads the city spinner and selects its first city.
		assertEquals("沈阳市", cities.getSelectedItem());
		cities.setSelection(1);
		idle();
		String county = DiquDataDef.loadXian(2102).get(0).strName;
		assertEquals(county, ((Spinner) dialog.findViewById(R.id.spin_xian)).getSelectedItem());
		click(dialog, R.id.OkDialog);
		// The title joins province and county, and the county's admincode is kept in a static
		// field.
		assertEquals("辽宁省-" + county, text(picker, R.id.titleText));
		assertEquals(DiquDataDef.loadXian(2102).get(0).nAdmincode, MapItemizedOverlay.m_idx_admincode);
	}
}
