/*
 * Reads and writes Component objects in the SWCAT.COMPONENT table, and keeps each component's
 * signature links in SWCAT.COMP_SIG_REL. It supplies the SQL text and the column-binding hooks
 * that AbstractMapper calls for insert, load, update and delete. The dependents hooks then rewrite
 * the link rows, drop product relations and recompute branch DELETED flags. Finder methods wrap
 * their queries in IStatementSource helpers that abstractFindSingle or abstractFindMultiple run.
 * Bind and read positions in doInsert, doUpdate and doLoad must follow the order of COLUMNS and
 * UPDATABLE_COLUMNS.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentFinder;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentSignatureLink;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.BatchSQLInfo;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Most finder methods catch PersistenceException, trace it together with its wrapped exception,
 * and return null. findBySignatureOID returns an empty list instead, and findByProperties
 * rethrows.
 */
public final class ComponentMapper extends AbstractMapper implements ComponentFinder {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    private static final String TABLE_NAME = "SWCAT.COMPONENT";

    /**
     * The order here is the column order of every SELECT and of the INSERT. doLoad reads positions
     * 1 to 10 and doInsert binds them in this order, so any change here needs matching changes in
     * both methods.
     */
    private static final String[] COLUMNS =
        new String[] {
            "ID",
            "NAME",
            "VERSION",
            "PLATFORM",
            "DESCRIPTION",
            "VENDOR_ID",
            "EXT_ID",
            "DELETED",
            "UPDATE_TIME",
            "GUID"
        };
    /**
     * ID is left out because it is the WHERE key of updateStatement. doUpdate binds these nine
     * columns and then the ID as the tenth parameter.
     */
    private static final String[] UPDATABLE_COLUMNS =
        new String[] {
            "NAME",
            "VERSION",
            "PLATFORM",
            "DESCRIPTION",
            "VENDOR_ID",
            "EXT_ID",
            "DELETED",
            "UPDATE_TIME",
            "GUID"
        };

    private static final String COMP_SIG_TABLE_NAME = "SWCAT.COMP_SIG_REL";
    /**
     * A STATUS of 0 marks an enabled link; any other value is the link's disabled scope, as
     * written by linkSignaturesToComponent and read back by loadDependents.
     */
    private static final String[] COMP_SIG_COLUMNS =
        new String[] { "COMPONENT_ID", "SIGNATURE_ID", "STATUS" };

    private static final String SWPROD_COMP_REL_TABLE_NAME = "SWCAT.SWPROD_COMP_REL";

    /**
     * All SQL strings are built once for each mapper instance by the AbstractMapper helpers; only
     * the finder helpers build their SQL per query.
     */
    private final String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);
    private final String loadStatement = createLoadStatement(COLUMNS, TABLE_NAME, "ID");
    /**
     * Matches on the natural key NAME, VERSION and PLATFORM instead of ID; load(PersistentObject)
     * binds those three values in this order.
     */
    private final String loadByNaturalKey =
        createLoadStatement(COLUMNS, TABLE_NAME, new String[] { "NAME", "VERSION", "PLATFORM" });
    private final String updateStatement = createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
    private final String deleteStatement = createDeleteStatement(TABLE_NAME, "ID");

    private final String loadAllLinkedSignaturesStatement =
        createLoadStatement(
            new String[] { "SIGNATURE_ID", "STATUS" },
            COMP_SIG_TABLE_NAME,
            "COMPONENT_ID");
    private final String linkSignatureStatement =
        createInsertStatement(COMP_SIG_COLUMNS, COMP_SIG_TABLE_NAME);

    private final String unlinkAllSignaturesStatement =
        createDeleteStatement(COMP_SIG_TABLE_NAME, "COMPONENT_ID");

    private final String unlinkAllSWProductsStatement =
        createDeleteStatement(SWPROD_COMP_REL_TABLE_NAME, "COMPONENT_ID");
    /**
     * Sets each branch's DELETED to the logical OR of its component's and product's flags. With
     * 0/1 flags, a + b - a*b is 0 only when both are 0: C=1, P=0 gives 1+0-0=1, and C=1, P=1 gives
     * 2-1=1. The EXISTS clause limits the update to branches of the bound component whose stored
     * flag differs from that result.
     */
    private final String updateBranchStatement =
        "UPDATE "
            + "SWCAT.BRANCH AS B "
            + "SET B.DELETED = "
            + "( SELECT (C.DELETED + P.DELETED) - (C.DELETED * P.DELETED) "
            + "FROM SWCAT.SWPRODUCT AS P, "
            + "SWCAT.COMPONENT AS C "
            + "WHERE "
            + "C.ID = B.COMPONENT_ID AND "
            + "P.ID = B.PRODUCT_ID) "
            + "WHERE EXISTS "
            + "( SELECT * "
            + "FROM SWCAT.BRANCH AS BB, "
            + "SWCAT.COMPONENT AS C, "
            + "SWCAT.SWPRODUCT AS P "
            + "WHERE "
            + "C.ID = BB.COMPONENT_ID AND "
            + "P.ID = BB.PRODUCT_ID AND "
            + "BB.ID = B.ID AND "
            + "((C.DELETED + P.DELETED) - (C.DELETED * P.DELETED)) <> B.DELETED AND "
            + "C.ID = ?"
            + ")";

    /**
     * Filters used by findBySignatureOID: ALL adds no STATUS condition, ENABLED requires STATUS =
     * 0, and any other value requires STATUS <> 0.
     */
    public static final int LINK_STATUS_ALL = 0;
    public static final int LINK_STATUS_ENABLED = 1;
    public static final int LINK_STATUS_DISABLED = 2;
    
    /**
     * Selects each component ID once when that component has at least one non-zero-status link and
     * its vendor's name is not listed in SWCAT.RDNLY_VENDOR.
     */
    private static final String SQL_GET_LINKS_TO_DELETE =
    	" select distinct COMPONENT_ID from SWCAT.COMP_SIG_REL" +
    	" cr, SWCAT.COMPONENT c, SWCAT.VENDOR v " +
    	" where " +
    	" v.ID = c.VENDOR_ID and cr.COMPONENT_ID = c.ID" +
    	" and v.NAME not in ( select NAME from SWCAT.RDNLY_VENDOR)"+
    	" and cr.STATUS <>0";
    /**
     * Only links with a non-zero STATUS are deleted, so a component's enabled links stay in place.
     */
    private static final String SQL_DEL_LINKS_BY_COMP_ID =
        "delete from SWCAT.COMP_SIG_REL where COMPONENT_ID=? and STATUS <> 0";
        
    protected ComponentMapper() {
        // The trace feeder bound to this instance is what the finder methods use to report caught
        // exceptions.
        trace = new TraceHandler.TraceFeeder(this);
    }

    protected PersistentObject createPersistentObject() {
        return new Component();
    }

    protected String insertStatement() {
        return insertStatement;
    }

    protected void doInsert(PersistentObject obj, PreparedStatement stmt) throws SQLException {
        // A fresh key is taken from KeyGenerator for this table before anything is bound, so the
        // object carries its new ID even though the row is written later. fixExternalOID runs
        // before getExternalOID is read for EXT_ID.
        obj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
        fixExternalOID(obj);

        int i = 1;
        stmt.setLong(i++, obj.getLocalOID().longValue());

        Component comp = (Component)obj;
        stmt.setString(i++, comp.getName());
        stmt.setString(i++, comp.getVersionValue());
        // The supported platform and the vendor must be set; a null at either dereference throws
        // NullPointerException before the insert runs.
        stmt.setString(i++, comp.getSupportedPlatform().getName());
        stmt.setString(i++, comp.getDescription());
        stmt.setLong(i++, comp.getVendor().getLocalOID().longValue());
        stmt.setString(i++, comp.getExternalOID());
        stmt.setBoolean(i++, comp.isDeleted());
        stmt.setInt(i++, comp.getUpdateTime());
                
        stmt.setString(i++, comp.getGuid()); // guid
    }

    protected void insertDependents(Connection conn, PersistentObject obj)
        throws SQLException, PersistenceException {

        Component comp = (Component)obj;
        Long compKey = comp.getLocalOID();

        Set sigLinksSet = comp.getSignatureLinks();

		// A component inserted as deleted gets no signature link rows at all.
		if (!comp.isDeleted()) {
			linkSignaturesToComponent(conn, compKey, sigLinksSet);
		}
    }

    protected String loadStatement() {
        return loadStatement;
    }

    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        Component comp = (Component)createPersistentObject();
        int i = 1;
        comp.setLocalOID(rs.getLong(i++));
        comp.setName(rs.getString(i++));
        comp.setVersionValue(rs.getString(i++));
        String platform = rs.getString(i++);
        // The platform is resolved by name and the first match is used; an empty result list makes
        // get(0) throw IndexOutOfBoundsException.
        List l = MapperFactory.platform().findByName(platform);
        comp.setSupportedPlatform((Platform)l.get(0));
        comp.setDescription(rs.getString(i++));
        comp.setVendor(MapperFactory.vendor().findByLocalOID(rs.getLong(i++)));
        comp.setExternalOID(rs.getString(i++));
        comp.setDeleted(rs.getBoolean(i++));
        // GUID is read by its fixed position 10 instead of the counter, which would also be 10 at
        // this point. Because it is the last column read, wasNull applies to it.
        comp.setGuid(rs.getString(10));
        //we must check this because rs.getXXX returns "zeros" if
        //field IS NULL in DB
        if(rs.wasNull()){
            comp.setGuid(null);
        }
        return comp;
    }

    protected void loadDependents(Connection conn, PersistentObject obj)
        throws SQLException, PersistenceException {

        Component comp = (Component)obj;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One query lists the component's links, and then each row triggers a separate
            // signature lookup through the signature mapper.
            stmt = conn.prepareStatement(loadAllLinkedSignaturesStatement);
            stmt.setLong(1, comp.getLocalOID().longValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                Signature sig = MapperFactory.signature().findByLocalOID(rs.getLong(1));
                short status = rs.getShort(2);
                ComponentSignatureLink link = new ComponentSignatureLink(sig);
                // Status 0 keeps the link's default enabled state. Any other value disables the
                // link and stores the value as its scope, which is the reverse of the encoding in
                // linkSignaturesToComponent.
                if(status!=0) {
                	link.setEnabled(false);
                	link.setDisabledScope(status);
                }
                comp.addSignatureLink(link);
            }
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to load Signatures linked to Component ("
                    + comp.getLocalOID()
                    + ").",
                e);
        } finally {
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    protected String updateStatement() {
        return updateStatement;
    }

    protected void doUpdate(PersistentObject obj, PreparedStatement stmt) throws SQLException {
        Component comp = (Component)obj;
        int i = 1;
        stmt.setString(i++, comp.getName());
        stmt.setString(i++, comp.getVersionValue());
        stmt.setString(i++, comp.getSupportedPlatform().getName());
        stmt.setString(i++, comp.getDescription());
        stmt.setLong(i++, comp.getVendor().getLocalOID().longValue());
        stmt.setString(i++, comp.getExternalOID());
        stmt.setBoolean(i++, comp.isDeleted());
        stmt.setInt(i++, comp.getUpdateTime());
    
        stmt.setString(i++, comp.getGuid());
        // The ID fills the WHERE placeholder and must stay after the nine updatable columns.
        stmt.setLong(i++, comp.getLocalOID().longValue());
    }

    protected void updateDependents(Connection conn, PersistentObject obj)
        throws SQLException, PersistenceException {

        Component comp = (Component)obj;
        Long compKey = comp.getLocalOID();
        Set sigLinksSet = comp.getSignatureLinks();

        // Links are replaced by deleting all of them and then re-inserting the in-memory set, so
        // the table ends up matching the object. Without the delete, re-inserted pairs would be
        // written a second time. A deleted component is left with no links and no product
        // relations.
        unlinkAllSignaturesFromComponent(conn, compKey);
		if (!comp.isDeleted()) {
			linkSignaturesToComponent(conn, compKey, sigLinksSet);
		}

        if (comp.isDeleted()) {
            unlinkAllSWProductsFromComponent(conn, compKey);
        }

        // This runs on every update, so a change to the component's DELETED flag reaches its
        // branches in the same call.
        updateBranches(conn, compKey);
    }

    protected String deleteStatement() {
        return deleteStatement;
    }

    private void linkSignaturesToComponent(
        Connection conn,
        Long compKey,
        Set signatureList)
        throws PersistenceException {
        PreparedStatement stmt = null;
        // Starts as an empty array so BatchSQLInfo always gets a non-null array, even when
        // prepareStatement or executeBatch throws before any counts are assigned.
        int[] updateCounts = new int[0];
        try {
            stmt = conn.prepareStatement(linkSignatureStatement);
            Iterator it = signatureList.iterator();
            while(it.hasNext()) {
                ComponentSignatureLink link = (ComponentSignatureLink)it.next();
                Signature signature = link.getLinkedSignature();
                // Links to deleted signatures are skipped, so they drop out of the table after an
                // update rewrites the links.
                if(signature.isDeleted()){
                    continue; //ignore
                }
                stmt.setLong(1, compKey.longValue());
                stmt.setLong(2, signature.getLocalOID().longValue());
                // Encodes the link state: 0 when enabled, otherwise the disabled scope. For
                // example, a disabled link with scope 2 stores STATUS 2.
                stmt.setInt(3, link.isEnabled()?0:link.getDisabledScope());
                stmt.addBatch();
            }
            updateCounts = stmt.executeBatch();
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to link"
                    + new BatchSQLInfo(updateCounts).getFailureInfo()
                    + "Signatures to Component ("
                    + compKey
                    + ").",
                e);
        } finally {
            // Close the Statement if necessary
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Runs updateBranchStatement for one component. Only branches whose DELETED flag is out of
     * step with the OR of the component and product flags are changed.
     */
    private void updateBranches(Connection conn, Long compKey)
        throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(updateBranchStatement);
            stmt.setLong(1, compKey.longValue());
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to update branches for Component" + compKey + ").",
                e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }

    }

    private void unlinkAllSignaturesFromComponent(
        Connection conn,
        Long compKey)
        throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(unlinkAllSignaturesStatement);
            // Removes every link row for the component whatever its status; updateDependents
            // relies on this before it re-links.
            stmt.setLong(1, compKey.longValue());
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to unlink all Signatures from Component ("
                    + compKey
                    + ").",
                e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    private void unlinkAllSWProductsFromComponent(
        Connection conn,
        Long compKey)
        throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(unlinkAllSWProductsStatement);
            // Called only for deleted components, so a deleted component keeps no product
            // relations.
            stmt.setLong(1, compKey.longValue());
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to unlink all SWProducts from Component ("
                    + compKey
                    + ").",
                e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /* callbacks for ComponentFinder interfaces */
    public Component findByLocalOID(long localOID) {
        // Boxes the primitive key and delegates to the Long overload, so both overloads trace
        // errors and return null in the same way.
        return findByLocalOID(new Long(localOID));
    }

    public Component findByLocalOID(Long localOID) {
        try {
            return (Component)load(localOID);
        } catch (PersistenceException e) {
            trace.jerror("findByLocalOID", e);
            trace.jerror("findByLocalOID:embeddedEx", e.getException());
            return null;
        }
    }

    public Component findByExternalOID(String externalOID) {
        try {
            return (Component)abstractFindSingle(new FindByExternalOID(externalOID));
        } catch (PersistenceException e) {
            trace.jerror("findByExternalOID", e);
            trace.jerror("findByExternalOID:embeddedEx", e.getException());
            return null;
        }
    }

    /**
     * The pattern uses SQL LIKE wildcards, is compared without regard to case after a cast to
     * VARCHAR(50), and results are ordered by NAME.
     */
    public List findByName(String pattern) {
        try {
            return abstractFindMultiple(new FindByName(pattern));
        } catch (PersistenceException e) {
            trace.jerror("findByName", e);
            trace.jerror("findByName:embeddedEx", e.getException());
            return null;
        }
    }

    public List findAll() {
        // With LIKE, "%" matches every non-null NAME, so this lists all components, including
        // those flagged deleted.
        return findByName("%");
    }
    /**
     * linkedStatus takes one of the LINK_STATUS constants. On failure this returns an empty list,
     * unlike findByName, which returns null.
     */
    public List findBySignatureOID(Long sigKey, int linkedStatus) {
        try {
            return abstractFindMultiple(new FindBySignatureOID(sigKey, linkedStatus));
        } catch (PersistenceException e) {
            trace.jerror("findBySignatureOID", e);
            trace.jerror("findBySignatureOID:embeddedEx", e.getException());
            return new ArrayList();
        }
    }
    /**
     * A null name, version, vendor key or platform leaves that filter out. Failures are traced and
     * then rethrown to the caller instead of being turned into null.
     */
    public List findByProperties(final String name, final String version, final Long vendorLocalKey, final String targetPlatform, final boolean customerComponentsOnly) throws PersistenceException {
      final String traceMethodName = "findByProperties";

      try {
         FindByProperties findByProperties = new FindByProperties();
         findByProperties.name = name;
         findByProperties.version = version;
         findByProperties.targetPlatform = targetPlatform;
         findByProperties.vendorID = vendorLocalKey;
         findByProperties.customerOnly = customerComponentsOnly;
         return abstractFindMultiple(findByProperties);
      }
      catch (PersistenceException e) {
         trace.jerror(traceMethodName, e);
         trace.jerror(traceMethodName + ":embeddedEx", e.getException());
         throw e;
      }
   }


    /**
     * Looks up a component by name, version and platform name rather than by ID. It returns null
     * when no row matches and otherwise loads only the first row through loadSingleRecord.
     */
    public PersistentObject load(PersistentObject obj) throws PersistenceException {
        Component comp = (Component)obj;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = DatabaseManager.getConnection();
            stmt = conn.prepareStatement(loadByNaturalKey);
            stmt.setString(1, comp.getName());
            stmt.setString(2, comp.getVersionValue());
            stmt.setString(3, comp.getSupportedPlatform().getName());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return loadSingleRecord(rs);
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to load Component ("
                    + comp.getName()
                    + ", "
                    + comp.getVersionValue()
                    + ", "
                    + comp.getSupportedPlatform().getName()
                    + ").",
                e);
        } finally {
            DatabaseManager.cleanUp(conn);
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    /**
     * Helper class to search Components linked to a signature, used by findBySignatureOID.
     */
    private static class FindBySignatureOID implements IStatementSource {
        private Long signatureLocalOID = null;
        private int linkedStatus = LINK_STATUS_ALL;
        public FindBySignatureOID(Long signatureLocalOID,int linkedStatus) {
            this.signatureLocalOID = signatureLocalOID;
            this.linkedStatus = linkedStatus;
        }
        public String sqlStatement() {
            // Joins the column names with ", " and then cuts from the last comma to the end. For
            // example, "ID, NAME, " becomes "ID, NAME".
            StringBuffer colNamesSB = new StringBuffer();
            for (int i = 0; i < COLUMNS.length; i++) {
                colNamesSB.append(COLUMNS[i]).append(", ");
            }
            // delete the last ", " sequence
            colNamesSB.delete(colNamesSB.lastIndexOf(","), colNamesSB.length());
            // Joins the two tables on the component ID. When linkedStatus is ENABLED it appends "
            // AND SWCAT.COMP_SIG_REL.STATUS = 0"; when it is neither ALL nor ENABLED it appends
            // the "<> 0" form.
            return "SELECT "
                + colNamesSB.toString()
                + " FROM "
                + TABLE_NAME
                + ", "
                + COMP_SIG_TABLE_NAME
                + " WHERE "
                + TABLE_NAME
                + ".ID = "
                + COMP_SIG_TABLE_NAME
                + ".COMPONENT_ID "
                + " AND SIGNATURE_ID = ? "
				+ ( (linkedStatus == LINK_STATUS_ALL) 
					? "" 
					: " AND "+COMP_SIG_TABLE_NAME+((linkedStatus == LINK_STATUS_ENABLED)?".STATUS = 0":".STATUS <> 0")
					);
        }
        public Object[] parameters() {
            return new Object[] { signatureLocalOID };
        }
    }

    /**
     * Helper class to search Components by name pattern, used by findByName.
     */
    private static class FindByName implements IStatementSource {
        private String pattern = null;
        public FindByName(String pattern) {
            this.pattern = pattern;
        }
        public String sqlStatement() {
            StringBuffer colNamesSB = new StringBuffer();
            for (int i = 0; i < COLUMNS.length; i++) {
                colNamesSB.append(COLUMNS[i]).append(", ");
            }
            // delete the last ", " sequence
            colNamesSB.delete(colNamesSB.lastIndexOf(","), colNamesSB.length());
            // The single placeholder is cast to VARCHAR(50) and both sides are upper-cased, so
            // "word%" also finds "Word Processor".
            return "SELECT "
                + colNamesSB.toString()
                + " FROM "
                + TABLE_NAME
                + " WHERE UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(50)))"
                + " ORDER BY NAME";
        }
        public Object[] parameters() {
            return new Object[] { pattern };
        }
    }

    /**
      * Helper class to search Components by external OID used by findByExternalOID.
      */
	private static class FindByExternalOID implements IStatementSource {
		private String externalOID = null;
		public FindByExternalOID(String externalOID) {
			this.externalOID = externalOID;
		}
		public String sqlStatement() {
			StringBuffer colNamesSB = new StringBuffer();
			for (int i = 0; i < COLUMNS.length; i++) {
				colNamesSB.append(COLUMNS[i]).append(", ");
			}
			// delete the last ", " sequence
			colNamesSB.delete(
				colNamesSB.lastIndexOf(","),
				colNamesSB.length());

			return "SELECT "
				+ colNamesSB.toString()
				+ " FROM "
				+ TABLE_NAME
				+ " WHERE EXT_ID = ?";
		}
		public Object[] parameters() {
			return new Object[] { externalOID };
		}
	}

	   /**
	    * search components by properties
	    */
	   private static class FindByProperties implements IStatementSource {
	      private String targetPlatform;
	      private String name;
	      private String version;
	      private Long vendorID;
	      private boolean customerOnly;

	      /**
	       * The list is rebuilt by every sqlStatement call, so parameters() is only valid after
	       * sqlStatement on the same instance. Values are appended in the same order as the
	       * placeholders.
	       */
	      private List parameters = new ArrayList();

	      public String sqlStatement() {
	         parameters.clear(); // resets the array of parameters so they cannot be appended to accidentaly
	         StringBuffer selectColumns = new StringBuffer();

	         // the list of columns from SWCAT.COMPONENT table
	         // these columns are selected by the FindByProperties query
	         for (int i = 0; i < COLUMNS.length; i++) {
	            selectColumns.append(COLUMNS[i]).append(", ");
	         }
	         selectColumns.delete(selectColumns.lastIndexOf(","), selectColumns.length());

	         StringBuffer whereClause = new StringBuffer();
	         // The first placeholder is always DELETED, bound to Boolean.FALSE. For example,
	         // platform "P1" with name "ab%" gives the parameters [FALSE, "P1", "ab%"].
	         whereClause.append(" DELETED = ?");
	         // only components which have Deleted=0 will be retrieved
	         parameters.add(Boolean.FALSE);

	         if (targetPlatform != null) {
	            whereClause.append(" AND PLATFORM = ?");
	            parameters.add(targetPlatform);
	         }
	         // vendorID points to the Vendor table
	         if (vendorID != null) {
	            whereClause.append(" AND VENDOR_ID = ?");
	            parameters.add(vendorID);
	         }
	         // components which do not comply with the selected filters do not appear into the list
	         if (name != null) {
	            whereClause.append(" AND UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
	            parameters.add(name);
	         }

	         if (version != null) {
	            // Unlike the name filter, the version match is case-sensitive and is cast to
	            // VARCHAR(64).
	            whereClause.append(" AND VERSION LIKE CAST(? AS VARCHAR(64))");
	            parameters.add(version);
	         }
	         // retrieve only components which are no RDN vendor components
	         if (customerOnly) {
	            // Keeps a component when its EXT_ID does not match the literal prefix pattern, or
	            // when its vendor's ID is not among vendors whose name appears in
	            // SWCAT.RDNLY_VENDOR. In LIKE, the underscore matches any single character.
	            whereClause.append(" AND (NOT EXT_ID like 'IBM_%'");

	            whereClause.append(" OR VENDOR_ID NOT IN (");
	            whereClause.append(" SELECT ID FROM ");
	            whereClause.append("SWCAT.VENDOR");
	            whereClause.append(" V,");

	            whereClause.append(" SWCAT.RDNLY_VENDOR RV");
	            whereClause.append(" WHERE");
	            whereClause.append(" V.NAME = RV.NAME ");
	            whereClause.append(")");
	            whereClause.append(")");
	         }

	         return "SELECT "
	            + selectColumns.toString()
	            + " FROM "
	            + TABLE_NAME
	            + " WHERE"
	            + whereClause.toString()
	            + " ORDER BY UPPER(NAME)";
	      }

	      public Object[] parameters() {
	         return parameters.toArray();
	      }
	   }

	   /**
	    * Works in two phases: first it reads every target component ID and closes the query, then
	    * it deletes the disabled links in batches. Each batch is executed and committed when it
	    * reaches 50 queued IDs. For example, 120 IDs commit after the 50th and 100th, and the
	    * final executeBatch handles the last 20. Earlier commits remain if a later batch fails.
	    */
	   public void removeDisabledLinksForNot_RDNLYVendors() throws PersistenceException {
     final int MAX_UNCOMMITS_ALLOWED = 50;
      List ids = new ArrayList();
      long id;
      Connection conn = null;
      PreparedStatement stmt = null;
      Statement stmtQuery = null;
      ResultSet rs = null;
      
      try {
         conn = DatabaseManager.getConnection();

         stmtQuery = conn.createStatement();
         rs = stmtQuery.executeQuery(SQL_GET_LINKS_TO_DELETE);

         while (rs.next()) {
            id = rs.getLong(1);
            
            ids.add(new Long(id));
         }

   
      // The read is committed and its statement closed before the deletes start, so the deletes
      // run separately from the query.
      DatabaseManager.commit(conn);   
      DatabaseManager.cleanUp(stmtQuery, rs);
      
      stmt = conn.prepareStatement(SQL_DEL_LINKS_BY_COMP_ID);
      int batchCounter = 0;
      for (Iterator iter = ids.iterator(); iter.hasNext();) {
            Long desiredId = (Long) iter.next();
           
           stmt.setLong(1, desiredId.longValue());
            stmt.addBatch();
            
            batchCounter++;

            if (batchCounter % MAX_UNCOMMITS_ALLOWED == 0) {
               stmt.executeBatch();
               DatabaseManager.commit(conn);
            }
         }
         
         // This flushes whatever is left after the last full batch of 50; when the count is an
         // exact multiple of 50, the batch is empty.
         stmt.executeBatch();
         DatabaseManager.commit(conn);
         
         
      } catch (SQLException e) {
      
         throw new PersistenceException(e);
         
      } finally {
         // Each cleanup runs even when reading or deleting throws, so the connection and both
         // statements are released on every path.
         DatabaseManager.cleanUp(conn);
         DatabaseManager.cleanUp(stmt);
         DatabaseManager.cleanUp(stmtQuery, rs);
         
      }
      
      
   }

}
