/*
 * Keeps event-log lines in one file in the app's private files directory, one entry per line.
 * addLogToFile appends to the file or overwrites it, and readLog returns its non-blank lines. Both
 * methods are static synchronized, so a write and a read through them never overlap.
 */
package com.gd.platform.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 事件日志文件(每行一条JSON)，上传成功后清空 */
public class GDIOUtil {

	private static File logFile(Context context) {
		return new File(context.getFilesDir(), "gd_event_log.txt");
	}

	/** append为false时覆盖(line为空即清空) */
	public static synchronized void addLogToFile(Context context, boolean append, String line) {
		try {
			FileWriter writer = new FileWriter(logFile(context), append);
			try {
				// line must not be null; an empty line with append false just truncates the file
				// to nothing.
				if (line.length() > 0) {
					writer.write(line + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized List<String> readLog(Context context) {
		List<String> lines = new ArrayList<String>();
		File file = logFile(context);
		if (!file.exists()) {
			return lines;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					if (line.trim().length() > 0) {
						lines.add(line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
