/*
 * Wraps one processor-type record and moves it between callers and the ProcessorTypeDAO obtained
 * from DAOFactory. The record holds vendor, brand, type and model, each with an internal and a
 * display value, plus a description. Every accessor delegates to the single value object held in
 * vo, so a BO is a thin view over it. load and loadUnknown swap in a new value object, while the
 * batch insert, update and delete methods hand the BOs' own value objects straight to the DAO.
 * equals and hashCode compare internal values ignoring case, match treats a null type or model on
 * this object as a wildcard, and isChanged compares display values and description.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProcessorTypeDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;

import java.util.ArrayList;
import java.util.List;

public class ProcessorTypeBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Software Inc. 2001,2010. All rights reserved.";

	/**
	 * Backing value object for every accessor. It starts empty from the constructor and is
	 * replaced, not filled in, by load, loadUnknown and convertToBOList.
	 */
	private ProcessorTypeDAO.ProcessorTypeVO vo = null;

	public ProcessorTypeBO() {
		vo = new ProcessorTypeDAO.ProcessorTypeVO();
	}

	/**
	 * Turns the BOs into their value objects and passes them to the DAO in one call, with
	 * alreadySynched passed through unchanged; updateAll and deleteAll follow the same path.
	 */
	public static void insertAll(List<ProcessorTypeBO> ptList, int alreadySynched) throws SlmException {
		ProcessorTypeDAO dao;
		dao = DAOFactory.getProcessorTypeDAO();
		dao.insertAll(convertToVOList(ptList), alreadySynched);
	}

	public void load(long pt)
			throws SlmException {
		ProcessorTypeDAO dao;

		dao = DAOFactory.getProcessorTypeDAO();
		// Replaces the current value object with the one the DAO loads for the key, so any values
		// set on this BO before the call are dropped.
		vo = (ProcessorTypeDAO.ProcessorTypeVO)dao.load(pt);
	}

	public static List<ProcessorTypeBO> loadAll()
			throws SlmException {
		List<ProcessorTypeDAO.ProcessorTypeVO> voList;
		ProcessorTypeDAO dao;

		dao = DAOFactory.getProcessorTypeDAO();
		voList = dao.loadAll();

		return convertToBOList(voList);
	}

	public static void updateAll(List<ProcessorTypeBO> ptList, int alreadySynched) throws SlmException {
		ProcessorTypeDAO dao;
		dao = DAOFactory.getProcessorTypeDAO();
		dao.updateAll(convertToVOList(ptList), alreadySynched);
	}

	public static void deleteAll(List<ProcessorTypeBO> ptList, int alreadySynched) throws SlmException {
		ProcessorTypeDAO dao;
		dao = DAOFactory.getProcessorTypeDAO();
		dao.deleteAll(convertToVOList(ptList), alreadySynched);
	}

	public void setInternalValues(String vendor, String brand, String type, String model) {
		setVendorInternalValue(vendor);
		setBrandInternalValue(brand);
		setTypeInternalValue(type);
		setModelInternalValue(model);
	}

	public void setDisplayValues(String vendor, String brand, String type, String model) {
		setVendorDisplayValue(vendor);
		setBrandDisplayValue(brand);
		setTypeDisplayValue(type);
		setModelDisplayValue(model);
	}

	public boolean equals(Object obj) {
		String thisType;
		String thisModel;
		String objType;
		String objModel;

		if (obj == null || (!getClass().equals(obj.getClass()))) {
			return false;
		}

		ProcessorTypeBO pt = (ProcessorTypeBO) obj;

		// Appending to a StringBuffer turns a null type or model into the text "null", so two
		// nulls compare as equal here; vendor and brand are compared as they stand.
		thisType = new StringBuffer().append(getTypeInternalValue()).toString();
		thisModel = new StringBuffer().append(getModelInternalValue()).toString();
		objType = new StringBuffer().append(pt.getTypeInternalValue()).toString();
		objModel = new StringBuffer().append(pt.getModelInternalValue()).toString();

		return (getVendorInternalValue().equalsIgnoreCase(pt.getVendorInternalValue()) &&
				getBrandInternalValue().equalsIgnoreCase(pt.getBrandInternalValue()) &&
				thisType.equalsIgnoreCase(objType) &&
				thisModel.equalsIgnoreCase(objModel));
	}

	/**
	 * Lowercases the concatenation so that objects equals treats as equal despite case, such as
	 * vendor "ABC" and "abc", get the same hash code.
	 */
	public int hashCode() {
		return new StringBuffer().append(getVendorInternalValue()).append(getBrandInternalValue())
				.append(getTypeInternalValue()).append(getModelInternalValue()).toString().toLowerCase().hashCode();
	}

    /**
     * Vendor and brand must match ignoring case in every branch, and a null type or model on this
     * object acts as a wildcard. For example, this object has type "X" and model null, and the
     * other has type "x" and model "M1": the second branch compares type only and returns true.
     * Nulls on the argument are not wildcards, because equalsIgnoreCase(null) yields false.
     */
    public boolean match(ProcessorTypeBO processorType) {
        if (this.getVendorInternalValue().equalsIgnoreCase(processorType.getVendorInternalValue()) &&
            this.getBrandInternalValue().equalsIgnoreCase(processorType.getBrandInternalValue())) {
            if (this.getModelInternalValue() == null && this.getTypeInternalValue() == null)
                return true;
            else if (this.getModelInternalValue() == null &&
                     this.getTypeInternalValue().equalsIgnoreCase(processorType.getTypeInternalValue()))
                return true;
            else if (this.getTypeInternalValue() == null &&
                     this.getModelInternalValue().equalsIgnoreCase(processorType.getModelInternalValue()))
                return true;
            else if (this.getModelInternalValue() != null &&
                     this.getTypeInternalValue() != null &&
                     this.getTypeInternalValue().equalsIgnoreCase(processorType.getTypeInternalValue()) &&
                     this.getModelInternalValue().equalsIgnoreCase(processorType.getModelInternalValue()))
                return true;
        }

        return false;
    }

	public final boolean isChanged(ProcessorTypeBO othPt) {
		StringBuffer fields;
		StringBuffer othFields;


		// Concatenates the argument's four display values and description into one string, and
		// this object's into another. The result is true when the two strings differ, compared
		// case-sensitively, unlike equals.
		fields = new StringBuffer(othPt.getVendorDisplayValue()).append(othPt.getBrandDisplayValue())
		.append(othPt.getTypeDisplayValue()).append(othPt.getModelDisplayValue()).append(othPt.getDescription());

		othFields = new StringBuffer(getVendorDisplayValue()).append(getBrandDisplayValue())
		.append(getTypeDisplayValue()).append(getModelDisplayValue()).append(getDescription());


		return (!fields.toString().equals(othFields.toString()));
	}

	public boolean isZEROType() {
		if (getTypeInternalValue() == null) {
			return false;
		}

		// Only the exact text "0" counts. resetZEROType clears the type to null, which match then
		// treats as a wildcard type.
		return getTypeInternalValue().equals("0");
	}

	public void resetZEROType() {
		setTypeInternalValue(null);
	}

	/**
	 * Internal values always come from pv, while display values come from unknownBlade when one is
	 * given and otherwise also from pv. For example, if pv has brand "b1" and unknownBlade shows
	 * brand "B-disp", the result has internal brand "b1" and display brand "B-disp". An empty type
	 * or model from pv is stored as null through the setters.
	 */
	public static ProcessorTypeBO buildIdentityProcEntry(ProcessorValue pv, ProcessorTypeBO unknownBlade) {
		ProcessorTypeBO ret = null;
		String brand;
		String vendor;
		String model;
		String type;

		ret = new ProcessorTypeBO();
		brand = unknownBlade == null ? pv.getBrand() : unknownBlade.getBrandDisplayValue();
		vendor = unknownBlade == null ? pv.getVendor() : unknownBlade.getVendorDisplayValue();
		model = unknownBlade == null ? pv.getModel() : unknownBlade.getModelDisplayValue();
		type = unknownBlade == null ? pv.getType() : unknownBlade.getTypeDisplayValue();

		ret.setBrandInternalValue(pv.getBrand());
		ret.setBrandDisplayValue(brand);
		ret.setVendorInternalValue(pv.getVendor());
		ret.setVendorDisplayValue(vendor);
		ret.setModelInternalValue(pv.getModel());
		ret.setModelDisplayValue(model);
		ret.setTypeInternalValue(pv.getType());
		ret.setTypeDisplayValue(type);

		return ret;
	}

	public static ProcessorTypeBO loadUnknown() throws SlmException {
		ProcessorTypeDAO ptDAO = DAOFactory.getProcessorTypeDAO();
		ProcessorTypeBO pt = new ProcessorTypeBO();
		// Wraps whatever value object the DAO returns from loadUnknown; no key is involved.
		pt.vo = ptDAO.loadUnknown();
		return pt;
	}
	
	/* ********************************************************************** *
	 *
	 *  TABLE
	 *
	 * ********************************************************************** */
    public String getTableName() 
    throws SlmException { 
    	ProcessorTypeDAO dao;

    	// Asks the DAO on every call; the BO's own values play no part.
    	dao = DAOFactory.getProcessorTypeDAO();
        return dao.getTableName();
    }


	/* ********************************************************************** *
	 * 
	 *  FIELD ACCESSORS
	 * 
	 * ********************************************************************** */
	public String getBrandDisplayValue() { return vo.getBrandDisplayValue(); }

	public String getBrandInternalValue() { return vo.getBrandInternalValue(); }

	public String getDescription() { return vo.getDescription(); }

	public java.util.Date getLastModified() { return vo.getLastModified(); }

	public String getModelDisplayValue() { return vo.getModelDisplayValue(); }

	public String getModelInternalValue() { return vo.getModelInternalValue(); }

	public long getOid() { return vo.getOid(); }

	public String getTypeDisplayValue() { return vo.getTypeDisplayValue(); }

	public String getTypeInternalValue() { return vo.getTypeInternalValue(); }

	public String getVendorDisplayValue() { return vo.getVendorDisplayValue(); }

	public String getVendorInternalValue() { return vo.getVendorInternalValue(); }

	public void setBrandDisplayValue(String brandDisplayValue) { vo.setBrandDisplayValue(brandDisplayValue); }

	public void setBrandInternalValue(String brandInternalValue) { vo.setBrandInternalValue(brandInternalValue); }

	public void setDescription(String description) { vo.setDescription(description); }

	public void setModelDisplayValue(String modelDisplayValue) { vo.setModelDisplayValue(modelDisplayValue); }

	/** An empty model is stored as null. */
	public void setModelInternalValue(String modelInternalValue) {
		if (modelInternalValue != null && modelInternalValue.length() == 0) {
			modelInternalValue = null;
		}
		vo.setModelInternalValue(modelInternalValue);
	}

	public void setOid(long oid) { vo.setOid(oid); }

	public void setTypeDisplayValue(String typeDisplayValue) { vo.setTypeDisplayValue(typeDisplayValue); }

	/** An empty type is stored as null. */
	public void setTypeInternalValue(String typeInternalValue) {
		if (typeInternalValue != null && typeInternalValue.length() == 0) {
			typeInternalValue = null;
		}
		vo.setTypeInternalValue(typeInternalValue);
	}

	public void setVendorDisplayValue(String vendorDisplayValue) { vo.setVendorDisplayValue(vendorDisplayValue); }

	public void setVendorInternalValue(String vendorInternalValue) { vo.setVendorInternalValue(vendorInternalValue); }

	/* ********************************************************************** *
	 * 
	 *  Utils for converting from List<VO> to List<BO>, and vice versa.
	 * 
	 * ********************************************************************** */
	private static List<DAO.PersistentVO> convertToVOList(List<ProcessorTypeBO> boList) {
		List<DAO.PersistentVO> ret;

		ret = new ArrayList<DAO.PersistentVO> ();

		for (ProcessorTypeBO bo : boList) {
			// Adds each BO's own value object, not a copy, so later changes made through a BO also
			// show in the list.
			ret.add(bo.vo);
		}

		return ret;
	}

	private static List<ProcessorTypeBO> convertToBOList(List<ProcessorTypeDAO.ProcessorTypeVO> voList) {
		List<ProcessorTypeBO> ret;
		ProcessorTypeBO bo;

		ret = new ArrayList<ProcessorTypeBO> ();

		for (ProcessorTypeDAO.ProcessorTypeVO vo : voList) {
			bo = new ProcessorTypeBO();
			// Each loaded value object gets a fresh BO, and the empty value object made by the
			// constructor is replaced at once.
			bo.vo = vo;
			ret.add(bo);
		}

		return ret;
	}

	public String toString() {
		return vo.toString();
	}
}
