/*
 * Called by RequestManager on its worker thread once for each finished job.
 */
package com.bratelor.network;

/**
 * 接收请求结果；失败的请求也会回调，此时没有返回数据
 */
public interface ResponseProcessor {
	boolean responseReceived(HttpConnector conn, Object desc);
}
