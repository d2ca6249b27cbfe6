package com.ibm.license.mgmt.util;

public class CompareUtil {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Boolean comparison utility. Boolean values are basically equal to integer
	 * values 0 (false) and 1 (true). It considers false value as lower and the
	 * true value as greater.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, 1 or -1 variable expressing which value is larger
	 *         (1 means aThis value is larger than aThat)
	 */
	public static int compare(boolean aThis, boolean aThat) {
		// false orders before true, so compare(false, true) is -1.
		if (!aThis && aThat)
			return -1;
		if (aThis && (!aThat))
			return 1;
		return 0;
	}

	/**
	 * Character comparison utility.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, 1 or -1 variable expressing which value is larger
	 *         (1 means aThis value is larger than aThat)
	 */
	public static int compare(char aThis, char aThat) {
		// Orders by UTF-16 code unit value, not by locale.
		if (aThis < aThat)
			return -1;
		if (aThis > aThat)
			return 1;
		return 0;
	}

	/**
	 * Long comparison utility. It compares the values directly, so no
	 * overflow can occur.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, 1 or -1 variable expressing which value is larger
	 *         (1 means aThis value is larger than aThat)
	 */
	public static int compare(long aThis, long aThat) {
		if (aThis < aThat)
			return -1;
		if (aThis > aThat)
			return 1;
		return 0;
	}

	/**
	 * Float comparison utility.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, 1 or -1 variable expressing which value is larger
	 *         (1 means aThis value is larger than aThat)
	 */
	public static int compare(float aThis, float aThat) {
		// Float.compare puts NaN above every value and -0.0f below 0.0f. Passing its result
		// through compare(long, long) limits it to -1, 0 or 1.
		return compare(Float.compare(aThis, aThat), 0);
	}

	/**
	 * Double comparison utility.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, 1 or -1 variable expressing which value is larger
	 *         (1 means aThis value is larger than aThat)
	 */
	public static int compare(double aThis, double aThat) {
		// Same handling as the float case, using Double.compare.
		return compare(Double.compare(aThis, aThat), 0);
	}

	/**
	 * Comparable comparison utility. It treats nulls as smaller values.
	 * 
	 * @param aThis
	 *            value to compare
	 * @param aThat
	 *            other value to compare
	 * @return 0 when equal, otherwise the result of compareTo, or 1 or -1
	 *         when exactly one of the values is null
	 */
	@SuppressWarnings("unchecked")
	public static int compare(Comparable aThis, Comparable aThat) {
		// Null sorts first and two nulls are equal. Otherwise compareTo's result is returned as
		// is, so its magnitude is not limited to 1.
		if (aThis == null && aThat != null)
			return -1;
		if (aThis != null && aThat == null)
			return 1;
		if (aThis == null && aThat == null)
			return 0;
		return aThis.compareTo(aThat);
	}

}
