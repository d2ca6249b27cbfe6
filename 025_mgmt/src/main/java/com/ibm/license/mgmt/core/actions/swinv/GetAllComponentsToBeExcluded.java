package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.swinv.TargetsToBeExcludedBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.ExcludeBean;

import java.util.List;

/**
 * Retrieves the targets affected by an exclusion.
 */
public class GetAllComponentsToBeExcluded extends AbstractAction
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
		+ "All rights reserved.";

	private long customerId;
	private long[] prodInvIds;
	
	/**
	 * Stays null until doAction runs.
	 */
	private ExcludeBean[] beans;
	
	/**
	 * Retrieves all the affected products by an exclusion
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException
	{
		// If the setters were never called, customerId is 0 and prodInvIds is null when passed to
		// the query.
		List<TargetsToBeExcludedBO> list = TargetsToBeExcludedBO
				.getTargetsToBeExcluded(prodInvIds, customerId);
		
		beans = translateListToBeans(list);
	}

	/**
	 * @param list
	 * @return an array of Exclude beans
	 */
	private ExcludeBean[] translateListToBeans(List<TargetsToBeExcludedBO> list)
	{
		// The array has the same size and order as the list, so an empty result gives an empty
		// array rather than null.
		ExcludeBean[] beans = new ExcludeBean[list.size()];
		for (int i=0 ; i<list.size(); i++)
		{
			beans[i] = translateBoToBean(list.get(i));
		}
		return beans;
	}

	/**
	 * @param bo TargetsToBeExcludedBO
	 * @return a ExcludeBean
	 */
	private ExcludeBean translateBoToBean(TargetsToBeExcludedBO bo)
	{
		ExcludeBean bean = new ExcludeBean();
		bean.setComponentName(bo.getComponentName());
		bean.setProductName(bo.getProductName());
		bean.setHostName(bo.getHostName());
		bean.setProdInvId(bo.getProdInvId());
		bean.setUpdatedTime(bo.getUpdatedTime());
		return bean;
	}

	/**
	 * @param customerId
	 *            the customerId to set
	 */
	public void setCustomerId(long customerId)
	{
		this.customerId = customerId;
	}

	/**
	 * @param prodInvIds
	 *            the prodInvIds to set
	 */
	public void setProdInvIds(long[] prodInvIds)
	{
		this.prodInvIds = prodInvIds;
	}

	/**
	 * @return the beans
	 */
	public ExcludeBean[] getBeans()
	{
		return beans;
	}

}
