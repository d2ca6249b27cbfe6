package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.ComponentConnectionDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.RuleDependencyDiscoveryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This class implements the method for populating the RULE_DEPENDENCY_DISCOVERY Table
 * into the DB. In particular it implements:
 * <ul>
 * <li>moveData(): Method</li>
 * </ul>
 * <br>
 * 
 */

public class RuleDependencyDiscoveryBO
   extends BO {

   static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";
   


	/**
	 * Method for populating the RULE_DEPENDENCY_DISCOVERY Table
	 * @param boundaryDate
	 * 				Date indicating the inventory date
	 * @throws SlmException Transaction error
	 */
	public static void moveData(Date boundaryDate) throws SlmException
	{
		// Fetches the agents on which both products are installed
		ComponentConnectionDAO ccDAO = (ComponentConnectionDAO)DAOFactory.getOrCreate(ComponentConnectionDAO.class.getName());
		// Each returned entry carries the agent ids on which the connected products were found.
		Set<ComponentConnectionDAO.ConnectedInstancesVO> instances = ccDAO.findNewConnections(boundaryDate);
		// Fetch the DAO
		RuleDependencyDiscoveryDAO rddDAO = (RuleDependencyDiscoveryDAO)DAOFactory.getOrCreate(RuleDependencyDiscoveryDAO.class.getName());
		
		// instances.size() is only an upper bound, because entries are skipped below.
		List<DAO.PersistentVO> newConnections = new ArrayList<DAO.PersistentVO>(instances.size());
		for(ComponentConnectionDAO.ConnectedInstancesVO ciVO:instances)
		{
			// Checks if the product is installed is exactly two agents
			if(ciVO.getAgentInvIds() == null || ciVO.getAgentInvIds().size() != 2)
				continue;
			
			// Gets the agents id and creates a VO for DB insertion
			List<Long> ids = new ArrayList<Long>(ciVO.getAgentInvIds());
			// Entries with null ids or with other than exactly two agent ids were skipped above.
			// The pair order follows the iteration order of getAgentInvIds.
			RuleDependencyDiscoveryDAO.RuleDependecyDiscoveryVO rddVO = new RuleDependencyDiscoveryDAO.RuleDependecyDiscoveryVO(ids.get(0), ids.get(1));
			// if there is no such connection, insert it into the database
			if(!rddDAO.checkExistance(rddVO))
			{
				// Nothing is inserted until the loop ends, so checkExistance sees only rows
				// already stored. A pair repeated within this run is not filtered by it.
				newConnections.add(rddVO);
			}
		}
		// Insert the new records into the DB
		rddDAO.insertAll(newConnections);
	}
}
