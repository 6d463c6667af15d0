// Stand-in for a native JPEG library (net.bither.util) that no registry serves; see the class comment.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native (JNI) JPEG compressor library, which no registry serves: the same call
 * compresses with Android's own Bitmap.compress(JPEG) into the given file.
 */
public class NativeUtil {

	private static final int QUALITY = 60;

	public static void jniUltimateCompress(Bitmap bitmap, String fileName) {
		File file = new File(fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
