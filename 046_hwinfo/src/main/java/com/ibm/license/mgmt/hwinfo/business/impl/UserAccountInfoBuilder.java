/*
 * Copies the user account entries of a parsed hardware document into UserAccountInfoProperties
 * DTOs on the computer. build always installs a new list before checking for entries, then adds
 * one DTO per account with its boolean flags turned into Y/N strings. The accompanying importer
 * compares this list with the stored accounts.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.UserAccountInfoProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builder for UserAccountInfo
 */
public class UserAccountInfoBuilder extends Builder {
       final static String COPYRIGHT =
               "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

       // XML tree
       private DocumentRoot root;

       //////////////////////////
       // Constructor(s)
       //////////////////////////

       UserAccountInfoBuilder(AgentStateProperties agentState, DocumentRoot root) {
              // agentState is ignored; the computer id is taken from the computer passed to build.
              this.root = root;
       }

       ////////////////////////
       // Methods
       ////////////////////////

	/**
	 * Build UserAccountInfoProperties for the computer
	 * 
	 * @param computer: computer : HeavyComputerProperties
	 * @return The specified computer 
	 * @see com.ibm.license.mgmt.hwinfo.business.impl.Builder#build(HeavyComputerProperties)
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer) {
		// Go get all the xml version
		List xmlUserAccountInfoList =
			root.getHardware().getUserAccountInfo();

		// List to contain UserAccountInfos created from the XML tree.
		List userAccounts = new ArrayList();
		
		// Installed before the null check, so a document without accounts leaves an empty list
		// rather than null.
		computer.setUserAccounts(userAccounts);
		
		if (xmlUserAccountInfoList == null)
		{
			return computer;
		}
		
		// Get list of userAccounts defined in the document
		for (Iterator itr = xmlUserAccountInfoList.iterator(); itr.hasNext();) {
			// Each element must be a UserAccountInfoType, or the cast throws ClassCastException.
			UserAccountInfoType xmlUserAccountInfo =
				(UserAccountInfoType) itr.next();

			UserAccountInfoProperties userAccountInfoProperties =
				new UserAccountInfoProperties();
			// Every account DTO gets the computer's id, so that id alone does not tell one account
			// row from another.
			userAccountInfoProperties.setId(computer.getId());
			
			userAccountInfoProperties.setUserName(xmlUserAccountInfo.getUserName());
			userAccountInfoProperties.setDomain(xmlUserAccountInfo.getDomain());
			userAccountInfoProperties.setDescription(xmlUserAccountInfo.getDescription());
			// Each flag is stored as a string: true becomes "Y" and false becomes "N". For
			// example, a disabled account yields IsDisabled "Y".
			userAccountInfoProperties.setIsDisabled (xmlUserAccountInfo.isDisabled() ? "Y" : "N");
			userAccountInfoProperties.setIsLockout (xmlUserAccountInfo.isLockout() ? "Y" : "N");
			userAccountInfoProperties.setIsPasswordChangeable (xmlUserAccountInfo.isPasswordChangeable() ? "Y" : "N");
			userAccountInfoProperties.setIsPasswordExpires (xmlUserAccountInfo.isPasswordExpires() ? "Y" : "N");
			userAccountInfoProperties.setIsPasswordRequired (xmlUserAccountInfo.isPasswordRequired() ? "Y" : "N");
			userAccountInfoProperties.setStatus(xmlUserAccountInfo.getStatus());

			userAccounts.add(userAccountInfoProperties);
		}

		return computer;
	}
}
