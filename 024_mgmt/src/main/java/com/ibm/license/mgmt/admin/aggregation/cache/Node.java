package com.ibm.license.mgmt.admin.aggregation.cache;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a monitored node
 * 
 */
public class Node extends AbstractChargedEntity implements ExludedTargets {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- public constructor -------------------- */

    /**
     * Creates a node instance
     * 
     * @param id
     *            the node identifier
     * @param name
     *            the node name
     * @param description
     *            the node description
     */
    public Node(Long id, String name, String description) {
        super(id, name, description);
    }

    /**
     * Creates a node instance, passing the identifier only
     * 
     * @param id
     *            the node identifier
     */
    public Node(Long id) {
        // Name and description are empty strings because only the identifier is known here.
        super(id, "", "");
    }

    // ---------------------------- getters and setters -----------------------

    public TargetMetric getOverlyingTargetMetric() {
        // A node never has a target metric above it, so this always returns null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Node (" + this.getId() + ") ";
    }

    /**
     * Gets the VM associated with the given node, at the given moment
     */
    public List<VM> getHosts(Timestamp timestamp, boolean isUpdateOnly) {
        // Holds at most one VM: the one cached under this node's layer id at the given time. The
        // list is empty, not null, when the cache has no such VM.
        List<VM> v = new ArrayList<VM>();
        VM vm = Cache.getInstance().getVM(getLayerId(timestamp));
        if (vm != null) {
            v.add(vm);
        }
        return v;
    }

}
