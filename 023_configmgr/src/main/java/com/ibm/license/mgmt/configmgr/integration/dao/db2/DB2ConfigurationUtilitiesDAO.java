/*
 * Reads and writes configuration data in the LIC schema through JDBC: it looks up configuration
 * keys, creates and updates key values attached to a group or a resource, and queries group levels
 * and group-to-resource links. Methods that take a DB2Transaction run on the caller's connection.
 * The other methods fetch the current transaction from TransactionManagerFactory.
 * createConfKeyValue depends on nextId to pick the new row's ID. A key ID from getConfKeyId is
 * what the create and update methods expect. Each method prepares one statement, binds it, runs it
 * and closes it in a finally block.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DB2ConfigurationUtilitiesDAO {
	
	// next free id of the given LIC table: current maximum plus one
	public  int nextId( String tableName, 
               DB2Transaction tx) throws DAOException{
		PreparedStatement queryStatement = null;
	    ResultSet rs  = null ;
	    int out = -1;
	    try 						{
	        // The table name is joined into the SQL text rather than bound as a parameter, so the
	        // caller must pass the bare name of a table under LIC.
	        queryStatement = tx.getConnection ().prepareStatement ("SELECT MAX (ID)" +
	        		                                               " FROM LIC."+tableName);
	          rs = queryStatement.executeQuery ();
	          // MAX always returns a single row. On an empty table it is SQL NULL, which getInt
	          // reads as 0.
	          while (rs.next ()) 	    {
	        	  out = rs.getInt(1);
	          } 
	    }catch (SQLException sqle)    {
            throw new DB2DAOException (sqle);
         }finally {
             DB2Utility.close(rs);
			 DB2Utility.close (queryStatement);
         }	
  
	        // Worked example: a highest ID of 41 gives 42. An empty table gives 0 + 1 = 1.
	        return out+1;
	}
	
	/**
	 * Resolves a configuration key name to its CONF_KEY ID, which is the confKeyId the create and
	 * update methods take.
	 */
	public  int getConfKeyId(String keyName, 
             DB2Transaction tx) throws DAOException{
        PreparedStatement queryStatement = null;
        ResultSet rs  = null ;
        int out = -1;
    try 						{
          queryStatement = tx.getConnection ().prepareStatement ("SELECT ID" +
              " FROM LIC.CONF_KEY WHERE NAME = ?");
          
          queryStatement.setString(1, keyName);
          rs = queryStatement.executeQuery ();
          if (rs.next ()) 	    {
              out = rs.getInt(1);
          }else{
        	  // An unknown key name is reported as a DAOException carrying the message key
        	  // "unknownproperty.E". SQL failures are instead wrapped in DB2DAOException.
        	  throw new DAOException ("unknownproperty.E");
          } 
    }catch (SQLException e)    {
      	  throw new DB2DAOException (e);
  }finally {
	 	 DB2Utility.close (queryStatement);
  }	
    	
        return out;
	}
	
	/**
	 * isResource chooses whether the topology node ID is matched against RESOURCE_ID or GROUP_ID.
	 * TIMESTAMP is set to the current timestamp minus the current timezone, which stores it in
	 * UTC. The update count is not checked, so when no row matches, nothing changes and no error
	 * is raised.
	 */
	public  void updateConfKeyValue(
             ConfKeyValueProperties keyValueProperties,
             int confKeyId,
             boolean isResource,
             DB2Transaction tx
             ) throws DAOException {
          PreparedStatement queryStatement = null;
           try	 					{
  			//updates the value. It is idempotent
  		
  			
  			if (isResource==true) {  										 					                                 
  				queryStatement = tx.getConnection().prepareStatement (" UPDATE LIC.CONF_KEY_VALUE " +
  						                                                 " set TIMESTAMP = current " +
  						                                                 			 "timestamp - " +
  						                                                 			 "current " +
  						                                                 			 "timezone," +
  						                                                 "VALUE = ?, " +
  						                                                 "STATE =?  " +
  						                                                 "where RESOURCE_ID = ? and CONF_KEY_ID = ?");			
  			}else {
  				queryStatement = tx.getConnection().prepareStatement (" UPDATE LIC.CONF_KEY_VALUE " +
						                                                 " set TIMESTAMP = current " +
						                                                 			 "timestamp - " +
						                                                 			 "current " +
						                                                 			 "timezone," +
						                                                 "VALUE = ?, " +
						                                                 "STATE =?  " +
						                                                 "where GROUP_ID = ? and CONF_KEY_ID = ?");
  			} 
  			
  			 // Bind order follows the placeholders: value, state, node ID, key ID.
  			 queryStatement.setString(1, keyValueProperties.getKeyValue());
  			 queryStatement.setShort(2, keyValueProperties.getKeyValueState());
  			 queryStatement.setLong(3, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
  			 queryStatement.setLong(4, confKeyId);
  			 queryStatement.executeUpdate ();

           }catch (SQLException e)    {
         	  throw new DB2DAOException (e);
         }finally {
    	 	 DB2Utility.close (queryStatement);
         }	
	}
	
	/**
	 * An SQLException is rethrown unwrapped, which is why it is declared. Any other exception
	 * becomes a DAOException that keeps only its message.
	 */
	public void createConfKeyValue(ConfKeyValueProperties keyValueProperties,
			                       int confKeyId,
			                       boolean isResource,
			                       DB2Transaction tx) throws DAOException, SQLException{
           PreparedStatement queryStatement = null;
           int id				 = -1;
            try	 					{
                queryStatement = tx.getConnection().prepareStatement (
    								  " insert into LIC.CONF_KEY_VALUE " +
    								  " " +
    								  "(ID,TIMESTAMP,VALUE,STATE,CONF_KEY_ID,GROUP_ID,RESOURCE_ID) " +
    								  "values  " +
    								  "(?,current timestamp - current timezone,?,?,?,?,?)");
    			// The ID comes from nextId on the same transaction, so it is MAX(ID) + 1 as read
    			// within this transaction.
    			id = nextId("CONF_KEY_VALUE", tx);

    			queryStatement.setInt(1, id);
    			queryStatement.setString(2, keyValueProperties.getKeyValue());
    			queryStatement.setInt(3, keyValueProperties.getKeyValueState());
    			queryStatement.setLong(4, confKeyId);
    			// Only one of the two owner columns gets the node ID. For a resource, GROUP_ID
    			// (parameter 5) is passed null through setOptLong and RESOURCE_ID gets the node.
    			// For a group, the roles are reversed.
    			if (isResource==true) {
    				DB2Utility.setOptLong(queryStatement, 5, null);
    				queryStatement.setLong(6, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
    			}else {
    				queryStatement.setLong(5, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
    				DB2Utility.setOptLong(queryStatement, 6, null);
    			}

    			queryStatement.executeUpdate();

            }catch (SQLException e)    {
         	  throw e;
            }catch (Exception e)    {
              throw new DAOException (e.getMessage());
         }finally {
    	 	 DB2Utility.close (queryStatement);
         }	   
		  
	}

	/**
	 * Returns the RESOURCE_ID values linked to the group as Long objects, in the order the
	 * database returns them. A group with no links yields an empty list.
	 */
	public Collection getUnderlyingResources(long groupId) throws DAOException{
	           DB2Transaction tx=(DB2Transaction)TransactionManagerFactory
                                             .getTransactionManager()
                                             .getTransaction();

	          PreparedStatement queryStatement = null;
	          ResultSet rs  = null ;
	      try                     {
	            queryStatement = tx.getConnection().prepareStatement ("SELECT RESOURCE_ID FROM LIC.RES_GROUP_REL WHERE GROUP_ID =?");

	            queryStatement.setLong(1, groupId);
	            rs =queryStatement.executeQuery ();
	            Collection out = new ArrayList();
	            while (rs.next ())      {
	            out.add(new Long(rs.getLong(1)));
	      }
	            return out;
	    }catch (SQLException e)    {
	        throw new DB2DAOException (e);
	    }finally 				{				
	        DB2Utility.close (queryStatement);
	   }
	}
	
	
	
	/**
	 * Returns the highest LEVEL in LIC.GROUP plus one, using the current transaction from the
	 * factory.
	 */
	public  int getTopologyHeight() throws DAOException {
       DB2Transaction tx=(DB2Transaction)TransactionManagerFactory
                                .getTransactionManager()
                                .getTransaction();

           PreparedStatement queryStatement = null;
           ResultSet rs  = null ;
           int out = -1;
    try 						{
          queryStatement = tx.getConnection ().prepareStatement ("SELECT MAX(LEVEL)" +
              " FROM LIC.GROUP");
          rs = queryStatement.executeQuery ();
          if (rs.next ()) 	    {
              out = rs.getInt(1);
          } 
    }catch (SQLException e)    {
    		  throw new DB2DAOException(e);
  }finally {
	 	 DB2Utility.close (queryStatement);
  }	 		
    // Example: a highest level of 3 gives 4. An empty GROUP table makes MAX NULL, which reads as
    // 0, so the result is 1.
    return out+1;		
	}
	
	
	// level of the given group, -1 if the group is unknown
	public int getGroupLevel(long groupId)  throws DAOException{
		  DB2Transaction tx=(DB2Transaction)TransactionManagerFactory
       .getTransactionManager()
       .getTransaction();

         PreparedStatement queryStatement = null;
         ResultSet rs  = null ;
         int out = -1;
					    try {
					      queryStatement = tx.getConnection ().prepareStatement ("SELECT LEVEL FROM LIC.GROUP WHERE ID = ?");
					      queryStatement.setLong(1, groupId);
					      rs = queryStatement.executeQuery ();
					      // With no matching row, out stays -1. A NULL LEVEL would read as 0.
					      if (rs.next ()) {
					          out = rs.getInt(1);
					      } 
					    }catch (SQLException e){
					      	    throw new DB2DAOException (e);
					    }finally{
							 	 DB2Utility.close (queryStatement);
					    }	
					        return out;		
	}
	    
}
