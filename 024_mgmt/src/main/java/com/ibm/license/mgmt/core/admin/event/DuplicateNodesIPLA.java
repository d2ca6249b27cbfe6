package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Represents an internal event: the same node is related to several customers
 * 
 * 
 */
public class DuplicateNodesIPLA extends Event {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;
    /* (non-Javadoc) Profile number assigned for notification */
    private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

    /**
     * Constructor with basic information
     * 
     */
    public DuplicateNodesIPLA() {
        // Extends Event, not EventCustomer, because one node spans several customers; no customer
        // name is stored or printed. Logged under the usage category.
        super(PROFILE_NOTIFICATION, EventID.DUPLICATE_NODES);
        this.name = LogHandler.getResource(EventNames.DUPLICATE_NODES);
        this.category = LogHandler.getResource(EventCategories.USAGE);
        this.message = LogHandler
                .getResource(EventMessages.IPLA_DUPLICATE_NODES);
        actions[EventActions.LOG_ACTION] = true;
    }
}
