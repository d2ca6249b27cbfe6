/*
 * Builds one DivisionScanBean for each scan group of a customer, or for a single group when a
 * division id is set. doAction picks the path by whether divisionOid is null. It loads DivisionBO
 * objects using the scan grace period and allowed clock skew from SlmSystem, then hands each one
 * to getDivisionSoftwareScanInfo. That method copies the software scan fields and, when
 * SlmSystem.isHSId() is true, the hardware scan fields through setHardwareScanInformation. A
 * ParseException from these steps is turned into CODDB3013E. The filters reach only the
 * all-divisions query.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/*
 * This class gathers all data needed to prepare the DivisionScanBean
 * objects with the scan information of the scan groups.
 */
public class GetSoftwareScanInfoAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private DivisionScanBean[] scanInfo;
	private long customerOid;
	/**
	 * Boxed so that null can mean no single division was chosen. Once setDivisionOid is called,
	 * this instance can no longer take the all-divisions path.
	 */
	private Long divisionOid = null;
	/**
	 * When left null, doAction fills it with the time of the run and keeps it, so a second run on
	 * the same instance reuses that first time.
	 */
	private Date currentTime = null;
	private ScanGroupsFilters filters;
	
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public DivisionScanBean[] getScanInfo() {
		return scanInfo;
	}

	public void setCustomerOid(long customerOid) {
		this.customerOid = customerOid;
	}
	
	public void setDivisionOid(long divisionOid) {
		this.divisionOid = divisionOid;
	}	
	
	/**
	 * Gets needed data from database. Then prepares
	 * beans and stores them for the caller.
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction()");
		
		try {
			if(currentTime==null){
				currentTime = new Date();
			}
			DivisionBO dbo;
			// customerOid is used only on this path. The single-division path looks the group up
			// by its id alone.
			if (null == divisionOid) {
							trace.jlog("doAction", "Retrieving data for all divisions");
							List<DivisionBO> divisions = DivisionBO.findAllByCustomer(customerOid,filters,
									SlmSystem.getAllowedClockSkew(),SlmSystem.getScanGracePeriod(),currentTime);
							
							scanInfo = new DivisionScanBean[divisions.size()];
							for (int i = 0; i < divisions.size(); i++) {
								scanInfo[i] = getDivisionSoftwareScanInfo(divisions
										.get(i));
							}
			} else {
				trace.jlog("doAction", "Retrieving data for single division only");
				dbo = new DivisionBO();
				// This first load only checks that the division exists. A missing division fails
				// with CODIF8207E before any scan data is loaded.
				dbo.load(divisionOid.longValue());
				if (!dbo.isLoaded()) {
					SlmException e = new SlmException("CODIF8207E", new Object[] {});
					trace.jerror("doAction", e);
					throw e;
				}
				
				// A new DivisionBO is loaded again, this time with the grace period and clock
				// skew. These are passed here as grace period then skew, the reverse of the order
				// given to findAllByCustomer.
				dbo = new DivisionBO();				
				dbo.load(divisionOid.longValue(), SlmSystem
						.getScanGracePeriod(), SlmSystem.getAllowedClockSkew());
				// A one-element array keeps the result in the same shape as on the all-divisions
				// path.
				scanInfo = new DivisionScanBean[1];
				scanInfo[0] = getDivisionSoftwareScanInfo(dbo);
			}				
		} catch (ParseException e) {
			trace.error(e);
			throw new SlmException("CODDB3013E");
		}
		trace.exit("doAction()");
	}

	/**
	 * Reads the division only through its getters. The declared ParseException from the scan date
	 * getters passes up to doAction, which converts it.
	 */
	private DivisionScanBean getDivisionSoftwareScanInfo(DivisionBO division) throws SlmException, ParseException {
		
		DivisionScanBean scanBean = new DivisionScanBean();
		
		scanBean.setDefaultDivision(division.getIsDefault());
		scanBean.setNumberOfAgentsInDivision(division.getAssignedAgentsNumber());	
		scanBean.setFailedAgents(division.getFailedAgentsNumber());
		scanBean.setDivisionId(division.getOid());
		scanBean.setDivisionName(division.getName());
		scanBean.setStatus(division.getSwScanStatus());
		scanBean.setNextScheduledSoftwareScan(division.getNextSwScanDate());
		scanBean.setLastScheduledSoftwareScan(division.getLastSwScanDate());
		scanBean.setNextOrLastSwScan(division.getNextOrLastSwScanDate());
		scanBean.setSoftwareScanFrequencyUnit(division.getSwScanFrequencyUnit());
		scanBean.setSoftwareScanFrequency(division.getSwScanFrequencyValue());
		scanBean.setType(division.getType());
		
		// When SlmSystem.isHSId() is false, the hardware fields keep the bean's defaults.
		if (SlmSystem.getInstance().isHSId()) {
			setHardwareScanInformation(scanBean,division);
		}
		
		return scanBean;		
	}

	private void setHardwareScanInformation(DivisionScanBean scanBean,DivisionBO division) 
	throws SlmException, ParseException 
	{
		trace.entry("setHardwareScanInformation");
		
		scanBean.setHWScanEnabled(division.isHwScanEnabled());
		scanBean.setLastHardwareScan(division.getLastHwScanDate());
		scanBean.setNextHardwareScan(division.getNextHwScanDate());
		scanBean.setNextOrLastHwScan(division.getNextOrLastHwScanDate());
		
		scanBean.setHwScanFrequencyUnit(division.getHwScanFrequencyUnit());
		scanBean.setHwScanFrequency(division.getHwScanFrequencyValue());
	
		trace.exit("setHardwareScanInformation");
	}

	/**
	 * Sets the ScanGroupsFilters.
	 * 
	 * @param filters
	 *            sets the ScanGroupsFilters
	 */
	public void setScanGroupsFilters(ScanGroupsFilters filters) {
		this.filters = filters;
	}
	
}
