package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class represents the system parameters in the hardware scan reports
 * It is used by the SwScanReportParser class in order to enable convenient
 * manipulation of system parameter data parsed in the XML document.
 */
public class UnixSystemParams extends HwScanXmlElement {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	public final static String COMPUTER_ALIAS  = "ComputerAlias"; 
	
	/**
	 * ComputerAlias is the only attribute read. getSupportedAttributes hands back this same array
	 * instance, not a copy.
	 */
	private final static String[] SUPPORTED_ATTRIBUTES = {
		COMPUTER_ALIAS,
	};

	/**
	 * @see HwScanXmlElement#getSupportedAttributes()
	 */
	public String[] getSupportedAttributes(){
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * @return computer alias if exists, null OW
	 */
	public String getComputerAlias(){
		return getAttribute(COMPUTER_ALIAS);
	}

	
	/**
	 * Checks consistency of internal data
	 * 
	 * @see HwScanXmlElement#isConsistent()
	 */
	public boolean isConsistent(){
		// Always true, even when the alias is absent.
		return true;
	}
}
