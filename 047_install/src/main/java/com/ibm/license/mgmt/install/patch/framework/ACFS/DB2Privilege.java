/*
 * Immutable DB2 privilege triple. Instances are usually built from DOM nodes by getFromNode, which
 * trims attributes and returns null for incomplete ones rather than throwing, so callers must skip
 * null results. compareTo orders privileges by schema, then table, then type, using plain String
 * ordering, which suits sorted sets of privileges.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import org.w3c.dom.Node;

/**
 * One DB2 privilege of a DB2PrivilegesSet, read from a privilege element with the attributes
 * schema, table and type (the same attributes GenerateGrant reads). An empty table marks a
 * schema-level privilege. Ordered by schema, table, then type.
 */
public class DB2Privilege implements Comparable<DB2Privilege> {

    public static final String ATTR_SCHEMA = "schema";
    public static final String ATTR_TABLE = "table";
    public static final String ATTR_TYPE = "type";

    private String schema;
    private String table;
    private String type;

    /**
     * No checks are made here. compareTo needs all three fields non-null, which getFromNode
     * guarantees.
     */
    public DB2Privilege(String schema, String table, String type) {
        this.schema = schema;
        this.table = table;
        this.type = type;
    }

    /**
     * Attribute values are trimmed and a missing one reads as "". Returns null, after logging,
     * when the schema or the type is empty.
     */
    public static DB2Privilege getFromNode(Node node) {
        String schema = getAttr(node, ATTR_SCHEMA);
        String table = getAttr(node, ATTR_TABLE);
        String type = getAttr(node, ATTR_TYPE);
        // The table may be empty for a schema-level privilege, so only schema and type are
        // required. For example, schema="ADM" with no table and type="SELECT" yields ("ADM", "",
        // "SELECT").
        if (schema.length() == 0 || type.length() == 0) {
            PatchLogger.getLogger().warning("Privilege with no schema or type: " + schema + "." + table + " " + type);
            return null;
        }
        return new DB2Privilege(schema, table, type);
    }

    /**
     * A node without an attribute map is treated the same as a missing attribute.
     */
    private static String getAttr(Node node, String name) {
        if (node.getAttributes() == null || node.getAttributes().getNamedItem(name) == null)
            return "";
        return node.getAttributes().getNamedItem(name).getNodeValue().trim();
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getType() {
        return type;
    }

    /**
     * String.compareTo is case-sensitive, and the empty table of a schema-level privilege sorts
     * before every table of the same schema. Equality is still identity, because equals is not
     * overridden, even when this returns 0.
     */
    public int compareTo(DB2Privilege p) {
        int ret = schema.compareTo(p.schema);
        if (ret != 0)
            return ret;
        ret = table.compareTo(p.table);
        if (ret != 0)
            return ret;
        return type.compareTo(p.type);
    }

    @Override
    public String toString() {
        return "DB2Privilege [schema=" + schema + ", table=" + table + ", type=" + type + "]";
    }
}
