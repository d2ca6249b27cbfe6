package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * this class is used to hold information about the operation status of various
 * methods
 * 
 */
public class OperationStatusBean
{

	/**
	 * Status and target type are two separate codes, and both use 0 for unknown.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/** unknown status */
	public final static int STATUS_UNKNOWN = 0;

	/** successful operation */
	public final static int STATUS_SUCCESS = 1;

	/** unsuccessful parsing */
	public final static int STATUS_PARSING_ERROR = 2;

	/** unsuccessful database transaction */
	public final static int STATUS_DB_ERROR = 3;

	/** successful operation, but some entities filtered out */
	public final static int STATUS_ENTITIES_FILTERED_OUT = 4;

	/** unknown target type */
	public final static int TARGET_TYPE_UNKNOWN = 0;

	/** file target type */
	public final static int TARGET_TYPE_FILE = 1;

	/** entity target type, e.g. agent, product instance, etc. */
	public final static int TARGET_TYPE_ENTITY = 2;

	/** the operation target */
	private String target = null;

	/** the type of operation target */
	private int targetType = TARGET_TYPE_UNKNOWN;

	/** the key of the message indicating the operation error */
	private String errorMsgKey = null;

	/** the status of the operation -- unknown by default */
	private int status = STATUS_UNKNOWN;

	/**
	 * public constructor
	 */
	public OperationStatusBean()
	{
	}

	/**
	 * public constructor
	 * 
	 * @param fileName
	 * @param status
	 */
	public OperationStatusBean(String fileName, int status)
	{
		// targetType stays TARGET_TYPE_UNKNOWN and errorMsgKey stays null until set separately.
		this.target = fileName;
		this.status = status;
	}

	/**
	 * setter for the target type
	 * 
	 * @param type
	 */
	public void setTargetType(int type)
	{
		// Any int is accepted; nothing limits it to the TARGET_TYPE constants.
		targetType = type;
	}

	/**
	 * getter for the target type
	 * 
	 * @return the type of the target
	 */
	public int getTargetType()
	{
		return targetType;
	}

	/**
	 * getter for the operation target
	 * 
	 * @return the target of the operation
	 */
	public String getTarget()
	{
		return target;
	}

	/**
	 * setter for the operation target
	 * 
	 * @param fileName
	 */
	public void setTarget(String fileName)
	{
		this.target = fileName;
	}

	/**
	 * this method returns the status of the operation, it can be one of the
	 * following:
	 * 
	 * STATUS_UNKNOWN STATUS_SUCCESS STATUS_PARSING_ERROR STATUS_DB_ERROR
	 * STATUS_ENTITIES_FILTERED_OUT
	 * 
	 * @return the status of the operation
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * setter for the status of the operation
	 * 
	 * @param status
	 */
	public void setStatus(int status)
	{
		// Any int is accepted; nothing limits it to the STATUS constants.
		this.status = status;
	}

	/**
	 * setter for the message key
	 * 
	 * @param msgKey
	 */
	public void setErrorMsgKey(String msgKey)
	{
		// Holds a message key for lookup, not the message text.
		this.errorMsgKey = msgKey;
	}

	/**
	 * getter for the message key
	 * 
	 * @return message key
	 */
	public String getErrorMsgKey()
	{
		return errorMsgKey;
	}
}
