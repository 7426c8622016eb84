/*
 * Pages through a store whose size and slices come from subclasses, with m_id selecting which
 * records they count and load.
 */
package app.vellevan.dao;

import java.util.List;

/**
 * 分页读取本地数据；页号从1开始。子类给出总数和某一段的数据
 */
public abstract class PageDao {
	protected int m_pageSize;
	protected int m_curPage = 1;
	protected int m_totalCount = 0;
	protected int m_id = 0;

	public PageDao(int pageSize) {
		m_pageSize = pageSize;
	}

	protected abstract int loadCount();

	protected abstract List<?> loadList(int offset, int size);

	/**
	 * m_id is set before recounting, since the subclasses' loadCount reads it.
	 */
	public void initList(int id, String key) {
		m_id = id;
		m_curPage = 1;
		updateNotify();
	}

	// 数据变化后重新计数，当前页超出时退到最后一页
	public void updateNotify() {
		m_totalCount = loadCount();
		if (m_curPage > getPageNum())
			m_curPage = getPageNum();
	}

	public int getPageNum() {
		// Ceiling division with a floor of 1: with a page size of 1000, 0 or 1000 rows give 1 page
		// and 1001 rows give 2.
		return Math.max(1, (m_totalCount + m_pageSize - 1) / m_pageSize);
	}

	public int getCurrentPage() {
		return m_curPage;
	}

	public void headPage() {
		m_curPage = 1;
	}

	public boolean hasNextPage() {
		return m_curPage < getPageNum();
	}

	public boolean hasPrevPage() {
		return m_curPage > 1;
	}

	public boolean hasMultiPage() {
		return getPageNum() > 1;
	}

	public void nextPage() {
		if (hasNextPage())
			m_curPage++;
	}

	public void prevPage() {
		if (hasPrevPage())
			m_curPage--;
	}

	public List<?> getCurrentList() {
		// Page 2 with a page size of 20 loads offset 20, size 20.
		return loadList((m_curPage - 1) * m_pageSize, m_pageSize);
	}
}
