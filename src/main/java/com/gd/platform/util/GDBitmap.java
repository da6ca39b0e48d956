/*
 * Draws the game name, UID and code as black 36px text on a 600x240 white bitmap and saves it as a
 * PNG in the app's private files directory. getTrialBitmap decodes that same file back.
 */
package com.gd.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

/** 游客账号凭证图片(UID与找回码)，游客登录后保存 */
public class GDBitmap {

	private static File trialFile(Context context) {
		// The file name is fixed, so each save overwrites the previous image.
		return new File(context.getFilesDir(), "gd_trial_uid.png");
	}

	public static void saveTrialUIDBitmap(Context context, String showid, String randomPwd, String gameName) {
		Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(36);
		// String.valueOf turns a null game name into the text "null" instead of throwing.
		canvas.drawText(String.valueOf(gameName), 30, 60, paint);
		canvas.drawText("UID: " + showid, 30, 130, paint);
		canvas.drawText("Code: " + randomPwd, 30, 200, paint);
		try {
			FileOutputStream out = new FileOutputStream(trialFile(context));
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有保存过时为null */
	public static Bitmap getTrialBitmap(Context context) {
		File file = trialFile(context);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
