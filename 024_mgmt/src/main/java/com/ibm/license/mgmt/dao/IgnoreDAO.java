/*
 * Reads every ignore rule's name, pattern and type from adm.IGNORE_RULE into a list of IgnoreVO.
 * Only loadAll does work; the base DAO's insert, load and update hooks each trace an SlmException
 * and throw it, so this class offers no way to write the table.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collect names and patterns from ignore rules.
 */
public class IgnoreDAO extends DAO {

	  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	  /**
	   * With no WHERE clause or ORDER BY, every rule is returned in whatever order the database
	   * yields.
	   */
	  private static String SQL_LOAD = " SELECT name, pattern, type  FROM adm.IGNORE_RULE ";
	  
	  
	  /**
	   * see {@link DAO#doInsert(Connection, List)}.
	   *
	   * Not supported for this DAO
	   */
	  
	  protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
          // A checked SlmException is thrown, so callers that already handle SlmException see this
          // refusal like any other data-access failure.
          SlmException e = new SlmException("CODIF0667E");
          trace.jerror("doInsert", e);
          throw e;    
	  }
	  
	  /**
	   * see {@link DAO#doLoad(Connection, long)}.
	   *
	   * Not supported for this DAO
	   */
	  protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
          SlmException e = new SlmException("CODIF0667E");
          trace.jerror("doLoad", e);
          throw e;	         
	  }
	  
	  /**
	   * see {@link DAO#doUpdate(Connection, List)}.
	   *
	   * Not supported for this DAO.
	   */
	  protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
          SlmException e = new SlmException("CODIF0667E");
          trace.jerror("doUpdate", e);
          throw e;     
	  }
	  
	  public List<IgnoreVO> loadAll() throws SlmException {
		   
		  PreparedStatement stmt = null;
		  ResultSet rs = null;
		  
		  Connection con = null;
		  // The list is created before the query, so an empty table yields an empty list, never
		  // null.
		  List<IgnoreVO> result = new ArrayList<IgnoreVO>();
		  try {
			  con = getConnection();
			  stmt = con.prepareStatement(SQL_LOAD);
			  rs = stmt.executeQuery();
			  while (rs.next()) {
				  IgnoreVO ignore = new IgnoreVO();
				  fillVoFromRS(ignore, rs);
				  result.add(ignore);
			  }
		  } catch (SQLException e) {
              trace.jerror("loadAll", e);
              throw SqlUtility.sqlToSlmException( e );
		  } finally {
			  // Runs on success and on failure, releasing the connection and closing the result
			  // set and statement.
			  releaseConnection(con);
			  DB2Utility.close( rs );
			  DB2Utility.close( stmt );
		  }
		  return result;
	  }
	  
	  /**
	   * Indexes 1 to 3 follow the SELECT order name, pattern, type; the VO's oid is left unset.
	   */
	  private static void fillVoFromRS( IgnoreVO ret, ResultSet rs ) throws SQLException {
		  ret.setName(DB2Utility.getString(rs, 1));
		  ret.setPattern(DB2Utility.getString(rs, 2));
		  ret.setType(DB2Utility.getString(rs, 3));
	  }
	  
	  /**
	   * Carries one ignore rule's three text columns; the type column is kept as a String, not
	   * mapped to a set of values.
	   */
	  public static class IgnoreVO extends PersistentVO {
		  
		  private String name;
		  private String pattern;
		  private String type;
		  public String toString() {
			 
			 return "name " + name + ", pattern " + pattern + ", type " + type;
		  }
		  public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPattern() {
			return pattern;
		}
		public void setPattern(String pattern) {
			this.pattern = pattern;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
		
	  }
	  
	  
}
