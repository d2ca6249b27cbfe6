/*
 * Text field whose document accepts only integer text within [min, max], checked on each
 * insertion.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerPicker extends JTextField {

	public IntegerPicker(int val, int min, int max, int cols) {
		super(cols);
		setDocument(new IntegerDocument(min, max, this));
		setText(""+val);
	}
	
	static class IntegerDocument extends PlainDocument {

		private int min;
		private int max;
		
		IntegerPicker field;
		
		public IntegerDocument(int min, int max, IntegerPicker field) {
			this.min = min;
			this.max = max;
			this.field = field;
		}
		
		/**
		 * Splices str into the current text at offset and parses the result. Text that is not an
		 * integer or falls outside [min, max] is dropped, e.g. with max 100, typing 5 after '10'
		 * is refused.
		 */
		@Override
		public void insertString(int offset, String  str, AttributeSet attr) throws BadLocationException {
			if (str == null) return;
			try {
				String text = field.getText();
				
				String left = text.substring(0, offset);
				String right = text.substring(offset);
	
				text = left + str +right;
				
				int val = Integer.parseInt(text);
				if (val < min || val > max) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			
			super.insertString(offset, str, attr);
		}
		
	}
	
	/**
	 * Empty or unparsable text reads as 0.
	 */
	public int getValue() {
		try {
			return Integer.valueOf(getText());
		} catch (NumberFormatException e) {}
		return 0;
	}
}
