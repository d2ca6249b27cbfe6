package com.ibm.license.mgmt.core.admin.event;

/**
 * Event categories list
 * 
 */
public interface EventCategories {

    /** From usage events */
    public static final String USAGE = "category.usage";

    /** From system events */
    public static final String SYSTEM = "category.system";

}
