/*
 * Reads and writes rows of adm.base_property, which are small typed properties (an integer and/or
 * string value plus optional bundling columns) attached to an owner identified by owner type and
 * owner id. BasePropertyVO carries one row. doLoad and doUpdate serve the inherited DAO
 * persistence path, while the public methods open and release their own connections for link
 * properties, enablement properties and bulk reads. A VO's bundling columns are written only when
 * its confidence level is non-null, and that check decides both which insert statement is used and
 * whether updates touch those columns. Looking up a link's create property inserts a default row
 * when none exists, so that read can also write.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePropertyDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Owner type codes stored in owner_type. OWNER_TYPE_LINK is concatenated into
	 * SQL_LOAD_LINK_CREATE_PROPERTY during class initialization, so that query keeps the value 1
	 * even if this non-final field is reassigned later.
	 */
	public static Short OWNER_TYPE_LINK = (short) 1;
	public static Short OWNER_TYPE_SW_INV_ALGORITHM = (short) 2;
	public static Short OWNER_TYPE_SW_INV_ALG_REL = (short) 3;

	/**
	 * Property type codes for a link's create property, marking it as a server-defined default or
	 * a user-defined property.
	 */
	public static Short TYPE_SERVER_DEFINED_LINK = (short) 1;
	public static Short TYPE_USER_DEFINED_LINK = (short) 2;

	/**
	 * Type codes for properties owned by algorithm relationships; insertEnablementProperty writes
	 * TYPE_ENABLEMENT.
	 */
	public static Short TYPE_ENABLEMENT = (short) 100;
	public static Short TYPE_PRIORITY = (short) 101;

	private static final String SQL_LOAD = "SELECT type, owner_type, owner_id, value_int,"
			+ " value_str, last_modified"
			+ " FROM adm.base_property"
			+ " WHERE id = ?";

	/**
	 * The owner type is fixed in the SQL text, so only owner_id is bound.
	 */
	private static final String SQL_LOAD_LINK_CREATE_PROPERTY =
		"SELECT id, type, value_int, value_str, last_modified"
					+ " FROM adm.base_property "
					+ " WHERE owner_type="+BasePropertyDAO.OWNER_TYPE_LINK+" AND owner_id=?";

	private static final String SQL_INSERT_PROPERTY = "INSERT into adm.base_property "
			+ " (id, type, owner_type, owner_id, value_int, value_str)"
			+ " VALUES (?,?,?,?,?,?)";

	private static final String SQL_UPDATE_PROPERTY = "UPDATE adm.base_property "
	    + " SET"
	    + " type = ? "
	    + ",  owner_type = ? "
	    + ", owner_id = ? "
	    + ",  value_int = ? "
	    + ",  value_str = ? "
	    + " WHERE id = ? ";

	/**
	 * Used by insertProperty only when the VO has a confidence level; otherwise the six-column
	 * SQL_INSERT_PROPERTY leaves confidence_level and bundle_rules out of the insert.
	 */
	private static final String SQL_INSERT_PROPERTY_WITH_BUNDLING = "INSERT into adm.base_property "
			+ " (id, type, owner_type, owner_id, value_int, value_str, confidence_level, bundle_rules)"
			+ " VALUES (?,?,?,?,?,?,?,?)";

	private static final String SQL_UPDATE_BUNDLING = "UPDATE adm.base_property "
	    + " SET confidence_level = ?, bundle_rules = ? "
	    + " WHERE id = ? ";

	/**
	 * %links% is replaced as text with the name of a session table of link ids before the
	 * statement is prepared, while owner_type stays a bind parameter.
	 */
	private static final String SQL_LOAD_PROPERTIES_OF_LINKS =
		"SELECT id, type, owner_id, value_int, value_str, last_modified, confidence_level, bundle_rules"
					+ " FROM adm.base_property "
					+ " WHERE owner_type = ? AND owner_id IN (SELECT id FROM %links%)";

	/**
	 * One base_property row, whose oid and lastModified come from PersistentVO. confidenceLevel
	 * and bundleRules stay null unless loadPropertiesOfLinks or a setter fills them, and a null
	 * confidence level makes the write paths skip the bundling columns.
	 */
	public static class BasePropertyVO extends PersistentVO {
		private short baseType;
		private short baseOwnerType;
		private long baseOwnerId;
		private Long baseValueInt;
		private String baseValueStr;
		private Short confidenceLevel;
		private String bundleRules;

		public BasePropertyVO() {
			// intentionally empty
		}

		/**
		 * Builds a row without bundling data, so confidenceLevel stays null.
		 */
		public BasePropertyVO(final long id, final short type, final short ownertype, final long ownerId, final Long valueInt, final String valueStr, final Timestamp modificationDate) {
			this.oid = id;
			this.baseType = type;
			this.baseOwnerType = ownertype;
			this.baseOwnerId = ownerId;
			this.baseValueInt = valueInt;
			this.baseValueStr = valueStr;
			this.lastModified = modificationDate;
		}

		public short getBasePropertyType() {
			return baseType;
		}

		public short getBasePropertybaseOwnerType() {
			return baseOwnerType;
		}

		public long getBasePropertyOwnerId() {
			return baseOwnerId;
		}
		public Long getBasePropertyValueInt() {
			return baseValueInt;
		}

		public String getBasePropertyValueStr() {
			return baseValueStr;
		}

		public Date getBasePropertyLastModified() {
			return lastModified;
		}

		@Override
		public String toString() {
			return "";
		}
		public void setBaseOwnerId(long baseOwnerId) {
			this.baseOwnerId = baseOwnerId;
		}
		public void setBaseOwnerType(short baseOwnerType) {
			this.baseOwnerType = baseOwnerType;
		}
		public void setBaseType(short baseType) {
			this.baseType = baseType;
		}
		public void setBaseValueInt(Long baseValueInt) {
			this.baseValueInt = baseValueInt;
		}
		public void setBaseValueStr(String baseValueStr) {
			this.baseValueStr = baseValueStr;
		}
		/**
		 * Confidence of the bundling the link property records; null when not loaded.
		 */
		public Short getConfidenceLevel() {
			return confidenceLevel;
		}
		/**
		 * Takes a primitive, so this setter cannot reset the level to null; after it is called,
		 * later updates and inserts include the bundling columns.
		 */
		public void setConfidenceLevel(short confidenceLevel) {
			this.confidenceLevel = Short.valueOf(confidenceLevel);
		}
		public String getBundleRules() {
			return bundleRules;
		}
		public void setBundleRules(String bundleRules) {
			this.bundleRules = bundleRules;
		}
	}

	/**
	 * Package-private constructor that sets the table name kept by the DAO base class.
	 */
	BasePropertyDAO() {
		tableName = "adm.base_property";
	}

	/**
	 * Inserts go through the public insert methods, which assign ids with getNextOid; the
	 * inherited list insert path is refused with an unchecked exception.
	 */
	@Override
	protected void doInsert(final Connection con, final List<PersistentVO> pVOList) throws SlmException {
	    throw new UnsupportedOperationException("doInsert not allowed in BasePropertyDAO");
	}

	@Override
	protected BasePropertyVO doLoad(final Connection conn, final long oid)
	        throws SlmException {

	    trace.jtrace("doLoad", "oid=" + oid);

	    BasePropertyVO bpvo = new BasePropertyVO();

	    PreparedStatement stmt = null;
	    ResultSet rs = null;

	    try {

	    	stmt = conn.prepareStatement(SQL_LOAD);
	        DB2Utility.setLong(stmt, 1, oid);
	        rs = stmt.executeQuery();
	        // DB2Utility.forceNextResultSet moves onto the row the id selects before the columns
	        // are read; what happens when no row is found depends on that helper.
	        DB2Utility.forceNextResultSet(rs);

	        bpvo.baseType = DB2Utility.getShort(rs, 1);
	        bpvo.baseOwnerType = DB2Utility.getShort(rs, 2);
	        bpvo.baseOwnerId = DB2Utility.getLong(rs, 3);
	        // value_int and value_str are nullable, so they are read into a Long and a String that
	        // may be null.
	        bpvo.baseValueInt = DB2Utility.getOptLong(rs, 4);
	        bpvo.baseValueStr = DB2Utility.getOptString(rs, 5);
	        bpvo.lastModified = DB2Utility.getGmtTimestamp(rs, 6);
	        // The oid comes from the argument because the query does not select id. Bundling
	        // columns are not read here, so the returned VO has a null confidence level.
	        bpvo.oid = oid;

	    } catch (final SQLException e) {
	        // SQL failures become SlmException, and the finally block closes the result set before
	        // the statement.
	        throw SqlUtility.sqlToSlmException(e);
	    } finally {
	    	DB2Utility.close(rs);
	        DB2Utility.close(stmt);
	    }

	    return bpvo;
	}

	@Override
	protected void doUpdate(final Connection con, final List<PersistentVO> pVOList)
	throws SlmException {

	    PreparedStatement stmt = null;

	    try {
	    	// One statement is prepared and reused for every VO, and each VO is executed on its
	    	// own rather than batched.
	    	stmt = con.prepareStatement(SQL_UPDATE_PROPERTY);
	    	for (PersistentVO vo : pVOList) {
	    		// List entries of other types are skipped without error.
	    		if (vo instanceof BasePropertyVO) {
	    			BasePropertyVO bpvo = (BasePropertyVO) vo;

	    			DB2Utility.setShort(stmt, 1, bpvo.getBasePropertyType());
	    			DB2Utility.setShort(stmt, 2, bpvo.getBasePropertybaseOwnerType());
	    			DB2Utility.setLong(stmt, 3, bpvo.getBasePropertyOwnerId());
	    			DB2Utility.setOptLong(stmt, 4, bpvo.getBasePropertyValueInt());
	    			DB2Utility.setOptString(stmt, 5, bpvo.getBasePropertyValueStr());
	    			// The id is bound last because it is the WHERE parameter. All five other
	    			// columns are overwritten, so a VO with null value fields clears them in the
	    			// row.
	    			DB2Utility.setLong(stmt, 6, bpvo.getOid());

	    			DB2Utility.executeUpdate(stmt);
	    			// Bundling columns are written only for VOs that carry a confidence level,
	    			// such as those from loadPropertiesOfLinks; other updates leave those columns
	    			// unchanged.
	    			if (bpvo.getConfidenceLevel() != null) {
	    				updateBundling(con, bpvo);
	    			}
	    		}
	    	}


	    } catch (final SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    } finally {
	        DB2Utility.close(stmt);
	    }

	}

	/**
	 * Writes the bundling columns of a link property loaded with them.
	 */
	private void updateBundling(final Connection con, final BasePropertyVO bpvo) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE_BUNDLING);
			// The confidence level is non-null here because doUpdate checks it before calling.
			// This runs on the caller's connection while the main update statement is still open,
			// and its SQLException reaches doUpdate's catch.
			DB2Utility.setShort(stmt, 1, bpvo.getConfidenceLevel().shortValue());
			DB2Utility.setOptString(stmt, 2, bpvo.getBundleRules());
			DB2Utility.setLong(stmt, 3, bpvo.getOid());
			DB2Utility.executeUpdate(stmt);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * The create property of a link; a link without one gets a server-defined one.
	 */
	public BasePropertyVO loadLinkCreateProperty(final long linkId) throws SlmException {
		// Passing false means a link without a property gets TYPE_SERVER_DEFINED_LINK with the
		// value "DEFAULT".
		return loadLinkCreateProperty(Long.valueOf(linkId), false);
	}

	/**
	 * Loads the properties of the given links, with their bundling columns, by link id.
	 */
	public Map<Long, BasePropertyVO> loadPropertiesOfLinks(final Set<Long> linkIds) throws SlmException {
		Map<Long, BasePropertyVO> result = new HashMap<Long, BasePropertyVO>();
		// An empty set returns an empty map without taking a connection or creating a session
		// table.
		if (linkIds.isEmpty()) {
			return result;
		}
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String links = null;
		try {
			// The ids go into a session table whose name is substituted into the query, so the
			// statement needs no parameter per id, whatever the size of the set.
			links = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, linkIds);
			stmt = conn.prepareStatement(SQL_LOAD_PROPERTIES_OF_LINKS.replace("%links%", links));
			DB2Utility.setShort(stmt, 1, BasePropertyDAO.OWNER_TYPE_LINK);
			rs = stmt.executeQuery();
			while (rs.next()) {
				BasePropertyVO bpvo = new BasePropertyVO();
				bpvo.oid = DB2Utility.getLong(rs, 1);
				bpvo.baseType = DB2Utility.getShort(rs, 2);
				// The owner type is already known from the WHERE clause, so it is set rather than
				// read.
				bpvo.baseOwnerType = BasePropertyDAO.OWNER_TYPE_LINK;
				bpvo.baseOwnerId = DB2Utility.getLong(rs, 3);
				bpvo.baseValueInt = DB2Utility.getOptLong(rs, 4);
				bpvo.baseValueStr = DB2Utility.getOptString(rs, 5);
				bpvo.lastModified = DB2Utility.getGmtTimestamp(rs, 6);
				bpvo.confidenceLevel = DB2Utility.getOptShort(rs, 7);
				bpvo.bundleRules = DB2Utility.getOptString(rs, 8);
				// The map is keyed by link id, so when a link has several properties the row read
				// last replaces earlier ones, and the query has no ORDER BY. For example, two rows
				// for link 5 leave a single entry under key 5.
				result.put(Long.valueOf(bpvo.baseOwnerId), bpvo);
			}
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			// The session table is dropped and the connection released even when the query fails;
			// links is still null if the table was never created.
			DAOUtil.dropSessionTableByName(conn, links);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Inserts a copy of a property under a new id, which is set on the given object.
	 */
	public void insertProperty(final BasePropertyVO bpvo) throws SlmException {
		PreparedStatement stmt = null;
		Connection connection = getConnection();
		try {
			// A non-null confidence level selects the eight-column insert.
			boolean bundling = bpvo.getConfidenceLevel() != null;
			stmt = connection.prepareStatement(bundling ? SQL_INSERT_PROPERTY_WITH_BUNDLING : SQL_INSERT_PROPERTY);
			// A new id is drawn on every call, so inserting the same VO twice gives two rows; the
			// VO's earlier oid is ignored.
			long id = getNextOid();
			DB2Utility.setLong(stmt, 1, id);
			DB2Utility.setShort(stmt, 2, bpvo.getBasePropertyType());
			DB2Utility.setShort(stmt, 3, bpvo.getBasePropertybaseOwnerType());
			DB2Utility.setLong(stmt, 4, bpvo.getBasePropertyOwnerId());
			DB2Utility.setOptLong(stmt, 5, bpvo.getBasePropertyValueInt());
			DB2Utility.setOptString(stmt, 6, bpvo.getBasePropertyValueStr());
			if (bundling) {
				DB2Utility.setShort(stmt, 7, bpvo.getConfidenceLevel().shortValue());
				DB2Utility.setOptString(stmt, 8, bpvo.getBundleRules());
			}
			stmt.execute();
			// The id is set on the VO only after execute succeeds, so on failure the VO keeps its
			// old oid.
			bpvo.oid = id;
		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
	}

	/**
	 * Returns the first row the query yields for the link; when there are several rows, the query
	 * does not fix which one comes first. If there is none, a default row is inserted and
	 * returned.
	 */
	public BasePropertyVO loadLinkCreateProperty(final Long linkId, final boolean userDefined)
	throws SlmException {

	    trace.jtrace("loadLinkCreateProperty", "linkId=" + linkId);

	    BasePropertyVO bpvo = new BasePropertyVO();

	    PreparedStatement stmt = null;
	    ResultSet rs = null;

	    final Connection conn = getConnection();

	    try {

	    	stmt = conn.prepareStatement(SQL_LOAD_LINK_CREATE_PROPERTY);
	        DB2Utility.setLong(stmt, 1, linkId);
	        rs = stmt.executeQuery();

	        if (rs.next()) {
		        bpvo.oid = DB2Utility.getLong(rs, 1);
		        bpvo.baseType = DB2Utility.getShort(rs, 2);
		        bpvo.baseOwnerType = BasePropertyDAO.OWNER_TYPE_LINK;
		        bpvo.baseOwnerId = linkId;
		        bpvo.baseValueInt = DB2Utility.getOptLong(rs, 3);
		        bpvo.baseValueStr = DB2Utility.getOptString(rs, 4);
		        bpvo.lastModified = DB2Utility.getGmtTimestamp(rs, 5);
	        } else {
	        	// The default row is inserted by insertDefaultLinkProperty on its own connection
	        	// while this connection and its result set are still open. For example, link 7
	        	// with no row and userDefined true gets a type 2 row whose value_str is
	        	// "USER_DEFINED", and that VO is returned.
	        	bpvo=insertDefaultLinkProperty(linkId, userDefined);
	        }

	    } catch (final SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    } finally {
	        DB2Utility.close(rs);
	        DB2Utility.close(stmt);
	        releaseConnection(conn);
	    }

	    return bpvo;
	}

	/**
	 * Inserts an enablement property for each of the given relationships.
	 * @param relationshipIDs ids of the relationships
	 * @param value enablement value
	 * @throws SlmException
	 */
	public void insertEnablementProperty(final List<Long> relationshipIDs, boolean value)
	throws SlmException {

		PreparedStatement stmt = null;
		Connection connection = getConnection();

		try {
			stmt = connection.prepareStatement(SQL_INSERT_PROPERTY);

			// Each relationship gets a new id from getNextOid as the batch is built, but rows are
			// written only when executeBatch runs. An empty list prepares the statement and runs
			// an empty batch.
			for(Long relId: relationshipIDs){
				DB2Utility.setLong(stmt, 1, getNextOid());
				DB2Utility.setShort(stmt, 2, BasePropertyDAO.TYPE_ENABLEMENT);
				DB2Utility.setShort(stmt, 3, BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL);
				DB2Utility.setLong(stmt, 4, relId);
				// The enablement flag goes into value_int through DB2Utility.setOptBoolean, which
				// decides how the boolean is encoded.
				DB2Utility.setOptBoolean(stmt, 5, value);
				// value_str is bound to null explicitly so that no parameter is left unset between
				// batch entries.
				DB2Utility.setOptString(stmt, 6, null);

				DB2Utility.addBatchUpdate(stmt);
			}

			// execute batch statements
			stmt.executeBatch();

		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(stmt);

			releaseConnection(connection);
		}
	}

	/**
	 * Writes a user-defined create property with the user name as its string value, without
	 * checking whether the link already has one, unlike loadLinkCreateProperty.
	 */
	public void insertLinkProperty(final long linkId, String userName)	throws SlmException {

		trace.jtrace("insertLinkProperty", "linkId=" + linkId);

		PreparedStatement stmt = null;
		Connection connection = getConnection();

		try {

			stmt = connection.prepareStatement(SQL_INSERT_PROPERTY);

			DB2Utility.setLong(stmt, 1, getNextOid());
			DB2Utility.setShort(stmt, 2, BasePropertyDAO.TYPE_USER_DEFINED_LINK);
			DB2Utility.setShort(stmt, 3, BasePropertyDAO.OWNER_TYPE_LINK);
			DB2Utility.setLong(stmt, 4, linkId);
			// value_int is left null for link properties.
			DB2Utility.setOptLong(stmt, 5, null);
			DB2Utility.setOptString(stmt, 6, userName);

			stmt.execute();
		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(stmt);

			releaseConnection(connection);
		}
	}

	/**
	 * Inserts the create property for a link that has none and returns a VO built in memory to
	 * match the inserted row.
	 */
	private BasePropertyVO insertDefaultLinkProperty(final long linkId, boolean userDefined) throws SlmException {

		trace.jtrace("insertDefaultLinkProperty", "linkId=" + linkId);

		PreparedStatement stmt = null;
		Connection connection = getConnection();

		try {

			stmt = connection.prepareStatement(SQL_INSERT_PROPERTY);

			long id=getNextOid();
			DB2Utility.setLong(stmt, 1, id);
			// userDefined chooses both the type and the marker string: true gives
			// TYPE_USER_DEFINED_LINK and "USER_DEFINED", false gives TYPE_SERVER_DEFINED_LINK and
			// "DEFAULT". The returned VO repeats the same choice below, so both places must change
			// together.
			DB2Utility.setShort(stmt, 2, userDefined ? BasePropertyDAO.TYPE_USER_DEFINED_LINK : BasePropertyDAO.TYPE_SERVER_DEFINED_LINK);
			DB2Utility.setShort(stmt, 3, BasePropertyDAO.OWNER_TYPE_LINK);
			DB2Utility.setLong(stmt, 4, linkId);
			DB2Utility.setOptLong(stmt, 5, null);
			DB2Utility.setOptString(stmt, 6, userDefined ? "USER_DEFINED" : "DEFAULT");

			stmt.execute();

			BasePropertyVO result=new BasePropertyVO();
			result.oid=id;
			result.baseType=userDefined ? BasePropertyDAO.TYPE_USER_DEFINED_LINK : BasePropertyDAO.TYPE_SERVER_DEFINED_LINK;
			result.baseOwnerType=BasePropertyDAO.OWNER_TYPE_LINK;
			result.baseOwnerId=linkId;
			result.baseValueInt=null;
			result.baseValueStr=userDefined ? "USER_DEFINED" : "DEFAULT";
			// lastModified is the current GMT time taken in Java, not read back from the inserted
			// row.
			result.lastModified=DateUtil.timestamp(DateUtil.gmtCalendar());
			return result;
		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(stmt);

			releaseConnection(connection);
		}
	}
}
