/*
 * Confirms default bundling for a set of product inventory ids, limited to records found together
 * with the customer's first not-signed date. It then refreshes confidence for their releases.
 * Records without a link id are skipped. The remaining rows are sent through a temporary confirm
 * table that is created just before ConfirmBundleBO.confirmInstances runs.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.ConfirmBundleBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.dao.TempConfirmBundleDAO.TempConfirmBundleVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This action confirms default bundling of the given product instances.
 */
public class ApproveDefaultBundlingForMultipleComponentsAction extends
		AbstractBundleReportSigningCheckingAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private long[] prodInvIds;
	
	public void setProdInvIds(long[] prodInvIds) {
		this.prodInvIds = prodInvIds;
	}

	/**
	 * Copies the set into the array in the set's iteration order, so the array holds no duplicate
	 * ids.
	 */
	public void setProdInvIds(Set<Long> prodInvIds) {
		this.prodInvIds = new long[prodInvIds.size()];
		int i = 0;
		for (Long id : prodInvIds) {
			this.prodInvIds[i++] = id.longValue();
		}
	}

	@Override
	/**
	 * @see AbstractBundleReportSigningCheckingAction#doValidatedAction()
	 */
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");
		Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
		List<Long> releaseIds = new ArrayList<Long>(prodInvIds.length);

		// Ids not returned in this map get no row and are not confirmed.
		Map<Long, ProductInventoryBO> prodInvs = ProductInventoryBO.findByIdsAndFirstNotSignedDay(CollectionUtils.toList(prodInvIds),
				firstNotSignedDate);
				
		List<TempConfirmBundleVO> tempConfirmBundleList = 
			new ArrayList<TempConfirmBundleVO>(prodInvs.size());

		for (ProductInventoryBO prodInv: prodInvs.values()) {
			if (prodInv.getLinkId() == null) {
				trace.jdebug("doValidatedAction", "The instance can not be confirmed, because its link_id = NULL");
				continue;
			}
			// A release is added only for a record that will be confirmed. A release shared by
			// several records appears once per record.
			releaseIds.add(prodInv.getProductId());				
			TempConfirmBundleVO tcbVO = new TempConfirmBundleVO();
			tcbVO.setProdInvId(prodInv.getOid());
			tcbVO.setLastModified(prodInv.getLastModified());
			tempConfirmBundleList.add(tcbVO);
		}
		// The temporary table is created on each run, before confirmInstances receives the rows
		// and the first not-signed date.
		ConfirmBundleBO.createTempConfirmBundleTable();
		ConfirmBundleBO.confirmInstances(customerId,
				tempConfirmBundleList, firstNotSignedDate);
		
		RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);

		trace.exit("doValidatedAction");
	}
}
