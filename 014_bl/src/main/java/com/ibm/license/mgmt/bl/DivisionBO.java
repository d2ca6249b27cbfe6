package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DivisionDAO;
import com.ibm.license.mgmt.dao.DivisionDAO.DivisionVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SlmValidationException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Business logic layer transfer object for Division.
 *
 */
public class DivisionBO extends BO
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Every getter and setter dereferences vo without a check. It becomes null only when a finder
     * hands back null, and isLoaded() reports that case.
     */
    private DivisionVO vo = null;

    /**
     * Wraps the given value object as is, without copying it. Changes made through this BO are
     * visible to every other holder of the same vo.
     */
    protected DivisionBO(final DivisionVO vo)
    {
        this.vo = vo;
    }

    /**
     * Constructs an empty Division.
     *
     */
    public DivisionBO()
    {
        // Starts from a fresh value object so that setters can be called before anything is loaded
        // or saved.
        this.vo = new DivisionVO();
    }

    /**
     * Create a new Division with a name and owner
     * The division is not saved into the database. To save it, call save().
     * @param name
     * @param customerOid
     */
    public DivisionBO(final String name, final long customerOid)
    {
        // Only name and customer are set here. Nothing is written to the database until save() is
        // called.
        this.vo = new DivisionVO();
        this.vo.setName(name);
        this.vo.setCustomerOid(customerOid);

    }

    /**
     *  Loads the DivisionBO.
     */
    public void load(final long oid, final long scanGracePeriod, final long allowedClockSkew)
                    throws SlmException
    {
        // These setters are static, so they change the grace period and clock skew for every later
        // DivisionDAO call, not just this load. They must run before the load below so that it
        // sees the new values.
        DivisionDAO.setScanGracePeriod(scanGracePeriod);
        DivisionDAO.setAllowedClockSkew(allowedClockSkew);

        // The generic DAO load returns a broader type, hence the cast to DivisionVO.
        this.vo = (DivisionVO) DAOFactory.getDivisionDAO().load(oid);
    }

    /**
     *  Loads the DivisionBO.
     *
     */
    public void load(final long oid) throws SlmException
    {
        // Unlike the static finders, this does not check the result for null. Call isLoaded()
        // afterwards to know whether a division was found.
        this.vo = DAOFactory.getDivisionDAO().findByDivisionId(oid);
    }

    /**
     *  Saves the DivisionBO.
     */
    public void save() throws SlmException
    {
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        divisionDAO.save(vo);
    }

    /**
     *  Deletes the DivisionBO.
     */
    public void delete() throws SlmException
    {
        // The division row is deleted first. Its agent links are then removed by oid, which is
        // still readable because vo is not cleared.
        delete(DAOFactory.getDivisionDAO());
        AgentDivisionBO.deleteDivision(vo.getOid());
    }

    /**
     *  Deletes the DivisionBO.
     */
    protected void delete(final DivisionDAO divisionDAO) throws SlmException
    {
        // Removes only the division row through the given DAO. Agent assignments stay unless the
        // public delete() is used.
        divisionDAO.delete(vo);
    }

    /**
     * Finds all Divisions for a given Customer.
     */
    public static Enumeration findByCustomer(
                final long customerOid, final long clockSkew, final long gracePeriod,
                        final Date currentTime)
                    throws SlmException
    {
        // Collects oids only, not BOs. A Vector is used because the caller receives an Enumeration
        // through elements(). No matches give an empty enumeration.
        final Vector<Long> result = new Vector<Long> ();
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();

        final List<DivisionVO> VOs = divisionDAO.findByCustomer(
                    customerOid, clockSkew, gracePeriod, currentTime);

        for (final DivisionVO divVO : VOs)
        {
            result.add(new Long(divVO.getOid()));
        }
        return result.elements();
    }

    /**
     * Finds all Divisions for a given Customer.
     */
    public static Enumeration findByCustomer(
                            final long customerOid, final long clockSkew, final long gracePeriod)
            throws SlmException
    {
        // The current time is the reference point for the clock skew and grace period checks.
        return findByCustomer(customerOid, clockSkew, gracePeriod, new Date());
    }

    /**
     * Finds exactly one Division for a given Name and Customer or null if
     * such a division does not exist.
     */
    public static DivisionBO findByNameCustomer(
                                        final String name, final long customerOid)
                    throws SlmException
    {
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final DivisionVO vo = divisionDAO.findByNameCustomer(name, customerOid);
        // Stays null when no division of this customer has the name, so callers must check for
        // null.
        DivisionBO res = null;

        if (vo != null)
        {
            res = new DivisionBO();
            res.vo = vo;
        }
        return res;

    }

    /**
     * Finds exactly one Division for a given External Id and Customer or null if
     * such a division does not exist.
     *
     */
    public static DivisionBO findByExtIdCustomer(
                                        final String extId, final long customerOid)
                    throws SlmException
    {
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final DivisionVO vo = divisionDAO.findByExtIdCustomer(extId, customerOid);
        // Stays null when no division of this customer has the external id.
        DivisionBO res = null;

        if (vo != null)
        {
            res = new DivisionBO();
            res.vo = vo;
        }
        return res;

    }

    /**
     * Finds all Divisions for a given Customer; also returns division's
     * information
     */
    public static List<DivisionBO> findAllByCustomer(
                    final long customerOid, final long clockSkew, final long gracePeriod,
                            final Date currentTime)
                throws SlmException
    {
        // Passes null filters with the caller's reference time.
        return findAllByCustomer(customerOid, null, clockSkew, gracePeriod, currentTime);
    }

    /**
     * Finds all Divisions for a given Customer; also returns division's
     * information
     */
    public static List<DivisionBO> findAllByCustomer(
                            final long customerOid, final long clockSkew, final long gracePeriod)
            throws SlmException
    {
        // Passes null filters and uses the current time as reference.
        return findAllByCustomer(customerOid, null, clockSkew, gracePeriod, new Date());
    }

    /**
     * Finds all Divisions for a given Customer and for a given group; also returns division's
     * information
     */
    public static List<DivisionBO> findAllByCustomer(
                final long customerOid, final ScanGroupsFilters filters, final long clockSkew,
                    final long gracePeriod, final Date currentTime)
                throws SlmException
    {
         // Each value object found is wrapped in its own BO, in the DAO's order. No matches give
         // an empty list, never null.
         final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
         final List<DivisionVO> vos = divisionDAO.findByCustomer(customerOid, filters, clockSkew,
                                                                     gracePeriod, currentTime);
         final List<DivisionBO> bos = new ArrayList<DivisionBO>();

         for (final DivisionVO vo : vos)
         {
             DivisionBO res = null;
             res = new DivisionBO();
             res.vo = vo;
             bos.add(res);
         }

         return bos;
    }

    /**
     * Finds all Divisions for a given Customer; also returns division's
     * information
     */
    public static List<DivisionBO> findAllByCustomer(final long customerOid) throws SlmException
    {
         // Variant without filters, clock skew, grace period or reference time.
         final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
         final List<DivisionVO> vos = divisionDAO.findByCustomer(customerOid);
         final List<DivisionBO> bos = new ArrayList<DivisionBO>();

         for (final DivisionVO vo : vos)
         {
             DivisionBO res = null;
             res = new DivisionBO();
             res.vo = vo;
             bos.add(res);
         }

         return bos;
    }

    /**
     * Finds Divisions with a given name (even if belonging to different Customer).
     * Note, that this method cannot be used to determine, if a particular name
     * is already used by a particular Customer, which happens when creating or
     * renaming a Division. In this case 'findByNameCustomer' must be used with
     * customerOid of the current Customer.
     */
    public static Enumeration findByNameDivision(final String name)
                throws SlmException
    {
        // Matches names across all customers. Only oids are returned, as an Enumeration.
        final Vector<Long> result = new Vector<Long> ();
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final List<DivisionVO> VOs = divisionDAO.findByNameDivision(name);

        for (final DivisionVO divVO : VOs)
        {
            result.add(new Long(divVO.getOid()));
        }
        return result.elements();
    }

    /**
     * Returns the oids of this customer's divisions that the DAO reports for lastUpdate, as an
     * Enumeration that is empty when there are none.
     */
    public static Enumeration findUpdatedByCustomer(final long customerOid,
                    final Date lastUpdate) throws SlmException
    {
        final Vector<Long> result = new Vector<Long> ();
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final List<DivisionVO> VOs = divisionDAO.findUpdatedByCustomer(customerOid, lastUpdate);

        for (final DivisionVO divVO : VOs)
        {
            result.add(new Long(divVO.getOid()));
        }
        return result.elements();
    }

    /**
     * Finds all Divisions deleted after a given Date.
     */
    public static List<DivisionBO> findDeletedByCustomer(
                        final long customerOid, final Date lastDelete) throws SlmException
    {
        // Returns full BOs rather than oids, so callers can still read the fields of divisions
        // found for lastDelete.
        final List<DivisionBO> result = new ArrayList<DivisionBO> ();
        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final List<DivisionVO> VOs = divisionDAO.findDeletedByCustomer(customerOid, lastDelete);

        for (final DivisionVO divVO : VOs)
        {
            final DivisionBO bo = new DivisionBO();
            bo.vo = divVO;
            result.add(bo);
        }
        return result;
    }

    /*
     * Returns the number of divisions with the specified name.
     *
     */
    public static int countByDivisionName(final String name)
                    throws SlmException
    {
        // Counts across all customers, like findByNameDivision.
        return DAOFactory.getDivisionDAO().countByDivisionName(name);
    }

    /*
     * Returns the division with the specified id.
     */
    public static DivisionBO findByDivisionId(final long divisionOid,
                    final long clockSkew, final long gracePeriod) throws SlmException
    {
        final DivisionVO vo = DAOFactory.getDivisionDAO().findByDivisionId(
                                            divisionOid, clockSkew, gracePeriod);
        // Null when the DAO finds no division for this id, skew and grace period.
        DivisionBO bo = null;

        if (vo != null)
        {
            bo = new DivisionBO();
            bo.vo = vo;
        }
        return bo;

    }

    /*
     * Returns the division with the specified id.
     *
     */
    public static DivisionBO findByDivisionId(final long divisionOid) throws SlmException
    {
        final DivisionVO vo = DAOFactory.getDivisionDAO().findByDivisionId(divisionOid);
        DivisionBO bo = null;

        if (vo != null)
        {
            bo = new DivisionBO();
            bo.vo = vo;
        }
        return bo;

    }

    /**
     * Checks if a Division with the given id exists.
     * @param oid the id to be checked
     * @return true if exists, false otherwise
     */
    public static boolean checkExistence(final long oid) throws SlmException
    {
        return DAOFactory.getDivisionDAO().checkExistence(oid);
    }
    /**
     * Finds the default Division of the given Customer.
     *
     */
    public static DivisionBO findDefaultDivision(final long customerOid)
                throws SlmException
    {
        // The returned BO is never null, but its vo holds whatever the DAO returned. Check
        // isLoaded() before calling getters.
        final DivisionBO defaultDivision = new DivisionBO();
        defaultDivision.vo = DAOFactory.getDivisionDAO().findDefaultDivision(customerOid);
        return defaultDivision;
    }

    /**
     * Finds the default Division of the given Customer and type.
     *
     */
    public static DivisionBO findDefaultDivision(final long customerOid, final int type)
                    throws SlmException
    {
        // Same contract as the single-argument variant: never null, so use isLoaded() to detect a
        // missing default division.
        final DivisionBO defaultDivision = new DivisionBO();
        defaultDivision.vo = DAOFactory.getDivisionDAO().findDefaultDivision(customerOid, type);
        return defaultDivision;
    }
    /**
     * Updates the DivisionBO in
     * the database, using the DivisionDAO 'ediSave' method.
     * @param customerOid the oid of the top customer
     * @param topCustomerExternalId the external id of the top customer
     */
    public void ediSave(final long customerOid,
                            final String topCustomerExternalId) throws SlmException
    {
        // Hands the top customer's oid and external id to the DAO together with this division's
        // vo.
        DAOFactory.getDivisionDAO().ediSave(customerOid,
                                        topCustomerExternalId, vo);
    }
    /**
     * return the number of divisions of a given Customer
     */
    public static int findAllByCustomer_count(final long customerOid,
                        final ScanGroupsFilters filters, final long clockSkew,
                        final long gracePeriod)
                throws SlmException {

                    // Counts with the same filters, skew and grace period as the list variant, so
                    // paging totals match the list.
                    final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
                    final int result = divisionDAO.findByCustomer_count(
                        customerOid, filters, clockSkew, gracePeriod);
                    return result;
    }
    /**
     * return whether hw scan is enabled for the given Division
     */
    public static boolean findAllDivision_hwScan(final long divOid,
                        final long clockSkew,
            final long gracePeriod)
                throws SlmException {

        final DivisionDAO divisionDAO = DAOFactory.getDivisionDAO();
        final DivisionVO result = divisionDAO.findByDivisionId(divOid,
                        clockSkew, gracePeriod);
        return result != null && result.istHwScanEnabled();
    }

    public long getOid()
    {
        return vo.getOid();
    }

    public void setName(final String name) throws SlmValidationException
    {
        // A name must be 1 to 120 characters. The limit appears again as the message argument, so
        // change both together.
        if (!ValidationUtil.checkLength(name, 1, 120))
        {
            throw new SlmValidationException("CODVS0001E",
                    new Object[] {Integer.valueOf(120)});
        }

        this.vo.setName(name);
    }

    public void setCustomerOid(final long customerOid)
    {
        this.vo.setCustomerOid(customerOid);
    }

    public String getDescription()
    {
        return vo.getDescription();
    }

    public String getName()
    {
        return vo.getName();
    }

    public long getCustomerOid()
    {
        return vo.getCustomerOid();
    }

    public String getExtId()
    {
        return vo.getExtId();
    }

    public boolean isUnlicensedFeature()
    {
        return vo.isUnlicensedFeature();
    }

    public void setDescription(final String description) throws SlmValidationException
    {
        // A description may be empty and at most 600 characters. The limit is repeated in the
        // message argument.
        if (!ValidationUtil.checkLength(description, 0, 600, true))
        {
            throw new SlmValidationException("CODVS0002E",
                    new Object[] {Integer.valueOf(600)});
        }

        vo.setDescription(description);
    }

    public void setUnlicensedFeature(final boolean unlicensedFeature)
    {
        vo.setUnlicensedFeature(unlicensedFeature);
    }

    public void setIsDefault(final boolean isDefault)
    {
        vo.setIsDefault(isDefault);
    }

    public boolean getIsDefault()
    {
        return vo.getIsDefault();

    }

    public long getAssignedAgentsNumber()
    {
        return this.vo.getAssignedAgentsNumber();
    }

    public int getSwScanStatus()
    {
        return this.vo.getSwScanStatus();
    }

    public LocalDate getNextSwScanDate()
    {
        // Each call converts the stored value again through LocalDate.parseDateAsLocal.
        return LocalDate.parseDateAsLocal(this.vo.getNextSwScan());
    }

    public int getSwScanFrequencyUnit()
    {
        return vo.getSwScanRateType();
    }

    public int getSwScanFrequencyValue()
    {
        return vo.getSwScanRateValue();
    }

    public boolean isHwScanEnabled()
    {
        return vo.istHwScanEnabled();
    }

    public LocalDate getNextHwScanDate()
    {
        return LocalDate.parseDateAsLocal(this.vo.getNextHwScan());
    }

    public int getHwScanFrequencyUnit()
    {
        return this.vo.getHwScanRateType();
    }

    public int getHwScanFrequencyValue()
    {
        return this.vo.getHwScanRateValue();
    }

    public int getFailedAgentsNumber()
    {
        return this.vo.getFailedNumber();
    }

    public LocalDate getLastSwScanDate()
    {
        return LocalDate.parseDateAsLocal(this.vo.getLastSwScan());
    }

    public LocalDate getLastHwScanDate()
    {
        return LocalDate.parseDateAsLocal(this.vo.getLastHwScan());
    }

    /**
     * @return the hw scan date
     * Note: if hw scan is enabled, the rate type is 0 and no next scan date is set,
     * we use as next scan date the last scan date
     */
    public LocalDate getNextOrLastHwScanDate()
    {
       // Falls back to the last scan date only when all three hold: scanning is enabled, the rate
       // type is 0, and no next date is set. For example, enabled with rate 0 and a null next date
       // returns the last scan date. Disabled with the same values returns the null next date as
       // parsed.
       if (vo.istHwScanEnabled()
               && vo.getHwScanRateType() == 0
               && vo.getNextHwScan() == null)
       {
           return LocalDate.parseDateAsLocal(vo.getLastHwScan());
       }
       else
       {
           return LocalDate.parseDateAsLocal(vo.getNextHwScan());
       }
    }

    /**
     * @return the sw scan date
     * Note: if the rate type is 0 and no next scan date is set, we use as next scan
     * date the last scan date
     */
    public LocalDate getNextOrLastSwScanDate()
    {
       // Unlike the hardware variant there is no enabled check. Rate type 0 with no next date
       // always falls back to the last scan date.
       if (vo.getSwScanRateType() == 0
               && vo.getNextSwScan() == null)
       {
           return LocalDate.parseDateAsLocal(vo.getLastSwScan());
       }
       else
       {
           return LocalDate.parseDateAsLocal(vo.getNextSwScan());
       }
    }

    public void setType(final int type)
    {
        vo.setType(type);
    }

    public int getType()
    {
        return vo.getType();
    }

    /**
     * @return true if the value object is set
     */
    public boolean isLoaded()
    {
        // False only when vo is null, for example after load(oid) or findDefaultDivision found
        // nothing.
        return null != this.vo;
    }

    public void setSwScanConfigTime(final Date value)
    {
        vo.setSwScanConfigTime(value);
    }

    public Date getSwScanConfigTime()
    {
        return vo.getSwScanConfigTime();
    }

    public void setRemoteSwScanConfigTime(final Date value)
    {
        vo.setRemoteSwScanConfigTime(value);
    }

    public Date getRemoteSwScanConfigTime()
    {
        return vo.getRemoteSwScanConfigTime();
    }
}
