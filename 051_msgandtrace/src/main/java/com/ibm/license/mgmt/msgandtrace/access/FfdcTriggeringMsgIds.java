package com.ibm.license.mgmt.msgandtrace.access;

/**
 * This interface contains the list of message IDs that may trigger the
 * creation of the FFDC file for the ITLM component.
 * 
 */
public interface FfdcTriggeringMsgIds {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    // list of message IDs that trigger FFDC creation for the administration component
	public static final String[] adminTriggeringMsgIds =
		{   "CODIF0666E",
		    "CODIF1105E",
		    "CODIF1106E",
		    "CODIF1508E",
		    "CODIF1514E",
		    "CODIF1516E",
		    "CODIF1517E",
		    "CODDB2001E",
		    "CODDB2002E",
		    "CODDB2005E",
		    "CODDB2101E",
		    "CODDB2102E",
		    "CODCS2201E",
		    "CODIF2805E",
		    "CODIF4000E",
    		"CODIF4001E",
		    "CODIF6003E",
		    "CODIF6011E",
		    "CODIF6013E",
		    "CODWI7890E",
		    "CODWI7900E",
		    "CODWI7909E",
		    "CODWI7914E",
		    "CODWI7920E",
		    "CODWI7932E",
		    "CODWI7944E",
		    "CODWI7945E",
		    "CODWI7950E",
		    "CODIF7951E",
		    "CODWI7962E",
		};
	
	
	/**
	 * This refers to the same array object as adminTriggeringMsgIds, so changing an element
	 * through either name changes both. Final does not make array elements read-only.
	 */
	public static final String[] runtimeTriggeringMsgIds = adminTriggeringMsgIds;
	
}
