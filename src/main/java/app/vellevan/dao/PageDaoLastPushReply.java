/*
 * Pages through stored messages from senders other than m_id, passing both the count and each
 * slice to the notice database's "FromOthers" queries.
 */
package app.vellevan.dao;

import app.vellevan.HandTuiTuiMidlet;

import java.util.List;

/**
 * 别人（发送者不是initList的id）发来的最新消息，最新的在前
 */
public class PageDaoLastPushReply extends PageDao {
	public PageDaoLastPushReply(int pageSize) {
		super(pageSize);
	}

	protected int loadCount() {
		return HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getCountFromOthers(m_id);
	}

	protected List<?> loadList(int offset, int size) {
		return HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getPageFromOthers(m_id, offset, size);
	}
}
