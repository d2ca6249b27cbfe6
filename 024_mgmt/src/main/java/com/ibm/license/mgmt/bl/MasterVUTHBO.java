/*
 * Wraps a single MasterVUTHVO whose fields are read and written directly through getters and
 * setters, and stores rows through the DAO that DAOFactory.getMasterVUTDAO returns. insert sends
 * one row down the same batch path as insertAll, which unwraps each BO into its VO and hands the
 * whole list over in one call.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.MasterVUTHDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MasterVUTHBO extends BO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * Never null, since each constructor sets it, and every accessor delegates to it.
	 */
	private MasterVUTHDAO.MasterVUTHVO vo = null;

	/**
	 * Keeps list order and shares the VOs instead of copying them, so the DAO gets their current
	 * field values.
	 */
	private static List<DAO.PersistentVO> convertToVOList(
			List<MasterVUTHBO> bos) {
		List<DAO.PersistentVO> ret = new ArrayList<DAO.PersistentVO>();
		for (MasterVUTHBO bo : bos) {
			ret.add(bo.vo);
		}
		return ret;
	}

	/**
	 * Wraps a given VO without copying it, so edits made through either object are seen by both.
	 */
	private MasterVUTHBO(MasterVUTHDAO.MasterVUTHVO vo) {
		this.vo = vo;
	}
	
	/**
	 * Starts from an empty VO for callers to fill through the setters before insert.
	 */
	public MasterVUTHBO() {
		this.vo = new MasterVUTHDAO.MasterVUTHVO();
	}

	// Insert
	public void insert() throws SlmException {
		List<MasterVUTHBO> l = new ArrayList<MasterVUTHBO>();
		// Wraps this BO's own VO in a one-element list, so the row written carries the fields set
		// on this object.
		l.add(new MasterVUTHBO(this.vo));
		insertAll(l);
	}

	public static void insertAll(List<MasterVUTHBO> list) throws SlmException {
		// All VOs go to the DAO in a single insertAll call; an empty list is passed on as an empty
		// list.
		DAOFactory.getMasterVUTDAO().insertAll(convertToVOList(list));
	}

	public String getBrandInternalValue() {
		return vo.getBrandInternalValue();
	}

	public void setBrandInternalValue(String brandInternalValue) {
		vo.setBrandInternalValue(brandInternalValue);
	}

	public Timestamp getDeletedTime() {
		return vo.getDeletedTime();
	}

	public void setDeletedTime(Timestamp deletedTime) {
		vo.setDeletedTime(deletedTime);
	}

	public Date getEndDate() {
		return vo.getEndDate();
	}

	public void setEndDate(Date endDate) {
		vo.setEndDate(endDate);
	}

	public String getModelInternalValue() {
		return vo.getModelInternalValue();
	}

	public void setModelInternalValue(String modelInternalValue) {
		vo.setModelInternalValue(modelInternalValue);
	}

	public boolean isPastReplaced() {
		return vo.isPastReplaced();
	}

	public void setPastReplaced(boolean pastReplaced) {
		vo.setPastReplaced(pastReplaced);
	}

	public Date getStartDate() {
		return vo.getStartDate();
	}

	public void setStartDate(Date startDate) {
		vo.setStartDate(startDate);
	}

	public String getToolVersion() {
		return vo.getToolVersion();
	}

	public void setToolVersion(String toolVersion) {
		vo.setToolVersion(toolVersion);
	}

	public String getTypeInternalValue() {
		return vo.getTypeInternalValue();
	}

	public void setTypeInternalValue(String typeInternalValue) {
		vo.setTypeInternalValue(typeInternalValue);
	}

	public long getValueUnits() {
		return vo.getValueUnits();
	}

	public void setValueUnits(long valueUnits) {
		vo.setValueUnits(valueUnits);
	}

	public String getVendorInternalValue() {
		return vo.getVendorInternalValue();
	}

	public void setVendorInternalValue(String vendorInternalValue) {
		vo.setVendorInternalValue(vendorInternalValue);
	}

	public Timestamp getVutCreationTime() {
		return vo.getVutCreationTime();
	}

	public void setVutCreationTime(Timestamp vutCreationTime) {
		vo.setVutCreationTime(vutCreationTime);
	}

	public Date getVutVersion() {
		return vo.getVutVersion();
	}

	public void setVutVersion(Date vutVersion) {
		vo.setVutVersion(vutVersion);
	}
}
