/*
 * Lets the user edit their nickname and gender. initData fills the name field and the spinner from
 * OperatorConfig, and the update button posts the uid, nickname and selected gender to the server.
 * On success the new name is stored in MyApp, and both values are saved back to OperatorConfig
 * before the screen closes. On failure the loading dialog is dismissed and the callback's default
 * handling runs.
 */
package com.dorvoria.activity;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.tool.MySpinnerData;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateUserActivity extends BaseActivity {
	private EditText edit_updatename;
	private Spinner spinner_updategender;
	private Button button_update;
	private ArrayAdapter<String> gadpter;
	private String title_name = "修改资料";


	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.button_update:
			updateUser();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.updateuser_activity);
	}

	@Override
	protected void findAllViewById() {
		edit_updatename = (EditText) findViewById(R.id.edit_updatename);
		spinner_updategender = (Spinner) findViewById(R.id.spinner_updategender);
		button_update = (Button) findViewById(R.id.button_update);
	}

	@Override
	protected void initData() {
		OperatorConfig op = new OperatorConfig(this);
		setTitle(title_name);
		setBackBtnVisibility(true);
		edit_updatename.setText(op.getUserName());
		
		int i;
		// Example: a stored sex of exactly "男" selects index 0; any other value, such as "女",
		// selects index 1.
		if (op.getSex().equals("男")) {
			i = 0;
		}else{
			i = 1;
		}
		gadpter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.spinner_text, MySpinnerData.gender);
		spinner_updategender.setAdapter(gadpter);
		// The second argument asks for an animated selection change.
		spinner_updategender.setSelection(i, true);
	}

	@Override
	protected void setListener() {
		button_update.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	/**
	 * Saves the two values under the keys "username" and "sex" in one setAll call.
	 */
	private void saveUserName(String name,String sex) {
		OperatorConfig op = new OperatorConfig(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", name);
		map.put("sex", sex);
		op.setAll(map);
	}
	
	private void updateUser() {
		// Declared final so the success callback can capture it for MyApp and for local storage.
		final String ulname = edit_updatename.getText().toString();
		String uid = MyApp.getInstance().getUiaid();// 获取用户基础ID
		// An empty name stops here with a prompt and focus on the field; no request is sent.
		if (TextUtils.isEmpty(ulname)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			edit_updatename.requestFocus();
			return;
		} else {
			loadingDialog.show();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userInformation.uid",
					uid));
			nameValuePairs.add(new BasicNameValuePair(
					"userInformation.ulnickname", ulname));
			nameValuePairs.add(new BasicNameValuePair(
					"userInformation.ulSex",spinner_updategender.getSelectedItem().toString()));
			HttpServerApi httpApi = new HttpServerApi(context,
					HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest(
					"/JsonAction/JsonUserJsonAction!editUserInformation.action",
					nameValuePairs, new HttpCallBack() {
						@Override
						public void onSuccess(String data) {
							UpdateUserActivity.this.loadingDialog.dismiss();
							MyApp.getInstance().setUserName(ulname);// 设置用户名
							// The gender saved here is read from the spinner again when the
							// response arrives, not taken from when the request was built.
							saveUserName(ulname,spinner_updategender.getSelectedItem().toString());
							finish();
						}

						@Override
						public void onFailure() {
							// The dialog is dismissed before default handling, so it does not stay
							// up after a failed request.
							UpdateUserActivity.this.loadingDialog.dismiss();
							super.onFailure();
						}

						@Override
						public void onFalse() {
							UpdateUserActivity.this.loadingDialog.dismiss();
							super.onFalse();
						}
					});
		}
	}
}
