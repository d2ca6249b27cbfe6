package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.BundleManagementSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PIDBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionForReleaseBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryProductLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryReleaseLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Contract for product, bundling, software inventory and CSV export operations, with every failure
 * reported as ServiceException. Interface fields are implicitly public static final. The String
 * and int fields are compile-time constants that get copied into calling classes, so changing a
 * value means recompiling those callers. The Short reason fields are the exception.
 */
public interface IProductService
{

  static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

  /**
   * Boxed from the short code of ExclusionReason.evaluation when the interface is first
   * initialised, so it is read at run time and never inlined into callers. Compare these Short
   * fields with equals, not ==, because boxing reuses instances only for values from -128 to 127.
   */
  static final Short REASON_EVALUATION = ExclusionReason.evaluation.shortValue();

  static final Short REASON_BACKUP = ExclusionReason.backup.shortValue();

  static final Short REASON_BETA = ExclusionReason.beta.shortValue();

  static final Short REASON_COMPONENT = ExclusionReason.component.shortValue();

  /**
   * Despite the name, this holds the code of ExclusionReason.no_licensing, so a match on this
   * field means the no-licensing reason.
   */
  static final Short REASON_LICENSING = ExclusionReason.no_licensing.shortValue();

  /**
   * Despite the name, this holds the code of ExclusionReason.not_compatible, so a match on this
   * field means not compatible.
   */
  static final Short REASON_COMPATIBLE = ExclusionReason.not_compatible.shortValue();

  static final Short REASON_MAINTENANCE = ExclusionReason.maintenance.shortValue();

  /* "other" exclusion reason for bundle management */
  static final Short REASON_OTHER = ExclusionReason.other.shortValue();
  
  /* "incomplete wca" exclusion reason for bundle management */
  static final Short REASON_INCOMPLETE_WCA = ExclusionReason.incompleteWCA.shortValue();
  
  /* fake exclusion reason for computing fixpack bundle sharings */
  static final Short FAKE_REASON_INCLUDED = ExclusionReason.fake_reason_included.shortValue();
  
  /*
   * data collection type
   */
  static final int USAGE_COLLECTION_NOT_ELIGIBLE = -1;

  /**
   * DISABLED is 0 and NOT_ELIGIBLE is -1. A test of option <= 0 therefore covers both, while
   * option == 0 covers only disabled. The values -1 to 3 are all distinct, so each must be
   * compared exactly.
   */
  static final int USAGE_COLLECTION_DISABLED = 0;

  static final int USAGE_COLLECTION_LAST_USED = 1;

  static final int USAGE_COLLECTION_SUMMARY_AND_TREND = 2;

  static final int USAGE_COLLECTION_DETAILED = 3;

  static final int MULTI_INSTANCE_DISABLED = 0;

  static final int MULTI_INSTANCE_ENABLED = 1;

  /**
   * Each CSV_ value is a dotted key starting with TreeTable., not the header text itself. Constant
   * names and key names do not always match, so look a column up by its value.
   */
  static final String CSV_BUNDLERULES = "TreeTable.ColumnBundleRules";

  static final String CSV_COMMENTS = "TreeTable.ColumnComments";

  static final String CSV_CONFIDENCE = "TreeTable.ColumnConfidence";

  static final String CSV_EXCLUSIONSTATUS = "TreeTable.ColumnExclusionStatus";

  static final String CSV_CPUCOREFULL = "TreeTable.ColumnCpuCoreFull";

  static final String CSV_CPUCORESUB = "TreeTable.ColumnCpuCoreSub";

  static final String CSV_CURRENTSERVERID = "TreeTable.ColumnCurrentServerId";

  static final String CSV_HOSTNAME = "TreeTable.ColumnHostname";

  static final String CSV_INSTALLATIONPATHS = "TreeTable.ColumnInstallationPaths";

  static final String CSV_OPERATINGSYSTEM = "TreeTable.ColumnOperatingSystem";

  static final String CSV_SCANGROUP = "TreeTable.ColumnScanGroup";

  static final String CSV_MANUFACTURER = "TreeTable.ColumnManufacturer";

  static final String CSV_PARTITIONCORES = "TreeTable.ColumnPartitionCores";

  static final String CSV_PARTNUMBERS = "TreeTable.ColumnPartNumbers";

  static final String CSV_PROCESSORTYPE = "TreeTable.ColumnProcessorType";

  /**
   * A separate key from CSV_PVUSUB (TreeTable.ColumnPvuSub); the two must not be merged.
   */
  static final String CSV_SERVERPVUSUB = "TreeTable.ColumnServerPvuSub";

  static final String CSV_PVUFULL = "TreeTable.ColumnPvuFull";

  static final String CSV_PVUPERCORE = "TreeTable.ColumnPvuPerCore";

  static final String CSV_PVUSUB = "TreeTable.ColumnPvuSub";

  static final String CSV_SERVERIDFORPEAK = "TreeTable.ColumnServerIdForPeak";

  static final String CSV_SERVERSYSTEMMODEL = "TreeTable.ColumnServerSystemModel";

  static final String CSV_SERVERTIER = "TreeTable.ColumnServerTier";

  /*
   * from server level: 
   * this is just for the CSV export
   */
  
  static final String CSV_PARTITIONID = "TreeTable.ColumnPartitionId";
  /**
   * Along with CSV_PARTITIONID, this is marked in the comment above as CSV-export only.
   */
  static final String CSV_MAXPARTITIONCORES = "TreeTable.ColumnMaxPartitionCores";
  
  /*
   * from processors level: 
   * this is just for the CSV export
   */
  
  static final String CSV_CPUCORES = "TreeTable.ColumnCpuCores";
  
  
  /**
   * One combined key for product, release and component. The separate CSV_PRODUCT, CSV_RELEASE and
   * CSV_COMPONENT keys follow.
   */
  static final String CSV_PRODUCTRELEASECOMPONENT = "TreeTable.ColumnProductReleaseComponent";
  static final String CSV_SRVCPUCORESLIMIT = "TreeTable.ColumnServerCpuCoresLimit";
  /**
   * A different key from CSV_SRVCORESUB (TreeTable.ColumnServerCoresSub); one says CpuCores and
   * the other only Cores.
   */
  static final String CSV_SRVCPUCORESSUB = "TreeTable.ColumnServerCpuCoresSub";
  static final String CSV_SRVCORESFULL = "TreeTable.ColumnServerCoresFull";
  static final String CSV_SRVCORESUB = "TreeTable.ColumnServerCoresSub";
  /**
   * Although the constant name contains SUB, the key is TreeTable.ColumnServerPvuLimit, with no
   * Sub.
   */
  static final String CSV_SRVPVUSUBLIMIT = "TreeTable.ColumnServerPvuLimit";
  static final String CSV_SRVCPUCORECAPACITY = "TreeTable.ColumnServerCPUCoreCapacity";
  /**
   * A separate key from CSV_MAXPARTITIONCORES (TreeTable.ColumnMaxPartitionCores). The misspelt
   * constant name stays as it is because callers refer to it.
   */
  static final String CSV_MAXCPUCOREONPARITION = "TreeTable.ColumnMaxCPUCoresOnPartition";
  
  static final String CSV_PRODUCT = "TreeTable.ColumnProduct";
  static final String CSV_RELEASE = "TreeTable.ColumnRelease";
  static final String CSV_COMPONENT = "TreeTable.ColumnComponent";
  /**
   * These four keys use the prefix TreeTable.CSVColumn rather than TreeTable.Column, so a search
   * on the usual prefix will miss them.
   */
  static final String CSV_ISCHARGED = "TreeTable.CSVColumnIsCharged";
  static final String CSV_ISSUBCAP = "TreeTable.CSVColumnIsSubcap";
  static final String CSV_ISDELETED = "TreeTable.CSVColumnIsDeleted";
  static final String CSV_ISREMOTE = "TreeTable.CSVColumnIsRemote";
  
  /* ************************************************************
   * getInstances                                               *
   **************************************************************/
  /**
   * Returns basic information about installations.
   * 
   * @param productId
   *          unique identifier of the product
   * @return array of found installations as Instance bean or empty array if no installation found
   */
  public ProductInstanceBean[] getInstances(long reportGroupId, long productId) throws ServiceException;

  /**
   * Returns basic information about installations.
   * 
   * @param productId
   *          unique identifier of the product
   * @param filters
   *          ProductInstanceFilters object
   * @return array of found installations as Instance bean or empty array if no installation found
   * @throws ServiceException
   */
  public ProductInstanceBean[] getInstances(long reportGroupId, long productId, ProductInstanceFilters filters) throws ServiceException;

  /*
   * getInstances_count
   */
  public int getInstances_count(long reportGroupId, long productId, ProductInstanceFilters filters) throws ServiceException;

  /* ************************************************************
   * getProductsInstalledOnAgent                                *
   **************************************************************/
  /**
   * Get products installed on agent
   * 
   * @param agentId
   *          unique identifier of the Agent
   * @return array of Product beans
   * @throws ServiceException
   * @throws ChildComputerNotFoundException
   */
  public ProductBean[] getProductsInstalledOnAgent(long agentId) throws ServiceException;

  /**
   * Retrieve all target bundles that can be associated to any of the specified instances. It searches also within ALL_PRODUCTS.
   * 
   * @param instanceIdsAsString
   *          = unique identifiers of the instances
   * @param filters
   *          ProductFilters object
   * @return
   * @throws ChildComponentInstanceNotFoundException
   */
  public ProductBean[] getTargetBundles(long[] mainInstanceTargetIds, ProductFilters filters) throws ServiceException;

  /*
   * getTargetBundles_count
   */
  public int getTargetBundles_count(long[] mainInstanceTargetIds, ProductFilters filters) throws ServiceException;

  /**
   * Retrieve all target bundles that can be associated to any of the specified instances. It searches also within ALL_PRODUCTS.
   * 
   * @param instanceIdsAsString
   *          = unique identifiers of the instances
   * @param filters
   *          ProductFilters object
   * @return
   * @throws ChildComponentInstanceNotFoundException
   */
  public ProductBean[] getAllTargetBundles(long[] mainInstanceTargetIds, ProductFilters filters) throws ServiceException;

  /*
   * getAllTargetBundles_count
   */
  public int getAllTargetBundles_count(long[] mainInstanceTargetIds, ProductFilters filters) throws ServiceException;

  /**
   * Adds an instance of an unbundled product to multiple bundles.
   * 
   * @param instanceId
   *          = ID of the instance to be added
   * @param componentInstanceLMT
   *          = the last modification time of the component instance
   * @param bundleIds
   *          = IDs of the parent instances
   * @param reportGroupId
   *          unique identifier of the report group
   * @throws BundleNotFoundException
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   */
  public abstract void addInstanceToMultipleBundles(long instanceId, Timestamp componentInstanceLMT, long[] bundleIds, long reportGroupId) throws ServiceException;

  /**
   * Returns one bundling option, where the main instance is the bundle and all its components from both server and remote increase: if more
   * choices are available, the bundling level will be 1.
   * 
   * @param instanceId
   *          unique identifier of the main installation
   * @param reportGroupId
   *          unique identifier of the report group
   * @param productId
   *          unique identifier of the main product
   * @return BundlingOptionBean - only one option considering main instance as parent
   * @throws InstanceNotFoundException
   */
  public BundlingOptionBean[] computeBundlingOptionsForComponentInstance(long reportGroupId, long productId, long componentInstanceId) throws ServiceException;

  /**
   * Returns bundling options defined as follows:
   * <ul>
   * <li>all independent component can be bundled only with product that will have the same hostname</li>
   * <li>all independent component belongs to a signature can be bundled only with the other independents that belongs to the same signature</li>
   * <li>dependent components choseen among the other components contained by the signature</li>
   * </ul>
   * 
   * @param instanceIds
   *          unique identifier of the main product in use
   * @param reportGroupId
   *          unique identifier of the report group
   * @param instanceId
   *          unique identifier of the installation
   * @return BundlingBean bundling options for all the specified component instances
   * @throws InvalidParameterException
   * @throws ChildComponentInstanceNotFoundException
   * @throws ChildComputerNotFoundException
   */
  public BundlingBean computeBundlingOptionsForListOfComponentInstances(long instanceIds[], long reportGroupId, long productId) throws ServiceException;

  /**
   * Reassigns the instances to a new parent instance. The new TWCID/TWCIV of the target parents are associated to the instances
   * 
   * @param instanceIds
   *          String of the concatenated instance ids connected by "|"
   * @param reportGroupId
   *          unique identifier of the report group
   * @param targetId
   *          ID of the new parent instance
   * @throws ServiceException
   */
  public void reassignInstances(long reportGroupId, long[] instanceIds, long targetId) throws ServiceException;

  /**
   * For all component instances, which have been minimally populated automatically (with an application PID) that have a specified similarity
   * ID, put them in the bundling state 'included'. Only component instances that do not already have a component's PID are included in the
   * grouping.
   * 
   * @param productIds
   *          Array of product ids
   * @param reportGroupId
   *          unique identifier of the report group
   */
  public void approveDefaulBundling(long[] productIds, long reportGroupId) throws ServiceException;

  /**
   * Approve bundling for all routines of products in productIds
   * 
   * @param productIds
   *          Array of unique identifiers of the products
   * @param reportGroupId
   *          unique identifier of report group
   * @throws ChildComputerNotFoundException
   */
  public void approveDefaultBundlingByReleases(long[] productIds, long reportGroupId, long customerId, SoftwareInventoryViewType viewType, Date filterMonthStart, Date filterMonthEnd, SoftwareInventoryDetailsFilters filters) throws ServiceException;

  /**
   * Mark the components (given by productIds) as excluded and adds them to the exclusion list
   * 
   * @param productIds
   *          the ids of the products that represent the components
   * @param comment
   *          the comment for excluding the component
   * @param reason
   *          the reason for which the component is excluded
   * @param reportGroupId
   *          unique identifier of report group
   */
  public void excludeMultipleProducts(long[] productIds, String reason, String comment, long reportGroupId) throws ServiceException;

  /**
   * Mark the components (given by productIds) as included and removes them from the exclusion list
   * 
   * @param productIds
   *          the ids of the products that represent the components
   * @param reportGroupId
   *          unique identifier of report group
   */
  public void includeMultipleProducts(long[] productIds, long reportGroupId) throws ServiceException;

  /*****************************************************************************
   * GET THE PRODUCT PIDS AND PASSPORT NUMBERS
   ****************************************************************************/

  public ProductDetailsBean getProductPidsAndPassportAdvantageNumbers(long productId) throws ServiceException;

  /**
   * Get the summary of product and component count for bundling case
   * 
   * @param reportGroupId
   *          unique identifier of report group
   * @throws ServiceException
   *           in case the execution of the operation leads to exceptions
   */
  public BundleManagementSummaryBean getBundleManagementSummary(long reportGroupId) throws ServiceException;

  /******************************************************************************
   * SET the parameters for over which products we want to collect usage data for
   ******************************************************************************/
  public void setDataCollectionParameters(long reportGroupId, long[] agentIds, boolean bactivate, int usageCollectionOption, boolean multiBox,
      boolean behindPlission) throws ServiceException;
  
  /**
   * Returns installed PIDs for the product set of installations belongs to.
   * 
   * @param productId
   *          unique identifier of the product
   * @param filters
   *          PIDFilters object
   * @return array of PIDBean
   * @throws ServiceException
   */
  public PIDBean[] getPids(long reportGroupId, long productId, PIDFilters filters) throws ServiceException;

  /*
   * getPids_count
   */
  public int getPids_count(long reportGroupId, long productId, PIDFilters filters) throws ServiceException;

  /*
   * getPIDForSTGProduct
   */
  public String getPIDForSTGProduct(long reportGroupId, long productId) throws ServiceException;
  
  /**
   * The three inventory levels share viewType, startDate, endDate, reportGroupId and filters. Each
   * narrower call adds one id: productId for releases and routineId for instances. Use the same
   * view type and dates at every level, or the rows will not line up.
   */
  public SoftwareInventoryProductLevelBean[] getSoftwareInventoryProductLevel(SoftwareInventoryViewType viewType, Date startDate, Date endDate, long reportGroupId, SoftwareInventoryDetailsFilters filters) throws ServiceException;
  
  public SoftwareInventoryReleaseLevelBean[] getSoftwareInventoryReleaseLevel(SoftwareInventoryViewType viewType, Date startDate, Date endDate, long reportGroupId, long productId, SoftwareInventoryDetailsFilters filters) throws ServiceException;
  
  public SoftwareInventoryInstanceLevelPanelBean[] getSoftwareInventoryInstanceLevel(SoftwareInventoryViewType viewType, Date startDate, Date endDate, long reportGroupId, long routineId, SoftwareInventoryDetailsFilters filters) throws ServiceException;
  
  /**
   * Returns a list (of type SoftwareInventoryInstanceLevelPanelBean) representing the instances that are on the releases given as input, 
   * satisfying the criteria given by the input parameters
   * 
   * @param routineIds An array with the ids of the routines that will be inspected
   * @param viewType The viewtype (No aggregation, Annual, Monthly, Quarterly)
   * @param startDate, endDate the start respectively the end date for the interval on which the aggregation is made
   * @param reportGroupId the reportGroupId associated with the installations
   * @param filters the filters applied to the instances that will be included
   * 
   * @return The list containing the instances satisfying the input criteria
   * @throws ServiceException
   */
  public List<SoftwareInventoryInstanceLevelPanelBean> getFilteredProductInstancesOfReleases(long[] routineIds, SoftwareInventoryViewType viewType, Date startDate, Date endDate, long reportGroupId, SoftwareInventoryDetailsFilters filters) throws ServiceException;
  
  /**
   * Returns the base bean type, so a caller that needs fields of a specific bean must check each
   * element's class first.
   */
  public AbstractJsonBean[] getAllExcludedTargets(long[] componentInstanceIds, long reportGroupId, long parentInstanceId) throws ServiceException;
  
  /**
   * 
   * @return BundlingOptionForReleaseBean
   * @throws InstanceNotFoundException
   */
  public BundlingOptionForReleaseBean[] computeBundlingOptionsForRelease(long reportGroupId, long routineId, long componentInstanceId) throws ServiceException;
  
  public BundlingOptionBean[] getSharingOptions(long reportGroupId, long instanceId, long targetInstanceId) throws ServiceException;
  
  /**
   * batch is declared as HashMap rather than Map, so callers must pass a HashMap or a subclass of
   * it. messages and loadedLocale are separate arguments, so the bundle passed in decides the key
   * lookups, whatever loadedLocale says.
   */
  public byte[] getCSVProducts(long reportGroupId, SoftwareInventoryViewType viewType, Date startDate, Date endDate, long componentInstanceId, SoftwareInventoryDetailsFilters filters, HashMap<String, String> batch, ResourceBundle messages, Locale loadedLocale) throws ServiceException;
  
  public boolean checkIfMQTNeedsRefresh() throws ServiceException;
  
  public Date getLastDataModificationDate() throws ServiceException;
  
  /**
   * The modification date is passed in rather than read inside, so the caller decides which point
   * in time this refresh is tied to.
   */
  public void refreshMQT(Date latestDataModificationDate) throws ServiceException;
}
