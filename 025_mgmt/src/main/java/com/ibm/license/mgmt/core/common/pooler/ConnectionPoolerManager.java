package com.ibm.license.mgmt.core.common.pooler;

import java.sql.SQLException;
import java.util.List;

/**
 * Life cycle of a connection pooler: set up when it is created, shut down when the
 * server stops.
 */
public abstract class ConnectionPoolerManager {

    /**
     * Prepares the pooler to hand out connections.
     */
    public abstract void setup() throws SQLException;

    /**
     * Releases the resources of the pooler.
     */
    public abstract void shutdown() throws SQLException;

    /**
     * Status of the connections held by the pooler, one entry a connection.
     */
    public abstract List getConnectionsStatus();
}
