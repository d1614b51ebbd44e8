package com.vellalor.driver.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The trace folder Constants.dirname on external storage, and the text files kept in it.
 */
public class FileUtils {
	/**
	 * Makes the trace folder if it is not there yet.
	 */
	public static void MakeFile(Context context) {
		new File(Environment.getExternalStorageDirectory(), Constants.dirname).mkdirs();
	}

	/**
	 * Appends text to the file of that name in the trace folder. A failed write is only logged.
	 */
	public static void writefile(String name, String text) {
		File file = new File(Environment.getExternalStorageDirectory() + Constants.dirnamefile + name);
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.showELog("FileUtils", "writefile " + name + ": " + e);
		}
	}
}
