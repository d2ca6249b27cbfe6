/*
 * Wraps one stored aggregation record per report group and exposes its dates and flags to business
 * code. Instance setters change only the held record in memory; they reach the store only when
 * passed to the static update or updateAll. updateFirstToAggregateDate is different: it writes
 * through the DAO at once. The static finders turn the DAO's findAll result into objects of this
 * class, then reshape that list into maps keyed by report group id. The align and bulk-update
 * methods hand whole-table work straight to the DAO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AggregationPerReportGroupDAO.AggregationPerReportGroupVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregationPerReportGroupBO extends BO {

    /*
     * Constant.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. " + "All rights reserved.";

    /**
     * Every getter and setter delegates to this record. After the public constructor it is a fresh
     * VO, so getters return that VO's defaults until load replaces it.
     */
    private AggregationPerReportGroupVO aggregationPerReportGroupVO;

    public AggregationPerReportGroupBO() {
        this.aggregationPerReportGroupVO = new AggregationPerReportGroupVO();
    }

    /**
     * Keeps the given VO reference itself, so setters on this object modify the same VO the list
     * from findAll was built from.
     */
    private AggregationPerReportGroupBO(AggregationPerReportGroupVO aggregationPerReportGroupVO) {
        this.aggregationPerReportGroupVO = aggregationPerReportGroupVO;
    }

    public void load(long reportGroupId) throws SlmException {
        // Replaces the held record with the one loaded from the DAO, so any setter calls made
        // before load are discarded. The cast assumes this DAO's load returns this VO type.
        this.aggregationPerReportGroupVO = ((AggregationPerReportGroupVO) DAOFactory.getAggregationPerReportGroupDAO()
                .load(Long.valueOf(reportGroupId).longValue()));
    }

    public static List<AggregationPerReportGroupBO> findAll() throws SlmException {
        List<AggregationPerReportGroupVO> vos = DAOFactory.getAggregationPerReportGroupDAO().findAll();
        // The list is presized to the VO count and holds one wrapper per VO, in the order the DAO
        // returned them.
        List<AggregationPerReportGroupBO> bos = new ArrayList<AggregationPerReportGroupBO>(vos.size());
        for (AggregationPerReportGroupVO vo : vos) {
            bos.add(new AggregationPerReportGroupBO(vo));
        }
        return bos;
    }

    /**
     * Writes the date to the store under the held record's id but does not call the setter.
     * getFirstToAggregateDate therefore keeps returning the old in-memory value until the record
     * is loaded again.
     */
    public void updateFirstToAggregateDate(Date date) throws SlmException {
        DAOFactory.getAggregationPerReportGroupDAO().updateFirstToAggregateDate(
                this.aggregationPerReportGroupVO.getReportGroupId(), date);
    }

    public Date getFirstToAggregateDate() {
        return this.aggregationPerReportGroupVO.getFirstToAggregateDate();
    }

    /**
     * Changes memory only. Pass this object to update or updateAll to persist the change.
     */
    public void setFirstToAggregateDate(Date firstToAggregateDate) {
        this.aggregationPerReportGroupVO.setFirstToAggregateDate(firstToAggregateDate);
    }

    public Date getFirstToRecalculateDate() {
        return this.aggregationPerReportGroupVO.getFirstToRecalculateDate();
    }

    public void setFirstToRecalculateDate(Date firstToRecalculateDate) {
        this.aggregationPerReportGroupVO.setFirstToRecalculateDate(firstToRecalculateDate);
    }

    public Date getRequestedEndDate() {
        return this.aggregationPerReportGroupVO.getRequestedEndDate();
    }

    public void setRequestedEndDate(Date requestedEndDate) {
        this.aggregationPerReportGroupVO.setRequestedEndDate(requestedEndDate);
    }

    public boolean isAggregationEnabled() {
        return this.aggregationPerReportGroupVO.isAggregationEnabled();
    }

    public void setAggregationEnabled(boolean aggregationEnabled) {
        this.aggregationPerReportGroupVO.setAggregationEnabled(aggregationEnabled);
    }

    public boolean isFullAutoBundlingScheduled() {
        return this.aggregationPerReportGroupVO.isFullAutoBundlingScheduled();
    }

    public void setFullAutoBundlingScheduled(boolean fullAutoBundlingScheduled) {
        this.aggregationPerReportGroupVO.setFullAutoBundlingScheduled(fullAutoBundlingScheduled);
    }

    public long getReportGroupId() {
        return this.aggregationPerReportGroupVO.getReportGroupId();
    }

    public static List<Long> findAllHavingInventoryOnNode(Long nodeId) throws SlmException {
        return DAOFactory.getAggregationPerReportGroupDAO().findAllHavingInventoryOnNode(nodeId);
    }

    /**
     * Collects the held VO from each object. An empty collection skips the DAO call entirely, so
     * nothing is sent to the store.
     */
    public static void updateAll(Collection<AggregationPerReportGroupBO> values) throws SlmException {
        List<AggregationPerReportGroupVO> vos = new ArrayList<AggregationPerReportGroupVO>();
        for (AggregationPerReportGroupBO bo : values) {
            vos.add(bo.aggregationPerReportGroupVO);
        }
        if (vos.size() > 0) {
            DAOFactory.getAggregationPerReportGroupDAO().updateAll(vos);
        }
    }

    public static void alignAggregationToRecalculationDates() throws SlmException {
        DAOFactory.getAggregationPerReportGroupDAO().alignAggregationToRecalculationDates();
    }

    public static void alignRecalculationsToGlobalRecalculationDate() throws SlmException {
        DAOFactory.getAggregationPerReportGroupDAO().alignRecalculationsToGlobalRecalculationDate();
    }

    public static void updateFirstToRecalculateTimes(Map<Long, Date> mapToUpdate) throws SlmException {
        DAOFactory.getAggregationPerReportGroupDAO().updateFirstToRecalculateTimes(mapToUpdate);
    }

    /**
     * Builds a fresh map from a full findAll on each call. A group whose date is null still gets
     * an entry, because HashMap accepts null values. If two records share an id, the later one in
     * the list overwrites the earlier.
     */
    public static Map<Long, Date> findAllWithFirstToRecalculateTimes() throws SlmException {
        List<AggregationPerReportGroupBO> list = findAll();

        Map<Long, Date> result = new HashMap<Long, Date>();

        for (AggregationPerReportGroupBO bo : list) {
            result.put(Long.valueOf(bo.getReportGroupId()), bo.getFirstToRecalculateDate());
        }

        return result;
    }

    /**
     * Same as the recalculation map above, but each id maps to its first-to-aggregate date
     * instead.
     */
    public static Map<Long, Date> findAllWithFirstToAggregateTimes() throws SlmException {
        List<AggregationPerReportGroupBO> list = findAll();

        Map<Long, Date> result = new HashMap<Long, Date>();

        for (AggregationPerReportGroupBO bo : list) {
            result.put(Long.valueOf(bo.getReportGroupId()), bo.getFirstToAggregateDate());
        }

        return result;
    }

    /**
     * Indexes the wrapped objects by report group id. For example, records with ids 1 and 2 give
     * the keys 1L and 2L. A repeated id keeps only the last object.
     */
    public static Map<Long, AggregationPerReportGroupBO> findAllMap() throws SlmException {
        List<AggregationPerReportGroupBO> list = findAll();
        Map<Long, AggregationPerReportGroupBO> result = new HashMap<Long, AggregationPerReportGroupBO>();
        for (AggregationPerReportGroupBO bo : list) {
            result.put(Long.valueOf(bo.getReportGroupId()), bo);
        }
        return result;
    }

    /**
     * Loads the default report group's record through the DAO on every call. It does not use or
     * change any instance state.
     */
    public static Date getFirstToAggregateDayForDefaultReportGroup() throws SlmException {
        AggregationPerReportGroupVO vo = (AggregationPerReportGroupVO) DAOFactory.getAggregationPerReportGroupDAO().load(
                DAOSlmSystem.getDefaultReportGroup());
        return vo.getFirstToAggregateDate();
    }

    /**
     * Wraps the single object in a one-element list so it goes through the same DAO updateAll path
     * as the bulk method. Unlike updateAll, it has no empty check because the list always holds
     * one entry.
     */
    public static void update(AggregationPerReportGroupBO bo) throws SlmException {
        List<AggregationPerReportGroupVO> vos = new ArrayList<AggregationPerReportGroupVO>();
        vos.add(bo.aggregationPerReportGroupVO);
        DAOFactory.getAggregationPerReportGroupDAO().updateAll(vos);
    }
}
