/*
 * Tests the home tab. It covers the user's card and status editing, the list of the latest
 * messages from other users with its per-row menu, paging, deletion, and choosing an avatar.
 * Messages are posted at the server by a second account. Tribe 1's discussion is opened and waited
 * on before the home tab is shown. count queries the app's notice database directly.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

public class HomeTabTest extends AppTestBase {
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int count(String sql) {
		Cursor c = HandTuiTuiMidlet.m_noticeDatabase.getReadableDatabase().rawQuery(sql, null);
		// Expects a COUNT query, which always yields exactly one row.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** lisi posts into tribe 1 at the server; returns the message id. */
	private int lisiPosts(String lisi, String body, int replyto) {
		// A replyto of 0 posts a top-level message; a message id makes this post a reply to that
		// message, which the thread-deletion test relies on.
		post("?m=wap&a=do_client_tribe_action&mode=post", "myid=1002&sessionid=" + lisi + "&tribeid=1&body=" + body + "&replyto=" + replyto);
		// The greedy leading ".*" makes the regex capture the last <msgid> in the answer, so the
		// helper depends on the newest message being listed last; an answer with no msgid makes
		// parseInt throw.
		String answer = post("?m=wap&a=do_client_get_mediadata&gettype=tribemessage&tribeid=1", "");
		return Integer.parseInt(answer.replaceAll("(?s).*<msgid>(\\d+)</msgid>.*", "$1"));
	}

	/** Opens tribe 1's discussion, which stores its messages, then shows the home tab. */
	private Activity homeAfterDiscussion(int messages) throws Exception {
		// tribemsg_id -1 opens the tribe without a target message, as opening from a listing does.
		Intent intent = new Intent().putExtra("tribe_id", 1).putExtra("tribe_name", "lamp").putExtra("tribemsg_id", -1);
		NoticeListTribeChatActivity chat = start(NoticeListTribeChatActivity.class, intent);
		// Waiting for the full count ensures every message is in before the home tab reads them.
		waitFor(() -> ((ListView) chat.findViewById(android.R.id.list)).getAdapter().getCount() == messages);
		return showTab(R.id.radio_button_home);
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(android.R.id.list);
	}

	private static void chooseFromMenu(Activity home, int row, int item) {
		// List rows are offset by one in the adapter, so row 0 is position 1; the click opens a
		// menu dialog whose item is then chosen by index.
		list(home).performItemClick(null, row + 1, row + 1);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, item, item);
		idle();
	}

	private String lisiSession() {
		return post("?m=wap&a=do_client_login&gettuiyou=1", "username=lisi&password=654321")
				.replaceAll("(?s).*<sessionid>(\\w+)</sessionid>.*", "$1");
	}

	@Test
	public void myCardShowsTheUserAndTheStatusIsEditedAndSentOut() throws Exception {
		Activity home = app.getCurrentActivity();
		// Before login the user id row is hidden, and tapping the status row only shows
		// STRING_USER_RELAY_NO_LOGIN.
		assertEquals(View.GONE, home.findViewById(R.id.layout_my_basicinfo_userid).getVisibility());
		tap(home.findViewById(R.id.layout_my_basicinfo_usermystatus));
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, toast());

		login("zhangsan", "123456");
		home = showTab(R.id.radio_button_home);
		assertEquals("张三", text(home, R.id.contact_name));
		assertEquals("1001", text(home, R.id.contact_userid));
		assertEquals("状态：点击这里设置您的状态", text(home, R.id.contact_usermystatus_title));

		tap(home.findViewById(R.id.layout_my_basicinfo_usermystatus));
		// Confirming the dialog unchanged stores an empty status and creates no notice row.
		AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
		empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", HandTuiTuiMidlet.m_userPreference.m_strMyStatus);
		assertEquals(0, count("SELECT COUNT(*) FROM notice"));

		tap(home.findViewById(R.id.layout_my_basicinfo_usermystatus));
		// The dialog's view is the EditText itself. The new status updates the title at once and
		// is queued as a notice row, which must reach UPOK.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("出售旧书");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("状态：出售旧书", text(home, R.id.contact_usermystatus_title));
		waitFor(() -> count("SELECT COUNT(*) FROM notice WHERE body='出售旧书' AND status=" + PushItemBean.PUSH_STATUS_UPOK) == 1);
	}

	@Test
	public void latestRepliesFromOthersAndTheirMenu() throws Exception {
		login("zhangsan", "123456");
		String lisi = lisiSession();
		// The second account posts two messages and the logged-in account one; the home list must
		// hold only the other account's two, plus two extra rows.
		int first = lisiPosts(lisi, "first", 0);
		lisiPosts(lisi, "second", 0);
		post("?m=wap&a=do_client_tribe_action&mode=post", "myid=1001&sessionid="
				+ HandTuiTuiMidlet.m_userPreference.m_password_taken + "&tribeid=1&body=mine");
		Activity home = homeAfterDiscussion(3);
		assertEquals(2 + 2, list(home).getAdapter().getCount());
		// Adapter item 1, the first list row, is "second", so the newest message comes first.
		assertEquals("second", ((TribeMsgItemBean) list(home).getAdapter().getItem(1)).m_body);

		// Menu item 1 on list row 1 (message "first") opens the discussion aimed at that message's
		// id.
		chooseFromMenu(home, 1, 1);
		Intent reply = nextStarted();
		assertEquals(NoticeListTribeChatActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(first, reply.getIntExtra("tribemsg_id", 0));

		// Menu item 3 on the same row adds the poster as a friend, after which the local friend
		// table holds user 1002 with that nickname.
		chooseFromMenu(home, 1, 3);
		assertEquals(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS, toast());
		TuiyouItemBean friend = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(1002);
		assertEquals("李四", friend.m_member_nick);
	}

	@Test
	public void tappingThePageBarBesideItsButtonsOpensNoMenu() {
		// Saves 31 messages from user 1002 locally with no server involved, then sends the update
		// broadcast and idles so the home tab refreshes; the next-page button must show.
		for (int i = 1; i <= 31; i++) {
			TribeMsgItemBean item = new TribeMsgItemBean();
			item.m_id = i;
			item.m_member_from = 1002;
			HandTuiTuiMidlet.m_noticeDatabase.tribemsg_save(item);
		}
		HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		idle();
		Activity home = app.getCurrentActivity();
		assertEquals(View.VISIBLE, home.findViewById(R.id.page_nextBtn).getVisibility());
		// Position 31, past the listed messages, is expected to be the page bar, and tapping it
		// must open no menu dialog.
		list(home).performItemClick(null, 30 + 1, 30 + 1);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void deleteRemovesAThreadOrASingleMessage() throws Exception {
		login("zhangsan", "123456");
		String lisi = lisiSession();
		// One root with two replies plus a standalone message gives four listed rows.
		int root = lisiPosts(lisi, "root", 0);
		lisiPosts(lisi, "reply1", root);
		lisiPosts(lisi, "reply2", root);
		lisiPosts(lisi, "single", 0);
		Activity home = homeAfterDiscussion(4);
		assertEquals(4 + 2, list(home).getAdapter().getCount());
		// The newest message is first. The first delete takes the standalone message alone, and
		// the second takes the row of reply2, removing its root and sibling with it and leaving
		// zero rows plus two.
		chooseFromMenu(home, 0, 2);
		assertEquals(3 + 2, list(home).getAdapter().getCount());
		chooseFromMenu(home, 0, 2);
		assertEquals(0 + 2, list(home).getAdapter().getCount());
	}

	@Test
	public void avatarIsPickedSavedUploadedAndShown() throws Exception {
		login("zhangsan", "123456");
		Activity home = showTab(R.id.radio_button_home);
		// Tapping the avatar opens AvatarConfigPreview in select mode, which at once asks for an
		// image with ACTION_GET_CONTENT.
		tap(home.findViewById(R.id.layout_my_avatar));
		Intent intent = nextStarted();
		assertEquals(ConstantDef.AVATAR_ACTION_SELECT, intent.getIntExtra("avataraction", 0));
		AvatarConfigPreview preview = start(AvatarConfigPreview.class, intent);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picked = Uri.parse("content://media/external/images/1");
		// A 90x90 PNG is served for a content URI through the shadow resolver and then returned as
		// the picker's result.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap());

		// Saving completes later, so the test waits for the screen to finish before checking the
		// toast, the file, the card and the server.
		click(preview, R.id.Button_save);
		waitFor(preview::isFinishing);
		assertEquals(ConstantDef.STRING_USER_CONFIG_AVATAR_OK, toast());
		// The file name is appended to the avatar directory with no separator added.
		File avatar = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + "1001myavatarphoto.jpg");
		assertTrue(avatar.length() > 0);
		assertEquals(90, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.contact_info_avatar)).getDrawable()).getBitmap().getWidth());
		// The avatar URL constant contains "&amp;" and is unescaped just as HttpConnector does
		// before the uploaded file is fetched.
		assertTrue(fetch(ConstantDef.SERVICE_TUITUI_USER_AVATAR_URL.replace("&amp;", "&") + "1001myavatarphoto.jpg", "").length() > 0);
	}
}
