package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.AgentReportDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents a AgentReport in the business logic layer. For information
 * about what the agent status means, see AgentReportVO
 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
 */
public class AgentReportBO extends BO {
	
	final static String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * This is null for instances built by the public constructor. Every getter reads it, so only
	 * instances returned by the finders can answer them.
	 */
	private AgentReportDAO.AgentReportVO vo = null;
	
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_ACTIVE = 1;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_INACTIVE = 2;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_UNKNOWN = 4;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_PENDING = 5;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_INCOMPLETE = 6;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_MISSING_SCAN = 7;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_INITIALIZING = 8;
	/**
	 * For information about what the agent status means, see AgentReportVO
	 * @see com.ibm.license.mgmt.dao.report.AgentReportDAO.AgentReportVO
	 */
	public static final int STATUS_MISSING_HW_SCAN = 9;
    
    public static final int NO_STATUS = 0;
	
	/**
	 * These are the values of the record's catalog status. isCatalogUpToDate tests only for
	 * CATALOG_CURRENT.
	 */
	public static final int CATALOG_CURRENT = 1;
	public static final int CATALOG_OUTDATED = 2;

	public AgentReportBO() {
	}

	private AgentReportBO(AgentReportDAO.AgentReportVO vo) {
		this.vo = vo;
	}
    
	/**
	 * Returns the current catalog date
	 * @return the current catalog date
	 * @throws SlmException
	 */
	@SuppressWarnings("deprecation")
    private static Date getCurrentCatalogVersion() throws SlmException {
		// Resolves the catalog date that the DAO queries compare agents against. It is read again
		// from the control values on every call.
		Date catalogVersion = null;
		ControlHandlerBO controlHandlerBO =
			new ControlHandlerBO();
		// get latest modification date
		String dataModification =
			controlHandlerBO.getValue(
			    "LAST_DATA_MODIFICATION");
		// LAST_DATA_MODIFICATION takes precedence. CATALOG_UPDATE is used only when that value is
		// null or empty.
		if ((dataModification == null) || (dataModification.length() == 0)) {
			// get catalog modification
			dataModification = 
				controlHandlerBO.getValue(
				    "CATALOG_UPDATE");
		}
		// When neither control value is set, every finder and counter in this class fails with
		// CODIF8012E before reaching the DAO.
		if ((dataModification == null) || (dataModification.length() == 0)) {
			throw new SlmException("CODIF8012E");
		}
		else {
			catalogVersion = DB2Utility.parseDate(dataModification);
		}
		return catalogVersion;
	}


	/**
	 * Returns a List of all AgentReportBOs that match the specified customerId
	 * @param customerId The customers id
	 * @return a List of all AgentReportBOs that match the specified customerId
	 * @throws SlmException upon db error
	 */
	public static List<AgentReportBO> findByCustomer(long customerId, long startingAgent, long agentsToReturn, 
			long defaultActiveTimeInterval, FiltersContainer filters) throws SlmException {
		// The catalog date is fetched here and again by countByCustomer. A list and its count may
		// therefore see different dates if the control values change between the two calls.
		List<AgentReportDAO.AgentReportVO> agentReportVOList = 
			DAOFactory.getAgentReportDAO().findByCustomer(customerId, startingAgent, getCurrentCatalogVersion(), 
					agentsToReturn, defaultActiveTimeInterval, filters);
		List<AgentReportBO> agentReportBOList = new ArrayList<AgentReportBO>();
		for (AgentReportDAO.AgentReportVO vo : agentReportVOList) {
			agentReportBOList.add(new AgentReportBO(vo));
		}
		return agentReportBOList;
	}
	
	/**
	 * Returns a List of all AgentReportBOs that match the specified customerId
	 * @param customerId The customers id
	 * @return a List of all AgentReportBOs that match the specified customerId
	 * @throws SlmException upon db error
	 */
	public static List<AgentReportBO> findByCustomer(long customerId,
		long startingAgent, long agentsToReturn, long defaultActiveTimeInterval) throws SlmException {
		
		// Passes null filters through to the DAO unchanged.
		return findByCustomer(customerId, startingAgent, agentsToReturn, defaultActiveTimeInterval, null);
		
	}
	
	/**
	 * Returns how many AgentReportBOs there are that match the specified customerId
	 * @param customerId The customers id
	 * @return how many AgentReportBOs there are that match the specified customerId
	 * @throws SlmException upon db error
	 */
	public static int countByCustomer(long customerId, long startingAgent, long agentsToReturn, long defaultActiveTimeInterval, FiltersContainer filters) throws SlmException {
		// This takes the same paging and interval arguments as findByCustomer, so a page and its
		// count can be built from one set of parameters.
		return DAOFactory.getAgentReportDAO().countByCustomer(customerId, startingAgent, getCurrentCatalogVersion(), agentsToReturn, defaultActiveTimeInterval, filters);
	}
	
	/**
	 * finds details of agents skipped in aggregation from specific report
	 * @param reportid
	 * @param startingAgent
	 * @param customerId
	 * @param defaultActiveTimeInterval
	 * @param filters
	 * @return
	 * @throws SlmException
	 */
	public static List<AgentReportBO> findSkippedInAggregation(long reportid, long startingAgent, long customerId, 
			long defaultActiveTimeInterval, FiltersContainer filters) throws SlmException {
		// The report is loaded first because its period begin, period end and customer id bound
		// the search. The customerId parameter is passed to the DAO separately from the report's
		// own customer id.
		IBMReportBO ibmReportBO = new IBMReportBO().load(reportid);
		List<AgentReportDAO.AgentReportVO> agentReportVOList = DAOFactory.getAgentReportDAO().findSkippedInAggregation(startingAgent, 
				getCurrentCatalogVersion(), ibmReportBO.getPeriodBegin(), ibmReportBO.getPeriodEnd(), ibmReportBO.getCustomerId(), 
				customerId, defaultActiveTimeInterval, filters);
		List<AgentReportBO> agentReportBOList = new ArrayList<AgentReportBO>();
		for (AgentReportDAO.AgentReportVO vo : agentReportVOList) {
			agentReportBOList.add(new AgentReportBO(vo));
		}
		return agentReportBOList;
	}
	
	public static int countSkippedInAggregation(long reportid, long startingAgent, long customerId, 
	        long defaultActiveTimeInterval, FiltersContainer filters) throws SlmException {
		// This mirrors findSkippedInAggregation. It loads the same report and passes the same
		// arguments, so the count matches that list.
		IBMReportBO ibmReportBO = new IBMReportBO().load(reportid);
		return DAOFactory.getAgentReportDAO().countSkippedInAggregation(startingAgent, 
				getCurrentCatalogVersion(), ibmReportBO.getPeriodBegin(), ibmReportBO.getPeriodEnd(), ibmReportBO.getCustomerId(), 
				customerId, defaultActiveTimeInterval, filters);
	}
	
	/**
	 * Counts agents whose catalog is older than the current catalog version
	 * @param customerId
	 * @param startingAgent
	 * @param agentsToReturn
	 * @param defaultActiveTimeInterval
	 * @param filters
	 * @return
	 * @throws SlmException
	 */
	public static int countAgentsWithOutDatedCatalog(long customerId, long startingAgent, long agentsToReturn, long defaultActiveTimeInterval, FiltersContainer filters) 
		throws SlmException {
		// Resolved before the DAO call, so a missing catalog date raises CODIF8012E rather than
		// reaching the query.
		Date currCatalogVersion = getCurrentCatalogVersion();
		return DAOFactory.getAgentReportDAO().countAgentsWithOutDatedCatalog(startingAgent,  
			currCatalogVersion, customerId, agentsToReturn, defaultActiveTimeInterval, filters);
	}
	
    public static int countConnectionlessAgents() throws SlmException {
            return DAOFactory.getAgentReportDAO()
                    .countConnectionlessAgents();
    }
    
    public static List<AgentReportBO> findAgentsWithProducts(
            Long customerId, boolean customerSystem,
            ClassifiedAgentFilters filters) throws SlmException {

        // The first-not-signed date for the customer is computed here and passed with the filters.
        // countAgentsWithProducts derives it the same way, so the list and its count share it.
        List<AgentReportDAO.AgentReportVO> agentReportVOList = DAOFactory
                .getAgentReportDAO().findAgentsWithProducts(customerId, customerSystem,
                        IBMReportBO.getFirstNotSignedDate(customerId),
                        filters);
        List<AgentReportBO> agentReportBOList = new ArrayList<AgentReportBO>();
        for (AgentReportDAO.AgentReportVO vo : agentReportVOList) {
            agentReportBOList.add(new AgentReportBO(vo));
        }
        return agentReportBOList;
    }
    
    public static int countAgentsWithProducts(
            Long customerId, boolean customerSystem,
            ClassifiedAgentFilters filters) throws SlmException {

        return DAOFactory.getAgentReportDAO().countAgentsWithProducts(customerId, customerSystem,
                IBMReportBO.getFirstNotSignedDate(customerId),
                filters);
    }
	
    /**
     * @return true if the catalog status of found agent is current
     */
	public boolean isCatalogUpToDate(Date customerDefaultCatalogVersion) {
		// Only CATALOG_CURRENT counts as up to date. CATALOG_OUTDATED and any other stored value
		// give false.
		if(vo.getCatalogStatus() == CATALOG_CURRENT){
			return true;
		}
		return false;
	}
	
	/**
	 * The getters below read straight from the wrapped record.
	 */
	public long getOid(){
		return(this.vo.getOid());
	}
	public int getStatus(){
		return(this.vo.getStatus());
	}


	public Date getAliveTime(){
		return(this.vo.getAliveTime());
	}
	
    public Date getCatalogTime(){
        return(this.vo.getCatalogTime());
    }
    
    public String getDivisionName() {
    	return this.vo.getDivisionName();
    }
    
    public int getScanGroupType() {
        return vo.getScanGroupType();
    }
    
	public String getHostname(){
		return(this.vo.getHostname());
	}


	public String getIpAddress(){
		return(this.vo.getIpAddress());
	}
	
	public String getOsName() {
		return(this.vo.getOsName());
	}
	
	public String getOsVersion(){
		return(this.vo.getOsVersion());
	}
	
	public String getOsFull(){
		return(this.vo.getOsFull());
	}

	public Date getScanTime(){
		return(this.vo.getScanTime());
	}
    public Date getLocalScanTime(){
        return(this.vo.getLocalScanTime());
    }
    
	/**
	 * The node name is taken from the record's tag field.
	 */
	public String getNodeName() {
		return this.vo.getTag();
	}
	
	public long getNodeId() {
		return this.vo.getNodeOid();
	}
	
	public int getCatalogStatus(){
		return(this.vo.getCatalogStatus());
	}
	
	/**
	 * Maps to the record's last hardware time.
	 */
	public Date getLastHardwareScan(){
		return(this.vo.getLastHardwareTime());
	}
    public Date getLastHardwareScanServerTime(){
        return(this.vo.getLastHardwareScanServerTime());
    }
    public Date getLastHardwareScanAgentTime(){
        return(this.vo.getLastHardwareScanAgentTime());
    }    
    public String getAgentVersion(){
        return(this.vo.getAgentVersion());
    }
    public boolean isSubcapacityEligible(){
        return(this.vo.isSubcapacityEligible());
    }
    public String getNetworkAddress(){
        return(this.vo.getNetworkAddress());
    }
    public Long getVmId(){
        return(this.vo.getVmId());
    }
    /**
     * @return the x86
     */
    public boolean isX86() {
        return vo.isX86();
    }
    /**
     * @return the agentPacketIpAddress
     */
    public String getAgentPacketIpAddress() {
        return vo.getAgentPacketIpAddress();
    }

    public Date getCreationTime() {
        return vo.getCreationTime();
    }

    /**
     * @return the deleted
     */
    public boolean isDeleted() {
        return vo.isDeleted();
    }

    /**
     * @return the deletedTime
     */
    public Timestamp getDeletedTime() {
        return vo.getDeletedTime();
    }
    
    
 }
