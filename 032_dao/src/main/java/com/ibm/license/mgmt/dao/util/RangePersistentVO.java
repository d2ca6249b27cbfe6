package com.ibm.license.mgmt.dao.util;

import com.ibm.license.mgmt.dao.DAO;

import java.sql.Timestamp;

/**
 * A Range that keeps its value object. The isPersistent flag decides whether
 * SortedDateListForPersistentVO queues vo for deletion when this range is merged away.
 */
public class RangePersistentVO extends Range {
	   static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$

	private DAO.PersistentVO vo;
	private boolean isPersistent;
	/**
	 * @param startTime
	 * @param endTime
	 * @param vo
	 * @param isPersistent
	 */
	public RangePersistentVO(Timestamp startTime, Timestamp endTime,
			DAO.PersistentVO vo, boolean isPersistent) {
		super(startTime, endTime);
		this.vo = vo;
		this.isPersistent = isPersistent;
	}
	/**
	 * @return the isPersistent
	 */
	public boolean isPersistent() {
		return isPersistent;
	}
	/**
	 * @param isPersistent the isPersistent to set
	 */
	public void setPersistent(boolean isPersistent) {
		this.isPersistent = isPersistent;
	}
	/**
	 * @return the vo
	 */
	public DAO.PersistentVO getVo() {
		return vo;
	}
	/**
	 * @param vo the vo to set
	 */
	public void setVo(DAO.PersistentVO vo) {
		this.vo = vo;
	}
}
