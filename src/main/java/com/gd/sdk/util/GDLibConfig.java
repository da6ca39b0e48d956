/*
 * GAME_FILE_PATH is worked out once, when the class loads, from external storage; it is not final,
 * so callers may replace it.
 */
package com.gd.sdk.util;

import android.os.Environment;

import java.io.File;

public class GDLibConfig {

	/** 外部存储中游戏文件的根目录 */
	public static String GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "gamedreamer" + File.separator;
}
