package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO.AggrPendingVO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Aggregation Pending inventory table for cases which were changed and require re-aggregation - these
 * cases were not included in the last aggregation (or change in current aggregation step) and were therefore
 * postponed for next aggregation step.
 *
 */
public class AggrPendingBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 

    private AggrPendingVO vo = null;	
    /**
     * recalc type of report changed - need to include (add information to reports)
     */
    public static short RECALC_TARGET_INCLUDE_EXCLUDE =  0;
    /**
     * recalc type of bundle changed in inventory (or deleted from inventory)
     */
    public static short RECALC_BUNDLING_CHANGED_INVENTORY = 1;
    /**
     * recalc type of instance split
     */
    public static short RECALC_INSTANCE_SPLIT = AggrPendingDAO.RECALC_INSTANCE_SPLIT;

    
    /**
     * describes all the possible types of recalculations
     */
    public static final short[] RECALC_TYPES = 
        new short[] {
                    AggrPendingBO.RECALC_TARGET_INCLUDE_EXCLUDE,
                    AggrPendingBO.RECALC_BUNDLING_CHANGED_INVENTORY,
                    AggrPendingBO.RECALC_INSTANCE_SPLIT  
            };
    
    

    /**
     * Runs after saveAll (see insertAll). For each task that qualifies, it adds a main task whose
     * start and end are both the first day to be aggregated.
     */
    private static void addAdditionalRecords(List<AggrPendingBO> boList) throws SlmException {
        
        ArrayList toUpdate = new ArrayList();
        ArrayList toInsert = new ArrayList();
        AggrPendingDAO aggrPendingDAO = DAOFactory.getAggrPendingDAO();
        // Read once for the whole list so every additional record gets the same day.
        Date firstNotToAggregateDate = getFirstToAggregateDay();
        
        for (Iterator iterator = boList.iterator(); iterator.hasNext();) {
            AggrPendingBO bo = (AggrPendingBO) iterator.next();
            // Clones the caller's vo again. The end date cap applied in saveAll is not seen here,
            // only the values the caller set.
            AggrPendingVO aggrPendingVO = (AggrPendingVO) bo.vo.clone();
            if (isAdditionalRecordNeeded(aggrPendingVO, firstNotToAggregateDate)) {
                prepareAdditionalRecord(aggrPendingVO, firstNotToAggregateDate);
                addVOToValidList(toUpdate, toInsert, aggrPendingDAO, aggrPendingVO);
            }            
        }
        // Inserts run before updates, so an update queued for a second copy of a new vo finds its
        // row already written.
        aggrPendingDAO.insertAll(toInsert);
        aggrPendingDAO.updateAll(toUpdate);
    }

    /**
     * A vo already in the table goes to the updates. The first copy of a new vo is inserted. Later
     * copies equal to it (by AggrPendingVO equals) go to the updates, which callers run after the
     * inserts. isExists is called once per vo.
     */
    private static void addVOToValidList(List<DAO.PersistentVO> toUpdate, List<DAO.PersistentVO> toInsert,
            AggrPendingDAO aggrPendingDAO, AggrPendingVO aggrPendingVO) throws SlmException {
        // check whether table already contains such record - in that case perform update.
        if (aggrPendingDAO.isExists(aggrPendingVO)) {
            toUpdate.add(aggrPendingVO);
        } else if (!toInsert.contains(aggrPendingVO)) {
            toInsert.add(aggrPendingVO);
        } else {
            // already exist in the list of inserted members
            toUpdate.add(aggrPendingVO);
        }
    }

    /**
     * Get the first day to be aggregated.
     * @return date of next day to be aggregated
     * @throws SlmException on error
     */
    public static Date getFirstToAggregateDay() throws SlmException{
        // setEndDate and addAdditionalRecords both derive their dates from this value.
        return AggrPendingDAO.getLastDateWithAggregationData();
    }

    private static boolean isAdditionalRecordNeeded(AggrPendingVO aggrPendingVO, 
                                                    Date firstNotToAggregateDate) {
        
        // Main tasks never get an additional record.
        if (aggrPendingVO.isMainAggrTask()) {
            // no additional record for main aggregation task
            return false;
        } else {
            // A task caused by VM classification gets an additional record only when its end date
            // is null or falls on the same day (day precision) as the first day to be aggregated.
            // Tasks not caused by VM classification always get one.
            if (aggrPendingVO.isCausedByVmClassification()) {
                if (aggrPendingVO.getEndDate() == null ||
                    DB2Utility.compareDatesWithDayPrecision(aggrPendingVO.getEndDate(), firstNotToAggregateDate) == 0) {
                    // all is ok - can reliably assume this is caused by VM Classification of this
                    // date and therefore no need to create additional entry
                } else {
                    // it is possible this task is the reason for an additional task - it could also
                    // be by clock change or any other reason for backwards clock movement
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether main aggregation step currently running
     * @return whether main aggregation step currently running
     * @throws SlmException on error
     */
    public static boolean isAggregationRun() throws SlmException {
        ControlHandlerBO cntrlBO = new ControlHandlerBO();
        boolean runFlag = false;
        // A LAST_AGGREGATE_STEP of 0 or below means no main aggregation step is running. insertAll
        // calls this once, and setEndDate calls it again for each main task.
        if (cntrlBO.getIntValue("LAST_AGGREGATE_STEP") > 0) {
            runFlag = true;
        }
        return runFlag;
    }

    /**
     * Create additional record according to parameters of additional task
     * @param aggrPendingVO AggrPendingVO
     * @param firstNotToAggregateDate first date which is not to be aggregated
     * @throws SlmException on error
     */
    private static void prepareAdditionalRecord(AggrPendingVO aggrPendingVO,
                    Date firstNotToAggregateDate) 
                                    throws SlmException {
        
        // The record becomes a main task covering exactly one day. Target, product, customer,
        // recalc type and include keep the values from the clone.
        aggrPendingVO.setMainAggrTask(true);
        aggrPendingVO.setStartDate(firstNotToAggregateDate);
        aggrPendingVO.setEndDate(firstNotToAggregateDate);

    }

    private static void saveAll(List<AggrPendingBO> boList) throws SlmException {
        
        ArrayList toUpdate = new ArrayList();
        ArrayList toInsert = new ArrayList();
        AggrPendingDAO aggrPendingDAO = DAOFactory.getAggrPendingDAO();
        
        for (Iterator iterator = boList.iterator(); iterator.hasNext();) {
            AggrPendingBO bo = (AggrPendingBO) iterator.next();
            // Works on a clone, so the end date cap below is not applied to the caller's bo.
            AggrPendingVO aggrPendingVO = (AggrPendingVO) bo.vo.clone();
            // Instance split tasks keep the end date the caller set; all other types are capped by
            // setEndDate.
            if (aggrPendingVO.getRecalcType() != RECALC_INSTANCE_SPLIT) {
                setEndDate(aggrPendingVO);
            }
            // tasks whose end date falls before their start date are not saved
            if (aggrPendingVO.getEndDate().before(aggrPendingVO.getStartDate())) {
              continue;
            }
            addVOToValidList(toUpdate, toInsert, aggrPendingDAO, aggrPendingVO);
        }
        aggrPendingDAO.insertAll(toInsert);
        aggrPendingDAO.updateAll(toUpdate);        
    }

    /**
     * set the end date of the task according to current last aggregated date and current 
     * aggregation run status
     * @param aggrPendingVO AggrPendingVO
     * @throws SlmException on error
     */
    private static void setEndDate(AggrPendingVO aggrPendingVO) throws SlmException {
        
        Date firstNotToAggregateDate = null;
        // Worked example: with first day to aggregate D, a main task written while aggregation
        // runs ends at D at the latest. Any other task ends at D minus one day at the latest. An
        // end date already earlier than the cap is kept.
        if (aggrPendingVO.isMainAggrTask() && isAggregationRun()) {
            firstNotToAggregateDate = getFirstToAggregateDay();
        } else {
            // not running aggregation, or not a main aggregation task:
            // use one day before the first day to be aggregated
            firstNotToAggregateDate = DB2Utility.addTime(getFirstToAggregateDay(), -1, 0, 0);
        }
        if (aggrPendingVO.getEndDate() != null) {
            // keep the earlier of the existing end date and the computed date
            aggrPendingVO.setEndDate(
                aggrPendingVO.getEndDate().before(firstNotToAggregateDate) ?
                    aggrPendingVO.getEndDate() : firstNotToAggregateDate);
        } else {
            aggrPendingVO.setEndDate(firstNotToAggregateDate);
        }
    }

    /**
     * 
     * Creates new AggrPendingBO according to given AggrPendingVO
     * @param vo AggrPendingVO
     */
    private AggrPendingBO(AggrPendingVO vo) {
        this.vo = vo;
    }
    
    /**
     * Constructor
     */
    public AggrPendingBO() {
        vo = new AggrPendingVO();
    }
    
    
    /**
     * saves the current AggrPendingBO
     * @throws SlmException on error
     */
    public void insert() throws SlmException {
        List list = new ArrayList();
        // Goes through insertAll so a single insert gets the same end date cap and additional
        // record as a batch. The new BO shares this vo.
        list.add(new AggrPendingBO(vo));
        insertAll(list);
    }

    /**
     * Deletes from the DB a single row reflecting this bo.
     * @throws SlmException on error
     */
    public void delete() throws SlmException {
        List list = new ArrayList();
        // Wrapped the same way so the single delete reuses deleteAll.
        list.add(new AggrPendingBO(vo));
        deleteAll(list);
    }
    
    /**
     * Inserts all the objects in the list to the DB. the business objects should be of this class.
     * @param boList list of AggrPendingBOs
     * @throws SlmException on error
     */
    public static void insertAll(List<AggrPendingBO> boList) throws SlmException {
        // saveAll must come first so the rows it writes are already in the table when
        // addAdditionalRecords checks isExists. Matching additional records then become updates.
        saveAll(boList);
        if (isAggregationRun()) {
            // additional records are only created while aggregation is running
            addAdditionalRecords(boList);
        }
    }

    /**
     * delete from the DB each business object in the list. The business objects should be of this class.
     * @param boList list of pending aggregation bos
     * There is no guarantee as to the integrity of the DB in case the operation fails.
     * @throws SlmException on error
     */
    public static void deleteAll(List<AggrPendingBO> boList) throws SlmException {
        // Only the vos are passed on, so nothing else in the BO affects which rows are removed.
        List voList = new ArrayList();
        for (Iterator iter = boList.iterator(); iter.hasNext();) {
            AggrPendingBO bo = (AggrPendingBO) iter.next();
            voList.add(bo.vo);
        }
        DAOFactory.getAggrPendingDAO().deleteAll(voList);
    }
    
    /**
     * Find list of business objects by day and main aggregation property.
     * @param day date of aggregation
     * @param isMainAggrTask whether entry is main (part of main aggregation process), or additional 
     *         entry caused by main entry.
     * @return list of aggregation pending objects
     * @throws SlmException on error
     */
    public static List<AggrPendingBO> findByDayAndMainAggrTask(Date day, boolean isMainAggrTask) 
            throws SlmException {
        // Each vo is wrapped in the DAO's order.
        List voList = DAOFactory.getAggrPendingDAO().findByDayAndMainAggrTask(day, isMainAggrTask);
        List boList = new ArrayList();
        for (Iterator iter = voList.iterator(); iter.hasNext();) {
            AggrPendingVO vo = (AggrPendingVO) iter.next();
            boList.add(new AggrPendingBO(vo));
        }
        return boList;
    }
    
    /**
     * The products to recalculate after the instances in the given rebundle work table are
     * rebundled, each from the first not signed day of its report group.
     */
    public static List<AggrPendingBO> findRebundledProductForRecalculation(String tableName, long customerId)
            throws SlmException {
        return wrap(DAOFactory.getAggrPendingDAO().findRebundledProductForRecalculation(tableName, customerId));
    }

    /**
     * The products to recalculate after the instances in the confirm work table are confirmed,
     * each from the first not signed day of its report group.
     */
    public static List<AggrPendingBO> findConfirmedProductForRecalculation(long customerId) throws SlmException {
        return wrap(DAOFactory.getAggrPendingDAO().findConfirmedProductForRecalculation(customerId));
    }

    /**
     * The products to recalculate after the instances in the excluded-targets work table are
     * excluded (include false) or included, each from the first not signed day of its report
     * group.
     */
    public static List<AggrPendingBO> findExcludedProductForRecalculation(long customerId, boolean include)
            throws SlmException {
        return wrap(DAOFactory.getAggrPendingDAO().findExcludedProductForRecalculation(customerId, include));
    }

    private static List<AggrPendingBO> wrap(List<AggrPendingVO> voList) {
        List<AggrPendingBO> boList = new ArrayList<AggrPendingBO>(voList.size());
        for (AggrPendingVO vo : voList) {
            boList.add(new AggrPendingBO(vo));
        }
        return boList;
    }
    
    /***************************************************************************
     * getters and setters
     **************************************************************************/
    public void setReportGroupId(long reportGroupId) {
        vo.setReportGroupId(reportGroupId);
    }

    /**
     * Returns the endDate.
     * @return Date
     */
    public Date getEndDate() {
        return vo.getEndDate();
    }

    /**
     * Returns the recalcType.
     * @return short
     */
    public short getRecalcType() {
        return vo.getRecalcType();
    }

    /**
     * Set the aggregation type
     * @param recalcType type of aggregation
     */
    public void setRecalcType(short recalcType) {
        vo.setRecalcType(recalcType);
    }

    /**
     * Returns whether the instance is included or excluded
     * @return whether the instance should be included in instance-level aggregation.
     */
    public boolean isInclude() {
        return vo.getInclude();
    }

    /**
     * Sets the instance to be included or excluded
     * @param include whether the instance should be included in instance-level aggregation.
     */
    public void setInclude(boolean include) {
        vo.setInclude(include);
    }

    /**
     * Returns whether calculation task is main aggregation task (part of main aggregation process).
     * @return Returns the mainAggrTask.
     */
    public boolean isMainAggrTask() {
        return vo.isMainAggrTask();
    }

    /**
     * Sets whether calculation task is main aggregation task (part of main aggregation process)
     * @param mainAggrTask The mainAggrTask to set.
     */
    public void setMainAggrTask(boolean mainAggrTask) {
        vo.setMainAggrTask(mainAggrTask);
    }

    /**
     * Get the product id
     * @return product id
     */
    public long getProdId() {
        return vo.getProdId();
    }

    /**
     * Set the product id
     * @param prodId product id
     */
    public void setProdId(long prodId) {
        vo.setProdId(prodId);
    }

    /**
     * Returns the startDate.
     * @return Returns the startDate.
     */
    public Date getStartDate() {
        return vo.getStartDate();
    }

    /**
     * Sets the startDate. 
     * @param startDate The startDate to set.
     */
    public void setStartDate(Date startDate) {
        vo.setStartDate(startDate);
    }

    /**
     * Get the target id of aggregation task.
     * @return Get the target id of aggregation task.
     */
    public long getTargetId() {
        return vo.getTargetId();
    }

    /**
     * Set the target id of aggregation task.
     * @param targetId the target id of aggregation task.
     */
    public void setTargetId(long targetId) {
        vo.setTargetId(targetId);
    }

    /**
     * Get the target type of aggregation task.
     * @return the target type of aggregation task.
     */
    public short getTargetType() {
        return vo.getTargetType();
    }

    /**
     * Set the target type of aggregation task.
     * @param targetType the target type of aggregation task.
     */
    public void setTargetType(short targetType) {
        vo.setTargetType(targetType);
    }



    /**
     * @param endDate The endDate to set.
     */
    public void setEndDate(Date endDate) {
        vo.setEndDate(endDate);
    }
    /**
     * Set the customer id for this line
     * @param customerId the customer id
     */
    public void setCustomerId(long customerId) {
        vo.setCustomerId(customerId);
    }

    /**
     * @return the customer id
     */
    public long getCustomerId() {
        return vo.getCustomerId();
    }

    /**
     * @param prodInvId the prodInvId to set
     */
    public void setProdInvId(long prodInvId) {
        vo.setProdInvId(prodInvId);
    }

    /**
     * @return the prodInvId
     */
    public long getProdInvId() {
        return vo.getProdInvId();
    }
    
}
