/*
 * Resource keys, not display text, for the labels printed before event values; toString methods in
 * this package pass a key to LogHandler.getResource and then append COL and the value, giving for
 * example the license label, ": " and the description.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * The different fields to be displayed for an event
 * 
 */
public interface EventFields {
    public static final String NAME = "field.name";
    public static final String CATEGORY = "field.category"; 
    public static final String MESSAGE = "field.message"; 
    public static final String DATE = "field.date"; //$NON-NLS-1$
    /**
     * EnrollmentExceeding prints this label before the customer name, after its parent
     * EventCustomer has printed the same name under CUSTOMER_NAME.
     */
    public static final String CUSTOMER = "field.customer"; //$NON-NLS-1$
    public static final String PRODUCT = "field.product"; //$NON-NLS-1$
    public static final String QUANTITY = "field.quantity"; //$NON-NLS-1$
    public static final String HWM = "field.hwm";
    public static final String HWMTIME = "field.hwmtime";
    /**
     * Labels the GMT-formatted aggregation date in EnrollmentExceeding, while HWMTIME labels each
     * license's peak time.
     */
    public static final String HWMDAY = "field.hwmday";
    /**
     * LicenseThresholdExceeded appends a percent sign to the value printed after this label.
     */
    public static final String THRESHOLD = "field.threshold";
    public static final String LICENSE = "field.license";
    public static final String ADMSERVER_NAME = "field.admservername";
    public static final String CUSTOMER_NAME = "field.customername";
    public static final String AGENT_ID = "field.agentid";
    public static final String AGENT_VERSION = "field.agentversion";
    public static final String AGENT_HOSTNAME = "field.agenthostname";
    public static final String AGENT_NODE = "field.agentnode"; 
    public static final String AGENT_PLATFORM = "field.agentplatform"; 
    public static final String AGENT_INACTIVE = "field.agentinactive"; 
    public static final String DIVISION_NAME = "field.divisionname"; 
    public static final String NUM_OF_INACTIVE_AGENTS = 
                                        "field.numofinactiveagents"; 
    public static final String NUM_OF_AGENTS = "field.numofagents"; 
    public static final String COMPONENT_INFO = "field.componentinfo"; 
    public static final String COMPONENT_MI_DISABLED_INFO = 
                                        "field.componentmidisabledinfo";
}
