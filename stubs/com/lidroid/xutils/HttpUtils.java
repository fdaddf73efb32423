// Stand-in for xUtils 2's HttpUtils: sends a form request with HttpURLConnection on a background thread
// and reports on the main thread: onStart first, then onSuccess (HTTP 200) or onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

public class HttpUtils {

	private int soTimeout = 15 * 1000;
	private int connectTimeout = 15 * 1000;

	/** There is no response cache here, so there is nothing to expire. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configSoTimeout(int timeout) {
		soTimeout = timeout;
	}

	public void configTimeout(int timeout) {
		connectTimeout = timeout;
	}

	/**
	 * Returns nothing and starts a new thread for each call, while xUtils 2 returns an HttpHandler
	 * that can cancel the request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				int code = 0;
				String body = null;
				String msg;
				try {
					StringBuilder form = new StringBuilder();
					for (NameValuePair pair : params.getBodyParams()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
					}
					boolean post = method == HttpRequest.HttpMethod.POST;
					String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					try {
						conn.setConnectTimeout(connectTimeout);
						conn.setReadTimeout(soTimeout);
						if (post) {
							conn.setRequestMethod("POST");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(form.toString().getBytes("UTF-8"));
							out.close();
						}
						int status = conn.getResponseCode();
						// Only status 200 is read and counted as success, so a 201 or 204 reaches
						// onFailure; xUtils 2 takes any status below 300 as success.
						if (status == 200) {
							InputStream in = conn.getInputStream();
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							byte[] buffer = new byte[4096];
							int n;
							while ((n = in.read(buffer)) != -1) {
								bytes.write(buffer, 0, n);
							}
							in.close();
							body = bytes.toString("UTF-8");
						}
						code = status;
						msg = conn.getResponseMessage();
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					code = 0;
					msg = e.toString();
				}
				final int finalCode = code;
				final String finalBody = body;
				final String finalMsg = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (finalCode == 200) {
							callBack.onSuccess(new ResponseInfo<String>(finalBody));
						} else {
							callBack.onFailure(new HttpException(finalCode, finalMsg), finalMsg);
						}
					}
				});
			}
		}.start();
	}
}
