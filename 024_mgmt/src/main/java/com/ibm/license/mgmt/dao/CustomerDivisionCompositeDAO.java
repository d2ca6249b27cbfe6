/*
 * Read-only query object that counts inactive agents per division and names each division's
 * customer. The single query method runs one SQL statement and turns each row into a name pair
 * used as a map key, with the count as the map value. The load, update and insert hooks all throw
 * UnsupportedOperationException, and the VO also refuses oid and last-modified access.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is for making <b>composite</b> queries, from the CUSTOMER and DIVISION tables
 *
 * The get methods of the VO CustomerDivisionCompositeVO are not for consistency, but for 
 * facilitating the reading from the database 
 *
 */
public class CustomerDivisionCompositeDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * The CTE selects divisions that have at least one agent with active = 0 and joins each one to
     * its customer. The outer query then counts those inactive agents per customer and division
     * name. The output order (division name, customer name, count) must match the positions read
     * in createVOFromResultSet and getAllDivisionsWithInactiveAgents.
     */
    private static final String SQL_GET_ALL_DIVISIONS_WITH_INACTIVE_AGENTS =
    "WITH division_with_inactive(division_id, division_name, customer_name)" +
    " AS (" +
    	"\tSELECT d.id, d.name, c.name " +
    	"\tFROM adm.division AS d, adm.customer AS c " +
             "  WHERE d.id IN " +
             "\t(" +
    		"\t\tSELECT division_id " +
    		"\t\tFROM adm.agent " +
    		"\t\tWHERE (active = 0)) AND " +
    		"\t\t(d.customer_id = c.id)" +
    	"\t)" +
    	"\tSELECT d.division_name, d.customer_name, COUNT(a.id) AS num_of_inactive_agents " + 
        "  FROM adm.agent AS a, division_with_inactive AS d " +
    	"\tWHERE (a.division_id = d.division_id) AND " +
    	"\t(a.active = 0) " +
    	"\tGROUP BY d.customer_name, d.division_name";	
    
    public CustomerDivisionCompositeDAO()
    {
        super();
    }

    /**
     * Loading by oid is refused because the composite has no oid of its own.
     */
    @Override
    protected PersistentVO doLoad(Connection conn, long oid)
    		throws UnsupportedOperationException {
        throw new UnsupportedOperationException (
        "Load by oid not allowed in " +
            "CustomerDivisionCompositeDAO.");
    }

    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> persistentVO)
    		throws UnsupportedOperationException {
        throw new UnsupportedOperationException (
            "Update not allowed in " +
            "CustomerDivisionCompositeDAO. " +
            "Use EntitlementDAO / BranchDAO" );
    }

    @Override
    protected void doInsert(Connection conn, List<PersistentVO> persistentVOs)
    		throws UnsupportedOperationException {
        throw new UnsupportedOperationException (
            "Insert not allowed in " +
            "CustomerDivisionCompositeDAO. " +
            "Use EntitlementDAO / BranchDAO" );
    }

    @Override
    protected CustomerDivisionCompositeVO createVOFromResultSet(ResultSet rs)
            throws SQLException {
		// Reads only positions 1 and 2. The count in column 3 is read by the caller from the same
		// row.
		trace.debug("createVOFromResultSet(" + rs + ")");

		CustomerDivisionCompositeVO composite = new CustomerDivisionCompositeVO();
        composite.divisionName = rs.getString(1);
        composite.customerName = rs.getString(2);
        return composite;
    }
    
    
    /**
     * Opens and releases its own connection. Divisions with no inactive agents do not appear in
     * the map, and no rows gives an empty map.
     */
    public Map<CustomerDivisionCompositeVO, Integer> getAllDivisionsWithInactiveAgents() throws SlmException {
    	
    	final String methodName = "getMaxEntilUpdate()"; 
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Map<CustomerDivisionCompositeVO, Integer> divisionsWithInactiveAgents = new HashMap<CustomerDivisionCompositeVO, Integer>();
        
        try {
            conn = getConnection();
            stmt = conn
                .prepareStatement ( SQL_GET_ALL_DIVISIONS_WITH_INACTIVE_AGENTS);

            rs = stmt.executeQuery();

            while (rs.next()) {
            	
            	CustomerDivisionCompositeVO composite = createVOFromResultSet( rs ); 
            	// The count is read from column 3 of the current row, after the names have been
            	// taken from columns 1 and 2.
            	Integer inactiveAgents = DB2Utility.getInteger(rs, 3); 

            		divisionsWithInactiveAgents.put(composite, inactiveAgents);
            }

        } catch (SQLException sqle)
        {
            trace.jlog (methodName, "Error fetching timestamp on entitlement table");
            throw SqlUtility.sqlToSlmException (sqle);
        }
        finally
        {
            // The result set, statement and connection are released whether or not the query
            // failed.
            DB2Utility.close (rs);
            DB2Utility.close (stmt);
            releaseConnection (conn);
        }

        return divisionsWithInactiveAgents;
    }
   
    /**
     * This class is only used for extracting the customer and division names from the database 
     * The rest of the parameters are not treated.
     */
    public static class CustomerDivisionCompositeVO extends PersistentVO {

        private String divisionName;
        private String customerName;

        public String toString() {
           
        
       	    return String.format("CustomerDivisionCompositeVO divisionName = %s, customerName = %s",
        	        divisionName, customerName);
        	
        }
        
       	
       	public String getCustomerName()
       	{
           return this.customerName;
       	}
       	
       	public String getDivisionName()
       	{
           return this.divisionName;
       	}
       	
       	/**
       	 * This method is to allow that this class can be used as a key in the Map in getAllDivisionsWithInactiveAgents()
       	 */
    	@Override
	    public int hashCode()
	    {
	        // The hash is built from divisionName and then customerName, starting from seed 23.
	        return HashCodeUtil.hash(
            HashCodeUtil.hash(
                23,this.divisionName),
                this.customerName);
	    }
    	 

        /**
         * There is no oid, so any inherited code that calls getOid on this VO gets an exception.
         */
        @Override
        public long getOid() {
            throw new UnsupportedOperationException ("VO does not have Oid");
        }
        
        /**
         * The query selects no last_modified column, so this also throws.
         */
        @Override
        public Date getLastModified(){
        	throw new UnsupportedOperationException ("VO does not have last_modified field");
        }
    }
}
