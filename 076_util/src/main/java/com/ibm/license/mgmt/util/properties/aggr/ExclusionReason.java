/*
 * Defines a fixed set of exclusion reasons. Each reason pairs an integer code with a lowercase
 * name, and the class maps a code or a name back to the shared instance. The private constructor
 * limits instances to the public constants. Both lookups scan allReasons from start to end.
 */
package com.ibm.license.mgmt.util.properties.aggr;

public class ExclusionReason {

	public static final ExclusionReason evaluation = new ExclusionReason(0, "evaluation");

	public static final ExclusionReason backup = new ExclusionReason(1, "backup");

	public static final ExclusionReason beta = new ExclusionReason(2, "beta");

	public static final ExclusionReason component = new ExclusionReason(3, "component");

	public static final ExclusionReason no_licensing = new ExclusionReason(4, "no_licensing");

	public static final ExclusionReason not_compatible = new ExclusionReason(5, "not_compatible");

	public static final ExclusionReason other = new ExclusionReason(6, "other");
	
	public static final ExclusionReason incompleteWCA = new ExclusionReason(7, "incomplete_wca");

	public static final ExclusionReason fake_reason_vms_excluded = new ExclusionReason(99, "fake_reason_vms_excluded");

	public static final ExclusionReason fake_reason_included = new ExclusionReason(100, "fake_reason_included");
	
	public static final ExclusionReason maintenance = new ExclusionReason(101, "maintenance");
	
	/**
	 * Lookup table for both valueOf methods. It holds all eleven constants, and no two share a
	 * code or a name, so their order does not change which one is found.
	 */
	private static final ExclusionReason[] allReasons = 
		new ExclusionReason[] {evaluation, backup, beta, component, no_licensing, 
				not_compatible, other, fake_reason_vms_excluded, fake_reason_included, maintenance, incompleteWCA};

	private final int dbValue;
	private final String enumName;
	
	private ExclusionReason(int dbValue, String enumName) {
		this.dbValue = dbValue;
		this.enumName = enumName;
	}

	public int intValue() {
		return dbValue;
	}

	/**
	 * Every defined code, up to 101, fits in a short, so the cast keeps the value unchanged.
	 */
	public short shortValue() {
		return (short) dbValue;
	}

	public String name() {
		return enumName;
	}

	/**
	 * Returns the constant whose code matches; for example, 99 gives fake_reason_vms_excluded. An
	 * unknown code such as 8 gives null rather than an exception.
	 */
	public static ExclusionReason valueOf(int reasonInt) {
		for (int i = 0; i < allReasons.length; i++) {
			ExclusionReason reason = allReasons[i];
			if (reason.dbValue == reasonInt) {
				return reason;
			}
		}
		return null;
	}
	
	/**
	 * Matching is exact and case-sensitive on the stored name, so "incomplete_wca" finds
	 * incompleteWCA, while "incompleteWCA" or "Backup" returns null.
	 */
	public static ExclusionReason valueOf(String reasonString) {
		if (reasonString == null)
			return null;
		
		for (int i = 0; i < allReasons.length; i++) {
			ExclusionReason reason = allReasons[i];
			if (reason.enumName.equals(reasonString)) {
				return reason;
			}
		}
		return null;
	}

	public int hashCode() {
		return dbValue;  // see interpretation of hashCode in java.lang.Object 
	}

	/**
	 * Equality depends only on the code, which matches hashCode returning that same code.
	 */
	public boolean equals(Object obj) { // see interpretation of equals() in java.lang.Object
		if (obj instanceof ExclusionReason) {
			if (this.dbValue == ((ExclusionReason) obj).dbValue) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public String toString() {
		return this.name();
	}
	
}
