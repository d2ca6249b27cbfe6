package com.ibm.license.mgmt.admin.catalog.persistence;

/**
 * This class represents a control property of the catalog.
 * Each property has a name (key) and a value. The name and property pair are
 * stored in a record.
 * In the table SWCAT.control there is one property per record and the ctrl_name
 * corresponds to the name of the property and ctrl_value to its data content.
 * ControlProperty is a way to abstract the various properties of the catalog
 * which are stored in different tables.
 */
public class ControlProperty {
    
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

    public static final String ADM_CONTROL_TABLE = "ADM.CONTROL";
    
    public static final String SWCAT_CONTROL_TABLE = "SWCAT.CONTROL";
    
    /**
     * The constructor is private, so these constants are the only instances and each name has
     * exactly one object.
     */
    public static final ControlProperty CATALOG_INSTALL = new ControlProperty("CATALOG_INSTALL", SWCAT_CONTROL_TABLE);
    public static final ControlProperty CATALOG_UPDATE = new ControlProperty("CATALOG_UPDATE", SWCAT_CONTROL_TABLE);
    public static final ControlProperty CATALOG_ID = new ControlProperty("CATALOG_ID", SWCAT_CONTROL_TABLE);
    public static final ControlProperty CATALOG_LAST_MODIFIED = new ControlProperty("CATALOG_LAST_MODIFIED", SWCAT_CONTROL_TABLE);
    public static final ControlProperty IBM_USE_ONLY = new ControlProperty("IBM_USE_ONLY", SWCAT_CONTROL_TABLE);
    public static final ControlProperty CATALOG_FIXED = new ControlProperty("CATALOG_FIXED", SWCAT_CONTROL_TABLE);
    public static final ControlProperty CATALOG_MODIFICATION_IN_PROGRESS = new ControlProperty("CATALOG_MODIFICATION_IN_PROGRESS", SWCAT_CONTROL_TABLE);
    public static final ControlProperty DATA_VERSION = new ControlProperty("DATA_VERSION", SWCAT_CONTROL_TABLE);
    public static final ControlProperty LAST_DATA_MODIFICATION = new ControlProperty("LAST_DATA_MODIFICATION", SWCAT_CONTROL_TABLE);
    public static final ControlProperty DATABASE_INSTANCE_ID = new ControlProperty("DATABASE_INSTANCE_ID", SWCAT_CONTROL_TABLE);
    public static final ControlProperty DATABASE_INSTANCE_NAME = new ControlProperty("DATABASE_INSTANCE_NAME", SWCAT_CONTROL_TABLE);
    /**
     * ADMIN_ID is the only property kept in ADM.CONTROL, whose value column is VALUE instead of
     * CTRL_VALUE.
     */
    public static final ControlProperty ADMIN_ID = new ControlProperty("ADMIN_ID", ADM_CONTROL_TABLE);
    
    private String name;
    private String tableName;
    
    /**
     * tableName must be one of the two table constants, otherwise
     * ControlTableHandler.getValueColumn throws when the property is used.
     */
    private ControlProperty(String name, String tableName) {
        this.name = name;
        this.tableName = tableName;
    }
    
    /**
     * Returns the name of this property.
     * @return name of this property
     */    
    public String getName() {
        return name;
    }
    
    /**
     * Names the table that holds the property row; it also decides which value column is used.
     */
    public String getTableName() {
        return tableName;
    }
    
}
