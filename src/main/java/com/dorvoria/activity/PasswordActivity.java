/*
 * Lets the user set a new password for the phone number passed in the launching intent. Two text
 * watchers keep the confirm button greyed out and disabled until both fields hold text. A click
 * then checks that the fields match and posts the new password. The loading dialog shown before
 * the request is dismissed on every callback path, and a successful reply closes the screen.
 */
package com.dorvoria.activity;

import android.text.Editable;
import android.text.TextWatcher;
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

public class PasswordActivity extends BaseActivity{
/**
 * p_et_password holds the new password and p_et_zpassword its repeat; only the first is sent.
 */
private EditText p_et_password,p_et_zpassword;
private Button p_btn_ok;
	@Override
	protected void onClick(int v) {
		switch (v) {
		case R.id.p_btn_ok:
			String pa=p_et_password.getText().toString();
			String zipa=p_et_zpassword.getText().toString();
			// With &&, this toast appears only when both fields are empty; "abc" against "" falls
			// through to the mismatch toast.
			if(pa.equals("") && zipa.equals("")){
				ToastUtil.TextToast(this, "输入框不能为空");
			}else{
				// The comparison is exact, with no trimming and case kept, so "abc " and "abc"
				// count as a mismatch.
				if(pa.equals(zipa)){
					setModify(pa);
				}else{
					ToastUtil.TextToast(this, "密码输入不一致");
				}
			}
			break;
		}
		
	}
 protected void loadViewLayout(){
	 setContentView(R.layout.password_activity);
 }
 protected void findAllViewById(){
	 p_et_password=(EditText)findViewById(R.id.p_et_password);
	 p_et_zpassword=(EditText)findViewById(R.id.p_et_zpassword);
	 p_btn_ok=(Button)findViewById(R.id.p_btn_ok);
 }
   protected void initData(){
	   setTitle("重置密码");
			setBackBtnVisibility(true);
			 
				// The watchers fire only on later edits, so this runs the same rule once to set
				// the button's starting state. It reads the fields, so the views must already be
				// bound.
				if (p_et_password.getText().toString().equals("") || p_et_zpassword.getText().toString().equals("")) {
					p_btn_ok.setBackgroundResource(R.drawable.feedback_edit_bg);
					p_btn_ok.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					p_btn_ok.setEnabled(false);
				} else {
					p_btn_ok.setBackgroundResource(R.drawable.btn_shape_30);
					p_btn_ok.setTextColor(getResources().getColor(R.color.white));
					p_btn_ok.setEnabled(true);
				}
	   
   }
	protected void setListener() {
		p_btn_ok.setOnClickListener(this);
		p_et_password.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher tests both fields, not just its own, so an edit in either one
				// re-evaluates the pair.
				if (p_et_password.getText().toString().equals("") || p_et_zpassword.getText().toString().equals("")) {
					p_btn_ok.setBackgroundResource(R.drawable.feedback_edit_bg);
					p_btn_ok.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					p_btn_ok.setEnabled(false);
				} else {
					p_btn_ok.setBackgroundResource(R.drawable.btn_shape_30);
					p_btn_ok.setTextColor(getResources().getColor(R.color.white));
					p_btn_ok.setEnabled(true);
				}
			}
		});
		p_et_zpassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (p_et_password.getText().toString().equals("") || p_et_zpassword.getText().toString().equals("")) {
					p_btn_ok.setBackgroundResource(R.drawable.feedback_edit_bg);
					p_btn_ok.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					p_btn_ok.setEnabled(false);
				} else {
					p_btn_ok.setBackgroundResource(R.drawable.btn_shape_30);
					p_btn_ok.setTextColor(getResources().getColor(R.color.white));
					p_btn_ok.setEnabled(true);
				}
			}
		});
	}
	protected void processLogic() {
		
	}
	/**
	 * pa has already been checked as non-empty and equal to its repeat; the request is sent
	 * without blocking, and the result arrives through the callbacks below.
	 */
	private void setModify(String pa) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The phone number comes from the "tel" intent extra; if that extra is absent,
        // getStringExtra returns null.
        nameValuePairs.add(new BasicNameValuePair("tel",getIntent().getStringExtra("tel")));
        nameValuePairs.add(new BasicNameValuePair("newpassword",pa));
        HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_updatePassword", nameValuePairs,
				new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				ToastUtil.TextToast(PasswordActivity.this, "密码重置成功！");
				finish();
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure() {
				// The dialog is dismissed first, and the base callback's default handling then
				// runs.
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
}
