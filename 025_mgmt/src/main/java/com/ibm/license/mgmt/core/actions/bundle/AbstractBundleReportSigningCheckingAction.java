/*
 * Runs a subclass's bundling change between two rounds of checks: that the customer's report is
 * not being signed and that the catalog is not being imported. doAction is final, so subclasses
 * supply only doValidatedAction, and customerId comes from the inherited AbstractBundleAction
 * state. A helper also turns product inventory records into temporary rebundle rows that point at
 * one target bundle.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.util.CheckingUtils;
import com.ibm.license.mgmt.dao.TempUIRebundleInfoDAO.TempUIRebundleInfoVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract action checking that report is not signed.
 */
public abstract class AbstractBundleReportSigningCheckingAction extends AbstractBundleAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	@Override
	protected final void doAction() throws SlmException
	{
		// The same two checks are repeated after doValidatedAction, so the state is checked both
		// before and after the change.
		CheckingUtils.validateReportNotBeingSigned(customerId);
		CheckingUtils.validateCatalogNotBeingImported();
		
		doValidatedAction();
		
		CheckingUtils.validateReportNotBeingSigned(customerId);
		CheckingUtils.validateCatalogNotBeingImported();
	}
	
	
	/**
	 * Action that is being done after ensuring that reports are not being signed.
	 * @exception SlmException
	 */
	protected abstract void doValidatedAction() throws SlmException;

	
	protected List<TempUIRebundleInfoVO> convertToTempRebundleInfoList(Date firstNotSignedDate,
			long bundleId, List<ProductInventoryBO> prodInvs)
	{
		// One row is built per input record, in input order. Every row gets the same bundleId as
		// its product id, while the record's previous product, branch and type are kept as the old
		// values.
		List<TempUIRebundleInfoVO> tempRebundleInfoList = new ArrayList<TempUIRebundleInfoVO>(prodInvs.size());
		for(ProductInventoryBO prodInv : prodInvs)
		{
			TempUIRebundleInfoVO triVO = new TempUIRebundleInfoVO();
			triVO.setProdInvId(prodInv.getOid());
			triVO.setProductId(bundleId);
			triVO.setComponentId(prodInv.getComponentId());
			triVO.setLastModified(prodInv.getLastModified());
			triVO.setOldProductId(prodInv.getProductId());
			triVO.setOldBranchId(prodInv.getBranchId());
			triVO.setOldBranchType(prodInv.getType());
			triVO.setAgentId(prodInv.getAgentId());
			// True only when the record started strictly before firstNotSignedDate: a start one
			// day before it gives true, and a start exactly on it gives false.
			triVO.setBorderLastSignedReport(prodInv.getStartTime().before(firstNotSignedDate));
			tempRebundleInfoList.add(triVO);
		}
		return tempRebundleInfoList;
	}
}
