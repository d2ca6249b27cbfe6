package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.TargetsToBeExcludedDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only wrapper around one DAO value object. Every getter delegates to it.
 */
public class TargetsToBeExcludedBO extends BO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private TargetsToBeExcludedDAO.TargetsToBeExcludedVO vo;

	/**
	 * The value object stays null until getTargetsToBeExcluded sets it, so getters on an instance
	 * built only by this constructor throw NullPointerException.
	 */
	public TargetsToBeExcludedBO() {
	}

	/**
	 * Loads the targets to be excluded for the given product inventory ids and
	 * customer, starting from the first not signed date of the default report group.
	 */
	public static final List<TargetsToBeExcludedBO> getTargetsToBeExcluded(long[] prodInvIds,
		long customerId) throws SlmException {
		List<TargetsToBeExcludedBO> list = new ArrayList<TargetsToBeExcludedBO>();
		TargetsToBeExcludedDAO dao = DAOFactory.getTargetsToBeExcludedDAO();
		// The period starts at the first not signed date of the default report group.
		List<TargetsToBeExcludedDAO.TargetsToBeExcludedVO> temp = dao.getAllTargetsToBeExcluded(prodInvIds,
			customerId, SlmSystem.getInstance().getDefaultReportGroup());
		// One wrapper per row, in DAO order. An empty DAO result gives an empty list.
		for (TargetsToBeExcludedDAO.TargetsToBeExcludedVO vo : temp) {
			TargetsToBeExcludedBO bo = new TargetsToBeExcludedBO();
			bo.vo = vo;
			list.add(bo);
		}
		return list;
	}

	public String getComponentName() {
		return vo.getComponentName();
	}

	public String getProductName() {
		return vo.getProductName();
	}

	public String getHostName() {
		return vo.getHostName();
	}

	public long getProdInvId() {
		return vo.getProdInvId();
	}

	public long getUpdatedTime() {
		return vo.getUpdatedTime();
	}

}
