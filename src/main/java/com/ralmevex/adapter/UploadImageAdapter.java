/*
 * Feeds a list or grid of picked images in which every entry but the last is a photo path or http
 * URL, and the last entry acts as an add button. Each getView call decides from its position
 * whether the row shows an image, a delete button or the add button. Taps go to the PicListener:
 * the add slot calls takePhone and a delete button calls deletePhoto with the row's position, so
 * changes to the list are made on the listener's side.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.interfaces.PicListener;
import com.ralmevex.utils.MyImageUtils;

import java.io.File;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<String> list;
	private Context mContext;
	private PicListener picListener;

	private ImageLoader loader;
	private DisplayImageOptions options;

	public UploadImageAdapter(Context context, List<String> imagelist, PicListener picListener) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.list = imagelist;
		this.picListener = picListener;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public List<String> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// The recycled view argument is ignored and a new row is inflated on every call, so no
		// visibility or listener from an earlier row carries over.
		View v = inflater.inflate(R.layout.upload_pic_item, null);
		ImageView pic_iv = (ImageView) v.findViewById(R.id.pic_iv);
		LinearLayout line_add_pic = (LinearLayout) v.findViewById(R.id.line_add_pic);
		LinearLayout delete_pic_ll = (LinearLayout) v.findViewById(R.id.delete_pic_ll);

		Log.d("获得的小标：", position + "");
		// The last entry is always the add slot, whatever string it holds. With seven entries it
		// sits at position 6 and the add button is hidden too, which leaves that slot empty.
		if (position == list.size() - 1) {
			pic_iv.setVisibility(View.GONE);
			delete_pic_ll.setVisibility(View.GONE);
			if (position == 6) {
				line_add_pic.setVisibility(View.GONE);
			} else {
				line_add_pic.setVisibility(View.VISIBLE);
				line_add_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (picListener != null) {
							picListener.takePhone();
						}
					}
				});
			}
		} else {
			line_add_pic.setVisibility(View.GONE);
			pic_iv.setVisibility(View.VISIBLE);
			pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			
			if (position==0) {
				delete_pic_ll.setVisibility(View.GONE);
			}else {
				delete_pic_ll.setVisibility(View.VISIBLE);
			}

			// Entries before the last need at least four characters for this prefix test, and
			// anything not starting with http is treated as a file path.
			if (list.get(position).substring(0, 4).equals("http")) {
				loader.displayImage(list.get(position), pic_iv, options);
			} else {
				File file = new File(list.get(position));
				// A missing file leaves the view with no bitmap. Otherwise the file's rotation is
				// read first, and the decoded bitmap is turned only when that degree is above
				// zero.
				if (file.exists()) {
					int degree = MyImageUtils.getBitmapDegree(list.get(position));
					Bitmap bitmap = MyImageUtils.getimage(list.get(position));
					if (degree > 0) {
						bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, degree);
					}
					pic_iv.setImageBitmap(bitmap);
				}
			}

			delete_pic_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (picListener != null) {
						picListener.deletePhoto(position);
					}
				}
			});
		}

		return v;
	}

}
