/*
 * Stages product-inventory ids with their last-modified timestamps in a DB2 declared temporary
 * table, then marks the matching inventory rows as confirmed. A caller declares the table with
 * prepareTable, loads rows with insertTempNewRecords, can refresh statistics with runstats, and
 * applies the changes with confirmBaseProperties, whose two merges join the staged rows back to
 * adm.prod_inv. A staged row counts only while its timestamp still equals the inventory row's
 * last_modified, so inventory rows changed after staging are left alone. The generic insert, load
 * and update hooks throw UnsupportedOperationException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * DAO for temp_confirm_bundle.
 */

public class TempConfirmBundleDAO extends DAO {
  public static final String COPYRIGHT = 
      "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

  private static final String TABLE_NAME = 
    " temp_confirm_bundle ";
  private static final String SESSION_TABLE_NAME = 
    " session. temp_confirm_bundle  ";
  private static final int BATCH_RATE = 1024;
  private static final String ALL =    
      " prod_inv_id, "    
      + " last_modified ";
  /**
   * ON COMMIT DELETE ROWS empties the table at every commit, so staging and both merges must run
   * inside one transaction. WITH REPLACE drops any earlier table of this name in the session, so
   * calling prepareTable again starts with no rows. A declared temporary table is visible only to
   * the connection that declared it.
   */
  private static final String SQL_CREATE_TABLE = 
      " DECLARE GLOBAL TEMPORARY TABLE  session. temp_confirm_bundle   ("
      + "    prod_inv_id        BIGINT     NOT NULL,"
      + "    last_modified      TIMESTAMP  NOT NULL"
      + "  )"
      + " ON COMMIT DELETE ROWS"
      + " WITH REPLACE ";
  
  /**
   * Gathers optimizer statistics on the staged rows so the merge joins can be planned with current
   * figures for this table.
   */
  private static final String SQL_RUNSTATS = 
    " CALL sysproc.admin_cmd("
    + "   'RUNSTATS ON TABLE  session. temp_confirm_bundle   WITH DISTRIBUTION DEFAULT' )";
 
  /**
   * For each distinct link of a still-current staged inventory row, rewrites every link-owned base
   * property whose type is not yet the user-defined link type: value USER_DEFINED, that type,
   * confidence 100. Properties already of that type fall outside the ON clause and stay untouched.
   * There is no WHEN NOT MATCHED branch, so links without such properties gain none.
   */
  private static final String SQL_UPDATE_BASE_PROPERTIES_FOR_CONFIRMED =
    " MERGE INTO adm.base_property bp "
    + " USING (" 
    + "    SELECT DISTINCT" 
    + "      prod_inv.link_id AS link_id"
    + "    FROM  session. temp_confirm_bundle   temp_confirm_bundle"
    + "    JOIN adm.prod_inv prod_inv" 
    + "    ON" 
    + "      temp_confirm_bundle.prod_inv_id = prod_inv.id AND" 
    + "      temp_confirm_bundle.last_modified = prod_inv.last_modified "
    + " ) AS tmp "
    + " ON ( "
    + "\tbp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " AND "
    + "   bp.owner_id = tmp.link_id AND "
    + "   bp.type <> " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " "
    + " ) "
    + " WHEN MATCHED "
    + " THEN "
    + "   UPDATE SET " 
    + "     bp.value_str = '" + "USER_DEFINED" + "', "
    + "     bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + ", "
    + "     bp.confidence_level = " + 100 + " ";

  /**
   * Sets confidence_level to 100 on each still-current staged inventory row; the <> 100 test keeps
   * rows already at 100 out of the update.
   */
  private static final String SQL_UPDATE_CONFIDENCE_LEVEL_FOR_CONFIRMED =
      " MERGE INTO adm.prod_inv pi "
      + " USING (" 
      + "    SELECT DISTINCT" 
      + "      prod_inv.id AS prod_inv_id"
      + "    FROM  session. temp_confirm_bundle   temp_confirm_bundle"
      + "    JOIN adm.prod_inv prod_inv" 
      + "    ON" 
      + "      temp_confirm_bundle.prod_inv_id = prod_inv.id AND" 
      + "      temp_confirm_bundle.last_modified = prod_inv.last_modified "
      + " ) AS tmp "
      + " ON ( "
      + "   pi.id = tmp.prod_inv_id AND "
      + "   pi.confidence_level <> 100 "
      + " ) "
      + " WHEN MATCHED "
      + " THEN " 
      + "   UPDATE SET " 
      + "     pi.confidence_level = " + 100 + " ";    

  
  /**
   * The placeholder order, prod_inv_id then last_modified, is the order in which
   * fillStatementFromVO binds values.
   */
  private static final String SQL_INSERT =
    " INSERT INTO  session. temp_confirm_bundle   (" 
    + "  prod_inv_id," 
    + "  last_modified " 
    + " ) VALUES (?, ?) ";
  

  /**
   * Not implemented method.
   */
  @Override
  protected void doInsert(Connection con, List<PersistentVO> pVOList)
      throws SlmException {
    throw new UnsupportedOperationException(
                "doInsert not supported for TempConfirmBundleDAO");
  }

  /**
   * Not implemented method.
   */
  @Override
  protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
    throw new UnsupportedOperationException(
    "doLoad not supported for TempConfirmBundleDAO");
  }
  
  /**
   * Not implemented method.
   */
  @Override
  protected void doUpdate(Connection con, List<PersistentVO> pVOList) {
    throw new UnsupportedOperationException(
    "doUpdate not supported for TempConfirmBundleDAO");
  }
  
  /**
   * Returns the session-qualified name with its surrounding spaces, so it can be spliced into SQL
   * text as is.
   */
  public String getTableName() {
    return SESSION_TABLE_NAME;
  }
  
  public void prepareTable() throws SlmException {

    Connection connection = null;
    PreparedStatement createStmt = null;

    try {
      // This must run before any insert, because the other statements name
      // session.temp_confirm_bundle and DB2 rejects them until it is declared on the connection.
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
  
  public void runstats() throws SlmException {
    Connection connection = null;
    PreparedStatement runstatsStmt = null;
    
    try {
      connection = getConnection();
      
      // admin_cmd is a stored procedure, hence prepareCall; the CallableStatement it returns is a
      // PreparedStatement, so the same close helper applies.
      runstatsStmt = connection.prepareCall(SQL_RUNSTATS);
      runstatsStmt.execute();
      
    } catch (SQLException sqle) {
      throw SqlUtility.sqlToSlmException(sqle);
    } finally {
      DB2Utility.close(runstatsStmt);
      releaseConnection(connection);
    }
  }
  
  public void insertTempNewRecords(List<TempConfirmBundleVO> pVOList)
      throws SlmException {
    
    Connection con = null;
    PreparedStatement stmt = null;
    
     try {
      con = getConnection();
      // counter is tested before it is incremented, so a batch goes out after rows 1024, 2048 and
      // so on. With 2500 rows, the loop sends two batches of 1024 and the final send carries the
      // remaining 452.
      int counter = 1;
      stmt = con.prepareStatement(SQL_INSERT);
      for (TempConfirmBundleVO tempProdInvVO : pVOList) {
        fillStatementFromVO(stmt, tempProdInvVO);
        DB2Utility.addBatchUpdate(stmt);
        if (counter++ % BATCH_RATE == 0) {
          DB2Utility.sendBatchUpdate(stmt);
        }
      }
      
      // Sends whatever remains after the last full block; for an empty list this is the only send.
      DB2Utility.sendBatchUpdate(stmt);
    } catch (SQLException e) {
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      DB2Utility.close(stmt);
      releaseConnection(con);
    }
  }

  public void confirmBaseProperties() throws SlmException {
    
    trace.entry("updateBasePropertiesForConfirmed");
    // The base-property merge runs first, so it reads prod_inv before this method changes any
    // confidence level.
    update(SQL_UPDATE_BASE_PROPERTIES_FOR_CONFIRMED);
    update(SQL_UPDATE_CONFIDENCE_LEVEL_FOR_CONFIRMED);
    trace.exit("updateBasePropertiesForConfirmed");
    
  }
  
  @Override
  protected void fillStatementFromVO(PreparedStatement stmt, PersistentVO vo)
                                                      throws SQLException {

    int i = 1;
    // The cast throws ClassCastException for any other value object type.
    TempConfirmBundleVO triVO = (TempConfirmBundleVO)vo;

    DB2Utility.setLong(stmt, i++, triVO.getProdInvId());
    DB2Utility.setGmtTimestamp(stmt, i++, triVO.getLastModified());
    
  }
  
  /**
   * One staged row: an inventory id and the last_modified value it was read with, which the merges
   * compare against the live row.
   */
  public static class TempConfirmBundleVO extends PersistentVO {
    
    private long prodInvId;
    private Timestamp lastModified;
    
    public long getProdInvId() {
      return prodInvId;
    }
    
    public void setProdInvId(long prodInvId) {
      this.prodInvId = prodInvId;
    }
    
    @Override
    public Timestamp getLastModified() {
      return lastModified;
    }
    
    public void setLastModified(Timestamp lastModified) {
      this.lastModified = lastModified;
    }
    
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append("prodInvId=").append(prodInvId).append(", ");
      sb.append("lastModified=").append(lastModified);

      return sb.toString();
        }
  }
}
