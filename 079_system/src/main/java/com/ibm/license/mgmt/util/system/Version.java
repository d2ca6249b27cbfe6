package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

/**
 * This class contains version strings and helpers to compare and map them.
 */
public class Version {

	/**
	 * Current copyright.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Current build version. Format is YYYYMMDD-hhmm.
	 */
	public static final String BUILD_VERSION = "20130719-1025";

	public static final String STDAS_VERSION = "7.5.0.10";

	/** Version 1.0 */
	public static final String VERSION_1_0 = "1.0";

	/** Version 1.1 */
	public static final String VERSION_1_1 = "1.1";

	/** Version 1.1.1 */
	public static final String VERSION_1_1_1 = "1.1.1";

	/** Version 2.1 */
	public static final String VERSION_2_1 = "2.1";

	/** Version 2.2 */
	public static final String VERSION_2_2 = "2.2";

	/** Version 2.3 */
	public static final String VERSION_2_3 = "2.3";

	/** Version 2.3.0.10 */
	public static final String VERSION_2_3_1 = "2.3.0.10";

	/** Version 2.3.0.20 */
	public static final String VERSION_2_3_2 = "2.3.0.20";

	/** Version 2.3.0.40 */
	public static final String VERSION_2_3_4 = "2.3.0.40";

	/** Version 7.1 */
	public static final String VERSION_7_1 = "7.1";

	/** Version 7.1.0.2 */
	public static final String VERSION_7_1_2 = "7.1.0.2";

	/** Version 7.2 */
	public static final String VERSION_7_2 = "7.2";

	/** Version 7.2.1 */
	public static final String VERSION_7_2_1 = "7.2.1";

	/** Version 7.2.2 */
	public static final String VERSION_7_2_2 = "7.2.2";

	/** Version IF7 */
	public static final String VERSION_IF7 = "7.2.2.27";

	/** Version 7.5. */
	public static final String VERSION_7_5 = "7.5";

	/** Version 7.5.0.10. */
	public static final String VERSION_7_5_0_10 = "7.5.0.10";

	/** Current version. */
	public static final String CURRENT_VERSION = "7.5.0.111";

	/**
	 * Hidden class constructor (object of this class should never be created).
	 */
	private Version() {
	}

	/**
	 * Compares two version strings. Format is A.B.C.D.
	 * 
	 * @param ver1 the 1st version
	 * @param ver2 the 2nd version
	 * @return -1 if version1 is smaller, 0 if they are the same and 1 if
	 *         version2 is smaller.
	 */
	public static final int compareVersion(final String ver1, final String ver2) {
		// Empty parts are skipped, so "7..5" compares equal to "7.5".
		StringTokenizer st1 = new StringTokenizer(ver1, ".");
		StringTokenizer st2 = new StringTokenizer(ver2, ".");
		boolean has1 = false;
		boolean has2 = false;
		String stoken1 = null;
		String stoken2 = null;
		int val;
		do {
			has1 = st1.hasMoreElements();
			has2 = st2.hasMoreElements();
			// A version that runs out of parts first is the smaller one, so "7.5" ranks below
			// "7.5.0" rather than equal to it.
			if ((!has1) && (has2)) {
				return -1;
			}
			if ((has1) && (!has2)) {
				return 1;
			}
			if ((!has1) && (!has2)) {
				return 0;
			}
			// Parts are trimmed and lower-cased, so " 7 .5" equals "7.5" and text parts ignore
			// case.
			stoken1 = st1.nextToken().trim().toLowerCase();
			stoken2 = st2.nextToken().trim().toLowerCase();
			// Parts are compared by value only when both parse as integers, so "10" beats "9". If
			// either fails, both are compared as text, where "10" ranks below "9a".
			try {
				int i1 = Integer.parseInt(stoken1);
				int i2 = Integer.parseInt(stoken2);
				val = i1 - i2;
			} catch (NumberFormatException e) {
				// Non-numeric parts are compared as text
				val = stoken1.compareTo(stoken2);
			}
		} while (val == 0);
		// Reduces any nonzero difference to -1 or 1.
		return val / Math.abs(val);
	}

	/**
	 * Compare version with the current
	 * 
	 * @param version version to compare
	 * @return compare result
	 * @throws NumberFormatException
	 */
	public static final int compareCurrentVersion(final String version)
		throws NumberFormatException {
		return compareVersion(version, CURRENT_VERSION);
	}

	/**
	 * Return a mapping version.
	 * 
	 * @param providedVersion Version to map. Can be null.
	 * @return The current version if the provided version is null, the mapped
	 *         version if the provided version falls in a known range, or the
	 *         trimmed provided version otherwise.
	 */
	public static final String getVersionMapping(final String providedVersion) {
		if (providedVersion == null) {
			return Version.CURRENT_VERSION;
		}

		String versionToCompare = providedVersion.trim();

		if (versionToCompare.equals(VERSION_2_3)
			|| providedVersion.startsWith(VERSION_2_2)) {
			return VERSION_2_2;
		}

		if (versionToCompare.startsWith(VERSION_2_1)) {
			return VERSION_2_1;
		}

		if ((compareVersion(providedVersion, VERSION_2_3) >= 0)
			&& (compareVersion(providedVersion, VERSION_2_3_4) < 0))
			return VERSION_2_3_2;

		if ((compareVersion(providedVersion, VERSION_2_3_4) >= 0)
			&& (compareVersion(providedVersion, VERSION_7_1) < 0))
			return VERSION_2_3_4;

		if ((compareVersion(providedVersion, VERSION_7_1) >= 0)
			&& (compareVersion(providedVersion, VERSION_7_2) < 0))
			return VERSION_7_1;
		
		if ((compareVersion(providedVersion, VERSION_7_2) >= 0)
				&& (compareVersion(providedVersion, VERSION_7_2_1) < 0))
			return VERSION_7_2;

		if ((compareVersion(providedVersion, VERSION_7_2_1) >= 0)
				&& (compareVersion(providedVersion, VERSION_7_2_2) < 0))
			return VERSION_7_2_1;

		if ((compareVersion(providedVersion, VERSION_7_2_2) >= 0)
				&& (compareVersion(providedVersion, VERSION_7_5) < 0))
			return VERSION_7_2_2;
		
		if ((compareVersion(providedVersion, VERSION_7_5) >= 0)
				&& (compareVersion(providedVersion, VERSION_7_5_0_10) < 0))
			return VERSION_7_5;
		
		if ((compareVersion(providedVersion, VERSION_7_5_0_10) >= 0)
			&& (compareVersion(providedVersion, Version.CURRENT_VERSION) <= 0))
			// Versions newer than the current one are not mapped
			return VERSION_7_5_0_10;

		// Versions matching no range, such as those below 2.1 or above the current one, are
		// returned trimmed but unmapped.
		return versionToCompare;
	}

	/**
	 * Cuts the version at its last '.', dropping the last part: e.g.
	 * 7.2.0.1 --> 7.2.0. Returns an empty string if the version contains no
	 * '.'.
	 * 
	 * @param providedVersion version to be analyzed
	 * @return shortened version
	 */
	public static final String removeLastDigit(final String providedVersion) {
		String str;
		if (providedVersion == null) {
			return null;
		}
		str = providedVersion.trim();
		int pos = str.lastIndexOf('.');
		if (-1 != pos) {
			str = str.substring(0, pos);
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Add digits to version, if necessary.
	 * 
	 * @param providedVersion the storage version
	 * @return version with added digits
	 */
	public static final String addDigits(final String providedVersion) {
		String str;
		if (providedVersion == null) {
			return null;
		}
		str = providedVersion.trim();
		if (str.matches("\\d+\\.\\d+")) {
			str += ".0.0";
		} else if (str.matches("\\d+\\.\\d+\\.\\d+")) {
			str += ".0";
		}
		return str;
	}
}
