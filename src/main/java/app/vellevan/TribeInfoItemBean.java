/*
 * Plain data holder for one tribe's listing, with no behaviour; callers fill and read the public
 * fields directly. Coordinates, price, phone and address are kept as strings, while the start and
 * end times and the create and update stamps are longs.
 */
package app.vellevan;

/**
 * 一条物品信息（部落）
 */
public class TribeInfoItemBean {
	public int m_id = 0;
	public int m_tribeinfo_tribe_id = 0;
	public int m_tribeinfo_type = 0;
	public int m_tribeinfo_cate = 0;
	public String m_tribeinfo_price = "";
	public String m_tribeinfo_tribe_name = "";
	public String m_tribeinfo_tribe_intro = "";
	public int m_tribeinfo_member_chiefid = 0;
	public String m_tribeinfo_member_chiefname = "";
	public int m_tribeinfo_jointype = 0;
	public int m_tribeinfo_contenttype = 0;
	public String m_tribeinfo_lon = "";
	public String m_tribeinfo_lat = "";
	public String m_tribeinfo_address = "";
	public String m_tribeinfo_tel = "";
	public String m_tribeinfo_admincode = "";
	public String m_tribeinfo_zuzhizhe = "";
	public String m_tribeinfo_other = "";
	public String m_tribeinfo_placeid = "";
	public String m_tribeinfo_jiabin = "";
	public long m_tribeinfo_timestart = 0;
	public long m_tribeinfo_timeend = 0;
	public long m_create = 0;
	public long m_update = 0;
}
