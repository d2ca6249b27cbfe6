package com.ibm.license.mgmt.rest.reportgroup;

import com.ibm.license.mgmt.model.entities.ReportGroup;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A class that contains a collection of report groups.
 */
@XmlRootElement(name = "ReportGroups")
@XmlType(name = "ReportGroupsType")
public class ReportGroupCollection {
	
	/** COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";
	
	/**
	 * Written as repeated ReportGroup elements under a ReportGroups root. Stays null after the
	 * default constructor until JAXB or a setter fills it.
	 */
	private List<ReportGroup> reportGroups;

	/** Default constructor. */
	public ReportGroupCollection() {}
	
	/**
	 * Convenience constructor.
	 * 
	 * @param reportGroups list of report groups
	 */
	public ReportGroupCollection(final List<ReportGroup> reportGroups) {
		this.reportGroups = reportGroups;
	}
	
	/**
	 * @return the reportGroups
	 */
	@XmlElement(name = "ReportGroup")
	public List<ReportGroup> getReportGroups() {
		return reportGroups;
	}

	/**
	 * @param reportGroups the reportGroups to set
	 */
	public void setReportGroups(final List<ReportGroup> reportGroups) {
		this.reportGroups = reportGroups;
	}
	
	@Override
	public String toString() {
		// Each group is bracketed inside outer brackets, e.g. "[[a][b]]". An empty list gives
		// "[]".
		StringBuffer sb = new StringBuffer();
		sb.append("["); //$NON-NLS-1$
		for (ReportGroup g : reportGroups) {
			sb.append("["); //$NON-NLS-1$
			sb.append(g.toString());
			sb.append("]"); //$NON-NLS-1$
		}
		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}
}
