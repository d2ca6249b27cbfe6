package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.RuleColocationExcludeDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all the rules which detect colocation.
 * Contains some common data structures and methods for dealing with the colocation excludes.
 */
abstract class AbstractColocationRule extends ValidRemoteInventoryRule {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$
	
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractColocationRule.class);
    
	/** Colocation excludes */
    List<RuleColocationExcludeDAO.ColocationExcludeVO> excludes = new ArrayList<RuleColocationExcludeDAO.ColocationExcludeVO>();

    /** 
     * Determines which subset of colocation excludes will be available during the current rule run.
     * Each concrete class should specify its type in its constructor.
     */
    RuleColocationExcludeDAO.ColocationExcludeRuleType excludeRuleType;

    /**
     * The exclude type is fixed here because initialize loads only excludes of this type, and it
     * does so on every run.
     */
    AbstractColocationRule(String theRuleId,
    					   boolean theFilterOutSTGProducts,
                           RuleColocationExcludeDAO.ColocationExcludeRuleType theExcludeRuleType) {
    	super(theRuleId, theFilterOutSTGProducts);
        this.excludeRuleType = theExcludeRuleType;
    }
    
    /**
     * In addition to data required by the rule engine framework (see description for
     * this method in the super class) loads the colocation excludes and performs
     * additional initialization which is specific to the colocation rules.
     * @see AbstractRule#initialize(java.util.List, com.ibm.license.mgmt.rule.RuleEngineContext)
     * @throws SlmException
     */
    @Override
    protected void initialize(List<InventoryInstanceBean> inventoryBeanList, 
    					      RuleEngineContext context)
    throws SlmException {
        // load excludes for this rule from DB
        RuleColocationExcludeDAO exclDAO = (RuleColocationExcludeDAO) DAOFactory.getOrCreate(RuleColocationExcludeDAO.class.getName());
        // Replaces the previous run's list. Before the first initialize the list is empty, so
        // every candidate passes the exclude check.
        excludes = exclDAO.getExcludesForRule(excludeRuleType);
        // perform rule's specific initialization
        initializeColocation(inventoryBeanList, context);
    }

    /**
     * Performs rule-specific initialization, as specified in Javadoc for
     * <code>initialize(List<InventoryInstanceBean> inventoryBeanList, RuleEngineContext context)</code>
     */
    protected abstract void initializeColocation(List<InventoryInstanceBean> inventoryBeanList, 
    									 		 RuleEngineContext context)
    throws SlmException;
    
    /**
     * This method can be used by the concrete rule classes instead of base insertResult method 
     * when the rule finds conditions that the new inventory instance is depending on the given product.
     * The method checks the colocation excludes against the given product context and ids  before inserting 
     * the result for Catalog rule
     * 
     */
    protected boolean insertResult(CatalogResult        catalogResult,
    							   long                 componentId,
                                   long                 productInventoryId,
                                   long                 newProductId,
                                   boolean              isSTG, 
    					 		   String               componentName) {
        // Defaults to inserting. A null or empty component name skips the exclude check entirely,
        // so it is never blocked by an exclude.
        boolean insert = true;
        // search for the exclude which prevents the candidate from being inserted
        if (componentName != null && !(componentName.length() <= 0)) {
            for (RuleColocationExcludeDAO.ColocationExcludeVO exclude : excludes) {
                // The first matching exclude blocks the candidate. List order only affects which
                // exclude gets traced.
                if (exclude.isExcludeApplicableToComponentName(componentName)) {
                    // exclude matches - block the insertion
                    insert = false;
                    trace.jdebug("insertResult", //$NON-NLS-1$
                                 "Colocation exclude: " + exclude + //$NON-NLS-1$
                                 " prevents adding productId:" + newProductId + //$NON-NLS-1$
                                 " to results for prod_inv_id:" + productInventoryId + //$NON-NLS-1$
                                 " and component name:" + componentName); //$NON-NLS-1$
                    break;
                }
            }
        }

        if (insert) {
            // found no excludes preventing from insertion of the result - go ahead and add it
            insertResult(catalogResult, componentId, productInventoryId, newProductId, isSTG);
        }
        // True means no exclude blocked the candidate. The STG filter in the base insertResult may
        // still drop it, and callers get true in that case too.
        return insert;
    }

    //==========HELPER CLASSES==========//
    
    /**
     * aggregated key to hold colocation component information
     */
    protected static class ColocationComponent {
        private final long id;
        private final String name;

        public ColocationComponent(final long theId, final String theName) {
            this.id = theId;
            this.name = theName;
        }

        /**
         * Hashes the same two fields equals compares. Two keys with the same id but different
         * names are therefore distinct.
         */
        public int hashCode() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, id);
            seed = HashCodeUtil.hash(seed, name);
            return seed;
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ColocationComponent)) return false;
            ColocationComponent other = (ColocationComponent) obj;
            return id == other.id && EqualsUtil.areEqual(name, other.name);
        }
        
        public long getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }

    } // end of class ColocationComponent

}
