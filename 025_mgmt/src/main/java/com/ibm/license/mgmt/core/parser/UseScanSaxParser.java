/*
 * Turns each UseRecord element of a usage scan document into a UseInfo and appends it to one list
 * that the getter returns. The guid, path, user and optional process id are copied from
 * attributes, and the start and end times are converted from seconds to Date values.
 */
package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.core.parser.usescan.UseInfo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * This class represents SAX XML content handler for use scan XML parsing.
 *
 */
public class UseScanSaxParser extends AbstractSaxParser {

	@SuppressWarnings("unused")
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private List<UseInfo> useInfoList = null;

	public UseScanSaxParser() {
		super();
		useInfoList = new LinkedList<UseInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {

		if (localName.equals("UseRecord")) {
			String guid = attributes.getValue("guid");
			String startTime = attributes.getValue("StartTime");
			String endTime = attributes.getValue("EndTime");
			String path = attributes.getValue("Path");
			String user = attributes.getValue("User");
			String pid = attributes.getValue("Pid");
			
			UseInfo use = new UseInfo(guid);
			use.setPath(path);
			use.setUserName(user);
			// Pid is optional: a missing or empty value leaves the pid unset, while a non-numeric
			// one makes Long.parseLong throw NumberFormatException.
			if (pid != null && pid.length()>0) use.setPid(Long.parseLong(pid));
			// times are given in seconds
			use.setStartDate(new Date(Long.parseLong(startTime)*1000L));
			// Seconds are multiplied by 1000 to get the milliseconds Date expects, so 1200 becomes
			// 1200000 ms; a missing StartTime or EndTime makes Long.parseLong throw
			// NumberFormatException.
			use.setEndDate(new Date(Long.parseLong(endTime)*1000L));
			
			useInfoList.add(use);
		}
		
	}

	/**
	 * @return the useInfoList
	 */
	public List<UseInfo> getUseInfoList() {
		// Returns the live list, so records keep accumulating across documents parsed by the same
		// instance.
		return useInfoList;
	}

}
