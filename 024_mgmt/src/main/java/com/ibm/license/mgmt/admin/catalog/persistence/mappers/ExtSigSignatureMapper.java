package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.ExtSigSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * This class is responsible for fetching/loading an 
 * ExtSigSignature object/instance.
 */
final public class ExtSigSignatureMapper
        extends AbstractSignatureMapper {
  
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
  
  // Unique signature type codes
  public final static int[] TYPE_CODES = {400};
  // Signature default type
  public final static String SIGNATURE_TYPE = "ExtSig";
  // Signature table name
  private static final String MASTER_TABLE_NAME = "SWCAT.SIGNATURE";
  // Slave table name
  private static final String SLAVE_TABLE_NAME = "SWCAT.INVENTORY_SIG";
  // Table columns
  private static final String[] SLAVE_TABLE_COLUMNS =
    {
      "ID",
      "BODY"
    };
  // Updatable table columns
  private static final String[] SLAVE_TABLE_UPDATABABLE_COLUMNS =
    {
      "BODY"
    }; 
  // Statement for updating [BODY] column..
  private final String updateBodyStatement =
    createUpdateStatement(SLAVE_TABLE_UPDATABABLE_COLUMNS, SLAVE_TABLE_NAME, "ID");
  
  // Statement for loading record from [INVENTORY_SIG] table..
  private final String loadBodyStatement =
    createLoadStatement(SLAVE_TABLE_COLUMNS, SLAVE_TABLE_NAME, "ID");
  
/** Constructor with no arguments!!!. */
  protected ExtSigSignatureMapper()
  {
    // Every method here logs through trace, so the constructor must set it. The constructor is
    // protected and the class is final, so only code in this package can create the mapper.
    trace = new TraceHandler.TraceFeeder(this);
  }


  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#getSignatureType()
   */
  protected String getSignatureType()
  {
    return SIGNATURE_TYPE;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#getTypeCodes()
   */
  protected int[] getTypeCodes()
  {
    // This returns the public TYPE_CODES array itself, not a copy. A change made through the
    // result changes the type code used by every statement below.
    return TYPE_CODES;
  }

  /**
   * Sets the insert parameter.
   *
   * @param  ps
   *         The insert PreparedStatement.
   *
   * @param  aObject
   *         The underlying PersistentObject.
   *
   * @exception  java.sql.SQLException
   *       Thrown if a database error occurs.
   */
  protected void doInsert(PersistentObject  aObject,
                          PreparedStatement ps) throws SQLException
  {
    super.doInsert(aObject, ps);
    
    ExtSigSignature ss = (ExtSigSignature) aObject;
    
    // Positions below 5 are bound by the superclass call above. For this type, position 6 is
    // always NULL and position 9 is always 0; FileSignatureMapper puts the file size in position
    // 9.
    ps.setString(5, ss.getKey());
    ps.setNull(6, Types.VARCHAR);
    ps.setInt(7, ss.getScope().getValue());
    // TYPE_CODES[0] (400) marks the row as ExtSig. FindAll selects on the same code.
    ps.setInt(8, TYPE_CODES[0]);
    ps.setLong(9, 0);
  }
  
  /**
   * This method is responsible for loading persistent 
   * subclass attributes.
   *
   * @param  conn
   *         The Connection to be used.
   * 
   * @param  signatureObject
   *         The associated signature object (must be instance of 
   *         ExtSigSignature.
   * 
   * @exception  java.sql.SQLException
   *       Thrown if a database error occurs.
   */
  protected void loadDependents(Connection conn, 
                                PersistentObject signatureObject) 
                                                        throws SQLException 
  {
    ExtSigSignature     bSS = (ExtSigSignature)signatureObject;
    PreparedStatement   ps  = null;
    ResultSet           rsBody = null;
    
    try
    {
      ps  = conn.prepareStatement(loadBodyStatement);
      ps.setLong(1, signatureObject.getLocalOID()); 
      rsBody = ps.executeQuery();
      // The result of next() is not checked. When no INVENTORY_SIG row exists for the OID, getClob
      // fails with an SQLException, which is reported below as "Unable to load body."
      rsBody.next();
      
      // Column 2 is BODY, the second entry of SLAVE_TABLE_COLUMNS.
      Clob clob = rsBody.getClob(2);
      // Clob positions start at 1, so this reads the whole body as one string.
      bSS.setBody(clob.getSubString((long)1, (int)clob.length()));
    } 
    catch (SQLException ex) 
    {
      this.trace.jlog("loadDependents", signatureObject.toString());
      // Only the SQLState of the original error is carried over. The trace call above records the
      // object, not the error.
      throw new SQLException("Unable to load body.", ex.getSQLState());
    }
    finally 
    {
      // The result set is closed before its statement, on both success and failure.
      DatabaseManager.cleanUp(rsBody);
      DatabaseManager.cleanUp(ps);
    }
  }


  /**
   * Inserts a new subclass record into the [%INVENTORY_SIG%] table.  
   *
   * @param  conn
   *         The Connection to be used.
   *
   * @param  aObject
   *         The underlying signature object.
   *
   * @exception  java.sql.SQLException
   *       Thrown if a database error occurs.
   */
  protected void insertDependents(Connection conn,
                                  PersistentObject aObject)
                                                 throws SQLException
  {
    // The statement is built on each call. ID comes first and BODY second, matching the bind
    // positions below.
    String            stmt = createInsertStatement(SLAVE_TABLE_COLUMNS, SLAVE_TABLE_NAME);
    PreparedStatement ps   = null;

    try
    {
      ps = conn.prepareStatement(stmt);
      // The master row's LocalOID becomes the key of the INVENTORY_SIG row, so it must be set
      // before this runs.
      ps.setLong(1, aObject.getLocalOID().longValue());
      ps.setString(2, ((ExtSigSignature)aObject).getBody());
      ps.execute();
    } catch (SQLException ex) {
      this.trace.jlog("insertDependents", aObject.toString());
      throw new SQLException("Unable to store body.", ex.getSQLState());
    } finally {
      DatabaseManager.cleanUp(ps);
      ps = null;
    }
  }


  /**
   * Loads subclass data and insert into new aObject signature instance. 
   * .
   *
   * @param  rs
   *         The ResultSet which has been set to the appropriate postion.
   *
   * @return  PersistentObject
   *          The resulting PersistentObject
   *
   * @exception  java.sql.SQLException
   *       Thrown if a database error occurs.
   */
  protected PersistentObject doLoad(ResultSet rs) throws SQLException
  {
    PersistentObject aObject = super.doLoad(rs);
    ExtSigSignature newSS = (ExtSigSignature) aObject;
    
    // Reads the same positions that doInsert binds: 5 for the key and 7 for the scope. Position 9
    // is not read back.
    newSS.setKey(rs.getString(5));
    newSS.setScope(SignatureScopeType.get(rs.getInt(7)));
    // The body is loaded through a separate connection.
    Connection conn = null;
    try
    {
      // The connection is released in the finally block even when loading the body fails; the
      // SQLException then propagates out of doLoad.
      conn = DatabaseManager.getConnection();
      loadDependents(conn, aObject);
    } finally {
      DatabaseManager.cleanUp(conn);
    }
    
    return newSS;
  }


  /**
   * Sets the update parameters.
   *
   * @param  aObject
   *         The underlying PersistentObject.
   *
   * @param   ps
   *          The update PreparedStatement.
   *
   * @exception  java.sql.SQLException
   *            Thrown if a database error occurs.
   */
  protected void doUpdate(PersistentObject   aObject,
                          PreparedStatement  ps) throws SQLException
  {
    super.doUpdate(aObject, ps);
    
    ExtSigSignature ss = (ExtSigSignature) aObject;
    
    // Update positions are one lower than in doInsert (the key is at 4 instead of 5). Otherwise
    // the same values are bound.
    ps.setString(4, ss.getKey());
    ps.setNull(5, Types.VARCHAR);
    ps.setInt(6, ss.getScope().getValue());
    ps.setInt(7, TYPE_CODES[0]);
    ps.setLong(8, 0);
  } 


  /**
   * Updates an existing ExtSigSignature record into the 
   * [%INVENTORY_SIG%] table.  
   *
   * @param  conn
   *         The Connection to be used.
   *
   * @param  aObject
   *         The underlying PersistentObject.
   *
   * @exception  java.sql.SQLException
   *       Thrown if a database error occurs.
   *
   * @exception  com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException
   *       Thrown to indicate that a PersistentObject is in an 
   *       invalid state for the operation.
   */
  protected void updateDependents(Connection       conn, 
                                  PersistentObject aObject) 
                                                     throws SQLException,
                                                            PersistenceException 
  {
    // The superclass update always runs first, even when the body is unchanged.
    super.updateDependents(conn, aObject);

    ExtSigSignature bSS = (ExtSigSignature)aObject;
    
    // Check if need to perform Update
    if (!bSS.isBodyChanged())
      return;
    
    PreparedStatement   ps = null;

    try
    {
      ps = conn.prepareStatement(updateBodyStatement); 
      // BODY is the SET column and ID is the key, so the body binds to 1 and the OID to 2.
      ps.setString(1, bSS.getBody());       
      ps.setLong(2, bSS.getLocalOID());
      ps.execute();
    } catch (SQLException ex) {
      // Unlike insert and load, this failure is not traced before being rethrown. Only the
      // SQLState is kept.
      throw new SQLException("Unable to update body.", ex.getSQLState());
    } finally {
      DatabaseManager.cleanUp(ps);
    }
  }


  /**
   * This method is responsible for returning the ExtSigSignature
   * with the given LocalOID.
   *
   * @param  localOID  
   *         long LocalOID
   *
   * @return  ExtSigSignature
   */
  public ExtSigSignature findByLocalOID(long localOID)
  {
    return findByLocalOID(new Long(localOID));
  }



  /**
   * This method is responsible for returning the ExtSigSignature
   * with the given LocalOID.
   *
   * @param  localOID  
   *         Long LocalOID
   *
   * @return  ExtSigSignature
   */
  public ExtSigSignature findByLocalOID(Long localOID)
  {
    try
    {
      // Any PersistenceException is traced together with its embedded exception and reported as
      // null, so callers must check for null.
      return (ExtSigSignature)load(localOID);
    } catch (PersistenceException ex)
    {
      trace.jerror("findByLocalOID", ex);
      trace.jerror("findByLocalOID:embeddedEx", ex.getException());
      return null;
    }
  }




  /**
   * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#findAll()
   */
  public List findAll()
  {
    try {
      // On failure this returns null, not an empty list.
      return abstractFindMultiple(new FindAll());
    } catch (PersistenceException ex){
      trace.jerror("findAll", ex);
      trace.jerror("findAll:embeddedEx", ex.getException());
      return null;
    }
  }

  /**
   * Statement source for finding all ExtSig signatures.
   */
  private class FindAll 
  implements IStatementSource
  {
    /**
     * Statement select columns list.
     */
    private StringBuffer stmtCols  = new StringBuffer();
    
    /**
     * SQL FindAll statement.
     */
    private String       stmtFindAll = "";
    
    /**
     * The statement is built once per FindAll instance and binds no parameters.
     */
    public FindAll()
    {
      // Master columns carry the M. prefix because both tables have an ID column. BODY is appended
      // last, so it is column COLUMNS.length + 1.
      for (int i = 0; i < COLUMNS.length; i++)
      {
        stmtCols.append("M.").append(COLUMNS[i]).append(", ");
      }
      stmtCols.append("S.").append("BODY");
      
      StringBuffer stmt = new StringBuffer();
      
      // The join on ID leaves out any ExtSig signature that has no INVENTORY_SIG row. The type
      // code is written into the SQL text, which is why parameters() is empty.
      stmt.append("SELECT ").append(stmtCols)
          .append(" FROM ").append(MASTER_TABLE_NAME).append(" M")
          .append(", ").append(SLAVE_TABLE_NAME).append(" S")
          .append(" WHERE M.").append("SIG_TYPE") 
          .append(" = ").append(TYPE_CODES[0])
          .append(" AND M.").append("ID")
          .append(" = S.").append("ID").append(" ");
      
      stmtFindAll = stmt.toString(); 
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#sqlStatement()
     */
    public String sqlStatement()
    {
      return stmtFindAll;
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#parameters()
     */
    public Object[] parameters()
    {
      return new Object[0];
    }
  } 
}
