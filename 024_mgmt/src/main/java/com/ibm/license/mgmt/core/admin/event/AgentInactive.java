package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;

/**
 * Represents an internal event: a agent is inactive.
 * The message for this event will be composed by a list of: the division
 * name, the number of inactive agents within the division.
 */
public class AgentInactive extends EventCustomer {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    /* (non-Javadoc) Profile number assigned for notification */
    private static final int[] PROFILE_NOTIFICATION = { 2, 6 };

    /**
     * Entries keep insertion order. A division added twice appears twice.
     */
    private ArrayList<DivisionBean> divisionList;

    /**
     * Constructor with basic information and the customer name for log setup
     * 
     * @param customerName
     *            The customer name
     */
    public AgentInactive(String customerName) {
        // Enables logging, the single action slot Event allocates.
        super(PROFILE_NOTIFICATION, customerName, EventID.AGENT_INACTIVE);
        this.name = LogHandler.getResource(EventNames.AGENT_INACTIVE);
        this.category = LogHandler.getResource(EventCategories.SYSTEM);
        this.message = LogHandler.getResource(EventMessages.AGENT_INACTIVE);
        this.actions[EventActions.LOG_ACTION] = true;
        this.divisionList = new ArrayList<DivisionBean>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.admin.event.Event#toString()
     */
    public String toString() {
        String str = super.toString();
        for (DivisionBean bean : divisionList) {
            // These labels are fixed English text, not resource keys. Each division is appended on
            // the same line after a leading space, e.g. " division name: X number of inactive
            // agents: 3".
            str += " division name: " + bean.getName()
                    + " number of inactive agents: "
                    + bean.getNumOfInactiveAgents();
        }
        return str;
    }

    /**
     * Adds a new division information
     * 
     * @param name
     *            The division name
     * @param numOfInactiveAgents
     *            The number of inactive agents for this division
     */
    public void addDivisionInfo(String name, int numOfInactiveAgents) {
        DivisionBean divisionBean = new DivisionBean();
        divisionBean.setName(name);
        divisionBean.setNumOfInactiveAgents(numOfInactiveAgents);
        // No check is made on the count, so zero or a negative number is stored as given.
        divisionList.add(divisionBean);
    }

    private class DivisionBean {
        private String name;
        private int numOfInactiveAgents;

        public String getName() {
            return name;
        }

        public int getNumOfInactiveAgents() {
            return numOfInactiveAgents;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumOfInactiveAgents(int numOfInactiveAgents) {
            this.numOfInactiveAgents = numOfInactiveAgents;
        }
    }
}
