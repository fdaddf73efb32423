/*
 * Only onSuccess must be implemented; the start, false, failure and finish hooks do nothing by
 * default.
 */
package com.dorvoria.utils.http;

public abstract class HttpCallBack {

	public abstract void onSuccess(String data);

	public void onstart() {

	}

	public void onFalse() {

	}

	public void onFailure() {

	}

	public void onFinish() {

	}

}
