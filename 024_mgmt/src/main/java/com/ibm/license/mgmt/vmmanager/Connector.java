package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;

/**
 * <p>
 * This interface defines all methods that should be accessible by application.
 * Each type of virtualization manager has it's own implementation.
 * <p>
 * Example of usage:
 * <p>
 * {@code Connector connector = ConnectorFactory.createConnector(VMManagerType.WCA, null, false);
 * connector.connect(url, userId, password, timeout);
 * }
 *
 */
public interface Connector {

    /**
     * Callers use connect first, then retrieveInfo or retrieveHierarchy, then disconnect.
     * WCAConnector keeps the connection opened by connect in a field, so its other methods need a
     * prior successful connect. PROTOCOL_TLS is the protocol it passes when configuring
     * certificate handling.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** used for TLS secure socket */
    static final String PROTOCOL_TLS = "TLS";

    /** used for SSL secure socket */
    static final String PROTOCOL_SSL = "SSL";

    /**
     * Connect to management API for given URL, using provided user credentials.
     *
     * @param url
     * url for connection
     * @param userId
     * user login
     * @param password
     * user password
     * @param timeout
     * a timeout to be used for the connection attempt
     *
     */
    void connect(String url, String userId, String password, int timeout) throws VmManagerException;

    /**
     * Disconnect from management API.
     */
    void disconnect() throws VmManagerException;

    /**
     * Retrieve general information regarding this manager.
     */
    ManagerInfo retrieveInfo() throws VmManagerException;

    /**
     * Retrieve hierarchy, starting from root node.
     */
    Root retrieveHierarchy() throws VmManagerException;

}
