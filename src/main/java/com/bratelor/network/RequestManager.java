/*
 * A single shared instance feeds jobs to one worker thread, so they run one at a time in
 * submission order. Each getInstance call swaps in the given UserPreference. Jobs that run later
 * read their outgoing cookie from it and write every received Set-Cookie value into it.
 */
package com.bratelor.network;

import app.vellevan.UserPreference;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程依次执行请求，保存会话cookie，每个请求结束后（失败也一样）回调其处理者
 */
public class RequestManager {
	private static RequestManager m_instance = null;
	private UserPreference m_pref;
	private ExecutorService m_worker = Executors.newSingleThreadExecutor();

	private RequestManager(UserPreference pref) {
		m_pref = pref;
	}

	public static synchronized RequestManager getInstance(UserPreference pref) {
		if (m_instance == null)
			m_instance = new RequestManager(pref);
		// This is replaced on every call, even when the instance already exists, so jobs that run
		// afterwards use the most recent caller's preferences.
		m_instance.m_pref = pref;
		return m_instance;
	}

	public void addCommonRequest(final RequestJob job) {
		m_worker.execute(new Runnable() {
			public void run() {
				HttpConnector conn = new HttpConnector(job);
				try {
					conn.execute(m_pref.getCookie());
					List<String> cookies = conn.getSetCookies();
					if (cookies != null) {
						for (String cookie : cookies)
							m_pref.saveCookie(cookie);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is a separate try, so a request that threw still reaches its processor,
				// which must expect getResponseData to be null. Processor exceptions are only
				// printed and do not stop the worker.
				try {
					if (job.processor != null)
						job.processor.responseReceived(conn, job.desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
