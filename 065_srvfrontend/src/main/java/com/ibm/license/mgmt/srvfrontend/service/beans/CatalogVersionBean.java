package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Holds information on the catalog version.
 */
public class CatalogVersionBean {
    
    /** Copyright */
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** Last catalog modification date */
    private Date lastModificationDate;
    
    /** Database instance ID */
    private String databaseInstanceId;
    
    /** Database instance name */
    private String databaseInstanceName;
    
    /**
     * Constructor for bean catalog version transfer.
     */
    public CatalogVersionBean() {
        
    }
    
    /**
     * Constructor for bean catalog version transfer.
     * @param lastModificationDate - Last catalog modification date
     * @param databaseInstanceId - Database instance ID
     * @param databaseInstanceName - Database instance name
     */
    public CatalogVersionBean(Date lastModificationDate,
            String databaseInstanceId, String databaseInstanceName) {
        // The Date is held by reference, so later changes to the caller's object show here. The
        // no-arg constructor leaves all three fields null, and nothing here rejects null.
        super();
        this.lastModificationDate = lastModificationDate;
        this.databaseInstanceId = databaseInstanceId;
        this.databaseInstanceName = databaseInstanceName;
    }
    /**
     * Database instance ID.
     * @return Database instance ID
     */
    public String getDatabaseInstanceId() {
        return databaseInstanceId;
    }

    /**
     * Database instance ID.
     * @param databaseInstanceId - Database instance ID
     */
    public void setDatabaseInstanceId(String databaseInstanceId) {
        this.databaseInstanceId = databaseInstanceId;
    }

    /**
     * Database instance name.
     * @return Database instance name
     */
    public String getDatabaseInstanceName() {
        return databaseInstanceName;
    }
    
    /**
     * Database instance name.
     * @param databaseInstanceName - Database instance name
     */
    public void setDatabaseInstanceName(String databaseInstanceName) {
        this.databaseInstanceName = databaseInstanceName;
    }
    
    /**
     * Last catalog modification date.
     * @return Last catalog modification date
     */
    public Date getLastModificationDate() {
        // Returns the stored Date itself, not a copy, so changes made through it alter this bean.
        return lastModificationDate;
    }
    
    /**
     * Last catalog modification date.
     * @param lastModificationDate - Last catalog modification date
     */
    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }
}
