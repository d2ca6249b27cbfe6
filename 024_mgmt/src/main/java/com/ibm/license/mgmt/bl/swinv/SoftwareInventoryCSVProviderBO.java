package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryCSVProviderDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryCSVProviderDAO.SoftwareInventoryCSVDetailsVO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO.CurrentPartNumbersDetails;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Software Inventory Business Logic object
 * Represents instance level view
 * CSV Export functionality
 *
 */
public class SoftwareInventoryCSVProviderBO {
	
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	/**
	 * Details VO.
	 */
	private SoftwareInventoryCSVDetailsVO detailsVO;
	
	/**
	 * List of Part Numbers linked to instance
	 */
	private List<String> partNumbers;
	
	/**
	 * List of Part Numbers grouped by Product ID
	 */
	private static Map<Long, List<String>> partNumbersGroupedByProductId = new HashMap<Long, List<String>>();
	
	/**
	 * Constructor
	 * @param detailsVO detailsVO
	 * @param partNumbers partNumbers
	 */
	public SoftwareInventoryCSVProviderBO(SoftwareInventoryCSVDetailsVO detailsVO, List<String> partNumbers) {
		// The list is stored as given, without a copy. When built by findInstancesGetResult, it is
		// the very list held in the shared cache for this product, so changes made through
		// getPartNumbers also reach the cache.
		this.detailsVO = detailsVO;
		this.partNumbers = partNumbers;
	}
	
	/**
	 * Runs the query for retrieving the list of instances
	 * and groups the current part numbers by product ID.
	 * It has to use synchronized keyword as shared list is manipulated
	 * @param viewType view type
	 * @param start start time
	 * @param end end time
	 * @param filters filters
	 * @throws SlmException on error
	 */
	public synchronized static void findInstancesRunQuery(SoftwareInventoryViewType viewType, Date start, Date end,
			SoftwareInventoryDetailsFilters filters) throws SlmException {
		// Call order is findInstancesRunQuery, then findInstancesGetResult for each page, then
		// findInstancesCleanUpConnection. The part number cache is filled here, and result paging
		// reads it.
		SoftwareInventoryCSVProviderDAO dao = DAOFactory.getOrCreate(SoftwareInventoryCSVProviderDAO.class.getName());
		
		dao.findInstancesRunQuery(viewType, start, end, filters);
		
		List<CurrentPartNumbersDetails> currentPartNumbers = dao.findCurrentPartNumbersInstances(viewType, filters);
		
		// The cache is not cleared here. Entries from earlier calls stay until
		// clearPartNumbersCache runs. Each part number is kept at most once per product id. For
		// example, rows (5,"A"), (5,"B"), (5,"A") leave {5: [A, B]}.
		for (CurrentPartNumbersDetails partNumberDetail : currentPartNumbers) {
			Long productId = partNumberDetail.getProductId();
			String partNumber = partNumberDetail.getPartNumber();
			// A null product id is a valid HashMap key and is grouped like any other id.
			if (partNumbersGroupedByProductId.containsKey(productId)) {
				if (!partNumbersGroupedByProductId.get(productId).contains(partNumber)) {
					partNumbersGroupedByProductId.get(productId).add(partNumber);
				}
			} else {
				// The first part number seen for a product creates that product's list.
				List<String> tmpPartNumberList = new ArrayList<String>();
				tmpPartNumberList.add(partNumber);
				partNumbersGroupedByProductId.put(productId, tmpPartNumberList);
			}
		}
	}
	
	/**
	 * Like findInstancesRunQuery(SoftwareInventoryViewType, Date, Date,
	 * SoftwareInventoryDetailsFilters), for the instances of one report group.
	 */
	public synchronized static void findInstancesRunQuery(SoftwareInventoryViewType viewType, Date start, Date end,
			long reportGroupId, SoftwareInventoryDetailsFilters filters) throws SlmException {
		SoftwareInventoryCSVProviderDAO dao = DAOFactory.getOrCreate(SoftwareInventoryCSVProviderDAO.class.getName());
		dao.findInstancesRunQuery(viewType, start, end, filters, reportGroupId);
		cachePartNumbers(dao.findCurrentPartNumbersInstances(viewType, filters));
	}

	private static void cachePartNumbers(List<CurrentPartNumbersDetails> currentPartNumbers) {
		for (CurrentPartNumbersDetails partNumberDetail : currentPartNumbers) {
			Long productId = partNumberDetail.getProductId();
			String partNumber = partNumberDetail.getPartNumber();
			List<String> partNumbers = partNumbersGroupedByProductId.get(productId);
			if (partNumbers == null) {
				partNumbers = new ArrayList<String>();
				partNumbersGroupedByProductId.put(productId, partNumbers);
			}
			if (!partNumbers.contains(partNumber)) {
				partNumbers.add(partNumber);
			}
		}
	}

	/**
	 * Like findInstancesGetResult(int, int, SoftwareInventoryViewType), for the query started
	 * for one report group.
	 */
	public static synchronized List<SoftwareInventoryCSVProviderBO> findInstancesGetResult(int rowStart, int rowCount,
			SoftwareInventoryViewType viewType, long reportGroupId) throws SlmException {
		List<SoftwareInventoryCSVProviderBO> boList = new ArrayList<SoftwareInventoryCSVProviderBO>();
		SoftwareInventoryCSVProviderDAO dao = DAOFactory.getOrCreate(SoftwareInventoryCSVProviderDAO.class.getName());
		for (SoftwareInventoryCSVDetailsVO instance : dao.findInstancesGetResult(rowStart, rowCount, viewType,
				reportGroupId)) {
			boList.add(new SoftwareInventoryCSVProviderBO(instance, partNumbersGroupedByProductId.get(instance
					.getProductId())));
		}
		return boList;
	}

	/**
	 * Gets data from DB.
	 * Fetches a limited amount of data.
	 * It has to use synchronized keyword as shared list is used
	 * @param rowStart row start
	 * @param rowCount row count
	 * @param viewType view type
	 * @return the list of instances
	 * @throws SlmException on error
	 */
	public static synchronized List<SoftwareInventoryCSVProviderBO> findInstancesGetResult(int rowStart, int rowCount, SoftwareInventoryViewType viewType)
			throws SlmException {
		
		List<SoftwareInventoryCSVProviderBO> boList = new ArrayList<SoftwareInventoryCSVProviderBO>();

		SoftwareInventoryCSVProviderDAO dao = DAOFactory.getOrCreate(SoftwareInventoryCSVProviderDAO.class.getName());
		
		// Rows come from the query started in findInstancesRunQuery.
		List<SoftwareInventoryCSVDetailsVO> instanceList = dao.findInstancesGetResult(rowStart, rowCount, viewType);
		
		for (SoftwareInventoryCSVDetailsVO instance : instanceList) {
			// An instance whose product id has no cached entry gets a null part number list.
			// Otherwise it gets the cached list itself, shared by every instance of that product.
			boList.add(new SoftwareInventoryCSVProviderBO(instance, partNumbersGroupedByProductId.get(instance
					.getProductId())));
		}
		
		return boList;
		
	}
	
	/**
	 * Will clear part numbers cache.
	 * It has to use synchronized keyword as shared list is manipulated
	 */
	public static synchronized void clearPartNumbersCache(){
		// This replaces the map instead of emptying it. BOs already built keep the lists they were
		// handed, with their contents unchanged.
		partNumbersGroupedByProductId = new HashMap<Long, List<String>>();
	}
	
	/**
	 * Used for cleaning up the connection after querying.
	 * @throws SlmException on error
	 */
	public static void findInstancesCleanUpConnection() throws SlmException {
		SoftwareInventoryCSVProviderDAO dao = DAOFactory.getOrCreate(SoftwareInventoryCSVProviderDAO.class.getName());
		dao.findInstancesCleanUpConnection();
	}

	/**
	 * Get part numbers linked to instance
	 * @return part numbers
	 */
	public List<String> getPartNumbers() {
		// May be null when the product had no part numbers cached. Otherwise it is the list shared
		// with the cache and with other instances of the same product.
		return partNumbers;
	}

	/**
	 * @return ID of product
	 */
	public Long getProductId() {
		// Every getter reads from detailsVO, so the constructor must be given a non-null value
		// object.
		return detailsVO.getProductId();
	}

	/**
	 * @return ID of release
	 */
	public Long getReleaseId() {
		return detailsVO.getReleaseId();
	}

	public String getComponentName() {
		return detailsVO.getComponentName();
	}

	/**
	 * @return name of release
	 */
	public String getReleaseName() {
		return detailsVO.getReleaseName();
	}

	/**
	 * @return name of product
	 */
	public String getProductName() {
		return detailsVO.getProductName();
	}

	public String getPath() {
		return detailsVO.getPath();
	}

	public String getVendor() {
		return detailsVO.getVendor();
	}
	/**
	 * @return confidence value
	 */
	public Integer getConfidence() {
		return detailsVO.getConfidence();
	}

	public String getBundleRules() {
		return detailsVO.getBundleRules();
	}

	public boolean isSubCap() {
		return detailsVO.isSubCap();
	}

	public boolean isCharged() {
		return detailsVO.isCharged();
	}

	public boolean isAggrPending() {
		return detailsVO.isAggrPending();
	}

	public String getExclusionComment() {
		return detailsVO.getExclusionComment();
	}

	public ExclusionReason getExclusionReason() {
		return detailsVO.getExclusionReason();
	}

	public String getHostName() {
		return detailsVO.getHostName();
	}

	public String getServerName() {
		return detailsVO.getServerName();
	}

	public String getOsName() {
		return detailsVO.getOsName();
	}

	public String getOsVersion() {
		return detailsVO.getOsVersion();
	}

	public String getDivision() {
		return detailsVO.getDivision();
	}

	public Integer getPvuPerCore() {
		return detailsVO.getPvuPerCore();
	}

	public String getProcessorFullName() {
		return detailsVO.getProcessorFullName();
	}

	public String getServerNameForPeak() {
		return detailsVO.getServerNameForPeak();
	}

	/**
	 * @return ID of VM
	 */
	public Long getVmId() {
		return detailsVO.getVmId();
	}

	/**
	 * @return cores per VM
	 */
	public Double getVmCores() {
		return detailsVO.getVmCores();
	}

	public Double getMaxVmCores() {
		return detailsVO.getMaxVmCores();
	}

	public String getServerSystemModel() {
		return detailsVO.getServerSystemModel();
	}

	public String getServerTier() {
		return detailsVO.getServerTier();
	}

	public Long getServerCores() {
		return detailsVO.getServerCores();
	}

	public Long getServerCoresLimit() {
		return detailsVO.getServerCoresLimit();
	}

	public Long getServerCoresSub() {
		return detailsVO.getServerCoresSub();
	}

	public Long getServerPvuLimit() {
		return detailsVO.getServerPvuLimit();
	}

	public Long getServerPvuSub() {
		return detailsVO.getServerPvuSub();
	}

	public Long getCpuCoresFullCapacity() {
		return detailsVO.getCpuCoresFullCapacity();
	}

	public Long getCpuCoresSubCapacity() {
		return detailsVO.getCpuCoresSubCapacity();
	}

	public Long getPvuFullCapacity() {
		return detailsVO.getPvuFullCapacity();
	}

	public Long getPvuSubCapacity() {
		return detailsVO.getPvuSubCapacity();
	}

	public boolean isSimple() {
		return detailsVO.isSimple();
	}

	public boolean isUnconfirmed() {
		return detailsVO.isUnconfirmed();
	}

	public boolean isDeleted() {
		return detailsVO.isDeleted();
	}

	public boolean isRemote() {
		return detailsVO.isRemote();
	}

}
