package com.ibm.license.mgmt.datacollector.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;
import java.util.Scanner;

/**
 * On Windows, backslashes in values such as file paths are kept literally instead of being read as
 * escapes.
 */
public class ConfigurationSpecializedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		// In MS Windows, back slashes in file paths would be treated as escapes
		if (OS.getOs() == OS.Platform.windows) {
			load(new Scanner(inStream));
		} else { // Other platforms
			super.load(inStream);
		}
	}

	@Override
	public synchronized void load(Reader reader) throws IOException {
		// In MS Windows, back slashes in file paths would be treated as escapes
		if (OS.getOs() == OS.Platform.windows) {
			load(new Scanner(reader));
		} else { // Other platforms
			super.load(reader);
		}
	}

	/**
	 * Load lines from scanner to properties.
	 * 
	 * @param scanner
	 *            Traversal of properties' lines.
	 * @throws IOException
	 *             If the lines cannot be loaded.
	 */
	private void load(Scanner scanner) throws IOException {
		// Back slashes are doubled so that they are not treated as escapes
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while(scanner.hasNext()) {
			String line = scanner.nextLine();
			// Example: C:\temp becomes C:\\temp, which super.load reads back as C:\temp. A
			// backslash at the end of a line then no longer continues the line.
			out.write(line.replace("\\", "\\\\").getBytes("UTF-8"));
			// nextLine drops the line terminator, so it is restored to keep entries on separate
			// lines.
			out.write("\n".getBytes());
		}
		InputStream is = new ByteArrayInputStream(out.toByteArray());
		super.load(new InputStreamReader(is, "UTF-8"));
	}
}
