// Stand-in for the application server's remote configuration service. It is only built on an
// admin client, which AdminClientFactory never hands out here, so it has no connection to use.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class ConfigServiceProxy implements ConfigService {

    public ConfigServiceProxy(AdminClient client) throws InstanceNotFoundException {
        if (client == null) {
            throw new InstanceNotFoundException("No admin client");
        }
    }

    private static ConnectorException noConnection() {
        return new ConnectorException("No application server admin connection");
    }

    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConnectorException {
        throw noConnection();
    }

    public Object getAttribute(Session session, ObjectName object, String name) throws ConnectorException {
        throw noConnection();
    }

    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all)
            throws ConnectorException {
        throw noConnection();
    }

    public void setAttributes(Session session, ObjectName object, AttributeList attributes) throws ConnectorException {
        throw noConnection();
    }

    public void save(Session session, boolean overwrite) throws ConnectorException {
        throw noConnection();
    }

    public void discard(Session session) throws ConnectorException {
        throw noConnection();
    }
}
