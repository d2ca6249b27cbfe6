/*
 * Reads and changes per-customer enablement flags for software inventory algorithms. Each flag is
 * an enablement row in adm.base_property, owned by an algorithm_relationship row that links one
 * algorithm to one organization. find picks one of five variants of SQL_ORG_LOAD, depending on
 * which filters are given, and maps each row into an SWAlgorithmEnablement. update takes such
 * objects back and rewrites value_int only where the flag differs. insertCustomer links a customer
 * to every algorithm id from findAll, then has BasePropertyDAO create the enablement properties
 * for the new relationship ids. The inherited generic insert, load and update hooks are not
 * supported.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.constants.SWAlgorithmRelationship;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class SWInvAlgorithmDAO
    extends DAO
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** 
     * Indicates the minimal path on the algorithm FCT
    */
    public static final String SW_INV_ALG_MIN_PATH = "DEFAULT";
    
    /** 
     * Indicates the default (standard) algorithm 
    */
    public static final String SW_INV_ALG_DEFAULT = "DEFAULT";
    
    /**
     * Indicates  the simplified algorithm.
     */
    public static final String SW_INV_ALG_SIMPLIFIED = "SIMPLIFIED";
    
    /**
     * Indicates  the User Defined algorithm.
     */
    public static final String SW_INV_ALG_USER_DEFINED = "USER_DEFINED";
       
    /**
     * These constants and PROPERTY_TYPE are concatenated into SQL_ORG_LOAD as literals, so they
     * fix which relationship, target and property rows every load query can return.
     */
    private static final short OWNER_TYPE = BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL;
    private static final short REL_TYPE = SWAlgorithmRelationship.TYPE_APPLY_TO;
    private static final short ORG_TARGET_TYPE = SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION;
    
    /** Property type */
    private static final short PROPERTY_TYPE = BasePropertyDAO.TYPE_ENABLEMENT;
    
    // SQL
	private static final String SQL_ORG_LOAD =
        "SELECT " +
        // 1.id,  2. target_type  ,   3.target_name  ,   4.algorithm_name   ,  5.enabled
            "b.id, r.target_type, c.name, i.name, b.value_int " + 
        "FROM " + 
            "adm.algorithm_relationship as r, " +
            "adm.sw_inv_algorithm as i, " +
            "adm.customer as c, " +
            "adm.base_property as b " +
        "WHERE " + 
            "i.id = r.sw_inv_algorithm_id AND " +
            "r.type = " + REL_TYPE + " " +
            "AND r.target_type = " + ORG_TARGET_TYPE + " " +
            "AND r.target_id = c.id " +
            "AND b.owner_type = " + OWNER_TYPE + " " +
            "AND b.owner_id = r.id " +
            "AND b.type = " + PROPERTY_TYPE;
	

	/**
	 * Parameter 1 is the algorithm name and parameter 2 the customer name; find binds them in that
	 * order.
	 */
	private static final String SQL_ORG_TNAME_RULE_LOAD = SQL_ORG_LOAD +
			" AND i.name = ? "+
			" AND c.name = ? ";
	private static final String SQL_ORG_TNAME_LOAD = SQL_ORG_LOAD +
			" AND c.name = ? "; 
	private static final String SQL_ORG_RULE_LOAD = SQL_ORG_LOAD+
			" AND i.name = ? ";
	/**
	 * Filters on the customer's numeric id rather than its name; used when find is called with
	 * identifierIsId true.
	 */
	private static final String SQL_ORG_ID_LOAD = SQL_ORG_LOAD +
			" AND c.id = ? ";
	/**
	 * Parameter 1 is the algorithm name and parameter 2 the customer id, the same order as the
	 * name-based variant.
	 */
	private static final String SQL_ORG_ID_RULE_LOAD = SQL_ORG_LOAD +
			" AND i.name = ? " +
			" AND c.id = ? ";
	
	/**
	 * The id here is base_property's own id, which is the oid that find reads from column 1
	 * (b.id).
	 */
	private static final String SQL_UPDATE ="UPDATE adm.base_property " +
    "SET value_int = ? " + 
    "WHERE id = ?";
	
	/**
	 * Column order matches the five setters in insertCustomer.
	 */
	private static final String SQL_INSERT_REL = "INSERT INTO adm.algorithm_relationship " +
	" (id, sw_inv_algorithm_id, type, target_type, target_id)" +
	" VALUES (?,?,?,?,?)";

	private static final String SQL_FIND_BY_NAME = "SELECT id FROM adm.sw_inv_algorithm WHERE name = ?";
	
	/**
	 * Has no WHERE clause, so it returns the id of every algorithm.
	 */
	private static final String SQL_FIND_ALL = "SELECT id FROM adm.sw_inv_algorithm ";
	
	/**
	 * Holds one enablement row as read by find. It is a non-static inner class, so each instance
	 * is tied to an enclosing DAO. rel_type and prop_type start at the same constants the load
	 * queries filter on.
	 */
	public class SWAlgorithmEnablement {
	    private long oid;
        private short rel_type = REL_TYPE; 
        private short prop_type = BasePropertyDAO.TYPE_ENABLEMENT;
        private short target_type;
        private String target_name; //the customer name
        private String algorithm_name;
        /**
         * Holds value_int from base_property; update compares it with 1 (enabled) or 0 (disabled).
         */
        private short enabled;
	    
		public String getAlgorithm_name() {
			return algorithm_name;
		}
		public void setAlgorithm_name(String algorithm_name) {
			this.algorithm_name = algorithm_name;
		}
		public short getEnabled() {
			return enabled;
		}
		public void setEnabled(short enabled) {
			this.enabled = enabled;
		}
		public long getOid() {
			return oid;
		}
		public void setOid(long oid) {
			this.oid = oid;
		}
		public short getProp_type() {
			return prop_type;
		}
		public void setProp_type(short prop_type) {
			this.prop_type = prop_type;
		}
		public short getRel_type() {
			return rel_type;
		}
		public void setRel_type(short rel_type) {
			this.rel_type = rel_type;
		}
		public String getTarget_name() {
			return target_name;
		}
		public void setTarget_name(String target_name) {
			this.target_name = target_name;
		}
		public short getTarget_type() {
			return target_type;
		}
		public void setTarget_type(short target_type) {
			this.target_type = target_type;
		}
		
	}
	
	/**
	 * Only the organization target type runs a query; any other targetTypeValue returns an empty
	 * list. When identifierIsId is true, Identifier is parsed with new Long, so a non-numeric
	 * string throws NumberFormatException instead of SlmException.
	 */
	public List<SWAlgorithmEnablement> find(short targetTypeValue, String Identifier, String ruleName, boolean identifierIsId) throws SlmException{
		trace.jtrace("load","targetTypeValue=" + targetTypeValue +
				",typeName=" + Identifier +
				",ruleName=" + ruleName);
		List<SWAlgorithmEnablement> SWAlgEnablementList = new ArrayList<SWAlgorithmEnablement>(); 
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		ResultSet rs = null;
		try {
			if (targetTypeValue == ORG_TARGET_TYPE){
				// With both filters, the rule name always binds to parameter 1 and the customer to
				// parameter 2, following the order of the appended AND clauses.
				if (Identifier != null && ruleName != null) {
					if (identifierIsId){
						stmt = conn.prepareStatement(SQL_ORG_ID_RULE_LOAD);
						stmt.setLong(2, new Long(Identifier).longValue());
					}
					else {
						stmt = conn.prepareStatement(SQL_ORG_TNAME_RULE_LOAD);
						stmt.setString(2, Identifier);
					}
					stmt.setString(1, ruleName);
				}
				else if (Identifier != null && ruleName == null) {
					if (identifierIsId){
						stmt = conn.prepareStatement(SQL_ORG_ID_LOAD);
						stmt.setLong(1, new Long(Identifier).longValue());
					}
					else {
						stmt = conn.prepareStatement(SQL_ORG_TNAME_LOAD);
						stmt.setString(1, Identifier);
					}
				}
				else if (Identifier == null && ruleName != null) {
					stmt = conn.prepareStatement(SQL_ORG_RULE_LOAD);
					stmt.setString(1, ruleName);
				}
				else { /*Identifier == null && ruleName == null*/
					// With no filters, every organization enablement row is returned.
					stmt = conn.prepareStatement(SQL_ORG_LOAD);
				}
				rs = stmt.executeQuery();
				SWAlgorithmEnablement swAlgObj = null;
				while (rs.next()){
					swAlgObj = new SWAlgorithmEnablement();
					swAlgObj.setTarget_type(ORG_TARGET_TYPE);
					// The oid is base_property.id; update later uses it as the row key.
					swAlgObj.setOid (DB2Utility.getLong(rs, 1));
					swAlgObj.setTarget_type(DB2Utility.getShort(rs, 2));
					swAlgObj.setTarget_name(DB2Utility.getString(rs, 3));
					swAlgObj.setAlgorithm_name(DB2Utility.getString(rs, 4));
					swAlgObj.setEnabled(DB2Utility.getShort(rs, 5));
					SWAlgEnablementList.add(swAlgObj);
				}
			}
		} catch (SQLException e) {
			// SQL errors are converted to SlmException; the finally block still closes the result
			// set and statement and releases the connection.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.data("Loaded object "+ this);
		return SWAlgEnablementList;
	}
	
	/**
	 * Each algorithm id gets a fresh relationship id from OidGenerator and one batched insert. For
	 * example, three algorithms give three batch rows and a three-element idsList, and each of
	 * those ids then receives an enablement property holding the given flag.
	 */
	public void insertCustomer(long custId, boolean enabled) throws SlmException {
		trace.jdata("insertCustomer"," customer id = " + custId);
		List<Long> idsList = new ArrayList<Long>();
		PreparedStatement stmt = null;
		long nextId;
		Connection conn = getConnection();
		try {
			
			stmt = conn.prepareStatement(SQL_INSERT_REL);
			for (Enumeration sw = findAll(); sw.hasMoreElements();){
				
				Long swAlgId = (Long)sw.nextElement();
				trace.jdebug("insertCustomer"," sw algorithm id = " + swAlgId);
				nextId = OidGenerator.getInstance().getNextId("adm.algorithm_relationship");
				// idsList keeps the new ids in the same order as the batched rows.
				idsList.add(new Long(nextId));
				stmt.setLong(1, nextId);
				stmt.setLong(2, swAlgId.longValue());
				stmt.setShort(3, REL_TYPE);
				stmt.setShort(4, ORG_TARGET_TYPE);
				stmt.setLong(5, custId);
				stmt.addBatch();
			}
            // The relationship rows are written before their properties are inserted; those
            // properties point back to the rows through owner_id.
            stmt.executeBatch();
            
            BasePropertyDAO bpdao = DAOFactory.getBasePropertyDAO();
            bpdao.insertEnablementProperty(idsList, enabled);
            
		} catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
		} finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
		}
	}
	
	/**
	 * Target value is 1 for enable and 0 for disable. Only entries whose enabled value differs are
	 * batched. For example, enable=true over entries with enabled 0, 1, 0 batches two updates. The
	 * objects in the list are not modified, so their enabled fields keep the old values.
	 */
	public void update (boolean enable, List<SWAlgorithmEnablement> SWAlgEnableList) throws SlmException{
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		int valuesLen = SWAlgEnableList.size();
		SWAlgorithmEnablement algEn = null;
		short enableStatus = (enable) ? (short)1 : (short)0;
		try {
			stmt = conn.prepareStatement(SQL_UPDATE);
			for (int i = 0; i < valuesLen; i++) {
				algEn = SWAlgEnableList.get(i);
				if (algEn.getEnabled() != enableStatus) {
				    /*update entry statement*/
					stmt.setShort(1, enableStatus);
					stmt.setLong(2, algEn.getOid());
					stmt.addBatch();
				}
			}
			stmt.executeBatch();
		} catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
		} finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
		}
		
	}

    public Long findByName (String name) throws SlmException {
        trace.trace("findByName(name)");  
        
        String[] strings = {name};
        
        // The name is the only string parameter, bound to the single placeholder in
        // SQL_FIND_BY_NAME.
        return sqlFindUniqueID(SQL_FIND_BY_NAME, null, strings, null);
    }
    
    /**
     * @return Enumeration - list of IDs 
     */
    public Enumeration findAll() throws SlmException {
        trace.trace("findAll()");  
        
        // The Vector holds algorithm ids; insertCustomer casts each element to Long.
        Vector res = sqlFindID(SQL_FIND_ALL, null, null, null);
        
        return res.elements();
    }
    
    public boolean checkExistence(String name) throws SlmException {
        trace.trace("checkExistence(name)");
        
        String[] strings = {name};
        
        // Runs the same query as findByName, but returns whether a row exists instead of returning
        // the id.
        return sqlCheck(SQL_FIND_BY_NAME, null, strings, null);
    }

	/**
	 * These generic hooks throw UnsupportedOperationException, so this DAO is used only through
	 * its own methods.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
	throws SlmException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid)
	throws SlmException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)throws SlmException {
		throw new UnsupportedOperationException();
	}
    
	
}
