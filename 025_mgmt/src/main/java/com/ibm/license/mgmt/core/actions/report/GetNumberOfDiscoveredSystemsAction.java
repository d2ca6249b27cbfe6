package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action to get the number of discovered systems whose confidence level is 
 * not less than the configured minimum confidence level.
 * 
 */
public class GetNumberOfDiscoveredSystemsAction extends AbstractReportAction {
    
    /**
     * The total number of discovered systems in confidence level, which will
     * be found after execution of the action.
     */
    private int numberOfDiscoveredSystems;

    /**
     * Sets the inherited customerId directly, so no setter call is needed before execution.
     */
    public GetNumberOfDiscoveredSystemsAction(long customerId) {
        this.customerId = customerId;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        numberOfDiscoveredSystems = getNumberOfDiscoveredSystemsFromDB();
        trace.exit("doAction");
    }

    /**
     * Retrieves the value found in the database for this customer.
     * <B>Pre-condition:</B> Action was successfully executed.
     * 
     * @return The total number of discovered systems for this customer.
     */
    public int getNumberOfDiscoveredSystems() {
        // Returns 0, the int default, if the action has not run.
        return numberOfDiscoveredSystems;
    }
    
    /**
     * Gets the number of discovered systems from the DB that have confidence 
     * level not less than the minimum level defined.
     * 
     * @throws SlmException
     *             Unexpected system exception, most likely database is not
     *             responding.
     */
    private int getNumberOfDiscoveredSystemsFromDB() throws SlmException {
        // The minimum confidence level is read on every execution, so a changed configuration
        // applies at the next run.
        int minConfidenceLevel = DiscoveryActionUtils.getMinConfidenceLevel();
        // The count is scoped to this customer and the minimum confidence level. Filtering by
        // confidence happens in SystemDiscoveredBO.
        int result = SystemDiscoveredBO.getNumberOfDiscoveredSystems
                (this.customerId, minConfidenceLevel);
        return result;
    }
}
