/*
 * Shows one image file full screen, with no title bar or status bar, reading its path from the
 * starting intent's "filename" extra. The bitmap is decoded on create and recycled on destroy, and
 * the return button finishes the activity.
 */
package app.vellevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;

public class PhotoImageViewActivity extends Activity{
	
	private ImageView subPicImgView;
	private Button returnButton;
	
	private Bundle m_preBundle = null;
	private String mPhotoName = "";
	Bitmap m_bitmap=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏手机的状态栏 
		
		
		
		setContentView(R.layout.photo_imageview);
		// 获取传递过来的信息
		m_preBundle = this.getIntent().getExtras();

		mPhotoName = m_preBundle.getString("filename");
		
		
		// Must run before the image is set, because it is what looks up subPicImgView.
		setListener();
		
		
		// The size limit passed is 640*360 = 230400. A null result, such as from a file that can't
		// be decoded, leaves the view as the layout set it.
		m_bitmap=CommonFunc.decodeBitmapFile(mPhotoName, 640*360);
		if(m_bitmap!=null){
			BitmapDrawable bmpDraw = new BitmapDrawable(m_bitmap);
			subPicImgView.setImageDrawable(bmpDraw);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Recycling frees the pixel memory at once instead of waiting for collection; the null
		// check covers a failed decode.
		if(m_bitmap!=null){
			if(!m_bitmap.isRecycled())
				m_bitmap.recycle();
			m_bitmap=null;
		}
	}
	
	public void setListener() {		
		subPicImgView=(ImageView)findViewById(R.id.subPicImgView);
		returnButton=(Button)findViewById(R.id.returnMain);
		returnButton.setOnClickListener(returnClick);
	}
    private View.OnClickListener returnClick=new View.OnClickListener() {
    	public void onClick(View v) 
	    {
    		finish();//结束当前activity
	    }	
	};
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
