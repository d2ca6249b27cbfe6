/*
 * Renders an HTML panel with one pre-checked checkbox per platform, a Generate button and inline
 * JavaScript that opens the script-generation servlet in a new window. render builds the servlet
 * URL from the portlet context path, the fixed servlet path and a UTF-8 encoded query string made
 * from params, then writes that URL into the script. In the browser, the script appends the
 * checked platform values as a comma-separated plat parameter. Keys of the checkbox map become the
 * submitted values and its values the visible labels, in TreeMap key order. load, setValues and
 * store do nothing.
 */
package com.ibm.license.mgmt.ui.stdas;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.CharArrayReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

public class GenerateScriptsPlatformPanel implements
		WebElementManager {

	// Module Information
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. "
			+ "All rights reserved.";

	private static final String URL_ENCODING = "UTF-8";

	public static final String GENERATE_SCRIPTS_SERVLET = "/GenerateScriptsServlet";

	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			GenerateScriptsPlatformPanel.class);

	/**
	 * Taken from the first request this instance renders and reused for every later render.
	 */
	private String contextPath = null;
	private String url;

	private String panelLabel;
	private String buttonLabel;
	private Map<String, String> params;
	/**
	 * render iterates this map without a null check, so it must be supplied; TreeMap sorting by
	 * key fixes the order of the rows.
	 */
	private TreeMap<String, String> checkboxes;

	public GenerateScriptsPlatformPanel(String panelLabel, String buttonLabel,
			Map<String, String> params, TreeMap<String, String> checkboxes) {
		super();
		url = GENERATE_SCRIPTS_SERVLET;
		this.panelLabel = panelLabel;
		this.buttonLabel = buttonLabel;
		this.checkboxes = checkboxes;
		this.params = params;
	}

	public void setValues(String name, HashMap values)
			throws TaskManagerException,
			IllegalUserDataException {
		// no-op
	}

	public void load(String name)
			throws TaskManagerException {
		// no-op
	}

	public Object render(String name,
			UserTaskManager utm)
			throws TaskManagerException {

		tracer.jdebug("render", "Rendering custom link");

		// The user context must be a DrPortletUser, and the adapter's request and response must be
		// portlet objects, for these casts to succeed.
		WebApplicationAdapter webappAdapter = ((DrPortletUser) utm
				.getUserContext()).getWebApplicationAdapter();

		String resultUrl = url;
		// determine the context path only once
		if (contextPath == null) {
			contextPath = ((PortletRequest) webappAdapter.getRequest())
					.getContextPath();
		}
		// add path
		resultUrl = contextPath + resultUrl;

		if (params != null) {
			// generate and append parameters to the URL
			resultUrl += getParameterQuery();
		}

		// the encoded URL is not used; the plain URL is written to the page
		PortletResponse response = (PortletResponse) webappAdapter.getResponse();
		response.encodeURL(resultUrl);

		StringBuffer sb = new StringBuffer();

		// convert checkbox map to html

		sb.append("<table><tbody>\n");

		sb.append("<tr><td>\n");
		sb.append("<p>");
		sb.append(this.panelLabel);
		sb.append("</p>\n");
		sb.append("</td></tr>\n");

		// All checkboxes share the name platforms; the button's onClick passes them to
		// GoToGenerateScripts, and each checkbox passes them with the button named generate to
		// UpdateBtn.
		Set<Map.Entry<String, String>> cbxMapSet = checkboxes.entrySet();

		// Convert tree map entries to formatted <tr> cells.
		for (Iterator<Map.Entry<String, String>> it = cbxMapSet
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			addCheckbox(sb, entry.getKey(), entry.getValue());
		}

		// Add "Generate" button
		sb.append("<tr><td>\n");
		sb
				.append("<button class=\"b1\" type=\"button\" name=\"generate\" onClick=\"GoToGenerateScripts(platforms);\" onmouseover=\"className='b2'\" onmouseout=\"className='b1'\"");
		sb.append(">");
		sb.append(this.buttonLabel);
		sb.append("</button>\n");
		sb.append("</td></tr>\n");
		
		// end table
		sb.append("</tbody></table>");

		// Add <script> for on click action.
		sb
				.append("<script type=\"text/javascript\" language=\"JavaScript\">\n");

		// Update the Generate Button enablement based on the checkbox selection.
		sb.append("function UpdateBtn(field, btn)\n");
		sb
				.append("{\n");
		sb.append("var plats=0;\n");
		sb.append("for (i = 0; i < field.length; i++)\n");
		sb.append("{\n");
		sb.append("if(field[i].checked == true)\n");
		sb.append("{\n");
		sb.append("plats++;\n");
		sb.append("}\n");
		sb.append("}\n");
		sb.append("if(plats != 0)\n");
		sb.append("{\n");
		sb.append("btn.disabled=false;\n");
		sb.append("}\n");	
		sb.append("else\n");
		sb.append("{\n");
		sb.append("btn.disabled=true;\n");	
		sb.append("}\n");	
		sb.append("}\n");
		sb.append("\n");

		// Joins the checked values with commas, e.g. AIX and LINUX checked gives "AIX,LINUX", the
		// list format the servlet splits on commas.
		sb.append("function GoToGenerateScripts(field) {\n");
		sb.append("var plat=\"\";\n");
		sb.append("for (i = 0; i < field.length; i++)  {\n");
		sb.append("if(field[i].checked == true) {\n");
		sb.append("if(plat.length != 0)\n");
		sb.append("plat = plat.concat(\",\");\n");
		sb.append("plat = plat.concat(field[i].value);\n");
		sb.append("}\n");
		sb.append("}\n");
		
		// plat is appended with "&", so it relies on the "?" query string from getParameterQuery;
		// e.g. params {agt=A1} gives ...GenerateScriptsServlet?agt=A1&plat=AIX,LINUX.
		sb.append("var ref=\"" + resultUrl + "\";\n");
		sb.append("ref=ref.concat(\"&plat=\");\n");
		sb.append("ref=ref.concat(plat);\n");

		sb.append("window.open(ref)\n");
		sb.append("}\n");

		sb.append("</script>\n");

		tracer.jtrace("render", "GenerateScriptsPlatformPanel: "
				+ sb.toString());

		// The markup is returned as a CharArrayReader over the built text rather than as a String.
		return new CharArrayReader(sb.toString().toCharArray());
	}

	/**
	 * value becomes both the submitted checkbox value and its tooltip, and displayText the visible
	 * label; checked="checked" selects every platform initially.
	 */
	private void addCheckbox(StringBuffer sb, String value, String displayText) {
		sb.append("<tr><td>\n");
		// Includes onClick JS function enabling the Generate button once
		// a OS has been selected.
		sb
				.append("<input type=\"checkbox\" name=\"platforms\" value=\"");
		sb.append(value);
		sb.append("\" title=\"");
		sb.append(value);
		sb.append("\" checked=\"checked\" onClick=\"UpdateBtn(platforms, generate) ;\" >");
		sb.append(displayText);
		sb.append("</input>\n");
		sb.append("</td></tr>\n");
	}

	public void store(String name)
			throws TaskManagerException,
			IllegalUserDataException {
		// no-op
	}

	public Map<String, String> getParams() {
		return this.params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Builds "?k1=v1&k2=v2" in the map's iteration order, with each key and value URL-encoded as
	 * UTF-8 and a null value written as empty; e.g. {sg="My Group", agt=null} gives
	 * ?sg=My+Group&agt=. An empty map yields just "?".
	 */
	private String getParameterQuery() {
		StringBuffer sb = new StringBuffer();
		sb.append("?");

		boolean appendAmpersand = false;

		for (Map.Entry<String, String> entry : this.params.entrySet()) {
			if (appendAmpersand) {
				sb.append("&");
			}

			String key = entry.getKey();
			String value = entry.getValue();

			try {
				key = URLEncoder.encode(key, URL_ENCODING);
				value = (value != null) ? URLEncoder.encode(value,
						URL_ENCODING) : "";
			} catch (UnsupportedEncodingException uee) {
				tracer.jerror("appendParameters", uee);
			}

			sb.append(key);
			sb.append("=");
			sb.append(value);

			appendAmpersand = true;
		}

		return sb.toString();
	}

}
