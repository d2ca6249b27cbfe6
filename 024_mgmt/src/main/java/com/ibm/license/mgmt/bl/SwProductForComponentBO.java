/*
 * Presents the product instances a customer has for one related component as business objects.
 * getProductInstancesForCustomer fetches the filtered VOs from the DAO and wraps each through the
 * private constructor, countProductInstancesForCustomer asks the DAO for the matching count, and
 * the getters read fields of the wrapped VO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SwProductForComponentDAO.SwProductForComponentVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Business logic class for SwProductForComponentDAO
 */
public class SwProductForComponentBO extends BO {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private SwProductForComponentVO vo;
	
	/**
	 * Private, so instances come only from getProductInstancesForCustomer; the given VO reference
	 * is stored as is.
	 */
	private SwProductForComponentBO(SwProductForComponentVO vo) {
		super();
		this.vo = vo;
	}

	public static int countProductInstancesForCustomer(long customerId, long relatedComponentId, 
			ProductForComponentFilters filters) throws SlmException {
		return DAOFactory.getSwProductForComponentDAO().
				countProductInstancesForCustomer(customerId, relatedComponentId, filters);
	}

	public static List<SwProductForComponentBO> getProductInstancesForCustomer(long customerId, long relatedComponentId, 
			ProductForComponentFilters filters) throws SlmException {
		ArrayList<SwProductForComponentBO> productList = new ArrayList<SwProductForComponentBO>();
		// Each raw list element is cast to SwProductForComponentVO, so an element of another type
		// throws ClassCastException; the output order follows the DAO's list.
		List voList = DAOFactory.getSwProductForComponentDAO().
				getProductInstancesForCustomer(customerId, relatedComponentId, filters);
		Iterator iterator = voList.iterator();
		while (iterator.hasNext()) {
			SwProductForComponentVO vo = (SwProductForComponentVO)iterator.next();
			productList.add(new SwProductForComponentBO(vo));
		}
		return productList;
	}
	
	public long getAgentId() {
		return vo.getAgentId();
	}
	
	public String getComment() {
		return vo.getComment();
	}

	public String getHostName() {
		return vo.getHostName();
	}

	public String getInstallPath() {
		return vo.getInstallPath();
	}

	public String getOsNameVersion() {
		return vo.getOsNameVersion();
	}

	public String getProductNameVersion() {
		return vo.getProductNameVersion();
	}
	
	/**
	 * The boxed Short type allows null, so callers must check for it before unboxing.
	 */
	public Short getExclusionReason() {
		return vo.getExclusionReason();
	}
}
