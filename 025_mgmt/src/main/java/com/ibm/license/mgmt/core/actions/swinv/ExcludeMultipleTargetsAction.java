package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.actions.AbstractReportSigningCheckingAction;
import com.ibm.license.mgmt.dao.TempExcludedTargetsDAO.TempExcludedTargetsVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Excludes the product inventory entries selected in the UI.
 */
public class ExcludeMultipleTargetsAction extends
		AbstractReportSigningCheckingAction
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
		+ "All rights reserved.";

	/**
	 * The list of prodInv ids that are selected
	 */
	private long[] prodInvIds;
	
	/**
	 * The reason for exclusion
	 */
	private String reason;
	
	/**
	 * Comment for exclusion
	 */
	private String comment;

	/**
	 * Receives the products inventory selected from UI
	 * as a list of long prod inv ids
	 * Exclude them
	 * @throws SlmException 
	 * @see com.ibm.license.mgmt.core.actions.AbstractReportSigningCheckingAction#doValidatedAction()
	 */
	@Override
	protected void doValidatedAction() throws SlmException
	{
		// Runs only after the superclass checks pass. It builds one VO per loaded inventory row,
		// then creates the temporary excluded-targets table before inserting all VOs into it. The
		// table must exist before the insert.
		trace.entry("doValidatedAction");
		
		// Array to List conversion
		final List<Long> prodInvs = new ArrayList<Long>(prodInvIds.length);
		// prodInvIds must be set first; a null array throws here. An empty array gives an empty
		// list.
		for (int i = 0; i < prodInvIds.length; i++)
		{
			prodInvs.add(Long.valueOf(prodInvIds[i]));
		}
		
		// Duplicates are judged by TempExcludedTargetsVO.equals. The linear contains check makes
		// deduplication quadratic in the number of loaded rows.
		List<TempExcludedTargetsVO> listVO = new ArrayList<TempExcludedTargetsVO>();
		final List<ProductInventoryBO> inventory = ProductInventoryBO.loadAll(prodInvs);
		for (ProductInventoryBO piBO : inventory)
		{
			TempExcludedTargetsVO vo = new TempExcludedTargetsVO();
			vo.setProdInvId(piBO.getOid());
			vo.setAgentId(piBO.getAgentId());
			vo.setProductId(piBO.getProductId());
			vo.setLastModified(piBO.getLastModified());
			//Add VO to List, without Duplications
			if (!listVO.contains(vo))
				listVO.add(vo);
		}
		
		//Prepare the temporary excluded targets table
		ExcludedTargetsBO.createTempExcludedTargetsTable();
		
		//Insert all excluded entities into a temporary DB table
		// The page sends the reason's code (IProductService.REASON_*), as the table stores it.
		ExcludedTargetsBO.excludeAllFromUI(listVO, customerId, ExclusionReason
				.valueOf(Integer.parseInt(reason)), comment);
		
		trace.exit("doValidatedAction");
	}

	/**
	 * @param customerId
	 *            The customerId to set.
	 */
	public void setCustomerId(long customerId)
	{
		// Sets the inherited customerId that is passed to the exclusion insert.
		this.customerId = customerId;
	}

	/**
	 * @param prodInvIds the prodInvIds to set
	 */
	public void setProdInvIds(long[] prodInvIds)
	{
		this.prodInvIds = prodInvIds;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason)
	{
		this.reason = reason;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}



}
