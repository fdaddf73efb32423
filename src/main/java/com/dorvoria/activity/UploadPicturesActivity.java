/*
 * Lets a seller pick, crop, upload and delete one project image and up to three carousel images.
 * It then either returns their server paths to the caller or posts them to the server as an edit.
 * The intent extra "flag" picks the mode: "0" gathers the paths and hands them back through
 * setResult, and any other value loads existing paths and submits changes with setRevise. Picking
 * runs as a chain of activity results: the list dialog starts the camera (request 1) or the
 * gallery (request 2), both feed a square crop (request 3), and the cropped bitmap is shown and
 * saved to the temp file of the slot recorded in pictureIndex. Upload buttons send that file on a
 * background thread, the returned path lands in head or picture1..3, and view changes come back
 * through the hmessage handler.
 */
package com.dorvoria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.cache.BitmapCache;
import com.dorvoria.seller.R;
import com.dorvoria.util.AndroidUtil;
import com.dorvoria.util.StringUtil;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;
import com.dorvoria.utils.http.UploadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicturesActivity extends BaseActivity {

	private ImageView upp_im_project,scroll1,scroll2,scroll3;
	private LinearLayout upload_ll_head,update_ll_scroll1,upload_ll_scroll2,upload_ll_scroll3;
	private String URL = "http://203.0.113.10:8080/Massage/UpAction/uploadAction_execute";
	private Button upload_btn_head,delete_btn_head,upload_btn_scroll1,delete_btn_scroll1,upload_btn_scroll2,delete_btn_scroll2,upload_btn_scroll3,delete_btn_scroll3;
	/**
	 * The order matters: dialogListener maps index 0 to the camera and index 1 to the gallery, so
	 * reordering these labels swaps the actions.
	 */
	private String[] items = new String[] { "拍照", "相册" };
	private String title = "选择照片";
	/**
	 * Server paths of the images per slot, relative to the site base used when loading them; an
	 * empty string means the slot has no image, and the submit check in onClick tests for exactly
	 * that.
	 */
	private String head="",picture1="",picture2="",picture3="";
	/**
	 * Only cameraFile is created here; the camera writes its full photo there and it is deleted
	 * once a crop comes back. The four temp files are assigned only when their image is tapped, so
	 * a slot's upload button does nothing until that image has been tapped at least once.
	 */
	private File tempFile, tempFile1, tempFile2, tempFile3,cameraFile = new File( Environment.getExternalStorageDirectory(), "heads.png");
	private ImageLoader imageLoader;
	private TextView title_tv_add;
	/**
	 * Slot the current pick/crop chain belongs to: 0 for the project image, 1 to 3 for the
	 * carousel images; set on tap and read when the crop result arrives.
	 */
	private int pictureIndex = 0;
	/**
	 * Receives the three carousel paths in add mode just before they are returned to the caller.
	 */
	private ArrayList<String> list;
	private String flag,pid; //0:添加  1:修改
	/**
	 * In edit mode this is both parsed on start and rebuilt on submit, and it is sent as the
	 * "scrollimageurl" parameter.
	 */
	private String scrollimageurl1; //轮播图集合，用';'分割
	
	@Override
	protected void onClick(int id) {
		// Built for every click, but only the image taps show it.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, items, title, dialogListener);
		switch (id) {
		case R.id.title_tv_add:
			// Submitting needs a project image and at least one non-empty carousel path; otherwise
			// a toast is shown and nothing is sent.
			if(TextUtils.isEmpty(head)){
				Toast.makeText(this, "请去添加项目图", Toast.LENGTH_SHORT).show();
				return;
			}
			if( picture1.equals("")  && picture2.equals("")  && picture3.equals("") ){
				Toast.makeText(this, "请去添加轮播图", Toast.LENGTH_SHORT).show();
				return;
			}
			// Add mode appends the three paths in slot order, empty ones included, so each array
			// position still matches its slot.
			if(flag.equals("0")){
				list.add(picture1);
				list.add(picture2);
				list.add(picture3);
				String[] pictures=list.toArray(new String[0]);
				Intent intent=new Intent();
				intent.putExtra("head", head);
				intent.putExtra("pictures", pictures);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else {
				// Each path is followed by ';', so slots "a", "" and "c" give "a;;c;"; splitting
				// that with limit 4 in initData yields ["a","","c",""], and the slots line up
				// again.
				scrollimageurl1=picture1+";"+picture2+";"+picture3+";";
				setRevise();
			}
			break;
		case R.id.upp_im_project: // 点击项目照片
			pictureIndex = 0;
			dialog.show();
			// Setting the target file after show() is enough, because the dialog does not block
			// and no crop result can arrive before this runs.
			tempFile = new File(Environment.getExternalStorageDirectory(), "head.png");
			break;
		case R.id.upload_btn_head: //上传项目图
			if (tempFile != null) {
				UploadPhoto(tempFile, "head");
			}			
			break;
		case R.id.delete_btn_head: //删除项目图
			// Deleting the project image is local in both modes; after the placeholder is
			// restored, DisplayBtn hides its button row.
			upp_im_project.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
			head="";
			DisplayBtn(upp_im_project, upload_ll_head);
			break;
		case R.id.scroll1: // 点击轮播图1
			pictureIndex = 1;
			dialog.show();
			tempFile1 = new File( Environment.getExternalStorageDirectory(), "scroll1.png");
			break;
		case R.id.upload_btn_scroll1: //上传轮播图1
			if (tempFile1 != null) {
				UploadPhoto(tempFile1, "picture1");
			}
			break;
		case R.id.delete_btn_scroll1: //删除轮播图1
			// In add mode the slot is cleared locally. In edit mode a confirmation is shown first,
			// and the slot is cleared only after the server confirms the delete.
			if(flag.equals("0")){
				scroll1.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				picture1="";
				DisplayBtn(scroll1, update_ll_scroll1);
			}else {
				dialog("1");
			}
			break;
		case R.id.scroll2: // 点击轮播图2
			pictureIndex = 2;
			dialog.show();
			tempFile2 = new File( Environment.getExternalStorageDirectory(), "scroll2.png");
			break;
		case R.id.upload_btn_scroll2: //上传轮播图2
			if (tempFile2 != null) {
				UploadPhoto(tempFile2, "picture2");
			}						
			break;
		case R.id.delete_btn_scroll2: //删除轮播图2
			if(flag.equals("0")){
				scroll2.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				picture2="";
				DisplayBtn(scroll2, upload_ll_scroll2);
			}else {
				dialog("2");
			}
			break;
		case R.id.scroll3: // 点击轮播图3
			pictureIndex = 3;
			dialog.show();
			tempFile3 = new File( Environment.getExternalStorageDirectory(), "scroll3.png");
			break;
		case R.id.upload_btn_scroll3: //上传轮播图3
			if (tempFile3 != null) {
				UploadPhoto(tempFile3, "picture3");
			}						
			break;
		case R.id.delete_btn_scroll3: //删除轮播图3
			if(flag.equals("0")){
				scroll3.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				picture3="";
				DisplayBtn(scroll3, upload_ll_scroll3);
			}else {
				dialog("3");
			}			
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.uploadpictures_activity);
	}

	@Override
	protected void findAllViewById() {
		title_tv_add=(TextView)findViewById(R.id.title_tv_add);
		upp_im_project = (ImageView) findViewById(R.id.upp_im_project);
		scroll1=(ImageView) findViewById(R.id.scroll1);
		scroll2=(ImageView) findViewById(R.id.scroll2);
		scroll3=(ImageView) findViewById(R.id.scroll3);		
		upload_btn_head=(Button) findViewById(R.id.upload_btn_head);
		delete_btn_head=(Button) findViewById(R.id.delete_btn_head);
		upload_btn_scroll1=(Button) findViewById(R.id.upload_btn_scroll1);
		delete_btn_scroll1=(Button) findViewById(R.id.delete_btn_scroll1);
		upload_btn_scroll2=(Button) findViewById(R.id.upload_btn_scroll2);
		delete_btn_scroll2=(Button) findViewById(R.id.delete_btn_scroll2);
		upload_btn_scroll3=(Button) findViewById(R.id.upload_btn_scroll3);
		delete_btn_scroll3=(Button) findViewById(R.id.delete_btn_scroll3);
		upload_ll_head=(LinearLayout)findViewById(R.id.upload_ll_head);
		update_ll_scroll1=(LinearLayout)findViewById(R.id.update_ll_scroll1);
		upload_ll_scroll2=(LinearLayout)findViewById(R.id.upload_ll_scroll2);
		upload_ll_scroll3=(LinearLayout)findViewById(R.id.upload_ll_scroll3);
	}

	@Override
	protected void initData() {
		// Decides the mode for the whole screen; every later branch compares it with "0".
		flag=getIntent().getStringExtra("flag");//0:添加  1:修改
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		list=new ArrayList<String>();
		// One Volley queue serves every image load on this screen.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		if(flag.equals("0")){
			setTitle("展示图片");
			title_tv_add.setText("添加");
			// Each button row's visibility follows whether its image still shows the add_photo
			// placeholder.
			DisplayBtn(upp_im_project, upload_ll_head);//判断按钮显示和隐藏
			DisplayBtn(scroll1, update_ll_scroll1);
			DisplayBtn(scroll2, upload_ll_scroll2);
			DisplayBtn(scroll3, upload_ll_scroll3);
			// Prefill in add mode happens only when the caller passed "head"; in that case
			// "scrollimageurl" is read as well.
			if(getIntent().getStringExtra("head")!=null){
				// 获取项目图
				head=getIntent().getStringExtra("head");
				if(!head.equals("")){
					ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
					// The same load drawable is used while loading and on error.
					ImageListener listener = ImageLoader.getImageListener(upp_im_project,R.drawable.load, R.drawable.load);
					imageLoader.get("http://www.mall.example" + head, listener);
					// With an existing project image the row is shown but both of its buttons are
					// hidden, so the image can only be changed by tapping it and cropping a new
					// one.
					upload_ll_head.setVisibility(View.VISIBLE);
					upload_btn_head.setVisibility(View.GONE);
					delete_btn_head.setVisibility(View.GONE);
				}else {
					upload_ll_head.setVisibility(View.GONE);
					upload_btn_head.setVisibility(View.VISIBLE);
				}	
				
				// 获取轮播图
				scrollimageurl1=getIntent().getStringExtra("scrollimageurl");
				// Indexes 0 to 2 are read, so the string needs at least two separators; for
				// example, "a;b;c;" gives ["a","b","c",""].
				String[] ims=scrollimageurl1.split(";", 4);
				picture1=ims[0];//轮播图集合，用';'分割
				picture2=ims[1];
				picture3=ims[2];
				// A path made only of spaces counts as empty here, and the slot shows the
				// placeholder.
				if (!StringUtil.isNullOrEmpty(picture1.replace(" ", ""))) {
					ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
					ImageListener listener = ImageLoader.getImageListener(scroll1,R.drawable.load, R.drawable.load);
					imageLoader.get("http://www.mall.example" + ims[0], listener);
					update_ll_scroll1.setVisibility(View.VISIBLE);
					upload_btn_scroll1.setVisibility(View.GONE);
				} else {
					scroll1.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
					update_ll_scroll1.setVisibility(View.GONE);
				}
				if (!StringUtil.isNullOrEmpty(picture2.replace(" ", ""))) {
					ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
					ImageListener listener = ImageLoader.getImageListener(scroll2,R.drawable.load, R.drawable.load);
					imageLoader.get("http://www.mall.example" + ims[1], listener);
					upload_ll_scroll2.setVisibility(View.VISIBLE);
					upload_btn_scroll2.setVisibility(View.GONE);
				} else {
					scroll2.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
					upload_ll_scroll2.setVisibility(View.GONE);
				}
				if (!StringUtil.isNullOrEmpty(picture3.replace(" ", ""))) {
					ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
					ImageListener listener = ImageLoader.getImageListener(scroll3,R.drawable.load, R.drawable.load);
					imageLoader.get("http://www.mall.example" + ims[2], listener);
					upload_ll_scroll3.setVisibility(View.VISIBLE);
					upload_btn_scroll3.setVisibility(View.GONE);
				} else {
					scroll3.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
					upload_ll_scroll3.setVisibility(View.GONE);
				}
			}						
		}else {
			// Edit mode reads different extra names, "pdimgurl1" and "scrollimageurl1", plus
			// "pid", which both server requests send.
			setTitle("展示图片");
			title_tv_add.setText("修改");
			head=getIntent().getStringExtra("pdimgurl1");
			pid=getIntent().getStringExtra("pid");
			if(!head.equals("")){
				ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
				ImageListener listener = ImageLoader.getImageListener(upp_im_project,R.drawable.load, R.drawable.load);
				imageLoader.get("http://www.mall.example" + head, listener);
				upload_ll_head.setVisibility(View.VISIBLE);
				upload_btn_head.setVisibility(View.GONE);
				delete_btn_head.setVisibility(View.GONE);
			}else {
				upload_ll_head.setVisibility(View.GONE);
				upload_btn_head.setVisibility(View.VISIBLE);
			}
			
			// 获取轮播图
			scrollimageurl1=getIntent().getStringExtra("scrollimageurl1");
			String[] ims=scrollimageurl1.split(";", 4);
			picture1=ims[0];//轮播图集合，用';'分割
			picture2=ims[1];
			picture3=ims[2];
			if (!StringUtil.isNullOrEmpty(picture1.replace(" ", ""))) {
				ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
				ImageListener listener = ImageLoader.getImageListener(scroll1,R.drawable.load, R.drawable.load);
				imageLoader.get("http://www.mall.example" + ims[0], listener);
				update_ll_scroll1.setVisibility(View.VISIBLE);
				upload_btn_scroll1.setVisibility(View.GONE);
			} else {
				scroll1.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				update_ll_scroll1.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(picture2.replace(" ", ""))) {
				ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
				ImageListener listener = ImageLoader.getImageListener(scroll2,R.drawable.load, R.drawable.load);
				imageLoader.get("http://www.mall.example" + ims[1], listener);
				upload_ll_scroll2.setVisibility(View.VISIBLE);
				upload_btn_scroll2.setVisibility(View.GONE);
			} else {
				scroll2.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				upload_ll_scroll2.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(picture3.replace(" ", ""))) {
				ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
				ImageListener listener = ImageLoader.getImageListener(scroll3,R.drawable.load, R.drawable.load);
				imageLoader.get("http://www.mall.example" + ims[2], listener);
				upload_ll_scroll3.setVisibility(View.VISIBLE);
				upload_btn_scroll3.setVisibility(View.GONE);
			} else {
				scroll3.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
				upload_ll_scroll3.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	protected void setListener() {
		// Every clickable view is routed to this activity, and the id switch in onClick decides
		// what each does.
		upp_im_project.setOnClickListener(this);
		title_tv_add.setOnClickListener(this);
		scroll1.setOnClickListener(this);
		scroll2.setOnClickListener(this);
		scroll3.setOnClickListener(this);
		upload_btn_head.setOnClickListener(this);
		delete_btn_head.setOnClickListener(this);
		upload_btn_scroll1.setOnClickListener(this);
		delete_btn_scroll1.setOnClickListener(this);
		upload_btn_scroll2.setOnClickListener(this);
		delete_btn_scroll2.setOnClickListener(this);
		upload_btn_scroll3.setOnClickListener(this);
		delete_btn_scroll3.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	
	/**
	 * Created as a field on the main thread, so its messages run there. The upload thread uses
	 * these codes: 1 dismisses the loading dialog, 2 shows a success toast, and 3 to 6 hide the
	 * upload button of head or carousel images 1 to 3.
	 */
	private Handler hmessage = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingDialog.dismiss();
				break;
			case 2:
				ToastUtil.TextToast(UploadPicturesActivity.this, "上传成功");
				break;
			case 3:			
				upload_btn_head.setVisibility(View.GONE);				
				break;
			case 4:
				upload_btn_scroll1.setVisibility(View.GONE);
				break;
			case 5:
				upload_btn_scroll2.setVisibility(View.GONE);
				break;
			case 6:
				upload_btn_scroll3.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The value of which is the position in items: 0 opens the camera, 1 opens the
			// gallery.
			switch (which) {
			case 0:
				startCamera(dialog);
				break;

			case 1:
				startPick(dialog);
				break;
			default:
				break;
			}
		}
	};

	//打开相机拍照
	protected void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		// EXTRA_OUTPUT makes the camera write to cameraFile, so the result is later detected by
		// checking that file rather than the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// Request code 1 is handled in onActivityResult, which passes the photo on to the crop.
		startActivityForResult(intent, 1);
	}

	//打开相册
	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		// The picked image comes back as the result's data URI under request code 2.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		// The branch is chosen by requestCode alone; resultCode is not checked.
		switch (requestCode) {
		case 1:
			if (cameraFile.exists()) {
				// Both sources go into the same 300 by 300 crop.
				startPhotoZoom(Uri.fromFile(cameraFile), 300);
			}
			break;
		case 2:
			if (data != null) {
				startPhotoZoom(data.getData(), 300);
			}
			break;
		case 3:
			if (data != null) {
				// The full camera photo is removed once a crop comes back, so a later camera
				// result is judged by a fresh file.
				if (cameraFile.exists()) {
					cameraFile.delete();
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap arrives inline under "data" because the crop was asked
					// for with return-data.
					Bitmap bmp = bundle.getParcelable("data");
					if (pictureIndex == 0) {
						upp_im_project.setImageBitmap(bmp);
						// DisplayBtn runs after the new bitmap is set, so the row appears; the
						// upload button is then shown because this image has not been sent yet.
						DisplayBtn(upp_im_project, upload_ll_head);
						saveCropPic(bmp, tempFile);
						upload_btn_head.setVisibility(View.VISIBLE);
					}
					if (pictureIndex == 1) {
						scroll1.setImageBitmap(bmp);
						DisplayBtn(scroll1, update_ll_scroll1);
						saveCropPic(bmp, tempFile1);
						upload_btn_scroll1.setVisibility(View.VISIBLE);
					}
					if (pictureIndex == 2) {
						scroll2.setImageBitmap(bmp);
						DisplayBtn(scroll2, upload_ll_scroll2);
						saveCropPic(bmp, tempFile2);
						upload_btn_scroll2.setVisibility(View.VISIBLE);
					}
					if (pictureIndex == 3) {
						scroll3.setImageBitmap(bmp);
						DisplayBtn(scroll3, upload_ll_scroll3);
						saveCropPic(bmp, tempFile3);
						upload_btn_scroll3.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a 1:1 crop scaled to size by size pixels; the result comes back under request code
	 * 3.
	 */
	private void startPhotoZoom(final Uri uri, final int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Encodes the bitmap as PNG in memory and writes the bytes to file; write errors are only
	 * printed, so the caller cannot tell whether the file was updated.
	 */
	private void saveCropPic(final Bitmap bmp, final File file) {
		ByteArrayOutputStream baos = null;
		FileOutputStream out = null;
		try {
			baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			try {
				out = new FileOutputStream(file);
				out.write(baos.toByteArray());
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {

			try {
				if (baos != null)
					baos.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The loading dialog is shown on the calling thread before the network call runs on a new
	 * thread. fflage names the field that receives the returned path: "head", "picture1",
	 * "picture2" or "picture3".
	 */
	public void UploadPhoto(final File file, final String fflage) {
		loadingDialog.show();
		new Thread() {
			public void run() {
				
				String host = "http://www.mall.example/Massage/uploadSingle.execute";				
				
				UploadUtil.uploadFile(UploadPicturesActivity.this, file, host, new HttpCallBack() {
					
					@Override
					public void onSuccess(String data) {
						try {
							// The server reply is JSON whose "content" value is the stored image
							// path.
							JSONObject oj = new JSONObject(data);
							
							// Exactly one branch matches. It stores the path and hides that slot's
							// upload button through the handler, and the success toast follows.
							if (fflage.equals("head")) {	
								head=oj.getString("content");
								hmessage.sendEmptyMessage(3);
							}
							if (fflage.equals("picture1")) {
								picture1=oj.getString("content");
								hmessage.sendEmptyMessage(4);
							}
							if (fflage.equals("picture2")) {
								picture2=oj.getString("content");
								hmessage.sendEmptyMessage(5);
							}
							if (fflage.equals("picture3")) {
								picture3=oj.getString("content");
								hmessage.sendEmptyMessage(6);
							}																					
							hmessage.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sent whether or not parsing succeeded, so a malformed reply still closes
						// the loading dialog.
						hmessage.sendEmptyMessage(1);
					}
					
					@Override
					public void onFalse() {
						// The failure callbacks only close the loading dialog; the slot keeps its
						// old path and its upload button stays visible.
						hmessage.sendEmptyMessage(1);
						super.onFalse();
					}
					
					@Override
					public void onFinish() {
						hmessage.sendEmptyMessage(1);
						super.onFinish();
					}
					
					@Override
					public void onFailure() {
						hmessage.sendEmptyMessage(1);
						super.onFailure();
					}
				});
				
			};
		}.start();
	}
	
	/**
	 * Compares constant states, which drawables from the same resource share, so a match means the
	 * slot still shows the add_photo placeholder and its row is hidden.
	 */
	private void DisplayBtn(ImageView im,LinearLayout ll){
		if(im.getDrawable().getCurrent().getConstantState()==getResources().getDrawable(R.drawable.add_photo).getConstantState()){
			ll.setVisibility(View.GONE);
		}else {
			
			ll.setVisibility(View.VISIBLE);
		}
		
	}
	
	 /* 
     * 修改图片
     */
    private void setRevise(){
    	// Sends pid, the project path and the joined carousel string. On success the screen
    	// returns RESULT_OK and closes; on failure it only dismisses the loading dialog and stays
    	// open.
    	loadingDialog.show();
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("pid", pid));
    	nameValuePairs.add(new BasicNameValuePair("pdimgurl", head));
    	nameValuePairs.add(new BasicNameValuePair("scrollimageurl", scrollimageurl1));
    	HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
   	 	httpApi.sendServerHttpRequest("/UpAction/businessman_updateImage", nameValuePairs,
   	 			new HttpCallBack() {
   	 				
   	 				@Override
   	 				public void onSuccess(String data) {
   	 					ToastUtil.TextToast(UploadPicturesActivity.this, "修改成功");
   	 					loadingDialog.dismiss();	   	 					
   	 					setResult(Activity.RESULT_OK);
   	 					finish();
   	 				}
   	 				
   	 				@Override
   	 				public void onFalse() {
   	 					loadingDialog.dismiss();
   	 					super.onFalse();
   	 				}
   	 				
   	 				@Override
   	 				public void onFailure() {
   	 					loadingDialog.dismiss();
   	 					super.onFailure();
   	 				}
   	 			});
    }
    
    /**
     * serial is "1", "2" or "3" and names the carousel slot; the local slot is reset only inside
     * onSuccess, so a failed request leaves the image shown.
     */
    private void DeletePictures(final String serial){
    	loadingDialog.show();
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("pid", pid));
    	nameValuePairs.add(new BasicNameValuePair("serial", serial));
    	HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
   	 	httpApi.sendServerHttpRequest("/UpAction/businessman_deleteScrollImage", nameValuePairs,
   	 			new HttpCallBack() {
   	 				
   	 				@Override
   	 				public void onSuccess(String data) {
   	 					if(serial.equals("1")){
   	 						scroll1.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
   	 						picture1="";
   	 						DisplayBtn(scroll1, update_ll_scroll1);
   	 					}
   	 					if(serial.equals("2")){
   	 						scroll2.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
   	 						picture2="";
   	 						DisplayBtn(scroll2, upload_ll_scroll2);
	 					}
   	 					if(serial.equals("3")){
	   	 					scroll3.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
	   	 					picture3="";
   	 						DisplayBtn(scroll3, upload_ll_scroll3);
		 				}  	 					
   	 					ToastUtil.TextToast(UploadPicturesActivity.this, "删除成功");
   	 					loadingDialog.dismiss();  	 					
   	 				}
   	 				
   	 				@Override
   	 				public void onFalse() {
   	 					loadingDialog.dismiss();
   	 					super.onFalse();
   	 				}
   	 				
   	 				@Override
   	 				public void onFailure() {
   	 					loadingDialog.dismiss();
   	 					super.onFailure();
   	 				}
   	 			});
    }
    
    /**
     * Confirmation for edit mode deletes: the positive button calls DeletePictures with the slot
     * number, and the negative button only closes the dialog.
     */
    private void dialog(final String serial) {   
	   
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);   
	    builder.setTitle("提示");   
	    builder.setMessage("确定删除这张图片吗？");   
	 
	    //设置正面按钮   
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
	        @Override  
	        public void onClick(DialogInterface dialog, int arg1) {   
	        	DeletePictures(serial);
	   	 		dialog.dismiss();	   	 		
	        }   
	    });   
	    //设置反面按钮   
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
	        @Override  
	        public void onClick(DialogInterface dialog, int arg1) {   
	            dialog.dismiss();   
	        }   
	    });   
	   
	    builder.create().show();   
	}

}
