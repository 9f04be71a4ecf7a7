/*
 * Recursive file helpers: copying merges a source tree into a destination, and deleting empties
 * folders depth-first before removing them.
 */
package cn.sharesdk.integhelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utils {
	
	/**
	 * Copies a file to a file, or merges a folder into a folder, creating the parents. A missing
	 * source copies nothing.
	 */
	public static void copyFile(File src, File dst) {
		if (src == null || !src.exists()) {
			return;
		}
		
		if (src.isDirectory()) {
			// An existing destination folder is reused, so copying merges trees and overwrites
			// files of the same name.
			dst.mkdirs();
			File[] files = src.listFiles();
			for (File file : files) {
				copyFile(file, new File(dst, file.getName()));
			}
			return;
		}
		
		try {
			dst.getParentFile().mkdirs();
			FileInputStream fis = new FileInputStream(src);
			FileOutputStream fos = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len = fis.read(buf);
			// read returns -1 at end of file, which ends the loop.
			while (len > 0) {
				fos.write(buf, 0, len);
				len = fis.read(buf);
			}
			fos.flush();
			fis.close();
			fos.close();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
	/** Deletes a file, or a folder with all it holds. */
	public static void deletFile(File file) {
		// listFiles gives null for a plain file, so recursion stops there; children go first
		// because a folder must be empty before it can be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deletFile(f);
			}
		}
		file.delete();
	}
	
}
