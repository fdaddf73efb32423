/*
 * Checks in the background whether a newer app build is published and offers it on the UI thread.
 * doInBackground posts the app type, version code, package name and version name to a fixed
 * endpoint, parses the reply into apkInfo and forceUpdate, then compares versions. onPostExecute
 * either shows a download dialog or, on failure or no update, toasts on the About screen and
 * signals a ProjectOrderActivity handler. apkInfo and forceUpdate are written on the worker thread
 * and read only after it finishes.
 */
package com.dorvoria.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorvoria.activity.AboutActivity;
import com.dorvoria.activity.ProjectOrderActivity;
import com.dorvoria.activity.UpdateActivity;
import com.dorvoria.entity.UpdateApkInfo;
import com.dorvoria.util.HttpRequestUtil;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.PhoneOperator;
import com.dorvoria.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckUpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	private  String apkCheckUpdateUrl;
	private Context mContext;
	private AlertDialog noticeDialog;
	/**
	 * Stays null unless the whole server reply parsed; doInBackground treats null as failure.
	 */
	private UpdateApkInfo apkInfo;
	private OperatorConfig oc;
	/**
	 * Set just before apkInfo, so it is non-null whenever showNoticeDialog runs and unboxes it.
	 */
	private Boolean forceUpdate;
	public CheckUpdateAsyncTask(Context context) {
		super();
		this.mContext = context;
		oc = new OperatorConfig(mContext);
		apkCheckUpdateUrl = "http://www.vendor.example/Massage/UpAction/userinfo_getUnifiedLastVersion";
	}

	@Override
	protected String doInBackground(Integer... params) {
		String result = "fail";
		/** 首先判断是否需要获取更新服务器数据进行判断 */
		if (PhoneOperator.isNetworkConnected(mContext)) {
			getUpateApkInfo();
			// The null check must come first, since the version comparison dereferences apkInfo.
			if (apkInfo != null && checkApkVersion()) {
				// The check date is recorded only when a newer build is found.
				alreayCheckTodayUpdate();
				result = "success";
			} else {
				Log.i("---------检查应用更新-------------", "从服务器获取下载数据失败或者该版本code不需要升级");
			}
		} else {
			Log.i("---------检查应用更新-------------", "无法连接网络或者根据日期判断不需要更新软件");
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private Handler findHanlder() {
		Handler handler = null;
		// Matches by simple class name before casting, so any other context, or a null one, yields
		// no handler.
		if (mContext != null
				&& mContext.getClass().getSimpleName()
						.equals(ProjectOrderActivity.class.getSimpleName())) {
			ProjectOrderActivity p = (ProjectOrderActivity) mContext;
			handler = p.mHandler;
		}
		return handler;
	}

	/**
	 * doInBackground处理返回值以后 调用此方法进一步处理
	 */
	@Override
	protected void onPostExecute(String result) {
		if ("success".equals(result)) {
			showNoticeDialog();
		} else {
			// 更新到最高版本，通知加载窗体 填充相应的数据
			if (AboutActivity.classname != null
					&& AboutActivity.classname.equals("AboutActivity")) {
				// Without update info (no network, a server error or a malformed reply) the
				// check failed; it is not reported as the newest version.
				ToastUtil.TextToast(mContext, apkInfo == null ? "检查更新失败" : "已经是最新版本");
				// Cleared so the toast appears only for the check the About screen started.
				AboutActivity.classname = "";
			}
			// Message 998 goes to a ProjectOrderActivity handler for both the failure and the
			// up-to-date outcomes.
			Handler handler = findHanlder();
			if (handler != null) {
				handler.sendEmptyMessage(998);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * 提示用户更新
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新").setMessage(
				"亲，有最新的软件包，赶紧下载吧！");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 发送广播开始下载

						Intent intent = new Intent();
						intent.setAction("com.dorvoria.intent.action.ACTION_PROCRESS");
						intent.addCategory(Intent.CATEGORY_DEFAULT);

						// UpdateApkInfo is Serializable, which lets it ride in the broadcast
						// extra.
						intent.putExtra("apkinfo", apkInfo);
						dialog.dismiss();
						mContext.sendBroadcast(intent);
						// 标识也启动了下载进程
						UpdateActivity.isShowUpdate = false;
					}
				});

		// 设置不可取消 即重要更新
		if (forceUpdate) {
			builder.setCancelable(false);
			UpdateActivity.isShowUpdate = false;
		} else {
			builder.setNegativeButton("以后再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 说明更新弹出框弹出来，点击后不需要再更新了
							UpdateActivity.isShowUpdate = true;
						}
					});
		}

		noticeDialog = builder.create();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 从服务器端获取APK更新信息
	 */
	private void getUpateApkInfo() {
		// Any failure here, from the network call to a missing JSON key, is caught and leaves
		// apkInfo null.
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "android"));

			nameValuePairs.add(new BasicNameValuePair("code", String
					.valueOf(oc.getApkVerCode())));
			// getAppInfo supplies the package name, or null if reading it throws.
			nameValuePairs.add(new BasicNameValuePair("appkey", getAppInfo()));
			nameValuePairs.add(new BasicNameValuePair("version", oc
					.getVersionName()));
			String updateApkJson = HttpRequestUtil.getSourceResult2(
					apkCheckUpdateUrl, nameValuePairs, mContext);
			// The reply nests JSON: data holds an object whose content holds the fields, e.g.
			// {"data":{"content":{"apkVersion":"1.2","apkCode":15,...}}}; getString returns a
			// nested object as its text, which is parsed again.
			JSONObject oj = new JSONObject(updateApkJson);
			String data = oj.getString("data");
			if (data != null) {
				JSONObject o = new JSONObject(data);
				String content = o.getString("content");
				JSONObject oJson = new JSONObject(content);
				String apkVersion = oJson.getString("apkVersion");
				int apkVerCode = oJson.getInt("apkCode");
				String apkName = oJson.getString("apkName");
				String apkDownloadUrl = oJson.getString("downloadUrl");
				String isforce = oJson.getString("forceUpdate");
				// Only the exact text 1 marks the update as forced; any other value leaves it
				// optional.
				if (isforce.equals("1")) {
					forceUpdate = true;
				} else {
					forceUpdate = false;

				}
				apkInfo = new UpdateApkInfo(apkVersion, apkName, apkDownloadUrl,
						apkVerCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 比较线上版本和当前版本
	 */
	private boolean checkApkVersion() {
		// The version name decides first and the integer code only breaks a tie: local 1.2 with
		// code 14 against online 1.2 with code 15 ties on names, then 15 > 14 offers the update.
		boolean flag = false;
		int result = checkApkVersionName();
		if (result > 0) {
			// 说明现有版本低于线上版本 可以更新
			flag = true;
		} else if (result < 0) {
			// 说明现有版本比线上版本还高
			flag = false;
		} else {
			// 比较软件版本号
			flag = checkApkVersionCode();
		}
		return flag;
	}

	/**
	 * 比较软件版本 如：1.0和1.1比较；各段是数字时按数值比较，所以1.10高于1.9
	 */
	private int checkApkVersionName() {
		int result = -1;
		String versionName = oc.getVersionName();
		String[] online = apkInfo.getApkVersion().split("\\.");
		String[] local = versionName.split("\\.");
		for (int i = 0; i < online.length && i < local.length; i++) {
			// Segments made only of digits compare by number, so 10 beats 9 in 1.10 against 1.9;
			// other segments use String.compareTo, so 1.0b beats 1.0a.
			result = online[i].matches("\\d+") && local[i].matches("\\d+")
					? Long.compare(Long.parseLong(online[i]), Long.parseLong(local[i]))
					: online[i].compareTo(local[i]);
			if (result != 0) {
				return result;
			}
		}
		// When every shared segment ties, more segments counts as newer: online 1.2.1 against
		// local 1.2 gives 3 - 2 = 1, while online 1.2 against local 1.2.0 gives -1 and the code is
		// never compared.
		result = online.length - local.length;
		return result;
	}

	/**
	 * 比较软件版本号 如 1 2 3比较
	 */
	private boolean checkApkVersionCode() {
		boolean flag = false;
		int verCode = oc.getVersionCode();
		// Strictly greater: an equal code means no update.
		if (apkInfo.getApkCode() > verCode) {
			flag = true;
		}
		return flag;
	}

	private void alreayCheckTodayUpdate() {
		oc.setCheckDate(oc.getDate());
	}

	private String getAppInfo() {

		try {
			return mContext.getPackageName();
		} catch (Exception e) {
		}
		return null;
	}

}
