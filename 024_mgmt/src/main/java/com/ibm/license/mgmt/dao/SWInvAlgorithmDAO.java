/*
 * Reads and changes the enablement of software inventory algorithms for organizations (customers),
 * keeping each setting as an integer base property owned by an algorithm relationship row. find
 * picks one of five organization queries from which of typeName and ruleName are given and from
 * byId, and maps each row to an SWAlgorithmEnablement. update writes a new 0/1 value to the
 * property ids that find returned. insertCustomer creates one relationship per known algorithm for
 * a new customer, then hands the new relationship ids to the base property DAO. find,
 * insertCustomer and update each get a connection and release it in a finally block.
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

/**
 * SW Inv Algorithm DAO.
 */
public class SWInvAlgorithmDAO extends DAO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Holds the same string as SW_INV_ALG_DEFAULT, so a comparison against either constant matches
     * the same value.
     */
    public static final String SW_INV_ALG_MIN_PATH = "DEFAULT";
    
    /**
     * Default algorithm type.
     */
    public static final String SW_INV_ALG_DEFAULT = "DEFAULT";
    
    /**
     * Simplified algorithm type.
     */
    public static final String SW_INV_ALG_SIMPLIFIED = "SIMPLIFIED";
    
    /**
     * User defined algorithm type.
     */
    public static final String SW_INV_ALG_USER_DEFINED = "USER_DEFINED";
    
    /**
     * These four shorts are concatenated into the SQL text as literals when the class loads, so
     * changing one changes every query built from SQL_ORG_LOAD, and also the values insertCustomer
     * writes.
     */
    private static final short OWNER_TYPE = BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL;
    private static final short REL_TYPE = SWAlgorithmRelationship.TYPE_APPLY_TO;
    private static final short ORG_TARGET_TYPE = SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION;
    private static final short PROPERTY_TYPE = BasePropertyDAO.TYPE_ENABLEMENT;
    
    /**
     * Base organization query with no parameters; the other load queries append AND clauses to it.
     * Column order (property id, target type, customer name, algorithm name, value_int) must match
     * the positions 1 to 5 that find reads.
     */
    private static final String SQL_ORG_LOAD = "SELECT b.id, r.target_type, c.name, i.name, " + 
    "b.value_int " +
    "FROM adm.algorithm_relationship as r, " +
    "adm.sw_inv_algorithm as i, " +
    "adm.customer as c, " +
    "adm.base_property as b " +
    "WHERE i.id = r.sw_inv_algorithm_id " +
    "AND r.type = " + REL_TYPE + " " +
    "AND r.target_type = " + ORG_TARGET_TYPE + " " +
            
    "AND r.target_id = c.id " +
    "AND b.owner_type = " + OWNER_TYPE + " " +
    "AND b.owner_id = r.id " +
    "AND b.type = " + PROPERTY_TYPE;
        
    /**
     * The algorithm-name placeholder comes first, so ruleName binds to parameter 1 and the
     * customer to parameter 2, as find sets them.
     */
    private static final String SQL_ORG_TNAME_RULE_LOAD = SQL_ORG_LOAD + " AND i.name = ? " +
    		" AND c.name = ? ";
    private static final String SQL_ORG_TNAME_LOAD = SQL_ORG_LOAD + " AND c.name = ? ";
    private static final String SQL_ORG_RULE_LOAD = SQL_ORG_LOAD + " AND i.name = ? ";
    
    /**
     * Filters on the numeric customer id instead of the name; find parses typeName into a long for
     * this variant.
     */
    private static final String SQL_ORG_ID_LOAD = SQL_ORG_LOAD + " AND c.id = ? ";
    private static final String SQL_ORG_ID_RULE_LOAD = SQL_ORG_LOAD + " AND i.name = ? " +
    		" AND c.id = ? ";
            
    /**
     * The id here is the base_property id that find stores as the oid, not the relationship id.
     */
    private static final String SQL_UPDATE = "UPDATE adm.base_property SET value_int = ? " +
    		"WHERE id = ?";
    
    /**
     * Five placeholders in the order id, algorithm id, relationship type, target type, target id,
     * matching the setters in insertCustomer.
     */
    private static final String SQL_INSERT_REL = "INSERT INTO adm.algorithm_relationship  (id, " +
            "sw_inv_algorithm_id, type, target_type, target_id) VALUES (?,?,?,?,?)";
            
    private static final String SQL_FIND_BY_NAME = "SELECT id FROM adm.sw_inv_algorithm " +
            "WHERE name = ?";
    /**
     * No WHERE clause, so findAll returns the id of every algorithm.
     */
    private static final String SQL_FIND_ALL = "SELECT id FROM adm.sw_inv_algorithm ";
    /**
     * default constructor.
     *
     */
    public SWInvAlgorithmDAO() { }
    
    
    /**
     * @param targetTypeValue -
     * @param typeName -
     * @param ruleName -
     * @param byId - flag if we are looking by organization id
     * @return -
     * @throws SlmException -
     */
    public List<SWAlgorithmEnablement> find(short targetTypeValue, String typeName,
            String ruleName, boolean byId) throws SlmException  {
        
        trace.jtrace("load",  "targetTypeValue=" + targetTypeValue + ",typeName=" +
                typeName + ",ruleName=" + ruleName);
        
        SWAlgorithmEnablement algEnable = null;
        List<SWAlgorithmEnablement> swAlgorithmEnableList = new ArrayList<SWAlgorithmEnablement>();
        ResultSet  rs = null;
        PreparedStatement pstmt = null;
        // The connection is taken before the try, so the finally block releases it on every path,
        // including exceptions.
        Connection  conn = getConnection();
        
        try {
            
            // For any other target type no statement is prepared, and an empty list is returned.
            if ( targetTypeValue == ORG_TARGET_TYPE ) {

                //LOAD BY ORGANIZATION ID OR NAME AND ALGORITHM NAME
                if ( typeName != null && ruleName != null ) {
                    // With byId, typeName must hold a number, e.g. "42" binds c.id = 42; a
                    // non-numeric value throws NumberFormatException, which is not caught as
                    // SQLException but still passes through the finally block.
                    if ( byId ) {
                        pstmt = conn.prepareStatement(SQL_ORG_ID_RULE_LOAD);
                        pstmt.setLong(2, new Long(typeName).longValue());
                    }
                    else {
                        pstmt = conn.prepareStatement(SQL_ORG_TNAME_RULE_LOAD);
                        pstmt.setString(2, typeName);
                    }
                    // Parameter 1 is the algorithm name in both variants because the i.name clause
                    // precedes the c.name or c.id clause.
                    pstmt.setString(1, ruleName);
                    
                // LOAD BY ORGANIZATION ID OR NAME
                }
                else if ( typeName != null && ruleName == null )  {
                    if ( byId ) {
                        pstmt = conn.prepareStatement(SQL_ORG_ID_LOAD);
                        pstmt.setLong(1, new Long(typeName).longValue());
                    }
                    else {
                        pstmt = conn.prepareStatement(SQL_ORG_TNAME_LOAD);
                        pstmt.setString(1, typeName);
                    }
                    
                // LOAD BY ALGORITHM NAME
                }
                else if ( typeName == null && ruleName != null )  {
                    pstmt = conn.prepareStatement(SQL_ORG_RULE_LOAD);
                    pstmt.setString(1, ruleName);    
                    
                // LOAD ALL       
                } else {
                    // Neither filter given: every organization enablement is loaded.
                    pstmt = conn.prepareStatement(SQL_ORG_LOAD);
                }

                rs = pstmt.executeQuery();

                while (rs.next()) {
                    algEnable = null;
                    algEnable = new SWAlgorithmEnablement();
                    // The value set here is replaced from column 2, which the query's WHERE
                    // already restricts to the organization target type.
                    algEnable.setTarget_type(ORG_TARGET_TYPE);
                    // The oid is the base_property id; update uses it to find the row to change.
                    algEnable.setOid(DB2Utility.getLong(rs, 1));
                    algEnable.setTarget_type(DB2Utility.getShort(rs, 2));
                    algEnable.setTarget_name(DB2Utility.getString(rs, 3));
                    algEnable.setAlgorithm_name(DB2Utility.getString(rs, 4));
                    algEnable.setEnabled(DB2Utility.getShort(rs, 5));
                    swAlgorithmEnableList.add(algEnable);
                }
            }
        } catch(SQLException e) {
            // SQL failures reach callers only as SlmException.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            releaseConnection(conn);
        }
        
        trace.data("Loaded object "+this);
        return swAlgorithmEnableList;
    }
    
    /**
     * Insert properties/relationships connected to the new customer.
     * 
     * @param customerNewId - customer id
     * @param enable - flag if the algorithm is enabled
     * @throws SlmException -
     */
    public void insertCustomer(long customerNewId, boolean enable) throws SlmException {
        trace.jdata("insertCustomer", " customer id = " + customerNewId);
        long algorithmId;
        long algorithmRelationshipId;
        List<Long> algorithmRelationshipIds = new ArrayList<Long>();
        
        PreparedStatement pstmt = null;
        Connection  conn = getConnection();
        
        try {
            
            // Prepared once and reused for each batched row.
            pstmt = conn.prepareStatement(SQL_INSERT_REL);
            // One relationship row is built for each algorithm id returned, so a new customer is
            // linked to every algorithm.
            Enumeration<Long> e = findAll();
            while (e.hasMoreElements()) {
                algorithmId = ((Long)e.nextElement()).longValue();
                trace.jdebug("insertCustomer", " sw algorithm id = " + algorithmId);
                // Each id is taken from the generator for the relationship table and kept in the
                // same order as the batch, so the properties inserted later line up with these
                // rows.
                algorithmRelationshipId = OidGenerator.getInstance().getNextId(
                        "adm.algorithm_relationship");
                algorithmRelationshipIds.add(Long.valueOf(algorithmRelationshipId));
                pstmt.setLong(1, algorithmRelationshipId);
                pstmt.setLong(2, algorithmId);
                pstmt.setShort(3, REL_TYPE);
                pstmt.setShort(4, ORG_TARGET_TYPE);
                pstmt.setLong(5, customerNewId);
                pstmt.addBatch();
            }
            // The relationships are written before the properties because each enablement property
            // names a relationship id as its owner (b.owner_id = r.id in the load query).
            pstmt.executeBatch();
        
            // The same enable flag applies to every new relationship; with no algorithms, the id
            // list is empty.
            DAOFactory.getBasePropertyDAO().insertEnablementProperty(
                    algorithmRelationshipIds, enable);
            
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pstmt);
            releaseConnection(conn);
        }
    }
    
    /**
     * @param enable - new enable status
     * @param swAlgEnables - list of objects to update
     * @throws SlmException -
     */
    public void update(boolean enable, List<SWAlgorithmEnablement> swAlgEnables)
            throws SlmException {
        
        PreparedStatement pstmt = null;
        Connection  conn = getConnection();
        int i = 0;
        int size = swAlgEnables.size();
        SWAlgorithmEnablement swAlg = null;
        // Maps the flag to the integer stored in value_int: true gives 1, false gives 0.
        short prop_enabled = (enable) ? (short) 1 : 0; 
        
        try {
            pstmt = conn.prepareStatement(SQL_UPDATE);
            for (i = 0; i < size; i++) {
                swAlg = swAlgEnables.get(i);
                // Only entries whose loaded value differs are batched; e.g. enable=true with
                // loaded values 1, 0, 1 updates only the second. The comparison trusts the values
                // held in the list, as loaded by find.
                if ( swAlg.getEnabled() != prop_enabled ) {
                    pstmt.setShort(1, (short)prop_enabled);
                    pstmt.setLong(2, swAlg.getOid());
                    pstmt.addBatch();
                }
            }
            pstmt.executeBatch();
        
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pstmt);
            releaseConnection(conn);
        }            
    }
    
    
    /**
     * The generic persistence hooks are not supported by this DAO and throw an unchecked
     * exception.
     */
    protected void doInsert(Connection _dbc, List<PersistentVO> _vos) throws SlmException {
        throw new UnsupportedOperationException();
    }

    /**
     * @return -
     */
    protected PersistentVO doLoad(Connection _dbc, long _oid) throws SlmException  {
        throw new UnsupportedOperationException();
    }

    protected void doUpdate(Connection _dbc, List<PersistentVO> _vos) throws SlmException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param name -
     * @return -
     * @throws SlmException -
     */
    public Long findByName(String name) throws SlmException {
        trace.trace("findByName(name)");
        // Binds name to the single placeholder of SQL_FIND_BY_NAME.
        return sqlFindUniqueID(SQL_FIND_BY_NAME, null, new String[] {name}, null);
    }

    /**
     * @return -
     * @throws SlmException -
     */
    public Enumeration findAll() throws SlmException  {
        trace.trace("findAll()");
        // The helper's result is turned into an Enumeration with elements(); insertCustomer
        // iterates it and casts each element to Long.
        return sqlFindID(SQL_FIND_ALL, null, null, null).elements();
    }

    /**
     * @param name -
     * @return -
     * @throws SlmException -
     */
    public boolean checkExistence(String name) throws SlmException {
        trace.trace("checkExistence(name)");
        // Uses the same query as findByName, reporting presence instead of the id.
        return sqlCheck(SQL_FIND_BY_NAME, null, new String[] {name}, null);
    }
    
    /**
     * Data structure for customer - inventory algorithm 
     * enablement.
     */
    public class SWAlgorithmEnablement {
        private long oid;
        /**
         * Defaults match the relationship and property types fixed in the queries; find never sets
         * them.
         */
        private short rel_type = SWInvAlgorithmDAO.REL_TYPE;
        private short prop_type = BasePropertyDAO.TYPE_ENABLEMENT;
        
        private short target_type;        //ORG
        private String target_name;
        private String algorithm_name;
        
        /**
         * Holds value_int as read by find; update compares it with 0 or 1.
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
}
