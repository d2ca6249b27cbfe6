/*
 * Lists, with filtering and paging, the software components installed for one customer, with the
 * number of current instances, the name plus version and the vendor, and counts how many such rows
 * there are. Both queries share a common table expression: tempPI counts the customer's current
 * inventory rows per component, and temp joins those counts to the component, inventory, agent and
 * vendor tables. getComponentCountForCustomer pages through the list using the row start and row
 * count from the filters container. getComponentCountForCustomer_count runs the count variant with
 * sorting cleared. The generic insert, load and update hooks all throw SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SW inventory count component for specific customer.
 *
 */
public class SWInvComponentCountDAO extends DAO {
    
    static final String COPYRIGHT = 
        "(C) Copyright Example Software 2001,2010. All rights reserved.";
    
    /**
     * tempPI counts, per component, the inventory rows whose end_time equals the maximum timestamp
     * on agents of the customer. temp joins back to PROD_INV and the customer's agents, which
     * yields one row per matching inventory record; DISTINCT collapses these to one row per
     * component. The full name joins name and version with a space, e.g. "Foo" and "2.1" give "Foo
     * 2.1". Both placeholders take the customer id.
     */
    private static final String SQL_SELECT_TEMP = 
        "WITH " +
        "tempPI(component_id, instances) AS ( " +
        "\tSELECT " +
        		"\t\tcomponent_id, " + 
        		"\t\tcount(1) " +
        		"\tFROM " + 
        			"adm.prod_inv prod_inv " +
        		
        		"\tINNER JOIN" +
        		"\t\tadm.agent agent" +
        		"\tON" +
        		"\t\tprod_inv.agent_id = agent.id   " +
        		
        		"\tWHERE " +
        		"\t\tprod_inv.end_time = " + DB2Utility.printMaxTimestamp() + 
        		"\tAND " +
        		"\t\tagent.customer_id = ? " +
        		" \tGROUP BY component_id " +
        " )," +
        " temp (" +
        	"\tcomponent_id, " +
            "   component_guid, " + 
            "   number_of_instances, " + 
            "   component_name_full,"+
        	"\tvendor) AS " +
            "   (SELECT DISTINCT " +
            "\t   \tcomponent.id, " +
            "     \tcomponent.guid, " +
            "\t   \tprod_inv.instances," +
            "\t   \tcomponent.name || ' ' || component.version, " +
        	"\t\tswcat.vendor.display_name as vendor" +
            "   FROM  " +
            "\t   tempPI prod_inv " +
            "   INNER JOIN " +
            "\t   swcat.component component " +
            "   ON " +
            "\t   component.id = prod_inv.component_id " +
            
            "\tINNER JOIN " +
    		"\t\tADM.PROD_INV inv " +
    		"\tON " +
    		"\t\tinv.COMPONENT_ID = component.ID" +

    		"\tINNER JOIN " +
    		"\t\tadm.agent agent " +
    		"\tON " +
  			"\t\tagent.id = inv.agent_id " +
    		"\t\tAND " +
  			"\t\tagent.customer_id = ? " +

  			"\tINNER JOIN " +
    		"\t\tswcat.vendor " +
    		"\tON " +
  			"\t\tcomponent.vendor_id = swcat.vendor.id" + 
  			") ";

    /**
     * The column order matches the positions 1 to 4 read in getComponentCountForCustomer;
     * component_guid is computed in temp but not selected. The query ends in "FROM temp " so that
     * FilterHelper can add a WHERE clause after it.
     */
    private static final String SQL_SELECT_BY_CUSTOMER_ID = SQL_SELECT_TEMP +
        "SELECT " +
        "   component_id, " + 
        "   number_of_instances, " + 
        "   component_name_full,"+
    	"\tvendor " +
        "FROM temp ";
        
    /**
     * Counts the rows of the same temp set so that paging can show a total.
     */
    private static final String SQL_SELECT_BY_CUSTOMER_ID_COUNT = SQL_SELECT_TEMP +
        "SELECT " +
        "   count(1) " +
        "FROM temp ";
    
    /**
     * Number of installed instances of a component.
     */
    public static class SWInvComponentCountVO {
        private long componentId;
        /**
         * Comes from count(1) in tempPI, so it counts only current inventory rows on the
         * customer's agents.
         */
        private int numberOfInstances;
        private String fullComponentName;
		private String vendor;
        
        /**
         * @return number of instances
         */
        public int getNumberOfInstances() {
            return numberOfInstances;
        }
        
        /**
         * @param numberOfInstances - set component instances
         */
        public void setNumberOfInstances(int numberOfInstances) {
            this.numberOfInstances = numberOfInstances;
        }
        
        /**
         * @return - id of the object
         */
        public long getComponentId() {
            return componentId;
        }
        
        /**
         * @param componentId - set id 
         */
        public void setComponentId(long componentId) {
            this.componentId = componentId;
        }
        
        /**
         * @return - full name of the component
         */
        public String getFullComponentName() {
            return fullComponentName;
        }
        
        /**
         * @param fullComponentName - set component name
         */
        public void setFullComponentName(String fullComponentName) {
            this.fullComponentName = fullComponentName;
        }
        
        /**
		 * @return - vendor name
		 */
        public String getVendor() {
			return vendor;
		}

        /**
		 * @param vendor - set vendor name
		 */
		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
        
    }
    
    /**
     * default constructor.
     *
     */
    public SWInvComponentCountDAO() { }
    
    /**
     * 
     * @param customerId customer ID
     * @param fc - filters container
     * @return list of VO objects
     * @throws SlmException
     */
    public ArrayList<SWInvComponentCountVO> getComponentCountForCustomer(
            long customerId, FiltersContainer fc) 
    throws SlmException {
    
        // Taken before the try so that the finally block always releases it.
        Connection connection = getConnection();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        ArrayList<SWInvComponentCountVO> result = 
        	new ArrayList<SWInvComponentCountVO>();
        
        try {
            // FilterHelper builds the statement from the base SQL, the "WHERE" keyword and the
            // filters in fc.
            stmt = FilterHelper.createPreparedStatement(connection, 
        			SQL_SELECT_BY_CUSTOMER_ID, "WHERE", fc);
            // Placeholder 1 sits in tempPI and placeholder 2 in temp's agent join; both need the
            // same customer id.
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
    		
            //no filters -> don't use absolute
            int count = Integer.MAX_VALUE;
            if (fc != null) {
        		// absolute puts the cursor on row rowStart, and the loop's next() moves one
        		// further, so the first row read is rowStart + 1; e.g. rowStart 0 puts the cursor
        		// before the first row, and rowStart 10 with rowCount 5 yields rows 11 to 15.
        		rs.absolute(fc.getRowStart());
        		count = fc.getRowCount(); 
            }
            
            int n = 0;
            // next() runs before the limit check; with count 3, n is 0, 1 and 2 for the rows read,
            // and the loop stops on the fourth check.
            while (rs.next() && n++ < count) {
                SWInvComponentCountVO vo = new SWInvComponentCountVO();
                vo.setComponentId(DB2Utility.getLong(rs, 1));
                vo.setNumberOfInstances(DB2Utility.getInteger(rs, 2));
                vo.setFullComponentName(DB2Utility.getString(rs, 3));
                vo.setVendor(DB2Utility.getString(rs, 4));
                
                result.add(vo);
            }
        } catch (SQLException e) {            
            // Traces the failure with the customer id before converting it to SlmException.
            DB2Utility.traceSQLException(e, "getComponentCountForCustomer(" +
                    customerId + ", fc)");
            throw  SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(connection);
        }
        
        return result;
    }
    
    
    /** 	
     * @param customerId - customer ID
     * @return - the number of SWInvComponentCountVO
     * @param fc - filters container 
     * @throws SlmException
     * 
     */
    public int getComponentCountForCustomer_count(
            long customerId, FiltersContainer fc) 
    throws SlmException {
        Connection connection = getConnection();
        int count = 0;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            // Works on a FiltersContainer built from fc with its sort columns cleared, since
            // ordering does not change a count.
            FiltersContainer fcn = new FiltersContainer(fc);
            fcn.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(connection, 
            		SQL_SELECT_BY_CUSTOMER_ID_COUNT, "WHERE", fcn);
            // Both CTE placeholders again take the customer id, as in the list query.
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
            // Called before column 1 is read; the count query returns a single row, and the cursor
            // has to be on that row.
            DB2Utility.forceNextResultSet(rs);
            
            count = DB2Utility.getInteger(rs, 1); 
        } catch (SQLException e) {
        	DB2Utility.traceSQLException(e, "getComponentCountForCustomer_count(" +
                    customerId + ", fc)");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs); 
            DB2Utility.close(stmt); 
            releaseConnection(connection);
        }
        return count;
    }
    

    /**
     * This DAO is read-only; the generic persistence hooks reject every call with message code
     * CODIF0667E.
     */
    protected void doInsert(Connection _dbc, List<PersistentVO> _vos) throws SlmException 
    {
        throw new SlmException("CODIF0667E");
    }

    /**
     * @return -
     */
    protected PersistentVO doLoad(Connection _dbc, long _oid) throws SlmException  {
        throw new SlmException("CODIF0667E");
    }

    protected void doUpdate(Connection _dbc, List<PersistentVO> _vos) throws SlmException {
        throw new SlmException("CODIF0667E");
    }
    
}
