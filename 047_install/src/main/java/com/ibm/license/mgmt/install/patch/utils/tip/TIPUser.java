/*
 * Holder for a user's credentials that hands validation to TIPValidationUtility, together with the
 * logger it was built with.
 */
package com.ibm.license.mgmt.install.patch.utils.tip;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

/**
 * TIP (administrator) user: name and password. The password is left out of toString.
 */
public class TIPUser {
	/**
	 * Kept only to pass on to the validation utility.
	 */
	private PatchLogger log;
	private String name;
	private String password;

	/**
	 * @param log logger instance
	 * @param name user name
	 * @param password password
	 */
	public TIPUser(PatchLogger log, String name, String password) {
		this.log = log;
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Validate the user
	 * @throws TIPException when the name or password is empty or the password is invalid
	 * @see TIPValidationUtility#validateUser(PatchLogger, TIPUser)
	 */
	public void validate() throws TIPException {
		// Passes this object itself, so the checks always run on the name and password given at
		// construction; no result is cached.
		TIPValidationUtility.validateUser(log, this);
	}

	public String toString() {
		return "user:" + name;
	}
}
