package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SystemDiscoveredDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A thin wrapper over a SystemDiscoveredVO; every getter reads straight from it. After the
 * no-argument constructor, getters throw NullPointerException until a VO is assigned.
 */
public class SystemDiscoveredBO extends BO {

        // ==================================
        // Static variables
        // ==================================
        static final String COPYRIGHT =
                "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

        // ==================================
        // Private fields
        // ==================================
        /**
         * The value object, which is the persistency proxy of the business
         * object
         */
        private SystemDiscoveredDAO.SystemDiscoveredVO vo;

        /**
         * Constructor - Constructs a SystemDiscoveredBO
         */
        public SystemDiscoveredBO() {
        }

        /**
         * Constructor - Constructs a SystemDiscoveredBO
         */
        public SystemDiscoveredBO(String ipAddress,
		       String hostName,
		       String comment,
		       String macAddress, 
                       String operatingSystem,
                       String osVersion,
                       int agtExclusionStatus,
                       Timestamp time,
                       long customerId,
                       int accuracy) {

             // The operating system string also fills the full OS name. The agent installation
             // status is not set here.
             vo = new SystemDiscoveredDAO.SystemDiscoveredVO();
	     vo.setHostName(hostName);
             vo.setIp_address(ipAddress);
             vo.setOperating_system(operatingSystem);
             vo.setOs_version(osVersion);
             vo.setMac_address(macAddress);
             vo.setComment(comment);
             vo.setAgtExclusionStatus(agtExclusionStatus);
             vo.setCustomerId(customerId);
             vo.setAccuracy(accuracy);
             vo.setTime(time);
             vo.setOs_full_name(operatingSystem);
        }

        /**
         * Finds all the discovered systems of a single customer that match the
         * given filter
         *
         * @param scanId The customer ID to search for.
         * @param discoveredHostFilterInfo The filter information requested by the user.
         * @exception com.ibm.license.mgmt.msgandtrace.system.SlmException Thrown when the lookup fails.
         * @return list of the resource values as business objects
         */
        public static List<SystemDiscoveredBO> findByCustomerID(long scanId,
                        DiscoveredHostFilters discoveredHostFilterInfo
                                                                ) throws SlmException {
                // scanId is passed as the customer ID to the DAO. The raw list must hold only
                // SystemDiscoveredVO elements, or the cast below throws ClassCastException.
                List vo_ = DAOFactory.getSystemDiscoveredDAO().findByCustomerID(
                                scanId,
                                discoveredHostFilterInfo);
                Iterator iterator = vo_.iterator();
                SystemDiscoveredDAO.SystemDiscoveredVO systemDiscoveredVo_;
                List<SystemDiscoveredBO> resources_ = new ArrayList<SystemDiscoveredBO>();
                while (iterator.hasNext()) {
                        systemDiscoveredVo_ =
                                        (SystemDiscoveredDAO.SystemDiscoveredVO) iterator.next();
                        SystemDiscoveredBO customer_ = new SystemDiscoveredBO();
                        // Each business object wraps the same VO instance the DAO returned, not a
                        // copy.
                        customer_.setDiscoveryScanVO(systemDiscoveredVo_);
                        resources_.add(customer_);
                }
                return resources_;
        }

        /**
         * Finds and return the count of discovered systems of a single customer
         * that match the given filter.
         */
        public static int findByCustomerID_count(long customerId,
            DiscoveredHostFilters discoveredHostFilterInfo) throws SlmException {

            return DAOFactory.getSystemDiscoveredDAO().findByCustomerID_count(
                          customerId, 
                          discoveredHostFilterInfo);
            }
                                                         

        /**
         * Excludes the discovered systems specified by their IP addresses
         *
         * @param selectedIDs_ a list containing IP addresses of the systems to
         *                   exclude
         * @param comment comment to associate with the discovered system
         *                   that is excluded
         * @param customerId specified customer ID
         * @exception com.ibm.license.mgmt.msgandtrace.system.SlmException If the operation fails.
         */
        public static void exclude(List<String> selectedIDs_,
                               String comment,
                               long customerId) throws SlmException {
                SystemDiscoveredDAO dao_ = DAOFactory.getSystemDiscoveredDAO();
                // One DAO call per address, and an empty list makes none. An exception stops the
                // loop, and addresses already handled are not reverted here.
                for (int i = 0, n = selectedIDs_.size(); i < n; i++) {
                        dao_.excludeOrInclude(selectedIDs_.get(i), comment, true,
                                              customerId);
                }
        }

        /**
         * Includes the discovered systems specified by their IP addresses
         *
         * @param selectedIDs_ a list containing IP addresses of the systems to
         *                   include
         * @param customerId specified customer ID
         * @exception com.ibm.license.mgmt.msgandtrace.system.SlmException If the operation fails.
         */
        public static void include(List<String> selectedIDs_,
                               long customerId) throws SlmException {
                SystemDiscoveredDAO dao_ = DAOFactory.getSystemDiscoveredDAO();
                for (int i = 0, n = selectedIDs_.size(); i < n; i++) {
                        // Inclusion passes no comment and the false flag, the counterpart of
                        // exclude.
                        dao_.excludeOrInclude(selectedIDs_.get(i), null, false,
                                              customerId);
                }
        }


        /**
         * Update systems discovered by a typical "Update resources" 
         * from server and OS management, commands.
         * @param systems the system list to update in the DB.
         * @param customerId The customer ID.
         * @return true if one of the fields exceeds its maximum length,
         * otherwise false.
         * @throws SlmException 
         */
        public static boolean updateScan(
                        List<SystemDiscoveredBO> systems,
                        long customerId) throws SlmException {
                // Over-length fields only raise the returned flag. Every system is still converted
                // and passed to updateNew.
                boolean isAnyOfTheFieldsExtendingMaxLen = false;
                SystemDiscoveredDAO dao = DAOFactory.getSystemDiscoveredDAO();
                // convert business objects to value objects
                List<SystemDiscoveredDAO.SystemDiscoveredVO> vosNew = new ArrayList<SystemDiscoveredDAO.SystemDiscoveredVO>();
                for (SystemDiscoveredBO system:systems) {
                    SystemDiscoveredDAO.SystemDiscoveredVO vo = convertToVo(system);
                    // checking if any of the identification fields exceeds its maximum length.
                    if (dao.isAnyOfTheFieldsExtendingMaxLen(vo)) {
                        isAnyOfTheFieldsExtendingMaxLen = true;
                    }
                    vosNew.add(vo);
                }
                // The whole list goes to the DAO in one call, even when it is empty.
                dao.updateNew(vosNew, customerId);
                return isAnyOfTheFieldsExtendingMaxLen;
        }


        /**
         * Finds the count of discovered systems, which were not excluded beforehand.
         *
         */
        public static int getNumberOfDiscoveredSystems (long customerId, int mask) throws SlmException {
                SystemDiscoveredDAO dao = DAOFactory.getSystemDiscoveredDAO();
                return dao.getNumberOfDiscoveredSystems(customerId, mask);
         }

        /**
         * Finds the count of discovered systems in customerId, which were not
         * suppressed beforehand and don't have agent installed.
         *
         */
        public static int getNumberOfSystemsWithoutAgents (long customerId, int mask) throws SlmException {
                SystemDiscoveredDAO dao = DAOFactory.getSystemDiscoveredDAO();
                return dao.getNumberOfSystemsWithoutAgents(customerId, mask);
         }

        /**
         * Finds all the systems with the with_missing_spec_or_ag bit on.
         */
        public static List<SystemDiscoveredBO> findMissingByCustomerID (long scanId, DiscoveredHostFilters discoveredHostFilterInfo) 
                        throws SlmException {					
                List vo_= DAOFactory.getSystemDiscoveredDAO().findMissingByCustomerID (scanId, discoveredHostFilterInfo); 
                Iterator iterator = vo_.iterator();
                SystemDiscoveredDAO.SystemDiscoveredVO systemDiscoveredVo_;
                List<SystemDiscoveredBO> resources_ = new ArrayList<SystemDiscoveredBO>();
                while(iterator.hasNext()){
                        systemDiscoveredVo_ = (SystemDiscoveredDAO.SystemDiscoveredVO)iterator.next();
                        SystemDiscoveredBO customer_ = new SystemDiscoveredBO();
                        // Same effect as setDiscoveryScanVO in findByCustomerID: the DAO's VO is
                        // shared.
                        customer_.vo =  systemDiscoveredVo_;
                        resources_.add(customer_);
                }
                return resources_;
                }

        /**
         * Finds(counts) all the systems with the with_missing_spec_or_ag bit on.
         */
        public static int findMissingByCustomerID_count (
            long scanId, 
            DiscoveredHostFilters discoveredHostFilterInfo) 
                        throws SlmException {
            return DAOFactory.getSystemDiscoveredDAO().findMissingByCustomerID_count(scanId,
                    discoveredHostFilterInfo);
        }
                
        /**
         * Finds the count of discovered systems in customerId, which were suppressed
         *
         */
        public static int getNumberOfExcludedDiscoveredSystems (long customerId, int mask) throws SlmException {
                SystemDiscoveredDAO dao = DAOFactory.getSystemDiscoveredDAO();
                return dao.getNumberOfExcludedDiscoveredSystems(customerId, mask);
         } 

        // ==================================
        // Private method
        // ==================================
        /**
         * Sets the value object that is the persistence proxy of this
         * business object
         *
         * @param sdbo_ the value object
         */
        private void setDiscoveryScanVO(
                        SystemDiscoveredDAO.SystemDiscoveredVO sdbo_) {
                vo = sdbo_;
        }

        /**
         * Converts the business object to its respective value object.
         *
         * @param sdbo the business object to be converted to the value object
         * @return the value object
         */
        private static SystemDiscoveredDAO.SystemDiscoveredVO convertToVo(
                        SystemDiscoveredBO sdbo) {

            // Copies every field into a new VO, including the agent installation status that the
            // ten-argument constructor leaves unset.
            SystemDiscoveredDAO.SystemDiscoveredVO vo = 
                  new SystemDiscoveredDAO.SystemDiscoveredVO();
            vo.setIp_address(sdbo.getIPAddress());
	    vo.setHostName(sdbo.getHostName());
            vo.setOperating_system(sdbo.getOperatingSystem());
            vo.setOs_version(sdbo.getOperatingSystemVersion());
            vo.setMac_address(sdbo.getMACAddress());
            vo.setComment(sdbo.getComment());
            vo.setAgtExclusionStatus(sdbo.getAgentExclusionStatus());
            vo.setAgentInstalledStatus(sdbo.getAgentInstallationStatus());
            vo.setCustomerId(sdbo.getCustomerId());
            vo.setAccuracy(sdbo.getAccuracy());
            vo.setTime(sdbo.getTime());
            vo.setOs_full_name(sdbo.getFullOSName());

            return vo;
        }

        // ==================================
        // Getter and Setter methods
        // ==================================
        /**
         * Returns the system's customer id
         *
         * @return long customer id
         */
        public long getCustomerId(){
               
                return vo.getCustomerId();
                }

        /**
         * Returns the system's comment
         *
         * @return String comment
         */
         public String getComment(){
               
                return vo.getComment();
                }
        
        /**
         * Returns the system's IP address
         *
         * @return String IP address
         */
         public String getIPAddress(){
               
                return vo.getIp_address();
                }

         /**
         * Returns the system's mac address
         *
         * @return String mac address
         */
         public String getMACAddress(){
               
                return vo.getMac_address();
                }

         /**
         * Returns the system's operating system
         *
         * @return String operating system
         */
         public String getOperatingSystem(){
               
                return vo.getOperating_system();
                }

         /**
         *
         * Returns the system's operating system version
         *
         * @return String operating system version
         */
         public String getOperatingSystemVersion(){
                return vo.getOs_version();
                }

         /**
          *
          * Returns the system's operating full os name
          *
          * @return String operating full os
          */
           public String getFullOSName(){
                  return vo.getOs_full_name();
                  }
           
         /**
         * Returns the agent installation status
         *
         * @return int agent installation status
         */
         public int getAgentInstallationStatus(){
               
                return vo.getAgentInstalledStatus();
                }
  
         /**
         * Returns the system's exclusion status
         *
         * @return int system exclusion status
         */
         public int getAgentExclusionStatus(){
               
                return vo.getAgtExclusionStatus();
               }

         public int getAccuracy(){
             return vo.getAccuracy();
            }

         public java.sql.Timestamp getTime () {
             return vo.getTime();
             }

        /**
        * Returns the system's hostname
        *
        * @return String system hostname
        */
        public String getHostName() {
              return vo.getHostName();
              }

}
