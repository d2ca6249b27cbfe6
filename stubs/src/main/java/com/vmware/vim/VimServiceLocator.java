/*
 * Stand-in for the VMware VI SDK (not served by any registry): gives the VI API port for a URL.
 */
package com.vmware.vim;

import java.net.URL;

public class VimServiceLocator {

    private boolean maintainSession;

    public void setMaintainSession(boolean maintainSession) {
        this.maintainSession = maintainSession;
    }

    public VimPortType getVimPort(URL endpoint) {
        VimBindingStub stub = new VimBindingStub(endpoint);
        stub.setMaintainSession(maintainSession);
        return stub;
    }
}
