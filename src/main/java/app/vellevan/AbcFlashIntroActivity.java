/*
 * Shows a full-screen intro page with no title bar. The next button, the return button and the
 * back key each just finish the activity. The previous button gets an empty listener and is
 * hidden, so the page has only one step.
 */
package app.vellevan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class AbcFlashIntroActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 此程序自设标题，所以去掉系统标题以及去掉系统状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Title removal must be requested before setContentView, which is why this comes ahead of
		// inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置界面布局
		setContentView(R.layout.abc_flash_intro);

		// 绑定上一步按钮的响应（该按钮被隐藏）
		Button button_id_prev = (Button) findViewById(R.id.button_id_prev);
		button_id_prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		button_id_prev.setVisibility(View.GONE);		

		// 绑定下一步按钮的响应
		Button button_id_next = (Button) findViewById(R.id.button_id_next);
		button_id_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 绑定返回按钮的响应按钮
		Button button_id_return = (Button) findViewById(R.id.button_id_return);
		button_id_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭当前界面
				finish();
			}
		});
	}

	/**
	 * Consuming the back key on the way down keeps the default back handling from running, so
	 * onKeyUp below is the only place the key closes the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// 获取对返回键的消息
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭当前界面
			finish();
			return true;
		} else
			return super.onKeyUp(keyCode, msg);
	}

	// 显示toast提示信息
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
}
