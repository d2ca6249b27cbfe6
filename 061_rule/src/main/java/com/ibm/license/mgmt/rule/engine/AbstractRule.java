package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;

import java.util.List;

/**
 * This class provides a framework for implementing the rule engine.<br>
 * The logic within the engine should be controlled by a specific set
 * of the rules (subclasses of this class)
 */
public abstract class AbstractRule {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractRule.class);

    /** Rule identifier */
    protected final String ruleId;

    /** If set to true, Catalog results containing STG products will not be inserted into the results */
    protected boolean filterOutSTGProducts;

    /**
     * Constructor.
     * @param theRuleId - rule identifier
     * @param theFilterOutSTGProducts - whether STG products should be filtered out from the Catalog rule results
     */
    protected AbstractRule(String theRuleId,
                           boolean theFilterOutSTGProducts) {
        this.ruleId = theRuleId;
        this.filterOutSTGProducts = theFilterOutSTGProducts;
    }

    /**
     * Initializes the rule and runs it on every valid inventory instance.<br>
     * The inventories list contains all the relevant inventory instances and the rule engine
     * context contains different information related to the last signed report.
     *
     * @param catalogResult - Catalog result is an object which contains all relevant Catalog information and allows inserting rule results.
     */
	public void execute(List<InventoryInstanceBean> inventoryBeanList,
						RuleEngineContext context,
                        CatalogResult catalogResult)
	throws SlmException {
        // The order is fixed: initialize, then the skip check, then run per valid instance, then
        // cleanUp. skipInContext comes after initialize because the colocation rules decide from
        // data loaded there.
        trace.jlog("execute", "RE: [" + ruleId + "] Starting initialization."); //$NON-NLS-1$ //$NON-NLS-2$
		long initializationStartTime= System.currentTimeMillis();
		long time= initializationStartTime;
		//initialize rule-specific data
		initialize(inventoryBeanList, context);
        trace.jlog("execute", "RE: [" + ruleId + "] Initialization finished. Execution time: " + (System.currentTimeMillis() - time) + " ms."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        //check if rule is skipped in current context
        if (skipInContext()) {
            trace.jlog("execute", "RE: [" + ruleId + "] Rule skipped in current context."); //$NON-NLS-1$ //$NON-NLS-2$
    		// When skipped, no instance is processed and cleanUp is not called. Data loaded by
    		// initialize is left in place.
    		return;
    	}
        else {
            trace.jlog("execute", "RE: [" + ruleId + "] Rule not skipped in current context."); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jlog("execute", "RE: [" + ruleId + "] Started processing inventory instances."); //$NON-NLS-1$ //$NON-NLS-2$
    		// Restarts the timer, so the processing time below excludes initialization.
    		time= System.currentTimeMillis();
        }

		//iterate on inventory instances
		for (InventoryInstanceBean inventoryBean : inventoryBeanList) {

            // The message is built only when trace level 7 is on, which avoids string
            // concatenation for every inventory instance.
            if (trace.isTraceable(7)) {
                trace.jdebug("execute", "RE: [" + ruleId + "] Processing inventory:" + inventoryBean); //$NON-NLS-1$ //$NON-NLS-2$
            }

			// Instances rejected here are skipped without any trace beyond the level 7 message.
			// Results are inserted in list order.
			if (isValidInstance(inventoryBean)) {
    			//run the rule logic on the current inventory instance
		    	run(inventoryBean, catalogResult);
			}
		}
		//clean up the rule data
		cleanUp();

        // One timestamp serves both durations: processing since the restart above, and total since
        // initialization began.
        long runTime = System.currentTimeMillis();
        trace.jlog("execute", "RE: [" + ruleId + "] Finished processing inventory instances. Execution time: " + (runTime - time) + " ms."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        trace.jlog("execute", "RE: [" + ruleId + "] Total execution time: " + (runTime - initializationStartTime) + " ms."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Inserts result into the Catalog result under the given rule id,
     * unless it is an STG product and STG products are filtered out.
     */
    protected void insertResult(CatalogResult catalogResult,
                                String ruleId,
                                long componentId,
    							long productInventoryId,
                                long newProductId,
                                boolean isSTG) {
        // Drops the result only when the product is STG and this rule filters STG products. The
        // recorded rule id may differ from this rule's id, but traces always name this rule.
        if (isSTG && filterOutSTGProducts) {
            trace.jtrace("insertResult", "RE: [" + this.ruleId + "] Product id=" + newProductId + " not insterted in rule results because of STG filter."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else {
            catalogResult.insertResult(componentId, productInventoryId, newProductId, ruleId);
            if (trace.isTraceable(7)) {
                trace.jdebug("insertResult", "RE: [" + this.ruleId + "] Insert result ruleId=" + ruleId + " prodInvId=" + productInventoryId + " newProductId=" + newProductId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
        }
    }

    /**
     * Inserts result into the Catalog result under this rule's id.
     * Used by rules to report results in runtime.
     */
    protected void insertResult(CatalogResult catalogResult,
                                long componentId,
                                long productInventoryId,
                                long newProductId,
                                boolean isSTG) {
       // Records the result under this rule's own id.
       insertResult(catalogResult, ruleId, componentId, productInventoryId, newProductId, isSTG);
    }

    //*****************************REQUIRED METHODS FOR THE DEVELOPER*******************************//

	/**
	 * Run the logic for a specific inventory instance.<br>
	 * Use this method to implement the specific logic for the specific rule.
	 *
     * @param inventoryBean         bean containing inventory instance's data
	 * @param catalogResult         object containing all the Catalog-related information and allowing inserting of rule's results.
     */
	protected abstract void run(InventoryInstanceBean inventoryBean, CatalogResult catalogResult)
    throws SlmException;

	/**
	 * Decides if rule can be skipped based on context information.
	 *
	 * @return true if the rule execution can be skipped in the current context.
	 */
	protected abstract boolean skipInContext()
	throws SlmException;

	/**
	 * Decides if the inventory instance should be processed by the rule.
	 *
	 * @return true if the inventory instance should be processed by the rule.
	 */
	protected abstract boolean isValidInstance(InventoryInstanceBean inventoryBean)
	throws SlmException;

	/**
	 * Initializes the rule.<br>
	 * Use this method to populate the different collections used by the rule.
     * @param inventoryBeanList - list of the inventory instances to be processed by the rule
     * @param context - rule engine context containing additional information about the inventories
     */
	protected abstract void initialize(List<InventoryInstanceBean> inventoryBeanList, 
									   RuleEngineContext context)
    throws SlmException;

	/**
	 * Cleans up the rule after all different inventory instances were processed by the rule.<br>
	 * Use this method to clean the different collections used by the rule.
	 */
	protected abstract void cleanUp();

}
