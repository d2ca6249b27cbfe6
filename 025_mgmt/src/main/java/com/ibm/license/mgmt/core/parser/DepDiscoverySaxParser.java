/*
 * Turns each NetRecord element of an XML stream into a ComponentConnectionBO that holds the source
 * and destination address and port, the guid, the Path as its scope, and the agent id set
 * beforehand, then collects them in a list for the caller to read.
 */
package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.bl.ComponentConnectionBO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DepDiscoverySaxParser extends AbstractSaxParser{

	/**
	 * Copyright string.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	private List<ComponentConnectionBO> results;

	@Override
	public void init(InputStream toParse) throws Exception {
		// A fresh list on each init drops records from any earlier parse.
		results = new ArrayList<ComponentConnectionBO>();
		super.init(toParse);
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
		// Connections
		if(localName.equals("NetRecord")) {
			String guid = attributes.getValue("guid");
			String path = attributes.getValue("Path");
			String srcAddress = attributes.getValue("srcAddress");
			String srcPort = attributes.getValue("srcPort");
			String dstAddress = attributes.getValue("dstAddress");
			String dstPort = attributes.getValue("dstPort");

			ComponentConnectionBO bo = new ComponentConnectionBO();
			bo.setDestIp(dstAddress);
			bo.setDestPort(dstPort);
			bo.setGuid(guid);
			bo.setScope(path);
			bo.setSrcIp(srcAddress);
			bo.setSrcPort(srcPort);
			// agentId stays 0 unless setAgentId was called before parsing.
			bo.setAgentId(agentId);

			results.add(bo);
		}
	}

	public List<ComponentConnectionBO> getResults() {
		return results;
	}

	/**
	 * The parser needs to know from which agent is the output.
	 */
	private long agentId;
	
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
}
