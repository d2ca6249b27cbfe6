/*
 * Writes history rows for vendor, brand, type and model value-unit entries into adm.master_vut_h.
 * Insertion is the only supported operation: load, update and delete each throw an SlmException
 * with code CODIF0667E. Callers fill MasterVUTHVO holders and pass them to doInsert, which binds
 * each one to a single reused prepared statement and sends the rows as JDBC batches. The list may
 * hold only MasterVUTHVO objects, because any other type stops the insert with an exception.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class MasterVUTHDAO extends DAO {

  static final String COPYRIGHT =
    Copyright.COPYRIGHT_2007;
  
  /**
   * Number of rows collected in the batch before it is sent to the database; it bounds how many
   * pending rows one statement holds at a time.
   */
  private final int COMMIT_RATE = 150;

  /**
   * The column order here fixes the parameter indexes 1 to 12 that doInsert binds, and it must
   * also match the twelve placeholders in SQL_INSERT.
   */
  private static final String ALL =
    "vendor_int_value, brand_int_value, type_int_value, model_int_value, " +
    "value_units, tool_version, start_date, end_date, vut_creation_time, " +
    "deleted_time, past_replaced, vut_version ";

  private static final String SQL_INSERT =
    "INSERT INTO adm.master_vut_h " +
      "(" + ALL + 
    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Insert an array of MasterVUTHVO objects.
   * 
   * @param connection The DB connection.
   * @param voList The list of MasterVUTHVO objects to be inserted.
   * @throws SlmException In case of error in the DBMS.
   */
  @Override
  protected void doInsert(Connection connection, List<PersistentVO> voList)
    throws SlmException {

    PreparedStatement ps = null;
    // Counts the rows added since the last send. For example, 320 objects trigger sends at the
    // 150th and 300th rows, and the final send at the end of the method carries the remaining 20.
    int cnt = 0;
    try {
      ps = connection.prepareStatement(SQL_INSERT);
      MasterVUTHVO value = null;
      for (PersistentVO vo : voList) {
        // Each element is checked before binding. A wrong type throws at once, but batches already
        // sent for earlier elements are not undone by this method.
        if (vo instanceof MasterVUTHVO) {
          value = (MasterVUTHVO) vo;
        } else {
          throw objectTypeIncorrectSlmException();
        }
        DB2Utility.setString(ps, 1, value.getVendorInternalValue());
        DB2Utility.setString(ps, 2, value.getBrandInternalValue());
        DB2Utility.setOptString(ps, 3, value.getTypeInternalValue());
        DB2Utility.setOptString(ps, 4, value.getModelInternalValue());
        DB2Utility.setLong(ps, 5, value.getValueUnits());
        DB2Utility.setString(ps, 6, value.getToolVersion());
        DB2Utility.setDay(ps, 7, value.getStartDate());
        DB2Utility.setDay(ps, 8, value.getEndDate());
        // Both timestamps go through the GMT setter, so the stored times are in GMT rather than in
        // the JVM's local zone.
        DB2Utility.setGmtTimestamp(ps, 9, value.getVutCreationTime());
        DB2Utility.setGmtTimestamp(ps, 10, value.getDeletedTime());
        DB2Utility.setBoolean(ps, 11, value.isPastReplaced());
        // vutVersion is held as a Date but stored as text, formatted as a day string before it is
        // bound.
        DB2Utility.setString(ps, 12,
          DB2Utility.formatDay(value.getVutVersion()));
        DB2Utility.addBatchUpdate(ps);
        // Resetting cnt after each send keeps it counting only the pending rows, so the modulo
        // test fires every 150 rows.
        cnt++;
        if (cnt % COMMIT_RATE == 0) {
          trace.jtrace("doInsert", "executing the batch of {0} " +
              "operations.", cnt);
          DB2Utility.sendBatchUpdate(ps);
          cnt = 0;
        }
      }
      // Sends whatever is still pending. This also runs when the list is empty or its size is an
      // exact multiple of COMMIT_RATE, in which case the batch holds no rows.
      DB2Utility.sendBatchUpdate(ps);
    } catch (SQLException e) {
      // The SQLException is converted to an SlmException without a trace call here, unlike the
      // load and insert paths in the other DAOs of this package.
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      // The statement is closed in finally, so it is released whether the batch succeeds or
      // throws.
      DB2Utility.close(ps);
    }
  }
  
  /**
   * Not supported method.
   *
   * @param connection The DB connection.
   * @param keyInfo The key of the object to load.
   * @return Never returns.
   * @throws SlmException Always, as the method is not supported.
   */
  @Override
  protected PersistentVO doLoad(Connection connection, long keyInfo)
    throws SlmException {
    // Rows are never read back through this DAO, so every call throws with the same message code.
    throw new SlmException("CODIF0667E");
  }

  /**
   * Not supported method.
   *
   * @param connection The DB connection.
   * @param voList The list of MasterVUTHVO objects to be updated.
   * @throws SlmException Always, as the method is not supported.
   */
  @Override
  protected void doUpdate(Connection connection, List<PersistentVO> voList)
    throws SlmException {
    // History rows are written once and never changed through this DAO, so every call throws.
    throw new SlmException("CODIF0667E");
  }
  
  /**
   * Not supported method.
   *
   * @param connection The DB connection.
   * @param voList The list of MasterVUTHVO objects to be deleted.
   * @throws SlmException Always, as the method is not supported.
   */
  @Override
  protected void doDelete(Connection connection, List<PersistentVO> voList)
      throws SlmException {
    // Deletion is also refused through this DAO, so every call throws with the same code.
    throw new SlmException("CODIF0667E");
  }
  
  /**
   * Returns false for every instance, so any base-class logic that depends on a last-modified date
   * is off for this table.
   */
  @Override
  public boolean isUsingLastModifiedDate() {
    return false;
  }

  /**
   * Plain holder for one history row. Each field maps to one column in ALL, and doInsert reads
   * every field through its getter.
   */
  public static class MasterVUTHVO extends PersistentVO {
    
    private String vendorInternalValue;
    private String brandInternalValue;
    private String typeInternalValue;
    private String modelInternalValue;
    private long valueUnits;
    private String toolVersion;
    private Date startDate;
    private Date endDate;
    private Timestamp vutCreationTime;
    private Timestamp deletedTime;
    private boolean pastReplaced;
    private Date vutVersion;

    /**
     * Generates a String representation of the contents of this MasterVUTHVO
     * object.
     * 
     * @return A String representation of the contents of this
     *         MasterVUTHVO object.
     */
    @Override
    public String toString() {
      // Lists all twelve fields in the same order as the table columns.
      String result = "MasterVUTVO: "
        + "vendorInternalValue: "+ vendorInternalValue + ", "
        + "brandInternalValue: "+ brandInternalValue + ", "
        + "typeInternalValue: "+ typeInternalValue + ", "
        + "modelInternalValue: "+ modelInternalValue + ", "
        + "valueUnits: "+ valueUnits + ", "
        + "toolVersion: "+ toolVersion + ", "
        + "startDate: "+ startDate + ", "
        + "endDate: "+ endDate + ", "
        + "vutCreationTime: "+ vutCreationTime + ", "
        + "deletedTime: "+ deletedTime + ", "
        + "pastReplaced: "+ pastReplaced + ", "
        + "vutVersion: "+ vutVersion ;
      return result;
    }

    public String getBrandInternalValue() {
      return brandInternalValue;
    }

    public void setBrandInternalValue(String brandInternalValue) {
      this.brandInternalValue = brandInternalValue;
    }

    public Timestamp getDeletedTime() {
      return deletedTime;
    }

    public void setDeletedTime(Timestamp deletedTime) {
      this.deletedTime = deletedTime;
    }

    public Date getEndDate() {
      return endDate;
    }

    public void setEndDate(Date endDate) {
      this.endDate = endDate;
    }

    public String getModelInternalValue() {
      return modelInternalValue;
    }

    public void setModelInternalValue(String modelInternalValue) {
      this.modelInternalValue = modelInternalValue;
    }

    public boolean isPastReplaced() {
      return pastReplaced;
    }

    public void setPastReplaced(boolean pastReplaced) {
      this.pastReplaced = pastReplaced;
    }

    public Date getStartDate() {
      return startDate;
    }

    public void setStartDate(Date startDate) {
      this.startDate = startDate;
    }

    public String getToolVersion() {
      return toolVersion;
    }

    public void setToolVersion(String toolVersion) {
      this.toolVersion = toolVersion;
    }

    public String getTypeInternalValue() {
      return typeInternalValue;
    }

    public void setTypeInternalValue(String typeInternalValue) {
      this.typeInternalValue = typeInternalValue;
    }

    public long getValueUnits() {
      return valueUnits;
    }

    public void setValueUnits(long valueUnits) {
      this.valueUnits = valueUnits;
    }

    public String getVendorInternalValue() {
      return vendorInternalValue;
    }

    public void setVendorInternalValue(String vendorInternalValue) {
      this.vendorInternalValue = vendorInternalValue;
    }

    public Timestamp getVutCreationTime() {
      return vutCreationTime;
    }

    public void setVutCreationTime(Timestamp vutCreationTime) {
      this.vutCreationTime = vutCreationTime;
    }

    public Date getVutVersion() {
      return vutVersion;
    }

    public void setVutVersion(Date vutVersion) {
      this.vutVersion = vutVersion;
    }
  }

}
