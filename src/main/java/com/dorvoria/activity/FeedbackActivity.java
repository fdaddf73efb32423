/*
 * Sends the text typed in the feedback box to the server when the submit button is pressed. An
 * empty box only shows a toast. Otherwise the content is posted while the loading dialog is shown,
 * and on success a toast appears and the screen closes.
 */
package com.dorvoria.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private EditText feedback_edit_content;
	private Button fb_btn_submit;

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.fb_btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback_activity);
	}

	@Override
	protected void findAllViewById() {
		feedback_edit_content = (EditText) findViewById(R.id.feedback_edit_content);
		fb_btn_submit = (Button) findViewById(R.id.fb_btn_submit);
	}

	@Override
	protected void initData() {
		setTitle("意见反馈");
		setBackBtnVisibility(true);
	}

	@Override
	protected void setListener() {
		fb_btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	private void submit() {
		String content = feedback_edit_content.getText().toString();
		// TextUtils.isEmpty does not trim, so feedback made only of spaces still gets sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.TextToast(this, "请输入反馈内容");
			return;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Only the content field is posted; this method adds no shop or user id.
		nameValuePairs.add(new BasicNameValuePair("content", content));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_addFeedback", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onstart() {
						loadingDialog.show();
					}

					@Override
					public void onSuccess(String data) {
						ToastUtil.TextToast(FeedbackActivity.this, "提交成功");
						finish();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}
				});
	}
}
