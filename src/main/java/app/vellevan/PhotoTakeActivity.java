/*
 * Opens the system camera to write a photo to a timestamped file in the attachment directory, then
 * queues that file as an upload item. The activity has no layout of its own and always finishes
 * once the camera returns.
 */
package app.vellevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;

/**
 * 用系统相机拍照，照片作为一条消息加入上传队列（extras tribeid 大于0时发到该部落）
 */
public class PhotoTakeActivity extends Activity {
	private int m_tribeId = 0;
	private String m_fileName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_tribeId = getIntent().getIntExtra("tribeid", 0);
		// The attachment directory path ends in "/", so the millisecond timestamp is appended
		// directly as the file name.
		m_fileName = HandTuiTuiMidlet.m_userPreference.m_strStoreAttachmentDir + CommonFunc.getDateTimeNow() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_fileName)));
		startActivityForResult(intent, ConstantDef.SELECT_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The item is queued only if the camera reported success and the file was actually
		// written; a cancelled shot just finishes.
		if (resultCode == RESULT_OK && new File(m_fileName).exists()) {
			// A positive tribeid sends the photo to that tribe; otherwise it goes out as a random
			// broadcast.
			int type = m_tribeId > 0 ? ConstantDef.BROADCAST_TYPE_TRIBE : ConstantDef.BROADCAST_TYPE_RANDOM;
			PushItemBean item = HandTuiTuiMidlet.getInstance().newUploadItem(type);
			item.m_imagefile = m_fileName;
			item.m_tribe_id = m_tribeId;
			HandTuiTuiMidlet.getInstance().notice_addUploadItem(item);
			Toast.makeText(this, ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
