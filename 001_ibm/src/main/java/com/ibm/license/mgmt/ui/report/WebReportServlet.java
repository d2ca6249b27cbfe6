/*
 * Serves reports over HTTP, either shown inline or sent as a download. init prepares the shared
 * WebReportEngine and then the ReportDataProviderFactory. doGet, which doPost also reaches, checks
 * the rpt, rgrp, ornt and fmt parameters, sets the content type and any attachment header, and
 * hands off to renderReport. renderReport looks up a data provider by report name, checks the
 * caller's roles through SecurityHelper, and either fetches beans for HTML or PDF rendering or
 * passes the raw parameters to the engine's CSV path. Every failure ends in showMessagePage, which
 * forwards to the message JSP with a code, localized text and the release name kept from init.
 */
package com.ibm.license.mgmt.ui.report;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.security.SecurityHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet to serve report generation requests from web client
 */
public class WebReportServlet extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 1L;
	
	/** Copyright mark */
	final static String COPYRIGHT =
	    "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

	/** Path to message.jsp page relative to web application root */
	private static final String MSG_PAGE_PATH = "/jsp/MessagePage.jsp"; //$NON-NLS-1$

	/** Attribute name which is used for message text passing between message page and servlet */
	private static final String KEY_MSG_TEXT = "msgText"; //$NON-NLS-1$
	
	/** Attribute name which is used for message code passing between message page and servlet */
	private static final String KEY_MSG_CODE = "msgCode"; //$NON-NLS-1$

	/**  Attribute name which is used for products name passing between message page and servlet */
	private static final String KEY_REL_NAME_VER = "relNameVer"; //$NON-NLS-1$
	
	/** Trace Writer */
	private static TraceHandler.TraceFeeder tracer =
		new TraceHandler.TraceFeeder(WebReportServlet.class);
	
	/** Message Writer */
	private static MessageGenerator.MessageFeeder feeder =
		new MessageGenerator.MessageFeeder(WebReportServlet.class);
	
	
	/** Holds the product's name and version */
	private String releaseNameVersion = ""; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 * Overrides init() of parent HttpServlet class. Initializes ServletContext object in Servlet
	 * itself and in {@link WebReportEngine} class. After successful WebReportEngine initialization
	 * ReportDataProviderFactory also gets initialized.
	 */
	@Override
	public void init() throws ServletException {
		tracer.entry("init"); //$NON-NLS-1$
		super.init();
		
		// The engine must start first, because the data provider factory is initialized only after
		// this block completes without an exception.
		try {
			tracer.jlog("init", "Initializing Web Report Engine"); //$NON-NLS-1$ //$NON-NLS-2$
			// The release name is kept in the instance so that showMessagePage can attach it to
			// every later message page. It is also handed to the engine.
			releaseNameVersion = ReleaseVersion.getFullReleaseNameVersion();
			WebReportEngine.getInstance().init(getServletContext(), false,
				releaseNameVersion);
		}
		catch (ReportException re) { // Report Engine initialization error
			tracer.jerror("init", re); //$NON-NLS-1$
			feeder.log(re);
			// An UnavailableException tells the container that this servlet cannot serve requests.
			// The factory initialization below is then never reached, for either exception type.
			throw new UnavailableException("Initializing Web Report Engine failed."); //$NON-NLS-1$
		} catch (ServiceException e) {
			tracer.jerror("init", e); //$NON-NLS-1$
			throw new UnavailableException("Initializing Web Report Servlet failed, ServiceException occurred."); //$NON-NLS-1$
		}
		tracer.jlog("init", "Initializing Report Data Provider Factory."); //$NON-NLS-1$ //$NON-NLS-2$
		// ReportDataProviderFactory is initialized here after successful WebReportEngine
		// initialization.
		ReportDataProviderFactory.getInstance().init();
		tracer.exit("init"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 * Overrides destroy() of parent HttpServlet class. Destroys {@link WebReportEngine} object.
	 */
	@Override
	public void destroy() {
		tracer.entry("destroy"); //$NON-NLS-1$
		// The shared engine singleton is torn down before the superclass destroy runs.
		WebReportEngine.getInstance().destroy();
		super.destroy();
		tracer.exit("destroy"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 * Overrides doGet() of parent HttpServlet class. During doGet request parameters are parsed.
	 * If parameters are valid rendering should succeed otherwise report error message is shown as
	 * an HTML page.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// rpt is the only mandatory parameter. Without it the request ends on the message page
		// with CODUI7005E, and no report headers are set.
		String reportName = request.getParameter("rpt"); //$NON-NLS-1$
		
		
		if (reportName == null) {
			Throwable t = new Throwable("Error occurred while generating report: report id was not passed to the servlet."); //$NON-NLS-1$
			tracer.jerror("doGet", t); //$NON-NLS-1$
			showMessagePage(request, response, "CODUI7005E", null);			 //$NON-NLS-1$
			return;
		}
		
		String reportGroup = request.getParameter("rgrp"); //$NON-NLS-1$
		// A missing or blank rgrp becomes null, so the download file name gets no group suffix
		// rather than a trailing underscore.
		if (reportGroup == null || reportGroup.trim().length() == 0) {
			tracer.jlog("doGet", "Report group not found"); //$NON-NLS-1$
			reportGroup = null;
		} else {
			tracer.jlog("doGet", "Report group: " + reportGroup); //$NON-NLS-1$
		}
		
		// 0 - default, 1 - auto, 2 - portrait, 3 - landscape
		int orientation = WebReportEngine.ORIENTATION_DEFAULT;
		
		String orientationString = request.getParameter("ornt");  //$NON-NLS-1$
		// Orientation values are matched exactly and are case-sensitive. An absent ornt falls back
		// to the default, while any unknown value, such as Landscape, is rejected with CODUI7005E.
		if (orientationString == null) {
			String msg = "Orientation parameter was not passed to the sevlet." + " Report will be " +  //$NON-NLS-1$ //$NON-NLS-2$
				"generated in defaul format: html"; //$NON-NLS-1$
			tracer.jlog("doGet", msg); //$NON-NLS-1$
			orientation = WebReportEngine.ORIENTATION_DEFAULT;
		}
		else if ("default".equals(orientationString)) { //$NON-NLS-1$
			orientation = WebReportEngine.ORIENTATION_DEFAULT;
		}
		else if ("auto".equals(orientationString)) { //$NON-NLS-1$
			orientation = WebReportEngine.ORIENTATION_AUTO;
		}
		else if ("landscape".equals(orientationString)) { //$NON-NLS-1$
			orientation = WebReportEngine.ORIENTATION_LANDSCAPE;
		}
		else if ("portrait".equals(orientationString)) { //$NON-NLS-1$
			orientation = WebReportEngine.ORIENTATION_PORTRAIT;
		}
		else {
			Throwable t = new Throwable("Error occurred while generating report: invalid report orientation parameter was passed to the servlet."); //$NON-NLS-1$
			tracer.jerror("doGet", t); //$NON-NLS-1$
			showMessagePage(request, response, "CODUI7005E", null);			 //$NON-NLS-1$
			return;
		}
		
		// The request locale drives the file-name timestamp calendar, the provider's data fetch
		// and the rendering.
		Locale locale = request.getLocale();
		String format = request.getParameter("fmt"); //$NON-NLS-1$
		// 0 - html, 1 - pdf, 2 - csv
		int reportFormat = -1;
		String fileName = ""; //$NON-NLS-1$
		
		// The flag is fixed to true in this method, so the csv branch sends a zip content type and
		// a .zip attachment name, and the engine is told to compress.
		boolean compressCsv = true;

		// HTML is the fallback when fmt is absent. It is shown inline, so no Content-disposition
		// header is set and fileName stays empty.
		if (format == null || "html".equals(format)) { //$NON-NLS-1$
			if (format == null) {
				String msg = "Format parameter was not passed to the sevlet." + " Report will be" +  //$NON-NLS-1$ //$NON-NLS-2$
				" generated in defaul format: html"; //$NON-NLS-1$
				tracer.jlog("doGet", msg); //$NON-NLS-1$
			}
			response.setContentType("text/html"); //$NON-NLS-1$
			reportFormat = WebReportEngine.OUTPUT_FORMAT_HTML;
		}
		else if ("pdf".equals(format)) { //$NON-NLS-1$
			String timestamp = generateTimestamp(locale);
			// For example, rpt=summary with rgrp "Group A" gives summary_<timestamp>_Group_A, and
			// .pdf is appended inside the quoted header value.
			fileName = reportName + "_" + timestamp //$NON-NLS-1$
						+ (null == reportGroup ? "" : "_"+ replaceWhiteChars(reportGroup));
			response.setContentType("application/pdf"); //$NON-NLS-1$
			response.setHeader("Content-disposition", //$NON-NLS-1$
				"attachment; filename=" + quoteFileName(fileName + ".pdf")); //$NON-NLS-1$ //$NON-NLS-2$
			reportFormat = WebReportEngine.OUTPUT_FORMAT_PDF;
		}
		else if ("csv".equals(format)) { //$NON-NLS-1$
			String timestamp = generateTimestamp(locale);
			fileName = reportName + "_" + timestamp //$NON-NLS-1$
			+ (null == reportGroup ? "" : "_"+ replaceWhiteChars(reportGroup));
			String extension;
			if (compressCsv) {
				response.setContentType("application/zip"); //$NON-NLS-1$
				extension = ".zip"; //$NON-NLS-1$
			}
			else {
				response.setContentType("text/csv"); //$NON-NLS-1$
				extension = ".csv"; //$NON-NLS-1$
			}
			
			 // The header is set before rendering starts, so on an error that occurs before
			 // commit, the reset in the catch block below removes it again.
			 response.setHeader("Content-disposition",  //$NON-NLS-1$
					"attachment; filename=" + quoteFileName(fileName + extension)); //$NON-NLS-1$
			reportFormat = WebReportEngine.OUTPUT_FORMAT_CSV;
		}
		else {
			Throwable t = new Throwable("Error occurred while generating report: invalid report format parameter was passed to the servlet."); //$NON-NLS-1$
			tracer.jerror("doGet", t); //$NON-NLS-1$
			showMessagePage(request, response, "CODUI7005E", null);			 //$NON-NLS-1$
			return;
		} 

		// The CSV name is always built as fileName plus .csv, even when the output is zipped. Only
		// the CSV path of renderReport uses it.
		try {
			renderReport(request, response, reportName, reportFormat, orientation, locale,
					fileName + ".csv", //$NON-NLS-1$
					compressCsv);
		}
		catch (ReportException re) {
			tracer.jlog("doGet", "Error occurred while rendering a report"); //$NON-NLS-1$ //$NON-NLS-2$
			tracer.jerror("doGet", re); //$NON-NLS-1$
			// The reset removes the PDF or CSV content type and the attachment header set above,
			// so that the message page arrives as an HTML page. It is done only while nothing has
			// been committed.
			if (!response.isCommitted()) {
				response.reset();
				response.setContentType("text/html");
			}
			
			// The exception carries the message code and its text parameters, for example
			// CODIF7953E when the role check fails.
			showMessagePage(request, response, 
					re.getErrorCode(), re.getTextParameters());
		}
	}

	/**
	 * Replaces spaces and tabs in the report group name with underscores.
	 * @param reportGroup - report group name
	 * @return report group name usable in a file name
	 */
	private String replaceWhiteChars(String reportGroup) {
		// Only plain spaces and tabs are replaced here. Other control characters, such as
		// newlines, are turned into underscores later by quoteFileName.
		return reportGroup.replace(" ", "_").replace("\t", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Builds a quoted file name value for the Content-disposition header.
	 * Control characters, quotes and backslashes are replaced with underscores.
	 * @param name - file name
	 * @return quoted file name
	 */
	private static String quoteFileName(String name) {
		// The capacity allows for the name plus the two surrounding quotes, since each character
		// maps to exactly one output character.
		StringBuilder sb = new StringBuilder(name.length() + 2);
		sb.append('"');
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Control characters and DEL would break the header line, and a quote or backslash
			// would end or escape the quoted string. For example, a"b\c becomes "a_b_c". Non-ASCII
			// characters pass through unchanged.
			if (c < 0x20 || c == 0x7f || c == '"' || c == '\\') {
				sb.append('_');
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}
	
	/**
	 * This method is the centre of servlet functionality. It uses given parameters to Lookup data 
	 * beans provider and generate report from that data.
	 * 
	 * @param request - HTTP servlet request
	 * @param response - HTTP servlet response
	 * @param reportName - report name
	 * @param reportFormat - format
	 * @param orientation - page orientation
	 * @param locale - locale
	 * @param fullCsvFileName - file name of the CSV report
	 * @param compressCsv - whether the CSV report is compressed
	 * @throws ReportException
	 * @throws IOException
	 */
	private void renderReport(HttpServletRequest request, HttpServletResponse response, 
			String reportName, int reportFormat, int orientation, Locale locale, String fullCsvFileName, boolean compressCsv) 
		throws ReportException, IOException {
		
		tracer.jlog("load", "Looking up data prvider for " + reportName //$NON-NLS-1$ //$NON-NLS-2$
			+ " report"); //$NON-NLS-1$
		Map reportBeans = null;
		Map reportParameters = null;
		IReportDataProvider provider = 
			ReportDataProviderFactory.getInstance().createReportDataProvider(reportName);
		// An unknown report name gives the same CODUI7005E as a missing or invalid parameter.
		if (provider == null) {
			tracer.jerror("renderReport", new Throwable("Data provider was not found for report " //$NON-NLS-1$ //$NON-NLS-2$
				+ reportName));
			throw new ReportException("CODUI7005E", null); //$NON-NLS-1$
		}
		// Authorization can only happen after the provider is found, because the allowed roles
		// come from the provider itself.
		String [] rolesAllowed = provider.getRolesAllowed();
		
		if (!SecurityHelper.isUserAuthorized(request, rolesAllowed)) {
			tracer.jerror("renderReport", new Throwable("User is not authenticated to view the report.")); //$NON-NLS-1$
			throw new ReportException("CODIF7953E", null); //$NON-NLS-1$
		}
		
		// Both output paths receive the same repacked String-to-String copy of the request
		// parameters.
		HashMap<String, String> providerParameters = 
			ReportSupport.repackRequestParameters(request.getParameterMap());
		
		// For HTML and PDF, fetchData must run before getBeans and getParameters, which return
		// what it loaded. The CSV path never calls fetchData and gives the engine the parameters
		// and the whole response instead.
		if (reportFormat != WebReportEngine.OUTPUT_FORMAT_CSV) {
			provider.fetchData(providerParameters, locale);
			reportBeans = provider.getBeans();
			
			// Null beans or parameters are only logged. Rendering still proceeds with the null
			// maps.
			if (reportBeans == null) {
				tracer.jlog("load", "Report data provider for " + reportName + //$NON-NLS-1$ //$NON-NLS-2$
					" report returned null data beans"); //$NON-NLS-1$
			}
			reportParameters = provider.getParameters();
			if (reportParameters == null) {
				tracer.jlog("load", "Report data provider for " + reportName + //$NON-NLS-1$ //$NON-NLS-2$
					" report returned null report parameters"); //$NON-NLS-1$
			}
			
			// The engine writes straight into the response stream. If it fails after output is
			// committed, doGet can no longer reset the response.
			WebReportEngine.getInstance().renderInServlet(
				request, getServletContext(), reportName, reportBeans, reportParameters,
				response.getOutputStream(), locale, reportFormat,
				orientation);
		}
		else {
			// handles only CSV reports
			WebReportEngine.getInstance().renderInServletCsv(request, response, reportName,
				providerParameters, locale, fullCsvFileName, compressCsv);
		}
	}
	
	/**
	 * Generates a timestamp of the current time for use in file names.
	 * @param locale - locale of the calendar
	 * @return timestamp formatted as yyyyMMdd_HHmmss
	 */
	public static String generateTimestamp(Locale locale) {
		// The pattern yields 15 characters: year, month and day, an underscore, then hour, minute
		// and second on a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss"); //$NON-NLS-1$
		// The calendar holds the current time for the given locale. The formatter itself is built
		// with the default locale.
		String timestamp = formatter.format(Calendar.getInstance(locale));
		return timestamp;
	}

	/**
	 * Displays message on MessagePage.jsp with given message code and message parameters
	 * @param request
	 * @param response
	 * @param msgCode
	 * @param msgParams
	 * @throws ServletException
	 * @throws IOException
	 */
	private void showMessagePage(HttpServletRequest request, HttpServletResponse response, 
			String msgCode, Object [] msgParams) throws ServletException, IOException {
		Locale locale = request.getLocale();
		SlmMessage msg = new SlmMessage(msgCode, msgParams);
		String msgText = ""; //$NON-NLS-1$
		try {
			// The text is formatted in the request locale. If formatting throws a CmnException,
			// the generic notAvailable string replaces it, and msgCode is still shown.
			msg.format(request.getLocale());
			msgText = msg.getText();
		}
		catch (CmnException ce) {
			tracer.jerror("showMessagePage", ce); //$NON-NLS-1$
			feeder.log(ce);
			msgText = DisplayNamesBundle.getStringFromBundle(locale, "notAvailable"); //$NON-NLS-1$
		}
		
		// These attribute keys are shared with the message page, so renaming the constants changes
		// what that page receives.
		request.setAttribute(KEY_MSG_CODE, msgCode);
		request.setAttribute(KEY_MSG_TEXT, msgText);
		request.setAttribute(KEY_REL_NAME_VER, releaseNameVersion);
		
		RequestDispatcher rd = 
			getServletContext().getRequestDispatcher(MSG_PAGE_PATH);
		
		// Forwarding hands the whole response to the JSP, so nothing may be written after this
		// call.
		rd.forward(request, response);		
	}

    /**
     * {@inheritDoc}
     * Implementation of plain HTTP POST. Delegates to doGet() method.
     */
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
    	// POST gets identical handling, so form-posted parameters are read exactly like query
    	// parameters.
    	doGet(request, response);
    }

}
