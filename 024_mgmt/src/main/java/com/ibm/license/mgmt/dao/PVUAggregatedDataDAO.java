/*
 * Purges aged license aggregation data up to a cutoff date. Each public method builds a find query
 * and a matching delete or update statement. It passes both, with parameter type codes and values,
 * to a fresh PurgeUtility, so calls share no state. Statements on caller-named tables hold a
 * placeholder that is replaced by the table argument first. The inherited insert, load and update
 * operations all throw.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class PVUAggregatedDataDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Placeholder token. String.replace swaps every occurrence for the caller's table name, so the
     * find statement and the delete or update statement of one call hit the same table.
     */
    private static final String tableName = "%table_name%";

    /**
     * Selects rows that ended strictly before the cutoff. Only their id is selected, which fills
     * the single id parameter of SQL_DELETE.
     */
    private static final String SQL_FIND_FOR_DEL = "SELECT id FROM "
            + tableName + " WHERE end_date < ?";

    private static final String SQL_DELETE = "DELETE FROM " + tableName
            + " WHERE id = ?";

    /**
     * Matches rows that span the cutoff: they started before it and end on or after it. Rows
     * caught by SQL_FIND_FOR_DEL have end_date below the cutoff, so the two sets never overlap.
     */
    private static final String SQL_FIND_FOR_UPDATE = "SELECT id FROM "
            + tableName + " WHERE start_date < ? AND end_date >= ?";

    /**
     * Moves start_date up to the cutoff. For example, a row from Jan 10 to Feb 20 with a Feb 1
     * cutoff becomes Feb 1 to Feb 20. CURRENT TIMESTAMP - CURRENT TIMEZONE stamps last_modified in
     * UTC rather than server-local time.
     */
    private static final String SQL_UPDATE = "UPDATE "
            + tableName
            + " " + " SET " + "\tstart_date = ?, "
            + "\tlast_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE"
            + " WHERE " + "\tid = ? ";

    /**
     * Because the customer test is in WHERE after a LEFT OUTER JOIN, it keeps rows with no
     * matching agent as well as rows whose agent belongs to the customer. Only months before the
     * cutoff are selected.
     */
    private static final String SQL_FIND_EFF_PROD_INV = " SELECT "
            + "\ta.id " + "FROM "
            + "\tadm.eff_prod_inv a "
            + "LEFT OUTER JOIN "
            + "\tadm.agent_full_v av ON " + "\ta.agent_id = av.id "
            + "WHERE " + "\t(av.customer_id IS NULL OR av.customer_id = ?) "
            + "AND " + "\ta.month < ? ";

    private static final String SQL_DELETE_EFF_PROD_INV = "DELETE FROM adm.eff_prod_inv WHERE id = ?";

    /**
     * The CTE keeps agent exclusions (target_type 1) whose target has no agent row for this
     * customer or a null customer. The outer query drops any that still have a product inventory
     * record ending on or after the cutoff date. A prod_id of -1 matches every product.
     */
    private static final String SQL_FIND_EXCLUDED = "WITH "
            + "\texcluded_to_delete( "
            + "\t\ttarget_id, "
            + "\t\ttarget_type, "
            + "\t\tprod_id "
            + "\t) AS ( "
            + "\t\tSELECT "
            + "\t\t\te.target_id, "
            + "\t\t\te.target_type, "
            + "\t\t\te.prod_id "
            + "\t\tFROM "
            + "\t\t\tadm.excluded_targets e "
            + "\t\tLEFT OUTER JOIN "
            + "\t\t\tadm.agent_full_v a "
            + "\t\tON "
            + "\t\t\t\t( a.customer_id = ? OR a.customer_id IS NULL )"
            + "\t\t\tAND e.target_id = a.id "
            + "\t\tWHERE "
            + "\t\t\t\te.target_type = 1"
            + "\t\t\tAND a.id IS NULL " + "\t) " + "SELECT " + "\te.target_id, "
            + "\te.target_type, " + "\te.prod_id FROM "
            + "\texcluded_to_delete e WHERE "
            + "\tNOT EXISTS " + "\t\t(SELECT "
            + "\t\t\tpi.id " + "\t\t FROM "
            + "\t\t\tadm.prod_inv pi " + "\t\t WHERE "
            + "\t\t\t\tpi.agent_id = e.target_id "
            + "\t\t\tAND\t(pi.product_id = e.prod_id OR e.prod_id = -1) "
            + "\t\t\tAND CAST(pi.end_time AS DATE) >= ?)";

    /**
     * excluded_targets rows are identified by the three selected columns, so all three bind here
     * in the same order.
     */
    private static final String SQL_DELETE_EXCLUDED = "DELETE FROM "
            + "\tadm.excluded_targets WHERE " + "\t\ttarget_id = ? "
            + "\tAND target_type = ? " + "\tAND prod_id = ?";

    /**
     * VM exclusions (target_type 2) go by their own end_date alone, with no customer or inventory
     * check. All five columns are selected because the delete needs every one of them as its key.
     */
    private static final String SQL_FIND_EXCLUDED_VM = "SELECT "
            + "\ttarget_id, "
            + "\ttarget_type, "
            + "\tstart_date, "
            + "\tend_date, "
            + "\tprod_id "
            + "FROM "
            + "\tadm.excluded_targets "
            + "WHERE "
            + "\t\ttarget_type = 2 "
            + "\tAND\tend_date < ?";

    private static final String SQL_DELETE_EXCLUDED_VM = "DELETE FROM "
            + "\tadm.excluded_targets WHERE " + "\t\ttarget_id = ? "
            + "\tAND target_type = ? " + "\tAND start_date = ? "
            + "\tAND end_date = ? " + "\tAND prod_id = ?";

    private static final String SQL_FIND_PRD_AGGR_EVENT = "SELECT "
            + "event_time,prod_id,node_id FROM adm.prd_node_aggr_event WHERE event_time < ?";

    private static final String SQL_FIND_STG_AGGR_EVENT = "SELECT "
            + "event_time,prod_id,node_id,tier_id FROM adm.stg_rel_node_aggr_event WHERE event_time < ?";

    /**
     * Selected columns come in the order prod_id, hwm_full_time, which matches the parameter order
     * of SQL_DELETE_AGGR_TIME.
     */
    private static final String SQL_FIND_PRD_AGGR_TIME = "SELECT "
            + "prod_id,hwm_full_time FROM " + tableName
            + " WHERE hwm_full_time < ?";

    private static final String SQL_DELETE_PRD_AGGR_EVENT = "DELETE FROM "
            + "\tadm.prd_node_aggr_event WHERE " + "\t\tevent_time = ? "
            + "\tAND prod_id = ? " + "\tAND node_id = ?";

    private static final String SQL_DELETE_STG_AGGR_EVENT = "DELETE FROM "
            + "\tadm.stg_rel_node_aggr_event WHERE " + "\t\tevent_time = ? "
            + "\tAND prod_id = ? " + "\tAND node_id = ?"
            + "    AND tier_id = ?";

    private static final String SQL_DELETE_AGGR_TIME = "DELETE FROM "
            + tableName + " WHERE " + "\t\tprod_id = ? "
            + "\tAND hwm_full_time = ?";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection,
     *      java.util.List)
     */
    @Override
    protected void doInsert(Connection ac, List<DAO.PersistentVO> data) throws SlmException {
        // Only purge operations exist here, so the generic DAO write and load paths are rejected
        // at runtime.
        throw new UnsupportedOperationException("Method is not supported.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    @Override
    protected DAO.PersistentVO doLoad(Connection ac, long id) throws SlmException {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection,
     *      java.util.List)
     */
    @Override
    protected void doUpdate(Connection ac, List<DAO.PersistentVO> data) throws SlmException {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    // The int arrays passed to PurgeUtility are its own parameter type codes
    // (0 for dates, 2 and 3 for numeric ids and types, 4 for timestamps).

    public int purgePVUAggrData(String table, java.util.Date aData,
            long customerId) throws SlmException {
        // The returned count covers only the delete step. The purgeUpd result is not added.
        PurgeUtility p = new PurgeUtility();
        int rowsDeleted = 0;
        rowsDeleted += p.purge(SQL_FIND_FOR_DEL.replace(tableName, table),
                new int[] { 0 }, new Object[] { aData },
                SQL_DELETE.replace(tableName, table),
                new int[] { 2 });

        // The two 0 codes bind aData to both cutoff placeholders of the find query. The trailing
        // type and value arrays supply aData for the start_date parameter, while the found id
        // fills the id parameter.
        p.purgeUpd(SQL_FIND_FOR_UPDATE.replace(tableName, table), new int[] {
                0, 0 }, new Object[] { aData, aData },
                SQL_UPDATE.replace(tableName, table), new int[] { 2 },
                new int[] { 0 }, new Object[] { aData });

        return rowsDeleted;
    }

    public int purgeEffProdInv(java.util.Date aData, long customerId)
            throws SlmException {
        PurgeUtility p = new PurgeUtility();

        // Parameter order follows the query: customer id first, then the month cutoff.
        return p.purge(SQL_FIND_EFF_PROD_INV, new int[] { 2,
                0 }, new Object[] { new Long(customerId), aData },
                SQL_DELETE_EFF_PROD_INV, new int[] { 2 });
    }

    public int purgeExcluded(java.util.Date aData, long customerId)
            throws SlmException {
        PurgeUtility p = new PurgeUtility();
        int rowsDeleted = 0;
        // AGENT
        rowsDeleted += p.purge(SQL_FIND_EXCLUDED, new int[] { 2,
                0 }, new Object[] { new Long(customerId), aData },
                SQL_DELETE_EXCLUDED, new int[] { 2,
                        3, 2 });
        // VM
        rowsDeleted += p.purge(SQL_FIND_EXCLUDED_VM, new int[] { 0 },
                new Object[] { aData }, SQL_DELETE_EXCLUDED_VM,
                new int[] { 2, 3, 0,
                        0, 2 });

        return rowsDeleted;
    }

    public int purgePrdEvents(java.util.Date aData) throws SlmException {
        PurgeUtility p = new PurgeUtility();

        // The cutoff is converted to a Timestamp so that event_time is compared with time-of-day
        // precision. The delete binds event_time, prod_id and node_id back from each found row.
        return p.purge(SQL_FIND_PRD_AGGR_EVENT, new int[] { 4 },
                new Object[] { new Timestamp(aData.getTime()) },
                SQL_DELETE_PRD_AGGR_EVENT, new int[] { 4,
                        2, 2 });
    }

    public int purgeStgEvents(java.util.Date aData) throws SlmException {
        PurgeUtility p = new PurgeUtility();

        // Same as purgePrdEvents, but staging events also carry tier_id, so the delete key has a
        // fourth numeric parameter.
        return p.purge(SQL_FIND_STG_AGGR_EVENT, new int[] { 4 },
                new Object[] { new Timestamp(aData.getTime()) },
                SQL_DELETE_STG_AGGR_EVENT, new int[] { 4,
                        2, 2, 2 });
    }

    public int purgeAggrTimes(String table, java.util.Date aData)
            throws SlmException {
        PurgeUtility p = new PurgeUtility();

        // Removes high-water-mark rows older than the cutoff, keyed by product id and the exact
        // hwm_full_time found.
        return p.purge(SQL_FIND_PRD_AGGR_TIME.replace(tableName, table),
                new int[] { 4 }, new Object[] { new Timestamp(
                        aData.getTime()) },
                SQL_DELETE_AGGR_TIME.replace(tableName, table), new int[] {
                        2, 4 });
    }
}
