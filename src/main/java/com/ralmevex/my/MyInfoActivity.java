/*
 * Shows the signed-in user's profile from AppConfig.loginModel and lets the user replace the
 * avatar. A tap on the photo row opens a three-choice dialog. Camera or gallery leads through
 * onActivityResult to a square crop, whose returned bitmap is saved to a file, shown at once and
 * posted to the server. On success the new avatar URL is written into the shared login model, and
 * the whole model is cached as JSON under "UserCache". The edit button opens MyInfoEditActivity,
 * and onResume redraws the fields only when AppConfig.isOnResume has been set.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.LoginModel;
import com.ralmevex.utils.BitmapUtils;
import com.ralmevex.utils.SharedPreferencesUtil;
import com.ralmevex.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity{
	private LinearLayout linear_right;
	private LinearLayout line_photo;
	private LinearLayout line_back;
	private TextView tv_title;

	private CircleImageView image_photo;
	private TextView tv_orgname,tv_manager,tv_mobile,tv_tel,tv_address,tv_remark;

	/**
	 * Same object as AppConfig.loginModel, so changes made to the shared model show through its
	 * getters.
	 */
	private LoginModel model;
	
	private RelativeLayout camera;
	private RelativeLayout phone;
	private RelativeLayout cancel;
	/**
	 * Kept so onClick can dismiss the chooser before starting the camera or gallery.
	 */
	private AlertDialog dlg2;
	
	/**
	 * Request codes that onActivityResult uses to tell the three returning activities apart.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 摄像头
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 剪切

	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private Uri photoUri;
	private File file;
	
	String imageName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity);
		
		initViews();
		
		model = AppConfig.loginModel;
		if(model != null){
			setData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AppConfig.isOnResume){
			// The flag is cleared before redrawing, so one setting of it causes one refresh;
			// without it, returning to this screen leaves the fields unchanged.
			AppConfig.isOnResume = false;
			model = AppConfig.loginModel;
			if(model != null){
				setData();
			}
		}
	}
	
	private void initViews(){
		line_photo = (LinearLayout)findViewById(R.id.line_photo);
		line_photo.setOnClickListener(this);
		linear_right = (LinearLayout)findViewById(R.id.linear_right);
		linear_right.setVisibility(View.VISIBLE);
		linear_right.setOnClickListener(this);
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		image_photo = (CircleImageView)findViewById(R.id.image_photo);
		tv_orgname = (TextView)findViewById(R.id.tv_orgname);
		tv_manager = (TextView)findViewById(R.id.tv_manager);
		tv_tel = (TextView)findViewById(R.id.tv_tel);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_remark = (TextView)findViewById(R.id.tv_remark);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
	}
	
	private void setData(){
		
		// Fills every field from model; both callers check model for null first.
		loader.displayImage(model.getAvator(), image_photo, options);
		tv_orgname.setText(model.getOrgname());
		tv_manager.setText(model.getManager());
		tv_mobile.setText(model.getMobile());
		tv_tel.setText(model.getTel());
		tv_address.setText(model.getAddress());
		tv_remark.setText(model.getRemark());
	}
	/**点击时弹出的对话框
	 * 
	 */
	private void showImgDialog(String title){
		  // A new dialog is created on each call and stored in dlg2; its three rows route clicks
		  // to this activity's onClick.
		  dlg2 = new AlertDialog.Builder(this).create();
		  dlg2.show();
		  Window window = dlg2.getWindow();
		  window.setGravity(Gravity.CENTER);
		  window.setContentView(R.layout.dialog_02);
		  TextView dialog_title = (TextView) window.findViewById(R.id.phone_title);
		  camera = (RelativeLayout) window.findViewById(R.id.camera);
		  phone = (RelativeLayout) window.findViewById(R.id.phone);
		  cancel = (RelativeLayout) window.findViewById(R.id.cancel);
		  
		  camera.setOnClickListener(this);
		  phone.setOnClickListener(this);
		  cancel.setOnClickListener(this);
		  
		  dialog_title.setText(title);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是直接从相册获取
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Leaving the gallery without a choice gives null data, so the method returns early
			// here.
			if (data == null)
				return;
			Uri uri = null;
			// 获取相册图片
			if (data != null) {
				uri = data.getData();
				crop(uri);
			}
		}else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// A cancelled capture leaves photoUri's entry empty; nothing is cropped.
			Uri uri = null;
			// 有的拍照以后会返回data
			if (data != null && data.getData() != null) {
				// A URI in the result takes precedence; otherwise photoUri, the entry camera()
				// created for the capture, is cropped.
				uri = data.getData();
				if (uri != null) {
					crop(uri);
				} else if (photoUri != null) {
					crop(photoUri);
				}
			}else if (photoUri != null) {
				crop(photoUri);
			}
		}else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {

				// crop sets return-data, so the cropped image comes back as a Bitmap extra named
				// "data" rather than as a file.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				// The file is written before the rounded copy is made, so the upload carries the
				// square crop while the view shows the rounded one.
				file = BitmapUtils
						.bitmapToFile(bitmap, getFilesDir() + "/img.jpg");
				bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, 200);
				image_photo.setImageBitmap(bitmap);
				updateAvatar(file);
				// The size in KB is height times bytes per row divided by 1024; a 350 by 350
				// bitmap at 4 bytes per pixel gives 350 * 1400 / 1024 = 478.
				Log.d("ee", "图片大小："
						+ bitmap.getHeight() * bitmap.getRowBytes() / 1024
						+ "     高：" + bitmap.getHeight() + "    宽："
						+ bitmap.getWidth());
			}
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 拍照
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to a new media entry, which photoUri keeps for the crop.
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// True only when external storage reports the mounted state.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 从相册中进行选择
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	/**
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// A 1:1 frame with a 350 by 350 output keeps the avatar square; the cropping activity that
		// handles this intent reads these extras.
		intent.putExtra("crop", "true");
		// 裁剪框的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		int dip = 350;
		intent.putExtra("outputX", dip);
		intent.putExtra("outputY", dip);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别功能
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	private void updateAvatar(File avatar){
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		try {
			// If the file cannot be opened, the exception is only logged and the request is still
			// posted with uid alone.
			params.put("avatar", avatar);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RequstClient.post(AppConfig.updateAvatar, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					dlg.dismiss();
					try {
						JSONObject jsons = new JSONObject(data);
						Log.d("修改后返回的资料", jsons.toString());
						String error = jsons.optString("error");
						String errorMsg = jsons.optString("errorMsg");
						// State changes only on error "0" and a non-empty data object holding the
						// new avatar URL; the cached JSON is rewritten so the copy under UserCache
						// matches the in-memory model.
						if(error.equals("0")){
							if (jsons.has("data") && !jsons.optString("data").equals("")){
								Gson gson = new Gson();
								JSONObject jso= new JSONObject(jsons.optString("data"));
								String avator = jso.optString("avatar");
								AppConfig.loginModel.setAvator(avator);
								SharedPreferencesUtil.getInstance(MyInfoActivity.this).setValue("UserCache", gson.toJson(AppConfig.loginModel));
								
							}
						}
						// The image view was already set before the upload, so this toast is the
						// only on-screen change for either outcome.
						Toast.makeText(getApplicationContext(), error.equals("0") ? "保存成功" : errorMsg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					dlg.dismiss();
					Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
				}
			}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.camera:
					// These three cases come from the chooser rows, which exist only after
					// showImgDialog has created dlg2.
					dlg2.dismiss();
					camera();
				break;	
			case R.id.phone:
					dlg2.dismiss();
					gallery();
				break;
			case R.id.cancel:
					dlg2.dismiss();
				break;
			case R.id.line_photo:
				showImgDialog("更换头像");
				break;
			case R.id.line_back:
				finish();
				break;
			case R.id.linear_right:
				// On return, onResume redraws the fields only if AppConfig.isOnResume was set in
				// the meantime.
				startActivity(new Intent(MyInfoActivity.this,MyInfoEditActivity.class));
				break;
		}
	}
}
