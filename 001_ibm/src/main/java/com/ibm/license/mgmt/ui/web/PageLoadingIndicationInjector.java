/*
 * Rewrites HTML start tags in portlet output so that submit buttons, checkboxes whose onclick
 * calls submit(), and links that already have an onclick first call a namespaced
 * showLoadingIndicator(event). injectPreResponse must run before any tag is processed: it stores
 * the response namespace that every generated call uses, and it writes the script that defines
 * that function. The tag pattern finds start tags. processElement rebuilds each matched tag
 * through processTag, which skips excluded links and then either prefixes an existing onclick or
 * appends a new one.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.TemplateFile;
import com.ibm.license.mgmt.ui.util.TextUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Class responsible for injecting elements into portlet response to display
 * page loading indication.
 */
public class PageLoadingIndicationInjector implements ElementProcessor {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static final String SCRIPT_PATH = "html/PageLoadingUtils.js";

	private static final String PARAM_PROGRESS_MESSAGE = "loadingIndicatorMessage";
	private static final String PARAM_CONTEXT_PATH = "contextPath";
	private static final String PARAM_NAME_SPACE = "nameSpace";
	
	private static final String A_TAG = "a";
	private static final String INPUT_TAG = "input";

	private String nameSpace;

	/**
	 * Keyed by lower-case tag name, each value a list of regexes that must match the whole tag
	 * content; only "a" has entries, so inputs are never excluded.
	 */
	private Map<String, String[]> exclusions = new HashMap<String, String[]>();

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			PageLoadingIndicationInjector.class);

	private Pattern pattern;

	public PageLoadingIndicationInjector() {
		exclusions.put(A_TAG, new String[] { ".*dc\\.setVisible\\(true\\).*",
				".*PortletHelpWindow.*", ".*Button.*Panel_action.*",
				".*CloseLinkId.*", ".*showTimeChooser.*", ".*CITR_.*" });
		// Group 1 is everything between the angle brackets and group 2 is the leading word
		// characters, the tag name; end tags such as </a> never match because a word character
		// must follow the bracket.
		pattern = Pattern.compile("<((\\w+)[^>]*)>");
	}

	@Override
	public String processElement(Matcher matcher) {
		// Lower-casing lets INPUT, Input and input all reach the same branch.
		String lowerCaseTagName = matcher.group(2).toLowerCase();
		String tagContent = matcher.group(1);
		tracer.jdata("process", "Tag parsed. Name: " + lowerCaseTagName
				+ " content:" + tagContent);
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(processTag(lowerCaseTagName, tagContent));
		sb.append(">");
		return sb.toString();
	}

	/**
	 * Returns the content unchanged when the tag is excluded or does not qualify.
	 */
	private String processTag(String lowerCaseTagName, String tagContent) {
		if (!tagShouldBeIgnored(lowerCaseTagName, tagContent)) {
			if (lowerCaseTagName.equals(INPUT_TAG)) {
				// containsAttribute accepts only the given value or its all-upper form, so
				// "CheckBox" matches CheckBox or CHECKBOX.
				if (containsAttribute(tagContent, "type", "submit")
						|| (containsAttribute(tagContent, "type", "CheckBox") 
								&& containsOnClickWithFucntion(tagContent, "submit()"))) {
					if (containsOnclickHandler(tagContent)) {
						tagContent = updateOnclickHandler(tagContent);
					} else {
						tagContent = addOnclickHandler(tagContent);
					}
				}
			} else if (lowerCaseTagName.equals(A_TAG)) {
				// Links without an onclick are left alone; only an existing handler gets the call
				// prefixed.
				if (containsOnclickHandler(tagContent)) {
					tagContent = updateOnclickHandler(tagContent);
				}
			}

		} else {
			tracer.jdata("processTag", "Ignoring tag " + lowerCaseTagName
					+ ": " + tagContent);
		}
		return tagContent;
	}

	private boolean tagShouldBeIgnored(String lowerCaseTagName,
			String tagContent) {
		if (exclusions.containsKey(lowerCaseTagName)) {
			String[] patterns = exclusions.get(lowerCaseTagName);
			for (int i = 0; i < patterns.length; i++) {
				// String.matches needs a whole-string match, which is why each exclusion starts
				// and ends with .*.
				if (tagContent.matches(patterns[i])) {
					return true;
				}
			}
		}

		return false;
	}

	private boolean containsOnclickHandler(String tagContent) {
		// Only these three spellings of onclick are recognised.
		return tagContent.matches(".*(onclick|onClick|ONCLICK).*");
	}
	
	private boolean containsOnClickWithFucntion(String tagContent, String function) {
		return tagContent.matches(".*(onclick|onClick|ONCLICK).*") 
				&& tagContent.toLowerCase().contains(function.toLowerCase());
	}

	/**
	 * For ("type", "submit") this builds .*\s(type|TYPE)=['"]?(submit|SUBMIT)['"]?.*, so
	 * whitespace must precede the name and no spaces may surround the equals sign.
	 */
	private boolean containsAttribute(String tagContent,
			String lowerCaseAttrName, String lowerCaseAttrValue) {
		StringBuffer sb = new StringBuffer();
		sb.append(".*\\s(");
		sb.append(lowerCaseAttrName);
		sb.append("|");
		sb.append(lowerCaseAttrName.toUpperCase());
		sb.append(")=['\"]?(");
		sb.append(lowerCaseAttrValue);
		sb.append("|");
		sb.append(lowerCaseAttrValue.toUpperCase());
		sb.append(")['\"]?.*");
		return tagContent.matches(sb.toString());
	}

	/**
	 * The new attribute goes after all existing content, just before the closing bracket that
	 * processElement adds back.
	 */
	private String addOnclickHandler(String tagContent) {
		StringBuffer sb = new StringBuffer(tagContent);
		sb.append(" onclick=\"");
		sb.append(getMethodCall());
		sb.append("\"");
		return sb.toString();
	}

	private String updateOnclickHandler(String tagContent) {
		// The leading .* is greedy, so the last onclick in the tag is used, and group 1 starts
		// just after any opening quote; onclick="doIt()" becomes onclick="<call> doIt()".
		Pattern p = Pattern
				.compile(".*(?:onclick|onClick|ONCLICK)\\s*=\\s*['\"]?(.+)['\"]?.*");
		Matcher m = p.matcher(tagContent);
		boolean result = m.matches();
		// A tag that mentions onclick without an equals sign is returned untouched.
		if (!result) {
			return tagContent;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(tagContent.substring(0, m.start(1)));
		sb.append(getMethodCall());
		sb.append(" ");
		sb.append(tagContent.substring(m.start(1)));
		tagContent = sb.toString();

		return tagContent;
	}

	private String getMethodCall() {
		return formatMethodCallCode("showLoadingIndicator", "event");
	}

	public void injectPreResponse(RenderRequest standardRequest,
			RenderResponse standardResponse) throws IOException {
		tracer
				.jtrace("injectPreResponse",
						"Printing main html/javascript code for displaying page loading indication");

		// Stored here because formatMethodCallCode reads it later, when tags are processed.
		nameSpace = standardResponse.getNamespace();

		PrintWriter out = standardResponse.getWriter();

		HashMap<String, String> tokens = new HashMap<String, String>();
		tokens.put(PARAM_CONTEXT_PATH, standardRequest.getContextPath());
		tokens.put(PARAM_PROGRESS_MESSAGE, CommonMessages.getMessage(
				"PageLoadingMessage", standardRequest.getLocale()));
		tokens.put(PARAM_NAME_SPACE, nameSpace);
		// Resolves the template file inside the deployed web application; its tokens are replaced
		// with the context path, the localized message and the namespace.
		String fileName = standardRequest.getPortletSession()
				.getPortletContext().getRealPath(SCRIPT_PATH);

		String scriptText = new TemplateFile(fileName)
				.replaceTokens(tokens);
		TextUtilities.printScript(out, scriptText);

		out.flush();

	}

	/**
	 * With namespace "ns_" this yields if(typeof ns_showLoadingIndicator ==
	 * 'function')ns_showLoadingIndicator(event); so the handler still runs when the script is
	 * absent.
	 */
	private String formatMethodCallCode(String methodName, String params) {
		return new StringBuilder("").append("if(typeof ").append(nameSpace)
				.append(methodName).append(" == 'function')").append(nameSpace)
				.append(methodName).append("(").append(params).append(");")
				.toString();
	}

	@Override
	public String getPattern() {
		return pattern.pattern();
	}

	@Override
	public boolean matches(String element) {
		// Uses find rather than matches, so any element that contains a start tag qualifies.
		return pattern.matcher(element).find();
	}
}
