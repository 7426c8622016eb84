/*
 * Builds list rows for tribe messages from m_listData rather than from ArrayAdapter's own storage.
 * It inflates a layout whose view ids are passed in, so a subclass can reuse it. Rows with audio
 * get a play toggle, and rows with an image get an asynchronously loaded picture that opens a full
 * viewer. Only one row plays at a time: m_curPosition and m_curView name the playing row and its
 * button. Every start, stop, completion or list change resets them through resetPlayStatus,
 * keeping the static MediaOperator status in step.
 */
package app.vellevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.util.List;

/**
 * 部落消息的行：发送者、时间、内容，可播放的语音和可点开的图片
 */
public class NoticeListPushTribeAdapter extends ArrayAdapter<TribeMsgItemBean> implements MediaOperator.IMediaNotify {
	private Activity m_activity;
	private int m_rowLayout, m_idDate, m_idSubject, m_idReply, m_idPhoto, m_idPlay;
	/**
	 * -1 means no row is playing.
	 */
	private int m_curPosition = -1;
	/**
	 * Button of the playing row, remembered so its icon can be set back to play.
	 */
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public AsyncImageLoader m_imageLoader = new AsyncImageLoader();
	private List<TribeMsgItemBean> m_listData = null;

	public NoticeListPushTribeAdapter(Activity activity, List<TribeMsgItemBean> list) {
		this(activity, list, R.layout.tribemsg_pushtribe_item_row, R.id.pushtribe_date, R.id.pushtribe_subject,
				R.id.pushtribe_subject_reply, R.id.pushtribe_photo, R.id.pushtribe_play);
	}

	protected NoticeListPushTribeAdapter(Activity activity, List<TribeMsgItemBean> list, int rowLayout, int idDate,
			int idSubject, int idReply, int idPhoto, int idPlay) {
		// Resource 0, because rows are inflated in getView and getCount and getItem read
		// m_listData instead of the base list.
		super(activity, 0);
		m_activity = activity;
		m_listData = list;
		m_rowLayout = rowLayout;
		m_idDate = idDate;
		m_idSubject = idSubject;
		m_idReply = idReply;
		m_idPhoto = idPhoto;
		m_idPlay = idPlay;
		m_mediaOpt = new MediaOperator(this);
	}

	public boolean notifyMaxDurationReached() {
		// Returns true without any other action.
		return true;
	}

	public boolean notifyAudioCompletion() {
		// Playback already ended, so only the static status and the button icon are reset, without
		// calling stopAudio.
		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		return resetPlayStatus();
	}

	public void initList(List<TribeMsgItemBean> newList) {
		// Playback is stopped first because m_curPosition refers to a position in the old list.
		clear();
		m_listData = newList;
	}

	@Override
	public void clear() {
		// Overridden to stop audio only; the base class list is not touched.
		stopAudioPlay();
	}

	public int getCount() {
		return m_listData == null ? 0 : m_listData.size();
	}

	@Override
	public TribeMsgItemBean getItem(int i) {
		return m_listData == null ? null : m_listData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's
		// visibility and listeners start from the layout defaults.
		View v = m_activity.getLayoutInflater().inflate(m_rowLayout, null);
		final TribeMsgItemBean item = getItem(position);
		((TextView) v.findViewById(m_idDate)).setText(CommonFunc.getSimpleTimeString(item.m_create));
		((TextView) v.findViewById(m_idSubject)).setText(item.m_member_from_nick);
		String body = item.m_body;
		// An audio-only message shows a placeholder text instead of an empty body.
		if (body.length() == 0 && item.m_audio.length() > 0)
			body = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
		((TextView) v.findViewById(m_idReply)).setText(body);

		if (item.m_audio.length() > 0) {
			final ImageView playView = (ImageView) v.findViewById(m_idPlay);
			playView.setVisibility(View.VISIBLE);
			// When the playing row is rebuilt, for example after scrolling, the new button takes
			// over m_curView so the stop icon follows it.
			if (position == m_curPosition) {
				m_curView = playView;
				playView.setImageResource(R.drawable.edit_over);
			}
			playView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Read before stopAudioPlay clears m_curPosition: tapping the playing row only
					// stops it, while tapping another row switches playback to it.
					boolean bPlaying = position == m_curPosition;
					stopAudioPlay();
					// The &amp; entity in the stored URL is turned back into &. If playAudio
					// returns false, everything stays reset.
					if (!bPlaying && m_mediaOpt.playAudio(item.m_audio.replace("&amp;", "&"))) {
						MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
						m_curPosition = position;
						m_curView = playView;
						playView.setImageResource(R.drawable.edit_over);
					}
				}
			});
		}

		if (item.m_image.length() > 0) {
			final ImageView photoView = (ImageView) v.findViewById(m_idPhoto);
			// The file name comes from the message id, so message 42 uses "tribemsg42.jpg", and
			// the viewer opens that same name.
			final String fileid = "tribemsg" + item.m_id + ".jpg";
			photoView.setVisibility(View.VISIBLE);
			Drawable cached = m_imageLoader.loadDrawable(fileid, item.m_image.replace("&amp;", "&"), true,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable image, String id, int code) {
							// Only result code 1 applies the loaded image; any other code leaves
							// the view unchanged.
							if (code == 1)
								photoView.setImageDrawable(image);
						}
					});
			// A drawable returned at once is shown now; otherwise the callback sets it later.
			if (cached != null)
				photoView.setImageDrawable(cached);
			photoView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(m_activity, PhotoImageViewActivity.class);
					// The viewer receives the avatar folder plus fileid as the file to open.
					intent.putExtra("filename", HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + fileid);
					m_activity.startActivity(intent);
				}
			});
		}
		return v;
	}

	public boolean stopAudioPlay() {
		// stopAudio runs only when a row is playing, but the icon and position are always reset.
		if (m_curPosition >= 0) {
			MediaOperator.stopAudio();
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		}
		return resetPlayStatus();
	}

	public boolean resetPlayStatus() {
		// Clears only this adapter's state; the static MediaOperator status is left to the
		// callers.
		m_curPosition = -1;
		if (m_curView != null)
			m_curView.setImageResource(R.drawable.toolbaraudioplay);
		m_curView = null;
		return true;
	}
}
