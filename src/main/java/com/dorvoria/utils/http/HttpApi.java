/*
 * Sends one form request with xUtils HttpUtils, using the method fixed at construction, and
 * reports back through an HttpCallBack. Every request carries k and appCode, the stored uiaid as
 * username when one is set, and any pairs from the caller. The reply is JSON whose manageResults
 * flag decides the outcome: onSuccess with the data field, or onFalse after a toast of
 * errorMessage. With no network connection no request is made, the callback gets only onFailure,
 * and a toast asks the user to check the connection.
 */
package com.dorvoria.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.PhoneOperator;
import com.dorvoria.util.ToastUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpApi {

    private Context context;
    private HttpRequest.HttpMethod method;

    public HttpApi(Context context, HttpRequest.HttpMethod method) {
        this.context = context;
        this.method = method;
    }

    public void sendHttpRequest(String url, List<NameValuePair> valuePairs, final HttpCallBack httpCallBack) {
        if (PhoneOperator.isNetworkConnected(context)) {
            HttpUtils http = new HttpUtils();
            // Responses are cached for 10 s, and the socket and connection timeouts are 30 s each,
            // all given in milliseconds.
            http.configCurrentHttpCacheExpiry(10 * 1000);
            http.configSoTimeout(30 * 1000);
            http.configTimeout(30 * 1000);

            RequestParams params = new RequestParams();
            params.addBodyParameter("k", "YOUR_API_KEY");
            params.addBodyParameter("appCode", "YOUR_APP_CODE");

            // MyApp's uiaid is sent under the name username; after deleteUser blanks it, the
            // parameter is left out.
            String username = MyApp.getInstance().getUiaid();
            if (!TextUtils.isEmpty(username)) {
                params.addBodyParameter("username", username);
            }

            if (valuePairs != null && valuePairs.size() > 0) {
                params.addBodyParameter(valuePairs);
            }

            // Callback order: onstart comes first. On failure, onFailure runs before onFinish; on
            // success, onFinish runs before onSuccess or onFalse.
            http.send(method, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    httpCallBack.onstart();
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    httpCallBack.onFailure();
                    httpCallBack.onFinish();
                    // Code 0 gets the timeout toast and 500, 404 and 503 get their own messages;
                    // any other code is shown raw, for example 502 shows "未知异常：502".
                    switch (exception.getExceptionCode()) {
                        case 0:
                            ToastUtil.TextToast(context, "网络访问超时请重试!");
                            break;
                        case 500:
                            ToastUtil.TextToast(context, "服务器异常！");
                            break;
                        case 404:
                            ToastUtil.TextToast(context, "没有找到你需要的页面！");
                            break;
                        case 503:
                            ToastUtil.TextToast(context, "访问失败，请稍后再试！");
                            break;
                        default:
                            ToastUtil.TextToast(context, "未知异常：" + exception.getExceptionCode());
                            break;
                    }
                    System.out.println("网络访问失败\n--code:" + exception.getExceptionCode() + "\n--信息：" + msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    httpCallBack.onFinish();
                    System.out.println("请求结果：" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getBoolean throws when manageResults is missing or not boolean-like,
                        // which lands in the catch below.
                        boolean manageResults = jsonObject.getBoolean("manageResults");
                        if (manageResults) {
                            // A success reply without a data key still calls onSuccess, with an
                            // empty string.
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                httpCallBack.onSuccess(data);
                            } else {
                                httpCallBack.onSuccess("");
                            }
                        } else {
	                        String errorMessage = jsonObject.getString("errorMessage");
	                        ToastUtil.TextToast(context,errorMessage);
	                        httpCallBack.onFalse();
                        }

                    } catch (Exception e) {
                        // Because onFinish has already run, a parse error gives onFinish and then
                        // onFailure, the reverse of the network-failure order.
                        e.printStackTrace();
                        // A reply that is not the expected JSON fails like a failed request.
                        httpCallBack.onFailure();
                    }

                }
            });
        } else {
            httpCallBack.onFailure();
            ToastUtil.TextToast(context, "请检查网络连接");
        }
    }
}
