/*
 * Pages through one tribe's stored messages, passing m_id as the tribe id to the notice database's
 * count and page queries.
 */
package app.vellevan.dao;

import app.vellevan.HandTuiTuiMidlet;

import java.util.List;

/**
 * 某一部落（initList的id）的消息，按时间先后
 */
public class PageDaoPushTribe extends PageDao {
	public PageDaoPushTribe(int pageSize) {
		super(pageSize);
	}

	protected int loadCount() {
		return HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getCountByTribe(m_id);
	}

	protected List<?> loadList(int offset, int size) {
		return HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getPageByTribe(m_id, offset, size);
	}
}
