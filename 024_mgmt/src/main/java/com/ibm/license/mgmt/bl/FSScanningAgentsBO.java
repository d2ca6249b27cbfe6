package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.FSAssignmentDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * BO to store the list of agents that scan shared disks
 * 
 */
public class FSScanningAgentsBO extends BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* Scanning agents' designation constants */
    /** agent is enabled for scanning */
    public static final int DESIGNATION_ENABLED = 1;
    /** agent is disabled for scanning */
    public static final int DESIGNATION_DISABLED = 0;
    /** agent is not eligible for scanning */
    public static final int DESIGNATION_INELIGIBLE = 2;


    /**
     * DAO value object
     */
    private FSAssignmentDAO.FSScanningAgentsInfoVO vo = null;

    /**
     * Constructor that uses given DAO value object
     * 
     * @param vo
     *            given value object
     */
    public FSScanningAgentsBO(FSAssignmentDAO.FSScanningAgentsInfoVO vo) {

        // The VO is stored as given. A null vo makes every getter throw NullPointerException.
        this.vo = vo;

    }


    /** Retrieves all the scanning agents for the given shared filesystem.
     *  The list is already filtered according to the given options.
     *
     * @param fileSystemId
     * @param filter
     * @return list of scanning agents
     * @throws SlmException
     */
    public static List<FSScanningAgentsBO> findAllScanningAgents(long fileSystemId, AgentScanningSharedFileSystemFilters filter)  throws SlmException {

        FSAssignmentDAO dao = DAOFactory.getFSAssignmentDAO();

        List<FSScanningAgentsBO> scanningAgentsBOs = new ArrayList<FSScanningAgentsBO>();

        // we retrieve all the assigned agents list from the DAO
        List<FSAssignmentDAO.FSScanningAgentsInfoVO> assignedList = (List<FSAssignmentDAO.FSScanningAgentsInfoVO>) (List) dao
                .findAllScanningAgents(fileSystemId, filter);

        // for each DAO value object, the respective BO is created and added to the built list
        for (FSAssignmentDAO.FSScanningAgentsInfoVO vo : assignedList) {
            scanningAgentsBOs.add(new FSScanningAgentsBO(vo));
        }

        return scanningAgentsBOs;
    }

    public static int countAllScanningAgents(long fileSystemId, AgentScanningSharedFileSystemFilters filter)  throws SlmException {

        FSAssignmentDAO dao = DAOFactory.getFSAssignmentDAO();

        // Counts with the same fileSystemId and filter as findAllScanningAgents, so it can back
        // paging of that list.
        return dao.findAllScanningAgents_count(fileSystemId, filter);
        
    }

    /* Getters */

    public long getFilesystemId() {
        return vo.getFilesystemId();
    }

    public long getAgentId() {
        return vo.getAgentId();
    }

    public int getDesignation() {
        return vo.getDesignation();
    }

    public String getHostName() {
        return vo.getHostName();
    }

    public String getExportedDirectory() {
        return vo.getExportedDirectory();
    }

    public String getMountPoint() {
        return vo.getMountPoint();
    }

}
