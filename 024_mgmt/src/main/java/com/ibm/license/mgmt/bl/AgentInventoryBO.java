package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.InventoryLateDataDAO;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.dao.swcat.SWComponentDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AgentInventoryBO extends BO {
	

	/**
   * This class is used for uploading, updating and querying the agent inventory information
   */

	public static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. " + 
		"All rights reserved.";
	
  static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(AgentInventoryBO.class);
  /**
   * Status codes returned by inventoryArrivalStatus: current data, late data that is still
   * accepted, or data that is ignored completely.
   */
  private static final int INVENTORY_IS_UP_TO_DATE = 0;
  private static final int INVENTORY_IS_LATE = 1;
  private static final int INVENTORY_SHOULD_BE_DISCARDED = 2;
    
  //the variable which reference the VO object
  private AgentInventoryDAO.AgentInventoryVO vo = new AgentInventoryDAO.AgentInventoryVO(); ;

  /**
   * uploads standalone or cluster agent inventory from a scan
   */
  public static void uploadAgentInv(AgentBO agent, List<AgentInventoryBO> inventory, Date vmRefDate, 
      Date scanTimeInAgentDate, boolean standaloneAgent) throws SlmException {
    uploadSwScanData(false, agent, inventory, vmRefDate, scanTimeInAgentDate, standaloneAgent); 
  }

  /**
   * uploads standalone or cluster agent inventory from a scan with remote inventory
   */
  public static void uploadAgentInvWithRemoteData(AgentBO agent, List<AgentInventoryBO> inventory, Date vmRefDate, 
      Date scanTimeInAgentDate, boolean standaloneAgent) throws SlmException {
    uploadSwScanData(true, agent, inventory, vmRefDate, scanTimeInAgentDate, standaloneAgent);
  }

  /**
   * Brings the stored inventory of the agent in line with this scan. New entries are inserted,
   * entries whose miReason changed are updated, and stored entries missing from the scan are
   * removed. When remote is true, the scan is compared with the remote inventory of the agent
   * instead of the local one.
   */
  public static void uploadSwScanData(final boolean remote, AgentBO agent, List<AgentInventoryBO> inventory, Date scanTime,
      Date scanTimeInAgentDate, boolean standaloneAgent) throws SlmException {
    
    final SWComponentDAO      compDao     = DAOFactory.getSWComponentDAO();
    final AgentInventoryDAO   invDao      = DAOFactory.getAgentInventoryDAO();
    final ProductInventoryDAO prodInvDao  = DAOFactory.getProductInventoryDAO();
    final AggrPendingDAO aggrPendingDAO   = DAOFactory.getAggrPendingDAO();

    //Set the agent scan time 
    Timestamp currentDate = new Timestamp(scanTime.getTime());
    // Find out what to do whit the inventory.
    // Possible values are: UP_TO_DATE (0), LATE (1), DISCARD (2);
    int invArrivalStatus = inventoryArrivalStatus(scanTime, agent.getCustomerOid(), standaloneAgent);
    // Returns before any write, so a discarded scan leaves the stored inventory and the customer
    // ids of the entries unchanged.
    if (invArrivalStatus == INVENTORY_SHOULD_BE_DISCARDED) {
      staticTrace.jlog("uploadSwScanData"
          , "Inventory is discarded because scan date is too old (scanDate=" 
            + DB2Utility.formatDate(scanTime) + ")" 
            + " or the report is signed / has been signed already");
      return;
    }

  	//Collect the component ids of the inventory
  	Set<Long> componentIds = new HashSet<Long>();
    for (AgentInventoryBO inventoryBO: inventory) {
      // Update the customer id of each inventory entry
      inventoryBO.setCustomerId(agent.getCustomerOid());
      // This set is later reduced to the components that still exist. Entries whose component is
      // gone are left out of newInventory, so a stored row for them ends up in toRemove.
      componentIds.add(inventoryBO.getComponentId());
    }
    
  	//Remove component id's that are not existing (they might have been deleted)
  	compDao.removeNonExistentComponents(componentIds);
  
  	staticTrace.jlog("updateAgentInv", "Updating software inventory for agent: " + agent.getOid() + "; scanTime=" + DB2Utility.formatDate(agent.getScanTime()));

    // Maps each entry to its miReason. If two entries are equal as keys, the later entry's
    // miReason wins.
    Map<AgentInventoryDAO.AgentInventoryVO, Integer> newInventory = new HashMap<AgentInventoryDAO.AgentInventoryVO, Integer>();

    //fill the new inventory map
    for (AgentInventoryBO inventoryBO: inventory) {
      if (componentIds.contains(inventoryBO.getComponentId())) {
        newInventory.put(inventoryBO.vo, inventoryBO.getMiReason());
      }
    }
    
    Map<AgentInventoryDAO.AgentInventoryVO, Integer> oldInventory;
    if (remote) {
      oldInventory = getVOMap(invDao.findRemoteInvByAgentId(agent.getOid()));
    } else {
      oldInventory = getVOMap(invDao.findByAgentId(agent.getOid()));
    }
    
    List<AgentInventoryDAO.AgentInventoryVO> toInsert = new LinkedList<AgentInventoryDAO.AgentInventoryVO>();
    List<AgentInventoryDAO.AgentInventoryVO> toUpdate = new LinkedList<AgentInventoryDAO.AgentInventoryVO>();
    List<AgentInventoryDAO.AgentInventoryVO> toRemove = new LinkedList<AgentInventoryDAO.AgentInventoryVO>();
    List<InventoryLateDataDAO.InventoryLateDataVO> invLateDataList = new ArrayList<InventoryLateDataDAO.InventoryLateDataVO>();

    // prepare in the lists 3 groups of items: new, existing that have to be updated and to be deleted.
    for (Map.Entry<AgentInventoryDAO.AgentInventoryVO, Integer> entry: newInventory.entrySet()) {
      if (oldInventory.containsKey(entry.getKey())) {
        // An entry found in both maps is written only when its miReason differs. Otherwise it is
        // left untouched.
        if (oldInventory.get(entry.getKey()).intValue() != entry.getValue()) {
          toUpdate.add(entry.getKey());
        }
      } else {
        toInsert.add(entry.getKey()); 
      }
    }
    for(AgentInventoryDAO.AgentInventoryVO p: oldInventory.keySet()) {
      if(!newInventory.containsKey(p)) {
        toRemove.add(p);
      }
    }
    
    if (toUpdate.size() > 0) {
      invDao.updateMiReasons(toUpdate);
    }
    
    if (toRemove.size() > 0) {
      // For a late scan, every product linked to a removed entry is queued for aggregation from
      // the scan time up to getEndDate().
      if (invArrivalStatus == INVENTORY_IS_LATE) {

        // This is an old inventory arrives, pending aggregation shall be
        // reported
        Map<Long, AggrPendingDAO.AggrPendingVO> aggrPendingMap =  new HashMap<Long, AggrPendingDAO.AggrPendingVO>();
        for (DAO.PersistentVO vo: toRemove) {
          
          for (Long prodId: prodInvDao.findProductIdsByAgentInvId(vo.getOid())) {
            
            // Keyed by product id, so a product linked to several removed entries gets a single
            // pending record.
            if (!aggrPendingMap.containsKey(prodId)) {
              AggrPendingDAO.AggrPendingVO tmpAggrVO = new AggrPendingDAO.AggrPendingVO();
              tmpAggrVO.setProdId(prodId);
              tmpAggrVO.setTargetId(agent.getOid());
              tmpAggrVO.setTargetType((short) 1);
              tmpAggrVO.setInclude(false);
              tmpAggrVO.setMainAggrTask(true);                  
              tmpAggrVO.setStartDate(scanTime);
              tmpAggrVO.setEndDate(getEndDate());
              tmpAggrVO.setRecalcType((short) 1);
              tmpAggrVO.setCustomerId(agent.getCustomerOid());

              aggrPendingMap.put(prodId, tmpAggrVO);
            }
          }
        }


        aggrPendingDAO.insertAll(new ArrayList<AggrPendingDAO.AggrPendingVO>(aggrPendingMap.values()));
        
      }
      
      // Runs before deleteAll, so the product inventory is closed while the removed entries still
      // exist.
      invDao.closeProductInventory(toRemove, currentDate);
      //Delete the removed inventory entries
      invDao.deleteAll(toRemove);
    }

    // insert new inventory entries; for late inventory also record late data
    if (toInsert.size() > 0) {

      // Must come before the late-data loop, because that loop reads the oid of each inserted
      // entry after this call.
      invDao.insertAll(toInsert);

      if (invArrivalStatus == INVENTORY_IS_LATE) {
        for (DAO.PersistentVO vo : toInsert) {
          InventoryLateDataDAO.InventoryLateDataVO invLateDataVO = new InventoryLateDataDAO.InventoryLateDataVO();              
          invLateDataVO.setAgentInvOid(((AgentInventoryDAO.AgentInventoryVO)vo).getOid()); 
          invLateDataVO.setStartDate(scanTime);
          invLateDataVO.setEndDate(getEndDate());

          invLateDataList.add(invLateDataVO);
        }           
      }
    }
    
    if (invLateDataList.size() > 0) {
      DAOFactory.getInventoryLateDataDAO().insertAll(invLateDataList);
    }
  
  }
  
  public static List<AgentInventoryBO> findByAgentId(long agentId) throws SlmException {

    List<AgentInventoryDAO.AgentInventoryVO> vos = DAOFactory.getAgentInventoryDAO().findByAgentId(agentId);
    
    List<AgentInventoryBO> inventoryToReturn = new ArrayList<AgentInventoryBO>(vos.size());
    for (AgentInventoryDAO.AgentInventoryVO vo: vos) {
      AgentInventoryBO bo = new AgentInventoryBO();
      bo.vo = vo;
      inventoryToReturn.add(bo);
    }
    
    return inventoryToReturn;
    
  }
  
  public static Set<Long> findAgentIdsByComponents(Set<Long> componentIds) throws SlmException {
    
    return DAOFactory.getAgentInventoryDAO().findAgentIdsByComponents(componentIds);
    
  }
  
  /**
   * UP_TO_DATE when the scan is on or after FIRST_TO_AGGREGATE_DAY. LATE when the scan is before
   * that day, still inside the waiting window, in an unsigned period and not locked. DISCARD in
   * every other case. A non-numeric waiting-time property makes Long.parseLong throw
   * NumberFormatException.
   */
  private static int inventoryArrivalStatus(Date scanDateOfAgentData, long customerId, boolean standalone)
      throws SlmException {

    Date bl = null;

    // Make a copy in order to remove HH:MM object
    final Date reportDate = new Date(scanDateOfAgentData.getTime());
    // The copy keeps the caller's date unchanged, since removeTimeOfDay is applied to the object
    // itself.
    DB2Utility.removeTimeOfDay(reportDate);

    final ControlHandlerBO ch = new ControlHandlerBO();

    // Get the time we allow waiting for data before discarding it.
    final String waitingTimeProperty;
    if (standalone) {
      waitingTimeProperty = "MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA";
    } else {
      waitingTimeProperty = "MAX_WAITING_TIME_FOR_LATE_DATA";
    }

    // Convert it to millis from days.
    final long waitTime = Long.parseLong(ch.getValue(waitingTimeProperty)) * 1000 * 60 * 60 * 24;
    final java.util.Date firstToAgg = (ch.getDayValue("FIRST_TO_AGGREGATE_DAY"));
    final java.util.Date now = new java.util.Date();

    int invArrivalStatus = INVENTORY_SHOULD_BE_DISCARDED;
    // A scan at exactly FIRST_TO_AGGREGATE_DAY counts as up to date.
    if (scanDateOfAgentData.after(firstToAgg) || scanDateOfAgentData.compareTo(firstToAgg) == 0) {
      // If the date of the inventory is not before the first day to be aggregated, this is a current inventory
      invArrivalStatus = INVENTORY_IS_UP_TO_DATE;
    } else if (scanDateOfAgentData.before(firstToAgg)) {
      // If the date of the inventory is before the first day to be aggregated, this can
      // be a late arriving inventory

      // If the date of the inventory is older than Max_Waiting_Time is should
      // be discarded.
      bl = new java.util.Date(reportDate.getTime() + waitTime + 60 * 60 * 24 * 1000);
      // The checks are short-circuited, so the report and lock lookups run only inside the window.
      if (now.before(bl) && isInventoryInfoForUnsignedPeriod(scanDateOfAgentData, customerId)
          && isInventoryInfoForPeriodNotBeingSigned(scanDateOfAgentData, customerId)) {
        invArrivalStatus = INVENTORY_IS_LATE;
      }
    }

    return invArrivalStatus;
  }

  /**
   * True when there is no unsigned report date, or when the scan is on or after the first unsigned
   * one.
   */
  private static boolean isInventoryInfoForUnsignedPeriod(Date inventoryScanDate, long customerId)
      throws SlmException {

    // Get the first not signed report date, if any. The inventory is
    // accepted if its date is not before that date.

    Date firstUnsignedDate = DAOFactory.getIBMReportDAO().getFirstNotSignedDate(customerId);
    if (firstUnsignedDate == null) {
      // All reports has been signed.
      return true;
    }
    if (!inventoryScanDate.before(firstUnsignedDate)) {
      // The inventory is for a date for which no signed reports exists.
      return true;
    }
    return false;

  }

  /**
   * Asks whether the period of the scan is locked at the current moment.
   */
  private static boolean isInventoryInfoForPeriodNotBeingSigned(Date inventoryScanDate,
      long customerId) throws SlmException {
    // current timestamp
    boolean timeperiodLocked = DAOFactory.getTimePeriodLockDAO().isTimePeriodLocked(customerId, inventoryScanDate, new Date());

    return !timeperiodLocked;
  }

  private static Date getEndDate() throws SlmException {
    // On a rerun the end date is the first day to aggregate, otherwise the day before it
    Date ret = null;

    ControlHandlerBO ch = new ControlHandlerBO();
    // A non-numeric LAST_AGGREGATE_STEP makes Integer.parseInt throw NumberFormatException.
    int laststep = Integer.parseInt(ch.getValue("LAST_AGGREGATE_STEP"));
    boolean rerun = (laststep > 0);

    Date firstToAggr = ch.getDayValue("FIRST_TO_AGGREGATE_DAY");

    if (rerun) {
      ret = firstToAggr;
    } else {
      ret = DB2Utility.addTime(firstToAggr, -1, 0, 0);
    }

    return ret;
  }

  /**
   * Keys are the stored entries and values are their miReason. Equal entries collapse, and the
   * last one wins.
   */
  private static Map<AgentInventoryDAO.AgentInventoryVO, Integer> getVOMap(List<AgentInventoryDAO.AgentInventoryVO> vos) {
    Map<AgentInventoryDAO.AgentInventoryVO, Integer> vosToReturn = new HashMap<AgentInventoryDAO.AgentInventoryVO, Integer>();
    for (AgentInventoryDAO.AgentInventoryVO vo: vos) {
      vosToReturn.put(vo, vo.getMiReason());
    }
    return vosToReturn;
  }
  
  public long getAgentId() {
  	return vo.getAgentId();
  }
  public long getComponentId() {
  	return vo.getComponentId();
  }
  public long getCustomerId() {
    return vo.getCustomerId();
  }
  public Date getLastModified() {
  	return vo.getLastModified();
  }
  public Integer getLinks() {
  	return vo.getLinks();
  }

  public int getMiReason() {
  	return vo.getMiReason();
  }
  public long getOid() {
  	return vo.getOid();
  }
  public Timestamp getScanTime() {
  	return vo.getScanTime();
  }
  public String getScope() {
  	return vo.getScope();
  }
  public String getScopeId() {
  	return vo.getScopeId();
  }
  public boolean isRemote() {
  	return vo.isRemote();
  }

  public void setAgentId(long agentId) {
  	vo.setAgentId(agentId);
  }
  public void setComponentId(long componentId) {
  	vo.setComponentId(componentId);
  }
  
  public void setCustomerId(long customerId) {
    vo.setCustomerId(customerId);
  }
  
  public void setLinks(Integer links) {
  	vo.setLinks(links);
  }
  public void setMiReason(int miReason) {
  	vo.setMiReason(miReason);
  }
  public void setRemote(boolean newRemote) {
  	vo.setRemote(newRemote);
  }
  public void setScanTime(Timestamp scanTime) {
  	vo.setScanTime(scanTime);
  }
  public void setScope(String scope) {
  	// Value passes through subsrt with limit 2000 before it is stored.
  	vo.setScope(subsrt(scope, 2000));
  }
  public void setScopeId(String scopeId) {
  	vo.setScopeId(subsrt(scopeId, 2000));
  }
  public void setSignatureId(long signatureId) {
  	vo.setSignatureId(signatureId);
  }
 
}
