/*
 * Reads the MAX_SELECTED_ROWS_COUNT integer from ControlHandlerBO and returns it through
 * getMaxSelectedRowsCount, falling back to 0 when the lookup fails with error code CODDB2002E.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetMaxSelectedRowsCountAction extends AbstractAction{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private int maxSelectedRowsCount;
	
	public GetMaxSelectedRowsCountAction(){
		this.maxSelectedRowsCount = 0;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		try {
			ControlHandlerBO bo = new ControlHandlerBO();
			maxSelectedRowsCount =bo.getIntValue("MAX_SELECTED_ROWS_COUNT");		    
		} catch (SlmException e) {
			trace.jerror("doAction", e);
			// Only CODDB2002E is absorbed. Any other SlmException is logged and rethrown, and the
			// field keeps the value it had before the call.
			if ("CODDB2002E".equals(e.getErrorCode())) {
				trace.jlog("doAction", "Could not find property with maximum number of rows allowed for selection. Falling back to default value of 0.");
				maxSelectedRowsCount = 0;
			} else {
				throw e;
			}
		}

		trace.exit("doAction");

	}

	public int getMaxSelectedRowsCount() {
		return maxSelectedRowsCount;
	}

}
