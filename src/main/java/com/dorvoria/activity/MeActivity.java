/*
 * Shows the seller's personal-center screen and lets the seller open or pause the shop. The
 * profile (name, joined address, avatar) comes from OperatorConfig. The shop's business state
 * comes from the server through getExhibition, which sets the header button and the dialog's
 * radios. The dialog wraps the separately inflated me_view layout. Its rows and radios only change
 * the local business flag through Business. Its OK button posts that flag through setExhibition,
 * which then calls getExhibition again. Other rows open other screens or the share sheet, and the
 * unregister row clears the stored user and returns to login.
 */
package com.dorvoria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.StringUtil;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 卖家个人中心Activity
 */
public class MeActivity extends BaseActivity {
	/**
	 * Rows of the activity layout; setListener routes each of them to onClick.
	 */
	private RelativeLayout me_rl_about, me_ll_user, me_rl_feedback,
			me_rl_invitation, me_rl_share, me_rl_merchant, rl_me_unregist;
	/**
	 * Its text and background show the server's business state, and tapping it opens adialog.
	 */
	private Button me_btn_exhibition;
	private TextView tv_name,me_tv_address;
	private ImageView cover_user_photo;// 用户头像
	private ImageLoader imageLoader;


	// dialog
	private AlertDialog adialog;
	/**
	 * True means open ("1") and false means paused ("0"); only Business writes it, and
	 * setExhibition sends it as "true" or "false".
	 */
	private boolean business;
	/**
	 * The controls from here to me_view_title live in the detached dialog view, not in the
	 * activity layout.
	 */
	private ImageView me_view_brak;
	private LinearLayout me_ll_open, me_ll_close;
	private RadioButton me_rtn_open, me_rtn_close;
	private Button me_view_ok;
	private TextView me_view_title;

	/**
	 * Inflated in findAllViewById and reused as the content of each dialog that initData builds.
	 */
	private View view;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.me_activity);
		toastStr = "信息获取中…";
	}

	@Override
	protected void onClick(int id) {
		// Clicks from the activity rows and from the dialog's controls both arrive here, because
		// setListener registers this activity on all of them.
		switch (id) {
		case R.id.me_btn_exhibition:
			// adialog is created in initData, so this needs initData to have run at least once.
			adialog.show();
			break;
		case R.id.me_rl_invitation:
			showShare("邀请开店", "www.shop-portal.example/about/14.html",
					"www.shop-portal.example/about/14.html",
					"进驻优选联盟,互联网开店走向成功致富之路", "", "www.shop-portal.example/about/14.html",
					"http://www.shop-portal.example/images/login.png");
			break;
		case R.id.me_rl_merchant:// 合作商家
			Intent intent2 = new Intent(MeActivity.this, MerchantActivity.class);
			startActivity(intent2);
			break;
		case R.id.me_rl_about:// 关于
			Intent intent4 = new Intent(MeActivity.this, AboutActivity.class);
			startActivity(intent4);
			break;
		case R.id.me_rl_feedback:// 意见反馈
			Intent intent = new Intent(MeActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.me_ll_user:// 修改资料
			Intent intent5 = new Intent(MeActivity.this, UpdateUserActivity.class);
			startActivity(intent5);
			break;
		case R.id.me_rl_share: // 我的主页
			// The share title is the stored user name, and the shared page is keyed by the stored
			// shop id.
			OperatorConfig op = new OperatorConfig(MeActivity.this);
			showShare(op.getUserName(), "http://www.shop-portal.example/Massage/WeiXinAction/weixinmerchant_merchantInfo?mid="+op.getShopid(), "http://www.shop-portal.example/Massage/WeiXinAction/weixinmerchant_merchantInfo?mid="+op.getShopid(), "欢迎来到优选联盟 ", "","http://www.shop-portal.example/Massage/WeiXinAction/weixinmerchant_merchantInfo?mid="+op.getShopid(), "http://www.shop-portal.example/images/login.png");
			break;
		case R.id.me_rl_unregist:
			dialog();
			break;
		case R.id.me_view_brak://关闭
			adialog.dismiss();
			break;
		// The row and its radio select the same state. Choosing one only updates the radios and
		// the flag; nothing is sent until OK.
		case R.id.me_ll_open://营业
			Business("1");
			break;
		case R.id.me_rtn_open://营业
			Business("1");
			break;
		case R.id.me_ll_close://暂停
			Business("0");
			break;
		case R.id.me_rtn_close://暂停
			Business("0");
			break;
		case R.id.me_view_ok://设置
			setExhibition();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findAllViewById() {
		// Inflated with no parent, so the view sits outside the content view until initData places
		// it in the dialog.
		view=getLayoutInflater().inflate(R.layout.me_view, null);
		

		cover_user_photo = (ImageView) findViewById(R.id.cover_user_photo);
		tv_name = (TextView) findViewById(R.id.me_tv_name);
		rl_me_unregist = (RelativeLayout) findViewById(R.id.me_rl_unregist);
		me_rl_about = (RelativeLayout) findViewById(R.id.me_rl_about);
		me_ll_user = (RelativeLayout) findViewById(R.id.me_ll_user);
		me_tv_address=(TextView) findViewById(R.id.me_tv_address);
		me_rl_feedback = (RelativeLayout) findViewById(R.id.me_rl_feedback);
		me_rl_invitation = (RelativeLayout) findViewById(R.id.me_rl_invitation);
		me_rl_share = (RelativeLayout) findViewById(R.id.me_rl_share);
		me_btn_exhibition = (Button) findViewById(R.id.me_btn_exhibition);
		me_rl_merchant =(RelativeLayout) findViewById(R.id.me_rl_merchant);
		
		// These lookups go through view, because the activity's findViewById only searches the
		// content layout.
		me_view_title=(TextView) view.findViewById(R.id.me_view_title);
		me_view_brak=(ImageView) view.findViewById(R.id.me_view_brak);
		me_ll_open=(LinearLayout) view.findViewById(R.id.me_ll_open);
		me_ll_close=(LinearLayout) view.findViewById(R.id.me_ll_close);
		me_rtn_open=(RadioButton) view.findViewById(R.id.me_rtn_open);
		me_rtn_close=(RadioButton) view.findViewById(R.id.me_rtn_close);
		me_view_ok=(Button) view.findViewById(R.id.me_view_ok);
	}

	@Override
	protected void initData() {
		// onResume calls this again, so the profile, the business state and the dialog are all
		// rebuilt each time the screen returns.
		setTitle(getString(R.string.me));
		hideLeftBtn();
		setMsgBtnVisibility(true);
		imageLoader=new ImageLoader(this);
		initalUserData();
		// The request is asynchronous; its callback updates the button and the radios later.
		getExhibition();
		// The dialog wraps the view inflated in findAllViewById, so the controls bound there are
		// the ones shown in it; the view leaves the previous resume's dialog first. The
		// transparent theme and centred gravity shape its window.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		// A new dialog is built on every call and replaces the reference to the previous one.
		adialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent))
		.setView(view)
		.create();
		Window win = adialog.getWindow();
		WindowManager.LayoutParams lParams = win.getAttributes();
		lParams.gravity = Gravity.CENTER;
		win.setAttributes(lParams);
		
		me_view_title.setText("营业状态");
	}

	@Override
	protected void setListener() {
		rl_me_unregist.setOnClickListener(this);
		me_rl_about.setOnClickListener(this);
		me_ll_user.setOnClickListener(this);
		me_rl_feedback.setOnClickListener(this);
		me_rl_invitation.setOnClickListener(this);
		me_rl_share.setOnClickListener(this);
		me_btn_exhibition.setOnClickListener(this);
		me_rl_merchant.setOnClickListener(this);
		me_view_brak.setOnClickListener(this);
		me_view_ok.setOnClickListener(this);
		me_rtn_open.setOnClickListener(this);
		me_rtn_close.setOnClickListener(this);
		me_ll_open.setOnClickListener(this);
		me_ll_close.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		setBackBtnVisibility(false);
	}

	/**
	 * 初始化卖家个人中心数据
	 */
	private void initalUserData() {
		// Every field is read from the locally stored OperatorConfig, with no network call.
		OperatorConfig op=new OperatorConfig(MeActivity.this);
		String address=op.getAddress();
		String name = op.getUserName();
		String shopurl=op.getShopUrl();
		// A null or empty name shows as blank text.
		if (StringUtil.isNullOrEmpty(name)) {
			tv_name.setText("");
		} else {
			tv_name.setText(name);
		}
		 String s[];
		 // The stored address is comma-separated, and its parts are joined with no separator:
		 // "A,B,C" displays as "ABC".
		 s=address.split(",");
		 StringBuilder sb=new StringBuilder();
		 for (int i = 0; i < s.length; i++) {
			 sb.append(s[i]);
		}
		 me_tv_address.setText(sb.toString());
		// The placeholder drawable shows until the loader delivers the image; the stored shop path
		// is appended to the site host.
		cover_user_photo.setImageResource(R.drawable.load);
		 imageLoader.DisplayImage("http://www.shop-portal.example" + shopurl,cover_user_photo, false);
	}
	/**
	 * 注销当前账号
	 */
	private void dialog() {
		// Asks for confirmation; only the positive button logs out.
		AlertDialog.Builder builder = new AlertDialog.Builder(MeActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确定注销当前账号吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用户信息状态清空
						MyApp.getInstance().setUiaid("");
						// 删除本地用户信息
						OperatorConfig op = new OperatorConfig(
								MeActivity.this);
						// Removes the locally stored user, after the in-memory uiaid has been
						// cleared just above.
						op.deleteUser();
						// 回到登入界面
						Intent intent = new Intent(MeActivity.this,LoginActivity.class);
						startActivity(intent);
						// Finishing here keeps Back from returning to this screen after logout.
						finish();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * 获取营业状态信息
	 */
	private void getExhibition() {	
		OperatorConfig op=new OperatorConfig(MeActivity.this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid",op.getShopid()));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shop_getBusinessType",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// The response body is expected to be a bare "0" or "1". Any other body
						// leaves the button and radios unchanged and only dismisses the loading
						// dialog.
						if(data.equals("0")){
							me_btn_exhibition.setText("暂停");
							me_btn_exhibition.setBackgroundResource(R.drawable.me_btn_close);
							// Syncs the radios and the flag to the server state, so the dialog
							// opens showing the current setting.
							Business("0");
						}else if(data.equals("1")){
							me_btn_exhibition.setText("营业");
							me_btn_exhibition.setBackgroundResource(R.drawable.me_btn_open);
							Business("1");
						}
						// setExhibition shows loadingDialog and leaves it to this callback to
						// close after its refresh.
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}

				});
	}
	/**
	 * 设置是否营业
	 */
	private void setExhibition() {	
		loadingDialog.show();
		OperatorConfig op=new OperatorConfig(MeActivity.this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid",op.getShopid()));
		// The account id is the in-memory uiaid, the same value that dialog() clears on logout.
		nameValuePairs.add(new BasicNameValuePair("accountid",MyApp.getInstance().getUiaid()));
		// String.valueOf on the boolean sends "true" or "false", not "1" or "0".
		nameValuePairs.add(new BasicNameValuePair("business",String.valueOf(business)));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shop_setBusiness",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// The re-fetch refreshes the button and dismisses loadingDialog, which
						// this success path does not do itself.
						getExhibition();
						ToastUtil.TextToast(MeActivity.this, "操作成功");
						adialog.dismiss();
					}

					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}

				});
	}
		
	/**
	 * Any value other than "0" is treated as open.
	 */
	private void Business(String stata){
		if(stata.equals("0")){
			me_rtn_close.setChecked(true);
			me_rtn_open.setChecked(false);
			business=false;
		}else{
			me_rtn_close.setChecked(false);
			me_rtn_open.setChecked(true);
			business=true;
		}
	}
}
