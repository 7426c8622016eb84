/*
 * Percent-encodes a string as UTF-8 form data through java.net.URLEncoder, and turns null into an
 * empty string instead of failing.
 */
package com.bratelor.common;

import java.io.UnsupportedEncodingException;

/**
 * UTF-8 的 URL 编码，null 编码为空串
 */
public class URLEncoder {
	public static String encode(String str) {
		if (str == null)
			return "";
		try {
			return java.net.URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
