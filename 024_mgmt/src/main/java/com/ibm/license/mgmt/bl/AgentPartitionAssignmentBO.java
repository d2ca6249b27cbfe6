/*
 * Gives read-only access to an agent's partition assignments for a given date. The static finder
 * loads value objects through the DAO factory and wraps each one in a business object, while the
 * count method passes its arguments straight to the DAO. Instance getters read from the wrapped
 * value object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentPartitionAssignmentDAO.AgentPartitionAssignmentVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AgentPartitionAssignmentBO extends BO {
  /**
   * Read access to the partition assignments of an agent.
   */
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + "All rights reserved.";
  
  private AgentPartitionAssignmentVO vo;
  
  /**
   * The constructor is private, so instances come only from findAgentPartitionAssignment, each
   * wrapping a value object returned by the DAO.
   */
  private AgentPartitionAssignmentBO(final AgentPartitionAssignmentVO vo) {
    this.vo = vo;
  }
  
  public static List<AgentPartitionAssignmentBO> findAgentPartitionAssignment(final long agentId, final Date vmDate)
      throws SlmException {
    
    final List<AgentPartitionAssignmentVO> vos = DAOFactory.getAgentPartitionAssignmentDAO().findAgentPartitionAssignment(
        agentId, vmDate);
    
    List<AgentPartitionAssignmentBO> result = new ArrayList<AgentPartitionAssignmentBO>();
    // Each value object gets one wrapper, kept in the DAO's order. An empty DAO result gives an
    // empty list.
    for (AgentPartitionAssignmentVO vo : vos) {
      result.add(new AgentPartitionAssignmentBO(vo));
    }
    return result;
  }
  
  public static int countIncludedPartitionsForDateAndAgent(final Set<Long> partitions, final long agentId, final Date vmDate)
      throws SlmException {
    // No work happens here; the DAO decides which partitions count as included.
    return DAOFactory.getAgentPartitionAssignmentDAO().countIncludedPartitionsForDateAndAgent(partitions, agentId, vmDate);
  }
  
  public String getExclusionComment() {
    return vo.getExclusionComment();
  }
  
  public short getExclusionReason() {
    return vo.getExclusionReason();
  }
  
  public String getNodeTag() {
    return vo.getNodeTag();
  }
  
  /**
   * Returns the value object's array itself.
   */
  public Long[] getPartitions() {
    return vo.getPartitions();
  }
  
  /**
   * 
   * returns array of arrays - the inner array contains two entries: start date and end date
   * 
   * if array is empty no timeperiod exists
   */
  
  public Date[][] getPeriods() {
    return vo.getPeriods();
  }
  
  public boolean isIncluded() {
    return vo.isIncluded();
  }
  
  public boolean isCluster() {
    return vo.isCluster();
  }
  
}
