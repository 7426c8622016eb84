/*
 * Pairs a request with the processor RequestManager calls afterwards; desc is handed back to that
 * processor unchanged.
 */
package com.bratelor.network;

public class RequestJob {
	public HttpRequest request;
	public ResponseProcessor processor;
	public String desc;
	public int type;

	public RequestJob(HttpRequest request, ResponseProcessor processor, String desc, int type) {
		this.request = request;
		this.processor = processor;
		this.desc = desc;
		this.type = type;
	}
}
