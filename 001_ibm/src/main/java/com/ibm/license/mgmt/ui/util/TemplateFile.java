/*
 * Reads a whole file into memory once, decodes it as UTF-8, and then produces substituted copies
 * on demand. The stored content never changes, so one instance can serve many replaceTokens calls
 * with different maps.
 */
package com.ibm.license.mgmt.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * An HTML (or script) template read from a file, whose tokens written as ${name} are replaced by
 * the values of a token map. Tokens with no value in the map stay as they are.
 */
public class TemplateFile {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private final String content;

	/**
	 * Reads the template (UTF-8).
	 * 
	 * @param fileName path of the template file
	 * @throws IOException if the file cannot be read
	 */
	public TemplateFile(String fileName) throws IOException {
		if (fileName == null) {
			throw new IOException("No template file");
		}
		File file = new File(fileName);
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;) {
				off += n;
			}
		} finally {
			in.close();
		}
		// Decoding happens only after the whole file is read, so a multi-byte character is never
		// split across reads.
		content = new String(data, "UTF-8");
	}

	/**
	 * @return the template with each ${name} replaced by the value of name in the map
	 */
	public String replaceTokens(Map<String, String> tokens) {
		StringBuilder sb = new StringBuilder(content.length());
		int pos = 0;
		while (true) {
			int start = content.indexOf("${", pos);
			// Take "a${x}b${y}" with x mapped to "1": the result is "a1b${y}". A "${" with no
			// later "}" ends the loop, and the rest is copied as it is.
			int end = start < 0 ? -1 : content.indexOf('}', start + 2);
			if (end < 0) {
				sb.append(content, pos, content.length());
				return sb.toString();
			}
			// The name is everything between "${" and the next "}", so "${a${b}" looks up "a${b";
			// substituted values are not scanned again.
			String value = tokens.get(content.substring(start + 2, end));
			sb.append(content, pos, start);
			sb.append(value != null ? value : content.substring(start, end + 1));
			pos = end + 1;
		}
	}
}
