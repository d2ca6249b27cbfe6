/*
 * Stand-in for the VMware VI SDK (not served by any registry): fault for an unknown property in a property request.
 */
package com.vmware.vim;

import org.apache.axis.AxisFault;

public class InvalidProperty extends AxisFault {

    private static final long serialVersionUID = 1L;

    public InvalidProperty(String message) {
        super(message);
    }
}
