/*
 * Base class for the app's Robolectric tests. Before each test it resets static fields of app
 * classes, starts a StubServer, routes the JVM's plain HTTP traffic to it as a proxy and launches
 * HandTuiTuiMidlet. After each test it stops the server. The helpers drive the UI on the main
 * looper and poll while replies arrive on the network worker thread. post and fetch reach the same
 * server through the proxy, so a test can set up or inspect server data as the app would.
 */
package app.vellevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import pushapp.StubServer;

/**
 * Starts the stand-in server on 127.0.0.1 for each test, points the JVM's HTTP proxy at it and
 * launches the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected HandTuiTuiMidlet app;

	@Before
	public void startApp() throws Exception {
		// Robolectric keeps the app's classes between tests: static state starts as in a new process
		NoticeWuPinSaleActivity.m_nAutoGetContentType = NoticeWuPinQiuGouActivity.m_nAutoGetContentType = 0;
		NoticeWuPinSaleActivity.m_idx_sheng = NoticeWuPinSaleActivity.m_idx_di = NoticeWuPinSaleActivity.m_idx_xian = 0;
		NoticeWuPinQiuGouActivity.m_idx_sheng = NoticeWuPinQiuGouActivity.m_idx_di = NoticeWuPinQiuGouActivity.m_idx_xian = 0;
		MapItemizedOverlay.m_idx_sheng = MapItemizedOverlay.m_idx_di = MapItemizedOverlay.m_idx_xian = 0;
		NoticeWuPinSaleActivity.m_idx_admincode = NoticeWuPinQiuGouActivity.m_idx_admincode = MapItemizedOverlay.m_idx_admincode = 0;
		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		// Each test gets a new server, so server-side data from one test never reaches the next.
		server = new StubServer(StubServer.DEFAULT_ACCOUNTS);
		// start reports the port it is listening on, and the proxy properties below point at that
		// port.
		int port = server.start(0);
		// http.proxyHost applies to plain http URLs whatever their host, so every app request
		// lands on the local server. These properties are JVM-wide and stay set after the test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// setup() takes the launcher activity through create, start and resume before the test
		// body begins.
		app = Robolectric.buildActivity(HandTuiTuiMidlet.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (network replies arrive from a worker thread). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// There are up to 500 rounds with a 20 ms sleep each, so the wait gives up after about ten
		// seconds of sleeping. The looper is idled before each check so that UI updates posted by
		// worker replies are applied first.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling after the click lets the tab host switch, so the activity returned is the newly
	 * selected tab's.
	 */
	protected Activity showTab(int radioId) {
		app.findViewById(radioId).performClick();
		idle();
		return app.getCurrentActivity();
	}

	/**
	 * Each call takes the next recorded activity intent off the queue, so call it right after the
	 * action that should start something.
	 */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Robolectric only records started intents, so the target screen is built and brought through
	 * setup by hand.
	 */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}

	protected static void clickGrid(Activity center, int position) {
		GridView grid = (GridView) center.findViewById(R.id.gridview_01);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void click(android.app.Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** A request to the app's server as the app sends it (through the proxy); returns the answer. */
	protected static String post(String query, String body) {
		// The query is appended to the server's base URL; that host is reached only through the
		// proxy set in startApp.
		return fetch("http://client.pushapp.example/" + query, body);
	}

	protected static String fetch(String url, String body) {
		try {
			// No method is set, but opening the output stream makes HttpURLConnection send a POST,
			// even with an empty body.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			conn.getInputStream().transferTo(data);
			return data.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any I/O failure, including an error status that makes getInputStream throw, fails
			// the test with the cause attached.
			throw new AssertionError(e);
		}
	}

	/** Logs in through the center tab's login entry and the login screen. */
	protected Activity login(String username, String password) throws InterruptedException {
		Activity center = showTab(R.id.radio_button_center);
		// Grid entry 5 is the login/logout entry; while logged out it starts the login screen.
		clickGrid(center, 5);
		// Clearing toasts first makes "toast() != null" below mean a toast from this attempt, not
		// an earlier one.
		ShadowToast.reset();
		// The login screen is started by hand from the intent the grid click recorded.
		UserLoginActivity login = start(UserLoginActivity.class, nextStarted());
		type(login, R.id.account_email, username);
		type(login, R.id.account_password, password);
		click(login, R.id.Button_login);
		// A finishing screen counts as success and any toast as failure; either ends the wait, so
		// the caller has to check which one happened.
		waitFor(() -> login.isFinishing() || toast() != null);
		return center;
	}
}
