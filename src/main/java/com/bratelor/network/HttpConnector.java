/*
 * Sends one RequestJob's HttpRequest over HttpURLConnection and keeps the outcome for the caller
 * to read afterwards. execute is given the session cookie and sends the method, the headers and
 * the optional body. On a 200 reply it records the Set-Cookie values and the whole response body.
 * On any other status, or when an exception escapes, getResponseData and getSetCookies stay null.
 * The fields are only ever set and never cleared, so each connector is meant for a single execute.
 */
package com.bratelor.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 执行一个请求；getResponseData 在失败时为null
 */
public class HttpConnector {
	private RequestJob m_job;
	private byte[] m_responseData = null;
	private List<String> m_setCookies = null;

	public HttpConnector(RequestJob job) {
		m_job = job;
	}

	public RequestJob getCurrentJob() {
		return m_job;
	}

	public byte[] getResponseData() {
		return m_responseData;
	}

	List<String> getSetCookies() {
		return m_setCookies;
	}

	void execute(String cookie) throws Exception {
		HttpRequest req = m_job.request;
		// 大多数服务地址用"&amp;"分隔参数
		String url = req.url.replace("&amp;", "&");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(req.method);
			// A null or empty cookie adds no Cookie header; a "Cookie" entry in req.headers is set
			// afterwards and replaces this one.
			if (cookie != null && cookie.length() > 0)
				conn.setRequestProperty("Cookie", cookie);
			if (req.headers != null) {
				for (Map.Entry<String, String> header : req.headers.entrySet())
					conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (req.body != null) {
				// The form-encoded default applies only when the exact key "Content-Type" is
				// absent, which is why postMultipart's header survives.
				if (req.headers == null || !req.headers.containsKey("Content-Type"))
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(req.body);
				out.close();
			}
			// Any status other than 200, including other 2xx codes, leaves both results null; a
			// connection failure makes getResponseCode throw to the caller, after the finally
			// block has disconnected.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return;
			// The status line's header key is null, and equalsIgnoreCase(null) is false, so it is
			// skipped; if several keys match in different case, the last one wins.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
					m_setCookies = header.getValue();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				data.write(buffer, 0, len);
			in.close();
			m_responseData = data.toByteArray();
		} finally {
			// Runs on every path, including an early return and an exception.
			conn.disconnect();
		}
	}
}
