package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * Raw data utility DAO
 */
public class RawDataDAO extends DAO
{
    static final String COPYRIGHT = 	    Copyright.COPYRIGHT_2007;

    /**
     * The LEFT OUTER JOIN with the IS NULL test also selects rows whose agent is not in
     * agent_full_v or has no customer, whichever customer id is given. The strict < keeps rows
     * ending exactly at the date.
     */
    private static final String SQL_FIND_PROD_INV = 
				"SELECT a.id " +
				"FROM adm.prod_inv a " +
				"LEFT OUTER JOIN adm.agent_full_v b " +
				"ON a.agent_id = b.id " +
				"WHERE (b.customer_id IS NULL OR b.customer_id = ?) AND a.end_time < ?";

    private static final String SQL_DELETE_PROD_INV = "DELETE FROM adm.prod_inv WHERE id = ?";

    private static final String SQL_FIND_USAGE_COMP = 
        "SELECT a.id " +
        "FROM adm.usage_comp a " +
        "LEFT OUTER JOIN adm.agent_full_v b " +
        "ON a.agent_id = b.id " +
        "WHERE (b.customer_id IS NULL OR b.customer_id = ?) AND a.end_time < ?";
	
    private static final String SQL_DELETE_USAGE_COMP = "DELETE FROM adm.usage_comp WHERE id = ?";
    
    /**
     * Late data whose agent_inv row or agent is missing matches for any customer. The comparison
     * on end_date is strict.
     */
    private static final String SQL_FIND_INV_LATE_DATA = 
	"SELECT inv_late_data.agent_inv_id " +
	"FROM adm.inventory_late_data inv_late_data " +
	"LEFT JOIN adm.agent_inv agent_inv " +
	"ON agent_inv.id = inv_late_data.agent_inv_id " +
	"LEFT OUTER JOIN adm.agent_full_v agent " +
	"ON agent_inv.agent_id = agent.id " +
	"WHERE (agent.customer_id = ? OR agent.customer_id IS NULL) AND inv_late_data.end_date < ?";

    /**
     * Keyed by agent_inv_id, so it removes every late-data row sharing a selected id, not only the
     * row that matched the date.
     */
    private static final String SQL_DELETE_INV_LATE_DATA = 
	"DELETE FROM adm.inventory_late_data WHERE agent_inv_id = ?";

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        // This DAO only purges; these hooks always throw an unchecked exception.
        throw new UnsupportedOperationException("Method is not supported.");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    /**
     * Purge product inventory raw data for the specified customer
     *
     * @param date latest date to purge
     * @param customerId of the customer to purge for
     * @return number of deleted rows
     * @throws SlmException
     */
    public int purgeProdInv(Date date, long customerId) throws SlmException
    {
    	int numberOfRowsDeleted = 0;
    	
		PurgeUtility util = new PurgeUtility(); 
		// Type codes of the bound values, as PurgeUtility expects them
    	int[] sourceTypes =  {2, 0};
		// Values follow placeholder order in the find query: customer id first, then the cutoff
		// date.
		Object[] sourceValues = {new Long(customerId), date};			
		// One type code for the single id placeholder of the delete statement.
		int[] deleteTypes =  {2};
		
		numberOfRowsDeleted = util.purge(SQL_FIND_PROD_INV, sourceTypes, sourceValues, SQL_DELETE_PROD_INV, deleteTypes);
			
        return numberOfRowsDeleted;
    }
	
    /**
     * Purge raw data for the specified customer
     *
     * @param date latest date to purge
     * @param customerId of the customer to purge for
     * @return number of deleted rows
     * @throws SlmException
     */
    public int purgeUsageComp(Date date, long customerId) throws SlmException
    {
    	int numberOfRowsDeleted = 0;
    	
		PurgeUtility util = new PurgeUtility(); 
    	int[] sourceTypes =  {2, 0};
		Object[] sourceValues = {new Long(customerId), date};			
		int[] deleteTypes =  {2};
		
		numberOfRowsDeleted = util.purge(SQL_FIND_USAGE_COMP, sourceTypes, sourceValues, SQL_DELETE_USAGE_COMP, deleteTypes);
			
        return numberOfRowsDeleted;
    }
    
    /**
     * Purge raw data for the specified customer
     *
     * @param date latest date to purge
     * @param customerId of the customer to purge for
     * @return number of deleted rows
     * @throws SlmException
     */
    public int purgeInventoryLateData(Date date, long customerId) throws SlmException
    {
	int numberOfRowsDeleted = 0;
	
	PurgeUtility util = new PurgeUtility(); 
	int[] sourceTypes =  {2, 0};
	Object[] sourceValues = {new Long(customerId), date};			
	int[] deleteTypes =  {2};
		
	numberOfRowsDeleted = util.purge(SQL_FIND_INV_LATE_DATA, sourceTypes, sourceValues, SQL_DELETE_INV_LATE_DATA, deleteTypes);
			
	return numberOfRowsDeleted;
    }
    
}
