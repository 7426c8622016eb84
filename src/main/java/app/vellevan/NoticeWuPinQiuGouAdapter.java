/*
 * Backs a list of posts held as TribeInfoItemBean entries. For each position it builds a row
 * showing the post's date, its name and a multi-line detail text, plus a call button when the post
 * has a phone number. Finished rows are kept in a map keyed by position, so clear, initList and
 * remove all empty that map. The adapter is also the MediaOperator callback: audio completion and
 * stopAudioPlay both end in resetPlayStatus, which clears the playing position and restores the
 * current row's icon.
 */
package app.vellevan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.CommonFunc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeWuPinQiuGouAdapter extends ArrayAdapter<TribeInfoItemBean> implements MediaOperator.IMediaNotify {
	private NoticeWuPinQiuGouActivity m_activity = null;
	/**
	 * Position of the row whose audio is playing; -1 means none, and resetPlayStatus puts it back
	 * to -1.
	 */
	private int m_curPosition = -1;
	/**
	 * Icon of the playing row, set back to the edit drawable when playback resets.
	 */
	private ImageView m_curView = null;
    private MediaOperator m_mediaOpt = null;
	
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();// 载入头像图片
	/**
	 * Keyed by list position, not by item, so a cached row no longer matches its data once
	 * positions shift.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();// 缓冲view

	/**
	 * Held by reference, not copied, so remove() also changes the caller's list.
	 */
	private List<TribeInfoItemBean> m_listData = null;
	public NoticeWuPinQiuGouAdapter(NoticeWuPinQiuGouActivity activity, List<TribeInfoItemBean> newsList) {
		// Resource id 0 is passed because getView inflates its own layout, and the data lives in
		// m_listData rather than in the superclass.
		super(activity, 0);
		this.m_listData = newsList;
		this.m_activity = activity;
        // MediaOperator receives this adapter so its completion and max-duration events reach the
        // two callbacks below.
        m_mediaOpt = new MediaOperator(this);
	}
    @Override
    public boolean notifyMaxDurationReached() {
        return true;
    }
    @Override
    public boolean notifyAudioCompletion() {
        return resetPlayStatus();
    }
	/**
	 * Playback and cached rows are reset before the list is swapped. No notifyDataSetChanged is
	 * called here, so the list view redraws only when that is triggered elsewhere.
	 */
	public void initList(List<TribeInfoItemBean> newList) {
		clear();
		m_listData = newList;
	}

	@Override
	public void clear() {
		stopAudioPlay();
		if (m_viewMap != null) m_viewMap.clear();
	}

	public void remove(int position) {
		if (m_listData != null) {
			// When the removed row is the one playing, playback stops before the entry goes away.
			// The later rows move up a position, so every cached row is dropped.
			if (m_curPosition == position) stopAudioPlay();
			m_listData.remove(position);
			if (m_viewMap != null) m_viewMap.clear();
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		// A null list counts as empty.
		return ((m_listData == null) ? 0 : m_listData.size());
	}

	@Override
	public TribeInfoItemBean getItem(int i) {
		return ((m_listData == null) ? null : m_listData.get(i));
	}

	@Override
	public long getItemId(int i) {
		// The id is the position itself, so ids shift when earlier rows are removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a cached row is returned unchanged, so later edits to its
		// bean appear only after the cache is cleared.
		View v = m_viewMap.get(position);
		if (v == null) {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			v = inflater.inflate(R.layout.tribeinfo_item_row, null);

			TribeInfoItemBean tempBean = getItem(position);

			TextView textDate = (TextView) v.findViewById(R.id.tribeinfo_date);
			String strTime = CommonFunc.getSimpleTimeString(tempBean.m_update);
			textDate.setText(strTime);
			String strNickName = tempBean.m_tribeinfo_tribe_name;
			TextView textNickName = (TextView) v.findViewById(R.id.tribeinfo_subject);
			textNickName.setText(strNickName);
			// Each section is added only when its field is set. The price, address and phone
			// sections start with a newline. With only price "12", the text is "\n" + price label
			// + "12" + unit + "\n" + intro.
			String strReply="";
			// A start time of 0 or less means there is no time range, and the end time is then
			// ignored.
			if(tempBean.m_tribeinfo_timestart>0){
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_TIME);
				String tempTo=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_TO);
				String start=CommonFunc.getSimpleTimeString2(tempBean.m_tribeinfo_timestart);
				String end=CommonFunc.getSimpleTimeString2(tempBean.m_tribeinfo_timeend);
				strReply=strReply+tempTitle+start+tempTo+end;
			}
			if(tempBean.m_tribeinfo_price.length()>0){
				
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_PRICE);
				String danwei=m_activity.getResources().getString(R.string.STRING_PRICE_DANWEI);
				String mianyi=m_activity.getResources().getString(R.string.STRING_PRICE_MIANYI);
				// A price that parses to zero, such as "0.00", shows the free label instead of the
				// number and unit.
				if(CommonFunc.getDoubleValue(tempBean.m_tribeinfo_price)==0){
					strReply=strReply+"\n"+tempTitle+mianyi;
				}
				else{
					strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_price+danwei;
				}
			}
			
			if(tempBean.m_tribeinfo_address.length()>0){
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_WUPIN_QIUGOU_ADDRESS);
				strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_address;
			}
			if(tempBean.m_tribeinfo_tel.length()>0){
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_PHONE);
				strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_tel;
			}
			// The intro goes on a new line only when some detail text came before it.
			if(strReply.length()>0){
				strReply=strReply+"\n"+tempBean.m_tribeinfo_tribe_intro;
			}
			else
				strReply=strReply+tempBean.m_tribeinfo_tribe_intro;
			TextView textReply = (TextView) v.findViewById(R.id.tribeinfo_subject_reply);
			textReply.setText(strReply);
			// The call button is shown only for posts with a phone number; otherwise it keeps the
			// visibility the layout gives it.
			if(tempBean.m_tribeinfo_tel.length()>0){
				ImageView imgView = (ImageView) v.findViewById(R.id.tribeinfo_play);
				imgView.setVisibility(View.VISIBLE);
				final String mTelNum=tempBean.m_tribeinfo_tel;
				imgView.setOnClickListener(new View.OnClickListener()
				{
		             public void onClick(View view)
		             {
		            	 try {
		            		 m_activity.m_isPopup = true;
		            		 HandTuiTuiMidlet.getInstance().makeCall(mTelNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
		             }
		      });
			}
			
			// The finished row is cached so later calls for this position skip inflation and
			// binding.
			m_viewMap.put(position, v);
		}
		return v;
	}
	/**
	 * Returns resetPlayStatus's result, or false if stopping throws. stopAudio is static, so the
	 * m_mediaOpt check only decides whether it is called.
	 */
	public boolean stopAudioPlay() {
		boolean bRet = false;
		try {
			if (m_mediaOpt != null) MediaOperator.stopAudio();
			bRet = resetPlayStatus();
		} catch (Exception excpt) {
		}
		return bRet;
	}

	/**
	 * Returns true unless updating the icon throws.
	 */
	public boolean resetPlayStatus() {
		boolean bRet = false;
		try {
			m_curPosition = -1;
			if (m_curView != null) {
				m_curView.setImageResource(R.drawable.edit);
			}
			m_curView = null;
			bRet = true;
		} catch (Exception excpt) {
		}
		return bRet;
	}

	
}
