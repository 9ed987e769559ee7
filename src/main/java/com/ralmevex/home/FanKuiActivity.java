/*
 * Collects a feedback report about the shop passed in the "model" extra: a category (1 to 6),
 * required text and optional images, then posts them together with the logged-in account's
 * details. Images come from the camera or the gallery through onActivityResult into
 * addImageAndRef. That method saves a resized copy under the storage root's "ralmevex" folder,
 * appends its Base64 text to picList and inserts the copy's path into list just before the grid's
 * trailing entry. On submit, picList is joined with "|" and sent by feedbackAdd. list and picList
 * are kept index-aligned, so deleting a picture removes the same position from both.
 */
package com.ralmevex.home;

import android.annotation.SuppressLint;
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
import com.ralmevex.model.ShopDetailModel;
import com.ralmevex.utils.ImageUtils;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.MyImageUtils;
import com.ralmevex.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {
	/**
	 * Starts at 1 to match rb_tuohuo; onClick overwrites it with 1 to 6, and it is sent as text
	 * such as "3".
	 */
	private int type = 1;
	private TextView tv_title;
	private TextView rb_tuohuo;
	private TextView rb_zhiliang;
	private TextView rb_jiage;
	private TextView rb_loudan;
	private TextView rb_yunfei;
	private TextView rb_qita;
	private EditText edit_context;
	private Button btn_next;
	private MyGridView gv_images;
	private LinearLayout line_back;
	private ShopDetailModel model;

	private AlertDialog alertDlg;
	private RelativeLayout camera, phone, cancel;
	private File tempFile;

	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Paths of the saved copies followed by one trailing "" entry that initView seeds, so the grid
	 * has an item before any image is added.
	 */
	private List<String> list;
	private UploadImageAdapter imageAdapter;

	private Uri photoUri;
	/**
	 * 点击 图片 事件监听
	 */
	private PicListener picListener = new PicListener() {

		@Override
		public void takePhone() {
			// Opens the chooser dialog; its camera, gallery and cancel rows are handled in
			// onClick.
			showImgDialog("添加图片");
		}

		@Override
		public void deletePhoto(int position) {
			// Both lists are trimmed at the same index; if they fell out of step, the wrong Base64
			// text would be removed or sent.
			picList.remove(position);
			list.remove(position);
			imageAdapter.list = list;
			imageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui_activity);
		// The shop's id and name from this model become "orgid" and "orgname" in feedbackAdd, so
		// it must be non-null before submit.
		model = (ShopDetailModel) getIntent().getSerializableExtra("model");
		initView();
	}

	private void initView() 
	{
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		rb_tuohuo = (TextView) findViewById(R.id.rb_tuohuo);
		rb_tuohuo.setOnClickListener(this);
		rb_zhiliang = (TextView) findViewById(R.id.rb_zhiliang);
		rb_zhiliang.setOnClickListener(this);
		rb_jiage = (TextView) findViewById(R.id.rb_jiage);
		rb_jiage.setOnClickListener(this);
		rb_loudan = (TextView) findViewById(R.id.rb_loudan);
		rb_loudan.setOnClickListener(this);
		rb_yunfei = (TextView) findViewById(R.id.rb_yunfei);
		rb_yunfei.setOnClickListener(this);
		rb_qita = (TextView) findViewById(R.id.rb_qita);
		rb_qita.setOnClickListener(this);
		edit_context = (EditText) findViewById(R.id.edit_context);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		gv_images = (MyGridView) findViewById(R.id.gv_images);

		list = new ArrayList<String>();
		// This "" entry is the grid's trailing item; addImageAndRef always reinserts it at the
		// end.
		list.add("");
		imageAdapter = new UploadImageAdapter(FanKuiActivity.this, list,
				picListener);
		gv_images.setAdapter(imageAdapter);
	}

	/**
	 * 显示dialog
	 */
	private void showImgDialog(String title) {
		// The window's content is replaced only after show(), and the three row fields are
		// reassigned on every call, so onClick always reaches the latest dialog.
		alertDlg = new AlertDialog.Builder(this).create();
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

	/**
	 * 获取SD卡根目录路径
	 */
	public String getSDPath() {
		File sdDir = null;
		// sdDir is set only when storage is mounted, so the returned path needs mounted storage.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.toString();
	}

	private void addImageAndRef(String imagePath) {

		// Keeps the part after the last "/". For example, ".../DCIM/a.jpg" gives "a.jpg", saved as
		// "<sd root>/ralmevex/a.jpg".
		String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1,
				imagePath.length());
		String smallUrl = getSDPath() + "/ralmevex/" + imageName;

		// Only a positive degree reported for the source file triggers a rotation, applied before
		// the copy is written.
		int degree = MyImageUtils.getBitmapDegree(imagePath);
		Bitmap bitmap = MyImageUtils.getimage(imagePath);
		if (degree > 0) {
			bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, degree);
		}
		ImageUtils.saveBitmap(smallUrl, bitmap);

		// Base64 encoding runs here on the UI thread, before the path is listed, so picList holds
		// every listed image, in the order of list.
		Thread encodeThread = new FileName2Base64(smallUrl);
		encodeThread.run();

		// Example: ["/x/a.jpg", ""] becomes ["/x/a.jpg", "/x/b.jpg", ""] when b.jpg is added.
		String lastItem = list.get(list.size() - 1);
		list.remove(list.size() - 1);
		list.add(smallUrl);
		list.add(lastItem);
		imageAdapter.list = list;
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch ignores resultCode and returns when data is null, as it is when the
		// picker is cancelled.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data == null) {
				return;
			}
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String urlpath = MyImageUtils.getFileUrl(FanKuiActivity.this, uri);
					Log.d("得到图片的全路径", urlpath);
					addImageAndRef(urlpath);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// Prefers a URI returned in data; when none comes back, it falls back to photoUri, the
			// MediaStore entry created by takePhoto.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String urlpath = MyImageUtils.getFileUrl(FanKuiActivity.this, uri);
					Log.d("得到图片的全路径", urlpath);
					addImageAndRef(urlpath);
				}
			} else if (photoUri != null) {
				String urlpath = MyImageUtils.getFileUrl(FanKuiActivity.this,
						photoUri);
				Log.d("得到图片的全路径", urlpath);
				addImageAndRef(urlpath);
			}
		}
		// The base class sees the result after this activity has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将图片文件转为Base64字符串并加入picList
	class FileName2Base64 extends Thread {
		private String fileName;

		public FileName2Base64(String fileName) {
			this.fileName = fileName;
		}

		public void run() {
			picList.add(Base64.encodeToString(MyImageUtils.readFile2Byte(fileName), Base64.DEFAULT));
		}
	}

	/**
	 * Writes to a fixed file name and uses the same request code as takePhoto, so its result goes
	 * through the camera branch of onActivityResult.
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	/**
	 * Written only by takePhoto as the MediaStore title; addImageAndRef declares its own local of
	 * the same name.
	 */
	String imageName = "";

	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			// The pattern joins year, month, day, hour, minute and second with underscores.
			imageName = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, imageName);
			// Inserting a row gives the camera a content URI to write into; it is kept in photoUri
			// for the fallback in onActivityResult.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any image MIME type may be picked; the result arrives under PHOTO_REQUEST_GALLERY.
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@SuppressLint("NewApi")
	private void initRadioButton() {
		rb_tuohuo.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_zhiliang.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_jiage.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_loudan.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_yunfei.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
		rb_qita.setBackground(getResources().getDrawable(
				R.drawable.border_btnpay_bgeee));
	}

	/**
	 * Rebuilt from empty on each submit, so repeated presses never append twice.
	 */
	private String imageList = "";// 参数中的图片列表(转存时，列表间的特殊分隔符,为“|”)
	/**
	 * One Base64 string per saved image, in the same order as list without its trailing entry.
	 */
	private List<String> picList = new ArrayList<String>();

	// 意见反馈添加
	private void feedbackAdd(String type, String content, String pic) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// model and AppConfig.loginModel must both be set; every field here is read from them.
		params.put("orgid", model.getId());
		params.put("orgname", model.getName());
		params.put("askid", AppConfig.loginModel.getId());
		params.put("askorgid", AppConfig.loginModel.getOrgid());
		params.put("askorgtype", AppConfig.loginModel.getType());
		params.put("askname", AppConfig.loginModel.getAccount());
		params.put("askorgname", AppConfig.loginModel.getOrgname());
		params.put("type", type);
		params.put("content", content);
		params.put("pic", pic);
		RequstClient.post(AppConfig.feedbackAdd, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// Both callbacks dismiss dlg before showing a message, so the progress
						// dialog closes whether the post succeeds or fails.
						dlg.dismiss();
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);

							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// Only an "error" value of "0" counts as success: the server's
							// errorMsg is shown and the activity closes. Any other value shows
							// errorMsg and keeps the form open for another try.
							if (!error.equals("") && error.equals("0")) {
								Toast.makeText(getApplicationContext(), errorMsg,
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), errorMsg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// The base class sees every click first, then the id is dispatched here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.camera:
			// The dialog rows are clickable only after showImgDialog has created alertDlg, so
			// alertDlg is set whenever these cases run.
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
		case R.id.rb_tuohuo:// 1脱货
			// Each category case resets all six views, highlights its own, then stores its number
			// in type.
			initRadioButton();
			rb_tuohuo.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 1;
			break;
		case R.id.rb_zhiliang:// 2质量
			initRadioButton();
			rb_zhiliang.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 2;
			break;
		case R.id.rb_jiage:// 3价格
			initRadioButton();
			rb_jiage.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 3;
			break;
		case R.id.rb_loudan:// 4漏单
			initRadioButton();
			rb_loudan.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 4;
			break;
		case R.id.rb_yunfei:// 5运费
			initRadioButton();
			rb_yunfei.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 5;
			break;
		case R.id.rb_qita:// 6其他
			initRadioButton();
			rb_qita.setBackground(getResources().getDrawable(
					R.drawable.border_btnpay_radius));
			type = 6;
			break;
		case R.id.btn_next:
			String content = edit_context.getText().toString();
			// Only an exactly empty string is rejected; text made of spaces is sent.
			if (content.equals("")) {
				Toast.makeText(getApplicationContext(), "反馈内容不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			imageList = "";
			// Example: picList ["A", "B", "C"] gives "A|B|C"; an empty picList sends "".
			for (int i = 0; i < picList.size(); i++) {

				if (imageList.equals("")) {
					imageList = imageList + picList.get(i);
				} else {
					imageList = imageList + "|" + picList.get(i);
				}
			}
			String pic = imageList;
			feedbackAdd(type + "", content, pic);
			break;
		// Going back closes the screen without sending, and any chosen images are dropped with it.
		case R.id.line_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}
}
