package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryCSVProviderBO;
import com.ibm.license.mgmt.dao.CurrentPartNumbersDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * This class is for activities on the current part numbers table
 *
 */
public class CurrentPartNumbersBO extends BO {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * convert the list of part numbers received to a VO list instance
     */
    private List<DAO.PersistentVO> stringListToVOList(List<String> list, long reportGroupId) {
        // The input order and any repeats within the list are kept. Filtering against stored rows
        // happens later, in insert.
        List<DAO.PersistentVO> partNumbers = new ArrayList<DAO.PersistentVO>();
        String item;
        CurrentPartNumbersDAO.CurrentPartNumberVO vo;
        Iterator<String> itr = list.iterator();

        while (itr.hasNext()) {
            item = itr.next();
            vo = new CurrentPartNumbersDAO.CurrentPartNumberVO();
            vo.setPartNumber(item);
            vo.setReportGroupId(reportGroupId);
            partNumbers.add(vo);
        }

        return partNumbers;
    }

    /**
     * Send an array of part numbers that needs to be the current pns from the current version of the
     * system. method would disregard any part number that already exists in the current pn
     * table (duplicated values), and would add the other ones which aren't found.
     */
    public void savePartNumberList(List<String> pns, long reportGroupId) throws SlmException {
		// The VO list built here is a new list, so the caller's list of strings is not changed by
		// insert.
		insert(stringListToVOList(pns, reportGroupId));
    }

    /**
     * Method would insert requested part numbers, taking into consideration
     * which part numbers already exist in the DB
     */
    public void insert(List<DAO.PersistentVO> pns) throws SlmException {
		// pns is modified in place. removeAll drops every element that equals, by the VO's equals,
		// a row already in the table. Repeats within pns itself are compared only against stored
		// rows.
		CurrentPartNumbersDAO dao = DAOFactory.getCurrentPartNumbersDAO();
		List<CurrentPartNumbersDAO.CurrentPartNumberVO> currentpartNumbers = dao.loadAll();
		// Eliminate current part numbers
		pns.removeAll(currentpartNumbers);
		dao.insertAll(pns);
		// refresh the current part number flag in system and customer software
		refreshCurrentPartNumbers();
    }

    /**
     * Replace the part numbers of the report group wholly
     * @param partNumbers
     * @throws SlmException
     */
    public void replacePartNumberList(List<String> partNumbers, long reportGroupId) throws SlmException{
		CurrentPartNumbersDAO dao = DAOFactory.getCurrentPartNumbersDAO();
		// After clearing the group's rows, no stored rows of the group remain to compare with, so
		// every given part number is inserted.
		dao.clearPartNumberTable(reportGroupId);
		dao.insertAll(stringListToVOList(partNumbers, reportGroupId));
		// refresh the current part number flag in system and customer software
		refreshCurrentPartNumbers();
    }

	/**
	 * Refresh the current part number flag in system and customer software
	 * @throws SlmException
	 */
	public void refreshCurrentPartNumbers() throws SlmException {
		SoftwareInventoryProductLevelDAO	productDAO		= DAOFactory.getSoftwareInventoryProductLevelDAO();
		// The flags are refreshed first, and the cache is then cleared. Later CSV reads therefore
		// reload the part numbers from the modified table.
		productDAO.refreshCurrentPartNumbers();
		// Clear the part number tables variable since the part number table had been modified
		SoftwareInventoryCSVProviderBO.clearPartNumbersCache();
	}
}
