package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Utility class for hardware info DTOs.
 * 
 */
public class HwInfoDTOUtil {

	/**
	 * Utility method for cutting string.
	 * 
	 * @param str
	 *            string to cut
	 * @param len
	 *            length to cut; not positive means no cut
	 * @return string whose length is at most <code>len</code>, or
	 *         <code>null</code> if <code>str</code> is <code>null</code>
	 */
	public static String subsrt(String str, int len) {
		if (str != null) {
			// Example: ("abcdef", 4) gives "abcd". A len of 0, -1 or 10 returns "abcdef"
			// unchanged.
			if (len > 0 && len < str.length())
				return str.substring(0, len);
			else
				return str;
		}
		return null;
	}
}
