/*
 * Builds hash codes one field at a time by multiplying the running result by 37 and adding the
 * field's value. Each primitive overload first reduces its value to an int: float and double go
 * through their bit patterns, and long folds its two halves together.
 */
package com.ibm.license.mgmt.util;

import java.lang.reflect.Array;

/**
 * Assists implementations of {@link Object#hashCode}. Each call folds one field into a running
 * result: <code>result = HashCodeUtil.hash(result, field);</code>
 */
public final class HashCodeUtil {

	private static final int ODD_PRIME_NUMBER = 37;

	private HashCodeUtil() {
	}

	public static int hash(int seed, boolean value) {
		return firstTerm(seed) + (value ? 1 : 0);
	}

	public static int hash(int seed, char value) {
		return firstTerm(seed) + (int) value;
	}

	public static int hash(int seed, int value) {
		// Example: seed 1 and value 5 give 37 * 1 + 5 = 42; int overflow simply wraps.
		return firstTerm(seed) + value;
	}

	public static int hash(int seed, long value) {
		// XORs the upper 32 bits into the lower 32 before truncating, so both halves count; e.g.
		// 1L << 32 contributes 1.
		return firstTerm(seed) + (int) (value ^ (value >>> 32));
	}

	public static int hash(int seed, float value) {
		return hash(seed, Float.floatToIntBits(value));
	}

	public static int hash(int seed, double value) {
		return hash(seed, Double.doubleToLongBits(value));
	}

	/**
	 * A null object counts as 0. Arrays are folded element by element, so two arrays with equal
	 * contents give the same result.
	 */
	public static int hash(int seed, Object object) {
		int result = seed;
		if (object == null) {
			result = hash(result, 0);
		} else if (!object.getClass().isArray()) {
			result = hash(result, object.hashCode());
		} else {
			// Array.get boxes primitive elements, and each element goes back through this method,
			// so nested arrays are folded recursively.
			int length = Array.getLength(object);
			for (int i = 0; i < length; i++) {
				result = hash(result, Array.get(object, i));
			}
		}
		return result;
	}

	private static int firstTerm(int seed) {
		return ODD_PRIME_NUMBER * seed;
	}
}
