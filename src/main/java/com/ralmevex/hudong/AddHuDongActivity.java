/*
 * Lets a logged-in user post text with pictures. The picture list starts with one "" entry used as
 * the add cell, and each picture taken with the camera or picked from the gallery is turned
 * upright, saved into the cache directory and inserted just before that entry. On submit, every
 * real path is read, Base64-encoded and joined with "|" into one pic parameter, which is sent with
 * the user id and text to addInteraction. A reply with error "0" raises AppConfig.isOnResume and
 * closes the screen.
 */
package com.ralmevex.hudong;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.UploadImageAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.PicListener;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.ImageUtils;
import com.ralmevex.utils.MyImageUtils;
import com.ralmevex.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布互动：文字和最多六张图片
 */
public class AddHuDongActivity extends BaseActivity {
	private TextView tv_title;
	private LinearLayout line_back;
	private EditText content;
	private Button btn_submit;
	private MyGridView gv_images;

	private AlertDialog alertDlg;
	private RelativeLayout camera, phone, cancel;
	private Uri photoUri;

	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	// 已选图片的本地路径，最后一项 "" 是添加按钮
	private List<String> list;
	private UploadImageAdapter imageAdapter;

	/**
	 * The adapter is given this listener: takePhone opens the camera or gallery dialog, and
	 * deletePhoto removes the tapped path by its grid position.
	 */
	private PicListener picListener = new PicListener() {

		@Override
		public void takePhone() {
			showImgDialog("添加图片");
		}

		@Override
		public void deletePhoto(int position) {
			// The position indexes list directly, so the add cell at the end stays in place when a
			// picture before it is removed.
			list.remove(position);
			imageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_add);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布互动");
		content = (EditText) findViewById(R.id.content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		gv_images = (MyGridView) findViewById(R.id.gv_images);
		list = new ArrayList<String>();
		// This single "" entry must stay last: addImageAndRef inserts at size - 1, and submit
		// stops before it.
		list.add("");
		imageAdapter = new UploadImageAdapter(this, list, picListener);
		gv_images.setAdapter(imageAdapter);
	}

	private void showImgDialog(String title) {
		// A new dialog is made on each call and kept in alertDlg, which onClick dismisses when one
		// of its rows is tapped.
		alertDlg = new AlertDialog.Builder(this).create();
		// show() comes first because the window content can only be set once the dialog window
		// exists.
		alertDlg.show();
		Window window = alertDlg.getWindow();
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

	/** Keeps an upright copy of the picked picture and lists it before the add cell. */
	private void addImageAndRef(String imagePath) {
		// The cache copy is named after the source file, so "dir/a.jpg" becomes "a.jpg" in the
		// cache directory, and two sources with the same name share one cache file.
		String smallUrl = new File(getCacheDir(), imagePath.substring(imagePath.lastIndexOf("/") + 1)).getPath();
		int degree = MyImageUtils.getBitmapDegree(imagePath);
		Bitmap bitmap = MyImageUtils.getimage(imagePath);
		// A degree of 0 needs no rotation, so the decoded bitmap is saved unchanged.
		if (degree > 0) {
			bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, degree);
		}
		ImageUtils.saveBitmap(smallUrl, bitmap);
		// Inserting at size - 1 keeps the add cell last: with [""] the size is 1, so the first
		// picture lands at index 0 and the list becomes [path, ""].
		list.add(list.size() - 1, smallUrl);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera writes into photoUri and may return no intent or no uri, so for a camera
		// result the uri saved in takePhoto is used instead.
		Uri uri = data != null && data.getData() != null ? data.getData() : null;
		if (requestCode == PHOTO_REQUEST_CAREMA && uri == null) {
			uri = photoUri;
		}
		// A cancelled pick or a missing uri adds nothing.
		if (resultCode == RESULT_OK && uri != null) {
			addImageAndRef(MyImageUtils.getFileUrl(this, uri));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void takePhoto() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()));
		// The camera saves its picture into this new MediaStore entry, and photoUri keeps it for
		// onActivityResult.
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	private void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/** 发布；pic 为 Base64 图片，以 "|" 分隔 */
	private void addInteraction(String text, String pic) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// This is reached only after onClick has checked loginModel, so a user is present here.
		params.put("uid", AppConfig.loginModel.getId());
		params.put("content", text);
		params.put("pic", pic);
		RequstClient.post(AppConfig.addInteraction, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					// The server's errorMsg is shown for both outcomes; only error "0" closes the
					// screen.
					if (jsons.optString("error").equals("0")) {
						// 互动列表返回时刷新
						AppConfig.isOnResume = true;
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.camera:
			alertDlg.dismiss();
			takePhoto();
			break;
		case R.id.phone:
			alertDlg.dismiss();
			gallery();
			break;
		case R.id.cancel:
			alertDlg.dismiss();
			break;
		case R.id.btn_submit:
			String text = content.getText().toString().trim();
			// Login is checked before the text, so a logged-out user goes to LoginActivity even
			// with nothing typed.
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (text.equals("")) {
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String pic = "";
				// The loop stops one short of the end to skip the add cell; with no pictures, pic
				// stays "" and only the text is sent.
				for (int i = 0; i < list.size() - 1; i++) {
					String encoded = Base64.encodeToString(MyImageUtils.readFile2Byte(list.get(i)), Base64.DEFAULT);
					// There is no separator before the first picture, so two encoded pictures A
					// and B give "A|B".
					pic = pic.equals("") ? encoded : pic + "|" + encoded;
				}
				addInteraction(text, pic);
			}
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
}
