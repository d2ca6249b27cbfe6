package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * This class represents an Processor node element in the hardware
 * output from sw scan
 * It is used by the SwScanReportParser class in order to enable convenient 
 * manipulation of processor data parsed in the XML document.
 */
public class Processor extends HwScanXmlElement {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	public final static String CPU_ENABLED = "CPUEnabled";
	
	/**
	 * The only attribute read for this element. getCpuEnabled returns it as the raw string, with
	 * no boolean parsing.
	 */
	public final static String[] SUPPORTED_ATTRIBUTES = {
		CPU_ENABLED,
	};
	
	/**
	 * @see HwScanXmlElement#getSupportedAttributes()
	 */
	public String[] getSupportedAttributes(){
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * @return CPU enabled value if exists, null OW
	 */
	public String getCpuEnabled(){
		return getAttribute(CPU_ENABLED);
	}

	/**
	 * Checks consistency of internal data
	 * 
	 * @see HwScanXmlElement#isConsistent()
	 */
	public boolean isConsistent(){
		// Always true, whether or not CPUEnabled is present.
		return true;
	}
}
