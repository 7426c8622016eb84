/*
 * Tests the center tab's web page and account binding. myPage opens the page in the app's web
 * view, then fetches its URL directly to read the HTML; binding starts an auth activity, follows
 * the provider's authorize URL by hand and delivers the callback back to that activity as a new
 * intent.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebAuthTest extends AppTestBase {
	private static String myPage(Activity center) {
		clickGrid(center, 0);
		WebViewActivity web = start(WebViewActivity.class, nextStarted());
		String url = shadowOf((WebView) web.findViewById(R.id.webview_main)).getLastLoadedUrl();
		// The URL handed to the web view must already have its escaped separators turned into
		// plain ones.
		assertFalse(url.contains("&amp;"));
		return fetch(url, "");
	}

	/** The browser step: the provider's authorize page sends the user back to the app's callback. */
	private static Uri authorize(Intent browser) throws Exception {
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection conn = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the callback in the Location header can be read instead
		// of being opened.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		return Uri.parse(conn.getHeaderField("Location"));
	}

	private ActivityController<AuthActivity> openBinding(Activity center) {
		clickGrid(center, 1);
		return Robolectric.buildActivity(AuthActivity.class, nextStarted()).setup();
	}

	@Test
	public void myPageShowsTheLoggedInUser() throws Exception {
		assertTrue(myPage(showTab(R.id.radio_button_center)).contains("未登录"));
		Activity center = login("zhangsan", "123456");
		assertTrue(myPage(center).contains("张三"));
	}

	@Test
	public void snsAccountIsBoundThroughOAuth() throws Exception {
		clickGrid(showTab(R.id.radio_button_center), 1);
		// Binding without a login is refused with a toast.
		assertEquals(ConstantDef.STRING_USER_YELLOWCARD_NO_LOGIN, toast());

		Activity center = login("zhangsan", "123456");
		ActivityController<AuthActivity> auth = openBinding(center);
		Uri callback = authorize(nextStarted());
		assertEquals("tuituiwupinapp", callback.getScheme());
		// Delivering the callback to the running activity, as the browser would, completes the
		// binding.
		auth.newIntent(new Intent(Intent.ACTION_VIEW, callback));
		waitFor(auth.get()::isFinishing);
		assertEquals(auth.get().getString(R.string.STRING_USER_SNSRENZHENG_OK), toast());
		assertTrue(myPage(center).contains("微博：sina"));
	}

	@Test
	public void bindingFailsWhenTheServerRefusesIt() throws Exception {
		Activity center = login("zhangsan", "123456");
		ActivityController<AuthActivity> auth = openBinding(center);
		Uri callback = authorize(nextStarted());
		// Logging the session out on the server before the callback arrives makes the server
		// refuse the binding.
		post("?m=wap&a=do_client_logout&", "myid=1001&sessionid=" + HandTuiTuiMidlet.m_userPreference.m_password_taken);
		auth.newIntent(new Intent(Intent.ACTION_VIEW, callback));
		waitFor(auth.get()::isFinishing);
		assertEquals(auth.get().getString(R.string.STRING_TIPS_DEFAULT_SNSRENZHENG_FAIL), toast());
	}

	@Test
	public void aBadVerifierBindsNothing() throws Exception {
		Activity center = login("zhangsan", "123456");
		ActivityController<AuthActivity> auth = openBinding(center);
		Uri callback = authorize(nextStarted());
		// Only the verifier in the callback is replaced; the rest of the callback stays the same.
		auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback.toString().replaceAll("oauth_verifier=\\w+", "oauth_verifier=bad"))));
		idle();
		// A bad verifier leaves the activity open and binds no account.
		assertFalse(auth.get().isFinishing());
		assertFalse(myPage(center).contains("微博"));
	}
}
