package com.example.servicejar.marketad;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * Writes a text, such as a time stamp, to a file.
 */
public class FileSaveTime {
	/**
	 * Replaces the file's content with the text, making its folders. A failure is only logged.
	 */
	public static void saveFile(String content, String path) {
		File file = new File(path);
		// The path must name a folder, or getParentFile is null and this throws. A failed mkdirs
		// only shows as a failed write.
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			writer.write(content);
		} catch (Exception e) {
			Log.e("FileSaveTime", "cannot write " + path, e);
		}
	}
}
