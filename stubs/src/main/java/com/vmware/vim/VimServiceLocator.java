/*
 * Stand-in for the VMware VI SDK (not served by any registry): the VI API service on Apache Axis
 * 1.4, which gives the port for a URL and keeps the session (its cookie) when asked to.
 */
package com.vmware.vim;

import java.net.URL;

import org.apache.axis.client.Service;

public class VimServiceLocator extends Service {

    private static final long serialVersionUID = 1L;

    public VimPortType getVimPort(URL endpoint) {
        return new VimBindingStub(endpoint, this);
    }
}
