/*
 * Loads the product-level rows of the software inventory and converts each into a
 * SoftwareInventoryProductLevelBean. After setFilters, doValidatedAction calls findProducts with
 * the inherited view type and start/end window and keeps the converted array for getBeans. No
 * product id is taken, since the rows found are the products themselves.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryProductLevelBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryProductLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;

import java.util.ArrayList;
import java.util.List;

public class GetSoftwareInventoryProductLevelAction
		extends
		AbstractSoftwareInventoryLowerIsolationLevelAction {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	private SoftwareInventoryProductLevelBean[] beans;
	private SoftwareInventoryDetailsFilters filters;

	public SoftwareInventoryProductLevelBean[] getBeans() {
		// Null until doValidatedAction has run.
		return beans;
	}

	/**
	 * @param filters
	 *            the filters to set
	 */
	public void setFilters(SoftwareInventoryDetailsFilters filters) {
		this.filters = filters;
	}

	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		// filters is passed as set, so it is null here if setFilters was never called.
		List<SoftwareInventoryProductLevelBO> list = SoftwareInventoryProductLevelBO
				.findProducts(getViewType(), getStart(), getEnd(), filters);
		// Replaces any earlier result; no rows gives a zero-length array.
		beans = translateBoListToBeans(list);

		trace.exit("doValidatedAction");

	}

	private SoftwareInventoryProductLevelBean[] translateBoListToBeans(
			List<SoftwareInventoryProductLevelBO> list) {
		List<SoftwareInventoryProductLevelBean> beanList = new ArrayList<SoftwareInventoryProductLevelBean>();
		for (SoftwareInventoryProductLevelBO softwareInventoryBO : list) {
			beanList.add(translateBoToBean(softwareInventoryBO));
		}
		// Sizing the array to the list lets toArray fill and return it directly.
		return beanList
				.toArray(new SoftwareInventoryProductLevelBean[beanList.size()]);
	}

	private SoftwareInventoryProductLevelBean translateBoToBean(
			SoftwareInventoryProductLevelBO bo) {
		SoftwareInventoryProductLevelBean bean = new SoftwareInventoryProductLevelBean();
		bean.setDisplayName(bo.getDisplayName());
		bean.setProductId(bo.getProductId());
		bean.setCharged(bo.isCharged());
		// The business object's singular getCpuCoreFullCapacity feeds the bean's plural setter;
		// only the names differ.
		bean.setCpuCoresFullCapacity(bo.getCpuCoreFullCapacity());
		bean.setCpuCoresSubCapacity(bo.getCpuCoresSubCapacity());
		bean.setHasInstances(bo.isHasInstances());
		bean.setPartNumbers(bo.getPartNumber());
		bean.setPvuFullCapacity(bo.getPvuFullCapacity());
		bean.setPvuSubCapacity(bo.getPvuSubCapacity());
		bean.setRemote(bo.isRemote());
		bean.setSubCapacityEligable(bo.isSubCapacityEligible());
		bean.setUnconfirmed(bo.isUnconfirmed());
		bean.setAggrPending(bo.isAggrPending());
		bean.setConfidence(bo.getConfidence());
		bean.setVendor(bo.getVendor());
		// The total-row count is copied from each business object, not computed from the list
		// here.
		bean.setNmbOfAllRows(bo.getNmbOfAllRows());
		return bean;
	}

}
