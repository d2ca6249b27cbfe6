package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsWithInconsistentSwScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportGenerationFrequencyBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportsSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;

import java.util.Calendar;
import java.util.Date;

/**
 * The report service interface
 */
public interface IReportService
{
  /***************************************************************************
   * CRUD operations for report status
   **************************************************************************/
  /**
   * Returns the list of available Audit reports for a report group
   * 
   * @param reportGroupId
   *          The id of the report group
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   * @return An array of AuditReportStatusBeans for each available Audit report
   */
  public AuditReportStatusBean[] getAllAuditReports(long reportGroupId) throws ServiceException;
  
  /**
   * Returns the list of all available audit reports that are still in progress.
   * 
   * @param remark
   *          Not null
   * @return AuditReportsSummaryBean A summary information of the list of all available audit reports that are still in progress.
   * @throws ServiceException
   */
  public AuditReportStatusBean[] getAllAuditReports(String remark) throws ServiceException;

  /**
   * Returns an AuditReportsSummaryBean
   * 
   * @param reportGroupId
   *          The id of the report group
   * @return AuditReportsSummaryBean
   * @throws ServiceException
   */
  public AuditReportsSummaryBean getAuditReportsSummary(long reportGroupId) throws ServiceException;
  
  /**
   * Returns the list of available Audit reports for a report group, within a given status
   * 
   * @param reportGroupId
   *          The id of the report group
   * @param status
   *          A report status
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   * @return An array of AuditReportStatusBeans for each available Audit report
   */
  public AuditReportStatusBean[] getAuditReportsByStatus(long reportGroupId, int status) throws ServiceException;
  
  /**
   * Retuns an AuditReportStatusBean by the manager audit report id of the manager reports
   * 
   * @param reportId
   *          The manager report id
   * @return An AuditReportStatusBeans
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   */
  public AuditReportStatusBean getAuditReportById(long reportId) throws ServiceException;

  /**
   * Creates one or more new report with the delimited time interval for a report group id
   * 
   * @param start
   *          The beginning of the reported time interval
   * @param end
   *          The end of the reported time interval
   * @param reportGroupId
   *          The id of the report group
   * @throws ServiceException
   * @return The list of the IDs of reports created
   */
  public long[] createAuditReport(Date start, Date end, long reportGroupId) throws ServiceException;
  
  /**
   * Creates one or more new report with the delimited time interval
   * 
   * @param start
   *          The beginning of the reported time interval
   * @param end
   *          The end of the reported time interval
   * @param reportGroupName
   *          Not null
   * @throws ServiceException
   * @return The list of the IDs of reports created
   */
  public long[] createAuditReport(Date start, Date end, String reportGroupName) throws ServiceException;

  /**
   * Deletes an report for a report group from disk and database
   * 
   * @param reportId
   *          The Id of the report
   * @throws ServiceException
   */
  public void deleteAuditReport(long reportId) throws ServiceException;
  
  /**
   * Deletes a report from hard disk and databases
   * 
   * @param start
   *          The beginning of the reported time interval
   * @param end
   *          The end of the reported time interval
   * @param reportGroupName
   *          The report group name
   * @param remark
   *          The information for report
   * @throws ServiceException
   */
  public void deleteAuditReport(Date start, Date end, String reportGroupName, String remark) throws ServiceException;
  
  /**
   * Returns the content of an audit report as byte array, by giving a time interval and report generation reason
   * 
   * @param start
   *          The beginning of the reported time interval
   * @param end
   *          The end of the reported time interval
   * @param reportGroupName
   *          The report group name
   * @param defaultFormat
   *          Flag that indicates whether the report should be extracted in default format (PDF)
   * @throws ServiceException
   * @return The report file as byte array
   */
  public byte[] exportReport(Date start, Date end, String reportGroupName, boolean defaultFormat) throws ServiceException;

  /**
   * Returns the content of an audit report as byte array, by giving a time interval and report generation reason, in a desired file extension
   * (xml or csv).
   * 
   * @param start
   *          The beginning of the reported time interval
   * @param end
   *          The end of the reported time interval
   * @param reportGroupName
   *          The report group name
   * @param isDeltaReport
   *          Flag that indicates whether the report is a normal Audit Report or a Manager Delta Report
   * @param fileType
   *          The report file extension (extracted file type). It can be "xml" or "csv"
   * @throws ServiceException
   * @return A byte array containing the information exported in an xml or csv file format
   */
  public byte[] exportReport(Date start, Date end, String reportGroupName, boolean isDeltaReport, String fileType) throws ServiceException;

  /**
   * Returns the content of an audit report as byte array
   * 
   * @param reportId
   *          The Id of the report used to extract a certain report
   * @param reportGroupId
   *          The Id of the report group that owns the report
   * @param defaultFormat
   *          Flag that indicates whether the report should be extracted in default format (PDF)
   * @throws ServiceException
   * @return The report file as byte array
   */
  public byte[] exportReport(long reportId, long reportGroupId, boolean defaultFormat) throws ServiceException;
  
  /**
   * Gets the start and the end date of the initial reporting period, expressed in Calendar format
   * 
   * @param reportGroupId
   *          reportGroupId for which initial reporting period should be retrieved. Value 0 means no reportGroup.
   * @return A 2-dimensional array that contains on first position the start date and on second position the end date of the initial reporting
   *         period, both expressed in Calendar format. Returns <b>null</b> if first aggregation wasn't performed
   * @throws ServiceException
   */
  public Calendar[] getInitialAuditReportDates(long reportGroupId) throws ServiceException;
  
  /**
   * <ol>
   * <li>Reports a request for signing a report for a specific audit report. (the report is added if it not exist)</li>
   * <li>Starts a thread that waits for the report from agent and signs it</li>
   * <li>Verifies the report</li>
   * <li>Returns immediatelly</li>
   * </ol>
   * 
   * @param reportGroupId
   *          The id of the report group
   * @param reportId
   *          The Id of the report that should be signed (the signing request status of the report should be false). This param is optional and
   *          could be <code>0</code> if the <code>startDate</code> and <code>endDate</code> are NOT NULL.
   *          If <code>reportId</code> is <code>0</code> than the audit report is searched by <code>startDate</code> and <code>endDate</code>
   * @param signerName
   *          The name of the signer to be set
   * @param signerRole
   *          The role of the signer to be set
   * @param confirmationNeeded
   *          <code>true</code> if confirmation is needed for this request (if the request is already sent to at least one agent)
   * @param userPerforming The user performing the signing operation
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   *           <li>invalidParameters_ERROR = <code>true</code> if there is no subordinate agent for signing </li>
   *           <li>recipientMissing_ERROR = <code>false</code> in case the execution of the operation leads to exceptions</li>
   *           <li>sendingFailed_ERROR = <code>false</code> (generic problem while sending report signing request)</li>
   * @return The signing job id of this operation
   */
  public String signAuditReport(long reportGroupId, long reportId, String signerName, String signerRole, boolean confirmationNeeded, String userPerforming) throws ServiceException;

  /**
   * Retrieves a WorkBean associated with the previously started signing operation. Should be used to implement async calls to sign audit
   * reports
   * 
   * @param workId
   *          The id of the sign audit report work
   * @throws ServiceException
   * @return The WorkStatusBean for this work
   */
  public WorkStatusBean getSignAuditReportStatus(String workId) throws ServiceException;
  
  /**
   * Gets a list of products retrieved in the latest aggregation tables for a specific customer report
   * if reportyId<=0 then last report
   * 
   * @return AuditReportProductBean[]
   */
  public AuditReportSummaryProductBean[] getAuditReportSummaryProducts(long reportId) throws ServiceException;

  /**
   * Returns information about licenses installed for RVU products for the given report
   * @param reportId
   * @return
   */
  public RVUAuditReportSummaryProductBean[] getRVUAuditReportSummaryProducts(long reportId) throws ServiceException;

  /**
   * Returns information about PVU eligible products for the latest certain report if reportID<=0, or on specified report id
   * 
   * @param reportId
   *          the report id
   * @return the products
   * @throws ServiceException
   */
  public AuditReportSummaryProductBean[] getAuditReportSummarySubcapacityEligibleProducts(long reportId) throws ServiceException;
  
  /**
   * Returns information about RVU products that are labeled eligible for sub-capacity licensing 
   * 
   * @param reportId the report id
   * @return the products
   * @throws ServiceException
   */
  public RVUAuditReportSummaryProductBean[] getRVUAuditReportSummarySubcapacityEligibleProducts(long reportId) throws ServiceException;

  /**
   * Gets the PVU table version used in PVU aggregation for a certain report of reportId</=0 then "latest" report
   * 
   * @param reportId  the report id
   * @return A single date object representing the version of the PVU table used
   * @throws ServiceException
   */
  public Date getPVUTableVersionForReport(long reportId) throws ServiceException;

  /**
   * Gets the SW catalog date used in aggregation process for a certain report of reportId</=0 then "latest" report
   * 
   * @param reportId  the report id
   * @return A single date object representing the version of the PVU table used
   * @throws ServiceException
   */
  public Date getSWCatalogVersionForReport(long reportId) throws ServiceException;

  /**
   * Returns the reporting frequency for the report
   * 
   * @return the reporting frequency
   * @throws ServiceException
   */
  public AuditReportGenerationFrequencyBean getReportingFrequency(long reportGroupId) throws ServiceException;

  /**
   * Set the latest report generation date
   * 
   * @param date
   *          a date
   * @param reportGroupId
   *          unique identifier of the report group
   * @throws ServiceException
   */
  public void setLatestReportGenerationDate(Date date, long reportGroupId) throws ServiceException;

  /**
   * Get the latest report generation date
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @return the date
   * @throws ServiceException
   */
  public Date getLatestReportGenerationDate(long reportGroupId) throws ServiceException;

  /**
   * Get the start and end dates for the next report generation period. Each component of the resulting array corresponds to its name: [0] the
   * start date; [1] the end date. If the report generation was not performed, the first scheduled reporting date and the date + 1 week will
   * be returned. Also, the reporting period will be extended to the first aggregation timestamp if this timestamp is newer than the start date
   * of the period.
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @return the report generation period
   * @throws ServiceException
   */
  public Date[] getNextReportGenerationPeriod(long reportGroupId) throws ServiceException;

  /**
   * Get the first SUCCESSFULLY (i.e. SIGNED or FINALIZED) not signed date (a.k.a. "Enforceable Not Signed Date"): all the reports generated
   * previously this date are signed or finalized; If this date is in the future is because all previous reports are signed.
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @return first not signed date
   * @throws ServiceException
   */
  public Date getFirstNotSignedDate(long reportGroupId) throws ServiceException;

  /**
   * Get the first not signed date but for a specific product
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @param productId
   *          product to filter PIDs applying to it
   * @return The first not signed date for the products with this id
   * @throws ServiceException
   */
  public Date getFirstNotSignedDate(long reportGroupId, long productId) throws ServiceException;

  /**
   * Gets the time (stored in the database) offset that defines the "inside grace period" delay: grace period period + days, used to compute
   * the reporting finalization dates.
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @return the reporting finalization delay in days
   * @throws ServiceException
   */
  public int getReportFinalizationDelay(long reportGroupId) throws ServiceException;

  /**
   * Stores the grace period and the "inside grace period" delay (new finalization date).
   * 
   * @param gracePeriod
   *          = number of days to wait until the Manager discard reports
   * @param days
   *          = atomic offset for re-scheduling and storing the reporting period. The finalization date is computed by summing this offset with
   *          the record stored in DATAMOD_REGISTRY
   * @param reportGroupId
   *          unique identifier of the report group
   * @throws ServiceException
   */
  public void setReportFinalizationGracePeriodAndDelay(long reportGroupId, int gracePeriod, int days) throws ServiceException;

  /**
   * Get the grace period in days (after which reports can be discarded).
   * 
   * @return int as the number of days of the grace period
   * @param reportGroupId
   *          unique identifier of the report group
   */
  public int getReportFinalizationGracePeriod(long reportGroupId) throws ServiceException;

  /**
   * Re-schedule the interval and the date for reporting generation based on latest agent logs. If a report generation was performed, this
   * operation additionally sets the first unsigned date to that of latest report generation enforcing this date) and the "inside grace period"
   * delay (new finalization date) plus [0,3] days. The new interval and date MUST follow the pattern set by the first aggregation or the first
   * report date (the first EVER reporting period has the same length with the entire period required by the client, e.g. monthly, bimonthly
   * etc.)
   * 
   * @param currentDate
   *          = date of the re-scheduling requested by the user
   * @param days
   *          = offset in days for the new finalization date
   * @param user
   *          = user name requesting the re-scheduling
   * @param reportGroupId
   *          unique identifier of the report group
   * @throws ServiceException
   */
  public void reschedleReportGeneration(long reportGroupId, Date currentDate, int days, String user) throws ServiceException;

  /**
   * Gets a product detailed information (represented by its PID's) retrieved in the latest aggregation tables for a specific Manager report
   * 
   * @return AuditReportDetailsProductBean an object which contains all PIDs for this product
   * @param productId
   *          The product id of the product for which the detailed report is needed
   */
  public AuditReportDetailsProductBean getAuditReportProductById(long reportId, long productId) throws ServiceException;

  /**
   * Gets a product detailed information (represented by its versions and release) retrieved in the latest aggregation tables for a specific
   * Manager report
   * 
   * @param reportId
   *          The report id of the report for which the detailed report pet product is needed
   * @param productId
   *          The product id of the product for which the detailed report is needed
   * @return AuditReportDetailsLMT71ProductBean The detailed information about a product within a specific report
   */
  public AuditReportDetailsLMT71ProductBean getAuditReportLMT71ProductById(long reportId, long productId) throws ServiceException;

  /**
   * Get the start and end dates for the next truly new report generation period. Each component of the resulting array corresponds to its name:
   * [0] the start date; [1] the end date
   * 
   * @param reportGroupId
   *          unique identifer of the report group
   * @return The two dates indicating the successive report generation period
   * @throws ServiceException
   */
  public Date[] getSuccessiveReportGenerationPeriod(long reportGroupId) throws ServiceException;
  
  /**
   * Returns the delta summary per product between the reports that have the status SIGNED or LOCKED. The latest TWO reports are selected. If
   * the report is for subcapacity eligible product: for each PVU subcapacity eligible product (in the first found lock reports), if its
   * product id can be found in the second found report, the delta value will be calculated based on vcores capacities and non-null deltas are
   * returned.
   * The Number of Instances results in the Delta Report on the Summary Products Panel are fetched from the product table.
   * 
   * @param reportGroupId id of the report group
   * @return
   * @throws ServiceException
   */
  public ReportDeltaSummaryProductBean[] getAuditReportDeltaSummary(long reportGroupId) throws ServiceException;

  /**
   * Returns an AuditReportDeltaDetailsProductBean that contains the detailed throughput and cpuNo of in types OLD (the replaced instances),
   * NEW (the inserted instances), MODIFIED (inserted instances for which a matching cpuNo replaced one that's in older reports) and UNCHANGED
   * instances; For subcapacity eligible products the delta is computed based on PVU values usage.
   * 
   * 
   * @param reportId
   *          The report whose delta will be computed against its previous business report
   * @param productId
   *          The product for which the detailed instance info is required
   * @param filters The filters to be applied on the result
   * @return an AuditReportDeltaDetailsProductBean object as described above
   * @throws ServiceException
   */
  public ReportDeltaDetailsProductBean getAuditReportDeltaDetails(long reportId, long productId, DeltaReportDetailsFilters filters) throws ServiceException;
  
  /**
   * Get total number of instances for specific report
   * 
   * @param reportId
   *          The report whose delta will be computed against its previous business report
   * @param productId
   *          The product for which the detailed instance info is required
   * @param filters
   *          the filters that are going to be applied to the result
   * @return The total number of the instances
   * @throws ServiceException
   */
  public long getAuditReportDeltaDetails_count(long reportId, long productId, DeltaReportDetailsFilters filters) throws ServiceException;

  /**
   * Returns the first SIGNED or LOCKED report before the given date for the product group to which this product belongs to or null if there are
   * no such reports
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @param productId
   *          The product for which the report group is needed
   * @return The report bean representing the latest signed report before the date given
   * @throws ServiceException
   */
  public AuditReportStatusBean getLatestSignedReport(long reportGroupId, long productId) throws ServiceException;
  
  /**
   * Returns the servers that inventoried the involved product system id
   * 
   * @param reportId
   *          The report for which the servers details are required
   * @param productId
   *          The product for which the server details are required
   * @param filters The filters to be applied on the result
   * @throws ServiceException
   *           in case the execution of the operation encounters unexpected problems
   * @return An array of AuditReportDetailsServerBean objects
   */
  public AuditReportDetailsServerBean[] getAuditReportDetailsServers(long reportId, long productId, AuditReportDetailsServerFilters filters) throws ServiceException;

  /**
   * Returns the LMT71 servers that were part of a report generation given a report id
   * 
   * @param reportId
   *          the report id
   * @param productId
   *          The product for which the server details are required
   * @param filters the filters to be applied on the result
   * @return an array of AuditReportDetailsServerBean objects
   * @throws ServiceException in case something went wrong at the database end
   */
  public AuditReportDetailsLMT71ServerBean[] getAuditReportDetailsLMT71Servers(long reportId, long productId, AuditReportDetailsLMT71ServerFilters filters) throws ServiceException;
  
  /**
   * Get total number of servers for specific report
   * 
   * @param reportId
   *          The report for which the servers details are required
   * @param productId
   *          The product for which the server details are required
   * @param filters
   *          the filters that are going to be applied to the result
   * @return The total number of the servers
   * @throws ServiceException
   */
  public int getAuditReportDetailsServers_count(long reportId, long productId, AuditReportDetailsServerFilters filters) throws ServiceException;
    
  /**
   * Get total number of LMT7.1 servers for a specific report and product
   * 
   * @param reportId the report for which the server details are required
   * @param productId the product for which the server details are required
   * @param filters
   *          the filters that are going to be applied to the result
   * @return The total number of the severs for the given parameters
   * @throws ServiceException in case something went wrong on the database end
   */
  public int getAuditReportDetailsLMT71Servers_count(long reportId, long productId, AuditReportDetailsLMT71ServerFilters filters) throws ServiceException;
  
  /**
   * Gets the instances of a specific product running on a system (partition)
   * 
   * @param reportId
   *          The report for which the instance details are required
   * @param productId
   *          The product for which the instance details are required
   * @param serverId
   *          The server (partition) for which the instance details are required
   * @param filters
   * 	 	  the filters that are going to be applied to the result
   * @throws ServiceException
   *           in case the execution of the operation encounters unexpected problems
   * @return An array of AuditReportDetailsInstanceBean objects
   */
  public AuditReportDetailsInstanceBean[] getAuditReportDetailsInstances(long reportId, long productId, long serverId, AuditReportDetailsInstanceFilters filters) throws ServiceException;

  /**
   * Get all instances of a LMT7.1 produc installed on a sever for given report
   * 
   * @param reportId the report for which the instance details are required
   * @param productId the product for which the instance details are required
   * @param serverId the server for which the instance details are required
   * @param filters
   *          the filters that are going to be applied to the result
   * @return a list of instances installed unique on a server
   * @throws ServiceException
   */
  public AuditReportDetailsLMT71InstanceBean[] getAuditReportDetailsLMT71Instances(long reportId, long productId, long serverId, AuditReportDetailsLMT71InstanceFilters filters) throws ServiceException;
  
  /**
   * Get total number of instances on a specific system (or partition) for a specific product for a given report
   * 
   * @param reportId
   *          The report for which the instance details are required
   * @param productId
   *          The product for which the instance details are required
   * @param serverId
   *          The server (partition) for which the instance details are required
   * @param filters
   *          the filters that are going to be applied to the result
   * @return The total number of the instances
   * @throws ServiceException
   */
  public int getAuditReportDetailsInstances_count(long reportId, long productId, long serverId, AuditReportDetailsInstanceFilters filters) throws ServiceException;
  
  /**
   * Get total number of instances on a specific system (or partition) for a specific product for a given report
   * 
   * @param reportId
   *          The report for which the instance details are required
   * @param productId
   *          The product for which the instance details are required
   * @param serverId
   *          The server (partition) for which the instance details are required
   * @param filters
   *     the filters that are going to be applied to the result
   * @return The total number of the instances
   * @throws ServiceException
   */
  public int getAuditReportDetailsLMT71Instances_count(long reportId, long productId, long serverId, AuditReportDetailsLMT71InstanceFilters filters) throws ServiceException;
  
  /**
   * Returns the report description for report having reportId = reportId. Can be called before the table with data reports existing.
   * 
   * @param reportId
   *          The report whose description is requested
   * @return an AuditReportDescriptionBean as described above contains: number of agent servers, number of errors, type of the report
   */
  public AuditReportDescriptionBean getAuditReportDescription(long reportId) throws ServiceException;
  
  /**
   * Number of servers discovered in a given report and for which agents logs were inserted in the DB.
   * @param reportId
   * @return
   * @throws ServiceException
   */
  public int getNumberOfDiscoveredSystemsForReport(long reportId) throws ServiceException;
  
  /**
   * Number of servers discovered in a given report and for which agents logs were not inserted in the DB (because agents failed to send the
   * logs). This implies excluding servers for which the system type was not determined during discovery (a.k.a. lost connection servers).
   * @param reportId
   * @return
   * @throws ServiceException
   */
  public int getNumberOfSystemsWithoutAgentsForReport(long reportId) throws ServiceException;
  
  /**
   * Number of discovered systems excluded for a given report.
   * 
   * @param reportId
   * @return
   * @throws ServiceException
   */
  public int getNumberOfExcludedDiscoveredSystemsForReport(long reportId) throws ServiceException;
  
  /**
   * Method that checks if we verify all necessary conditions for a report to be eligible for PDF export.
   * 
   * @param reportId
   *          id of the report for which we check the conditions
   * @param isSummaryReport
   *          Flag indicating if we perform the check for a summary report or a detailed report
   * @returns true if the report can be exported as PDF and false otherwise
   * @throws ServiceException
   *           in case report-specific data could not be retrieved
   */
  public boolean isReportPdfEligible(long reportId, boolean isSummaryReport) throws ServiceException;
  
  /**
   * Verifies if a SIGNED or LOCKED report is available for computing delta between two reports.
   * 
   * @param reportGroupId Report group id for which we search the reports
   * @param routineId Routine id for which we search the reports
   * @return true if there is a report available
   * @throws ServiceException
   */
  public boolean isSignedReportAvailableForGenerateDelta(long reportGroupId, long routineId) throws ServiceException;
  
  /**
   * See if there are two reports available with properties OTF_DELTA and SIGNED or LOCKED in which without any activation date
   * 
   * @param reportGroupId
   *          unique identifier of the report group
   * @throws ServiceException
   */
  public void checkIfReportDeltaAvailable(long reportGroupId) throws ServiceException;
    
  /**
   * Creates a report of the specified type for o reportGroup. This operation does not wait for the report to be created. It is the responsability
   * of the client to poll for the success of the operation.
   * 
   * @param reportGroupId
   *          The id of the report group for running the report
   * @throws ServiceException
   */
  public void requestDeltaForReport(long reportGroupId) throws ServiceException;
  
  /**
   * Method that fetches the name under which a signing job was created for a report. In the case when a sign report job was not created the
   * method will return null. Otherwise the result is similar to <code>signAuditReport()</code>.
   * 
   * @param reportId
   *          the id of the report
   * @throws ServiceException
   * @return the name of the work that has been created for a signing operation
   * or null if there is no signing job created
   */
  public String getReportSigningWorkName(long reportId) throws ServiceException;
  
  /**
   * Retrieves the subordinate products for which STG incremental data reports can be generated for a given report group.
   * 
   * @param reportId
   *          the id of the report group
   * @return an array of products for which the user can generate STG incremental reports
   * @param filters the filters to be applied on the resulting product set
   * @throws ServiceException
   */
  public STGAuditReportSummaryProductBean[] getSTGAuditReportProducts(long reportId, STGAuditReportSummaryFilters filters) throws ServiceException;
  
  /** Get the total number of STG products used in the report
   * 
   * @param reportId The report id for which the number of products is fetched
   * @param filters The filters to be applied on the returned products. The filtering will be performed at the database level 
   * @return the total number of products that can be used in STG reports for the given filters
   * @throws ServiceException
   */
  public int getSTGAuditReportProducts_count(long reportId, STGAuditReportSummaryFilters filters) throws ServiceException;
  
  /**
   * Check if there is a report with a STG XML available for a given report group.
   * 
   * @param reportGroupId
   *          The id of the user report group for which the availability of a STG XML report is check
   * @param reportId
   *          The manager report id
   * @return true if there is a STG XML report available for that user id false otherwise
   * @throws ServiceException
   * 		  is thrown if a technical error occurs that prevents the producing of an XML report 
   */
  public boolean checkSTGXMLReportAvailable(long reportGroupId, long reportId) throws ServiceException;

  /**
   * Check if a report group has sub-capacity reporting enabled.
   * 
   * @param reportGroupId Id of the report group for which the property is checked.
   * @return true if sub-capacity reporting is enabled; false otherwise
   * @throws ServiceException
   */
  public boolean isSTGReportingEnabled(long reportGroupId) throws ServiceException;
  
  /**
   * Sets the SubCapacity value of a report group.
   * 
   * @param reportGroupId
   *          The id of the report group we do the updates for
   * @param subCapacityEnabled
   *          The new value for sub-capacity reporting. If this value was previously false the other parameters are discarded and the update is a
   *          FALSE overwrites approach to disable reporting
   * @throws ServiceException
   */
  public void setSTGReporting(long reportGroupId, boolean subCapacityEnabled) throws ServiceException;

  /**
   * Method returning an array of STGAuditReportPartitionBean for a given report, product and subcapacity option for the product. The
   * information contained in the beans cannot be related to an aggregation task that failed. Also, if the aggregation for which
   * the report was requested did not compute sub-capacity information (e.g. the aggregation was performed when there were no components that
   * claimed sub-capacity on the system but later some were installed) will be reported 0 as CPU cores & capacity and the maximum number of
   * CPU cores on partition will be set to 0.
   * 
   * @param reportId
   *          the id of the report for which the information is requested
   * @param productId
   *          the id of the product concerned
   * @param filters
   *          the filters to be applied on the returned partitions
   * @return an array of STGAuditReportPartitionBean objects describing the information about the component that requested subcapacity for a
   *         given partition
   * @throws ServiceException
   *           thrown if a technical error occurred or one of the arguments is invalid (id is incorrect or corresponds to a report that is not
   *           generated)
   */
  public STGAuditReportPartitionBean[] getSTGAuditReportPartitions(long reportId, long productId, STGAuditReportDetailsFilters filters) throws ServiceException;

  /** Method that returns the total number of partitions that are available for a certain report, product and subcapacity request
   * 
   * @param reportId Id of the report concerned
   * @param productId Id of the product concerned
   * @param filters The filters to be applied to the resulting partitions. 
   * Note that server partition level filters will not be applied but just partition filters. If server filters are set they will be discarded
   * @return the total number of partitions matching the filters applied 
   * @throws ServiceException
   */
  public int getSTGAuditReportPartitions_count(long reportId, long productId, STGAuditReportDetailsFilters filters) throws ServiceException;
  
  /**
   * Returns the list of servers included in a RVU report
   * 
   * @param reportId report id
   * @param productId product id
   * @param filters
   *          the filters to be applied on the result
   * @throws ServiceException
   *           in case the execution of the operation encounters unexpected problems
   * @return An array of AuditReportDetailsServerBean objects
   */
  public RVUAuditReportDetailsServerBean[] getRVUAuditReportDetailsServers(long reportId, long productId, RVUAuditReportDetailsServerFilters filters) throws ServiceException;
  
  /**
   * Get total number of servers for a RVU report
   * 
   * @param reportId
   *          The report for which the servers details are required
   * @param productId
   *          The product for which the server details are required
   * @param serverFilters
   *          the filters that are going to be applied to the result
   * @return The total number of the servers
   * @throws ServiceException
   */
  public int getRVUAuditReportDetailsServers_count(long reportId, long productId, RVUAuditReportDetailsServerFilters serverFilters) throws ServiceException;
  
  /**
   * This method is to get the latest day for which the data aggregation completed.
   * 
   * @return Date The latest day for which the data aggregation completed for all report groups.
   * @throws ServiceException
   */
  public Date getLatestAggregatedDay() throws ServiceException;
  
  /**
   * This method is to get the latest day for which the data aggregation completed for a given user report group.
   * 
   * @return Date The latest day for which the data aggregation completed for the report group
   * @param reportGroupId
   *          a report group id
   * @throws ServiceException
   */
  public Date getLatestAggregatedDay(long reportGroupId) throws ServiceException;
  
  /**
   * Retreives information about systems that were involved in the generation of a specific report if there is not a single agent that
   * discovered these systems as having a scan for a given period (before any alt_chk is done by manager to rule out the possibilty that an
   * agent uses another system id for sending the sw_scan log). Agents that were decommissioned during the given time period are not included
   * here.
   * 
   * @param filterStartDate the discovery start date of the systems we want to study and for which (most probably) an agent will be installed this setting is used to prevent the
   *          user for being notified about a system that was discovered before installing the agent package. A value of null is received if
   *          discovery time should be not filtered.
   * @param filterEndDate the discovery end date of systems. A value of null is received if discovery time is not filtered.
   * @return The list of systems that didn't have at least one agent that sent a scan for the given time period.
   * @throws ServiceException
   */
  public AgentsWithInconsistentSwScanBean getAgentsWithInconsistentSwScanData(Date filterStartDate, Date filterEndDate) throws ServiceException;
}
