/*
 * Wraps one division value object and sends persistence and lookups to the DAO obtained from
 * DAOFactory. Instance methods act on the held VO. The load methods replace it, and save, delete
 * and ediSave pass it to the DAO. Getters and setters read or change its fields, and setName and
 * setDescription check length first. Static finders either build new BOs around the VOs the DAO
 * returns or return only division oids as an Enumeration of Long. Several lookups also pass a
 * software scan interval and an allowed clock skew on to the DAO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DivisionDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SlmValidationException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DivisionBO extends BO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * The wrapped value object that every getter and setter reads or writes directly. It becomes
	 * null only when a load or findDefaultDivision call gets null from the DAO, and isLoaded
	 * reports that.
	 */
	private	DivisionDAO.DivisionVO	vo = null;

	public DivisionBO ( ) {
		super ( );

		vo = new	DivisionDAO.DivisionVO();
	}

	/**
	 * Builds an unsaved division for a customer, storing the name without the 1 to 120 length
	 * check that setName applies.
	 */
	public DivisionBO ( String name, long customerId ) {
		super ( );

		vo = new	DivisionDAO.DivisionVO();

		vo.setName ( name);
		vo.setCustomerOid( customerId);
	}

	/**
	 * The grace period and clock skew go to the DAO through static setters rather than as load
	 * arguments, so they are set on the DAO class before load runs.
	 */
	public void	load (long divisionId, long swInterval, long allowedClockSkew) throws SlmException {
		DivisionDAO.setScanGracePeriod ( swInterval);
		DivisionDAO.setAllowedClockSkew( allowedClockSkew);
		vo = (DivisionDAO.DivisionVO) DAOFactory.getDivisionDAO().load ( divisionId );
	}

	/**
	 * Unlike the three-argument load, this fetches by id without setting the scan interval or
	 * clock skew.
	 */
	public void load (long divisionId) throws SlmException {
		vo = DAOFactory.getDivisionDAO().findByDivisionId ( divisionId );
	}

	/**
	 * Hands the held VO to the DAO as it is, so values set through the constructor or ediSave
	 * reach it without the setter length checks.
	 */
	public void save ( ) throws SlmException {
		DAOFactory.getDivisionDAO().save ( vo );
	}

	public void delete() throws SlmException {
		DAOFactory.getDivisionDAO().delete ( vo );
	}

	// find by Customer
	public static Enumeration findByCustomer (long contractorId, long swInterval, long allowedClockSkew) throws SlmException {
		// Delegates with the current time as lastConfigUpdate.
		return findByCustomer (contractorId, swInterval, allowedClockSkew, new Date());
	}

	/**
	 * Returns only the division oids, boxed as Long, in the DAO's list order, and an empty DAO
	 * list gives an empty Enumeration. Example: VOs with oids 5 and 9 yield 5L then 9L.
	 */
	public static Enumeration findByCustomer (long contractorId, long swInterval, long allowedClockSkew, Date lastConfigUpdate) throws SlmException {
		Vector divs = new Vector ( );

		List list = DAOFactory.getDivisionDAO().findByCustomer ( contractorId
																, swInterval
																, allowedClockSkew
																, lastConfigUpdate );
		Iterator it = list.iterator ( );
		while ( it.hasNext ( ) )
		{
			DivisionDAO.DivisionVO v = (DivisionDAO.DivisionVO) it.next ( );

			divs.add ( new Long ( v.getOid() ) );
		}

		return divs.elements ( );
	}

	// find by Name and Customer
	public static DivisionBO findByNameCustomer ( String name, long contractorId ) throws SlmException {
		DivisionBO bo = null;

		DivisionDAO.DivisionVO v = DAOFactory.getDivisionDAO().findByNameCustomer( name, contractorId );
		if ( v != null )
		{
			bo	=	new DivisionBO();
			bo.vo = v;
		}

		return bo;
	}

	// find by external identifer and Customer
	public static DivisionBO findByExtIdCustomer ( String extId, long contractorId ) throws SlmException {
		DivisionBO bo = null;

		DivisionDAO.DivisionVO v = DAOFactory.getDivisionDAO().findByExtIdCustomer( extId, contractorId );
		if ( v != null )
		{
			bo	=	new DivisionBO();
			bo.vo = v;
		}

		return bo;
	}

	// find all by Customer
	public static List <DivisionBO> findAllByCustomer (long contractorId, long swInterval, long allowedClockSkew) throws SlmException {
		// Passes null filters and the current time, and the five-argument overload does the work.
		return findAllByCustomer (contractorId, null, swInterval, allowedClockSkew, new Date());
	}

	public static List <DivisionBO> findAllByCustomer (long contractorId, long swInterval, long allowedClockSkew, Date lastConfigUpdate) throws SlmException {
		return findAllByCustomer (contractorId, null, swInterval, allowedClockSkew, lastConfigUpdate);
	}

	/**
	 * Wraps each VO in a fresh DivisionBO, keeping the DAO's order. The result is a new list, so
	 * an empty DAO list gives an empty list and never null.
	 */
	public static List <DivisionBO> findAllByCustomer (long contractorId, ScanGroupsFilters filters, long swInterval, long allowedClockSkew, Date lastConfigUpdate) throws SlmException {
		List	list = DAOFactory.getDivisionDAO().findByCustomer( contractorId, filters, swInterval, allowedClockSkew, lastConfigUpdate);
		List	rslt = new ArrayList ( );

		for (Iterator i = list.iterator(); i.hasNext();) {
			DivisionDAO.DivisionVO t = (DivisionDAO.DivisionVO) i.next();
			DivisionBO bo = new DivisionBO();
			bo.vo = t;

			rslt.add( bo );
		}

		return rslt;
	}

	// find all by Customer
	public static List <DivisionBO> findAllByCustomer (long contractorId) throws SlmException {
		List	list = DAOFactory.getDivisionDAO().findByCustomer( contractorId );
		List	rslt = new ArrayList ( );

		for (Iterator i = list.iterator(); i.hasNext();) {
			DivisionDAO.DivisionVO t = (DivisionDAO.DivisionVO) i.next();
			DivisionBO bo = new DivisionBO();
			bo.vo = t;

			rslt.add( bo );
		}

		return rslt;
	}
	
	// count all by Customer
	public static int findAllByCustomer_count (long contractorId, ScanGroupsFilters filters, long swInterval, long allowedClockSkew) throws SlmException {
		return DAOFactory.getDivisionDAO().findByCustomer_count ( contractorId, filters,swInterval, allowedClockSkew);
	}	
	/**
	 * Gives false both when the division is not found and when hardware scanning is off, so false
	 * does not prove the division exists.
	 */
	public static boolean findAllDivision_hwScan ( long divisionId, long swInterval, long allowedClockSkew) throws SlmException {
		DivisionDAO.DivisionVO	v = DAOFactory.getDivisionDAO().findByDivisionId ( divisionId, swInterval, allowedClockSkew);
		return v != null && v.istHwScanEnabled();	 
	}
	

	// find by Name
	public static Enumeration findByNameDivision (String name) throws SlmException {
		Vector divs = new Vector ( );

		List list = DAOFactory.getDivisionDAO().findByNameDivision ( name );
		Iterator it = list.iterator ( );
		while ( it.hasNext ( ) )
		{
			DivisionDAO.DivisionVO v = (DivisionDAO.DivisionVO) it.next ( );

			divs.add ( new Long ( v.getOid() ) );
		}

		return divs.elements ( );
	}

	// find updated by Customer
	public static Enumeration findUpdatedByCustomer (long contractorId, Date lastConfigUpdate) throws SlmException {
		Vector divs = new Vector ( );

		List list = DAOFactory.getDivisionDAO().findUpdatedByCustomer ( contractorId, lastConfigUpdate );
		Iterator it = list.iterator ( );
		while ( it.hasNext ( ) )
		{
			DivisionDAO.DivisionVO v = (DivisionDAO.DivisionVO) it.next ( );

			divs.add ( new Long ( v.getOid() ) );
		}

		return divs.elements ( );
	}

	// find deleted by Customer
	public static List <DivisionBO> findDeletedByCustomer (long contractorId, Date lastConfigUpdate) throws SlmException {
		List	list = DAOFactory.getDivisionDAO().findDeletedByCustomer ( contractorId, lastConfigUpdate );
		List	rslt = new ArrayList ( );

		for (Iterator i = list.iterator(); i.hasNext();) {
			DivisionDAO.DivisionVO t = (DivisionDAO.DivisionVO) i.next();
			DivisionBO bo = new DivisionBO();
			bo.vo = t;

			rslt.add( bo );
		}

		return rslt;
	}

	public static int countByDivisionName (String name) throws SlmException {
		return DAOFactory.getDivisionDAO().countByDivisionName ( name );
	}

	/**
	 * Returns null when nothing is found. The interval and skew go to this DAO lookup as
	 * arguments, not through the static setters used by load.
	 */
	public static DivisionBO findByDivisionId ( long divisionId, long swInterval, long allowedClockSkew) throws SlmException {
		DivisionBO bo = null;

		DivisionDAO.DivisionVO v = DAOFactory.getDivisionDAO().findByDivisionId( divisionId, swInterval, allowedClockSkew);
		if ( v != null )
		{
			bo	=	new DivisionBO();
			bo.vo = v;
		}

		return bo;
	}

	public static DivisionBO findByDivisionId ( long divisionId ) throws SlmException {
		DivisionBO bo = null;

		DivisionDAO.DivisionVO v = DAOFactory.getDivisionDAO().findByDivisionId( divisionId);
		if ( v != null )
		{
			bo	=	new DivisionBO();
			bo.vo = v;
		}

		return bo;
	}

	public static boolean checkExistence (long divisionId) throws SlmException {
		return DAOFactory.getDivisionDAO().checkExistence ( divisionId );
	}

	/**
	 * Always returns a BO even if the DAO finds no default division; isLoaded then gives false if
	 * the DAO returned null.
	 */
	public static DivisionBO findDefaultDivision ( long customerId ) throws SlmException {
		DivisionBO bo = new DivisionBO();

		bo.vo = DAOFactory.getDivisionDAO().findDefaultDivision( customerId);

		return bo;
	}

	/**
	 * Same as the single-argument form but also passes the division type, with the same
	 * always-non-null BO result.
	 */
	public static DivisionBO findDefaultDivision ( long customerId, int type ) throws SlmException {
		DivisionBO bo = new DivisionBO();

		bo.vo = DAOFactory.getDivisionDAO().findDefaultDivision(customerId, type);

		return bo;
	}

	/**
	 * Passes the new name to the DAO with the held VO without running it through the length check
	 * in setName.
	 */
	public void ediSave(long customerId, String  newName) throws SlmException {
		DAOFactory.getDivisionDAO().ediSave(customerId,newName,vo);
	}

	public long getOid() {
		return vo.getOid();
	}

	public void setName(String name) throws SlmValidationException {

		// Names must be 1 to 120 characters. On failure the error carries 120 as its message
		// parameter and the VO keeps its old name.
		if ( ! ValidationUtil.checkLength(name, 1, 120 ))
		{
			throw new SlmValidationException ( "CODVS0001E"
											, new Object[] {Integer.valueOf(120)});
		}

		vo.setName(name);
	}

	public void setCustomerOid(long contractorId) {
		vo.setCustomerOid(contractorId);
	}

	public String getDescription() {
		return vo.getDescription();
	}

	public String getName() {
		return vo.getName();
	}

	public long getCustomerOid() {
		return vo.getCustomerOid();
	}

	public String getExtId() {
		return vo.getExtId();
	}

	public boolean isUnlicensedFeature() {
		return vo.isUnlicensedFeature();
	}

	public void setDescription(String description) throws SlmValidationException {

		// Descriptions may be empty and up to 600 characters. On failure the VO is unchanged and
		// the error carries 600.
		if ( ! ValidationUtil.checkLength(description, 0, 600, true))
		{
			throw new SlmValidationException ( "CODVS0002E"
											, new Object[] {Integer.valueOf(600)});
		}

		vo.setDescription(description);
	}

	public void setUnlicensedFeature(boolean unlicensedFeature) {
		vo.setUnlicensedFeature(unlicensedFeature);
	}

	public void setIsDefault(boolean isDef) {
		vo.setIsDefault(isDef);

	}

	public boolean getIsDefault() {
		return vo.getIsDefault();
	}

	public long getAssignedAgentsNumber() {
		return vo.getAssignedAgentsNumber();
	}

	public int getSwScanStatus() {
		return vo.getSwScanStatus();
	}

	/**
	 * Converts the stored date through parseDateAsLocal, as the other scan date getters do.
	 */
	public LocalDate getNextSwScanDate() {
		return LocalDate.parseDateAsLocal(vo.getNextSwScan());
	}

	public int getSwScanFrequencyUnit() {
		return vo.getSwScanRateType();
	}

	public int getSwScanFrequencyValue() {
		return vo.getSwScanRateValue();
	}

	public boolean isHwScanEnabled() {
		return vo.istHwScanEnabled();
	}

	public LocalDate getNextHwScanDate() {
		return LocalDate.parseDateAsLocal(vo.getNextHwScan());
	}

	public int getHwScanFrequencyUnit() {
		return vo.getHwScanRateType();
	}

	public int getHwScanFrequencyValue() {
		return vo.getHwScanRateValue();
	}

	public int getFailedAgentsNumber() {
		return vo.getFailedNumber();
	}
 

	public LocalDate getLastSwScanDate() {
		return LocalDate.parseDateAsLocal(vo.getLastSwScan());
	}

	public LocalDate getLastHwScanDate() {
		return LocalDate.parseDateAsLocal(vo.getLastHwScan());
	}

	public LocalDate getNextOrLastHwScanDate() {
		// Falls back to the last hardware scan only when scanning is enabled, the rate type is 0
		// and no next scan is set. Example: enabled, type 0 and next null give the last date,
		// while type 1 passes the null next date on.
		if ((vo.istHwScanEnabled()) && (vo.getHwScanRateType() == 0) && (vo.getNextHwScan() == null)){
			return LocalDate.parseDateAsLocal(vo.getLastHwScan());
		}
		return LocalDate.parseDateAsLocal(vo.getNextHwScan());
	}
	
	public LocalDate getNextOrLastSwScanDate() {
		// Same fallback as the hardware variant but with no enabled check: rate type 0 with no
		// next software scan gives the last software scan date.
		if ((vo.getSwScanRateType() == 0) && (vo.getNextSwScan() == null	)){
			return LocalDate.parseDateAsLocal(vo.getLastSwScan());
		}
		return LocalDate.parseDateAsLocal(vo.getNextSwScan());
	}

	public void setType(int type) {
		vo.setType(type);		
	}

	public int getType() {
		return vo.getType();
	}

	/**
	 * Checks only that the VO is present. Both constructors create one, so this turns false only
	 * after a load or lookup stored null.
	 */
	public boolean isLoaded() {
		return ( 	null != vo );
	}

	public void setSwScanConfigTime(Date time) {
		vo.setSwScanConfigTime(time);
	}

	public Date getSwScanConfigTime() {
		return vo.getSwScanConfigTime();
	}

	public void setRemoteSwScanConfigTime(Date time) {
		vo.setRemoteSwScanConfigTime(time);
	}

	public Date getRemoteSwScanConfigTime() {
		return vo.getRemoteSwScanConfigTime();
	}

}
