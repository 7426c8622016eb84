/*
 * Holds a plain HTTP request (URL, method, optional body bytes and a header map) for HttpConnector
 * to send, and builds multipart/form-data uploads. postMultipart writes each text field as its own
 * part, then the file part if there is one, then the closing delimiter, all in memory. It returns
 * a POST whose Content-Type header carries the boundary.
 */
package com.bratelor.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	public String url;
	public String method;
	public byte[] body;
	public Map<String, String> headers;

	public HttpRequest(String url, String method, byte[] body, Map<String, String> headers) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.headers = headers;
	}

	// multipart/form-data 的POST，fileName为空或文件不存在时不带文件
	public static HttpRequest postMultipart(String url, Map<String, String> fields, String fileField, String fileName)
			throws IOException {
		String boundary = "----tuitui" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// A null name, a directory or a missing path all skip the file part; an existing file is
		// read whole into the in-memory body.
		File file = fileName == null ? null : new File(fileName);
		if (file != null && file.isFile()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				body.write(buffer, 0, len);
			in.close();
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter has two trailing dashes, e.g. "--B--\r\n", and it is written even
		// when no part comes before it.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
		return new HttpRequest(url, "POST", body.toByteArray(), headers);
	}
}
