/*
 * Wraps one agent-to-division assignment row in a read-only business object whose getters read
 * from the wrapped value object. Static lookups fetch a row through the DAO and wrap it, returning
 * null when no row comes back. Bulk changes pass agent ids straight to the DAO; the Collection and
 * varargs overloads first reduce them to a long[] via toIdsArray.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentDivisionDAO;
import com.ibm.license.mgmt.dao.AgentDivisionDAO.AgentDivisionVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class AgentDivisionBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Set once by the constructor, so each getter and toString reflect the row as it was when
     * fetched.
     */
    private AgentDivisionVO vo;

    // Private constructor.
    // Creates the business object using value object.
    private AgentDivisionBO(AgentDivisionVO vo) {
        super();
        this.vo = vo;
    }

    /**
     * Returns the business object for the specified agent at the specified time.
     * If the object is not found a null reference is returned.
     * 
     * @param agentId agent oid
     * @param date specified time.
     */
    public static AgentDivisionBO findByAgentIdAndDate(long agentId, Date date) throws SlmException {

        // The Date goes through DateUtil.timestamp before the DAO query.
        return createBO(getAgentDivisionDAO().findByAgentIdAndDate(agentId, DateUtil.timestamp(date)));
    }

    public static AgentDivisionBO findById(long id) throws SlmException {

        return createBO(getAgentDivisionDAO().findById(id));
    }

    public static int findCountByAgentId(long agentId) throws SlmException {

        return getAgentDivisionDAO().findCountByAgentId(agentId);
    }

    public static void updateDivisionForAgents(long[] agentIds, long divisionId) throws SlmException {

        getAgentDivisionDAO().doUpdateAndInsert(agentIds, divisionId);
    }

    public static void deleteAgents(Collection<Long> agentIds) throws SlmException {

        getAgentDivisionDAO().doUpdateByAgents(toIdsArray(agentIds));
    }

    public static void deleteDivision(long divisionId) throws SlmException {

        getAgentDivisionDAO().doUpdateByDivision(divisionId);
    }

    public static void deleteAgents(Long... agentIds) throws SlmException {

        // Arrays.asList wraps the varargs array so the Collection overload converts it back to
        // long[]; a null element fails with NullPointerException during unboxing.
        deleteAgents(Arrays.asList(agentIds));
    }

    public static void insertDivisionAndAgent(long divisionId, Collection<Long> agentIds) throws SlmException {

        insertDivisionAndAgent(divisionId, toIdsArray(agentIds));
    }

    public static void insertDivisionAndAgent(long divisionId, long... agentIds) throws SlmException {

        // Uses the same DAO call as updateDivisionForAgents, with the arguments in the reverse
        // order of this method's parameters.
        getAgentDivisionDAO().doUpdateAndInsert(agentIds, divisionId);
    }

    // Converts value object to business object.
    private static AgentDivisionBO createBO(AgentDivisionVO vo) {

        // A null value object gives a null result instead of an object whose getters would fail.
        return vo != null ? new AgentDivisionBO(vo) : null;
    }

    private static AgentDivisionDAO getAgentDivisionDAO() throws SlmException {

        // The DAO is fetched from the factory on every call, so no DAO reference is kept.
        return DAOFactory.getAgentDivisionDAO();
    }

    public long getOid() {

        return vo.getOid();
    }

    public long getAgentId() {

        return vo.getAgentId();
    }

    public long getDivisionId() {

        return vo.getDivisionId();
    }

    public Date getDateFrom() {

        return vo.getDateFrom();
    }

    public Date getDateTo() {

        return vo.getDateTo();
    }

    public String toString() {

        return vo.toString();
    }

    protected static long[] toIdsArray(Collection<Long> ids) {

        // The array is sized from ids.size() and filled in iteration order, so [5, 9] gives {5,
        // 9}, and an empty collection gives an empty array.
        long[] idsArray = new long[ids.size()];
        int i = 0;
        for (Long id : ids) {
            idsArray[i++] = id;
        }
        return idsArray;
    }

}
