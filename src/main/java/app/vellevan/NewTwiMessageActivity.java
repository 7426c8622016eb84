/*
 * Runs the screen for composing a randomly broadcast message made of typed text and an optional
 * recorded audio clip. The record, preview, send and photo buttons each have a touch listener.
 * Record and preview toggle the static MediaOperator.m_statusRecord, which every handler reads.
 * Send and photo refuse to act while that status is recording or playing. Send fills
 * m_pushContent, hands it to the HandTuiTuiMidlet upload queue and sets m_isSend so that onDestroy
 * keeps the audio file; in every other case onDestroy deletes it. MediaOperator callbacks and a
 * phone-state broadcast reuse the same toggle methods to stop recording or playback.
 */
package app.vellevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;

public class NewTwiMessageActivity extends Activity implements MediaOperator.IMediaNotify {
    private Bundle m_preBundle = null;
    /**
     * The message being composed. m_mediafile gets a path on the first recording and keeps it, so
     * each re-recording writes to that same path.
     */
    private PushItemBean m_pushContent = null;
    private MediaOperator m_mediaOpt = null;
    /**
     * Set only after the message has been queued for upload; onDestroy reads it to decide whether
     * the audio file may be deleted.
     */
    private boolean m_isSend = false;
    /**
     * Set each time the text box is touched. The next back-key release only clears it, and the
     * release after that closes the activity.
     */
    public boolean m_isPopup = false;
    private LinearLayout m_btnRecord;
    private LinearLayout m_btnPlayPreview;
    private LinearLayout m_btnSendRand;
    private LinearLayout m_btnPhotoTake;
    private EditText m_textBody;
    private TextView m_numberInput;

    /**
     * Refreshes the counter label after every edit. The length comes from the EditText itself, not
     * from the callback's arguments, so it is the whole body length, which the LengthFilter caps.
     */
    class TextChanedLintener implements TextWatcher
    {
		public void afterTextChanged(Editable text) {		
		}

		public void beforeTextChanged(CharSequence text, int start, int count, int after) {			
		}

		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			int length = m_textBody.getText().length();
			// Typing the 12th character, for example, formats STRING_TIPS_INPUT_LIMIT with 12.
			String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, length);
	        m_numberInput.setText(strTemp);			
		}
    }
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.new_twi_message);

        m_isPopup = false;
        // Paired with the unregisterReceiver call in onDestroy; the two must stay matched.
        RegistBroadcastListener();
        
        m_btnRecord = (LinearLayout )findViewById( R.id.btnStartRecord );
        m_btnPlayPreview = (LinearLayout )findViewById( R.id.btnPlayPreview );
        m_btnSendRand = (LinearLayout )findViewById( R.id.btnSendRand );
        m_btnPhotoTake = (LinearLayout )findViewById( R.id.btnPhotoTake );        
        m_numberInput = (TextView )findViewById( R.id.textview_num_typed );
        m_textBody = (EditText )findViewById( R.id.textBody );
        // The LengthFilter truncates any input past MAX_BODY_LENGTH, pasted text included, so the
        // counter never shows more than that.
        m_textBody.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ConstantDef.MAX_BODY_LENGTH)});
        // The counter is seeded with 0 because onTextChanged does not run until the first edit.
        String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, 0);
        m_numberInput.setText(strTemp);
        m_textBody.addTextChangedListener(new TextChanedLintener());
        m_textBody.setOnTouchListener(m_textTouchListener);        

        // Touch listeners are used instead of click listeners so a button can stay pressed after
        // release while recording or playback is running.
        m_btnRecord.setOnTouchListener( m_btnRecordClick );
        m_btnPlayPreview.setOnTouchListener( m_btnPlayPreviewClick );
        m_btnSendRand.setOnTouchListener( m_btnSendRandClick );
        m_btnPhotoTake.setOnTouchListener( m_btnPhotoTakeClick );

        m_pushContent = new PushItemBean();
        // Passes this activity, which implements MediaOperator.IMediaNotify and so supplies
        // notifyMaxDurationReached and notifyAudioCompletion.
        m_mediaOpt = new MediaOperator(this);           
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	unregisterReceiver(m_boradcastReceiver);    	
    	try {    		
    		MediaOperator.releaseMedia();    		
    		m_mediaOpt = null;
    		
    		// discard the recorded file if it was never sent
    		if (!m_isSend) {
	    		// m_mediafile stays empty until the first recording, so an activity that never
	    		// recorded has nothing to delete. Any exception here is swallowed so that teardown
	    		// still completes.
	    		if (!m_pushContent.m_mediafile.equals("")) {
	    			File file = new File(m_pushContent.m_mediafile);
	    			if (file.exists()) file.delete();
	    		} 
	    	}
    	}
    	catch(Exception ex) {
    		
    	}
    }
    
    /**
     * Swallows the back key-down so that only onKeyUp decides what back does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, msg);
    }
    
    /**
     * Example: the user touches the text box and then presses back twice. The first release only
     * clears m_isPopup, and the second calls finish().
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (m_isPopup) {
    			m_isPopup = false;
    	    	return true;
    		}
    		else {
    			finish();
    			return true;
    		}
    	}
    	return super.onKeyUp(keyCode, msg);
    }
    
    View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
    	@Override
        public boolean onTouch(View view, MotionEvent event) {
    		m_isPopup = true;
    		// Returning false lets the EditText go on handling the touch for focus and cursor
    		// placement.
    		return false;
        } 	
    };    
    
    View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setPressed(true);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                // After the toggle, the pressed state mirrors the new status: the button stays
                // pressed while recording and is released once recording stops or fails to start.
                AudioRecordProcess();
                if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING) {
                	view.setPressed(true);
                }
                else {
                	view.setPressed(false);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
            
            // Every event is consumed, so the view never produces a click of its own.
            return true;
        } 
    };
    
    View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setPressed(true);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
            	// Same pattern as the record button: the button stays pressed only while the
            	// status is playing.
            	AudioPlayProcess();
            	
            	if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
                	view.setPressed(true);
                }
                else {
                	view.setPressed(false);
                }            	
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
            return true;
        } 
    };    
    
    View.OnTouchListener m_btnSendRandClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setPressed(true);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
            	view.setPressed(false);
            	
            	// While media is busy, sending is refused with a toast and nothing is changed.
            	if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
            		 MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
            	{
            		DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
            		return true;
            	}
            	
            	boolean bHaveMedia = true;
            	boolean bHaveText = true;
            	long dateNow;
            	
            	String strTempInfo = m_textBody.getText().toString().trim();
            	// Text counts only if it is non-blank after trimming and differs from the default
            	// body string.
            	if (strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT) ) {
            		bHaveText = false;
            	}
            	
            	// a media file only counts if it holds more than 4 KB
            	try {
            		// A file that is missing, or is not larger than AUDIO_RECORD_FILE_SIZE_MIN,
            		// counts as no media, and so does any exception.
            		File tempFile = new File(m_pushContent.m_mediafile);
            		if (tempFile.exists() && tempFile.length() > ConstantDef.AUDIO_RECORD_FILE_SIZE_MIN) {
            			bHaveMedia = true;
            		}
            		else {
            			bHaveMedia = false;
            		}
	    		}
	    		catch(Exception ex) {
	    			bHaveMedia = false;
	    		}
	    		
	    		// At least one of text or media is required. Example: blank text and a 100-byte
	    		// file produce this toast, and the screen stays open.
	    		if (!bHaveMedia && !bHaveText) {
            		DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
            		return true;
            	}
	    		
	    		// One timestamp is used for both create and update, so a new item starts with the
	    		// two equal.
	    		dateNow = CommonFunc.getDateTimeNow();            	
            	
            	// The keyword replacement runs on the trimmed text, and the replaced text is what
            	// gets stored as the body.
            	strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
            	m_pushContent.m_body = strTempInfo;
            	m_pushContent.m_create = dateNow;
            	m_pushContent.m_update = dateNow;
            	m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
            	m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
            	m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
            	
            	m_pushContent.m_conttype = 1;
            	// The item enters the queue in PUSH_STATUS_UPWAIT state.
            	m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
            	m_pushContent.m_broadcast_type = ConstantDef.BROADCAST_TYPE_RANDOM;
            	// Must be set before finish() so that onDestroy keeps the audio file the queued
            	// item still refers to.
            	m_isSend = true;
            	
            	HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
            	DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
            	
            	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(1, 2);

            	finish();
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
            return true;
        } 
    };    

    View.OnTouchListener m_btnPhotoTakeClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setPressed(true);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
            	view.setPressed(false);
            	
            	if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
               		 MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
            	{
            		DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
            		return true;
            	}

 				// Opens PhotoTakeActivity with tribeid 0 and an empty tribename, then closes this
 				// screen. Because m_isSend is still false, onDestroy deletes any recorded audio.
 				Intent intent = new Intent();
 				Bundle bundle=new Bundle();
 				bundle.putInt("tribeid",0);
 				bundle.putString("tribename", "");
 				intent.putExtras(bundle);
 				intent.setClass(NewTwiMessageActivity.this, PhotoTakeActivity.class);
 	            startActivity(intent);
 	            finish();            	
            	
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
            return true;
        } 
    };    
    
    /**
     * Three-way toggle on the shared status. If recording, it stops and sets the label to
     * re-record. If playing, it only shows a toast. Otherwise it needs a storage card, sets
     * RECORDING before RestartRecording and rolls back to INIT if that fails. It returns false
     * only when starting a recording fails.
     */
    private boolean AudioRecordProcess() {
        boolean bRet = true;

        if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)	{ // press stop recording
        	m_mediaOpt.StopRecording();
        	TextView textRecord = (TextView)findViewById( R.id.textStartRecord );
        	if (textRecord != null) {
        		textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
        	}
        	
        	// Resetting to INIT lets the next press start a new recording into the same file.
        	MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
        }
        else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
        	DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
        	bRet = true;
        }
        else { // not recording, start recording
        	if(!HandTuiTuiMidlet.m_userPreference.m_isStorageCard){ // no SD card, no audio file recording
        		DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
    			bRet = true;
            } 
            else
            {
        		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;
        		
        		// The path is allocated once; later recordings reuse it.
        		if (m_pushContent.m_mediafile.equals("") ) { // first record
        			m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();
        		}
        		
        		bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
        		if(!bRet){
        			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
        			bRet = false;
        		}
        		else {
        	    	TextView textRecord = (TextView)findViewById( R.id.textStartRecord );
                	if (textRecord != null) {
                		textRecord.setText(ConstantDef.STRING_STOP_RECORD);
                	}        	    	
        		}
        	}
        }
        return bRet;
    }	
    
    /**
     * Mirror of AudioRecordProcess for preview playback. If playing, it stops and restores the
     * label. If recording, it only shows a toast. Otherwise it needs a media path, sets PLAYING
     * before playAudio and rolls back to INIT with an error toast on failure. It returns true in
     * every branch.
     */
    private boolean AudioPlayProcess() {
        boolean bRet = true;
        
    	if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
    		MediaOperator.stopAudio();
            
            TextView textRecord = (TextView)findViewById( R.id.textPlayPreview );
        	if (textRecord != null) {
        		textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
        	}
    		
    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    	}
        else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
        	DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
        	bRet = true;
        }
        else {
        	// Only checks that a path has been set; a failure inside playAudio is reported by the
        	// error toast below.
        	if (m_pushContent.m_mediafile.equals("")) {
        		DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
        		bRet = true;
        	}
        	else {
        		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
        	    
        		bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
        		if(!bRet){
        			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
        			DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
        			
        			bRet = true;
        		} 
        		else
        		{
        			TextView textRecord = (TextView)findViewById( R.id.textPlayPreview );
                	if (textRecord != null) {
                		textRecord.setText(ConstantDef.STRING_STOP_RECORD);
                	}
        		}
        	}
        }
        return bRet;
    }	
    
    public void DisplayToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }    
    
    /**
     * Runs the record toggle and then syncs the record button's pressed state to the resulting
     * status. Returns true in every case.
     */
    public boolean notifyMaxDurationReached()
	{
    	AudioRecordProcess();
		
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING) {
        	m_btnRecord.setPressed(true);
        }
        else {
        	m_btnRecord.setPressed(false);
        }
		
		return true;
	}

	/**
	 * Runs the preview toggle so the label and status are reset, then syncs the preview button's
	 * pressed state.
	 */
	public boolean notifyAudioCompletion()
	{
		AudioPlayProcess();
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
			m_btnPlayPreview.setPressed(true);
        }
        else {
        	m_btnPlayPreview.setPressed(false);
        }			
		return true;
	} 

    public void RegistBroadcastListener() {
    	IntentFilter filter = new IntentFilter();
    	// Two actions are registered, but the receiver acts only on phone_statechange;
    	// update_listview arrives and is ignored.
    	filter.addAction("app.vellevan.update_listview");
    	filter.addAction("app.vellevan.phone_statechange");
    	registerReceiver(m_boradcastReceiver, filter);
    }    
    
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    	    try	{
    	    	String action = intent.getAction();

    	    	// stop recording or playback when the phone state changes
    	    	if ("app.vellevan.phone_statechange".equals(action)) {
    	    		// Reuses the toggle methods, so a phone-state change stops whichever of
    	    		// recording or playback is active, together with its label and status reset.
    	    		// Exceptions are printed and dropped.
    	    		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING) {
    	    			AudioRecordProcess();
    	    		}
    	    		else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
    	    			AudioPlayProcess();
    	    		}
    			}
    	    } catch (Exception e) {
    	    	e.printStackTrace();
            }
    	}
    };    
}
