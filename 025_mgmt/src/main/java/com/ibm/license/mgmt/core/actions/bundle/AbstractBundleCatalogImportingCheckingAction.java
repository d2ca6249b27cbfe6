package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.core.util.CheckingUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Abstract action checking that catalog is not imported.
 */
public abstract class AbstractBundleCatalogImportingCheckingAction extends AbstractBundleAction {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * The catalog check runs both before and after the subclass work, so an import that starts
	 * while the action is running still fails it with SlmException.
	 */
	@Override
	protected final void doAction() throws SlmException
	{
		CheckingUtils.validateCatalogNotBeingImported();
		
		doValidatedAction();
		
		CheckingUtils.validateCatalogNotBeingImported();
	}
	
	
	/**
	 * Action that is being done after ensuring that catalog is not being imported.
	 * @exception SlmException
	 */
	protected abstract void doValidatedAction() throws SlmException;
		
}
