/*
 * Plain data holder for a saved sender, with the add and friend flags kept as ints.
 */
package app.vellevan;

/**
 * 推友（保存为好友的发送者）
 */
public class TuiyouItemBean {
	public int m_id = 0;
	public int m_member_id = 0;
	public String m_member_nick = "";
	public String m_member_icon = "";
	public int m_is_add = 0;
	public int m_is_friend = 0;
	public long m_create = 0;
	public long m_update = 0;
}
