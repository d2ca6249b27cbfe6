/*
 * Stages product-inventory rows with their product, agent and last-modified values in a DB2
 * declared temporary table, then merges them into adm.excluded_targets as exclusions. A caller
 * declares the table with prepareTable, loads rows with insertTempNewRecords and applies them with
 * updateExcludedTargets, which supplies the reason, comment and end date. A staged row is skipped
 * if its timestamp no longer equals the inventory row's last_modified, or if the inventory end
 * time lies before its report group's first not-signed timestamp. The generic insert, load and
 * update hooks throw UnsupportedOperationException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * DAO for temp_excluded_targets.
 */

public class TempExcludedTargetsDAO extends DAO {
  public static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

  private static final String TABLE_NAME = 
    " session.temp_excluded_targets ";
  private static final int BATCH_RATE = 1024;
  private static final String ALL =    
      " prod_inv_id, "    
      + " product_id, "
      + " agent_id, "
      + " last_modified ";
  /**
   * ON COMMIT DELETE ROWS empties the table at each commit, so staging and the merge must share
   * one transaction. WITH REPLACE discards any earlier table of this name on the connection.
   */
  private static final String SQL_CREATE_TABLE = 
      " DECLARE GLOBAL TEMPORARY TABLE  session.temp_excluded_targets  ("
      + "    prod_inv_id        BIGINT     NOT NULL,"
      + "    product_id         BIGINT     NOT NULL,"
      + "    agent_id           BIGINT     NOT NULL,"
      + "    last_modified      TIMESTAMP  NOT NULL"
      + "  )"
      + " ON COMMIT DELETE ROWS"
      + " WITH REPLACE ";
  
 
  /**
   * Builds one candidate per distinct product, agent, report group and first date. Candidates come
   * only from staged rows that are still current and whose end_time is at or after the group's
   * FIRST_TIMESTAMP. An existing exclusion for the same group, product and agent with target type
   * 1 gets only a new reason and comment, and its dates stay. A missing exclusion is inserted with
   * start_date set to the group's FIRST_DATE.
   */
  private static final String SQL_UPDATE_EXCLUDED_TARGETS =
      " MERGE INTO adm.excluded_targets et "
      + " USING (" 
      + "    SELECT DISTINCT" 
      + "      temp_excluded_targets.product_id AS product_id,"
      + "      temp_excluded_targets.agent_id AS agent_id,"
      + "      FNST.FIRST_DATE AS FIRST_DATE,"
      + "      pi.report_group_id AS report_group_id"
      + "    FROM  session.temp_excluded_targets  temp_excluded_targets"
      + "    JOIN adm.prod_inv pi" 
      + "    ON" 
      + "      temp_excluded_targets.prod_inv_id = pi.id AND" 
      + "      temp_excluded_targets.last_modified = pi.last_modified"
      + "    JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST "
      + "\tON" 
      + "      pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID"
      + "    WHERE" 
      + "      pi.end_time  >= FNST.FIRST_TIMESTAMP "
      + " ) AS tmp "
      + " ON ( "
      + "   et.report_group_id = tmp.report_group_id AND "
      + "   et.target_id = tmp.agent_id AND "
      + "   et.target_type = 1 AND "
      + "   et.prod_id = tmp.product_id "
      + " ) "
      + " WHEN MATCHED THEN " 
      + "   UPDATE SET " 
      + "     et.reason = ?, "
      + "     et.comment = ? "
      + " WHEN NOT MATCHED THEN "
      + "   INSERT ("
      + "      target_id,"
      + "      target_type,"
      + "      start_date," 
      + "      end_date,"
      + "      prod_id,"
      + "      reason,"
      + "      comment,"
      + "      report_group_id"
      + "    ) " 
      + "   VALUES ("
      + "      tmp.agent_id, 1,"
      + "      tmp.FIRST_DATE," 
      + "      ?," 
      + "      tmp.product_id,"
      + "      ?,"
      + "      ?," 
      + "      tmp.report_group_id "
      + "   ) ";

  /**
   * The four placeholders follow the column order that fillStatementFromVO binds: inventory id,
   * product id, agent id, timestamp.
   */
  private static final String SQL_INSERT =
    " INSERT INTO  session.temp_excluded_targets  (" 
    + "  prod_inv_id," 
    + "  product_id," 
    + "  agent_id," 
    + "  last_modified " 
    + " ) VALUES (?, ?, ?, ?) ";
  

  /**
   * Not implemented method.
   */
  @Override
  protected void doInsert(Connection con, List<PersistentVO> pVOList)
      throws SlmException {
    throw new UnsupportedOperationException(
                "doInsert not supported for TempExcludedTargetsDAO");
  }

  /**
   * Not implemented method.
   */
  @Override
  protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
    throw new UnsupportedOperationException(
    "doLoad not supported for TempExcludedTargetsDAO");
  }
  
  /**
   * Not implemented method.
   */
  @Override
  protected void doUpdate(Connection con, List<PersistentVO> pVOList) {
    throw new UnsupportedOperationException(
    "doUpdate not supported for TempExcludedTargetsDAO");
  }
  
  /**
   * Returns the session-qualified name with its surrounding spaces, so it can be spliced into SQL
   * text as is.
   */
  public String getTableName() {
    return TABLE_NAME;
  }
  
  public void prepareTable() throws SlmException {

    Connection connection = null;
    PreparedStatement createStmt = null;

    try {
      // This must run before insertTempNewRecords or updateExcludedTargets, since both name the
      // session table and DB2 rejects them until it is declared on the connection.
      connection = getConnection();

      createStmt = connection.prepareStatement(SQL_CREATE_TABLE);
      createStmt.executeUpdate();

    } catch (SQLException sqle) {
      throw SqlUtility.sqlToSlmException(sqle);
    } finally {
      DB2Utility.close(createStmt);
      releaseConnection(connection);
    }
  }
 
  public void insertTempNewRecords(List<TempExcludedTargetsVO> pVOList)
      throws SlmException {
    
    Connection con = null;
    PreparedStatement stmt = null;
    
     try {
      con = getConnection();
      // Because counter is checked before it is incremented, batches go out after rows 1024, 2048
      // and so on. With 3000 rows, the loop sends two batches and the final send carries 952.
      int counter = 1;
      stmt = con.prepareStatement(SQL_INSERT);
      for (TempExcludedTargetsVO tempProdInvVO : pVOList) {
        fillStatementFromVO(stmt, tempProdInvVO);
        DB2Utility.addBatchUpdate(stmt);
        if (counter++ % BATCH_RATE == 0) {
          DB2Utility.sendBatchUpdate(stmt);
        }
      }
      
      // Flushes the partial last block; for an empty list this is the only send.
      DB2Utility.sendBatchUpdate(stmt);
    } catch (SQLException e) {
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      DB2Utility.close(stmt);
      releaseConnection(con);
    }
  }
  
  public void updateExcludedTargets(Date endDate, short reason, String comment) 
                                                      throws SlmException {
    Connection con = null;
    PreparedStatement stmt = null;
    
    try {
      con = getConnection();
      
      stmt = con.prepareStatement(SQL_UPDATE_EXCLUDED_TARGETS);
      
      // The five markers bind in this order: reason and comment for WHEN MATCHED, then end date,
      // reason and comment for the INSERT values. That is why reason and comment are bound twice.
      int i = 1;
      DB2Utility.setShort(stmt, i++, reason);
      DB2Utility.setString(stmt, i++, comment);
      // setDay supplies the end date; only newly inserted exclusions receive it, because the
      // update branch leaves end_date unchanged.
      DB2Utility.setDay(stmt, i++, endDate);
      DB2Utility.setShort(stmt, i++, reason);
      DB2Utility.setString(stmt, i++, comment);
      
      DB2Utility.executeUpdate(stmt);
    } catch (SQLException e) {
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      DB2Utility.close(stmt);
      releaseConnection(con);
    }

  }
  
  @Override
  protected void fillStatementFromVO(PreparedStatement stmt, PersistentVO vo)
                                                      throws SQLException {

    int i = 1;
    // The cast throws ClassCastException for any other value object type.
    TempExcludedTargetsVO triVO = (TempExcludedTargetsVO)vo;

    DB2Utility.setLong(stmt, i++, triVO.getProdInvId());
    DB2Utility.setLong(stmt, i++, triVO.getProductId());
    DB2Utility.setLong(stmt, i++, triVO.getAgentId());
    DB2Utility.setGmtTimestamp(stmt, i++, triVO.getLastModified());
    
  }
  
  /**
   * One staged row; product and agent ids become the exclusion's prod_id and target_id, and the
   * timestamp must still match the live inventory row.
   */
  public static class TempExcludedTargetsVO extends PersistentVO {
    
    private long prodInvId;
    private long productId;
    private long agentId;
    private Timestamp lastModified;
    
    public long getProdInvId() {
      return prodInvId;
    }
    
    public void setProdInvId(long prodInvId) {
      this.prodInvId = prodInvId;
    }
    
    public long getProductId() {
      return productId;
    }
    
    public void setProductId(long productId) {
      this.productId = productId;
    }
    
    public long getAgentId() {
      return agentId;
    }
    
    public void setAgentId(long agentId) {
      this.agentId = agentId;
    }
    
    @Override
    public Timestamp getLastModified() {
      return lastModified;
    }
    
    public void setLastModified(Timestamp lastModified) {
      this.lastModified = lastModified;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Only prodInvId feeds the hash; XOR with its upper 32 bits folds the long into an int. For
      // prodInvId 5 the result is 31 * 1 + 5 = 36.
      result = prime * result + (int) (prodInvId ^ (prodInvId >>> 32));
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      TempExcludedTargetsVO other = (TempExcludedTargetsVO) obj;
      if (prodInvId != other.prodInvId) {
        return false;
      }
      return true;
    }
    
    @Override
    public String toString() {
      // Prints only prodInvId and lastModified; product and agent ids are left out.
      StringBuilder sb = new StringBuilder();

      sb.append("prodInvId=").append(prodInvId).append(", ");
      sb.append("lastModified=").append(lastModified);

      return sb.toString();
        }
  }
}
