package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.depdiscovery.DependencyDiscoveryBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DiscoveryComponentDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Business Object class of DiscoveryComponent.
 *
 */
public class DiscoveryComponentBO extends BO {
    static final String	COPYRIGHT	=
                                            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private DiscoveryComponentDAO.DiscoveryComponentVO vo		= null;

	/**
	 * Every getter delegates to this VO, so a null VO makes them throw NullPointerException.
	 */
	public DiscoveryComponentBO(DiscoveryComponentDAO.DiscoveryComponentVO vo) {
		this.vo = vo;
	}

	/** 
	 * Returns all DiscoveryComponentBO instances with the given Agent id.
	 * @param agentId	agent id.
	 * @return List of DiscoveryComponentBO instances.
	 * @throws SlmException
	 */
	public static List<DiscoveryComponentBO> findByAgent(long agentId) throws SlmException {
		DiscoveryComponentDAO dcDAO = DAOFactory.getDiscoveryComponentDAO();

		// An agent with a pending record is treated as having an incomplete topology. Its own
		// components come from findByIncompleteAgent.
		boolean completeTopology = !AgentBO.checkExistencePendingById(agentId);

		List<DiscoveryComponentDAO.DiscoveryComponentVO> voList = null;
		
		if(completeTopology){
			voList =  dcDAO.findByAgent(agentId);
		}else{
			voList = dcDAO.findByIncompleteAgent(agentId);
		}
		
		List<DiscoveryComponentBO> boList = new ArrayList<DiscoveryComponentBO>();
		for(DiscoveryComponentDAO.DiscoveryComponentVO vo : voList) {
			boList.add(new DiscoveryComponentBO(vo));
		}
		// Components of VM guests hosted by this agent are appended after its own. A guest is
		// skipped when it has no current relation or its related agent has no dependency
		// discovery.
		List<VMGuestBO> vmGuests = VMGuestBO.findAllByHostAgent(agentId);
		for(VMGuestBO vmGuest : vmGuests){
			AgentVmRelBO relation = AgentVmRelBO.findCurrentByVmId(vmGuest.getGuestVMId());
			if(relation == null){
				// No relation for current guest.
				continue;
			}
			DependencyDiscoveryBO depBO = DependencyDiscoveryBO.findByAgent(relation.getAgentOid());
			if(depBO == null){
				//Dependency discovery was not done for the related agent. 
				continue;
			}
			
			// Guest components are always loaded with findByAgent, whatever the pending state of
			// the guest agent.
			List<DiscoveryComponentDAO.DiscoveryComponentVO> guestComponents = dcDAO.findByAgent(relation.getAgentOid());
			for(DiscoveryComponentDAO.DiscoveryComponentVO vo : guestComponents){
				// Both paths are rewritten on the freshly loaded VOs, so each path shows where the
				// guest file system is mounted on the host.
				vo.setInvPath(getPathForVmGuest(vmGuest.getMountPoint(), vo.getInvPath()));
				vo.setUsePath(getPathForVmGuest(vmGuest.getMountPoint(), vo.getUsePath()));
				boList.add(new DiscoveryComponentBO(vo));
			}
		}
		return boList;
	}

	/*
	 * Prefixes a path discovered in a VM guest with the guest's mount point,
	 * joining them with a single "/". Returns the path unchanged if either is null.
	 */
	private static String getPathForVmGuest(String mountPoint, String path) {
		if(mountPoint == null || path == null){
			return path;
		}
		String resultPath = null;
		// Examples: "/mnt/g1/" and "opt/app" give "/mnt/g1/opt/app", and "/mnt/g1" and "/opt" give
		// "/mnt/g1/opt". Only one trailing slash is removed, so "/mnt//" and "x" give "/mnt//x".
		// An empty path gives "/mnt/g1/".
		if(mountPoint.endsWith("/")){
			resultPath = mountPoint.substring(0, mountPoint.length() - 1);
		}else{
			resultPath = mountPoint;
		}
		if(!path.startsWith("/")){
			resultPath += "/";
		}
		resultPath += path;
		return resultPath;
	}

	public String getGuid() {
		return vo.getGuid();
	}
	public String getUsePath() {
		return vo.getUsePath();
	}

	
	public String getSize() {
		return vo.getSize();
	}

	
	public String getExeName() {
		return vo.getExeName();
	}

	
	public long getOid() {
		return vo.getOid();
	}

	
	public String getInvPath() {
		return vo.getInvPath();
	}	

	public long getAgentId() {
		return vo.getAgentId();
	}
	
	public String getLayerName() {
		return vo.getLayerName();
	}
}
