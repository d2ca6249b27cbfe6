/*
 * Wraps a servlet request to report facts about the calling browser. The constructor reads the
 * User-Agent, Accept-Language, Accept-Charset and Content-Type headers once into fields and fills
 * defaults for a missing language or charset, while request-line details are fetched from the
 * request on each call and parameter access is left to subclasses. getBrowser classifies the
 * User-Agent by substring, getBrowserVersion slices a version out of it, and getLocales uses both
 * to choose how to parse the Accept-Language list into a map of Locale objects keyed by integer
 * priority. getClientOsName maps the User-Agent to a short OS tag.
 */
package com.ibm.license.mgmt.core.common.admin.utils;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.system.CommonParametersInterface;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public abstract class HttpRequestHandler implements
		CommonParametersInterface {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";
	/**
	 * Labels returned by getBrowser; getBrowserVersion and getLocales branch on them with equals.
	 */
	public static final String BROWSER_MSIE = "MSIE";
	public static final String BROWSER_NETSCAPE = "Netscape";
	public static final String BROWSER_MOZILLA = "Mozilla";
	public static final String BROWSER_OPERA = "Opera";
	public static final String BROWSER_UNKNOWN = "Unknown";

	/**
	 * Lowercased before matching, so it is tested as linux s390 against the lowercased User-Agent.
	 */
	public static final String LINUX_390 = "Linux s390"; 
	
	/**
	 * Substrings searched for in the lowercased User-Agent by getClientOsName; any of the first
	 * three gives win32, and either sun value gives sun.
	 */
	public static final String NT_MACHINE = "nt";
	public static final String XP_MACHINE = "xp";
	public static final String TWO_THOUSANDS_MACHINE = "2000";
	public static final String SUN_OS_MACHINE = "sunos";
	public static final String SOLARIS_MACHINE = "solaris";
    
    /**
     * Holds a space; getClientOsName tests this spelling and the unspaced linuxppc separately, and
     * both give linuxppc.
     */
    private static final String LINUX_PPC_MACHINE = "linux ppc";;

	public static final String OS_HP_UX = "hp-ux";

	/**
	 * Used as the charset when Accept-Charset is absent and as the version returned for an unknown
	 * browser.
	 */
	private static final String NOT_AVAILABLE = "not available";
	// ------------------------------------------------------------------------------
	// An HTTP servlet request
	// ------------------------------------------------------------------------------
	protected HttpServletRequest request = null;

	// ------------------------------------------------------------------------------
	// Connected client browser's locales list
	// ------------------------------------------------------------------------------
	private String localesString = null;

	// ------------------------------------------------------------------------------
	// Connected client browser's charset
	// ------------------------------------------------------------------------------
	private String charset = null;

	// ------------------------------------------------------------------------------
	// Connected client browser's properties
	// ------------------------------------------------------------------------------
	private String userAgentProperties = null;

	// ------------------------------------------------------------------------------
	// HTTP request content type
	// ------------------------------------------------------------------------------
	private String contentType = null;

	// ------------------------------------------------------------------------------
	// Connected client browser's locales map
	// Locale objects keyed by their priority level.
	// ------------------------------------------------------------------------------
	private Map localesMap =
		new HashMap();

	//------------------------------------------------------------------------------
	// A tracers feeder
	//------------------------------------------------------------------------------
	private TraceHandler.TraceFeeder tracer = null;

	// ------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------
	public HttpRequestHandler(HttpServletRequest request)
			throws CmnException {
		this.request = request;
		tracer = new TraceHandler.TraceFeeder(this.getClass());

		  // Headers are read once here and later calls use these copies, while getters such as
		  // getServerName ask the request each time.
		  userAgentProperties = request.getHeader("User-Agent");
		  localesString = request.getHeader("Accept-Language");
		  
		  if (localesString == null) {
				// Locale.US.toString() gives en_US; getLocales takes the first two characters as
				// language and characters 3 and 4 as country, so a missing header yields Locale
				// en/US for a recognised browser.
				localesString = Locale.US.toString();
			}

			charset = request.getHeader("Accept-Charset");

			if (charset == null) {
				// getCharset therefore returns this text rather than null when the header is
				// absent.
				charset = NOT_AVAILABLE;
			}

			// Left null when the header is absent; no default is applied.
			contentType = request.getHeader("Content-Type");		
	}

	// ------------------------------------------------------------------------------
	// Retrieve a request parameter
	// ------------------------------------------------------------------------------
	public abstract String getParameter(String name);

	// ------------------------------------------------------------------------------
	// Retrieve a request parameter
	// ------------------------------------------------------------------------------
	public abstract String[] getParameterValues(String name);

	// ------------------------------------------------------------------------------
	// Retrieve the parameters list Enumeration
	// ------------------------------------------------------------------------------
	public abstract Enumeration getParameterNames();

	// ------------------------------------------------------------------------------
	// Retrieve the servlet path
	// ------------------------------------------------------------------------------
	public String getServletPath() {
		return request.getServletPath();
	}

	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected user communication protocol
	// ------------------------------------------------------------------------------
	public String getScheme() {
		return request.getScheme();
	}

	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected user host
	// ------------------------------------------------------------------------------
	public String getServerName() {
		return request.getServerName();
	}

	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected user port
	// ------------------------------------------------------------------------------
	public int getServerPort() {
		return request.getServerPort();
	}

	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected user request URI
	// ------------------------------------------------------------------------------
	public String getRequestURI() {
		return request.getRequestURI();
	}

	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected user character encoding
	// ------------------------------------------------------------------------------
	public String getCharacterEncoding() {
		return request.getCharacterEncoding();
	}

	// ------------------------------------------------------------------------------
	// Retrieve HTTP request context type as used for file upload
	// ------------------------------------------------------------------------------
	public String getContentType() {
		return contentType;
	}

	// ------------------------------------------------------------------------------
	// Retrieve the connected client User Agent properties
	// ------------------------------------------------------------------------------
	public String getUserAgentProperties() {
		return userAgentProperties;
	}

	// ------------------------------------------------------------------------------
	// Acquire the current context path
	// ------------------------------------------------------------------------------
	public String getContextPath() {
		return request.getContextPath();
	}

	// ------------------------------------------------------------------------------
	// Retrieve connected client browser type
	// ------------------------------------------------------------------------------
	public String getBrowser() {

		// Overwrites the stored User-Agent with its lowercased form, or an empty string if the
		// header was missing; after this call getUserAgentProperties also returns the lowercased
		// text.
		userAgentProperties = (getUserAgentProperties() == null) ? "" //$NON-NLS-1$
				: getUserAgentProperties().toLowerCase();

		// Order matters: msie is tested first, so it wins even when mozilla also appears. Any
		// string with mozilla and no msie is caught as Netscape or Mozilla, so Opera is reached
		// only when mozilla is absent. Example: mozilla/4.7 [en] (netscape) gives Netscape.
		if (userAgentProperties.indexOf("msie") != -1) {
			return BROWSER_MSIE;
		}
		else if ((userAgentProperties.indexOf("mozilla") != -1)
				&& (userAgentProperties.indexOf("msie") == -1)
				&& (userAgentProperties.indexOf("netscape") != -1)) {
			return BROWSER_NETSCAPE;
		}
		else if ((userAgentProperties.indexOf("mozilla") != -1)
				&& (userAgentProperties.indexOf("msie") == -1)
				&& (userAgentProperties.indexOf("netscape") == -1)) {
			return BROWSER_MOZILLA;
		} else if (userAgentProperties.indexOf("opera") != -1) {
			return BROWSER_OPERA;
		}

		// Also the result for an empty or missing User-Agent.
		return BROWSER_UNKNOWN;
	}

	// ------------------------------------------------------------------------------
	// Retrieve connected client browser engine version
	// ------------------------------------------------------------------------------
	public String getBrowserVersion() throws CmnException {

		// Calling getBrowser first leaves userAgentProperties lowercased and non-null before the
		// indexOf searches below.
		String browser = getBrowser();

		int keywordIndex = 0;

		if (browser.equals(BROWSER_MSIE)) {
			keywordIndex = userAgentProperties.indexOf("msie");
			// Takes the three characters after msie and one separator: for msie 6.0 the slice from
			// index+5 to index+8 is 6.0. If the string ends earlier, substring throws
			// StringIndexOutOfBoundsException.
			return userAgentProperties.substring(keywordIndex + 5,
					keywordIndex + 8);
		} else if (browser.equals(BROWSER_NETSCAPE)) {
			keywordIndex = userAgentProperties.indexOf("mozilla");
			// Reads three characters after mozilla/: for mozilla/4.78 the slice is 4.7.
			return userAgentProperties.substring(keywordIndex + 8,
					keywordIndex + 11);
		} else if (browser.equals(BROWSER_MOZILLA)) {
			keywordIndex = userAgentProperties.indexOf("rv");
			// Starts two characters past rv, so the character after rv is included: for rv:1.9.2
			// the slice is :1.9.
			return userAgentProperties.substring(keywordIndex + 2,
					keywordIndex + 6);
		} else if (browser.equals(BROWSER_OPERA)) {
			keywordIndex = userAgentProperties.indexOf("opera");
			// Four characters after opera and one separator: opera/9.80 gives 9.80.
			return userAgentProperties.substring(keywordIndex + 6,
					keywordIndex + 10);
		} else if (browser.equals(BROWSER_UNKNOWN)) {
			return NOT_AVAILABLE;
		}

		// Reached only for a value outside the five labels, which getBrowser as written never
		// returns.
		throw new CmnException(
				"CODWI7920E", //$NON-NLS-1$
				new Object[] { "Accept-Language" }); //$NON-NLS-1$
	}

	// ------------------------------------------------------------------------------
	// Retrieve the connected client OS name
	// ------------------------------------------------------------------------------
	public String getClientOsName() {

		// Stays null when no pattern matches, so callers get null for an unrecognised or missing
		// User-Agent.
		String clientOsName = null;

		// Lowercases on its own, so the result does not depend on whether getBrowser ran first.
		String userAgent = (userAgentProperties == null) ? "" //$NON-NLS-1$
				: userAgentProperties.toLowerCase();

		// Plain substring tests in order, and the first hit wins: a string holding both nt and
		// linux is reported as win32.
		if ( (userAgent.indexOf(NT_MACHINE) >= 0) ||
			 (userAgent.indexOf(XP_MACHINE) >= 0) ||
			 (userAgent.indexOf(TWO_THOUSANDS_MACHINE) ) >= 0)
		{
			clientOsName = "win32";
		}
		else if ( (userAgent.indexOf(SUN_OS_MACHINE) >= 0) ||
				  (userAgent.indexOf(SOLARIS_MACHINE) >= 0) )
		{
			clientOsName = "sun";
		}
		else if (userAgent.indexOf("aix") >= 0)
		{
			clientOsName = "aix";
		}
		else if (userAgent.indexOf(OS_HP_UX ) >= 0)
		{
			clientOsName = "hpux";
		}
		else if (userAgent.indexOf(LINUX_PPC_MACHINE) >= 0)
		{
			// The specific Linux variants come before plain linux, since linux is a substring of
			// linux ppc and linux s390.
			clientOsName = "linuxppc";
		}
		else if (userAgent.indexOf("linuxppc") >= 0)
        {
            clientOsName = "linuxppc";
        }
		else if (userAgent.indexOf(LINUX_390.toLowerCase()) >= 0)
		{
			clientOsName = "linux390";
		}
		else if (userAgent.indexOf("linux") >= 0)
		{
			clientOsName = "linux";
		}		
		return clientOsName;
	}
	
	// ------------------------------------------------------------------------------
	// Getter
	// Retrieve connected client browsers' locales list
	// ------------------------------------------------------------------------------
	public Map getLocales() throws CmnException {

		tracer.entry("getLocales"); //$NON-NLS-1$

		String localeString = null;

		// Keys restart at 1 on every call, but localesMap is a field that is never cleared, so a
		// repeat call rewrites the same keys and keeps any higher keys left by an earlier call.
		int localePriority = 1;

		String language = null;

		String country = null;

		// Splits Accept-Language on commas; the tokenizer is single-pass, and only one parsing
		// branch below runs for a given browser.
		StringTokenizer localesStringTokenizer =
			new StringTokenizer(
					localesString, ","); //$NON-NLS-1$

		String browser = getBrowser();

		// A CmnException from getBrowserVersion propagates out of getLocales.
		String browserVersion = getBrowserVersion();

		if (browser.equals(BROWSER_UNKNOWN)) {
			tracer.trace("Connected client browser is unknown."); //$NON-NLS-1$
		} else {
			tracer.trace(
					"Connected client browser is {0}, " //$NON-NLS-1$
							+ "engine version {1}.", new Object[] { //$NON-NLS-1$
							browser, browserVersion, });
		}

		//----------------------------------
		// Parse for MS Internet Explorer
		//----------------------------------

		if (browser.equals(BROWSER_MSIE)) {

			StringTokenizer msieSubTokenizer =
				null;

			while (localesStringTokenizer.hasMoreTokens()) {

				// Each comma token is split on semicolons so the q-value is dropped: en-US;q=0.8
				// becomes en-US. A token made only of semicolons has no sub-token, and nextToken
				// then throws NoSuchElementException.
				msieSubTokenizer =
					new StringTokenizer(
							localesStringTokenizer.nextToken(), ";"); //$NON-NLS-1$

				localeString = msieSubTokenizer.nextToken().trim();

				// Entries shorter than two characters, such as "*", carry no language and are skipped.
				if (localeString.length() < 2) {
					continue;
				}
				language = localeString.substring(0, 2).toLowerCase();

				// Lengths 5 and 7 take characters 3 and 4 as the country, whatever the separator:
				// en-US gives Locale en/US, and de gives Locale de with an empty country. Other
				// lengths, such as eng, keep only the first two letters as the language.
				switch (localeString.length()) {

					case 2: {
						country = ""; //$NON-NLS-1$
						break;
					}

					case 5: {
						country =
							localeString.substring(3, 5).toUpperCase();
						break;
					}

					case 7: {
						country =
							localeString.substring(3, 5).toUpperCase();
						break;
					}

					default: {
						country = ""; //$NON-NLS-1$
						tracer.debug(
								"Locale country not recognized and set to void."); //$NON-NLS-1$
						break;
					}

				}

				// Keys follow header order, starting at 1; skipped entries use up no number.
				localesMap.put
				(new Integer(localePriority++), 
						new Locale(language, country));

			}

		}

		//-----------------------------------------------------------------------------------------------
		// Parse for Netscape and Mozilla; engine versions 1 to 4 are not ranked by priority.
		//-----------------------------------------------------------------------------------------------

		if ((browser.equals(BROWSER_NETSCAPE))
				|| (browser.equals(BROWSER_MOZILLA))) {

			// For engine versions starting with 1 to 4, entries are not split on semicolons, so a
			// q-value stays attached and pushes the length into the default case: en;q=0.5 has
			// length 8 and gives Locale en with no country.
			if (
					(browserVersion.startsWith("1")) || //$NON-NLS-1$
					(browserVersion.startsWith("2")) || //$NON-NLS-1$
					(browserVersion.startsWith("3")) || //$NON-NLS-1$
					(browserVersion.startsWith("4"))) {//$NON-NLS-1$

				// The set drops duplicate Locales before they are numbered.
				Set localesSet =
					new HashSet();

				while (localesStringTokenizer.hasMoreTokens()) {

					localeString =
						localesStringTokenizer.nextToken().trim();

					if (localeString.length() < 2) {
						continue;
					}

					language = localeString.substring(0, 2).toLowerCase();

					switch (localeString.length()) {

						case 2: {
							country = ""; //$NON-NLS-1$
							break;
						}

						case 5: {
							country =
								localeString.substring(3, 5).toUpperCase();
							break;
						}

						case 7: {
							country =
								localeString.substring(3, 5).toUpperCase();
							break;
						}

						default: {
							country = ""; //$NON-NLS-1$
							tracer.debug(
									"Locale country not recognized and set to void."); //$NON-NLS-1$
							break;
						}

					}

					localesSet.add(
							new Locale(language, country));

				}

				Iterator localesSetIterator =
					localesSet.iterator();

				// Keys run down from the set size to 1 in HashSet iteration order: three distinct
				// locales get keys 3, 2 and 1, but which locale gets which key does not follow
				// header order.
				localePriority = localesSet.size();

				while (localesSetIterator.hasNext()) {
					localesMap.put(
							new Integer(localePriority--),
							localesSetIterator.next());
				}

			} else {

				// Later engines use the same semicolon split as the MSIE branch, with keys rising
				// from 1 in header order.
				StringTokenizer netscapeSubTokenizer =
					null;

				while (localesStringTokenizer.hasMoreTokens()) {

					netscapeSubTokenizer =
						new StringTokenizer(
								localesStringTokenizer.nextToken(), ";"); //$NON-NLS-1$

					localeString =
						netscapeSubTokenizer.nextToken().trim();

					if (localeString.length() < 2) {
						continue;
					}

					language = localeString.substring(0, 2).toLowerCase();

					switch (localeString.length()) {

						case 2: {
							country = ""; //$NON-NLS-1$
							break;
						}

						case 5: {
							country =
								localeString.substring(3, 5).toUpperCase();
							break;
						}

						case 7: {
							country =
								localeString.substring(3, 5).toUpperCase();
							break;
						}

						default: {
							country = ""; //$NON-NLS-1$
							tracer.debug(
									"Locale country not recognized and set to void."); //$NON-NLS-1$
							break;
						}

					}

					localesMap.put
						(new Integer(localePriority++),
								new Locale(language, country));

				}

			}

		}

		//----------------------------------
		// Parse for Opera
		//----------------------------------

		if (browser.equals(BROWSER_OPERA)) {

			// Same parsing and ascending numbering as the MSIE branch.
			StringTokenizer operaSubTokenizer =
				null;

			while (localesStringTokenizer.hasMoreTokens()) {

				operaSubTokenizer =
					new StringTokenizer(
							localesStringTokenizer.nextToken(), ";"); //$NON-NLS-1$

				localeString = operaSubTokenizer.nextToken().trim();

				if (localeString.length() < 2) {
					continue;
				}

				language = localeString.substring(0, 2).toLowerCase();

				switch (localeString.length()) {

					case 2: {
						country = ""; //$NON-NLS-1$
						break;
					}

					case 5: {
						country =
							localeString.substring(3, 5).toUpperCase();
						break;
					}

					case 7: {
						country =
							localeString.substring(3, 5).toUpperCase();
						break;
					}

					default: {
						country = ""; //$NON-NLS-1$
						tracer.debug(
								"Locale country not recognized and set to void."); //$NON-NLS-1$
						break;
					}

				}

				localesMap.put
					(new Integer(localePriority++),
							new Locale(language, country));

			}

		}

		tracer.exit("getLocales"); //$NON-NLS-1$

		// For an unknown browser no branch runs and the map comes back as it stood, empty on a
		// first call; the caller gets the field itself, not a copy.
		return localesMap;
	}

	/**
	 * Returns the Accept-Charset header as read by the constructor, or the not-available text.
	 */
	public String getCharset() {
		return charset;
	}

}
