/*
 * Value keyed by name alone: equals, hashCode and compareTo all ignore the description. So two
 * APARs with the same name but different descriptions collapse into one entry of a set.
 */
package com.ibm.license.mgmt.install.patch.framework.apar;

/**
 * An APAR (fix) carried by a deliverable: its name and description, as read from an apar
 * element. Identity and order are the name alone.
 */
public class APAR implements Comparable<APAR> {

	private String name;
	private String desc;

	public APAR(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * The comparison is case-sensitive; a null name throws NullPointerException here and in
	 * hashCode and equals.
	 */
	public int compareTo(APAR apar) {
		return name.compareTo(apar.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return name.equals(((APAR) obj).name);
	}

	@Override
	public String toString() {
		return name;
	}
}
