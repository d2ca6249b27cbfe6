/*
 * Describes a database data source as string properties for database name, server, port, user name
 * and password, plus a classpath held as a vector of strings, each with a getter and a setter.
 */
package com.ibm.license.mgmt.install.patch.utils;

import java.util.Vector;

public interface IDataSource {
    public Vector<String> getClasspath();

    /* Data Source properties */
    public String getDatabaseName();

    public String getServerName();

    public String getPortNumber();

    public String getDbUserName();

    public void setDbUserName(String name);

    public String getDbUserPassword();

    public void setClasspath(Vector<String> classpath);
    public void setDatabaseName(String databaseName);
    public void setServerName(String serverName);
    public void setPortNumber(String portNumber);
    public void setDbUserPassword(String password);

}
