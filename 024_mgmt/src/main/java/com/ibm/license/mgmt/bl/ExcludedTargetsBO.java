package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ExcludedTargetsDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.TempExcludedTargetsDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Business object that describes targets excluded from recalculation and 
 * aggregation from certain date on. 
 */
public class ExcludedTargetsBO extends BO {

    /**
     * Every type and method in this file relies on the Javadoc above the class declaration; this
     * constant is not read anywhere in the code shown.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(ExcludedTargetsBO.class);

    /* Target types and constants */
    public final static short TARGET_TYPE_AGENT = 1;
    public final static short TARGET_TYPE_VM = 2;
    public final static short TARGET_TYPE_NODE = 0;

    /**
     * Holds only the agent and node types. TARGET_TYPE_VM is declared above but left out, so code
     * looping over TARGET_TYPES never sees a VM type.
     */
    public final static short[] TARGET_TYPES = { TARGET_TYPE_AGENT,
            TARGET_TYPE_NODE };

    /**
     * ID of virtual software product corresponding to all products of given
     * target (-1 in DB)
     */
    public final static long ALL_PRODUCTS_EXCLUDED = -1L;

    /**
     * DAO value object
     */
    private ExcludedTargetsDAO.ExcludedTargetsVO vo = null;

    /* Helper methods */

    /**
     * Returns the first not signed date
     * 
     * @param customerId
     * @return first not signed date for given customer
     * @throws SlmException
     *             in case of unexpected DB error
     */
    private static Date getFirstNotSignedDate(long customerId)
            throws SlmException {
        return IBMReportBO.getFirstNotSignedDate(customerId);
    }

    /**
     * Excluded rows that excludeAll inserts take this value as their end date. Their exclusion
     * stays open until includeAll deletes the row.
     */
    private static Date getMaxEndDate() {

        return DB2Utility.GMT_MAX_END_TIMESTAMP;
    }

    /**
     * Insert given targets into aggr. pending table in order to recalculate
     * them for new configuration
     * 
     * @param vos
     *            targets to be recalculated
     * @param include
     *            include mode (true - to include, false - to exclude)
     * @param customerId
     *            current customer ID
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    private static void insertToAggrPending(List<DAO.PersistentVO> vos,
            boolean include, long customerId) throws SlmException {

        // vos must contain only ExcludedTargetsVO instances, because the cast below throws
        // ClassCastException for anything else. An empty vos still reaches
        // AggrPendingBO.insertAll, with an empty list.
        List<AggrPendingBO> aggrPendingBOs = new ArrayList<AggrPendingBO>();

        Iterator<DAO.PersistentVO> voIterator = vos.iterator();

        while (voIterator.hasNext()) {

            ExcludedTargetsDAO.ExcludedTargetsVO vo = (ExcludedTargetsDAO.ExcludedTargetsVO) voIterator.next();

            // If findById returns null, the filter below does not apply and the row is still
            // queued.
            SWProductBO swProduct = SWProductBO.findById(vo.getProdId());

            // A row is skipped only when the product is found and is neither PVU nor STG priced,
            // by catalog or by inventory for this customer. One true check is enough to keep it
            // queued.
            if (swProduct != null && !swProduct.isPVUPriced()
                    && !ProductInventoryBO.checkPVUProductExistance(vo.getProdId(), customerId)
                    && !swProduct.isSTGPriced()
                    && !ProductInventoryBO.checkSTGProductExistance(vo.getProdId(), customerId)) {
                staticTrace
                        .jdebug("insertToAggrPending",
                                "The record will not be recalculated because the product is neither PVU nor STG eligible");
                continue;
            }

            AggrPendingBO aggrPending = new AggrPendingBO();
            aggrPending.setTargetId(vo.getTargetId());
            aggrPending.setTargetType(vo.getTargetType());
            aggrPending.setProdId(vo.getProdId());
            aggrPending.setStartDate(vo.getStartDate());
            aggrPending.setInclude(include);
            // Pending rows from here are target-level include or exclude recalculations, never the
            // main aggregation task.
            aggrPending.setMainAggrTask(false);
            aggrPending
                    .setRecalcType(AggrPendingBO.RECALC_TARGET_INCLUDE_EXCLUDE);
            aggrPending.setCustomerId(customerId);
            aggrPendingBOs.add(aggrPending);
        }

        // All surviving rows are written in one call. When every row was skipped, the list passed
        // is empty.
        AggrPendingBO.insertAll(aggrPendingBOs);
    }

    /**
     * Insert given targets into aggr. pending table in order to recalculate
     * them for new configuration
     * 
     * @param targetId
     * @param recalcDate
     * @param customerId
     *            current customer ID
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    private static void insertToAggrPendingForVms(long targetId,
            Date recalcDate, long customerId) throws SlmException {

        // Queues exactly one row for the whole node, however many VMs changed. It covers all
        // products (-1), and start and end are both recalcDate. The include flag is not set here.
        List<AggrPendingBO> aggrPendingBOs = new ArrayList<AggrPendingBO>();

        AggrPendingBO aggrPending = new AggrPendingBO();
        aggrPending.setTargetId(targetId);
        // targetId is the node ID passed by the callers, but it is stored with the agent target
        // type.
        aggrPending.setTargetType(ExcludedTargetsBO.TARGET_TYPE_AGENT);
        aggrPending.setProdId(ExcludedTargetsBO.ALL_PRODUCTS_EXCLUDED);
        aggrPending.setMainAggrTask(false);
        aggrPending
                .setRecalcType(AggrPendingBO.RECALC_TARGET_INCLUDE_EXCLUDE);
        aggrPending.setStartDate(recalcDate);
        aggrPending.setEndDate(recalcDate);
        aggrPending.setCustomerId(customerId);
        aggrPendingBOs.add(aggrPending);

        AggrPendingBO.insertAll(aggrPendingBOs);
    }

    /* Constructors */
    /**
     * Constructor that uses given DAO value object
     * 
     * @param vo
     *            given value object
     */
    private ExcludedTargetsBO(ExcludedTargetsDAO.ExcludedTargetsVO vo) {
        // The VO is shared, not copied, so changes made through this BO also change the VO's other
        // holders.
        this.vo = vo;
    }

    /**
     * Constructor that builds new empty DAO value object
     */
    public ExcludedTargetsBO() {
        vo = new ExcludedTargetsDAO.ExcludedTargetsVO();
    }

    /* Exclude and include */
    /**
     * Exclude target
     * 
     * @param customerId
     * @throws SlmException
     */
    public void exclude(long customerId) throws SlmException {

        List<ExcludedTargetsBO> targets = new ArrayList<ExcludedTargetsBO>();
        // The wrapper shares this.vo. The start and end dates that excludeAll sets on insert
        // therefore show up on this instance too.
        targets.add(new ExcludedTargetsBO(this.vo));
        ExcludedTargetsBO.excludeAll(targets, customerId);
    }

    /**
     * Include target
     * 
     * @param customerId
     * @throws SlmException
     */
    public void include(long customerId) throws SlmException {

        List<ExcludedTargetsBO> targets = new ArrayList<ExcludedTargetsBO>();
        // The wrapper shares this.vo. The start date that includeAll sets is visible on this
        // instance afterwards.
        targets.add(new ExcludedTargetsBO(this.vo));
        ExcludedTargetsBO.includeAll(targets, customerId);
    }

    /**
     * Exclude all targets in given list
     * 
     * @param targets
     *            given targets
     * @param customerId
     *            current customer ID
     * @throws SlmException
     */
    public static void excludeAll(List<ExcludedTargetsBO> targets,
            long customerId) throws SlmException {

        // One exclusion boundary is used for the whole batch. Start is the customer's first
        // not-signed date, and end is the maximum timestamp.
        List<DAO.PersistentVO> dbInsert = new ArrayList<DAO.PersistentVO>();
        List<DAO.PersistentVO> dbUpdate = new ArrayList<DAO.PersistentVO>();

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        ProductInventoryDAO inventoryDAO = DAOFactory.getProductInventoryDAO();

        //        Timestamp for the exclusion start time - the first not-signed timestamp
        Date startDate = getFirstNotSignedDate(customerId);
        Date endDate = getMaxEndDate();

        Iterator<ExcludedTargetsBO> targetsIter = targets.iterator();

        while (targetsIter.hasNext()) {

            ExcludedTargetsBO target = targetsIter.next();

            // An agent exclusion for one product needs an inventory record for that agent and
            // product at the start date. Whole-agent exclusions (-1) and node targets skip this
            // check.
            if (target.getTargetType() == TARGET_TYPE_AGENT
                    && target.getProdId() != ALL_PRODUCTS_EXCLUDED) {

                boolean recordExists = inventoryDAO
                        .checkExistenceByAgentProductAndDate(
                                target.getTargetId(), target.getProdId(),
                                startDate);

                // Throwing here stops the batch before any of the insert, update or pending writes
                // below happen.
                if (!recordExists) {
                    /* operation should not be allowed as the agent does not
                     * have appropriate_record in table Inventory
                     */
                    throw new SlmException("CODDB3020E");
                }

            }

            //        The start date is the first not-signed timestamp.
            //        The end date is the last possible timestamp
            ExcludedTargetsDAO.ExcludedTargetsVO excludedsVO = excludedTargetsDAO
                    .findByTargetAndProduct_WithLock(target.getTargetId(),
                            target.getTargetType(), target.getProdId());

            // Only new exclusions get fresh dates. For this key the row already exists, so the
            // target is sent to update with whatever dates its VO already holds.
            if (excludedsVO == null) {

                target.vo.setStartDate(startDate);
                target.vo.setEndDate(endDate);
                dbInsert.add(target.vo);

            } else {
                dbUpdate.add(target.vo);
            }
        }

        // Inserts go first. Only inserted rows are queued for recalculation, and updated rows
        // never trigger one.
        excludedTargetsDAO.insertAll(dbInsert);
        insertToAggrPending(dbInsert, false, customerId);
        excludedTargetsDAO.updateAll(dbUpdate);
    }

    /**
     * Declares the temporary table that excludeAllFromUI fills; it must be called first, on the
     * same connection.
     */
    public static void createTempExcludedTargetsTable() throws SlmException {
        ((TempExcludedTargetsDAO) DAOFactory.getOrCreate(TempExcludedTargetsDAO.class.getName()))
                .prepareTable();
    }

    /**
     * Excludes the agents' products of the given instances chosen in the UI: each instance still
     * unchanged since it was shown and reaching into the not signed period of its report group
     * gets an exclusion from that group's first not signed day (or its existing exclusion the new
     * reason and comment), and the products are queued for recalculation.
     */
    public static void excludeAllFromUI(List<TempExcludedTargetsDAO.TempExcludedTargetsVO> instances,
            long customerId, ExclusionReason reason, String comment) throws SlmException {
        TempExcludedTargetsDAO tetDAO = (TempExcludedTargetsDAO) DAOFactory
                .getOrCreate(TempExcludedTargetsDAO.class.getName());
        tetDAO.insertTempNewRecords(instances);
        // Read before the exclusions are written, like the confirm flow does.
        List<AggrPendingBO> recalculations = AggrPendingBO.findExcludedProductForRecalculation(customerId, false);
        tetDAO.updateExcludedTargets(getMaxEndDate(), reason.shortValue(), comment);
        AggrPendingBO.insertAll(recalculations);
    }

    /**
     * Exclude all vms in given list
     * 
     * @param targets
     *            given targets
     * @param nodeId
     * @param recalcDate
     * @param customerId
     *            current customer ID
     * @throws SlmException
     */
    public static void excludeAllVms(List<ExcludedTargetsBO> targets,
            long nodeId, Date recalcDate, long customerId) throws SlmException {

        // Same flow as excludeAll, but each exclusion covers the single day recalcDate and uses
        // the date-bounded lookup. nodeId is used only for the pending row.
        List<DAO.PersistentVO> dbInsert = new ArrayList<DAO.PersistentVO>();
        List<DAO.PersistentVO> dbUpdate = new ArrayList<DAO.PersistentVO>();

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();

        Iterator<ExcludedTargetsBO> targetsIter = targets.iterator();

        while (targetsIter.hasNext()) {

            ExcludedTargetsBO target = targetsIter.next();

            // The lookup is bounded by recalcDate on both sides. A row for the same target and
            // product on another date therefore does not count as existing.
            ExcludedTargetsDAO.ExcludedTargetsVO excludedsVO = excludedTargetsDAO
                    .findByTargetProductAndDates_WithLock(
                            target.getTargetId(), target.getTargetType(),
                            target.getProdId(), recalcDate, recalcDate);

            if (excludedsVO == null) {

                target.vo.setStartDate(recalcDate);
                target.vo.setEndDate(recalcDate);
                dbInsert.add(target.vo);

            } else {
                dbUpdate.add(target.vo);
            }
        }

        excludedTargetsDAO.insertAll(dbInsert);

        // One node-level pending row is enough for any number of inserted VMs. Nothing is queued
        // when every VM already had a row.
        if (dbInsert.size() != 0) {
            insertToAggrPendingForVms(nodeId, recalcDate, customerId);
        }

        excludedTargetsDAO.updateAll(dbUpdate);
    }

    /**
     * Include all targets in given list
     * 
     * @param targets
     *            given targets
     * @param customerId
     *            current customer ID
     * @throws SlmException
     */
    public static void includeAll(List<ExcludedTargetsBO> targets,
            long customerId) throws SlmException {

        // The inclusion takes effect from the same first not-signed date that exclusions use, so
        // recalculation starts at the same boundary.
        List<DAO.PersistentVO> dbDelete = new ArrayList<DAO.PersistentVO>();
        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        //        Timestamp for the inclusion date - the first not-signed
        // timestamp - the same as for exclusions
        Date startDate = getFirstNotSignedDate(customerId);

        Iterator<ExcludedTargetsBO> targetsIter = targets.iterator();

        while (targetsIter.hasNext()) {

            ExcludedTargetsBO target = targetsIter.next();
            ExcludedTargetsDAO.ExcludedTargetsVO excludedsVO = excludedTargetsDAO
                    .findByTargetAndProduct_WithLock(target.getTargetId(),
                            target.getTargetType(), target.getProdId());

            // Targets with no exclusion row are silently skipped. Including a target that is
            // already included is therefore a no-op.
            if (excludedsVO != null) {
                // The start date is written only into the VO passed to insertToAggrPending, where
                // it becomes the recalculation start. Rows are removed through deleteAll.
                target.vo.setStartDate(startDate);
                dbDelete.add(target.vo);
            }
        }

        excludedTargetsDAO.deleteAll(dbDelete);

        // Unlike excludeAll, the pending insert is skipped entirely when nothing was deleted.
        if (dbDelete.size() != 0) {
            insertToAggrPending(dbDelete, true, customerId);
        }
    }

    /**
     * Include all vms in given list
     * 
     * @param targets
     *            given targets
     * @param nodeId
     * @param recalcDate
     * @param customerId
     *            current customer ID
     * @throws SlmException
     */
    public static void includeAllVms(List<ExcludedTargetsBO> targets,
            long nodeId, Date recalcDate, long customerId) throws SlmException {

        // VM counterpart of includeAll. Each row is matched and removed for the single date
        // recalcDate.
        List<ExcludedTargetsDAO.ExcludedTargetsVO> dbDelete = new ArrayList<ExcludedTargetsDAO.ExcludedTargetsVO>();
        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();

        Iterator<ExcludedTargetsBO> targetsIter = targets.iterator();

        while (targetsIter.hasNext()) {

            ExcludedTargetsBO target = targetsIter.next();
            ExcludedTargetsDAO.ExcludedTargetsVO excludedsVO = excludedTargetsDAO
                    .findByTargetProductAndDates_WithLock(
                            target.getTargetId(), target.getTargetType(),
                            target.getProdId(), recalcDate, recalcDate);

            if (excludedsVO != null) {
                target.vo.setStartDate(recalcDate);
                target.vo.setEndDate(recalcDate);
                dbDelete.add(target.vo);
            }
        }

        // This is the date-sensitive delete, so it relies on the start and end dates set to
        // recalcDate above.
        excludedTargetsDAO.deleteAll_DateSensitive(dbDelete);

        if (dbDelete.size() != 0) {
            insertToAggrPendingForVms(nodeId, recalcDate, customerId);
        }
    }

    /* Functional methods */
    /**
     * Check whether specified target is excluded
     * 
     * @param targetId
     *            ID of given target
     * @param targetType
     *            type of given target
     * @param prodId
     *            ID of given product
     * @return true if given target is excluded, false otherwise
     * @throws SlmException
     */
    public static boolean isExcluded(long targetId, short targetType,
            long prodId) throws SlmException {

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        ExcludedTargetsDAO.ExcludedTargetsVO excludedsVO = excludedTargetsDAO
                .findByTargetAndProduct(targetId, targetType, prodId);

        // This uses the non-locking lookup, unlike the exclude and include paths.
        boolean excluded = false;

        if (excludedsVO != null) {
            excluded = true;
        }

        return excluded;

    }

    /* Search methods */

    /**
     * Retrieve a specific row from the database by the given target
     * 
     * @param targetId
     *            ID of the given target
     * @param targetType
     *            type of the given target
     * @param prodId
     *            ID of the given product
     * @return business object that contains given information or null if no
     *         such information is found
     * @throws SlmException
     *             in case of unexpected DB error
     */
    public static ExcludedTargetsBO findByTargetAndProduct(long targetId,
            short targetType, long prodId) throws SlmException {

        ExcludedTargetsDAO.ExcludedTargetsVO excludedVO = null;
        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        excludedVO = excludedTargetsDAO.findByTargetAndProduct(targetId,
                targetType, prodId);

        // Returns null rather than throwing when no exclusion exists.
        ExcludedTargetsBO excluded = null;

        if (excludedVO != null) {
            excluded = new ExcludedTargetsBO(excludedVO);
        }

        return excluded;
    }

    /**
     * Retrieve from the database all the exclusions for a specific target
     * 
     * @param targetId
     *            ID of given target
     * @param targetType
     *            type of given target
     * @return list with business objects that contain excluded targets
     * @throws SlmException
     *             in case of unexpected DB error
     */
    public static List<ExcludedTargetsBO> findByTarget(long targetId,
            short targetType) throws SlmException {

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        List<ExcludedTargetsDAO.ExcludedTargetsVO> excludedVOs = excludedTargetsDAO
                .findByTarget(targetId, targetType);

        List<ExcludedTargetsBO> excluded = new ArrayList<ExcludedTargetsBO>();

        Iterator<ExcludedTargetsDAO.ExcludedTargetsVO> excludedIterator = excludedVOs.iterator();

        while (excludedIterator.hasNext()) {
            excluded.add(new ExcludedTargetsBO(
                    excludedIterator.next()));
        }

        return excluded;
    }

    /**
     * Retrieve from the database all the excluded targets for a specific
     * product
     * 
     * @param prodId
     *            ID of given product
     * @return list with business objects that contain excluded targets
     * @throws SlmException
     *             in case of unexpected DB error
     */
    public static List<ExcludedTargetsBO> findByProduct(long prodId)
            throws SlmException {

        ExcludedTargetsDAO excludedTargetsDAO = DAOFactory
                .getExcludedTargetsDAO();
        List<ExcludedTargetsDAO.ExcludedTargetsVO> excludedVOs = excludedTargetsDAO
                .findByProduct(prodId);

        List<ExcludedTargetsBO> excluded = new ArrayList<ExcludedTargetsBO>();

        Iterator<ExcludedTargetsDAO.ExcludedTargetsVO> excludedIterator = excludedVOs.iterator();

        while (excludedIterator.hasNext()) {
            excluded.add(new ExcludedTargetsBO(
                    excludedIterator.next()));
        }

        return excluded;

    }

    /* Get/set methods */

    /**
     * @return comment
     */
    public String getComment() {
        return vo.getComment();
    }

    /**
     * @param comment
     */
    public void setComment(String comment) {
        vo.setComment(comment);
    }

    /**
     * @return endDate
     */
    public Date getEndDate() {
        return vo.getEndDate();
    }

    /**
     * @return prodId
     */
    public long getProdId() {
        return vo.getProdId();
    }

    /**
     * @param prodId
     */
    public void setProdId(long prodId) {
        vo.setProdId(prodId);
    }

    /**
     * @return reason
     */
    public ExclusionReason getReason() {
        // The stored short is turned back into the enum through ExclusionReason.valueOf.
        return ExclusionReason.valueOf(vo.getReason());
    }

    /**
     * @param reason
     *            to set
     */
    public void setReason(ExclusionReason reason) {
        // The narrowing cast keeps only the low 16 bits. For example, an intValue of 65537 would
        // be stored as 1.
        vo.setReason((short) reason.intValue());
    }

    /**
     * @return startDate
     */
    public Date getStartDate() {
        return vo.getStartDate();
    }

    /**
     * @return targetId
     */
    public long getTargetId() {
        return vo.getTargetId();
    }

    /**
     * @param targetId
     */
    public void setTargetId(long targetId) {
        this.vo.setTargetId(targetId);
    }

    /**
     * @return targetType
     */
    public short getTargetType() {
        return vo.getTargetType();
    }

    /**
     * @param targetType
     */
    public void setTargetType(short targetType) {
        this.vo.setTargetType(targetType);
    }

}
