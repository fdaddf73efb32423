// Stand-in for xUtils 2's HttpRequest: only the request method enum that callers pass to HttpUtils.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST, while xUtils 2 lists more methods.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
