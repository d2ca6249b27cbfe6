package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The flags below are static caches of control-table values. Until initialize runs, the getters
 * return the initializers shown.
 */
public class DAOSlmSystem extends DbAccess {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	// is HS Id
	private static boolean isHSId = false;	
	// admin id 
    private static String adminId = null;
    // is service providers feature enabled
	private static boolean isServiceProvidersFeatureEnabled = false;
	// is new aggregation approach enabled
	private static boolean isNewAggregationApproachEnabled = false;
	// is scheduling full auto bundling enabled
	private static boolean isSchedulingFullAutoBundlingEnabled = false;
	// is VM Managers stand alone mode enabled
	private static boolean isVMManagersStandAloneModeEnabled = false;
	// default report group id
	private static long defaultReportGroup = 1;
    // number of database cores
    private static int numberOfDatabaseCores = 1;
	/**
	 * The smallest of the three reported CPU counts is taken.
	 */
	private static final String GET_NUMBER_OF_DB_CORES = "SELECT min(value) FROM SYSIBMADM.ENV_SYS_RESOURCES " 
	 + "where upper(name) in ('CPU_TOTAL', 'CPU_ONLINE', 'CPU_CONFIGURED')";

	/**
	 * This method initializes system static constants.
	 * 
	 * @throws SlmException
	 * @throws ServiceException
	 * @throws TransactionException
	 */
	public static final synchronized void initialize() throws SlmException, ServiceException, TransactionException {
		// All control reads happen in one transaction. Only TransactionException leads to
		// rollback; other exceptions go straight to end().
		ITransactionManager tmMgr = TransactionManagerFactory.getTransactionManager();
		try {
			tmMgr.begin();
			
			// Set number of database cores
			numberOfDatabaseCores = getNumberOFDatabaseCores();
	     
	        // Is HS ID
			SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();
			SWControlHandlerDAO.SWControlVO swControlVO = 
				(SWControlHandlerDAO.SWControlVO)swControlHandlerDAO.load("IBM_USE_ONLY");
	        // The flag is the inverse of the stored value. Boolean.parseBoolean gives false for
	        // anything other than "true" in any case, including null, so such values make isHSId
	        // true.
	        isHSId = !(Boolean.parseBoolean(swControlVO.getValue()));
	    
			// Is service providers feature enabled
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			ControlHandlerDAO.ControlVO controlVO = 
				(ControlHandlerDAO.ControlVO)controlHandlerDAO.load("SP_ENABLED");
			isServiceProvidersFeatureEnabled = Boolean.parseBoolean(controlVO.getValue());
			
			// Is VM Managers stand alone mode enabled
			controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("VM_MANAGER_DC_ENABLED");
			isVMManagersStandAloneModeEnabled = Boolean.parseBoolean(controlVO.getValue());
			
			// Get admin id
			controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("ADMIN_ID");
	        adminId = controlVO.getValue();
			
			// If isServiceProvidersFeatureEnabled, turn on new aggregation approach too,
			// otherwise read from db.
	        if (isServiceProvidersFeatureEnabled) {
	        	isNewAggregationApproachEnabled = true;
	            isSchedulingFullAutoBundlingEnabled = true;
			} else {
	            controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("NEW_AGGREGATION_ENABLED");
				isNewAggregationApproachEnabled = Boolean.parseBoolean(controlVO.getValue());
	            if (isNewAggregationApproachEnabled) {
	                isSchedulingFullAutoBundlingEnabled = true;
	            } else {
	                controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("SCHEDULED_AUTO_BUNDLING_ENABLED");
	                isSchedulingFullAutoBundlingEnabled = Boolean.parseBoolean(controlVO.getValue());
	            }
			}
	        
	        // Set default report group id.
			defaultReportGroup = DAOFactory.getReportGroupDAO().findDefault().getId();
			
			tmMgr.commit();
		} catch (TransactionException e) {
            tmMgr.rollback();
            throw e;
		} finally {
			tmMgr.end();
		}
	}

    /**
     * Query to retrieve the number of the database cores.
     * <p>
     * If an SQL exception occurs the default value of 1 will be returned.
     * <p>
     * If the value retrieved is less than 1 or greater than 16 then 1 or 16 will be returned
     * respectively.
     * <p>
     * Connection to data base is released.
     * 
     * @return The number of the data base cores.
     */
    private static int getNumberOFDatabaseCores() throws SlmException {
    	// The result defaults to 1 when no row comes back or an SQLException occurs. A failure in
    	// getConnection still propagates as SlmException.
    	Connection connection = null;
    	PreparedStatement statement = null;
    	ResultSet resultSet = null;
        int result = 1;
        
        try {
            connection = getConnection();
            statement = connection.prepareStatement(GET_NUMBER_OF_DB_CORES);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result = DB2Utility.getInteger(resultSet, 1);
            }
        } catch (SQLException e) {
            // It is not critical. Will use 1 as the number of the database cores.
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);

            releaseConnection(connection);
            
            // Keep the number of database cores within 1..16.
            if (result < 1) {
                result = 1;
            } else if (result > 16) {
                result = 16;
            }
        }
        
        return result;
    }

    /**
     * This method enables ServiceProviders Feature (sets all needed flags)
	 * @throws SlmException 
     */
    public static void enableServiceProvidersFeature() throws SlmException {
    	// Calling this again after it has succeeded does nothing. If any control update throws,
    	// the cached flags stay false, so a later call repeats every step.
    	if(!isServiceProvidersFeatureEnabled) {
    		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
    		ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("SP_ENABLED", "true");
    		controlHandlerDAO.update(controlVO);
    	
	    	controlVO = new ControlHandlerDAO.ControlVO("NEW_AGGREGATION_ENABLED", "true"); 
	    	controlHandlerDAO.update(controlVO);
    		
    		controlVO = new ControlHandlerDAO.ControlVO("SCHEDULED_AUTO_BUNDLING_ENABLED", "true");
    		controlHandlerDAO.update(controlVO);
    		
	    	// The cache is updated only after all three rows have been written. The aggregation
	    	// cleanup steps follow it.
	    	isServiceProvidersFeatureEnabled = true;
	    	isNewAggregationApproachEnabled = true;   
	    	isSchedulingFullAutoBundlingEnabled = true;
	    	
	    	AggrPendingDAO.cleanAggrPendingTable();
	    	DAOFactory.getAggregationPerReportGroupDAO().setFirstToAggregateDayToFirstNotSignedDates();
    	}	
    }

	/**
	 * @return isHSId
	 */
	public static boolean isHSId() {
		return isHSId;
	}

    /**
     * @return isServiceProvidersFeatureEnabled
     */
    public static boolean isServiceProvidersFeatureEnabled() {
        return isServiceProvidersFeatureEnabled;
    }
    
    /**
     * @return isNewAggregationApproachEnabled
     */
    public static boolean isNewAggregationApproachEnabled() {
        return isNewAggregationApproachEnabled;
    }
    
    /**
     * 
     * @return true if scheduling full auto bundling is enabled
     */
    public static boolean isSchedulingFullAutoBundlingEnabled() {
        return isSchedulingFullAutoBundlingEnabled;
    }

    /**
     * 
     * @return true if VM Managers stand alone mode is enabled
     */
    public static boolean isVMManagersStandAloneModeEnabled() {
        return isVMManagersStandAloneModeEnabled;
    }

    /**
	 * @return defaultReportGroup
	 */
	public static long getDefaultReportGroup() {
		return defaultReportGroup;
	}
    
    /**
     * 
     * @return number of database cores
     */
    public static int getNumberOfDatabaseCores() {
        return numberOfDatabaseCores;
    }
    
    /**
	 * @return adminId
	 */
	public static String getAdminId() {
		return adminId;
	}
	
	
	/**
	 * These setters change only the cached flag, not the control table.
	 */
	public static void setIsServiceProvidersFeatureEnabled(boolean isEnabled) {
		isServiceProvidersFeatureEnabled = isEnabled;
	}
	
	public static void setIsNewAggregationApproachEnabled(boolean isEnabled) {
		isNewAggregationApproachEnabled = isEnabled;
	}
	
	public static void setIsSchedulingFullAutoBundlingEnabled(boolean isEnabled) {
		isSchedulingFullAutoBundlingEnabled = isEnabled;
	}
}
