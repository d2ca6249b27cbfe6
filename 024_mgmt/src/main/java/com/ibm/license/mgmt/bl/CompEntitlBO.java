package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CompEntitlDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompEntitlBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private CompEntitlDAO.CompEntitlVO vo = null;


	/**
	 * Constructor.
	 * 
	 */
	public CompEntitlBO() {
		// The empty value object is replaced when convertToBOMap fills in a loaded one.
		this.vo = new CompEntitlDAO.CompEntitlVO();
	}

	/**
	 * Returns the component entitlement business objects found for the given
	 * component ids, keyed by the id of each entitlement value object.
	 * 
	 * @param compIds list of component id's.
	 * @param enTime time value passed on to the entitlement search.
	 * 
	 * @return a map from id to component entitlement business object.
	 * @exception SlmException
	 */
	public static Map<Long, CompEntitlBO> findCompEntitlsByComponentIds(List<Long> compIds, long enTime)
	        throws SlmException {

		CompEntitlDAO compEntitlDAO = DAOFactory.getCompEntitlDAO();
		Map<Long, CompEntitlDAO.CompEntitlVO> compEntitlsMap =
		        compEntitlDAO.findCompEntitlsByComponentIds(compIds, enTime);
		return convertToBOMap(compEntitlsMap);
	}

	/**
	 * Converts a map of component entitlements value objects to a map from the
	 * value object id to component entitlements business objects.
	 * 
	 * @param compEntitlsMap the map of component entitlements value objects.
	 * 
	 * @return map from id to component entitlements business object.
	 */
	private static Map<Long, CompEntitlBO> convertToBOMap(Map<Long, CompEntitlDAO.CompEntitlVO> compEntitlsMap) {
		// A HashMap, so the result has no defined iteration order.
		Map<Long, CompEntitlBO> compEntitlBOMap = new HashMap<Long, CompEntitlBO>();

		// The incoming keys are ignored and each entry is re-keyed by its value object's id. If
		// two value objects share an id, the later one replaces the earlier.
		for (CompEntitlDAO.CompEntitlVO compEntitlVO : compEntitlsMap.values()) {
			CompEntitlBO compEntitlBO = new CompEntitlBO();
			compEntitlBO.vo = compEntitlVO;
			compEntitlBOMap.put(compEntitlVO.getId(), compEntitlBO);
		}

		return compEntitlBOMap;
	}

	public long getId() {
		return vo.getId();
	}

	public long getProductId() {
		return vo.getProductId();
	}

	public long getCustomerId() {
		return vo.getCustomerId();
	}

	public boolean isActive() {
		return vo.isActive();
	}

	public boolean isMiStatus() {
		return vo.isMiStatus();
	}

	public Timestamp getLastModified() {
		return vo.getLastModified();
	}

	public int getUpdateTime() {
		return vo.getUpdateTime();
	}

	public int getCount() {
		return vo.getCount();
	}

}
