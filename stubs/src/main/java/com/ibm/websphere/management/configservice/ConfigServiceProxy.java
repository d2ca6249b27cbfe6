// Stand-in for the application server's configuration service on an admin client. The server on
// this machine is the one this process runs (see AdminClientFactory); its configuration objects
// here are the JAAS authentication entries of its data sources, kept in a plain file of the
// instance's configuration, <lmt.home>/conf/jaasauth.properties, one line per attribute:
// <alias>.userId and <alias>.password. An entry's object name carries its alias. Changes are held
// in the session until save writes the session's entries over the file, or discard drops them.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class ConfigServiceProxy implements ConfigService {

    private static final String ALIAS = "alias";

    private final File file;

    /** Each session's copy of the entries, read at its first call and changed by setAttributes. */
    private final Map<Session, Properties> workspaces = new HashMap<Session, Properties>();

    /**
     * The admin client is only checked for null and is never used, whereas the server's real
     * configuration service sends every call over that client's connection.
     */
    public ConfigServiceProxy(AdminClient client) throws InstanceNotFoundException {
        if (client == null) {
            throw new InstanceNotFoundException("No admin client");
        }
        String home = System.getProperty("lmt.home");
        if (home == null) {
            throw new InstanceNotFoundException("No server instance in this process (system property lmt.home)");
        }
        file = new File(home, "conf/jaasauth.properties");
    }

    private Properties workspace(Session session) throws ConnectorException {
        Properties entries = workspaces.get(session);
        if (entries == null) {
            entries = read();
            workspaces.put(session, entries);
        }
        return entries;
    }

    private Properties read() throws ConnectorException {
        Properties entries = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                entries.load(in);
            } catch (IOException e) {
                throw new ConnectorException(file + ": " + e.getMessage());
            }
        }
        return entries;
    }

    private static String alias(ObjectName object) {
        return ObjectName.unquote(object.getKeyProperty(ALIAS));
    }

    /**
     * The scope and query arguments are ignored here and only the pattern filters, whereas the
     * real service also narrows the search by them.
     */
    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws ConnectorException {
        List<ObjectName> found = new ArrayList<ObjectName>();
        for (String key : workspace(session).stringPropertyNames()) {
            String alias = key.substring(0, Math.max(key.lastIndexOf('.'), 0));
            try {
                ObjectName entry = new ObjectName("config:type=" + ObjectName.quote("JAASAuthData") + "," + ALIAS
                        + "=" + ObjectName.quote(alias));
                if (pattern.apply(entry) && !found.contains(entry)) {
                    found.add(entry);
                }
            } catch (MalformedObjectNameException e) {
                throw new IllegalStateException(alias, e);
            }
        }
        return found.toArray(new ObjectName[found.size()]);
    }

    public Object getAttribute(Session session, ObjectName object, String name) throws ConnectorException {
        return ALIAS.equals(name) ? alias(object) : workspace(session).getProperty(alias(object) + "." + name);
    }

    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all)
            throws ConnectorException {
        AttributeList list = new AttributeList();
        for (String name : names) {
            list.add(new Attribute(name, getAttribute(session, object, name)));
        }
        return list;
    }

    public void setAttributes(Session session, ObjectName object, AttributeList attributes)
            throws ConfigServiceException, ConnectorException {
        Properties entries = workspace(session);
        for (Attribute attribute : attributes.asList()) {
            if (!ALIAS.equals(attribute.getName())) {
                entries.setProperty(alias(object) + "." + attribute.getName(), String.valueOf(attribute.getValue()));
            } else if (!alias(object).equals(attribute.getValue())) {
                throw new ConfigServiceException("The alias names the entry in " + file + "; it is not renamed");
            }
        }
    }

    /**
     * The overwrite flag is ignored: the session's entries always replace the whole file, whereas
     * the real service without overwrite refuses to save over conflicting changes.
     */
    public void save(Session session, boolean overwrite) throws ConnectorException {
        Properties entries = workspaces.remove(session);
        if (entries == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            entries.store(out, "JAAS authentication entries of the server's data sources: <alias>.userId, <alias>.password");
        } catch (IOException e) {
            throw new ConnectorException(file + ": " + e.getMessage());
        }
    }

    public void discard(Session session) {
        workspaces.remove(session);
    }
}
