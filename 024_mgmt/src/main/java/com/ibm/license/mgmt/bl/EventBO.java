package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps one event value object; the enum fields are stored as their ordinal numbers, not their
 * names.
 */
public class EventBO extends BO {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(EventBO.class);

	/**
	 * Stored by ordinal, so add new constants only at the end; reordering or inserting would
	 * change the meaning of rows already saved.
	 */
	public enum EVENT_CATEGORY {
		INFO,		//Just for information
		WARNING, 	//Something went wrong
		ERROR		//Something went terribly wrong
	}

	public enum EVENT_SOURCE {
		ADMIN,		//From admin interface
		MSG_HANDLER,//From message handler 
		VM_MGR    	//From VM manager
	}

	/**
	 * Stored by ordinal like the other enums, so new message ids must go just before or after
	 * NO_MSG at the end, never between existing ones.
	 */
	public enum EVENT_MSG {
		AGT_SELF_UPD_1,
		AGT_SELF_UPD_2,
		AGT_SELF_UPD_3,
		AGT_SELF_UPD_4,
		AGT_SELF_UPD_5,
		
		AGT_CHECK_1,
		
		AGT_CATALOG_1,
		AGT_CATALOG_2,
		AGT_CATALOG_3,
		AGT_CATALOG_4,
		
		AGT_HWSCAN_1,
		
		AGT_PLUGIN_1,
		
		AGT_SWSCAN_1,
		AGT_SWSCAN_2,
		AGT_SWSCAN_3,
		AGT_SWSCAN_4,
		
		AGT_USE_1,
		AGT_USE_2,
		
		AGT_REMOTE_INV_1,
		
		INV_BUILDER_1,
		INV_BUILDER_2,
		INV_BUILDER_3,
		INV_BUILDER_4,
		
		INV_AGGREGATION_1,
		INV_AGGREGATION_2,
		INV_AGGREGATION_3,
		INV_AGGREGATION_4,
				
		VM_MAN_1,
		VM_MAN_2,
		VM_MAN_3,
		VM_MAN_4,
		VM_MAN_5,
		VM_MAN_6,
		VM_MAN_7,
		NO_MSG,
	}

	/**
	 * This represents the value object.
	 */
	private EventDAO.EventVO vo = new EventDAO.EventVO();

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
	 * Saves this event object to the database.
	 * @throws SlmException
	 */
	public void save() throws SlmException {
		EventDAO dao = DAOFactory.getEventDAO();
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		// If the transaction manager fails, the event is saved again outside a transaction; a
		// failure of that second save is only printed.
		try{
			tx_mgr.begin();
			dao.save(vo);
			tx_mgr.commit();
			tx_mgr.end();
		}catch(TransactionException e){
			try {
				dao.save(vo);
			} catch (SlmException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the params on this EventBO and stores it in the DB.
	 * @param category
	 * @param source
	 * @param sourceId
	 * @param msgId
	 * @param summary
	 * @param e
	 * @throws SlmException 
	 */
	public void save(EVENT_CATEGORY category, EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e) throws SlmException{
		setCategory(category);
		setSource(source);
		setSource_id(sourceId);
		setMsg_id(msgId);
		setSummary(summary);
		setStackTrace(e);
		save();
	}
	
	/**
	 * Insert the params to a new EventBO and store it in the DB, catching any SlmException.
	 * @param category
	 * @param source
	 * @param sourceId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveEvent(EVENT_CATEGORY category, EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e){
		// Never throws SlmException; a failed save is printed and the caller carries on.
		EventBO bo = new EventBO();
		try{
			bo.save(category, source, sourceId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an error event
	 * @param source
	 * @param sourceId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveError(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.ERROR, source, sourceId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an event specifically related to an agent
	 * @param agentId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveAgentRelatedError(Long agentId, EVENT_MSG msgId, String summary, Throwable e){
		// Agent events are always recorded with MSG_HANDLER as their source.
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.ERROR, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an event specifically related to a Host
	 * @param vmId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveVMManagerRelatedError(Long vmId, EVENT_MSG msgId, String summary, Throwable e){
		// Events for the VM manager are always recorded with VM_MGR as their source.
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.ERROR, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save a warning event
	 * @param source
	 * @param sourceId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveWarning(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary, Throwable e){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.WARNING, source, sourceId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an event specifically related to an agent
	 * @param agentId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveAgentRelatedWarning(Long agentId, EVENT_MSG msgId, String summary, Throwable e){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.WARNING, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save a warning event related to a host.
	 * @param vmId
	 * @param msgId
	 * @param summary
	 * @param e
	 */
	public static void saveVMManagerRelatedWarning(Long vmId, EVENT_MSG msgId, String summary, Throwable e){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.WARNING, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, e);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an info event
	 * @param source
	 * @param sourceId
	 * @param msgId
	 * @param summary
	 */
	public static void saveInfo(EVENT_SOURCE source, Long sourceId, EVENT_MSG msgId, String summary){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.INFO, source, sourceId, msgId, summary, null);
		} catch (SlmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Save an info event relating to an agent
	 * @param agentId
	 * @param msgId
	 * @param summary
	 */
	public static void saveAgentRelatedInfo(Long agentId, EVENT_MSG msgId, String summary){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.INFO, EVENT_SOURCE.MSG_HANDLER, agentId, msgId, summary, null);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Save an info event relating to a host
	 * @param vmId
	 * @param msgId
	 * @param summary
	 */
	public static void saveVMManagerRelatedInfo(Long vmId, EVENT_MSG msgId, String summary){
		EventBO bo = new EventBO();
		try{
			bo.save(EVENT_CATEGORY.INFO, EVENT_SOURCE.VM_MGR, vmId, msgId, summary, null);
		} catch (SlmException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * A stored number outside the enum's range makes this throw ArrayIndexOutOfBoundsException.
	 */
	public EVENT_CATEGORY getCategory() {
		return EVENT_CATEGORY.values()[vo.getCategory()];
	}
	public void setCategory(EVENT_CATEGORY category) {
		vo.setCategory(category.ordinal());
	}

	public EVENT_SOURCE getSource() {
		return EVENT_SOURCE.values()[vo.getSource()];
	}
	public void setSource(EVENT_SOURCE source) {
		vo.setSource(source.ordinal());
	}

	public Long getSource_id() {
		return vo.getSource_id();
	}
	public void setSource_id(Long source_id) {
		vo.setSource_id(source_id);
	}

	public EVENT_MSG getMsg_id() {
		return EVENT_MSG.values()[vo.getMsg_id()];
	}
	public void setMsg_id(EVENT_MSG msg_id) {
		vo.setMsg_id(msg_id.ordinal());
	}

	public String getSummary() {
		return vo.getSummary();
	}
	public void setSummary(String summary) {
		vo.setSummary(summary);
	}

	public String getStackTrace() {
		return vo.getStackTrace();
	}
	public void setStackTrace(Throwable e) {
		vo.setStackTrace(e);
	}

}
