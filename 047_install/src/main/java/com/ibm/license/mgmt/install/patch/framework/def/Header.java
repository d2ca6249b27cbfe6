package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Header holds params/conditions that are common for whole iteration.
 */
public class Header {
	private VRMF versionReq;
	private String title;


	/**
	 * Builds new Header object.
	 * @param versionReq - minimal version required
	 */
	public Header(VRMF versionReq) {
		this.versionReq = versionReq;
	}
	/**
	 * @return minimal version required
	 */
	public VRMF getVersionReq() {
		return versionReq;
	}

	/**
	 * List of Response params required
	 */
	private List<ResponseParam> responseParams = new LinkedList<ResponseParam>();


	/**
	 * @return List of Response parameters required for this iteration
	 */
	public List<ResponseParam> getResponseParams() {
		// Returns the live list, not a copy, so changes made by callers alter this header's
		// params.
		return responseParams;
	}

	/**
	 * Adds given response param to iteration params collection.
	 * @param param - response param to be added to collection
	 */
	void addResponseParam(ResponseParam param) {
		PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "addResponseParam", param);
		responseParams.add(param);
		PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "addResponseParam");
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Patch header - ver required: "+versionReq+"\n");
		sb.append("params count: "+responseParams.size()+"\n");
		ListIterator<ResponseParam> it = responseParams.listIterator();
		while(it.hasNext()) {
			sb.append(it.next()+"\n");
		}
		// Deliverables stay null until setDeliverables is called, so this section is printed only
		// after that.
		if (deliverables != null) {
			sb.append("Deliverables:\n");
			ListIterator<IterationDeliverable> dit = deliverables.listIterator();
			while(dit.hasNext()) {
				sb.append(dit.next()+"\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Generates template of response file and writes it into given writer.
	 * @param wrt - writer to generate data into
	 * @throws IOException - when writing fails
	 */
	public void genResponseFile(BufferedWriter wrt) throws IOException {
		PatchExecutionEnv.getInstance().getLog().entering("Header", "genResponseFile");
		ListIterator<ResponseParam> it = responseParams.listIterator();
		while(it.hasNext()) {
			ResponseParam param = it.next();
			// Every newline gets a "#" so multi-line descriptions stay comment lines in the
			// generated file, e.g. "a\nb" becomes "#a\n#b".
			String desc = "#" + param.getDesc().replaceAll("\n", "\n#");
			wrt.append(desc + "\n");
			// The value after "=" is left empty for the user to fill in; a blank line separates
			// entries.
			wrt.append(param.getName() + "=\n");
			wrt.append("\n");
		}
		PatchExecutionEnv.getInstance().getLog().exiting("Header", "genResponseFile");
	}



	/**
	 * Loads response file from given properties set, if param value is not found
	 * value is left nulled.
	 * @param props - properties loaded with response file
	 */
	public void loadResponseFile(Properties props) {
		PatchExecutionEnv.getInstance().getLog().entering("Header", "loadResponseFile");
		ListIterator<ResponseParam> it = responseParams.listIterator();
		while(it.hasNext()) {
			ResponseParam param = it.next();
			// A key absent from props sets the value to null, overwriting any value held before.
			param.setValue(props.getProperty(param.getName()));
		}

		it = responseParams.listIterator();
		PatchLogger.getLogger().finest("Parameters dump:");
		while(it.hasNext()) {
			ResponseParam param = it.next();
			// Password values are never logged; only their length is, with null counted as 0.
			if (param.getType() != ResponseParam.TYPE.PASSWORD) {
				PatchLogger.getLogger().finest(param.getName() + " --> " + param.getValue());
			} else {
				PatchLogger.getLogger().finest(param.getName() + " --> String of length " + (param.getValue() != null ?  param.getValue().length() : 0));
			}
		}
		PatchExecutionEnv.getInstance().getLog().exiting("Header", "loadResponseFile");
	}


	/**
	 * Returns first missing non-optional response param (nulled or 0 length) or null if all 
	 * params has values.
	 * @return first missing response param or null if all params has values
	 */
	public ResponseParam getFirstMissingResponseParam() {
		PatchExecutionEnv.getInstance().getLog().entering("Header", "getFirstMissingParam");
		ListIterator<ResponseParam> it = responseParams.listIterator();
		while(it.hasNext()) {
			ResponseParam param = it.next();
			// An empty string counts as missing just like null; optional params are never
			// reported. The first match in list order is returned.
			if (!param.isOptional() && (param.getValue() == null || param.getValue().length() == 0)) {
				PatchExecutionEnv.getInstance().getLog().exiting("Header", "getFirstMissingParam", param);
				return param;
			}
		}
		PatchExecutionEnv.getInstance().getLog().exiting("Header", "getFirstMissingParam");
		return null;
	}
	/**
	 * Returns value of given param.
	 * @param key - param name
	 * @return value of given param or null if no such param exists
	 */
	public String getValue(String key) {
		ListIterator<ResponseParam> it = responseParams.listIterator();
		while(it.hasNext()) {
			ResponseParam param = it.next();
			// If names repeat, the first param in list order wins.
			if (param.getName().equals(key))
				return param.getValue();
		}
		return null;
	}


	/**
	 * Asks for all required param value.
	 */
	public void askForParams() {
		PatchExecutionEnv.getInstance().getLog().entering("Header", "askForParams");
		ListIterator<ResponseParam> it = responseParams.listIterator();
		// Asks every param in list order, optional ones included.
		while(it.hasNext())
			it.next().askForValue();
		PatchExecutionEnv.getInstance().getLog().exiting("Header", "askForParams");
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVersionReq(VRMF versionReq) {
		this.versionReq = versionReq;
	}
	/**
	 * Deliverables of this iteration.
	 */
	private List<IterationDeliverable> deliverables;

	/**
	 * @return the deliverables
	 */
	public List<IterationDeliverable> getDeliverables() {
		// Null when setDeliverables has not been called.
		return deliverables;
	}
	/**
	 * @param deliverables the deliverables to set
	 */
	public void setDeliverables(List<IterationDeliverable> deliverables) {
		PatchExecutionEnv.getInstance().getLog().entering("Header", "setDeliverables", deliverables);
		// Keeps the given list itself, so later changes by the caller show up here.
		this.deliverables = deliverables;
		PatchExecutionEnv.getInstance().getLog().exiting("Header", "setDeliverables");
	}
}
