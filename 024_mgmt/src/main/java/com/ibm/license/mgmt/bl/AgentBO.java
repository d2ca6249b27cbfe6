package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentDAO;
import com.ibm.license.mgmt.dao.AgentDAO.AgentVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.zip.DataFormatException;

/**
 * Business object representing a remote Agent. It wraps an
 * {@link AgentDAO.AgentVO} and delegates persistence to the {@link AgentDAO}.
 */
public class AgentBO extends BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Values of the activity flag given to setActive and the count methods. markAlive sets
     * ACTIVE_TRUE.
     */
    public static final short ACTIVE_FALSE = 0;
    public static final short ACTIVE_TRUE = 1;
    public static final short ACTIVE_UNKNOWN = 2;

    public static final short FORCE_PLUG_IN = 1;
    public static final short FORCE_PLUG_IN_OFF = 0;

    public static final short DEFAULT_TMR_NO_SECURITY = 0;

    public static final String UNKNOWN_HOSTNAME = "Unknown";

    public static final String AGENT_VERSION_7_2="7.2";
    public static final String AGENT_VERSION_7_1="7.1";
    public static final String AGENT_VERSION_2_3="2.3";

    /**
     * Hardware reset states of an agent, in the order in which they follow
     * each other. {@link #getNextState()} wraps around to the first state.
     */
    public static enum HwResetState {
        NO_RESET(0),
        RESET_REQUESTED(1),
        PLUGIN_EXPECTED(2),
        HIERARCHY_EXPECTED(3),
        HIERARCHY_PERFORMED(4);


        /**
         * This number is what gets stored for an agent and what getNextState computes with.
         */
        private int value;

        private HwResetState(int value) {
            this.value = value;
        }

        /**
         * Linear search over the states. Any other value, including one read back from the
         * database, ends in IllegalArgumentException.
         */
        public static HwResetState getByValue(int value) {
            for (HwResetState state : HwResetState.values()) {
                if (state.value == value)
                    return state;
            }
            throw new IllegalArgumentException("Incorect parameter' value. Check possible enum values");
        }

        public int getValue() {
            return value;
        }

        public HwResetState getNextState(){
            // Relies on the values running 0..n-1 in declaration order. HIERARCHY_PERFORMED gives
            // (4 + 1) % 5 = 0, which is NO_RESET. A new state must take the next free number, or
            // getByValue throws here.
            return getByValue((this.getValue() + 1) % values().length);
        }
    }


    /**
     * Every getter and setter reads or writes this VO. load and the find methods replace it.
     */
    private AgentDAO.AgentVO vo;

    private static TraceHandler.TraceFeeder staticTrace =
        new TraceHandler.TraceFeeder(AgentBO.class);

    /**
     * The highest agent ID that may be assigned.
     */
    private static final long MAX_AGENT_ID = 4611686018427387903L;

    /**
     * Platforms supported for agents. The array is sorted when the
     * class is initialized so that it can be used for binary search.
     * Used by: isSupportedPlatform
     */
    private static final String[] AGENT_SUPPORTED_PLATFORMS =
        new String[] {"Unix", "Windows", "OS/400", "Linux", "AIX",
                      "HPUX", "Solaris", "i5/OS"};

    static {
        Arrays.sort(AGENT_SUPPORTED_PLATFORMS);
    }

    /**
     * The format in which the dates must be provided as String parameters.
     */
    public static final String agentParameterDateFormat = "yyyy-MM-dd-HH.mm";

    /**
     * Instantiates a new object. The insertByOid(long),save() or findByID()
     * must be used to persist in the DB.
     */
    public AgentBO() {
        // binarySearch in isSupportedPlatform gives a defined result only on a sorted array, and
        // the array is sorted when the class is initialized. Sorting the shared static array again
        // changes nothing once it is sorted.
        Arrays.sort(AGENT_SUPPORTED_PLATFORMS);
        vo = new AgentDAO.AgentVO();
    }

    /**
     * Instantiates a new object wrapping the given value object.
     *
     * @param vo
     *            the vo
     */
    public AgentBO(AgentDAO.AgentVO vo) {
        // Same sort as in the no-argument constructor, so either constructor leaves the array
        // ready for binarySearch.
        Arrays.sort(AGENT_SUPPORTED_PLATFORMS);
        this.vo = vo;
    }

    /**
     * Inserts the agent into the database with the given OID.
     *
     * @param newId the new id
     *
     * @throws SlmException the slm exception
     */
    public void insertByOid(long newId)
    throws SlmException {
        staticTrace.debug("insertByOid(" + newId + ")");

        DAOFactory.getAgentDAO().insertByOid(vo, newId);
    }

    /**
     * Deletes the agent from the database.
     *
     * @throws SlmException the slm exception, also if the agent is not persistent
     */
    public void delete()
    throws SlmException {
        // Only a persistent VO may be deleted. Otherwise CODDB2101E is thrown before the DAO is
        // touched.
        if (!vo.isPersistent()) {
            throw new SlmException("CODDB2101E"); // Attempt to delete non persistent object.
        }
        DAOFactory.getAgentDAO().delete(vo);
    }

    /**
     * Delete the given agents.
     *
     * @param oids the agent OIDs
     * @throws SlmException the slm exception
     */
    public static void deleteByOids(Collection<Long> oids)
    throws SlmException {
        DAOFactory.getAgentDAO().deleteByOids(oids);
    }


    /**
     * Loads an instance of an existing Agent from the DB.
     *
     * @param oid
     *            the oid of the Agent.
     * @throws SlmException the slm exception
     *
     */
    public void load(long oid)
    throws SlmException {
        // Replaces the wrapped VO, so changes made through the setters and not yet saved are lost.
        vo = (AgentDAO.AgentVO)DAOFactory.getAgentDAO().load(oid);
    }

    /**
     * Saves the instance of the Agent object in the database.
     *
     * @throws SlmException the slm exception
     */
    public void save() throws SlmException {
        DAOFactory.getAgentDAO().save(vo);
    }

    /**
     * Updates the agent in the DB at plugin.
     * @throws SlmException the slm exception
     */
    public void updateForPlugin() throws SlmException {
        DAOFactory.getAgentDAO().updateForPlugin(vo);
    }

    /**
     * Finds an Agent by the ID. Returns the found AgentBO instance.
     *
     * @param agentID
     *            the agentID
     *
     * @return the agent bo
     *
     * @throws SlmException the slm exception
     */
    public static AgentBO findByID(long agentID)
    throws SlmException {
        AgentBO agentBO = null;

        AgentVO agentVO = (AgentVO)DAOFactory.getAgentDAO().load(agentID);
        // The VO made by the no-argument constructor is replaced at once by the loaded one. The
        // loaded value is wrapped as returned, without a null check.
        agentBO = new AgentBO();
        agentBO.vo = agentVO;

        return agentBO;
    }

    /**
     * Requests synchronization of the agents with the given OIDs.
     *
     * @param agentOids
     *            the set of agent OIDs to synchronize.
     * @throws SlmException the slm exception
     */
    public static void forceAgentSynchronization(Set agentOids)
    throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        // A TreeSet needs the VOs to be comparable with each other. VOs that compare as equal are
        // kept only once.
        Set vosToSynchronize = new TreeSet();
        Iterator oidsIter = agentOids.iterator();

        // Every agent is loaded before the DAO is asked to synchronize. If one load fails, the
        // exception leaves before forceAgentSynchronization is called for any of them. Each
        // element must be a Long, or the cast throws ClassCastException.
        while (oidsIter.hasNext()) {
            long oid = ((Long) oidsIter.next()).longValue();
            vosToSynchronize.add(findByID(oid).vo);
        }

        agentDAO.forceAgentSynchronization(vosToSynchronize);
    }

    /**
     * Finds all agents belonging to a single Customer. Returns a List of AgentBO
     * instances.
     *
     * @param customerOid
     *            customerOid
     *
     * @return List of AgentBOs
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findByCustomer(long customerOid)
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findByCustomer(customerOid));
    }

    /**
     * Finds all agents belonging to a single Division. Returns a List of
     * AgentBO instances.
     *
     * @param divisionOid
     *            divisionOid
     *
     * @return a List of AgentBOs
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findByDivision(long divisionOid)
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findByDivision(divisionOid));
    }

    /**
     * Finds all agents with specified version. Returns a List of
     * AgentBO instances.
     *
     * @param ver
     *            version of agent
     *
     * @return a List of AgentBOs
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findByVersion(String ver)
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findByVersion(ver));
    }

    /**
     * Finds all agents with specified hostname. Returns a List of
     * AgentBO instances.
     *
     * @param hostName  hostname of Agent
     *
     * @return a List of AgentBOs
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findByHostName(String hostName)
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findByHostName(hostName));
    }

    /**
     * Retrieves all agents that are not in the default division.
     *
     * @return a List of {@link AgentBO} objects
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> getAgentsNotInDefaultDiv()
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().getAgentsNotInDefaultDiv());
    }

    /**
     * Returns all agents whose inventory is out of synch.
     *
     * @return a List of {@link AgentBO} objects
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findInventoryOutOfSynch()
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findInventoryOutOfSynch());
    }


    /**
     * Returns all agents that are not synchronized.
     *
     * @return a List of the unsynchronized agents.
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findUnsynchedAgents()
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findUnsynchedAgents());
    }



    /**
     * Returns all agents that are pending.
     *
     * @return a List of pending agents
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findPendingAgents()
    throws SlmException {
        return convertToBOList(DAOFactory.getAgentDAO().findPendingAgents());
    }


    /**
     * Returns data of all agents with the specified agent Id.
     *
     * @param agentId the agent id
     *
     * @return a Collection of String arrays, one for each agent having this Id.
     *
     * @throws SlmException the slm exception
     */
    public static Collection<String[]> findByAgentId(long agentId)
    throws SlmException {
        return DAOFactory.getAgentDAO().findByAgentId(agentId);
    }

    /**
     * This method searches for an alive agent with the specified
     * OID.
     *
     * @param oid the oid of the agent
     *
     * @return the agent
     *
     * @throws SlmException the slm exception
     */
    public static AgentBO findAliveByID(long oid)
    throws SlmException {
        AgentBO agentBO = null;
        AgentVO agentVO = DAOFactory.getAgentDAO().findAlive(oid);
        // Same pattern as findByID: the fresh VO is replaced by whatever findAlive returned.
        agentBO = new AgentBO();
        agentBO.vo = agentVO;
        return agentBO;
    }

    /**
     * This method searches for an agent with the specified
     * OID, including deleted ones.
     *
     * @param oid the OID
     *
     * @return the agent
     *
     * @throws SlmException the slm exception
     */
    public static AgentBO findByIDIncludingDeleted(long oid) throws SlmException {
        final AgentBO agentBO;
        final AgentVO agentVO = DAOFactory.getAgentDAO().findByIDIncludingDeleted(oid);
        // Same pattern as findByID: the fresh VO is replaced by whatever findByIDIncludingDeleted
        // returned.
        agentBO = new AgentBO();
        agentBO.vo = agentVO;
        return agentBO;
    }


    /**
     * To check if the Agent is present in the pending agents list.
     *
     * @param id
     *            the id
     *
     * @return true, if exist pending by id
     *
     * @throws SlmException the slm exception
     */
    public static boolean checkExistencePendingById(long id)
    throws SlmException {
        return DAOFactory.getAgentDAO().checkExistencePendingById(id);
    }



    /**
     * To check if the Agent with the provided oid exists in the repository.
     *
     * @param agentOid the agent oid
     *
     * @return true, if successful
     *
     * @throws SlmException the slm exception
     */
    public static boolean checkExistence(long agentOid)
    throws SlmException {
        return DAOFactory.getAgentDAO().checkExistence(agentOid);
    }

    /**
     * Counts the number of agents belonging to a specific customer.
     *
     * @param customerOid the customer oid
     * @param active the active flag
     *
     * @return the number of Agents
     *
     * @throws SlmException the slm exception
     */
    public static int countByCustomer(long customerOid, int active)
    throws SlmException {
        return DAOFactory.getAgentDAO().countByCustomer(customerOid, active);
    }

    /**
     * Counts the number of agents belonging to a specific customer,
     * using the ACTIVE_UNKNOWN activity flag.
     *
     * @param customerOid
     *            the Customer Oid
     *
     * @return the number of agents
     *
     * @throws SlmException the slm exception
     */
    public static int countByCustomer(long customerOid)
    throws SlmException {
        // The one-argument overload passes ACTIVE_UNKNOWN as the activity flag.
        return DAOFactory.getAgentDAO().countByCustomer(customerOid, ACTIVE_UNKNOWN);
    }

    /**
     * Counts agents from a division, using the ACTIVE_UNKNOWN activity flag.
     *
     * @param divisionOid the division oid
     *
     * @return the number of agents in the division
     *
     * @throws SlmException the slm exception
     */
    public static int countByDivision(long divisionOid)
    throws SlmException {
        // The one-argument overload passes ACTIVE_UNKNOWN as the activity flag, as
        // countByCustomer(long) does.
        return DAOFactory.getAgentDAO().countByDivision(divisionOid, ACTIVE_UNKNOWN);
    }

    /**
     * Returns the number of agents from a division with the given activity status.
     *
     * @param divisionOid the division oid
     * @param active the active flag
     *
     * @return the number of agents
     *
     * @throws SlmException the slm exception
     */
    public static int countByDivision(long divisionOid, int active)
    throws SlmException {
        return DAOFactory.getAgentDAO().countByDivision(divisionOid, active);
    }

    /**
     * Counts agents in division whose scan time is newer than a given date.
     *
     * @param divisionOid
     *            division identifier
     * @param fromDate
     *            date to check the agent's scantime
     *
     * @return the number of agents
     *
     * @throws SlmException the slm exception
     */
    public static int countByDivisionScanTime(long divisionOid, Timestamp fromDate)
    throws SlmException {
        return DAOFactory.getAgentDAO().countByDivisionScanTime(divisionOid, fromDate);
    }

    /**
     * Returns the number of agents with the specified activity status in a node.
     *
     * @param nodeOid the node oid
     * @param active the activity status
     *
     * @return the number of agents in a node
     *
     * @throws SlmException the slm exception
     */
    public static int countByNode(long nodeOid, int active)
    throws SlmException {
        return DAOFactory.getAgentDAO().countByNode(nodeOid, active);
    }



    /**
     * Marks an agent as inactive.
     *
     * @param oid the agent oid
     *
     * @throws SlmException the slm exception
     */
    public static void markInactive(long oid)
    throws SlmException {
        DAOFactory.getAgentDAO().markInactive(oid);
    }

    /**
     * Marks all agents, which have last_alive less then the provided date as inactive.
     *
     * @param dateConvertedToLong the date as a long value
     *
     * @return the number of updated rows
     *
     * @throws SlmException the slm exception
     */
    public static int markInactiveAllLastAliveBeforeDate(long dateConvertedToLong)
    throws SlmException {
        return DAOFactory.getAgentDAO().markInactiveAllLastAliveBeforeDate(dateConvertedToLong);
    }

    /**
     * Deletes inactive agents.
     *
     * @param dateConvertedToLong the date as a long value
     *
     * @return the number of updated rows
     *
     * @throws SlmException the slm exception
     */
    public static int deleteInactiveAgents(long dateConvertedToLong)
    throws SlmException {
        return DAOFactory.getAgentDAO().deleteInactiveAgents(dateConvertedToLong);
    }

    /**
     * Returns the maximum scanning time for a given division's agents.
     *
     * @param divisionOid the division oid
     *
     * @return the maximum scan time in this Division
     *
     * @throws SlmException the slm exception
     */
    public static Date getMaxScanTimeByDivision(long divisionOid)
    throws SlmException {
        return DAOFactory.getAgentDAO().getMaxScanTimeByDivision(divisionOid);
    }

    /**
     * Finds duplicate agents and, if there are any, marks them as unknown.
     *
     * @throws SlmException the slm exception
     *
     */
    public static void inactivateDuplicateAgents()
    throws SlmException {
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        final List duplicateAgents = agentDAO.getDuplicateAgents();
        // markUnknown is only ever called with a non-empty list.
        if (!duplicateAgents.isEmpty()) {
            agentDAO.markUnknown(duplicateAgents);
        }
    }

    /**
     * This method tries to find a number of "free ids" that is requested by the parameter
     * numberOfFreeIds. It re-uses the old unused ids.
     *
     * @param numberOfFreeIds the number of free ones
     *
     * @return the list of free IDs
     *
     * @throws SlmException the slm exception
     */
    public static List<Long> findFreeIds(int numberOfFreeIds)
        throws SlmException {
        // Collects free IDs one window at a time, starting at the stored
        // FIRST_AGENT_ID_NOT_ASSIGNED counter. In each window, the OIDs not held by a returned
        // agent are free. The next window starts right after the current one and is as large as
        // the number of agents just found. The loop ends with the first window that returns no
        // agents. Example: counter 10, 5 IDs asked, agents 11 and 13: window 10..14 yields 10, 12
        // and 14, window 15..16 is empty and yields 15 and 16, and the counter becomes 17. When
        // the returned OIDs are ascending and lie inside their window, the list ends with exactly
        // numberOfFreeIds entries.
        List<Long> result = new ArrayList<Long>();
        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        boolean isTheEnd = false;
        // The counter is stored as text. A value that Long.parseLong cannot read ends the call
        // with NumberFormatException.
        long startPos = Long.parseLong(controlHandlerBO.
           getValue("FIRST_AGENT_ID_NOT_ASSIGNED"));
        // A request for 0 gives endPos = startPos - 1, so this pass adds nothing. If no agents
        // come back, the counter is written back unchanged.
        int defaultPackageSize = numberOfFreeIds;
        long endPos = startPos + defaultPackageSize - 1;
        while ( !isTheEnd ) {
            List agents = agentDAO.findOrderedByRange(
                startPos, defaultPackageSize );
            int packageSize = 0;
            long theNextFreeId = startPos;
            Iterator iterator = agents.iterator();
            while( iterator.hasNext() ) {
                AgentVO agentVo = (AgentVO)iterator.next();
                long agentId = agentVo.getOid();
                packageSize++;
                // Every ID from theNextFreeId up to, but not including, this agent's OID is free.
                // This relies on the agents coming back in ascending OID order.
                while ( theNextFreeId < agentId ) {
                    // The check runs before the ID is added. MAX_AGENT_ID itself can still be
                    // handed out, and no ID above it ever is.
                    if ( theNextFreeId>MAX_AGENT_ID ) {
                        throw new SlmException( "CODIF1200E" ); // "No agent IDs available to assign new ones.
                    }
                    result.add( new Long( theNextFreeId ) );
                    theNextFreeId++;
                }
                theNextFreeId = agentId+1;
                continue;
            }
            // Fills the rest of the window after the last agent found, or the whole window if none
            // were found.
            while ( theNextFreeId <= endPos ) {
                if ( theNextFreeId > MAX_AGENT_ID ) {
                    throw new SlmException( "CODIF1200E" ); // "No agent IDs available to assign new ones.
                }
                result.add( new Long( theNextFreeId ) );
                theNextFreeId++;
            }
            // A window without agents ends the search. The stored counter is written only on this
            // final pass, so any exception before it leaves the counter as it was.
            if (packageSize==0) {
                isTheEnd = true;
                controlHandlerBO.setValue(
                    "FIRST_AGENT_ID_NOT_ASSIGNED",
                    "" + (endPos+1) );
                continue;
            }
            // Each agent found took one ID from the window, so that many IDs are still missing,
            // and the next window is sized to match.
            startPos += defaultPackageSize;
            defaultPackageSize = packageSize;
            endPos = startPos + defaultPackageSize - 1;
        }
        return result;
    }


    /**
     * Sets agent last alive time and active status.
     *
     * @param agentOid the agent oid
     * @param lastAlive the last alive
     *
     * @throws SlmException the slm exception
     */
    public static void markAlive(long agentOid, long lastAlive)
    throws SlmException {
        staticTrace.debug("markAlive(" + agentOid + "," + lastAlive + ")");

        // These are two separate DAO calls: the alive time is written first, then the activity
        // flag is set to ACTIVE_TRUE.
        AgentDAO agentDAO = DAOFactory.getAgentDAO();
        agentDAO.updateAliveTime(agentOid, lastAlive);
        agentDAO.updateAgentActivity(agentOid, ACTIVE_TRUE);
    }

    /**
     * Returns the time when the agent has last established communication with the server.
     *
     * @param agentOid the agent oid
     *
     * @return the last alive time
     *
     * @throws SlmException the slm exception
     */
    public static long getAliveTime(long agentOid)
    throws SlmException {
        staticTrace.debug("getLastAlive(" + agentOid + ")");

        return DAOFactory.getAgentDAO().getAliveTime(agentOid);
    }

    /**
     * Casts Date (String) received as ws operation parameter
     * into long representation.
     *
     * @param parameterDateValue the parameter date value
     *
     * @return long long value
     *
     * @throws DataFormatException the data format exception
     */
    public static long castParameterDateToLong(String parameterDateValue)
    throws DataFormatException {
        // A new SimpleDateFormat is made per call, since an instance keeps parse state and must
        // not be shared between threads. The text is read in the JVM default time zone.
        SimpleDateFormat dateFormat =
            new SimpleDateFormat(agentParameterDateFormat);
        long result = 0;
        try {
            // DateFormat.parse(String) may stop before the end of the text, so characters after
            // the minutes are ignored.
            result = dateFormat.parse(parameterDateValue).getTime();
        } catch (ParseException e) {
            // The parse message goes only to the trace. The thrown DataFormatException carries no
            // message.
            staticTrace.trace(e.getMessage());
            throw new DataFormatException();
            }
        return result;
    }

    /**
     * Casts Date (String) received as ws operation parameter
     * into long representation, interpreting the date in the UTC time zone.
     *
     * @param parameterDateValue the parameter date value
     *
     * @return long long value
     *
     * @throws DataFormatException the data format exception
     */
    public static long castParameterDateToGmtLong(String parameterDateValue)
    throws DataFormatException {
        TimeZone gmtTime = TimeZone.getTimeZone("UTC");
        SimpleDateFormat dateFormat =
            new SimpleDateFormat(agentParameterDateFormat);
        // The same pattern is read in UTC, so the result does not depend on the server's time
        // zone. On a server at UTC+1, outside daylight saving, this is 3,600,000 ms later than
        // castParameterDateToLong for the same text.
        dateFormat.setTimeZone(gmtTime);
        long result = 0;
        try {
            result = dateFormat.parse(parameterDateValue).getTime();
        } catch (ParseException e) {
            staticTrace.trace(e.getMessage());
            throw new DataFormatException();
            }
        return result;
    }

    /**
     * Indicates if the plugin for the specified platform
     * is supported by the server.
     *
     * @param platform the platform
     *
     * @return true, if this platform is supported
     */
    public static boolean isSupportedPlatform(String platform) {
        String reducedPlatformName = OsName.getGeneralPlatform(platform);
        // Only the general platform name from OsName.getGeneralPlatform is searched. A
        // non-negative index means the name is in AGENT_SUPPORTED_PLATFORMS.
        return (Arrays.binarySearch(
            AGENT_SUPPORTED_PLATFORMS, reducedPlatformName) >= 0);
    }

    /**
     * Replaces the divisionOid associated to the passed set of agents with a specific one.
     * Returns a list of agents the divisionOid of which was changed.
     *
     * @param agentsOids the agents oids
     * @param toDivisionOid the to division oid
     *
     * @return the list of modified agents
     *
     * @throws SlmException the slm exception
     */
    public static List<Long> updateDivisionForAgents(long[] agentsOids, long toDivisionOid)
    throws SlmException {
        return DAOFactory.getAgentDAO().updateDivisionForAgents(agentsOids, toDivisionOid);
    }

    /**
     * Updates the resetHW state of agents having last managed update earlier
     * than the specified time.
     *
     * @param time time, representing end of last managed state of interest
     * @param refreshDsdAgentsTime true when user requested synchronization of DSD agents.
     * @return count of updated agents
     *
     * @throws SlmException the slm exception
     */
    public static int updateHWResetForManagedUpdateLowerThan(Date time, boolean refreshDsdAgentsTime)
    throws SlmException {
        return DAOFactory.getAgentDAO().updateHWResetForManagedUpdateLowerThan(time, refreshDsdAgentsTime);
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


    /**
     * Sets useSignaturesTime for agent with specified OID.
     *
     * @param oid the oid of agent
     * @throws SlmException the slm exception
     */
    public static void updateUseSignaturesTime(Long oid) throws SlmException {
        DAOFactory.getAgentDAO().updateUseSignaturesTime(oid);
    }

    /**
     * Sets useSignaturesTime for agents with specified OIDs, in batches of 100.
     *
     * @param oids set of oids of agents to be updated
     * @throws SlmException the slm exception
     */
    public static void updateUseSignaturesTimes(final Set<Long> oids) throws SlmException {
        final int batchSize = 100;
        int counter = 0;
        // The same set is reused for every batch and cleared right after each DAO call, so the DAO
        // must be done with it when the call returns.
        final Set<Long> batch = new HashSet<Long>(batchSize);
        for (final Long oid : oids) {
            ++counter;
            batch.add(oid);

            // counter always equals batch.size(), because the input is a Set and brings no
            // duplicates. Example: 250 OIDs give calls with 100, 100 and 50 OIDs.
            if (counter == batchSize) {
                DAOFactory.getAgentDAO().updateUseSignaturesTimes(batch);
                batch.clear();
                counter = 0;
            }
        }

        // Sends the remainder. An empty input set makes no DAO call at all.
        if (counter > 0) {
            DAOFactory.getAgentDAO().updateUseSignaturesTimes(batch);
            batch.clear();
        }
    }

    /**
     * Finds all agents belonging to a single Node. Returns a List of AgentBO
     * instances.
     *
     * @param nodeId the node id
     *
     * @return List of AgentBOs
     *
     * @throws SlmException the slm exception
     */
    public static List<AgentBO> findByNodeId(long nodeId)
    throws SlmException {
        List<AgentVO> agentVOs = DAOFactory.getAgentDAO().findByNode(nodeId);
        // Sized to the VO count, since exactly one AgentBO is added per VO.
        List<AgentBO> agentBOs = new ArrayList<AgentBO>(agentVOs.size());
        for (AgentVO vo: agentVOs) {
            agentBOs.add(new AgentBO(vo));
        }
        return agentBOs;
    }


    /**
     * Updates remote scan and local scan time for agent, and the agent event time.
     * If the localScanTime parameter is null, it is computed from scanTime
     * shifted by the offset of the default time zone.
     *
     * @param oid the oid
     * @param scanTime   time of the remote scan
     * @param localScanTime  time of the local scan
     *
     * @throws SlmException the slm exception
     */
    public static void updateAgentScanTimes ( long oid, Long scanTime, Long localScanTime ) throws SlmException {
        final AgentDAO agentDAO = DAOFactory.getAgentDAO();

        // scanTime is unboxed below, so it must not be null. Only localScanTime may be null.
        if( localScanTime == null ) {
            final Calendar calendar = Calendar.getInstance();
            // Shifts the instant by the default zone's offset at that instant, daylight saving
            // included, so the value read as UTC shows local wall-clock time. Example: scanTime 0
            // in a zone at UTC+2 gives 7,200,000.
            calendar.setTimeInMillis(scanTime + calendar.getTimeZone().getOffset(scanTime));
            localScanTime = calendar.getTimeInMillis();
        }

        // Both scan times are written before the event time. The event time takes the remote scan
        // time, not the local one.
        agentDAO.updateAgentScanTimes(oid, new Timestamp( scanTime ), new Timestamp( localScanTime ) );
        agentDAO.updateAgentEvent(oid, new Timestamp(scanTime));
    }


    /**
     * Updates time of software scan configuration for agent.
     *
     * @param oid the oid
     * @param swScanConfigTime   time of software scan config
     *
     * @throws SlmException the slm exception
     */
    public static void updateAgentSwScanConfigTime (long oid, Date swScanConfigTime) throws SlmException {
        final AgentDAO agentDAO = DAOFactory.getAgentDAO();
        agentDAO.updateAgentSwScanConfigTime(oid, swScanConfigTime);
    }


    /**
     * Updates remote event time
     *
     * @param oid the oid
     * @param eventTime time of the event
     *
     * @throws SlmException the slm exception
     */
    public static void updateAgentEvent (long oid, Long eventTime) throws SlmException {
        final AgentDAO agentDAO = DAOFactory.getAgentDAO();
        // eventTime is unboxed, so it must not be null.
        agentDAO.updateAgentEvent(oid, new Timestamp(eventTime));
    }



    /**
     * Converts VO list into BO list.
     *
     * @param voList
     *            the list of values objects
     *
     * @return the converted list of business objects
     */
    private static List<AgentBO> convertToBOList(List<AgentVO> voList) {
        List<AgentBO> result = new ArrayList<AgentBO>();
        final Iterator<AgentVO> iterator = voList.iterator();
        AgentBO bo;
        while (iterator.hasNext()) {
            // Keeps the order of voList. An empty list gives an empty result.
            bo = new AgentBO();
            bo.vo = iterator.next();
            result.add(bo);
        }
        return result;
    }

    /**
     * Gets a value indicating whether VO is persistent.
     *
     * @return true, if is persistent
     */
    public boolean isPersistent() {
        return vo.isPersistent();
    }

    /**
     * Gets the activity status of the Agent.
     *
     * @return the active
     */
    public int getActive() {
        return vo.getActive();
    }

    /**
     * Gets the catalog time.
     *
     * @return the catalog time
     */
    public Date getCatalogTime() {
        return vo.getCatalogTime();
    }

    /**
     * Gets the creation time, which is the time at which the agent has
     * been created.
     *
     * @return the creation time
     */
    public Date getCreationTime() {
        return vo.getCreationTime();
    }

    /**
     * Gets the custom data 1.
     *
     * @return the custom data 1
     */
    public String getCustomData1() {
        return vo.getCustomData1();
    }

    /**
     * Gets the custom data 2.
     *
     * @return the custom data 2
     */
    public String getCustomData2() {
        return vo.getCustomData2();
    }

    /**
     * Gets the custom data 3.
     *
     * @return the custom data 3
     */
    public String getCustomData3() {
        return vo.getCustomData3();
    }

    /**
     * Gets the Agent Customer id.
     *
     * @return the customer id
     */
    public long getCustomerOid() {
        return vo.getCustomerOid();
    }

    /**
     * Gets the Agent Division id.
     *
     * @return the division id
     */
    public long getDivisionOid() {
        return vo.getDivisionOid();
    }

    /**
     * Gets the force plugin value.
     *
     * @return the force plugin value
     */
    public short getForcePlugIn() {
        return vo.getForcePlugIn();
    }

    /**
     * Gets the hostname.
     *
     * @return the hostname
     */
    public String getHostname() {
        return vo.getHostname();
    }

    /**
     * Gets the server time of the hardware scan.
     *
     * @return the server time
     */
    public Date getHwScanServerTime() {
        return vo.getHwScanServerTime();
    }

    /**
     * Gets the hardware scan time.
     *
     * @return the hw scan time
     */
    public Date getHwScanTime() {
        return vo.getHwScanTime();
    }

    /**
     * Whether the inventory of the Agent has been synchronized.
     *
     * @return Boolean indicating this property
     */
    public Boolean getInventorySynced() {
        return vo.getInventorySynced();
    }

    /**
     * Gets the ip address of the remote Agent.
     *
     * @return the ip address
     */
    public String getIpAddress() {
        return vo.getIpAddress();
    }

    /**
     * Gets the last modification time of the record.
     *
     * @return the last modification time
     */
    public Date getLastModified() {
        return vo.getLastModified();
    }

    /**
     * Returns the Node (if any) to which this Agent belongs.
     *
     * @return the NodeId
     */
    public Long getNodeOid() {
        return vo.getNodeOid();
    }

    /**
     * Gets the agent id.
     *
     * @return the oid
     */
    public long getOid() {
        return vo.getOid();
    }

    /**
     * Gets the operating system name.
     *
     * @return the os name
     */
    public String getOsName() {
        return vo.getOsName();
    }

    /**
     * Gets the full OS name.
     *
     * @return the os name full
     */
    public String getOsNameFull() {
        return vo.getOsNameFull();
    }

    /**
     * Gets the operating system version.
     *
     * @return the os version
     */
    public String getOsVersion() {
        return vo.getOsVersion();
    }

    /**
     * Gets the last plugin time.
     *
     * @return the plugin time
     */
    public Date getPluginTime() {
        return vo.getPluginTime();
    }

    /**
     * Gets the scan time.
     *
     * @return the scan time
     */
    public Date getScanTime() {
        return vo.getScanTime();
    }

    /**
     * Gets the scan time as it is in the local time zone.
     * @return local scan time as {@code Date}
     */
    public Date getLocalScanTime() {
        return vo.getLocalScanTime();
    }

    /**
     * Gets the security level.
     *
     * @return the security level
     */
    public short getSecurityLevel() {
        return vo.getSecurityLevel();
    }

    /**
     * Gets the agent version.
     *
     * @return the version
     */
    public String getVersion() {
        return vo.getVersion();
    }

    /**
     * Gets the catalog aligned flag.
     *
     * @return the catalog aligned
     */
    public Boolean getCatalogAligned() {
        return vo.getCatalogAligned();
    }

    /**
     * Gets the last scanhw.
     *
     * @return the last scanhw
     */
    public Date getLastScanHW() {
        return vo.getLastScanHW();
    }

    /**
     * Gets the software scan configuration time received from remote Agent.
     * @return the time
     */
    public Date getRemoteSwScanConfigTime() {
        return vo.getRemoteSwScanConfigTime();
    }

    /**
     * Gets the software scan configuration time.
     * @return the time
     */
    public Date getSwScanConfigTime() {
        return vo.getSwScanConfigTime();
    }



    /**
     * Gets the use signatures time.
     * @return the time
     */
    public Date getUseSignaturesTime() {
        return vo.getUseSignaturesTime();
    }



    /**
     * Indicates whether this agent is DSD enabled or not.
     *
     * @return true if the Agent is enabled
     */
    public boolean isDsdEnabled() {
        return vo.isDsdEnabled();
    }

    /**
     * Gets the status of the Agent.
     *
     * @return the status
     */
    public long getStatus() {
        return vo.getStatus();
    }

    /**
     * Gets the ipAddress used by plugin packet while processed.
     *
     * @return IP address as string.
     */
    public String getPacketIpAddress() {
        return vo.getPacketIpAddress();
    }


    // Convenient setters
    /**
     * Sets a value indicating whether the Agent is active.
     * @param active active
     * @see AgentDAO.AgentVO#getActive()
     */
    public void setActive(int active) {
        vo.setActive(active);
    }

    /**
     * Sets the catalog time.
     * @param catalogTime catalog time
     * @see AgentDAO.AgentVO#getCatalogTime()
     */
    public void setCatalogTime(Date catalogTime) {
        vo.setCatalogTime(catalogTime);
    }

    /**
     * Sets the creation time.
     * @param creationTime creation time
     * @see AgentDAO.AgentVO#getCreationTime()
     */
    public void setCreationTime(Date creationTime) {
        vo.setCreationTime(creationTime);
    }

    /**
     * Sets customData1
     * @param customData1 customData1
     * @see AgentDAO.AgentVO#getCustomData1()
     */
    public void setCustomData1(String customData1) {
        vo.setCustomData1(subsrt(customData1, 120));
    }

    /**
     * Sets customData2
     * @param customData2 customData2
     * @see AgentDAO.AgentVO#getCustomData2()
     */
    public void setCustomData2(String customData2) {
        vo.setCustomData2(subsrt(customData2, 120));
    }

    /**
     * Sets customData3
     * @param customData3 customData3
     * @see AgentDAO.AgentVO#getCustomData3()
     */
    public void setCustomData3(String customData3) {
        vo.setCustomData3(subsrt(customData3, 120));
    }

    /**
     * Sets a value indicating the Customer this Agent belongs to.
     * @param customerOid customerOid
     * @see AgentDAO.AgentVO#getCustomerOid()
     */
    public void setCustomerOid(long customerOid) {
        vo.setCustomerOid(customerOid);
    }

    /**
     * Sets a value indicating Division OID to which this agent belongs.
     * @param divisionOid divisionOid
     * @see AgentDAO.AgentVO#getDivisionOid()
     */
    public void setDivisionOid(long divisionOid) {
        vo.setDivisionOid(divisionOid);
    }

    /**
     * Sets force plug in flag.
     * @param forcePlugIn forcePlugIn
     * @see AgentDAO.AgentVO#getForcePlugIn()
     */
    public void setForcePlugIn(short forcePlugIn) {
        vo.setForcePlugIn(forcePlugIn);
    }

    /**
     * Sets hostname
     * @param hostname hostname
     * @see AgentDAO.AgentVO#getHostname()
     */
    public void setHostname(String hostname) {
        vo.setHostname(subsrt(hostname, 60));
    }

    /**
     * Sets the server time of the hardware scan.
     * @param hwScanServerTime hwScanServerTime
     * @see AgentDAO.AgentVO#getHwScanServerTime()
     */
    public void setHwScanServerTime(Date hwScanServerTime) {
        vo.setHwScanServerTime(hwScanServerTime);
    }

    /**
     * Sets the hardware scan time.
     * @param hwScanTime hwScanTime
     * @see AgentDAO.AgentVO#getHwScanTime()
     */
    public void setHwScanTime(Date hwScanTime) {
        vo.setHwScanTime(hwScanTime);
    }

    /**
     * Sets a value indicating whether the inventory has been synchronized.
     * @param inventorySynced inventorySynced
     * @see AgentDAO.AgentVO#getInventorySynced()
     */
    public void setInventorySynced(Boolean inventorySynced) {
        vo.setInventorySynced(inventorySynced);
    }

    /**
     * Sets ip address
     * @param ipAddress ipAddress
     * @see AgentDAO.AgentVO#getIpAddress()
     */
    public void setIpAddress(String ipAddress) {
        vo.setIpAddress(subsrt(ipAddress, 39));
    }

    /**
     * Sets a value inidicating which Node (if any) this Agent belongs to.
     *
     * @param nodeOid The oid of the node to which this Agent is affiliated.
     * @see AgentDAO.AgentVO#getNodeOid()
     */
    public void setNodeOid(Long nodeOid) {
        vo.setNodeOid(nodeOid);
    }

    /**
     * Sets OS name
     * @param osName osName
     * @see AgentDAO.AgentVO#getOsName()
     */
    public void setOsName(String osName) {
        vo.setOsName(subsrt(osName, 50));
    }

    /**
     * Sets OS name full
     * @param osNameFull osNameFull
     * @see AgentDAO.AgentVO#getOsNameFull()
     */
    public void setOsNameFull(String osNameFull) {
        vo.setOsNameFull(subsrt(osNameFull, 50));
    }

    /**
     * Sets OS version
     * @param osVersion osVersion
     * @see AgentDAO.AgentVO#getOsVersion()
     */
    public void setOsVersion(String osVersion) {
        vo.setOsVersion(subsrt(osVersion, 60));
    }

    /**
     * Sets last time when agent was plugged in.
     * @param pluginTime pluginTime
     * @see AgentDAO.AgentVO#getPluginTime()
     */
    public void setPluginTime(Date pluginTime) {
        vo.setPluginTime(pluginTime);
    }

    /**
     * Sets the scan time.
     * @param scanTime scanTime
     * @see AgentDAO.AgentVO#getScanTime()
     */
    public void setScanTime(Date scanTime) {
        vo.setScanTime(scanTime);
    }

    /**
     * Sets local SW scan time.
     * @param localScanTime local scan time
     * @see AgentDAO.AgentVO#getLocalScanTime()
     */
    public void setLocalScanTime(Date localScanTime) {
        vo.setLocalScanTime(localScanTime);
    }

    /**
     * Sets security level
     * @param securityLevel securityLevel
     * @see AgentDAO.AgentVO#getSecurityLevel()
     */
    public void setSecurityLevel(short securityLevel) {
        vo.setSecurityLevel(securityLevel);
    }

    /**
     * Sets version
     * @param version version
     * @see AgentDAO.AgentVO#getVersion()
     */
    public void setVersion(String version) {
        vo.setVersion(subsrt(version, 20));
    }


    /**
     * Sets the catalog aligned flag.
     * @param catalogAligned catalogAligned
     * @see AgentDAO.AgentVO#getCatalogAligned()
     */
    public void setCatalogAligned(Boolean catalogAligned) {
        vo.setCatalogAligned(catalogAligned);
    }

    /**
     * Sets last HW scan time.
     * @param date last HW scan time
     * @see AgentDAO.AgentVO#getLastScanHW()
     */
    public void setLastScanHW(Date date) {
        vo.setLastScanHW(date);
    }


    /**
     * Sets the software scan configuration time received from remote agent.
     * @param remoteSwScanConfigTime Time
     */
    public void setRemoteSwScanConfigTime(Date remoteSwScanConfigTime) {
        vo.setRemoteSwScanConfigTime(remoteSwScanConfigTime);
    }

    /**
     * Sets the software scan configuration time.
     * @param swScanConfigTime Time
     */
    public void setSwScanConfigTime(Date swScanConfigTime) {
        vo.setSwScanConfigTime(swScanConfigTime);
    }


    /**
     * Sets the use signatures time.
     * @param usageSignaturesTime time
     */
    public void setUseSignaturesTime(Date usageSignaturesTime) {
        vo.setUseSignaturesTime(usageSignaturesTime);
    }


    /**
     * Enables or disables the DSD feature for this agent.
     * @param dsdEnabled boolean
     */
    public void setDsdEnabled(boolean dsdEnabled) {
        vo.setDsdEnabled(dsdEnabled);
    }

    /**
     * Sets the status of the Agent.
     *
     * @param status status
     */
    public void setStatus(long status) {
        vo.setStatus(status);
    }

    /**
     * Sets the ipAddress used by plugin packet while processed.
     *
     * @param ipAddress
     *            IP address as string.
     */
    public void setPacketIpAddress(String ipAddress) {
        vo.setPacketIpAddress(subsrt(ipAddress, 39));
    }

    public Date getLastManagedUpdate() {
        return vo.getLastManagedUpdate();
    }

    public HwResetState getResetHW() {
        // A stored reset value outside 0..4 makes this getter throw IllegalArgumentException from
        // getByValue.
        return HwResetState.getByValue(vo.getResetHW());
    }


    public void setLastManagedUpdate(Date lastManagedUpdate) {
        vo.setLastManagedUpdate(lastManagedUpdate);
    }

    public void setResetHW(final HwResetState resetHW) {
        // resetHW must not be null. Only its number is stored, and getResetHW maps it back through
        // getByValue.
        vo.setResetHW(resetHW.getValue());
    }


    public boolean isManagedByManager() {
        // An agent counts as managed exactly when a last managed update time is set.
        return vo.getLastManagedUpdate() != null;
    }
}
