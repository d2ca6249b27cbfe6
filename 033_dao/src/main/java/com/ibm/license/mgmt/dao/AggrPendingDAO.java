package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.RangePersistentVO;
import com.ibm.license.mgmt.dao.util.SortedDateListForPersistentVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.dao.util.Range;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * AggrPendingDAO is a Data Access Object
 * for the AggrPendingVO valued object.
 */
public class AggrPendingDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	//	size of the batch to execute
	private final int COMMIT_RATE = 150;
	private static final String TABLE_CLAUSE = "%temp_table%";    
    
	public static final short RECALC_TARGET_INCLUDE_EXCLUDE = 0; // result of a recalc was included or excluded 
	public static final short RECALC_BUNDLING_CHANGED_INVENTORY = 1; // result of a recalc was an inventory which bundling has been changed 
	public static short RECALC_INSTANCE_SPLIT = 2; //  result of a recalc of split instance
	
	/** constant for passing the main aggregation task identifier */
	public static final int RECALCULATION_MAIN_THREAD = 1;

	/** constant for passing the recalculation task identifier */
	public static final int RECALCULATION_SEPARATE_THREAD = 0;
	
	/**
	 * The control value is stored as day text. Appending midnight turns it into a DATE, and in the
	 * next constant into a TIMESTAMP.
	 */
	public static final String SELECT_GLOBAL_FIRST_TO_AGGREGATE_DAY = "select date(concat(value,' 00:00:00.000')) from adm.control where name = 'FIRST_TO_AGGREGATE_DAY'";
	public static final String SELECT_GLOBAL_FIRST_TO_AGGREGATE_TIMESTAMP = "select timestamp(concat(value,' 00:00:00.000')) from adm.control where name = 'FIRST_TO_AGGREGATE_DAY'";

	/**
	 * DB2 empties the table this way without logging each deleted row. The lock taken just before
	 * keeps other transactions from writing during it.
	 */
	private static String CALL_CLEAN_AGGR_PENDING_TABLE = "ALTER TABLE adm.aggr_pending "
											+"activate not logged initially WITH EMPTY TABLE";

	private static final String ALL = 
		"prod_id, " +
	"target_id, " +
    "report_group_id, " +
	"target_type, " +
	"include, " +
	"main_aggr_task, " +
	"start_date, " +
	"end_date," +
    "recalc_type, " +
    "customer_id, " +
    "prod_inv_id ";
	
	private static final String SQL_INSERT = 
		"INSERT INTO adm.aggr_pending (" 
		+ ALL
		+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";	
	
	/**
	 * The key in the WHERE clause has no dates. Every row matching the key receives the same
	 * include flag, start date and end date.
	 */
	private static final String SQL_UPDATE = 
		"UPDATE " + 
		"\tadm.aggr_pending " +
		"SET " +
		 " \t\tinclude = ?," +
		 "    start_date = ?," +
		 "    end_date = ? " +
		 "WHERE " +
		 "\t\ttarget_id = ? AND " +
		 "\treport_group_id = ? AND " +
		 "    target_type = ? AND " +
		 "    prod_id = ? AND " +
		 "    main_aggr_task = ? AND " +
		 "\trecalc_type = ? AND " +
		 "\tcustomer_id = ? AND " +
		 "\tprod_inv_id = ? ";
	
    private static final String SQL_DELETE =
    	"DELETE FROM " +
    	"\tadm.aggr_pending " +
    	"WHERE " +
    	 "\t\ttarget_id = ? AND " +
		 "\treport_group_id = ? AND " +
		 "    target_type = ? AND " +
		 "    prod_id = ? AND " +
		 "    main_aggr_task = ? AND " +
		 "\trecalc_type = ? AND " +
		 "\tcustomer_id = ? AND " +
		 "\tprod_inv_id = ? ";

	/**
	 * Only rows created before the given timestamp are removed. Rows added while an aggregation is
	 * running survive for the next run.
	 */
	private static final String SQL_DELETE_RECALCULATED =
		"DELETE FROM " + 
		"\tadm.aggr_pending " + 
		"WHERE " + 
		"\t   main_aggr_task = ? AND " +
		"\tend_date <= ? AND" +
		"    creation_time < ? ";       
	
	private static final String SQL_UPDATE_RECALCULATED =
		"UPDATE " + 
		"\tadm.aggr_pending SET " + 
		"  start_date = ? " +
		"WHERE " +
		"\t   main_aggr_task = ? AND " +
		"\tstart_date = ? AND" +
		"    creation_time < ? "; 
	
	/**
	 * Rows are grouped by prod_id, target_id, end_date, customer_id, main_aggr_task, recalc_type
	 * and prod_inv_id. Only the row with the earliest start_date in each group survives. Rows with
	 * equal start_date come in no fixed order, so which of them is kept is not determined.
	 */
	private static final String SQL_DELETE_DUPLICATES = 
		"  DELETE FROM " +
		"(\tSELECT " +
		"\t\tROW_NUMBER() OVER ( PARTITION BY prod_id, target_id, end_date, " +
		"customer_id,main_aggr_task,recalc_type,PROD_INV_ID ORDER BY start_date ASC) AS nr " +
		"\tFROM adm.aggr_pending) AS tmp WHERE tmp.nr > 1";     
	
	/**
	 * Ordering by start date, creation time and product fixes the order of records inside each
	 * per-day, per-product list built in findByMainAggrTask.
	 */
	private static final String SQL_FIND_BY_MAINAGGRTASK = 
    	"  SELECT " + ALL + "FROM " +
    	"adm.aggr_pending " +
    	"WHERE main_aggr_task = ? ORDER BY " +
    	"  start_date, " +
    	"  creation_time, " +
    	"  prod_id ";           
	
	/**
	 * BETWEEN is inclusive, so a record matches on its start day, on its end day and on every day
	 * in between.
	 */
	private static final String SQL_FIND_BY_DAY_AND_MAINAGGRTASK = 
		"SELECT " + ALL + " FROM  " +
    	"adm.aggr_pending " +
    	"WHERE main_aggr_task = ? AND " +
    	"\t   ? BETWEEN start_date AND end_date";
	
	private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK =
    	"SELECT " + ALL + " FROM " +
    	"\tadm.aggr_pending " +
    	"WHERE  " +
    	"\ttarget_id = ? AND " +
		"    target_type = ? AND " +
		"    prod_id = ? AND " +
		"    main_aggr_task = ? AND " +
		"\trecalc_type = ? AND " +  
		"\tcustomer_id = ? AND " +
		"\tprod_inv_id = ? ";
	
	private static final String SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES =
    	"SELECT " + ALL + " FROM " +
    	"\tadm.aggr_pending " +
    	"WHERE  " +
    	"\ttarget_id = ? AND " +
		"    target_type = ? AND " +
		"    prod_id = ? AND " +
		"    main_aggr_task = ? AND " +
		"\trecalc_type = ? AND " +  
		"\tcustomer_id = ? AND " +
		"\tprod_inv_id = ?  AND " +
		"\tstart_date = ? AND " +
		"\tend_date = ? ";
	
	/**
	 * The first part returns the inventory's current product when the product, branch id or branch
	 * type in the temp table differs from the inventory. The second part also returns the temp
	 * table's product when the product differs. UNION drops identical rows, so a product listed by
	 * both parts appears once.
	 */
	private static final String SQL_GET_PRODUCTS_FOR_RECALCULATION = 
		" SELECT " +
		"   prod_inv.product_id, " +
		"   prod_inv.agent_id, "  +
		"   prod_inv.report_group_id, "  +   
		"   FNST.FIRST_DATE " +
		" FROM %temp_table% temp_rebundle_info " +
		" JOIN adm.prod_inv prod_inv " +
		" ON " +
		"   temp_rebundle_info.prod_inv_id = prod_inv.id " +
		" JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
		"\tON prod_inv.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		" WHERE " +
		"   temp_rebundle_info.product_id <> prod_inv.product_id OR " +
		"   temp_rebundle_info.branch_id <> prod_inv.branch_id OR " +
		"   temp_rebundle_info.branch_type <> prod_inv.type " +
		"     " +
	    "   UNION  " +
		"     " +
		"  SELECT " +
		"   temp_rebundle_info.product_id, " + 
		"   prod_inv.agent_id, "  +
		"   prod_inv.report_group_id, "  +
		"   FNST.FIRST_DATE " +
		" FROM %temp_table% temp_rebundle_info " +
		" JOIN adm.prod_inv prod_inv " +
		" ON " +
		"   temp_rebundle_info.prod_inv_id = prod_inv.id " +
		" JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
		"\tON prod_inv.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		" WHERE " +
		"   temp_rebundle_info.product_id <> prod_inv.product_id ";

    /**
     * Joining on last_modified keeps only inventory rows unchanged since the temp table was
     * filled. Rows whose link has a user-defined link property are left out.
     */
    private static final String SQL_GET_CONFIRMED_PRODUCTS_FOR_RECALCULATION = 
		" SELECT " +
		"   prod_inv.product_id, " +
		"   prod_inv.agent_id, "  +
		"   prod_inv.report_group_id, "  +
		"   FNST.FIRST_DATE " +
		" FROM session.temp_confirm_bundle temp_confirm_bundle " +
		" JOIN adm.prod_inv prod_inv " +
		" ON " +
		"   temp_confirm_bundle.prod_inv_id = prod_inv.id AND " +
		"   temp_confirm_bundle.last_modified = prod_inv.last_modified " +
		" JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
		"\tON prod_inv.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		" JOIN adm.base_property bp " +
		" ON " +
		"   bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " AND " +
		"   bp.owner_id = prod_inv.link_id " +
		" WHERE " +
		"   bp.type <> " + BasePropertyDAO.TYPE_USER_DEFINED_LINK;

      
    /**
     * A product is returned only when it has a matching PVU, STG or RVU inventory row and the
     * swproduct flag for that kind is 1.
     */
    private static final String SQL_GET_EXCLUDED_PRODUCTS_FOR_RECALCULATION = 
		" SELECT " +
		"   tmp_et.product_id, " +
		"   tmp_et.agent_id, "  +
		"   pi.report_group_id, "  +
		"   FNST.FIRST_DATE " +
		" FROM session.temp_excluded_targets tmp_et " +
		" JOIN adm.prod_inv pi " +
		" ON " +
		"   tmp_et.prod_inv_id = pi.id AND " +
		"   tmp_et.last_modified = pi.last_modified " +
		" JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
		"\tON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		" JOIN swcat.swproduct prod " +
		" ON tmp_et.product_id = prod.id " +
		" LEFT JOIN adm.pvu_prod_inv pvu_prod_inv " +
		" ON " +
		"   pi.id = pvu_prod_inv.id AND " +
		"   prod.is_pvu = 1 " +
		" LEFT JOIN adm.stg_prod_inv stg_prod_inv " +
		" ON " +
		"   pi.id = stg_prod_inv.id AND " +
		"   prod.is_stg = 1 " +
		" LEFT JOIN adm.rvu_prod_inv rvu_prod_inv " +
		" ON " +
		"   pi.id = rvu_prod_inv.id AND " +
		"   prod.is_rvu = 1 " +
		" WHERE " +
		"   pvu_prod_inv.id IS NOT NULL OR " +
		"stg_prod_inv.id IS NOT NULL OR " +
		"rvu_prod_inv.id IS NOT NULL";							
		
	/**
	 * Return a new value object with all the data read from a resultSet.
	 * 
	 * @param rs resultSet
	 * @return a new AggrPendingVO value object
	 */
	private AggrPendingVO createVoFromRS(ResultSet rs) throws SQLException{
		
		AggrPendingVO result = new AggrPendingVO();
		
		// Column indexes follow the order of ALL. Any query read through this method must select
		// ALL first, in that order.
		result.setProdId(DB2Utility.getLong(rs, 1));
		result.setTargetId(DB2Utility.getLong(rs, 2));
		result.setReportGroupId(DB2Utility.getLong(rs, 3));
		result.setTargetType(DB2Utility.getShort(rs, 4));
		result.setInclude(DB2Utility.getBoolean(rs, 5));
		result.setMainAggrTask(DB2Utility.getBoolean(rs, 6));
		result.setStartDate(DB2Utility.getDay(rs, 7));
		result.setEndDate(DB2Utility.getDay(rs, 8));
		result.setRecalcType(DB2Utility.getShort(rs, 9));
		result.setCustomerId(DB2Utility.getLong(rs, 10));
		result.setProdInvId(DB2Utility.getLong(rs, 11));
		
		return result;

	}
	
	/**
	 * Removes all records from the aggr_pending table.
	 * 
	 * @throws SlmException when an SQL error occurred.
	 */
	public static void cleanAggrPendingTable() throws SlmException {
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = getConnection();
			// lock the table in order to prevent writing by other transactions
			DB2Utility.lockTable(con, "ADM.AGGR_PENDING");
			
			st = con.prepareStatement(CALL_CLEAN_AGGR_PENDING_TABLE);
			st.execute();
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			releaseConnection(con);
			DB2Utility.close(st);
		}
    }
	
	/**
	 * Inserts records in the database.
	 * It is not checked if the argument represents an instance
	 * already present in the database.
	 * 
	 * @param con Connection to use
	 * @param pVOs value objects representing the AggrPending records
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {

		PreparedStatement stmt = null;
		int index = 0;
		
		try {
			
			stmt = con.prepareStatement(SQL_INSERT);
			for (Iterator iter = pVOs.iterator(); iter.hasNext();) {

                AggrPendingVO etpVO;
                Object pVO = iter.next();
                if(pVO instanceof AggrPendingVO){
					etpVO = (AggrPendingVO) pVO;

					DB2Utility.setLong(stmt, 1, etpVO.getProdId());
					DB2Utility.setLong(stmt, 2, etpVO.getTargetId());
					DB2Utility.setLong(stmt, 3, etpVO.getReportGroupId());
					DB2Utility.setShort(stmt, 4, etpVO.getTargetType());
					DB2Utility.setBoolean(stmt, 5, etpVO.getInclude());
					DB2Utility.setBoolean(stmt, 6, etpVO.isMainAggrTask());
					DB2Utility.setDay(stmt, 7, etpVO.getStartDate());
					DB2Utility.setDay(stmt, 8, etpVO.getEndDate());
					DB2Utility.setShort(stmt, 9, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, 10, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, 11, etpVO.getProdInvId());
					DB2Utility.addBatchUpdate(stmt);
					
					index++;
					// The batch is sent after every 150 rows (COMMIT_RATE) and the counter starts
					// again. For example, 320 rows go out as 150, 150 and then 20 in the final
					// send after the loop.
					if (index % COMMIT_RATE ==0){
                        trace.jtrace("doInsert", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
                        index = 0;
				}
			}
                else{
				// Any element that is not an AggrPendingVO stops the loop with an exception.
				// Batches sent before it have already run on this connection.
				throw objectTypeIncorrectSlmException();
			}
            }
			
			// Sends the rows left over after the last full batch of 150.
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
    /**
     * LOAD operation is not allowed on the aggr_pending table.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// This table has no single-row id, so loading by oid always fails.
		throw new SlmException("CODIF0667E");
    }

	/**
	 * Updates the include flag and the dates of the matching records.
	 * 
	 * @param con Connection to use
	 * @param pVOs value objects representing the AggrPending records
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {

		PreparedStatement stmt = null;
		int index = 0;
		
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (Iterator iter = pVOs.iterator(); iter.hasNext();) {

                AggrPendingVO etpVO;
                Object pVO = iter.next();
                if(pVO instanceof AggrPendingVO){
					etpVO = (AggrPendingVO) pVO;

					// Parameter order follows SQL_UPDATE: first the three SET values, then the
					// nine key columns in WHERE order.
					DB2Utility.setBoolean(stmt, 1, etpVO.getInclude());
					DB2Utility.setDay(stmt, 2, etpVO.getStartDate());
					DB2Utility.setDay(stmt, 3, etpVO.getEndDate());
					DB2Utility.setLong(stmt, 4, etpVO.getTargetId());
					DB2Utility.setLong(stmt, 5, etpVO.getReportGroupId());
					DB2Utility.setShort(stmt, 6, etpVO.getTargetType());
					DB2Utility.setLong(stmt, 7, etpVO.getProdId());
					DB2Utility.setBoolean(stmt, 8, etpVO.isMainAggrTask());
					DB2Utility.setShort(stmt, 9, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, 10, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, 11, etpVO.getProdInvId());
					DB2Utility.addBatchUpdate(stmt);

					index++;
					if (index % COMMIT_RATE ==0){
                        trace.jtrace("doUpdate", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
                        index = 0;
					}
				}
                else{
                    throw objectTypeIncorrectSlmException();
				}
			}

			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * The delete method.
	 * 
	 * @see com.ibm.license.mgmt.dao.DAO#doDelete(Connection, List)
	 */
	@Override
	protected void doDelete(Connection con, List<PersistentVO> pVOs) throws SlmException {
		
		PreparedStatement stmt = null;
		int index = 0;
		
		try {
			
			stmt = con.prepareStatement(SQL_DELETE);
			for (Iterator iter = pVOs.iterator(); iter.hasNext();) {

                AggrPendingVO etpVO;
                Object pVO = iter.next();
                if(pVO instanceof AggrPendingVO){
                    etpVO = (AggrPendingVO) pVO;

					// Dates are not part of the delete condition. Every row with this key is
					// removed, whatever its date range.
					DB2Utility.setLong(stmt, 1, etpVO.getTargetId());
					DB2Utility.setLong(stmt, 2, etpVO.getReportGroupId());
					DB2Utility.setShort(stmt, 3, etpVO.getTargetType());
					DB2Utility.setLong(stmt, 4, etpVO.getProdId());
					DB2Utility.setBoolean(stmt, 5, etpVO.isMainAggrTask());
					DB2Utility.setShort(stmt, 6, etpVO.getRecalcType());
					DB2Utility.setLong(stmt, 7, etpVO.getCustomerId());
					DB2Utility.setLong(stmt, 8, etpVO.getProdInvId());
					DB2Utility.addBatchUpdate(stmt);
					
					index++;
					if (index % COMMIT_RATE ==0){
                        trace.jtrace("doDelete", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
                        index = 0;
				}
				}
                else{
					throw objectTypeIncorrectSlmException();
				}
			}
				
			DB2Utility.sendBatchUpdate(stmt);
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * This method basically checks if existing VMs in AggrPendings cover new AggrPendings.
	 * @param pVOMap - map of VMs to insert with key as targetId to support times where targetId
	 * can be different but covered by previously inserted VM
	 * @throws SlmException
	 */
	public void insertAllForLateData(Map<Long, List<PersistentVO>> pVOMap) throws SlmException{
		List<PersistentVO> voInsertList = new ArrayList<PersistentVO>();
		List<PersistentVO> voDeleteList = new ArrayList<PersistentVO>();
		for(Long targetId : pVOMap.keySet()){
			List<PersistentVO> currentlyProcessedList = pVOMap.get(targetId);
			SortedDateListForPersistentVO sortedList = new SortedDateListForPersistentVO();
			// The list for a target must not be empty. Its first VO decides which database rows
			// are loaded, so all VOs in the list are expected to share that VO's key.
			List<AggrPendingVO> listFromDB = findAutomatically((AggrPendingVO)currentlyProcessedList.get(0));
			for(AggrPendingVO vo: listFromDB){
				// Rows already in the database go into the list as persistent ranges; the new VOs
				// are added as non-persistent ones.
				sortedList.add(new RangePersistentVO(new Timestamp(vo.getStartDate().getTime()),new Timestamp(vo.getEndDate().getTime()),vo,true));
			}
			
			for(PersistentVO perVo: currentlyProcessedList){
				AggrPendingVO vo = (AggrPendingVO)perVo;
				sortedList.add(new RangePersistentVO(new Timestamp(vo.getStartDate().getTime()),new Timestamp(vo.getEndDate().getTime()),vo,false));
			}
			
			// Whatever ranges remain non-persistent after all additions are inserted, with the
			// start and end times the sorted list assigned to them.
			for(Range range : sortedList){
				RangePersistentVO r = (RangePersistentVO) range;
				if(!r.isPersistent()){
					AggrPendingVO vo = (AggrPendingVO) r.getVo();
					vo.setStartDate(r.getStartTime());
					vo.setEndDate(r.getEndTime());
					voInsertList.add(vo);
				}
			}
			// The persistent rows the sorted list marks for deletion are removed in the database
			// below.
			voDeleteList.addAll(sortedList.getPrersistentVOToDelete());			
					
		}

		Connection con = null;
		try {
			con = DAO.getConnection();
			// Deletes run before inserts, so rows being replaced are gone before their
			// replacements are written.
			doDelete(con, voDeleteList);
			doInsert(con, voInsertList);
			
		} finally {
			DAO.releaseConnection(con);
		}
	}
		
    /**
     * With the new aggregation approach enabled, only instance split records
     * are stored and the others move back the first date to recalculate
     * of their report group.
     * Otherwise, for each PersistentVO argument first
     * executes find method to check if an instance
     * already exists.
     * If there already exists an entry in the DB with a later start date,
     * it is updated, else the value object is ignored.
     * If there is no entry, it is added to the DB. 
     * 
     * @param pVOList list of PersistentVO objects
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insertAll(List<? extends PersistentVO> pVOs) throws SlmException {
    	List<PersistentVO> pVOList = (List<PersistentVO>) pVOs;
    	if(DAOSlmSystem.isNewAggregationApproachEnabled()){
			updateAggregationPerReportGroupBasedOnAggrPendings(pVOList);
		}else{
			privateInsertAll(pVOList);
		}
    }
    /**
     * No check of the aggregation mode is performed. 
     * 
     * @param pVOList list of PersistentVO objects
     */
    public void insertAllWithoutCheckingAggregationMode(List<PersistentVO> pVOList) throws SlmException {
    	privateInsertAll(pVOList);
    }
    private void updateAggregationPerReportGroupBasedOnAggrPendings(List<PersistentVO> pVOList) throws SlmException{
    	List<PersistentVO> usageAggregationPendings = new ArrayList<PersistentVO>();
    	List<AggrPendingVO> aggrPendingsToTransform = new ArrayList<AggrPendingVO>();
    	
		for(Iterator itr=pVOList.iterator(); itr.hasNext();){
			PersistentVO pVO = (PersistentVO)itr.next();
			AggrPendingVO vo = (AggrPendingVO)pVO;
			// Only instance-split records go into aggr_pending. Every other record only moves back
			// its report group's first date to recalculate. Its target, product and end date are
			// not kept.
			if(vo.getRecalcType() == RECALC_INSTANCE_SPLIT){
				usageAggregationPendings.add(vo);
			}else{
				aggrPendingsToTransform.add(vo);
			}
		}
		if (!usageAggregationPendings.isEmpty()) {
			privateInsertAll(usageAggregationPendings);
		}	
		if(!aggrPendingsToTransform.isEmpty()){
			Map<Long, Date> mapToUpdate = new HashMap<Long, Date>();
			// The current first-to-recalculate date of every report group is loaded, so a date is
			// never moved later than it already is.
			List vos = DAOFactory.getAggregationPerReportGroupDAO().findAll();
			Map<Long, Date> currentAggrPerReportGroupMap = new HashMap<Long, Date>();
			for(Iterator itr = vos.iterator(); itr.hasNext();){
				AggregationPerReportGroupDAO.AggregationPerReportGroupVO aggrVo = (AggregationPerReportGroupDAO.AggregationPerReportGroupVO)itr.next();
				currentAggrPerReportGroupMap.put(aggrVo.getReportGroupId(), aggrVo.getFirstToRecalculateDate());
			}
			
			// keep the earliest start date per report group, only if it is earlier than the current one
			for(AggrPendingVO bo : aggrPendingsToTransform){
	    		// For example, with a current date of 10 May and pending start dates of 12 May, 8
	    		// May and 5 May, the group ends up at 5 May and 12 May is never stored. A group
	    		// with no current date takes any start date.
	    		if((mapToUpdate.get(bo.getReportGroupId()) == null || mapToUpdate.get(bo.getReportGroupId()).after(bo.getStartDate()))
	    				&& (currentAggrPerReportGroupMap.get(bo.getReportGroupId()) == null || bo.getStartDate().before(currentAggrPerReportGroupMap.get(bo.getReportGroupId())))){
	    			mapToUpdate.put(bo.getReportGroupId(), bo.getStartDate());
	    		}
	    	}
	    	DAOFactory.getAggregationPerReportGroupDAO().updateFirstToRecalculateTimes(mapToUpdate);
		}
    }
    
    private void privateInsertAll(List<PersistentVO> pVOList) throws SlmException {
    	Connection con = null;
		try {
			con = getConnection();
			// lists with VOs for updating and inserting
			List voUpdateList = new ArrayList();
			List voInsertList = new ArrayList();
			// check if the record for the aggregate should to be update or inserted
			for (Iterator iter = pVOList.iterator(); iter.hasNext();) {
				PersistentVO persistentVO = (PersistentVO) iter.next();
				AggrPendingVO currentVO = (AggrPendingVO) persistentVO;

				// find if one previous record exists
				List tempAggrPending = findAutomatically(currentVO);
				// if the record not exists in DB
				if (tempAggrPending == null || tempAggrPending.size() == 0) {
					// The lookup sees only the database, so two VOs with the same key in one list
					// are both queued for insert.
					voInsertList.add(currentVO);
				}
				else {
					
					// update or skip recalculation
					Date newStart = currentVO.getStartDate();
					// Only the first matching row is compared. For a non-VM-classification VO, an
					// update then rewrites every row with the same key.
					Date exStart = ((AggrPendingVO) tempAggrPending.get(0)).getStartDate();

					// The row is updated only when the existing start is strictly later. For
					// example, existing 5 May and new 3 May gives an update to 3 May, while a new
					// 5 May or 7 May is skipped.
					if(exStart.after(newStart)){
						voUpdateList.add(currentVO);
					}
					else{
						// skip recalculation
						trace.jdebug("insertAll", "skipping record (it is already in the database): " + currentVO);
					}
				}
			}

			// Inserts and updates run on the same connection, inserts first. The lookups above
			// each use their own connection.
			doInsert(con, voInsertList);
			doUpdate(con, voUpdateList);
		} catch (SlmException ex) {
			// On failure every VO gets oid 0 again, so the caller does not treat any of them as
			// stored, even if part of a batch was already sent.
			for (Iterator iter = pVOList.iterator(); iter.hasNext();) {
				PersistentVO pVO = (PersistentVO) iter.next();
				pVO.oid = 0L;
			}
			throw ex;
		} finally {
			releaseConnection(con);
		}
    }
    
	/**
	 * Delete records from adm.aggr_pending table for the given mainAggrTask.
	 * The records must have the endDate not later than aggrDate and must have
	 * been created before currentTimestamp. 
	 * 
	 * @param con Connection
	 * @param mainAggrTask boolean 
	 * @param aggrDate DateValue
	 * @param currentTimestamp Timestamp
	 * 
	 * @throws SlmException
	 */
	public void deleteRecalculated(
	    Connection con,
	    boolean mainAggrTask, DateValue aggrDate, Timestamp currentTimestamp) 
			throws SlmException {
		
		PreparedStatement stmt = null;
		
		try {
			stmt = con.prepareStatement(SQL_DELETE_RECALCULATED);

			DB2Utility.setBoolean(stmt, 1, mainAggrTask);
			// Rows ending on or before the midnight that starts aggrDate are deleted.
			DB2Utility.setGmtTimestamp(stmt, 2, aggrDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(stmt, 3, currentTimestamp);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} 
		finally {
			DB2Utility.close(stmt);
		}
    }
	
	/**
	 *
	 * Update all records from adm.aggr_pending table for specific aggrDate, mainAggrTask.
	 * The records must have the startDate equal to aggrDate. The start date for the records
	 * will be set to the next day. 
	 * 
	 * @param con Connection
	 * @param currentTimestamp only records created before it are updated 
	 * 
	 * @throws SlmException
	 */
	public void updateRecalculated(
	    Connection con,
	    boolean mainAggrTask, DateValue aggrDate, Timestamp currentTimestamp)
			throws SlmException {

		PreparedStatement stmt = null;
		boolean completed = false;
		int retry = 0;
		try {
			// Moving start_date forward one day can make a row collide on a unique key with a row
			// that already starts on the next day. The first DuplicateKeyException runs
			// removeDuplicates and tries once more; a second one is rethrown.
			while (!completed) {
				try {
					// The statement is prepared again on every pass because the inner finally
					// closes it after each attempt.
					stmt = con.prepareStatement(SQL_UPDATE_RECALCULATED);

					// Rows that start at the midnight of aggrDate are moved to the following
					// midnight. Only rows created before currentTimestamp are touched.
					DB2Utility.setGmtTimestamp(stmt, 1, aggrDate.getGmtNextMidNightTimestamp());
					DB2Utility.setBoolean(stmt, 2, mainAggrTask);
					DB2Utility.setGmtTimestamp(stmt, 3, aggrDate.getGmtLastMidNightTimestamp());
					DB2Utility.setGmtTimestamp(stmt, 4, currentTimestamp);
					stmt.executeUpdate();
					completed = true;
				} catch (DuplicateKeyException exc) {
	                if (retry == 0) { //trying to work around duplications and then start it from beginning
	                    trace.jlog("updateRecalculated","Found duplicated results for the following date: " + aggrDate.toString() + " -remove them and try the update again.");
						removeDuplicates(con);
						++retry;
					} else {
						completed = true;
						throw exc;
					}
				} finally {
					DB2Utility.close(stmt);
				}
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		}
	}   

	/**
	 * Removes all duplicates from aggr_pending table.
	 * It selects at the time the records with minimal start_date and
	 * removes the other duplicates
	 *   
	 * @param con Connection
	 * 
	 * @throws SlmException
	 */
	public void removeDuplicates(Connection con) throws SlmException {

		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(SQL_DELETE_DUPLICATES);

			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}   
	
    /**
     * Return all rows from the aggr_pending table which has a same mainAggrTask value as the first
     * argument, ordered by startDate.
     * The result is a map containing the dates, prodIds and a list of records for this date and prodId
     * 
     * @param mainAggrTask indicate if the current aggregation is the main one or a recalculation
     * @param firstToAggrDate only days before this date are returned
     * @return map of days to the records per prodId    
     */
    public Map<Date, Map<Long, List<AggrPendingVO>>> findByMainAggrTask(Connection con, boolean mainAggrTask, Date firstToAggrDate) 
    	throws SlmException {
    	
    	//<aggregation date, <prodId, aggrPendingVO>>
    	Map<Date,Map<Long, List<AggrPendingVO>>> resultMap = new TreeMap<Date,Map<Long, List<AggrPendingVO>>>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms. Each step adds exactly this amount to the start
		// date, so days advance in fixed 24-hour steps.
		int millisInDay = 24 * 60 * 60 * 1000;
		
		try {
	        stmt = con.prepareStatement(SQL_FIND_BY_MAINAGGRTASK);
			DB2Utility.setBoolean(stmt, 1, mainAggrTask);
			rs = stmt.executeQuery();
			
			while (rs.next()){
				// Each row is expanded into one entry per day, from its start date up to its end
				// date inclusive, but only for days before firstToAggrDate. For example, start 1
				// March, end 3 March and firstToAggrDate 3 March give entries under 1 and 2 March
				// only. A row whose start is after its end, or not before firstToAggrDate, adds
				// nothing.
				AggrPendingVO aggrPendingVO = createVoFromRS(rs);				
				Map<Long, List<AggrPendingVO>> prodForDay = null;
				List<AggrPendingVO> records=null;
				//add a record to the result set for each day from startDate to endDate of the aggregation
				while (aggrPendingVO.getStartDate().after(aggrPendingVO.getEndDate())==false
						&& aggrPendingVO.getStartDate().before(firstToAggrDate)){

					//get prodIds for the starDate of the aggregation
					if (resultMap.containsKey((aggrPendingVO.getStartDate()))){
						prodForDay = resultMap.get(aggrPendingVO.getStartDate());
					}else{// if the date does not exists in the resultMap, create an empty Map
						prodForDay = new HashMap<Long, List<AggrPendingVO>>();
					}
					
					//get a list with the aggrPending records associated to this prodId
					if (prodForDay.containsKey((new Long(aggrPendingVO.getProdId())))){
						records = (List)prodForDay.get(new Long(aggrPendingVO.getProdId()));
					}else{
						records = new ArrayList<AggrPendingVO>();
					}
					
					//add the aggrPendingVO to the list of aggrPendingVOs for this prodId and date
					records.add(aggrPendingVO);				
					
					//put the new list to the prodId resultMap
					prodForDay.put(new Long(aggrPendingVO.getProdId()), records);

					
					resultMap.put(aggrPendingVO.getStartDate(), prodForDay);
					
					// A copy is made before the start date is moved, because the current object is
					// already stored in this day's list. Moving it in place would also shift the
					// entry recorded for the previous day.
					aggrPendingVO = (AggrPendingVO)aggrPendingVO.clone(); //create the aggrPendingVO for the next date
					aggrPendingVO.setStartDate(new Date(aggrPendingVO.getStartDate().getTime()+millisInDay));
				} 
			}
			
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
    	return resultMap;
    } 

	/**
	 * Finds the records matching the attributes of the value object;
	 * for records caused by VM classification the dates are compared too.
	 * @param vo
	 * @return List of AggrPending objects
	 * @throws SlmException
	 */
	public List<AggrPendingVO> findAutomatically(AggrPendingVO vo) 
		throws SlmException{
		
		// Only VM-classification records include their dates in the lookup. For all others, any
		// row with the same key matches whatever its dates.
		if(vo.isCausedByVmClassification()){
			return findByTargetProductMainAgrrTaskAndDates(vo.getTargetId(), vo.getTargetType(), vo.getProdId(), 
                vo.isMainAggrTask(), vo.getRecalcType(), vo.getCustomerId(), vo.getProdInvId(),
				vo.getStartDate(), vo.getEndDate());
		} else {
			return findByTargetProductAndMainAgrrTask(vo.getTargetId(), vo.getTargetType(), vo.getProdId(), 
                vo.isMainAggrTask(), vo.getRecalcType(), vo.getCustomerId(), vo.getProdInvId());
		}
	}
	
	/**
	 * Return all aggregation pending records for a specific date and mainAggrTask  
	 * @param day day of the recalculated instance
	 * @param isMainAggrTask 
	 * @return List of AggrPending objects
	 * @throws SlmException
	 */
	public List<AggrPendingVO> findByDayAndMainAggrTask(Date day, boolean isMainAggrTask) 
		throws SlmException{
		
		AggrPendingVO aggrPendingVO = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_DAY_AND_MAINAGGRTASK);
			DB2Utility.setBoolean(stmt, 1, isMainAggrTask);
			DB2Utility.setDay(stmt, 2, day);			
			rs = stmt.executeQuery();
			
			while (rs.next()){
				aggrPendingVO = createVoFromRS(rs);
				result.add(aggrPendingVO);
				trace.trace("Loaded: " + aggrPendingVO);
			}
						
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DAO.releaseConnection(con);
		}
		
		return result;
	}

    /**
     * It find rebundled product instances for recalculation.
     *
     * @param tableName the name of the table which contains rebundle information for the great number of products
     * @param customerId id of the customer
     * @return list of aggrepending objects
     * @throws SlmException
     */
    public List<AggrPendingVO> findRebundledProductForRecalculation(String tableName, long customerId)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

        try {
            con = getConnection();
            // The %temp_table% placeholder is replaced by tableName in both parts of the UNION.
            stmt = con.prepareStatement(SQL_GET_PRODUCTS_FOR_RECALCULATION.replaceAll(TABLE_CLAUSE, tableName));
            rs = stmt.executeQuery();

            while (rs.next()) {
                AggrPendingVO aggrPendingVO = new AggrPendingVO();
                aggrPendingVO.setProdId(DB2Utility.getLong(rs, 1));
                aggrPendingVO.setTargetId(DB2Utility.getLong(rs, 2));
                aggrPendingVO.setReportGroupId(DB2Utility.getLong(rs, 3));
                // Records built here always have target type 1 and are not for the main task.
                // Their start is the report group's first not-signed date, and their end date
                // stays null.
                aggrPendingVO.setTargetType((short) 1);
                aggrPendingVO.setMainAggrTask(false);
                aggrPendingVO.setStartDate(DB2Utility.getDay(rs, 4));
                aggrPendingVO.setRecalcType(RECALC_BUNDLING_CHANGED_INVENTORY);
                aggrPendingVO.setCustomerId(customerId);

                result.add(aggrPendingVO);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);

        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DAO.releaseConnection(con);
        }
        return result;
    }

     /**
     * It finds inventory instances after aggregation workflow for re-aggregation. 
     *
     * @param customerId id of the customer
     * @return list of aggr pending objects
     * @throws SlmException
     */
    public List<AggrPendingVO> findConfirmedProductForRecalculation(long customerId)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_GET_CONFIRMED_PRODUCTS_FOR_RECALCULATION);
            rs = stmt.executeQuery();

            while (rs.next()) {
                AggrPendingVO aggrPendingVO = new AggrPendingVO();
                aggrPendingVO.setProdId(DB2Utility.getLong(rs, 1));
                aggrPendingVO.setTargetId(DB2Utility.getLong(rs, 2));
                aggrPendingVO.setReportGroupId(DB2Utility.getLong(rs, 3));
                aggrPendingVO.setTargetType((short) 1);
                aggrPendingVO.setMainAggrTask(false);
                aggrPendingVO.setStartDate(DB2Utility.getDay(rs, 4));
                aggrPendingVO.setRecalcType(RECALC_BUNDLING_CHANGED_INVENTORY);
                aggrPendingVO.setCustomerId(customerId);

                result.add(aggrPendingVO);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);

        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DAO.releaseConnection(con);
        }

        return result;
    }

    /**
     * It finds initial excluded or VM classification machines from the temp table for recalculation.
     *
     * @param customerId id of the customer
     * @param include true if include, false if exclude
     * @return list of aggrepending objects
     * @throws SlmException
     */
    public List<AggrPendingVO> findExcludedProductForRecalculation(long customerId, boolean include)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_GET_EXCLUDED_PRODUCTS_FOR_RECALCULATION);
            rs = stmt.executeQuery();

            while (rs.next()) {
                AggrPendingVO aggrPendingVO = new AggrPendingVO();
                aggrPendingVO.setProdId(DB2Utility.getLong(rs, 1));
                aggrPendingVO.setTargetId(DB2Utility.getLong(rs, 2));
                aggrPendingVO.setReportGroupId(DB2Utility.getLong(rs, 3));
                aggrPendingVO.setTargetType((short) 1);
                aggrPendingVO.setMainAggrTask(false);
                aggrPendingVO.setStartDate(DB2Utility.getDay(rs, 4));
                // The caller's include flag is copied to every record, which is why this method
                // takes one.
                aggrPendingVO.setInclude(include);
                aggrPendingVO.setRecalcType(RECALC_TARGET_INCLUDE_EXCLUDE);
                aggrPendingVO.setCustomerId(customerId);

                result.add(aggrPendingVO);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);

        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DAO.releaseConnection(con);
        }

        return result;
    }

	/**
	 * Return all aggregation pending records for a specific target, 
	 * product id and mainAggrTask  
	 * 
	 * @param targetId
	 * @param targetType
	 * @param productId
	 * @param isMainAggrTask
     * @param recalcType
     * @param customerId
     * @param prodInvId
	 * @return List of AggrPending objects
	 * @throws SlmException
	 */
	public List<AggrPendingVO> findByTargetProductAndMainAgrrTask(
			long targetId, short targetType, long productId,
			boolean isMainAggrTask, short recalcType, long customerId, long prodInvId) 
        throws SlmException{

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			DB2Utility.setBoolean(stmt, 4, isMainAggrTask);
            DB2Utility.setShort(stmt, 5, recalcType);
            DB2Utility.setLong(stmt, 6, customerId);
            DB2Utility.setLong(stmt, 7, prodInvId);

            rs = stmt.executeQuery();

			while (rs.next()){
				result.add(createVoFromRS(rs));
			}
						
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DAO.releaseConnection(con);
		}
		
		return result;
	}

	/**
	 * Return all aggregation pending records for a specific target, product id,
	 * mainAggrTask and start-end dates  
	 * @param targetId
	 * @param targetType
	 * @param productId
	 * @param isMainAggrTask
     * @param recalcType
     * @param customerId
     * @param prodInvId
	 * @param startDate start date
	 * @param endDate end date
	 * @return List of AggrPending objects
	 * @throws SlmException
	 */
	public List<AggrPendingVO> findByTargetProductMainAgrrTaskAndDates(
			long targetId, short targetType, long productId,
			boolean isMainAggrTask, short recalcType, long customerId, long prodInvId, Date startDate, Date endDate) 
		throws SlmException{

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;
		List<AggrPendingVO> result = new ArrayList<AggrPendingVO>();

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_BY_TARGET_PRODUCT_MAINAGGRTASK_DATES);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setShort(stmt, 2, targetType);
			DB2Utility.setLong(stmt, 3, productId);
			DB2Utility.setBoolean(stmt, 4, isMainAggrTask);
            DB2Utility.setShort(stmt, 5, recalcType);
            DB2Utility.setLong(stmt, 6, customerId);
            DB2Utility.setLong(stmt, 7, prodInvId);
            DB2Utility.setDay(stmt, 8, startDate);
            DB2Utility.setDay(stmt, 9, endDate);
            
			rs = stmt.executeQuery();

			while (rs.next()){
				result.add(createVoFromRS(rs));
			}
						
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DAO.releaseConnection(con);
		}
		
		return result;
	}
	
	/**
	 * Returns the date of the last aggregation on the system,
	 * read from the FIRST_TO_AGGREGATE_DAY control value.
	 * 
	 * @return date of the last aggregation
	 */
	public static Date getLastDateWithAggregationData() throws SlmException{
		
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FIRST_TO_AGGREGATE_DAY");
		
		// The control value is the day text also read by SELECT_GLOBAL_FIRST_TO_AGGREGATE_DAY.
		return DB2Utility.parseDay(controlVO.getValue());
		
	}

	/**
	 * Validates if the instance already exists in the database
	 * (see findAutomatically).
	 * @param pVO
	 * @return false if no entry in the database was found for the PVO. 
	 * 		   true if entry in the databased is found for the PVO
	 * @throws SlmException
	 */
	public boolean isExists(PersistentVO pVO) throws SlmException {
		AggrPendingVO etpVO = null;
		if (pVO instanceof AggrPendingVO){
			etpVO = (AggrPendingVO)pVO;
			
			// The answer depends on findAutomatically, so for non-VM-classification records a row
			// with different dates still counts as existing.
			boolean result = !findAutomatically(etpVO).isEmpty();
            trace.debug("isExists " + result);
			return result;
		}

        throw objectTypeIncorrectSlmException();

	}
	
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}
	
	/**
	 * AggrPendingVO is a persistent value object for holding data
	 * listed in the aggr_pending table.
	 */
	public static class AggrPendingVO extends PersistentVO implements Cloneable {

		/** aggr_pending.PROD_ID */
		private long prodId = 0;
		/** aggr_pending.TARGET_ID */
		private long targetId = 0;
        /** aggr_pending.REPORT_GROUP_ID */
        private long reportGroupId = 1;
		/** aggr_pending.TARGET_TYPE */
		private short targetType = 1;
		/** aggr_pending.RECALC_TYPE */
		private short recalcType;
		/** aggr_pending.INCLUDE */
		private boolean include = true;
		/** aggr_pending.MAIN_AGGR_TASK */
		private boolean mainAggrTask;
		/** aggr_pending.START_DATE */
		private Date startDate;
		/** aggr_pending.END_DATE */
		private Date endDate = null;
        /** aggr_pending.CUSTOMER_ID */
        private long customerId;
        /** aggr_pending.PROD_INV_ID */
        private long prodInvId = 0;
        
        /**
         * A record counts as caused by VM classification only with recalc type 0
         * (RECALC_TARGET_INCLUDE_EXCLUDE), target type 1 and product id -1.
         */
        public boolean isCausedByVmClassification(){
        	return this.recalcType == RECALC_TARGET_INCLUDE_EXCLUDE && 
        	  	this.targetType == 1 &&
        	  	this.prodId == -1L;
        }

        @Override
        public Object clone() {
            try {
                // The dates are copied, so a clone never shares a mutable Date with the original.
                AggrPendingVO vo = (AggrPendingVO) super.clone();
                vo.startDate = (startDate == null ? null : (Date) startDate.clone());
                vo.endDate = (endDate == null ? null : (Date) endDate.clone());
                return vo;
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }
        
		@Override
		public int hashCode(){
			int hashCode = 23;
			hashCode = HashCodeUtil.hash(hashCode, targetId);
            hashCode = HashCodeUtil.hash(hashCode, reportGroupId);
			hashCode = HashCodeUtil.hash(hashCode, targetType);
			hashCode = HashCodeUtil.hash(hashCode, prodId);
			hashCode = HashCodeUtil.hash(hashCode, mainAggrTask);
			hashCode = HashCodeUtil.hash(hashCode, recalcType);
			hashCode = HashCodeUtil.hash(hashCode, customerId);
			hashCode = HashCodeUtil.hash(hashCode, prodInvId);
			// Dates are hashed only for VM-classification records, matching equals. Two records
			// equal without dates must not differ in hash code because of their dates.
			if (isCausedByVmClassification()) {
				hashCode = HashCodeUtil.hash(hashCode, startDate);
				hashCode = HashCodeUtil.hash(hashCode, endDate);
			} else {
				hashCode = HashCodeUtil.hash(hashCode, (Date) null);
				hashCode = HashCodeUtil.hash(hashCode, (Date) null);
			}
			return hashCode;
		}
		
		@Override
		public boolean equals(Object o){
			if (o instanceof AggrPendingVO){
				boolean basicParametersEqual;
				boolean datesEqual;
				
				AggrPendingVO apVO = (AggrPendingVO) o;
				
				// equals also compares reportGroupId, which the database lookups in
				// findAutomatically do not use.
				basicParametersEqual =
					EqualsUtil.areEqual(targetId, apVO.targetId) &&
					EqualsUtil.areEqual(targetType, apVO.targetType) &&
					EqualsUtil.areEqual(prodId, apVO.prodId) &&
					EqualsUtil.areEqual(reportGroupId, apVO.reportGroupId) &&
					EqualsUtil.areEqual(mainAggrTask, apVO.mainAggrTask) &&
					EqualsUtil.areEqual(recalcType, apVO.recalcType) &&
					EqualsUtil.areEqual(customerId, apVO.customerId) &&
					EqualsUtil.areEqual(prodInvId, apVO.prodInvId);
				
				datesEqual =
					EqualsUtil.areEqual(startDate, apVO.startDate) &&
					EqualsUtil.areEqual(endDate, apVO.endDate);
				
				// The three fields that decide the VM-classification case are all in
				// basicParametersEqual. When those fields match, both objects fall into the same
				// case, so equals stays symmetric.
				if (isCausedByVmClassification()){
					return basicParametersEqual &&
						datesEqual;
				} else {
					return basicParametersEqual;
				}
			} else {
				return false;
			}
		}
		
		@Override
		public String toString(){
			return "AggrPendingVO: " +
				"prodId: " + prodId + ", " +
				"targetId: " + targetId + ", " +
                "reportGroupId: " + reportGroupId + ", " +
				"targetType: " + targetType + ", " +
				"recalcType: " + recalcType + ", " +
				"include: " + include + ", " +
				"mainAggrTask: " + mainAggrTask + ", " +
				"startDate: " + startDate + ", " +
				"endDate: " + endDate + ", " +
				"customerId: " + customerId + ", " +
				"prodInvId: " + prodInvId + " ";
		}
		
		/**
		 * @return aggr_pending.END_DATE
		 */
		public Date getEndDate() {
			return endDate;
		}

		/**
		 * @param dat aggr_pending.END_DATE
		 */
		public void setEndDate(Date dat) {
			this.endDate = dat;
		}

		/**
		 * @return aggr_pending.INCLUDE
		 */
		public boolean getInclude() {
			return include;
		}

		/**
		 * @param include aggr_pending.INCLUDE
		 */
		public void setInclude(boolean include) {
			this.include = include;
		}

		/**
		 * @return aggr_pending.MAIN_AGGR_TASK
		 */
		public boolean isMainAggrTask() {
			return mainAggrTask;
		}

		/**
		 * @param mainAggrTask aggr_pending.MAIN_AGGR_TASK
		 */
		public void setMainAggrTask(boolean mainAggrTask) {
			this.mainAggrTask = mainAggrTask;
		}

		/**
		 * @return aggr_pending.PROD_ID
		 */
		public long getProdId() {
			return prodId;
		}

		/**
		 * @param prodId aggr_pending.PROD_ID
		 */
		public void setProdId(long prodId) {
			this.prodId = prodId;
		}

		/**
		 * @return aggr_pending.START_DATE
		 */
		public Date getStartDate() {
			return startDate;
		}

		/**
		 * @param start aggr_pending.START_DATE
		 */
		public void setStartDate(Date start) {
			this.startDate = start;
		}
		
		/**
		 * @return aggr_pending.TARGET_ID
		 */
		public long getTargetId() {
			return targetId;
		}

		/**
		 * @param targetId aggr_pending.TARGET_ID
		 */
		public void setTargetId(long targetId) {
			this.targetId = targetId;
		}
		
		/**
		 * @return aggr_pending.TARGET_TYPE
		 */
		public short getTargetType() {
			return targetType;
		}

		/**
		 * @param targetType aggr_pending.TARGET_TYPE
		 */
		public void setTargetType(short targetType) {
			this.targetType = targetType;
		}

        /**
         * @return aggr_pending.RECALC_TYPE
         */
        public short getRecalcType() {
            return recalcType;
        }

        /**
         * @param recalcType aggr_pending.RECALC_TYPE
         */
        public void setRecalcType(short recalcType) {
            this.recalcType = recalcType;
        }

        /**
         * @return aggr_pending.CUSTOMER_ID
         */
        public long getCustomerId() {
            return customerId;
        }

        /**
         * @param customerId aggr_pending.CUSTOMER_ID
         */
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        /**
         * @return aggr_pending.PROD_INV_ID
         */
        public long getProdInvId() {
            return prodInvId;
        }

        /**
         * @param prodInvId aggr_pending.PROD_INV_ID
         */
        public void setProdInvId(long prodInvId) {
            this.prodInvId = prodInvId;
        }
   
       /**
        * @return aggr_pending.REPORT_GROUP_ID
        */
       public long getReportGroupId() {
           return reportGroupId;
       }

       /**
        * @param reportGroupId aggr_pending.REPORT_GROUP_ID
        */
       public void setReportGroupId(long reportGroupId) {
           this.reportGroupId = reportGroupId;
       }
	}
}
