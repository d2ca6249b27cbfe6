package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.topologymgr.resource.business.ITopologyManager;
import com.ibm.license.mgmt.topologymgr.resource.business.impl.TopologyManagerDelegate;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceProperties;
import com.ibm.license.mgmt.topologymgr.resource.exceptions.TopologyManagerException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.zip.DataFormatException;

/**
 * Business object around one AgentVO plus a hardware status VO that is loaded on first use.
 * Instance getters and setters delegate to the AgentVO, and changes reach the database only
 * through save. Static methods work through AgentDAO directly, without an instance.
 */
public class AgentBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    public  static final short ACTIVE_FALSE = 0;

    public  static final short ACTIVE_TRUE = 1;

    public  static final short ACTIVE_UNKNOWN = 2;

    public  static final short FORCE_PLUG_IN = 1;

    public  static final short FORCE_PLUG_IN_OFF = 0;

    public  static final short DEFAULT_TMR_NO_SECURITY = 0;

    public  static final String UNKNOWN_HOSTNAME = "Unknown"; //$NON-NLS-1$
    
    public static final String AGENT_VERSION_7_2="7.2"; //$NON-NLS-1$
    public static final String AGENT_VERSION_7_1="7.1"; //$NON-NLS-1$
    public static final String AGENT_VERSION_2_3="2.3"; //$NON-NLS-1$

    /** The underlying valueObject */
    private AgentDAO.AgentVO vo = null;

    private AgentDAO.AgentHardwareStatusVO hardwareStatusVo = null;
    
    /** The class used for tracing **/
    private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(AgentBO.class);

    // Upper limit for the agent ID.
    private static final long MAX_AGENT_ID = 4611686018427387903L;

    private static final String[] AGENT_SUPPORTED_PLATFORMS;

    static {
        // isSupportedPlatform uses a binary search, so this array is sorted right after it is
        // filled. A new entry can therefore go anywhere in this list.
        AGENT_SUPPORTED_PLATFORMS = new String[] {
                "Unix", //$NON-NLS-1$
                "Windows", //$NON-NLS-1$
                "OS/400", //$NON-NLS-1$
                "Linux", //$NON-NLS-1$
                "AIX", //$NON-NLS-1$
                "HPUX", //$NON-NLS-1$
                "Solaris", //$NON-NLS-1$
                "i5/OS" //$NON-NLS-1$
        };

        // be sure the array is sorted so the binary search will work as intended
        Arrays.sort(AgentBO.AGENT_SUPPORTED_PLATFORMS);
    }

    /** The date format of the agent parameters. It
     * represent yyyy-MM-dd-HH.mm */
    public final static String agentParameterDateFormat = "yyyy-MM-dd-HH.mm"; //$NON-NLS-1$

    public AgentBO() {
        super();
        Arrays.sort(AgentBO.AGENT_SUPPORTED_PLATFORMS);
        vo = new AgentDAO.AgentVO();
    }

    /**
     * @param voLoaded
     *            the AgentVO that must be given as the value object to be
     *            connected to this business object
     */
    public AgentBO(AgentDAO.AgentVO voLoaded) {
        super();
        Arrays.sort(AgentBO.AGENT_SUPPORTED_PLATFORMS);
        vo = voLoaded;
    }

    public void insertByOid(long agentOid) throws SlmException {
        staticTrace.debug("insertByOid(" + agentOid + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        agentDAO.insertByOid(vo, agentOid);
        // The agent is a resource of the configuration topology (type 0, the type the agent
        // configuration keys apply to) in the group of its scan group, where the configuration
        // manager finds its configuration.
        Timestamp start = new Timestamp(vo.getPluginTime().getTime());
        try {
            ITopologyManager topology = new TopologyManagerDelegate();
            topology.persistResources(Collections.singletonList(new ResourceProperties(agentOid,
                    ResourceProperties.RESOURCE_TYPE_NODE, null, start, null)));
            topology.persistResourceGroupRel(Collections.singletonList(new ResourceGroupRelProperties(
                    agentOid, vo.getDivisionOid(), (short) 1, start, null)));
        } catch (TopologyManagerException e) {
            throw new SlmException("CODIF0666E", new Object[] { e.getErrorCode() }); //$NON-NLS-1$
        }
    }

    public void delete() throws SlmException {
        // Only a VO that was persisted before can be deleted; otherwise CODDB2101E is thrown
        // before the DAO is reached.
        if (!vo.isPersistent()) {
            // The object has not been saved before
            throw new SlmException("CODDB2101E"); //$NON-NLS-1$
        }

        AgentDAO dao = DAOFactory.getAgentDAO();
        dao.delete(vo);
    }

    public static void deleteByOids(Collection<Long> agentIds)
            throws SlmException {
        AgentDAO dao = DAOFactory.getAgentDAO();
        dao.deleteByOids(agentIds);
    }

    /** Load the agentTO for the given agent id.
     *
     * @param agentId
     * @throws SlmException
     */
    public void load(long agentId) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        vo = (AgentDAO.AgentVO) agentDAO.load(agentId);
        // Starts with an empty set of changed columns, so the next save writes only the columns
        // set after this load.
        vo.setColumnsToUpdate(new HashSet());
    }

    /**
     * Save the data to the persistence
     *
     * @throws SlmException
     */
    public void save() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        agentDAO.save(vo);
        // Cleared only after a successful write, so later setters start a new set of changed
        // columns. If save throws, the pending columns are kept.
        vo.setColumnsToUpdate(new HashSet());
    }

    public void updateForPlugin() throws SlmException {
        // The hostname is dropped from the changed columns, so this update never writes it, even
        // after setHostname. All other changed columns are saved as usual.
        vo.getColumnsToUpdate().remove("hostname"); //$NON-NLS-1$

        save();
        vo.setColumnsToUpdate(new HashSet());
    }

    /** Load the agentTO for the given agent id.
     *
     * @param agentId
     * @throws SlmException
     */
    public static AgentBO findByID(long agentId) throws SlmException {
        // Unlike load, the VO is wrapped as the DAO returns it; its set of changed columns is not
        // reset here.
        AgentDAO.AgentVO vo = null;
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        vo = (AgentDAO.AgentVO) agentDAO.load(agentId);
        AgentBO agentBO = new AgentBO();
        agentBO.vo = vo;
        return agentBO;
    }
    
    /**
     * Only the hardware status is loaded. The wrapped AgentVO is a fresh empty one, so the
     * VO-delegating getters return its defaults rather than the stored agent's data.
     */
    public static AgentBO findOnlyHardwareStatusByAgentID(long agentId) throws SlmException {
        AgentBO agentBO = new AgentBO();
        agentBO.hardwareStatusVo = DAOFactory.getAgentDAO().loadAgentHardwareStatus(agentId);
        return agentBO;
    }

    public static void forceAgentSynchronization(Set agents)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        // Every element of agents must be a Long, or the cast fails. Each id is loaded separately
        // before the single DAO call. Because a TreeSet without a comparator is used, AgentVO must
        // be Comparable, and VOs that compare equal are kept once.
        Set<AgentDAO.AgentVO> voSet = new TreeSet<AgentDAO.AgentVO>();
        Iterator iter = agents.iterator();
        while (iter.hasNext()) {
            Long agentOid = (Long) iter.next();
            voSet.add(findByID(agentOid.longValue()).vo);
        }
        agentDAO.forceAgentSynchronization(voSet);
    }

    public static List<AgentBO> findByCustomer(long customerOid)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findByCustomer(customerOid));
    }

    public static List<AgentBO> findByDivision(long divisionOid)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        List<AgentBO> agents = convertToBOList(agentDAO
                .findByDivision(divisionOid));
        return agents;
    }

    public static List<AgentBO> findByVersion(String version)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findByVersion(version));
    }

    public static List<AgentBO> findByHostName(String hostName)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findByHostName(hostName));
    }

    /**
     * Retrieve a list of agentBO that are not in the default division.
     *
     * @return a list of all agentBO that are not in the default division
     * @throws SlmException
     */
    public static List<AgentBO> getAgentsNotInDefaultDiv() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.getAgentsNotInDefaultDiv());
    }

    public static List<AgentBO> findInventoryOutOfSynch() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findInventoryOutOfSynch());
    }

    public static List<AgentBO> findUnsynchedAgents() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findUnsynchedAgents());
    }

    public static List<AgentBO> findPendingAgents() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return convertToBOList(agentDAO.findPendingAgents());
    }

    public static Collection<String[]> findByAgentId(long agentId)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.findByAgentId(agentId);
    }

    public static AgentBO findAliveByID(long agentOid) throws SlmException {
        AgentDAO.AgentVO vo = null;
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        vo = agentDAO.findAlive(agentOid);
        AgentBO agentBO = new AgentBO();
        agentBO.vo = vo;
        return agentBO;
    }

    public static AgentBO findByIDIncludingDeleted(long oid)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        AgentDAO.AgentVO vo = agentDAO.findByIDIncludingDeleted(oid);
        AgentBO agentBO = new AgentBO();
        agentBO.vo = vo;
        return agentBO;
    }

    /** Check existence by agent oid value
     *
     * @param agentOid
     * @return true if exists, false otherwise
     * @throws SlmException
     */
    public static boolean checkExistencePendingById(long agentOid)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.checkExistencePendingById(agentOid);
    }

    public static boolean checkExistence(long agentOid) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.checkExistence(agentOid);
    }

    public static int countByCustomer(long customerOid, int isolationLevel)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.countByCustomer(customerOid, isolationLevel);
    }

    public static int countByCustomer(long customerOid) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        // Without an explicit isolation level, 2 is passed to the DAO.
        int count = agentDAO.countByCustomer(customerOid, 2);
        return count;
    }

    public static int countByDivision(long divisionOid) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        // Without an explicit isolation level, 2 is passed to the DAO.
        int count = agentDAO.countByDivision(divisionOid, 2);
        return count;
    }

    public static int countByDivision(long divisionOid, int isolationLevel)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.countByDivision(divisionOid, isolationLevel);
    }

    public static int countByDivisionScanTime(long divisionOid, Timestamp time)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        int numberOfAgents = agentDAO.countByDivisionScanTime(divisionOid, time);
        return numberOfAgents;
    }

    public static int countByNode(long nodeOid, int isolationLevel) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.countByNode(nodeOid, isolationLevel);
    }

    public static void markInactive(long agentOid) throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        agentDAO.markInactive(agentOid);
    }

    public static int markInactiveAllLastAliveBeforeDate(long alivePeriod)
            throws SlmException {
        AgentDAO dao = DAOFactory.getAgentDAO();
        int result = dao.markInactiveAllLastAliveBeforeDate(alivePeriod);
        return result;
    }

    /**
     * Delete the agents that are currently inactive.
     *
     * @param deletedPeriod
     */
    public static int deleteInactiveAgents(long deletedPeriod)
            throws SlmException {
        AgentDAO dao = DAOFactory.getAgentDAO();
        int result = dao.deleteInactiveAgents(deletedPeriod);
        return result;
    }

    /**
     * Return the maximum scan time of the agents of a specific Division
     * @param divisionId
     */
    public static Date getMaxScanTimeByDivision(long divisionId)
            throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        return agentDAO.getMaxScanTimeByDivision(divisionId);
    }

    public static void inactivateDuplicateAgents() throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        List<AgentDAO.AgentVO> agents = agentDAO.getDuplicateAgents();
        // The DAO is not called when no duplicates are found.
        if (!agents.isEmpty()) {
            agentDAO.markUnknown(agents);
        }
    }

    /**
     * Returns a list with numberOfIds free (i.e. not used) agent ids.
     *
     *<br><br>
     * The algorithm used is the following:<br>
     * The control handler table stores the value of the smallest free id.<br>
     * Queries on the agent table are performed, in order to check whether the values between
     * the smallest free id and smallest free id + number of ids we want are present or not on the
     * agent table.<br>
     * If not, they are returned back to the caller and the control handler value of the smallest
     * free id is modified.<br>
     * If yes, they are discarded and a subsequent query is made for the ids after this contiguous
     * range until a range of free ids is found.
     *
     */
    public static List<Long> findFreeIds(int numberOfIds) throws SlmException {
        // Returns numberOfIds unused agent ids, starting at the stored
        // FIRST_AGENT_ID_NOT_ASSIGNED. Example: the stored value is 100 and 5 ids are wanted, so
        // the first range checked is 100..104. If agents 101 and 103 exist, this round yields 100,
        // 102 and 104 and counts 2 collisions. The next round checks 105..106; if that range is
        // empty the result is 100, 102, 104, 105, 106 and the stored value becomes 107.
        List<Long> result = new ArrayList<Long>();
        boolean finished = false;

        ControlHandlerBO ch = new ControlHandlerBO();
        AgentDAO agentDAO = DAOFactory.getAgentDAO();

        long currentFirstId = Long.parseLong(ch
                .getValue("FIRST_AGENT_ID_NOT_ASSIGNED")); //$NON-NLS-1$
        int currentNumberOfIdsToGet = numberOfIds;
        long currentLastId = currentFirstId + currentNumberOfIdsToGet - 1;

        while (!finished) {
            List<AgentDAO.AgentVO> agents = agentDAO.findOrderedByRange(currentFirstId,
                    currentNumberOfIdsToGet);

            int numberOfIdsStillToGet = 0;

            long currentId = currentFirstId;
            Iterator agentIter = agents.iterator();
            while (agentIter.hasNext()) {
                AgentDAO.AgentVO agent = (AgentDAO.AgentVO) agentIter.next();

                long idToExclude = agent.getOid();
                // Each returned agent counts as one id still missing, to be made up in a later
                // round. The gap filling below assumes agents come in ascending oid order and lie
                // inside the checked range; otherwise gaps are computed wrongly.
                numberOfIdsStillToGet++;

                for (long i = currentId; i < idToExclude; i++) {
                    // The MAX_AGENT_ID check runs per id, so CODIF1200E can be thrown after some
                    // ids were already added to the local result. That result is then discarded.
                    if (i > MAX_AGENT_ID)
                        throw new SlmException("CODIF1200E"); //$NON-NLS-1$
                    result.add(new Long(i));
                }
                currentId = idToExclude + 1;
            }
            // Ids after the last occupied one, up to the end of the range, are free.
            for (long i = currentId; i <= currentLastId; i++) {
                if (i > MAX_AGENT_ID)
                    throw new SlmException("CODIF1200E"); //$NON-NLS-1$
                result.add(new Long(i));
            }
            // The stored first free id is written only once a round finds no occupied id. A thrown
            // exception therefore leaves it unchanged. With numberOfIds 0 the range is empty, the
            // result is empty and the stored value is rewritten with the same number.
            if (numberOfIdsStillToGet == 0) {
                finished = true;
                ch.setValue("FIRST_AGENT_ID_NOT_ASSIGNED", "" //$NON-NLS-1$ //$NON-NLS-2$
                        + (currentLastId + 1));
            } else {
                // The next round starts right after the range just checked and is only as long as
                // the number of collisions. As long as agents stay inside the checked range, the
                // result ends with exactly numberOfIds entries.
                currentFirstId += currentNumberOfIdsToGet;
                currentNumberOfIdsToGet = numberOfIdsStillToGet;
                currentLastId = currentFirstId + currentNumberOfIdsToGet - 1;
            }
        }

        return result;
    }

    public static void markAlive(long agentOId, long timeAlive)
            throws SlmException {
        staticTrace.debug("markAlive(" + agentOId + "," + timeAlive + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        AgentDAO dao = DAOFactory.getAgentDAO();
        dao.updateAliveTime(agentOId, timeAlive);
    }

    public static long getAliveTime(long agentOId)
            throws SlmException {
        staticTrace.debug("getLastAlive(" + agentOId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        AgentDAO dao = DAOFactory.getAgentDAO();
        long lastAlive = dao.getAliveTime(agentOId);
        return lastAlive;
    }

    /**
     * Function used to convert a given date to a long (milliseconds since
     * January 1, 1970, 00:00:00 GMT), parsed in the default time zone.
     *
     * @param dateParameter :
     *            the string representing the date we want to evaluate in the
     *            format yyyy-MM-dd-HH.mm
     * @return the number of milliseconds since January 1, 1970, 00:00:00 GMT
     *         represented by this string parameter. If the date is not in the
     *         right format a DataFormatException is thrown.
     * @throws DataFormatException
     */
    public static long castParameterDateToLong(String dateParameter)
            throws DataFormatException {

        // A new formatter is made on each call because a SimpleDateFormat keeps parse state and
        // must not be shared across threads. The pattern uses "HH", the 0-23 hour field, so
        // "12.30" reads as 12:30. Text after the pattern is ignored. Only text that fails the pattern
        // raises ParseException, which is turned into a DataFormatException without a message.
        SimpleDateFormat sdf = new SimpleDateFormat(agentParameterDateFormat);
        long result = 0;
        try {
            Date date = sdf.parse(dateParameter);
            result = date.getTime();
        } catch (ParseException e) {
            staticTrace.trace(e.getMessage());
            throw new DataFormatException();
        }

        return result;
    }

    /**
     * Function used to convert a given date to a long (milliseconds since
     * January 1, 1970, 00:00:00 GMT). It is the same as
     * {@link #castParameterDateToLong(String)} but parses the date in the
     * UTC time zone.
     *
     * @param dateParameter
     *            the String representing the date we want to evaluate in the
     *            format yyyy-MM-dd-HH.mm
     * @return the number of milliseconds since January 1, 1970, 00:00:00 GMT
     *         represented by this string parameter. If the date is not in the
     *         right format a DataFormatException is thrown.
     * @throws DataFormatException
     */
    public static long castParameterDateToGmtLong(String dateParameter)
            throws DataFormatException {
        // The same text gives a different instant from castParameterDateToLong. With a default
        // zone of UTC+1, "...-10.00" means 10:00 UTC here and 09:00 UTC there, so this result is
        // 3,600,000 ms larger.
        TimeZone timeZone = TimeZone.getTimeZone("UTC"); //$NON-NLS-1$
        SimpleDateFormat sdf = new SimpleDateFormat(agentParameterDateFormat);

        sdf.setTimeZone(timeZone);

        long result = 0;
        try {
            Date date = sdf.parse(dateParameter);
            result = date.getTime();
        } catch (ParseException e) {
            staticTrace.trace(e.getMessage());
            throw new DataFormatException();
        }

        return result;
    }

    /**
     *
     * Check whether an os name is supported or not. If the general platform
     * of the OS name is one of the supported ones, true will be returned
     *
     * @param osName
     * @return returns whether or not a platform is supported
     */
    public static boolean isSupportedPlatform(String osName) {

        // The general platform name must match an entry exactly, including case. binarySearch
        // returns a negative index when the name is absent.
        return Arrays.binarySearch(AgentBO.AGENT_SUPPORTED_PLATFORMS,
                OsName.getGeneralPlatform(osName)) >= 0;
    }

    public static List<Long> updateDivisionForAgents(long[] agentOIDs, long divisionOId) throws SlmException {
        AgentDAO dao = DAOFactory.getAgentDAO();
        return dao.updateDivisionForAgents(agentOIDs, divisionOId);
    }

	public static int updateHWResetForManagedUpdateLowerThan(Date boundaryDate,
			boolean set) throws SlmException {
		return DAOFactory.getAgentDAO().updateHWResetForManagedUpdateLowerThan(
				boundaryDate, set);
	}

    /**
     * Updates the resetHW state of agents whose node was updated, based on the specified time.
     *
     * @param time time, representing end of last managed state of interest
     * @param refreshDsdAgentsTime true, when user requested synchronization of DSD agents.
     * @return count of updated agents
     *
     * @throws SlmException the slm exception
     */
    public static int updateHWResetForNotUpdateAgentUpdatedNode(Date time, boolean refreshDsdAgentsTime)
    throws SlmException {
        return DAOFactory.getAgentDAO().updateHWResetForNotUpdateAgentUpdatedNode(time, refreshDsdAgentsTime);
    }

    public static void updateUseSignaturesTime(Long id) throws SlmException {
        DAOFactory.getAgentDAO().updateUseSignaturesTime(id);        
    }
    
    /**
     * Ids are sent to the DAO in batches of 100, so 250 ids make calls of 100, 100 and 50, and an
     * empty set makes no call. The same set instance is cleared and refilled after each call, so
     * the DAO must be done with it when the call returns. Every element must be a Long.
     */
    public static void updateUseSignaturesTimes(Set<Long> idsSet) throws SlmException {
        int bucketSize = 100;
        int count = 0;
        Set<Long> agentsToProcess = new HashSet<Long>(bucketSize);
        for (Iterator it = idsSet.iterator(); it.hasNext();) {
            count++;
            agentsToProcess.add((Long)it.next());
            if (count == bucketSize) {
                DAOFactory.getAgentDAO().updateUseSignaturesTimes(agentsToProcess);
                agentsToProcess.clear();
                count = 0;
            }
        }
        // process the remaining ids (stored)
        if (count > 0) {
            DAOFactory.getAgentDAO().updateUseSignaturesTimes(agentsToProcess);
            agentsToProcess.clear();            
        }
    }

    public static List<AgentBO> findByNodeId(long nodeOId) throws SlmException {
        List<AgentDAO.AgentVO> vos =  DAOFactory.getAgentDAO().findByNode(nodeOId);
        List<AgentBO> bos = new ArrayList<AgentBO>(vos.size());
        for (AgentDAO.AgentVO vo: vos){
            bos.add(new AgentBO(vo));
        }
        return bos;
    }

    public static void updateAgentScanTimes(long agentOId,
            Long serverScanTime, Long agentScanTime) throws SlmException {

        AgentDAO agentDAO = DAOFactory.getAgentDAO();

        // When the agent reports no scan time, one is derived from the server time plus the
        // default zone's offset at that instant. That is the server's wall-clock time stored as if
        // it were UTC. Example: 1,000,000,000,000 ms with an offset of +2 h gives
        // 1,000,007,200,000 ms. serverScanTime must be non-null in every case, since it is unboxed
        // below.
        if (agentScanTime == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(serverScanTime + cal.getTimeZone().getOffset(serverScanTime));
            agentScanTime = cal.getTimeInMillis();
        }
        
        agentDAO.updateAgentScanTimes(agentOId, new Timestamp(
                serverScanTime.longValue()), new Timestamp(
                agentScanTime.longValue()));
        
        // The agent event is stamped with the server scan time, not the agent scan time.
        agentDAO.updateAgentEvent(agentOId, new Timestamp(
                serverScanTime.longValue()));
    }

    public static void updateAgentSwScanConfigTime(long agentOId,
    		Date swScanConfigTime) throws SlmException {

        AgentDAO agentDAO = DAOFactory.getAgentDAO();

        agentDAO.updateAgentSwScanConfigTime(agentOId, swScanConfigTime);
    }

    public static void updateAgentRemoteSwScanConfigTime(long agentOId,
    		Date remoteSwScanConfigTime) throws SlmException {

        AgentDAO agentDAO = DAOFactory.getAgentDAO();

        agentDAO.updateAgentRemoteSwScanConfigTime(agentOId, remoteSwScanConfigTime);
    }

    public static void updateAgentEvent(long agentOId,
            Long scanTime) throws SlmException {

        AgentDAO agentDAO = DAOFactory.getAgentDAO();

        agentDAO.updateAgentEvent(agentOId, new Timestamp(
                scanTime.longValue()));
    }

    /**
     * Empty input gives an empty list. VOs are wrapped as they are, without resetting their
     * changed columns.
     */
    private static List<AgentBO> convertToBOList(List<AgentDAO.AgentVO> vos) {
        List<AgentBO> bos = new ArrayList<AgentBO>();
        Iterator iter = vos.iterator();
        while (iter.hasNext()) {
            AgentBO agentBO = new AgentBO();
            agentBO.vo = (AgentDAO.AgentVO) iter.next();
            bos.add(agentBO);
        }
        return bos;
    }

    /* ************************************************************************
     * The following method delegates to the VO
     * ************************************************************************/

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#isPersistent() */
    public boolean isPersistent() {
        return vo.isPersistent();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getActive() */
    public int getActive() {
        return vo.getActive();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCatalogTime() */
    public Date getCatalogTime() {
        return vo.getCatalogTime();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCreationTime() */
    public Date getCreationTime() {
        return vo.getCreationTime();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCustomData1() */
    public String getCustomData1() {
        return vo.getCustomData1();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCustomData2() */
    public String getCustomData2() {
        return vo.getCustomData2();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCustomData3() */
    public String getCustomData3() {
        return vo.getCustomData3();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getCustomerOid() */
    public long getCustomerOid() {
        return vo.getCustomerOid();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getDivisionOid() */
    public long getDivisionOid() {
        return vo.getDivisionOid();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getForcePlugIn() */
    public short getForcePlugIn() {
        return vo.getForcePlugIn();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getHostname() */
    public String getHostname() {
        return vo.getHostname();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getHwScanServerTime() */
    public Date getHwScanServerTime() {
        return vo.getHwScanServerTime();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getHwScanTime() */
    public Date getHwScanTime() {
        return vo.getHwScanTime();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getInventorySynced() */
    public Boolean getInventorySynced() {
        return vo.getInventorySynced();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getIpAddress() */
    public String getIpAddress() {
        return vo.getIpAddress();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getLastModified() */
    public Date getLastModified() {
        return vo.getLastModified();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getNodeOid() */
    public Long getNodeOid() {
        return vo.getNodeOid();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getOid() */
    public long getOid() {
        return vo.getOid();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getOsName() */
    public String getOsName() {
        return vo.getOsName();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getOsNameFull() */
    public String getOsNameFull() {
        return vo.getOsNameFull();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getOsVersion() */
    public String getOsVersion() {
        return vo.getOsVersion();
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getPluginTime() */
    public Date getPluginTime() {
        return vo.getPluginTime();
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getScanTime()
     */
    public Date getScanTime() {
        return vo.getScanTime();
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getLocalScanTime()
     */
    public Date getLocalScanTime() {
        return vo.getLocalScanTime();
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getSecurityLevel()
     */
    public short getSecurityLevel() {
        return vo.getSecurityLevel();
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#getVersion()
     */
    public String getVersion() {
        return vo.getVersion();
    }

    /**
     * @see AgentDAO.AgentVO#getCatalogAligned()
     */
    public Boolean getCatalogAligned() {
    	return vo.getCatalogAligned();
    }

    /**
     * @see AgentDAO.AgentVO#getLastScanHW()
     */
    public Date getLastScanHW() {
    	return vo.getLastScanHW(); 
    }

    /**
     * @see AgentDAO.AgentVO#getRemoteSwScanConfigTime()
     */
    public Date getRemoteSwScanConfigTime() {
    	return vo.getRemoteSwScanConfigTime(); 
    }

    /**
     * @see AgentDAO.AgentVO#getSwScanConfigTime()
     */
    public Date getSwScanConfigTime() {
    	return vo.getSwScanConfigTime(); 
    }

    /**
     * @see AgentDAO.AgentVO#getUseSignaturesTime()
     */
    public Date getUseSignaturesTime() {
        return vo.getUseSignaturesTime(); 
    }

    /**
     * @see AgentDAO.AgentVO#isDsdEnabled()
     */
    public boolean isDsdEnabled() {
        return vo.isDsdEnabled(); 
    }

    public long getStatus() {
        return vo.getStatus();
    }

    /**
     * @see AgentDAO.AgentVO#getPacketIpAddress()
     */
    public String getPacketIpAddress() {
        return vo.getPacketIpAddress(); 
    }

    /* ************************************************************************
     * The following method delegates to the VO which updates the valueObject
     * ************************************************************************/

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setActive(int) */
    public void setActive(int value) {
        vo.setActive(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCatalogTime(Date) */
    public void setCatalogTime(Date value) {
        vo.setCatalogTime(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCreationTime(Date) */
    public void setCreationTime(Date creationTime) {
        vo.setCreationTime(creationTime);
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCustomData1(java.lang.String)
     */
    public void setCustomData1(String value) {
        vo.setCustomData1(subsrt(value, 120));
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCustomData2(java.lang.String)
     */
    public void setCustomData2(String value) {
        vo.setCustomData2(subsrt(value, 120));
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCustomData3(java.lang.String)
     */
    public void setCustomData3(String value) {
        vo.setCustomData3(subsrt(value, 120));
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setCustomerOid(long) */
    public void setCustomerOid(long value) {
        vo.setCustomerOid(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setDivisionOid(long) */
    public void setDivisionOid(long value) {
        vo.setDivisionOid(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setForcePlugIn(short) */
    public void setForcePlugIn(short s) {
        vo.setForcePlugIn(s);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setHostname(String) */
    public void setHostname(String value) {
        vo.setHostname(subsrt(value, 60));
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setHwScanServerTime(Date) */
    public void setHwScanServerTime(Date value) {
        vo.setHwScanServerTime(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setHwScanTime(Date) */
    public void setHwScanTime(Date value) {
        vo.setHwScanTime(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setInventorySynced(Boolean) */
    public void setInventorySynced(Boolean bool) {
        vo.setInventorySynced(bool);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setIpAddress(String) */
    public void setIpAddress(String value) {
        vo.setIpAddress(subsrt(value, 39));
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setNodeOid(Long) */
    public void setNodeOid(Long value) {
        vo.setNodeOid(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setOsName(String) */
    public void setOsName(String value) {
        vo.setOsName(subsrt(value, 50));
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setOsNameFull(String)
     */
    public void setOsNameFull(String value) {
        vo.setOsNameFull(subsrt(value, 50));
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setOsVersion(String)
     */
    public void setOsVersion(String value) {
        vo.setOsVersion(subsrt(value, 60));
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setPluginTime(Date) */
    public void setPluginTime(Date value) {
        vo.setPluginTime(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setScanTime(Date) */
    public void setScanTime(Date value) {
        vo.setScanTime(value);
    }

    /** @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setLocalScanTime(Date) */
    public void setLocalScanTime(Date value) {
        vo.setLocalScanTime(value);
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setSecurityLevel(short)
     */
    public void setSecurityLevel(short value) {
        vo.setSecurityLevel(value);
    }

    /**
     * @see com.ibm.license.mgmt.dao.AgentDAO.AgentVO#setVersion(java.lang.String)
     */
    public void setVersion(String value) {
        vo.setVersion(subsrt(value, 20));
    }

    /**
     * @see AgentDAO.AgentVO#setCatalogAligned(Boolean)
     */
    public void setCatalogAligned(Boolean catalogAligned) {
    	vo.setCatalogAligned(catalogAligned);
    }

    /**
     * @see AgentDAO.AgentVO#setLastScanHW(Date)
     */
    public void setLastScanHW(Date lastScanHW) {
    	vo.setLastScanHW(lastScanHW);
    }

    /**
     * @see AgentDAO.AgentVO#setRemoteSwScanConfigTime(Date)
     */
    public void setRemoteSwScanConfigTime(Date remoteSwScanConfigTime) {
    	vo.setRemoteSwScanConfigTime(remoteSwScanConfigTime);
    }

    /**
     * @see AgentDAO.AgentVO#setSwScanConfigTime(Date)
     */
    public void setSwScanConfigTime(Date swScanConfigTime) {
    	vo.setSwScanConfigTime(swScanConfigTime);
    }

    /**
     * @see AgentDAO.AgentVO#setUseSignaturesTime(Date)
     */
    public void setUseSignaturesTime(Date useSignaturesTime) {
        vo.setUseSignaturesTime(useSignaturesTime);
    }

    /**
     * @see AgentDAO.AgentVO#setDsdEnabled(boolean)
     */
    public void setDsdEnabled(boolean dsdEnabled) {
        vo.setDsdEnabled(dsdEnabled);
    }

    public void setStatus(long status) {
        vo.setStatus(status);
    }

    /**
     * @see AgentDAO.AgentVO#setPacketIpAddress(String)
     */
    public void setPacketIpAddress(String ipAddress) {
        vo.setPacketIpAddress(subsrt(ipAddress, 39));
    }
    
    /**
     * Loads the hardware status by the wrapped agent's oid, and only when none is held yet. An
     * AgentBO from findOnlyHardwareStatusByAgentID already holds one, so the oid of its empty
     * AgentVO is never used here.
     */
    private void checkHardwareStatusVo() throws SlmException {
    	if (hardwareStatusVo == null) {
        	AgentDAO agentDAO = DAOFactory.getAgentDAO();
        	hardwareStatusVo = agentDAO.loadAgentHardwareStatus(vo.getOid());    		
    	}
    }

    /**
     * Writes the hardware status held now without calling checkHardwareStatusVo. One must already
     * have been loaded, by findOnlyHardwareStatusByAgentID or by a hardware-status accessor.
     */
    public void updateAgentHardwareStatus() throws SlmException {
    	AgentDAO agentDAO = DAOFactory.getAgentDAO();
    	agentDAO.updateAgentHardwareStatus(hardwareStatusVo);
    }
    
	/**
	 * True when the hardware status has a last managed update time; the status is loaded on first
	 * use.
	 */
	public boolean isManagedByManager() throws SlmException {
		checkHardwareStatusVo();
		return hardwareStatusVo.getLastManagedUpdate() != null;
	}

	public void setLastManagedUpdate(Date lastManagedUpdate) throws SlmException {
		checkHardwareStatusVo();
		hardwareStatusVo.setLastManagedUpdate(lastManagedUpdate);
	}

	public void setResetHW(HwResetState resetHW) throws SlmException {
		checkHardwareStatusVo();
		hardwareStatusVo.setResetHW(resetHW.getValue());
	}

	public void setResetSW(SwResetState resetSW) throws SlmException {
		checkHardwareStatusVo();
		hardwareStatusVo.setResetSW(resetSW.getValue());
	}
	
    public Date getLastManagedUpdate() throws SlmException {
		checkHardwareStatusVo();
		return hardwareStatusVo.getLastManagedUpdate();
	}
	
    public SwResetState getResetSW() throws SlmException {
		checkHardwareStatusVo();
		return SwResetState.getByValue(hardwareStatusVo.getResetSW());
	}
	
    public HwResetState getResetHW() throws SlmException {
		checkHardwareStatusVo();
		return HwResetState.getByValue(hardwareStatusVo.getResetHW());
	}

	/**
	 * Reset states are stored as their int value, so the numbers of existing constants must not
	 * change.
	 */
	public enum HwResetState {
    	NO_RESET(0),
    	RESET_REQUESTED(1),
    	PLUGIN_EXPECTED(2),
    	HIERARCHY_EXPECTED(3),
    	HIERARCHY_PERFORMED(4);
    	private int value;
    	private HwResetState(int value) {
    		this.value=value;
    	}
    	/**
    	 * Throws IllegalArgumentException for any value other than 0..4, so getResetHW fails on
    	 * any other stored value.
    	 */
    	public static HwResetState getByValue(int value) {
    		for(HwResetState rs:values()) {
    			if(rs.value==value)
    				return rs;
    		}
    		throw new IllegalArgumentException("Incorect parameter' value. Check possible enum values");
    	}
		public int getValue() {
			return value;
		}
		/**
		 * Steps through the states in declaration order and wraps around: HIERARCHY_PERFORMED (4)
		 * gives (4+1)%5 = 0, NO_RESET. This relies on the values being 0..n-1 with no gaps.
		 */
		public HwResetState getNextState() {
			return HwResetState.getByValue((this.getValue()+1)%values().length);
		}
    }
	
	public enum SwResetState {
		NO_RESET(0),
		RESET_REQUESTED(1);
    	private int value;
    	private SwResetState(int value) {
    		this.value=value;
    	}
    	/**
    	 * Only 0 and 1 are accepted; getResetSW fails on any other stored value.
    	 */
    	public static SwResetState getByValue(int value) {
    		for(SwResetState rs:values()) {
    			if(rs.value==value)
    				return rs;
    		}
    		throw new IllegalArgumentException("Incorect parameter' value. Check possible enum values");
    	}
		public int getValue() {
			return value;
		}
		/**
		 * With two states this toggles: NO_RESET gives RESET_REQUESTED, and RESET_REQUESTED gives
		 * (1+1)%2 = 0, NO_RESET.
		 */
		public SwResetState getNextState() {
			return SwResetState.getByValue((this.getValue()+1)%values().length);
		}
	}

}
