package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.FSAssignmentDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FSAssignmentBO extends com.ibm.license.mgmt.bl.BO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private FSAssignmentDAO.FSAssignmentVO vo = null;

    /**
     * Constructor
     */
    public FSAssignmentBO() {
        this.vo = new FSAssignmentDAO.FSAssignmentVO();
    }

    /**
     * Constructor
     */
    public FSAssignmentBO(long agentOid, long diskOid, String mountPoint) {
        // unmountedSince is left unset by this constructor.
        this.vo = new FSAssignmentDAO.FSAssignmentVO();
        this.vo.setAgentOid(agentOid);
        this.vo.setSharedDiskOid(diskOid);
        this.vo.setMountPoint(mountPoint);
    }

    /**
     * Constructor with a VO parameter
     */
    private FSAssignmentBO(FSAssignmentDAO.FSAssignmentVO vo) {
        this.vo = vo;
    }

    /**
     * Load an FSAssignment from the database
     * 
     * @param agentId
     * @param sharedDiskId
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public void load(long agentId, long sharedDiskId) throws SlmException {
        // Looks the assignment up by agent and shared disk together.
        FSAssignmentDAO.FSAssignmentVO temp = (FSAssignmentDAO.FSAssignmentVO) DAOFactory
                .getFSAssignmentDAO().load(agentId, sharedDiskId);
        if (temp == null) {
            // When no row matches, the current vo is kept unchanged and the exception is thrown
            // instead.
            throw new SlmException("CODDB2002E");
        }
        this.vo = temp;
    }

    /**
     * Save the FSAssignment in the database
     * 
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public void save() throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();
        // Same DAO insert call as insert(), so save never updates an existing row.
        assignmentDAO.insert(vo);
    }

    /**
     * Delete the FSAssignment from the database
     * 
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public void delete() throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();
        assignmentDAO.delete(this.vo);
    }

    /**
     * Find all assignments for a shared disk
     * 
     * @param sharedDiskId
     * @return list of assignments
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public static List<FSAssignmentBO> findAllAssignmentsForSharedDisk(
            long sharedDiskId) throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();

        // One BO is built per VO in the order the DAO returns them. An empty result gives an empty
        // list.
        List<FSAssignmentDAO.FSAssignmentVO> voList = assignmentDAO
                .findAllAssignmentsForSharedDisk(sharedDiskId);

        List<FSAssignmentBO> boList = new ArrayList<FSAssignmentBO>();
        for (FSAssignmentDAO.FSAssignmentVO item : voList) {
            boList.add(new FSAssignmentBO(item));
        }

        return boList;
    }

    /**
     * Find all assignments for a shared disk
     * 
     * @param sharedDiskId
     * @param mountPoint
     * @return list of assignments
     * @throws SlmException
     */
    public static List<FSAssignmentBO> findAllAssignmentsForSharedDisk(
            long sharedDiskId, String mountPoint) throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();

        // Narrows the lookup to one mount point on the shared disk.
        List<FSAssignmentDAO.FSAssignmentVO> voList = assignmentDAO
                .findAllAssignmentsForSharedDisk(sharedDiskId, mountPoint);

        List<FSAssignmentBO> boList = new ArrayList<FSAssignmentBO>();
        for (FSAssignmentDAO.FSAssignmentVO item : voList) {
            boList.add(new FSAssignmentBO(item));
        }

        return boList;
    }

    /**
     * Find all agent ids for a shared disk
     * 
     * @param sharedDiskId
     * @param mountPoint
     * @return list of agents ids
     * @throws SlmException
     */
    public static List<Long> findAgentsIdForSharedDisk(long sharedDiskId,
            String mountPoint) throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();

        List<Long> voList = assignmentDAO.findAgentsIdForSharedDisk(
                sharedDiskId, mountPoint);

        // The IDs are copied into a new list, so callers can change the result without touching
        // the DAO's list.
        List<Long> boList = new ArrayList<Long>();
        for (Long item : voList) {
            boList.add(item);
        }

        return boList;
    }

    /**
     * Find all assignments for an agent
     * 
     * @param agentId
     * @return list of assignments
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public static List<FSAssignmentBO> findAllAssignmentsForAgent(long agentId)
            throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();

        List<FSAssignmentDAO.FSAssignmentVO> voList = assignmentDAO
                .findAllAssignmentsForAgent(agentId);

        List<FSAssignmentBO> boList = new ArrayList<FSAssignmentBO>();
        for (FSAssignmentDAO.FSAssignmentVO item : voList) {
            boList.add(new FSAssignmentBO(item));
        }

        return boList;
    }

    /**
     * Delete assignments according to their unmounted-since date
     * 
     * @param date
     *            the unmounted-since date to delete by
     * @return number of deleted assignments
     * @throws SlmException
     */
    public static int deleteAllUnmountedSince(Date date) throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();

        // The date is converted to a java.sql.Timestamp with the same milliseconds. A null date
        // throws NullPointerException here.
        return assignmentDAO.deleteAllUnmountedSince(new Timestamp(date
                .getTime()));
    }

    /**
     * Insert the FSAssignment in the database
     * 
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public void insert() throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();
        assignmentDAO.insert(this.vo);
    }

    /**
     * Update this entity in the repository
     * 
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public void update() throws SlmException {
        FSAssignmentDAO assignmentDAO = DAOFactory.getFSAssignmentDAO();
        // Writes the current vo through the DAO update, unlike save and insert, which both insert.
        assignmentDAO.update(this.vo);
    }

    /* Getters and setters */
    public long getAgentOid() {
        return this.vo.getAgentOid();
    }

    public String getMountPoint() {
        return this.vo.getMountPoint();
    }

    public long getSharedDiskOid() {
        return this.vo.getSharedDiskOid();
    }

    public void setAgentOid(long l) {
        this.vo.setAgentOid(l);
    }

    public void setMountPoint(String string) {
        this.vo.setMountPoint(string);
    }

    public void setSharedDiskOid(long l) {
        this.vo.setSharedDiskOid(l);
    }

    public Date getUnmountedSince() {
        return this.vo.getUnmountedSince();
    }

    public void setUnmountedSince(Date unmountedSince) {
        this.vo.setUnmountedSince(unmountedSince);
    }
}
