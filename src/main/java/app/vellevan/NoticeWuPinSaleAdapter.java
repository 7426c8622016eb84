/*
 * Feeds a list of sale posts into rows that show each post's date, name and a detail text built
 * from time range, price, sale address, phone and intro, with a call button for posts that have a
 * phone. Rows are built once per position and cached in a map, which clear, initList and remove
 * empty whenever the data changes. As the MediaOperator callback, the adapter routes completion
 * and stop requests to resetPlayStatus, which clears the playing row and restores its icon.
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

public class NoticeWuPinSaleAdapter extends ArrayAdapter<TribeInfoItemBean> implements MediaOperator.IMediaNotify {
	private NoticeWuPinSaleActivity m_activity = null;
	/**
	 * Index of the playing row; -1 when nothing plays, which is the value resetPlayStatus
	 * restores.
	 */
	private int m_curPosition = -1;
	/**
	 * Icon view of the playing row, reset to the edit drawable when playback ends.
	 */
	private ImageView m_curView = null;
    private MediaOperator m_mediaOpt = null;
	
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();// 载入头像图片
	/**
	 * Keyed by position, so any insert or removal invalidates the cached rows that follow it.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();// 缓冲view
	/**
	 * The caller's list itself, not a copy; removals here reach it too.
	 */
	private List<TribeInfoItemBean> m_listData = null;
	public NoticeWuPinSaleAdapter(NoticeWuPinSaleActivity activity, List<TribeInfoItemBean> newsList) {
		// A resource id of 0 works because getView inflates tribeinfo_item_row itself, and
		// getCount and getItem read m_listData.
		super(activity, 0);
		this.m_listData = newsList;
		this.m_activity = activity;
        // Registers this adapter with MediaOperator as the receiver of its audio events.
        m_mediaOpt = new MediaOperator(this);
	}

    @Override
    public boolean notifyMaxDurationReached() {
        // Reports true and leaves the play state alone.
        return true;
    }

    @Override
    public boolean notifyAudioCompletion() {
        return resetPlayStatus();
    }

	public void initList(List<TribeInfoItemBean> newList) {
		// Resets playback and the row cache before taking the new list. The caller has to trigger
		// the redraw, since notifyDataSetChanged is not called here.
		clear();
		m_listData = newList;
	}

	@Override
	public void clear() {
		stopAudioPlay();
		if (m_viewMap != null)m_viewMap.clear();
	}

	public void remove(int position) {
		if (m_listData != null) {
			// Playback is stopped first when the row being removed is the playing one. The later
			// rows move up a position, so every cached row is dropped.
			if (m_curPosition == position) stopAudioPlay();
			m_listData.remove(position);
			if (m_viewMap != null)m_viewMap.clear();
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return ((m_listData == null) ? 0 : m_listData.size());
	}

	@Override
	public TribeInfoItemBean getItem(int i) {
		return ((m_listData == null) ? null : m_listData.get(i));
	}

	@Override
	public long getItemId(int i) {
		// Ids equal positions, so an item's id changes when rows above it are removed.
		return i;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows come from the position cache rather than from convertView, so a cached row keeps
		// the text it was first built with.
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
			// The time range opens the text with no newline, and later sections each begin with
			// one. With only an address set, the text is "\n" + address label + address + "\n" +
			// intro.
			String strReply="";
			// Only a positive start time adds the range; the end time is not checked separately.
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
				// A zero price, whether "0" or "0.0", shows the free label; any other value shows
				// the raw string followed by the unit.
				if(CommonFunc.getDoubleValue(tempBean.m_tribeinfo_price)==0){
					strReply=strReply+"\n"+tempTitle+mianyi;
				}
				else{
					strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_price+danwei;
				}
			}
			
			if(tempBean.m_tribeinfo_address.length()>0){
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_WUPIN_SALE_ADDRESS);
				strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_address;
			}
			if(tempBean.m_tribeinfo_tel.length()>0){
				String tempTitle=m_activity.getResources().getString(R.string.STRING_TRIBEINFO_PHONE);
				strReply=strReply+"\n"+tempTitle+tempBean.m_tribeinfo_tel;
			}
			// The intro starts on its own line only when other details precede it.
			if(strReply.length()>0){
				strReply=strReply+"\n"+tempBean.m_tribeinfo_tribe_intro;
			}
			else
				strReply=strReply+tempBean.m_tribeinfo_tribe_intro;
			TextView textReply = (TextView) v.findViewById(R.id.tribeinfo_subject_reply);
			textReply.setText(strReply);

			// Posts without a phone number get no click handler, and the button keeps the
			// visibility set by the layout.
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
			// The built row is stored so a later request for this position returns it directly.
			m_viewMap.put(position, v);
		}

		return v;
	}


	/**
	 * Returns whatever resetPlayStatus reports, or false when stopping throws. The m_mediaOpt
	 * check only guards the static stopAudio call.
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
	 * Clears the playing position before touching the icon, so the position resets even if setting
	 * the image fails; returns false only in that case.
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
