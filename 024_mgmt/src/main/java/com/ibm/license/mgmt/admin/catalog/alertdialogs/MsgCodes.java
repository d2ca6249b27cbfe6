package com.ibm.license.mgmt.admin.catalog.alertdialogs;

/**
 * Messages codes.
 *
 */
public interface MsgCodes
{
	/**
	 * Message code used when IBM update file can't be parsed.
	 */
	String PARSE_IBM_UPDATE_ERROR = "CODCT3203E";
}
