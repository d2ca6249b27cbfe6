package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for all the operations related to Extended signatures. Includes both signature and
 * extended signature information.
 */
public class ExtendedSignatureCompositeDAO extends DAO {
  /**
   * Static string with the copyright clause.
   */
  static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  /**
   * Generic place holder for the guids_list.
   */
  private static final String GUIDS_LIST = "%guidsList%";

  /**
   * Column list shared by the queries.
   */
  private static final String SQL_SELECT_ALL = "S.id, "
      + "S.name, "
      + "S.file_size, "
      + "S.platform, "
      + "S.sig_value, "
      + "S.sig_type, "
      + "S.sig_scope, "
      + "S.enabled, "
      + "S.description, "
      + "S.version, "
      + "S.ibm_source, "
      + "S.last_modified, "
      + "S.update_time, "
      + "S.guid, "
      + "S.agent_internal_guid, "
      + "INV.body ";

  /**
   * Get all the enabled signatures by update time.
   */
  private static final String SQL_SELECT_SIGNATURES_BY_UPDATE = "SELECT "
      + SQL_SELECT_ALL
      + "FROM "
      + "\tswcat.signature S LEFT OUTER JOIN "
      + "\tswcat.inventory_sig INV ON "
      + "\tS.id = INV.id "
      + "WHERE "
      + "\t\tS.enabled = 1 "
      + "\tAND S.update_time BETWEEN ? AND ?";

  /**
   * Get all the signatures by guid.
   */
  private static final String SQL_SELECT_SIGNATURES_BY_GUIDS = "SELECT "
      + SQL_SELECT_ALL
      + "FROM "
      + "\tswcat.signature S LEFT OUTER JOIN "
      + "   swcat.inventory_sig INV ON "
      + "   S.id = INV.id "
      + "WHERE "
      + "\tS.guid %guidsList% ";

  /**
   * Get all the signatures by update time and platform.
   */
  private static final String SQL_RETRIEVE_CATALOG_SIGNATURES = "WITH SIG (SIGNATURE_ID) AS ( "
      + "  SELECT DISTINCT S.ID "
      + "  FROM SWCAT.SIGNATURE S "
      + "  JOIN SWCAT.COMP_SIG_REL CS ON S.id = CS.signature_id "
      + "  JOIN SWCAT.COMPONENT C ON CS.component_id = C.id "
      + "  WHERE S.platform #1 "
      + "  AND "
      + "  ( "
      + "      ( "
      + "         S.update_time > ? "
      + "          AND S.update_time <= ? "
      + "      ) "
      + "      OR "
      + "      ( "
      + "           C.update_time > ? "
      + "           AND C.update_time <= ? "
      + "           AND C.platform #1 "
      + "      ) "
      + "  ) "
      + ") "
      + "SELECT " + SQL_SELECT_ALL
      + "FROM swcat.signature S "
      + "JOIN SIG ON S.id = SIG.signature_id "
      + "LEFT JOIN swcat.inventory_sig INV ON S.id = INV.id ";

  /**
   * Count the signatures changed within an update time range for the given platforms.
   */
  private static final String SQL_COUNT_SIGNATURES_UPDATE_TIME_THRESHOLD_PLATFORM =
      "SELECT count(DISTINCT sig.id) AS NUMBER "
          + "FROM swcat.signature sig "
          + "JOIN swcat.comp_sig_rel rel "
          + "    ON rel.signature_id = sig.id "
          + "JOIN swcat.component comp "
          + "    ON comp.id = rel.component_id "
          + "WHERE sig.platform #1 "
          + "AND ( "
          + "    ( "
          + "       sig.update_time > ? "
          + "        AND sig.update_time <= ? "
          + "    ) "
          + "    OR "
          + "    ( "
          + "         comp.update_time > ? "
          + "         AND comp.update_time <= ? "
          + "         AND comp.platform #1 "
          + "    ) "
          + ")";

  /**
   * Get the full catalog.
   */
  private static final String SQL_GET_FULL_CATALOG = "SELECT " + SQL_SELECT_ALL
      + ",   adm_comp_sig_rel.component_id,"
      + "   swcat.component.deleted,"
      + "   swcat.component.platform "
      + "FROM swcat.component, swcat.signature S "
      + "LEFT OUTER JOIN "
      + "   (SELECT * FROM swcat.comp_sig_rel "
      + "    WHERE swcat.comp_sig_rel.status = 0) "
      + "    AS adm_comp_sig_rel ON S.id = adm_comp_sig_rel.signature_id "
      + "LEFT OUTER JOIN swcat.inventory_sig INV ON INV.id = S.id "
      + "WHERE "
      + "    swcat.component.id = adm_comp_sig_rel.component_id AND "
      + "    S.enabled = 1 "
      + "ORDER BY S.id";

  /**
   * Get a signature by guid.
   */
  private static final String SQL_GET_BY_GUID = "SELECT "
      + SQL_SELECT_ALL
      + "FROM "
      + "\t\tswcat.signature S INNER JOIN "
      + "\t\tswcat.inventory_sig INV ON "
      + "\t\tS.id = INV.id "
      + "WHERE "
      + "\t\tS.guid = ? ";

  /**
   * Counts the signatures updated within the given time range for the given platforms.
   * 
   * @param minUpdateTime
   * @param maxUpdateTime
   * @param platforms
   * @return the number of signatures
   * @throws SlmException
   */
  public int countSignaturesUpdateThresholdOS(long minUpdateTime, long maxUpdateTime,
      List<String> platforms) throws SlmException {
    int number = -1;

    // Retrieve a connection
    Connection con = null;
    PreparedStatement statement = null;
    ResultSet result = null;

    try {
      con = getConnection();

      // Creating SQL statement to count signatures
      String query =
          SQL_COUNT_SIGNATURES_UPDATE_TIME_THRESHOLD_PLATFORM.replaceAll("#1",
              DbUtility.buildInClause(platforms));

      // Creating statement
      statement = con.prepareStatement(query);

      // Parameters 1 and 2 bound the signature's update time, and 3 and 4 bound the component's,
      // so both pairs get the same values. A signature is counted if it changed in the window, or
      // if a linked component on one of the platforms did. Counting DISTINCT ids keeps a signature
      // linked to several components from being counted more than once.
      DB2Utility.setLong(statement, 1, minUpdateTime);
      DB2Utility.setLong(statement, 2, maxUpdateTime);
      DB2Utility.setLong(statement, 3, minUpdateTime);
      DB2Utility.setLong(statement, 4, maxUpdateTime);

      // Execute the statement
      result = statement.executeQuery();
      // A count without GROUP BY always yields exactly one row. The cursor must be placed on it
      // before the value is read.
      DB2Utility.forceNextResultSet(result);

      // Read the count
      number = DB2Utility.getInteger(result, 1);

    } catch (SQLException e) {
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      // Resources are closed in the reverse order of acquisition, and the connection is released
      // last, even when the query fails.
      DB2Utility.close(result);
      DB2Utility.close(statement);
      releaseConnection(con);
    }

    return number;
  }

  /**
   * Get signatures by update time.
   * 
   * @param minUpdateTime
   * @param maxUpdateTime
   * @return iterator for these signatures.
   * @throws SlmException
   */
  public AbstractResultIterator<ExtendedSignatureCompositeVO> retrieveSignaturesByUpdate(
      final int minUpdateTime, final int maxUpdateTime) throws SlmException {
    try {

      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;

      try {
        con = getConnection();

        String query = SQL_SELECT_SIGNATURES_BY_UPDATE;

        stmt = con.prepareStatement(query);

        // BETWEEN includes both ends, unlike the catalog queries whose lower bound is exclusive.
        // Only enabled signatures are returned.
        DB2Utility.setInteger(stmt, 1, minUpdateTime);
        DB2Utility.setInteger(stmt, 2, maxUpdateTime);

        rset = stmt.executeQuery();

      } catch (SQLException e) {
        throw SqlUtility.sqlToSlmException(e);
      } finally {
        releaseConnection(con);
      }

      // The statement and result set are not closed here. They are handed to the iterator and stay
      // open until it closes them, while the connection is released in the finally block above.
      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(stmt, rset) {
        public ExtendedSignatureCompositeVO convert() throws SQLException {
          return createVOFromResultSet(this.rset);
        }
      };
    } catch (Throwable t) {
      // Exceptions from the inner block, including SlmException, pass through unchanged rather
      // than being wrapped.
      throw rethrow(t);
    }
  }

  /**
   * Get signatures by guids.
   * 
   * @param guidsList
   * @return iterator for these signatures.
   * @throws SlmException
   */
  public AbstractResultIterator<ExtendedSignatureCompositeVO>
      retrieveSignaturesByGuids(ArrayList<String> guidsList) throws SlmException {
    try {

      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;

      try {
        // The placeholder follows "S.guid" directly, so the built text has to supply the whole
        // predicate, operator included. The clause is built before a connection is taken, so if
        // building it fails no connection is held.
        String inString = DbUtility.buildInClause(guidsList);

        // Retrieve a connection
        con = getConnection();

        // replaceAll takes the placeholder as a regular expression and gives "$" and "\" special
        // meaning in the replacement. The guid text is spliced into the SQL instead of being bound
        // as a parameter.
        String query = SQL_SELECT_SIGNATURES_BY_GUIDS.replaceAll(GUIDS_LIST, inString);

        // Creating statement
        stmt = con.prepareStatement(query);

        rset = stmt.executeQuery();

      } catch (SQLException e) {
        throw SqlUtility.sqlToSlmException(e);
      } finally {
        releaseConnection(con);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(stmt, rset) {
        public ExtendedSignatureCompositeVO convert() throws SQLException {
          return createVOFromResultSet(this.rset);
        }
      };
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Get catalog signatures by update time and platform.
   * 
   * @param minUpdateTime
   * @param maxUpdateTime
   * @param platforms
   * @return iterator for these signatures.
   * @throws SlmException
   */
  public AbstractResultIterator<ExtendedSignatureCompositeVO> retrieveCatalogSignatures(
      final long minUpdateTime, final long maxUpdateTime, final List<String> platforms)
      throws SlmException {
    try {

      trace.debug("retrieveCatalogSignatures(" + minUpdateTime + "," + maxUpdateTime + ","
          + platforms + ")");

      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;

      try {
        // Retrieve a connection
        con = getConnection();

        // Creating SQL statement to look for signatures
        String query =
            SQL_RETRIEVE_CATALOG_SIGNATURES.replaceAll("#1", DbUtility.buildInClause(platforms));

        // Creating statement
        stmt = con.prepareStatement(query);

        // The same time window is bound twice: once for the signature's own update time and once
        // for a linked component's update time. The window is exclusive at the minimum and
        // inclusive at the maximum. For min 100 and max 200, a signature updated at 100 is
        // excluded and one at 200 is included. The common table expression uses DISTINCT, so a
        // signature linked to several matching components is returned once.
        DB2Utility.setLong(stmt, 1, minUpdateTime);
        DB2Utility.setLong(stmt, 2, maxUpdateTime);
        DB2Utility.setLong(stmt, 3, minUpdateTime);
        DB2Utility.setLong(stmt, 4, maxUpdateTime);

        // Execute the statement
        rset = stmt.executeQuery();

      } catch (SQLException e) {
        throw SqlUtility.sqlToSlmException(e);
      } finally {
        releaseConnection(con);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(stmt, rset) {
        public ExtendedSignatureCompositeVO convert() throws SQLException {
          return createVOFromResultSet(this.rset);
        }
      };
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Get the full catalog signatures.
   * 
   * @return full catalog signatures.
   * @throws SlmException
   */
  public AbstractResultIterator<ExtendedSignatureCompositeVO> getFullCatalogSignatures()
      throws SlmException {
    try {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rset = null;

      try {
        con = getConnection();

        // The subquery keeps only relations with status 0. The WHERE condition then requires a
        // matching component, so a signature without such a relation is left out even though the
        // join is written as outer. A signature appears once per related component, and rows are
        // grouped by signature id.
        stmt = con.prepareStatement(SQL_GET_FULL_CATALOG);

        rset = stmt.executeQuery();

      } catch (SQLException e) {

        throw SqlUtility.sqlToSlmException(e);
      } finally {
        releaseConnection(con);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(stmt, rset) {
        public ExtendedSignatureCompositeVO convert() throws SQLException {
          return createFullVOFromResultSet(this.rset);
        }
      };
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Get a signature by guid.
   * 
   * @param guid
   * @return the signature, or null if none was found
   * @throws SlmException
   */
  public ExtendedSignatureCompositeVO findByGuid(String guid) throws SlmException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    ExtendedSignatureCompositeVO vo = null;

    try {

      // Retrieve a connection
      con = getConnection();

      // Creating SQL statement to look for signatures
      String query = SQL_GET_BY_GUID;

      // Creating statement
      stmt = con.prepareStatement(query);

      // The join to the inventory table is an inner join here. A signature with no inventory row
      // is therefore not found, although the other queries return it with a null body.
      DB2Utility.setString(stmt, 1, guid);

      rset = stmt.executeQuery();

      // Only the first row is used. If no row matches, null is returned.
      if (rset.next()) {
        vo = createVOFromResultSet(rset);
      }

    } catch (SQLException e) {
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      // All three resources are freed here because the row has already been copied into the value
      // object.
      DB2Utility.close(rset);
      DB2Utility.close(stmt);
      releaseConnection(con);
    }

    return vo;
  }

  /**
   * Loading a signature by oid is not supported.
   * 
   * @param con the db connection
   * @param oid the oid of the signature
   * @return never returns
   * @throws UnsupportedOperationException always
   */
  protected com.ibm.license.mgmt.dao.DAO.PersistentVO doLoad(Connection con, long oid)
      throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Load by oid not allowed in ExtendedSignatureDAO.");
  }

  /**
   * Updating signatures is not supported.
   * 
   * @param con the db connection
   * @param pVOs a list containing the {@link PersistentVO}'s to be updated
   * @throws UnsupportedOperationException always
   */
  protected void doUpdate(Connection con, List<PersistentVO> pVOs)
      throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Update not allowed in ExtendedSignatureDAO.");

  }

  /**
   * Inserting signatures is not supported.
   * 
   * @param con the db connection
   * @param pVOs a list containing the {@link PersistentVO}'s to be inserted
   * @throws UnsupportedOperationException always
   */
  protected void doInsert(Connection con, List<PersistentVO> pVOs)
      throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Insert not allowed in ExtendedSignature.");
  }

  /**
   * This method converts the {@link ResultSet} (provided as a parameter) into a
   * {@link PersistentVO}.
   * 
   * @param rs The {@link ResultSet} from which we create the VO
   * @return an {@link ExtendedSignatureCompositeVO} instance containing the information from the
   *         resultset
   * @exception SQLException
   */
  protected ExtendedSignatureCompositeVO createVOFromResultSet(ResultSet rs) throws SQLException {
    ExtendedSignatureCompositeVO vo = new ExtendedSignatureCompositeVO();

    // The order must be the same as in the query
    int i = 1;
    // Columns are read by position and must match SQL_SELECT_ALL one to one, 1 to 16 with the
    // inventory body last. Adding, removing or reordering a column there shifts every read after
    // it. The body comes from a left outer join in most queries, so it is read as optional.
    vo.setOid(DB2Utility.getLong(rs, i++));
    vo.name = DB2Utility.getString(rs, i++);
    vo.fileSize = DB2Utility.getLong(rs, i++);
    vo.platform = DB2Utility.getString(rs, i++);
    vo.sigValue = DB2Utility.getOptString(rs, i++);
    vo.sigType = DB2Utility.getInteger(rs, i++);
    vo.sigScope = DB2Utility.getShort(rs, i++);
    // Any non-zero stored value counts as true, not only 1.
    vo.enabled = (DB2Utility.getShort(rs, i++) != 0);
    vo.description = DB2Utility.getOptString(rs, i++);
    vo.version = DB2Utility.getOptString(rs, i++);
    // Any non-zero stored value counts as true, not only 1.
    vo.ibmSource = (DB2Utility.getShort(rs, i++) != 0);
    vo.setLastModified(DB2Utility.getGmtTimestamp(rs, i++));
    vo.updateTime = DB2Utility.getInteger(rs, i++);
    vo.guid = DB2Utility.getOptString(rs, i++);
    vo.agentInternalGuid = DB2Utility.getOptString(rs, i++);
    vo.esBody = DB2Utility.getOptClobAsString(rs, i++);

    return vo;
  }

  /**
   * This method converts the {@link ResultSet} (provided as a parameter) into a
   * {@link PersistentVO}, including the associated component columns.
   * 
   * @param rs The {@link ResultSet} from which we create the VO
   * @return an {@link ExtendedSignatureCompositeVO} instance containing the information from the
   *         resultset
   * @exception SQLException
   */
  ExtendedSignatureCompositeVO createFullVOFromResultSet(ResultSet rs) throws SQLException {
    // The first 16 columns are SQL_SELECT_ALL, read by createVOFromResultSet. The three component
    // columns of SQL_GET_FULL_CATALOG follow as columns 17, 18 and 19, so the start index must
    // stay one past the length of SQL_SELECT_ALL.
    ExtendedSignatureCompositeVO vo = createVOFromResultSet(rs);

    // The order must be the same as in the query
    int i = 17;
    vo.componentOid = DB2Utility.getOptLong(rs, i++);
    vo.deleted = DB2Utility.getInteger(rs, i++);
    vo.componentPlatform = DB2Utility.getString(rs, i++);

    return vo;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Casting to the type parameter lets any Throwable, checked or not, leave a method without
    // being declared or wrapped, because the caller's T is inferred as RuntimeException. Nothing
    // is ever returned; the RuntimeException return type only lets callers write "throw
    // rethrow(t)" so the compiler sees the branch end.
    throw (T) thrown;
  }

  /**
   * <code>ExtendedSignatureCompositeVO</code> is the value object carrying signature and extended
   * signature data from the database.
   */
  public static class ExtendedSignatureCompositeVO extends PersistentVO {
    /** Name of the signature */
    private String name;
    /** File size of the signature */
    private long fileSize;
    /** Platform of the signature */
    private String platform;
    /** Value of the signature */
    private String sigValue;
    /** Indicates the type of the signature */
    private int sigType;
    /** Indicates the scope of the signature */
    private short sigScope;
    /** Enabled state for the signature */
    private boolean enabled;
    /** Description of the signature */
    private String description;
    /** Version of the signature */
    private String version;
    /** Indicates if the signature is from an IBM source */
    private boolean ibmSource;
    /** The body of the extended signature */
    private String esBody;

    // these properties needed for the full catalog
    /** the oid of the component with which this signature is associated */
    private long componentOid = 0;
    /** indicates if the asociated component is deleted */
    private int deleted = 0;
    /** platform information of the associated component */
    private String componentPlatform;

    /** update time */
    private int updateTime;
    /** signature guid */
    private String guid;
    /** internal agent generated guid */
    private String agentInternalGuid;

    /**
     * Returns the description of the signature.
     * 
     * @return the description.
     */
    public String getDescription() {
      return description;
    }

    /**
     * Returns whether is enabled or not.
     * 
     * @return true if is enabled or false if it is not.
     */
    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Returns the file size of the signature.
     * 
     * @return the file size.
     */
    public long getFileSize() {
      return fileSize;
    }

    /**
     * Returns whether is IBM source or not.
     * 
     * @return true if it is an IBM source or false if it is not.
     */
    public boolean isIbmSource() {
      return ibmSource;
    }

    /**
     * Returns the name of the signature.
     * 
     * @return the name of the signature.
     */
    public String getName() {
      return name;
    }

    /**
     * Returns the platform of the signature.
     * 
     * @return the platform.
     */
    public String getPlatform() {
      return platform;
    }

    /**
     * Returns the scope of the signature.
     * 
     * @return the scope.
     */
    public short getSigScope() {
      return sigScope;
    }

    /**
     * Returns the signatures type.
     * 
     * @return the type.
     */
    public int getSigType() {
      return sigType;
    }

    /**
     * Returns the signature's value.
     * 
     * @return the value.
     */
    public String getSigValue() {
      return sigValue;
    }

    /**
     * Returns the version of the signature.
     * 
     * @return the version.
     */
    public String getVersion() {
      return version;
    }

    /**
     * Return the extended signature body.
     * 
     * @return the body.
     */
    public String getEsBody() {
      return esBody;
    }

    /**
     * Return the oid of the component.
     * 
     * @return an oid
     */
    public long getComponentOid() {
      return componentOid;
    }

    /**
     * Return the platform of the component.
     * 
     * @return the platform
     */
    public String getComponentPlatform() {
      return componentPlatform;
    }

    /**
     * Return the deleted value.
     * 
     * @return the deleted value
     */
    public int getDeleted() {
      return deleted;
    }

    /**
     * Returns a string representation of the object <code>PersistentVO</code>. If you need more
     * info to be output add it in the format string.
     * 
     * @return the String representation
     */
    public String toString() {
      return String.format("SignatureVO oid=%d", oid);
    }

    /**
     * Sets the oid value.
     * 
     * @param _oid The value of oid to be set
     */
    public void setOid(long _oid) {
      oid = _oid;
    }

    /**
     * Sets the lastModified time.
     * 
     * @param _lastModified The last modified time
     */
    public void setLastModified(Timestamp _lastModified) {
      lastModified = _lastModified;
    }

    /**
     * Sets the description.
     * 
     * @param _description The description to be set
     */
    public void setDescription(String _description) {
      description = _description;
    }

    /**
     * Sets the enabled value.
     * 
     * @param _enabled The value of the enabled
     */
    public void setEnabled(boolean _enabled) {
      enabled = _enabled;
    }

    /**
     * Sets the file size.
     * 
     * @param _fileSize The file size to be set
     */
    public void setFileSize(long _fileSize) {
      fileSize = _fileSize;
    }

    /**
     * Sets IbmSource flag.
     * 
     * @param _ibmSource The value of the IbmSource flag
     */
    public void setIbmSource(boolean _ibmSource) {
      ibmSource = _ibmSource;
    }

    /**
     * Sets the name of the signature.
     * 
     * @param _name The name of the signature.
     */
    public void setName(String _name) {
      name = _name;
    }

    /**
     * Sets the platform information.
     * 
     * @param _platform The platform information
     */
    public void setPlatform(String _platform) {
      platform = _platform;
    }

    /**
     * Sets signatures scope.
     * 
     * @param _sigScope The value of signature's scope
     */
    public void setSigScope(short _sigScope) {
      sigScope = _sigScope;
    }

    /**
     * Sets signatures type.
     * 
     * @param _sigType The value of signature's type
     */
    public void setSigType(int _sigType) {
      sigType = _sigType;
    }

    /**
     * Sets signature's value.
     * 
     * @param _sigValue The value of signature
     */
    public void setSigValue(String _sigValue) {
      sigValue = _sigValue;
    }

    /**
     * Sets the version of the signature.
     * 
     * @param _version The version of the signature
     */
    public void setVersion(String _version) {
      version = _version;
    }

    /**
     * Sets the extended signature body.
     * 
     * @param _body The body of the signature
     */
    public void setExtendedSignatureBody(String _body) {
      esBody = _body;
    }

    /**
     * Return the update time of the signature.
     * 
     * @return the update time
     */
    public int getUpdateTime() {
      return updateTime;
    }

    /**
     * Set the update time of the signature.
     * 
     * @param updateTime
     */
    public void setUpdateTime(int updateTime) {
      this.updateTime = updateTime;
    }

    /**
     * Returns the signatures guid.
     * 
     * @return the guid
     */
    public String getGuid() {
      return guid;
    }

    /**
     * Sets the signatures guid.
     * 
     * @param guid
     */
    public void setGuid(String guid) {
      this.guid = guid;
    }

    /**
     * return the agent internal generated guid
     * 
     * @return the agent internal guid
     */
    public String getAgentInternalGuid() {
      return agentInternalGuid;
    }

    /**
     * Set agent internal generated guid
     * 
     * @param agentInternalGuid
     */
    public void setAgentInternalGuid(String agentInternalGuid) {
      this.agentInternalGuid = agentInternalGuid;
    }
  }
}
