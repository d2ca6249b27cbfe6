/*
 * Holds one named deliverable as three linked views that addAPAR fills together: its components,
 * its APARs, and a map from each component to the APARs it carries. readFromXML builds one from a
 * deliverable element. readFromXMLNode copies such a result into an existing instance, or throws
 * when the element is rejected. Equality and hash code use only the name.
 */
package com.ibm.license.mgmt.install.patch.framework.apar;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.ICustomData;

import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Deliverable implements ICustomData {
	private String name;
	private Set<Component> components = new TreeSet<Component>();
	private Set<APAR> apars = new TreeSet<APAR>();
	
	/**
	 * Kept in step with components and apars only through addAPAR; the getters hand out the live
	 * collections, so changes made through them bypass that.
	 */
	private Map<Component, Set<APAR>> mapping = new TreeMap<Component, Set<APAR>>();
	private boolean undoable = false;
	
	public Deliverable() {
	}
	
	public Deliverable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name-only hash matches equals, so two deliverables with the same name but different
	 * content are equal in sets and in APARControl's lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Deliverable other = (Deliverable) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public Set<Component> getComponents() {
		return components;
	}
	
	public Set<APAR> getAPARs() {
		return apars;
	}

	public Map<Component, Set<APAR>> getMapping() {
		return mapping;
	}

	/**
	 * Creates the component's APAR set on first use, so each component key maps to a non-empty
	 * set.
	 */
	public void addAPAR(APAR apar, Component component) {
		components.add(component);
		apars.add(apar);
		
		PatchLogger.getLogger().finest(name + ":Adding "+apar +" to "+component);
		
		Set<APAR> map4comp = mapping.get(component);
			if (map4comp  == null ){
			map4comp = new TreeSet<APAR>();
			mapping.put(component, map4comp);
		}
		map4comp.add(apar);
		
	}

	public boolean isUndoable() {
		return undoable;
	}

	public void setUndoable(boolean undoable) {
		this.undoable = undoable;
	}

	/**
	 * Returns null after a severe log when the node is null, is not a deliverable element, lacks
	 * attributes, or has a missing or empty name. Problems inside the element only log a warning
	 * or are skipped.
	 */
	public static Deliverable readFromXML(Node node) {
		if(node == null){
			PatchLogger.getLogger().severe("Node is null");
			return null;
		}
		if (!node.getNodeName().equals(APARControl.XML_DELIVERABLE)){
			PatchLogger.getLogger().severe("Incorrect deliverable tag: "+node.getNodeName());
			return null;		
		}
		if (node.getAttributes() == null){
			PatchLogger.getLogger().severe("Node has no attributes");
			return null;		
		}
		Node tmpNode = node.getAttributes().getNamedItem(
				APARControl.ATTR_NAME);
		if (tmpNode == null) {
			PatchLogger.getLogger().severe("Title attribut is null");
			return null;
		}
		
		String name = tmpNode.getNodeValue();
		
		
		if(name == null || name.length()==0){
			PatchLogger.getLogger().severe("Title is null or empty");
			return null;
		}
		
		Deliverable deliverable = new Deliverable(name);
		
		tmpNode = node.getAttributes().getNamedItem(APARControl.ATTR_UNDOABLE);
		if(tmpNode != null){
			// Boolean.valueOf gives true only for "true" in any letter case. Any other value makes
			// the deliverable not undoable, and a missing attribute leaves the default false.
			deliverable.undoable = Boolean.valueOf(tmpNode.getNodeValue());
		}
		
		NodeList nodeLst = node.getChildNodes();
	  
		for (int idx = 0; idx < nodeLst.getLength(); idx++) {
			Node cNode = nodeLst.item(idx);
            // Child nodes include text and other nodes between elements; only component elements
            // match, and the rest are passed over.
            if(cNode.getNodeName().equals(APARControl.XML_COMPONENET)){
            	Component comp = null;
            	tmpNode = cNode.getAttributes().getNamedItem(APARControl.ATTR_NAME);
            	
	            if(tmpNode!=null && tmpNode.getNodeValue().length()>0){
	            	comp = new Component(tmpNode.getNodeValue());
	            	tmpNode = cNode.getAttributes().getNamedItem(APARControl.ATTR_SUPERCEDES);
	            	
	            	
	            	if (tmpNode != null){
	            		String supercedes = tmpNode.getNodeValue();
	            		StringTokenizer tokenizer = new StringTokenizer(supercedes, ";");
	            		while(tokenizer.hasMoreTokens()){
							// Each superseded name becomes a new Component built from the name
							// alone. StringTokenizer skips repeated and trailing separators, so
							// "C1;C2;" yields only C1 and C2.
							comp.addSupercede(new Component(tokenizer.nextToken()));	            			
	            		}
	            	}
	            	
	             }else{
            	 	PatchLogger.getLogger().warning("Component with no name at index "+idx);
            	 	// An unnamed component is skipped together with all its apar children.
            	 	continue;            	 	
             }
            
           	NodeList aparLst = cNode.getChildNodes();
           	// This map is rebuilt for each component, so it reuses an APAR object only when the
           	// same name repeats inside one component; the first occurrence's description wins.
           	Map<String, APAR> map = new TreeMap<String, APAR>();
           	
           	for (int aidx = 0; aidx < aparLst.getLength(); aidx++) {
           		Node aNode = aparLst.item(aidx);
	           	if (aNode.getNodeName().equals(APARControl.XML_APAR)) {
		           	tmpNode = aNode.getAttributes().getNamedItem(
							APARControl.ATTR_NAME);
					if (tmpNode != null && tmpNode.getNodeValue().length() > 0) {
						String aparName = tmpNode.getNodeValue();
						APAR apar = null;
						if (map.containsKey(aparName)) {
							apar = map.get(aparName);
						} else {
							tmpNode = aNode.getAttributes().getNamedItem(
									APARControl.ATTR_DESC);
							// A missing desc attribute becomes an empty description.
							String desc = tmpNode == null ? "" : tmpNode
									.getNodeValue();
							apar = new APAR(aparName, desc);
							map.put(aparName, apar);
						}
						deliverable.addAPAR(apar, comp);
					} else {
						PatchLogger.getLogger().warning(
								"APAR with no name at index " + idx);
					}
				}
			}           
           }
		}
		return deliverable;		
	}

	@Override
	public String toString() {
		return "Deliverable [apars=" + apars + ", components=" + components
				+ ", mapping=" + mapping + ", name=" + name + ", undoable="
				+ undoable + "]";
	}

	@Override
	public void readFromXMLNode(PatchExecutionEnv env, Node node) throws CustomDataReadException {
		env.getLog().entering("Deliverable", "readFromXMLNode", node);
		Deliverable result = readFromXML(node);
		if(result != null) {
			this.apars = result.apars;
			this.components = result.components;
			this.mapping = result.mapping;
			this.name = result.name;
			this.undoable = result.undoable;
			env.getLog().exiting("Deliverable", "readFromXMLNode");
		} else {
			CustomDataReadException e = new CustomDataReadException();
			env.getLog().throwing("Deliverable", "readFromXMLNode", e);
			throw e;
		}
	}
}
