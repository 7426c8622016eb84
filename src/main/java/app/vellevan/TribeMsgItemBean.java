/*
 * Plain data holder for one tribe message; the chat screen fills it from server XML and stores it
 * with tribemsg_save.
 */
package app.vellevan;

/**
 * 部落中的一条消息；m_id 为服务器的消息id，m_id_main 为所回复的消息id（主帖为空）
 */
public class TribeMsgItemBean {
	public static final int RELAY_STATUS_NO = 0;
	public static final int RELAY_STATUS_RELAY = 1;

	public int m_id = 0;
	public String m_id_main = "";
	public int m_tribe_id = 0;
	public String m_tribe_name = "";
	public int m_member_from = 0;
	public String m_member_from_nick = "";
	public String m_member_from_icon = "";
	/**
	 * The chat screen's parsing stores the sender's gender here.
	 */
	public int m_abs = 0;
	public String m_body = "";
	public int m_conttype = 0;
	/**
	 * The chat screen sets this to m_id written as a string.
	 */
	public String m_contid = "";
	public String m_image = "";
	public String m_audio = "";
	public int m_is_relay = RELAY_STATUS_NO;
	public long m_create = 0;
	public long m_update = 0;
}
