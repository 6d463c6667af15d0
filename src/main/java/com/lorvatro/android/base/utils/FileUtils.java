/*
 * Static helpers for files: checking and deleting paths, reading a size, naming a camera output
 * file, resolving a file or content Uri to a path and handing a file to the media scanner. The
 * public deleteFile wraps the path in a File, and the private overload does the recursive work.
 */
package com.lorvatro.android.base.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 判断SD卡上的文件是否存在，path为相对SD卡根目录的路径
	 */
	public static boolean checkFileExists(String path) {
		// The path is appended as it is, so it must start with "/"; otherwise it is glued onto the
		// last directory name.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path).exists();
	}

	/**
	 * 删除文件或目录（含其中全部内容）
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Depth first: children are deleted before their directory, because a directory that still
	 * holds entries can't be deleted. Their results are ignored, so only the top entry's deletion
	 * decides the return value.
	 */
	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		// listFiles gives null for a plain file, which skips the loop.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * 文件大小（字节），不存在为0
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * 相机拍照的输出文件
	 */
	public static File getOutputMediaFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names have one-second resolution, so two shots taken in the same second get the same
		// file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * 由Uri取文件路径（file或content）
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			// The cursor is closed in finally even when the path is returned from inside the try;
			// no cursor or no row ends in null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 通知媒体库扫描文件
	 */
	public static void scanMediaFile(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
