/*
 * Loads bitmaps off the UI thread, from a URL or a local file, and keeps them in a soft-reference
 * cache keyed by fileid. A cache hit returns a drawable at once. Otherwise the caller gets null,
 * its callback is queued under fileid, and a worker thread decodes and caches the image. The
 * worker then posts to a Handler that passes the result to every queued callback and drops the
 * queue. callbackCache merges concurrent requests for one fileid into a single load, and
 * stopThread empties it so that pending results are discarded.
 */
package app.vellevan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratelor.common.CommonFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {     
    // 缓存已下载过的图像     
    // 下载线程写入、UI线程读取，所以用线程安全的Map
    private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();     
    /**
     * Pending callbacks per fileid; a key stays here while a load for it runs. Only the calling
     * thread and the Handlers created on it touch this map; the worker threads never do.
     */
    private Map<String, ArrayList<ImageCallback>> callbackCache = new HashMap<String, ArrayList<ImageCallback>>();     
    private final static String TAG = "AsyncImageLoader"; 		// 日志TAG
    /**
     * Used only as the buffer length when copying a download to disk, not as a limit on file size.
     */
    private final static int FILESIZE = 4096;  						// 缓存文件大小  
	 
    /**
     * Returns the cached drawable synchronously while the soft reference still holds a bitmap;
     * otherwise returns null and reports later through callback. Example: two calls for fileid "a"
     * before its download ends start one thread. The second call only appends its callback, and
     * both callbacks then fire once with the same drawable.
     */
    public Drawable loadDrawable(final String fileid, final String imageUrl, 
    		final boolean bSave, final ImageCallback callback) {     
        if (imageCache.containsKey(fileid)) {     
            SoftReference<Bitmap> softReference = imageCache.get(fileid);     
            if (softReference.get() != null) { 
            	BitmapDrawable bitdraw = new BitmapDrawable(softReference.get());
                return bitdraw;                       
            }     
        }     
        
        if (callbackCache.containsKey(fileid)) {     
            ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
            if (callbackList != null) {
            	// 已在加载中，只追加回调
            	callbackList.add(callback);
            	return null;
            }
        } else {
        	ArrayList<ImageCallback> callbackList = new ArrayList<ImageCallback>();
        	callbackList.add(callback);
        	callbackCache.put(fileid, callbackList); 
        }
        
		// Created here so it binds to the calling thread's looper, which makes the callbacks run
		// on that thread. msg.what is 1 for a decoded bitmap and 0 for failure, and in the failure
		// case msg.obj is null.
		final Handler m_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ArrayList<ImageCallback> callbackList = callbackCache.get(fileid); 
		        if (callbackList != null) {     
		    		Iterator<ImageCallback> it = callbackList.iterator();
		    		BitmapDrawable bitdraw = new BitmapDrawable((Bitmap)msg.obj);
		    		while(it.hasNext()) {
		    		  	ImageCallback memo=it.next();
		    		  	memo.imageLoaded(bitdraw, fileid, msg.what);
		    		}
		    		callbackList.clear();
		        } 
		        // Dropping the key lets a later request for this fileid start a fresh load, for
		        // example after a failure or after the soft reference was cleared.
		        callbackCache.remove(fileid);
			}
		};
	    
        new Thread() {    
            @Override 
            public void run() {   
            	int nCode = 0;
                Bitmap bitmap = loadImageFromUrl(fileid, imageUrl, bSave);    
                if(bitmap != null) {
                	nCode = 1;
                	// The bitmap is cached before the message is posted, so a request that arrives
                	// while the message waits is answered from the cache.
                	addImageToCache(fileid, bitmap);     
                }                   
				
                m_handler.sendMessage(
                	m_handler.obtainMessage(nCode, bitmap));
            }           
        }.start();      
        
        return null;     
    }  
    
    /**
     * Follows the same flow as loadDrawable but decodes strFileName from local storage. An
     * exception during setup is logged, and the caller gets null with no callback.
     */
    public Drawable loadDrawableFromLocal(final String fileid, 
    		final String strFileName, final ImageCallback callback) {     
    	try {		           
	        if (imageCache.containsKey(fileid)) {     
	            SoftReference<Bitmap> softReference = imageCache.get(fileid);     
	            if (softReference.get() != null) { 
	            	BitmapDrawable bitdraw = new BitmapDrawable(softReference.get());
	                return bitdraw;                       
	            }     
	        }     
	        
	        if (callbackCache.containsKey(fileid)) {     
	            ArrayList<ImageCallback> callbackList = callbackCache.get(fileid);
	            if (callbackList != null) {
	            	// 已在加载中，只追加回调
	            	callbackList.add(callback);
	            	return null;
	            }
	        } else {
	        	ArrayList<ImageCallback> callbackList = new ArrayList<ImageCallback>();
	        	callbackList.add(callback);
	        	callbackCache.put(fileid, callbackList); 
	        }
	        
			final Handler m_handlerLocal = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					ArrayList<ImageCallback> callbackList = callbackCache.get(fileid); 
			        if (callbackList != null) {     
			    		Iterator<ImageCallback> it = callbackList.iterator();
			    		BitmapDrawable bitdraw = new BitmapDrawable((Bitmap)msg.obj);
			    		while(it.hasNext()) {
			    		  	ImageCallback memo=it.next();
			    		  	memo.imageLoaded(bitdraw, fileid, msg.what);
			    		}
			    		callbackList.clear();
			        } 
			        callbackCache.remove(fileid);
				}
			};
	        
	        new Thread() {    
	            @Override 
	            public void run() {   
	            	int nCode = 0;
	                Bitmap bitmap = loadImageFromFile(strFileName);    
	                if(bitmap != null) {
	                	nCode = 1;
	                	addImageToCache(fileid, bitmap);     
	                }                   
					
	                m_handlerLocal.sendMessage(
	                	m_handlerLocal.obtainMessage(nCode, bitmap));
	            }           
	        }.start();      
	        
	        return null;
    	} catch (Exception e) {
    		Log.e(TAG, "error=" +e.toString());
    	}
        
        return null;
    }  
     
    /**
     * With bSave set, the stream is first written to the avatar directory as fileid and the bitmap
     * is then decoded from that file. Otherwise the stream is decoded directly. Any exception is
     * logged and yields null.
     */
    protected Bitmap loadImageFromUrl(String fileid, String imageUrl, boolean bSave) {     
    	
    	Bitmap image = null;
    	try {
	        URL url = new URL(imageUrl);     
	        InputStream is = url.openStream();    
	        
	        if(bSave) {
	        	if(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir != null && 
	        	  !HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir.equals("")) {
	        		write2SDFromInput(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir, 
	        				fileid, is);
	        	}
	        	image = CommonFunc.decodeBitmapFile(
	        			HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir+fileid, 2500);     
	        }
	        else {
	        	// 不保存时直接解码下载的数据
	        	image = BitmapFactory.decodeStream(is);
	        }
	        is.close();
	    	} catch (Exception e) {
	    		Log.e(TAG, "error=" +e.toString());
	    	}
    	    
        return image; 
    } 
    
	protected Bitmap loadImageFromFile(String imageFile) {     
		Bitmap image = null;
	    	try {
	        image = CommonFunc.decodeBitmapFile(imageFile, 2500); 
	    	} catch (Exception e) {
	    		Log.e(TAG, "error=" +e.toString());
	    	}
	        
        return image; 
    } 
 
    /**
     * Keeps the first bitmap stored for a key: a duplicate returns true without replacing it,
     * while a null key or image returns false.
     */
    protected boolean addImageToCache(String key, Bitmap image) {     
        boolean bOk = false;
        
        if((key == null) || (image == null))
        	return bOk;
        
        try {
	        if(imageCache.containsKey(key))
	        	return true;
	        
	        imageCache.put(key, new SoftReference<Bitmap>(image));
        } catch (Exception e) {
        	
        }
        bOk = true;
        
        return bOk; 
    } 
	
	/**
	 * Copies input to path/fileName in FILESIZE chunks and returns true only if the whole copy and
	 * the flush succeed. The output is always closed here; input is left open for the caller,
	 * which closes it after decoding.
	 */
	public static boolean write2SDFromInput(String path, String fileName, 
			InputStream input) {
		
		boolean bRet = false;
		OutputStream output = null;
		
		try {
			File file = new File(path, fileName);
			file.createNewFile();
			
			output = new FileOutputStream(file);
			byte buffer[] = new byte[FILESIZE];

			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			
			output.flush();
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				
			}
		}
		
		return bRet;
	}
 
    /**
     * code is 1 when the image was loaded and cached, and 0 when loading failed.
     */
    public interface ImageCallback {     
        public void imageLoaded(Drawable bitmap, String fileid, int code);     
    } 
    
	// 停止等待中的加载：之后完成的下载不再回调
	public void stopThread() {
		callbackCache.clear();
	}

	/**
	 * Drawables already handed out wrap these same bitmaps, so recycling them is only sound once
	 * those drawables are no longer drawn.
	 */
	public void clearCache(){
		if(imageCache != null) {
			Iterator< Map.Entry<String, SoftReference<Bitmap>> > iter = 
									imageCache.entrySet().iterator();
	
			while(iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				SoftReference<Bitmap> softRef = entry.getValue();
				Bitmap bitmap = softRef.get();
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			
			imageCache.clear();
		}
	}
}
