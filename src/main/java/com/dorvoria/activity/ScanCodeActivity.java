/*
 * Verifies a customer's order code for the shop, either typed into the text field or read by the
 * scanner screen. Both paths go to getDialogCode, which asks for confirmation. setPayCode posts
 * the code to the validation endpoint under ordercodeshop only after the user confirms. On success
 * a toast shows, the loading dialog closes and the screen finishes; on failure or onFalse only the
 * dialog closes and the base callback runs.
 */
package com.dorvoria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//扫描二维码
public class ScanCodeActivity extends BaseActivity{
	
	
	private EditText sc_et_code;
	private Button sc_btn_verification,sc_btn_scancode;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is read only for RESULT_OK, so a cancelled scan shows no dialog. The scanner
		// returns its text under the result extra.
		if (resultCode==RESULT_OK){
			switch (requestCode) {
			case 0://扫描二维码
				String result=data.getExtras().getString("result");
				getDialogCode(result);
				break;
			default:
				break;
			}
		}
			
		}
	
	/**
	 * The loading dialog shows before sending, and each of the three callbacks below dismisses it.
	 */
	private void setPayCode(String ordercodeshop){
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ordercodeshop", ordercodeshop));
		HttpServerApi httpApi = new HttpServerApi(context,HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_validateOrderCodeShop", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						ToastUtil.TextToast(ScanCodeActivity.this, "验证成功");
						loadingDialog.dismiss();
						// Closing the screen after success allows one validation per visit.
						finish();
					}
					
					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}
					@Override
					public void onFalse() {
						loadingDialog.dismiss();
						super.onFalse();
					}
				});
	}
	private void getDialogCode(final String code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定开始服务？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request reports back through its callback, so this dialog closes right away
				// while the loading dialog shows progress.
				setPayCode(code);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.sc_btn_verification://验证
			// The typed text goes to the confirmation dialog as it is.
			String code=sc_et_code.getText().toString();
			getDialogCode(code);
			break;
		case R.id.sc_btn_scancode://扫描
			Intent intent=new Intent(this,CaptureActivity.class);
			// Request code 0 is the case from which onActivityResult reads the scanned result.
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.scancode_activity);
	}

	@Override
	protected void findAllViewById() {
		sc_et_code=(EditText) findViewById(R.id.sc_et_code);
		sc_btn_verification=(Button) findViewById(R.id.sc_btn_verification);
		sc_btn_scancode=(Button) findViewById(R.id.sc_btn_scancode);
	}

	@Override
	protected void processLogic() {}

	@Override
	protected void initData() {
		setTitle("客户服务");
		setBackBtnVisibility(true);
	}

	@Override
	protected void setListener() {
		sc_btn_verification.setOnClickListener(this);
		sc_btn_scancode.setOnClickListener(this);
	}


}
