/*
 * Deletes old rows from history tables for one customer, with one public purge method per table.
 * Each method pairs a SELECT that finds the keys of rows older than a cutoff date with a DELETE
 * that removes one row by those keys. Both statements go to a fresh PurgeUtility, together with
 * per-position code arrays for the SELECT's bound values and for the DELETE's bound values. The
 * base DAO's insert, load and update hooks throw UnsupportedOperationException, so only the purge
 * methods do work, each returning the int that PurgeUtility.purge gives back.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * HistoricalDataDAO purges historical data.
 */
public class HistoricalDataDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * The cutoff is strict: a row deleted at exactly the given time is kept.
	 */
	private static final String SQL_FIND_DELETED_AGENTS_IDS 
		= "SELECT id FROM adm.agent_deleted WHERE customer_id = ? AND deleted_time < ?";
	private static final String SQL_DELETE_DELETED_AGENTS 
		= "DELETE FROM adm.agent_deleted WHERE id = ?";

	/**
	 * The SELECT returns the pair agent_id, time, and the matching DELETE identifies a row by that
	 * same pair; the customer comes from the inner-joined agent, so an event with no agent row is
	 * never matched.
	 */
	private static final String SQL_FIND_AGENT_EVENT 
		= "SELECT a.agent_id, a.time FROM adm.agent_event a INNER JOIN adm.agent "
			+ "b ON a.agent_id = b.id WHERE b.customer_id = ? AND a.time < ?";
	private static final String SQL_DELETE_AGENT_EVENT 
		= "DELETE FROM adm.agent_event WHERE agent_id = ? AND time = ?";
		
	private static final String SQL_FIND_DIVISION_DELETED 
		= "SELECT id FROM adm.division_deleted WHERE customer_id = ? AND DELETED_TIME < ?";
	private static final String SQL_DELETE_DIVISION_DELETED 
		= "DELETE FROM adm.division_deleted WHERE id = ?";


	/**
	 * Each measure joins to an agent when target_type is 0, a vm when 1 or a node when 2, and a
	 * vm's customer comes from its node. The WHERE keeps measures whose target resolves to no
	 * customer at all as well as those of the given customer, so purging one customer also removes
	 * such unowned measures older than the cutoff.
	 */
	private static final String SQL_FIND_MEASURES = "SELECT measure.id id FROM "
		+ " adm.measure measure LEFT JOIN adm.agent_full_v agent "
		+ " ON measure.target_id = agent.id AND measure.target_type = 0"
		+ " LEFT JOIN adm.vm vm ON measure.target_id = vm.id AND measure.target_type = 1"
		+ " LEFT JOIN adm.node_full_v node ON measure.target_id = node.id AND measure.target_type = 2"
		+ " LEFT JOIN adm.node vm_node ON vm_node.id = vm.node_id "
		+ " LEFT JOIN adm.customer customer ON customer.id = agent.customer_id "
		+ " OR customer.id = node.customer_id OR customer.id = vm_node.customer_id "
		+ " WHERE ((node.customer_id IS NULL AND agent.customer_id IS NULL AND vm_node.customer_id IS NULL)"
		+ " OR customer.id = ?) AND measure.end_time < ?";
	private static final String SQL_DELETE_MEASURES 
		= "DELETE FROM adm.measure WHERE id = ?";

	private static final String SQL_FIND_NODE_DELETED 
		= "SELECT id FROM adm.node_deleted WHERE customer_id = ? AND deleted_time < ?";
	private static final String SQL_DELETE_NODE_DELETED 
		= "DELETE FROM adm.node_deleted WHERE id = ?";

	/**
	 * The customer comes from the owning agent through an inner join, and only rows whose end_time
	 * is before the cutoff are found.
	 */
	private static final String SQL_FIND_PROD_HINV 
		= "SELECT a.id FROM adm.prod_hinv a INNER JOIN adm.agent b ON a.agent_id = b.id WHERE b.customer_id = ? AND a.end_time < ?";
	private static final String SQL_DELETE_PROD_HINV 
		= "DELETE FROM adm.prod_hinv WHERE id = ?";

	/* 
	 * find links not assigned to an existing agent and not referenced by any recent prod_inv
	 */
	private static final String SQL_FIND_LINK =
		"WITH"
			+ " \tlinks_to_delete("
			+ " \t\tid"
			+ " \t) AS ("
			+ " \t\tSELECT" 
			+ " \t\t\tl.id"
			+ " \t\tFROM" 
			+ " \t\t\tadm.link l"
			+ " \t\tLEFT OUTER JOIN" 
			+ " \t\t\tadm.agent_full_v a"
			+ " \t\tON" 
			+ " \t\t\tl.agent_id = a.id"
			+ " \t\tWHERE" 
			+ " \t\t\t(l.customer_id = ? OR l.customer_id IS NULL)"
			+ " \t\t\tAND a.id IS NULL"
			+ " \t)"
			+ " SELECT" 
			+ " \tl.id"
			+ " FROM"
			+ " \tlinks_to_delete l"
			+ " WHERE" 
			+ " \tNOT EXISTS" 
			+ " \t\t(SELECT" 
			+ " \t\t\tpi.id" 
			+ " \t\t FROM" 
			+ " \t\t\tadm.prod_inv pi"
			+ " \t\t WHERE" 
			+ " \t\t\t\tpi.link_id = l.id" 
			+ " \t\t\tAND CAST(pi.end_time AS DATE) >= ?)"; 
	private static final String SQL_DELETE_LINK 
		= "DELETE FROM adm.link WHERE id = ?";

	
	/**
	 * see {@link DAO#doInsert(Connection, List)}.
	 *
	 * Not supported for this DAO
	 */
		protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
			// An unchecked exception, so a caller catching only SlmException will not handle it.
			throw new UnsupportedOperationException( "Method is not supported." );    
	    }

		/**
	   	 * see {@link DAO#doLoad(Connection, long)}.
	   	 *
	   	 * Not supported for this DAO
	   	 */
	    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
	    	throw new UnsupportedOperationException( "Method is not supported." );	         
	    }

	    /**
	     * see {@link DAO#doUpdate(Connection, List)}.
	     *
	     * Not supported for this DAO.
	     */
	    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
	    	throw new UnsupportedOperationException( "Method is not supported." );     
	    }

	    /**
	     * Purge agent_deleted table
	     * @param date deleted_time
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeAgentDeleted(Date date, long customerId) throws SlmException{
	    		int purged = 0;
				
	    		// A new PurgeUtility is built per call, so no purge state is kept on this DAO
	    		// between calls.
	    		PurgeUtility purgeUtil = new PurgeUtility();
	    		
				// The first code array has one entry per value in the Object array, at the same
				// position (customer id, then date), matching the SELECT's two placeholders; the
				// last array has one entry because the DELETE binds only the found id.
				purged += purgeUtil.purge(SQL_FIND_DELETED_AGENTS_IDS, 
				    			new int[] {2, 0},
								new Object[] {new Long(customerId), date}, 
								SQL_DELETE_DELETED_AGENTS,
								new int[] {2});  			    

	    		
	    		return purged;
	    }

	    /**
	     * Purge agent_event table
	     * @param date time of event
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeAgentEvent(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();

    		// The delete code array has two entries here because each found row supplies agent_id
    		// and time to the two placeholders of SQL_DELETE_AGENT_EVENT.
    		purged += purgeUtil.purge(SQL_FIND_AGENT_EVENT, 
    			new int[] {2, 0},
				new Object[] {new Long(customerId), date}, 
				SQL_DELETE_AGENT_EVENT,
				new int[] {2, 0});  
	    		
    		return purged;
	    }
	    
	    /**
	     * Purge division_deleted table
	     * @param date deleted_time
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeDivisionDeleted(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();
    		
			purged += purgeUtil.purge(SQL_FIND_DIVISION_DELETED, 
			    			new int[] {2, 0},
							new Object[] {new Long(customerId), date}, 
							SQL_DELETE_DIVISION_DELETED,
							new int[] {2});  			    

    		
    		return purged;
	    }	
	    
	    /**
	     * Purge measure table
	     * @param date
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeMeasure(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();

    		// customerId is autoboxed to a Long here, the same type the other methods build with
    		// new Long.
    		purged += purgeUtil.purge(SQL_FIND_MEASURES, new int[] {2, 0},
					new Object[] {customerId, date},SQL_DELETE_MEASURES, new int[] {2});  
	    		
    		return purged;
	    }		
	    
	    /**
	     * Purge node_deleted table
	     * @param date deleted_time
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeNodeDeleted(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();
    		
			purged += purgeUtil.purge(SQL_FIND_NODE_DELETED, 
			    			new int[] {2, 0},
							new Object[] {new Long(customerId), date}, 
							SQL_DELETE_NODE_DELETED,
							new int[] {2});  			    

    		
    		return purged;
	    }
	    
	    /**
	     * Purge link table
	     * @param date
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeLink(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();

    		// Here the date protects links still referenced by recent prod_inv rows instead of
    		// selecting links by a date of their own.
    		purged += purgeUtil.purge(SQL_FIND_LINK, 
			    			new int[] {2, 0},
							new Object[] {new Long(customerId), date}, 
							SQL_DELETE_LINK, new int[] {2});  
	    		
    		return purged;
	    }	
	    
	    /**
	     * Purge prod_hinv table
	     * @param date
		 * @param customerId
	     * @throws SlmException
	     */
	    public int purgeProdHinv(Date date, long customerId) throws SlmException{
    		int purged = 0;
	    		
    		PurgeUtility purgeUtil = new PurgeUtility();
    	
    		purged += purgeUtil.purge(SQL_FIND_PROD_HINV, 
	    			new int[] {2, 0},
					new Object[] {new Long(customerId), date}, 
					SQL_DELETE_PROD_HINV,
					new int[] {2}); 
	    		
    		return purged;
	    }	
}
