/*
 * Drives the two listing tabs: listings are created on the server over HTTP or stored straight in
 * the local database, a tab is shown, and the tests read its list, header, page bar and toasts.
 * Every list has a header row at position 0 and a page bar as its last row, which is why counts
 * are written as listings plus 2 and row indexes are shifted by one.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntConsumer;

public class ListingsTest extends AppTestBase {
	private void createListing(String kind, String name, String price, String admincode, String lon, String lat, String tel) {
		String session = HandTuiTuiMidlet.m_userPreference.m_password_taken;
		// Posts a create request under the session saved at login, so login must come first;
		// values go into the form body unencoded, so they must not contain & or =.
		post("?m=wap&a=do_client_get_content&gettype=" + kind + "&outformat=xml", "myid=1001&sessionid=" + session
				+ "&tribename=" + name + "&price=" + price + "&admincode=" + admincode + "&lon=" + lon + "&lat=" + lat
				+ "&phone=" + tel + "&tribeintro=intro&timestart=2026-12-20+10:00:00&timeend=2026-12-21+10:00:00");
	}

	private void locate(double lon, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		// The shadowed location manager hands the fix to its listeners, and idle runs the main
		// looper so they act on it before a tab is shown.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	private static ListView list(Activity tab) {
		return (ListView) tab.findViewById(android.R.id.list);
	}

	private static String header(Activity tab) {
		return ((TextView) tab.findViewById(R.id.headerTextView)).getText().toString();
	}

	private static View row(Activity tab, int index) {
		ListView listView = list(tab);
		// Position index + 1 skips the header; a null convertView makes the adapter build a fresh
		// view on every call.
		return listView.getAdapter().getView(index + 1, null, listView);
	}

	private static String rowText(Activity tab, String name) {
		// The bound leaves out the header and the page bar, so only listing rows are searched; a
		// name that is not shown gives null.
		for (int i = 0; i < list(tab).getAdapter().getCount() - 2; i++) {
			View row = row(tab, i);
			if (((TextView) row.findViewById(R.id.tribeinfo_subject)).getText().toString().equals(name))
				return ((TextView) row.findViewById(R.id.tribeinfo_subject_reply)).getText().toString();
		}
		return null;
	}

	@Test
	public void saleTabFetchesNearbyListingsNearestFirst() throws Exception {
		login("zhangsan", "123456");
		createListing("wupinsalecreate", "far", "0", "0", "120.0", "30.0", "");
		createListing("wupinsalecreate", "near", "25", "0", "116.5", "39.9", "13800000000");
		createListing("wupinqiugoucreate", "wanted", "10", "0", "116.4", "39.9", "");
		locate(116.4, 39.9);
		Activity sale = showTab(R.id.radio_button_sale);
		// Only the two sale listings show here; the wanted one belongs to the other tab.
		waitFor(() -> list(sale).getAdapter().getCount() == 2 + 2);
		assertEquals(ConstantDef.STRING_USER_GET_CONTENT_OK, toast());
		assertEquals(ConstantDef.STRING_TIPS_PAGE_TITLE_INFO, header(sale));
		assertTrue(rowText(sale, "near").contains("25元") && rowText(sale, "near").contains("13800000000"));
		assertTrue(rowText(sale, "far").contains("面议"));

		Activity qiugou = showTab(R.id.radio_button_qiugou);
		waitFor(() -> list(qiugou).getAdapter().getCount() == 1 + 2);
	}

	@Test
	public void fetchWhileOneRunsIsRefusedAndFailuresAreToasted() throws Exception {
		Activity sale = showTab(R.id.radio_button_sale);
		waitFor(() -> sale.findViewById(R.id.headerProgressView).getVisibility() == View.GONE);
		// This test creates no listings, so the first fetch ends with the no-data toast.
		assertEquals(sale.getString(R.string.STRING_USER_GET_CONTENT_NODATA), toast());
		// replies are handled on the main looper, so the first fetch is still running here
		sale.findViewById(R.id.bt_group_right).performClick();
		sale.findViewById(R.id.bt_group_right).performClick();
		// The second click finds the first fetch unfinished and is refused with the try-again
		// toast.
		assertEquals(sale.getString(R.string.STRING_USER_GETTING_CONTENT_TRYAGAIN), toast());
		waitFor(() -> sale.findViewById(R.id.headerProgressView).getVisibility() == View.GONE);
		// With the server stopped the refresh fails and says so in a toast; the server is started
		// again before the test ends.
		server.stop();
		click(sale, R.id.bt_group_right);
		waitFor(() -> ConstantDef.STRING_USER_GET_CONTENT_FAIL.equals(toast()));
		server.start(0);
	}

	/** Stores listings of a type as fetched ones, newest last, each with its own phone number. */
	private static void storeListings(int type, int count) {
		for (int i = 1; i <= count; i++) {
			TribeInfoItemBean item = new TribeInfoItemBean();
			// Ids are type * 100 + i, so two types stay apart while count is under 100; m_update =
			// i makes item1 the oldest.
			item.m_tribeinfo_tribe_id = type * 100 + i;
			item.m_tribeinfo_type = type;
			item.m_tribeinfo_tribe_name = "item" + i;
			item.m_tribeinfo_tel = "139" + item.m_tribeinfo_tribe_id;
			item.m_update = i;
			HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(item);
		}
	}

	private static ArrayAdapter<?> rows(Activity tab) {
		// Unwraps the header adapter to reach the tab's own adapter, whose positions count
		// listings only.
		return (ArrayAdapter<?>) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
	}

	/** Of three rows shown, the first is removed: the second row now shows and dials the oldest listing. */
	private static void assertRowsMoveUp(Activity tab, IntConsumer remove) {
		// Views for the first three rows are built before the removal, so the row read afterwards
		// is rebuilt over changed data.
		for (int i = 0; i < 3; i++)
			row(tab, i);
		// Newest first, the rows are item3, item2, item1; removing position 0 leaves item2, item1,
		// so position 1 holds item1.
		remove.accept(0);
		View second = row(tab, 1);
		assertEquals("item1", ((TextView) second.findViewById(R.id.tribeinfo_subject)).getText().toString());
		second.findViewById(R.id.tribeinfo_play).performClick();
		// The dialled number must come from the item now at position 1.
		assertEquals("tel:139" + ((TribeInfoItemBean) rows(tab).getItem(1)).m_tribeinfo_tribe_id, nextStarted().getDataString());
	}

	@Test
	public void listingsArePagedByThirty() throws Exception {
		storeListings(ConstantDef.TRIBE_TYPE_WUPINSALE, 31);
		Activity sale = showTab(R.id.radio_button_sale);
		// 31 listings at 30 per page make two pages; the header shows the page over the page
		// count, and page 1 has no previous button.
		assertEquals("最新(1/2)", header(sale));
		assertEquals(View.GONE, sale.findViewById(R.id.page_prevBtn).getVisibility());
		// the page bar is the list's last row: a tap beside its buttons opens nothing
		list(sale).performItemClick(null, 30 + 1, 30 + 1);
		assertNull(nextStarted());
		click(sale, R.id.page_nextBtn);
		assertEquals("最新(2/2)", header(sale));
		assertEquals(1 + 2, list(sale).getAdapter().getCount());
		assertEquals(View.GONE, sale.findViewById(R.id.page_nextBtn).getVisibility());
		assertEquals(View.VISIBLE, sale.findViewById(R.id.page_prevBtn).getVisibility());
	}

	@Test
	public void removingARowMovesTheLaterRowsUp() {
		storeListings(ConstantDef.TRIBE_TYPE_WUPINSALE, 3);
		storeListings(ConstantDef.TRIBE_TYPE_WUPINQIUGOU, 3);
		Activity sale = showTab(R.id.radio_button_sale);
		assertRowsMoveUp(sale, ((NoticeWuPinSaleAdapter) rows(sale))::remove);
		Activity qiugou = showTab(R.id.radio_button_qiugou);
		assertRowsMoveUp(qiugou, ((NoticeWuPinQiuGouAdapter) rows(qiugou))::remove);
	}

	@Test
	public void fetchedListingsAreTrimmedToTheSetNumberNewestKept() throws Exception {
		login("zhangsan", "123456");
		for (int i = 0; i < 3; i++)
			createListing("wupinsalecreate", "item" + i, "1", "0", "116.4", "39.9", "");
		TribeInfoItemBean old = new TribeInfoItemBean();
		old.m_tribeinfo_tribe_id = 99;
		old.m_tribeinfo_type = ConstantDef.TRIBE_TYPE_WUPINSALE;
		old.m_update = 1;
		HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(old);
		HandTuiTuiMidlet.m_userPreference.m_max_tribenearby_num = 3;
		Activity sale = showTab(R.id.radio_button_sale);
		// Waiting for item0 makes sure the rows come from the fetch and not from the stored
		// listing.
		waitFor(() -> list(sale).getAdapter().getCount() == 3 + 2 && rowText(sale, "item0") != null);
		// With the limit at 3, the three fetched listings are kept and the older stored one, with
		// m_update 1, is deleted.
		assertEquals(null, HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(99));
	}

	@Test
	public void regionChoiceFetchesThatCountysListings() throws Exception {
		login("zhangsan", "123456");
		createListing("wupinsalecreate", "dongcheng", "5", "110101", "116.41", "39.93", "");
		createListing("wupinsalecreate", "elsewhere", "5", "0", "116.41", "39.93", "");
		Activity sale = showTab(R.id.radio_button_sale);
		waitFor(() -> sale.findViewById(R.id.headerProgressView).getVisibility() == View.GONE);
		click(sale, R.id.titleText);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog as opened picks the county with admincode 110101, which is kept in
		// a static field and fetched for.
		click(dialog, R.id.OkDialog);
		assertEquals("北京市-东城区", ((TextView) sale.findViewById(R.id.titleText)).getText().toString());
		assertEquals(110101, NoticeWuPinSaleActivity.m_idx_admincode);
		waitFor(() -> sale.findViewById(R.id.headerProgressView).getVisibility() == View.GONE);
		assertEquals(ConstantDef.STRING_USER_GET_CONTENT_OK, toast());

		click(sale, R.id.titleText);
		Dialog again = ShadowDialog.getLatestDialog();
		((Spinner) again.findViewById(R.id.spin_xian)).setSelection(1);
		click(again, R.id.OkDialog);
		assertEquals("北京市-西城区", ((TextView) sale.findViewById(R.id.titleText)).getText().toString());
		waitFor(() -> sale.findViewById(R.id.headerProgressView).getVisibility() == View.GONE);
		assertEquals(sale.getString(R.string.STRING_USER_GET_CONTENT_NODATA), toast());
	}

	@Test
	public void myLocationWithoutAPositionOpensLocationSettings() {
		Activity sale = showTab(R.id.radio_button_sale);
		click(sale, R.id.titleText);
		// No fix was simulated, so asking for the current position shows a dialog that offers the
		// location settings.
		click(ShadowDialog.getLatestDialog(), R.id.btnCurrentLocation);
		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void phoneIconCallsTheListingsNumber() throws Exception {
		login("zhangsan", "123456");
		createListing("wupinqiugoucreate", "wanted", "10", "0", "116.4", "39.9", "13912345678");
		Activity qiugou = showTab(R.id.radio_button_qiugou);
		waitFor(() -> list(qiugou).getAdapter().getCount() == 1 + 2);
		// Reads off the intent already started, so the one read after the click is the dial.
		nextStarted();
		row(qiugou, 0).findViewById(R.id.tribeinfo_play).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
	}
}
