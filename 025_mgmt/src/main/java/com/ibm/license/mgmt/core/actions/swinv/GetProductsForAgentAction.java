package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvProductNameBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;

import java.util.List;

/**
 * Returns a list of {@link ProductBean products} installed on a given agent
 * by executing a {@link SWInvProductNameBO#getProductsForAgent(long) query}
 * on the business object and converts the resulting list to an array of beans.
 * <p>
 * Class Design Pattern: Command
 */
public class GetProductsForAgentAction extends AbstractAction {

	/**
	 * Set only in the constructor, so each instance queries a single agent.
	 */
	private long agentId;
	
	private ProductBean[] productsForAgent;
	
	/**
	 * Class constructor
	 * @param agentId		Agent ID
	 */
	public GetProductsForAgentAction(long agentId){
		trace.entry("GetProductsForAgentAction(" + agentId + ")");
		this.agentId = agentId;
		trace.exit("GetProductsForAgentAction(" + agentId + ")");
	}
	
	/**
	 * Calls the business {@link SWInvProductNameBO#getProductsForAgent(long) query} in order to obtain the
	 * list of business objects and it converts them to beans.
	 */
	@Override
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		
		List<SWInvProductNameBO> boList = SWInvProductNameBO.getProductsForAgent(agentId);
		
		// One bean per business object, in query order. An agent with no products gives an empty
		// array.
		productsForAgent = new ProductBean[boList.size()];
		
		SWInvProductNameBO bo = null;
		
		for (int i=0; i< boList.size(); i++){			
			
			bo = boList.get(i);
						
			productsForAgent[i] = new ProductBean();
			
			// Only the name, the version and the remote flag are copied.
			productsForAgent[i].setProductName(bo.getProductName());
			productsForAgent[i].setProductVersion(bo.getProductVersion());
			productsForAgent[i].setRemote(bo.isRemote());
		}
				
		trace.exit("doAction");
	}
	
	/**
	 * Retrieves the list of products installed on a given agent.
	 * @return ProductBean[]
	 */
	public ProductBean[] getProductsForAgent(){
		// Returns the held array itself. It is null until doAction runs.
		return productsForAgent;
	}
}
