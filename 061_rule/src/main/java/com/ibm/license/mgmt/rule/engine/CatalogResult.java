package com.ibm.license.mgmt.rule.engine;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.BranchDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the results from the Catalog rule execution.<br>
 * This class implements the following functionalities:
 * <p />
 * <ul>
 * <li> Holds and provides fast access to information used by the rule engine.
 * <li> Provides fast access for reporting of new results.
 * <li> Provides access to consolidated results from the Catalog rule.
 * </ul>
 * <p />
 */
public class CatalogResult {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CatalogResult.class);

	/** Holds all branches for components.
	 * Maps componentId to a map of branches
	 * Inner map maps productId to ResultBranch.
	 * */
	private Map<Long, Map<Long, ResultBranch>> branchesForComponentMap = new HashMap<Long, Map<Long, ResultBranch>>();

    /** Holds default branches for components.
     * Maps componentId to productId
     */
    private Map<Long, Long> defaultBranchMap = new HashMap<Long, Long>();

    /**
     * Maps product ID to ProductInfo object
     */
    private Map<Long, ProductInfo> productCache = new HashMap<Long, ProductInfo>();

    private static Map<String, Integer> ruleMapping;
    private static Map<Integer, String> ruleMappingReverse;

    static {
        initializeMappings();
    }

	/**
	 * loads the catalog branches for the components of the given inventory instances from the database
	 *
	 * @throws SlmException - if fails to load the catalog
	 */
    public void loadCatalog(List<InventoryInstanceBean> inventoryInstances)
    throws SlmException {

    	trace.jlog("loadCatalog", "Loading of catalog has started."); //$NON-NLS-1$ //$NON-NLS-2$
    	long startTime = System.currentTimeMillis();
		// Duplicate component ids collapse, so each component's branches are requested once.
		Set<Long> componentIds = new HashSet<Long>(inventoryInstances.size());
    	for (InventoryInstanceBean inventoryInstance : inventoryInstances) {
    		componentIds.add(inventoryInstance.getComponentId());
    	}

    	Set<BranchDAO.ShortenedBranchVO> set;
    	Map<Long, ResultBranch> map;
    	//load all branches for all relevant components from db
    	trace.jdebug("loadCatalog", "Trying to load branches for inventory component instances."); //$NON-NLS-1$ //$NON-NLS-2$
		Map<Long, Set<BranchDAO.ShortenedBranchVO>> branches = getDBBranches(componentIds);

    	//organize information in data structures
        for (Long componentId : branches.keySet()) {
        	set = branches.get(componentId);
            if (set != null) {
            	// An existing map is reused, so repeated loads add branches instead of replacing
            	// them.
            	map = branchesForComponentMap.get(componentId);
            	if (map == null) {
            		map = new HashMap<Long, ResultBranch>(set.size());
					branchesForComponentMap.put(componentId, map);
            	}
				for (BranchDAO.ShortenedBranchVO sbvo : set) {
					Long productId = sbvo.getProductId();
                    // If several branches of a component are flagged default, the last one
                    // iterated wins.
                    if (sbvo.isDefault()) {
                        defaultBranchMap.put(componentId, productId);
                    }

                    ProductInfo productInfo = productCache.get(productId);
                    // The first record seen for a product supplies its guid and STG flag. Later
                    // records for the same product are ignored.
                    if (productInfo == null) {
                        productInfo = new ProductInfo(sbvo.getGuid(), sbvo.isStg());
                        productCache.put(productId, productInfo);
                    }

                    // The branch is registered with a null placeholder. A ResultBranch is created
                    // only when some rule reports this product.
                    map.put(productId, null);
				}
            }
        }
    	trace.jlog("loadCatalog", "Loading of catalog has ended sucessfully. (" + (System.currentTimeMillis() - startTime) + " ms)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

	/**
	 * Gets Catalog's related products for a specific component identifier
	 *
	 * @param componentId - component identifier
	 *
	 * @return catalog's related products
	 */
    public Set<Long> getBranchesForComponent(Long componentId) {
		Map<Long, ResultBranch> map = branchesForComponentMap.get(componentId);
		if (map != null) {
			// Returns the map's live key view, not a copy. insertResult can add keys to it.
			// Returns null, not an empty set, for components never loaded or already cleaned.
			return map.keySet();
		} else {
			return null;
		}
	}

    /**
     * Gets Catalog's related products for a specific component identifier, including the rule results.
     * <b>For internal use only - do not use!</b>
     *
     * @param componentId - component identifier
     *
     * @return catalog's related products
     */
    public Map<Long, ResultBranch> getResultBranchesForComponent(Long componentId) {
        // Values are null for branches no rule has reported.
        return branchesForComponentMap.get(componentId);
    }

	/**
	 * Gets the default product identifier for a specific component identifier
	 *
	 * @param componentId - component identifier
	 *
	 * @return the default product for a component
	 */
	public Long getDefaultProductForComponent(Long componentId) {
	    // Null when the component has no default branch or was not loaded.
	    return defaultBranchMap.get(componentId);
	}

    /**
     * Returns product's Guid.
     * @param productId
     * @return product Guid
     */
    public String getProductGuid(Long productId) {
        ProductInfo productInfo = productCache.get(productId);
        if (productInfo != null) {
            return productInfo.guid;
        }
        // Unknown products have no guid.
        return null;
    }

    /**
     * Returns whether product is STG.
     * @param productId
     * @return product STG
     */
    public boolean isProductSTG(Long productId) {
        ProductInfo productInfo = productCache.get(productId);
        if (productInfo != null) {
            return productInfo.stg;
        }
        // Unknown products count as non-STG, so the STG filter never drops them.
        return false;
    }

	/**
	 * Clean data structures which support the component.<br>
	 * The method should be called as soon as possible in a run in order to save memory.
	 *
	 * @param componentId - component identifier
	 */
	public void cleanComponentData(Long componentId) {
		// Stores null instead of removing the key. The component then reports no branches, and
		// later insertResult calls for it are ignored.
		branchesForComponentMap.put(componentId, null);
	}

	/**
	 * Directly loads branches for the components.
	 *
	 * @param componentIds - component identifiers
	 *
	 * @return map of component identifier to the product identifiers of its branches
	 */
	public static Map<Long, List<Long>> getBranchesForComponentsFromDB(Set<Long> componentIds)
	throws SlmException {
		// Static, so it leaves this instance's caches untouched. Components without branches get
		// no entry.
		Map<Long, List<Long>> result = new HashMap<Long, List<Long>>(componentIds.size());
		Map<Long, Set<BranchDAO.ShortenedBranchVO>> allBranchesForComponents = getDBBranches(componentIds);
		Set<BranchDAO.ShortenedBranchVO> set;
		List<Long> list;
        for (Long componentId : allBranchesForComponents.keySet()) {
            set = allBranchesForComponents.get(componentId);
            if (set != null) {
                list = result.get(componentId);
                if (list == null) {
                    list = new ArrayList<Long>(set.size());
                    result.put(componentId, list);
                }
                for (BranchDAO.ShortenedBranchVO sbvo : set) {
                    list.add(sbvo.getProductId());
                }
            }
        }
        return result;
    }

    //==========INTERNAL METHODS FOR ACCESS FOR RULE ENGINE ONLY==========//

	/**
	 * Inserts result into the Catalog results memory only.
	 * <p />
	 * For internal use only.<br>
     * <b>Do not use this method to report the rules!</b>
	 *
	 * @param componentId        - component identifer
     * @param productInventoryId - product inventory identifer
	 * @param newProductId       - new product related to the component
	 * @param ruleId             - the rule's textual ID
	 */
	void insertResult(Long componentId, Long productInventoryId, Long newProductId, String ruleId) {
		// Results for components without a loaded map are dropped silently. A product that is not
		// among the loaded branches is added as a new branch.
		Map<Long, ResultBranch> map = branchesForComponentMap.get(componentId);
		if (map != null) {
			ResultBranch resultBranch = map.get(newProductId);
			if (resultBranch == null) {
				resultBranch = new ResultBranch();
				map.put(newProductId, resultBranch);
			}
			resultBranch.addRuleId(productInventoryId, ruleId);
		}
	}

    //==========PRIVATE HELPER METHODS==========//

	/**
	 * Initializes the mappings between rule ids and their bit positions
	 */
	private static void initializeMappings()  {
		// Bit positions start at 1, so DEPD_RULE is 1 and CATALOG_RULE is 7. Bit 0 is never set,
		// and getRuleIds starts at 1. A new rule id needs an entry in both maps with the next
		// index.
		ruleMapping = new HashMap<String, Integer>(8);
        ruleMappingReverse = new HashMap<Integer, String>(8);
        int index = 1;

        ruleMapping.put("DEPD_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "DEPD_RULE"); //$NON-NLS-1$

        ruleMapping.put("DEPD_UNCON_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "DEPD_UNCON_RULE"); //$NON-NLS-1$

        ruleMapping.put("PN_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "PN_RULE"); //$NON-NLS-1$

        ruleMapping.put("COLOC_AGT_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "COLOC_AGT_RULE"); //$NON-NLS-1$

        ruleMapping.put("COLOC_SYS_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "COLOC_SYS_RULE"); //$NON-NLS-1$

        ruleMapping.put("MIN_PATH_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "MIN_PATH_RULE"); //$NON-NLS-1$

        ruleMapping.put("CATALOG_RULE", index); //$NON-NLS-1$
        ruleMappingReverse.put(index++, "CATALOG_RULE"); //$NON-NLS-1$

	}

    private static Map<Long, Set<BranchDAO.ShortenedBranchVO>> getDBBranches (Set<Long> componentIds)
    throws SlmException {
        BranchDAO branchDAO = DAOFactory.getBranchDAO();
        return branchDAO.loadAllBranchesForComponents(componentIds);
    }

    //==========MEMBER CLASS==========//

	/** nested class holding the rule results of a product branch per product inventory instance */
	public static class ResultBranch {
        /**
         * Created on the first addRuleId. After that it is never null.
         */
        private Map<Long, BitSet> resultMap = null;

        public void addRuleId(Long productInventoryId, String ruleId) {
            if (resultMap == null) {
                resultMap = new HashMap<Long, BitSet>();
            }
			BitSet set = resultMap.get(productInventoryId);
			if (set == null) {
				// The size is only a hint: 7 bits cover indexes 0 to 6, and BitSet grows when
				// index 7 is set.
				set = new BitSet(ruleMapping.size());
				resultMap.put(productInventoryId, set);
			}
			// ruleId must be one of the ids registered in initializeMappings.
			Integer index = ruleMapping.get(ruleId);
			// Reporting the same rule twice for the same product inventory leaves the same single
			// bit set.
			set.set(index);
        }

        public List<String> getRuleIds(Long productInventoryId) {
            // Null, not an empty list, when no rule reported this product inventory.
            List<String> res = null;
            if (resultMap != null && resultMap.get(productInventoryId) != null) {
            	BitSet set = resultMap.get(productInventoryId);
                res = new ArrayList<String>();

				// length() is the highest set bit plus one, so every set bit is visited. Ids come
				// out in index order: bits 1 and 4 give DEPD_RULE, COLOC_AGT_RULE.
				for (int i = 1; i < set.length(); i++) {
					if (set.get(i)) {
                        res.add(ruleMappingReverse.get(i));
                    }
				}
            }
            return res;
        }
	}

    //==========HELPER CLASS==========//

    private static class ProductInfo {

        private final String guid;
        private final boolean stg;

        public ProductInfo(String theGuid, boolean theStg) {
            this.guid = theGuid;
            this.stg = theStg;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("ProductInfo "); //$NON-NLS-1$
            sb.append("guid="); //$NON-NLS-1$
            sb.append(this.guid);
            sb.append(" stg="); //$NON-NLS-1$
            sb.append(this.stg);
            return sb.toString();
        }

    } // end of private class ProductInfo

}
