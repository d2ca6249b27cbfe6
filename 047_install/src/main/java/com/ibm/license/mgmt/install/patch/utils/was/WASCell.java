/*
 * Models a cell read from a configuration directory. lookup parses cell.xml there, copies the
 * attributes of its single topology.cell:Cell element, then builds a WASNode for each node
 * subdirectory and keeps those that resolve. The cell holds a back reference to its profile and
 * the node list, which callers read through getNodes or search by name.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that represents WAS cell
 */
public class WASCell {
	private WASProfile	profile;
	private String		id, name, cellDiscoveryProtocol, cellType;
	private String		configDir;
	private List<WASNode>			nodes = new LinkedList<WASNode>();
	
	/**
	 * Constructor 
	 * @param profile - wasProfile where cell is defined
	 */
	protected WASCell(WASProfile profile){
		this.profile = profile;
	}
	
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the cellDiscoveryProtocol
	 */
	public String getCellDiscoveryProtocol() {
		return cellDiscoveryProtocol;
	}
	/**
	 * @return the cellType
	 */
	public String getCellType() {
		return cellType;
	}

	
	/**
	 * Returns null when cell.xml cannot be parsed or holds zero or several Cell elements; in that
	 * case the nodes directory is never scanned. An attribute absent from the element leaves its
	 * field null.
	 */
	public static WASCell lookup(PatchLogger log, WASProfile profile, String dir){
		WASCell cell = null;
		String cellXml = dir + File.separator + "cell.xml";
		try {
			File file = new File(cellXml);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off before the builder is
			// created, so the parser does not expand entity content from outside the file.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			doc.getDocumentElement().normalize();
			NodeList nodeLst = doc.getElementsByTagName("topology.cell:Cell");
			if( nodeLst.getLength() == 1){
				Node nodeCell = nodeLst.item(0);
				if( nodeCell != null && nodeCell.getAttributes() != null){
					cell = new WASCell(profile);
					cell.configDir = dir;
					
					Node tmpNode = nodeCell.getAttributes().getNamedItem("xmi:id");
					if(tmpNode != null ){
						cell.id = tmpNode.getNodeValue();
					}
					
					tmpNode = nodeCell.getAttributes().getNamedItem("name");
					if(tmpNode != null ){
						cell.name = tmpNode.getNodeValue();
					}
					
					tmpNode = nodeCell.getAttributes().getNamedItem("cellDiscoveryProtocol");
					if(tmpNode != null ){
						cell.cellDiscoveryProtocol = tmpNode.getNodeValue();
					}
					
					tmpNode = nodeCell.getAttributes().getNamedItem("cellType");
					if(tmpNode != null ){
						cell.cellType = tmpNode.getNodeValue();
					}
				}
			}
		} catch (Exception e){
			log.traceException(e);
		}
		if( cell != null){
			File fDir = new File( dir + File.separator + "nodes");
			File[] subs = fDir.listFiles();
			if( subs != null ){
				for(File sub : subs){
					// Plain files and entries whose names start with a dot are skipped. A null
					// listing, as for a missing nodes directory, leaves the node list empty.
					if(sub.isDirectory() && !sub.getName().startsWith(".")){
						WASNode node = WASNode.lookup(log,cell,sub.getAbsolutePath());
						if(node != null ){
							cell.nodes.add(node);
						}
					}
				}
			}
		}
		return cell;
	}


	public List<WASNode> getNodes() {
		return nodes;
	}

	/**
	 * Linear search that returns the first node whose name equals the argument, or null when none
	 * does.
	 */
	public WASNode getNodeForName(String name){
		ListIterator<WASNode> it = nodes.listIterator();
		while(it.hasNext()){
			WASNode node = it.next();
			if(node.getName().equals(name)){
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the profile
	 */
	public WASProfile getProfile() {
		return profile;
	}


	/**
	 * @return the configDir
	 */
	public String getConfigDir() {
		return configDir;
	}

	/**
	 * The cell header line is followed by each node's own text, each on a new line.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("cell:" + profile.getName() + "->" + name + "|" + id + "|" + cellDiscoveryProtocol + "|" + cellType);
		ListIterator<WASNode> it = nodes.listIterator();
		while(it.hasNext()){
			WASNode node = it.next();
			sb.append("\n");
			sb.append(node);
		}
		return sb.toString();
	}
}
