/*
 * Stand-in for the VMware VI SDK (not served by any registry): a fault raised by the VM manager while serving a call.
 */
package com.vmware.vim;

import org.apache.axis.AxisFault;

public class RuntimeFault extends AxisFault {

    private static final long serialVersionUID = 1L;

    public RuntimeFault(String message) {
        super(message);
    }
}
