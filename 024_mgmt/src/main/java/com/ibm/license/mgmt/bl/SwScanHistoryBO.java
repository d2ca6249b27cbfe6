/*
 * Wraps one scan history value object from the DAO layer in a business object. Static finders get
 * the DAO from the DAO factory, turn Date arguments into Timestamps, and wrap each non-null
 * result, so a lookup with no match returns null. Instances pass their getters and setters through
 * to the wrapped value object. save() writes the object through the DAO and then marks the
 * instance as stored.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SwScanHistoryDAO;
import com.ibm.license.mgmt.dao.SwScanHistoryDAO.SwScanHistoryVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SwScanHistoryBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	/**
	 * Set to true only after a save() call returns without throwing, and never reset, so it tells
	 * whether this instance was written at least once.
	 */
	private boolean newStored = false;
	
	private SwScanHistoryVO vo;
	
	public static SwScanHistoryBO findScanById(long id) throws SlmException {
		return createBO(getSwScanHistoryDAO().findScanById(id));
	}
			
	/**
	 * scheduledScanDate must be non-null, because its millisecond value is read to build the
	 * Timestamp the DAO matches on.
	 */
	public static SwScanHistoryBO findScanByDivisionAndScheduleDate(long divisionId, Date scheduledScanDate) throws SlmException {
		return createBO(
			getSwScanHistoryDAO().findScanByDivisionAndScheduleDate(divisionId, new Timestamp(scheduledScanDate.getTime())));
	}
	
	public static SwScanHistoryBO findLastScanByDivision(long divisionId) throws SlmException {
		return createBO(getSwScanHistoryDAO().findLastScanByDivision(divisionId));
	}
	
	public static boolean checkScanDataConsistency(Date periodFrom, Date periodTo) throws SlmException {
		return getSwScanHistoryDAO().checkScanDataConsistency(new Timestamp(periodFrom.getTime()), new Timestamp(periodTo.getTime()));
	}
	
	public static Set<Long> findAgentsWithInconsistentSwScanData(Date periodFrom, Date periodTo) throws SlmException {
		return getSwScanHistoryDAO().findAgentsWithInconsistentScanData(new Timestamp(periodFrom.getTime()),
				new Timestamp(periodTo.getTime()));
	}
	
	/**
	 * Returns an empty list, not null, when the division has no scans, and keeps the DAO's order
	 * when wrapping each value object.
	 */
	public static List<SwScanHistoryBO> findScansByDivision(long divisionId) throws SlmException {
		List<SwScanHistoryBO> result = new ArrayList<SwScanHistoryBO>();
		
		for (SwScanHistoryVO resultVO : getSwScanHistoryDAO().findScansByDivision(divisionId)) {
			result.add(createBO(resultVO));
		}
		
		return result;
	}
	
	private static SwScanHistoryDAO getSwScanHistoryDAO() throws SlmException {
		return DAOFactory.getSwScanHistoryDAO();
	}

	/**
	 * Mapping null to null lets every single-result finder return null for a missing row rather
	 * than a wrapper around nothing.
	 */
	private static SwScanHistoryBO createBO(SwScanHistoryVO resultVO) {
		if (resultVO != null)
			return new SwScanHistoryBO(resultVO);
		else
			return null;
	}

	public boolean isNewStored() {
		return newStored;
	}

	/**
	 * Starts with an empty value object that the setters fill before save() writes it.
	 */
	public SwScanHistoryBO() {
		vo = new SwScanHistoryVO();
	}
	
	public SwScanHistoryBO(SwScanHistoryVO vo) {
		this.vo = vo;
	}

	/**
	 * If the DAO save throws, newStored keeps its old value; returning this lets a caller chain
	 * the save onto construction.
	 */
	public SwScanHistoryBO save() throws SlmException {
		getSwScanHistoryDAO().save(vo);
		newStored = true;
		
		return this;
	}

	public long getOid() {
		return vo.getOid();
	}

	public long getDivisionId() {
		return vo.getDivisionId();
	}
	
	public void setDivisionId(long divisionId) {
		 vo.setDivisionId(divisionId);
	}
	
	public Date getScheduleDate() {
		return vo.getScheduleDate();
	}

	/**
	 * The value object gets a new Timestamp built from the Date's milliseconds, so later changes
	 * to the caller's Date do not reach it.
	 */
	public void setScheduleDate(Date scheduledScanDate) {
		 vo.setScheduleDate(new Timestamp(scheduledScanDate.getTime()));
	}
	
	public String toString() {
		return "SwScanHistoryVO oid=" + vo.getOid() + //$NON-NLS-1$
				", divisionId=" + vo.getDivisionId() + //$NON-NLS-1$
				", scheduleDate=" + vo.getScheduleDate(); //$NON-NLS-1$
				
	}
}
