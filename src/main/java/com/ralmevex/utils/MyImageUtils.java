/*
 * Static helpers that prepare picked pictures for use: they find a picture's file path, read the
 * rotation its EXIF data records, shrink and recompress it, turn it, and read its raw bytes. None
 * of the methods keeps state between calls, and each of them opens and closes what it uses within
 * the call.
 */
package com.ralmevex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading, turning and reading of picked pictures.
 */
public class MyImageUtils {

	/**
	 * The rotation recorded in the picture's EXIF data: 0, 90, 180 or 270.
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any other orientation value, or a failure to read the file, gives 0.
		return 0;
	}

	/**
	 * Loads the picture scaled down to about 480x800 and compressed to about 100 KB.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the picture's size into opts and decodes no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// The sample size doubles while half the size would still be at least 480 wide and 800
		// high. For example, 2000x3000 gives scale 2 (1000x1500), because scale 4 would give 750
		// rows, which is under 800.
		while (opts.outWidth / (scale * 2) >= 480 && opts.outHeight / (scale * 2) >= 800) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The quality drops by 10 per pass until the JPEG is under 101 KB by integer division or
		// the quality reaches 10. A picture that is still large at quality 10 is returned as it
		// is.
		while (out.size() / 1024 > 100 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Decoding the compressed bytes gives a bitmap of the same size that carries the JPEG
		// quality loss.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A new bitmap is made with filtering. At 90 or 270 degrees its width and height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	public static byte[] readFile2Byte(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The file path of a picture's Uri: a file Uri's path, or the path the media store holds
	 * for a content Uri.
	 */
	public static String getFileUrl(Context context, Uri uri) {
		// A file Uri already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Other Uris are looked up in the media store's DATA column. A null cursor or a query with
		// no rows leaves the path null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
