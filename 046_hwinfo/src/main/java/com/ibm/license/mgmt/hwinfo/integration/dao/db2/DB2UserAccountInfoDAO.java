/*
 * Stores the user accounts found on a computer in TLMHW.USER_ACCOUNT_INFO, where a row is
 * identified by computer id together with user name and domain. The create, update and delete
 * methods each take a list of UserAccountInfoProperties, prepare one statement on the current
 * DB2Transaction's connection, bind every element and add it to a JDBC batch, then send the batch
 * with a single executeBatch call. findByComputerId goes the other way, turning every row of one
 * computer into a DTO. No method commits; the transaction obtained from TransactionManagerFactory
 * belongs to the caller, and SQLExceptions surface as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.UserAccountInfoProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IUserAccountInfoDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * DB2 DAO for User Account Info information
 *
 */
public class DB2UserAccountInfoDAO implements IUserAccountInfoDAO {
     /** copyright */
    final static String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
    
    /**
     * Ten placeholders in column order, with the three key parts first; the tabs inside the
     * literal are only whitespace in the SQL.
     */
    static private String SQL_CREATE =
        "INSERT INTO TLMHW.USER_ACCOUNT_INFO" //$NON-NLS-1$
        +"(COMPUTER_SYS_ID, USER_NAME, DOMAIN, DESCRIPTION, IS_DISABLED," 
        +"\t\t\tIS_LOCKOUT, STATUS, IS_PASSWORD_CHANGEABLE, IS_PASSWORD_EXPIRES, IS_PASSWORD_REQUIRED)" //$NON-NLS-1$
        + " VALUES" //$NON-NLS-1$
        + "(?,?,?,?,?,?,?,?,?,?) " ; //$NON-NLS-1$
  
    
    /**
     * The seven descriptive columns come before the three key columns in the WHERE clause, so
     * update binds its values in a different order from create.
     */
    static private String SQL_UPDATE =
        "UPDATE TLMHW.USER_ACCOUNT_INFO SET"
       +" DESCRIPTION=?, IS_DISABLED=?, IS_LOCKOUT=?, STATUS=?,"
       +"           IS_PASSWORD_CHANGEABLE=?, IS_PASSWORD_EXPIRES=?, IS_PASSWORD_REQUIRED=?"
       +" WHERE COMPUTER_SYS_ID=? AND USER_NAME=? AND DOMAIN=? "; //$NON-NLS-1$
    
    
   
     /**
      * A row is removed only when all three key parts match.
      */
     static private String SQL_DELETE =
        "DELETE FROM TLMHW.USER_ACCOUNT_INFO " //$NON-NLS-1$
        + "WHERE COMPUTER_SYS_ID=? AND USER_NAME=? AND DOMAIN=?"; //$NON-NLS-1$
    
        
    /**
     * The computer id is not selected, so result column 1 is USER_NAME and findByComputerId copies
     * the id from its argument.
     */
    static private String SQL_FIND_BY_COMPUTER  = 
        "SELECT USER_NAME, DOMAIN, DESCRIPTION, IS_DISABLED," //$NON-NLS-1$
        +"\t\t\tIS_LOCKOUT, STATUS, IS_PASSWORD_CHANGEABLE, IS_PASSWORD_EXPIRES, IS_PASSWORD_REQUIRED"
        + " FROM TLMHW.USER_ACCOUNT_INFO WHERE COMPUTER_SYS_ID=? " ; //$NON-NLS-1$
    
    /**
     * Constructor
     */
    public DB2UserAccountInfoDAO(){
    
    }


    /**
     * Creates given list of useraccounts
     * @param userAccounts list of UserAccountInfoProperties 
     * @throws DAOException
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUserAccountInfoDAO#create(java.util.List)
     */
    public void create(List userAccounts) throws DAOException {
        // An empty list returns before a transaction or statement is touched; a null list throws
        // NullPointerException here.
        if (userAccounts.isEmpty())
            return; 
        PreparedStatement stmt = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
        .getTransactionManager().getTransaction();

     
        try{
        	 // One statement is reused for every element; each row's parameters overwrite the
        	 // previous ones and addBatch records them.
        	 stmt = tx.getConnection().prepareStatement(SQL_CREATE);
        	
        	 Iterator iter = userAccounts.iterator();
        	 
             while (iter.hasNext()) {
            	 // i restarts at 1 for each element so every row binds indexes 1 to 10; declared
            	 // outside the loop, the second row would start at 11.
            	 int i = 1;
              	 // Each element must be a UserAccountInfoProperties, otherwise a
              	 // ClassCastException escapes, since only SQLException is caught.
              	 UserAccountInfoProperties userAccountInfo = (UserAccountInfoProperties) iter.next();
            	 // The key parts use the non-Opt setters, with size 128 for the user name and 254
            	 // for the domain; the other columns use setOptString with size 254 for the
            	 // description, 30 for status and 1 for each flag.
            	 DB2Utility.setLong(stmt, i++, userAccountInfo.getId());
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getUserName(), 128);
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getDomain(), 254);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getDescription(), 254);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsDisabled(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsLockout(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getStatus(), 30);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordChangeable(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordExpires(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordRequired(), 1);
            	 
            	 stmt.addBatch();
            	}
             // All rows go to DB2 in one executeBatch; the per-row counts it returns are not
             // examined.
             stmt.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
          } finally {
            DB2Utility.close(stmt);
          }
     }

    /**
     * Deletes given list of useraccounts
     * @param userAccounts list of UserAccountInfoProperties 
     * @throws DAOException
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUserAccountInfoDAO#delete(java.util.List)
     */
    public void delete(List userAccounts) throws DAOException {
        if (userAccounts.isEmpty())
            return;
        
        PreparedStatement stmt = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
        .getTransactionManager().getTransaction();

     
        try{
        	 stmt = tx.getConnection().prepareStatement(SQL_DELETE);
        	
        	 Iterator iter = userAccounts.iterator();
        	 
             while (iter.hasNext()) {
            	 int i = 1;
              	 UserAccountInfoProperties userAccountInfo = (UserAccountInfoProperties) iter.next();
            	 // Only the three key parts are bound, at indexes 1 to 3, matching SQL_DELETE.
            	 DB2Utility.setLong(stmt, i++, userAccountInfo.getId());
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getUserName(), 128);
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getDomain(), 254);
            	 
            	 stmt.addBatch();
            	}
             stmt.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
          } finally {
            DB2Utility.close(stmt);
          }
        

        
    }
    
    /**
     * Returns users of the given computer
     *  
     * @param computerId id of the computer 
     * @throws DAOException 
     * @return List of UserAccountInfoProperties, might be empty 
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IUserAccountInfoDAO#findByComputerId(long)
     */
    public List findByComputerId(long computerId) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        UserAccountInfoProperties userAccount = null;
        // Created before the query, so an empty list, not null, is returned when the computer has
        // no accounts.
        List userAccounts = new ArrayList();

        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
            .getTransactionManager().getTransaction();

        try {
        	
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_COMPUTER);
            
            queryStatement.setLong(1, computerId);
            
            rs = queryStatement.executeQuery();

            // Each row builds a new DTO, and i is reset so columns 1 to 9 are read in select-list
            // order, user name and domain first.
            while (rs.next()) {           
            	int i = 1;
            	userAccount = new UserAccountInfoProperties();
                // The id field of each account holds the computer id passed in.
                userAccount.setId(computerId);
              
                String userName = DB2Utility.getString( rs, i++);
                userAccount.setUserName(userName);
                String domain = DB2Utility.getString( rs, i++); 
                userAccount.setDomain(domain);
                userAccount.setDescription(DB2Utility.getOptString( rs, i++)); 
                userAccount.setIsDisabled(DB2Utility.getOptString( rs, i++)); 
                userAccount.setIsLockout(DB2Utility.getOptString( rs, i++));
                userAccount.setStatus(DB2Utility.getOptString( rs, i++));
                userAccount.setIsPasswordChangeable(DB2Utility.getOptString( rs, i++));
                userAccount.setIsPasswordExpires(DB2Utility.getOptString( rs, i++));
                userAccount.setIsPasswordRequired(DB2Utility.getOptString( rs, i++));
                  
                userAccounts.add(userAccount);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return userAccounts;
   
    }

    /**
     * Updates the descriptive columns of each listed account, matched by computer id, user name
     * and domain; as in create, an empty list returns at once and all rows go out in one batch.
     */
    public void update(List userAccounts) throws DAOException {
        if (userAccounts.isEmpty())
            return;
        
        PreparedStatement stmt = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
        .getTransactionManager().getTransaction();

     
        try{
        	 stmt = tx.getConnection().prepareStatement(SQL_UPDATE);
        	
        	 Iterator iter = userAccounts.iterator();
        	 
             while (iter.hasNext()) {
            	 int i = 1;
              	 UserAccountInfoProperties userAccountInfo = (UserAccountInfoProperties) iter.next();
              	 
            	 // Indexes 1 to 7 fill the SET list; the key parts follow as 8 for the id, 9 for
            	 // the user name and 10 for the domain, because the WHERE clause comes last.
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getDescription(), 254);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsDisabled(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsLockout(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getStatus(), 30);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordChangeable(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordExpires(), 1);
            	 DB2Utility.setOptString(stmt, i++, userAccountInfo.getIsPasswordRequired(), 1);
            	 
            	 DB2Utility.setLong(stmt, i++, userAccountInfo.getId());
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getUserName(), 128);
            	 DB2Utility.setString(stmt, i++, userAccountInfo.getDomain(), 254);
            	 
            	 stmt.addBatch();
            	}
             // An account that matches no row yields a zero count in the batch result, which is
             // not checked.
             stmt.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
          } finally {
            DB2Utility.close(stmt);
          }
    }
 
}
