package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.UserAccountInfoProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUserAccountInfoDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.UserAccountInfoDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builder for UserAccountInfo
 */
public class UserAccountInfoImporterBuilder extends ImporterBuilder {
	final static String COPYRIGHT =
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	////////////////////////
	// Methods
	////////////////////////

	/**
	 * This method builds the UserAccountInfos for the computer.
	 *  
	 * It works like this: 
	 * Get a Set of the computer UserAccounts from @computer we call usersNew.
	 * Get a List of UserAccountInfoProperties from the database, we call usersOld. (based on @computerProperties.getID)
	 * For each user in usersNew: if there is same user in usersOld, it is updated when different;
	 * otherwise it is created. Users left in usersOld are deleted.
	 * @param computer: the computer with user account information
	 * @throw: HardwareInventoryManagerException 
	 */
	void build(AgentStateProperties agentState, HeavyComputerProperties computer)
	throws HardwareInventoryManagerException {
	
		IUserAccountInfoDAO dao =
			UserAccountInfoDAOFactory.getUserAccountInfoDAO();

		// The HashSet drops accounts that compare equal, so each is written at most once. Its
		// iteration order is unspecified. A null account list throws here.
		Set usersNew = new HashSet(computer.getUserAccounts());
		
		try {
			// This runs inside the try, so a lookup failure is wrapped like the write failures.
			List usersOld =  dao.findByComputerId(computer.getId());
			List createList = new ArrayList();
			List updateList = new ArrayList();

			// Find in usersOld each user in usersNew and update it if different, create it if doesn't exist yet.
			for (Iterator usersNewIter = usersNew.iterator();
					usersNewIter.hasNext();) {
				UserAccountInfoProperties userNew =
					(UserAccountInfoProperties) usersNewIter.next();

				// indexOf relies on UserAccountInfoProperties.equals to decide whether two
				// accounts are the same user.
				int index = usersOld.indexOf(userNew);
				if (index != -1) {
					// User exists in old so remove from old and check if different
					// (index to where we found it)
					UserAccountInfoProperties userOld =
						(UserAccountInfoProperties) usersOld.remove(index);

					// The matched row was removed from usersOld above, so it pairs only once.
					// Whatever stays in usersOld becomes the delete list.
					if (!userNew.deepEquals(userOld)) {
						updateList.add(userNew);
					}
				} else {
					// User does not exist in old, so we need to add it
					createList.add(userNew);
				}
			}
			// Create what we need.
			dao.create(createList);

			// Update what we need.
			dao.update(updateList);
		
			// Remove what we need.  
			// At this point, usersOld contains all users in db we should remove
			dao.delete(usersOld);
		} catch (DAOException exception) {
			// A DAO failure stops the remaining create, update or delete steps.
			throw new HardwareInventoryManagerException(exception);
		}
	}
}
