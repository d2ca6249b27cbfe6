package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.admin.event.PurgeEvent;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Action that triggers the Purge process. By default the purge engine removes data of selected type
 * that is older than the end of the last signed report for the customer.
 * <p>
 * Supported entities: HISTORIC, AGGREGATED, RAW, DISCOVERED, UNKNOWN, USAGE   
 * <br>
 * Use one from supported constructors to specify date restriction.
 */

public class PurgeDatabaseAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved."; 
	
    /**
     * Action to execute
     */
    private int purgeType;
    
    /**
     * Customer name
     */
    private String customerName;
    
    /**
     * Purge date
     */
    private Date purgeDate;
    
    /**
     * Data older than purgeAge will be deleted
     */
    private Integer purgeAge;

    
    /**
     * Used when purging UnknownSoftware.  
     */
    private String divisionName;
   
    /**
	 * AgentId in case a single discovery must be purged. 
	 */
    private Long agentId;
       
   
  
    /**
	 * Used to get the AgentId from the database, in order to purge.
	 */
    private String hostName;
   
       
    
    /**
     * The "force" flag passed to the purge actions that support it. By default it is false.
     */
    private boolean force = false;
        
    // Purge type constants
    private static final int PURGE_DEFAULT = 0;
    /**
     * These select how validate derives selectedPurgeDate, while purgeType selects which purge
     * action runs.
     */
    private static final int PURGE_BEFORE_DATE = 1;
    private static final int PURGE_BY_AGE = 2;
    private static final int PURGE_SKIP = 3;
    
    /**
     * Purge type selected
     */
    private int selectedDateType = PURGE_DEFAULT;
    
    /**
     * Purge date is a cut out date for the data to be removed
     * Data older than purgeDate will be deleted
     */
    private Date selectedPurgeDate = null;
    
      
    /**
     * set purge type, customer name and general behavior
     * @param purgeType
     * @param customer 
     * @param force
     */
    public PurgeDatabaseAction(int purgeType, String customer, boolean force) {
        // The cut-off is taken from the customer's last signed report, or from the current time
        // for type 6.
        this.selectedDateType = PURGE_DEFAULT;
        this.purgeType = purgeType;       
        this.customerName = customer;
        this.force = force;
    
    }
    
    /**
     * set purge type, age of data, customer name and general behavior
     * 
     * @param purgeType
     * @param customerName
     * @param age
     * @param force
     */
    public PurgeDatabaseAction(int purgeType, String customerName, int age, boolean force) {
        // Age in days, counted back from the current GMT time. It must not be negative.
        this.selectedDateType = PURGE_BY_AGE;
        this.purgeType = purgeType;
        this.purgeAge = age;
        this.customerName = customerName;
        this.force = force;
    
    }
    
    /**
     * set purge type, date and customer name. Also set the general behavior
     * @param purgeType
     * @param customerName 
     * @param date
     * @param force
     */
    public PurgeDatabaseAction(int purgeType, String customerName, Date date, boolean force) {
        // Fixed cut-off date. It must not lie in the future.
        this.selectedDateType = PURGE_BEFORE_DATE;
        this.purgeType = purgeType;
        this.purgeDate = date;
        this.customerName = customerName;
        this.force = force;
    
    }
    
    /**
     * Sets unknown software purge type, division name, customer name, agentId and host name
     * @param divisionName
     * @param customerName
     * @param agentId used to restrict the purge to one agent
     * @param hostName used to look up the agent to purge
     */
    public PurgeDatabaseAction(String divisionName, String customerName, Long agentId, String hostName){
        // Type 5 routes to the unknown software purge. No cut-off date is computed, and force
        // stays false.
        this.purgeType = 5;
        this.selectedDateType = PURGE_SKIP;
        this.customerName = customerName;
        this.divisionName = divisionName;
        this.agentId = agentId;
        this.hostName = hostName;
    }
    
    /**
     * Purges data from the database
     * @throws SlmException
     */
    private void purge(int purgeType, String customerName, Date purgeDate 
                        ) throws SlmException {
        trace.entry("purge");
        // execute the correct purge type   
        switch (purgeType) {
            case 1: {
                PurgeHistoricalDataAction historyAction = new PurgeHistoricalDataAction();
                historyAction.setCustomerName(customerName);
                historyAction.setDate(purgeDate);
                historyAction.setForce(force);
                historyAction.executeNoTransaction();
                break;
            }
            case 2: {
                PurgeAggregatedDataAction aggregateAction = new PurgeAggregatedDataAction();
                aggregateAction.setCustomerName(customerName);
                aggregateAction.setDate(purgeDate);
                aggregateAction.setForce(force);
                aggregateAction.executeNoTransaction();
                break;
            }
            case 3: {
                PurgeRawDataAction rawAction = new PurgeRawDataAction();
                rawAction.setCustomerName(customerName);
                rawAction.setDate(purgeDate);
                // Note that in this case we do not pass the force flag
                rawAction.executeNoTransaction();
                break;
            }
            case 4: {
                PurgeDiscoveredSystemsAction discoveredAction =     new PurgeDiscoveredSystemsAction();
                discoveredAction.setCustomerName(customerName);
                discoveredAction.setDate(purgeDate);
                discoveredAction.setForce(force);
                discoveredAction.executeNoTransaction();
                break;
            }
            case 5: {
                // Uses only the fields set by the four-argument constructor taking a division
                // name; purgeDate is not passed.
                PurgeUnknowsSoftwareAction unknownAction = new PurgeUnknowsSoftwareAction();
                unknownAction.setCustomerName(customerName);
                unknownAction.setDivisionName( divisionName );
                unknownAction.setAgentId(agentId);
                unknownAction.setHostName(hostName);
                unknownAction.executeNoTransaction();
                break;
            }
            case 6: {
                PurgeUsageDataAction usageAction = new PurgeUsageDataAction();
                // Like the raw data purge, the usage purge does not receive the force flag.
                usageAction.setDate(purgeDate);
                usageAction.setCustomerName(customerName);
                usageAction.executeNoTransaction();
                break;
            }
            default:
                // An unknown purgeType is rejected only here, after validation and the purge event
                // have already run.
                throw new SlmException("CODIF8075E");
        }
        
        trace.exit("purge");
    }
    
     
    /**
     * Get date by which data must be purged.
     * This method will set the selectedPurgeDate with the correct date value.
     * Different methods are used to get date depending
     * on the purge type, i.e. usage should be handled differently than the rest 
     * of the data.
     * @throws SlmException if customer not found or purge command parameters are incorrect
     */
    private void validate() throws SlmException {
        
        switch (selectedDateType) {
            case PURGE_DEFAULT: {
                // Only default mode checks that the customer exists; the other modes pass the name
                // through unchecked.
                CustomerBO customer = CustomerBO.findByName(customerName);
                if (customer == null) {
                    throw new SlmException("CODIF8034E");
                }
                // Usage data is not tied to signed reports. Its cut-off is the current time, so
                // all usage up to now is removed.
                if (6 != purgeType) {
                    IBMReportBO signedReport = IBMReportBO.getLastSignedReport(customer.getOid());
                    if (signedReport == null) {                      
                        trace.jlog("validate", "No signed reports. Cannot purge database.");
                        throw new SlmException("CODIF8036E");
                    }
                    // Data older than the end of the last signed report period is purged. With no
                    // signed report, the purge is refused.
                    selectedPurgeDate = signedReport.getPeriodEnd();
                } else {
                    selectedPurgeDate = TimeManager.getDate();
                }
                break;
            }
            case PURGE_BEFORE_DATE: {               
                Calendar now = TimeManager.getGmtCalendar();
                // A date later than the current GMT time is rejected.
                if (now.getTime().before(purgeDate)) { 
                    throw new SlmException("CODIF8073E");
                }
                selectedPurgeDate = purgeDate;
                break;
            }
            case PURGE_BY_AGE: {
                // An age of 0 gives a cut-off equal to the current time.
                if (purgeAge.intValue() < 0) {
                    throw new SlmException("CODIF8073E");
                }

                Calendar cutoutDateCal = TimeManager.getGmtCalendar();
                // Example: an age of 10 at 5 January yields 26 December of the previous year at
                // the same time of day, because add rolls over into the year.
                cutoutDateCal.add(Calendar.DAY_OF_YEAR, -purgeAge.intValue());
                selectedPurgeDate = cutoutDateCal.getTime();
                break;
            }
            case PURGE_SKIP: {
                // No validations required when performing PurgeUnknownSoftware. The selectedPurgeData does not make
                //sense here. 
                break;
            }
            
            default: {
                trace.jlog("validate", "Unknown purge type provided");
                throw new SlmException("CODDB3013E");
            }
        }
    }

    
    @Override
    protected void doAction() throws SlmException  {       
        trace.entry("doAction");        
        // Validation runs first, so an invalid request neither broadcasts the event nor purges.
        validate();
        // broadcast purge event 
        LogHandler.LogFeeder broadcaster = new LogHandler.LogFeeder();
        broadcaster.log(new PurgeEvent());
        // The event is flushed before any data is removed.
        broadcaster.flush();
        purge(purgeType, customerName, selectedPurgeDate );
        trace.exit("doAction");
    }

}
