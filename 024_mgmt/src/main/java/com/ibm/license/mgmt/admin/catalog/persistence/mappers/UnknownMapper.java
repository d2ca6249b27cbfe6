package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Unknown;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown file mapper.
 */
public class UnknownMapper extends AbstractMapper {

   static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

   private static final String TABLE_NAME = "SWCAT.UNKNOWN";

   /**
    * doLoad reads these columns by position in this order. LAST_MODIFIED is selected but never
    * read.
    */
   private static final String[] COLUMNS = new String[] { "ID", "NAME", "SIZE_", "TYPE", "CHECKSUM",
            "OS_NAME", "PATH", "DESCRIPTION", "VERSION", "TEXT1", "TEXT2", "ENABLED", "LAST_MODIFIED" };

   /**
    * ID and LAST_MODIFIED are not updatable. doUpdate binds these columns in this order and binds
    * ID last at 12.
    */
   private static final String[] UPDATABLE_COLUMNS = new String[] { "NAME", "SIZE_", "TYPE", "CHECKSUM",
            "OS_NAME", "PATH", "DESCRIPTION", "VERSION", "TEXT1", "TEXT2", "ENABLED" };

   protected UnknownMapper() {
      trace = new TraceHandler.TraceFeeder(this);
   }

   /**
    * Create an empty Unknown instance.
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#createPersistentObject
    */
   protected PersistentObject createPersistentObject() {
      return new Unknown();
   }

   /**
    * Finds the unknown files of a platform not covered by an enabled signature,
    * filtered by name and description. Returns null on failure.
    */
   public List findAllUnkFilesByPlatformNameDesc(Platform platform, String name,
            String description) {

      // A failed query is only traced, and callers then get null rather than an exception.
      List result = null;
      try {
         IStatementSource source = new FindAllUnkFilesByPlatformNameDesc(platform, name,
                  description);
         result = abstractFindMultiple(source);

      } catch (PersistenceException pEx) {
         trace.jerror("findByName", pEx);
         trace.jerror("findByName:embeddedEx", pEx.getException());
      }

      return result;
   }

   /**
    * Finds the unknown J2EE files not covered by an enabled signature, filtered
    * by name. Returns null on failure.
    */
   public List findAllUnkJ2EEByName(String name) {

      List result = null;

      try {
         IStatementSource source = new FindAllUnkJ2EEByName(name);
         result = abstractFindMultiple(source);
      } catch (PersistenceException pEx) {
         trace.jerror("findByName", pEx);
         trace.jerror("findByName:embeddedEx", pEx.getException());
      }

      return result;
   }

   /**
    * Creates insert statment
    */
   protected String insertStatement() {
      return null;
   }

   /**
    * Populates the prepared statement with the values to be inserted
    */
   protected void doInsert(PersistentObject object, PreparedStatement pstmt) throws SQLException,
            PersistenceException {

   }

   /**
    * Creates the load statement
    */
   protected String loadStatement() {
      return createLoadStatement(COLUMNS, TABLE_NAME);
   }

   /**
    * Creates Unknown from the result set
    */
   protected PersistentObject doLoad(ResultSet rs) throws SQLException, PersistenceException {

      Unknown s = (Unknown) createPersistentObject();

      int i = 1;
      s.setLocalOID(rs.getLong(i++));
      s.setName(rs.getString(i++));
      s.setSize(rs.getLong(i++));
      s.setType(rs.getInt(i++));
      s.setChecksum(rs.getLong(i++));
      String osName = rs.getString(i++);
      // Runs a platform lookup for every row and uses the first platform with the stored name.
      s.setOsName((Platform) MapperFactory.platform().findByName(osName).get(0));
      s.setPath(rs.getString(i++));
      s.setDescription(rs.getString(i++));
      s.setVersion(rs.getString(i++));
      s.setText1(rs.getString(i++));
      s.setText2(rs.getString(i++));
      // Only the value 1 counts as enabled. doUpdate writes 1 or 0.
      s.setEnabled(rs.getInt(i++) == 1);

      return s;
   }

   /**
    * Creates the update statement
    */
   protected String updateStatement() {
      return createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
   }

   /**
    * Populates the prepared statement with the values to be updated
    */
   protected void doUpdate(PersistentObject object, PreparedStatement pstmt) throws SQLException,
            PersistenceException {

      Unknown s = (Unknown) object;
      pstmt.setString(1, s.getName());
      pstmt.setLong(2, s.getSize());
      pstmt.setInt(3, s.getType());
      pstmt.setLong(4, s.getChecksum());
      pstmt.setString(5, s.getOsName().getName());
      pstmt.setString(6, s.getPath());
      pstmt.setString(7, s.getDescription());
      pstmt.setString(8, s.getVersion());
      pstmt.setString(9, s.getText1());
      pstmt.setString(10, s.getText2());
      pstmt.setInt(11, s.isEnabled() ? 1 : 0);

      pstmt.setLong(12, s.getLocalOID());
   }

   /**
    * Creates the delete statement
    */
   protected String deleteStatement() {
      return createDeleteStatement(TABLE_NAME);
   }

   /**
    * {@inheritDoc}
    */
   public PersistentObject load(PersistentObject object) throws PersistenceException {
      return null;
   }

   /**
    * Implementation of IStatementSource providing SQL statement and parameters for SQL
    * query for multiple objects of Unknown type.
    */
   private static class FindAllUnkFilesByPlatformNameDesc implements IStatementSource {

      // Fields
      private Platform platform = null;

      private String name = null;

      private String description = null;

      /**
       * Constructor
       * 
       * @param platformObj the platform
       * @param filterName the name filter
       * @param filterDesc the description filter
       */
      public FindAllUnkFilesByPlatformNameDesc(Platform platformObj, String filterName,
               String filterDesc) {
         this.platform = platformObj;
         this.name = filterName;
         this.description = filterDesc;
      }

      /**
       * Generate the SQL statement
       * 
       * @return the SQL statement
       */
      public String sqlStatement() {
         StringBuffer columnNames = new StringBuffer();
         for (int i = 0; i < COLUMNS.length; i++)
            columnNames.append(COLUMNS[i]).append(", ");
         // Removes the trailing ", " after the last column.
         columnNames.delete(columnNames.lastIndexOf(","), columnNames.length());

         // Drops files that match an enabled signature of type 0 with the same name and size on
         // the platform. The first placeholder is that platform.
         StringBuffer sql = new StringBuffer("SELECT " + columnNames.toString()
                  + "   FROM " + TABLE_NAME + " U"
                  + "   WHERE NOT EXISTS (SELECT NAME, FILE_SIZE FROM SWCAT.SIGNATURE S "
                  + "                     WHERE U.NAME = S.NAME AND U.SIZE_ = S.FILE_SIZE"
                  + "                     AND S.SIG_TYPE = 0" + "                     AND S.PLATFORM = ?"
                  + "                     AND S.ENABLED = 1) ");

         // An empty filter leaves out both the clause and its parameter, and parameters() must
         // skip the same ones in the same order. Matching is case-insensitive LIKE, so wildcards
         // come from the caller. A null filter throws NullPointerException.
         if (!name.equals(""))
            sql.append("AND (UPPER(U.NAME) LIKE UPPER(?))");

         if (!description.equals(""))
            sql.append("AND (UPPER(U.DESCRIPTION) LIKE UPPER(?))");

         sql.append(" AND U.TYPE = 0 AND U.OS_NAME  = ?"
                  + " ORDER BY NAME");

         return sql.toString();
      }

      /**
       * Prepare the statement parameters
       * 
       * @return Object[] parameter array
       */
      public Object[] parameters() {
         List params = new ArrayList();
         // The platform name is bound twice: first for S.PLATFORM in the subquery and last for
         // U.OS_NAME.
         params.add(platform.getName());
         if (!name.equals(""))
            params.add(name);
         if (!description.equals(""))
            params.add(description);
         params.add(platform.getName());
         return params.toArray();
      }
   }

   /**
    * Finds JVM files of type 200 or 300 that have no enabled JVM signature with the same name and
    * type. Unlike the platform query, the name filter here is case-sensitive.
    */
   private static class FindAllUnkJ2EEByName implements IStatementSource {

      // Fields
      private String name = null;

      /**
       * Constructor
       * 
       * @param filterName the name filter
       */
      public FindAllUnkJ2EEByName(String filterName) {
         this.name = filterName;
      }

      /**
       * Generate the SQL statement
       * 
       * @return the SQL statement
       */
      public String sqlStatement() {

         StringBuffer columnNames = new StringBuffer();
         for (int i = 0; i < COLUMNS.length; i++)
            columnNames.append(COLUMNS[i]).append(", ");
         columnNames.delete(columnNames.lastIndexOf(","), columnNames.length());

         StringBuffer sql = new StringBuffer("SELECT " + columnNames.toString()
                  + " FROM " + TABLE_NAME + " U"
                  + " WHERE ((TYPE = 200) OR (TYPE = 300)) AND (OS_NAME = 'JVM')");

         if (!name.equals(""))
            sql.append("AND (NAME LIKE ?)");

         // search for files matching our signatures and exclude them
         sql.append("       AND NOT EXISTS ("
                  + "           SELECT S.NAME, S.SIG_TYPE"
                  + "          FROM SWCAT.SIGNATURE S"
                  + "          WHERE S.NAME = U.NAME AND S.SIG_TYPE = U.TYPE"
                  + "          AND (PLATFORM = 'JVM') AND (ENABLED = 1)" + "        ) ORDER BY NAME");

         return sql.toString();
      }

      /**
       * Prepare the statement parameters.
       * 
       * @return Object[] parameter array
       */
      public Object[] parameters() {
         // Binds the single parameter only when sqlStatement added the name clause.
         if (!name.equals(""))
            return new Object[] { name };
         Object[] params = new Object[] {};
         return params;
      }

   }

}
