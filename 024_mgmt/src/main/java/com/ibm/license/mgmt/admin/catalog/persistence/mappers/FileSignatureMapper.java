package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for fetching/loading an 
 * FileSignature object/instance.
 */
final public class FileSignatureMapper
        extends AbstractSignatureMapper {
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  // Unique signature type codes
  public final static int[] TYPE_CODES = {0};
  // Signature default type
  public final static String SIGNATURE_TYPE = "File";

  /** Constructor with no arguments!!!. */
  protected FileSignatureMapper()
  {
    // Every method here logs through trace, so the constructor must set it. Only code in this
    // package can create the mapper.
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
    // This returns the public TYPE_CODES array itself, so a change made through the result affects
    // every query built from it.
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

    FileSignature sig = (FileSignature)aObject;
    
    // Positions below 5 are bound by the superclass call. For file signatures, position 6 is
    // always NULL.
    ps.setString(5, sig.getName()); 
    ps.setNull(6, Types.VARCHAR);
    ps.setInt(7, sig.getScope().getValue());
    ps.setInt(8, TYPE_CODES[0]);
    // Size and scope must both be set. A null size, or a null scope at position 7, throws
    // NullPointerException here.
    ps.setLong(9, sig.getSize().longValue());
    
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
    FileSignature nfs = (FileSignature) aObject;
    
    nfs.setName(rs.getString(5));
    nfs.setScope(SignatureScopeType.get(rs.getInt(7)));
    // getLong returns 0 for SQL NULL, so a missing size loads as 0 rather than null.
    nfs.setSize(new Long(rs.getLong(9))); 
    
    return nfs;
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
    
    FileSignature nfs = (FileSignature) aObject;
    
    // Update positions are one lower than in doInsert; the values match those of the insert.
    ps.setString(4, nfs.getName());
    ps.setNull(5, Types.VARCHAR);
    ps.setInt(6, nfs.getScope().getValue());
    ps.setInt(7, TYPE_CODES[0]);
    ps.setLong(8, nfs.getSize().longValue());

  } 


  /**
   * Updates the dependent records of a FileSignature; only the
   * parent's work is done.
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
    super.updateDependents(conn, aObject);

  }

  /**
   * A FileSignature has no dependent records to insert.
   */
  protected void insertDependents(Connection conn,
                                  PersistentObject aObject)
                                                 throws SQLException,
                                                        PersistenceException
  {
  }

/**
   * This method is responsible for returning the FileSignature
   * with the given LocalOID.
   *
   * @param  localOID  
   *         local oid of the signature.
   *
   * @return  FileSignature
   */
  public FileSignature findByLocalOID(long localOID)
  {
    return findByLocalOID(new Long(localOID));
  }

  /**
   * This method is responsible for returning the FileSignature
   * with the given LocalOID.
   *
   * @param  localOID  
   *         local oid of the signature.
   *
   * @return  FileSignature
   */
  public FileSignature findByLocalOID(Long localOID)
  {
    try
    {
      // Any PersistenceException is traced and reported as null, so callers must check for null.
      return (FileSignature)load(localOID);
    } catch (PersistenceException ex)
    {
      trace.jerror("findByLocalOID", ex);
      trace.jerror("findByLocalOID:embeddedEx", ex.getException());
      return null;
    }
  }

  /**
   * This method is responsible for returning a list of FileSignatures
   * based on the following attributes.
   *
   * @param  name
   * @param  description
   * @param  size
   * @param  version
   * @param  targetPlatform
   * @param  scope
   * @param  enabled
   * @param  excludeUnassignable
   * @param  disabledLinksToCompLocalOID
   *
   * @return  List of FileSignatures
   */
  public List findByProperties(String              name,
                               String              description,
                               Long                size,
                               String              version,
                               String              targetPlatform,
                               SignatureScopeType  scope,
                               boolean             enabled,
                               boolean             excludeUnassignable,
                               Long                disabledLinksToCompLocalOID)
                                             throws PersistenceException
  {
    try{ 
     FindByProperties stmtSrc = new FindByProperties();

     stmtSrc.name                       = name;
     stmtSrc.description                = description;
     stmtSrc.size                       = size;
     stmtSrc.version                    = version;
     stmtSrc.targetPlatform             = targetPlatform;
     stmtSrc.scope                      = scope;
     stmtSrc.enabled                    = enabled;
     stmtSrc.excludeUnassignable        = excludeUnassignable;
     stmtSrc.disabledLinksToCompLocalOID = disabledLinksToCompLocalOID;
     
     return abstractFindMultiple(stmtSrc);
    }catch (PersistenceException ex)
    {
      // Unlike findByLocalOID, this traces the failure and then rethrows it.
      trace.jerror("findByProperties", ex);
      trace.jerror("findByProperties:embeddedEx", ex.getException());
      throw ex;
    }

  }
  

/**
   * This method is responsible for returning a list of FileSignatures
   * based on the following attributes.
   *
   * @param  name
   * @param  description
   * @param  size
   * @param  version
   * @param  targetPlatform
   * @param  scope
   * @param  enabled
   * @param  excludeUnassignable
   *
   * @return  List of FileSignatures
   */
  
  public List findByTypeAndDisabledLink(String              name,
                               String              description,
                               Long                size,
                               String              version,
                               String              targetPlatform,
                               SignatureScopeType  scope,
                               boolean             enabled,
                               boolean             excludeUnassignable)
                                             throws PersistenceException
  {
    try{ 
     // disabledLinksToCompLocalOID stays null, so no disabled-link clause is added. The query is
     // the same as findByProperties with a null last argument, and failures are traced under
     // "findByProperties".
     FindByProperties stmtSrc = new FindByProperties();

     stmtSrc.name                      = name;
     stmtSrc.description               = description;
     stmtSrc.size                      = size;
     stmtSrc.version                   = version;
     stmtSrc.targetPlatform            = targetPlatform;
     stmtSrc.scope                     = scope;
     stmtSrc.enabled                   = enabled;
     stmtSrc.excludeUnassignable       = excludeUnassignable;
          
     return abstractFindMultiple(stmtSrc);
    }catch (PersistenceException ex)
    {
      trace.jerror("findByProperties", ex);
      trace.jerror("findByProperties:embeddedEx", ex.getException());
      throw ex;
    }

  }
  


  /**
   * Statement source for finding and counting a Signatures.
   */
  private static class FindByProperties implements IStatementSource
  {
    private String targetPlatform;
    private String name;
    private String description;
    private String version;
    private Long   size;
    private SignatureScopeType scope;
    private boolean enabled;
    private boolean excludeUnassignable;
    private Long disabledLinksToCompLocalOID;

    /**
     * Each sqlStatement call rebuilds this list. parameters() therefore matches only the latest
     * statement, and one instance must not serve two queries at once.
     */
    private List parameters = new ArrayList();

    public String sqlStatement()
    { 
      String stmtFindPrefix = "";

      // Clearing here keeps a second call from binding every value twice.
      parameters.clear();
      StringBuffer stmtCols  = new StringBuffer();

      for (int i = 0; i < COLUMNS.length; i++)
      {
        stmtCols.append(COLUMNS[i]).append(", ");
      }

      // Drops the trailing ", ": for COLUMNS {"ID", "NAME"}, "ID, NAME, " becomes "ID, NAME".
      // COLUMNS must not be empty, or lastIndexOf returns -1 and delete throws.
      stmtCols.delete(stmtCols.lastIndexOf(","), stmtCols.length());
       
      // SIG_TYPE and ENABLED are always filtered, so one call never returns enabled and disabled
      // signatures together.
      StringBuffer where = new StringBuffer();
      
      where.append(" SIG_TYPE = " + TYPE_CODES[0]);
      where.append(" AND ENABLED = " + (enabled ? "1" : "0"));

      // Each optional filter appends one ? and adds its value in the same order, which keeps
      // placeholders and parameters aligned. A null argument drops that filter.
      if(targetPlatform != null){
        where.append(" AND ").append("PLATFORM").append(" = ").append("?");
        parameters.add(targetPlatform);
      }
      
      // The value is used as the LIKE pattern as given, so any wildcards come from the caller.
      // UPPER on both sides makes the match case-insensitive, and the CAST gives the marker a
      // declared type and length.
      if(name != null){
        where.append(" AND UPPER(").append("NAME").append(") LIKE UPPER(CAST(? AS VARCHAR(254)))");
        parameters.add(name);
      }

      if(description!= null){
        where.append(" AND UPPER(").append("DESCRIPTION").append(") LIKE UPPER(CAST(? AS VARCHAR(254)))");
        parameters.add(description);
      }

      if(version!= null){
        where.append(" AND UPPER(").append("VERSION").append(") LIKE UPPER(CAST(? AS VARCHAR(64)))");
        parameters.add(version);
      }
      
      if(size!=null){
        where.append(" AND ").append("FILE_SIZE").append(" = ").append("?");
        parameters.add(size);
      }
           
      
      if(scope != null){
        where.append(" AND ").append("SIG_SCOPE").append(" = ").append("?");
        // Scope is bound by its integer value, the same form doInsert stores.
        parameters.add(new Integer(scope.getValue()));
      }
      
      // The outer parentheses keep the OR between the two conditions from escaping the ANDs before
      // them.
      if(excludeUnassignable || disabledLinksToCompLocalOID!= null){
      where.append(" AND ( ");
      
      // The subqueries refer to SWCAT.SIGNATURE.ID. That resolves only because the outer FROM uses
      // the unaliased table name; aliasing it there would break the correlation.
      if(excludeUnassignable){
        // Non-IBM signatures, or IBM ones not linked to a read-only vendor's
        // component, that have no enabled link
      where.append(" ( ");
        
      where.append("   ( ");
      where.append("     IBM_SOURCE = 0 OR ");
      where.append("     ( ");
      where.append("     IBM_SOURCE = 1 AND ");
      where.append("     NOT EXISTS");
      where.append("       ( ");
      where.append("       SELECT CSR.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL CSR, SWCAT.COMPONENT C, SWCAT.VENDOR V, SWCAT.RDNLY_VENDOR VRO");
      where.append("       WHERE CSR.SIGNATURE_ID = SWCAT.SIGNATURE.ID");
      where.append("       AND CSR.COMPONENT_ID = C.ID ");
      where.append("       AND C.VENDOR_ID = V.ID ");
      where.append("       AND V.NAME = VRO.NAME ");      
      where.append("       ) ");
      where.append("     ) ");
      where.append("   ) AND ");
         
      where.append("   NOT EXISTS");
      where.append("     (");
      where.append("     SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
      where.append("     WHERE SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID");
      where.append("     AND SWCAT.COMP_SIG_REL.STATUS = 0 ");
      where.append("     AND SIG_SCOPE <> 2");
      where.append("   )");
      where.append(" )");
      
      
      if(disabledLinksToCompLocalOID != null){
      where.append(" OR ");
      }
      }
      // Keeps signatures with a link to this component whose STATUS is not 0. The OID is written
      // into the SQL text, not bound, so it adds no parameter.
      if(disabledLinksToCompLocalOID != null){
      where.append(" EXISTS");
      where.append(" (");
      where.append(" SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
      where.append(" WHERE SWCAT.COMP_SIG_REL.COMPONENT_ID = " + disabledLinksToCompLocalOID.longValue());
      where.append(" AND SWCAT.COMP_SIG_REL.STATUS <> 0 ");
      where.append(" AND SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID ");
      where.append(" )");
      }
             
      where.append(" ) ");
      }

      // Rows are sorted by name, ignoring case.
      stmtFindPrefix = "SELECT " + stmtCols.toString() + " FROM "+ "SWCAT.SIGNATURE" + " WHERE" +
                       where.toString() + " ORDER BY UPPER(" + "NAME" + ")";

      return stmtFindPrefix;
    }


    public Object[] parameters()
    {
      // The array is sized to the list, so toArray fills and returns this same array.
      Object[] params = new Object[parameters.size()];
      return parameters.toArray(params);
    }
  }
}
