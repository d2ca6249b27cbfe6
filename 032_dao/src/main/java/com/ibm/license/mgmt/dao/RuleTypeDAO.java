/*
 * Reads every rule type row, with its id, rule id, score and display name, from ADM.RULE_TYPE into
 * RuleTypeVO objects. getAllRuleTypes is the only working entry point: insert, load and update
 * each throw SlmException, so this DAO only reads.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RuleTypeDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    private static final String ALL = "id, rule_id, score, display_name "; 

    private static final String TABLE_NAME = " ADM.RULE_TYPE ";
    
    
    /**
     * No WHERE or ORDER BY clause, so all rows come back in whatever order the database returns
     * them.
     */
    private static final String SQL_GET_ALL_TYPES = "SELECT " + ALL  + "FROM " + TABLE_NAME;
    
    /**
     * Opens its own connection and releases it in the finally block whether or not the query
     * fails. An empty table gives an empty list, never null.
     */
    public List<RuleTypeVO> getAllRuleTypes() throws SlmException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<RuleTypeVO> result = new ArrayList<RuleTypeVO>();
        
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(SQL_GET_ALL_TYPES);

            rs = stmt.executeQuery();
            while (rs.next()) {
            	// Column positions 1 to 4 follow the order of the names in ALL.
            	long id = DB2Utility.getLong(rs, 1);
            	String ruleId = DB2Utility.getString(rs, 2);
            	short score = DB2Utility.getShort(rs, 3);
            	String displayName = DB2Utility.getString(rs, 4);
            	RuleTypeVO rt = new RuleTypeVO(id, ruleId, score, displayName);
            	result.add(rt);
            }
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(connection);
        }
        
        return result;
    }

	/**
	 * Writing rule types is not offered; every call throws.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os)
			throws SlmException {
        throw new SlmException("CODIF0667E");//$NON-NLS-1$
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");//$NON-NLS-1$
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os)
			throws SlmException {
        throw new SlmException("CODIF0667E");//$NON-NLS-1$
	}

	/**
	 * Value holder filled only by its constructor; it exposes getters and no setters.
	 */
	static public class RuleTypeVO extends PersistentVO {
		
		private long id;
		private String ruleId;
		private short score;
		private String displayName;
		
		public RuleTypeVO(long id, String ruleId, short score, String displayName) {
			this.id = id;
			this.ruleId = ruleId;
			this.score = score;
			this.displayName = displayName;
		}

		public String toString() {
            StringBuilder sb = new StringBuilder("RuleTypeVO ");//$NON-NLS-1$
            sb.append("id="); //$NON-NLS-1$
            sb.append(id);
            sb.append(" ruleId="); //$NON-NLS-1$
            sb.append(ruleId);
            sb.append(" score="); //$NON-NLS-1$
            sb.append(score);
            sb.append(" displayName="); //$NON-NLS-1$
            sb.append(displayName);
            
            return sb.toString();
        }
		
		public long getId() {
			return id;
		}
		
		public String getRuleId() {
			return ruleId;
		}

		public short getScore() {
			return score;
		}

		public String getDisplayName() {
			return displayName;
		}

	}
}
