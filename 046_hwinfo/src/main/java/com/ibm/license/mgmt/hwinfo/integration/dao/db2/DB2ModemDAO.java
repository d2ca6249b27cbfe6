package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.ModemProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IModemDAO;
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
 * This class implements operations provided by IModemDAO interface.
 * 
 */
public class DB2ModemDAO implements IModemDAO 
{
    /** Copyright */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Tracer */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ModemDAO.class);
    
    /** SQL for create modems */
    private static String SQL_CREATE = "INSERT INTO TLMHW.MODEM(MODEM_ID, MODEM_DESC, MANUFACTURER, PROVIDER_NAME, MODEM_TYPE, INF_FILE, " +
                                        "INF_SECTION) VALUES(?, ?, ?, ?, ?, ?, ?)";

    /** SQL for update modems */
    private static String SQL_UPDATE = "UPDATE TLMHW.MODEM SET MODEM_DESC=?, MANUFACTURER=?, PROVIDER_NAME=?, MODEM_TYPE=?, INF_FILE=?," +
                                       "INF_SECTION=?WHERE MODEM_ID=?";

    /** SQL for retrieve modems by modem's id */
    private static String SQL_FIND_BY_PRIMARY_KEY = "SELECT MODEM_DESC, MANUFACTURER, PROVIDER_NAME, MODEM_TYPE, " +
                                                    "INF_FILE, INF_SECTION " +
                                                    "FROM TLMHW.MODEM WHERE MODEM_ID=?";

    /**
     * Create new modems. Method iterates over collection of modems and adds
     * an insertion for each of them to a statement batch, which is then executed.
     * If the list is empty, method returns immediately and does not throw an exception.
     * 
     * @param modems List of ModemProperties objects
     * @exception DAOException is thrown if problem occured while creating
     * @see ModemProperties
     */   
    public void create(List modems) throws DAOException
    {      
        // A null list fails here with a NullPointerException. An empty list returns before any
        // statement is prepared.
        if(modems.size() == 0)
        {
            return;
        }
        
        PreparedStatement insertStatement = null;
        // The batch runs on the current transaction's connection. This method neither commits nor
        // rolls back.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        // The index is declared outside the loop, so it must be put back to 1 after every modem.
        // Without the reset, the second modem would start binding at 8, past the seven
        // placeholders of SQL_CREATE.
        int i = 1;
        try
        {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            ModemProperties modem = null;
            
            for(Iterator itr = modems.iterator(); itr.hasNext();)
            {
                modem = (ModemProperties)itr.next();
                // MODEM_ID is a string key and is bound with plain setString. The six other
                // columns use setOptString without a length argument, unlike the memory module and
                // monitor DAOs.
                insertStatement.setString(i++, modem.getId());

                DB2Utility.setOptString(insertStatement, i++, modem.getDescription()); 
                DB2Utility.setOptString(insertStatement, i++, modem.getManufacturer());
                DB2Utility.setOptString(insertStatement, i++, modem.getProviderName());
                DB2Utility.setOptString(insertStatement, i++, modem.getModemType());
                DB2Utility.setOptString(insertStatement, i++, modem.getInfFile());
                DB2Utility.setOptString(insertStatement, i++, modem.getInfSection());

                i=1;

                insertStatement.addBatch();
            }
            
            // Update counts are discarded. A failing row surfaces as an SQLException and is
            // wrapped below.
            insertStatement.executeBatch(); 
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * Update modems. Method iterates over collection of modems and adds
     * an update for each of them to a statement batch, which is then executed.
     * If the list is empty, method returns immediately and does not throw an exception.
     * 
     * @param modems List of ModemProperties objects
     * @exception DAOException is thrown if problem occured while updating
     * @see ModemProperties
     */   
    public void update(List modems) throws DAOException
    {    
       if(modems.size() == 0)
       {
           return;
       }
       
       PreparedStatement updateStatement = null;
       DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
       
       // The same reset rule as create() applies here. The six SET values take placeholders 1 to 6
       // and MODEM_ID takes 7. Then i=1 after addBatch prepares the next modem; moving that reset
       // out of the loop would break every modem after the first.
       int i = 1;
       try
       {
           updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
           ModemProperties modem = null;
           
           for(Iterator itr = modems.iterator(); itr.hasNext();)
           {
               modem = (ModemProperties)itr.next();
           
               DB2Utility.setOptString(updateStatement, i++, modem.getDescription());
               DB2Utility.setOptString(updateStatement, i++, modem.getManufacturer());
               DB2Utility.setOptString(updateStatement, i++, modem.getProviderName());
               DB2Utility.setOptString(updateStatement, i++, modem.getModemType());
               DB2Utility.setOptString(updateStatement, i++, modem.getInfFile());
               DB2Utility.setOptString(updateStatement, i++, modem.getInfSection());
               updateStatement.setString(i++, modem.getId());
               
               updateStatement.addBatch();
               i=1;
           }
           
           // A modem id that matches no row updates nothing and produces no error, because the
           // counts are not read.
           updateStatement.executeBatch();
       }
       catch(SQLException sqle)
       {
           throw new DB2DAOException(sqle);
       }
       finally
       {
           DB2Utility.close(updateStatement);
       }
    }

    /**
     * Retrieve modem which is identified by modem's id.
     * 
     * @param key String modem's id.
     * @return ModemProperties object, or null if no modem is found
     * @exception DAOException is thrown if problem occured while finding
     * @see ModemProperties
     */
    public ModemProperties findByPrimaryKey( String key ) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        ModemProperties modem = null;
        
        // The index starts at 1 because MODEM_ID is not selected, so result column 1 is
        // MODEM_DESC. The id is taken from key instead.
        int i = 1;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try
        {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_PRIMARY_KEY);
            queryStatement.setString(1, key);
            rs = queryStatement.executeQuery();
            // Only the first matching row is read. When nothing matches, modem stays null and null
            // is returned instead of an exception.
            if(rs.next())
            {
                modem = new ModemProperties();
                
                modem.setId(key);
                modem.setDescription(DB2Utility.getOptString(rs, i++));
                modem.setManufacturer(DB2Utility.getOptString(rs, i++));
                modem.setProviderName(DB2Utility.getOptString(rs, i++));
                modem.setModemType(DB2Utility.getOptString(rs, i++));
                modem.setInfFile(DB2Utility.getOptString(rs, i++));
                modem.setInfSection(DB2Utility.getOptString(rs, i++));
            }
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return modem;
    }
}
