/*
 * Static overloads let a subclass compare and hash each field by type without null checks, keeping
 * its equals and hashCode consistent.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Base of the beans that define their own equals and hashCode: null-safe field comparison and
 * field hash helpers for the subclasses.
 */
public abstract class AbstractCustomEqualBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	protected static boolean equal(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	protected static boolean equal(long a, long b)
	{
		return a == b;
	}

	protected static boolean equal(double a, double b)
	{
		// Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, as hashCode(double) does
		// through doubleToLongBits.
		return Double.compare(a, b) == 0;
	}

	protected static boolean equal(boolean a, boolean b)
	{
		return a == b;
	}

	protected static int hashCode(Object o)
	{
		return o == null ? 0 : o.hashCode();
	}

	protected static int hashCode(long l)
	{
		// Folds the high 32 bits onto the low ones, e.g. 1L<<32 hashes to 1.
		return (int) (l ^ (l >>> 32));
	}

	protected static int hashCode(double d)
	{
		return hashCode(Double.doubleToLongBits(d));
	}

	protected static int hashCode(boolean b)
	{
		return b ? 1 : 0;
	}
}
