package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.AgentScanReportDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * represents an AgentScanReport in the Business Logic Layer
 * @see com.ibm.license.mgmt.dao.report.AgentScanReportDAO.AgentScanReportVO
 */
public class AgentScanReportBO extends BO {
	
	final static String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * represents a successful scan
	 */
	public static final int AGENT_SCAN_OK = 1;
	/**
	 * represents a failed scan
	 */
	public static final int AGENT_SCAN_FAILED = 2;
	/**
	 * represents a pending scan
	 */
	public static final int AGENT_SCAN_PENDING = 3;
	
	/**
	 * no need to scan
	 */
	public static final short GRACE_PERIOD_ACTIVE = 1;
	/**
	 * The grace period values are shorts, while the scan status values are ints.
	 */
	public static final short GRACE_PERIOD_INACTIVE = 2;
  

	/**
	 * This is set only by the static finders, which assign it after construction. Instances from
	 * the public constructor keep it null, and every getter dereferences it.
	 */
	private AgentScanReportDAO.AgentScanReportVO aVO = null;
	
	public AgentScanReportBO (){
	}
	
	
	/**
	 * find the agent scan report for the given agent, and filter by the given filters
	 * @param agentId the agents id
	 * @param filters the filters to apply to the search
	 * @return a list of AgentScanReports
	 * @throws SlmException  upon db error
	 */
	public static List<AgentScanReportBO> findByAgent(long agentId, FiltersContainer filters) throws SlmException{
		// Each record is wrapped in its own instance, in the order the DAO returns them.
		List<AgentScanReportDAO.AgentScanReportVO> reportList = 
			DAOFactory.getAgentScanReportDAO().findByAgent(agentId, filters);
		List<AgentScanReportBO> result = new ArrayList<AgentScanReportBO>();
		for (AgentScanReportDAO.AgentScanReportVO vo : reportList){
			AgentScanReportBO bo = new AgentScanReportBO();
			// No constructor takes a record, so the finder assigns the private field directly.
			bo.aVO = vo;
			result.add(bo);
		}
		return result;
	}
	
	/**
	 * find the agent scan report for the given agents in the division, and filter by the given filters
	 * @param divisionId the divisionId of the scan report
	 * @param filters the filters to apply to the search
	 * @return a list of AgentScanReports
	 * @throws SlmException  upon db error
	 */
	public static List<AgentScanReportBO> findByDivision(long divisionId, FiltersContainer filters) throws SlmException{
		List<AgentScanReportDAO.AgentScanReportVO> reportList = 
			DAOFactory.getAgentScanReportDAO().findByDivision(divisionId, filters);
		List<AgentScanReportBO> result = new ArrayList<AgentScanReportBO>();
		for (AgentScanReportDAO.AgentScanReportVO vo : reportList){
			AgentScanReportBO bo = new AgentScanReportBO();
			bo.aVO = vo;
			result.add(bo);
		}
		return result;
	}
	
	/**
	 * count how many agent scan reports for the given agents in the division fit the given filters
	 * @param divisionId the divisionId of the scan report
	 * @param filters the filters to apply to the search
	 * @return the length of the AgentScanReport list
	 * @throws SlmException  upon db error
	 */
	public static int countByDivision(long divisionId, FiltersContainer filters) throws SlmException{
		return DAOFactory.getAgentScanReportDAO().countByDivision(divisionId, filters);
	}
	
    /**
     * The network address is taken from the record's hostname, not from its IP address.
     */
    public String getNetworkAddress(){
        return(this.aVO.getHostname());
    }
    
    public String getIPAddress(){
        return (this.aVO.getIpAddress());
    }

	public String getOperatingSystem(){
		return (aVO.getOsFullName());
	}

	
    public String getServerId(){
        return(this.aVO.getServerId());
    }
	public long getAgentId(){
		return(this.aVO.getOid());
	}
	
	public int getScanStatus(){
		return(this.aVO.getScanStatus());
	}
    public Date getLastSwScan(){
        return(aVO.getLastSwScan());
    }
	public Date getLastHwScan(){
		return(this.aVO.getLastHwScan());
	}

    /**
     * @return the packetIpAddress
     */
    public String getPacketIpAddress() {
        return aVO.getPacketIpAddress();
    }

	
}
