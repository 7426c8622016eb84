/*
 * Plain data holder for an upload item, filled by callers such as the photo screen and handed to
 * the upload queue.
 */
package app.vellevan;

/**
 * 一条待上传的消息：文字、录音或图片
 */
public class PushItemBean {
	public static final int PUSH_STATUS_UPWAIT = 1;
	public static final int PUSH_STATUS_UPOK = 2;
	public static final int PUSH_STATUS_UPFAIL = 3;

	public int m_id = 0;
	public String m_body = "";
	public String m_mediafile = "";
	public String m_imagefile = "";
	public int m_conttype = 0;
	/**
	 * Starts at 0, which is none of the three PUSH_STATUS values.
	 */
	public int m_status = 0;
	public int m_broadcast_type = 0;
	public int m_tribe_id = 0;
	public int m_member_from = 0;
	public String m_member_from_nick = "";
	public int m_abs = 0;
	public long m_create = 0;
	public long m_update = 0;
}
