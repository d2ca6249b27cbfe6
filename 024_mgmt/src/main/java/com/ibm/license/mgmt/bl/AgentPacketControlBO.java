package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentPacketControlDAO;
import com.ibm.license.mgmt.dao.AgentPacketControlDAO.PacketControlVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class AgentPacketControlBO extends BO {
  
  /**
   * Main business logic of the AgentPacketControlBO object: load, insert and update.
   */
  
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + "All rights reserved.";
  
  protected AgentPacketControlDAO dao = null;
  
  // the variable which references the VO object corresponding to this BO
  private PacketControlVO vo = null;
  
  // create an empty packet control
  public AgentPacketControlBO() throws SlmException {
    vo = new PacketControlVO();
    dao = DAOFactory.getAgentPacketControlDAO();
  }
  
  public AgentPacketControlBO(long clientOid, long serviceOid, long packetOid) throws SlmException {
    vo = new PacketControlVO();
    vo.setClientOid(clientOid);
    vo.setServiceOid(serviceOid);
    vo.setPacketOid(packetOid);
    dao = DAOFactory.getAgentPacketControlDAO();
  }
  
  // get service and corresponding packet for the client
  public AgentPacketControlBO load(long clientOid, long serviceOid) throws SlmException {
    vo = dao.load(clientOid, serviceOid);
    
    if (vo == null) {
      return null;
    }
    
    return this;
  }
  
  // save a new packet
  public void insert() throws SlmException {
    dao.insert(vo);
  }
  
  // update packet
  public void update() throws SlmException {
    dao.update(vo);
  }
  
  public long getClientOid() {
    return vo.getClientOid();
  }
  
  public long getPacketOid() {
    return vo.getPacketOid();
  }
  
  public long getServiceOid() {
    return vo.getServiceOid();
  }
  
  public void setClientOid(long clientOid) {
    vo.setClientOid(clientOid);
  }
  
  public void setPacketOid(long packetOid) {
    vo.setPacketOid(packetOid);
  }
  
  public void setServiceOid(long serviceOid) {
    vo.setServiceOid(serviceOid);
  }
  
}
