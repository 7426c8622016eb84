/*
 * Covers the compose screen: recording, previewing and sending an audio clip, counting and sending
 * text, and uploading a photo. Results are checked on screen and in the status column of the app's
 * notice table, which the upload on the worker thread updates. press sends a down and an up touch
 * event instead of performClick, then idles the looper.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

public class ComposeTest extends AppTestBase {
	private static void press(Activity screen, int id) {
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns 0 when no row matches, so waiting for any other status value keeps polling until the
	 * row exists.
	 */
	private static int noticeStatus(String where) {
		Cursor c = HandTuiTuiMidlet.m_noticeDatabase.getReadableDatabase().rawQuery("SELECT status FROM notice WHERE " + where, null);
		int status = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return status;
	}

	private NewTwiMessageActivity compose() {
		return start(NewTwiMessageActivity.class, new Intent());
	}

	@Test
	public void recordPreviewAndSendAClip() throws Exception {
		// The app is launched again after storage is marked mounted, so the new instance starts
		// with storage available; the text test below, without this call, gets the no-storage-card
		// toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = Robolectric.buildActivity(HandTuiTuiMidlet.class).setup().get();
		login("zhangsan", "123456");
		NewTwiMessageActivity screen = compose();
		press(screen, R.id.btnStartRecord);
		assertEquals(MediaOperator.RECORD_STATUS_RECORDING, MediaOperator.m_statusRecord);
		assertEquals(ConstantDef.STRING_STOP_RECORD, text(screen, R.id.textStartRecord));
		// Previewing during a recording is refused with STRING_TIPS_RECORDING, and the recording
		// goes on.
		press(screen, R.id.btnPlayPreview);
		assertEquals(ConstantDef.STRING_TIPS_RECORDING, toast());
		// A phone-state broadcast stops the recording: the status goes back to INIT and the label
		// changes to STRING_AUDIO_RERECORD.
		app.sendBroadcast(new Intent(ConstantDef.BCAST_PHONE_STATECHANGE));
		idle();
		assertEquals(MediaOperator.RECORD_STATUS_INIT, MediaOperator.m_statusRecord);
		assertEquals(ConstantDef.STRING_AUDIO_RERECORD, text(screen, R.id.textStartRecord));

		// m_pushContent is private, so the clip path is read by reflection; it must lie under the
		// attachment directory.
		String clip = ((PushItemBean) ReflectionHelpers.getField(screen, "m_pushContent")).m_mediafile;
		assertTrue(clip.startsWith(HandTuiTuiMidlet.m_userPreference.m_strStoreAttachmentDir));
		// Sending now is refused as empty content; the clip path is then filled with 5000 zero
		// bytes before the next attempts.
		press(screen, R.id.btnSendRand);
		assertEquals(ConstantDef.STRING_SEND_CONTENT_NULL, toast());

		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[5000]);
		out.close();
		// The file has bytes but no media info is registered for it, so the shadow player fails
		// and the play-error toast appears; that player is kept to check it is released later.
		press(screen, R.id.btnPlayPreview);
		assertEquals(ConstantDef.STRING_TIPS_PLAY_ERROR, toast());
		MediaPlayer failed = ReflectionHelpers.getStaticField(MediaOperator.class, "m_mediaPlayer");
		// Registering a 2000 ms duration for the clip's data source lets the next preview play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 0));
		press(screen, R.id.btnPlayPreview);
		assertEquals(MediaOperator.RECORD_STATUS_PLAYING, MediaOperator.m_statusRecord);
		// the player that could not play is released when the next one starts
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());
		// Pressing preview while it plays stops it and returns the status to INIT.
		press(screen, R.id.btnPlayPreview);
		assertEquals(MediaOperator.RECORD_STATUS_INIT, MediaOperator.m_statusRecord);

		// Send finishes the screen at once, while the upload finishes later, so the clip's notice
		// row is polled until it reaches UPOK.
		press(screen, R.id.btnSendRand);
		assertTrue(screen.isFinishing());
		waitFor(() -> noticeStatus("mediafile='" + clip + "'") == PushItemBean.PUSH_STATUS_UPOK);
	}

	@Test
	public void textIsCountedAndSentAndARefusedUploadStaysUnsent() throws Exception {
		// Uses the app from startApp, without mounted storage and without logging in.
		NewTwiMessageActivity screen = compose();
		type(screen, R.id.textBody, "hello");
		// Five typed characters show STRING_TIPS_INPUT_LIMIT formatted with 5.
		assertEquals(String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, 5), text(screen, R.id.textview_num_typed));
		press(screen, R.id.btnStartRecord);
		assertEquals(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD, toast());
		// The message is queued locally and the toast confirms it, even though the server later
		// refuses it.
		press(screen, R.id.btnSendRand);
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, toast());
		// not logged in: the server refuses the upload
		waitFor(() -> noticeStatus("body='hello'") == PushItemBean.PUSH_STATUS_UPFAIL);

		// A second compose screen starts PhotoTakeActivity and passes tribeid 0, since its own
		// intent carried no extras.
		NewTwiMessageActivity again = compose();
		press(again, R.id.btnPhotoTake);
		Intent photo = nextStarted();
		assertEquals(PhotoTakeActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(0, photo.getIntExtra("tribeid", -1));
	}

	@Test
	public void photoTakenIsUploaded() throws Exception {
		// Reuses DiscussionTest.takePhoto with tribe 0, then waits for the notice row that has an
		// image file to reach UPOK.
		login("zhangsan", "123456");
		DiscussionTest.takePhoto(0);
		waitFor(() -> noticeStatus("imagefile<>''") == PushItemBean.PUSH_STATUS_UPOK);
	}
}
