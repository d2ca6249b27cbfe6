package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfoValue;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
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
import java.util.List;

/**
 *  This class holds the DB2 specific implementation of
 *  read queries of the configuration Manager services
 */
public class DB2ConfigurationReadConfKeyDAO {

	/**
     * constant holding copyright information
     */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. " +
	"All rights reserved.";

	/**
	 * Method getConfKeyMetaInfo. This methods returns a list of objects of the type ConfKeyMetaInfo
	 * for the configuration key with the passed name and, if given, the passed agent version.
	 * 
	 * @param keyValueProperties
	 * @return List This returns a list of objects of the type ConfKeyMetaInfo.
	 * @throws DAOException
	 */
    public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties) throws DAOException
    {
    	DB2Transaction transaction = (DB2Transaction)TransactionManagerFactory.
	    getTransactionManager().getTransaction();

    	// this is the PreparedStatement used for executing queries
    	PreparedStatement queryStatement = null;

		// this is the ResultSet used for executing queries
    	ResultSet rs = null;
		
		List oReturn = null;
		
		// check version
		String version = keyValueProperties.getTopologyNodeIdentifier().getVersion();
		try {
			// A blank or whitespace-only version skips the check, but a non-blank version that no
			// configuration key relation carries fails here, before the key is looked up.
			if(version != null && version.trim().length() != 0){
				boolean versionExists = checkVersion(version);
				if(!versionExists){
					throw new DAOException ("propertyversionnotfound.E");
				}
			}
			
			DB2ConfigurationUtilitiesDAO daoUtil = new DB2ConfigurationUtilitiesDAO();
			int id = daoUtil.getConfKeyId(keyValueProperties.getKeyName(), transaction);
			// The int id widens to long to select the overload that takes a key id; the version
			// filter is applied again there.
			oReturn = getConfKeyMetaInfo(keyValueProperties, id);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
		
		return oReturn;
    }
    
    
	/**
	 * Method getConfKeyMetaInfo. This methods returns a list of objects of the type ConfKeyMetaInfo
	 * for all configuration keys, restricted to the passed version if one is given.
	 * If no meta info is found a DAOException is thrown.
	 * 
	 * @param version
	 * @return Collection This returns a collection of objects of the type ConfKeyMetaInfo.
	 * @throws DAOException
	 */
    public Collection getConfKeyMetaInfo(String version) throws DAOException
    {
    	// value to return
		ArrayList oReturn = new ArrayList();

		// The connection belongs to the shared transaction and is not closed here; only the
		// statement and result set are released in finally.
		DB2Transaction transaction = (DB2Transaction)TransactionManagerFactory.
		getTransactionManager().getTransaction();

    	// this is the PreparedStatement used for executing queries
    	PreparedStatement queryStatement = null;

		// this is the ResultSet used for executing queries
    	ResultSet rs = null;
			
		int resultCount = 0;
		// an empty version selects the meta info of all versions
		boolean allVersion = version == null || version.trim().length() == 0;
		try {
			String query = "select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, " +
					" CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR." +
					"VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, " +
					" CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION " +
					" from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR " +
					"  where CK.ID = RCKR.CONF_KEY_ID " +
					" order by CK.NAME, RCKR.VERSION ";
			if(!allVersion){
				query = "select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, " +
						" CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR." +
						"VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, " +
						" CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION " +
						" from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR " +
						"  where CK.ID = RCKR.CONF_KEY_ID " +
						" and RCKR.VERSION = ? " +
						"order by CK.NAME, RCKR.VERSION ";
			}
			queryStatement = transaction.getConnection().prepareStatement(
			query);
			// The version is bound only when the filtered query was chosen, because only that
			// query has a placeholder.
			if(!allVersion){
				queryStatement.setString(1, version);
			}
			rs = queryStatement.executeQuery();

			// One entry is built per key and relation row, so a key related to several versions
			// appears once per version, sorted by name and then version.
			while (rs.next()) {
				resultCount++;
				
				ConfKeyMetaInfo oCKMI = new ConfKeyMetaInfo();
				ConfKeyMetaInfoValue ckmiv = new ConfKeyMetaInfoValue();
				
				oCKMI.setName   (rs.getString(1));
				// JDBC returns false for an SQL NULL read with getBoolean and 0 for one read with
				// getInt or getShort, so NULL columns arrive as false or 0 here.
				oCKMI.setIsInheritable(rs.getBoolean(2));
				oCKMI.setMaxVisibilityHeight(rs.getInt(3));
				// Column 4 is ONLY_INHERITABLE in the select list; the column order must stay in
				// step with the indexes used here.
				oCKMI.setOnlyDefaultable	(rs.getBoolean(4));
				ckmiv.setPreDefinedValue(rs.getString(5));
				oCKMI.setTopologyNodeType	(rs.getShort(6));
			 	ckmiv.setValueRangeMax(rs.getString(7));
				ckmiv.setValueRangeMin(rs.getString(8));
				ckmiv.setValueType	 (rs.getShort(9));
				ckmiv.setUnits(rs.getString(10));
				ckmiv.setAgentVersion(rs.getString(11));
				oCKMI.setConfKeyMetaInfoValue(ckmiv);
				
	 			oReturn.add(oCKMI);
			}
        
	 		// An empty result is an error rather than an empty collection, so callers never
	 		// receive an empty collection from this method.
	 		if(resultCount == 0){
	 			throw new DAOException ("propertymetainfonotfound.E");
	 		}
       } catch (SQLException sqle) {
            // Only SQLException is wrapped; the DAOException thrown for an empty result passes
            // through unchanged.
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return oReturn;
    }
    
    
    /**
	 * Method getConfKeyValue. This method - with the given string, and the given topologyNodeIdentifier - returns the configuration key value.
	 * If no value is found a DAOException is thrown.
     *    
     * @param keyName This string parameter is the name of the configuration key.
     * @param topologyNodeIdentifier
     * @return The type of the return value is string and it contains the trimmed value of the configuration key.
     * @throws DAOException
	 */
    public String getConfKeyValue(String keyName, TopologyNodeProperties topologyNodeIdentifier) throws DAOException{

    	// value to return
    	String oReturn = null;

    	DB2Transaction transaction = (DB2Transaction)TransactionManagerFactory.
		getTransactionManager().getTransaction();

    	// this is the PreparedStatement used for executing queries
    	PreparedStatement queryStatement = null;

		// this is the ResultSet used for executing queries
    	ResultSet rs = null;
			
		int resultCount = 0;
		try {
			DB2ConfigurationUtilitiesDAO daoUtil = new DB2ConfigurationUtilitiesDAO();
			// The returned id is discarded; the query below resolves the key by name again through
			// a subquery.
			daoUtil.getConfKeyId(keyName, transaction);
			// nodes of type 1 hold their values per group
			if(topologyNodeIdentifier.getTopologyNodeType()==1){
				// query group_id 
				queryStatement = transaction.getConnection().prepareStatement(
				" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " +
				" where GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
				
			} else { // all other topology node types
				// query resource_id
				queryStatement = transaction.getConnection().prepareStatement(
				" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " +
				" where RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
			}
			// The node id is bound to GROUP_ID or RESOURCE_ID depending on the node type chosen
			// above.
			queryStatement.setLong(1,topologyNodeIdentifier.getTopologyNodeId());
			queryStatement.setString(2, keyName);

			rs = queryStatement.executeQuery();
			// Only the first row is read; any further matching rows are ignored.
			if (rs.next()) {
				resultCount++;
				
				// fetch config value from DB
				oReturn   = rs.getString(1);
				// An SQL NULL value is treated like a missing row and ends in
				// propertyvaluenotfound.E.
				if(oReturn == null){
					resultCount=0;
				}else{
					// Stored values are returned trimmed, so "  5 " comes back as "5".
					oReturn = oReturn.trim();
				}
			}
			
        
	 		if(resultCount == 0){
	 			throw new DAOException("propertyvaluenotfound.E");
	 		}
       } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return oReturn;
    }
    

	/**
	 * Method getConfKeyMetaInfo. This methods loads the related ConfKeyMetaInfo objects 
	 * from the database for the passed configuration key id, restricted to the version
	 * of the topology node if one is given.
	 * 
	 * @param keyValueProperties This type of this parameter is com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties. 
	 * The version is taken from its topologyNodeIdentifier.
	 * @param confKeyId 
	 * @return List This returns a list of objects of the type ConfKeyMetaInfo.
	 * @throws DAOException
	 */
    public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties, long confKeyId) throws DAOException	
    {
    	// value to return
		List oReturn = new ArrayList();
		DB2Transaction transaction = (DB2Transaction)TransactionManagerFactory.
		getTransactionManager().getTransaction();

    	// this is the PreparedStatement used for executing queries
    	PreparedStatement queryStatement = null;

		// this is the ResultSet used for executing queries
    	ResultSet rs = null;
		
		int resultCount = 0;
		String version = keyValueProperties.getTopologyNodeIdentifier().getVersion();
		try {
			//Query to get the meta info based on the configuration key Id
			boolean allVersion = version==null || version.trim().length()==0;
			// Unlike the all-keys query, this one has no ORDER BY, so rows arrive in whatever
			// order the database returns them.
			String query = "select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, " +
					" CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR." +
					"VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, " +
					" CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION " +
					" from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR " +
					"  where CK.ID = RCKR.CONF_KEY_ID " +
					" and CK.ID = ?";
			if(!allVersion){
				// The version filter comes after CK.ID = ?, so the version is always parameter 2.
				query = query + " and RCKR.VERSION = ? ";
			}
			queryStatement = transaction.getConnection().prepareStatement(query);
			queryStatement.setLong(1, confKeyId);
			if(!allVersion){
				queryStatement.setString(2, version);
			}
			rs = queryStatement.executeQuery();

			while (rs.next()) {
				resultCount++;
				
				ConfKeyMetaInfo oCKMI = new ConfKeyMetaInfo();
				ConfKeyMetaInfoValue ckmiv = new ConfKeyMetaInfoValue();
				
				oCKMI.setName   (rs.getString(1));
				oCKMI.setIsInheritable(rs.getBoolean(2));
				oCKMI.setMaxVisibilityHeight(rs.getInt(3));
				oCKMI.setOnlyDefaultable	(rs.getBoolean(4));
				ckmiv.setPreDefinedValue(rs.getString(5));
				oCKMI.setTopologyNodeType	(rs.getShort(6));
			 	ckmiv.setValueRangeMax(rs.getString(7));
				ckmiv.setValueRangeMin(rs.getString(8));
				ckmiv.setValueType	 (rs.getShort(9));
				ckmiv.setUnits(rs.getString(10));
				ckmiv.setAgentVersion(rs.getString(11));
				oCKMI.setConfKeyMetaInfoValue(ckmiv);
				
	 			oReturn.add(oCKMI);
			}
        
	 		// A version-restricted search gets its own message key, so callers can tell a key
	 		// missing for that version from a key without any meta info.
	 		if(resultCount == 0){
	 			if(!allVersion){
	 				throw new DAOException( "metainfonotsupportedforversion.E");
	 			}
	 			throw new DAOException ("propertymetainfonotfound.E");
	 		}
       } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        return oReturn;
    }
    
	/**
	 * Method checkVersion returns whether the passed version exists for any configuration key. 
	 * 
	 * @param version
	 * @return true if at least one configuration key relation has this version, false otherwise
	 * @throws DAOException
	 */
	public boolean checkVersion(String version) throws DAOException {
		
		DB2Transaction transaction = (DB2Transaction)TransactionManagerFactory.
		getTransactionManager().getTransaction();

		// this is the PreparedStatement used for executing queries
		PreparedStatement queryStatement = null;

		// this is the ResultSet used for executing queries
		ResultSet rs = null;

		try {
			queryStatement = transaction.getConnection().prepareStatement(
			"SELECT 1 FROM LIC.RES_CONF_KEY_REL WHERE VERSION =?");
			queryStatement.setString(1, version);
			rs = queryStatement.executeQuery();
			// The first matching row is enough; the rest are never fetched.
			if(rs.next()){
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
	}
    
}
