/*
 * Fills the shared aggregation cache for one aggregation day by running SQL through small loader
 * objects. Each loader supplies a full query, a granular query limited to a range of node ids, and
 * a row handler that creates or enriches objects obtained through Cache.getInstance(). The public
 * methods choose how a load runs: in a transaction of its own, inside a transaction manager the
 * caller passes in, or on whatever transaction the factory's manager currently holds. Topology is
 * loaded in buckets: loadTopologyBucket takes the next nodeBucketSize charged entities from the
 * cache, loads their VMs, agents, relations, measures and exclusions, then advances
 * currentNodeIndex. Order matters throughout, because later handlers look up objects created by
 * earlier loaders and skip rows whose targets are not cached yet.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.admin.aggregation.core.IPLAValueUnitsTableHandler;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <BR>
 * This class is responsible for loading all data needed by the aggregation into the cache.
 * <BR>
 */
public class CacheLoader
{

    final static String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

    /** aggregation date */
    private DateValue aggregationDate;

    /** Bucket size of arrays passed to sql in clauses */
    public int nodeBucketSize = 800;
    /**
     * Position of currently cached bunch of nodes - used as from position for getBunchOfEntities(from, size)
     */
    private int currentNodeIndex = 0;
    /** So far loaded topology bucket */
    private SortedSet<TargetLicense> chargedEntities;

    /** used for tracing */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CacheLoader.class);

    /**
     * Public constructor
     * 
     * @param aggregationDate
     *            the day whose data is loaded
     */
    public CacheLoader(DateValue aggregationDate)
    {

        // The date is stored, not turned into SQL here. Every loader reads this field when it
        // builds its query, so a later setAggregationDate affects every query built after that
        // call.
        this.aggregationDate = aggregationDate;
        // Runs for each new CacheLoader, before any loader method calls Cache.getInstance().
        Cache.createCache();
    }

    /**
     * Only queries built after this call use the new day. The cache is not cleared here, so
     * objects loaded for the previous day stay until one of the clear methods removes them.
     */
    public void setAggregationDate(DateValue aggregationDate)
    {
        this.aggregationDate = aggregationDate;
    }

    /** Method to set bucket size of arrays */
    public void setNodeBucketSize(int nodeBucketSizeParam)
    {
        // loadTopologyBucket uses this value both as the number of entities to fetch and as the
        // step added to currentNodeIndex. With 800, successive buckets start at positions 0, 800
        // and 1600. Changing it between buckets changes the next step.
        nodeBucketSize = nodeBucketSizeParam;
    }

    /**
     * Builds the value units table for the date given by getGmtLastMidNightDate. It does not go
     * through the Loadable machinery below, and it opens no transaction here.
     */
    public void loadVUT()
            throws SlmException
    {
        /* builds a runtime vut */
        IPLAValueUnitsTableHandler.getInstance().buildVUTAtDate(aggregationDate.getGmtLastMidNightDate());
    }

    /**
     * Method used to load products
     * 
     * @throws SlmException
     */
    public void loadCatalog()
            throws SlmException
    {
        // Load product information.
        load(new LoaderCatalog());
    }

    /**
     * Method used to load products
     * 
     * @throws SlmException
     */
    public void loadCatalog(ITransactionManager tm)
            throws SlmException
    {
        // Load product information.
        try {
            // Runs on the caller's transaction manager, so the caller owns begin, commit, rollback
            // and end. A TransactionException is rethrown as an SlmException that keeps it as the
            // cause.
            load(new LoaderCatalog(), tm);
        } catch (TransactionException e) {
            throw new SlmException(e.getMessage(), e);
        }
    }

    /**
     * Loads customers, charged entities and VMs, each within its own transaction, limited to the aggregation
     * period given to the constructor
     */
    public void loadPartialTopology()
            throws SlmException
    {
        // Each call begins, commits and ends its own transaction, so a failure in a later step
        // leaves the entries cached by earlier steps in place. Charged entities are loaded before
        // VMs. The no-argument loaders run through getQuery, so their default bucket condition is
        // never part of the SQL.
        load(new LoaderCustomer());
        load(new LoaderCharged());
        load(new LoaderVM());
    }

    /**
     * Loads customers into cache
     * <p>
     * 
     * @throws SlmException
     */
    public void loadCustomers()
            throws SlmException
    {
        // load customers into cache within a transaction
        load(new LoaderCustomer());
    }

    /**
     * Neither begins nor commits a transaction. It runs on the transaction that the factory's
     * manager currently holds, so the caller must have one open.
     */
    public void loadCustomersNoTransactions()
            throws SlmException
    {
        // load customers into cache without opening a transaction
        loadNoTransaction(new LoaderCustomer());
    }

    /**
     * Loads tiers into cache
     * <p>
     * 
     * @throws SlmException
     */
    public void loadTier()
            throws SlmException
    {
        // load tier into cache within a transaction
        load(new LoaderTier());
    }

    /**
     * Loads tiers into cache
     * <p>
     * 
     * @throws SlmException
     */
    public void loadTier(ITransactionManager tm)
            throws SlmException
    {
        // load tier into cache within the given transaction manager
        try {
            load(new LoaderTier(), tm);
        } catch (TransactionException e) {
            throw new SlmException(e.getMessage(), e);
        }
    }

    /**
     * Same as loadCustomersNoTransactions, but for tiers. The caller supplies the open
     * transaction.
     */
    public void loadTierNoTransactions()
            throws SlmException
    {
        // load tier into cache without opening a transaction
        loadNoTransaction(new LoaderTier());
    }

    /**
     * Method used to load master data in bulk.
     * 
     * @param loadable
     * @throws SlmException
     */
    private void load(Loadable loadable)
            throws SlmException
    {
        // The manager obtained here serves only this call: it is begun, committed or rolled back,
        // and always ended in the finally block.
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        try {
            tm.begin();
            // Rows are pushed into the cache while the query runs. Commit is reached only after
            // every row has been handled.
            load(loadable, tm);
            tm.commit();
        } catch (SlmException e) {
            // On rollback the SlmException is rethrown unchanged. The cache entries created before
            // the failure are not removed.
            tm.rollback();
            throw e;
        } catch (TransactionException e) {
            tm.rollback();
            // The TransactionException is wrapped with its cause so callers only have to handle
            // SlmException.
            throw new SlmException(e.getMessage(), e);
        } finally {
            // end() runs on success and on both failure paths.
            tm.end();
        }
    }

    /**
     * Runs one loader's full query on the given manager's transaction without beginning or
     * committing it. The isolation level in force before the call is restored in the finally
     * block, even when loading fails.
     */
    private void load(Loadable loadable, ITransactionManager tm)
            throws SlmException, TransactionException
    {
        trace.entry("load");

        String query = loadable.getQuery();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int oldIsolation = -1;

        try {
            // The current isolation is read before it is changed, so the finally block can put it
            // back.
            oldIsolation = tm.getIsolation();
            // The manager's transaction must be a DB2Transaction; any other type fails this cast
            // with a ClassCastException.
            con = ((DB2Transaction) tm.getTransaction()).getConnection();
            // Uncommitted read lets the bulk query see rows that other transactions have not
            // committed yet.
            tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            try {
                stmt = con.prepareStatement(query);
                rs = stmt.executeQuery();
                // Rows reach the loader in the order the query returns them. Loaders whose SQL
                // sorts by depth or by start time rely on that order.
                while (rs.next()) {
                    loadable.fetchResultSetRow(rs);
                }

            } catch (SQLException e) {
                // Rows handled before the error stay in the cache. Only the exception is
                // converted.
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                // Only the result set and the statement are closed here. The connection belongs to
                // the transaction and stays open.
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
            }

        } catch (SlmException e) {
            // The loader class name is logged so the failing query can be identified, then the
            // same exception is rethrown. A TransactionException is not caught here and propagates
            // to the caller as declared.
            trace.jlog("load", "Exception loading " + loadable.getClass().getName());
            trace.error(e);
            throw e;
        } finally {
            // reset isolation
            tm.setIsolation(oldIsolation);
        }
        // Reached only when no exception was thrown.
        trace.exit("load");
    }

    /**
     * Method used to load master data in bulk without opening a transaction.
     * 
     * @param loadable
     * @throws SlmException
     */
    private void loadNoTransaction(Loadable loadable)
            throws SlmException
    {
        // Traces under the same name as the transactional load. Unlike load(Loadable,
        // ITransactionManager), this method sets the isolation to uncommitted read and does not
        // set it back afterwards.
        trace.entry("load");

        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        String query = loadable.getQuery();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Uses the factory's current transaction directly, with the same DB2Transaction cast
            // requirement as in load.
            con = ((DB2Transaction) tm.getTransaction()).getConnection();
            tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            try {
                stmt = con.prepareStatement(query);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    loadable.fetchResultSetRow(rs);
                }

            } catch (SQLException e) {
                // SQL errors are converted to SlmException. Rows already handled remain cached.
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
            }

        } catch (SlmException e) {
            trace.jlog("load", "Exception loading " + loadable.getClass().getName());
            trace.error(e);
            throw e;
        } catch (TransactionException e) {
            // The TransactionException becomes an SlmException built from its message only,
            // without the cause.
            throw new SlmException(e.getMessage());
        }
        trace.exit("load");
    }

    /** Loads data using the granular query of the loader */
    private void loadGranular(Loadable loadable)
            throws SlmException
    {
        // Runs the loader's granular query, which is restricted to the loader's bucket ids, on the
        // factory manager's current transaction. It neither begins nor ends a transaction:
        // loadTopology begins one before calling it, while loadRecalculationDelta relies on one
        // the caller already holds.
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

        String query = loadable.getGranularQuery();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = ((DB2Transaction) tm.getTransaction()).getConnection();
            // As in loadNoTransaction, the isolation is set to uncommitted read and is not
            // restored here.
            tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            try {
                stmt = con.prepareStatement(query);
                rs = stmt.executeQuery();

                while (rs.next()) {
                    loadable.fetchResultSetRow(rs);
                }

            } catch (SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
            }

        } catch (SlmException e) {
            // The loader class is logged before the exception is rethrown. Unlike the other load
            // methods, this one writes no entry or exit trace.
            trace.jlog("loadGranular", "Exception loading " + loadable.getClass().getName());
            trace.error(e);
            throw e;
        } catch (TransactionException e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new SlmException(e.getMessage());
        }
    }

    /**
     * Loads Tier, Products (from master data), ChargedEntities, VMs, Metrics, Agents,
     * ExcludedTargets (into cache) depending on the given nodes
     * 
     * @param insertedNodes
     * @throws SlmException
     */
    public void loadRecalculationDelta(Set<Node> insertedNodes)
            throws SlmException
    {
        // Rebuilds the cache for a recalculation on the caller's open transaction. The order
        // matters: catalog and tiers are loaded first, then charged entities, then VMs and agents,
        // then relations and measures that need those objects, and exclusions last.
        trace.entry("loadRecalculationDelta()");

        // Load product information.
        loadNoTransaction(new LoaderCatalog());

        // Copying into a TreeSet orders the nodes by TargetLicense's natural ordering. Nodes that
        // compare equal collapse into one. BucketLoader takes first() and last() as the ends of
        // its id range.
        SortedSet<TargetLicense> insertedNodesSet = new TreeSet<TargetLicense>();
        insertedNodesSet.addAll(insertedNodes);

        // build a vut specific for this recalculation
        IPLAValueUnitsTableHandler.getInstance().buildVUTatDateNoTransaction(aggregationDate.getGmtLastMidNightDate());

        // load tier data
        clearTier();
        // Tiers are cleared first so that tiers cached for an earlier date do not stay next to
        // those valid on this day.
        loadTierNoTransactions();

        // Load the topology for the inserted nodes: charged Entities, vms, agents
        loadGranular(new LoaderCharged(insertedNodesSet));

        // getAllSortedNodes returns every charged entity now in the cache, including any cached
        // before this call. The loaders that follow therefore cover the whole id span of the
        // cache, not only the inserted nodes.
        Cache cache = Cache.getInstance();
        // A BETWEEN range also matches ids inside the span that are not in the set. With cached
        // nodes 5 and 9, the condition BETWEEN 5 AND 9 also picks up VMs of nodes 6, 7 and 8.
        SortedSet<TargetLicense> chargedEntities = cache.getAllSortedNodes();

        // Load vms & agents including the ones below the inserted nodes
        loadGranular(new LoaderVM(chargedEntities));
        // Agents are loaded after VMs and before relations, because LoaderAgent2Vms discards any
        // row whose agent or VM is not cached yet.
        loadGranular(new LoaderAgent(chargedEntities));
        loadGranular(new LoaderAgent2Vms(chargedEntities));

        // This VM snapshot is taken after the VM load, so it includes the VMs just added. It is
        // used only for the VM exclusions below.
        SortedSet<TargetLicense> cachedVms = cache.getAllSortedVMs();
        // Measures attach only to VMs already in the cache, so this must follow the VM load.
        loadGranular(new LoaderMetric(chargedEntities));

        // This agent set drives the agent exclusion query. The bucket range is built from agent
        // ids here, not node ids.
        SortedSet<TargetLicense> agentsBelowInsertedNodes = cache.getAllSortedAgents();
        // target types: 0 = charged entity, 1 = agent, 2 = vm
        loadGranular(new LoaderExcludeTargets(agentsBelowInsertedNodes, 1));
        // Type 0 exclusions are matched against the charged entity ids and type 2 exclusions
        // against the cached VM ids.
        loadGranular(new LoaderExcludeTargets(chargedEntities, 0));
        loadGranular(new LoaderExcludeTargets(cachedVms, 2));

        trace.exit("loadRecalculationDelta()");
    }

    /**
     * Loads everything below one bucket of charged entities inside a transaction begun here. Each
     * loadGranular call runs on that transaction.
     */
    private void loadTopology(SortedSet<TargetLicense> bucketEntities) throws SlmException {
        trace.entry("loadTopology()");
        ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
        try {
            tm.begin();
            // Load the topology: vms, agents, agent to vm relations
            if (bucketEntities.size() > 0) {
                loadGranular(new LoaderVM(bucketEntities));
                loadGranular(new LoaderAgent(bucketEntities));
                loadGranular(new LoaderAgent2Vms(bucketEntities));
                loadGranular(new LoaderExcludeTargets(bucketEntities, 0));
            }
            Cache cache = Cache.getInstance();
            // Taken after the VM load, so it holds this bucket's VMs plus any VMs left from
            // earlier buckets that were not cleared.
            SortedSet<TargetLicense> cachedVms = cache.getAllSortedVMs();
            // Measures are joined through adm.vm on node_id, so they are limited to VMs of nodes
            // in the bucket's id range. Each row still needs its VM to be cached.
            loadGranular(new LoaderMetric(bucketEntities));
            SortedSet<TargetLicense> cachedAgents = cache.getAllSortedAgents();
            // Agent and VM exclusions use ranges built from the cached agent and VM ids, not from
            // the node ids.
            loadGranular(new LoaderExcludeTargets(cachedAgents, 1));
            loadGranular(new LoaderExcludeTargets(cachedVms, 2));
            tm.commit();
        } catch (SlmException e) {
            // Rollback leaves the cache entries already created in place. The exception is traced
            // and rethrown.
            tm.rollback();
            trace.error(e);
            throw e;
        } catch (TransactionException e) {
            tm.rollback();
            // The wrapped exception keeps only the message.
            throw new SlmException(e.getMessage());
        } finally {
            // end() runs on every path, including after a rollback.
            tm.end();
        }
        trace.exit("loadTopology()");
    }

    /**
     * Loads nodeBucketSize licensed entities and vms, agents, measures, related to this group of nodes
     * 
     * @return number of nodes actually being loaded, should be then nodeBucketSize or less
     * @throws SlmException
     */
    public int loadTopologyBucket() throws SlmException {
        // Takes up to nodeBucketSize entities starting at currentNodeIndex from the charged
        // entities already in the cache, so those must be loaded first. The result also feeds
        // getCurrentChargedEntities and getCurrentNodesBetweenCondition.
        chargedEntities = Cache.getInstance().getBunchOfEntities(currentNodeIndex, nodeBucketSize);
        loadTopology(chargedEntities);
        // The index advances by the full bucket size even when fewer entities came back. The
        // returned count shows whether the bucket was short.
        currentNodeIndex = currentNodeIndex + nodeBucketSize;
        return chargedEntities.size();
    }

    /**
     * Only rewinds the position, so the next bucket starts from the first cached entity. Nothing
     * is removed from the cache.
     */
    public void resetBucket() {
        currentNodeIndex = 0;
    }

    /**
     * Valid only after loadTopologyBucket has run at least once. Before that, chargedEntities is
     * null and this throws a NullPointerException.
     */
    public AbstractChargedEntity[] getCurrentChargedEntities() {
        return chargedEntities.toArray(new AbstractChargedEntity[chargedEntities.size()]);
    }

    /**
     * Built from the same current bucket, so the same precondition applies as for
     * getCurrentChargedEntities.
     */
    public String getCurrentNodesBetweenCondition() {
        return CommonAggregatorUtility.createBetweenCondition(chargedEntities);
    }

    /**
     * Measures, VMs and agents are dropped, but charged entities stay. loadTopologyBucket selects
     * its next bunch from them by position, so removing them would change those positions.
     */
    public void clearTopologyBucket() {
        Cache cache = Cache.getInstance();
        cache.deleteMeasures();
        cache.deleteVMs();
        cache.deleteAgents();
    }

    /**
     * Also removes the charged entities. currentNodeIndex is not reset here; resetBucket does
     * that.
     */
    public void clearTopology() {
        Cache cache = Cache.getInstance();
        cache.deleteMeasures();
        cache.deleteVMs();
        cache.deleteAgents();
        cache.deleteEntities();
    }

    /**
     * Only tiers are removed. A later loadTier or loadTierNoTransactions refills them.
     */
    public void clearTier() {
        Cache cache = Cache.getInstance();
        cache.deleteTiers();
    }

    // ////////////////////////////////////////////////////////////////////////
    // Inner classes
    // Loadable implementations
    /**
     * Interface used by loaders
     */
    private interface Loadable
    {

        /**
         * Query used by the bulk load methods. It is not limited to a bucket.
         */
        String getQuery();

        /**
         * Query used by loadGranular. It is limited to the loader's bucket ids where the loader
         * has them.
         */
        String getGranularQuery();

        /**
         * Called once for each row while the result set is positioned on it. It reads the current
         * row and writes to the cache.
         */
        void fetchResultSetRow(ResultSet rs)
                throws SQLException;
    }

    /**
     * Holds the SQL fragment placed after an id column name in granular queries. It is built from
     * the sorted set's lowest and highest elements.
     */
    private static class BucketLoader {

        /** SQL condition on the ids of the bucket; matches id 0 when the bucket is empty */
        private String bucketIds = " = 0 ";

        /**
         * One element gives " = 12" for id 12. Elements with ids 3, 7 and 20 give " BETWEEN 3 AND
         * 20", which also matches ids 4 to 19 that are not in the set. An empty set keeps the
         * default condition.
         */
        BucketLoader(SortedSet<TargetLicense> chargedEntities) {
            if (chargedEntities.size() == 1) {
                bucketIds = " = " + ((TargetLicense) chargedEntities.first()).getId();
            } else if (chargedEntities.size() > 1) {
                bucketIds = " BETWEEN " + ((TargetLicense) chargedEntities.first()).getId() + " AND "
                    + ((TargetLicense) chargedEntities.last()).getId();
            }
        }

        /**
         * Keeps the default condition. Loaders built this way are meant for getQuery, which never
         * adds the condition.
         */
        BucketLoader() {
        }

        protected String getBucketIds() {
            return bucketIds;
        }
    }

    /**
     * Inner class used to load tiers
     */
    private class LoaderTier
        implements
        Loadable
    {

        /**
         * Tiers have no bucket restriction, so only this no-argument constructor exists.
         */
        public LoaderTier()
        {
        }

        /**
         * Selects tiers whose start_date to end_date range contains the aggregation day, with both
         * ends inclusive.
         */
        public String getQuery()
        {
            return "SELECT "
                + "    id, "
                + "    stg_group, "
                + "    system_model "
                + "FROM "
                + "    adm.tier "
                + "WHERE "
                + DB2Utility.printDay(aggregationDate.getGmtLastMidNightDate())
                + " BETWEEN start_date AND end_date ";
        }

        @Override
        public String getGranularQuery()
        {
            // Tiers are not bucketed, so the granular and full loads return the same rows.
            return getQuery();
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long id = DB2Utility.getLong(rset, 1);
            String stgGroup = DB2Utility.getString(rset, 2);
            String systemModel = DB2Utility.getString(rset, 3);

            // One tier is created for each row. Rows are handled in database order because this
            // query has no ORDER BY.
            Tier tier = Cache.getInstance().createTier(id, stgGroup, systemModel);
            // The level check skips building the trace string when detailed data tracing is off.
            if (trace.isTraceable(8)) {
                trace.jdata("LoaderTier", tier.toString());
            }
        }
    }

    /**
     * Loads info about exclusion of the target from certain product licensing.
     */
    private class LoaderExcludeTargets
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * Type of target whose exclusions the granular query selects: 0 charged entity, 1 agent, 2
         * VM, matching the switch in fetchResultSetRow.
         */
        private final int targetType;

        /**
         * Defaults to charged entities with the empty-bucket condition.
         */
        public LoaderExcludeTargets() {
            targetType = 0;
        }

        public LoaderExcludeTargets(SortedSet<TargetLicense> insertedNodes, int targetType) {
            super(insertedNodes);
            this.targetType = targetType;
        }

        /**
         * Full load of exclusions of every target type that overlap the aggregation day. The
         * end_date must not be before the last midnight, and the start_date must be before the
         * next midnight. An exclusion that ended on an earlier day is not loaded.
         */
        public String getQuery() {
            StringBuilder query = new StringBuilder();

            query.append("SELECT target_id, target_type, prod_id").append(" FROM adm.excluded_targets ").append(" WHERE '")
                    .append(DB2Utility.formatDay(aggregationDate.getGmtLastMidNightDate())).append("'")
                    .append(" <=adm.excluded_targets.end_date ").append("AND ")
                    .append("'")
                    .append(DB2Utility.formatDay(aggregationDate.getGmtNextMidNightDate())).append("'").append(" > adm.excluded_targets.start_date ")
                    .append("ORDER BY start_date");

            return query.toString();
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException {
            Long targetId = DB2Utility.getLong(rset, 1);
            // The target type is read from each row, not taken from the field. The full query can
            // mix all three types.
            byte targetType = DB2Utility.getByte(rset, 2);
            Long prodId = DB2Utility.getLong(rset, 3);

            if (trace.isTraceable(8)) {
                trace.jdata("LoaderMetric", "prodId=" + prodId + ", targetId=" + getBucketIds() + ", targetType=" + targetType);
            }

            ExludedTargets node = null;
            // Each type is looked up in its own cache map. A row of any other type is logged and
            // skipped.
            switch (targetType) {
                case 0: // charged entity
                    node = Cache.getInstance().getChargedEntity(targetId);
                    break;
                case 1: // agent
                    node = Cache.getInstance().getAgent(targetId);
                    break;
                case 2: // vm
                    node = Cache.getInstance().getVM(targetId);
                    break;
                default:
                    trace.jlog("LoaderMetric", "Skipping record for targetType=" + targetType);
                    return;
            }

            // Rows for targets that are not cached, for example VMs outside the loaded buckets,
            // are skipped with a debug trace.
            if (node != null) {
                node.addExcludedProduct(prodId);
            } else {
                trace.jdebug("LoaderMetric", "Skipping record. Target (id=" + targetId + ", targetType=" + targetType
                        + ") not found in cache");
            }

        }

        /**
         * Same day-overlap test as getQuery, narrowed to one target type and to target ids within
         * the bucket range. ORDER BY start_date makes addExcludedProduct receive a target's
         * exclusions oldest first.
         */
        public String getGranularQuery() {
            StringBuilder query = new StringBuilder();

            query.append("SELECT target_id, target_type, prod_id").append(" FROM adm.excluded_targets ").append(" WHERE target_id ")
                    .append(getBucketIds()).append("  ")
                    .append(" AND target_type = ").append(targetType).append(" AND ")
                    .append("'")
                    .append(DB2Utility.formatDay(aggregationDate.getGmtLastMidNightDate())).append("'")
                    .append(" <= adm.excluded_targets.end_date AND ")
                    .append("'")
                    .append(DB2Utility.formatDay(aggregationDate.getGmtNextMidNightDate())).append("'")
                    .append(" > adm.excluded_targets.start_date ")
                    .append("ORDER BY start_date");
            return query.toString();
        }
    }

    /**
     * Loads measures from the database.
     */
    private class LoaderMetric
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * The id range refers to node ids. The granular query applies it to vm.node_id.
         */
        public LoaderMetric(SortedSet<TargetLicense> chargedEntities) {
            super(chargedEntities);
        }

        public String getQuery()
        {
            StringBuilder query = new StringBuilder();

            query.append("SELECT metric_id, target_id, target_type, quantity, qualifier, start_time")
                    .append(" FROM adm.measure ")
                    .append(" WHERE ").append(DbUtility.buildGmtExtendedBetweenClause("adm.measure", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" AND METRIC_ID >= 9 AND target_type = 1")
                    .append("ORDER BY start_time");

            return query.toString();
        }

        /**
         * Joins adm.vm so that measures can be limited to VMs whose node_id is in the bucket. Only
         * VM targets (type 1) are selected, ordered by start_time, so each VM receives its
         * measures in time order.
         */
        @Override
        public String getGranularQuery()
        {
            StringBuilder query = new StringBuilder();

            query.append("SELECT m.metric_id, m.target_id, m.target_type, m.quantity, m.qualifier, m.start_time")
                    .append(" FROM adm.measure m ")
                    .append("JOIN adm.vm vm ON vm.id = m.target_id ")
                    .append("WHERE ").append(DbUtility.buildGmtExtendedBetweenClause("m", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" AND m.target_type = 1 ")
                    .append(" AND vm.node_id ").append(getBucketIds()).append(" ")
                    .append(" ORDER BY m.start_time");

            return query.toString();
        }

        /**
         * Turns one measure row into a Measure and attaches it to its cached VM under the Metric
         * that matches the row's id.
         */
        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            short metricId = DB2Utility.getShort(rset, 1);
            Long targetId = DB2Utility.getLong(rset, 2);
            byte targetType = DB2Utility.getByte(rset, 3);
            int quantity = DB2Utility.getInteger(rset, 4);
            String qualifier = DB2Utility.getString(rset, 5);
            Timestamp startTime = DB2Utility.getGmtTimestamp(rset, 6);

            if (trace.isTraceable(8)) {
                trace.jdata(
                    "LoaderMetric",
                    "metricId=" + metricId + ", targetId=" + targetId + ", targetMetricType=" + targetType + ", quantity="
                            + quantity + ", qualifier=" + (qualifier != null ? qualifier.replaceAll("\\x07", " ") : "")
                            + ", startTime=" + DB2Utility.formatDate(startTime));
            }

            // only vm metrics (target type 1) are loaded
            if (targetType == 1) {

                // The VM must already be cached from LoaderVM. Measures of VMs outside the loaded
                // buckets are logged and dropped.
                VM vm = Cache.getInstance().getVM(targetId);

                if (vm != null) {
                    vm.addMeasure(Metric.getMetric(metricId), new Measure(quantity, qualifier), startTime);
                } else {
                    trace.jlog(
                        "LoaderMetric",
                        "Skipping record. Target (id=" + targetId + ", targetType=" + targetType + ") not found in cache");
                }
            } else {
                trace.jlog("LoaderMetric", "Skipping record for targetMetricType=" + targetType);
            }

        }
    }

    /**
     * Loads agents
     */
    private class LoaderAgent
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * With the empty-bucket condition, this loader can only be used through getQuery.
         */
        public LoaderAgent() {
            super();
        }

        public LoaderAgent(SortedSet<TargetLicense> chargedEntities) {
            super(chargedEntities);
        }

        /**
         * Joins each agent to its agent-VM relations that overlap the day, and takes the node id
         * from the related VM. There is no DISTINCT, so an agent with several relations appears
         * once per relation; the handler creates only the first.
         */
        public String getQuery()
        {
            StringBuilder query = new StringBuilder();

            query.append("SELECT id, vm.node_id, division_id, customer_id")
                    .append(" FROM ")
                    .append("\t\tadm.agent_full_v agent_full_v INNER JOIN ")
                    .append("\t\tadm.agt_vm_rel agt_vm_rel ON ")
                    .append("\t\t\tagent_full_v.id = agt_vm_rel.agent_id ")
                    .append("\t\tAND ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("agt_vm_rel", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" ")
                    .append("INNER JOIN ")
                    .append("\t\tadm.vm vm ")
                    .append("ON ")
                    .append("\t\tagt_vm_rel.vm_id = vm.id ");

            return query.toString();
        }

        /**
         * Adds DISTINCT, requires the agent itself to be valid over the day, and keeps only agents
         * whose related VM belongs to a node in the bucket range.
         */
        public String getGranularQuery() {
            StringBuilder query = new StringBuilder();

            query.append("SELECT DISTINCT ")
                    .append("\t\t\tagent_full_v.id, ")
                    .append("\t\t\tvm.node_id, ")
                    .append("\t\t\tagent_full_v.division_id, ")
                    .append("\t\t\tagent_full_v.customer_id")
                    .append(" FROM ")
                    .append("\t\tadm.agent_full_v agent_full_v INNER JOIN ")
                    .append("\t\tadm.agt_vm_rel agt_vm_rel ON ")
                    .append("\t\t\tagent_full_v.id = agt_vm_rel.agent_id ")
                    .append("\t\tAND ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("agt_vm_rel", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" ")
                    .append("INNER JOIN ")
                    .append("\t\tadm.vm vm ")
                    .append("ON ")
                    .append("\t\tagt_vm_rel.vm_id = vm.id ")
                    .append("WHERE ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("agent_full_v", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" ")
                    .append("\tAND vm.node_id ").append(getBucketIds());

            return query.toString();
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long id = DB2Utility.getLong(rset, 1);
            Long nodeId = DB2Utility.getLong(rset, 2);
            Long divisionId = DB2Utility.getLong(rset, 3);
            Long customerId = DB2Utility.getLong(rset, 4);

            if (trace.isTraceable(8)) {
                trace.jdata("LoaderAgent", "id=" + id + ", nodeId=" + nodeId + ", divisionId=" + divisionId
                        + ", customerId=" + customerId);
            }
            // An agent already in the cache is left unchanged. When an agent appears with several
            // nodes, the first row returned decides its nodeId.
            if (Cache.getInstance().getAgent(id) == null) {
                Cache.getInstance().createAgent(id, nodeId, divisionId, customerId);
            }
        }
    }

    /**
     * Loads VMs
     */
    private class LoaderVM
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * Used by loadPartialTopology, which runs the full query, so the empty-bucket condition is
         * never applied.
         */
        public LoaderVM() {
            super();
        }

        public LoaderVM(SortedSet<TargetLicense> chargedEntities) {
            super(chargedEntities);
        }

        /**
         * Loads every VM with no date filter, ordered by depth, so rows of shallower VMs come
         * before rows of deeper ones.
         */
        public String getQuery()
        {
            String query = "SELECT id, layer_name, layer_hash, node_id, charged_id, vm_parent_id, type, depth FROM adm.vm ORDER BY depth";
            return query;
        }

        /**
         * Same as getQuery, but limited to VMs whose node_id lies in the bucket range, still
         * ordered by depth.
         */
        public String getGranularQuery()
        {
            String query =
                    "SELECT id, layer_name, layer_hash, node_id, charged_id, vm_parent_id, type, depth FROM adm.vm WHERE node_id " + getBucketIds() + " ORDER BY depth";
            return query;
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long id = DB2Utility.getLong(rset, 1);
            String name = DB2Utility.getString(rset, 2);
            String hash = DB2Utility.getString(rset, 3);
            long nodeId = DB2Utility.getLong(rset, 4);
            long chargedId = DB2Utility.getLong(rset, 5);
            Long vmParentId = DB2Utility.getLong(rset, 6);
            short type = DB2Utility.getShort(rset, 7);
            int depth = DB2Utility.getInteger(rset, 8);

            // a VM already in the cache is not created again
            VM node = Cache.getInstance().getVM(id);
            // createVM takes chargedId, vmParentId, type and depth before nodeId, which differs
            // from the column order. A VM cached by an earlier bucket or load is reused, not
            // replaced.
            if (node == null) {
                node = Cache.getInstance().createVM(id, name, hash, chargedId, vmParentId, type, depth, nodeId);
            }
            if (trace.isTraceable(8)) {
                trace.jdata("LoaderVM", String.valueOf(node));
            }
        }
    }

    /**
     * Loads ChargedEntities.
     */
    private class LoaderCharged
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * The bucket ids are the charged entity ids themselves. The granular query compares them
         * with node id.
         */
        public LoaderCharged(SortedSet<TargetLicense> chargedEntities) {
            super(chargedEntities);
        }

        public LoaderCharged() {
            super();
        }

        /**
         * Selects nodes whose lifetime, from creation_time to deleted_time, overlaps the
         * aggregation day as built by buildGmtExtendedBetweenClause.
         */
        public String getQuery()
        {
            String query =
                    "SELECT id, platform, name FROM adm.node_full_v " + " WHERE "
                            + DbUtility.buildGmtExtendedBetweenClause("adm.node_full_v", "creation_time", "deleted_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate());
            return query;
        }

        /**
         * Same lifetime test, narrowed to node ids within the bucket range.
         */
        public String getGranularQuery()
        {
            String query =
                    "SELECT id, platform, name FROM adm.node_full_v " + " WHERE "
                            + DbUtility.buildGmtExtendedBetweenClause("adm.node_full_v", "creation_time", "deleted_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate())
                            + " AND id " + getBucketIds() + " ";
            return query;
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long id = DB2Utility.getLong(rset, 1);
            String platform = DB2Utility.getString(rset, 2);
            String name = DB2Utility.getString(rset, 3);

            if (trace.isTraceable(8)) {
                trace.jdata("LoaderCharged", "id=" + id + ", platform=" + platform + ", name=" + name);
            }

            // Unlike the VM and agent handlers, this one creates an entity for every row without
            // first checking whether it is already cached.
            Cache.getInstance().createChargedEntity(id, platform, name);

        }
    }

    /**
     * Loads the commercial product information including the product, version and release.
     */
    private class LoaderCatalog
        implements
        Loadable
    {

        /**
         * Used only by getGranularQuery, as the release id the hierarchy is restricted to. The
         * no-argument constructor sets it to 0.
         */
        private final long productId;

        public LoaderCatalog(final long productId) {
            this.productId = productId;
        }

        public LoaderCatalog() {
            this.productId = 0;
        }

        /**
         * Loads the whole product, version and release hierarchy. Columns 4 to 6 come from the
         * release row, 7 to 9 from the version row and 10 to 12 from the product row.
         */
        public String getQuery()
        {
            String query = "SELECT "
                + "    product_id, version_id, release_id, "
                + "    spr.is_pvu, spr.is_sub_cap, spr.stg_group, "
                + "    spv.is_pvu, spv.is_sub_cap, spv.stg_group, "
                + "    spp.is_pvu, spp.is_sub_cap, spp.stg_group "
                + "FROM swcat.swprod_hier sh "
                + "INNER JOIN swcat.swproduct spr ON sh.release_id = spr.id "
                + "INNER join swcat.swproduct spv ON sh.VERSION_ID = spv.id "
                + "INNER join swcat.swproduct spp ON sh.PRODUCT_ID = spp.id ";
            return query;
        }

        /**
         * Same columns as getQuery, but the release join also requires sh.release_id to equal
         * productId, so only that one release's hierarchy is returned.
         */
        public String getGranularQuery()
        {
            String query = "SELECT "
                    + "    product_id, version_id, release_id, "
                    + "    spr.is_pvu, spr.is_sub_cap, spr.stg_group, "
                    + "    spv.is_pvu, spv.is_sub_cap, spv.stg_group, "
                    + "    spp.is_pvu, spp.is_sub_cap, spp.stg_group "
                    + "FROM swcat.swprod_hier sh "
                    + "INNER JOIN swcat.swproduct spr ON sh.release_id"
                    + " = "
                    + productId
                    + " AND sh.release_id = spr.id "
                    + "INNER JOIN swcat.swproduct spv ON sh.VERSION_ID = spv.id "
                    + "INNER JOIN swcat.swproduct spp ON sh.PRODUCT_ID = spp.id ";
            return query;
        }

        /**
         * Each hierarchy level is created only if it is not cached yet, so several releases that
         * share a product or version produce one cached product and one cached version. The
         * product is created before the version, and the version before the release, because each
         * child refers to its parent's id.
         */
        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            final Cache theCache = Cache.getInstance();
            final Long productId = DB2Utility.getLong(rset, 1);
            final Long versionId = DB2Utility.getLong(rset, 2);
            final Long releaseId = DB2Utility.getLong(rset, 3);
            final boolean rleIsPvu = DB2Utility.getBoolean(rset, 4);
            final boolean rleIsSubCap = DB2Utility.getBoolean(rset, 5);
            final String rleStgGroup = DB2Utility.getOptString(rset, 6);
            final boolean verIsPvu = DB2Utility.getBoolean(rset, 7);
            final boolean verIsSubCap = DB2Utility.getBoolean(rset, 8);
            final String verStgGroup = DB2Utility.getOptString(rset, 9);
            final boolean prdIsPvu = DB2Utility.getBoolean(rset, 10);
            final boolean prdIsSubCap = DB2Utility.getBoolean(rset, 11);
            final String prdStgGroup = DB2Utility.getOptString(rset, 12);

            if (trace.isTraceable(8)) {
                trace.jdata("LoaderCatalog", "productId=" + productId + ", versionId=" + versionId + ", releaseId=" + releaseId);
            }
            if (theCache.getProduct(productId) == null) {
                theCache.createProduct(productId, prdIsPvu, prdIsSubCap, prdStgGroup);
            }
            if (theCache.getVersion(versionId) == null) {
                theCache.createVersion(versionId, productId, verIsPvu, verIsSubCap, verStgGroup);
            }
            if (theCache.getRelease(releaseId) == null) {
                theCache.createRelease(releaseId, versionId, rleIsPvu, rleIsSubCap, rleStgGroup);
            }
        }
    }

    /**
     * Loader for agent to VM relations
     */
    private class LoaderAgent2Vms
        extends
        BucketLoader
        implements
        Loadable
    {

        /**
         * With the empty-bucket condition, this loader can only be used through getQuery.
         */
        public LoaderAgent2Vms()
        {
            super();
        }

        public LoaderAgent2Vms(SortedSet<TargetLicense> chargedEntities) {
            super(chargedEntities);
        }

        /**
         * Full load of every agent-VM relation overlapping the day, with the VM's node id, ordered
         * by start_time.
         */
        public String getQuery()
        {
            StringBuilder query = new StringBuilder();
            query.append("SELECT DISTINCT ")
                    .append("\t\tagt_vm_rel.agent_id, ")
                    .append("\t\tagt_vm_rel.vm_id, ")
                    .append("\t\tagt_vm_rel.start_time, ")
                    .append("\t\tagt_vm_rel.end_time, ")
                    .append("\t\tvm.node_id ")
                    .append("FROM ")
                    .append("\tadm.agt_vm_rel agt_vm_rel INNER JOIN ")
                    .append("\t\tadm.vm vm ON ")
                    .append("\t\tadm.agt_vm_rel.vm_id = vm.id ")
                    .append("WHERE ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("adm.agt_vm_rel", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append(" ORDER BY start_time");
            return query.toString();
        }

        /**
         * Also requires the agent to be valid over the day and the VM's node to be in the bucket
         * range. Ordering by start_time adds each agent's relations oldest first.
         */
        public String getGranularQuery() {
            StringBuilder query = new StringBuilder();
            query.append("SELECT DISTINCT ")
                    .append("\t\t\tagt_vm_rel.agent_id, ")
                    .append("       \tagt_vm_rel.vm_id, ")
                    .append("       \tagt_vm_rel.start_time,")
                    .append("\t\t\tagt_vm_rel.end_time,")
                    .append("\t\t\tvm.node_id ")
                    .append("FROM ")
                    .append("\t\tadm.agent_full_v agent_full_v INNER JOIN ")
                    .append("\t\tadm.agt_vm_rel agt_vm_rel ON ")
                    .append("\t\tagent_full_v.id = agt_vm_rel.agent_id ")
                    .append("INNER JOIN ")
                    .append("\t\tadm.vm vm ")
                    .append("ON ")
                    .append("\t\tagt_vm_rel.vm_id = vm.id ")
                    .append("WHERE ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("agent_full_v", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append("\t\tAND ")
                    .append(DbUtility.buildGmtExtendedBetweenClause("agt_vm_rel", "start_time", "end_time", aggregationDate.getGmtLastMidNightDate(), aggregationDate.getGmtNextMidNightDate()))
                    .append("\t\tAND vm.node_id  ").append(getBucketIds()).append(" ")
                    .append("ORDER BY ")
                    .append("\t\tagt_vm_rel.start_time");

            return query.toString();
        }

        /**
         * Links a cached agent to a cached VM from the relation's start time, then records on the
         * VM's charged entity the id of the agent's lowest VM layer together with the relation's
         * time range.
         */
        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long agentId = DB2Utility.getLong(rset, 1);
            Long vmId = DB2Utility.getLong(rset, 2);
            Timestamp startDate = DB2Utility.getGmtTimestamp(rset, 3);
            Timestamp endDate = DB2Utility.getGmtTimestamp(rset, 4);
            Long chargedEntityId = DB2Utility.getLong(rset, 5);

            if (trace.isTraceable(8)) {
                trace.jdata("LoaderAgent2Vms", "agentId=" + agentId + ", vmId=" + vmId + ", startDate="
                        + DB2Utility.formatDate(startDate));
            }
            Agent agent = Cache.getInstance().getAgent(agentId);
            VM vm = Cache.getInstance().getVM(vmId);

            // Both ends must already be cached, which is why agents and VMs are loaded before this
            // loader.
            if (agent != null && vm != null) {
                agent.addVmRelation(vm, startDate);
                // The charged entity is found through the VM's node_id, column 5.
                AbstractChargedEntity ce = Cache.getInstance().getChargedEntity(chargedEntityId);
                if (ce != null) {
                    // register the lowest layer of the agent below the charged entity
                    VM lowestVM = (VM) agent.getBottomLayer(startDate, (Node) ce, false);
                    if (lowestVM != null) {
                        // The layer id is recorded only when a bottom layer exists at that time.
                        ce.addLayerId(lowestVM.getId(), startDate, endDate);
                    }
                }
            } else {
                trace.jtrace("LoaderAgent2Vms", "Relation discarded because agent or vm not already in cache.");
                trace.jtrace("LoaderAgent2Vms", "agentId=" + agentId + ", vmId=" + vmId);
            }
        }
    }

    /**
     * Loads customers.
     */
    private class LoaderCustomer
        implements
        Loadable
    {

        /**
         * All customers are loaded, with no date or bucket restriction.
         */
        public String getQuery()
        {
            String query = "SELECT id FROM adm.customer";
            return query;
        }

        /**
         * Customers are not bucketed, so the granular query equals the full query.
         */
        public String getGranularQuery()
        {
            String query = "SELECT id FROM adm.customer";
            return query;
        }

        public void fetchResultSetRow(ResultSet rset)
                throws SQLException
        {
            Long id = DB2Utility.getLong(rset, 1);

            // Unlike the other loaders, this trace call has no isTraceable guard.
            trace.jdata("LoaderCustomer", "id=" + id);
            // One customer is created for each row, without checking whether it is already cached.
            Cache.getInstance().createCustomer(id);
        }
    }

}
