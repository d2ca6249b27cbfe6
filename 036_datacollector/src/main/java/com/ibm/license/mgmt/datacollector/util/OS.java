/*
 * getOs classifies the JVM by searching the lower-cased os.name for windows or linux; anything
 * else, including a missing property, counts as other. copyFile streams one file into another
 * through a fixed buffer and closes both streams whatever fails.
 */
package com.ibm.license.mgmt.datacollector.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Operating system the data collector runs on, and file operations that depend on it.
 */
public class OS {

	/**
	 * Platforms told apart by the data collector.
	 */
	public static enum Platform {
		windows, linux, other
	}

	/**
	 * @return the platform of this JVM, from the system property os.name
	 */
	public static Platform getOs() {
		String osName = System.getProperty("os.name");
		osName = osName == null ? "" : osName.toLowerCase(Locale.US);
		if (osName.contains("windows")) {
			return Platform.windows;
		} else if (osName.contains("linux")) {
			return Platform.linux;
		}
		return Platform.other;
	}

	/**
	 * Copies a file byte by byte, for when it cannot be renamed (e.g. to another file system).
	 * 
	 * @param source file to copy
	 * @param destination file to create or overwrite
	 * @throws IOException when the file cannot be read or written
	 */
	public static void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			// The output is opened inside the input's try, so a failure to create it still closes
			// the input.
			OutputStream out = new FileOutputStream(destination);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
