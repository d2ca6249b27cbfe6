package com.ibm.license.mgmt.install.patch.monitoring.checks;

import java.sql.SQLException;

/**
 * Interface of sanity check
 * 
 */
public interface ISanityCheck {

	public enum RESULT {
		SUCCESS, WARNING, FAIL
	};

	/**
	 * Performs check and returns SUCCESS, WARNING or FAIL according to check
	 * result
	 * 
	 * @return result of the check
	 */
	RESULT doCheck() throws SQLException;

	/**
	 * May be empty; CheckPanel then shows a generic message for WARNING or FAIL.
	 */
	String getStatusText();
	
	/**
	 * @return Human readable description
	 */
	String getDescription();

	/**
	 * Shows dialog with results
	 */
	void showDialog();

}
