/*
 * Runs a project form that either creates a new project or updates an existing one, depending on
 * the flag extra read in initData. In edit mode, getProject fills the form, the image fields and
 * the level list from the server. In add mode, the image fields start empty and are filled from
 * UploadPicturesActivity's result. saveProject checks the name, posts the form plus the fields
 * that mode needs, and closes the screen on success. The level list is shared with LevelAdapter,
 * which can ask for a reload through handler message 1.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.LevelAdapter;
import com.dorvoria.entity.LevelEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds (flag "0") or edits (flag "1" with pid) a project: the form, its pictures and its levels.
 */
public class ProjecEditActivity extends BaseActivity {
	private TextView title_tv_add;
	private EditText project_ed_name, project_ed_time, project_ed_number,
			project_ed_minmonry, project_ed_description;
	private RelativeLayout project_rl_picture;
	private ListView project_list_level;
	private List<LevelEntity> list;
	private LevelAdapter adapter;
	/**
	 * Any flag other than "0" is treated as edit. pid is read only in edit mode and stays null
	 * when adding.
	 */
	private String flag, pid;
	/**
	 * Project image path and carousel paths ("a;b;c;", empty slots kept). When adding they hold
	 * what UploadPicturesActivity returned; when editing, what the server has.
	 */
	private String head = "", scrollimageurl = ";;;";

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.project_rl_picture:
			Intent intent = new Intent(this, UploadPicturesActivity.class);
			// The pictures screen gets different extras depending on the mode. When adding, it
			// gets head and scrollimageurl as they are held here. When editing, it gets pid plus
			// the same two values under the names pdimgurl1 and scrollimageurl1.
			intent.putExtra("flag", flag);
			if (flag.equals("0")) {
				intent.putExtra("head", head);
				intent.putExtra("scrollimageurl", scrollimageurl);
			} else {
				intent.putExtra("pid", pid);
				intent.putExtra("pdimgurl1", head);
				intent.putExtra("scrollimageurl1", scrollimageurl);
			}
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.title_tv_add:
			saveProject();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pictures screen changes nothing, because only RESULT_OK is handled.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (flag.equals("0")) {
				head = data.getStringExtra("head");
				String[] pictures = data.getStringArrayExtra("pictures");
				// Rebuilds the carousel string from the first three entries. For example,
				// {"a.jpg", "", "c.jpg"} gives "a.jpg;;c.jpg;". The array needs at least three
				// elements.
				scrollimageurl = pictures[0] + ";" + pictures[1] + ";" + pictures[2] + ";";
			} else {
				// The pictures screen saved the images itself; read them back.
				getProject(false);
			}
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.projecedit_activity);
	}

	@Override
	protected void findAllViewById() {
		title_tv_add = (TextView) findViewById(R.id.title_tv_add);
		project_ed_name = (EditText) findViewById(R.id.project_ed_name);
		project_ed_time = (EditText) findViewById(R.id.project_ed_time);
		project_ed_number = (EditText) findViewById(R.id.project_ed_number);
		project_ed_minmonry = (EditText) findViewById(R.id.project_ed_minmonry);
		project_ed_description = (EditText) findViewById(R.id.project_ed_description);
		project_rl_picture = (RelativeLayout) findViewById(R.id.project_rl_picture);
		project_list_level = (ListView) findViewById(R.id.project_list_level);
	}

	@Override
	protected void initData() {
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		title_tv_add.setText("保存");
		list = new ArrayList<LevelEntity>();
		adapter = new LevelAdapter(list, this);
		project_list_level.setAdapter(adapter);
		// The flag extra is required, because equals is called on it here and in every later
		// branch.
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("0")) {
			setTitle("添加项目");
		} else {
			setTitle("修改项目");
			pid = getIntent().getStringExtra("pid");
			// This first load is the only one that overwrites the form fields.
			getProject(true);
		}
	}

	@Override
	protected void setListener() {
		title_tv_add.setOnClickListener(this);
		project_rl_picture.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Reads the project: its images and levels, and the form too when fillForm is set (later
	 * reloads keep what the user typed).
	 */
	private void getProject(final boolean fillForm) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pid", pid));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/businessman_queryProject", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onstart() {
						loadingDialog.show();
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject oj = new JSONObject(data).getJSONObject("content");
							if (fillForm) {
								project_ed_name.setText(oj.getString("pdname"));
								project_ed_time.setText(oj.getString("projecttime"));
								project_ed_number.setText(oj.getString("quantitative"));
								project_ed_minmonry.setText(oj.getString("mimoney"));
								project_ed_description.setText(oj.getString("pddesc"));
							}
							// head and scrollimageurl take the server's values on every load.
							// After a pictures edit, they hold what that screen saved.
							head = oj.getString("pdimgurl");
							scrollimageurl = oj.getString("scrollimageurl");
							Type poType = new TypeToken<List<LevelEntity>>() {}.getType();
							// levels holds a JSON array string, which Gson turns into LevelEntity
							// objects. If a key is missing, the JSONException skips the list
							// update and the old levels stay on screen. Any fields already set
							// above this point keep their new values.
							List<LevelEntity> levels = new Gson().fromJson(oj.getString("levels"), poType);
							// Clearing before addAll means repeated reloads replace the rows
							// instead of adding to them.
							list.clear();
							list.addAll(levels);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 保存项目: adding returns RESULT_OK to the project list, editing stores the form.
	 */
	private void saveProject() {
		String pdname = project_ed_name.getText().toString();
		// Only the name is required. The other fields are sent exactly as typed, even when they
		// are empty.
		if (TextUtils.isEmpty(pdname)) {
			ToastUtil.TextToast(this, "请输入项目名称");
			return;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pdname", pdname));
		nameValuePairs.add(new BasicNameValuePair("projecttime", project_ed_time.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("quantitative", project_ed_number.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("mimoney", project_ed_minmonry.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("pddesc", project_ed_description.getText().toString()));
		String httpurl;
		// Adding sends the shop id and the image paths gathered from the pictures screen. Editing
		// sends only pid and no image fields.
		if (flag.equals("0")) {
			nameValuePairs.add(new BasicNameValuePair("shopid", new OperatorConfig(this).getShopid()));
			nameValuePairs.add(new BasicNameValuePair("pdimgurl", head));
			nameValuePairs.add(new BasicNameValuePair("scrollimageurl", scrollimageurl));
			httpurl = "/UpAction/businessman_addProject";
		} else {
			nameValuePairs.add(new BasicNameValuePair("pid", pid));
			httpurl = "/UpAction/businessman_updateProject";
		}
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest(httpurl, nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onstart() {
						loadingDialog.show();
					}

					@Override
					public void onSuccess(String data) {
						if (flag.equals("0")) {
							// RESULT_OK tells the caller that a project was added. The edit path
							// shows a toast and sets no result, so its caller sees
							// RESULT_CANCELED.
							setResult(RESULT_OK);
						} else {
							ToastUtil.TextToast(ProjecEditActivity.this, "修改成功");
						}
						finish();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Message what 1 reloads the levels (LevelAdapter sends it after a delete).
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://刷新
				// Only images and levels are refreshed here, so text the user has typed but not
				// saved stays in the form.
				getProject(false);
				break;
			default:
				break;
			}
		}
	};

}
