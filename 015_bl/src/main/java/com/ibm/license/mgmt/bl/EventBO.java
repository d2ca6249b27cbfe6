package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EventBO extends BO {
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(EventBO.class);

    /**
     * Persisted as the ordinal (INFO 0, WARNING 1, ERROR 2), so existing constants must keep their
     * positions.
     */
    public enum EVENT_CATEGORY {
        INFO, WARNING, ERROR
    }

    /**
     * Persisted as the ordinal (ADMIN 0, MSG_HANDLER 1, VM_MGR 2), so new sources go after VM_MGR.
     */
    public enum EVENT_SOURCE {
        ADMIN, MSG_HANDLER, VM_MGR
    }

    /**
     * Stored by ordinal through setMsg_id and read back through values(), so add new constants
     * only at the end. Inserting or reordering changes the meaning of rows already saved. For
     * example, AGT_SELF_UPD_1 is 0, AGT_CHECK_1 is 5 and AGT_CATALOG_1 is 6. NO_MSG takes a new
     * ordinal whenever a constant is added before it.
     */
    public enum EVENT_MSG {
        // agent self update:
        AGT_SELF_UPD_1, AGT_SELF_UPD_2, AGT_SELF_UPD_3, AGT_SELF_UPD_4, AGT_SELF_UPD_5,

        // agent check:
    	AGT_CHECK_1,
        
        // agent catalog:
        AGT_CATALOG_1, AGT_CATALOG_2, AGT_CATALOG_3, AGT_CATALOG_4,

        // agent HW scan:
        AGT_HWSCAN_1,

        // agent plugins:
        AGT_PLUGIN_1,

        // agent SW scan:
        AGT_SWSCAN_1, AGT_SWSCAN_2, AGT_SWSCAN_3, AGT_SWSCAN_4,

        // agent usage scan:
        AGT_USE_1, AGT_USE_2,

        // remote inventory:
        AGT_REMOTE_INV_1,

        // inventory builder:
        INV_BUILDER_1, INV_BUILDER_2, INV_BUILDER_3, INV_BUILDER_4,

        // inventory aggregation:
        INV_AGGREGATION_1, INV_AGGREGATION_2, INV_AGGREGATION_3, INV_AGGREGATION_4,

        // vm manager:
        VM_MAN_1, VM_MAN_2, VM_MAN_3, VM_MAN_4, VM_MAN_5, VM_MAN_6, VM_MAN_7, VM_MAN_8, VM_MAN_9, VM_MAN_10,
        VM_MAN_11, VM_MAN_12, VM_MAN_13,
        
        //components upgrade
        COMP_UPGRADE_1, COMP_UPGRADE_2,

        // NO MSG
        NO_MSG
    }

    /**
     * Each EventBO wraps one value object. The setters overwrite its fields, so one instance saved
     * twice writes the latest values.
     */
    private EventDAO.EventVO vo = new EventDAO.EventVO();

    /**
     * Delete events older than X days. X is obtained from the
     * KEEP_EVENTS_DAYS control value. If KEEP_EVENTS_DAYS is not found or
     * cannot be read, X is defaulted to 30 days.
     * 
     * @throws SQLException SQLException
     * @throws SlmException SlmException
     */
    public static void doCleanup() throws SQLException, SlmException {
        ControlHandlerBO control = new ControlHandlerBO();
        // Default retention, kept when the control value is missing, non-numeric or unreadable.
        int days = 30;

        try {
            String sDays = control.getValue("KEEP_EVENTS_DAYS"); //$NON-NLS-1$
            if (sDays != null) {
                try {
                    // Leading or trailing spaces make this throw and fall back to 30. Zero or
                    // negative values are passed to the DAO unchanged.
                    days = Integer.valueOf(sDays).intValue();
                }
                catch (NumberFormatException e) {
                    trace.error(e);
                }
            }
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Go with the default...
        }

        EventDAO dao = DAOFactory.getEventDAO();
        dao.doCleanup(days);
    }

	/**
	 * Deletes events older than the number of days configured by KEEP_EVENTS_DAYS (default 30).
	 * The delete is done in consecutive id ranges of 100,000 rows.
	 * @param connection - a db connection
	 * @throws SQLException 
	 */
	public static void doCleanup(Connection connection) throws SQLException {
		PreparedStatement stmtGetSize = null;
		PreparedStatement stmtDel = null;
		ResultSet rs = null;
		long minRowId = 0;
		long maxRowId = 0;
		// Width of each id range removed by one DELETE, so a single statement never covers the
		// whole expired set.
		long MAX_ROWS = 100*1000;
		ControlHandlerBO control = new ControlHandlerBO();
		// Stays at 30 when the key is missing, cannot be parsed as an int, or the lookup throws.
		int days = 30;
		//Pull config data from DB
		try {
			String sDays = control.getValue("KEEP_EVENTS_DAYS");
			if (sDays!=null){
				try{
					days = Integer.valueOf(sDays);
				} catch (NumberFormatException e) {
					trace.error(e);
				}
			}
		} catch (SlmException e1) {
			trace.error(e1);
		}
		try {
			//Find the id range of the expired events
			String SQL_GET_SIZE = "SELECT  min(id) as minimal, max(id) as maximal  FROM ADM.EVENT WHERE ETIME < CURRENT TIMESTAMP - " + days + " DAY";
			stmtGetSize = connection.prepareStatement(SQL_GET_SIZE);
			rs = stmtGetSize.executeQuery();
			// An aggregate query always returns one row, even when no event has expired yet.
			if (rs.next()){
				minRowId = DB2Utility.getLong(rs, 1);
				maxRowId = DB2Utility.getLong(rs, 2);
				// With min 5 and max 250,004 the ranges are 5..100,005, 100,005..200,005 and
				// 200,005..300,005; BETWEEN is inclusive, so each boundary id falls in two ranges
				// and the second DELETE finds it already gone.
				for (long commitCounter = minRowId; commitCounter <= maxRowId; commitCounter+=MAX_ROWS){
					long maxId= commitCounter + MAX_ROWS;
				
					//Do the delete
					String SQL_DELETE_OLD = "DELETE FROM ADM.EVENT WHERE ETIME < CURRENT TIMESTAMP - " + days + " DAY" +
							" AND id BETWEEN " + commitCounter + " AND " + maxId;
					stmtDel = connection.prepareStatement(SQL_DELETE_OLD);
					stmtDel.executeUpdate();
					// Nothing here commits; whether each range is committed on its own depends on
					// the connection's auto-commit setting.
					DB2Utility.close(stmtDel);
				}
			}
		} finally{
			DB2Utility.close(rs);
			DB2Utility.close(stmtGetSize);
		}
	}

    /**
     * Save this event object.
     * 
     * @throws SlmException
     *             SLM exception
     */
    public void save() throws SlmException {
        EventDAO dao = DAOFactory.getEventDAO();

        // join the active transaction, or run an own one if none is active

        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        // Null means no transaction is active. Only in that case does this method begin, commit
        // and end its own.
        ITransaction tr = null;
        try {
            tr = tx_mgr.getTransaction();
            if (tr == null) {
                tx_mgr.begin();
            }
            // If this throws SlmException, commit is skipped and the finally still ends an owned
            // transaction. The exception then reaches the caller.
            dao.save(vo);                    
            if (tr == null) {
                tx_mgr.commit();
            }
         } catch (TransactionException e) {
            trace.error(e);
         } finally {
             // Must test the same null check as begin, so a joined outer transaction is never
             // ended here.
             if (tr == null) {
                 tx_mgr.end();    
             }
         }
    }

    /**
     * Save event.
     * 
     * @param category
     *            EVENT_CATEGORY
     * @param source
     *            EVENT_SOURCE
     * @param sourceId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     * @throws SlmException
     *             SlmException
     */
    public void save(EVENT_CATEGORY category, EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e)
            throws SlmException {
        // All fields are set before save(), so a stored event never mixes values from an earlier
        // call on this instance.
        setCategory(category);
        setSource(source);
        setSource_id(sourceId);
        setMsg_id(msgId);
        setSummary(summary);
        setStackTrace(e);

        save();
    }

    /**
     * Save an event.
     * 
     * @param category
     *            EVENT_CATEGORY
     * @param source
     *            EVENT_SOURCE
     * @param sourceId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveEvent(EVENT_CATEGORY category, EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId,
            String summary, Throwable e) {
        // A fresh instance per call keeps concurrent callers from sharing one value object.
        EventBO bo = new EventBO();
        try {
            bo.save(category, source, sourceId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save error.
     * 
     * @param source
     *            EVENT_SOURCE
     * @param sourceId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveError(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.ERROR, source, sourceId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save agent error.
     * 
     * @param agentId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveAgentRelatedError(Long agentId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            // Agent events are recorded with the MSG_HANDLER source, and the agent id is used as
            // the source id.
            bo.save(EVENT_CATEGORY.ERROR, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save VM manager error.
     * 
     * @param vmId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveVMManagerRelatedError(Long vmId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            // VM manager events use the VM_MGR source with the given id as the source id.
            bo.save(EVENT_CATEGORY.ERROR, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save warning.
     * 
     * @param source
     *            EVENT_SOURCE
     * @param sourceId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveWarning(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.WARNING, source, sourceId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save agent warning.
     * 
     * @param agentId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveAgentRelatedWarning(Long agentId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.WARNING, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save VM manager warning.
     * 
     * @param vmId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     * @param e
     *            Throwable
     */
    public static void saveVMManagerRelatedWarning(Long vmId, EVENT_MSG msgId, String summary, Throwable e) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.WARNING, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, e);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save info.
     * 
     * @param source
     *            EVENT_SOURCE
     * @param sourceId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     */
    public static void saveInfo(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary) {
        EventBO bo = new EventBO();
        try {
            // Info events never carry a stack trace; null is passed as the throwable.
            bo.save(EVENT_CATEGORY.INFO, source, sourceId, msgId, summary, null);
        }
        catch (SlmException e) {
            trace.error(e);
            // Trace logged, continue flow
        }
    }

    /**
     * Save agent info.
     * 
     * @param agentId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     */
    public static void saveAgentRelatedInfo(Long agentId, EVENT_MSG msgId, String summary) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.INFO, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, null);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Save VM manager info.
     * 
     * @param vmId
     *            Long
     * @param msgId
     *            EVENT_MSG
     * @param summary
     *            String
     */
    public static void saveVMManagerRelatedInfo(Long vmId, EVENT_MSG msgId, String summary) {
        EventBO bo = new EventBO();
        try {
            bo.save(EVENT_CATEGORY.INFO, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, null);
        }
        catch (SlmException e1) {
            trace.error(e1);

            // Trace logged, continue flow
        }
    }

    /**
     * Get category.
     * 
     * @return EVENT_CATEGORY
     */
    public EVENT_CATEGORY getCategory() {
        // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here
        // rather than returning null.
        return EVENT_CATEGORY.values()[vo.getCategory()];
    }

    /**
     * Set category.
     * 
     * @param category
     *            EVENT_CATEGORY
     */
    public void setCategory(EVENT_CATEGORY category) {
        // A null category throws NullPointerException here, before anything reaches the value
        // object.
        vo.setCategory(category.ordinal());
    }

    /**
     * Get source.
     * 
     * @return EVENT_SOURCE
     */
    public EVENT_SOURCE getSource() {
        return EVENT_SOURCE.values()[vo.getSource()];
    }

    /**
     * Set source.
     * 
     * @param source
     *            EVENT_SOURCE
     */
    public void setSource(EVENT_SOURCE source) {
        vo.setSource(source.ordinal());
    }

    /**
     * Get source Id.
     * 
     * @return Long
     */
    public Long getSource_id() {
        return vo.getSource_id();
    }

    /**
     * Set source Id.
     * 
     * @param sourceId
     *            Long
     */
    public void setSource_id(Long sourceId) {
        vo.setSource_id(sourceId);
    }

    /**
     * Get message Id.
     * 
     * @return EVENT_MSG
     */
    public EVENT_MSG getMsg_id() {
        // Same rule as getCategory: an unknown stored ordinal fails with an index exception.
        return EVENT_MSG.values()[vo.getMsg_id()];
    }

    /**
     * Set message Id.
     * 
     * @param msgId
     *            EVENT_MSG
     */
    public void setMsg_id(EVENT_MSG msgId) {
        vo.setMsg_id(msgId.ordinal());
    }

    /**
     * Get summary.
     * 
     * @return String
     */
    public String getSummary() {
        return vo.getSummary();
    }

    /**
     * Set summary.
     * 
     * @param summary
     *            String
     */
    public void setSummary(String summary) {
        vo.setSummary(summary);
    }

    /**
     * Get stack trace.
     * 
     * @return String
     */
    public String getStackTrace() {
        return vo.getStackTrace();
    }

    /**
     * Set stack trace.
     * 
     * @param e
     *            Throwable
     */
    public void setStackTrace(Throwable e) {
        vo.setStackTrace(e);
    }
}
