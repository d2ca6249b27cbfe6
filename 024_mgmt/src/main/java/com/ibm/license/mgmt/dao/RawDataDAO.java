package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class RawDataDAO extends DAO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * The outer join keeps inventory rows whose agent is missing from agent_full_v. Their
     * customer_id is then null, so such rows are purged for every customer. end_time must be
     * strictly before the given date.
     */
    private static final String SQL_FIND_PROD_INV = 
        "SELECT a.id " +
     "FROM adm.prod_inv a " +
     "LEFT OUTER JOIN adm.agent_full_v b ON a.agent_id = b.id " +
    "WHERE (b.customer_id IS NULL OR b.customer_id = ?) " +
        "AND a.end_time < ?";

    private static final String SQL_DELETE_PROD_INV = 
        "DELETE FROM adm.prod_inv " +
        "WHERE id = ?";

    private static final String SQL_FIND_USAGE_COMP = 
        "SELECT a.id " +
     "FROM adm.usage_comp a " +
     "LEFT OUTER JOIN adm.agent_full_v b ON a.agent_id = b.id " +
     "WHERE (b.customer_id IS NULL OR b.customer_id = ?) " +
     "AND a.end_time < ?";

    private static final String SQL_DELETE_USAGE_COMP = 
        "DELETE FROM adm.usage_comp " +
        "WHERE id = ?";

    /**
     * A late-data row with no matching agent inventory or agent also has a null customer and is
     * purged for any customer.
     */
    private static final String SQL_FIND_INV_LATE_DATA =
        "SELECT inv_late_data.agent_inv_id " + 
          "FROM adm.inventory_late_data inv_late_data " + 
          "LEFT JOIN adm.agent_inv agent_inv " +
            "ON agent_inv.id = inv_late_data.agent_inv_id " + 
          "LEFT OUTER JOIN adm.agent_full_v agent " +
            "ON agent_inv.agent_id = agent.id " +  
         "WHERE (agent.customer_id = ? OR agent.customer_id IS NULL) " + 
           "AND inv_late_data.end_date < ?";

    /**
     * Deletes every late-data row of the agent inventory found, including rows of that
     * agent_inv_id whose end_date is not before the date.
     */
    private static final String SQL_DELETE_INV_LATE_DATA =
        "DELETE FROM adm.inventory_late_data " +
        "WHERE agent_inv_id = ?";

    
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> vos)
        throws SlmException {

        // This DAO only purges. Insert, load and update throw an unchecked exception rather than
        // SlmException.
        throw new UnsupportedOperationException(
            "Method is not supported.");

    }

    
    @Override
    protected PersistentVO doLoad(Connection conn, long uniqueId)
        throws SlmException {
        
        throw new UnsupportedOperationException(
            "Method is not supported.");
        
    }

    
    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> vos)
        throws SlmException {
        
        throw new UnsupportedOperationException(
            "Method is not supported.");
        
    }

    /**
     * Purge the Product Inventory Information.
     * 
     * @param dateTime date before which all the data has to be removed
     * @param customerId the customer id.
     * 
     * @return the result of the purge
     * 
     * @throws SlmException for DB2 errors
     */
    
    public int purgeProdInv(
        Date dateTime,
        long customerId
       )
        throws SlmException 
    {
        
        // The value array binds the customer id and then the date, in placeholder order. The type
        // array beside it has one entry per placeholder, and the delete takes only the id returned
        // by the find query.
        return new PurgeUtility().purge(
                
                SQL_FIND_PROD_INV,
                
                new int[] { 
                           2,
                           0
                          },
                
                new Object[] {
                              new Long(customerId),
                              dateTime 
                             },
                
                SQL_DELETE_PROD_INV,
                
                new int[] { 2 }
                
                ); 
        
   }


    /**
     * Purge the Usage Compliance Information.
     * 
     * @param dateTime date before which all the data has to be removed
     * @param customerId the customer id.
     * 
     * @return the result of the purge
     * 
     * @throws SlmException for DB2 errors
     */
    
    public int purgeUsageComp(
        Date dateTime,
        long customerId
       )
        throws SlmException 
    {
        
        return new PurgeUtility().purge(
                
                SQL_FIND_USAGE_COMP,
                
                new int[] { 
                           2,
                           0
                          },
                
                new Object[] {
                              new Long(customerId),
                              dateTime 
                             },
                
                SQL_DELETE_USAGE_COMP,
                
                new int[] { 2 }
                
                ); 
        
   }

    
    /**
     * Purge the inventory late data.
     * 
     * @param dateTime date before which all the data has to be removed
     * @param customerId the customer id.
     * 
     * @return the result of the purge
     * 
     * @throws SlmException for DB2 errors
     */
    
    public int purgeInventoryLateData(
        Date dateTime,
        long customerId
       )
        throws SlmException
    {
        
        return new PurgeUtility().purge(
                
                SQL_FIND_INV_LATE_DATA,
                
                new int[] { 
                            2,
                            0
                           },
                
                new Object[] {
                               new Long(customerId),
                               dateTime 
                             },
                
                SQL_DELETE_INV_LATE_DATA,
                
                new int[] { 2 }
                
                ); 
        
    }
    
}
