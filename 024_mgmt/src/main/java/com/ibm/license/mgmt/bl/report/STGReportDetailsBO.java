package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.STGReportDetailsDAO.STGReportDetailsVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.Date;

/**
 * This class is a wrapper for the VO's of STGReportDetailsVO.
 */
public class STGReportDetailsBO extends BO {
   static final String COPYRIGHT =
      "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	    
   /**
    * Replies with details for STG STGAuditReportDetails, in order to display them in the UI for a given time period and node.
    * @param nodeId
    * @param from 
    * @param to
    * @param stgAuditReportDetailsFilters
    * @return STGAuditReportDetails list
    * @throws SlmException
    */
   public static STGReportDetailsBO[] findPartitions(
    		   long nodeId,
			   Date from, 
			   Date to, 
			   STGAuditReportDetailsFilters stgAuditReportDetailsFilters
			   ) throws SlmException {

      // nodeId, the date range and the filters go unchanged to the DAO. findPartitions_count must
      // receive the same values to report a matching total.
      STGReportDetailsVO[] vo = DAOFactory.getSTGReportDetailsDAO().findSTGReportDetailsPartition(
    		  nodeId,
    		  from, to,
    		  stgAuditReportDetailsFilters
    		  );
      // The result has the same length and order as the DAO array, and an empty array gives an
      // empty result.
      STGReportDetailsBO[] result = new STGReportDetailsBO[vo.length];
      int i = 0;
      for (STGReportDetailsVO thisVo : vo) {
    	  // The post-increment fills slots 0 to length-1 in turn, one wrapper per VO.
    	  result[i++] = new STGReportDetailsBO(thisVo);
      }
      
      return result;
   }


   /**
    * Replies with the number of STG STGAuditReportDetails for a given time period and node.
    * @param nodeId
    * @param from 
    * @param to
    * @param stgAuditReportDetailsFilters
    * @return number of STGAuditReportDetails
    * @throws SlmException
    */
   public static int findPartitions_count(
    		   long nodeId,
			   Date from,
			   Date to,
			   STGAuditReportDetailsFilters stgAuditReportDetailsFilters
			   ) throws SlmException {
	   // Counts the rows that findPartitions returns for the same node, period and filters.
	   return DAOFactory.getSTGReportDetailsDAO().findSTGReportDetailsPartition_count(
        		  nodeId,
        		  from, to,
        		  stgAuditReportDetailsFilters);
	}  
   
   /**
    * Holds the single DAO row this object wraps, and every getter below reads from it.
    */
   private STGReportDetailsVO vo = null;


   /**
    * Constructor
    */
   private STGReportDetailsBO(STGReportDetailsVO vo) {
      super();
      this.vo  = vo;
   }


	public long getAgentId() {
		return vo.getAgentId();
	}


	public String getChargedEntityDisplayId() {
		return vo.getChargedEntityDisplayId();
	}


	/**
	 * The boxed return type lets this value be null. The same applies to getVmCores and
	 * getMaxVmCores.
	 */
	public Integer getServerCpuCoreCapacity() {
		return vo.getServerCpuCoreCapacity();
	}


	public String getExclusionComment() {
		return vo.getExclusionComment();
	}


	/**
	 * The VO already supplies the enum, so no conversion happens here, unlike in
	 * ProductInventoryDetailsBO.
	 */
	public ExclusionReason getExclusionReason() {
		return vo.getExclusionReason();
	}


	public String getHostname() {
		return vo.getHostname();
	}


	public String getSystemModel() {
		return vo.getSystemModel();
	}


	public String getTier() {
		return vo.getTier();
	}


	public Double getVmCores() {
		return vo.getVmCores();
	}
	
	public Double getMaxVmCores() {
		return vo.getMaxVmCores();
	}

	public long getVmId() {
		return vo.getVmId();
	}


	public boolean isIncluded() {
		return vo.isIncluded();
	}


	public boolean isUnconfirmed() {
		return vo.isUnconfirmed();
	}

	public boolean isAgentDeleted() {
      return vo.isAgentDeleted();
   }

   public Date getAgentDeletedTime() {
      return vo.getAgentDeletedTime();
   }
	
}
