/*
 * Base holder of a VM manager's name, versions and description. Subclasses write the protected
 * fields and supply getTypeString, and toString prints all four fields with the name of the
 * concrete class for tracing.
 */
package com.ibm.license.mgmt.vmmanager.model;

/**
 * General information about a VM manager, as returned by {@link com.ibm.license.mgmt.vmmanager.Connector#retrieveInfo()}.
 * Each kind of manager fills the fields in its own subclass and tells its type as text.
 */
public abstract class ManagerInfo {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/** Name of the manager product or interface. */
	protected String managerName;

	/** Full version as reported by the manager. */
	protected String version;

	/** Major and minor part of the version. */
	protected String shortVersion;

	/** Description of the manager, if reported. */
	protected String description;

	public String getManagerName() {
		return managerName;
	}

	public String getVersion() {
		return version;
	}

	public String getShortVersion() {
		return shortVersion;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the type of the manager as text, e.g. its name and short version
	 */
	public abstract String getTypeString();

	@Override
	public String toString() {
		// Nothing in this class fills the fields, so any of them prints as null until a subclass
		// sets it.
		return String.format("[%s] name=%s, version=%s, shortVersion=%s, description=%s",
				getClass().getSimpleName(), managerName, version, shortVersion, description);
	}
}
