package com.ibm.license.mgmt.core.actions.server.acfs;

import org.w3c.dom.Node;

public class IterationDeliverable {

	// XML info about ACFS delivery set
	public static final String XML_ITER_DELIVERABLE = "iterationDeliverable";
	public static final String ATTR_INDEX = "index";

	// ACFS parameters
	private int index;

	/**
	 * Constructs object from XML structure contained in passed node.
	 * 
	 * @param node
	 *            the iterationDeliverable node
	 * @return the deliverable, or null if the node is not a valid deliverable
	 */
	public static IterationDeliverable readFromXML(Node node) {

		// root
		if (node == null)
			return null;
		// Every malformed node yields null rather than an exception, so the caller can skip it.
		if (!node.getNodeName().equals(XML_ITER_DELIVERABLE))
			return null;
		if (node.getAttributes() == null)
			return null;

		// index of iteration
		Node tmpNode = node.getAttributes().getNamedItem(ATTR_INDEX);
		if (tmpNode == null)
			return null;
		String sIndex = tmpNode.getNodeValue();
		if ((sIndex == null) || (sIndex.length() == 0))
			return null;
		int iIndex;
		try {
			// Integer.valueOf accepts a sign but not spaces: "-2" gives -2, while " 4" makes the
			// method return null.
			iIndex = Integer.valueOf(sIndex);
		} catch (NumberFormatException e) {
			return null;
		}

		// create deliverable
		IterationDeliverable deliverable = new IterationDeliverable();
		deliverable.index = iIndex;

		return deliverable;
	}

	public int getIndex() {
		return index;
	}
}
