package com.ibm.license.mgmt.msghandler.web.actions.catalog;

import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Retrieves a matched signatures list to be displayed in web.
 * 
 * @see com.ibm.license.mgmt.bl.FSScanInfoBO
 */
public class RetrieveMatchedSignaturesAction extends AbstractAction {
	/**
	 * Stays -1 until setScanInfoId is called, so doAction run without it loads with -1.
	 */
	private long id = -1;
	
	/**
	 * Null until doAction has completed.
	 */
	private String readMatchedSignatures;
	
	/**
	 * Set to be called by cwf.
	 * @param scanInfoId id of ScanInfo as loaded from htm
	 */
	public void setScanInfoId(long scanInfoId) {
		id = scanInfoId;
	}

	/**
	 * Get to be called by cwf
	 *  
	 * @return property
	 */
	public String getMatchedSignatures() {
		return readMatchedSignatures;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		// The oid must be set before load, because load reads the scan info for the oid already
		// set.
		FSScanInfoBO scanInfo = new FSScanInfoBO();
		scanInfo.setOid(id);
		scanInfo.load();
		
		readMatchedSignatures = scanInfo.getMatchedSignature();
	
		trace.exit("doAction");
	}
}
