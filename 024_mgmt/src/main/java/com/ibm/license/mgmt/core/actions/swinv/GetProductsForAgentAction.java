package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvProductNameBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;

import java.util.List;

/**
 * Gets the products discovered on the specified Agent <br>
 * 
 *  
 * 
 *
 */
public class GetProductsForAgentAction extends AbstractAction
{

	// Input members
	// the agent id
	private long agentId;

	
	// Output members
	// a list of the products which were discovered on the agent
	private ProductBean[] productsForAgent;

	/**
	 * Constructor method
	 * 
	 * @param agentId the agent id
	 */
	public GetProductsForAgentAction(long agentId)
	{
		trace.entry("GetProductsForAgentAction(" + agentId + ")");
		this.agentId = agentId;
		trace.exit("GetProductsForAgentAction(" + agentId + ")");
	}


	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		// get the products of a specified agent
		List result = SWInvProductNameBO.getProductsForAgent(agentId);
		
		// The array is sized to the list, so an agent with no products gives an empty array, not
		// null.
		productsForAgent = new ProductBean[result.size()];
		SWInvProductNameBO bo = null;
		for (int i = 0; i < result.size(); i++)
		{
			// Every list element must be a SWInvProductNameBO, otherwise the cast throws
			// ClassCastException.
			bo = (SWInvProductNameBO)result.get(i);
			// Only the product name, version and remote flag are copied. Other ProductBean fields
			// stay unset.
			productsForAgent[i] = new ProductBean();
			productsForAgent[i].setProductName(bo.getProductName());
			productsForAgent[i].setProductVersion(bo.getProductVersion());
			productsForAgent[i].setRemote(bo.isRemote());
		}
		trace.exit("doAction");
	}

	/**
	 * returns the search result as an array of ProductBean
	 */
	public ProductBean[] getProductsForAgent()
	{
		// Null until doAction has run.
		return productsForAgent;
	}

}
