package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Swcat component data access object
 */
public class SWComponentDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	//SQL constants ===============================================================

	//default vendor ID
	public static final long DEFAULT_VENDOR_ID = 1;

	//basic query assembly
	private static final String ALL =

		" c.id, c.name, c.version, c.platform, c.description, c.vendor_id, c.ext_id, c.deleted," +

		" c.last_modified, c.update_time, c.guid ";



	//find queries

	private static final String SQL_LOAD = "SELECT " + ALL +

		"FROM swcat.component c " + "WHERE c.id = ?";



	private static final String SQL_FIND_BY_GUID = "SELECT " + ALL +

		"FROM swcat.component c " + "WHERE c.guid = ?";



	private static final String SQL_FIND_BY_NAME_VERSION_OS = "SELECT " + ALL +

		"FROM swcat.component c " + "WHERE c.name = ? AND c.version = ? AND c.platform = ?";



	private static final String SQL_FIND_BY_EXT_ID = "SELECT " +

		"id, name, version, platform, description, vendor_id, ext_id, deleted, last_modified, update_time, guid " +

		"FROM swcat.component " + "WHERE ext_id = ?";



	//sql to get a list of VOs for all components attached to a signature
	private static final String SQL_GET_OWNER_COMPONENTS = "SELECT " +

		"C.id, C.name, C.version, C.platform, C.description, C.vendor_id, C.ext_id, C.deleted, C.last_modified, C.update_time, C.guid " +

		"FROM swcat.comp_sig_rel S " +

		"JOIN swcat.component C ON S.component_id = C.id " +

		"WHERE S.signature_id = ?";



	//sql to get a list of VOs for all components attached to a signature on the given platforms
	private static final String SQL_FIND_COMPONENT_BY_SIGNATURE_OS =

		"SELECT C.id, C.name, C.version, C.platform, C.description, C.vendor_id, C.ext_id, C.deleted, C.last_modified, C.update_time, C.guid " +

			"FROM ADM.COMPONENT C " +

			"JOIN ADM.COMP_SIG_REL R ON R.component_id = C.id " +

			"WHERE R.signature_id = ? AND C.PLATFORM #1";

	 

	 /**
	  * Selects all components linked to the enabled signature with the given guid,
	  * together with the signature name.
	  */
	private static final String SQL_FIND_COMPONENTS_BY_SIGNATURE_GUID =

			"SELECT " +

			"    component.id, " +

			"    component.name, " +

			"    component.version, " +

			"    component.platform, " +

			"    component.description, " +

			"    component.vendor_id, " +

			"    component.ext_id, " +

			"    component.deleted, " +

			"    component.last_modified, " +

			"    component.update_time, " +

			"    component.guid, " +

			"    signature.name " +

			"FROM " +

			"    swcat.component component " +

			"JOIN " +

			"    swcat.comp_sig_rel rel ON " +

			"    rel.component_id = component.id " +

			"JOIN " +

			"    swcat.signature signature ON " +

			"    signature.id = rel.signature_id " +

			"WHERE " +

			"        signature.enabled = 1 " +

			"    AND " +

			"signature.guid = ?";

	

	

	//sql to insert a row

	private static final String SQL_INSERT = "INSERT INTO " +

		"swcat.component(name, version, platform, description, vendor_id, ext_id, deleted, update_time, guid, id) " +

		"VALUES(?,?,?,?,?,?,?,?,?,?)";



	//sql to update a row given it's oid

	private static final String SQL_UPDATE = "UPDATE " +

		"swcat.component SET " +

		"name = ?, version = ?, platform = ?, description = ?, vendor_id = ?, ext_id = ?, deleted = ?, " +

		"update_time = ?, guid = ? WHERE id = ?";


	private static final String SQL_COUNT_COMPONENTS = 
		"SELECT COUNT(*) FROM swcat.component WHERE id IN ";

	/** some string to be replaced with actual list of ids (must be ugly enough to not occur by chance)*/
	private static final String REPLACE = "%REPLACE%";

	/** Returns component IDs which do not exist in SWCAT.COMPONENT table */
	private static final String SQL_COMPONENTS_TO_REMOVE =

		"SELECT   IDENT.NUM AS COMPONENT_ID " +

		"FROM     TABLE(VALUES " + REPLACE + ") AS IDENT(NUM) " +

		"  LEFT OUTER JOIN     SWCAT.COMPONENT C " +

		"  ON IDENT.NUM = C.ID " +

		"WHERE   C.ID IS NULL ";


	//access method(s) ===================================================================
	/**
	 * Creates a new DAO object. Defaults to using the appropriate schema
	 */
	public SWComponentDAO() {
		tableName = "swcat.component";	//schema part for where clauses
	}

	/**
	 * Loads a VO given it's oid
	 * @param oid the oid of the component to load
	 * @return a SWComponentVO for the component with the given oid
	 * @throws SlmException if there is a problem loading the vo
	 */
	@Override
	public SWComponentVO load( long oid ) throws SlmException {
		SWComponentVO vo = (SWComponentVO) super.load( oid );	//run default impl
		return vo;
	}

	/**
	 * Attempts to find a component with the given unique criteria (name, version, os)
	 * @param name the name of the component
	 * @param version the version of the component
	 * @param platform the operating system(s) of the component
	 * @return a SWComponentVO of the component matching the criteria or null if no such component exists
	 * @throws SlmException if there is a problem finding the component
	 */
	public SWComponentVO findByNameVersionOs( String name, String version, String platform )
	throws SlmException {
		// Returns null when no row matches all three values.
		return (SWComponentVO) loadVO( SQL_FIND_BY_NAME_VERSION_OS, name, version, platform );
	}
	
	/**
	 * Attempts to find a component with the given GUID
	 * @param guid the guid of the component
	 * @return a SWComponentVO of the component
	 * @throws SlmException if there is a problem finding the component
	 */
	public SWComponentVO findByGuid( String guid ) throws SlmException {
		return (SWComponentVO) loadVO( SQL_FIND_BY_GUID, guid );
	}

	/**
	 * Get a list of component VOs linked to a spcific signature
	 * @param signatureOid the signature oid
	 * @return a List of SWComponentVO objects
	 * @throws SlmException if there is a problem finding components
	 */
	public List<SWComponentVO> getOwnerComponents( long signatureOid ) throws SlmException {
		return loadMultipleVO( SQL_GET_OWNER_COMPONENTS, SWComponentVO.class, signatureOid );
	}
		

	/**
	 * Returns the components linked to signature signatureID whose platform matches the clause
	 * built from platforms.
	 */
	public List<SWComponentVO> findComponentsBySignatureOS(long signatureID, List<String> platforms) throws SlmException {

		// The text from DbUtility.buildInClause replaces the first "#1", right after C.PLATFORM,
		// so it must complete that predicate by itself. replaceFirst treats that text as a
		// replacement string, where '$' and '\' are special.
		String query = SQL_FIND_COMPONENT_BY_SIGNATURE_OS.replaceFirst("#1", DbUtility.buildInClause(platforms));

		// signatureID binds the only parameter marker. The platform values are already part of the
		// SQL text.
		return loadMultipleVO(query, SWComponentVO.class, signatureID);		

	}
	
	/**
	 * Get list of components for the signature guid
	 * 	
	 * @param guid
	 * @return a List of SWComponentVO objects, empty if none found
	 * @throws SlmException if there is a problem finding components
	 */

	public List<SWComponentVO> findComponentsBySignatureGuid(
			String guid) throws SlmException {
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// Stays empty, not null, when no enabled signature has the given guid.
		List<SWComponentVO> list = new ArrayList<SWComponentVO>();
		
		try{
			
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_COMPONENTS_BY_SIGNATURE_GUID);
			DB2Utility.setString(stmt, 1, guid );			
			rs = stmt.executeQuery();
			
			while(rs.next()){

				SWComponentVO vo = new SWComponentVO();
			
				// Columns are read by position in the order of
				// SQL_FIND_COMPONENTS_BY_SIGNATURE_GUID. The first eleven match
				// createVOFromResultSet and the twelfth is the signature name.
				int i = 1;
				vo.setOid(DB2Utility.getLong(rs, i++));
				vo.setName(DB2Utility.getString(rs, i++));
				vo.setVersion(DB2Utility.getString(rs, i++));
				vo.setPlatform(DB2Utility.getString(rs, i++));
				vo.setDescription(DB2Utility.getOptString(rs, i++));
				vo.setVendorID(DB2Utility.getLong(rs, i++));
				vo.setExtID(DB2Utility.getString(rs, i++));
				// Any nonzero value counts as deleted. fillStatementFromVO writes back only 1 or
				// 0.
				vo.setDeleted(DB2Utility.getShort(rs, i++) != 0);
				vo.setLastModified(DB2Utility.getGmtTimestamp(rs, i++));
				vo.setUpdateTime(DB2Utility.getInteger(rs, i++));
				vo.setGuid(DB2Utility.getOptString(rs, i++));
				// Only this query fills signatureName, so VOs from the other finders keep it null.
				vo.setSignatureName(DB2Utility.getString(rs, i++));
				
				list.add(vo);
			}
				
		} catch(SQLException e) {
			
			trace.jerror("findComponentsBySignatureGuid", e);
			throw SqlUtility.sqlToSlmException(e);
			
		} finally {
			
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return list;
	}

	/**
	 * Removes from specified set those of the given component IDs which do not exists in database
	 * @param componentIds set of component IDs
	 * @throws SlmException if there is a problem.
	 */
	public void removeNonExistentComponents(Set<Long> componentIds) throws SlmException {

		// Returns early because an empty VALUES list would not form a valid query. In that case
		// the set is left unchanged.
		if (componentIds == null || componentIds.size() == 0) {

			return;
		}

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			con = getConnection();

			// Each id becomes a one-row VALUES entry. A set holding 5 and 9 yields "(5), (9)", and
			// the query returns those of them that have no component row.
			String componentsIdInBrackets = "";			

			Iterator<Long> iter = componentIds.iterator();

			while (iter.hasNext()) {

				componentsIdInBrackets = componentsIdInBrackets + "(" + iter.next() + ")";

				if (iter.hasNext()) {

					componentsIdInBrackets = componentsIdInBrackets + ", ";
				}
			}

			// replaceFirst reads REPLACE as a regular expression and the id text as a replacement
			// string. The percent signs, and the digits, minus signs, brackets and commas built
			// above, carry no special meaning there.
			stmt = con.prepareStatement(SQL_COMPONENTS_TO_REMOVE.replaceFirst(REPLACE, componentsIdInBrackets));

			rs = stmt.executeQuery();

			while (rs.next()) {

				Long compId = rs.getLong(1);

				// rs.getLong gives a long that is boxed to Long, so it matches the set's elements
				// by value. The caller's set is changed in place and ends up holding only ids
				// present in swcat.component.
				componentIds.remove(compId);
			}

		} catch (SQLException e) {

			throw SqlUtility.sqlToSlmException(e);

		} finally {

			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	
	/** Finds a component by its external ID */
	public SWComponentVO findByExtID(String extID) throws SlmException {

		return (SWComponentVO) loadVO(SQL_FIND_BY_EXT_ID, extID);
	}

	//required DAO abstract method implementations ==========================================

	/**
	 * Default load impl called by public load methods
	 * @param con the connection to load with
	 * @param oid the oid to load
	 * @return a PersistentVO for the component with the given oid
	 * @throws SlmException if there is a problem loading the vo
	 */
	@Override
	protected PersistentVO doLoad( Connection con, long oid ) throws SlmException {
		return loadVO( SQL_LOAD, oid );
	}

	/**
	 * Inserts VOs
	 * @param con the connection to insert with
	 * @param pVOs the list of VOs to insert
	 * @throws SlmException if there is a problem inserting
	 */
	@Override
	protected void doInsert( Connection con, List<PersistentVO> pVOs ) throws SlmException {
		PreparedStatement stmt = null;
		try {
			// One prepared statement serves all VOs. Rows inserted before a failing one are not
			// undone here.
			stmt = con.prepareStatement( SQL_INSERT );

			for( PersistentVO pVO : pVOs ) {
				SWComponentVO vo = (SWComponentVO) pVO;
				// The oid must be set before fillStatementFromVO, since it is bound as parameter
				// 10, the id column of the insert. The VO keeps this oid even if the insert below
				// fails.
				vo.setOid( getNextOid() );		//get an oid
//attempt to insert the row
				fillStatementFromVO( stmt, vo );
				stmt.executeUpdate();
			}
		} catch( SQLException e ) {
			throw SqlUtility.sqlToSlmException( e );
		} finally {
			DB2Utility.close( stmt );
		}
	}

	/**
	 * Updates VOs
	 * @param con the connection to update with
	 * @param pVOs the list of VOs to update
	 * @throws SlmException if there is a problem updating
	 */
	@Override
	protected void doUpdate( Connection con, List<PersistentVO> pVOs ) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement( SQL_UPDATE );
			for( PersistentVO pVO : pVOs ) {
				SWComponentVO vo = (SWComponentVO) pVO;
				// SQL_UPDATE binds its columns in the same order as SQL_INSERT, with id last, so
				// the same filler serves both.
				fillStatementFromVO( stmt, vo );				
				int count = stmt.executeUpdate();
				// Exactly one row must match the id, so zero updated rows means no component has
				// that oid. The exception stops the remaining VOs, and earlier updates stay
				// applied here.
				if( count != 1 ) {
					throw new SlmException( "CODDB2101E" );
				}
			}
		} catch( SQLException e ) {
			throw SqlUtility.sqlToSlmException( e );
		} finally {
			DB2Utility.close( stmt );
		}
	}

	/**
	 * Deletes items
	 * @param con the connection to delete in
	 * @param pVOs list of VOs to delete
	 * @throws SlmException if there is a problem deleting
	 * @throws UnsupportedOperationException
	 */
	@Override
	protected void doDelete( Connection con, List<PersistentVO> pVOs ) throws SlmException, UnsupportedOperationException {
		// Components are only flagged through the deleted column, and rows are never removed
		// through this DAO.
		throw new UnsupportedOperationException( "Delete not allowed in SWComponent" );
	}

	/**
	 * Creates a SWComponentVO from a ResultSet
	 * @param rs the ResultSet to retrieve fields from (must be ordered by 'ALL'
	 * @return a SWComponentVO from the ResultSet
	 * @throws SQLException if there is a problem retrieving from the ResultSet
	 */
	@Override
	protected SWComponentVO createVOFromResultSet( ResultSet rs ) throws SQLException {
		SWComponentVO vo = new SWComponentVO();
		// Indexes follow ALL. SQL_FIND_BY_EXT_ID and SQL_GET_OWNER_COMPONENTS select the same
		// columns in the same order, so they share this mapping.
		vo.setOid( DB2Utility.getLong( rs, 1 ) );
		vo.setName( DB2Utility.getString( rs, 2 ) );
		vo.setVersion( DB2Utility.getString( rs, 3 ) );
		vo.setPlatform( DB2Utility.getString( rs, 4 ) );
		vo.setDescription( DB2Utility.getOptString( rs, 5 ) );
		vo.setVendorID( DB2Utility.getLong( rs, 6 ) );
		vo.setExtID( DB2Utility.getString( rs, 7 ) );
		vo.setDeleted( DB2Utility.getShort( rs, 8 ) != 0);
		vo.setLastModified( DB2Utility.getGmtTimestamp( rs, 9 ) );
		vo.setUpdateTime( DB2Utility.getInteger( rs, 10 ) );
		vo.setGuid( DB2Utility.getOptString( rs, 11 ) );		
		return vo;
	}

	
	/**
	 * Fills the given statement with setters from the VO
	 * @param stmt the statement to fill
	 * @param vo the SWComponentVO to get parameters from
	 * @throws SQLException if there is a problem filling the statement
	 */
	private void fillStatementFromVO( PreparedStatement stmt, SWComponentVO vo ) throws SQLException {
		// Parameter order must follow the column lists of SQL_INSERT and SQL_UPDATE, both ending
		// in id. last_modified is never written by either statement.
		DB2Utility.setString( stmt, 1, vo.getName() );
		DB2Utility.setString( stmt, 2, vo.getVersion() );
		DB2Utility.setString( stmt, 3, vo.getPlatform() );
		DB2Utility.setOptString( stmt, 4, vo.getDescription() );
		DB2Utility.setLong( stmt, 5, vo.getVendorID() );
		DB2Utility.setString( stmt, 6, vo.getExtID() );
		DB2Utility.setShort( stmt, 7, vo.isDeleted() ? (short) 1 : (short) 0 );
		DB2Utility.setInteger( stmt, 8, vo.getUpdateTime() );
		DB2Utility.setOptString( stmt, 9, vo.getGuid() );
		DB2Utility.setLong( stmt, 10, vo.getOid() );
	}

	/**
	 * SWComponentVO, Value Object for software component entity
	 */
	public static class SWComponentVO extends PersistentVO {
		private String name;
		private String version;
		private String platform;
		private String description;
		private long vendorID;
		private String extID;
		private boolean deleted;
		private int updateTime;
		private String guid;
		
//component data
		public void setDeleted(boolean deleted) { this.deleted = deleted; }
		public void setDescription(String description) { this.description = description; }
		public void setExtID(String extID) { this.extID = extID; }
		public void setName(String name) { this.name = name; }
		public void setPlatform(String platform) { this.platform = platform; }
		public void setVendorID(long vendorID) { this.vendorID = vendorID; }
		public void setVersion(String version) { this.version = version; }

		public boolean isDeleted() { return deleted; }
		public String getDescription() { return description; }
		public String getExtID() { return extID; }
		public String getName() { return name; }
		public String getPlatform() { return platform; }
		public long getVendorID() { return vendorID; }
		public String getVersion() { return version; }

		//other methods ---------------------------------------------------------
		@Override
		public String toString() {
			// Prints the oid only, for example "SWComponentVO oid=42 ".
			return String.format( "SWComponentVO oid=%d ", oid );
		}
		public void setOid(long oid) { this.oid = oid; }
		/**
		 * Private, so only code in this file sets it. last_modified reaches the VO only from query
		 * results.
		 */
		private void setLastModified( Timestamp lastModified ) { this.lastModified = lastModified; }
		public int getUpdateTime() { return updateTime; }
		public void setUpdateTime(int updateTime) { this.updateTime = updateTime; }
		public String getGuid() { return guid; }
		public void setGuid(String guid) { this.guid = guid; }
		public String getSignatureName() { return signatureName; }
		public void setSignatureName(String signatureName) { this.signatureName = signatureName; }
		
		public SWComponentVO() {}

		private String signatureName;
		
	}

}
