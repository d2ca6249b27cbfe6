/*
 * Loads an ACFS registry XML file from the path given at construction, keeping its build attribute
 * and every valid iterationDeliverable element, and reports the highest deliverable index. Call
 * read() before getLastApplied() or getBuild(); until then they return 0 and "0".
 */
package com.ibm.license.mgmt.core.actions.server.acfs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Registry {

	// XML info about ACFS registry
	public static final String XML_REG_ROOT = "ACFSRegistry";
	public static final String XML_BUILD = "build";

	// ACFS parameters
	private String build = "0";
	private String path;

	private List<IterationDeliverable> deliverables;

	public Registry(String path) {
		this.deliverables = new LinkedList<IterationDeliverable>();
		this.path = path;
	}

	/**
	 * Parses registry XML file.
	 * 
	 * @return true if the registry was read successfully
	 */
	public boolean read() {
		// Clearing first keeps a repeated read from mixing in old entries, but build keeps its
		// earlier value unless the new root carries the attribute.
		deliverables.clear();
		try {
			File xml = new File(path);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are loaded
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xml);
			Element root = doc.getDocumentElement();
			root.normalize();
			if (!root.getNodeName().equals(XML_REG_ROOT))
				return false;

			// read build number
			Node nodeBuild = root.getAttributeNode(XML_BUILD);
			if (nodeBuild != null)
				this.build = nodeBuild.getNodeValue();

			// read all deliverables
			NodeList nodeLst = doc.getElementsByTagName(IterationDeliverable.XML_ITER_DELIVERABLE);
			for (int idx = 0; idx < nodeLst.getLength(); idx++) {
				Node node = nodeLst.item(idx);
				IterationDeliverable deliverable = IterationDeliverable.readFromXML(node);
				if (deliverable != null)
					deliverables.add(deliverable);
			}

			return true;

		} catch (Exception e) {
			// Any parse or I/O failure yields false, keeping whatever deliverables were added
			// before it.
			return false;
		}

	}

	public int getLastApplied() {
		// Starting at 0, an empty list or only non-positive indexes give 0; indexes 3, 7, 5 give
		// 7.
		int ret = 0;

		// search for highest index
		for (IterationDeliverable deliverable : deliverables) {
			int candid = deliverable.getIndex();
			if (candid > ret)
				ret = candid;
		}
		return ret;
	}

	public String getBuild() {
		return build;
	}
}
