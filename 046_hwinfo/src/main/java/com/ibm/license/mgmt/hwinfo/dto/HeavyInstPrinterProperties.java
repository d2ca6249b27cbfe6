package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Daughter of InstPrinterProperties.
 * Represents a printer instance where also other properties are provided.
 */
public class HeavyInstPrinterProperties extends InstPrinterProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * The printer definition.
	 */
	private PrinterProperties printer;

	/**
	 * @return Returns the printer.
	 */
	public PrinterProperties getPrinter() {
		return printer;
	}
	/**
	 * @param printer The printer to set.
	 */
	public void setPrinter(PrinterProperties printer) {
		// Stores the given printer definition reference as is, with no copy. null is accepted and
		// returned by getPrinter unchanged.
		this.printer = printer;
	}
	
	
	
}
