package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.VMGuestDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles operations on VM relationships
 *
 */
public class VMGuestBO extends BO {
    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";
    
    /**
     * Static because the static finder methods log through it.
     */
    private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(VMGuestBO.class);
    

    private VMGuestDAO.VMGuestVO vo = null;

    /**
     * Constructor.
     * For HOST VM usage
     * 
     * @param hostVMId host VM id
     * @param vmInternalId VM internal id
     * @param vmName VM name
     * @param mountPoint VM mount point
     */
    public VMGuestBO(Long hostVMId, String vmInternalId, String vmName, String mountPoint) {
        vo = new VMGuestDAO.VMGuestVO(hostVMId, vmInternalId, vmName, mountPoint);
    }

    /**
     * Constructor.
     * For GUEST VM usage
     * 
     * @param hostVMId host VM id
     * @param vmInternalId VM internal id
     * @param guestVMId guest VM id
     */
    public VMGuestBO(Long hostVMId, String vmInternalId, Long guestVMId) {
        vo = new VMGuestDAO.VMGuestVO(hostVMId, vmInternalId, guestVMId);
    }

    /**
     * @param vo the data object
     */
    private VMGuestBO(VMGuestDAO.VMGuestVO vo) {
        this.vo = vo;
    }

    /**
     * Insert or update the HOST VM or GUEST VM.
     * 
     * @throws SlmException if DB exceptions occur.
     */
    public void insertOrUpdate() throws SlmException {
        // first check if already exists the same guest/host bo id
        VMGuestDAO dao = (VMGuestDAO)DAOFactory.getOrCreate(VMGuestDAO.class.getName());
        // Existence is keyed by host VM id plus VM internal id. The same pair then updates rather
        // than inserts, using the host or guest form chosen by the value object.
        if (dao.checkExistence(vo.getHostVMId(), vo.getVmInternalId())) {
            if (vo.isCreatedByHost()) {
                dao.updateByHost(vo);
            } else {
                dao.updateByGuest(vo);
            }
        } else {
            if (vo.isCreatedByHost()) {
                dao.insertByHost(vo);
            } else {
                dao.insertByGuest(vo);
            }
        }
    }

    /**
     * Finds the VM guest object based on the guest agent ID.
     * 
     * @param agentId the unique agent id
     * @return the relationship object or null if does not exist
     * @throws SlmException if DB exceptions occur.
     */
    public static VMGuestBO findByGuest(long agentId) throws SlmException {
        VMGuestDAO dao = (VMGuestDAO)DAOFactory.getOrCreate(VMGuestDAO.class.getName());
        VMGuestDAO.VMGuestVO vo = dao.findByGuest(agentId);
        VMGuestBO bo = vo!=null?new VMGuestBO(vo):null;
        return bo;
    }

    /**
     * Finds the agent ID installed on the host VM based on the guest agent ID.
     * 
     * @param agentId to search for
     * @return the host agent ID or null
     * @throws SlmException if there are db errors
     */
    public static Long findHostAgentByGuestAgent(long agentId) throws SlmException {
        // Two lookups: guest agent to its host VM, then the agent currently on that host VM. Null
        // is returned if either link is missing, and only the second case is traced.
        VMGuestBO vmGuest = findByGuest(agentId);
        if (vmGuest == null) {
            return null;
        }

        Long hostVMID = vmGuest.getHostVMId();

        AgentVmRelBO relation = AgentVmRelBO.findCurrentByVmId(hostVMID);

        if (relation == null) {
            staticTrace.jdata("findHostAgentByGuestAgent", "There are no agent installed on VM host machine.");
            return null;
        }

        return relation.getAgentOid();
    }

    /**
     * Finds all the guest VMs based on the host agent ID.
     * 
     * @param agentId the unique agent id
     * @return the list of guest VM objects
     * @throws SlmException if DB exceptions occur.
     */
    public static List<VMGuestBO> findAllByHostAgent(long agentId) throws SlmException {
        VMGuestDAO dao = (VMGuestDAO)DAOFactory.getOrCreate(VMGuestDAO.class.getName());
        List<VMGuestDAO.VMGuestVO> vos = dao.findByHost(agentId);
        // Sized to the result list. With no matching guests the result is an empty list, not null.
        List<VMGuestBO> bos = new ArrayList<VMGuestBO>(vos.size());
        for (VMGuestDAO.VMGuestVO vo : vos) {
            VMGuestBO bo = new VMGuestBO(vo);
            bos.add(bo);
        }
        return bos;
    }

    /**
     * @return host VM id
     */
    public Long getHostVMId() {
        return vo.getHostVMId();
    }

    /**
     * @return guest VM id
     */
    public Long getGuestVMId() {
        return vo.getGuestVMId();
    }

    /*
     * Retrieves the mount point of that VM
     * @return the mount point
     */
    public String getMountPoint() {
        return vo.getMountPoint();
    }

    /*
     * Retrieves the VM name
     * @return the VM name
     */
    public String getVmName() {
        return vo.getVmName();
    }
    
    /**
     * Retrieves VM internal ID
     * @return the VM internal ID
     */
    public String getVmInternalId() {
        return vo.getVmInternalId();
    }
}
