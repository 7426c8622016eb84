/*
 * Reuses the tribe message row logic unchanged and only supplies the home screen's row layout and
 * view ids to the protected constructor.
 */
package app.vellevan;

import java.util.List;

/**
 * 主页最新回复的行，与部落消息的行相同，只是布局不同
 */
public class NoticeListPushHomeAdapter extends NoticeListPushTribeAdapter {
	public NoticeListPushHomeAdapter(NoticeListPushHomeActivity activity, List<TribeMsgItemBean> list) {
		super(activity, list, R.layout.notice_pushhome_item_row, R.id.pushhome_date, R.id.pushhome_subject,
				R.id.pushhome_subject_reply, R.id.pushhome_photo, R.id.pushhome_play);
	}
}
