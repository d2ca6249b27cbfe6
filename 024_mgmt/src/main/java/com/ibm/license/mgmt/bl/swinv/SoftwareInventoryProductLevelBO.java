package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO.CurrentPartNumbersDetails;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO.SoftwareInventoryProductLevelVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Software inventory BO.
 */
@SuppressWarnings("serial")
public class SoftwareInventoryProductLevelBO extends BO {

	/**
	 * Copyright constant
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * All getters and setters below read and write through to this VO, so changes made here show
	 * in the VO the BO was built from.
	 */
	private SoftwareInventoryProductLevelVO vo;
	/**
	 * Starts as an empty list. setPartNumber may replace it, and the new list must be non-null
	 * because addPartNumber and getPartNumber dereference it.
	 */
	private List<String> partNumbers;

	/**
	 * Constructor.
	 * 
	 * @param productRow
	 *            product row from tab
	 */
	public SoftwareInventoryProductLevelBO(SoftwareInventoryProductLevelVO productRow) {
		super();
		this.vo = productRow;
		this.partNumbers = new ArrayList<String>();
	}

	/**
	 * Find products in view.
	 * 
	 * @return list of products
	 * @throws SlmException
	 *             SLM Exception
	 */
	public static List<SoftwareInventoryProductLevelBO> findProducts(SoftwareInventoryViewType view,
			Date startDate, Date endDate, SoftwareInventoryDetailsFilters filters) throws SlmException {
		SoftwareInventoryProductLevelDAO dao = DAOFactory.getSoftwareInventoryProductLevelDAO();
		// Products are fetched first, because part numbers are attached only to products already
		// present in the map.
		List<SoftwareInventoryProductLevelVO> products = dao.findProducts(view, startDate, endDate, filters);
		List<CurrentPartNumbersDetails> currentPartNumbers = dao.findCurrentPartNumbersInstances(view,
				filters);

		List<SoftwareInventoryProductLevelBO> result = new ArrayList<SoftwareInventoryProductLevelBO>();
		SoftwareInventoryProductLevelBO temp;
		// LinkedHashMap keeps the DAO's product order. If a product id repeats, the later row
		// replaces the earlier BO but keeps the first position. For example, ids 3, 7, 3 give [3
		// (second row), 7].
		Map<Long, SoftwareInventoryProductLevelBO> mapOfBO = new LinkedHashMap<Long, SoftwareInventoryProductLevelBO>();

		for (SoftwareInventoryProductLevelVO product : products) {
			temp = new SoftwareInventoryProductLevelBO(product);
			mapOfBO.put(product.getProductId(), temp);
		}

		// A null part number list is tolerated and leaves every product with an empty list.
		if (null != currentPartNumbers) {
			for (CurrentPartNumbersDetails cpnd : currentPartNumbers) {
				// Part numbers for products not in the result are dropped.
				if (mapOfBO.containsKey(cpnd.getProductId())) {
					// Nulls and duplicates are filtered by addPartNumber.
					mapOfBO.get(cpnd.getProductId()).addPartNumber(cpnd.getPartNumber());
				}
			}
		}

		// The result follows map order, with one BO per distinct product id.
		for (SoftwareInventoryProductLevelBO bo : mapOfBO.values()) {
			result.add(bo);
		}

		return result;
	}

	/**
	 * Get product Id
	 * 
	 * @return product Id
	 */
	public long getProductId() {
		return vo.getProductId();
	}

	/**
	 * Add part number to list.
	 * 
	 * @param partNumber
	 *            part number to be added
	 */
	public void addPartNumber(String partNumber) {
		// Skips null and already-present part numbers. The contains check is linear, so adding n
		// distinct part numbers costs about n² comparisons.
		if ((null != partNumber) && (!this.partNumbers.contains(partNumber))) {
			this.partNumbers.add(partNumber);
		}
	}

	/**
	 * Set PartNumber list.
	 * 
	 * @param partNumberList
	 *            the partNumberList to set
	 */
	public void setPartNumber(List<String> partNumberList) {
		// Stores the list as given. Later addPartNumber calls write into the caller's list.
		this.partNumbers = partNumberList;
	}

	/**
	 * Get PartNumber list.
	 * 
	 * @return the partNumberList
	 */
	public String[] getPartNumber() {
		// Returns a new array, so changes to the array do not reach the stored list. An empty list
		// gives an empty array.
		return this.partNumbers.toArray(new String[]{});
	}

	/**
	 * Set unconfirmed.
	 * 
	 * @param isUnconfirmed
	 *            the confirmed status to set
	 */
	public void setUnconfirmed(Boolean isUnconfirmed) {
		this.vo.setUnconfirmed(isUnconfirmed);
	}

	/**
	 * Get unconfirmed.
	 * 
	 * @return the isUnconfirmed
	 */
	public Boolean isUnconfirmed() {
		return this.vo.isUnconfirmed();
	}

	/**
	 * Set subCapacityEligable.
	 * 
	 * @param isSubCapacityEligable
	 *            the isSubCapacityEligable to set
	 */
	public void setSubCap(Boolean isSubCapacityEligable) {
		// Writes the flag read back by isSubCapacityEligible.
		this.vo.setSubCapacityEligable(isSubCapacityEligable);
	}

	/**
	 * Get subCapacityEligable.
	 * 
	 * @return the isSubCapacityEligable
	 */
	public Boolean isSubCapacityEligible() {
		return this.vo.isSubCapacityEligible();
	}

	/**
	 * Set display name.
	 * 
	 * @param displayName
	 *            the display name to set
	 */
	public void setDisplayName(String displayName) {
		this.vo.setDisplayName(displayName);
	}

	/**
	 * Get display name.
	 * 
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.vo.getDisplayName();
	}

	/**
	 * Set hasInstances.
	 * 
	 * @param hasInstances
	 *            the hasInstances to set
	 */
	public void setHasInstances(Boolean hasInstances) {
		this.vo.setHasInstances(hasInstances);
	}

	public Boolean isHasInstances() {
		return this.vo.isHasInstances();
	}

	public void setRemote(Boolean isRemote) {
		this.vo.setRemote(isRemote);
	}

	/**
	 * Get isRemote.
	 * 
	 * @return the isRemote
	 */
	public Boolean isRemote() {
		return this.vo.isRemote();
	}

	public void setCharged(Boolean isCharged) {
		this.vo.setCharged(isCharged);
	}

	/**
	 * Get isCharged.
	 * 
	 * @return the isCharged
	 */
	public Boolean isCharged() {
		return this.vo.isCharged();
	}

	public void setCpuCoresFullCapacity(Long cpuCoresFullCapacity) {
		this.vo.setCpuCoresFullCapacity(cpuCoresFullCapacity);
	}

	/**
	 * Get CPU core full capacity.
	 * 
	 * @return the cpuCoreFullCapacity
	 */
	public Long getCpuCoreFullCapacity() {
		return this.vo.getCpuCoreFullCapacity();
	}

	public void setCpuCoresSubCapacity(Long cpuCoresSubCapacity) {
		this.vo.setCpuCoresSubCapacity(cpuCoresSubCapacity);
	}

	/**
	 * Get CPU core sub capacity.
	 * 
	 * @return the cpuCoreSubCapacity
	 */
	public Long getCpuCoresSubCapacity() {
		return this.vo.getCpuCoresSubCapacity();
	}

	public void setPvuFullCapacity(Long pvuFullCapacity) {
		this.vo.setPvuFullCapacity(pvuFullCapacity);
	}

	/**
	 * Get PVU full capacity.
	 * 
	 * @return the pvuFullCapacity
	 */
	public Long getPvuFullCapacity() {
		return this.vo.getPvuFullCapacity();
	}

	public void setPvuSubCapacity(Long pvuSubCapacity) {
		this.vo.setPvuSubCapacity(pvuSubCapacity);
	}

	/**
	 * Get PVU sub capacity.
	 * 
	 * @return the pvuSubCapacity
	 */
	public Long getPvuSubCapacity() {
		return this.vo.getPvuSubCapacity();
	}

	/**
	 * Get is aggregation pending.
	 * 
	 * @return true if pending, false if not
	 */
	public Boolean isAggrPending() {
		return this.vo.isAggrPending();
	}

	/**
	 * Set is aggregation pending.
	 * 
	 * @param isAggrPending
	 *            pending or not
	 */
	public void setAggrPending(Boolean isAggrPending) {
		this.vo.setAggrPending(isAggrPending);
	}

	/**
	 * Get confidence level.
	 * 
	 * @return confidence level
	 */
	public Integer getConfidence() {
		return this.vo.getConfidence();
	}

	/**
	 * Set confidence level.
	 * 
	 * @param confidence
	 *            confidence level
	 */
	public void setConfidence(Integer confidence) {
		this.vo.setConfidence(confidence);
	}

	/**
	 * Get vendor.
	 * 
	 * @return vendor
	 */
	public String getVendor() {
		return this.vo.getVendor();
	}

	/**
	 * Set vendor.
	 * 
	 * @param vendor
	 *            vendor
	 */
	public void setVendor(String vendor) {
		this.vo.setVendor(vendor);
	}

	/**
	 * Get number of all rows (for paging).
	 * 
	 * @return number of all rows
	 */
	public int getNmbOfAllRows() {
		return this.vo.getNmbOfAllRows();
	}

	/**
	 * Set number of all rows (for paging).
	 * 
	 * @param nmbOfAllRows
	 *            number of all rows
	 */
	public void setNmbOfAllRows(int nmbOfAllRows) {
		// Paging total kept on this row's VO. Setting it on one BO does not change the others.
		this.vo.setNmbOfAllRows(nmbOfAllRows);
	}

}
