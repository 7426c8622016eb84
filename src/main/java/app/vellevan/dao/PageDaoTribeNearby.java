/*
 * Pages through stored tribe listings of one type by passing m_id to the notice database's
 * tribeinfo count and page queries.
 */
package app.vellevan.dao;

import app.vellevan.HandTuiTuiMidlet;

import java.util.List;

/**
 * 某一类型（initList的id）的物品信息，最新的在前
 */
public class PageDaoTribeNearby extends PageDao {
	public PageDaoTribeNearby(int pageSize) {
		super(pageSize);
	}

	protected int loadCount() {
		return HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getCount(m_id);
	}

	protected List<?> loadList(int offset, int size) {
		return HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getPage(m_id, offset, size);
	}
}
