/*
 * Moves plugin and image files between app resources and storage: copyAsset extracts the plugin
 * from a raw resource into the private "gd" directory, copyImage renders a drawable to a PNG
 * there, and saveFile serializes an object there or to a given path. Lookups read back from the
 * same directory, so getDir is the shared location for most methods, while getFileDir picks
 * external or internal storage instead. Most I/O errors are printed and turned into a false, null
 * or no-op result rather than thrown.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gd.sdk.plugin.GDPluginLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class GDFile {
	/**
	 * 判断是否有sdcard
	 * 
	 * @return
	 */
	public static boolean isSdcardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取文件存放目录
	 * 
	 * @param context
	 * @param filepath
	 * @return
	 */
	public static String getFileDir(Context context, String filepath) {
		if (!isSdcardAvailable()) {
			// Without mounted external storage the internal path is returned without creating the
			// directory; on external storage the directory is created first, and no separator is
			// inserted between GAME_FILE_PATH and filepath.
			return context.getFilesDir() + File.separator + filepath;
		} else {
			File file = new File(GDLibConfig.GAME_FILE_PATH + filepath);
			if (!file.exists()) {
				file.mkdirs();
			}
			return file.getAbsolutePath();
		}
	}

	/**
	 * 从绝对路径中获取文件名
	 * 
	 * @param path 文件路径
	 * @return
	 */
	public static String getFileName(String path) {
		// For "a/b/gdmini.apk" the last slash is at index 3 and "gdmini.apk" is returned; a path
		// with no slash comes back unchanged, and one ending in a slash gives an empty name.
		int separatorIndex = path.lastIndexOf("/");
		return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1,
				path.length());
	}

	/**
	 * 获取插件目录
	 * 
	 * @param context
	 * @return
	 */
	public static File getDir(Context context) {
		return context.getDir("gd", Context.MODE_PRIVATE);
	}

	/**
	 * 从raw资源复制插件文件到插件目录
	 * 
	 * @param fileName 目标文件名
	 * @return 目录不可用或复制失败时返回 false
	 */
	public static boolean copyAsset(Context context, Resources res,	String fileName) {
		File appDirectory = getDir(context);
		boolean ret = false;
		if (appDirectory == null) {
			ret = false;
		} else {
			File destinationFile = new File(appDirectory, fileName);
			ret = true;
			// An existing destination counts as success without copying, so an older file is kept
			// until it is deleted.
			if (!destinationFile.exists()) {
				try {
					copy(context, fileName, appDirectory, res);
				} catch (IOException e) {
					e.printStackTrace();
					destinationFile.delete(); // 不留半个文件，下次重新复制
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * 复制文件
	 * 
	 * @return 目标文件
	 */
	@SuppressWarnings("resource")
	private static File copy(Context context, String asset, File appDirectory,
			Resources res) throws IOException {
		final File destinationFile = new File(appDirectory, asset);
		destinationFile.getParentFile().mkdirs();
		// The source is always the raw resource named by GD_PLUGIN_NAME_NO_SUFFIX; asset only
		// names the destination file.
		try (InputStream source = res.openRawResource(ResLoader.getRaw(context, GDConstants.GD_PLUGIN_NAME_NO_SUFFIX));
				OutputStream destination = new FileOutputStream(destinationFile)) {
			final byte[] buffer = new byte[1024];
			int nread;
			while ((nread = source.read(buffer)) != -1) {
				// A zero-length read falls back to a single-byte read so the loop still makes
				// progress; -1 from that read ends the copy.
				if (nread == 0) {
					nread = source.read();
					if (nread < 0) {
						break;
					}
					destination.write(nread);
					continue;
				}
				destination.write(buffer, 0, nread);
			}
		}
		return destinationFile;
	}

	/**
	 * 获取指定目录文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getFile(Context context, String fileName) {
		File appDirectory = getDir(context);
		File f = new File(appDirectory, fileName);
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 得到相应图片
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Bitmap getFileBitmap(Context context, String fileName) {
		File appDirectory = getDir(context);
		Bitmap bitmap = null;
		File f = new File(appDirectory, fileName);
		if (f.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// decodeFile yields null when the file cannot be decoded, so callers get null for both
			// a missing and an unreadable file.
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		}
		return bitmap;
	}

	/**
	 * 获取资源图片
	 * 
	 * @param context 背景图片上下文
	 * @param res 资源文件resource 读取文件用
	 * @param resName 资源名
	 * @param isPlugin 是否从插件读取   true：插件
	 */
	public static Bitmap getResBitmap(Context context, Resources res,
			String resName, boolean isPlugin) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		String packageName;
		// Plugin drawables are looked up under the plugin's package name, since getIdentifier
		// resolves names within one package.
		if (isPlugin) {
			packageName = GDPluginLoader.getInstance().getGDPluginParams()
					.getPluginPackageName();
		} else {
			packageName = context.getPackageName();
		}
		int drawableId = res.getIdentifier(resName, "drawable", packageName);
		return BitmapFactory.decodeResource(res, drawableId, opts);
	}

	/**
	 * 将资源图片写入本地
	 * 
	 * @param context 背景图片上下文
	 * @param res 资源文件resource 读取文件用
	 * @param resName 资源名
	 * @param isCover  指明写入本地的内容是否覆盖    true：覆盖
	 */
	public static void copyImage(Context context, Resources res,
			String resName, boolean isCover) {
		Bitmap bit = getResBitmap(context, res, resName,
				res == GDPluginLoader.getInstance().getResources());
		File appDirectory = getDir(context);
		File f = new File(appDirectory, resName + ".png");
		// With isCover false an existing PNG is kept, so a changed drawable is written only on the
		// first call or when isCover is true.
		if (!f.exists() || isCover) {
			try (BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(f))) {
				bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param context
	 * @param path 保存路径 为null依然保存到插件目录
	 * @param obj 保存文件
	 * @param fileName 保存文件名字
	 */
	public static void saveFile(Context context, String path, Object obj,
			String fileName) {
		File file;
		if (path == null) {

			File appDirectory = getDir(context);
			file = new File(appDirectory, fileName);
		} else {
			file = new File(path, fileName);
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(
				new FileOutputStream(file))) {
			// obj must be Serializable; any failure is printed and the call returns normally.
			oos.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断该文件在raw中 true：存在,false:不存在
	 */
	public static boolean isExistAssetFile(Context context, Resources res,
			String fileName) {
		boolean result = true;
		try {
			// Opening and closing the stream is the existence test: any exception, including a
			// missing resource, yields false.
			res.openRawResource(ResLoader.getRaw(context, fileName)).close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath String 原文件路径 如：c:/fqf.txt
	 * @param newPath String 复制后路径 如：f:/fqf.txt
	 * @return
	 */
	public static boolean copyAPKFile(String oldPath, String newPath) {
		boolean isCopy = false;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
				}
				// Set only after both streams closed without error; a missing source file returns
				// false without creating newPath.
				isCopy = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCopy;
	}
}
