/*
 * Lets a shop owner view and edit the shop profile. initData fills the two spinners from the fixed
 * staff and floor-area arrays, then getQueryShop loads the shop for the stored shop id and fills
 * the form, the four promotion check boxes and the cached location fields. modifyShop posts the
 * form back. It sends each spinner as its index and the check boxes as a four-character 0/1
 * string, then reloads on success. Address editing goes through AddAddressActivity, and any result
 * for request code 1 triggers a reload.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店面管理
 */
public class ShopManagementActivity extends BaseActivity {
	private TextView shop_tv_address,title_tv_add;
	private EditText shop_ed_name,shop_ed_phone,shop_ed_description,shop_ed_qq;
	private Spinner shop_sp_pnumber,shop_sp_area;
	/**
	 * Each array's order is the code the server stores: positions 0, 1 and 2 match the strings
	 * Techniciannumsdesc and Acreagedesc send and the numbers getQueryShop passes to setSelection.
	 */
	private String[]pnumber = {"5人以下","5~20人","20人以上"},area={"50平米以下","50~100平米","100平米以上"};
	private ArrayAdapter<String> padapter,aadapter; 
	private RelativeLayout shop_rl_coupon,shop_rl_editor,shop_rl_p,shop_rl_z,shop_rl_h,shop_rl_w;
	private Button pm_btn_modify;
	private CheckBox shop_cb_p,shop_cb_z,shop_cb_h,shop_cb_w;
	/**
	 * Set by getQueryShop and forwarded to AddAddressActivity; they stay null until the first load
	 * succeeds.
	 */
	private String longitude,latitude,provinces,city,region,address;
	
	@Override
	protected void onClick(int id) {
		// The title-bar button and the bottom button both save the whole form.
		switch (id) {
		case R.id.title_tv_add:
			modifyShop();
			break;
		case R.id.pm_btn_modify:
			modifyShop();
			break;
		case R.id.shop_rl_editor:
			// The current location is handed over so the address screen can start from it; request
			// code 1 is the one onActivityResult listens for.
			Intent intent = new Intent(this,AddAddressActivity.class);
			intent.putExtra("longitude",longitude);
			intent.putExtra("latitude",latitude);
			intent.putExtra("provinces",provinces);
			intent.putExtra("city",city);
			intent.putExtra("region",region);
			intent.putExtra("address",address);
			startActivityForResult(intent,1);
			break;
		case R.id.shop_rl_p:
			// A tap on the row flips its check box, so the whole row acts as the toggle;
			// Activitystr reads these states when saving.
			if(shop_cb_p.isChecked()){
				shop_cb_p.setChecked(false);
			}else{
				shop_cb_p.setChecked(true);
			}
			break;
		case R.id.shop_rl_z:
			if(shop_cb_z.isChecked()){
				shop_cb_z.setChecked(false);
			}else{
				shop_cb_z.setChecked(true);
			}
			break;
		case R.id.shop_rl_h:
			if(shop_cb_h.isChecked()){
				shop_cb_h.setChecked(false);
			}else{
				shop_cb_h.setChecked(true);
			}
			break;
		case R.id.shop_rl_w:
			if(shop_cb_w.isChecked()){
				shop_cb_w.setChecked(false);
			}else{
				shop_cb_w.setChecked(true);
			}
			break;
		case R.id.shop_rl_coupon:
			Intent intent1 = new Intent(this,BenefitActivity.class);
			startActivity(intent1);
			break;		
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs for any result code, cancel included, so the shown address is always
		// refetched from the server.
		switch (requestCode) {
		//修改地址相应
		case 1:
			getQueryShop();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.shopmanagement_activity);
	}

	@Override
	protected void findAllViewById() {
		shop_ed_name = (EditText) findViewById(R.id.shop_ed_name);
		shop_ed_phone = (EditText) findViewById(R.id.shop_ed_phone);
		shop_ed_qq = (EditText) findViewById(R.id.shop_ed_qq);
		shop_ed_description = (EditText) findViewById(R.id.shop_ed_description);
		shop_sp_pnumber = (Spinner) findViewById(R.id.shop_sp_pnumber);
		shop_sp_area = (Spinner) findViewById(R.id.shop_sp_area);
		shop_cb_p = (CheckBox) findViewById(R.id.shop_cb_p);
		shop_cb_z = (CheckBox) findViewById(R.id.shop_cb_z);
		shop_cb_h = (CheckBox) findViewById(R.id.shop_cb_h);
		shop_cb_w = (CheckBox) findViewById(R.id.shop_cb_w);
		shop_tv_address = (TextView) findViewById(R.id.shop_tv_address);
		title_tv_add = (TextView) findViewById(R.id.title_tv_add);
		pm_btn_modify = (Button) findViewById(R.id.pm_btn_modify);
		shop_rl_coupon = (RelativeLayout) findViewById(R.id.shop_rl_coupon);
		shop_rl_editor = (RelativeLayout) findViewById(R.id.shop_rl_editor);
		shop_rl_p = (RelativeLayout) findViewById(R.id.shop_rl_p);
		shop_rl_z = (RelativeLayout) findViewById(R.id.shop_rl_z);
		shop_rl_h = (RelativeLayout) findViewById(R.id.shop_rl_h);
		shop_rl_w = (RelativeLayout) findViewById(R.id.shop_rl_w);
	}

	@Override
	protected void initData() {
		setTitle("商铺管理");
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		title_tv_add.setText("修改");
		
		// The adapters must be in place before getQueryShop, because its callback calls
		// setSelection on both spinners.
		aadapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,area);
		aadapter.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		shop_sp_area.setAdapter(aadapter);
		
		padapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,pnumber);
		padapter.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		shop_sp_pnumber.setAdapter(padapter);
		
		getQueryShop();
	}

	@Override
	protected void setListener() {
		pm_btn_modify.setOnClickListener(this);
		shop_rl_coupon.setOnClickListener(this);
		title_tv_add.setOnClickListener(this);
		shop_rl_editor.setOnClickListener(this);
		shop_rl_p.setOnClickListener(this);
		shop_rl_z.setOnClickListener(this);
		shop_rl_h.setOnClickListener(this);
		shop_rl_w.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}
	//店铺信息
	private void getQueryShop() {
		loadingDialog.show();
		OperatorConfig op = new OperatorConfig(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid",op.getShopid()));
		
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		// The reply is an object whose "content" value is a JSON string describing the shop.
		httpApi.sendServerHttpRequest("/UpAction/spApp_findShopInfo", nameValuePairs, new HttpCallBack(){

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject o = new JSONObject(data);
					String content =o.getString("content");
					// "content" arrives as text, so it is parsed a second time to reach the
					// fields.
					JSONObject oj = new JSONObject(content);
					String activitystr= oj.getString("activitystr");
					provinces= oj.getString("provinces");
					city= oj.getString("city");
					region= oj.getString("region");
					address= oj.getString("address");
					longitude= oj.getString("longitude");
					latitude= oj.getString("latitude");
					String shopname= oj.getString("shopname");
					String tel= oj.getString("tel");
					String shopdesc= oj.getString("shopdesc");
					// qq is optional; when the key is absent the field keeps whatever text it
					// already had.
					if(oj.has("qq")){
						String qq= oj.getString("qq");
						shop_ed_qq.setText(qq);
					}
					String acreagedesc= oj.getString("acreagedesc"); 
					// An empty code falls back to index 0, the first entry; for example "2"
					// selects "100平米以上".
					if(acreagedesc.equals("")){
						acreagedesc="0";
					}
					shop_sp_area.setSelection(Integer.valueOf(acreagedesc), true);
					String techniciannumsdesc= oj.getString("techniciannumsdesc"); 
					if(techniciannumsdesc.equals("")){
						techniciannumsdesc="0";
					}
					shop_sp_pnumber.setSelection(Integer.valueOf(techniciannumsdesc), true);
					shop_ed_name.setText(shopname);
					// Hyphens are stripped before display, so a stored "0571-8888" shows as
					// "05718888".
					shop_ed_phone.setText(format(tel));
					Configure(activitystr);
					shop_ed_description.setText(shopdesc);
					shop_tv_address.setText(provinces+city+region+address);
					loadingDialog.dismiss();
				} catch (JSONException e) {
					loadingDialog.dismiss();
					ToastUtil.TextToast(ShopManagementActivity.this, "数据获取异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				super.onFailure();
			}
		});
	}
	//修改店铺信息
	private void modifyShop() {
		loadingDialog.show();
		OperatorConfig op = new OperatorConfig(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
		nameValuePairs.add(new BasicNameValuePair("shopname", shop_ed_name.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("tel", shop_ed_phone.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("qq", shop_ed_qq.getText().toString()));
		// Both spinners are sent as index codes "0" to "2", not as their displayed text.
		nameValuePairs.add(new BasicNameValuePair("techniciannumsdesc",Techniciannumsdesc()));
		nameValuePairs.add(new BasicNameValuePair("acreagedesc",Acreagedesc()));
		nameValuePairs.add(new BasicNameValuePair("activitystr",Activitystr()));
		nameValuePairs.add(new BasicNameValuePair("shopdesc", shop_ed_description.getText().toString()));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		// A successful save refetches the shop, so the form shows what the server now holds.
		httpApi.sendServerHttpRequest("/UpAction/spApp_updateShopInfo", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				ToastUtil.TextToast(ShopManagementActivity.this, "修改成功");
				getQueryShop();
				loadingDialog.dismiss();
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
	//获取店铺活动优惠
	private void Configure(String activitystr){
		// The string needs one character per box, in the order p, z, h, w. "0" clears a box and
		// any other character checks it, so "1001" checks p and w. A string of any other length
		// clears all four.
		if(activitystr!=null & activitystr.length()==4){
			if(activitystr.substring(0,1).equals("0")){
				shop_cb_p.setChecked(false);
			}else{
				shop_cb_p.setChecked(true);
			}
			if(activitystr.substring(1,2).equals("0")){
				shop_cb_z.setChecked(false);
			}else{
				shop_cb_z.setChecked(true);
			}
			if(activitystr.substring(2,3).equals("0")){
				shop_cb_h.setChecked(false);
			}else{
				shop_cb_h.setChecked(true);
			}
			if(activitystr.substring(3,4).equals("0")){
				shop_cb_w.setChecked(false);
			}else{
				shop_cb_w.setChecked(true);
			}
		}
		else{
			shop_cb_p.setChecked(false);
			shop_cb_z.setChecked(false);
			shop_cb_h.setChecked(false);
			shop_cb_w.setChecked(false);
		}
	}
	//选中优惠
		private String Activitystr() {
		// This is the reverse of Configure: with only z and h checked it returns "0110".
		String p,z,h,w;
		if(shop_cb_p.isChecked()){
			p="1";
		}else{
			p="0";
		}
		if(shop_cb_z.isChecked()){
			z="1";
		}else{
			z="0";
		}
		if(shop_cb_h.isChecked()){
			h="1";
		}else{
			h="0";
		}
		if(shop_cb_w.isChecked()){
			w="1";
		}else{
			w="0";
		}
		return p+z+h+w;
	}
	/**
	 * 返回技师数量
	 * @return
	 */
	private String Techniciannumsdesc() {
		// The selected text is matched against the pnumber entries to give index "0", "1" or "2",
		// so renaming an entry there also means changing these comparisons. "0" is returned when
		// nothing matches.
		String number="0";
		if(shop_sp_pnumber.getSelectedItem().toString().equals("5人以下")){
			number="0";
		}
		if(shop_sp_pnumber.getSelectedItem().toString().equals("5~20人")){
			number="1";
		}
		if(shop_sp_pnumber.getSelectedItem().toString().equals("20人以上")){
			number="2";
		}
		return number;
	}
	/**
	 * 返回店铺面积
	 * @return
	 */
	private String Acreagedesc(){
		// It maps the area entries to "0" to "2" in the same way and has the same coupling to the
		// text of the array.
		String acreagedesc="0";
		if(shop_sp_area.getSelectedItem().toString().equals("50平米以下")){
			acreagedesc="0";
		}
		if(shop_sp_area.getSelectedItem().toString().equals("50~100平米")){
			acreagedesc="1";
		}
		if(shop_sp_area.getSelectedItem().toString().equals("100平米以上")){
			acreagedesc="2";
		}
		return acreagedesc;
	}
	 /**
     * 对手机号码的格式处理
     * @param str
     * @return
     */
    public static String format(String str){
    	// Every hyphen is removed; as a regex "-" matches only a literal hyphen.
    	return str.replaceAll("-","");
    }
}
