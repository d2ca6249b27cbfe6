/*
 * Shares one product instance across several bundles, and repeats this for reinstalled instances
 * of the same agent, component and scope found since the first unsigned report date.
 * processInstance assigns each instance and records conflicts in two fields. instancesToRemove
 * holds overlapping records of products outside the chosen bundles, and instancesToClose holds
 * open records of such products whose period covers both signed and unsigned reports. After all
 * instances are processed, doValidatedAction closes and removes those records, resets the MQT
 * update time and refreshes confidence. setBundlesIds, setProdInvId and setUpdatedTime must be
 * called first.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryMQTManagerBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkSpecialDAO;
import com.ibm.license.mgmt.dao.LinkSpecialDAO.LinkSpecialVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This action add the product instance to the bundles
 */
public class AddInstanceToMultipleProductsAction extends AbstractBundleReportSigningCheckingAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long[] bundleIds;
	private long prodInvId;
	
	private Timestamp updatedTime;
	
	/**
	 * Filled by processInstance. Each entry maps an instance id to the timestamp later passed to
	 * removeDuplicatedInstances, and a later put for the same id replaces the earlier time.
	 */
	private Map<Long,Timestamp> instancesToRemove;
	/**
	 * A set, so an instance queued by several processInstance calls is closed only once.
	 */
	private Set<Long> instancesToClose;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.bundle.AbstractBundleReportSigningCheckingAction#doValidatedAction()
	 */
	@Override
	protected void doValidatedAction() throws SlmException 
	{
		trace.entry("doValidatedAction");
		List<Long> releaseIds = new ArrayList<Long>(bundleIds.length + 1);

		// Both collections are recreated on each run, so ids queued by an earlier run are not
		// handled again.
		instancesToRemove = new HashMap<Long,Timestamp>();
		instancesToClose = new HashSet<Long>();
		ProductInventoryBO piBO = new ProductInventoryBO();
		piBO.load(prodInvId);
		
		// With no link id the action returns before any change and does not refresh confidence.
		if (piBO.getLinkId() == null) {
			trace.jdebug("doValidatedAction", "The instance can not be shared, because its link_id = NULL");
			return;
		}
		
		releaseIds.add(piBO.getProductId());
		// processInstance replaces this.prodInvId with the id addInstanceToMultipleProducts
		// returns, so both the original and the returned id are removed below.
		long originalProdInvId = prodInvId;
		processInstance(prodInvId, updatedTime);
		
		// Removing both the returned id and the original id keeps the starting instance from being
		// processed a second time if the reinstall lookup also finds it.
		Map<Long, Timestamp> prodInvMap = getReinstalledIds(piBO.getAgentId(), piBO.getComponentId(), piBO.getScopeId());
		prodInvMap.remove(prodInvId);
		prodInvMap.remove(originalProdInvId);
		
		for(Long prodInvId : prodInvMap.keySet()) {
			// Each reinstalled instance is passed with its own last-modified time from the link
			// lookup.
			processInstance(prodInvId, prodInvMap.get(prodInvId));
		}
		
		for(Long piId : instancesToClose) {
			BundleBO.closeInstanceInLastSignedDay(piId, customerId);
		}
		
		for(Long prodInvId : instancesToRemove.keySet()) {
			// Each queued instance is removed in its own call, using a one-entry map built by
			// getIdsAndTimes.
			BundleBO.removeDuplicatedInstances(getIdsAndTimes(prodInvId,
					instancesToRemove.get(prodInvId)), customerId, false, false);
		}
		
		SoftwareInventoryMQTManagerBO.resetMQTUpdateTime();

		for(long bundleId : bundleIds)
		{
			releaseIds.add(bundleId);
		}
		// The list holds the starting instance's previous product plus every target bundle.
		RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);
		
		trace.exit("doValidatedAction");
	}
		
	public void setBundlesIds(long[] bundleIsd) {
		this.bundleIds = bundleIsd;
	}

	public void setProdInvId(long prodInvId) {
		this.prodInvId = prodInvId;
	}

	public void setUpdatedTime(Timestamp updatedTime) {
		this.updatedTime = updatedTime;
	}

	protected Map<Long, Timestamp> getIdsAndTimes(long prodInvId,
			Timestamp time) {
		Map<Long, Timestamp> map = new HashMap<Long, Timestamp>();
		map.put(prodInvId, time);

		return map;
	}

	private void processInstance(long prodInvId, Timestamp updateTime) throws SlmException {		
		// The returned id can differ from prodInvId. In that case the new record is loaded, and
		// its last-modified time replaces updateTime for the removals queued below.
		long newId = BundleBO.addInstanceToMultipleProducts(bundleIds,
				prodInvId, updateTime, customerId);
		
		ProductInventoryBO piBO = new ProductInventoryBO();
		if(prodInvId != newId){
			piBO.load(newId);
			updateTime = piBO.getLastModified();
		} else {
			piBO.load(prodInvId);
		}
		this.prodInvId = newId;
		
		// Records overlapping this instance's start and end for the same agent, component and
		// scope are queued for removal when their product is not a target. For example, with
		// bundleIds {10, 20} and overlapping records for products 10 and 30, only the product-30
		// record is queued.
		List <ProductInventoryBO> prodInvBOList = ProductInventoryBO.
				findByAgentComponentScopeAndTime(piBO.getAgentId(), piBO.getComponentId(),
						piBO.getScopeId(), piBO.getStartTime(), piBO.getEndTime());
		
		List<Long> toAssign = toList(bundleIds);
		for(ProductInventoryBO prodInv : prodInvBOList) {
			if(!toAssign.contains(prodInv.getProductId())) {
				instancesToRemove.put(prodInv.getOid(),updateTime);
			}
		}
		
		prodInvBOList = ProductInventoryBO.findByAgentComponentScopeOpen(piBO.getAgentId(),
				piBO.getComponentId(), piBO.getScopeId());
		
		for(ProductInventoryBO prodInv : prodInvBOList) {
			// Open records of non-target products are closed only when their period spans both
			// signed and unsigned reports.
			if(!toAssign.contains(prodInv.getProductId()) && 
					IBMReportBO.isPeriodCoverSignedAndNotSignedReport(customerId, prodInv.getStartTime(), prodInv.getEndTime())) {
				instancesToClose.add(prodInv.getOid());
			}
		}	
	}
	
	private List<Long> toList(long[] toConvert) {
		List<Long> list = new ArrayList<Long>();
		
		for(int i=0; i< toConvert.length; i++) {
			list.add(toConvert[i]);
		}
		
		return list;
	}
	
	/**
	 * Gets the ids of reinstalled product instances for agent and selected component and scope.
	 * @param agentId
	 * @param componentId
	 * @param scopeId
	 * @return product_inventory ids and their last_modified container map 
	 * @throws SlmException
	 */
	private Map<Long, Timestamp> getReinstalledIds(long agentId, long componentId, String scopeId) throws SlmException
	{
		// Only links reinstalled since the first not-signed date are looked up for the agent. They
		// are then kept by component id and by scope, which is compared as a String through
		// EqualsUtil.areEqual.
		Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
		LinkSpecialDAO lsDAO = (LinkSpecialDAO) DAOFactory.getOrCreate(LinkSpecialDAO.class.getName());
		List<LinkSpecialVO> linksForAgents = lsDAO.getReinstalledLinksForAgent(agentId, firstNotSignedDate);
		Map<Long, Timestamp> result = new HashMap<Long, Timestamp>();
		
		for(LinkSpecialVO lsvo : linksForAgents)
		{
			if(lsvo.getComponentId() == componentId &&
					EqualsUtil.areEqual(lsvo.getScopeId(), scopeId))
			{
				// If two links share a product inventory id, the later link's timestamp replaces
				// the earlier one.
				result.put(lsvo.getProductInventoryId(), lsvo.getLastModifiedTimestamp());
			}
		}
		return result;
	}
}
