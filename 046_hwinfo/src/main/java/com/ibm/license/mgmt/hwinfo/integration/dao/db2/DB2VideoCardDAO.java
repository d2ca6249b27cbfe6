/*
 * Writes and reads video card records in TLMHW.VID_CARD, keyed by the string VID_CARD_ID, with
 * model, card BIOS, DAC type, memory size, BIOS release date and chip type. create and update take
 * a list of VideoCardProperties, bind each element into one prepared statement on the current
 * DB2Transaction's connection and send them all with a single executeBatch. findByPrimaryKey reads
 * back a single card, or null. Commit and rollback are left to the caller that owns the
 * transaction, and SQLExceptions are rethrown as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.VideoCardProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IVideoCardDAO;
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
import java.util.Iterator;
import java.util.List;

/**
 * DAO for the VID_CARD DB2 table
 */
public class DB2VideoCardDAO implements IVideoCardDAO {
    /** copyright */
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    private static ITracer tracer =  LoggingHandler.getInstance().getTracer(DB2VideoCardDAO.class);
    
    /**
     * Seven placeholders with the key first, in the same order create binds them.
     */
    static private String SQL_CREATE =
        "INSERT INTO TLMHW.VID_CARD"+ //$NON-NLS-1$
        "(VID_CARD_ID, VID_CARD_MODEL, VID_CARD_BIOS, VID_DAC_TYPE, VID_MEM, VID_BIOS_RELDATE, " //$NON-NLS-1$
        + "VID_CHIP_TYPE) " + //$NON-NLS-1$
        "        VALUES(?, ?, ?, ?, ?, ?, ?)";		        						   //$NON-NLS-1$
        

    /**
     * The key is the last placeholder, after the six SET columns.
     */
    static private String SQL_UPDATE =
        "UPDATE TLMHW.VID_CARD "+ //$NON-NLS-1$
        "SET VID_CARD_MODEL=?, VID_CARD_BIOS=?, VID_DAC_TYPE=?, VID_MEM=?, VID_BIOS_RELDATE=?, " //$NON-NLS-1$
        + "VID_CHIP_TYPE=? WHERE VID_CARD_ID=?"; //$NON-NLS-1$
        

    /**
     * VID_CARD_ID is not selected, so result column 1 is the model.
     */
    static private String SQL_FIND_BY_PRIMARY_KEY =
        "SELECT VID_CARD_MODEL, VID_CARD_BIOS, VID_DAC_TYPE, VID_MEM, VID_BIOS_RELDATE, VID_CHIP_TYPE" //$NON-NLS-1$
        + " FROM TLMHW.VID_CARD" //$NON-NLS-1$
        + " WHERE VID_CARD_ID=?"; //$NON-NLS-1$

    
    /**
     * Insers given rows in VID_CARD table using given primary key
     * 
     * @param videos List of VideoCardProperties
     * @throws DAOException
     */
    public void create(List videos) throws DAOException {
                
        // An empty list returns before a transaction or statement is obtained; a null list throws
        // NullPointerException here.
        if (videos.size() == 0) {
            return;
        }
        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
            .getTransactionManager().getTransaction();
        // i is declared once outside the loop, so it has to be set back to 1 after each card.
        int i = 1;

        try {
            insertStatement =tx.getConnection().prepareStatement(SQL_CREATE);
            VideoCardProperties video = null;
            Iterator itr = videos.iterator();

            while (itr.hasNext()) {
                video = (VideoCardProperties) itr.next();

                // Starting from 1, the id binds at 1, model 2, card BIOS 3, DAC type 4, memory 5,
                // release date 6 and chip type 7.
                insertStatement.setString(i++, video.getId());
                DB2Utility.setOptString( insertStatement, i++, video.getModel() );
                DB2Utility.setOptString( insertStatement, i++, 
                        video.getCardBios() );
                DB2Utility.setOptString( insertStatement, i++, 
                        video.getDacType() );
                // Video memory is bound as an integer, while the BIOS release date below is bound
                // as a string.
                DB2Utility.setOptInteger( insertStatement, i++, 
                        video.getVideoMemory() );
                DB2Utility.setOptString( insertStatement, i++, 
                        video.getBiosRelDate() );               
                DB2Utility.setOptString( insertStatement, i++, 
                        video.getChipType() );
                // Without this reset the second card would start at index 8, beyond the seven
                // placeholders, and binding would fail with an SQLException; addBatch still
                // records the values already bound.
                i = 1;

                insertStatement.addBatch();
            }

            // All cards are sent in one batch and the returned counts are not examined.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * Updates VideoCardProperties
     * @param modems list of VideoCardProperties describing rows to be updated
     * @throws DAOException
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IVideoCardDAO#update(java.util.List)
     */
    public void update(List modems) throws DAOException {
        // The list is named modems but its elements are cast to VideoCardProperties; an empty list
        // returns at once.
        if (modems.size() == 0) {
            return;
        }
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.
            getTransactionManager().getTransaction();
        int i = 1;

        try {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            VideoCardProperties video = null;
            Iterator itr = modems.iterator();

            while (itr.hasNext()) {
                video = (VideoCardProperties) itr.next();
                
                DB2Utility.setOptString(updateStatement, i++, video.getModel());                
                DB2Utility.setOptString(updateStatement, i++, video.getCardBios());
                DB2Utility.setOptString(updateStatement, i++, video.getDacType());
                DB2Utility.setOptInteger(updateStatement, i++, video.getVideoMemory());
                DB2Utility.setOptString(updateStatement, i++, video.getBiosRelDate());
                DB2Utility.setOptString(updateStatement, i++, video.getChipType());
                // The id binds last, at index 7, matching the WHERE clause of SQL_UPDATE.
                updateStatement.setString(i++, video.getId());
                
                updateStatement.addBatch();
                // Reset after addBatch so the next card binds from index 1 again, the same rule as
                // in create.
                i = 1;
            }

            // A card id with no row updates nothing, and the batch counts are not checked.
            updateStatement.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }
    }

    /**
     * Returns VideoCardProperties with indicated primary key
     * @param key primary key
     * @throws DAOException in case of DB2 errors
     * @return VideoCardProperties with indicated primary key or null if not
     *         found
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IVideoCardDAO#findByPrimaryKey(java.lang.String)
     */
    public VideoCardProperties findByPrimaryKey(String key)
        throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        VideoCardProperties video = null;
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
            .getTransactionManager().getTransaction();

        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_PRIMARY_KEY);
            queryStatement.setString(1, key);
            rs = queryStatement.executeQuery();

            // Only the first row is read; with no match, video stays null and null is returned.
            if (rs.next()) {
                video = new VideoCardProperties();
                // The id comes from the argument because it is not in the select list.
                video.setId(key);
                video.setModel( DB2Utility.getOptString( rs, i++) );
                video.setCardBios( DB2Utility.getOptString( rs, i++) );
                video.setDacType( DB2Utility.getOptString( rs, i++) );
                // Column 4 holds the memory size, read as an integer.
                video.setVideoMemory( DB2Utility.getOptInteger( rs,  i++ ) );
                video.setBiosRelDate( DB2Utility.getOptString( rs, i++ ) );
                
                video.setChipType( DB2Utility.getOptString( rs, i++) );
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before its statement, both in the finally block so they are
            // released even when reading fails.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return video;
    }
}
