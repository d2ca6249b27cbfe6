/*
 * Reads a stored control flag and, when it is true, refreshes current server core type relations
 * after a PVU table import, then stores false so later runs skip the work.
 */
package com.ibm.license.mgmt.core.actions.vut;

import com.ibm.license.mgmt.bl.ServerCoreTypeRelCurrentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class RefreshProcessorsPanelIfNeededAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		ControlHandlerDAO controlHandlerDAO = 
			DAOFactory.getControlHandlerDAO();
		
		ControlHandlerDAO.ControlVO controlVO =
			(ControlHandlerDAO.ControlVO) 
				controlHandlerDAO.load("REFRESH_PROCESSORS_PANEL_NEEDED");
		
		// parseBoolean yields false for null or any text but "true" in any case, so only that
		// value triggers the update.
		if (Boolean.parseBoolean(controlVO.getValue())) {
			ServerCoreTypeRelCurrentBO.updateServerCoreTypeRelCurrentAfterPVUTableImport();
			// Cleared only after the update returns; if the update throws, the flag stays true and
			// the next run retries.
			controlVO.setValue("false");
			controlHandlerDAO.update(controlVO);
		}
		
		trace.exit("doAction");

	}

}
