package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The DAO for the comp_sig_rel table
 */
public class CompSigRelDAO extends DAO {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * A value of a status field of CompSigRelVO which indicates that 
	 * a signature is enabled for both installation and usage reasons 
	 */
	public static final short STATUS_ENABLED = 0;

	/** 
	 * A value of a status field of CompSigRelVO which indicates that 
	 * a signature is disabled for usage reasons but can be used for installation reasons 
	 */
	public static final short STATUS_DISABLED_USE = 1;

	/**
	 * A value of a status field of CompSigRelVO which indicates that 
	 * a signature is disabled for installation reasons but can be used for usage reasons 
	 */
	public static final short STATUS_DISABLED_INSTALL = 2;

	/**
	 * A value of a status field of CompSigRelVO which indicates that 
	 * a signature is disabled for both installation and usage reasons 
	 */
	public static final short STATUS_DISABLED_BOTH = 3;
	
	/**
	 * Constant used for replacement purpose only
	 */
	private static final String GUIDS_LIST = "%guidsList%";
		
    /**
     * Constructor
     */
    public CompSigRelDAO() {
        super();
        tableName = "swcat.comp_sig_rel";
    }

    private static final String SQL_INSERT = "INSERT INTO swcat.comp_sig_rel( " +
	" component_id, " +
	" signature_id, " +
	" status) VALUES (?, ?, ?)"; 
    
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		// like: INSERT INTO TABLE_NAME(COL_A,COL_B,...) VALUES (?,?,...)
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			// Each row is executed on its own, without batching. A failure on any row throws at
			// once, and rows already executed are not undone in this method.
			for (Iterator<PersistentVO> iter = pVOs.iterator(); iter.hasNext();) {
				// Every element must be a CompSigRelVO, or the cast throws ClassCastException.
				CompSigRelVO vo = (CompSigRelVO) iter.next();
				fillStatementFromVO(stmt, vo);
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws UnsupportedOperationException {
		// Rows are read only through the finder methods, so loading by a single oid always throws.
		throw new UnsupportedOperationException("Update method is not supported on CompSigRelDAO");
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws UnsupportedOperationException {
		// Relations can only be inserted through this DAO, so updating always throws.
		throw new UnsupportedOperationException("Update method is not supported on CompSigRelDAO");
	}

	/**
	 * Only enabled signatures are returned. DISTINCT drops duplicates that the joins may produce.
	 */
	private static final String SQL_FIND_REL_BY_SIGNATURE_GUIDS =
			"SELECT DISTINCT " +
			"    rel.component_id, " +
			"    rel.signature_id, " +
			"    signature.guid, " +
			"    signature.sig_scope, " +	
			"    ce.mi_status " + 	
			"FROM " +
				"    swcat.component component " +
			"JOIN " +
				"    swcat.comp_sig_rel rel " +
			"ON " +
				"    rel.component_id = component.id " +
			"JOIN " +
				"    swcat.signature signature " +
			"ON " +
				"    signature.id = rel.signature_id " +
			"LEFT OUTER JOIN " + 
				"    adm.comp_entitl ce " + 
			"ON " +
				"    ce.id = component.id " +
			"WHERE " +
			"        signature.enabled = 1 " +
			"    AND signature.guid %guidsList% " +
			"ORDER BY rel.component_id ";
	
	/**
	 * Finding the relation of components to signatures for the given list of signatures guids
	 * @param guidsList the signature's guid list
	 * @return the map of component ids to their CompSigRelVO values
	 * @throws SlmException exception
	 */
	public Map<Long, List<CompSigRelVO>> findComponentsBySignatureGuids(List<String> guidsList) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs=null;
		// If no rows match, an empty map is returned, never null.
		Map<Long, List<CompSigRelVO>> map = new HashMap<Long, List<CompSigRelVO>>();
		List<CompSigRelVO> compSigList = null;
		try {
			String inString = DbUtility.buildInClause(guidsList);
			con = getConnection();
			// The placeholder has no regex metacharacters, so it matches literally, but replaceAll
			// still reads '$' and '\' in the replacement text specially. The inserted text must
			// complete "signature.guid ..." as a condition, such as an IN list.
			stmt = con.prepareStatement(SQL_FIND_REL_BY_SIGNATURE_GUIDS.replaceAll(GUIDS_LIST, inString));
			rs = stmt.executeQuery();
			while (rs.next()) {
				CompSigRelVO vo = new CompSigRelVO();
				int i = 1;
				// Read indexes follow the SELECT column order and must change with it.
				vo.setComponentId(DB2Utility.getLong(rs,i++));
				vo.setSignatureId(DB2Utility.getLong(rs,i++));
				vo.setSignatureGuid(DB2Utility.getString(rs,i++));
				vo.setSignatureScope(DB2Utility.getShort(rs,i++));
				// Because of the LEFT OUTER JOIN, mi_status can be NULL when a component has no
				// adm.comp_entitl row. The VO field is a Boolean so it can carry that absence.
				vo.setMiStatus(DB2Utility.getOptBoolean(rs,i++));
				// Rows are grouped by component id, with one list per component. The put is needed
				// only when the list is new, and is harmless otherwise.
				compSigList = map.get(vo.getComponentId());
				if (compSigList == null) {
					// A LinkedList keeps each component's signatures in result order. The ORDER BY
					// on component_id does not carry over to the HashMap's key order.
					compSigList = new LinkedList<CompSigRelVO>();
				}
				compSigList.add(vo);
				map.put(vo.getComponentId(), compSigList);
			}
		} catch (SQLException e) {
			trace.jerror("findComponentsBySignatureGuid", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return map;
	}
	
	/**
	 * This query has no enabled filter and no ORDER BY, so list order is whatever the database
	 * returns. Signatures with sig_scope 1 are excluded.
	 */
	private static final String SQL_FIND_USAGE_SIGNATURES_BY_COMPONENT_ID =
			"SELECT DISTINCT " +
			"    rel.component_id, " +
			"    rel.signature_id, " +
			"    signature.guid, " +
			"    signature.sig_scope, " +	
			"    ce.mi_status " + 	
			"FROM " +
				"    swcat.component component " +
			"JOIN " +
				"    swcat.comp_sig_rel rel " +
			"ON " +
				"    rel.component_id = component.id " +
			"JOIN " +
				"    swcat.signature signature " +
			"ON " +
				"    signature.id = rel.signature_id " +
			"LEFT OUTER JOIN " + 
				"    adm.comp_entitl ce " + 
			"ON " +
				"    ce.id = component.id " +
			"WHERE " +
			"    component.id = ? AND signature.sig_scope != 1 ";
		
	/**
	 * Finding all the relations of component that given componentId contains
	 * @param componentId the component's id
	 * @return the list of CompSigRelVO values
	 * @throws SlmException exception
	 */
	public List<CompSigRelVO> findUsageSignaturesByComponentId(long componentId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs=null;
		// If the component has no matching signatures, an empty list is returned, never null.
		List<CompSigRelVO> list = new ArrayList<CompSigRelVO>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_USAGE_SIGNATURES_BY_COMPONENT_ID);
			stmt.setLong(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				CompSigRelVO vo = new CompSigRelVO();
				int i = 1;
				vo.setComponentId(DB2Utility.getLong(rs,i++));
				vo.setSignatureId(DB2Utility.getLong(rs,i++));
				vo.setSignatureGuid(DB2Utility.getString(rs,i++));
				vo.setSignatureScope(DB2Utility.getShort(rs,i++));
				vo.setMiStatus(DB2Utility.getOptBoolean(rs,i++));
				list.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("findUsageSignaturesByComponentId", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return list;
	}
		
	/**
	 * Parameter positions 1 to 3 match the column order in SQL_INSERT.
	 */
	private void fillStatementFromVO(PreparedStatement stmt, CompSigRelVO vo) throws SQLException {
        DB2Utility.setLong(stmt,1, vo.getComponentId());
        DB2Utility.setLong(stmt,2, vo.getSignatureId());
        DB2Utility.setShort(stmt,3, vo.getStatus());
   }
	
	/**
	 * The VO for the comp_sig_rel table.
	 */
	public static class CompSigRelVO extends PersistentVO {
		private long componentId;
		private long signatureId;
		/**
		 * Neither finder query reads comp_sig_rel.status. VOs built by the finders always report
		 * STATUS_ENABLED, whatever is stored.
		 */
		private short status = STATUS_ENABLED;
		
		// fields retrieved from joined tables
		private String signatureGuid;
		private short signatureScope;
		private Boolean miStatus;
		
		/**
		 * @return Returns the componentId.
		 */
		public long getComponentId() {
			return componentId;
		}
		/**
		 * @param componentId The componentId to set.
		 */
		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}
		/**
		 * @return Returns the signatureId.
		 */
		public long getSignatureId() {
			return signatureId;
		}
		/**
		 * @param signatureId The signatureId to set.
		 */
		public void setSignatureId(long signatureId) {
			this.signatureId = signatureId;
		}
		/**
		 * @return Returns the status.
		 */
		public short getStatus() {
			return status;
		}
		/**
		 * @param status The status to set.
		 */
		public void setStatus(short status) {
			this.status = status;
		}
		
		@Override
		public Date getLastModified() {
			return lastModified;
		}
		/**
		 * @return Returns the signatureGuid.
		 */
		public String getSignatureGuid() {
			return signatureGuid;
		}
		/**
		 * @param signatureGuid The signatureGuid to set.
		 */
		public void setSignatureGuid(String signatureGuid) {
			this.signatureGuid = signatureGuid;
		}
		/**
		 * @return Returns the miStatus.
		 */
		public Boolean getMiStatus() {
			return miStatus;
		}
		/**
		 * @param miStatus The miStatus to set.
		 */
		public void setMiStatus(Boolean miStatus) {
			this.miStatus = miStatus;
		}
		/**
		 * @return the signatureScope
		 */
		public short getSignatureScope() {
			return signatureScope;
		}
		/**
		 * @param signatureScope the signatureScope to set
		 */
		public void setSignatureScope(short signatureScope) {
			this.signatureScope = signatureScope;
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Only the stored columns are shown. The joined fields are left out.
			return String.format("CompSigRelVO: componentId=%d, signatureId=%d, status=%d",componentId, signatureId, status);
		}
	}
}
