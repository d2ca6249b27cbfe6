package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for bundle actions. It groups ProductInventoryDetailsBO rows into beans and resolves the
 * customer from either an id or a name.
 */
public abstract class AbstractBundleAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * At most one of customerId and customerName is set at a time, because each setter clears the
	 * other.
	 */
	protected Long customerId;

	protected String customerName;

	/**
	 * Method that transforms a ProductInventoryDetailsBO object into a
	 * GroupedProductBean object.
	 * 
	 * @param bo
	 * @return retBean - GroupedProductBean object
	 */
	private GroupedProductBean createGroupedProductBeanFromBOForComponents(
			ProductInventoryDetailsBO bo) {
		// The component id is not set here. Rows are grouped by equality of this bean, and ids are
		// collected per group instead.
		GroupedProductBean retBean = new GroupedProductBean();
		retBean.setProductName(bo.getComponentName());
		retBean.setProductVersion(bo.getComponentVersion());

		retBean.setFullProductName(bo.getFullComponentName());

		return retBean;
	}

	/**
	 * Method that transforms a ProductInventoryDetailsBO object into a
	 * GroupedProductInstanceBean object.
	 * 
	 * @param bo
	 * 
	 * @return retBean
	 */
	private GroupedProductInstanceBean createGroupedProductInstanceBeanFromBO(
			ProductInventoryDetailsBO bo) {
		// Product fields come from the component and bundle fields from the BO product. The
		// inventory id and modification time are gathered per group, not set here.
		GroupedProductInstanceBean retBean = new GroupedProductInstanceBean();
		retBean.setProductId(bo.getComponentId());
		retBean.setAgentId(bo.getAgentId());
		retBean.setNetworkAddress(bo.getHostName());
		retBean.setOsVersion(bo.getOsVersion());
		retBean.setProductName(bo.getComponentName());
		retBean.setProductVersion(bo.getComponentVersion());
		retBean.setDivisionName(bo.getDivisionName());
		retBean.setBundleId(bo.getProductId());
		retBean.setBundleName(bo.getProductName());
		retBean.setBundleVersion(bo.getProductVersion());
		retBean.setScopeId(bo.getScopeId());

		retBean.setFullProductName(bo.getFullComponentName());
		retBean.setFullBundleName(bo.getFullProductName());
		retBean.setFullOsName(bo.getFullOsName());
		retBean.setExecutionPath(bo.getExecutionPath());
		retBean.setAgentDeleted(bo.isAgentDeleted());
		retBean.setAgentDeletedTime(bo.getAgentDeletedTime());

		return retBean;
	}

	/**
	 * Method that casts a List of Long objects to a primitive long array.
	 * Null elements become 0.
	 * 
	 * @param longList
	 * 
	 * @return result
	 */
	private long[] castLongListToPrimitiveLongArray(List<Long> longList) {
		// A null list gives an empty array. A null element becomes 0, so [5, null, 7] gives {5, 0,
		// 7}, and a 0 may stand for a missing id.
		if (longList == null) {
			return new long[0];
		}

		long[] result = new long[longList.size()];
		int i = 0;
		for (Long value : longList) {
			if (value != null) {
				result[i++] = value;
			} else {
				result[i++] = 0;
			}
		}
		return result;
	}

	/**
	 * Method that returns a Map whose keys are the product inventory IDs of the
	 * given instances. The values are the modification times.
	 * 
	 * @param instancesBeans
	 * 
	 * @return result
	 */
	protected Map<Long, Timestamp> getIdsAndTimes(
			GroupedProductInstanceBean[] instancesBeans) {
		// Insertion order is kept. An id repeated across beans keeps the time of the last bean
		// seen.
		Map<Long, Timestamp> result = new LinkedHashMap<Long, Timestamp>();

		// instancesBeans must not be null. Each bean's time array must be at least as long as its
		// id array, matched by index.
		for (GroupedProductInstanceBean bean : instancesBeans) {
			long[] tempIdArray = bean.getProdInvIds();
			Timestamp[] tempTimeArray = bean.getProdInvLastModifiedTimes();

			for (int i = 0; i < tempIdArray.length; i++) {
				result.put(tempIdArray[i], tempTimeArray[i]);
			}
		}

		return result;

	}

	/**
	 * Method that creates the list of GroupedProductBean from the list of
	 * ProductInventoryDetailsBO.
	 * 
	 * @param boList
	 * 
	 * @return the grouped beans, each with the ids of its components
	 */
	protected GroupedProductBean[] createGroupedProductBeanListFromBOListForComponents(
			List<ProductInventoryDetailsBO> boList) {
		trace.entry("createGroupedProductBeanListFromBOListForComponents");

		// Groups keep the order in which their first row appears, so the result follows the query
		// order.
		Map<GroupedProductBean, List<Long>> beanList = new LinkedHashMap<GroupedProductBean, List<Long>>();

		// For each ProductInventoryDetailsBO
		for (ProductInventoryDetailsBO bo : boList) {

			// Transform bo to bean
			GroupedProductBean tempBean = createGroupedProductBeanFromBOForComponents(bo);
			List<Long> listIds = null;
			// Try to see if we already find the bean in the map
			listIds = beanList.get(tempBean);
			// if the bean does not exist
			if (listIds == null) {
				listIds = new ArrayList<Long>();
				listIds.add(bo.getComponentId());
				beanList.put(tempBean, listIds);

			} // if the bean exists
			else {
				listIds.add(bo.getComponentId());
			}
		}

		// Ids are set only after all lookups are done, so changing the keys cannot disturb the
		// lookups above.
		for (GroupedProductBean currentBean : beanList.keySet()) {
			currentBean.setProductIds(castLongListToPrimitiveLongArray(beanList
					.get(currentBean)));
		}

		trace.exit("createGroupedProductBeanListFromBOListForComponents");

		return beanList.keySet().toArray(
				new GroupedProductBean[beanList.keySet().size()]);

	}

	/**
	 * Method that creates the list of GroupedProductInstanceBeans from the list
	 * of ProductInventoryDetailsBO-s
	 * 
	 * @param boList
	 * 
	 * @return beanList
	 */
	protected GroupedProductInstanceBean[] createGroupedProductInstanceBeanListFromBOList(
			List<ProductInventoryDetailsBO> boList) {
		trace.entry("createGroupedProductInstanceBeanListFromBOList");

		// Groups keep the order in which their first row appears, so the result follows the query
		// order.
		Map<GroupedProductInstanceBean, InstanceGroupedProperties> beanList = new LinkedHashMap<GroupedProductInstanceBean, InstanceGroupedProperties>();

		// for each ProductInventoryDetailsBO
		for (ProductInventoryDetailsBO bo : boList) {

			// transform bo to bean
			GroupedProductInstanceBean tempBean = createGroupedProductInstanceBeanFromBO(bo);
			InstanceGroupedProperties instanceGroupedProperties = null;
			// check if the bean exists
			instanceGroupedProperties = beanList.get(tempBean);

			if (instanceGroupedProperties == null) {

				// if the bean not exists
				instanceGroupedProperties = new InstanceGroupedProperties();
				// The id and the time are appended together, so index i of both lists describes
				// the same row. getIdsAndTimes relies on this.
				instanceGroupedProperties.add(bo.getProdInvId(),
						bo.getLastModified());
				beanList.put(tempBean, instanceGroupedProperties);
			} else {
				// if bean exists
				instanceGroupedProperties.add(bo.getProdInvId(),
						bo.getLastModified());
			}

		}

		// Arrays are set only after grouping is finished, so changing the keys cannot disturb the
		// lookups above.
		for (GroupedProductInstanceBean currentBean : beanList.keySet()) {
			List<Long> prodInvIds = beanList.get(currentBean).getProdInvIds();
			currentBean
					.setProdInvIds(castLongListToPrimitiveLongArray(prodInvIds));
			List<Timestamp> prodInvTimestamps = beanList.get(currentBean)
					.getProdInvLastModifiedTimes();
			currentBean.setProdInvLastModifiedTimes(prodInvTimestamps
					.toArray(new Timestamp[prodInvTimestamps.size()]));
		}

		trace.exit("createGroupedProductInstanceBeanListFromBOList");

		return beanList.keySet().toArray(
				new GroupedProductInstanceBean[beanList.keySet().size()]);
	}

	/**
	 * Setter for 'customerId' property
	 * 
	 * @param customerId
	 */
	/**
	 * The rule engine context of a report group: the group and its first not signed day.
	 */
	protected RuleEngineContext createRuleEngineContext(long reportGroupId) throws SlmException {
		return new RuleEngineContext(reportGroupId,
				IBMReportBO.getFirstNotSignedDatesForAllReportGroups().get(reportGroupId));
	}

	public void setCustomerId(long customerId) {
		trace.entry("setCustomerId");
		this.customerId = Long.valueOf(customerId);
		// Cleared so that getCustomerId uses the id and not a name set earlier.
		this.customerName = null;
		trace.exit("setCustomerId");
	}

	/**
	 * Setter for 'customerName' property
	 * 
	 * @param customerName
	 */
	public void setCustomerName(String customerName) {
		trace.entry("setCustomerName");
		this.customerName = customerName;
		this.customerId = null;
		trace.exit("setCustomerName");
	}

	/**
	 * @return valid customer id
	 * @throws SlmException
	 */
	public long getCustomerId() throws SlmException {

		// check if customer name should be used
		if (customerName != null) {
			// The name is looked up on every call. An unknown name, or neither value set, throws
			// CODIF8034E.
			CustomerBO cbo = CustomerBO.findByName(customerName);
			if (cbo == null) {
				// failure
				throw new SlmException("CODIF8034E");
			}
			return cbo.getOid();
		} else if (customerId == null) {
			// failure
			throw new SlmException("CODIF8034E");
		} else {
			// use directly customerId
			return customerId.longValue();
		}
	}

	/**
	 * Private class that holds the product inventory ids and modification
	 * times collected for one grouped instance.
	 * 
	 */
	private class InstanceGroupedProperties {
		/**
		 * Two parallel lists. add appends to both, so they always have the same length.
		 */
		private List<Long> prodInvIds;
		private List<Timestamp> prodInvLastModifiedTimes;

		public InstanceGroupedProperties() {
			prodInvIds = new ArrayList<Long>();
			prodInvLastModifiedTimes = new ArrayList<Timestamp>();
		}

		public List<Long> getProdInvIds() {
			return prodInvIds;
		}

		public List<Timestamp> getProdInvLastModifiedTimes() {
			return prodInvLastModifiedTimes;
		}

		public void add(Long prodInvId, Timestamp lastModifiedTime) {
			prodInvIds.add(prodInvId);
			prodInvLastModifiedTimes.add(lastModifiedTime);
		}
	}

}
