/*
 * Holds one patch iteration's stories, files, authorities and setup steps, read from an
 * iterationDeliverable XML element and written back to one. readFromXML checks the index
 * attribute, then hands each known child block to a reader that fills the shared collections.
 * merge folds another deliverable into this one and records its index, so getMergedIndex reports
 * the highest index seen. addAuth keeps only the strongest authority of each type, and addAction
 * keeps step ids unique. createXML writes the merged state under the highest index, so a merged
 * deliverable is read back as a single one.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.ICustomData;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IterationDeliverable {

	public static final String XML_ITER_DELIVERABLE = "iterationDeliverable";
	public static final String XML_STORIES = "stories";
	public static final String XML_STORY = "story";
	public static final String XML_FILES = "files";
	public static final String XML_FILE = "file";
	public static final String XML_AUTHS = "authorities";
	public static final String XML_AUTH = "authority";
	public static final String XML_ACTIONS = "actions";
	public static final String XML_ACTION = "step";

	public static final String ATTR_INDEX = "index";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_JAR = "appjar";
	public static final String ATTR_DESC = "desc";
	public static final String ATTR_SRC = "source";
	public static final String ATTR_DST = "destination";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_ID = "id";

	/**
	 * Index taken from the XML attribute; merge never changes it and records other indices in
	 * merged instead.
	 */
	private int index;
	private List<Story> stories;
	/**
	 * A TreeSet orders and de-duplicates by File's natural ordering, so File must be Comparable,
	 * and a file added twice is kept once.
	 */
	private Set<File> files;
	private List<StepDefinition> actions;
	private List<Authority> authorities;
	/**
	 * Indices of deliverables folded in by merge, in merge order; duplicates are kept.
	 */
	private Vector<Integer> merged;

	public static class NotFoundException extends ICustomData.CustomDataException {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * When set, Registry.appendDeliverable merges this deliverable into existing ones with the
	 * same index instead of appending it.
	 */
	private boolean refresh = false;

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/**
	 * Private, so instances come only from readFromXML; index starts at 0 and all collections
	 * start empty.
	 */
	private IterationDeliverable() {
		stories = new LinkedList<Story>();
		files = new TreeSet<File>();
		actions = new LinkedList<StepDefinition>();
		authorities = new LinkedList<Authority>();
		merged = new Vector<Integer>();
	}

	public static IterationDeliverable readFromXML(PatchExecutionEnv env,
			Node node) {

		// Each validation failure logs at severe level and returns null, and Registry.read then
		// skips the element.
		if (node == null) {
			PatchLogger.getLogger().severe("Node is null");
			return null;
		}
		if (!node.getNodeName().equals(XML_ITER_DELIVERABLE)) {
			PatchLogger.getLogger().severe(
					"Incorrect deliverable tag: " + node.getNodeName());
			return null;
		}

		NamedNodeMap lst = node.getAttributes();
		if (lst == null) {
			PatchLogger.getLogger().severe("Node has no attributes");
			return null;
		}

		Node tmpNode = node.getAttributes().getNamedItem(ATTR_INDEX);
		if (tmpNode == null) {
			PatchLogger.getLogger().severe("index attribut is null");
			return null;
		}
		
		String sIndex = tmpNode.getNodeValue();
		if ((sIndex == null) || (sIndex.length() == 0)) {
			PatchLogger.getLogger().severe("Index is null or empty");
			return null;
		}
		
		int iIndex;
		try {
			// A signed value such as "-2" parses to -2; anything non-numeric, such as "3a", lands
			// in the catch.
			iIndex = Integer.valueOf(sIndex);
		} catch (NumberFormatException e) {
			PatchLogger.getLogger().severe("Index does not parse to int");
			return null;
		}
		
		PatchLogger.getLogger().finest("found deliverable with index " + iIndex );

		IterationDeliverable deliverable = new IterationDeliverable();
		deliverable.index = iIndex;

		// Child nodes include whitespace text nodes, which match no name and are ignored; repeated
		// blocks of the same kind add to the same collection.
		NodeList nodeLst = node.getChildNodes();
		for (int idx = 0; idx < nodeLst.getLength(); idx++) {
			Node cNode = nodeLst.item(idx);
			if (cNode.getNodeName().equals(IterationDeliverable.XML_STORIES)) {
				deliverable.readStories(cNode);
			} else if (cNode.getNodeName().equals(
					IterationDeliverable.XML_FILES)) {
				deliverable.readFiles(cNode);
			} else if (cNode.getNodeName().equals(IterationDeliverable.XML_AUTHS)) {
			    deliverable.readAuths(cNode);
			} else if (cNode.getNodeName().equals(IterationDeliverable.XML_ACTIONS)) {
				deliverable.readActions(cNode);
			}
		}

		return deliverable;
	}

	private void readStories(Node node) {

		NodeList nodeLst = node.getChildNodes();
		for (int idx = 0; idx < nodeLst.getLength(); idx++) {

			Node cNode = nodeLst.item(idx);
			if (cNode.getNodeName().equals(IterationDeliverable.XML_STORY)) {

				String _name = "";
				String _desc = "";

				// A story needs a non-empty name and is otherwise skipped with a warning; the
				// logged idx counts all child nodes, text nodes included.
				Node tmpNode = cNode.getAttributes().getNamedItem(ATTR_NAME);
				if ((tmpNode != null) && (tmpNode.getNodeValue().length() > 0)) {
					_name = tmpNode.getNodeValue();

					tmpNode = cNode.getAttributes().getNamedItem(ATTR_DESC);
					if (tmpNode != null) {
						_desc = tmpNode.getNodeValue();
					}

					Story story = new Story(_name, _desc);
					PatchLogger.getLogger().finest("Add story " + story);
					stories.add(story);
				} else {
					PatchLogger.getLogger().warning(
							"Story with no name at index " + idx);
				}
			}
		}
	}

	private void readFiles(Node node) {

		NodeList nodeLst = node.getChildNodes();

		for (int idx = 0; idx < nodeLst.getLength(); idx++) {

			Node cNode = nodeLst.item(idx);
			if (cNode.getNodeName().equals(IterationDeliverable.XML_FILE)) {

				String _appjar = "";
				String _src = "";
				String _dst = "";

				// A non-empty appjar attribute takes precedence, and any source or destination on
				// the same element is then ignored.
				Node tmpNode = cNode.getAttributes().getNamedItem(ATTR_JAR);
				if ((tmpNode != null) && (tmpNode.getNodeValue().length() > 0)) {
					_appjar = tmpNode.getNodeValue();
					PatchLogger.getLogger().finest(
							"file given by appjar=" + _appjar);

					// An unknown appjar only adds nothing; the deliverable is still built and
					// returned.
					List<File> resList = File.getForAppJAR(_appjar);
					if (resList.size() == 0) {
						PatchLogger.getLogger().severe(
								"Unknown appjar: " + _appjar);
						System.err.println("dupa = " + _appjar);
					}

					for (File res : resList) {
						PatchLogger.getLogger().finest("Add file " + res);
						files.add(res);
					}
				} else {

					// Without appjar a non-empty source is required; destination defaults to an
					// empty string.
					tmpNode = cNode.getAttributes().getNamedItem(
							IterationDeliverable.ATTR_SRC);
					if ((tmpNode != null)
							&& (tmpNode.getNodeValue().length() > 0)) {
						_src = tmpNode.getNodeValue();

						tmpNode = cNode.getAttributes().getNamedItem(
								IterationDeliverable.ATTR_DST);
						if (tmpNode != null) {
							_dst = tmpNode.getNodeValue();
						}

						File file = new File(_src, _dst);
						PatchLogger.getLogger().finest("Add file " + file);
						files.add(file);
					} else {
						PatchLogger.getLogger().warning(
								"File with no source at index " + idx);
					}
				}
			}
		}
	}

	private void readAuths(Node node) {
		NodeList nodeLst = node.getChildNodes();

		Node tmpNode;

		for (int idx = 0; idx < nodeLst.getLength(); idx++) {

			Node cNode = nodeLst.item(idx);
			if (cNode.getNodeName().equals(IterationDeliverable.XML_AUTH)) {

				String _type = "";
				String _value = "";

				// A non-empty type is required and value defaults to empty; if Authority.valueOf
				// throws, the exception is traced and the entry is skipped.
				tmpNode = cNode.getAttributes().getNamedItem(ATTR_TYPE);
				if ((tmpNode != null) && (tmpNode.getNodeValue().length() > 0)) {
					_type = tmpNode.getNodeValue();

					tmpNode = cNode.getAttributes().getNamedItem(ATTR_VALUE);
					if (tmpNode != null) {
						_value = tmpNode.getNodeValue();
					}

					try {
						Authority auth = Authority.valueOf(_type, _value);
						addAuth(auth);
					} catch (Exception e) {
						PatchLogger.getLogger().traceException(e);
					}
				} else {
					PatchLogger.getLogger().warning(
							"Auth with no name at index " + idx);
				}
			}
		}
	}

	private void readActions(Node node) {
		NodeList nodeLst = node.getChildNodes();

		Node tmpNode;

		for (int idx = 0; idx < nodeLst.getLength(); idx++) {

			Node cNode = nodeLst.item(idx);
			if (cNode.getNodeName().equals(IterationDeliverable.XML_ACTION)) {

				String _id = "";
				String _desc = "";

				tmpNode = cNode.getAttributes().getNamedItem(ATTR_ID);
				if ((tmpNode != null) && (tmpNode.getNodeValue().length() > 0)) {
					_id = tmpNode.getNodeValue();

					tmpNode = cNode.getAttributes().getNamedItem(ATTR_DESC);
					if (tmpNode != null) {
						_desc = tmpNode.getNodeValue();
					}

					try {
						// Only id and desc come from the XML; the remaining constructor arguments
						// are fixed empty strings and false flags.
						StepDefinition sd = new StepDefinition(_id, _desc, "", "", false, false);
						addAction(sd);
					} catch (Exception e) {
						PatchLogger.getLogger().traceException(e);
					}
				} else {
					PatchLogger.getLogger().warning(
							"Action with no name at index " + idx);
				}
			}
		}
	}

	/**
	 * New authority is added to list only if it's strength is bigger than
	 * existing ones if it's not bigger and also not exists than it is not added
	 * 
	 * @param auth
	 *            - authority to be processed
	 */
	private void addAuth(Authority auth) {
		// Strength is the ordinal of the authority's value, compared only against entries of the
		// same type; an equal or stronger match stops the scan and blocks the add.
		PatchLogger.getLogger().finest("processing auth " + auth);
		boolean bAdd = true;

		Vector<Authority> toRemove = new Vector<Authority>();

		for (Authority _auth : authorities) {
			// Authorities of different types never affect each other.
			if (_auth.getType() != auth.getType()) {
				continue;
			}

			int importance1 = auth.getValue().ordinal();
			int importance2 = _auth.getValue().ordinal();

			// Example: an existing entry whose value has ordinal 1 and a new one with ordinal 2 of
			// the same type, so the old entry is queued for removal and the new one added.
			if (importance1 > importance2) {
				PatchLogger
						.getLogger()
						.fine("New authority is going to replace existing one "
								+ _auth);
				toRemove.add(_auth);
			} else if (importance1 < importance2) {
				PatchLogger
						.getLogger()
						.fine("Stronger authority is already on the list "
								+ _auth);
				bAdd = false;
				break;
			} else {
				PatchLogger.getLogger().fine(
						"Authority is already on the list " + _auth);
				bAdd = false;
				break;
			}
		}

		// Removal waits until the loop ends, because removing from the LinkedList inside its
		// for-each loop would throw ConcurrentModificationException.
		if (bAdd) {
			for (Authority _auth : toRemove) {
				authorities.remove(_auth);
			}
			PatchLogger.getLogger().fine("Add auth " + auth);
			authorities.add(auth);
		}
	}

	public Element createXML(Document document) {

		Element eDeliverable = document
				.createElement(IterationDeliverable.XML_ITER_DELIVERABLE);

		// The merged index is written, not the own index: index 3 merged with 5 and 4 is saved as
		// 5.
		eDeliverable.setAttribute(IterationDeliverable.ATTR_INDEX, ""
			+ getMergedIndex());
		Element eStories = document
				.createElement(IterationDeliverable.XML_STORIES);
		Element eFiles = document
				.createElement(IterationDeliverable.XML_FILES);
		Element eAuths = document
		    .createElement(IterationDeliverable.XML_AUTHS);
		Element eActions = document
		    .createElement(IterationDeliverable.XML_ACTIONS);

		for (Iterator<Story> it = stories.iterator(); it.hasNext();) {
			Story story = it.next();

			Element eStory = document
					.createElement(IterationDeliverable.XML_STORY);
			eStory.setAttribute(IterationDeliverable.ATTR_NAME, story.getName());
			eStory.setAttribute(IterationDeliverable.ATTR_DESC, story.getDecription());

			eStories.appendChild(eStory);
		}
		eDeliverable.appendChild(eStories);

		for (Iterator<File> it = files.iterator(); it.hasNext();) {
			File file = it.next();

			Element eFile = document.createElement(IterationDeliverable.XML_FILE);
			// Files are always written as source and destination, so an appjar entry is read back
			// as explicit files.
			eFile.setAttribute(IterationDeliverable.ATTR_SRC, file.getSource());
			eFile.setAttribute(IterationDeliverable.ATTR_DST, file
					.getDestination());

			eFiles.appendChild(eFile);
		}
		eDeliverable.appendChild(eFiles);

		for (Iterator<Authority> it = authorities.iterator(); it.hasNext();) {
			Authority auth = it.next();

			Element eAuth = document
					.createElement(IterationDeliverable.XML_AUTH);
			eAuth.setAttribute(IterationDeliverable.ATTR_TYPE, auth.getType()
					.toString());
			eAuth.setAttribute(IterationDeliverable.ATTR_VALUE, auth.getValue()
					.toString());

			eAuths.appendChild(eAuth);
		}
		eDeliverable.appendChild(eAuths);
		
		for (Iterator<StepDefinition> it = actions.iterator(); it.hasNext();) {
			StepDefinition action = it.next();

			Element eStep = document
					.createElement(IterationDeliverable.XML_ACTION);
			// Only id and desc are serialized, matching what readActions restores.
			eStep.setAttribute(IterationDeliverable.ATTR_ID, action.getId());
			eStep.setAttribute(IterationDeliverable.ATTR_DESC, action.getDesc());

			eActions.appendChild(eStep);
		}
		eDeliverable.appendChild(eActions);		

		return eDeliverable;
	}

	public void merge(IterationDeliverable addo) {
		PatchLogger.getLogger().entering("IterationDeliverable", "merge", addo);

		// Only the other deliverable's own index is recorded, not any indices it had merged
		// itself.
		merged.add(addo.index);

		for (Iterator<Story> it = addo.stories.iterator(); it.hasNext();) {
			Story story = it.next();

			// Stories are appended without de-duplication, so merging the same deliverable twice
			// lists its stories twice.
			stories.add(story);
		}

		for (Iterator<File> it = addo.files.iterator(); it.hasNext();) {
			File file = it.next();

			files.add(file);
		}

		for (Iterator<StepDefinition> it = addo.actions.iterator(); it.hasNext();) {
			StepDefinition action = it.next();

			// Steps are appended as they are, without the id replacement that addAction performs.
			actions.add(action);
		}
		
		for (Iterator<Authority> it = addo.authorities.iterator(); it.hasNext();) {
			Authority auth = it.next();

			// Authorities go through addAuth, so the strength rule applies across both
			// deliverables.
			addAuth(auth);
		}		

		PatchLogger.getLogger().exiting("IterationDeliverable", "merge");
	}

	public void addAction(StepDefinition action) {
		String id = action.getId();
		StepDefinition toRemove = null;
		
		// When several steps share the id, the last match is removed; the new step is always
		// appended at the end, so a replaced step changes position, e.g. [a, b, c] plus a new b
		// gives [a, c, b].
		for(StepDefinition sd : actions)
		{
			if(sd.getId().equals(id))
			{
				toRemove = sd;
			}
		}
		if(toRemove != null)
			actions.remove(toRemove);
		
		actions.add(action);
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the live vector, not a copy.
	 */
	public Vector<Integer> getMerged() {
		return merged;
	}
	
	/**
	 * Maximum of the own index and all merged indices, e.g. index 3 with merged [5, 4] gives 5.
	 */
	public int getMergedIndex() {
		int ret = index;
		for (Integer mrg : merged) {
			if (mrg > ret) {
				ret = mrg;
			}
		}
		return ret;
	}

	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb
				.append("Iteration deliverable : "
						+ index);
		// With merged indices the header reads, for example, "Iteration deliverable : 3,5,4".
		for (Integer idx : merged) {
			sb.append("," + idx);
		}
		sb.append('\n');

		sb.append("Stories\n");
		for (ListIterator<Story> it = stories.listIterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}

		sb.append("Files\n");
		for (Iterator<File> it = files.iterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}

		sb.append("Authorities\n");
		for (Iterator<Authority> it = authorities.iterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}

		sb.append("Actions\n");
		for (ListIterator<StepDefinition> it = actions.listIterator(); it.hasNext();) {
			sb.append(it.next() + "\n");
		}		
		
		return sb.toString();
	}

	/**
	 * Each getter returns the live collection, so changes made by callers appear in createXML and
	 * toString output.
	 */
	public List<Story> getStories() {
		return stories;
	}

	public Set<File> getFiles() {
		return files;
	}

	public List<StepDefinition> getActions() {
		return actions;
	}

	public List<Authority> getAuthorities() {
		return authorities;
	}
}
