package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Represents an Aggregated Product Record in the PRD_AGGR table.
 * Actual implementation of operations on PRD_AGGR table.
 */
public class AggrProdRecord extends ContiniousAggregationRecord implements Cloneable {
	
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   /** Hwm Cores Full for Product row start date. */
   int hwmCoresFull;
   
   /** Hwm Cores Sub for Product row start date. */
   int hwmCoresSub;
   
   /** Hwm PVU Full for Product row start date. */
   int hwmPvuFull;
   
   /** Hwm PVU Sub for Product row start date. */
   int hwmPvuSub;
   
   /** Default Rule Saving Full for Product row start date. */
   int defaultRuleSavingFull;
   
   /** Default Rule Saving Sub for Product row start date. */
   int defaultRuleSavingSub;
   
   /** Name of the table. */
   private static final String TABLE_NAME = "ADM.PRD_AGGR";
   
   /** Columns of the table. */
   private final static String TABLE_COLUMNS = " START_DATE, END_DATE, PROD_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB";
   
   /** SQL INSERT for Product Aggregation row. */
   private static final String SQL_INSERT_PRD_AGGR = 
      String.format("INSERT INTO %s ( START_DATE, END_DATE, PROD_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB ) VALUES (?,?,?,?,?,?,?,?,?)", TABLE_NAME);
   
   /** Product Aggregation SQL UPDATE. */
   private static final String SQL_UPDATE_PRD_AGGR_DATES = 
      String.format("UPDATE %s SET " + 
    		  				" START_DATE = ?, " + 
    		  				" END_DATE = ?, " +
    		  				" LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
    		  				" WHERE " + 
    		  				" ID = ?", TABLE_NAME);

   /** Select Products from the table, based on time period where table entry must be covered */
   private static final String SQL_SELECT_PRD_AGGR_BY_DATE = 
	      String.format("SELECT " +
	      		 " ID, START_DATE, END_DATE, PROD_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB" + 
	      		 " FROM "+TABLE_NAME+ 
	      		 " WHERE PROD_ID = ? "+ 
	      		 " AND ? BETWEEN START_DATE AND END_DATE");
   
   /** Select product aggregation records of a product overlapping the specified time period */
   private static final String SQL_SELECT_NEIGHBORS =
      String.format("SELECT " + 
    		  				" ID, START_DATE, END_DATE, PROD_ID, HWM_CORES_FULL, HWM_CORES_SUB, HWM_PVU_FULL, HWM_PVU_SUB, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB" + 
    		  				" FROM " + TABLE_NAME + 
    		  				" WHERE" +
    		  				" END_DATE >= ? AND START_DATE <= ?\t\tAND" + 
    		  				" PROD_ID = ? " +
    		  				" ORDER BY START_DATE");
   
   
   
   /**
    * Default constructor
    */
   public AggrProdRecord() {
	   // The -1 id and product id mark the record as not yet tied to a row or product, and the
	   // dates stay null. The counters start at -1 while the rule savings start at 0.
	   super(-1L,-1L,null,null);
	   hwmCoresFull = -1;
	   hwmCoresSub = -1;
	   hwmPvuFull = -1;
	   hwmPvuSub = -1;
	   defaultRuleSavingFull = 0;
	   defaultRuleSavingSub = 0;
   }

   /**
    * Constructor
    * @param prodId product record id
    * @param hwmCoresFull HighWaterMark Cores Full value for certain date
    * @param hwmCoresSub HighWaterMark Cores Sub value for certain date
    * @param hwmPvuFull HighWaterMark PVU Full value for certain date
    * @param hwmPvuSub HighWaterMark PVU Sub value for certain date
    * @param defaultRuleSavingFull DefaultRuleSavingFull
    * @param defaultRuleSavingSub DefaultRuleSavingSub
    * @param startDate startDate
    * @param endDate endDate
    */
   public AggrProdRecord(final long prodId, 
		   final int hwmCoresFull, 
		   final int hwmCoresSub, 
		   final int hwmPvuFull, 
		   final int hwmPvuSub, 
		   final int defaultRuleSavingFull, 
		   final int defaultRuleSavingSub, 
		   final Date startDate, 
		   final Date endDate) {
      // The id stays -1 until setId is called, so an update bound from such a record names no real
      // row.
      super(-1L, prodId, startDate, endDate);
      this.hwmCoresFull = hwmCoresFull;
      this.hwmCoresSub = hwmCoresSub;
      this.hwmPvuFull = hwmPvuFull;
      this.hwmPvuSub = hwmPvuSub;
      this.startDate = startDate;
      this.endDate = endDate;
      this.defaultRuleSavingFull = defaultRuleSavingFull;
      this.defaultRuleSavingSub = defaultRuleSavingSub;
   }

   /**
    * Construct an AggrProdRecord from a row in the ResultSet.
    * The ResultSet must contain entries in the following order:
    * Id, Start_Date, End_date, Prod_Id, HWM_Cores_Full, HWM_Cores_Sub, HWM_PVU_Full, HWM_PVU_Sub, DEFAULT_RULE_SAVING_FULL, DEFAULT_RULE_SAVING_SUB
    * @param result ResultSet. Current row of this ResultSet is used.
    * @throws SQLException on SQL error
    */
   public AggrProdRecord(final ResultSet result) throws SQLException {
	  // Column indexes follow the SELECT list used by both queries in this class: ID 1, START_DATE
	  // 2, END_DATE 3, PROD_ID 4. Reordering either SELECT breaks this mapping.
	  super(DB2Utility.getLong(result, /*ID*/       1),
	        DB2Utility.getLong(result, /*PROD_ID*/  4),
	        DB2Utility.getDay(result,  /*START_DATE*/  2),
            DB2Utility.getDay(result,  /*END_DATE*/ 3));
	  // Fill all fields from the query result-set
      int pos = 5; 
      // The six counters take positions 5 through 10 in declaration order, e.g. hwmCoresFull is 5
      // and defaultRuleSavingSub is 10.
      this.hwmCoresFull = DB2Utility.getInteger(result, pos++);
      this.hwmCoresSub = DB2Utility.getInteger(result, pos++);
      this.hwmPvuFull = DB2Utility.getInteger(result, pos++);
      this.hwmPvuSub = DB2Utility.getInteger(result, pos++);
      this.defaultRuleSavingFull = DB2Utility.getInteger(result, pos++);
      this.defaultRuleSavingSub = DB2Utility.getInteger(result, pos++);
   }

   /**
    * {@inheritDoc}
    */
   public String getTableName() {
      return TABLE_NAME;
   }


   /**
    * {@inheritDoc}
    */
   public PreparedStatement prepareAndFillSelectStatement(final Connection conn, final Long productId, final Date date) throws SQLException { 
	  // BETWEEN is inclusive at both ends, so a row from day 1 to day 5 matches a date of 1 or 5.
	  final PreparedStatement stmt = conn.prepareStatement(SQL_SELECT_PRD_AGGR_BY_DATE);

	  int pos = 1;
	  // The product id binds before the date because PROD_ID = ? comes first in the query.
	  DB2Utility.setLong(stmt, pos++, productId);
	  DB2Utility.setDay(stmt, pos++, date);
	  
	  return stmt;
   }
   
   /**
    * {@inheritDoc}
    */
   public PreparedStatement prepareInsertStatement(final Connection conn) throws SQLException {
	  // This only prepares the statement; fillInsertStatement binds the values for each row.
	  final PreparedStatement stmt = conn.prepareStatement(SQL_INSERT_PRD_AGGR);
      return stmt;
   }
   
   /**
    * {@inheritDoc}
    */
   public PreparedStatement prepareUpdateStatement(final Connection conn) throws SQLException {
	  // Only the dates and LAST_MODIFIED are rewritten; the counters of an existing row keep their
	  // stored values.
	  final PreparedStatement ps = conn.prepareStatement(SQL_UPDATE_PRD_AGGR_DATES);
	  return ps;
   }
   
   /**
    * {@inheritDoc}
    */
public void fillInsertStatement(final PreparedStatement ps) throws SQLException {
	  // Binding order must match the nine columns in SQL_INSERT_PRD_AGGR. ID is not bound here.
	  int pos = 1;
	  DB2Utility.setDay(ps, pos++, startDate);
	  DB2Utility.setDay(ps, pos++, endDate);
	  DB2Utility.setLong(ps, pos++, productId);    
	  DB2Utility.setInteger(ps, pos++, hwmCoresFull);
	  DB2Utility.setInteger(ps, pos++, hwmCoresSub);
	  DB2Utility.setInteger(ps, pos++, hwmPvuFull);
	  DB2Utility.setInteger(ps, pos++, hwmPvuSub);
	  DB2Utility.setInteger(ps, pos++, defaultRuleSavingFull);
	  DB2Utility.setInteger(ps, pos++, defaultRuleSavingSub);
   }

   /**
    * {@inheritDoc}
    */
   public void fillUpdateStatement(final PreparedStatement ps) throws SQLException {
	   // The dates bind to the SET clause and the id to the WHERE clause, so the id must be the
	   // row's database id, read from a result set or given by setId.
	   int pos = 1;
	   DB2Utility.setDay(ps, pos++, startDate);
	   DB2Utility.setDay(ps, pos++, endDate);
	   DB2Utility.setLong(ps, pos++, id); 
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected PreparedStatement prepareAndFillNeighborsStatement(final Connection conn, final Date prevDay , final Date nextDay) throws SQLException {
      // A row is a neighbor when END_DATE >= prevDay and START_DATE <= nextDay, both inclusive.
      // For example, a row from day 1 to day 5 qualifies for prevDay 5 and nextDay 7. Rows come
      // back ordered by START_DATE.
      final PreparedStatement stmt = conn.prepareStatement(SQL_SELECT_NEIGHBORS);

      // Set parameters
      int pos = 1;
      // prevDay binds the END_DATE test and nextDay binds the START_DATE test; swapping them
      // changes which rows count as overlapping.
      DB2Utility.setDay(stmt, pos++, prevDay);
      DB2Utility.setDay(stmt, pos++, nextDay);
      DB2Utility.setLong(stmt, pos++, productId);    

      return stmt;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected ContiniousAggregationRecord createNeighborRecord(final ResultSet result) throws SQLException {
      // The neighbors query selects columns in the order the ResultSet constructor reads them.
      return new AggrProdRecord(result);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public ContiniousAggregationRecord clone() { 
      // Both dates must be set. They are cloned because Date is mutable, so moving the copy's
      // range leaves this record's dates untouched.
      final AggrProdRecord neighbor = new AggrProdRecord(productId,
            hwmCoresFull,
            hwmCoresSub,
            hwmPvuFull,
            hwmPvuSub,
            defaultRuleSavingFull,
            defaultRuleSavingSub,
            (Date)startDate.clone(),
            (Date)endDate.clone());
      // The constructor always sets id to -1, so the id is copied here to keep the copy pointing
      // at the same row.
      neighbor.setId(this.id);
      return neighbor;
   }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean compareContent(final IAggrRecord other) {
		// Only the six counters are compared, not the dates, id or product. A null or a record of
		// another type gives false.
		if (other instanceof AggrProdRecord) {
			return contentEquals(other);
		}
		return false;
	}

   /**
    * Equals
    * @param obj AggrProdRecord to compare
    * @return true if they are equal, false otherwise
    */
   @Override
   public boolean equals(final Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (!super.equals(obj))
         return false;
      // getClass keeps a subclass instance from being equal to this class.
      if (getClass() != obj.getClass())
         return false;
      return contentEquals(obj);
   }

   /**
    * Compares content, as object, of the record.
    * @param o Object to compare
    * @return true if record content is equal to o content
    */
   private boolean contentEquals(final Object o) {
	   // The cast is unchecked; both callers check the type before calling.
	   final AggrProdRecord other = (AggrProdRecord) o;
	   if (this.hwmCoresFull != other.hwmCoresFull)
		   return false;
	   if (this.hwmCoresSub != other.hwmCoresSub)
		   return false;
	   if (this.hwmPvuFull != other.hwmPvuFull)
		   return false;
	   if (this.hwmPvuSub != other.hwmPvuSub)
		   return false;
	   if (this.defaultRuleSavingFull != other.defaultRuleSavingFull)
		   return false;
	   if (this.defaultRuleSavingSub != other.defaultRuleSavingSub)
		   return false;
	   return true;
   }   

   /**
    * Hash code.
    * @return integer representing the hash code of AggrProdRecord
    */
   @Override
   public int hashCode() {
      // Only the counters are hashed. Equal records always have equal counters, so this stays
      // consistent with equals.
      int result = 23; 
      result = HashCodeUtil.hash(result, this.hwmCoresFull);
      result = HashCodeUtil.hash(result, this.hwmCoresSub);
      result = HashCodeUtil.hash(result, this.hwmPvuFull);
      result = HashCodeUtil.hash(result, this.hwmPvuSub);
      result = HashCodeUtil.hash(result, this.defaultRuleSavingFull);
      result = HashCodeUtil.hash(result, this.defaultRuleSavingSub);
      return result;
   }

	/**
	 * @return the hwmCoresFull
	 */
	public int getHwmCoresFull() {
		return hwmCoresFull;
	}

	/**
	 * @param hwmCoresFull the hwmCoresFull to set
	 */
	public void setHwmCoresFull(int hwmCoresFull) {
		this.hwmCoresFull = hwmCoresFull;
	}

	/**
	 * @return the hwmCoresSub
	 */
	public int getHwmCoresSub() {
		return hwmCoresSub;
	}

	/**
	 * @param hwmCoresSub the hwmCoresSub to set
	 */
	public void setHwmCoresSub(int hwmCoresSub) {
		this.hwmCoresSub = hwmCoresSub;
	}

	/**
	 * @return the hwmPvuFull
	 */
	public int getHwmPvuFull() {
		return hwmPvuFull;
	}

	/**
	 * @param hwmPvuFull the hwmPvuFull to set
	 */
	public void setHwmPvuFull(int hwmPvuFull) {
		this.hwmPvuFull = hwmPvuFull;
	}

	/**
	 * @return the hwmPvuSub
	 */
	public int getHwmPvuSub() {
		return hwmPvuSub;
	}

	/**
	 * @param hwmPvuSub the hwmPvuSub to set
	 */
	public void setHwmPvuSub(int hwmPvuSub) {
		this.hwmPvuSub = hwmPvuSub;
	}

	/**
	 * @return the defaultRuleSavingFull
	 */
	public int getDefaultRuleSavingFull() {
		return defaultRuleSavingFull;
	}

	/**
	 * @return the defaultRuleSavingSub
	 */
	public int getDefaultRuleSavingSub() {
		return defaultRuleSavingSub;
	}

	/**
	 * @param defaultRuleSavingSub the defaultRuleSavingSub to set
	 */
	public void setDefaultRuleSavingSub(int defaultRuleSavingSub) {
		this.defaultRuleSavingSub = defaultRuleSavingSub;
	}

	/**
	 * @param defaultRuleSavingFull the defaultRuleSavingFull to set
	 */
	public void setDefaultRuleSavingFull(int defaultRuleSavingFull) {
		this.defaultRuleSavingFull = defaultRuleSavingFull;
	}
}
