package com.ibm.license.mgmt.core.admin.event;

/**
 * The list of actions for an event
 * 
 */
public interface EventActions {
    /** Number of possible actions over an event */
    public static final int NUMBER_OF_ACTIONS = 1;

    /** Log action */
    public static final int LOG_ACTION = 0;
}
