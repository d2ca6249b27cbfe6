/*
 * Wraps a VMware service connection behind the Connector contract. connect opens the session and
 * caches the connection, its service content and its service port in fields. retrieveInfo reads
 * the about data from the cached content, retrieveHierarchy hands the port and content to a
 * DataCollector, and disconnect closes the session, so all three need a successful connect first,
 * because until then the fields are null. finalize closes a session that is still open when the
 * connector is collected.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.vmware.model.VMwareInfo;
import com.vmware.vim.AboutInfo;
import com.vmware.vim.InvalidLogin;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.VimPortType;

import java.net.MalformedURLException;

import org.apache.axis.AxisFault;

public class VMwareConnector implements Connector {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    private VMMServiceConnection connection;
    private ServiceContent content;
    private VimPortType services;

    @Override
    public void connect(String url, String login, String password, int timeoutValue) throws VmManagerException {
        trace.entry("connect");

        // Each failure is logged and rethrown as a VmManagerException with a message code: a bad
        // URL or an Axis fault gives CODVM0002E, a rejected login gives CODVM0003E, and anything
        // else falls through to the general Exception handler as CODVM0000E.
        try {
            connection = VMMServiceConnection.createMyServiceConnection("ServiceInstance");
            connection.connect(url, login, password, false, timeoutValue);
            content = connection.getServiceContent();
            services = connection.getService();
        } catch (MalformedURLException e) {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E");
        } catch (InvalidLogin e) {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0003E", e);
        } catch (AxisFault e) {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        } catch (Exception e) {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0000E", e);
        }
        trace.exit("connect");
    }

    @Override
    public void disconnect() throws VmManagerException {
        trace.entry("disconnect");

        try {
            // If connect never ran, connection is null, and the resulting NullPointerException is
            // also caught below and reported as CODVM0002E.
            connection.disconnect();
        } catch (Exception e) {
            trace.jerror("disconnect", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        trace.exit("disconnect");
    }

    @Override
    public ManagerInfo retrieveInfo() throws VmManagerException {
        trace.entry("retrieveInfo");
        AboutInfo about = content.getAbout();
        // The API type becomes the manager name and the full name becomes the description. The
        // constructor throws VmManagerException when the version string does not parse, which is
        // why this method declares it.
        ManagerInfo info = new VMwareInfo(about.getApiType(),
                                          about.getVersion(),
                                          about.getFullName());
        trace.exit("retrieveInfo");
        return info;
    }

    @Override
    public Root retrieveHierarchy() throws VmManagerException {
        trace.entry("retrieveHierarchy");
        // A new collector is built on each call and reads from the port and content cached by
        // connect.
        DataCollector retriever = new DataCollector();
        Root root = retriever.retrieveData(services, content);
        trace.exit("retrieveHierarchy");
        return root;
    }

    /**
     * Closes a connection that was left open when the connector is garbage collected.
     */
    @Override
    public void finalize() {
        trace.entry("finalize");

        // Both checks keep finalize quiet for a connector that was never connected or was already
        // disconnected.
        if (connection != null && connection.isConnected()) {
            trace.jlog("connector", "Connector has not been disconnected properly. " + "Disconnecting on garbage collection...");
            try {
                disconnect();
            } catch (VmManagerException e) {
                trace.jerror("connector", e);
            }
        }
        trace.exit("finalize");
    }
}
