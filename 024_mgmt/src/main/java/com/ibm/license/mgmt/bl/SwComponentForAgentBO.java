/*
 * Wraps the software component instances found for one agent in business objects.
 * getComponentsForAgent fetches the filtered VOs from the DAO and wraps each in a new BO,
 * countComponentsForAgent returns the DAO's count for an agent and filter, and the getters read
 * fields of the wrapped VO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SwComponentForAgentDAO.SwComponentInstancesVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Business logic class for SwComponentForAgentDAO
 */
public class SwComponentForAgentBO extends BO {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Set only by getComponentsForAgent; the implicit public constructor leaves it null, so the
	 * getters need an instance built by that method.
	 */
	private SwComponentInstancesVO vo;
	
	public static int countComponentsForAgent(long agentOid, SwComponentsForAgentFilters filter)
			throws SlmException {
		return DAOFactory.getSwComponentForAgentDAO().getComponentsForAgent_count(agentOid, filter);
	}
	
	public static List<SwComponentForAgentBO> getComponentsForAgent (long agentOid,
				SwComponentsForAgentFilters filter) throws SlmException {
		ArrayList<SwComponentForAgentBO> componentsList = new ArrayList<SwComponentForAgentBO>();
		// The DAO returns a raw List, so each element is cast to SwComponentInstancesVO; the
		// result keeps the DAO's order.
		List voList = DAOFactory.getSwComponentForAgentDAO().getComponentsForAgent(agentOid, filter);
		Iterator iterator = voList.iterator();
		while (iterator.hasNext()) {
			SwComponentInstancesVO vo = (SwComponentInstancesVO)iterator.next();
			SwComponentForAgentBO bo = new SwComponentForAgentBO();
			bo.vo = vo;
			componentsList.add(bo);
		}
		return componentsList;
	}

	public String getInstallPath() {
		return vo.getInstallPath();		
	}

	public boolean isInstalledOnSharedDisk() {
		return vo.isInstalledOnSharedDisk();		
	}

	public String getComponentNameFull() {
		return vo.getComponentFullName();
	}

	public String getProductNameFull() {
		return vo.getProductFullName();
	}
}
