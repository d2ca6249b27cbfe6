/*
 * Stand-in for the VMware VI SDK (not served by any registry): fault for a login with wrong credentials.
 */
package com.vmware.vim;

import org.apache.axis.AxisFault;

public class InvalidLogin extends AxisFault {

    private static final long serialVersionUID = 1L;

    public InvalidLogin(String message) {
        super(message);
    }
}
