/*
 * Lets the user attach photos to an order, from the camera or the gallery, and submit them. Each
 * picked image is scaled, turned upright and saved as a copy. It is then Base64-encoded into
 * picList, and its copy path is inserted into list just before the trailing "" entry that the grid
 * adapter receives. The adapter's callbacks open the camera/gallery dialog or delete an entry by
 * position from both lists, so the two lists must stay index-aligned. Submit joins picList with
 * "|" and posts it with the order id: to the logistics endpoint when the "wuliu" extra is 1,
 * otherwise to the ordinary picture endpoint, and a success closes the screen.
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

public class JiaoYiUploadActivity extends BaseActivity {
	private LinearLayout line_back, line_orderDetail, line_upload;
	private TextView tv_title, tv_submit;

	private String id;
	/**
	 * Set to 1 when opened from the menu's logistics row and -1 when the extra is absent. It
	 * decides both the title and which endpoint submit uses.
	 */
	private int wuliu = -1;
	
	private RelativeLayout camera, phone, cancel;
	private AlertDialog alertDlg;
	
	/**
	 * Request codes that onActivityResult matches. The camera code is shared by camera() and
	 * takePhoto().
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Holds only the latest takePhoto entry, so a second photo request replaces it.
     */
    private Uri photoUri;
    
    private PicListener picListener = new PicListener() {
    	@Override
    	public void takePhone() {
    		showImgDialog("添加图片");
    	}
    	
    	@Override
    	public void deletePhoto(int position) {
    		// Removes the same index from both lists. This works because images enter both at the
    		// same position and the "" entry sits after all images. Example: list [a, b, ""] with
    		// picList [A, B], delete 1 gives [a, ""] and [A].
    		picList.remove(position);
    		list.remove(position);
    		imageAdapter.list = list;
    		imageAdapter.notifyDataSetChanged();
    	}
    };
    
    private MyGridView gv_images;
	private UploadImageAdapter imageAdapter;
	/**
	 * Copy paths shown in the grid. The "" added in initViews always stays as the last entry.
	 */
	private List<String> list;
	
    /**
     * Rebuilt from picList on every submit.
     */
    private String imageList = "";
    private List<String> picList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyi_upload);
		id = getIntent().getStringExtra("id");
		wuliu = getIntent().getIntExtra("wuliu", -1);
		initViews();
	}

	private void initViews() {
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(wuliu == 1) {
			tv_title.setText("上传物流单");
		} else {
			tv_title.setText("上传图片");
		}
		
		gv_images = (MyGridView) findViewById(R.id.gv_images);
		list = new ArrayList<String>();
		// Seeds the grid with only the "" entry, so list is never empty and addImageAndRef can
		// always take its last entry off.
		list.add("");
		imageAdapter = new UploadImageAdapter(this, list, picListener);
		gv_images.setAdapter(imageAdapter);
	}
	
	private void showImgDialog(String title) {
		// A new dialog is built each time, and camera, phone and cancel are rebound to its views.
		// onClick dismisses alertDlg before acting.
		alertDlg = new AlertDialog.Builder(JiaoYiUploadActivity.this).create();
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
	 * Saves a downscaled, upright copy under a ralmevex folder on external storage (the app's own
	 * folder when no card is mounted), keeping the source file name. Example: ".../DCIM/a.jpg"
	 * becomes "<sd>/ralmevex/a.jpg". A file with the same name is written to the same copy path.
	 */
	private void addImageAndRef(String imagePath) {
		// A path without "/" gives lastIndexOf -1, so the +1 start is 0 and the whole string
		// becomes the name.
		String imageName = imagePath.substring(imagePath.lastIndexOf("/")+1, imagePath.length());
	    String smallUrl = getSDPath()+"/ralmevex/"+imageName;
	    //读取图片的旋转角度
	    int degree = MyImageUtils.getBitmapDegree(imagePath);
	    //拍照的图片进行缩放处理，和进行旋转处理
	    Bitmap bitmap = MyImageUtils.getimage(imagePath);
	    // A degree of 0 means the image is already upright, so rotation is skipped.
	    if(degree > 0){
	    	bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, degree);
	    }
	    ImageUtils.saveBitmap(smallUrl, bitmap);
	    
		// Encoding runs here, before the path joins list, so picList entry i always matches grid
		// entry i and a submit never misses a shown image.
		FileName2Base64 thread = new FileName2Base64(smallUrl);
		thread.run();
		
		// Takes off the trailing "", appends the new path and puts "" back. Example: [p, ""]
		// becomes [p, q, ""].
		String tem = list.get(list.size() - 1);
		list.remove(list.size() - 1);
		list.add(smallUrl);
		list.add(tem);
		imageAdapter.list = list;
		imageAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Reads the saved copy back and appends its Base64 text to picList. addImageAndRef calls run()
	 * directly, so this happens on the UI thread in the order the images are added.
	 */
	class FileName2Base64 extends Thread {
		private String fileName;
		public FileName2Base64(String fileName){
			this.fileName = fileName;
		}
		@Override
		public void run() {
			byte[] b = MyImageUtils.readFile2Byte(fileName);
			String encodeToString = Base64.encodeToString(b, Base64.DEFAULT);
			picList.add(encodeToString);
		}
	}
	
	 /**
	  * Timestamp title, in the pattern yyyy_MM_dd_HH_mm_ss, given to the latest MediaStore entry
	  * that takePhoto creates.
	  */
	 String imageName = "";
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // 从相册返回的数据
	     if (requestCode == PHOTO_REQUEST_GALLERY) {
	    	 // A null intent means no image came back, so nothing is added. This branch does not
	    	 // test resultCode.
	    	 if(data == null){
	    		 return;
	    	 }
	    	 if (data != null) { 
	    		    // 得到图片的全路径
	    		    Uri uri = data.getData();
	    		    // The Uri is turned into a path string because addImageAndRef cuts the file
	    		    // name from it after the last "/".
	    		    if(uri != null){
	    		    	String urlpath = MyImageUtils.getFileUrl(this, uri);
	    		    	Log.d("得到图片的全路径", urlpath);
	    		    	addImageAndRef(urlpath);
	    		    }
	    		}//end if
	    	    // 从相机返回的数据
	    }else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK)  {
	    	 // Only a taken photo is added. Prefers a Uri carried in the returned intent. Otherwise
	    	 // it uses photoUri, the MediaStore entry takePhoto asked the camera to write into.
	    	 if (data != null && data.getData() != null) { 
    		    // 得到图片的全路径
    		    Uri uri = data.getData();
    		    if(uri != null){
    		    	String urlpath = MyImageUtils.getFileUrl(this, uri);
    		    	Log.d("得到图片的全路径", urlpath);
    		    	addImageAndRef(urlpath);
    		    }
    		}else{ 
    			if( photoUri != null){
    		    	String urlpath = MyImageUtils.getFileUrl(this, photoUri);
    		    	Log.d("得到图片的全路径", urlpath);
    		    	addImageAndRef(urlpath);
    		    } 
    		}//end if
	     }
	     // Runs for every request code, matched or not, after any image has been added.
	     super.onActivityResult(requestCode, resultCode, data);
	  }
		 
	  /**
	   * 获取SDCard的目录路径功能
	   */
	  public String getSDPath(){
	  File sdDir = getFilesDir();
	  boolean sdCardExist = hasSdcard();
	  if (sdCardExist){
	   sdDir = Environment.getExternalStorageDirectory();//获取根目录
	   }
	  return sdDir.toString();
	  }
	  
	  private boolean hasSdcard() {
	    // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	  }
	    
	  /**
	   * 从相册获取
	   */
	  public void gallery() {
	      // 激活系统图库，选择一张图片
	      Intent intent = new Intent(Intent.ACTION_PICK);
	      // Accepts any image MIME type. The result comes back under PHOTO_REQUEST_GALLERY.
	      intent.setType("image/*");
	      startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	  }
	
	/**
     * 从相机获取
     */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // Without a mounted card no EXTRA_OUTPUT is given, so the camera app is not told where
            // to save.
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }
    
	private void takePhoto() {
		String sdState = Environment.getExternalStorageState();
	    if(sdState.equals(Environment.MEDIA_MOUNTED)){//判断内存卡是否存在
	    	Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机 
			SimpleDateFormat timeStampFormat =
	  	       new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	  	           
	  	     // The timestamp only becomes the MediaStore title. The entry's Uri, not this name, is
	  	     // what the camera writes to.
	  	     imageName = timeStampFormat.format(new Date());
	  	     ContentValues values = new ContentValues();
	  	     values.put(MediaStore.Images.Media.TITLE, imageName);
	  	     // insert creates an empty image row and returns its content Uri. That Uri is passed
	  	     // as EXTRA_OUTPUT so the full-size picture lands in that row.
	  	     photoUri =
	  	                this.getContentResolver().insert(
	  	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(it, PHOTO_REQUEST_CAREMA);
	    }else{
	    	// Without a mounted card the camera is not opened at all.
	    	Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Posts uid, sid (the order id) and pic (the joined Base64 text). dlg is dismissed at the
	 * start of both callbacks, so a JSON parse error still closes it.
	 */
	private void addOrderPic(String sid, String pic) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("sid", sid);
		params.put("pic", pic);
		RequstClient.post(AppConfig.addOrderPic, params, new LoadCacheResponseHandler(JiaoYiUploadActivity.this, new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String msg = jsons.optString("errorMsg");
					// A missing error field or any value other than "0" is a failure. The server's
					// errorMsg is read, but a fixed text is shown instead. Only success finishes
					// the screen, so failed images stay for another try.
					if (error.equals("") || !error.equals("0")) {
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Same request and handling as addOrderPic, posted to AppConfig.addOrderWuliuPic instead.
	 */
	private void addOrderWuliuPic(String sid, String pic) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("sid", sid);
		params.put("pic", pic);
		RequstClient.post(AppConfig.addOrderWuliuPic, params, new LoadCacheResponseHandler(JiaoYiUploadActivity.this, new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String msg = jsons.optString("errorMsg");
					if (error.equals("") || !error.equals("0")) {
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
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
			// The chooser dialog is closed before the camera or gallery starts, so it is not
			// showing when the result returns.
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
		case R.id.tv_submit:
			// Joins the encoded images with "|" in the order they were added. Example: picList [A,
			// B, C] gives "A|B|C", and an empty picList submits "".
			imageList = "";
			for(int i = 0; i < picList.size(); i++) {
				if(imageList.equals("")) {
					imageList += picList.get(i);
				} else {
					imageList += "|"+picList.get(i);
				}
			}
			String pic = this.imageList;
			// wuliu chooses between the logistics and the ordinary picture endpoint. Both get the
			// same parameters.
			if(wuliu == 1) {
				addOrderWuliuPic(id, pic);
			} else {
				addOrderPic(id, pic);
			}
			break;
		case R.id.line_back:
			finish();
			break;
		}
	}
}
