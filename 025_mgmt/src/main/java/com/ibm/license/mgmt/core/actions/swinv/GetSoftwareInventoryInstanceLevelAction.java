/*
 * Loads the instance-level rows of the software inventory for one product and turns each business
 * object into a panel bean for the front end. A caller sets the product id and filters. The
 * inherited action flow then runs doValidatedAction, which passes them with the base class's view
 * type and start/end window to SoftwareInventoryInstanceLevelBO.findInstances and keeps the
 * converted array for getBeans. Each run creates a rule engine that the per-row conversion uses to
 * decode bundle rules. translateBoToBean therefore depends on doValidatedAction having set that
 * engine first.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryInstanceLevelBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSoftwareInventoryInstanceLevelAction
		extends
		AbstractSoftwareInventoryLowerIsolationLevelAction {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Stays 0 if setProductId is never called, and is passed unchanged to findInstances.
	 */
	private long productId;
	private SoftwareInventoryDetailsFilters filters;
	private SoftwareInventoryInstanceLevelPanelBean[] beans;
	/**
	 * Null until doValidatedAction runs; replaced by a fresh instance on every run and read only
	 * by translateBoToBean.
	 */
	private RuleEngineFacade ruleEngine;

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @param filters
	 *            the filters to set
	 */
	public void setFilters(SoftwareInventoryDetailsFilters filters) {
		this.filters = filters;
	}

	/**
	 * @return the beans
	 */
	public SoftwareInventoryInstanceLevelPanelBean[] getBeans() {
		// Returns null before the action has run, and otherwise the array the last run built.
		return beans;
	}

	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		// Must be created before translateBoListToBeans, since translateBoToBean calls it for
		// every row.
		ruleEngine = RuleEngineFacade.newInstance();
		List<SoftwareInventoryInstanceLevelBO> list = SoftwareInventoryInstanceLevelBO
				.findInstances(getViewType(), getStart(), getEnd(), productId, filters);
		// Overwrites any earlier result; if findInstances returns no rows, beans becomes a
		// zero-length array rather than null.
		beans = translateBoListToBeans(list);

		trace.exit("doValidatedAction");

	}

	private SoftwareInventoryInstanceLevelPanelBean[] translateBoListToBeans(
			List<SoftwareInventoryInstanceLevelBO> list) {
		List<SoftwareInventoryInstanceLevelPanelBean> beanList = new ArrayList<SoftwareInventoryInstanceLevelPanelBean>();
		// One bean per business object, in the order findInstances returned them.
		for (SoftwareInventoryInstanceLevelBO softwareInventoryBO : list) {
			beanList.add(translateBoToBean(softwareInventoryBO));
		}
		// The target array is sized to the list, so toArray fills and returns that same array.
		return beanList
				.toArray(new SoftwareInventoryInstanceLevelPanelBean[beanList
						.size()]);
	}

	private SoftwareInventoryInstanceLevelPanelBean translateBoToBean(
			SoftwareInventoryInstanceLevelBO bo) {
		SoftwareInventoryInstanceLevelPanelBean bean = new SoftwareInventoryInstanceLevelPanelBean();
		bean.setSoftwareName(bo.getSoftwareName());
		bean.setHostName(bo.getHostName());
		bean.setConfidence(bo.getConfidence());
		// The business object holds the bundle rules in combined form; the rule engine splits them
		// into a map before it goes on the bean, and the keys and values are whatever
		// RuleEngineFacade produces.
		Map<String, String> rules = ruleEngine.decodeCombinedRulesIntoIds(bo
				.getBundleRules());
		bean.setBundleRules(rules);
		bean.setServerName(bo.getServerName());
		bean.setPath(bo.getPath());
		bean.setIncluded(bo.isIncluded());
		bean.setAggrPending(bo.isAggregationPending());
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setExclusionComment(bo.getExclusionComment());
		bean.setOnSharedDisk(bo.isOnSharedDisk());
		bean.setUpdateTime(bo.getUpdateTime());
		bean.setUnconfirmed(bo.isUnconfirmed());
		bean.setSimple(bo.isSimple());
		// The bean's agent-deleted flag comes from the business object's isDeleted.
		bean.setAgentDeleted(bo.isDeleted());
		bean.setPvuPerCore(bo.getPvuPerCore());
		bean.setProcessorFullName(bo.getProcessorFullName());
		bean.setCharged(bo.isCharged());
		bean.setBundlingType(bo.getBundlingType());
		bean.setProdInvId(bo.getProdInvId());
		bean.setServerNameForPeak(bo.getServerNameForPeak());
		bean.setVmId(bo.getVmId());
		bean.setVmCores(bo.getVmCores());
		bean.setMaxVmCores(bo.getMaxVmCores());
		bean.setServerSystemModel(bo.getServerSystemModel());
		bean.setServerTier(bo.getServerTier());
		bean.setServerCores(bo.getServerCores());
		bean.setServerCoresLimit(bo.getServerCoresLimit());
		bean.setServerCoresSub(bo.getServerCoresSub());
		bean.setServerPvuLimit(bo.getServerPvuLimit());
		bean.setServerPvuSub(bo.getServerPvuSub());
		bean.setOsName(bo.getOsName());
		bean.setOsVersion(bo.getOsVersion());
		bean.setDivision(bo.getDivision());
		// The total-row count is taken from each business object, not from the list size as the
		// release action does in one view.
		bean.setNmbOfAllRows(bo.getNmbOfAllRows());
		return bean;
	}
}
