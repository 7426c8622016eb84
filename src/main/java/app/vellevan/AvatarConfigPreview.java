/*
 * Lets the user pick an image from the gallery and preview it, then saves it as a JPEG in the
 * avatar folder and uploads it as a multipart POST. A picked image is copied to a temporary file,
 * decoded into m_bitmap, and the temporary file is deleted; m_bitmap is the only thing the save
 * button reads. Saving shows a progress dialog, and while that dialog reference is non-null a
 * second upload is blocked. responseReceived reads the server's loginstatus code and posts it to
 * m_myHandler, which dismisses the dialog. On success the handler broadcasts a user-info update
 * and closes the screen; otherwise it shows a failure toast.
 */
package app.vellevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置头像：选择图片、预览，保存为 <头像目录><userid>myavatarphoto.jpg 并上传到服务器。
 * extras 中 avataraction 为 AVATAR_ACTION_SELECT 时一打开就选择图片
 */
public class AvatarConfigPreview extends Activity implements ResponseProcessor {
	private ImageView m_imageView = null;
	/**
	 * Decoded picked image. saveAvatar does nothing while this is null. onDestroy recycles and
	 * clears it.
	 */
	private Bitmap m_bitmap = null;
	/**
	 * Non-null from the moment an upload starts until the handler receives the reply, so it also
	 * serves as the "upload in progress" flag.
	 */
	private ProgressDialog m_proDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_preview);
		m_imageView = (ImageView) findViewById(R.id.imgPhoto);
		findViewById(R.id.Button_select_only).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectImage();
			}
		});
		findViewById(R.id.Button_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAvatar();
			}
		});
		findViewById(R.id.Button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// When the screen is launched with the select action, the gallery picker opens at once
		// instead of waiting for the button.
		if (getIntent().getIntExtra("avataraction", 0) == ConstantDef.AVATAR_ACTION_SELECT)
			selectImage();
	}

	private void selectImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, ConstantDef.SELECT_FROM_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the picker is cancelled or returns no content Uri, the current preview and m_bitmap
		// stay as they were.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			// The content is first copied to a file because the decode helper takes a File. The
			// same fixed name is reused for every pick.
			File picked = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreAttachmentDir, "avatarpicked.tmp");
			InputStream in = getContentResolver().openInputStream(data.getData());
			AsyncImageLoader.write2SDFromInput(picked.getParent(), picked.getName(), in);
			in.close();
			// The size argument is the avatar size constant multiplied by itself.
			m_bitmap = CommonFunc.decodeBitmapFile(picked, ConstantDef.IMAGE_DEFAULT_SIZE_AVATAR * ConstantDef.IMAGE_DEFAULT_SIZE_AVATAR);
			// The temporary copy is removed whether or not decoding produced a bitmap.
			picked.delete();
			if (m_bitmap != null)
				m_imageView.setImageBitmap(m_bitmap);
		} catch (Exception e) {
			// Any failure while copying or decoding is only logged.
			e.printStackTrace();
		}
	}

	private void saveAvatar() {
		// Returns early when there is nothing to save, or when an upload is already running (the
		// dialog is showing).
		if (m_bitmap == null || m_proDialog != null)
			return;
		try {
			UserPreference pref = HandTuiTuiMidlet.m_userPreference;
			// The path is the avatar folder, the user id and a fixed suffix joined with no
			// separator, so the folder string must end with one.
			String fileName = pref.m_strStoreAvatarDir + pref.m_userid + ConstantDef.AVATAT_DEFAULT_AVATAR_ME;
			FileOutputStream out = new FileOutputStream(fileName);
			// The JPEG is written before the request is built, because the multipart upload takes
			// a file path rather than the bitmap.
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, ConstantDef.IMAGE_JPEG_COMPRESSION_QUALITY, out);
			out.close();

			// The dialog is indeterminate and cancelable. If the user dismisses it with back,
			// m_proDialog stays non-null, so later saves are ignored until the handler runs.
			m_proDialog = ProgressDialog.show(this, ConstantDef.STRING_USER_CONFIG_AVATAR, ConstantDef.STRING_USER_CONFIG_AVATAR_TIPS, true, true);
			// LinkedHashMap keeps the form fields in insertion order: user id, then session id.
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put(ConstantDef.URL_PARAM_NAME_MYID, pref.m_userid);
			fields.put(ConstantDef.ID_USER_FIELD_SESSIONID, pref.m_password_taken);
			HttpRequest reqInit = HttpRequest.postMultipart(ConstantDef.SERVICE_TUITUI_CONFIG_AVATAR_URL, fields,
					ConstantDef.URL_PARAM_NAME_UFILE, fileName);
			// This activity is the response processor for the job, so the reply comes back through
			// responseReceived below.
			RequestManager.getInstance(pref).addCommonRequest(new RequestJob(reqInit, this, "CONFIGAVATAR", 4));
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(ConstantDef.STRING_USER_CONFIG_AVATAR_FAIL);
		}
	}

	/**
	 * Does no UI work itself. It only passes the code to m_myHandler, which was created with the
	 * activity and so runs on the main thread.
	 */
	public boolean responseReceived(HttpConnector conn, Object desc) {
		// Stays 0 if the reply cannot be parsed or has no loginstatus element; the handler
		// compares it with SERVERCODE_ALL_OK like any other code.
		int nRetCode = 0;
		try {
			nRetCode = CommonFunc.getIntValue(KXMLparser.parser(conn.getResponseData()).find1stText("loginstatus"));
		} catch (Exception e) {
		}
		m_myHandler.sendMessage(m_myHandler.obtainMessage(ConstantDef.MSG_USER_CONFIGAVATAR_NOTIFY, nRetCode, 0));
		return true;
	}

	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed in both outcomes, so a later save is accepted again.
			if (m_proDialog != null) {
				m_proDialog.dismiss();
				m_proDialog = null;
			}
			if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
				// Other screens listening for this broadcast reload the user info before this
				// screen closes.
				sendBroadcast(new Intent(ConstantDef.BCAST_UPDATE_USERINFO));
				DisplayToast(ConstantDef.STRING_USER_CONFIG_AVATAR_OK);
				finish();
			} else {
				DisplayToast(ConstantDef.STRING_USER_CONFIG_AVATAR_FAIL);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice.
		if (m_bitmap != null && !m_bitmap.isRecycled())
			m_bitmap.recycle();
		m_bitmap = null;
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
