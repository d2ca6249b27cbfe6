/*
 * Stores the installed video cards of a computer in table TLMHW.INST_VID_CARD, one row per card,
 * keyed by computer system id, video card id and index. Each method takes the connection of the
 * current DB2Transaction from TransactionManagerFactory and prepares one statement. It then either
 * adds one batch entry per list element or reads one computer's rows back into
 * InstVideoCardProperties objects. No method commits or closes the connection; each closes only
 * the statements and result sets it opened, in its finally block. Each SQLException is rethrown as
 * DB2DAOException, so callers handle DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.InstVideoCardProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstVideoCardDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DB2 implementation of DAO for the video components of a computer. 
 * 
 * Implements the following specific functions for the installed video cards:
 *         create
 *         update
 *         findByComputer
 *         delete
 */

public class DB2InstVideoCardDAO implements IInstVideoCardDAO{	
	/** Copyright notice string. */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2InstVideoCardDAO.class);

    /**
     * This column order sets the positions create binds: the key at 1 to 3, then horizontal
     * resolution, vertical resolution and colors at 4 to 6.
     */
    private static String SQL_CREATE = 
    	"INSERT INTO TLMHW.INST_VID_CARD(COMPUTER_SYS_ID, VID_CARD_ID, INST_VID_CARD_ID, VID_HORIZNTL_RES, VID_VERTICAL_RES, VID_COLORS) " +
		"        VALUES(?, ?, ?, ?, ?, ?)";
        
    /**
     * The new values come first and the key last, so update binds the three display values at 1 to
     * 3 and the key at 4 to 6. Reordering this text means reordering those binds.
     */
    private static String SQL_UPDATE =  
    	"UPDATE TLMHW.INST_VID_CARD " + 
        "SET VID_HORIZNTL_RES=?, VID_VERTICAL_RES=?, VID_COLORS=? " + 
        "WHERE COMPUTER_SYS_ID=? AND VID_CARD_ID=? AND INST_VID_CARD_ID=?";
    
    String SQL_DELETE = 
		"DELETE FROM TLMHW.INST_VID_CARD  " +   // Note there are 2 spaces
		"WHERE COMPUTER_SYS_ID=? AND " +
	    "      VID_CARD_ID=? AND " +
	    "      INST_VID_CARD_ID=?";

    /**
     * The computer id is filtered on but not selected, so findByComputer takes it from its
     * argument and reads the card id from column 1.
     */
    private static String SQL_FIND_BY_COMPUTER =
		"SELECT VID_CARD_ID, INST_VID_CARD_ID, VID_HORIZNTL_RES, VID_VERTICAL_RES, VID_COLORS " +
		"FROM TLMHW.INST_VID_CARD " +
		"WHERE COMPUTER_SYS_ID=?";
    
    
    /**
     * Records in the database the given installed video cards as a single batch.
     * @param videos List of installed video cards to record in the database.
     * An empty list records nothing.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void create(List videos) throws DAOException {
    	// An empty list returns before any statement is prepared, so no empty batch is run; a null
    	// list throws NullPointerException here.
    	if (videos.size() == 0) return;
    	
 		PreparedStatement insertStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		// i is the running parameter position for one card. For example, the first card binds
		// positions 1 to 6, leaving i at 7, and i is set back to 1 before the next card.
		int i=1;
		try {
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			
			InstVideoCardProperties video = null;
			Iterator itr = videos.iterator();
			while (itr.hasNext()) {
				video = (InstVideoCardProperties)itr.next();					
				insertStatement.setLong(i++, video.getComputerId());
				insertStatement.setString(i++, video.getVideoCardId());
				insertStatement.setInt(i++, video.getIndex());
				
				// Only the display values go through DB2Utility's optional setter; the three key
				// columns are bound directly with setLong, setString and setInt.
				DB2Utility.setOptInteger(insertStatement, i++, video.getVideoHorizontalRes());
				DB2Utility.setOptInteger(insertStatement, i++, video.getVideoVerticalRes());
				DB2Utility.setOptInteger(insertStatement, i++, video.getVideoColors());
				
				i=1;
				insertStatement.addBatch();				
			}
			
			// All inserts go to the database in one executeBatch call. A failure in any entry
			// arrives as SQLException, and how many rows stay applied is up to the driver and the
			// enclosing transaction.
			insertStatement.executeBatch();

		} catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
        } finally {
			// This runs on success and on failure; insertStatement is still null here if
			// prepareStatement itself threw.
			DB2Utility.close(insertStatement);
       	}  		
    }	    

    
    /**
     * Updates in the database the given installed video cards as a single batch.
     * @param videos List of video cards that have to be updated.
     * @throws DAOException Problems with the persistence layer operations.
     */	 
    public void update(List videos) throws DAOException {
    	if (videos.size() == 0) return;
    	
		PreparedStatement updateStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		int i=1;
		try {
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
			
			InstVideoCardProperties video = null;
			Iterator itr = videos.iterator();
			while (itr.hasNext()) {
				video = (InstVideoCardProperties)itr.next();				
				DB2Utility.setOptInteger(updateStatement, i++, video.getVideoHorizontalRes());
				DB2Utility.setOptInteger(updateStatement, i++, video.getVideoVerticalRes());
				DB2Utility.setOptInteger(updateStatement, i++, video.getVideoColors());
				updateStatement.setLong(i++, video.getComputerId());
				updateStatement.setString(i++, video.getVideoCardId());
				updateStatement.setInt(i++, video.getIndex());
				// The reset must come before the next card is bound, or its first value would land
				// at position 7.
				i=1;
				updateStatement.addBatch();				
			}
			
			updateStatement.executeBatch();

		} catch (SQLException sqle) {            
			throw new DB2DAOException(sqle);
        } finally {
			DB2Utility.close(updateStatement);
        }  		
    } 
    /**
     * Returns a new list of every card stored for computerId, empty when no row matches. Each
     * element gets the computer id from the argument, the card id and index from columns 1 and 2,
     * and the optional display values from columns 3 to 5.
     */
    public List findByComputer(long computerId) throws DAOException {
    	PreparedStatement queryStatement = null;
    	ResultSet rs = null;
    	InstVideoCardProperties video = null;
    	
    	ArrayList videos = new ArrayList();
    	int i=1;
    	
    	DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
    	
        try{
        	queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_COMPUTER);
    	
        	queryStatement.setLong(1, computerId);
        	rs = queryStatement.executeQuery();
    	
            while (rs.next()) {  	        
            	video = new InstVideoCardProperties();
            	video.setComputerId(computerId);
            	video.setVideoCardId(rs.getString(i++));
            	video.setIndex(rs.getInt(i++));
            	video.setVideoHorizontalRes(DB2Utility.getOptInteger(rs, i++));
            	video.setVideoVerticalRes(DB2Utility.getOptInteger(rs, i++));	            	
            	video.setVideoColors(DB2Utility.getOptInteger(rs, i++));   
	            
	            videos.add(video);
	            // The column counter goes back to 1 so the next row is read from its first column.
	            i=1;
            }		
	    } catch (SQLException sqle) {        
	        throw new DB2DAOException(sqle);
	    } finally {
			// The result set is closed before the statement that produced it.
			DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
	    }
    	
    	return videos;
    }       

	/**
     * Deletes from the database the given installed video cards as a single batch.
     * @param videos The list of video cards that have to be deleted.
     * @throws DAOException Problems with the persistence layer operations.
     */
    public void delete(List videos) throws DAOException {   	
    	if (videos.size() == 0) return;
    	
		PreparedStatement deleteStatement = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		
		try {
			deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
			
			Iterator itr = videos.iterator();
			while (itr.hasNext()) {
				InstVideoCardProperties instVidCard = (InstVideoCardProperties)itr.next();
				// Unlike create and update, delete binds fixed positions 1 to 3, so there is no
				// counter to reset. Each batch entry deletes only the row that matches the card's
				// full key.
				deleteStatement.setLong(1, instVidCard.getComputerId());
				deleteStatement.setString(2, instVidCard.getVideoCardId());
				deleteStatement.setInt(3, instVidCard.getIndex());
				deleteStatement.addBatch();
			}
			
			deleteStatement.executeBatch();
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(deleteStatement);
		}
   }        
}
