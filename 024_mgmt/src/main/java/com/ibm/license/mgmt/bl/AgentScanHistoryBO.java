/*
 * Wraps one agent scan history value object in a business object, with static finders that load
 * records through the DAO from DAOFactory and wrap them, returning null when nothing is found.
 * Instances forward their getters and setters to the value object. save and delete pass the value
 * object back to the DAO, and delete also marks the instance as deleted, which toString then
 * reports.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentScanHistoryDAO;
import com.ibm.license.mgmt.dao.AgentScanHistoryDAO.AgentScanHistoryVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class AgentScanHistoryBO extends BO {

  static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

  private AgentScanHistoryVO vo;

  private boolean deleted = false;

  /**
   * Returns null when the DAO finds no scan for this pair, through createBO.
   */
  public static AgentScanHistoryBO findScanByScanHistoryIdAndAgentId(
      long scanHistoryId, long agentId) throws SlmException {
    return createBO(getAgentScanHistoryDAO().findScanByScanHistoryIdAndAgentId(
        scanHistoryId, agentId));
  }

  public static int findCountScansByScanHistoryIdAndAgentId(
      long scanHistoryId, long agentId) throws SlmException {
    return getAgentScanHistoryDAO()
        .findCountScansByScanHistoryIdAndAgentId(scanHistoryId, agentId);
  }
  
  public static int findCountScansByAgentId(long agentId) throws SlmException{
    return getAgentScanHistoryDAO().findCountScansByAgentId(agentId);
  }

  public static AgentScanHistoryBO findScanById(long id) throws SlmException {
    return createBO(getAgentScanHistoryDAO().findScanById(id));
  }

  /**
   * A null value object yields null rather than a business object wrapping null.
   */
  private static AgentScanHistoryBO createBO(AgentScanHistoryVO vo) {
    return (vo != null) ? new AgentScanHistoryBO(vo) : null;
  }

  /**
   * Starts with a fresh value object so setters can be used before save.
   */
  public AgentScanHistoryBO() {
    vo = new AgentScanHistoryVO();
  }

  public AgentScanHistoryBO(AgentScanHistoryVO vo) {
    this.vo = vo;
  }

  /**
   * The DAO is fetched from the factory on every call rather than cached.
   */
  private static AgentScanHistoryDAO getAgentScanHistoryDAO()
      throws SlmException {
    return DAOFactory.getAgentScanHistoryDAO();
  }

  public void save() throws SlmException {
    getAgentScanHistoryDAO().save(vo);
  }

  public void delete() throws SlmException {
    // The flag is set only after the DAO call returns, so if delete throws, isDeleted stays false.
    getAgentScanHistoryDAO().delete(vo);
    deleted = true;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public long getOid() {
    return vo.getOid();
  }

  public long getAgentId() {
    return vo.getAgentId();
  }

  public void setAgentId(long agentId) {
    vo.setAgentId(agentId);
  }

  public long getAgentErrorStatus() {
    return vo.getAgentErrorStatus();
  }

  public void setAgentErrorStatus(long agentErrorStatus) {
    vo.setAgentErrorStatus(agentErrorStatus);
  }

  public long getSwScanHistoryId() {
    return vo.getSwScanHistoryId();
  }

  public void setSwScanHistoryId(long swScanHistoryId) {
    vo.setSwScanHistoryId(swScanHistoryId);
  }

  @Override
  public String toString() {
    // Appends the local deleted flag to the value object's own text.
    return vo.toString() + ", isDeleted=" + isDeleted();
  }

}
