/*
 * Checks library rules the screens rely on: queued requests, XML lookup, number and time parsing,
 * text escaping and cookie storage. The run helper blocks until the queue's processor hands back
 * the connector, so each assertion sees a finished request.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratelor.common.CommonFunc;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;

import org.junit.Test;

import ece.xml.KXMLparser;
import ece.xml.XML;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class LibraryRulesTest extends AppTestBase {
	private HttpConnector run(String url) throws InterruptedException {
		BlockingQueue<HttpConnector> done = new ArrayBlockingQueue<HttpConnector>(1);
		// The callback fills the one-slot queue from the request thread; the job check below
		// proves the connector is reporting this request and not another queued one.
		RequestJob job = new RequestJob(new HttpRequest(url, "GET", null, null), (conn, desc) -> done.add(conn), "T", 4);
		RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
		HttpConnector conn = done.poll(10, TimeUnit.SECONDS);
		assertTrue(conn.getCurrentJob() == job);
		return conn;
	}

	@Test
	public void requestsReadEscapedSeparatorsAndFailuresStillReachTheProcessor() throws Exception {
		HttpConnector ok = run("http://client.pushapp.example/?m=wap&amp;a=do_client_get_mediadata&amp;gettype=tribemessage&amp;tribeid=7");
		assertTrue(new String(ok.getResponseData(), StandardCharsets.UTF_8).contains("<tribemessage>"));
		// With the server down the processor is still called, with null response data; the server
		// is started again before the test ends.
		server.stop();
		assertNull(run("http://client.pushapp.example/?m=wap&amp;a=do_client_logout").getResponseData());
		server.start(0);
	}

	@Test
	public void xmlLookupIsDepthFirstAndTextIsNeverNull() throws Exception {
		XML root = KXMLparser.parser("<root><a><item><id>1</id></item></a><item><id>2</id><item><id>3</id></item></item><empty/></root>"
				.getBytes(StandardCharsets.UTF_8));
		assertEquals("1", root.find1stByName("id").getText());
		assertEquals(3, root.findByName("item").size());
		// Index 2 is the item nested inside the second one, so matches come in document order,
		// parent before child.
		assertEquals("3", ((XML) root.findByName("item").get(2)).find1stByName("id").getText());
		assertEquals("", root.find1stByName("empty").getText());
		assertNull(root.find1stByName("none"));
	}

	@Test
	public void numbersAndTimesParseByTheirRules() throws Exception {
		assertEquals(12, CommonFunc.getIntValue(" 12 "));
		assertEquals(0, CommonFunc.getIntValue("12a"));
		assertEquals(0, CommonFunc.getIntValue(null));
		assertEquals(116.25, CommonFunc.getDoubleValue("116.25"), 0);
		assertEquals(0, CommonFunc.getDoubleValue(""), 0);
		long time = 1700000000000L;
		// 1700000000000 ms has no millisecond part, so a time string with whole seconds can
		// round-trip to exactly the same value.
		assertEquals(time, CommonFunc.getDateTimeFromString(CommonFunc.getUtcTimeString(time)));
		try {
			CommonFunc.getDateTimeFromString("2023-13-45 99:00:00");
			fail();
		} catch (Exception expected) {
		}
		// Every tilde gains a backslash, as do the m and j that follow one, but b is left as it
		// is.
		assertEquals("a\\~\\m\\~b\\~\\j\\~", CommonFunc.textKeywordReplace("a~m~b~j~"));
	}

	@Test
	public void cookiesKeepOneValuePerName() {
		UserPreference pref = HandTuiTuiMidlet.m_userPreference;
		pref.saveCookie("PHPSESSID=one; path=/");
		pref.saveCookie("lang=zh");
		pref.saveCookie("PHPSESSID=two; path=/");
		// A repeated name replaces its value and moves behind the others; the path attribute is
		// not kept.
		assertEquals("lang=zh; PHPSESSID=two", pref.getCookie());
		assertEquals("two", pref.getSessionID());
	}
}
