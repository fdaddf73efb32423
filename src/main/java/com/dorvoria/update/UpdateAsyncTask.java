/*
 * Downloads a new APK while showing a progress dialog, then hands the file to the system
 * installer. onPreExecute builds a dialog on the UI thread that cannot be cancelled.
 * doInBackground streams the download into the save folder and publishes whole percentages, which
 * onProgressUpdate displays. onPostExecute closes the dialog and either starts the install intent
 * or shows a failure toast. apkFile is set in the background step and read in the last step.
 */
package com.dorvoria.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoria.entity.UpdateApkInfo;
import com.dorvoria.seller.R;
import com.dorvoria.util.FileHelper;
import com.dorvoria.util.FileManager;
import com.dorvoria.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后打开安装界面
 */
public class UpdateAsyncTask extends AsyncTask<Integer, Integer, String> {
	private Context mContext;
	private UpdateApkInfo apkInfo;
	private AlertDialog progressDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private File apkFile;

	public UpdateAsyncTask(Context context, UpdateApkInfo apkInfo) {
		super();
		this.mContext = context;
		this.apkInfo = apkInfo;
	}

	@Override
	protected void onPreExecute() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.updateprogressbar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressText = (TextView) view.findViewById(R.id.progressCount_text);
		progressBar.setMax(100);
		progressDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(view)
				.setCancelable(false).create();
		progressDialog.show();
	}

	@Override
	protected String doInBackground(Integer... params) {
		FileHelper.createDirectory(FileManager.getSaveFilePath());
		// The save path is joined directly to the APK name, so getSaveFilePath has to end with a
		// path separator.
		apkFile = new File(FileManager.getSaveFilePath() + apkInfo.getApkName());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkInfo.getDownloadUrl()).openConnection();
			// getContentLength returns -1 when the server sends no length. In that case no
			// progress is published, and the bar stays at 0 until the dialog closes.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int len;
			long count = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// count is a long, so count * 100 cannot overflow for large files. For
					// example, 2,500,000 of 10,000,000 bytes publishes 25.
					publishProgress((int) (count * 100 / total));
				}
			}
			out.close();
			in.close();
			// The string result lets onPostExecute tell success from failure; only "success"
			// starts the install.
			return "success";
		} catch (IOException e) {
			e.printStackTrace();
			return "fail";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
		progressText.setText(values[0] + "%");
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		if ("success".equals(result)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// mContext may not be an Activity, and starting an activity from a non-Activity
			// context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			ToastUtil.TextToast(mContext, "下载失败，请稍后再试");
		}
	}
}
