/*
 * Wraps a Unix system-parameters element whose only supported attribute is the computer alias.
 * isConsistent returns true whatever that alias holds. The alias is returned as stored, with no
 * trimming or checks.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

public class UnixSystemParams extends HwScanXmlElement {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String COMPUTER_ALIAS = "ComputerAlias";
    private final static String[] SUPPORTED_ATTRIBUTES = new String[] { COMPUTER_ALIAS };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }

    public String getComputerAlias() {
        return getAttribute(UnixSystemParams.COMPUTER_ALIAS);
    }

    public boolean isConsistent() {
        // intentionally doesn't check the ComputerAlias attribute
        return true;
    }
}
