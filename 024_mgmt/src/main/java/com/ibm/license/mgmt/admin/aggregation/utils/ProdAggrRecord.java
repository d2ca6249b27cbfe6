/*
 * Holds one product's aggregated high-water marks for cores and PVU, each full and sub, plus the
 * full and sub default-rule savings, for a start/end date range, and moves them to and from the
 * table named by getTableNameByTreeLevel. The static methods work on one day: getProdAggr reads
 * the stored record valid on that day, calculateProdAggr sums the product's node relation records
 * for that day into a new record, and clearOutOfDateProdAggr deletes stored rows whose product has
 * no relation rows that day. The overridden insert, update, delete, loadNeighbors, clone and
 * compareContent act on the record's own row and on rows of the same product around its date.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProdAggrRecord extends ContiniousAggregationRecord {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /*********************************************************
     * List of SQL content columns used in the SQL queries
     * 
     */
    private static String SQL_CONTENT_COLUMNS = 
        " hwm_cores_full, hwm_cores_sub, " +
        "hwm_pvu_full, hwm_pvu_sub, " +
        "default_rule_saving_full, " +
        "default_rule_saving_sub ";
    
    /*********************************************************
     * SQL command used to insert continious aggregation record
     * 
     */
    private final static String SQL_INSERT_CONTINIOUS_AGGR = 
        " (start_date, end_date, prod_id, " + 
        SQL_CONTENT_COLUMNS + "," +
        "last_modified" +
        " ) VALUES (?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE )";

    /*********************************************************
     * SQL command used to update continious aggregation record
     * 
     */
    private final static String SQL_UPDATE_CONTINIOUS_AGGR =
        " SET start_date = ?, end_date = ?, last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
    	" WHERE id = ?";
    
    /**
     * aggrDate is the single day the values were computed for; the inherited startDate and endDate
     * hold the range the stored row covers.
     */
    Date aggrDate;
    long prodId; 
    long hwmCoresFull;
    long hwmCoresSub ;
    long hwmPvuFull;
    long hwmPvuSub ;
    long defRuleSavingSub;
    long defRuleSavingFull;
    

    /**
     * Fixed at construction from treeLevel and reused by the copy constructor.
     */
    String tableName;
    int treeLevel;
    
    /***********************************************************************
     * Constructing the product aggregation record to be inserted into the cache tables
     * 
     */
    public ProdAggrRecord(Date aggrDate, long prodId, Long coresFull, Long coresSub, Long pvuFull, Long pvuSub, Long defRuleSavingSub, Long defRuleSavingFull, 
    		int treeLevel) {
    	// A new record starts with id 0 and a one-day range whose start and end both equal
    	// aggrDate; the clones keep later changes to the range from altering aggrDate.
    	super(0, (Date)aggrDate.clone(), (Date)aggrDate.clone());
        this.aggrDate = aggrDate;
        this.prodId = prodId;
        // The savings arguments arrive sub before full, unlike the other pairs, so callers must
        // pass them in that order.
        this.hwmCoresFull = coresFull;
        this.hwmCoresSub = coresSub;
        this.hwmPvuFull = pvuFull;
        this.hwmPvuSub = pvuSub;
        this.defRuleSavingFull = defRuleSavingFull;
        this.defRuleSavingSub = defRuleSavingSub;
        // getTableNameByTreeLevel returns the same table name for every level.
        this.tableName  = getTableNameByTreeLevel(treeLevel);
        this.treeLevel = treeLevel;
    }

    public ProdAggrRecord(ProdAggrRecord rec){
    	// The dates are cloned so the copy and the source can change their ranges independently.
    	super(rec.id, (Date)rec.startDate.clone(), (Date)rec.endDate.clone());
        aggrDate = (Date)rec.aggrDate.clone();
        prodId = rec.prodId; 
        hwmCoresFull = rec.hwmCoresFull;
        hwmCoresSub = rec.hwmCoresSub;
        hwmPvuFull = rec.hwmPvuFull;
        hwmPvuSub = rec.hwmPvuSub;
        defRuleSavingSub = rec.defRuleSavingSub;
        defRuleSavingFull = rec.defRuleSavingFull;
        tableName  = rec.tableName;
        treeLevel = rec.treeLevel;
    }

    /***********************************************************************
     * Binds the record values to the continuous aggregation insert statement
     * 
     */
	public void insertIntoContiniousStatement(PreparedStatement pstmt) throws SQLException {
		
        // Fills the nine placeholders of SQL_INSERT_CONTINIOUS_AGGR in order: the range dates,
        // prod_id, then the six SQL_CONTENT_COLUMNS values with full before sub; last_modified is
        // set by the database as CURRENT TIMESTAMP minus CURRENT TIMEZONE.
        int i = 1;
        DB2Utility.setDay(pstmt, i++, startDate);        
        DB2Utility.setDay(pstmt, i++, endDate);        

        DB2Utility.setLong(pstmt, i++, prodId);
        DB2Utility.setLong(pstmt, i++, hwmCoresFull);
        DB2Utility.setLong(pstmt, i++, hwmCoresSub);
        DB2Utility.setLong(pstmt, i++, hwmPvuFull);
        DB2Utility.setLong(pstmt, i++, hwmPvuSub);
        
        DB2Utility.setLong(pstmt, i++, defRuleSavingFull);
        DB2Utility.setLong(pstmt, i++, defRuleSavingSub);
        
	}    
	
	
	public static String getTableNameByTreeLevel(int treeLevel){
		String tableName = "ADM.PRD_AGGR";
		return tableName;
	}
	
	public String getTableName() {
		return this.tableName;
	}

    /***********************************************************************
     * Binds the record values to the daily aggregation insert statement
     * 
     */
    public void insertIntoStatement(PreparedStatement pstmt) throws SQLException {
        // The daily statement takes eight values that start with the single aggrDate instead of a
        // range; only prodId and hwmCoresFull are bound with setLong, the rest with setOptLong.
        int i = 1;
        DB2Utility.setDay(pstmt, i++, aggrDate);        
        DB2Utility.setLong(pstmt, i++, prodId);
        DB2Utility.setLong(pstmt, i++, hwmCoresFull);
        DB2Utility.setOptLong(pstmt, i++, hwmCoresSub);
        DB2Utility.setOptLong(pstmt, i++, hwmPvuFull);
        DB2Utility.setOptLong(pstmt, i++, hwmPvuSub);
        DB2Utility.setOptLong(pstmt, i++, defRuleSavingFull);
        DB2Utility.setOptLong(pstmt, i++, defRuleSavingSub);
    }

    /***********************************************************************
     * Binds the record values to the daily aggregation update statement
     * 
     */
    public void updateStatement(PreparedStatement pstmt) throws SQLException {
        // The six content values fill the SET placeholders first, and prodId and aggrDate come
        // last, so the statement must list prod_id before the day in its conditions.
        int i = 1;
        DB2Utility.setLong(pstmt, i++, hwmCoresFull);
        DB2Utility.setOptLong(pstmt, i++, hwmCoresSub);
        DB2Utility.setOptLong(pstmt, i++, hwmPvuFull);
        DB2Utility.setOptLong(pstmt, i++, hwmPvuSub);
        DB2Utility.setOptLong(pstmt, i++, defRuleSavingFull);
        DB2Utility.setOptLong(pstmt, i++, defRuleSavingSub);
        
       
        DB2Utility.setLong(pstmt, i++, prodId);
        DB2Utility.setDay(pstmt, i++, aggrDate);     
    }
    
    
    
    //SQL command used to sum the aggr values of the product's node relation records
    private static final String SQL_SUM_CONTINIUES =
    	"SELECT  CASE WHEN SUM(hwm_cores_sub) < 0 THEN -1 " +
    		 		"\t\t ELSE SUM(hwm_cores_sub) " +
    			"\tEND AS hwm_cores_sub," +
    		"\tSUM(hwm_cores_full) AS hwm_cores_full," +
    		"\tCASE WHEN SUM(hwm_pvu_sub) < 0 THEN -1 " +
    			 "\t \t ELSE SUM(hwm_pvu_sub) " + 
    		"END AS hwm_pvu_sub," +
    		"\tSUM(hwm_pvu_full) AS hwm_pvu_full," +
    		"\tCASE WHEN SUM(hwm_pvu_sub) <0 THEN -1"+
    			 "\t\t ELSE SUM(default_rule_applied * hwm_pvu_sub) END AS default_rule_saving_sub, " +
    			 "\tSUM(default_rule_applied * hwm_pvu_full) AS default_rule_saving_full";
    
    /**
     * Load the stored product aggregation record valid at the given date
     * 
     */
    public static ProdAggrRecord getProdAggr(DateValue myDate, Software prod, Connection con) throws SQLException {
    
    	PreparedStatement pstmt = null;
        ResultSet rs = null;
        ProdAggrRecord result = null;
        
        // Selects only the six content columns, so the record built from them gets a fresh id of 0
        // and a one-day range rather than the stored row's values.
        String sql = 
        	"SELECT " + SQL_CONTENT_COLUMNS + 
        	" FROM " + getTableNameByTreeLevel(prod.getTreeLevel()) +
        	" WHERE prod_id = ? AND ? BETWEEN start_date AND end_date" +
        	" FETCH first rows only";    	
        
        
        try {
            pstmt = con.prepareStatement(sql);
            DB2Utility.setLong(pstmt, 1, prod.getId());        	
            // The day is normalized to the last GMT midnight of myDate, and the same normalized
            // date becomes the record's aggrDate below.
            DB2Utility.setDay(pstmt, 2, myDate.getGmtLastMidNightDate());
            
            rs = pstmt.executeQuery();
            
            // Only the first matching row is read; if none matches, result stays null and null is
            // returned.
            if (rs.next()) {
            	// Values can be null in case the threshold value was deleted !!!!! (example: cores full/sub or PVU full/sub threshold
            	Long coresFull = DB2Utility.getLong(rs,1);
                Long coresSub = DB2Utility.getLong(rs,2);
                Long pvuFull = DB2Utility.getLong(rs,3);
                Long pvuSub = DB2Utility.getLong(rs,4);  
                Long defRuleSavingFull = DB2Utility.getLong(rs,5);
                Long defRuleSavingSub = DB2Utility.getLong(rs,6);
                		
                result = new ProdAggrRecord(myDate.getGmtLastMidNightDate(), prod.getId(),  coresFull, coresSub, pvuFull, pvuSub, 
                		defRuleSavingSub, defRuleSavingFull, prod.getTreeLevel());
            }
            return result;
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    }

    
    /**
     * Get aggr summary data of the aggregation record in specific date
     * 
     */
    public static ProdAggrRecord calculateProdAggr(DateValue myDate, Software prod, Connection con) throws SQLException {

    	PreparedStatement pstmt = null;
        ResultSet rs = null;
        ProdAggrRecord result = null;
        
        // Sums the node relation rows valid on the day; a negative sum of hwm_cores_sub or
        // hwm_pvu_sub yields -1 instead (for example -3 becomes -1, 5 stays 5), and
        // default_rule_saving_sub is -1 when SUM(hwm_pvu_sub) is negative, else the sum of
        // default_rule_applied times hwm_pvu_sub. HAVING count(id)>0 returns no row when nothing
        // matches, so the method returns null; WITH UR reads with DB2 uncommitted-read isolation.
        String sql = 
        	
        	SQL_SUM_CONTINIUES+
        	
        	" FROM " + ProductAggrNodeRelRecord.getTableNameByTreeLevel(prod.getTreeLevel()) +
        	" WHERE prod_id = ? AND ? BETWEEN start_date AND end_date" +
        	"  HAVING count(id)>0 WITH UR";    	
        
        
        try {
            pstmt = con.prepareStatement(sql);
            DB2Utility.setLong(pstmt, 1, prod.getId());        	
            DB2Utility.setDay(pstmt, 2, myDate.getGmtLastMidNightDate());
            
            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                // The result columns come sub before full, the reverse of SQL_CONTENT_COLUMNS, so
                // each value is read by its position in SQL_SUM_CONTINIUES.
                Long coresSub = DB2Utility.getLong(rs,1); 
                Long coresFull = DB2Utility.getLong(rs,2);
                Long pvuSub = DB2Utility.getLong(rs,3);
                Long pvuFull = DB2Utility.getLong(rs,4);
                Long defRuleSavingSub = DB2Utility.getLong(rs,5);
                Long defRuleSavingFull = DB2Utility.getLong(rs,6);
                
                result = new ProdAggrRecord(myDate.getGmtLastMidNightDate(), prod.getId(), coresFull, coresSub, pvuFull, pvuSub, 
                 		defRuleSavingSub, defRuleSavingFull, prod.getTreeLevel());
            }
            return result;
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    }
    
    
    /**
     * Delete the product aggregation records of the given date whose product
     * has no node relation records for that date
     * 
     */
    public static void clearOutOfDateProdAggr(DateValue myDate, Connection con) throws SQLException {

    	
    	PreparedStatement pstmt = null;
        try {	    
		    // One DELETE is run per tree level, pairing that level's aggregation table with that
		    // level's node relation table.
		    for (int treeLevel : Software.TREE_LEVELS){
		    	
		    	// Both placeholders get the same day: the subquery collects products with relation
		    	// rows valid then, and the outer condition limits deletion to aggregation rows
		    	// whose range contains that day.
		    	String sql = 
		    		"DELETE FROM " + getTableNameByTreeLevel(treeLevel) + " AS pa "+
		    		" WHERE prod_id  NOT IN " +
		    		"  (SELECT prod_id from " + 
		    		ProductAggrNodeRelRecord.getTableNameByTreeLevel(treeLevel) +
		    		" \t  WHERE  ? BETWEEN start_date AND end_date)  " +
		    		
		    		" \t\t AND  ? BETWEEN start_date AND end_date";    	
		    	
		    	pstmt = con.prepareStatement(sql);
		        DB2Utility.setDay(pstmt, 1, myDate.getGmtLastMidNightDate());
		        DB2Utility.setDay(pstmt, 2, myDate.getGmtLastMidNightDate());
		
		        pstmt.executeUpdate();
		        
			    // The statement is closed before the next level prepares a new one.
			    DB2Utility.close(pstmt);
		    }
        }
        catch (SQLException e) {
        	throw e;
        }
        finally {
            DB2Utility.close(pstmt);
        }
    }
    

    /***********************************************************************
     * Build a object from DB result set
     * @param rs
     * @return
     * @throws java.sql.SQLException
     */
    private static ProdAggrRecord createObjectFromRS(ResultSet rs, int treeLevel) throws SQLException {

    	// Columns are read by position in the order id, start_date, end_date, prod_id, then
    	// SQL_CONTENT_COLUMNS, matching the SELECT in loadNeighbors.
    	int i = 1;

    	// Loading the basic record information. 
    	long id = DB2Utility.getLong(rs, i++);
    	Date startDate = DB2Utility.getDay(rs, i++);
    	Date endDate = DB2Utility.getDay(rs, i++);
    	
    	
    	long prodId = DB2Utility.getLong(rs,i++);
    	
        // Values can be null in case the threshold value was deleted !!!!! (example: cores full/sub or PVU full/sub threshold
    	Long coresFull = DB2Utility.getLong(rs,i++);
        Long coresSub = DB2Utility.getLong(rs,i++);
        Long pvuFull = DB2Utility.getLong(rs,i++);
        Long pvuSub = DB2Utility.getLong(rs,i++);  
        Long defRuleSavingFull = DB2Utility.getLong(rs,i++);
        Long defRuleSavingSub = DB2Utility.getLong(rs,i++);
        
        
		// endDate is passed as the aggregation date, which makes the constructor's range
		// end-to-end; the setters that follow replace the id of 0 and the start date with the
		// stored ones.
		ProdAggrRecord result = new ProdAggrRecord(endDate, prodId, coresFull, coresSub, pvuFull,
				pvuSub, defRuleSavingSub, defRuleSavingFull, treeLevel);
		result.setId(id);
		result.setStartDate(startDate);
		result.setEndDate(endDate);
       	
        return result;
    }   // createObjectFromRS 

	@Override
	public ContiniousAggregationRecord clone() {
		// Returns an independent copy through the copy constructor.
		return new ProdAggrRecord(this);
	}

	@Override
	public boolean compareContent(ContiniousAggregationRecord other) {
		// Compares prodId and the six values only, so records with different ids, dates or
		// aggrDate but equal content compare equal; any object that is not a ProdAggrRecord gives
		// false.
		if (other instanceof ProdAggrRecord) {
			ProdAggrRecord otherRec = (ProdAggrRecord)other;
			if ((otherRec.prodId == prodId) &&
			(otherRec.hwmCoresFull == hwmCoresFull) &&
			(otherRec.hwmCoresSub == hwmCoresSub) &&
			(otherRec.hwmPvuFull == hwmPvuFull) &&
			(otherRec.hwmPvuSub == hwmPvuSub) &&
			(otherRec.defRuleSavingFull == defRuleSavingFull) &&
			(otherRec.defRuleSavingSub == defRuleSavingSub))
				return true;
		}
		return false;
	}

	@Override
	protected void delete(Connection con) throws SQLException {
		   PreparedStatement pstmt = null;
		   // Removes only the row with this record's id, so the record must carry the id it was
		   // loaded with.
		   String sql = 
			    "DELETE FROM  " +
			    getTableNameByTreeLevel(treeLevel) +
			    " WHERE id = ?";    
		   try {	    
			   pstmt = con.prepareStatement(sql);
		        DB2Utility.setLong(pstmt, 1, id);
		
		       pstmt.executeUpdate();
		   } finally {
		       	DB2Utility.close(pstmt);
		   }
	}

	@Override
	protected void insert(Connection con) throws SQLException {
		   PreparedStatement pstmt = null;
		   // The INSERT lists no id column, so the row's id is not taken from this record.
		   String sql = 
			"INSERT INTO  " +
			getTableNameByTreeLevel(treeLevel) +
			SQL_INSERT_CONTINIOUS_AGGR;   
		   try {	    
			   pstmt = con.prepareStatement(sql);
		       insertIntoContiniousStatement(pstmt);
		
		        pstmt.executeUpdate();
		   } finally {
		       	DB2Utility.close(pstmt);
		   }
	}

	@Override
	protected void update(Connection con) throws SQLException {
		   PreparedStatement pstmt = null;
		   // The UPDATE changes only start_date, end_date and last_modified for the row matching
		   // id; the content columns stay as stored.
		   String sql = 
			"UPDATE  " +
			getTableNameByTreeLevel(treeLevel) +
			SQL_UPDATE_CONTINIOUS_AGGR;    
		   try {	    
			   pstmt = con.prepareStatement(sql);
		        // updateContiniousStatement must fill the three placeholders in order: start_date,
		        // end_date, id.
		        updateContiniousStatement(pstmt);
		
		        pstmt.executeUpdate();
		   } finally {
		       	DB2Utility.close(pstmt);
		   }

	}

	/**
	 * Load the records of the same product that overlap the day before
	 * through the day after the aggregation date
	 */
	@Override
	public List<ContiniousAggregationRecord> loadNeighbors(Connection con) throws SlmException{

		// Overlap test: a stored range touches the window when it ends on or after the window
		// start and starts on or before the window end; ORDER BY start_date returns the matches in
		// date order.
		String sql = "SELECT id, start_date, end_date, prod_id, " +
			SQL_CONTENT_COLUMNS +
			" FROM " + getTableNameByTreeLevel(treeLevel) +
			" WHERE end_date >= ? AND start_date <= ?" +
			"\t\tAND prod_id = ? " +
			" ORDER BY start_date";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ContiniousAggregationRecord> result = new ArrayList<ContiniousAggregationRecord>();
		try {
			pstmt = con.prepareStatement(sql);
			// The window is one day either side of aggrDate; for aggrDate on the 10th, rows ending
			// on or after the 9th and starting on or before the 11th match.
			Date yesterday = DB2Utility.addTime(aggrDate, 0, 0, -1, 0, 0);
			Date tommorow = DB2Utility.addTime(aggrDate, 0, 0, 1, 0, 0);
			DB2Utility.setDay(pstmt, 1, yesterday);
			DB2Utility.setDay(pstmt, 2, tommorow);
			
			DB2Utility.setLong(pstmt, 3, prodId);
			rs = pstmt.executeQuery();

			// Each row becomes a full record with its stored id and range; an empty list means the
			// product has no rows near that day.
			while (rs.next()) {
				ContiniousAggregationRecord nar = createObjectFromRS(rs, treeLevel);
				result.add(nar);
			}
		} catch (SQLException e) {
			// SQL errors are converted to SlmException, the only checked exception this method
			// declares.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}
		return result;				
	}
	
}
