/*
 * Static bitmap helpers: load a file, make a scaled thumbnail, save JPEG thumbnails to
 * Constants.THUMBNAIL_PATH, and read and apply EXIF rotation. Thumbnails first read only the
 * bounds, so large images are subsampled before being loaded in full.
 */
package com.lorvatro.android.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.lorvatro.android.base.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/**
	 * 读取本地图片，不存在或无法解码返回null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 生成指定宽高的缩略图，无法解码返回null
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(imagePath, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Taking the smaller ratio keeps the decoded image covering both target sides, e.g.
			// 4000x3000 for 200x200 gives min(20, 15) = 15.
			sampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail crops to the target aspect and scales, and OPTIONS_RECYCLE_INPUT frees
		// the decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 把缩略图保存到SD卡缩略图目录（Constants.THUMBNAIL_PATH）
	 */
	public static void saveThumbnailToSD(String fileName, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null) {
			return;
		}
		File dir = new File(Constants.THUMBNAIL_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// If the directory cannot be made or written, this constructor throws an IOException to
		// the caller.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			// The stream is closed even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * 读取照片EXIF中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored orientations and a missing tag all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The input bitmap is not recycled here, and filter true smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
