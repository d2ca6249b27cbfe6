package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * This action will return the data for software scan groups panel
 * If a set with division ID will be provided then this will return
 * the hardware and software scan info only for that division.
 * If no set division ID then it will be returned the info panel for 
 * software scan groups panel
 */
public class GetSoftwareScanInfoAction extends AbstractAction {
    
    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";
	
	// or retrieveing data for one division only
	private Long divisionOid = null;
    // software scan info
	private DivisionScanBean[] scanInfo;	
	// customer id
	private long customerOid;
	// when was the scan started - used in updating the last and next scheduled scan
	private Date currentTime = null;

	// hold the filters used when loading panel
	private ScanGroupsFilters filters;

	/**
	 * Sets the current time used when loading the scan info
	 */
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * returns the scan info for all divisions
	 * @return scanInfo info about divisions
	 */
	public DivisionScanBean[] getScanInfo() {
		return this.scanInfo;
	}
	
    /**
     * @param customOid let us know in which customer scope we are working
     */
    public void setCustomerOid(long customOid) {
    	this.customerOid = customOid;
    }	

	/**
	 * Sets data necessary for retrieving the scan info for
	 * one specific division
	 * @param divOid our division oid
	 */
	public void setDivisionOid(long divOid) {
		// Once set, divisionOid stays non-null for this action, and there is no way back to the
		// all-divisions mode.
		this.divisionOid = Long.valueOf(divOid);		
	}	
	
	/**
	 * Execute the business logic of loading software scan info
	 * @trows <code>SlmException</code> if errors occur during accessing dbs
	 */
    protected void doAction() throws SlmException {
		
    	// trace.exit at the end is reached only on success. Any thrown exception skips it.
    	trace.entry("doAction()");
    	
		try {
	    	// retrieve the current time if none was provided
	    	if (this.currentTime == null) {
	    		// This is filled only when the caller gave no time, so a second run of the same
	    		// action reuses the first run's value. Only the all-divisions query receives it.
	    		this.currentTime = new Date();
	    	}
	    	
	    	if (this.divisionOid == null) {
	    		// we are retrieving data for all the divisions in our local server
	    		trace.jlog("doAction", "Retrieving data for all divisions");
	            // Clock skew is passed before grace period here, while the single-division load
	            // below takes grace period first.
	            List allDivisions = DivisionBO.findAllByCustomer(customerOid, this.filters,
	                SlmSystem.getAllowedClockSkew(), 
	                SlmSystem.getScanGracePeriod(), this.currentTime);
	    		
		    	this.scanInfo = new DivisionScanBean[allDivisions.size()]; 
		    	for (int i = 0; i < allDivisions.size(); i++) {
		    		// retrieve software scan info for each division in our local server
		    		this.scanInfo[i] = 
		    			this.getDivisionSoftwareScanInfo((DivisionBO) allDivisions.get(i));
		    	}
		    	
	    	}
	    	else {
	    		// we are retrieving data only for one division
	    		trace.jlog("doAction", "Retrieving data for single division only");
	    		// This plain load only checks that the division exists. A missing division raises
	    		// CODIF8207E before any scan data is read.
	    		DivisionBO tempDivBO = new DivisionBO();
	    		tempDivBO.load(this.divisionOid.longValue());
	    		if (!tempDivBO.isLoaded()) {
	    			// error - our division is not found no scan info available
	    			SlmException e = new SlmException("CODIF8207E", new Object[] {});
	    			trace.jerror("doAction", e);
	    			throw e;
	    		}
	    		else {
	    			// retrieve software scan info for the division
	    			DivisionBO thisDivision = new DivisionBO();
	    			// A second, separate BO is loaded with grace period and clock skew, and
	    			// tempDivBO is not reused. The result always holds exactly one element.
	    			thisDivision.load(this.divisionOid.longValue(), 
	    					SlmSystem.getScanGracePeriod(),
	    					SlmSystem.getAllowedClockSkew());
	    			this.scanInfo = new DivisionScanBean[1];
	    			this.scanInfo[0] = this.getDivisionSoftwareScanInfo(thisDivision);	    			
	    		}	    		
	    	}
		} catch (ParseException pe) {
			trace.error(pe);
			// Date parsing failures from the helpers reach callers only as the generic CODDB3013E.
			// The original exception goes to the trace.
			throw new SlmException("CODDB3013E"); // internal error
		}

    	trace.exit("doAction()");
	}    

	/*
	 * Helper method
     * Retrieve the software scan info for a division
	 * @param oDiv the persistent object defining the division
	 * @throws SlmException if errors occur during accessing of data
	 * @throws ParseException errors during date formatting
	 */
	private DivisionScanBean getDivisionSoftwareScanInfo(DivisionBO oDiv) 
		throws SlmException, ParseException {
    	
		// create the bean to hold info about division software scan
		DivisionScanBean swScanInfo = new DivisionScanBean();
		// set data "owned" by the division
		swScanInfo.setDefaultDivision(oDiv.getIsDefault());
		swScanInfo.setNumberOfAgentsInDivision(oDiv.getAssignedAgentsNumber());
		swScanInfo.setFailedAgents(oDiv.getFailedAgentsNumber());
		swScanInfo.setDivisionId(oDiv.getOid());
		swScanInfo.setDivisionName(oDiv.getName());
		
		// let us know what is the scan status of our division
		swScanInfo.setStatus(oDiv.getSwScanStatus());
			
		swScanInfo.setNextScheduledSoftwareScan(oDiv.getNextSwScanDate());
		// set the last scheduled software scan
		swScanInfo.setLastScheduledSoftwareScan(oDiv.getLastSwScanDate());
		// the next or last sw scan
		swScanInfo.setNextOrLastSwScan(oDiv.getNextOrLastSwScanDate());
		//set data about the software scan frequency
		swScanInfo.setSoftwareScanFrequencyUnit(oDiv.getSwScanFrequencyUnit());
		swScanInfo.setSoftwareScanFrequency(oDiv.getSwScanFrequencyValue());

		// set the type of the group: local, ldap
		swScanInfo.setType(oDiv.getType());
		
		// deal with the hardware scan only if the system supports it
		SlmSystem rootServer = SlmSystem.getInstance();
		
		// Without hardware scan support the hardware fields are never set and keep the bean's
		// defaults.
		if (rootServer.isHSId()) {
			this.setHardwareScanInformation(swScanInfo, oDiv);
		}
		
		return swScanInfo;
	}
	
	/*
	 * Helper method
     * Set hardware scan related information for scan group 
	 * @param swScanInfo the bean holding data for a scan group
	 * @param oDiv the persistent object defining the division
	 * @throws SlmException if errors occur during accessing of data
	 * @throws ParseException errors during date formatting 
	 */
	private void setHardwareScanInformation(DivisionScanBean swScanInfo,
	                                        DivisionBO oDiv)
		throws SlmException, ParseException {
		trace.entry("setHardwareScanInformation");
		// set the data about hw scans
		swScanInfo.setHWScanEnabled(oDiv.isHwScanEnabled());
		swScanInfo.setLastHardwareScan(oDiv.getLastHwScanDate());
		swScanInfo.setNextHardwareScan(oDiv.getNextHwScanDate());
		// set the next or last hw scan
		swScanInfo.setNextOrLastHwScan(oDiv.getNextOrLastHwScanDate());
		// set data about the hardware scan frequency 
		swScanInfo.setHwScanFrequencyUnit(oDiv.getHwScanFrequencyUnit());
		swScanInfo.setHwScanFrequency(oDiv.getHwScanFrequencyValue());
		trace.exit("setHardwareScanInformation");
	}

	/**
	 * @param filters The filters to set.
	 */
	public void setScanGroupsFilters(ScanGroupsFilters filters) {
		this.filters = filters;
	}	
	
}
