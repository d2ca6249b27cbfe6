/*
 * Turns product inventory detail rows into one bean per product and agent pair, with each bean
 * carrying the full component names of all rows for that pair as its instance names. The
 * conversion takes two passes over the same list. The first pass groups component names under a
 * string key built from the product id and agent id. The second pass builds a bean from the first
 * row seen for each key and then drops the key, so later rows for that pair are skipped. Stored
 * exclusion reasons are translated into the service's reason constants.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductWithInstancesBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic Product Action. Contains methods common for all Product actions.
 * 
 */
public abstract class AbstractProductAction extends AbstractAction {
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    protected long customerOid;
    
	public long getCustomerOid() {
		return customerOid;
	}

	public void setCustomerOid(long customerOid) {
		this.customerOid = customerOid;
	}

	/**
	 * Create bean from BO list
	 * @param boList list of the ProductInventoryDetailsBO
	 * @return array of ProductWithInstances beans
	 * @throws SlmException 
	 */
	@SuppressWarnings("unchecked")
	protected ProductWithInstancesBean[] createBeansFromBOs(List<ProductInventoryDetailsBO> boList)
			throws SlmException {
		/*
		 * Naming convention: productId-agentId
		 */
		Map<String, List<String>> instancesMap = new HashMap<String, List<String>>();
		// First pass: rows that share a product and agent add their component names in list order,
		// so three rows for product 5 on agent 9 give key "5-9" with three names.
		for (Iterator<ProductInventoryDetailsBO> iter = boList.iterator(); iter.hasNext();) {
			ProductInventoryDetailsBO bo = iter.next();
			// The leading "" forces string concatenation, and the "-" separator keeps product 1 on
			// agent 23 ("1-23") apart from product 12 on agent 3 ("12-3").
			String hash = "" + bo.getProductId() + "-" + bo.getAgentId();
			List<String> instances = null;
			if (instancesMap.containsKey(hash)) {
				instances = instancesMap.get(hash);
				instances.add(bo.getFullComponentName());
			} else {
				instances = new ArrayList<String>();
				instances.add(bo.getFullComponentName());
				instancesMap.put(hash, instances);
			}
		}
		

		// The array is sized to the number of distinct keys, so the second pass fills each slot
		// exactly once.
		ProductWithInstancesBean[] beans = new ProductWithInstancesBean[instancesMap.size()];
		int beanNumber = 0;		
		
		// Second pass: beans come out in the order each pair first appears in boList.
		for (Iterator<ProductInventoryDetailsBO> iter = boList.iterator(); iter.hasNext();) {
			ProductInventoryDetailsBO bo = iter.next();
			String hash = "" + bo.getProductId() + "-" + bo.getAgentId();
			if (instancesMap.containsKey(hash)) {
				ProductWithInstancesBean bean = new ProductWithInstancesBean();
				// Every field except the instance names is copied from the first row of the pair
				// only; differing values in later rows of the same pair are ignored.
				bean.setProductId(bo.getProductId());
				bean.setAgentId(bo.getAgentId());
				bean.setDivision(bo.getDivisionName());
				bean.setNetworkAddress(bo.getHostName());
				bean.setOfferingName(bo.getFullProductName());
				bean.setExcludedReason(getReasonMapping(bo.getExcludedReason()));
				bean.setExcludedComment(bo.getExcludedComment());
				bean.setIncluded(bo.isIncluded());
				bean.setExecutionPath(bo.getExecutionPath());
				List<String> instancesList = instancesMap.get(hash);
				String[] instancesTable = new String[instancesList.size()];				
				for  (int i = 0; i < instancesList.size(); i++){
					instancesTable[i] = instancesList.get(i);
				}				
				bean.setInstancesNames(instancesTable);
				bean.setAgentDeleted(bo.isAgentDeleted());
				bean.setAgentDeletedTime(bo.getAgentDeletedTime());
				
				// Removing the key makes later rows of this pair skip the block; without it
				// beanNumber would run past the array's length.
				instancesMap.remove(hash);
				beans[beanNumber++] = bean;
			}
		}
		return beans;
	}
	
	/**
	 * Null stays null, stored values 0 to 7 map to their constants, and any other value, such as
	 * 9, falls back to REASON_OTHER.
	 */
	private Short getReasonMapping(ExclusionReason dbReason) {
		if (dbReason == null){
			return null;
		}
		short reason = IProductService.REASON_OTHER;
		switch(dbReason.intValue()){
			case 0:
				reason = IProductService.REASON_EVALUATION;
				break;
			case 1:
				reason = IProductService.REASON_BACKUP;
				break;
			case 2:
				reason = IProductService.REASON_BETA;
				break;
			case 3:
				reason = IProductService.REASON_COMPONENT;
				break;
			case 4:
				reason = IProductService.REASON_LICENSING;
				break;
			case 5:
				reason = IProductService.REASON_COMPATIBLE;
				break;
			case 6:
				reason = IProductService.REASON_OTHER;
				break;
			case 7:
				reason = IProductService.REASON_MAINTENANCE;
				break;
		
		}	
		return new Short (reason);
	}
	
}
