/*
 * Reports, for one customer, each day from a given date up to today on which an agent was tied to
 * more than one virtual machine, with machine counts split into included and excluded. Both public
 * methods build the same DB2 query through prepareStatement. prepareStatement swaps a column list
 * or COUNT(1) into a placeholder, hands the text and filters to FilterHelper, then binds the
 * customer id and the date. The find method pages rows into MigratedAgentVO objects, while the
 * count method reads a single number. Insert, load and update are rejected with an exception.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.MigratedAgentFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MigratedAgentDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. " +
    		"All rights reserved.";
    
    /**
     * Token in the query text that prepareStatement replaces with either the column list or
     * COUNT(1), so one query serves both listing and counting.
     */
    private static final String selectPhrase = "%SELECT_PHRASE%";
    
    /**
     * Column order here fixes the read order in findMigratedAfterDateByCustomer: date, agent id,
     * address, included, total, excluded; reorder both together.
     */
    private static final String SQL_SELECT_FOR_FIND =
            "migration_date           , " +
    		"agent_id                 , " +
    		"network_address          , " +
    		"included_partitions_count, " +
    		"total_partitions_count	  , " +
    		"excluded_partitions_count ";
   
    private static final String SQL_SELECT_FOR_COUNT =
            "COUNT(1) ";
    
    /**
     * Each agent-VM relation is doubled through the multiply CTE, dated once by its end day and
     * once by its start day. Example: VM1 from 03-01 to 03-05 and VM2 from 03-05 to 03-09 give day
     * 03-05 two distinct VMs and one output row, while 03-01 and 03-09 fail HAVING count > 1. For
     * clustered VMs (charged_id differs from node_id), only the earliest-ending row per day, agent
     * and charged_id survives, so each counts once. Included is total minus target-type-2
     * exclusions covering exactly that day, e.g. 3 minus 1 gives 2.
     */
    private static final String SQL_FIND_MIGRATED_AFTER_DATE_BY_CUSTOMER =
    		"WITH " +
    		"  multiply(id) as (values 1,2) " +
    		"	,clust_agt_vm_rel (mig_date,agent_id, vm_id, charged_id, start_time, end_time,is_cluster) 	AS " +
    		"	(  " +  
    		"		SELECT " +
			"			CASE WHEN mul.id = 1 " +
			"				THEN DATE(agt_vm_rel.end_time) " +
			"				ELSE DATE(agt_vm_rel.start_time) " +
			"			END , " +
    		"			agent_id, " + 
    		"			vm_id, " + 
    		"			charged_id, " + 
    		"			agt_vm_rel.start_time, " + 
    		"			agt_vm_rel.end_time, " + 
			"			CASE WHEN vm.CHARGED_ID <> vm.NODE_ID " +
			"				THEN 1 " +
			"				ELSE 0 " +
			"			END AS is_cluster " +
    		"			FROM adm.agt_vm_rel agt_vm_rel  " +
    		"		INNER JOIN adm.vm vm ON  " +
    		"				agt_vm_rel.VM_ID = vm.ID  " +
    		"		INNER JOIN multiply mul ON 1 = 1 " + 
    		"	)  " +
    		"	,migrations	(migration_date,agent_id,agent_HOSTNAME, vm_id, start_time, end_time,is_cluster,mig_number) " +
    		"		AS  " +
			"	( " +
    		"		SELECT  " + 
    		"			mig_date,  " +
    		"			agent_id,  " +
    		"			HOSTNAME,  " +
    		"			vm_id,  " +
    		"			clust_agt_vm_rel.start_time,  " +
    		"			clust_agt_vm_rel.end_time,  " +
    		"			is_cluster,  " +
			"			ROW_NUMBER() OVER( PARTITION BY mig_date, agent_id, is_cluster, charged_id  " +
			"							ORDER BY clust_agt_vm_rel.end_time) AS mig_number  " +
    		"		FROM clust_agt_vm_rel  " +
    		"		INNER JOIN adm.agent_full_v agent  ON         " +
        	"			 	clust_agt_vm_rel.agent_id = agent.id     " +
        	"		AND agent.customer_id   = ?  " +
			"		WHERE mig_date < " + DB2Utility.printMaxTimestamp() +
			"	)" +
            " SELECT " +	
            selectPhrase +
            "FROM " +
            "        (SELECT " +
            "                migrations.migration_date                                                     AS migration_date           , " +
            "                migrations.agent_id                                                           AS agent_id                 , " +
            "                migrations.agent_hostname                                                     AS network_address          , " +
            "                COUNT(DISTINCT migrations.vm_id) - COUNT(DISTINCT excluded_targets.target_id) AS included_partitions_count, " +
            "				 COUNT(DISTINCT excluded_targets.target_id)										   AS excluded_partitions_count, " +
            "                COUNT(DISTINCT migrations.vm_id)                                            AS total_partitions_count  " +
            "        FROM   " +
            "                migrations migrations   " +
            "        LEFT JOIN adm.excluded_targets excluded_targets   " +
            "        ON   " +
            "                excluded_targets.target_id   = migrations.vm_id   " +
            "            AND excluded_targets.target_type = " + 2 +
            "            AND migrations.migration_date    = excluded_targets.start_date   " +
            "            AND migrations.migration_date    = excluded_targets.end_date   " +
            "        WHERE   " +
            "                migrations.migration_date <= DATE(CURRENT timestamp - CURRENT timezone)" +
            "            AND migrations.migration_date >= ? " +
			"			 AND ( migrations.is_cluster = 0 OR (migrations.is_cluster = 1 and migrations.mig_number = 1)) " +
            "       GROUP BY   " +
            "                migrations.migration_date,  " +
            "                migrations.agent_id      ,   " +
            "                migrations.agent_hostname   " +
            "        HAVING   " +
            "               COUNT(DISTINCT migrations.vm_id) > 1" +
            "        ) m ";
    
    public List<MigratedAgentVO> findMigratedAfterDateByCustomer (long customerId,
    															  Date date,
                                                                  MigratedAgentFilters filters)
                                                                  throws SlmException
    {
    	Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        List<MigratedAgentVO> listVo = new ArrayList<MigratedAgentVO>();
        final boolean count = false;

        try
        {
            // Binds the customer id and start date; the filters go to FilterHelper while the
            // statement is built.
            ps = prepareStatement(conn, customerId, date, filters, count);

            rs = ps.executeQuery();
            int rowCount = 0;
            int maxRows = Integer.MAX_VALUE;
            if (filters != null)
            {
                // absolute() puts the cursor on row getRowStart(), so the loop's next() reads the
                // row after it; with rowStart 20 and rowCount 10, the loop returns rows 21 to 30.
                rs.absolute(filters.getRowStart());
                maxRows = filters.getRowCount();
            }
            // next() runs before the counter test, and rowCount++ < maxRows allows exactly maxRows
            // iterations, e.g. 10 rows for maxRows 10. Without filters, maxRows is
            // Integer.MAX_VALUE and every row is read.
            while ((rs.next()) && (rowCount++ < maxRows))
            {
                int i = 1;
                MigratedAgentVO vo = new MigratedAgentVO();
                // Fields are assigned directly because the nested value class's private members
                // are reachable from the enclosing DAO; the indexes follow SQL_SELECT_FOR_FIND.
                vo.migrationDate               = DB2Utility.getDay(rs, i++);
                vo.agentId                     = DB2Utility.getLong(rs, i++);
                vo.networkAddress              = DB2Utility.getString(rs, i++);
                vo.includedPartitionsCount     = DB2Utility.getInteger(rs, i++);
                vo.totalPartitionsCount        = DB2Utility.getInteger(rs, i++);
                vo.excludedPartitionsCount     = DB2Utility.getInteger(rs, i++);
                listVo.add(vo);
            }
            return listVo;
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            // Closing in the finally block releases the result set, statement and connection
            // whether the query succeeds or an SQLException is converted and thrown.
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(conn);
        }
    }
    
    public int countMigratedAfterDateByCustomer (long customerId,
    											 Date date, 
    		                                     MigratedAgentFilters filters)
    		                                     throws SlmException
    {
    	Connection conn = getConnection();
        ResultSet rs = null;
        PreparedStatement ps = null;
        final boolean count = true;
        
        try
        {   
            ps = prepareStatement(conn, customerId, date, filters, count);
            
            rs = ps.executeQuery();
            // The COUNT(1) wrapper around the grouped subquery yields one row holding the number
            // of agent/day groups; column 1 is read after positioning with forceNextResultSet.
            DB2Utility.forceNextResultSet(rs);            
            return DB2Utility.getInteger(rs, 1);
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(conn);
        }
    }
    
    private PreparedStatement prepareStatement(Connection conn,
											   long customerId,
											   Date date, 
    		                                   MigratedAgentFilters filters,
    		                                   boolean count) 
    		                                   throws SlmException, SQLException
    {
        String selectPart;
        selectPart = count ? SQL_SELECT_FOR_COUNT:SQL_SELECT_FOR_FIND;
        // String.replace substitutes every occurrence of the placeholder; the query text holds it
        // once.
        String populatedQuery = SQL_FIND_MIGRATED_AFTER_DATE_BY_CUSTOMER.replace(selectPhrase, selectPart);
        PreparedStatement ps;
        // The count and find variants are both built from the same populated query, the keyword
        // WHERE and the filters.
        ps = count ? FilterHelper.createPreparedCountStatement(conn, populatedQuery, 
        															"WHERE", filters) :
        			FilterHelper.createPreparedStatement(conn, populatedQuery, 
        															"WHERE", filters);
        // Index 1 matches the customer_id marker in the migrations CTE and index 2 the lower bound
        // on migration_date, the order in which the two ? markers appear in the text.
        int i = 1;
        DB2Utility.setLong(ps, i++, customerId);
        DB2Utility.setDay(ps, i++, date);
        return ps;
    }
    
    /**
     * Rejects inserts: logs the attempt and throws SlmException with code CODIF0667E; rows are
     * only read through the two query methods.
     */
    protected void doInsert(Connection conn, List<DAO.PersistentVO> listVo)
    throws SlmException
    {
        final String METHOD_NAME = "doInsert";
        String message = "doInsert() " + 
        "is not supported for MigratedAgentDAO";
        trace.jlog(METHOD_NAME, message);
        throw new SlmException("CODIF0667E");
    }
    

    /**
     * Loading a single row by oid is rejected the same way as inserts.
     */
    protected DAO.PersistentVO doLoad(Connection conn, long oid)
        throws SlmException
    {
    	final String METHOD_NAME = "doLoad";
        String message = "doLoad() " + 
        "is not supported for MigratedAgentDAO";
        trace.jlog(METHOD_NAME, message);
        throw new SlmException("CODIF0667E");
    }
    
    /**
     * This method always throws a SlmException.<br>
     * It is implemented just because this operation is 
     * provided by the parent DAO abstract class.<br>
     */    
    protected void doUpdate(Connection conn, List<DAO.PersistentVO> listVo)
    throws SlmException
    {
        final String METHOD_NAME = "doUpdate";
        String message = "doUpdate() " + 
        "is not supported for MigratedAgentDAO";
        trace.jlog(METHOD_NAME, message);
        throw new SlmException("CODIF0667E");
    }
    
    /**
     * Value Object for migrated agents.
     * <br> It contains the following data:
     * <br>- agent ID
     * <br>- date of migration
     * <br>- hostname of agent
     * <br>- count of different partitions (some of them may be excluded)
     * <br>- count of included partitions only
     * <br>- count of excluded partitions only
     */
    public static class MigratedAgentVO extends DAO.PersistentVO
    {
    	/**
    	 * No setters exist; the enclosing DAO fills these fields directly when it reads each row.
    	 */
    	private long agentId;
    	private Date migrationDate;
        private String networkAddress;
        private int includedPartitionsCount; 
        private int totalPartitionsCount; 
    	public int excludedPartitionsCount;
		public long getAgentId()
    	{
    		return agentId;
    	}
        
    	public int getIncludedPartitionsCount()
		{
			return includedPartitionsCount;
		}
		public Date getMigrationDate()
		{
			return migrationDate;
		}
		public String getNetworkAddress()
		{
			return networkAddress;
		}
		public int getTotalPartitionsCount()
		{
			return totalPartitionsCount;
		}
		public int getExcludedPartitionsCount()
		{
			return excludedPartitionsCount;
		}
		/**
		 * Lists every field after the class name, for use in trace output.
		 */
		public String toString()
        {
            return MigratedAgentVO.class.getName() + "  " +
            "agentId="+agentId+", "+
            "migrationDate=" +migrationDate+", " +
            "networkAddress="+networkAddress+", "+
            "includedPartitionsCount="+includedPartitionsCount+", "+
            "totalPartitionsCount="+totalPartitionsCount+", "+
            "excludedPartitionsCount="+excludedPartitionsCount
            ;
        }
    }
}
