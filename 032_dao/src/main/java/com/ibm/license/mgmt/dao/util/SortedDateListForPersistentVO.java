/*
 * Extends the merging list so that, when add swallows stored ranges, the VO of each one marked
 * persistent is collected for later deletion by the caller.
 */
package com.ibm.license.mgmt.dao.util;

import com.ibm.license.mgmt.dao.DAO;

import java.util.ArrayList;
import java.util.List;

public class SortedDateListForPersistentVO extends SortedDateList {
	   static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$

	List<DAO.PersistentVO> prersistentVOToDelete = new ArrayList<DAO.PersistentVO>();

	/**
	 * @param rangesToDeleteList
	 */
	@Override
	protected boolean removeAllRanges(List<Range> rangesToDeleteList) {
		RangePersistentVO rangeVo;
		// Every entry must be a RangePersistentVO or the cast fails. The collected list grows
		// across add calls and is not cleared here.
		for(Range r : rangesToDeleteList) {
			rangeVo = (RangePersistentVO)r;
			if(rangeVo.isPersistent())
				prersistentVOToDelete.add(rangeVo.getVo());
		}
		return super.removeAll(rangesToDeleteList);
	}

	/**
	 * @return the prersistentVOToDelete
	 */
	public List<DAO.PersistentVO> getPrersistentVOToDelete() {
		return prersistentVOToDelete;
	}


}
