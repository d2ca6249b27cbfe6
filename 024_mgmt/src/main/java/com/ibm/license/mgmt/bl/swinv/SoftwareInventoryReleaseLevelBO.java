package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryReleaseLevelDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryReleaseLevelDAO.SoftwareInventoryReleaseLevelVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Software inventory BO.
 */
@SuppressWarnings("serial")
public class SoftwareInventoryReleaseLevelBO extends BO {

	/**
	 * Copyright constant
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	
	private SoftwareInventoryReleaseLevelVO vo;

	/**
	 * Constructor.
	 * 
	 * @param sirlVO
	 *            Value Object
	 */
	public SoftwareInventoryReleaseLevelBO(SoftwareInventoryReleaseLevelVO sirlVO) {
		super();
		// The VO is kept as given. Every getter reads from it, so it must be non-null.
		this.vo = sirlVO;
	}

	/**
	 * Find releases of a product in view.
	 * 
	 * @return list of releases
	 * @throws SlmException
	 *             SLM Exception
	 */
	public static List<SoftwareInventoryReleaseLevelBO> findReleases(SoftwareInventoryViewType view,
			Date startDate, Date endDate, Long productId, SoftwareInventoryDetailsFilters filters)
			throws SlmException {
		SoftwareInventoryReleaseLevelDAO dao = DAOFactory.getSoftwareInventoryReleaseLevelDAO();
		// Filtering by product, view, dates and filters is done by the DAO.
		List<SoftwareInventoryReleaseLevelVO> releases = dao
				.findReleases(view, startDate, endDate, productId, filters);

		// One BO per release row, in DAO order. No rows gives an empty list, not null.
		List<SoftwareInventoryReleaseLevelBO> result = new ArrayList<SoftwareInventoryReleaseLevelBO>();

		for (SoftwareInventoryReleaseLevelVO vo : releases) {
			result.add(new SoftwareInventoryReleaseLevelBO(vo));
		}

		return result;
	}

	/**
	 * @return Release display name, for table
	 */
	public String getDisplayName() {
		return this.vo.getDisplayName();
	}

	/**
	 * @return Release version, for table
	 */
	public String getVersion() {
		return this.vo.getVersion();
	}

	/**
	 * @return Release ID
	 */
	public Long getReleaseId() {
		return this.vo.getReleaseId();
	}

	/**
	 * @return SubCapacity eligability
	 */
	public Boolean isSubCapacityEligable() {
		// Returned as a Boolean wrapper, so it must be non-null before unboxing.
		return this.vo.isSubCapacityEligable();
	}

	/**
	 * @return true if is unconfirmed
	 */
	public Boolean isUnconfirmed() {
		return this.vo.isUnconfirmed();
	}

	/**
	 * @return true if aggrPending
	 */
	public Boolean isAggrPending() {
		return this.vo.isAggrPending();
	}

	/**
	 * @return confidence value
	 */
	public Integer getConfidence() {
		return this.vo.getConfidence();
	}

	/**
	 * @return true if release has instances
	 */
	public Boolean isHasInstances() {
		return this.vo.isHasInstances();
	}

	/**
	 * @return Sum of all cores of instances
	 */
	public Long getCpuCores() {
		// Returned as a Long wrapper taken straight from the VO.
		return this.vo.getCpuCores();
	}

	/**
	 * @return all instances for release
	 */
	public int getNumberOfAllInstances() {
		return this.vo.getNumberOfAllInstances();
	}

	/**
	 * Same as getNumberOfAllInstances.
	 * 
	 * @return all instances for release
	 */
	public int getNumberOdAllInstances() {
		// Reads the same VO value as getNumberOfAllInstances, so the two always agree.
		return this.vo.getNumberOfAllInstances();
	}

	/**
	 * Number of all rows (pagination).
	 * 
	 * @return number of all rows (pagination)
	 */
	public int getNmbOfAllRows() {
		// The paging row total is the release's instance count. This is the same value as
		// getNumberOfAllInstances, not a separate count of rows.
		return vo.getNumberOfAllInstances();
	}

}
