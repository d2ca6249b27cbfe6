/*
 * Finds the bundling options that several product inventory instances have in common, with the
 * range of confidence levels each option reaches across them. Instances that share agent,
 * component, scope, time window and remote flag with another given instance are dropped first and
 * counted. The rest are grouped by report group and run through the rule engine once per group.
 * The per-instance options are then intersected by product id, widened into min and max intervals,
 * given catalog name and version, and sorted. setProdInvId must be called first;
 * getBundlingOptions and getNumberOfSharedInstances read the results.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.EffProdInvBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This action provides bundling rules for given agent inventory
 */
public class GetBundlingOptionsForMultipleComponentsAction extends AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001, 2011. All rights reserved."; //$NON-NLS-1$

    /**
     * Ids of the instances to compare; must not be null, since getListOfProdInvs reads its length.
     */
    private long[] prodInvId;

    private BundlingOptionBean[] bundlingOptions = null;
    
    /**
     * How many given instances were dropped as shared in the last run; any value above zero marks
     * every produced option as shared.
     */
    private int numberOfSharedInstances = 0;

    /**
     * Orders options by descending maximum confidence, then descending minimum, then ascending
     * product name and version. For example, intervals [60,90] and [80,90] have equal maxima, so
     * [80,90] comes first because its minimum is higher.
     */
    private static final Comparator<BundlingOptionBean> BUNDLING_OPTION_COMPARATOR = new Comparator<BundlingOptionBean>() {

		public int compare(BundlingOptionBean bean1, BundlingOptionBean bean2) {
            int result = Short.valueOf(bean2.getMaxConfidenceLevel()).compareTo(
					Short.valueOf(bean1.getMaxConfidenceLevel()));
            if (result == 0) {
				result = Short.valueOf(bean2.getMinConfidenceLevel()).compareTo(
						Short.valueOf(bean1.getMinConfidenceLevel()));
			}
			if (result == 0) {
				result = bean1.getProductName().compareTo(bean2.getProductName());
			}
			if (result == 0) {
				result = bean1.getProductVersion().compareTo(bean2.getProductVersion());
			}
			return result;
		}
	};

    /**
     * Merges the bundling options of all given instances into the options common to all of them,
     * each with its confidence level interval.
     */
    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction"); //$NON-NLS-1$
        
        // get IDs of target products which agent instance can be connected with
        
        List<InventoryInstanceBean> inventory = new ArrayList<InventoryInstanceBean>();
        List<ProductInventoryBO> prodInvs =
            ProductInventoryBO.loadAll(getListOfProdInvs(prodInvId));
        // Shared instances are removed before any engine input is built, so they take no part in
        // the intersection. If every instance is removed, no report group is formed and the result
        // is an empty array.
        numberOfSharedInstances = removeSharedInstancesFromList(prodInvs);
        boolean isShared = numberOfSharedInstances > 0;
        
        // inventory is filled in the same order as prodInvs, which the grouping loop below relies
        // on when it pairs the two lists by index.
        for (ProductInventoryBO prodInvBO : prodInvs) {
            // check if remote usage is valid
            boolean remoteUsageValid = EffProdInvBO.checkRemoteUsageForProductInventory(prodInvBO);
        
            InventoryInstanceBean bean = new InventoryInstanceBean(
                prodInvBO.getOid(),
                prodInvBO.getAgentInvId(),
                prodInvBO.getComponentId(),
                prodInvBO.getScopeId(),
                prodInvBO.getLinkId(),
                prodInvBO.isRemote(),
                remoteUsageValid,
                prodInvBO.getAgentId(),
                prodInvBO.getProductId()
                    );
            inventory.add(bean);
        }
            
        RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
        // The engine runs once per report group of the instances, each with its group's context.
        Map<Long, List<InventoryInstanceBean>> inventoryByReportGroup = new LinkedHashMap<Long, List<InventoryInstanceBean>>();
        // The LinkedHashMap keeps report groups in the order their first instance appears, so
        // engine results are collected group by group in that order.
        for (int i = 0; i < prodInvs.size(); i++) {
            Long reportGroupId = Long.valueOf(prodInvs.get(i).getReportGroupId());
            List<InventoryInstanceBean> groupInventory = inventoryByReportGroup.get(reportGroupId);
            if (groupInventory == null) {
                groupInventory = new ArrayList<InventoryInstanceBean>();
                inventoryByReportGroup.put(reportGroupId, groupInventory);
            }
            groupInventory.add(inventory.get(i));
        }
        List<RuleEngineResult> confidenceLevels = new ArrayList<RuleEngineResult>();
        for (Map.Entry<Long, List<InventoryInstanceBean>> entry : inventoryByReportGroup.entrySet()) {
            confidenceLevels.addAll(ruleEngineFacade.computeTargetProductsForInstances(entry.getValue(),
                    createRuleEngineContext(entry.getKey().longValue())));
        }

        // An empty result list, for example when every instance was removed as shared, leads to
        // the empty array in the else branch.
        if (confidenceLevels != null && confidenceLevels.size() > 0) {
            Map<Long, ConfidenceLevelInterval> options = null;
            for (RuleEngineResult result : confidenceLevels) {
                List<RuleConfidenceBean> optionBeans = result.getBundligOptionsWithConfidence();
                // Each result's option list loses every product that is currently the product of
                // any of the given instances, not just of its own instance.
                if (optionBeans != null) removeAlreadyUsedProducts(optionBeans, inventory);
                // The first result seeds the map; each later one keeps only the products it also
                // offers and folds its levels into their intervals. For example, options {7:80,
                // 9:50} followed by {7:60} leave only product 7, with interval [60,80].
                if (options != null) {
                    Map<Long, ConfidenceLevelInterval> currentOptions =
                        getConfLevelsFromBundlingOptionsBeans(optionBeans);
                    Iterator<Long> iter = options.keySet().iterator();
                    while (iter.hasNext()) {
                        Long prodId = iter.next();
                        ConfidenceLevelInterval cli = currentOptions.get(prodId);
                        if (cli == null) {
                            iter.remove();
                        }
                        else {
                            if (options.get(prodId).getMinLevel() > cli.getMinLevel()) {
                                options.get(prodId).setMinLevel(cli.getMinLevel());
                            }
                            else if (options.get(prodId).getMaxLevel() < cli.getMaxLevel()) {
                                options.get(prodId).setMaxLevel(cli.getMaxLevel());
                            }
                        }
                    }
                }
                else {
                    options = getConfLevelsFromBundlingOptionsBeans(optionBeans);
                }
                // Once no product is common to the results processed so far, none can become
                // common again, so the remaining results are skipped.
                if (options.isEmpty()) {
                    trace.jlog("doValidatedAction", "There are no common bundling options for given instances");
                    break;
                }
            }
            
            List<BundlingOptionBean> list = new LinkedList<BundlingOptionBean>();
            
            // Each surviving product is loaded from the catalog to get its display name and
            // version for the bean.
            for (Long prodId : options.keySet()) {
                SWProductBO swProdBO = new SWProductBO();
                swProdBO.load(prodId);
        
                BundlingOptionBean boBean = new BundlingOptionBean();
                boBean.setProductId(prodId);
                boBean.setProductVersion(swProdBO.getVersion());
                boBean.setProductName(swProdBO.getDisplayName());
                boBean.setMinConfidenceLevel(options.get(prodId).getMinLevel());
                boBean.setMaxConfidenceLevel(options.get(prodId).getMaxLevel());
                boBean.setShared(isShared);   
                
				list.add(boBean);
            }
            bundlingOptions = list.toArray(new BundlingOptionBean[0]);
            // Options come from a HashMap with no defined iteration order, so sorting gives the
            // caller a predictable order.
            Arrays.sort(bundlingOptions, BUNDLING_OPTION_COMPARATOR);
        } else {
            this.bundlingOptions = new BundlingOptionBean[0];
        }

        trace.exit("doValidatedAction"); //$NON-NLS-1$
    }
    
    /**
     * Boxes the ids into a list, in the same order, for ProductInventoryBO.loadAll.
     */
    private List<Long> getListOfProdInvs(long[] prodInvArray){
    	List<Long> resultList = new ArrayList<Long>(prodInvArray.length);
    	for(int i=0; i < prodInvArray.length; i++){
    		resultList.add(Long.valueOf(prodInvArray[i]));
    	}
    	return resultList;
    }
    
   /**
    * Removes from optionBeans, in place, every option whose new product equals the old product of
    * any instance in the inventory. Every instance is compared with every option.
    */
   private void removeAlreadyUsedProducts(List<RuleConfidenceBean> optionBeans, List<InventoryInstanceBean> inventory) {
       Iterator<InventoryInstanceBean> iterator = inventory.iterator();
       while (iterator.hasNext()) {
           InventoryInstanceBean inventoryInstanceBean = iterator.next();
           Iterator<RuleConfidenceBean> iterator1 = optionBeans.iterator();
           while (iterator1.hasNext()) {
               RuleConfidenceBean ruleConfidenceBean = iterator1.next();
               if (inventoryInstanceBean.getOldProductId() == ruleConfidenceBean.getNewProductId())
                   iterator1.remove();
           }
       }   
   }
    
    /** 
     * Maps every bundling option of one instance to its confidence level interval.
     * For this list, minimal confidence level and maximal confidence level is equal to confidence level for
     * bundling option.
     */ 
    private Map<Long, ConfidenceLevelInterval> getConfLevelsFromBundlingOptionsBeans(List<RuleConfidenceBean> bundlingOptions) {
        //  key - productId, value - confidence level interval
        Map<Long, ConfidenceLevelInterval> confForProduct = new HashMap<Long, ConfidenceLevelInterval>();
        // A null or empty list yields an empty map, which removes every product from the common
        // set once merged. If one product appears twice, the later entry's level replaces the
        // earlier one.
        if (bundlingOptions != null && bundlingOptions.size() > 0) {
            for (RuleConfidenceBean rcb : bundlingOptions) {
                ConfidenceLevelInterval cli = new ConfidenceLevelInterval(rcb.getConfidenceLevel(), rcb.getConfidenceLevel());
                confForProduct.put(rcb.getNewProductId(), cli); 
            }
            return confForProduct;
        }
        return confForProduct;
    }
    
    /**
     * Counts instances per key in a first pass, then removes every instance whose key occurs more
     * than once: all members of such a group, not only the extras. For example, three instances
     * where two share a key lose both of those two, and the method returns 2.
     */
    private int removeSharedInstancesFromList(List<ProductInventoryBO> prodInvs) {
    	Map<String, Integer> instances = new HashMap<String, Integer>();
    	int sharedInstances = 0;
    	for (ProductInventoryBO bo : prodInvs) {
    		String key = getProdInvKey(bo);
			if (!instances.containsKey(key)) {
				instances.put(key, 1);
			} else {                
				instances.put(key, instances.get(key) + 1);
			}
		}
    	Iterator<ProductInventoryBO> iter = prodInvs.iterator();
    	while (iter.hasNext()) {
    		ProductInventoryBO inst = iter.next();
    		String key = getProdInvKey(inst);
			if (instances.get(key) > 1) {
				trace.jlog("removeSharedInstancesFromList", "Shared instance " + inst + " cannot be reassing.");
				iter.remove();
				sharedInstances++;
			}
		}
		return sharedInstances;
    }
    
	/*
	 * Private method to compose an instance of String that will allow to
	 * distinguish if passed product inventory may be shared or not.
	 */
	private String getProdInvKey(ProductInventoryBO prodInv) {
		// Joins agent, component, scope, start time, end time and remote flag with '|', so two
		// instances get equal keys when all six values print the same.
		String key = prodInv.getAgentId() + "|" 
					+ prodInv.getComponentId() + "|" 
					+ prodInv.getScopeId() + "|" 
					+ prodInv.getStartTime() + "|" 
					+ prodInv.getEndTime() + "|" 
					+ prodInv.isRemote();
		return key;
	}

    /** Utility class to store the information about bundling option's confidence level */ 
    private static class ConfidenceLevelInterval {
        /**
         * Lowest and highest confidence level seen for one product across the instances; the merge
         * loop updates them in place through the map entries.
         */
        private short minLevel;
        private short maxLevel; 
        
        public ConfidenceLevelInterval(short minConfidenceLevel, short maxConfidenceLevel) {
           this.minLevel = minConfidenceLevel; 
           this.maxLevel = maxConfidenceLevel;
        }

        public short getMinLevel() {
            return minLevel;
        }

        public void setMinLevel(short minConfidenceLevel) {
            this.minLevel = minConfidenceLevel;
        }

        public short getMaxLevel() {
            return maxLevel;
        }

        public void setMaxLevel(short maxConfidenceLevel) {
            this.maxLevel = maxConfidenceLevel;
        }
    }

    /**
     * @return the bundlingOptions
     */
    public BundlingOptionBean[] getBundlingOptions() {
        return bundlingOptions;
    }

    /**
     * @param prodInvId the prodInvId to set
     */
    public void setProdInvId(long[] prodInvId) {
        this.prodInvId = prodInvId;
    }

	/**
	 * @return returns the number of not shareable instances provided for action
	 */
	public int getNumberOfSharedInstances() {
		return numberOfSharedInstances;
	}

}
