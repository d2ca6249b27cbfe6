/*
 * Holds a sorted set of DB2 privileges read from XML and checks that a user has each one on the
 * database. readFromXML parses one element into a new instance, and readFromXMLNode merges that
 * result into this one, so several elements add up to a single set. testSet opens the JDBC
 * connection taken from the environment, checks each privilege at table or schema level, tries one
 * grant for any missing privilege, and returns the combined result.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

import com.ibm.license.mgmt.install.patch.framework.ExitCodes;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.ICustomData;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DB2PrivilegesSet implements ICustomData {
    
    public static final String XML_DB2_PRIVILEGES_SET = "DB2PrivilegesSet";
    public static final String XML_PRIVILEGE          = "privilege";

    /**
     * A TreeSet with no comparator, so privileges are kept in DB2Privilege's natural order and any
     * that compare equal are stored once.
     */
    public Set<DB2Privilege> set = new TreeSet<DB2Privilege>();
    
    /**
     * Adds every privilege of newSet to this set; a null argument leaves the set unchanged.
     */
    public void merge(DB2PrivilegesSet newSet) {
        if (newSet == null)
            return;
        for (DB2Privilege priv : newSet.set)
            set.add(priv);
    }
    
    /**
     * Returns null, after a severe log entry, when the node is null or is not named
     * DB2PrivilegesSet. Otherwise returns a set, possibly empty, built from the direct children
     * named privilege. Other children, including text nodes, are skipped, and a child that
     * getFromNode turns into null is dropped without failing the read.
     */
    public static DB2PrivilegesSet readFromXML(Node node) {
        if (node == null) {
            PatchLogger.getLogger().severe("Node is null");
            return null;
        }
        if (!node.getNodeName().equals(XML_DB2_PRIVILEGES_SET)) {
            PatchLogger.getLogger().severe("Incorrect tag: " + node.getNodeName());
            return null;
        }
        DB2PrivilegesSet privSet = new DB2PrivilegesSet();
        NodeList nodeLst = node.getChildNodes();
        for (int idx = 0; idx < nodeLst.getLength(); idx++) {
            Node cNode = nodeLst.item(idx);
            if (cNode.getNodeName().equals(XML_PRIVILEGE)) {
                DB2Privilege privilage = DB2Privilege.getFromNode(cNode);
                if (privilage != null)
                    privSet.set.add(privilage);
            }
        }
        return privSet;
    }
    
    
    /**
     * Merges rather than replaces, so repeated calls accumulate; a wrong tag or a null node
     * becomes a CustomDataReadException with no message.
     */
    @Override
    public void readFromXMLNode(PatchExecutionEnv env, Node node)
            throws CustomDataReadException {
        env.getLog().entering("DB2PrivilegesSet", "readFromXMLNode", node);
        DB2PrivilegesSet result = readFromXML(node);
        if (result != null) {
            merge(result);
            env.getLog().exiting("DB2PrivilegesSet", "readFromXMLNode");
            return;
        }
        CustomDataReadException e = new CustomDataReadException();
        throw e;
    }

    /**
     * Returns true only when every privilege holds for auth's user, at once or after one repair.
     * It returns false if the connection cannot be opened or any exception is thrown. An empty set
     * still opens and closes the connection and returns true.
     */
    public boolean testSet(PatchExecutionEnv env, Authority auth) {
        
        // Setting DB2PrivilegesSet.SUPPRESS=true skips all database work and reports success;
        // Boolean.valueOf reads any other value, such as "yes", as false.
        String suppress = System.getProperty("DB2PrivilegesSet.SUPPRESS");
        if (suppress != null && Boolean.valueOf(suppress)) {
            env.getLog().warning("DB2PrivilegesSet.SUPPRESS is set - skip test");
            env.printlnErr("patch.db2privilege.suppressed");
            return true;
        }
            
        
        boolean ret = true;
        try {
            // An object of another type throws ClassCastException, which the outer handler turns
            // into false.
            SLMRootDataSource jdbcDS = (SLMRootDataSource) env.getNamedObject("NAMED_OBJECT_LMT_JDBC");
            try {
                if (jdbcDS.getDB2JDBCConnection().open() != DB2JDBCConnection.CONN_SUCCESS) {
                    env.println("patch.steps.select.noconn", 
                            new Object[] { jdbcDS.getDataSource().getDatabaseName(),
                            jdbcDS.getDataSource().getServerName(),
                            jdbcDS.getDataSource().getPortNumber(),
                            jdbcDS.getDataSource().getDbUserName()} );
                    env.printlnErr("patch.jdbc.open.error",
                            new Object[] { 
                                jdbcDS.getDB2JDBCConnection().getProblemCategory(),
                                jdbcDS.getDB2JDBCConnection().getLastExceptionMsg() });
                    env.getLog().severe("Could not open connection to database");
                    env.getLog().exiting("testSet", "execute", Boolean.valueOf(false));
                    return false;
                }
                
                for (DB2Privilege priv : set) {
                    boolean r1 = false;
                    env.print("patch.db2privilege.test", new String[] {priv.getSchema(), 
                            priv.getTable(), priv.getType(), auth.getUser()});
                    // An empty table name marks a schema-level privilege.
                    if (priv.getTable().length() > 0) {
                        r1 = jdbcDS.checkPrivilage(priv.getSchema(), priv.getTable(), priv.getType(), auth.getUser());
                    } else {
                        r1 = jdbcDS.checkSchemaPrivilege(priv.getSchema(), priv.getType(), auth.getUser());
                    }
                    
                    if (r1)
                        env.println("patch.ok");
                    else {
                        env.printlnErr("patch.notok");
                        // One repair attempt: grant the right, then rerun the same table- or
                        // schema-level check to see whether the grant took effect.
                        jdbcDS.grantMissingRights(priv.getSchema(), priv.getTable(), priv.getType(), auth.getUser());
                        if (priv.getTable().length() > 0) {
                            r1 = jdbcDS.checkPrivilage(priv.getSchema(), priv.getTable(), priv.getType(), auth.getUser());
                        } else {
                            r1 = jdbcDS.checkSchemaPrivilege(priv.getSchema(), priv.getType(), auth.getUser());
                        }
                        env.println("patch.db2privilege.repair");
                        env.print("patch.db2privilege.test", new String[] {priv.getSchema(), 
                                priv.getTable(), priv.getType(), auth.getUser()});

                        if (r1)
                            env.println("patch.ok");
                        else {
                            env.printlnErr("patch.notok");
                            env.abort(ExitCodes.STEP_FAILED, "patch.steps.missing.rights", 
                                    new Object[] {priv.getSchema(), priv.getTable(), priv.getType(), auth.getUser()});
                        }
                    }
                    
                    // Later privileges are still tested after one fails; ret stays false from then
                    // on.
                    ret = ret && r1;
                }
                jdbcDS.getDB2JDBCConnection().close();
            }
            catch (Exception e) {
                // Any failure while opening, checking or granting is reported and gives false.
                env.println("patch.steps.select.exception", e.getLocalizedMessage());
                env.getLog().traceException(e);
                env.getLog().severe("Could not fetch user name");
                env.getLog().exiting("SelectLMT", "execute", Boolean.valueOf(false));
                return false;
            }

            env.getLog().exiting("SelectLMT", "execute", ret);
            
            return ret;
        } catch (Exception e) {
            env.getLog().traceException(e);
            env.getLog().exiting("RequestAuthorities", "execute", Boolean.valueOf(false));
            return false;
        }
    }

}
