/*
 * Tests a listing's discussion screen and photos posted into it. Data is put on the server
 * directly through post: the logged-in account creates a listing, and a second account, logged in
 * only at the server, posts messages to tribe 1. The app is then expected to show them on the sale
 * tab and in NoticeListTribeChatActivity. takePhoto replays the system camera's round trip and is
 * shared with ComposeTest.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class DiscussionTest extends AppTestBase {
	/** The device's media store, which answers the scan that a camera intent with a file output asks for. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Takes a picture through the system camera's intent: the camera writes a 64x48 image. */
	static PhotoTakeActivity takePhoto(int tribeId) throws Exception {
		// Registering under MediaStore.AUTHORITY makes the app's calls to the media store reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent take = new Intent().putExtra("tribeid", tribeId).putExtra("tribename", "");
		// setup() runs the photo screen's start-up, which must fire ACTION_IMAGE_CAPTURE right
		// away; the camera's answer is simulated below.
		PhotoTakeActivity camera = Robolectric.buildActivity(PhotoTakeActivity.class, take).setup().get();
		Intent capture = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The app picks the output file through EXTRA_OUTPUT, and a 64x48 PNG is written there, as
		// a camera would.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		// RESULT_OK is delivered with no data intent, and the photo screen must finish after
		// handling it.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		return camera;
	}

	/** Logs lisi in at the server directly and returns his session. */
	private String lisiSession() {
		String answer = post("?m=wap&a=do_client_login&gettuiyou=1", "username=lisi&password=654321");
		// Keeps only the word characters between the sessionid tags; if the tag is missing,
		// replaceAll matches nothing and the whole answer comes back unchanged.
		return answer.replaceAll("(?s).*<sessionid>(\\w+)</sessionid>.*", "$1");
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/** Opens the discussion of the first listing on the sale tab. */
	private NoticeListTribeChatActivity openDiscussion() throws Exception {
		Activity sale = showTab(R.id.radio_button_sale);
		// The sale list must hold the one listing plus two other rows, with the listing at
		// position 1.
		waitFor(() -> list(sale).getAdapter().getCount() == 1 + 2);
		list(sale).performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		// Opening from a listing passes tribemsg_id -1, whereas replying from the home tab passes
		// a message id.
		assertEquals(-1, intent.getIntExtra("tribemsg_id", 0));
		return start(NoticeListTribeChatActivity.class, intent);
	}

	@Test
	public void discussionShowsTheTribesMessagesAndTakesANewOne() throws Exception {
		login("zhangsan", "123456");
		String session = HandTuiTuiMidlet.m_userPreference.m_password_taken;
		// User 1001 creates a listing at the server before the sale tab loads, so it shows up
		// there.
		post("?m=wap&a=do_client_get_content&gettype=wupinsalecreate", "myid=1001&sessionid=" + session + "&tribename=lamp&lon=116.4&lat=39.9");
		String lisi = lisiSession();
		// Bodies are form-encoded: "still+there%3F" arrives as "still there?".
		post("?m=wap&a=do_client_tribe_action&mode=post", "myid=1002&sessionid=" + lisi + "&tribeid=1&body=still+there%3F");
		post("?m=wap&a=do_client_tribe_action&mode=post", "myid=1002&sessionid=" + lisi + "&tribeid=1&body=price%3F");

		NoticeListTribeChatActivity chat = openDiscussion();
		// Both server messages load, and the selected position must be 1, the last of the two.
		waitFor(() -> list(chat).getAdapter().getCount() == 2);
		assertEquals(1, list(chat).getSelectedItemPosition());
		// Item 0 is the first posted message and carries its poster's nickname.
		assertEquals("李四", ((TribeMsgItemBean) list(chat).getAdapter().getItem(0)).m_member_from_nick);

		// An empty reply is refused with STRING_SEND_CONTENT_NULL.
		click(chat, R.id.btnSendReply);
		assertEquals(ConstantDef.STRING_SEND_CONTENT_NULL, toast());
		type(chat, R.id.textBody, "yes, 30");
		click(chat, R.id.btnSendReply);
		// The typed reply must appear as a third item, last in the list.
		waitFor(() -> list(chat).getAdapter().getCount() == 3);
		assertEquals("yes, 30", ((TribeMsgItemBean) list(chat).getAdapter().getItem(2)).m_body);
	}

	@Test
	public void aMessagesImageOpensInThePhotoViewer() throws Exception {
		login("zhangsan", "123456");
		String session = HandTuiTuiMidlet.m_userPreference.m_password_taken;
		post("?m=wap&a=do_client_get_content&gettype=wupinsalecreate", "myid=1001&sessionid=" + session + "&tribename=lamp&lon=116.4&lat=39.9");

		// The photo is taken for tribe 1, the listing just created.
		takePhoto(1);

		NoticeListTribeChatActivity chat = openDiscussion();
		// The photo message is expected as the only item.
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		// getView builds a row directly from the adapter, and its image view is clicked below.
		ImageView image = (ImageView) list(chat).getAdapter().getView(0, null, list(chat)).findViewById(R.id.pushtribe_photo);
		// The downloaded copy is expected as tribemsg<id>.jpg in the avatar directory, e.g.
		// tribemsg7.jpg for message id 7, and the wait ends once it exists.
		File downloaded = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir, "tribemsg"
				+ ((TribeMsgItemBean) list(chat).getAdapter().getItem(0)).m_id + ".jpg");
		waitFor(downloaded::exists);
		// The click must pass that file's path as the viewer's "filename" extra.
		image.performClick();
		Intent view = nextStarted();
		assertEquals(downloaded.getPath(), view.getStringExtra("filename"));
		PhotoImageViewActivity viewer = start(PhotoImageViewActivity.class, view);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.subPicImgView)).getDrawable();
		// A width of 64 shows that the viewer decoded the image the camera step wrote.
		assertEquals(64, shown.getBitmap().getWidth());
	}
}
