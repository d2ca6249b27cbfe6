/*
 * Stores and queries rows of adm.agt_vm_rel, each linking an agent id to a vm id for a start/end
 * time interval with a mobility value, on top of the DAO base class. Inserts and deletes go
 * through the base class's list hooks and are sent as JDBC batches, while load-by-oid and generic
 * update are refused because a row is identified only by agent, vm and start time together.
 * Separate public methods rewrite one column at a time, and finders return rows read by
 * createVOFromResultSet in the ALL column order. Times are bound and read as GMT timestamps, and
 * an open relation is one whose end_time holds the maximum end timestamp, which updateEndTime,
 * updateMobility and getIncompleteAgents match on. Each public method takes its own connection and
 * releases it in its finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentVmRelDAO extends DAO {
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Column order shared by SQL_INSERT and every SELECT; createVOFromResultSet and doInsert use
	 * positions 1 to 5 in exactly this order, so reordering here means changing both.
	 */
	private static final String ALL =
		" agent_id, "+
		" vm_id, "+
		" start_time, "+
		" end_time, "+
		" mobility ";
	
	/**
	 * Same columns qualified with the rel alias, needed because adm.agent_alive also has an
	 * agent_id column in the joins below, which would make an unqualified name ambiguous.
	 */
	private static final String ALL_WITH_PREFIX =
		" rel.agent_id, "+
		" rel.vm_id, "+
		" rel.start_time, "+
		" rel.end_time, "+
		" rel.mobility ";


	/**
	 * The five placeholders are bound by doInsert in ALL order: agent, vm, start, end, mobility.
	 */
	private static final String SQL_INSERT =
		" INSERT INTO adm.agt_vm_rel "+
		" ( "+ALL+" ) "+
		" VALUES (?, ?, ?, ?, ?) ";

    /**
     * Agent, vm and start time together pick one row; the start time must equal the stored value
     * exactly, so it is bound through the same GMT conversion used on insert.
     */
    private static final String SQL_DELETE =
		" DELETE FROM adm.agt_vm_rel "+
		" WHERE "+
		"   agent_id = ? AND "+
		"   vm_id = ? AND "+
		"   start_time = ? ";
    
    /**
     * The old end time in the WHERE clause limits the change to one interval of the pair; passing
     * the maximum end timestamp there closes the currently open relation.
     */
    private static final String SQL_UPDATE_VM_ENDTIME = 
    	"UPDATE adm.agt_vm_rel SET end_time = ? WHERE agent_id = ? AND vm_id = ? AND end_time = ? ";
    
    private static final String SQL_UPDATE_MOBILITY = 
    	"UPDATE adm.agt_vm_rel SET mobility = ? WHERE agent_id = ? AND vm_id = ? AND end_time = ? ";
    
    private static final String SQL_LOAD_BY_AGENT_ID =
    	"SELECT "+ALL+"FROM adm.agt_vm_rel WHERE agent_id = ?";

	/**
	 * Overlap test: a relation counts if it ends after the day begins and starts before the next
	 * day begins, so one running 23:00 the previous day to 01:00 counts, while one ending exactly
	 * at midnight does not, because the comparison is strict.
	 */
	private static final String SQL_COUNT_REL_FOR_A_DAY = 
		"SELECT count(*) FROM adm.agt_vm_rel AS agt_vm_rel "+
		"WHERE"+
		" agt_vm_rel.agent_id = ? AND"+
		" (agt_vm_rel.end_time > ? AND agt_vm_rel.start_time < ?) ";

	/**
	 * Keeps only relations whose interval contains the current time in GMT (CURRENT TIMESTAMP
	 * minus CURRENT TIMEZONE), newest alive_time first, so callers that take the first row get the
	 * most recently alive agent.
	 */
	private static final String SQL_FIND_BY_LAYER_NAME_LIKE =
		"SELECT "+ALL_WITH_PREFIX+
		"FROM adm.agt_vm_rel rel"+
		" JOIN adm.vm vm ON rel.vm_id = vm.id" +
		" JOIN adm.agent_alive alive on rel.agent_id = alive.agent_id" +
		" WHERE (vm.layer_name like ?" +
		" OR vm.layer_name like ? )" +
		"AND rel.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE" +
		" AND rel.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE" +
		" ORDER BY alive.alive_time DESC";

	private static final String SQL_FIND_BY_AGENT_ID =
		"SELECT "+ALL_WITH_PREFIX+
		"FROM adm.agt_vm_rel rel"+
		" JOIN adm.vm vm ON rel.vm_id = vm.id" +
		" JOIN adm.agent_alive alive on rel.agent_id = alive.agent_id" +
		" WHERE rel.agent_id = ?" +
		" AND rel.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE" +
		" AND rel.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE" +
		" ORDER BY alive.alive_time DESC";

	/**
	 * The time parameter is inclusive at both ends through BETWEEN, and the node is matched by
	 * name through the agent's node_id.
	 */
	private static final String SQL_FIND_BY_NODE_LAYER_ID =
		"SELECT "+ALL_WITH_PREFIX+
		"FROM adm.agt_vm_rel rel"+
		" JOIN adm.agent agent on agent.id = rel.agent_id" +
		" JOIN adm.agent_alive alive on agent.id = alive.agent_id" +
		" JOIN adm.node node on agent.node_id = node.id" +
		" JOIN adm.vm vm on rel.vm_id = vm.id" +
		" WHERE node.name = ?" +
		" AND vm.layer_name = ?" +
		" AND vm.type = ?" +
		" AND ? BETWEEN rel.start_time AND rel.end_time" +
		" ORDER BY alive.alive_time DESC";

    /**
     * Selects only open relations, by comparing end_time with the maximum timestamp literal, for
     * vms whose layer name is 'TLM_VM_' followed by the bound node name and anything after it.
     */
    private static final String SQL_FIND_INCOMPLETE_AGENTS =
		"SELECT "+ALL_WITH_PREFIX+
		"FROM adm.agt_vm_rel rel" +
		" INNER JOIN adm.vm vm ON vm.id = rel.vm_id"+
		" WHERE"+
		"   vm.layer_name LIKE concat(concat('TLM_VM_', ?), '%')"+
		"   AND rel.end_time = '" + DbUtility.MAX_END_TIMESTAMP + "'";
	
    /**
     * Both bounds are inclusive, so a time equal to a start or end still matches; the same time is
     * bound to both placeholders.
     */
    private static final String SQL_GET_RELATION_AT_TIME = "SELECT agent_id, vm_id, start_time, end_time, mobility FROM adm.agt_vm_rel AS agt_vm_rel WHERE agt_vm_rel.agent_id = ? AND (agt_vm_rel.start_time <= ? AND agt_vm_rel.end_time >= ?) ";

    /**
     * The subquery finds the smallest start time strictly after the given time for the same agent;
     * the outer query returns every row of that agent starting then.
     */
    private static final String SQL_GET_NEXT_RELATION = "SELECT agent_id, vm_id, start_time, end_time, mobility FROM adm.agt_vm_rel AS agt_vm_rel WHERE agt_vm_rel.agent_id = ? AND agt_vm_rel.start_time = (SELECT min(next_rel.start_time) FROM adm.agt_vm_rel AS next_rel WHERE next_rel.agent_id = agt_vm_rel.agent_id AND next_rel.start_time > ? )";

    private static final String SQL_UPDATE_VM_STARTTIME = 
    	"UPDATE adm.agt_vm_rel SET start_time = ? WHERE agent_id = ? AND vm_id = ? AND start_time = ? ";
    
    protected AgentVmRelDAO() {
    	// Table name kept for use by the base DAO.
    	this.tableName = "adm.agt_vm_rel";
    }
    
    /**
     * Adds one batch entry per value object and sends them together; an element of another type
     * throws before the batch is sent, and the statement is closed either way.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        trace.debug("doInsert(Connection con, List<PersistentVO> pVOs)");
        PreparedStatement pstmt = null;
        try{
			pstmt = con.prepareStatement(SQL_INSERT);
			for(PersistentVO pVO : pVOs){
	            AgentVmRelVO agentVmRelVO = null;
	            if (pVO instanceof AgentVmRelVO) {
	            	agentVmRelVO = (AgentVmRelVO) pVO;
	            } else {
	            	throw objectTypeIncorrectSlmException();
	            }
				// Bind order must follow the ALL column list in SQL_INSERT.
				int paramNumber = 1;
				DB2Utility.setLong(pstmt, paramNumber++, agentVmRelVO.getAgentOid());
				DB2Utility.setLong(pstmt, paramNumber++, agentVmRelVO.getVmOid());
				DB2Utility.setGmtTimestamp(pstmt, paramNumber++, agentVmRelVO.getStartTime());
				DB2Utility.setGmtTimestamp(pstmt, paramNumber++, agentVmRelVO.getEndTime());
				DB2Utility.setShort(pstmt, paramNumber++, agentVmRelVO.getMobility());
				DB2Utility.addBatchUpdate(pstmt);
			}
			DB2Utility.sendBatchUpdate(pstmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally{
			DB2Utility.close(pstmt);
		}
    }

    
    /**
     * Cannot load a single object without a primary key
     */
    @Override
    protected PersistentVO doLoad(Connection con,long oid) throws SlmException {
    	// Callers look rows up through the finders, such as getAgtVmRelByAgentId or
    	// getAgtVmRelAtTime, and never by a single oid.
    	throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        // Column changes go through modifyStartTime, modifyEndTime or updateMobility, each of
        // which matches the row by its key columns.
        throw new SlmException("CODIF0667E");
    }

	/**
	 * Only agent id, vm id and start time of each value object are used; end time and mobility are
	 * ignored when choosing the row to delete.
	 */
	@Override
	protected void doDelete(Connection con, List<PersistentVO> pVOs) throws SlmException {
	    PreparedStatement pstmt = null;
	    try{
	    	pstmt = con.prepareStatement(SQL_DELETE);
			for(PersistentVO pVO : pVOs){
	            AgentVmRelVO agentVmRelVO = null;
	            if (pVO instanceof AgentVmRelVO) {
	            	agentVmRelVO = (AgentVmRelVO) pVO;
	            } else {
	            	throw objectTypeIncorrectSlmException();
	            }
			    int paramNumber = 1;
			    DB2Utility.setLong(pstmt, paramNumber++, agentVmRelVO.getAgentOid());
			    DB2Utility.setLong(pstmt, paramNumber++, agentVmRelVO.getVmOid());
			    DB2Utility.setGmtTimestamp(pstmt, paramNumber++, agentVmRelVO.getStartTime());
				DB2Utility.addBatchUpdate(pstmt);
	        }
			DB2Utility.sendBatchUpdate(pstmt);
	    } catch (SQLException e){
            // The SQL error is traced here before it is wrapped into an SlmException.
            SqlUtilityForExceptions.traceSQLException(e, "doDelete");
		    throw SqlUtility.sqlToSlmException(e);
	    } finally{
	        DB2Utility.close(pstmt);
	    }
	}
	
	/**
	 * Retrieve all AgentVmRelVOs corresponding to the given agentId
	 * @param agentId
	 * @return all AgentVmRelVOs corresponding to the given agentId
	 * @throws SlmException
	 */
	public List<AgentVmRelVO> getAgtVmRelByAgentId(long agentId) throws SlmException {
		trace.debug("getAgtVmRelByAgentId(" + agentId + ")");
		List<AgentVmRelVO> relations = new ArrayList<AgentVmRelVO>();
		Connection con = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// No time filter and no ORDER BY, so every interval of the agent is returned in
			// database order; an agent with no rows gives an empty list.
			pstmt = con.prepareStatement(SQL_LOAD_BY_AGENT_ID);
			pstmt.setLong(1, agentId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				relations.add(createVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getAgtVmRelByAgentId(" + agentId + ")");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
			releaseConnection(con);
		}
		return relations;
	}

	/**
	 * Each name gets a leading '%', making it a suffix match: "abc" becomes "%abc" and matches any
	 * layer name ending in abc. The first row, from the most recently alive agent, is returned,
	 * the rest are only traced, and null means no current match.
	 */
	public AgentVmRelVO findLayerNameEndsWith(String name, String name2) throws SlmException{
		AgentVmRelVO result = null;
		List<AgentVmRelVO> agentVmRels = loadMultipleVO(
			SQL_FIND_BY_LAYER_NAME_LIKE, AgentVmRelVO.class, "%" + name, "%" + name2);
		if(agentVmRels.size() > 0){
			result = agentVmRels.get(0);
		}
		if(agentVmRels.size() > 1){
			for(int i = 1; i < agentVmRels.size(); i++){
				trace.jdebug("findLayerNameEndsWith", String.format("Obsolete agent associated with a layer: %s", agentVmRels.get(i)));
			}
		}
		return result;
	}

	/**
	 * Returns the current relation of the agent with the latest alive time, or null if none spans
	 * the present moment.
	 */
	public AgentVmRelVO findCurrentByAgentId(long agentOid) throws SlmException{
		AgentVmRelVO result = null;
		List<AgentVmRelVO>  agentVmRelVOs = loadMultipleVO(SQL_FIND_BY_AGENT_ID, AgentVmRelVO.class, agentOid);
		if(!agentVmRelVOs.isEmpty()){
			result = agentVmRelVOs.get(0);
		}
		return result;
	}

	/**
	 * The date becomes a Timestamp from its millisecond value and is bound through loadMultipleVO,
	 * not through the GMT setter used elsewhere in this class.
	 */
	public List<AgentVmRelVO> findCurrentByNodeNameLayerName(String nodeName, String layerName, short type, Date date) throws SlmException{
		return loadMultipleVO(SQL_FIND_BY_NODE_LAYER_ID, AgentVmRelVO.class, 
				nodeName, layerName, type, new Timestamp(date.getTime()));
	}

	
    /**
     * Reads columns by position 1 to 5, so any query passed here must select ALL or
     * ALL_WITH_PREFIX in that order.
     */
    @Override
    protected AgentVmRelVO createVOFromResultSet(ResultSet rs) throws SQLException {
        AgentVmRelVO agentVmRelVO = new AgentVmRelVO();
		int paramNumber = 1;
		agentVmRelVO.setAgentOid(DB2Utility.getLong(rs, paramNumber++));
		agentVmRelVO.setVmOid(DB2Utility.getLong(rs,paramNumber++));
		agentVmRelVO.setStartTime(DB2Utility.getGmtTimestamp(rs, paramNumber++));
		agentVmRelVO.setEndTime(DB2Utility.getGmtTimestamp(rs, paramNumber++));
		agentVmRelVO.setMobility(DB2Utility.getShort(rs, paramNumber++));
        return agentVmRelVO;
    }
    
    /**
     * Updates the agt_vm relation entry end time.
     * @param agentOid agent oid
     * @param vmOid vm oid
     * @param endTime end time
     * @throws SlmException
     */
    public void updateEndTime(long agentOid, long vmOid, Timestamp endTime) throws SlmException {
        trace.debug("updateEndTime(" + agentOid + ", " + vmOid + ", " + endTime + ")");
        // Closes the open relation: only the row whose end time is still the maximum end timestamp
        // is changed, and if the pair has no open relation the UPDATE matches no row.
        modifyEndTime(agentOid, vmOid, DB2Utility.GMT_MAX_END_TIMESTAMP, endTime);
    }

	/**
	 * Start time is part of the key used by doDelete and SQL_UPDATE_VM_STARTTIME, so after this
	 * call the row is found only under the new start time.
	 */
	public void modifyStartTime(long agentOid, long vmOid, Timestamp startTime, Timestamp oldStartTime) throws SlmException {
		  trace.debug("modifyStartTime(" + agentOid + ", " + vmOid + ", " + startTime + ", " + oldStartTime + ")");
	        Connection con = getConnection();
	        PreparedStatement pstmt = null;
	        try {
	            pstmt = con.prepareStatement(SQL_UPDATE_VM_STARTTIME);
	            int paramNumber = 1;
	            // The SET placeholder comes first in the SQL, so the new start time is bound
	            // before the key values.
	            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, startTime);
	            DB2Utility.setLong(pstmt, paramNumber++, agentOid);
	            DB2Utility.setLong(pstmt, paramNumber++, vmOid);
	            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, oldStartTime);
	            DB2Utility.executeUpdate(pstmt);
	        } catch (SQLException e) {
	            throw SqlUtility.sqlToSlmException(e);
	        } finally {
	            DB2Utility.close(pstmt);
	            releaseConnection(con);
	        }
	}
    /**
     * Modifies the agt_vm relation entry end time.
     * @param agentOid agent oid
     * @param vmOid vm oid
     * @param oldEndTime current end time of the entry
     * @param endTime end time
     * @throws SlmException
     */
    public void modifyEndTime(long agentOid, long vmOid, Timestamp oldEndTime, Timestamp  endTime) throws SlmException {
        trace.debug("modifyEndTime(" + agentOid + ", " + vmOid + ", " + oldEndTime + ", "+ endTime + ")");
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(SQL_UPDATE_VM_ENDTIME);
            int paramNumber = 1;
            // The new value fills the SET placeholder first, then agent, vm and the old end time
            // fill the WHERE clause.
            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, endTime);
            DB2Utility.setLong(pstmt, paramNumber++, agentOid);
            DB2Utility.setLong(pstmt, paramNumber++, vmOid);
            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, oldEndTime);
            DB2Utility.executeUpdate(pstmt);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pstmt);
            releaseConnection(con);
        }
    }
    
    
    /**
     * @param agentOid
     * @param time
     * @return the relation of the given agent valid at the given time, or null if none
     * @throws SlmException
     */
    public AgentVmRelVO getAgtVmRelAtTime(long agentOid, Timestamp time) throws SlmException {
        trace.debug("getAgtVmRelAtTime(" + agentOid + ", " + time + ")");
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AgentVmRelVO vo= null;
        try {
            pstmt = con.prepareStatement(SQL_GET_RELATION_AT_TIME);
            int paramNumber = 1;
            DB2Utility.setLong(pstmt, paramNumber++, agentOid);
            // Same instant bound twice, once for start_time <= ? and once for end_time >= ?.
            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, time);
            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, time);
            rs = pstmt.executeQuery();
            if (!rs.next()){
            	trace.debug("getAgtVmRelAtTime - returning null");
            	return null;
            }
            trace.debug("getAgtVmRelAtTime - returning new VO");
            vo = createVOFromResultSet(rs);
        } catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            releaseConnection(con);
        }
        return vo;
    }

    
    /**
     * @param agentOid
     * @param time
     * @return the next relation found for the given agent from the given date
     * @throws SlmException
     */
    public AgentVmRelVO getAgtVmNextRel(long agentOid, Timestamp time) throws SlmException {
        trace.debug("getAgtVmNextRel(" + agentOid + ", " + time + ")");
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AgentVmRelVO vo= null;
        try {
            pstmt = con.prepareStatement(SQL_GET_NEXT_RELATION);
            int paramNumber = 1;
            DB2Utility.setLong(pstmt, paramNumber++, agentOid);
            DB2Utility.setGmtTimestamp(pstmt, paramNumber++, time);
            rs = pstmt.executeQuery();
            // Only the first row is used if several relations share that next start time.
            if (!rs.next()){
            	return null;
            }
            vo = createVOFromResultSet(rs);
        } catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pstmt);
            releaseConnection(con);
        }
        return vo;
    }

    /**
	 * Modifies mobility for the given agentOid and vmOid to the given value.
	 * @param agentOid
	 * @param vmOid
	 * @param mobility
	 * @throws SlmException
	 */
	public void updateMobility(long agentOid, long vmOid, short mobility) throws SlmException {
	    trace.debug("updateMobility(" + agentOid + ", " + vmOid + ", " + mobility + ")");
	    Connection con = getConnection();
	    PreparedStatement pstmt = null;
	    try {
	        pstmt = con.prepareStatement(SQL_UPDATE_MOBILITY);
	        int paramNumber = 1;
	        DB2Utility.setShort(pstmt, paramNumber++, mobility);
	        DB2Utility.setLong(pstmt, paramNumber++, agentOid);
	        DB2Utility.setLong(pstmt, paramNumber++, vmOid);
	        // Matching the maximum end timestamp is what limits this update to the open relation.
	        DB2Utility.setGmtTimestamp(pstmt, paramNumber++, DB2Utility.GMT_MAX_END_TIMESTAMP);
	        DB2Utility.executeUpdate(pstmt);
	    } catch (SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    } finally {
	        DB2Utility.close(pstmt);
	        releaseConnection(con);
	    }
	}
	
	/**
	 * Retrieve the number of AgentVmRelVO corresponding to the given agentOid that occure during the given day.
	 * @param agentOid
	 * @param day
	 * @return the number of AgentVmRelVO corresponding to the given agentOid that occure during the given day
	 * @throws SlmException
	 */
	public int countNumberOfRelationForADay(long agentOid, Date day) throws SlmException {
		trace.debug("countNumberOfRelationForADay(" + agentOid + ", " + day + ")");
		Connection con = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The return value is not used, so the bounds built below from day.getTime() depend on
			// day having been brought to the start of its day here.
			DB2Utility.removeTimeOfDay(day);
			pstmt = con.prepareStatement(SQL_COUNT_REL_FOR_A_DAY);
			int paramNumber = 1;
            DB2Utility.setLong(pstmt, paramNumber++, agentOid);
			DB2Utility.setGmtTimestamp(pstmt, paramNumber++, new Timestamp(day.getTime()));
			// Upper bound is start plus 24*60*60*1000 = 86,400,000 ms, which still fits in int
			// before being added to the long time.
			DB2Utility.setGmtTimestamp(pstmt, paramNumber++, new Timestamp(day.getTime() + (24 * 60 * 60 * 1000)));
			rs = pstmt.executeQuery();
            // count(*) always yields one row; it is advanced to before column 1 is read, so an
            // agent with no overlapping relation returns 0.
            DB2Utility.forceNextResultSet(rs);
            return DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
			releaseConnection(con);
		}
	}

	/**
	 * Returns the open relations of vms whose layer name starts with 'TLM_VM_' and the node name,
	 * or an empty list if there are none.
	 */
	public List<AgentVmRelVO> getIncompleteAgents(String nodeName)
            throws SlmException {
        trace.debug("getIncompleteAgents(" + nodeName + ")");
        List<AgentVmRelVO> agentVmRelVOList = new ArrayList<AgentVmRelVO>();
        Connection con = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(SQL_FIND_INCOMPLETE_AGENTS);
            // The node name is joined into the LIKE pattern on the database side, after the
            // 'TLM_VM_' prefix and before the trailing '%'.
            DB2Utility.setString(pstmt, 1, nodeName);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                agentVmRelVOList.add(createVOFromResultSet(rs));
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getIncompleteAgents(" + nodeName + ")");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            releaseConnection(con);
        }
        return agentVmRelVOList;
    }
	
    @Override
    public boolean isUsingLastModifiedDate(){
        // Returning false tells the base DAO that this table carries no last-modified date.
        return false;
    }
	
	/**
	 * One agt_vm_rel row held in memory; createVOFromResultSet uses the no-argument constructor
	 * and fills every field through the setters.
	 */
	public static class AgentVmRelVO extends PersistentVO {
	    
	    private long agentOid;
	    private long vmOid;
	    private Timestamp endTime;
	    private Timestamp startTime;
	    /**
	     * Defaults to 0 when a value object is built without a mobility.
	     */
	    private short mobility = 0;
	    public AgentVmRelVO(){}
	    
	    public AgentVmRelVO(long agentOid, long vmOid,
				Timestamp startTime, Timestamp endTime, short mobility) {
			super();
			this.agentOid = agentOid;
			this.vmOid = vmOid;
			this.startTime = startTime;
			this.endTime = endTime;
			this.mobility = mobility;
		}
	    
		
		@Override
		public String toString() {
			// Mobility is left out of the text, and both times are shown through Date, so they
			// must be set before this is called.
			return String.format(
					"agentOid: %d, vmOid: %d, startTime: %s, endTime: %s", 
					this.agentOid,
					this.vmOid,
					new Date(this.startTime.getTime()),
					new Date(this.endTime.getTime()));
		}


		/**
		 * Getter for property agentOid.
		 * @return Value of property agentOid.
		 */
		public long getAgentOid() {
			return this.agentOid;
		}
		
		/**
		 * Setter for property agentOid.
		 * @param agentOid New value of property agentOid.
		 */
		public void setAgentOid(long agentOid) {
			this.agentOid = agentOid;
		}
		
		/**
		 * Getter for property endTime.
		 * @return Value of property endTime.
		 */
		public Timestamp getEndTime() {
			return this.endTime;
		}
		
		/**
		 * Setter for property endTime.
		 * @param endTime New value of property endTime.
		 */
		public void setEndTime(Timestamp endTime) {
			this.endTime = endTime;
		}
		
		/**
		 * Getter for property startTime.
		 * @return Value of property startTime.
		 */
		public Timestamp getStartTime() {
			return this.startTime;
		}
		
		/**
		 * Setter for property startTime.
		 * @param startTime New value of property startTime.
		 */
		public void setStartTime(Timestamp startTime) {
			this.startTime = startTime;
		}
		
		/**
		 * Getter for property vmOid.
		 * @return Value of property vmOid.
		 */
		public long getVmOid() {
			return this.vmOid;
		}
		
		/**
		 * Setter for property vmOid.
		 * @param vmOid New value of property vmOid.
		 */
		public void setVmOid(long vmOid) {
			this.vmOid = vmOid;
		}
			/**
		 * @return Returns the mobility.
		 */
		public short getMobility() {
			return mobility;
		}
		/**
		 * @param mobility The mobility to set.
		 */
		public void setMobility(short mobility) {
			this.mobility = mobility;
		}
	}

}
