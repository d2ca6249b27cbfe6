package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.InventoryInfo;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryHandlerDAO extends DAO{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			InventoryHandlerDAO.class);

	/**
	 * this variable is used to save the agent/component list when MI was
	 * enabled
	 */
	private Map<Long, List<Long>> agentAndComponentWithMIEnabled; 

	/**
	 * this variable is used to save the agent/component list when MI was
	 * disabled
	 */
	private Map<Long, List<InventoryComponent>> agentAndComponentWithMIDisabled;

	public static class InventoryComponent implements Comparable {

		static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

		private long id;

		private long componentID;

		private String scopeID;

		private String scope;

		private int miReason;
		
		private boolean isRemote;

		public InventoryComponent(long id_val, long componentID_val,
				String scope_val, String scopeID_val, int miReason_val,
				boolean isRemote_val) {

			id = id_val;
			componentID = componentID_val;
			scope = scope_val;
			scopeID = scopeID_val;
			miReason = miReason_val;
			isRemote = isRemote_val;
		}

		public String toString() {

			StringBuilder string = new StringBuilder();

			string.append("InventoryComponent (").append(id).append(", ")
					.append("componentId = ").append(componentID).append(", ")
					.append("scope = ").append(scope).append(", ").append(
							"scopeID = ").append(scopeID).append(", ").append(
							"miReason = ").append(miReason).append(
							"isRemote = ").append(isRemote)
					.append(")");

			return string.toString();
		}

		public long getComponentID() {
			return componentID;
		}

		public long getId() {
			return id;
		}

		public int getMiReason() {
			return miReason;
		}

		public String getScope() {
			return scope;
		}

		public String getScopeID() {
			return scopeID;
		}

		/**
		 * @return boolean
		 */
		public boolean isRemote() {
			return isRemote;
		}

		/**
		 * @param l
		 */
		public void setId(long l) {
			id = l;
		}

		/**
		 * Method compareTo.
		 * 
		 * @param o
		 * @return int
		 */
		@Override
        public int compareTo(Object o) {
            // Orders entries by component ID, then by scope ID. A null scope ID sorts before any
            // non-null one, and scope IDs are compared after trimming, so surrounding blanks never
            // make two entries differ. Whether an entry is remote only matters when both scope IDs
            // are null: then a local entry sorts before a remote one, and two entries of the same
            // kind are equal. Arrays.binarySearch in updateAgentInventory depends on this order.
            InventoryComponent invC = (InventoryComponent) o;

            if (componentID == invC.componentID) {
                if (isRemote == invC.isRemote) {
                    if (scopeID == null && invC.scopeID == null) {
                        return 0;
                    }
                } else {
                    if (scopeID == null && invC.scopeID == null) {
                        if (isRemote)
                            return 1;
                        else
                            return -1;
                    }
                }
                if (scopeID == null)
                    return -1;
                if (invC.scopeID == null)
                    return 1;

                return scopeID.trim().compareTo(invC.scopeID.trim());
            }
			return (int) (componentID - invC.componentID);
		}
		
		
	}//end of class InventoryComponent

	/**
	 * The Constructor.
	 */
	InventoryHandlerDAO() {
		// Both maps live as long as this instance, and this class only adds to them. Results of
		// successive process calls therefore accumulate. The getters hand out these same maps.
		agentAndComponentWithMIEnabled = new HashMap<Long, List<Long>>();
		agentAndComponentWithMIDisabled = new HashMap<Long, List<InventoryComponent>>();
	}

	/*
	 * constants
	 */
	private static final String SQL_GET_LAST_INVENTORY = "SELECT adm.agent.scan_time,adm.agent.hostname FROM adm.agent "
			+ "WHERE id = ?";

	private static final String SQL_GET_INSTALLED_COMPONENT = "SELECT id, component_id, scope_id, mi_reason, is_remote "
			+ "FROM adm.agent_inv WHERE "
			+ "agent_id = ? ORDER BY component_id,scope_id";

	private static final String SQL_DELETE_COMPONENT = "DELETE FROM adm.agent_inv WHERE id = ? ";

	private static final String SQL_INSERT_COMPONENT = "INSERT INTO adm.agent_inv "
			+ "(agent_id, customer_id, component_id, scope, scope_id, mi_reason, "
			+ "is_remote, scan_time) "
			+ "VALUES "
			+ "(?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_LOG_EVENT = "INSERT INTO adm.agent_event (agent_id, event_id, time) "
			+ "VALUES (?, 1, ?)";

	private static final String SQL_GET_AGENT_SCAN_TIME = "SELECT MAX(time) FROM adm.agent_event "
			+ "WHERE agent_id = ? AND event_id = 1 AND time <= ?";

	private static final String SQL_GET_HWSCAN_TIME = "SELECT "
			+ "  hwscan_server_time, "
			+ "  hwscan_time "
			+ "FROM adm.agent WHERE id = ?";
	
	private static final String SQL_UPDATE_SCAN_TIME = "UPDATE adm.agent SET "
			+ "scan_time = ?, "
			+ "local_scan_time = ?, "
			+ "hwscan_server_time = ? "
			+ "WHERE id = ?";

	private static final String SQL_UPDATE_AGENT_INV = "UPDATE adm.agent_inv SET " + "mi_reason = ? WHERE id = ?";
	
	private static final String SQL_COUNT_COMPONENTS = "SELECT COUNT(*) FROM swcat.component WHERE id IN ";

	/**
	 * Open product rows carry the maximum timestamp as end_time. Only those rows are closed.
	 */
	private final String SQL_UPDATE_PROD_INV = "UPDATE adm.prod_inv SET end_time = ? "
		+ "WHERE agent_inv_id = ? AND end_time = " + DB2Utility.printMaxTimestamp();

	private final int BATCH_RATE = 100;
	
	private static final int INVENTORY_IS_UP_TO_DATE = 0;
	
	private static final int INVENTORY_IS_LATE = 1;
	
	private static final int INVENTORY_SHOULD_BE_DISCARDED = 2;
	
	private long customer_id;	
	
	/**
	 * This operation inserts the list of inventory references specified.
	 * Throws an Exception if some agent isn't found
	 * 
	 * @param inventoryList
	 *            List<InventoryInfo>
	 * @throws SlmException 
	 */
	public HashMap<Long, String> process(List inventoryList, long customer_Id) 
			throws SlmException {
		
		customer_id = customer_Id;
		
		HashMap<Long, String> agentNameList = null;
		try {	
			// lastScanTimes is parallel to inventoryList by position. invIndex below must advance
			// with the iterator to keep that pairing.
			Timestamp[] lastScanTimes = new Timestamp[inventoryList.size()];
			
			agentNameList = new HashMap<Long, String>();
			
			// Every agent in the list is checked before any inventory is applied, and a single
			// unknown agent rejects the whole list.
			if (checkExistenceAndGetAgentScanTime(
					inventoryList, lastScanTimes, agentNameList) == false)  {
				trace.jlog("process", "At least an agent not found in agent table");
				throw new SlmException("CODDB2002E");
			}
		
			int invIndex = 0;
			for (Iterator i = inventoryList.iterator(); i.hasNext();) {
				InventoryInfo data = (InventoryInfo) i.next();
				// The time passed here only appears in trace output. Every stored time comes from
				// the inventory's own scan time.
				updateAgentInventory(data, lastScanTimes[invIndex], customer_Id);
				invIndex++;
			}
		} catch (SQLException sqle) {
			trace.jlog("process", "error updating inventory ");
			throw SqlUtility.sqlToSlmException(sqle);
		} 
		return agentNameList;
	}

	/**
	 * 
	 * 
	 * @param agent_oid
	 *            Agent OID
	 * @param guiTime
	 *            GUI machine time
	 * @return scan time of agent
	 */
	public static Date getAgentLastScanTimeH(long agent_oid, Date guiTime)
	throws SlmException {

		ControlHandlerDAO conHdlDAO = DAOFactory
		.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO control = (ControlHandlerDAO.ControlVO) conHdlDAO
		.load("LAST_INVENTORY_EXEC_TIME");
		Date lastExecTime = DB2Utility.parseDate(control.getValue());

		long guiMillis = guiTime.getTime();
		long lastExecInvTimeMillis = lastExecTime.getTime();

		trace.jdebug(
				"getAgentLastScanTimeH",
				"agent id: {0}, gui_time: {1}, last exec inv time: {2}",
				new Object[] {
						Long.toString(agent_oid),
						Long.toString(guiMillis),
						Long.toString(lastExecInvTimeMillis)
				});

		/*
		 * Rule for standard:
		 * 1. If GUI machine time <= LAST_INVENTORY_EXEC_TIME 
		 * then agent's last scan time = GUI machine
		 * time. 
		 * 2. But if  GUI machine time is > LAST_INVENTORY_EXEC_TIME 
		 * then agent's last scan time = LAST_INVENTORY_EXEC_TIME.
		 */

		Timestamp retv = null;
		// The bound is the earlier of the two times. Example: GUI time 10:00 and last inventory
		// run 08:00 give 08:00.
		if (guiMillis <= lastExecInvTimeMillis) {
			retv = new Timestamp(guiMillis);
		} else {
			retv = new Timestamp(lastExecInvTimeMillis);
		}

		trace.jdebug("getAgentLastScanTimeH", "choosing: {0}",
				Long.toString(retv.getTime()));


		// Now try to locate scan time by looking at agent's event table
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();

			// Event 1 is the event updateAgentEvent logs for each applied inventory. The query
			// therefore returns the latest applied scan not later than the bound.
			stmt = conn.prepareStatement(SQL_GET_AGENT_SCAN_TIME);
			stmt.setLong(1, agent_oid);
			DB2Utility.setGmtTimestamp(stmt, 2, retv);
			rs = stmt.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			return DB2Utility.getGmtTimestamp(rs, 1);
		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}/**
	 * 
	 * 
	 * @param agent_oid
	 *            Agent OID
	 * @return Timestamp scan time of agent
	 */
	@SuppressWarnings("nls")
	public static Date getAgentLastScanTime(long agent_oid)
			throws SlmException {

		trace.trace("getAgentLastScanTime(agentOid)");


		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// Only scan_time is returned here, and the hostname column is ignored.
			stmt = conn.prepareStatement(SQL_GET_LAST_INVENTORY);
			stmt.setLong(1, agent_oid);
			rs = stmt.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			return DB2Utility.getGmtTimestamp(rs, 1);
		} catch (final SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * @return the agentAndComponentWithMIEnabled
	 */
	public Map<Long,List<Long>> getAgentAndComponentWithMIEnabled() {
		return agentAndComponentWithMIEnabled;
	}

	/**
	 * @return the agentAndComponentWithMIDisabled
	 */
	public Map<Long,List<InventoryComponent>> getAgentAndComponentWithMIDisabled() {
		return agentAndComponentWithMIDisabled;
	}
	/**
	 * Private methods
	 */

	/**
	 * private boolean checkExistenceAndGetAgentScanTime
	 * 
	 * @param inventoryList
	 *            List<InventoryInfo>
	 * @param agentScanTimes
	 *            Timestamp[]
	 * @param agentNames
	 *            Map<Long,String>
	 * @return boolean true if all agents were found
	 * @throws SQLException
	 */
	@SuppressWarnings("nls")
	private boolean checkExistenceAndGetAgentScanTime(
			List inventoryList, Timestamp[] agentScanTimes,
			Map<Long,String> agentNames)
			throws SQLException {

		trace.debug(
				"checkExistenceAndGetAgentScanTime");

		PreparedStatement stmt = null;
		ResultSet rs = null;
		long agent_oid;
		boolean retval = true; // i.e. All agents exits
		try {
			Connection conn = getConnection();
			stmt = conn
					.prepareStatement(SQL_GET_LAST_INVENTORY);
			for (int i = 0; i < inventoryList.size(); i++) {
				InventoryInfo inventoryInfo = (InventoryInfo) inventoryList
						.get(i);
				agent_oid = inventoryInfo.getAgentId();
				stmt.setLong(1, agent_oid);

				rs = stmt.executeQuery();

				if (rs.next()) {
					agentScanTimes[i] = DB2Utility.getGmtTimestamp(rs, 1);
					agentNames.put(new Long(agent_oid), DB2Utility.getString(rs, 2));
				} else {
					// Agent not found
					retval = false;
					// Placeholder for a missing agent. process throws before any of these times is
					// used.
					agentScanTimes[i] = new Timestamp(-1);
				}
				DB2Utility.close(rs);
			} // end for
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return retval;
	}

	/**
	 * private void updateAgentInventory
	 * 
	 * @param inventoryInfo
	 *            InventoryInfo
	 * @param lastScanTime
	 *            Timestamp
	 * @throws SlmException 
	 */
	private void updateAgentInventory(
			InventoryInfo inventoryInfo, Date lastScanTime, long customer_id)
			throws SQLException, SlmException {
		trace.debug("updateAgentInventory");

		long agentId = inventoryInfo.getAgentId();
		Date scanTime = inventoryInfo.getScanTime();

		// get inventory arrival status
		int inventoryArrivalStatus 
			= inventoryArrivalStatus(inventoryInfo, scanTime, customer_id);
		
		// A discarded inventory returns before any write, so the agent's scan times and event log
		// stay unchanged too.
		if (inventoryArrivalStatus == INVENTORY_SHOULD_BE_DISCARDED) {
			trace.jlog("updateAgentInventory",
							"Inventory is discarded because scan date is too old "
							+ "(scanDate=" + DB2Utility.formatDate(scanTime) + ")"
							+ "or the report is signed / has been signed already");
			return;
		}
		
		// This runs after the discard check, so discarded inventories never fail on unknown
		// components. One component missing from the catalog rejects this agent's inventory before
		// any row is written.
		if (!checkComponentsExistance(inventoryInfo)) {
			throw new SlmException("CODIF8129E");
		}

		InventoryComponent[] newInv = buildInventoryComponents(inventoryInfo);
		final Date localScanTime = inventoryInfo.getLocalScanTime();

		trace.jlog("updateAgentInventory",
				"Updating software inventory for agent:" 
				+ agentId + "; scanTime=" + DB2Utility.formatDate(lastScanTime));

		InventoryComponent[] oldInv = getInstalledComponentList(agentId);
		Arrays.sort(oldInv);

		// newInvFound is indexed by stored row and marks rows the new inventory still reports.
		// invInserted is indexed by new entry and marks entries with no stored match.
		boolean newInvFound[] = new boolean[oldInv.length]; // init all false
		boolean invInserted[] = new boolean[newInv.length]; // init all false
		
		boolean doInsert = false;
		boolean doDelete = false;
		boolean doModifyReason = false;
		for (int i = 0; i < newInv.length; ++i) {
			// oldInv is sorted with compareTo after it is loaded, whatever the ORDER BY of
			// SQL_GET_INSTALLED_COMPONENT. The search is only reliable while that order agrees
			// with compareTo. A mismatch makes stored rows look absent, so they get deleted and
			// inserted again.
			final int oldInvIndex = Arrays.binarySearch(oldInv, newInv[i]);

			if (oldInvIndex >= 0) {
				if (!doModifyReason
						&& (newInv[i].getMiReason() != oldInv[oldInvIndex]
								.getMiReason())) {
					doModifyReason = true;
				}
				newInvFound[oldInvIndex] = true;
			} else {
				// not found
				invInserted[i] = true;
				doInsert = true;
			}

		}

		// If at least one MBMI is in old inventory and not in new inventory: -> doDelete = true
		for (int i = 0; i < newInvFound.length; ++i) {
			// A single stored row absent from the new inventory is enough to prepare the delete.
			if (!newInvFound[i]) {
				doDelete = true;
				break;
			}
		}

		PreparedStatement stmt = null;
		PreparedStatement deleteStmt = null;
		PreparedStatement deletePInvStmt = null;
		PreparedStatement updateStmt = null;
		ArrayList<Long> deletedAgentInvIds = null;

		// This one value becomes the scan_time of inserted rows, the end time of closed product
		// rows, the agent's scan time and the logged event time.
		final Timestamp sqlLastScanTime = new Timestamp(scanTime.getTime());
		try {
			// Insert stuff
			if (doInsert) {
				final Connection conn = getConnection();
				stmt = conn.prepareStatement(SQL_INSERT_COMPONENT,
						Statement.RETURN_GENERATED_KEYS);
			}
			if (doModifyReason) {
				updateStmt = getConnection().prepareStatement(SQL_UPDATE_AGENT_INV);
			}

			// Delete installed component.
			if (doDelete) {
				deleteStmt = getConnection().prepareStatement(
						SQL_DELETE_COMPONENT);
				deletedAgentInvIds = new ArrayList<Long>();
			}

			for ( int i = 0; i < newInvFound.length ; i++) {
				final String oldInvScopeId = oldInv[i].getScopeID();
				
				// Only the first new entry with the same component ID decides. A null result means
				// the component left the new inventory, and then neither the enabled nor the
				// disabled branch below applies.
				Boolean hasNewInvOnlyNullScopeId =
					newlyHasANullScopdId(oldInv[i].getComponentID(), newInv);

				// the inventoryEvent contains reason received from the
				// inventory file.
				InventoryComponent inventoryEvent =
					newlyInventory(oldInv[i].getComponentID(), newInv);
				
				// boolean storing the fact that the MI reason has been changed
				boolean scopeIdChanged = false;
				if (inventoryEvent != null) {
					// Despite its name, this flag records whether the first new entry for the
					// component carries a different reason than the stored row.
					scopeIdChanged = (inventoryEvent.getMiReason() != oldInv[i]
																			  .getMiReason());
				}

				// check for MI enabled
				if (oldInvScopeId == null && hasNewInvOnlyNullScopeId != null && !hasNewInvOnlyNullScopeId.booleanValue()) {
					// Enabled multi-instance
					
					trace.jtrace("updateAgentInventory",
							"For agent: " + agentId +
							" for component: " +
							oldInv[i].getComponentID() +
							" the multi instance has been enabled");
					
					// Multi-instance became enabled: the stored row had no scope ID, but the first
					// new entry for the component has one. Only the component ID is recorded.
					List<Long> agentCompList = agentAndComponentWithMIEnabled
							.get(new Long(agentId));
					
					if (agentCompList == null) {
						agentCompList = new ArrayList<Long>();
						agentCompList.add(new Long(oldInv[i]
								.getComponentID()));
						agentAndComponentWithMIEnabled.put(new Long(agentId),
								agentCompList);

					} else {
						agentCompList.add(new Long(oldInv[i]
								.getComponentID()));
						agentAndComponentWithMIEnabled.put(new Long(agentId),
								agentCompList);

					}					
					
				} else if (oldInvScopeId != null && hasNewInvOnlyNullScopeId != null && hasNewInvOnlyNullScopeId.booleanValue()  ||
						scopeIdChanged)
					{
						// Disabled multi-instance
						
						trace.jtrace("updateAgentInventory",
								"For agent: " + agentId +
								" for component: " + 
								oldInv[i].getComponentID() +
								" the multi instance has been disabled");
						
						// Reached when the stored row had a scope ID and the first new entry has
						// none, or when the reason changed. In both cases the component is in the
						// new inventory, so inventoryEvent is not null here.
						List<InventoryComponent> agentCompList = agentAndComponentWithMIDisabled
								.get(new Long(agentId));						
						
						if (agentCompList == null) {
							agentCompList = new ArrayList<InventoryComponent>();
							agentCompList.add(inventoryEvent);							
							agentAndComponentWithMIDisabled.put(new Long(agentId),
									agentCompList);
						} else {	
							// it adds in the list the inventory only if doesn't exist already						
							if (!containInventoryEvent(
									agentCompList, inventoryEvent)) {
								agentCompList.add(inventoryEvent);
							}							
							agentAndComponentWithMIDisabled.put(new Long(agentId),
									agentCompList);
						}						
					}

				// end check for MI enabled / disabled
				
				if (!newInvFound[i]) {
					// Reached only for an unmatched stored row, which is exactly the case that
					// made doDelete create deleteStmt and deletedAgentInvIds.
					deleteComponentSessions(deleteStmt, oldInv[i].getId());
					deletedAgentInvIds.add(new Long(oldInv[i].getId()));
				} else if (scopeIdChanged) {
					if (updateStmt == null) {
						updateStmt = getConnection().prepareStatement(SQL_UPDATE_AGENT_INV);
					}
					updateComponentSessions(updateStmt,
						inventoryEvent.getMiReason(), oldInv[i].getId());
				}
			}

			// Stored rows that are gone are deleted before the new rows are inserted.
			if (doDelete)
				DB2Utility.sendBatchUpdate(deleteStmt);
			
			List<InventoryLateDataDAO.InventoryLateDataVO> 
				inventoryLateData = new ArrayList<InventoryLateDataDAO.InventoryLateDataVO>();
			
			for (int i = 0; i < invInserted.length; i++) {
				if (invInserted[i]) {
					long newId = insertComponentSessions(stmt, agentId, 
							customer_id, newInv[i].getComponentID(),
							newInv[i].getScope(), newInv[i].getScopeID(),
							newInv[i].getMiReason(), newInv[i].isRemote(), sqlLastScanTime);

					// new inventory with MI disabled: creates new
					// inventory event
					if (newInv[i].getMiReason() != 0) {
						// A newly inserted entry with a nonzero reason is reported together with
						// the disabled ones.
						List<InventoryComponent> agentCompList = agentAndComponentWithMIDisabled
								.get(new Long(agentId));						

						if (agentCompList == null) {
							agentCompList = new ArrayList<InventoryComponent>();
							agentCompList.add(newInv[i]);							
							agentAndComponentWithMIDisabled.put(new Long(agentId),
									agentCompList);
						} else {
							// it adds in the list the inventory only if doesn't exist already	
							if (!containInventoryEvent(
									agentCompList, newInv[i])) {
								agentCompList.add(newInv[i]);
							}							
							agentAndComponentWithMIDisabled.put(new Long(agentId),
									agentCompList);
						}
					}
					
					// if inventory is one of the too late inventory needs to be added late data
					if (inventoryArrivalStatus == INVENTORY_IS_LATE) {
									
						// A late insert gets a late-data record keyed by the generated agent_inv
						// ID and spanning scan time to getEndDate. All such records are written
						// together further down.
						InventoryLateDataDAO.InventoryLateDataVO inventoryLateDataVO =
								new InventoryLateDataDAO.InventoryLateDataVO();
						
						inventoryLateDataVO.setAgentInvOid(newId);
						inventoryLateDataVO.setStartDate(scanTime);
						inventoryLateDataVO.setEndDate(getEndDate());
						
						inventoryLateData.add(inventoryLateDataVO);
					}				
				}
			}
			
			if (doDelete) {
				deletePInvStmt = getConnection().prepareStatement(
						SQL_UPDATE_PROD_INV);
				Timestamp deleteTime = sqlLastScanTime;
				
				if (inventoryArrivalStatus == INVENTORY_IS_LATE) {
					// For late inventory, each product linked to a removed row gets one pending
					// recalculation for this agent, from scan time to getEndDate. Keying by
					// product ID adds a product shared by several removed rows only once.
					Map<Long,AggrPendingDAO.AggrPendingVO> aggrPendingVOHashMap = new HashMap<Long, AggrPendingDAO.AggrPendingVO>();
					
					for (int i = 0; i < deletedAgentInvIds.size(); i++) {
						long agentInvId = deletedAgentInvIds.get(i);					
						
						Long[] productIds = DAOFactory
							.getProductInventoryDAO()
							.findProductIdsByAgentInvId(agentInvId);	
						
						// We have to cycle on the product ids to be removed for each component and
						// we create an AggrPendingVO each when we find new product id 
						for (Long productId : productIds) {
							
							if (!aggrPendingVOHashMap.containsKey(productId)) {
								
								AggrPendingDAO.AggrPendingVO aggrPendingVO = 
									new AggrPendingDAO.AggrPendingVO();
								
								aggrPendingVO.setProdId(productId);
								aggrPendingVO.setTargetId(agentId);
								aggrPendingVO.setTargetType((short) 1);
								aggrPendingVO.setInclude(false);
								aggrPendingVO.setMainAggrTask(true);
								aggrPendingVO.setStartDate(scanTime);
								aggrPendingVO.setEndDate(getEndDate());
								aggrPendingVO.setRecalcType(AggrPendingDAO.RECALC_BUNDLING_CHANGED_INVENTORY);
								aggrPendingVO.setCustomerId(customer_id);
								
								aggrPendingVOHashMap.put(productId, aggrPendingVO);
							}						
						}
					}
					
					DAOFactory.getAggrPendingDAO().insertAll(
								new ArrayList<AggrPendingDAO.AggrPendingVO>(
							                     aggrPendingVOHashMap.values()));	
				}
				
				for (int i = 0; i < deletedAgentInvIds.size(); i++) {
					long agentInvId = deletedAgentInvIds.get(i);

					DB2Utility.setGmtTimestamp(deletePInvStmt, 1, deleteTime);
					DB2Utility.setLong(deletePInvStmt, 2, agentInvId);
					deletePInvStmt.addBatch();

					// Example: 250 IDs flush at 100 and 200, and the final executeBatch sends the
					// last 50. With exactly 200 IDs the final call sends an empty batch.
					if (0 == (i + 1) % BATCH_RATE) {
						deletePInvStmt.executeBatch();
					}
				}

				deletePInvStmt.executeBatch();
			}
			
			if (inventoryLateData.size() > 0) {
				InventoryLateDataDAO inventoryLateDataDAO =
					DAOFactory.getInventoryLateDataDAO();
				
				inventoryLateDataDAO.insertAll(inventoryLateData);
			}

			if (updateStmt != null) {
				DB2Utility.sendBatchUpdate(updateStmt);
			}

			// Without a local scan time the server time is used, so the offset computed in
			// updateAgentScanTimes is zero.
			Timestamp sqlLocalScanTime = (localScanTime != null ? 
					new Timestamp(localScanTime.getTime()) : sqlLastScanTime);
			updateAgentScanTimes(agentId, sqlLastScanTime, sqlLocalScanTime);
			updateAgentEvent(agentId, sqlLastScanTime);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(updateStmt);
			DB2Utility.close(deleteStmt);
			DB2Utility.close(deletePInvStmt);
		}
	}

	/**
	 * Method inventoryArrivalStatus.
	 * 
	 * @param inventoryInfo
	 * @param scanTime
	 * @param customer_id
	 * @return int
	 * @throws SlmException 
	 */
	private int inventoryArrivalStatus(InventoryInfo inventoryInfo,
								Date scanTime, long customer_id) 
									throws SlmException {
		
		// The control value must be an integer string, otherwise NumberFormatException leaves this
		// method.
		int maxWaitingForLateDataDays = Integer.parseInt(((ControlHandlerDAO.ControlVO) DAOFactory
														.getControlHandlerDAO()
														.load("MAX_WAITING_TIME_FOR_LATE_DATA")).getValue());
		
		// The 24L makes the product long. Example: 30 days is 2,592,000,000 ms, which would not
		// fit in an int.
		long maxWaitingForLateDataMilliseconds = maxWaitingForLateDataDays * 24L * 3600 * 1000;
		Timestamp scanTimestamp = new Timestamp(scanTime.getTime());
		Timestamp lastTimeStamp = new Timestamp(getLastDateWithAggregationData().getTime());
		Date current = new Date();
		
		// The day is truncated on a copy, so scanTime keeps its time of day. Example:
		// MAX_WAITING_TIME_FOR_LATE_DATA of 3 and a scan on day D at 15:00 give a cutoff of
		// midnight of D plus 3 days plus one more day, that is D+4 at 00:00.
		Date deletionDate = new Date(scanTime.getTime());
		DB2Utility.removeTimeOfDay(deletionDate);
		
		int inventoryStatus = INVENTORY_SHOULD_BE_DISCARDED;
		
		// A scan after FIRST_TO_AGGREGATE_DAY is up to date. A scan exactly at that instant is
		// neither after nor before it, so it stays discarded. An earlier scan counts as late only
		// if it arrives before the cutoff, its period is unsigned and the period is not locked.
		// Anything else is discarded.
		if (scanTimestamp.after(lastTimeStamp)) {
			inventoryStatus = INVENTORY_IS_UP_TO_DATE;
		} else if (scanTimestamp.before(lastTimeStamp) 
					&& current.before(new Date(deletionDate.getTime() 
											   + maxWaitingForLateDataMilliseconds + 24 * 3600 * 1000))				    
					&& isInventoryInfoForUnsignedPeriod(inventoryInfo, customer_id)
					&& isInventoryInfoForPeriodNotBeingSigned(inventoryInfo, customer_id)) {
			
			inventoryStatus = INVENTORY_IS_LATE;
		}	
		
		return inventoryStatus;
	}
	
	/**
	 * Method isInventoryInfoForUnsignedPeriod
	 * 
	 * @param inventoryInfo
	 * @return boolean
	 * @throws SlmException
	 */
	private boolean isInventoryInfoForUnsignedPeriod(InventoryInfo inventoryInfo, long customer_id) throws SlmException {
		trace.debug("isInventoryInfoForUnsignedPeriod");
		
		Date scanTime = inventoryInfo.getScanTime();		
		Date firstNotSignedMonthDate =
			DAOFactory.getIBMReportDAO().getFirstNotSignedDate(customer_id);	
		
		// Without a first unsigned date no period is signed, so every scan qualifies.
		if (firstNotSignedMonthDate == null) {
			return true;
		}
		
		// A scan on or after the first unsigned date falls in an unsigned period.
		return !scanTime.before(firstNotSignedMonthDate);
	}
	
	/**
	 * Checks that the period of this inventory
	 * is not locked
	 * 
	 * @param inventoryInfo
	 * @param customer_id
	 * @return boolean
	 * @throws SlmException
	 */
	private boolean isInventoryInfoForPeriodNotBeingSigned(InventoryInfo inventoryInfo, 
			long customer_id) throws SlmException {
		trace.debug("isInventoryInfoForPeriodNotBeingSigned");
		
		return !DAOFactory.getTimePeriodLockDAO().isTimePeriodLocked
			(customer_id, inventoryInfo.getScanTime(), new Date());
	}

	/**
	 * 
	 * check if all components in inventory file exist in swcat.component table
	 * 
	 * @param inventoryInfo
	 *            InventoryInfo
	 * @throws SlmException 
	 * @return boolean
	 */
	@SuppressWarnings("nls")
	private boolean checkComponentsExistance(final InventoryInfo inventoryInfo) 
			throws SlmException {

		trace.jtrace(
				"checkComponentsExistance",
				"checkComponentsExistance(InventoryInfo inventoryInfo)");

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();

			String components = "";
			long compValues[] = inventoryInfo.getComponents();
			// An empty or missing list returns before the query is built, since it would otherwise
			// end in an empty "IN (  )".
			if ( compValues == null || compValues.length == 0 ) {
				// empty inventory
				return true;
			}

			Set<Long> set = new HashSet<Long>();
			for (int i = 0 ; i < compValues.length ; i++){ 
				// Duplicates are collapsed because COUNT(*) over IN counts each catalog row once.
				// Components {5, 5, 7} give a set of 2, and the check passes when both exist,
				// while a comparison with the array length of 3 would fail.
				set.add(compValues[i]);
			}

			// set is iterable in any order, so we cannot rely on the fact that components values are sorted in the inventory	
			for ( Iterator iter = set.iterator() ; iter.hasNext() ; )	{
				Long val = (Long) iter.next();
				components += val;
				components += ( iter.hasNext() ) ? ", " : "";
			}

			// The IN list is built only from long values joined by ", ", for example "( 5, 7 )".
			stmt = conn.prepareStatement(SQL_COUNT_COMPONENTS + " ( " + components + " ) ");
			rs = stmt.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			return DB2Utility.getLong(rs, 1) == set.size();
		}
		catch ( SQLException sqle ) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

	}

	/**
	 * buildInventoryComponents
	 * 
	 * @param inventoryInfo
	 *            InventoryInfo
	 * @return InventoryComponent[]
	 */
	private InventoryComponent[] buildInventoryComponents(
			InventoryInfo inventoryInfo)
			{

		trace.debug(
				"buildInventoryComponents");

		long[] components = inventoryInfo.getComponents();
		String[] scopes = inventoryInfo.getScopes();
		String[] scopeIDs = inventoryInfo.getScopeIDs();
		int[] miReasons = inventoryInfo.getMIReasons();
		boolean[] isRemotes = inventoryInfo.getAreRemotes();

		// The scope, scope ID, reason and remote arrays are read in parallel with components. Each
		// must be at least as long as components, or the loop throws
		// ArrayIndexOutOfBoundsException.
		InventoryComponent[] invComponents = new InventoryComponent[components.length];

		for (int i = 0; i < components.length; i++) {
			long componentID = components[i];
			// -1 marks an entry that has not been stored yet.
			long id = -1;
			
			invComponents[i] = new InventoryComponent(id, componentID,
					scopes[i], scopeIDs[i], miReasons[i], isRemotes[i]);
		}

		return invComponents;
	}

	/**
	 * updateAgentScanTimes
	 * 
	 * @param agentId
	 *            long
	 * @param scanTimestamp
	 *            Timestamp
	 * @param localTimestamp
	 *            Timestamp
	 */
	@SuppressWarnings("nls")
	private void updateAgentScanTimes(long agentId, Timestamp scanTimestamp,
			Timestamp localTimestamp) throws SQLException {
		
		trace.jdebug("UpdatingAgentScanTime", "agentId, ts");

		PreparedStatement stmt = null;
		PreparedStatement hw_stmt = null;
		ResultSet rs = null;
		Timestamp newHWScanServerTime = null;
		try {
			Connection conn = getConnection();
			hw_stmt = conn.prepareStatement(SQL_GET_HWSCAN_TIME);
			hw_stmt.setLong(1, agentId);
			rs = hw_stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			
			Timestamp hwscanServerTime = DB2Utility.getOptGmtTimestamp(rs, 1);
			Timestamp hwscanTime = DB2Utility.getOptGmtTimestamp(rs, 2);
		
			// Local time of the HW inventory is inserted ....
			// in order to compute the server time of the HW inventory
			// server time = agent last inventory server time + local time of the last HW inventory - last Inventory time
			// server time = agent server scan time + 
			//               the length of the difference between last HW inventory and last inventory
			if ( hwscanServerTime == null && hwscanTime != null  ) {
				// Example: a server scan at 12:00 and a local scan at 10:00 give +2 h, so a
				// hardware scan at local 09:30 is stored as server 11:30.
				long diffLocalTime = scanTimestamp.getTime() - localTimestamp.getTime();
				newHWScanServerTime = new Timestamp(hwscanTime.getTime() + diffLocalTime);				
			}
			else {
				// An existing server time is kept unchanged, so the value is derived at most once.
				// When there is no hardware scan time, the value stays null.
				newHWScanServerTime = hwscanServerTime;
			}

			stmt = conn.prepareStatement(SQL_UPDATE_SCAN_TIME);

			DB2Utility.setGmtTimestamp(stmt, 1, scanTimestamp);
			DB2Utility.setGmtTimestamp(stmt, 2, localTimestamp);
			DB2Utility.setOptGmtTimestamp(stmt, 3, newHWScanServerTime);
			DB2Utility.setLong(stmt, 4, agentId);

			stmt.executeUpdate();
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(hw_stmt);
			DB2Utility.close(rs);
		}
	}

	/**
	 * updateAgentEvent
	 * 
	 * @param agentOid
	 *            long
	 * @param timestamp
	 *            Timestamp
	 * @throws SQLException
	 */
	@SuppressWarnings("nls")
	private void updateAgentEvent(long agentOid, Timestamp timestamp)
			throws SQLException {

		trace.jdebug("updateAgentEvent", "agentOid, ts");

		PreparedStatement stmt = null;
		try {
			Connection conn = getConnection();
			stmt = conn.prepareStatement(SQL_LOG_EVENT);
			DB2Utility.setLong(stmt, 1, agentOid);
			DB2Utility.setGmtTimestamp(stmt, 2, timestamp);
			stmt.executeUpdate();
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * getInstalledComponentList
	 * 
	 * @param agentOid
	 *            long
	 * @return InventoryComponent[]
	 * @throws SQLException
	 */
	private InventoryComponent[] getInstalledComponentList(long agentOid)
			throws SQLException {

		trace.jdata("getInstalledComponentList", String.valueOf(agentOid));

		List<InventoryComponent> components = new ArrayList<InventoryComponent>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = getConnection();
			stmt = conn.prepareStatement(SQL_GET_INSTALLED_COMPONENT);
			DB2Utility.setLong(stmt, 1, agentOid);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// The scope column is not selected and stays null. compareTo never looks at scope,
				// so matching against the new inventory is unaffected.
				InventoryComponent comp = new InventoryComponent(rs.getLong(1),
						rs.getLong(2), null, rs.getString(3), rs.getInt(4), rs
								.getBoolean(5));
				trace.jdata("getInstalledComponentList", 
						"Installed component: " + comp.toString());
				components.add(comp);
			}
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		trace.jtrace("getInstalledComponentList",
				"There are " + components.size() + " installed components");
		return components
				.toArray(new InventoryComponent[0]);
	}

	/**
	 * private void deleteComponentSessions
	 * 
	 * @param stmt
	 *            PreparedStatement
	 * @param agentInvId
	 *            long
	 * @throws SQLException
	 */
	private void deleteComponentSessions(PreparedStatement stmt, long agentInvId)
			throws SQLException {
		DB2Utility.setLong(stmt, 1, agentInvId);
		DB2Utility.addBatchUpdate(stmt);
	}

	/**
	 * Method updateComponentSessions.
	 * 
	 * @param updateStmt
	 * @param mireason
	 * @param agentInvId
	 * @throws SQLException
	 */
	private void updateComponentSessions(PreparedStatement updateStmt,
			int mireason, long agentInvId) throws SQLException {
		DB2Utility.setInteger(updateStmt, 1, mireason);
		DB2Utility.setLong(updateStmt, 2, agentInvId);
		DB2Utility.addBatchUpdate(updateStmt);
	}

	/**
	 * private long insertComponentSessions
	 * 
	 * executes the insert of a row of adm.agent_inv
	 * 
	 * @param stmt
	 *            PreparedStatement
	 * @param agentOid
	 *            long
	 * @param custOid
	 *            long
	 * @param compOid
	 *            long
	 * @param scope
	 *            String
	 * @param scopeID
	 *            String
	 * @param mireason
	 *            int
	 * @param isRemote1
	 *            boolean
	 * @param timestamp
	 *            Timestamp
	 * @throws SQLException
	 */
	private long insertComponentSessions(PreparedStatement stmt, long agentOid,
			long custOid, long compOid, String scope, String scopeID,
			int mireason, boolean isRemote1, Timestamp timestamp)
			throws SQLException {
		long id = -1;
		DB2Utility.setLong(stmt, 1, agentOid);
		DB2Utility.setLong(stmt, 2, custOid);
		DB2Utility.setLong(stmt, 3, compOid);
		DB2Utility.setOptString(stmt, 4, scope);
		DB2Utility.setOptString(stmt, 5, scopeID);
		DB2Utility.setInteger(stmt, 6, mireason);
		DB2Utility.setBoolean(stmt, 7, isRemote1);
		DB2Utility.setGmtTimestamp(stmt, 8, timestamp);
		ResultSet keys = null;
		try {
			stmt.execute();
			keys = stmt.getGeneratedKeys();
			DB2Utility.forceNextResultSet(keys);
			// This generated agent_inv ID is what late-data records refer to.
			id = keys.getLong(1); // get id assigned to the inserted row
		} finally {
			DB2Utility.close(keys);
		}
		return id;
	}

	/**
	 * newlyHasANullScopdId
	 * 
	 * @param componentId
	 * @param newComponent
	 * @return Boolean, null if the component is not in the new inventory
	 */
	private Boolean newlyHasANullScopdId(long componentId,
			InventoryComponent[] newComponent) {

		// The loop stops at the first entry with this component ID.
		Boolean componentFound = null;
		for (int i = 0; i < newComponent.length
				&& (componentFound == null); i++) {
			if (newComponent[i].getComponentID() == componentId) {
				if (newComponent[i].getScopeID() == null) {
					componentFound = Boolean.TRUE;
				} else {
					componentFound = Boolean.FALSE;
				}
			}
		}
		return componentFound;
	}

	/**
	 * newlyInventory
	 * 
	 * @param componentId
	 * @param newComponent
	 */
	private InventoryComponent newlyInventory(
			long componentId, InventoryComponent[] newComponent) {
		
		trace.debug("newlyInventory");
		
		for (int i = 0; i < newComponent.length; i++) {
			if (newComponent[i].getComponentID() == componentId) {
				return newComponent[i];
			}
		}		
		return null;		
	}
	
	/**
	 * containInventoryEvent
	 * 
	 * @param listInventoryEvent
	 * @param inventoryEvent
	 * @return boolean true if exist in the list
	 */
	private boolean containInventoryEvent(
			List<InventoryComponent> listInventoryEvent, 
			InventoryComponent inventoryEvent) {
		
		trace.debug("containInventoryEvent");
		
		for (InventoryComponent existingEvent  : listInventoryEvent ) {
			if (existingEvent.getComponentID() == inventoryEvent.getComponentID()) {
				return true;
			}
		}		
		return false;		
	}
	
	/**
	 * Returns the end date for late data and pending aggregations.
	 * 
	 * @return Date
	 * @throws SlmException
	 */
	private static Date getEndDate() throws SlmException {
		
		Date endDate = null;
		
		// A positive LAST_AGGREGATE_STEP means an aggregation is in progress.
		if (isAggregationRun()) {		
			// end date =  it's the last day with the aggregation data
			endDate = getLastDateWithAggregationData();
		} else {
			//	end date =  it's the last day with the aggregation data - 1			
			endDate = DB2Utility.addTime(getLastDateWithAggregationData(), - 1, 0, 0);
		}
		
		return endDate;
	}

	/**
	 * Returns true if is an active aggregation run.
	 * 
	 * @return boolean
	 * @throws SlmException 
	 */
	private static boolean isAggregationRun() throws SlmException {
		boolean aggregationRun = false;

		int aggregateFlag = Integer.parseInt(((ControlHandlerDAO.ControlVO) DAOFactory
				.getControlHandlerDAO().load("LAST_AGGREGATE_STEP"))
				.getValue());

		if (aggregateFlag > 0) {
			aggregationRun = true;
		}

		return aggregationRun;
	}

	/**
	 * Method getLastDateWithAggregationData
	 * 
	 * @return Date
	 * @throws SlmException
	 */
	public static Date getLastDateWithAggregationData() throws SlmException {
		return DB2Utility.parseDay(((ControlHandlerDAO.ControlVO) DAOFactory
				.getControlHandlerDAO().load("FIRST_TO_AGGREGATE_DAY"))
				.getValue());
	}

	/**
	 * Throws operation not allowed exception
	 */
	protected void doInsert(Connection conn, List<PersistentVO> vos)
			throws SlmException {
		// The generic DAO operations are disabled here, and inventory is written only through
		// process.
		throw new UnsupportedOperationException(
				"Insert not allowed in InventoryHandlerDAO"); //$NON-NLS-1$
	}

	/**
	 * Throws operation not allowed exception
	 */
	protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
		throw new UnsupportedOperationException(
				"Load not allowed in InventoryHandlerDAO"); //$NON-NLS-1$
	}

	/**
	 * Throws operation not allowed exception
	 */
	protected void doUpdate(Connection conn, List<PersistentVO> vos)
			throws SlmException {
		throw new UnsupportedOperationException(
				"Update not allowed in InventoryHandlerDAO"); //$NON-NLS-1$
	}

}
