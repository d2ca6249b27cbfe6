package com.ibm.license.mgmt.ui.swscan;

/**
 * Constants of the software scan details panel (com.ibm.license.mgmt.ui.swscan.SoftwareScanDetails).
 */
public interface SoftwareScanDetailsElement {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
}
