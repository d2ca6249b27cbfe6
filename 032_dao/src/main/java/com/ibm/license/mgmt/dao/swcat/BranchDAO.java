/*
 * Reads and writes rows of swcat.branch, each tying a product to a component with a type, path,
 * complexity flag and deletion flag, and maps them to the nested BranchVO. Lookups get a
 * connection from the base DAO, bind parameters, copy result columns by position into value
 * objects and close the result set and statement in finally blocks, turning each SQLException into
 * an SlmException through SqlUtility. Inserts and updates go one value object at a time through
 * the inherited storeVO, and fillStatementFromVO binds the column order that SQL_INSERT and
 * SQL_UPDATE share; deletion is refused. The stored is_complex column holds 2 for complex and 1
 * otherwise, and deleted holds 1 or 0. A lighter ShortenedBranchVO carries product, default flag,
 * guid and STG flag for the bulk per-component load, which runs in chunks.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BranchDAO extends DAO {
	
    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BranchDAO.class);
    
    /**
     * The eight columns are read back by position (1 oid through 8 last_modified) in doLoad, so
     * reordering them here breaks every getter call there.
     */
    private static final String SQL_LOAD = 
        "SELECT id, product_id, component_id, type, path, is_complex, deleted, last_modified " +
        "FROM swcat.branch " +
        "WHERE id = ?";
    /**
     * id is the last column, as in SQL_UPDATE where it is the WHERE parameter, so the single
     * binding order in fillStatementFromVO fits both statements.
     */
    private static final String SQL_INSERT = 
        "INSERT INTO swcat.branch (product_id, component_id, type, path, is_complex, deleted, id) "+
        "VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String SQL_UPDATE =
        "UPDATE swcat.branch SET product_id = ?, component_id = ?, type = ?, path = ?, is_complex = ?, deleted = ? " +
        "WHERE id = ?";
	/**
	 * Rows come from the simplified_branch_v view for one customer joined back to swcat.branch;
	 * there is no deleted filter, so deleted branches can be returned too.
	 */
	private static final String SQL_FIND_SIMPLE_SIMPLIFIED =
		"SELECT B.id, B.product_id, B.component_id, B.type, B.path, B.is_complex, B.deleted, B.last_modified " +
		"FROM adm.simplified_branch_v S JOIN swcat.branch B ON S.branch_id = B.id " +
		"WHERE B.product_id = ? AND B.component_id = ? AND S.customer_id = ?";
	/**
	 * Counts branches that share product and component with the given branch and have a smaller
	 * id, but only if the given branch is live. Example: ids 5, 8 and 12 on the same pair, asking
	 * for 12 gives 2; if 12 is deleted or absent the EXISTS test fails for every row and the count
	 * is 0.
	 */
	private static final String SQL_COUNT_BRANCH_WITH_LOWER_ID = 
		"SELECT COUNT(id) FROM swcat.branch B1 WHERE EXISTS (SELECT * FROM swcat.branch B2 " +
		"WHERE B1.component_id = B2.component_id AND B1.product_id = B2.product_id " +
		"AND B1.id < B2.id AND B2.deleted = 0 AND B2.id = ?)";
	/**
	 * Only live rows match; if several live rows share a path, findByPath keeps whichever the
	 * database returns first.
	 */
	private static final String SQL_LOAD_BRANCH_FROM_PATH = 
	    "SELECT id, product_id, component_id, type, path, is_complex, deleted, last_modified " +
        "FROM swcat.branch " +
        "WHERE path = ? AND deleted = 0";
	/**
	 * Each result is one string "productId versionId path" taken from the hierarchy row whose
	 * release_id equals the branch product, limited to complex branches (is_complex = 2); the
	 * component IN clause is appended by loadFullPathByProdComps.
	 */
	private static final String SQL_LOAD_FULL_PATH_BY_PRODUCT =
	    "SELECT (rtrim(char(S.product_id)) || ' ' || rtrim(char(S.version_id)) || ' ' || B.path) "
	    + "FROM swcat.branch B "
	    + "INNER JOIN swcat.swprod_hier S "
	    + "ON B.product_id=S.release_id "
	    + "WHERE B.deleted = 0 AND B.is_complex = 2 AND B.product_id=?";
	/**
	 * Matches only complex branches whose path is exactly the product id and component id joined
	 * by one space, e.g. product 17 and component 42 with path "17 42"; the component and product
	 * filters are appended by loadFullMinPathsNotInProds.
	 */
	private static final String SQL_LOAD_FULL_MIN_PATH =
	    "SELECT  (rtrim(char(S.product_id)) || ' ' || rtrim(char(S.version_id)) || ' ' || B.path) "
	    + "FROM swcat.branch B "
	    + "INNER JOIN swcat.swprod_hier S "
	    + "ON B.product_id=S.release_id "
	    + "WHERE B.deleted = 0 AND B.is_complex = 2 AND rtrim(char(B.product_id)) || ' ' || rtrim(char(B.component_id)) = B.path";
	/**
	 * Per type other than 20, takes the lowest live id for the product and component, then keeps
	 * the group with the highest type. Example: type 10 with ids 4 and 7 and type 30 with ids 9
	 * and 11 give 4 and 9, and the descending order picks 9.
	 */
	private static final String SQL_LOAD_FIRST_BRANCH = 
	        "SELECT id, product_id, component_id, type, path, is_complex, deleted, last_modified " +
	        "FROM adm.branch " +
	        "WHERE id in ( " +
	        "SELECT min(id) " +
	        " FROM adm.branch " +            
	        " WHERE type <> 20" +
	        " AND product_id = ? " +
	        " AND component_id = ? " +
	        " AND deleted = 0 " +
	        "GROUP BY type " +
	        " ORDER BY type DESC " +
	        " FETCH first row only)";
	/**
	 * Component ids of non-deleted branches of one product whose linked signatures have sig_scope
	 * 0 or 2; rows with no matching signature drop out because their null sig_scope fails the IN
	 * test.
	 */
	private static final String SQL_GET_USAGE_COMPONENTS_IDS = 
        "SELECT   cs.component_id " +
        "FROM   swcat.branch b " +
        "INNER JOIN " +
        "    swcat.comp_sig_rel cs " +
        "  ON " +
        "    b.component_id = cs.component_id " +
        "LEFT OUTER JOIN " +
        "    swcat.signature s " +
        "  ON " +
        "    cs.signature_id = s.id " +
        "WHERE " +
        "  b.product_id = ? AND " +
        "  s.sig_scope IN (0,2) AND " +
        "  b.deleted <> 1 ";

	
	public BranchDAO() {
		tableName = "swcat.branch";
	}

	/**
	 * The cast throws ClassCastException if the base class load hands back anything other than a
	 * BranchVO.
	 */
	public BranchVO load(long oid) throws SlmException {
		trace.debug("load(" + oid + ")");
		BranchVO branchVO = (BranchVO)super.load(oid);
		return branchVO;
	}
	
	/**
	 * Returns the first live branch whose path equals the argument, or null when no row matches.
	 */
	public BranchVO findByPath(String path) throws SlmException {
	    trace.debug("findByPath(" + path + ")");
	    
        Connection con = null;       
        PreparedStatement stmt = null;
        ResultSet result = null;
	    BranchVO vo = null;
	    
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_BRANCH_FROM_PATH);
            DB2Utility.setString(stmt,  1, path);

            result = stmt.executeQuery();
            if (result.next()) {
                vo = new BranchVO();
                vo.setOid(DB2Utility.getLong(result, 1));
                vo.productId = DB2Utility.getLong(result, 2);
                vo.componentId = DB2Utility.getLong(result, 3);
                vo.type = DB2Utility.getShort(result, 4);
                vo.path = DB2Utility.getOptString(result, 5);
                // Only the stored value 2 means complex, matching the 2 or 1 written by
                // fillStatementFromVO; any other value reads as false.
                vo.complex = ((DB2Utility.getShort(result, 6).shortValue() == 2) ? true : false);
                // Any non-zero value counts as deleted, while writes only ever store 1 or 0.
                vo.deleted = DB2Utility.getShort(result, 7).shortValue() != 0;
                vo.setLastModified(DB2Utility.getGmtTimestamp(result, 8));
            }
            
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(result);
            DB2Utility.close(stmt);            
            // This method took its own connection, so it gives it back here; doLoad instead leaves
            // its connection to the caller.
            releaseConnection(con);
        }

        return vo;
	}
	
	
    /**
     * Collects every matching branch in database order; an empty list, never null, comes back when
     * nothing matches.
     */
    public List<BranchVO> findSimpleOrSimplifiedBranches(long productId, long componentId, long customerId) throws SlmException {
        trace.debug("findSimpleOrSimplifiedBranches(" + productId + "," + componentId + "," + customerId + ")");
        Connection con = null;       
        PreparedStatement stmt = null;
        ResultSet result = null;
        List<BranchVO> collection = new ArrayList<BranchVO>();
        try {
            con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_SIMPLE_SIMPLIFIED);
			DB2Utility.setLong(stmt, 1, productId);
			DB2Utility.setLong(stmt, 2, componentId);
			DB2Utility.setLong(stmt, 3, customerId);
			result = stmt.executeQuery();
			
			BranchVO vo = null;
			while (result.next()) {
	            vo = new BranchVO();
	            vo.setOid(DB2Utility.getLong(result, 1));
	            vo.productId = DB2Utility.getLong(result, 2);
	            vo.componentId = DB2Utility.getLong(result, 3);
	            vo.type = DB2Utility.getShort(result, 4);
				vo.path = DB2Utility.getOptString(result, 5);
				vo.complex = ((DB2Utility.getShort(result, 6).shortValue() == 2) ? true : false);
	            vo.deleted = DB2Utility.getShort(result, 7).shortValue() != 0;
	            vo.setLastModified(DB2Utility.getGmtTimestamp(result, 8));
	            collection.add(vo);
            }
            
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(result);
            DB2Utility.close(stmt);            
            releaseConnection(con);
        }
        
        return collection;
    }
	
    public int countBranchesWithLowerId( long branchID ) throws SlmException {
       trace.debug("countBranchesWithLowerId(" + branchID + ")");
       Connection con = null;       
       PreparedStatement stmt = null;
       ResultSet result = null;
       // -1 survives only if the query yields no row; an aggregate COUNT without GROUP BY returns
       // exactly one row, so in practice the count replaces it.
       int count = -1;
       try { 
       	   con = getConnection();  
           stmt = con.prepareStatement(SQL_COUNT_BRANCH_WITH_LOWER_ID);
           DB2Utility.setLong(stmt, 1,  branchID);
           
           result = stmt.executeQuery();
           
           while(result.next()){
              count = DB2Utility.getInteger(result, 1);
           }
       } catch(SQLException e){
       	  throw SqlUtility.sqlToSlmException(e);
       } finally {
          DB2Utility.close(result);
          DB2Utility.close(stmt);            
          releaseConnection(con);
       }
       
       return count;
    }
    
	/**
	 * Returns the "productId versionId path" strings of the product's complex live branches for
	 * the listed components, in database order.
	 */
	public List<String> loadFullPathByProdComps(long productId, long[] componentIds) throws SlmException {
		trace.debug("loadFullPathByProdComps(" + productId + "," + Arrays.toString(componentIds) + ")");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        List<String> collection = new ArrayList<String>();
        
		// Only the product id is a bound parameter; the component ids are inlined into the SQL
		// text by DbUtility.buildInClause.
		String query = 
			SQL_LOAD_FULL_PATH_BY_PRODUCT + " AND B.component_id " + DbUtility.buildInClause(componentIds);
		
		try {
            String loadField;
            con = getConnection();
            stmt = con.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, productId);
			result = stmt.executeQuery();
			while (result.next()) {
                loadField = new String(DB2Utility.getString(result, 1));
				collection.add(loadField);
			}
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return collection;
	}

    /**
     * Returns the minimal-path strings of the listed components for every product outside
     * productIds.
     */
    public List<String> loadFullMinPathsNotInProds(long[] productIds, long[] componentIds) throws SlmException {
        trace.debug("loadFullMinPathsNotInProds(" + Arrays.toString(productIds) + "," + Arrays.toString(componentIds) + ")");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        List<String> collection = new ArrayList<String>();

        // Copies the product ids element by element into a new array that is then passed to
        // buildNotInClause.
        long[] prodIdsAsSimpleLongs = new long[productIds.length];
        for(int i = 0; i < productIds.length; i++){
            prodIdsAsSimpleLongs[i] = productIds[i];
        }
        
        // All filters are inlined into the text, so the statement below runs without binding any
        // parameter.
        String query = SQL_LOAD_FULL_MIN_PATH + " AND B.component_id " +
        DbUtility.buildInClause(componentIds)
        + " AND B.product_id "
        + DbUtility.buildNotInClause(prodIdsAsSimpleLongs);
        
		try { 
            String loadField;
			con = getConnection();   
			stmt = con.prepareStatement(query);
			result = stmt.executeQuery();
			while (result.next()) {
                loadField = new String(DB2Utility.getString(result, 1));
				collection.add(loadField);
			}
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return collection;
    }

	/**
	 * Each value object gets a fresh oid from getNextOid before it is stored, since the INSERT
	 * binds the id as its last parameter instead of letting the database create it.
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		try {
			for (PersistentVO vo : pVOs) {
				((BranchVO)vo).setOid(getNextOid());
				storeVO(SQL_INSERT, vo);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
	}
    
	/**
	 * Updates reuse the oid already held by each value object as the WHERE key, so the objects
	 * must have been loaded or inserted first.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		for (PersistentVO vo : pVOs) {
			storeVO(SQL_UPDATE, vo);
		}
	}

	/**
	 * Branches can only be marked deleted through an update; this path throws on every call.
	 */
	protected void doDelete(Connection con, List<PersistentVO> oids) throws SlmException,
			UnsupportedOperationException {
			throw new UnsupportedOperationException("Delete not allowed in Branch");
	}

	/**
	 * Runs SQL_LOAD on the caller's connection and closes only the statement and result set,
	 * leaving the connection with the caller.
	 */
	protected BranchVO doLoad(Connection conn, long oid) throws SlmException {
        trace.debug("doLoad(" + conn + "," + oid + ")");
        BranchVO vo = new BranchVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            // Parameter 1: oid
            stmt.setLong(1, oid);
            
            rs = stmt.executeQuery();
            // Moves to the single row for the oid before the columns are read by position.
            DB2Utility.forceNextResultSet(rs);            
            vo.setOid(DB2Utility.getLong(rs, 1));
            vo.productId = DB2Utility.getLong(rs, 2);
            vo.componentId = DB2Utility.getLong(rs, 3);
            vo.type = DB2Utility.getShort(rs, 4);
			vo.path = DB2Utility.getOptString(rs, 5);
			vo.complex = ((DB2Utility.getShort(rs, 6).shortValue() == 2) ? true : false);
            vo.deleted = DB2Utility.getShort(rs, 7).shortValue() != 0;
            vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 8));
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return vo;
	}
    
	/**
	 * Loads the branch chosen by SQL_LOAD_FIRST_BRANCH for the product and component; columns are
	 * mapped as in doLoad.
	 */
	public BranchVO findFirstBranch(long prodId, long compId) throws SlmException {
        BranchVO vo = new BranchVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            Connection con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_FIRST_BRANCH);
            stmt.setLong(1, prodId);
            stmt.setLong(2,compId);
            
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);            
            vo.setOid(DB2Utility.getLong(rs, 1));
            vo.productId = DB2Utility.getLong(rs, 2);
            vo.componentId = DB2Utility.getLong(rs, 3);
            vo.type = DB2Utility.getShort(rs, 4);
			vo.path = DB2Utility.getString(rs, 5);
			vo.complex = ((DB2Utility.getShort(rs, 6).shortValue() == 2) ? true : false);
            vo.deleted = DB2Utility.getShort(rs, 7).shortValue() != 0;
            vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 8));
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return vo;
	}
	
    /**
     * Returns a set, so a component linked through several qualifying signatures appears once; the
     * set is empty when none qualify.
     */
    public Set<Long> findUsageComponentIds(long productId) throws SlmException {
            PreparedStatement stmt = null;
            ResultSet rs = null;
            Set<Long> componentIdsSet = new HashSet<Long>();

            try {
                Connection con = getConnection();
                stmt = con.prepareStatement(SQL_GET_USAGE_COMPONENTS_IDS);
                stmt.setLong(1, productId);
                rs = stmt.executeQuery();
                while(rs.next()) {
                    componentIdsSet.add(DB2Utility.getLong(rs, 1));
                }
            } catch(SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
            }
            
            return componentIdsSet;
    }
    
    /**
     * Live branches of the given components with the default flag of the branch and the guid and
     * STG flag of its product; the component ids are bound in the IN list, at most
     * COMPONENTS_PER_QUERY a query.
     */
    private static final String SQL_LOAD_BRANCHES_FOR_COMPONENTS =
        "SELECT b.component_id, b.product_id, b.is_default, p.guid, p.is_stg " +
        "FROM swcat.branch b INNER JOIN swcat.swproduct p ON p.id = b.product_id " +
        "WHERE b.deleted = 0 AND b.component_id IN ";

    /**
     * Caps the number of IN placeholders per statement; the loader below splits larger inputs into
     * several queries.
     */
    private static final int COMPONENTS_PER_QUERY = 500;

    /**
     * Loads the live branches of the given components.
     *
     * @return the branches of each component that has any, by component id
     */
    public Map<Long, Set<ShortenedBranchVO>> loadAllBranchesForComponents(Set<Long> componentIds) throws SlmException {
        // Example: 1200 ids run as three queries of 500, 500 and 200 placeholders and merge into
        // one map; an empty set runs no query and returns an empty map.
        Map<Long, Set<ShortenedBranchVO>> result = new HashMap<Long, Set<ShortenedBranchVO>>();
        Iterator<Long> ids = componentIds.iterator();
        while (ids.hasNext()) {
            List<Long> chunk = new ArrayList<Long>(COMPONENTS_PER_QUERY);
            // Fills the chunk from the shared iterator, so each id lands in exactly one chunk and
            // the outer loop stops once the iterator runs dry.
            while (ids.hasNext() && chunk.size() < COMPONENTS_PER_QUERY) {
                chunk.add(ids.next());
            }
            // Builds "(?, ?, ?)" with one placeholder per id in the chunk, bound below from
            // parameter 1 upward.
            StringBuilder sql = new StringBuilder(SQL_LOAD_BRANCHES_FOR_COMPONENTS).append('(');
            for (int i = 0; i < chunk.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(')');

            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                Connection con = getConnection();
                stmt = con.prepareStatement(sql.toString());
                for (int i = 0; i < chunk.size(); i++) {
                    stmt.setLong(i + 1, chunk.get(i).longValue());
                }
                rs = stmt.executeQuery();
                // Rows for one component may arrive in different chunks only if the same id
                // appears twice, so the map entry is created on first sight and reused after that.
                while (rs.next()) {
                    Long componentId = Long.valueOf(rs.getLong(1));
                    Set<ShortenedBranchVO> branches = result.get(componentId);
                    if (branches == null) {
                        branches = new HashSet<ShortenedBranchVO>();
                        result.put(componentId, branches);
                    }
                    // is_default and is_stg count as true only when they equal 1;
                    // ShortenedBranchVO has no equals, so the set keeps one object per row.
                    branches.add(new ShortenedBranchVO(Long.valueOf(rs.getLong(2)), rs.getShort(3) == 1,
                            rs.getString(4), rs.getShort(5) == 1));
                }
            } catch (SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
            }
        }
        return result;
    }

    /**
     * Binds product, component, type, path, complexity, deletion and oid in that order, the column
     * order shared by SQL_INSERT and SQL_UPDATE.
     */
    protected void fillStatementFromVO(PreparedStatement stmt,
            PersistentVO pVo) throws SQLException {
        BranchVO vo = (BranchVO)pVo;
        int i = 1;
        DB2Utility.setLong(stmt, i++, vo.getProductId());
        DB2Utility.setLong(stmt, i++, vo.getComponentId());
        DB2Utility.setShort(stmt, i++, vo.getType());
		DB2Utility.setOptString(stmt, i++, vo.getPath());
		// Complex is stored as 2 and simple as 1, the encoding that the readers decode by testing
		// for 2.
		DB2Utility.setShort(stmt, i++, vo.isComplex()?(short)2:(short)1);
        DB2Utility.setShort(stmt, i++, vo.isDeleted()?(short)1:(short)0);
        // The oid goes last: the new key for an insert, the WHERE value for an update.
        DB2Utility.setLong(stmt, i++, vo.getOid());        
    }
	

	/**
	 * Value object for one swcat.branch row; the oid and lastModified fields come from
	 * PersistentVO.
	 */
	public static class BranchVO extends PersistentVO {
		
		private long productId;
		private long componentId;
		private short type;
		private String path;
		private boolean deleted;
		private boolean complex;
		
		/**
		 * Takes every column value, including the oid and timestamp that the private setters
		 * otherwise keep for the enclosing DAO.
		 */
		public BranchVO(long oid, long productId, long componentId,
				short type, String path, boolean deleted, boolean complex, Timestamp lastModified) {
			this.oid = oid;
			this.productId = productId;
			this.componentId = componentId;
			this.type = type;
			this.path = path;
			this.deleted = deleted;
			this.complex = complex;
			this.lastModified = lastModified;
		}

		public BranchVO() { }

		public long getComponentId() {
			return this.componentId;
		}
		
		public boolean isDeleted() {
			return this.deleted;
		}
		
		public boolean isComplex() {
			return this.complex;
		}

		public String getPath() {
			return this.path;
		}
		
		public long getProductId() {
			return this.productId;
		}
		
		public short getType() {
			return this.type;
		}
		
		/**
		 * Prints only the oid, so two branches with equal oids look the same in trace output.
		 */
		public String toString() {
			return String.format("BranchVO oid=%d ", oid);
		}
		
		/**
		 * Private, so only code in the enclosing BranchDAO can assign an oid, as doInsert and the
		 * loaders do.
		 */
		private void setOid(long val) {
			this.oid = val;
		}
		
		private void setLastModified(Timestamp val) {
			this.lastModified = val;
		}

		public void setProductId(long val) {
			this.productId = val;
		}
		
		public void setComponentId(long val) {
			this.componentId = val;
		}
		
		public void setType(short val) {
			this.type = val;
		}
		
		public void setPath(String val) {
			this.path = val;
		}
		
		public void setDeleted(boolean val) {
			this.deleted = val;
		}
		
		public void setComplex(boolean complex) {
			this.complex = complex;
		}
	}

	/**
	 * A branch as the rule engine needs it: its product, whether it is the component's default
	 * branch, and the product's guid and STG flag.
	 */
	public static class ShortenedBranchVO {

		/**
		 * All fields are final and set once by the constructor, so instances never change after a
		 * row is read.
		 */
		private final Long productId;
		private final boolean isDefault;
		private final String guid;
		private final boolean stg;

		public ShortenedBranchVO(Long productId, boolean isDefault, String guid, boolean stg) {
			this.productId = productId;
			this.isDefault = isDefault;
			this.guid = guid;
			this.stg = stg;
		}

		public Long getProductId() {
			return productId;
		}

		public boolean isDefault() {
			return isDefault;
		}

		public String getGuid() {
			return guid;
		}

		public boolean isStg() {
			return stg;
		}
	}
}
