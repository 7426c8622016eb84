/*
 * Records microphone audio to a raw AMR file and plays audio files back, reporting the recorder's
 * max-duration event and playback completion through an IMediaNotify callback. The recorder,
 * player, output stream and file name are static, so all instances share one recording and one
 * playback, and releaseMedia can free both without an instance; only the callback belongs to each
 * instance. Recording runs RestartRecording, then initRecorder, then start, and ends with
 * StopRecording or releaseRecorder.
 */
package app.vellevan;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;

import com.bratelor.common.ConstantDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaOperator {
	public static int RECORD_STATUS_INIT = 0;
	public static int RECORD_STATUS_RECORDING = 1;
	public static int RECORD_STATUS_PLAYING = 2;
	public static int m_statusRecord = RECORD_STATUS_INIT;
	private static MediaRecorder m_Recorder = null;
	private static boolean m_audio_init = false;
	private static MediaPlayer m_mediaPlayer = null;
	private static FileOutputStream m_audioFile = null;	
	private static String m_filename = "";
	
	/**
	 * Callbacks from the recorder and player listeners; their boolean results are ignored here.
	 */
	public interface IMediaNotify
	{
		boolean notifyAudioCompletion();  //录音时不适用
		boolean notifyMaxDurationReached(); //只有录音时使用
	}
	
	private IMediaNotify m_notify = null;
	
	public MediaOperator(IMediaNotify notify)
	{
		m_notify = notify;
	}
	
	/**
	 * Returns false for a null or empty name, or when initRecorder fails, in which case recording
	 * never starts.
	 */
	public boolean RestartRecording(String filename)
	{
		boolean bRet = false;
		try
		{						
			if (filename == null || filename.equals(""))
			{
				return bRet;
			}
			
			m_filename = filename;			
			bRet = initRecorder();
			if(bRet)
			{
				m_Recorder.start();	
			}				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	public boolean StopRecording()
	{
		boolean bRet = false;
		try
		{			
			releaseRecorder();
			bRet = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
		
	/**
	 * Frees both the recorder and the player; each step does nothing when its object is already
	 * null.
	 */
	public static boolean releaseMedia()
	{
		boolean bRet = false;
		try
		{
			releaseRecorder();
			stopAudio();
			bRet = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Stops before releasing the recorder, then closes the output stream. The order matters
	 * because the recorder writes through that stream's descriptor. A stop that throws (nothing
	 * recorded yet, or never started) still releases the recorder and closes the stream.
	 */
	public static boolean releaseRecorder()
	{
		boolean bRet = false;
		try
		{			
			if (m_Recorder != null)
			{
				try
				{
					m_Recorder.stop();
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
				m_Recorder.release();
				m_Recorder = null;
			}
			
			if (m_audioFile != null)
			{
				m_audioFile.close();
				m_audioFile = null;
			}
			m_audio_init = false;
			bRet = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Only the max-duration event reaches the callback; other info codes are dropped.
	 */
	OnInfoListener m_audioInfoListener = new OnInfoListener() 
	{
		public void onInfo(MediaRecorder mr, int what, int extra)
		{	
			switch(what)
			{
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: //到达最大时长
				if(m_notify != null)
				{
					m_notify.notifyMaxDurationReached();
				}				
				break;			
			}
		}
    };
    
	public boolean initRecorder()
	{
		boolean bRet = false;		
		try
		{		
			// Any earlier recorder and stream are freed first, so a second call neither leaks a
			// recorder nor keeps the old file open.
			releaseRecorder();			
			m_Recorder = new MediaRecorder();		
			// MediaRecorder requires this order: source, then output format, then encoder, then
			// output file and prepare; another order throws IllegalStateException.
			m_Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_Recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			m_Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	
			
			m_Recorder.setOnInfoListener(m_audioInfoListener);
			m_Recorder.setMaxDuration(ConstantDef.AUDIO_RECORD_TIMEOUT);//设置最大录制时间
			
			// The target file is deleted and recreated so the recording starts from an empty file.
			// An error here returns false with the recorder created but not prepared, and the next
			// releaseRecorder frees it.
			File tempFile = new File(m_filename);
			if(tempFile.exists())
			{
				tempFile.delete();
			}
			
			tempFile.createNewFile();
			m_audioFile = new FileOutputStream(m_filename);						
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		try
		{			
			// Returns true only when prepare succeeds; the caller must still call start.
			m_Recorder.setOutputFile(m_audioFile.getFD());
			m_Recorder.prepare();
			bRet = true;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}			
		return bRet;
	}
	
	/**
	 * Any running playback is stopped and released first, so only one player exists at a time.
	 * prepare runs synchronously on the calling thread, and the completion listener is set before
	 * start so a short clip cannot finish unreported.
	 */
	public boolean playAudio(String filename)
	{		
		boolean bRet = false;
		if(filename == null || filename.equals(""))
		{
			return bRet;
		}
		
		m_filename = filename;
		
		try
		{						
			//如果在播放，则需要首先终止
	        if (m_mediaPlayer != null) 
	        {
	            stopAudio();
	        }	        
			m_mediaPlayer = new MediaPlayer();
	        m_mediaPlayer.setDataSource(m_filename);
	        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        m_mediaPlayer.prepare();
	        m_mediaPlayer.setOnCompletionListener(m_playListener);
	        m_mediaPlayer.start();
	        bRet = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Leaves m_mediaPlayer null, which playAudio uses as its test for nothing playing.
	 */
	public static void stopAudio()
	{
		try
		{
			if(m_mediaPlayer != null)
			{
				// a player whose prepare failed cannot stop, but is released all the same
				try
				{
					m_mediaPlayer.stop();
				}
				catch(IllegalStateException e)
				{
					e.printStackTrace();
				}
				m_mediaPlayer.release();
				m_mediaPlayer = null;	
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the natural end of playback; the player is not released here, so it stays allocated
	 * until the next playAudio, stopAudio or releaseMedia.
	 */
	MediaPlayer.OnCompletionListener m_playListener = new MediaPlayer.OnCompletionListener() 
	{
		public void onCompletion(MediaPlayer arg0) 
		{			
			if(m_notify != null)
			{
				m_notify.notifyAudioCompletion();
			}
		}
    };		
}
