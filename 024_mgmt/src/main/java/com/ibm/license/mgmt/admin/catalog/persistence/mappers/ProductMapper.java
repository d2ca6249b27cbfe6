/*
 * Maps Product objects to and from rows of the SWCAT.SWPRODUCT table, using SQL built once in
 * static fields from the COLUMNS and UPDATABLE_COLUMNS arrays. The inherited insert, load, update
 * and delete run those statements and call back into doInsert, doLoad, doUpdate and the dependent
 * hooks. Parameter and column positions here must therefore follow the order of those arrays.
 * Every product row is written with TREE_LEVEL 1 and an empty VERSION, and a product's Version
 * object, when present, is saved through the version mapper in the dependent hooks. The public
 * finders trace a PersistenceException and return null instead of throwing.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public class ProductMapper extends AbstractProductMapper {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * The TREE_LEVEL written on every insert, and the filter used by findAll and by the name-key
	 * lookup in load(PersistentObject).
	 */
	private static final short PRODUCT_LVL = (short) 1;

	private static final String TABLE_NAME = "SWCAT.SWPRODUCT";

	/**
	 * This order fixes the parameter positions in doInsert and the column positions read in
	 * doLoad, so both must change with it.
	 */
	private static final String[] COLUMNS = { "ID", "EXT_ID", "VENDOR_ID",
			"NAME", "VERSION", "IS_IBM", "TREE_LEVEL", "DESCRIPTION",
			"DELETED", "STATUS", "IS_PVU", "IS_SUB_CAP", "LICENSE_TYPE",
			"GUID", "DISPLAY_NAME" };

	/**
	 * This order fixes positions 1 to 12 in doUpdate, with ID bound as 13 for the WHERE clause.
	 * ID, VERSION and TREE_LEVEL are not listed, so an update never changes them.
	 */
	private static final String[] UPDATABLE_COLUMNS = { "VENDOR_ID", "NAME",
			"IS_IBM", "DESCRIPTION", "DELETED", "EXT_ID", "STATUS", "IS_PVU",
			"IS_SUB_CAP", "LICENSE_TYPE", "GUID", "DISPLAY_NAME" };

	private static String insertStatement = createInsertStatement(COLUMNS,
			TABLE_NAME);

	private static String updateStatement = createUpdateStatement(
			UPDATABLE_COLUMNS, TABLE_NAME, "ID");

	private static String loadStatement = createLoadStatement(COLUMNS,
			TABLE_NAME, "ID");

	private static String loadStatementByExtID = createLoadStatement(COLUMNS,
			TABLE_NAME, "EXT_ID");

	/**
	 * Three placeholders, bound in load(PersistentObject) as the product name, an empty version
	 * and PRODUCT_LVL.
	 */
	private static String loadStatementByUniqueKey = createLoadStatement(
			COLUMNS, TABLE_NAME, new String[] { "NAME", "VERSION",
					"TREE_LEVEL" });

	private static String deleteStatement = createDeleteStatement(TABLE_NAME,
			"ID");

	protected ProductMapper() {
		this.trace = new TraceHandler.TraceFeeder(this);
	}

	protected PersistentObject createPersistentObject() {
		return new Product();
	}

	protected String insertStatement() {
		return insertStatement;
	}

	protected void doInsert(PersistentObject obj, PreparedStatement stmt)
			throws SQLException {
		// Each insert takes a fresh key for this table and overwrites any local ID the object
		// already had.
		obj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
		fixExternalOID(obj);

		stmt.setLong(1, obj.getLocalOID());
		Product product = (Product) obj;
		stmt.setString(2, product.getExternalOID());
		// Precondition: the product must have a vendor, because its local ID is read here.
		stmt.setLong(3, product.getVendor().getLocalOID());
		stmt.setString(4, product.getName());
		// VERSION is always stored as an empty string, the same value the unique-key lookup binds.
		stmt.setString(5, "");
		stmt.setBoolean(6, product.isIBM());
		stmt.setShort(7, PRODUCT_LVL);
		stmt.setString(8, product.getDescription());
		stmt.setBoolean(9, product.isDeleted());
		stmt.setShort(10, product.getStatus());
		// IS_PVU and IS_SUB_CAP are stored as SMALLINT 1 or 0, while IS_IBM and DELETED go through
		// setBoolean.
		stmt.setShort(11, (short) (product.isPVU() ? 1 : 0));

		stmt.setShort(12, (short) (product.isSubCap() ? 1 : 0));

		// A null license type is written as SQL NULL, because unboxing it for setShort would
		// throw.
		if (product.getLicenseType() == null) {
			stmt.setNull(13, Types.SMALLINT);
		} else {
			stmt.setShort(13, product.getLicenseType());
		}

		stmt.setString(14, product.getGuid());
		stmt.setString(15, product.getDisplayName());
	}

	protected void insertDependents(Connection conn, PersistentObject obj)
			throws PersistenceException, SQLException {
		// The superclass dependents are saved before the version.
		super.insertDependents(conn, obj);

		Version ver = ((Product) obj).getVersion();
		if (ver == null) {
			return;
		}

		// A version still marked new is inserted, otherwise it is updated, on the same connection
		// as the product.
		if (ver.isNew()) {
			MapperFactory.version().insert(conn, ver);
		} else {
			MapperFactory.version().update(conn, ver);
		}
	}

	protected String loadStatement() {
		return loadStatement;
	}

	protected PersistentObject doLoad(ResultSet rs) throws SQLException,
			PersistenceException {
		Product object = (Product) createPersistentObject();

		object.setLocalOID(rs.getLong(1));
		object.setExternalOID(rs.getString(2));
		// The vendor is fetched with a separate lookup for each loaded row.
		object.setVendor(MapperFactory.vendor().findByLocalOID(rs.getLong(3)));
		object.setName(rs.getString(4));
		// Skipping the version.
		object.setIBM(rs.getBoolean(6));
		// Skip the product level. Product does not need to know.
		object.setDescription(rs.getString(8));
		object.setDeleted(rs.getBoolean(9));
		object.setStatus(rs.getShort(10));
		object.setPVU(rs.getShort(11) == 1);
		object.setSubCap(rs.getShort(12) == 1);

		// getShort returns 0 for a NULL column, so wasNull turns that case back into null rather
		// than license type 0.
		object.setLicenseType(rs.getShort(13));
		if (rs.wasNull()) {
			object.setLicenseType(null);
		}

		object.setGuid(rs.getString(14));
		if (rs.wasNull()) {
			object.setGuid(null);
		}

		object.setDisplayName(rs.getString(15));

		return object;
	}

	protected String updateStatement() {
		return updateStatement;
	}

	protected void doUpdate(PersistentObject obj, PreparedStatement stmt)
			throws SQLException {
		Product product = (Product) obj;
		// Positions follow UPDATABLE_COLUMNS, for example EXT_ID is the sixth entry and so
		// parameter 6.
		stmt.setLong(1, product.getVendor().getLocalOID());
		stmt.setString(2, product.getName());
		stmt.setBoolean(3, product.isIBM());
		stmt.setString(4, product.getDescription());
		stmt.setBoolean(5, product.isDeleted());

		stmt.setString(6, product.getExternalOID());
		stmt.setShort(7, product.getStatus());
		stmt.setShort(8, (short) (product.isPVU() ? 1 : 0));
		stmt.setShort(9, (short) (product.isSubCap() ? 1 : 0));
		if (product.getLicenseType() == null) {
			stmt.setNull(10, Types.SMALLINT);
		} else {
			stmt.setShort(10, product.getLicenseType());
		}
		stmt.setString(11, product.getGuid());
		stmt.setString(12, product.getDisplayName());

		// WHERE clause.
		stmt.setLong(13, product.getLocalOID());
	}

	protected void updateDependents(Connection conn, PersistentObject obj)
			throws PersistenceException, SQLException {
		super.updateDependents(conn, obj);

		Version ver = ((Product) obj).getVersion();
		if (ver == null) {
			return;
		}

		// Same insert-or-update choice for the version as in insertDependents.
		if (!ver.isNew()) {
			MapperFactory.version().update(conn, ver);
		} else {
			MapperFactory.version().insert(conn, ver);
		}
	}

	protected String deleteStatement() {
		return deleteStatement;
	}

	protected void deleteDependents(Long oid) throws PersistenceException {
		if (oid == null) {
			return;
		}

	}

	public Product findByLocalOID(long localOID) {
		return findByLocalOID(new Long(localOID));
	}

	/**
	 * Returns null when loading fails, after tracing both the exception and its embedded cause.
	 */
	public Product findByLocalOID(Long localOID) {
		try {
			return (Product) load(localOID);
		} catch (PersistenceException e) {
			trace.jerror("findByLocalOID", e);
			trace.jerror("findByLocalOID:embeddedEx", e.getException());

			return null;
		}
	}

	/**
	 * Returns null when no row is found or the lookup fails; a failure is traced first.
	 */
	public Product findByExternalOID(String externalOID) {
		try {
			return (Product) abstractFindSingle(new FindByExternalOID(
					externalOID));
		} catch (PersistenceException e) {
			trace.jerror("findByExternalOID", e);
			trace.jerror("findByExternalOID:embeddedEx", e.getException());
		}
		return null;
	}

	/**
	 * Looks up by the unique key (name, empty version, level 1) instead of by ID, using only the
	 * name from obj. Only the first matching row is read; with no match it returns null, and an
	 * SQLException is wrapped together with the product name.
	 */
	public PersistentObject load(PersistentObject obj)
			throws PersistenceException {
		Product product = (Product) obj;

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DatabaseManager.getConnection();
			stmt = conn.prepareStatement(loadStatementByUniqueKey);
			stmt.setString(1, product.getName());
			stmt.setString(2, "");
			stmt.setInt(3, PRODUCT_LVL);

			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			PersistentObject loadedPO = loadSingleRecord(rs);
			return loadedPO;
		} catch (SQLException e) {
			throw new PersistenceException("Unable to load Product ("
					+ product.getName() + ").", e);
		} finally {
			// Resources are released in the finally block, so this runs on every return and
			// exception path.
			DatabaseManager.cleanUp(conn);
			DatabaseManager.cleanUp(stmt, rs);
		}
	}

	/**
	 * Returns only products at tree level 1 with DELETED = 0; returns null, not an empty list,
	 * when the query fails.
	 */
	public List findAll() {
		try {
			return abstractFindMultiple(new FindAll(PRODUCT_LVL));
		} catch (PersistenceException e) {
			trace.jerror("findAll", e);
			trace.jerror("findAll", e.getException());
		}
		return null;
	}

	/**
	 * Does nothing when no product has this external ID or the lookup fails. Otherwise it sets the
	 * status to STATUS_REPLACED and rewrites every updatable column through update.
	 */
	public void markSuperseded(String extID) throws PersistenceException {
		Product updatedProd = this.findByExternalOID(extID);
		if (updatedProd == null) {
			return;
		}
		updatedProd.setStatus(Product.STATUS_REPLACED);
		this.update(updatedProd);
	}

	/**
	 * Binds the tree level and DELETED = 0 in the same order as the key columns of its statement.
	 */
	private static class FindAll implements IStatementSource {
		private Short tree_level = null;

		private Short deleted = null;

		private static String loadStatementAll = AbstractMapper
				.createLoadStatement(COLUMNS, TABLE_NAME, new String[] {
						"TREE_LEVEL", "DELETED" });

		public FindAll(short productLevel) {
			tree_level = new Short(productLevel);
			deleted = new Short((short) 0);
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#parameters()
		 */
		public Object[] parameters() {
			return new Object[] { tree_level, deleted, };
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#sqlStatement()
		 */
		public String sqlStatement() {
			return loadStatementAll;
		}
	}

	/**
	 * Single-parameter source for the EXT_ID lookup.
	 */
	private static class FindByExternalOID implements IStatementSource {
		private String externalOID = null;

		public FindByExternalOID(String _externalOID) {
			externalOID = _externalOID;
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#sqlStatement()
		 */
		public String sqlStatement() {
			return loadStatementByExtID;
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#parameters()
		 */
		public Object[] parameters() {
			return new Object[] { externalOID };
		}
	}
}
