/*
 * Loads the release-level rows of the software inventory for one product and converts them to
 * SoftwareInventoryReleaseLevelBean objects held for getBeans. The caller sets productId and
 * filters. doValidatedAction passes them with the inherited view type and start/end window to
 * findReleases and stores the result through setBeans. The total-row count put on each bean
 * depends on the view type, so the conversion reads getViewType again for each row.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryReleaseLevelBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryReleaseLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;

import java.util.ArrayList;
import java.util.List;

public class GetSoftwareInventoryReleaseLevelAction extends
		AbstractSoftwareInventoryLowerIsolationLevelAction {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * Stays 0 unless setProductId is called; passed unchanged to findReleases.
	 */
	private long productId;
	private SoftwareInventoryDetailsFilters filters;

	private SoftwareInventoryReleaseLevelBean[] beans;

	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		List<SoftwareInventoryReleaseLevelBO> list = SoftwareInventoryReleaseLevelBO
				.findReleases(getViewType(), getStart(), getEnd(), productId, filters);
		// Goes through setBeans, which only assigns the field; no rows gives a zero-length array.
		setBeans(translateBoListToBeans(list));

		trace.exit("doValidatedAction");
	}

	private SoftwareInventoryReleaseLevelBean[] translateBoListToBeans(
			List<SoftwareInventoryReleaseLevelBO> list) {
		List<SoftwareInventoryReleaseLevelBean> beanList = new ArrayList<SoftwareInventoryReleaseLevelBean>();
		for (SoftwareInventoryReleaseLevelBO softwareInventoryBO : list) {
			// The full list size is handed to every row so it can serve as the total when the view
			// needs it.
			beanList.add(translateBoToBean(softwareInventoryBO, list.size()));
		}

		return beanList
				.toArray(new SoftwareInventoryReleaseLevelBean[beanList.size()]);
	}

	private SoftwareInventoryReleaseLevelBean translateBoToBean(
			SoftwareInventoryReleaseLevelBO bo, int nmbOfAllRows) {
		SoftwareInventoryReleaseLevelBean bean = new SoftwareInventoryReleaseLevelBean();
		bean.setDisplayName(bo.getDisplayName());
		bean.setReleaseId(bo.getReleaseId());
		bean.setVersion(bo.getVersion());
		bean.setAggrPending(bo.isAggrPending());
		bean.setSubCap(bo.isSubCapacityEligable());
		bean.setUnconfirmed(bo.isUnconfirmed());
		bean.setConfidence(bo.getConfidence());
		bean.setHasInstances(bo.isHasInstances());
		bean.setCpuCores(bo.getCpuCores());
		bean.setNumberOfAllInstances(bo.getNumberOfAllInstances());

		// In the STG_PRODUCTS view the total is the number of rows just fetched, so four releases
		// give 4 on every bean; any other view keeps the count each business object carries.
		if (getViewType().equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			bean.setNmbOfAllRows(nmbOfAllRows);
		} else {
			bean.setNmbOfAllRows(bo.getNmbOfAllRows());
		}
		return bean;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @param beans
	 *            the beans to set
	 */
	public void setBeans(SoftwareInventoryReleaseLevelBean[] beans) {
		this.beans = beans;
	}

	/**
	 * @return the beans
	 */
	public SoftwareInventoryReleaseLevelBean[] getBeans() {
		return beans;
	}

	/**
	 * @param filters
	 *            the filters to set
	 */
	public void setFilters(SoftwareInventoryDetailsFilters filters) {
		this.filters = filters;
	}
}
