/*
 * Sends a form POST synchronously and returns the reply body as text. It blocks on network I/O, so
 * it has to run off the main thread.
 */
package com.dorvoria.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestUtil {

	/**
	 * 同步提交表单（POST），返回服务器的应答内容
	 */
	public static String getSourceResult2(String url, List<NameValuePair> pairs, Context context) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Each name and value is URL-encoded as UTF-8, and the pairs are joined with &. For
			// example, shopid 12 and name "a b" give shopid=12&name=a+b.
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		in.close();
		// The whole reply is held in memory and decoded as UTF-8, whatever charset the response
		// declares.
		return result.toString("UTF-8");
	}
}
