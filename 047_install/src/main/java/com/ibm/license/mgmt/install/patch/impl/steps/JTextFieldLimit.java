/*
 * Swing document that caps the total text length of a text field.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that refuses an insert that would make the text longer than the limit
 * (by default 8 characters, the longest DB2 database name).
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int limit;

	public JTextFieldLimit() {
		this(8);
	}

	public JTextFieldLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null)
			return;
		// An insert that would exceed the limit is dropped whole, not truncated. With limit 8 and
		// 6 characters present, pasting "abc" inserts nothing. Removals are never restricted.
		if (getLength() + str.length() <= limit) {
			super.insertString(offset, str, attr);
		}
	}
}
