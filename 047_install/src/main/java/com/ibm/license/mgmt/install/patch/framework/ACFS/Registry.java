/*
 * Loads and saves the registry XML file at the given path, which records applied iteration
 * deliverables and a build attribute. read replaces the in-memory list with every valid
 * deliverable in the file, appendDeliverable adds or merges new ones, and the getLastApplied
 * methods pick the deliverable with the highest merged index. write serializes the in-memory list,
 * keeps a timestamped copy of the previous file and then overwrites it. Since write emits only
 * what is in memory, earlier entries survive only if read ran first.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.PatchTool;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Registry {

	public static final String XML_REG_ROOT = "ACFSRegistry";
	
	public static final String XML_BUILD = "build";
	
	/**
	 * Defaults to "0" and keeps its previous value when the file has no build attribute; write
	 * does not use this field.
	 */
	private String build = "0";

	private String path;

	private PatchLogger log;

	private List<IterationDeliverable> deliverables;

	public Registry(PatchLogger log, String path) {
		deliverables = new LinkedList<IterationDeliverable>();
		this.log = log;
		this.path = path;
	}

	public boolean read() {
		log.entering("Registry", "read");
		// Cleared first so a repeated read does not duplicate entries; if parsing fails partway,
		// the list holds whatever was added before the failure.
		deliverables.clear();

		try {
			java.io.File xml = new java.io.File(path);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// the registry never needs external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(xml);
			Element root = doc.getDocumentElement();
			root.normalize();

			// A wrong root element makes read return false without loading any deliverable.
			if (!root.getNodeName().equals(XML_REG_ROOT)) {
				log.severe("Incorrect root element: " + root.getNodeName());
				log.exiting("Registry", "read", false);
				return false;
			}
			
			Node nodeBuild = root.getAttributeNode(XML_BUILD);
			if (nodeBuild != null)
			{
				build = nodeBuild.getNodeValue();	
			}

			// getElementsByTagName matches iterationDeliverable elements at any depth, in document
			// order.
			NodeList nodeLst = doc
					.getElementsByTagName(IterationDeliverable.XML_ITER_DELIVERABLE);

			for (int idx = 0; idx < nodeLst.getLength(); idx++) {
				Node node = nodeLst.item(idx);

				IterationDeliverable deliverable = IterationDeliverable
						.readFromXML(PatchExecutionEnv.getInstance(), node);
				// Invalid elements are skipped and read still returns true.
				if (deliverable != null) {
					deliverables.add(deliverable);
				}

			}
		} catch (Exception e) {
			log.traceException(e);
			log.exiting("Registry", "read", false);
			return false; 
		}
		log.exiting("Registry", "read", true);
		return true;
	}

	public String getPath() {
		return path;
	}

	public void appendDeliverable(IterationDeliverable deliverable) {

		// A refresh deliverable is merged into every existing deliverable with the same index;
		// when none matches, it is not stored.
		if (!deliverable.isRefresh()) {
			deliverables.add(deliverable);
		} else {
			int index = deliverable.getIndex();
			for (IterationDeliverable del : deliverables) {
				if (del.getIndex() == index) {
					del.merge(deliverable);
				}
			}
		}
	}

	/**
	 * Returns 0 when there are no deliverables or no merged index is above 0.
	 */
	public int getLastApplied() {
		int ret = 0;
		for (IterationDeliverable deliverable : deliverables) {
			int candid = deliverable.getMergedIndex();
			if (candid > ret) {
				ret = candid;
			}
		}
		return ret;
	}
	
	public List<Story> getLastAppliedStories() {
		int ret = 0;
		IterationDeliverable _del = null;
		// The strict comparison keeps the first deliverable on a tie; the live story list of that
		// deliverable is returned.
		for (IterationDeliverable deliverable : deliverables) {
			int candid = deliverable.getMergedIndex();
			if (candid > ret) {
				ret = candid;
				_del = deliverable;
			}
		}
		if(_del != null)
			return _del.getStories();
		
		return new LinkedList<Story>();
	}	
	
	public List<StepDefinition> getLastAppliedActions() {
		int ret = 0;
		IterationDeliverable _del = null;
		for (IterationDeliverable deliverable : deliverables) {
			int candid = deliverable.getMergedIndex();
			if (candid > ret) {
				ret = candid;
				_del = deliverable;
			}
		}
		if(_del != null)
			return _del.getActions();
		
		return new LinkedList<StepDefinition>();
	}	

	public boolean write() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder loader = factory.newDocumentBuilder();
			Document document = loader.newDocument();

			Element root = document.createElement(XML_REG_ROOT);
			// The build attribute comes from the running tool's version, not from the value read
			// from the file.
			root.setAttribute(XML_BUILD, PatchTool.getVersion().getBuild());
			document.appendChild(root);

			for (IterationDeliverable deliverable : deliverables) {
				Element eDeliverable = deliverable.createXML(document);
				root.appendChild(eDeliverable);
			}

			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "2");

			// The document is rendered to memory first, so a transformer failure leaves the
			// existing file untouched.
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(document);

			transformer.transform(source, result);

			java.io.File fReg = new java.io.File(path);
			// The old file is copied to the path plus "." and the current time in epoch
			// milliseconds; a failed copy is only traced and writing continues.
			if( fReg.exists()) {
				try {
					Date now = Calendar.getInstance().getTime();
					IOUtils.copyFile(log, fReg, new java.io.File(path + "." + now.getTime()));
				} catch (IOException ioe) {
					log.traceException(ioe);
				}
			}
			
			Writer outputWriter = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			outputWriter.write(writer.toString());
			outputWriter.close();

			return true;
		} catch (Exception ex) {
			// Any failure prints the stack trace and write returns false.
			ex.printStackTrace();
		}
		return false;
	}

	public String getBuild() {
		return build;
	}
}
