package com.ibm.license.mgmt.admin.catalog.util.jdbc;

import com.ibm.license.mgmt.admin.catalog.persistence.ControlProperty;
import com.ibm.license.mgmt.admin.catalog.persistence.ControlTableHandler;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.SQLException;

/**
 * This class generates the keys using the provided unique ID generator.
 * 
 */
public final class KeyGenerator {

    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

    /** This is the trace object. */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(KeyGenerator.class);

    /** Customer OID prefix. */
    private static final String EXTERNAL_OID_PREFIX = "CUS_";


    /**
     * This method generates the key for the primary key.
     * 
     * @param genName
     *            The generator name.
     * @return Returns the key for the primary key, or -1 on failure.
     */
    public static synchronized Long nextKey(String genName) {

        // -1 is returned when the id generator throws SQLException. It is boxed into a non-null
        // Long, so callers must compare against -1, not null. The method is synchronized on the
        // class, so calls run one at a time.
        long newKey = -1;

        try {
            newKey = OidGenerator.getInstance().getNextId(genName);
        } catch (SQLException e) {
            trace.jerror("nextKey", e);
        }

        return newKey;
    }


    /**
     * This method generates the external oid for components. The external oid
     * is provided by the logical key of the catalog.
     * 
     * <h3>ADMIN SPECIFIC</h3> The external oid is created based on the prefix
     * keyword defines as a constant variable. It is combined with the administration
     * control id and oid.
     * 
     * @param oid
     *            The component oid.
     * @return Returns the external oid for components.
     */
    public static String getComponentExternalOID(long oid) {
        String extOid = null;

        try {
            // Component ids carry an extra "C" after the prefix. With admin id 7 and oid 42 this
            // gives "CUS_C7_42", where getProductExternalOID gives "CUS_7_42".
            extOid = EXTERNAL_OID_PREFIX + "C"
                    + ControlTableHandler.getValue(ControlProperty.ADMIN_ID) + "_"
                    + Long.toString(oid);
        } catch (PersistenceException e) {
            // If the admin id cannot be read, the error is traced and null is returned. Callers
            // must handle a null id.
            trace.jerror("getExternalOID", e);
        }
        return extOid;
    }


    /**
     * This method generates the external oid for products. The external oid is
     * provided by the logical key of the catalog.
     * 
     * <h3>ADMIN SPECIFIC</h3> The external oid is created based on the prefix
     * keyword defines as a constant variable. It is combined with the administration
     * control id and oid.
     * 
     * @param oid
     *            The product oid.
     * @return Returns the external oid for products.
     */
    public static String getProductExternalOID(long oid) {
        String extOid = null;

        try {
            extOid = EXTERNAL_OID_PREFIX
                    + ControlTableHandler.getValue(ControlProperty.ADMIN_ID) + "_"
                    + Long.toString(oid);
        } catch (PersistenceException e) {
            trace.jerror("getExternalOID", e);
        }
        return extOid;
    }

}
