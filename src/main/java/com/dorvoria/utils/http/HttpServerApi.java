/*
 * An HttpApi that prefixes every path with one fixed server base address before sending, so
 * callers pass only the path part.
 */
package com.dorvoria.utils.http;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpServerApi extends HttpApi {

    public HttpServerApi(Context context, HttpRequest.HttpMethod method) {
        super(context, method);
    }

    public void sendServerHttpRequest(String url, List<NameValuePair> pairs, HttpCallBack callBack) {
        // No separator is inserted, so the path has to start with "/"; for example, "/list" is
        // appended directly after "Massage".
        url = "http://www.server.example/Massage" + url;
        sendHttpRequest(url, pairs, callBack);
    }

}
