/*
 * Keeps an ordered list of deliverables, oldest first and newest last, and works out which APARs
 * and components each one introduced over the deliverables before it. An APAR counts as introduced
 * by a deliverable when no earlier deliverable in the list holds it. Introduced APARs map to
 * components through the deliverable's component mapping, and extendComponentsSet widens such
 * component sets with the components they supersede. getConflict and getUndoChain build on these
 * sets to find overlaps between deliverables, while save and read write and rebuild the list as
 * deliverable, component and apar elements.
 */
package com.ibm.license.mgmt.install.patch.framework.apar;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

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

public class APARControl {
	public static String XML_APAR_CONTROL = "apar-control";
	public static String XML_DELIVERABLE = "deliverable";
	public static String XML_COMPONENET = "component";
	public static String XML_APAR = "apar"; 
	
	public static String ATTR_NAME = "name";
	public static String ATTR_DESC = "desc";
	public static String ATTR_SUPERCEDES = "supercedes";
	public static String ATTR_UNDOABLE = "undoable";
	public static String ATTR_VERSION = "version";
	
	/**
	 * Order matters: add appends, so list order is the order in which deliverables were added or
	 * read, and every earlier or later test below relies on it.
	 */
	private List<Deliverable> deliverables = new LinkedList<Deliverable>();
	private String version;

	public APARControl() {
	}

	public void add(Deliverable deliverable) {
		deliverables.add(deliverable);
	}
	public Set<APAR> getAPARs(){
		Set<APAR> set = new TreeSet<APAR>();
		for (Deliverable deliverable : deliverables) {
			set.addAll(deliverable.getAPARs());
		}
		return set;	
	}
	
	/**
	 * Returns the first matching deliverable's own APAR set, not a copy, so a caller that changes
	 * it changes the deliverable; an unknown name gets a new empty set.
	 */
	public Set<APAR> getAPARs(String deliverableName){
		Set<APAR> set = new TreeSet<APAR>();
		for (Deliverable deliverable : deliverables) {
			if (deliverable.getName().equals(deliverableName)){
				return deliverable.getAPARs();
			}		
		}
		return set;	
	}
	/**
	 * Starts from the named deliverable's APARs and strips those of every deliverable before it,
	 * stopping once it reaches that deliverable. Example: with D1{A1} and D2{A1,A2}, D2 gives
	 * {A2}. An unknown name gives an empty set.
	 */
	public Set<APAR> getIntroducedAPARs(String deliverableName){
		Set<APAR> set = new TreeSet<APAR>(getAPARs(deliverableName));
		
		for (Deliverable deliverable : deliverables) {
			if (deliverable.getName().equals(deliverableName)){
				return set;
			}
			
			set.removeAll(deliverable.getAPARs());
		}
		return set;	
	}
	private Set<Component> getComponentsForAPARsInDeliverable(Deliverable deliverable, Set<APAR> set) {
		Set<Component> ret = new TreeSet<Component>();
		Map<Component, Set<APAR>> map =  deliverable.getMapping();
		for (APAR apar : set) {
			for (Entry<Component, Set<APAR>> entry : map.entrySet()) {
				if (entry.getValue().contains(apar)){
					ret.add(entry.getKey());
				}
			}
		}
		return ret;
	}

	/**
	 * Does the same subtraction as getIntroducedAPARs, but matches by Deliverable equality (the
	 * name) and returns the components the remaining APARs map to. If the deliverable is not in
	 * the list, the APARs of every listed deliverable are removed.
	 */
	public Set<Component> getIntroducedAPARsComponents(Deliverable deliverable) {
		Set<APAR> set = new TreeSet<APAR>(deliverable.getAPARs());
		for (Deliverable d : deliverables) {
			if (deliverable.equals(d)){
				break;
			}
			set.removeAll(d.getAPARs());
		}
		return getComponentsForAPARsInDeliverable(deliverable, set);

	}

	/**
	 * Adds, in place, each component's superseded components and theirs recursively, then returns
	 * the same set object; a chain where C1 supersedes C2 and C2 supersedes C3 turns {C1} into
	 * {C1, C2, C3}.
	 */
	Set<Component> extendComponentsSet(Set<Component> set) {
		// Collect superseded components first; the set cannot be changed while it is iterated
		Set<Component> extended = new TreeSet<Component>();
		for (Component c : set) {
			extended.addAll(extendComponentsSet(c.getSupercedes()));
		}
		set.addAll(extended);
		return set;
	}

	/**
	 * Checks a candidate deliverable, not yet added, against the list. Left-over APARs are those
	 * already delivered but missing from the candidate. For each one, the newest holder is tried
	 * first, and the first holder whose extended introduced components overlap the candidate's
	 * extended new components is returned. Example: list D1{A1,A2} and candidate {A1,A3} give
	 * left-over {A2} and new {A3}; if A3 maps to C and D1 introduced A2 on C, D1 is returned. With
	 * no overlap the result is null.
	 */
	public Deliverable getConflict(Deliverable deliverable) {
		Deliverable conflict = null;
		Set<APAR> all = this.getAPARs();
		Set<APAR> leftOvers = new TreeSet<APAR>(all);
		leftOvers.removeAll(deliverable.getAPARs());
		Set<APAR> introducedApars = new TreeSet<APAR>(deliverable.getAPARs());
		introducedApars.removeAll(all);
		
		Set<Component> introducedComps = getComponentsForAPARsInDeliverable(deliverable, introducedApars);
		extendComponentsSet(introducedComps);

		if (!leftOvers.isEmpty())
		{
			// Search from newest (end of list) to oldest (beginning of list)
			for (APAR apar : leftOvers) {
				for (int idx = deliverables.size() - 1; idx >= 0; idx--) {
					Deliverable d = deliverables.get(idx);
					if (d.getAPARs().contains(apar)) {
						Set<Component> dlvSet = getIntroducedAPARsComponents(d);
						extendComponentsSet(dlvSet);
						for (Component c : dlvSet) {
							if (introducedComps.contains(c)) {
								PatchLogger.getLogger().finer("Conflict on APAR " + apar + " and component " + c);
								return d;
							}
						}
					}
				}
			}
		}
		return conflict;
	}

	private static boolean intersectionNotEmpty(Set<Component> s1,
			Set<Component> s2) {
		for (Component comp : s1) {
			if (s2.contains(comp)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Collects the target deliverable and every later deliverable whose
	 * introduced components overlap with the components gathered so far.
	 * The chain is returned newest first.
	 */
	List<Deliverable> getUndoChain(Deliverable target) {
		List<Deliverable> chain = new LinkedList<Deliverable>();
		Set<Component> targetSet = getIntroducedAPARsComponents(target);
		extendComponentsSet(targetSet);
		// The two loops share idx. The first loop leaves it just past the target, so the second
		// loop scans only later deliverables; if the target is absent, idx ends at size and the
		// chain stays empty.
		int idx;
		/* Add target deliverable to list */
		for (idx = 0; idx < deliverables.size(); idx++) {
			if (deliverables.get(idx).equals(target)) {
				chain.add(target);
				idx++;
				break;
			}
		}
		for (; idx < deliverables.size(); idx++) {
			Deliverable d = deliverables.get(idx);
			Set<Component> dSet = getIntroducedAPARsComponents(d);
			extendComponentsSet(dSet);
			if (intersectionNotEmpty(targetSet, dSet)) {
				chain.add(d);
				// Growing the set lets a later deliverable join the chain through a component that
				// only an earlier chain member touched, not the target itself.
				targetSet.addAll(dSet);
			}
		}
		Collections.reverse(chain);
		return chain;
	}

	/**
	 * Builds the whole DOM and serializes it to a string before opening the file, then writes that
	 * string as UTF-8. Any Throwable is printed and reported as false.
	 */
	public boolean save(String file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder loader = factory.newDocumentBuilder();
			Document document = loader.newDocument();
			Element root = document.createElement(XML_APAR_CONTROL);
			root.setAttribute(ATTR_VERSION, version);
			document.appendChild(root);

		
		
			for (Deliverable deliverable : deliverables) {
				Element eDeliverable = document.createElement(XML_DELIVERABLE);
				eDeliverable.setAttribute(ATTR_NAME, deliverable.getName());
				eDeliverable.setAttribute(ATTR_UNDOABLE, ""+deliverable.isUndoable());
				
				Map<Component, Set<APAR>> map = deliverable.getMapping();
				for (Entry<Component, Set<APAR>> entry : map.entrySet()) {
					Component comp = entry.getKey();
					Element eComp = document.createElement(XML_COMPONENET);
					eComp.setAttribute(ATTR_NAME, comp.getName());
					
					StringBuilder sc = new StringBuilder();
					// Superseded names are joined with a trailing separator, so C1 and C2 give
					// "C1;C2;". With none, the attribute is written empty, which the reader's
					// tokenizer turns into no supercedes.
					String supercedes = "";
					for (Component supercede : comp.getSupercedes()) {
						sc.append(supercede.getName());
						sc.append(";");
					}
					if (sc.length()>1){
						supercedes = sc.toString();
					}
					
					eComp.setAttribute(ATTR_SUPERCEDES, supercedes);
					
					for (APAR apar : entry.getValue()) {
						Element eAPAR = document.createElement(XML_APAR);
						eAPAR.setAttribute(ATTR_NAME, apar.getName());		
						eAPAR.setAttribute(ATTR_DESC, apar.getDesc());		
						
						eComp.appendChild(eAPAR);					
					}
					eDeliverable.appendChild(eComp);
				}
				root.appendChild(eDeliverable);
			}



			// Serialize DOM
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			
			Writer outputWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			outputWriter.write(writer.toString());
			outputWriter.close();
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Clears the list before parsing, so a failed read leaves it empty or partly filled.
	 * getElementsByTagName matches deliverable elements at any depth, in document order, and
	 * deliverables that readFromXML rejects are skipped without failing the read.
	 */
	public boolean read(String file) {
		deliverables.clear();
		try 
        {
				File xml = new File(file);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations so no external entities are resolved
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder db = dbf.newDocumentBuilder();
              
                Document doc = db.parse(xml);
                Element root = doc.getDocumentElement();
                root.normalize();
                if(!root.getNodeName().equals(XML_APAR_CONTROL)){
                	PatchLogger.getLogger().severe("Incorrect root element: "+ root.getNodeName());
                	return false;
                }

                NodeList nodeLst = doc.getElementsByTagName(XML_DELIVERABLE);
                for(int idx=0; idx<nodeLst.getLength(); idx++){
	                 Node node = nodeLst.item(idx);
	                 
	                 Deliverable deliverable = Deliverable.readFromXML(node);
	                 if (deliverable != null){
	                	 this.add(deliverable);
	                 }
                }
                return true;

        }
        catch (Exception e) {
           e.printStackTrace();
        } 

		
		return false;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
