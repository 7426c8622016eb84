/*
 * Runs the app once for a look at it: the server's port goes into the proxy settings before the
 * launcher is built, so every request the app makes reaches that server. The printout lists the
 * tab labels, then the text of every visible view on the current tab.
 */
package app.vellevan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pushapp.StubServer;

/**
 * The program's start (README): the stand-in server on 127.0.0.1, the JVM's HTTP proxy pointed at
 * it, and the launcher under Robolectric; prints the tabs and the texts of the tab shown.
 * Left out of the normal test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(StubServer.DEFAULT_ACCOUNTS);
		// Port 0 lets the server choose a free port, which start returns.
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		HandTuiTuiMidlet app = Robolectric.buildActivity(HandTuiTuiMidlet.class).setup().get();
		RadioGroup tabs = (RadioGroup) app.findViewById(R.id.main_radio);
		StringBuilder screen = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++)
			screen.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
		screen.append("\nShown tab (").append(app.getCurrentActivity().getClass().getSimpleName()).append("):\n");
		collectTexts(app.getCurrentActivity().getWindow().getDecorView(), screen);
		System.out.println(screen);
		server.stop();
	}

	private static void collectTexts(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out; children follow their parent in layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), out);
	}
}
