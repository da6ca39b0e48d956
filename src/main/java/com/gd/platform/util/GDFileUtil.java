/*
 * getImage produces JPEG bytes, and imgToBase64 encodes them with DEFAULT flags, which insert line
 * breaks into the output.
 */
package com.gd.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** 客服上传图片：按大小压缩并转Base64 */
public class GDFileUtil {

	/** 读取图片，JPEG质量逐步降低到不超过maxKb(KB) */
	public static byte[] getImage(String path, int maxKb) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		// Tries quality 100, 90 and so on down to at most 20, which is 9 passes. Size is compared
		// in whole KB rounded down, and the last attempt is returned even if it is still over
		// maxKb.
		do {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() / 1024 > maxKb && quality > 10);
		return out.toByteArray();
	}

	public static String imgToBase64(byte[] image) {
		return Base64.encodeToString(image, Base64.DEFAULT);
	}
}
