package com.ibm.license.mgmt.configmgr.exceptions;

import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.exceptions.ITAMException;

/**
 * Exception class for any exception thrown by methods of 
 * Configuration Manager component  
 */
public class ConfigurationManagerException extends ITAMException {

	/**
	 * Wraps a data access failure as this component's exception.
	 */
	public ConfigurationManagerException(DAOException e) {
		super(e);
	}

	/**
	 * Takes an error code rather than a free text message.
	 */
	public ConfigurationManagerException(String errorcode) {
		super(errorcode);
	}

}
