/*
 * Deletes aged historical rows for one customer from several adm tables. Each public purge method
 * pairs a query that selects keys of rows older than a cutoff date with a DELETE keyed on those
 * same columns, and passes both statements, the query's values and per-position type codes to
 * PurgeUtility.purge, returning the number it reports. Insert, load and update are not supported
 * and throw, so the class is used only through its purge methods. The methods share no state
 * besides the SQL constants and can be called in any order.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class HistoricalDataDAO
        extends DAO
{
    
    /*
     * Copyright
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
    
    /**
     * In each find/delete pair below, the find query's column list matches the delete's parameters
     * in count and order, and its two parameters are always customer id then cutoff date.
     */
    private static final String SQL_FIND_DELETED_AGENTS_IDS = 
        "SELECT " + 
        	"id " + 
        "FROM " + 
            "adm.agent_deleted " +
        "WHERE " +
        	"customer_id = ? AND " +
        	"deleted_time < ?";
    private static final String SQL_DELETE_DELETED_AGENTS = 
        "DELETE FROM " + 
        	"adm.agent_deleted " + 
        "WHERE " + 
        	"id = ?";
    
    /**
     * Agent events carry no single id, so a row is named by agent_id plus time, and the matching
     * delete takes both as parameters.
     */
    private static final String SQL_FIND_AGENT_EVENT =
        "SELECT " +
        	"a.agent_id, " +
        	"a.time " +
        "FROM " +
        	"adm.agent_event a INNER JOIN adm.agent b " + 
        		"ON a.agent_id = b.id " + 
        "WHERE " +
        	"b.customer_id = ? AND " + 
        	"a.time < ?";
    private static final String SQL_DELETE_AGENT_EVENT = 
        "DELETE FROM " + 
        	"adm.agent_event " + 
        "WHERE " + 
            "agent_id = ? AND time = ?";
    
    private static final String SQL_FIND_DIVISION_DELETED = 
        "SELECT " + 
        	"id " + 
        "FROM " + 
            "adm.division_deleted " +
        "WHERE " +
        	"customer_id = ? AND " +
        	"DELETED_TIME < ?";
    private static final String SQL_DELETE_DIVISION_DELETED = 
        "DELETE FROM " + 
        	"adm.division_deleted " + 
        "WHERE " + 
        	"id = ?";
    
	/**
	 * A measure points at an agent (target_type 0), a VM (1) or a node (2); its customer is taken
	 * from the agent, the node, or the VM's node. Measures whose target yields no customer id at
	 * all are selected for every customer id passed in, while the others are selected only for
	 * their own customer, and in both cases only when end_time is before the cutoff.
	 */
	private static final String SQL_FIND_MEASURES = 
		"SELECT " +
			"measure.id id " + 
		"FROM " + 
		 " adm.measure measure " +
		"LEFT JOIN adm.agent_full_v agent " + 
		 " ON measure.target_id = agent.id " + 
		 "AND measure.target_type = 0 " +
		"LEFT JOIN adm.vm vm " +
		 "ON measure.target_id = vm.id " + 
		 "AND measure.target_type = 1 " +
		"LEFT JOIN adm.node_full_v node " +
		 "ON measure.target_id = node.id " + 
		 "AND measure.target_type = 2 " +
		"LEFT JOIN adm.node vm_node " + 
		 "ON vm_node.id = vm.node_id " +
		" LEFT JOIN adm.customer customer "+
		 "ON customer.id = agent.customer_id  "+
		 "OR customer.id = node.customer_id " +
		 "OR customer.id = vm_node.customer_id "+
		" WHERE " +
		 "((node.customer_id IS NULL AND agent.customer_id IS NULL " +
		 "AND vm_node.customer_id IS NULL) OR customer.id = ?) AND measure.end_time < ?";
	private static final String SQL_DELETE_MEASURES =
        "DELETE FROM " + 
        	"adm.measure " + 
        "WHERE " + 
        	"id = ?";
	
	private static final String SQL_FIND_NODE_DELETED =
        "SELECT " + 
        	"id " + 
        "FROM " + 
            "adm.node_deleted " +
        "WHERE " +
        	"customer_id = ? AND " +
        	"deleted_time < ?";
    private static final String SQL_DELETE_NODE_DELETED = 
        "DELETE FROM " + 
    	"adm.node_deleted " + 
        "WHERE " + 
    	"id = ?";
    
    private static final String SQL_FIND_PROD_HINV =
    	"SELECT " +
        	"a.id " +
        "FROM " +
        	"adm.prod_hinv a INNER JOIN adm.agent b " + 
        		"ON a.agent_id = b.id " + 
        "WHERE " +
        	"b.customer_id = ? AND " + 
           	"a.end_time < ?";
    private static final String SQL_DELETE_PROD_HINV =
        "DELETE FROM " + 
        	"adm.prod_hinv " + 
        "WHERE " + 
        	"id = ?";

    /**
     * Picks links of the customer, or with no customer, whose agent no longer appears in
     * adm.agent_full_v and which have no prod_inv row whose end date is on or after the cutoff.
     * Because end_time is cast to DATE, a product ending at any hour on the cutoff day still keeps
     * its link.
     */
    private static final String SQL_FIND_LINK =
        "WITH " +
        "\tlinks_to_delete( " +
        "\t\tid " +
        "\t) AS ( " +
        "\t\tSELECT " + 
        "\t\t\tl.id " +
        "\t\tFROM " +
        "\t\t\tadm.link l " + 
        "\t\tLEFT OUTER JOIN " +
        "\t\t\tadm.agent_full_v a " +
        "\t\tON " +
        "\t\t\tl.agent_id = a.id " +
        "\t\tWHERE " +
        "\t\t\t(l.customer_id = ? OR l.customer_id IS NULL) " +
        "\t\t\tAND a.id IS NULL " +
        "\t) " +
        "SELECT " +
        "\tl.id " +
        "FROM " +
        "\tlinks_to_delete l " +
        "WHERE " +
        "\tNOT EXISTS " +
        "\t\t(SELECT " +
        "\t\t\tpi.id " +
        "\t\t FROM " +
        "\t\t\tadm.prod_inv pi " +
        "\t\t WHERE " +
        "\t\t\t\tpi.link_id = l.id " +
      	"\t\t\tAND CAST(pi.end_time AS DATE) >= ?" +
        ")";
    private static final String SQL_DELETE_LINK =
        "DELETE FROM " + 
        	"adm.link " + 
        "WHERE " + 
        	"id = ?";
    
    
    
    /*
     * Do not allow to call these methods
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        // Each basic DAO operation throws this unchecked exception, so a caller that reaches one
        // fails at once.
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        throw new UnsupportedOperationException("Method is not supported.");
    }
    
    
    
    public int purgeAgentDeleted(Date date, long customerId)
            throws SlmException
    {
    	int numberOfRowsDeleted = 0;
        
        // A new PurgeUtility is made on each call; nothing is kept between purges.
        PurgeUtility util = new PurgeUtility();
        // parameter type codes as understood by PurgeUtility
        int[] sourceTypes = {
        	2, 
        	0
    	};
        // Values in the order of the find query's placeholders, customer id then cutoff date; each
        // pairs with the type code at the same position in sourceTypes.
        Object[] sourceValues = {
    		new Long(customerId), 
    		date 
    	};
        // One code for the single id placeholder of the delete statement.
        int[] deleteTypes = {
    		2
    	};

        // The result is the count PurgeUtility reports, passed back unchanged.
        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_DELETED_AGENTS_IDS, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_DELETED_AGENTS, 
    			deleteTypes);
        
		return numberOfRowsDeleted;
    }

    public int purgeAgentEvent(Date date, long customerId)
    		throws SlmException
    {
    	int numberOfRowsDeleted = 0;
    			    	
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        Object[] sourceValues = {
    		new Long(customerId), 
    		date 
    	};
        // Two codes because this delete is keyed by agent_id and time; they repeat the codes used
        // for the customer id and the date in sourceTypes.
        int[] deleteTypes = {
        	2, 
        	0
    	};

        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_AGENT_EVENT, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_AGENT_EVENT, 
    			deleteTypes);
        
		return numberOfRowsDeleted;        
    }

    public int purgeDivisionDeleted(Date date, long customerId)
            throws SlmException
    {
    	int numberOfRowsDeleted = 0;
        
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        Object[] sourceValues = {
    		new Long(customerId), 
    		date 
    	};
        int[] deleteTypes = {
    		2
    	};

        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_DIVISION_DELETED, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_DIVISION_DELETED, 
    			deleteTypes);
        
		return numberOfRowsDeleted;
    }

    public int purgeMeasure(Date date, long customerId)
    		throws SlmException
    {
    	int numberOfRowsDeleted = 0;
    			    	
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        // The customer id is autoboxed to a Long here rather than wrapped with new Long; the value
        // handed to PurgeUtility has the same type.
        Object[] sourceValues = {
    		customerId, 
    		date 
    	};
        int[] deleteTypes = {
        	2
    	};

        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_MEASURES, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_MEASURES, 
    			deleteTypes);

		return numberOfRowsDeleted;
    }

    public int purgeNodeDeleted(Date date, long customerId)
			throws SlmException
	{
    	int numberOfRowsDeleted = 0;
        
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        Object[] sourceValues = {
    		new Long(customerId), 
    		date 
    	};
        int[] deleteTypes = {
    		2
    	};

        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_NODE_DELETED, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_NODE_DELETED, 
    			deleteTypes);
        
		return numberOfRowsDeleted;
	}

    public int purgeLink(Date date, long customerId)
   			throws SlmException
   	{
        int numberOfRowsDeleted = 0;
        
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        Object[] sourceValues = {
    		new Long(customerId), 
    		date
    	};
        int[] deleteTypes = {
    		2
    	};
        
        // Besides the date test on product end time, this purge also drops links with a null
        // customer_id, since the find query accepts those for any customer id.
        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_LINK, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_LINK, 
    			deleteTypes
    		);
        
        return numberOfRowsDeleted;
   	}
    
    public int purgeProdHinv(Date date, long customerId)
    		throws SlmException
    {
    	int numberOfRowsDeleted = 0;
    			    	
        PurgeUtility util = new PurgeUtility();
        int[] sourceTypes = {
        	2, 
        	0
    	};
        Object[] sourceValues = {
    		new Long(customerId), 
    		date 
    	};
        int[] deleteTypes = {
    		2
    	};

        numberOfRowsDeleted = 
        	util.purge(
    			SQL_FIND_PROD_HINV, 
    			sourceTypes, 
    			sourceValues, 
    			SQL_DELETE_PROD_HINV, 
    			deleteTypes);
        
        return numberOfRowsDeleted;
    }
    
}
