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
import java.util.Date;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Loads DB data in cache using proper joins
 *
 */
public class CacheLoader {
	/** constant string with copyright legend */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/** the trace feeder */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			CacheLoader.class);

	/** date of Aggregation */
	private DateValue aggregationDate;

	/** the number of nodes returned at each query (bucket) */
	public int nodeBucketSize = 800;

	/** the cursor to keep the position of "last" processed node */
	private int currentNodeIndex = 0;

	/** the ordered sets of entities to be processed in this bucket */
	private SortedSet<TargetLicense> chargedEntities;

	/**
	 * Creates the loader for loading in the cache data referenced by the
	 * aggregation process
	 * 
	 * @param aggregationDate
	 *            date of aggregation
	 */
	public CacheLoader(DateValue aggregationDate) {
		this.aggregationDate = aggregationDate;
		// Every loader fills the shared Cache singleton that all the inner loaders reach through
		// getInstance().
		Cache.createCache();
	}

	/**
	 * Sets the Aggregation date
	 * 
	 * @param aggrDate
	 *            the aggregation date
	 */
	public void setAggregationDate(DateValue aggrDate) {
		this.aggregationDate = aggrDate;
	}

	/**
	 * Sets node bucket size
	 * 
	 * @param size
	 *            the new size
	 * 
	 */
	public void setNodeBucketSize(int size) {
		this.nodeBucketSize = size;
	}

	/**
	 * Loads the VUT table records for this day
	 * 
	 * @throws SlmException
	 */
	public void loadVUT() throws SlmException {
		// The value units table is built for the GMT midnight that starts the aggregation day.
		IPLAValueUnitsTableHandler.getInstance().buildVUTAtDate(
				aggregationDate.getGmtLastMidNightDate());
	}

	/**
	 * Loads the software catalog related data into cache
	 * 
	 * @throws SlmException
	 */
	public void loadCatalog() throws SlmException {
		load(new LoaderCatalog());
	}

	/**
	 * Loads the software catalog related data into cache
	 * 
	 * @param manager
	 *            the transaction manager to be used
	 * @throws SlmException
	 */
	public void loadCatalog(ITransactionManager manager) throws SlmException {
		try {
			// The caller owns this manager's transaction. Here it is neither begun nor committed,
			// and transaction errors are wrapped in SlmException.
			load(new LoaderCatalog(), manager);
		} catch (TransactionException e) {
			throw new SlmException(e.getMessage(), e);
		}
	}

	/**
	 * Bulk loads node topology related data into cache. This method loads
	 * customers, charged entities and vms.
	 * 
	 * @throws SlmException
	 */
	public void loadPartialTopology() throws SlmException {
		// Customers and charged entities are loaded before VMs, each in its own transaction.
		load(new LoaderCustomer());
		load(new LoaderCharged());
		load(new LoaderVM());
	}

	/**
	 * Loads only the customers
	 * 
	 * @throws SlmException
	 */
	public void loadCustomers() throws SlmException {
		load(new LoaderCustomer());
	}

	/**
	 * Loads the customers without handling the transaction
	 * 
	 * @throws SlmException
	 */
	public void loadCustomersNoTransactions() throws SlmException {
		loadNoTransaction(new LoaderCustomer());
	}

	/**
	 * Loads the tier table into cache
	 * 
	 * @throws SlmException
	 */
	public void loadTier() throws SlmException {
		load(new LoaderTier());
	}

	/**
	 * Loads the tier table using a transaction manager
	 * 
	 * @param manager
	 *            the transaction manager to be used
	 * @throws SlmException
	 */
	public void loadTier(ITransactionManager manager) throws SlmException {
		try {
			load(new LoaderTier(), manager);
		} catch (TransactionException e) {
			throw new SlmException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the tier table without handling the transaction
	 * 
	 * @throws SlmException
	 */
	public void loadTierNoTransactions() throws SlmException {
		loadNoTransaction(new LoaderTier());
	}

	/**
	 * Loads the cache using the input classes, with one by one query and
	 * handling the transaction
	 * 
	 * @param loaderClass
	 *            load class
	 * @throws SlmException
	 */
	private void load(Loadable loaderClass) throws SlmException {
		// A fresh transaction wraps a single loader. Failures roll back, and end() always runs.
		ITransactionManager manager = TransactionManagerFactory
				.getTransactionManager();
		try {
			manager.begin();
			load(loaderClass, manager);
			manager.commit();
		} catch (SlmException slme) {
			manager.rollback();
			throw slme;
		} catch (TransactionException e) {
			manager.rollback();
			throw new SlmException(e.getMessage(), e);
		} finally {
			manager.end();
		}

	}

	/**
	 * Loads the cache using the input classes, with one by one query
	 * 
	 * @param loaderClass
	 *            load class
	 * @throws SlmException
	 */
	private void load(Loadable loaderClass, ITransactionManager manager)
			throws SlmException, TransactionException {
		trace.entry("load"); //$NON-NLS-1$

		String query = loaderClass.getQuery();

		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		int originalIsolationLevel = -1;

		try {
			// The caller's isolation level is saved so the finally block can restore it. It is
			// restored on success and failure alike.
			originalIsolationLevel = manager.getIsolation();
			// The connection belongs to the transaction, which must be a DB2Transaction; another
			// type fails the cast. Only the statement and result set are closed here.
			connection = ((DB2Transaction) manager.getTransaction())
					.getConnection();
			// Dirty reads are accepted here so the bulk read does not wait on row locks held by
			// other transactions.
			manager.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			try {
				pstmt = connection.prepareStatement(query);
				resultSet = pstmt.executeQuery();
				while (resultSet.next()) {
					loaderClass.fetchResultSetRow(resultSet);
				}
			} catch (SQLException sqle) {
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				DB2Utility.close(resultSet);
				DB2Utility.close(pstmt);
			}

		} catch (SlmException slme) {
			trace.jlog("load", "Exception loading " + loaderClass.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			trace.error(slme);
			throw slme;
		} finally {
			manager.setIsolation(originalIsolationLevel);
		}

		trace.exit("load"); //$NON-NLS-1$
	}

	/**
	 * Loads the cache using the input classes, with one by one query without
	 * transactions
	 * 
	 * @param loaderClass
	 *            load class
	 * @throws SlmException
	 */
	private void loadNoTransaction(Loadable loaderClass) throws SlmException {
		trace.entry("load"); //$NON-NLS-1$

		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		String query = loaderClass.getQuery();

		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;

		try {
			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			// Unlike load(Loadable, ITransactionManager), this leaves the current transaction at
			// read-uncommitted afterwards. It also begins and commits nothing, so the caller must
			// have a transaction active through the factory.
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			try {
				pstmt = connection.prepareStatement(query);
				resultSet = pstmt.executeQuery();
				while (resultSet.next()) {
					loaderClass.fetchResultSetRow(resultSet);
				}
			} catch (SQLException sqle) {
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				DB2Utility.close(resultSet);
				DB2Utility.close(pstmt);
			}

		} catch (SlmException slme) {
			trace.jlog("load", "Exception loading " + loaderClass.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			trace.error(slme);
			throw slme;
		} catch (TransactionException te) {
			throw new SlmException(te.getMessage());
		}

		trace.exit("load"); //$NON-NLS-1$
	}

	/**
	 * Loads the cache using the input granular classes
	 * 
	 * @param loaderClass
	 *            load class
	 * @throws SlmException
	 */
	private void loadGranular(Loadable loaderClass) throws SlmException {

		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		String query = loaderClass.getGranularQuery();

		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;

		try {
			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			// Same flow as loadNoTransaction, but it runs the bucket-filtered granular query.
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			try {
				pstmt = connection.prepareStatement(query);
				resultSet = pstmt.executeQuery();
				while (resultSet.next()) {
					loaderClass.fetchResultSetRow(resultSet);
				}
			} catch (SQLException sqle) {
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				DB2Utility.close(resultSet);
				DB2Utility.close(pstmt);
			}

		} catch (SlmException slme) {
			trace.jlog("loadGranular", "Exception loading " + loaderClass.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			trace.error(slme);
			throw slme;
		} catch (TransactionException te) {
			throw new SlmException(te.getMessage());
		}

	}

	/**
	 * Inner class to incapsulate the query building logic
	 * 
	 */
	private static class BucketLoader {
		/** the IDs of the entities in the DB bucket */
		private String bucketIds = " = 0 ";

		/**
		 * Constructor
		 * 
		 * @param bucket
		 *            ordered set of the bucket
		 */
		BucketLoader(SortedSet<TargetLicense> bucket) {
			// The range spans the first and last ids of the sorted set, so it matches every id in
			// between, not only the members. For ids 5, 9 and 12 this gives " BETWEEN 5 AND 12".
			// An empty bucket keeps the default " = 0 ", and so does the no-argument constructor.
			if (bucket.size() == 1) {
				bucketIds = " = " + bucket.first().getId(); //$NON-NLS-1$
			} else if (bucket.size() > 1) {
				bucketIds = " BETWEEN "
						+ bucket.first().getId() + " AND "
						+ bucket.last().getId();
			}
		}

		/**
		 * Constructor
		 */
		BucketLoader() {
		}

		/**
		 * Gets the Entity IDs definition by this bucket
		 * 
		 * @return bucket
		 */
		protected String getBucketIds() {
			return bucketIds;
		}
	}

	/**
	 * Defines the queries of a loader and how each row is put in the cache
	 * 
	 */
	private interface Loadable {

		/**
		 * @return query executeable
		 */
		String getQuery();

		/**
		 * @return granular query executeable
		 */
		String getGranularQuery();

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		void fetchResultSetRow(ResultSet resultSet) throws SQLException;
	}

	/**
	 * Utility class to load customer entities
	 * 
	 */
	private class LoaderCustomer implements Loadable {
		/**
		 * @return query executeable
		 */
		public String getQuery() {
			return "SELECT id FROM adm.customer"; //$NON-NLS-1$
		}

		/**
		 * @return granular query executeable
		 */
		public String getGranularQuery() {

			return "SELECT id FROM adm.customer"; //$NON-NLS-1$
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long id = DB2Utility.getLong(resultSet, 1);

			trace.jdata("LoaderCustomer", "id=" + id); //$NON-NLS-1$ //$NON-NLS-2$

			Cache.getInstance().createCustomer(id);

		}
	}

	/**
	 * Utility class to load VM relation to Agent and Nodes
	 * 
	 */
	private class LoaderAgent2Vms extends BucketLoader implements Loadable {

		/** empty constructor */
		public LoaderAgent2Vms() {
		}

		/**
		 * @param nodesId
		 */
		public LoaderAgent2Vms(SortedSet<TargetLicense> nodesId) {
			super(nodesId);
		}

		/**
		 * @return query executeable
		 */
		public String getQuery() {
			StringBuilder query = new StringBuilder();
			query.append("SELECT DISTINCT ");
			query.append("\t\t");
			query.append("agt_vm_rel.agent_id, ");
			query.append("\t\t");
			query.append("agt_vm_rel.vm_id, ");
			query.append("\t\t");
			query.append("agt_vm_rel.start_time, ");
			query.append("\t\t");
			query.append("agt_vm_rel.end_time, ");
			query.append("\t\t");
			query.append("vm.node_id ");
			query.append("FROM ");
			query.append("\t");
			query.append("adm.agt_vm_rel agt_vm_rel INNER JOIN ");
			query.append("\t\t");
			query.append("adm.vm vm ");
			query.append("ON ");
			query.append("\t\t");
			query.append("adm.agt_vm_rel.vm_id = vm.id ");
			query.append("WHERE ");
			query.append(DbUtility.buildGmtExtendedBetweenClause(
					"adm.agt_vm_rel", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			// Relations are added to each agent in start-time order.
			query.append(" ORDER BY start_time");
			return query.toString();
		}

		/**
		 * @return granular query executeable
		 */
		public String getGranularQuery() {
			StringBuilder query = new StringBuilder();
			query.append("SELECT DISTINCT ");
			query.append("\t\t\t");
			query.append("agt_vm_rel.agent_id,");
			query.append("        \t");
			query.append("agt_vm_rel.vm_id,");
			query.append("        \t");
			query.append("agt_vm_rel.start_time,");
			query.append("\t\t\t");
			query.append("agt_vm_rel.end_time,");
			query.append("\t\t\t");
			query.append("vm.node_id ");
			query.append("FROM ");
			query.append("\t\t");
			query.append("adm.agent_full_v agent_full_v INNER JOIN ");
			query.append("\t\t");
			query.append("adm.agt_vm_rel agt_vm_rel ON ");
			query.append("\t\t");
			query.append("agent_full_v.id = agt_vm_rel.agent_id INNER JOIN ");
			query.append("\t\t");
			query.append("adm.vm vm ");
			query.append("ON ");
			query.append("\t\t");
			query
					.append("agt_vm_rel.vm_id = vm.id WHERE ");
			query
					.append(DbUtility
							.buildGmtExtendedBetweenClause(
									"agent_full_v", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
									aggregationDate.getGmtLastMidNightDate(),
									aggregationDate.getGmtNextMidNightDate()));
			query
					.append("\t\t");
			query.append("AND "
					+ DbUtility.buildGmtExtendedBetweenClause("agt_vm_rel",
							"start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
							aggregationDate.getGmtLastMidNightDate(),
							aggregationDate.getGmtNextMidNightDate()));
			query.append("\t\t");
			query.append("AND vm.node_id  ");
			query.append(getBucketIds());
			query.append(" ");
			query.append("ORDER BY ");
			query.append("\t\t");
			query.append("agt_vm_rel.start_time");
			return query.toString();

		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long agentId = DB2Utility.getLong(resultSet, 1);
			Long vmId = DB2Utility.getLong(resultSet, 2);
			Timestamp startDate = DB2Utility.getGmtTimestamp(resultSet, 3);
			Timestamp endDate = DB2Utility.getGmtTimestamp(resultSet, 4);
			Long nodeId = DB2Utility.getLong(resultSet, 5);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderAgent2Vms", "agentId=" + agentId + ", vmId=" + vmId + ", startDate=" + DB2Utility.formatDate(startDate)); //$NON-NLS-1$ //$NON-NLS-2$
			}

			Agent agent = Cache.getInstance().getAgent(agentId);
			VM vm = Cache.getInstance().getVM(vmId);

			// If either side is missing, the row is only traced and dropped. The loader order
			// therefore decides whether relations survive.
			if (agent != null && vm != null) {

				agent.addVmRelation(vm, startDate);

				/*
				 * update node layer id set of this vm
				 */
				AbstractChargedEntity node = Cache.getInstance()
						.getChargedEntity(nodeId);
				if (node != null) {
					// The node records the bottom-layer VM reached from this agent at the relation
					// start, valid from startDate to endDate.
					VM bottomLayerVM = (VM) agent.getBottomLayer(startDate,
							(Node) node, false);
					if (bottomLayerVM != null) {
						node.addLayerId(bottomLayerVM.getId(), startDate,
								endDate);
					}
				}

			} else {
				trace
						.jtrace("LoaderAgent2Vms", "Relation discarded because agent or vm not already in cache."); //$NON-NLS-1$ //$NON-NLS-2$
				trace.jtrace("LoaderAgent2Vms", "agentId=" + agentId + ", vmId=" + vmId); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
	}

	/**
	 * Utility class to load software catalog entities
	 * 
	 */
	private class LoaderCatalog implements Loadable {

		/** the filter on swprod_hier */
		private final long productId;

		/**
		 * Constructor
		 */
		public LoaderCatalog(long productId) {
			this.productId = productId;
		}

		public LoaderCatalog() {
			this.productId = 0;
		}

		/**
		 * @return query executeable
		 */
		public String getQuery() {
			StringBuilder query = new StringBuilder();
		    query.append("SELECT ");
		    query.append("    product_id, version_id, release_id, ");
		    query.append("    spr.is_pvu, spr.is_sub_cap, spr.stg_group, ");
		    query.append("    spv.is_pvu, spv.is_sub_cap, spv.stg_group, ");
		    query.append("    spp.is_pvu, spp.is_sub_cap, spp.stg_group ");
		    query.append("FROM swcat.swprod_hier sh ");
		    query.append("INNER JOIN swcat.swproduct spr ON sh.release_id = spr.id ");
		    query.append("INNER join swcat.swproduct spv ON sh.VERSION_ID = spv.id ");
		    query.append("INNER join swcat.swproduct spp ON sh.PRODUCT_ID = spp.id ");
		    return query.toString();
		}

		/**
		 * @return granular query executeable
		 */
		public String getGranularQuery() {
			StringBuilder query = new StringBuilder();
			query.append("SELECT ");
			query.append("    product_id, version_id, release_id, ");
			query.append("    spr.is_pvu, spr.is_sub_cap, spr.stg_group, ");
			query.append("    spv.is_pvu, spv.is_sub_cap, spv.stg_group, ");
			query.append("    spp.is_pvu, spp.is_sub_cap, spp.stg_group ");
			query.append("FROM swcat.swprod_hier sh ");
			query.append("INNER JOIN swcat.swproduct spr ON sh.release_id = ");
			// This filters on release id. The no-argument constructor leaves it at 0.
			query.append(productId);
			query.append(" AND sh.release_id = spr.id ");
			query.append("INNER JOIN swcat.swproduct spv ON sh.VERSION_ID = spv.id ");
			query.append("INNER JOIN swcat.swproduct spp ON sh.PRODUCT_ID = spp.id ");
			return query.toString();
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Cache cacheInstance = Cache.getInstance();
			Long productId = DB2Utility.getLong(resultSet, 1);
			Long versionId = DB2Utility.getLong(resultSet, 2);
			Long releaseId = DB2Utility.getLong(resultSet, 3);
			boolean isPvuRel = DB2Utility.getBoolean(resultSet, 4);
			boolean isSubCapRel = DB2Utility.getBoolean(resultSet, 5);
			String stgGroupRel = DB2Utility.getOptString(resultSet, 6);
			boolean isPvuVer = DB2Utility.getBoolean(resultSet, 7);
			boolean isSubCapVer = DB2Utility.getBoolean(resultSet, 8);
			String stgGroupVer = DB2Utility.getOptString(resultSet, 9);
			boolean isPvuProd = DB2Utility.getBoolean(resultSet, 10);
			boolean isSubCapProd = DB2Utility.getBoolean(resultSet, 11);
			String stgGroupProd = DB2Utility.getOptString(resultSet, 12);

			if (trace.isTraceable(8))
				trace.jdata("LoaderCatalog", "productId=" + productId + ", versionId=" + versionId + ", releaseId=" + releaseId); //$NON-NLS-1$ //$NON-NLS-2$

			// The hierarchy repeats products and versions across rows, so each one is created only
			// on its first sighting. Product comes before version and version before release,
			// because each refers to its parent id.
			if (cacheInstance.getProduct(productId) == null) {
				cacheInstance.createProduct(productId, isPvuProd, isSubCapProd,
						stgGroupProd);
			}

			if (cacheInstance.getVersion(versionId) == null) {
				cacheInstance.createVersion(versionId, productId, isPvuVer,
						isSubCapVer, stgGroupVer);
			}

			if (cacheInstance.getRelease(releaseId) == null) {
				cacheInstance.createRelease(releaseId, versionId, isPvuRel,
						isSubCapRel, stgGroupRel);
			}
		}
	}

	/**
	 * Utility class that load charged entities
	 * 
	 */
	private class LoaderCharged extends BucketLoader implements Loadable {

		/**
		 * Constructor
		 * 
		 * @param nodeId
		 *            the condition to be used for loading this entity
		 */
		public LoaderCharged(SortedSet<TargetLicense> nodeId) {
			super(nodeId);
		}

		/**
		 * Empty constructor
		 */
		public LoaderCharged() {
		}

		/**
		 * @return query executeable
		 */
		public String getQuery() {
			String query = "SELECT id, platform, name FROM adm.node_full_v "
					+ " WHERE " //$NON-NLS-1$
					+ DbUtility.buildGmtExtendedBetweenClause(
							"adm.node_full_v", "creation_time", "deleted_time", //$NON-NLS-1$ //$NON-NLS-2$
							aggregationDate.getGmtLastMidNightDate(), //$NON-NLS-1$
							aggregationDate.getGmtNextMidNightDate());
			return query;
		}

		/**
		 * @return granular query executeable
		 */
		public String getGranularQuery() {

			String query = "SELECT id, platform, name FROM adm.node_full_v "
					+ " WHERE " //$NON-NLS-1$
					+ DbUtility.buildGmtExtendedBetweenClause(
							"adm.node_full_v", "creation_time", "deleted_time", //$NON-NLS-1$ //$NON-NLS-2$
							aggregationDate.getGmtLastMidNightDate(), //$NON-NLS-1$
							aggregationDate.getGmtNextMidNightDate())
					+ " AND id " + getBucketIds() + " "; //$NON-NLS-1$ //$NON-NLS-2$
			return query;
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long id = DB2Utility.getLong(resultSet, 1);
			String platform = DB2Utility.getString(resultSet, 2);
			String name = DB2Utility.getString(resultSet, 3);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderCharged", "id=" + id + ", platform=" + platform + ", name=" + name); //$NON-NLS-1$ //$NON-NLS-2$
			}

			Cache.getInstance().createChargedEntity(id, platform, name);

		}
	}

	/**
	 * Utility class that load VM entities and directly his relation with its
	 * node
	 * 
	 */
	private class LoaderVM extends BucketLoader implements Loadable {
		/** empty constructor */
		public LoaderVM() {
		}

		/**
		 * Constructor for granular query
		 * 
		 * @param entityIds
		 */
		public LoaderVM(SortedSet<TargetLicense> entityIds) {
			super(entityIds);
		}

		/**
		 * @return query executable
		 */
		public String getQuery() {
			// Rows come shallowest first. A parent VM at a lower depth is therefore created before
			// any VM that names it as parent.
			String query = "SELECT id, layer_name, layer_hash, node_id, charged_id, vm_parent_id, type, depth FROM adm.vm ORDER BY depth"; //$NON-NLS-1$
			return query;
		}

		/**
		 * @return granular query executable
		 */
		public String getGranularQuery() {
			String query = "SELECT id, layer_name, layer_hash, node_id, charged_id, vm_parent_id, type, depth FROM adm.vm WHERE node_id " //$NON-NLS-1$
					+ getBucketIds() + " ORDER BY depth"; //$NON-NLS-1$
			return query;
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long id = DB2Utility.getLong(resultSet, 1);
			String layerName = DB2Utility.getString(resultSet, 2);
			String layerHash = DB2Utility.getString(resultSet, 3);
			long nodeId = DB2Utility.getLong(resultSet, 4);
			long chargedId = DB2Utility.getLong(resultSet, 5);
			Long parentVM = DB2Utility.getLong(resultSet, 6);
			short type = DB2Utility.getShort(resultSet, 7);
			int depth = DB2Utility.getInteger(resultSet, 8);

			VM vm = Cache.getInstance().getVM(id);

			// The same VM can be loaded again by a later bucket. An existing entry is kept and not
			// rebuilt.
			if (vm == null) {
				vm = Cache.getInstance().createVM(id, layerName, layerHash,
						chargedId, parentVM, type, depth, nodeId);
			}

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderVM", String.valueOf(vm)); //$NON-NLS-1$
			}

		}
	}

	/**
	 * Utility class that load the data related to agent records
	 * 
	 */
	private class LoaderAgent extends BucketLoader implements Loadable {

		/**
		 * Constructor
		 * 
		 * @param nodeIds
		 */
		public LoaderAgent(SortedSet<TargetLicense> nodeIds) {
			super(nodeIds);
		}

		/** empty constructor */
		public LoaderAgent() {
		}

		/**
		 * @return query executable
		 */
		public String getQuery() {
			StringBuilder query = new StringBuilder();
			query.append("SELECT id, vm.node_id, division_id, customer_id ");
			query.append("FROM ");
			query.append("\t\t");
			query.append("adm.agent_full_v agent_full_v INNER JOIN ");
			query.append("\t\t");
			query.append("adm.agt_vm_rel agt_vm_rel ON ");
			query.append("\t\t\t");
			// The join keeps only agents that have a VM relation overlapping the aggregation day.
			query.append("agent_full_v.id = agt_vm_rel.agent_id ");
			query.append("\t\t");
			query.append("AND ");
			query.append(DbUtility.buildGmtExtendedBetweenClause(
					"agt_vm_rel", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			query.append(" ");
			query.append("INNER JOIN ");
			query.append("\t\t");
			query.append("adm.vm vm ");
			query.append("ON ");
			query.append("\t\t");
			query.append("agt_vm_rel.vm_id = vm.id ");
			return query.toString();
		}

		/**
		 * @return query executable
		 */
		public String getGranularQuery() {
			StringBuilder query = new StringBuilder();
			query.append("SELECT DISTINCT ");
			query.append("\t");
			query.append("\t");
			query.append("\t");
			query.append("agent_full_v.id, ");
			query.append("\t");
			query.append("\t");
			query.append("\t");
			query.append("vm.node_id, ");
			query.append("\t");
			query.append("\t");
			query.append("\t");
			query.append("agent_full_v.division_id, ");
			query.append("\t");
			query.append("\t");
			query.append("\t");
			query.append("agent_full_v.customer_id ");
			query.append("FROM ");
			query.append("\t\t");
			query.append("adm.agent_full_v agent_full_v INNER JOIN ");
			query.append("\t\t");
			query.append("adm.agt_vm_rel agt_vm_rel ON ");
			query.append("\t\t\t");
			query.append("agent_full_v.id = agt_vm_rel.agent_id ");
			query.append("\t\t");
			query.append("AND ");
			query.append(DbUtility.buildGmtExtendedBetweenClause(
					"agt_vm_rel", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			query.append(" ");
			query.append("INNER JOIN ");
			query.append("\t\t");
			query.append("adm.vm vm ");
			query.append("ON ");
			query.append("\t\t");
			query.append("agt_vm_rel.vm_id = vm.id ");
			query.append("WHERE ");
			query.append(DbUtility.buildGmtExtendedBetweenClause(
					"agent_full_v", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			query.append(" ");
			query.append("\tAND vm.node_id ");
			query.append(getBucketIds());
			return query.toString();
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long id = DB2Utility.getLong(resultSet, 1);
			Long nodeId = DB2Utility.getLong(resultSet, 2);
			Long divisionId = DB2Utility.getLong(resultSet, 3);
			Long customerId = DB2Utility.getLong(resultSet, 4);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderAgent", "id=" + id + ", nodeId=" + nodeId + ", divisionId=" + divisionId + ", customerId=" + customerId); //$NON-NLS-1$ //$NON-NLS-2$
			}

			Agent agent = Cache.getInstance().getAgent(id);

			// Agents repeat once per VM relation in the join, so only the first row creates the
			// agent.
			if (agent == null) {
				Cache.getInstance().createAgent(id, nodeId, divisionId,
						customerId);
			}

		}
	}

	/**
	 * Utility class that load all the fact related data
	 * 
	 */
	private class LoaderMetric extends BucketLoader implements Loadable {

		/**
		 * Constructor
		 * 
		 * @param targetIds
		 *            IDs of the targets that have to be loaded
		 */
		public LoaderMetric(SortedSet<TargetLicense> targetIds) {
			super(targetIds);
		}

		/**
		 * @return query executable
		 */
		public String getQuery() {
			StringBuilder query = new StringBuilder();
			query
					.append("SELECT metric_id, target_id, target_type, quantity, qualifier, start_time ");//$NON-NLS-1$
			query.append("FROM ");
			query.append("adm.measure ");
			query.append(" WHERE ");
			query.append(DbUtility.buildGmtExtendedBetweenClause(
					"adm.measure", "start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			// Rows are limited to metric ids of 9 and above and to target type 1, the only type
			// fetchResultSetRow uses.
			query
					.append(" AND METRIC_ID >= 9 AND target_type = 1"); //$NON-NLS-1$
			query.append("ORDER BY start_time");
			return query.toString();
		}

		/**
		 * @return query executable
		 */
		public String getGranularQuery() {
			StringBuilder query = new StringBuilder();
			query
					.append("SELECT m.metric_id, m.target_id, m.target_type, m.quantity, m.qualifier, m.start_time ");//$NON-NLS-1$
			query.append("FROM ");
			query.append("adm.measure m ");
			// Measures are tied to nodes through their VM, so the bucket filter below applies to
			// vm.node_id.
			query.append("JOIN adm.vm vm ");
			query.append("ON vm.id = m.target_id ");
			query.append("WHERE ");
			query.append(DbUtility.buildGmtExtendedBetweenClause("m", //$NON-NLS-1$
					"start_time", "end_time", //$NON-NLS-1$ //$NON-NLS-2$
					aggregationDate.getGmtLastMidNightDate(), aggregationDate
							.getGmtNextMidNightDate()));
			query.append(" AND m.target_type = 1 ");//$NON-NLS-1$
			query.append(" AND vm.node_id ");
			query.append(getBucketIds());
			query.append(" ");
			// Measures are added to each VM in start-time order.
			query.append(" ORDER BY m.start_time"); //$NON-NLS-1$
			return query.toString();
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			short metricId = DB2Utility.getShort(resultSet, 1);
			Long targetId = DB2Utility.getLong(resultSet, 2);
			byte targetMetricType = DB2Utility.getByte(resultSet, 3);
			int quantity = DB2Utility.getInteger(resultSet, 4);
			String qualifier = DB2Utility.getString(resultSet, 5);
			Date startTime = DB2Utility.getGmtTimestamp(resultSet, 6);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderMetric", "metricId=" + metricId + ", targetId=" + targetId + ", targetMetricType=" //$NON-NLS-1$ //$NON-NLS-2$
						+ targetMetricType + ", quantity=" + quantity + ", qualifier=" //$NON-NLS-1$
						+ (qualifier!=null?qualifier.replaceAll("\\x07", " "):"")
						+ ", startTime=" //$NON-NLS-1$
						+ DB2Utility.formatDate(startTime));
			}

			// Only target type 1 is resolved, and it is looked up as a VM. Rows of any other type,
			// or for VMs not in the cache, are logged and skipped.
			if (targetMetricType == 1) {
				AbstractTargetMetric target = Cache.getInstance().getVM(
						targetId);

				if (target != null) {
					target.addMeasure(Metric.getMetric(metricId), new Measure(
							quantity, qualifier), startTime);
				} else {
					trace.jlog("LoaderMetric",
							"Skipping record. Target (id=" + targetId + ", targetType=" + targetMetricType + ") not found in cache");
				}
			} else {
				trace.jlog("LoaderMetric",
						"Skipping record for targetMetricType=" + targetMetricType);
			}
		}
	}

	/**
	 * Utility class that load excluded targets into the related target
	 *
	 * 
	 */
	private class LoaderExcludeTargets extends BucketLoader implements Loadable {

		/**
		 * the type of the target to be loaded (used only in granular mode in
		 * order to create the proper filter on ids (nodes, agents or vms)
		 */
		private final int targetType;

		/**
		 * Empty constructor
		 */
		public LoaderExcludeTargets() {
			targetType = 0;
		}

		/**
		 * Constructor
		 * 
		 * @param targetsId
		 *            the list of IDs of entities to be loaded
		 * @param targetType
		 *            target type
		 * 
		 */
		public LoaderExcludeTargets(SortedSet<TargetLicense> targetsId,
				int targetType) {
			super(targetsId);
			this.targetType = targetType;
		}

		/**
		 * @return query executable
		 */
		public String getQuery() {
			StringBuilder query = new StringBuilder();
			query
					.append("SELECT target_id, target_type, prod_id FROM adm.excluded_targets "); //$NON-NLS-1$
			query.append(" WHERE ");
			// The window keeps exclusions whose end date is on or after the aggregation day and
			// whose start date is before the next day.
			query
					.append("'"
							+ DB2Utility
									.formatDay(aggregationDate
											.getGmtLastMidNightDate()) + "'"
							+ " <=adm.excluded_targets.end_date AND "); //$NON-NLS-1$
			query
					.append("'"
							+ DB2Utility
									.formatDay(aggregationDate
											.getGmtNextMidNightDate()) + "'"
							+ " > adm.excluded_targets.start_date "); //$NON-NLS-1$
			query.append("ORDER BY start_date"); //$NON-NLS-1$
			return query.toString();
		}

		/**
		 * @param resultSet
		 *            DB query result set
		 * @throws SQLException
		 *             in case of errors on the result set
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long targetId = DB2Utility.getLong(resultSet, 1);
			byte targetType = DB2Utility.getByte(resultSet, 2);
			Long prodId = DB2Utility.getLong(resultSet, 3);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderMetric", "prodId=" + prodId + ", targetId=" + targetId + ", targetType=" //$NON-NLS-1$ //$NON-NLS-2$
						+ targetType);
			}

			ExludedTargets target;

			// 0 = charged entity, 1 = agent, 2 = vm
			switch (targetType) {
			case ExludedTargets.NODE:
				target = Cache.getInstance().getChargedEntity(targetId);
				break;

			case ExludedTargets.AGENT:
				target = Cache.getInstance().getAgent(targetId);
				break;

			case ExludedTargets.VM:
				target = Cache.getInstance().getVM(targetId);
				break;

			default:
				trace
						.jlog("LoaderMetric", "Skipping record for targetType=" + targetType); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			if (target != null) {
				target.addExcludedProduct(prodId);
			} else {
				trace
						.jdebug("LoaderMetric",//$NON-NLS-1$
								"Skipping record. Target (id=" + targetId + ", targetType=" + targetType + ") not found in cache");//$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		/**
		 * @return granular query executable
		 */
		public String getGranularQuery() {
			StringBuilder query = new StringBuilder();
			query
					.append("SELECT target_id, target_type, prod_id FROM adm.excluded_targets "); //$NON-NLS-1$
			query.append(" WHERE target_id ");
			query.append(getBucketIds()).append("  ");
			// targetType selects which id space the bucket range is matched against: 0 charged
			// entity, 1 agent, 2 VM. It matters only here.
			query.append(" AND target_type = ").append(targetType); //$NON-NLS-1$
			query.append(" AND ");
			query
					.append("'"
							+ DB2Utility
									.formatDay(aggregationDate
											.getGmtLastMidNightDate()) + "'"
							+ " <= adm.excluded_targets.end_date AND "); //$NON-NLS-1$
			query
					.append("'"
							+ DB2Utility
									.formatDay(aggregationDate
											.getGmtNextMidNightDate()) + "'"
							+ " > adm.excluded_targets.start_date "); //$NON-NLS-1$
			query.append("ORDER BY start_date"); //$NON-NLS-1$
			return query.toString();
		}
	}

	/**
	 * Utility class to load tier into cache.
	 * 
	 */
	private class LoaderTier implements Loadable {
		/**
		 * Constructor
		 * 
		 */
		public LoaderTier() {

		}

		/**
		 * @return query executable
		 */
		public String getQuery() {
			String query = "SELECT "
					+ "    id, "
					+ "    stg_group, "
					+ "    system_model "
					+ "FROM "
					+ "    adm.tier "
					+ "WHERE "
					+ DB2Utility.printDay(aggregationDate
							.getGmtLastMidNightDate()) + " BETWEEN start_date AND end_date ";
			return query;
		}

		/**
		 * @return query executable
		 */
		public String getGranularQuery() {
			// Tiers are not bucketed. The granular load reads the same day-filtered rows as the
			// full load.
			return getQuery();
		}

		/**
		 * fetchResultSetRow
		 * 
		 * @throws SQLException
		 */
		public void fetchResultSetRow(ResultSet resultSet) throws SQLException {

			Long id = DB2Utility.getLong(resultSet, 1);
			String stgGroup = DB2Utility.getString(resultSet, 2);
			String systemModel = DB2Utility.getString(resultSet, 3);

			Cache cacheInstance = Cache.getInstance();

			Tier tier = cacheInstance.createTier(id, stgGroup, systemModel);

			if (trace.isTraceable(8)) {
				trace.jdata("LoaderTier", tier.toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Loads ONLY the data contained in the given set using GRANULAR queries.
	 * <p>
	 * 
	 * @param nodes
	 *            the changed nodes
	 * @throws SlmException
	 */
	public void loadRecalculationDelta(Set<Node> nodes) throws SlmException {
		trace.entry("loadRecalculationDelta()"); //$NON-NLS-1$

		// load the data
		loadNoTransaction(new LoaderCatalog());
		// This sorted set is what gives BucketLoader its first and last ids for the charged-entity
		// range.
		SortedSet<TargetLicense> chargedEntities = new TreeSet<TargetLicense>();
		chargedEntities.addAll(nodes);

		IPLAValueUnitsTableHandler.getInstance().buildVUTatDateNoTransaction(
				aggregationDate.getGmtLastMidNightDate());

		// Tiers are cleared before reloading so the cache holds only tiers valid on this
		// aggregation day.
		clearTier();
		loadTierNoTransactions();

		loadGranular(new LoaderCharged(chargedEntities));

		Cache cache = Cache.getInstance();

		// The set is replaced by every node now in the cache, not only the nodes passed in. The
		// VM, agent and relation loads below then cover all of them.
		chargedEntities = cache.getAllSortedNodes();
		loadGranular(new LoaderVM(chargedEntities));
		loadGranular(new LoaderAgent(chargedEntities));
		// This must run after LoaderVM and LoaderAgent, because each relation row is kept only
		// when both its agent and its VM are already cached.
		loadGranular(new LoaderAgent2Vms(chargedEntities));

		// load all the other entities related
		SortedSet<TargetLicense> vms = cache.getAllSortedVMs();
		// Measures attach only to cached VMs, so this must follow LoaderVM.
		loadGranular(new LoaderMetric(chargedEntities));
		SortedSet<TargetLicense> agents = cache.getAllSortedAgents();
		loadGranular(new LoaderExcludeTargets(agents, 1));
		loadGranular(new LoaderExcludeTargets(chargedEntities,
				0));
		loadGranular(new LoaderExcludeTargets(vms, 2));

		trace.exit("loadRecalculationDelta()"); //$NON-NLS-1$
	}

	/**
	 * Loads the topology matching the given nodes from the database using
	 * GRANULAR query, inside its own transaction.
	 * <p>
	 * 
	 * @param chargedEntities
	 *            the charged entities of the bucket
	 * @throws SlmException
	 */
	private void loadTopology(SortedSet<TargetLicense> chargedEntities) throws SlmException {
		trace.entry("loadTopology()"); //$NON-NLS-1$

		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();

		// The whole bucket loads in one transaction. Any failure rolls back, and end() runs in
		// every case.
		try {
			tx_mgr.begin();

			// load the hierarchical structure of the nodes and agent
			if (chargedEntities.size() > 0) {
				loadGranular(new LoaderVM(chargedEntities));
				loadGranular(new LoaderAgent(chargedEntities));
				loadGranular(new LoaderAgent2Vms(chargedEntities));
				loadGranular(new LoaderExcludeTargets(chargedEntities,
						0));
			}

			// load all the other entities related
			Cache cache = Cache.getInstance();
			SortedSet<TargetLicense> vms = cache.getAllSortedVMs();
			loadGranular(new LoaderMetric(chargedEntities));
			SortedSet<TargetLicense> agents = cache.getAllSortedAgents();
			loadGranular(new LoaderExcludeTargets(agents, 1));
			loadGranular(new LoaderExcludeTargets(vms, 2));

			tx_mgr.commit();
		} catch (SlmException slme) {
			tx_mgr.rollback();
			trace.error(slme);
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException(te.getMessage());
		} finally {
			tx_mgr.end();
		}

		trace.exit("loadTopology()"); //$NON-NLS-1$
	}

	/**
	 * Loads the next bucket of nodes and related entities in the cache.
	 * <p>
	 * The loading will be done in a series of calls to loadTopologyBucket()
	 * looping on the calls till you notice that there's no data loaded.
	 * <p>
	 * 
	 * @return the number of nodes loaded in the bucket
	 * @throws SlmException
	 */
	public int loadTopologyBucket() throws SlmException {
		Cache cache = Cache.getInstance();

		// The cursor advances by the full bucket size whatever the call returns. With a size of
		// 800 the calls start at 0, 800, 1600 and so on. A return of 0 ends the caller's loop, and
		// resetBucket() rewinds the cursor.
		chargedEntities = cache.getBunchOfEntities(currentNodeIndex, nodeBucketSize);
		loadTopology(chargedEntities);
		currentNodeIndex += nodeBucketSize;

		return chargedEntities.size();
	}

	/**
	 * Positions the cursor at the beginning of the nodes bucket.
	 * <p>
	 */
	public void resetBucket() {
		currentNodeIndex = 0;
	}

	/**
	 * @return the charged entities of the current bucket
	 */
	public AbstractChargedEntity[] getCurrentChargedEntities() {
		// This holds the bucket from the last loadTopologyBucket() call. It is null until that
		// first call.
		return chargedEntities.toArray(new AbstractChargedEntity[chargedEntities
				.size()]);
	}

	/**
	 * @return the between condition for the target ids of the current bucket
	 */
	public String getCurrentNodesBetweenCondition() {
		return CommonAggregatorUtility.createBetweenCondition(chargedEntities);
	}

	/**
	 * Clear the in memory cached measures, vms and agents from the cache
	 * <p>
	 */
	public void clearTopologyBucket() {
		// Charged entities stay cached so the next bucket can still be drawn from them. Only the
		// per-bucket measures, VMs and agents are dropped.
		Cache cache = Cache.getInstance();
		cache.deleteMeasures();
		cache.deleteVMs();
		cache.deleteAgents();
	}

	/**
	 * Deallocates the memory from Cache.
	 * <p>
	 */
	public void clearTopology() {
		Cache cache = Cache.getInstance();
		cache.deleteMeasures();
		cache.deleteVMs();
		cache.deleteAgents();
		// Unlike clearTopologyBucket(), this also drops the charged entities, so a new bucket pass
		// needs them reloaded.
		cache.deleteEntities();
	}
	
	/**
	* Clear the in memory cached tier from the cache
	* <p>
	*/
	public void clearTier() {
		Cache cache = Cache.getInstance();
		cache.deleteTiers();
	}
}
