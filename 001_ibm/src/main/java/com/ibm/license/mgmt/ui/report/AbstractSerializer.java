package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This class represents an abstract serializer for filters and sorters.
 */
public abstract class AbstractSerializer {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	protected static final String KEY_SEPARATOR = ".";
	/**
	 * String.split and String.matches treat their argument as a regular expression, where a bare
	 * "." matches any character. This escaped form must be used there, and KEY_SEPARATOR only for
	 * plain text.
	 */
	protected static final String ESCAPED_KEY_SEPARATOR = "\\.";
	protected static final String SEPARATOR = ",";

	/**
	 * Conversion of booleans to ints.
	 * 
	 * @param b The boolean value to be converted.
	 * @return Int value that corresponds to the specified boolean.
	 */
	protected int bool2Int(boolean b) {
		return b ? 1 : 0;
	}

	/**
	 * Conversion of ints to booleans.
	 * 
	 * @param i The int value to be converted.
	 * @return Boolean value that corresponds to the specified int.
	 */
	protected boolean int2Bool(int i) {
		return i != 0;
	}

	/**
	 * Encoding the value of the logical order and the value me parameter in one string.
	 * 
	 * @param order logical order.
	 * @param meparam me parameter.
	 * @return encoded pair.
	 */
	protected String encodeProperties(boolean order, int meparam) {
		// The order flag is always the first character and meparam follows it. For example, (true,
		// 25) gives "125" and (false, -3) gives "0-3". Both decoders depend on this layout.
		return String.valueOf(bool2Int(order)) + meparam;
	}

	/**
	 * Decoding the value of the me parameter.
	 * 
	 * @param str String to be processed.
	 * @return the value of the me parameter.
	 * @throws NumberFormatException If the string value cannot be parsed.
	 */
	protected int decodeParameterOrder(String str) throws NumberFormatException {
		// Drops the order flag: "125" gives 25. A one-character string leaves "" and throws
		// NumberFormatException, and an empty string throws StringIndexOutOfBoundsException.
		return Integer.parseInt(str.substring(1));
	}

	/**
	 * Decoding the value of the order.
	 * 
	 * @param str String to be processed.
	 * @return the value of the order.
	 * @throws NumberFormatException If the string value cannot be parsed.
	 */
	protected boolean decodeValueOrder(String str) throws NumberFormatException {
		// Only the first character is read, so "125" gives true. Any non-zero digit counts as
		// true.
		int i = Integer.parseInt(str.substring(0, 1));
		return int2Bool(i);
	}

	/**
	 * Extracts the table name from a key.
	 * 
	 * @param key The key from which extraction is made.
	 * @return Table name.
	 */
	protected String extractTableName(String key) {
		// Expects prefix.table.column, so index 1 is the table. A key with no separator throws
		// ArrayIndexOutOfBoundsException, and a prefix containing "." shifts the indexes.
		return key.split(ESCAPED_KEY_SEPARATOR)[1];
	}

	/**
	 * Generates the column key.
	 * 
	 * @param prefix The first part of the key.
	 * @param tableName Name of the table.
	 * @param colName Name of the column whose key is being generated.
	 * @return String containing generated key
	 */
	protected String generateKey(String prefix, String tableName, String colName) {
		StringBuffer key = new StringBuffer();
		key.append(prefix);
		key.append(KEY_SEPARATOR);
		key.append(tableName);
		key.append(KEY_SEPARATOR);
		key.append(colName);
		return key.toString();
	}

	/**
	 * Extracts the column name from a key.
	 * 
	 * @param key The key from which extraction is made.
	 * @return Column name.
	 */
	protected String extractColumnName(String key) {
		return key.split(ESCAPED_KEY_SEPARATOR)[2];
	}

	/**
	 * Checks whether the key has the form prefix.table.column.
	 * 
	 * @param key Submitted attribute name.
	 * @param prefix Prefix of the key.
	 * @return True if the key is valid, false otherwise.
	 */
	protected boolean isValidKey(String key, String prefix) {
		// Prepare regex
		StringBuilder regex = new StringBuilder().append(prefix);
		regex.append(ESCAPED_KEY_SEPARATOR);
		regex.append("\\w+"); //$NON-NLS-1$
		regex.append(ESCAPED_KEY_SEPARATOR);
		// name cannot contain the KEY_SEPARATOR value
		regex.append("\\w+"); //$NON-NLS-1$
		// matches() must cover the whole key. \w excludes ".", so table and column are each
		// exactly one segment. The prefix is inserted as a regex without escaping.
		return key.matches(regex.toString());
	}

	/**
	 * Checks whether the name does not contain the key separator.
	 * 
	 * @param name Submitted column name.
	 * @return True if the name is valid, false otherwise.
	 */
	protected boolean isValidName(String name) {
		// cannot contain the KEY_SEPARATOR value
		return name.indexOf(KEY_SEPARATOR) == -1;
	}
}
