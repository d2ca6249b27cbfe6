package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryInstanceLevelDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryInstanceLevelDAO.SoftwareInventoryDetailsVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instance level business logic object.
 */
@SuppressWarnings("serial")
public class SoftwareInventoryInstanceLevelBO extends BO {

	/**
	 * Copyright constant
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * Value Object
	 */
	private SoftwareInventoryDetailsVO vo;

	/**
	 * Constructor
	 * 
	 * @param vo
	 *            value object
	 */
	public SoftwareInventoryInstanceLevelBO(SoftwareInventoryDetailsVO vo) {
		// The VO is kept as given. Every getter reads from it, so it must be non-null before any
		// getter is called.
		this.vo = vo;
	}

	/**
	 * Gets all instances for given product id.
	 * 
	 * @param viewType
	 *            view type
	 * @param startDate
	 *            start date
	 * @param endDate
	 *            end date
	 * @param productId
	 *            product id
	 * @param filters
	 *            filters
	 * @return instance level info
	 * @throws SlmException
	 *             on error
	 */
	public static List<SoftwareInventoryInstanceLevelBO> findInstances(SoftwareInventoryViewType viewType,
			Date startDate, Date endDate, long productId, SoftwareInventoryDetailsFilters filters) throws
			SlmException {
		// All filtering and date ranges are applied by the DAO. This method only wraps each row.
		SoftwareInventoryInstanceLevelDAO dao = DAOFactory.getSoftwareInventoryInstanceLevelDAO();

		List<SoftwareInventoryDetailsVO> list = dao.findInstances(viewType, startDate, endDate, productId,
				filters);

		// One BO per row, in the order the DAO returned them. No rows gives an empty list, not
		// null.
		List<SoftwareInventoryInstanceLevelBO> boList = new ArrayList<SoftwareInventoryInstanceLevelBO>();
		for (SoftwareInventoryDetailsVO softwareInventoryVO : list) {
			SoftwareInventoryInstanceLevelBO bo = new SoftwareInventoryInstanceLevelBO(
					softwareInventoryVO);
			boList.add(bo);
		}

		return boList;
	}

	/**
	 * @return the name of software
	 */
	public String getSoftwareName() {
		return vo.getSoftwareName();
	}

	/**
	 * @return the name of host
	 */
	public String getHostName() {
		return vo.getHostName();
	}

	/**
	 * @return the confidence value
	 */
	public Integer getConfidence() {
		return vo.getConfidence();
	}

	/**
	 * @return the bundling rules
	 */
	public String getBundleRules() {
		return vo.getBundleRules();
	}

	/**
	 * @return the name of the server
	 */
	public String getServerName() {
		return vo.getServerName();
	}

	/**
	 * @return the path to instance on server
	 */
	public String getPath() {
		return vo.getPath();
	}

	/**
	 * @return true when instance is included
	 */
	public Boolean isIncluded() {
		// Returns a Boolean wrapper, so callers that unbox it into a boolean need it to be
		// non-null. The same holds for the other Boolean, Integer, Long and Double getters of this
		// class.
		return vo.isIncluded();
	}

	/**
	 * @return true when aggregation is pending
	 */
	public Boolean isAggregationPending() {
		return vo.isAggregationPending();
	}

	/**
	 * @return exclusion comment
	 */
	public String getExclusionComment() {
		return vo.getExclusionComment();
	}

	/**
	 * @return exclusion reason
	 */
	public ExclusionReason getExclusionReason() {
		return vo.getExclusionReason();
	}

	/**
	 * @return true when on shared disk
	 */
	public Boolean isOnSharedDisk() {
		return vo.isOnSharedDisk();
	}

	/**
	 * @return update time
	 */
	public Date getUpdateTime() {
		return vo.getUpdateTime();
	}

	/**
	 * @return the PVU value
	 */
	public Integer getPvuPerCore() {
		return vo.getPvuPerCore();
	}

	/**
	 * @return the name of the type of processor
	 */
	public String getProcessorFullName() {
		return vo.getProcessorFullName();
	}

	/**
	 * @return is product charged
	 */
	public Boolean isCharged() {
		return vo.isCharged();
	}

	/**
	 * @return is product unconfirmed
	 */
	public Boolean isUnconfirmed() {
		return vo.isUnconfirmed();
	}

	/**
	 * @return is product simple
	 */
	public Boolean isSimple() {
		return vo.isSimple();
	}

	/**
	 * @return is product deleted
	 */
	public Boolean isDeleted() {
		return vo.isDeleted();
	}

	/**
	 * @return bundling type
	 */
	public Integer getBundlingType() {
		return vo.getBundlingType();
	}

	/**
	 * @return ID of record
	 */
	public Integer getProdInvId() {
		// Returned as an Integer wrapper taken straight from the row.
		return vo.getProdInvId();
	}

	/**
	 * Division name.
	 * 
	 * @return division name
	 */
	public String getDivision() {
		return vo.getDivision();
	}

	/**
	 * Max VM cores number.
	 * 
	 * @return max VM cores number
	 */
	public Double getMaxVmCores() {
		return vo.getMaxVmCores();
	}

	/**
	 * OS name.
	 * 
	 * @return OS name
	 */
	public String getOsName() {
		return vo.getOsName();
	}

	/**
	 * OS version
	 * 
	 * @return OS version
	 */
	public String getOsVersion() {
		return vo.getOsVersion();
	}

	/**
	 * Server cores.
	 * 
	 * @return server cores
	 */
	public Long getServerCores() {
		return vo.getServerCores();
	}

	/**
	 * Server cores limit.
	 * 
	 * @return server cores limit
	 */
	public Long getServerCoresLimit() {
		return vo.getServerCoresLimit();
	}

	/**
	 * Server cores SUB.
	 * 
	 * @return server SUB cores
	 */
	public Long getServerCoresSub() {
		return vo.getServerCoresSub();
	}

	/**
	 * Server name (for peak).
	 * 
	 * @return server name
	 */
	public String getServerNameForPeak() {
		return vo.getServerNameForPeak();
	}

	/**
	 * Server PVU limit.
	 * 
	 * @return PVU limit
	 */
	public Long getServerPvuLimit() {
		return vo.getServerPvuLimit();
	}

	/**
	 * Server PVU SUB.
	 * 
	 * @return PVU SUB
	 */
	public Long getServerPvuSub() {
		return vo.getServerPvuSub();
	}

	/**
	 * Server system model.
	 * 
	 * @return server system model
	 */
	public String getServerSystemModel() {
		return vo.getServerSystemModel();
	}

	/**
	 * Server tier.
	 * 
	 * @return server tier
	 */
	public String getServerTier() {
		return vo.getServerTier();
	}

	/**
	 * Number of VM cores.
	 * 
	 * @return number of VM cores
	 */
	public Double getVmCores() {
		return vo.getVmCores();
	}

	/**
	 * VM id.
	 * 
	 * @return VM id
	 */
	public Long getVmId() {
		return vo.getVmId();
	}

	/**
	 * Number of all rows.
	 * 
	 * @return number of all rows
	 */
	public int getNmbOfAllRows() {
		// The total used for paging is read from this row's own value object. Each BO in a page
		// therefore reports the total carried on its own row, not a value computed from the list.
		return vo.getNmbOfAllRows();
	}

	/**
	 * Get subCap eligibility
	 * 
	 * @return subCap eligibility
	 */
	public Boolean isSubCap() {
		// Returns Boolean, not boolean, so the value can be passed on without unboxing.
		return vo.isSubCap();
	}
	
}
