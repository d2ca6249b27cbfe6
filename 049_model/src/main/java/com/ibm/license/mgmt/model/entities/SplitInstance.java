package com.ibm.license.mgmt.model.entities;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <strong>SplitInstance</strong> represents one splitted instance.
 */
@XmlRootElement(name="SplitInstance")
@XmlType(name="SplitInstanceType",
		propOrder = {"id", "targetId", "splitDate"})
public class SplitInstance implements Serializable{	
	
	private static final long serialVersionUID = 5590883059694143163L;
	
	public static final String ID = "Id";
	public static final String TARGET_ID = "TargetId";
	public static final String SPLIT_DATE = "SplitDate";
	
	private long id;
	private long targetId;
	// Held as text already formatted by DB2Utility.formatDay, so the XML carries that string
	// rather than a Date.
	private String splitDate;
	
	@Override
	public String toString() {
		return "id: " + id + "targetId: " + targetId + "splitDate: " + splitDate;
	}
	
	@XmlElement(name=ID)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	@XmlElement(name=TARGET_ID)
	public long getTargetId() {
		return targetId;
	}
	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	@XmlElement(name=SPLIT_DATE)
	public String getSplitDate() {
		return splitDate;
	}

	// Takes a Date but keeps only its formatted day. The original Date is not stored, so
	// getSplitDate never returns it.
	public void setSplitDate(Date splitDate) {
		this.splitDate = DB2Utility.formatDay(splitDate) ;
	}	

}
