/*
 * Serves the script-generation download. A request that names an agent ID (agt), or a division
 * (sg) with a comma-separated platform list (plat), is checked for authentication and disallowed
 * characters and then answered with a zip from the division service, sent as an attachment.
 * setInternals parses the parameters into instance fields that getFileName and fetchData both
 * read. doGet calls getFileName first for the header and fetchData second for the body, and each
 * reparses the same request. Failures are shown by forwarding to the message JSP with a localized
 * message and the release name; POST is handled exactly as GET.
 */
package com.ibm.license.mgmt.ui.stdas;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.report.ExportToXMLServlet;
import com.ibm.license.mgmt.ui.security.SecurityHelper;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.util.ValidationUtil;
import com.ibm.ui.framework.IllegalUserDataException;

import java.io.IOException;
import java.text.Format;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet produces a zip file containing the installation files that will
 * be used to install and configure the STDA Scanner on an Agent
 * 
 */
public class GenerateScriptsServlet extends HttpServlet implements Servlet {

	// Module Information
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. "
			+ "All rights reserved.";

	private static final long serialVersionUID = 1L;
	private static final String MSG_PAGE_PATH = "/jsp/MessagePage.jsp";
	private static final String KEY_MSG_TEXT = "msgText";
	private static final String KEY_MSG_CODE = "msgCode";
	private static final String KEY_REL_NAME_VER = "relNameVer";

	// Message service
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
			ExportToXMLServlet.class);

	// Logging service
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			GenerateScriptsServlet.class);

	/**
	 * Shared by every request this servlet instance handles; the synchronized getFileName and
	 * fetchData each reload them from their own request before reading them.
	 */
	private String agentID = null;
	private String division = null;
	private String[] platforms = null;

	// Request Parameters
	/**
	 * The agent ID the report is requested for.
	 */
	public static final String PARAM_AGENT_ID = "agt";

	/**
	 * The division name the report is requested for.
	 */
	public static final String PARAM_DIVISION_NAME = "sg";

	/**
	 * The platforms list for the request platforms to supported by the scanner
	 */
	public static final String PARAM_PLATFORMS = "plat";

	/**
	 * Called by the server. This method retrieves the zip file to produce
	 * remote scripts that later will be used to deploy the scanner.
	 * 
	 * @param request
	 *            The servlet request
	 * @param response
	 *            The servlet's response
	 * 
	 * @throws ServletException
	 *             If the servlet fails.
	 * @throws IOException
	 *             In case of an I/O error.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// Unauthenticated requests get message CODIF1101E on the message page, and nothing else
		// runs.
		if (!SecurityHelper.isUserAuthenticated(request)) {
			tracer.jerror("doGet", new Throwable("User has not been authenticated."));
			showMessagePage(request, response, "CODIF1101E", null);
			return;
		}
		
		try {
			// If any of the three parameters contains a character ValidationUtil rejects, the
			// request ends with status 500 and the localized message; absent parameters pass.
			checkParamAgainstInvalidChars(
					request.getParameter(PARAM_AGENT_ID), request);
			checkParamAgainstInvalidChars(
					request.getParameter(PARAM_DIVISION_NAME), request);
			checkParamAgainstInvalidChars(
					request.getParameter(PARAM_PLATFORMS), request);
		} catch (IllegalUserDataException e) {
			tracer.jerror("doGet", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					e.getMessage());
			return;
		}
		
		String msgCode = "";
		
		// Headers are set before fetchData runs; if it then fails while the response is
		// uncommitted, reset clears them so the HTML message page can be written instead.
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment; filename="
				+ getFileName(request, response));
		ServletOutputStream out;

		try {
			byte[] report = fetchData(request, response);
			out = response.getOutputStream();
			out.write(report, 0, report.length);
			out.flush();
			out.close();
		} catch (ServiceException e) {
			tracer.jerror("doGet", e);
			msgCode = e.getMessageCode();
			// Stop any output to the client.
			if (!response.isCommitted()) {
				response.reset();
				response.setContentType("text/html");
			}
			showMessagePage(request, response, msgCode, e.getMessageParameters());
		}
	}

	/**
	 * Called by the server. This call the doGet()
	 * 
	 * @param request
	 *            The servlet request
	 * @param response
	 *            The servlet's response
	 * 
	 * @throws ServletException
	 *             If the servlet fails.
	 * @throws IOException
	 *             In case of an I/O error.
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST requests take exactly the GET path; getParameter also reads form-body parameters.
		doGet(request, response);
	}

	/**
	 * Retrieves the zip file with the generated scripts for the requested
	 * agent or division.
	 * 
	 * @return byte[] The data.
	 * 
	 * @throws ServiceException
	 *             If this call fails.
	 */
	public synchronized byte[] fetchData(HttpServletRequest request,
			HttpServletResponse response) throws ServiceException {
		tracer.entry("fetchData");
		byte[] out;

		// Reparsed here so this call uses its own request's parameters even if another request
		// changed the fields after getFileName.
		setInternals(request, response);

		IDivisionService service = ServiceFactory.getDivisionService();

		tracer.jtrace("fetchData()", "Calling BL to generate scripts ");

		// A non-empty agent ID takes precedence, and sg and plat are then ignored; a division
		// needs a non-null platform array, which any present plat parameter yields, even plat= as
		// an empty array.
		if ((agentID != null) && (agentID.length() > 0)) {
			out = service.generateScripts_agentID(agentID);
		} else if ((division != null) && (division.length() > 0)
				&& (platforms != null)) {
			out = service.generateScripts_scanGroup(division, platforms);
		} else {
			// Error as neither an agent nor a division with platforms was given.
			throw new ServiceException(
					"CODUI4023W",
					new Object[] {});
		}

		return out;
	}

	/**
	 * Returns the name of the zip file that needs to be produced with the
	 * scripts that will be used to install/configure the Agent/Scanner pair
	 * 
	 * @return String The filename of the zip file
	 */
	public synchronized String getFileName(HttpServletRequest request,
			HttpServletResponse response) {
		/*
		 * The filename is built from the following information:
		 * Prefix ("stdas_scanner"), agent ID or division name,
		 * operating system identifier, timestamp, ".zip"
		 */
		setInternals(request, response); // Get the html parameters set.

		String result;
		Format formatter;
		Date date;
		String stamp;
		// ICU SimpleDateFormat with this pattern formats in the server's default time zone.
		formatter = new SimpleDateFormat("yy-MM-dd-HH.mm.ss");
		date = new Date();
		stamp = formatter.format(date);
		StringBuffer fileName = new StringBuffer();
		fileName.append("stdas_scanner");
		fileName.append("_");
		// e.g. agt="host 1" with no plat gives stdas_scanner_host_1__<stamp>.zip: spaces become
		// underscores, and the empty platform part contributes a single "_".
		if ((agentID != null) && (agentID.length() > 0)) {
			fileName.append(agentID.replace(" ", "_"));
		} else if (division != null) {
			fileName.append(division.replace(" ", "_"));
		}
		fileName.append("_");
		fileName.append(getOperationalSystemInfo());
		fileName.append(stamp);
		fileName.append(".zip");

		result = fileName.toString();
		tracer.jtrace("getFileName()", "filename: " + result);
		return result;
	}

	/**
	 * One platform gives its code plus "_", e.g. [AIX] gives "AIX_"; more than one gives "multi_";
	 * a null or empty array gives "_", so the stamp always follows an underscore.
	 */
	private String getOperationalSystemInfo() {

		StringBuffer platCodes = new StringBuffer();

		if (null != platforms) {
			if (platforms.length > 1) {
				return "multi_";
			} else {
				for (String platCode : platforms) {
					platCodes.append(platCode);
					platCodes.append("_");
				}
			}
		}

		return platCodes.toString().trim().equals("") ? "_" : platCodes
				.toString();

	}

	private void checkParamAgainstInvalidChars(String param,
			HttpServletRequest request) throws IllegalUserDataException {

		if (param != null) {
			tracer.jtrace("setInternals",
					"Check param against invalid characters: " + param);

			// Null parameters are skipped, so only values actually present are tested.
			if (ValidationUtil.containsNotAllowedCharacters(param)) {
				throw new IllegalUserDataException(CommonMessages.getMessage(
						"NotAllowedCharacters", request.getLocale()));
			}
		}

	}

	private void setInternals(HttpServletRequest request,
			HttpServletResponse response) {

		this.agentID = request.getParameter(PARAM_AGENT_ID);
		this.division = request.getParameter(PARAM_DIVISION_NAME);

		final String pList = request.getParameter(PARAM_PLATFORMS);

		try {
			checkParamAgainstInvalidChars(agentID, request);
			checkParamAgainstInvalidChars(division, request);
			checkParamAgainstInvalidChars(pList, request);
		} catch (IllegalUserDataException e) {
			tracer.jerror("setInternals", e);
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						e.getMessage());
			} catch (IOException ioe) {
				tracer.jerror("setInternals", e);
			}
			this.agentID = null;
			this.division = null;
			this.platforms = null;
			return;
		}

		// Reset first, so a request without plat does not inherit the previous request's array.
		platforms = null;

		// Parse the platforms string.
		// Format is <PLATFORM_1>,<PLATFORM_2>,...,<PLATFORM_n>
		// where the string "PLATFORM_x" is the name of the operating system
		// that user requested that this file be installable on.
		if (pList != null) {
			// StringTokenizer skips empty tokens, so "AIX,,LINUX" gives two entries and "" gives
			// an empty array; countTokens sizes the array exactly.
			StringTokenizer tokenizer = new StringTokenizer(pList, ",");
			platforms = new String[tokenizer.countTokens()];
			int idx = 0;
			while (tokenizer.hasMoreElements()) {
				platforms[idx++] = tokenizer.nextToken();
			}
		}

		tracer.jlog("setInternals()", "agentID=" + agentID + ",division="
				+ division + ",platforms=" + pList);

	}

	/**
	 * Shows the message page with the given message, formatted in the
	 * locale of the request.
	 * 
	 * @param request
	 * @param response
	 * @param msgCode
	 * @param msgParams
	 */
	private void showMessagePage(HttpServletRequest request,
			HttpServletResponse response, String msgCode, Object[] msgParams)
			throws ServletException, IOException {
		Locale locale = request.getLocale();
		SlmMessage msg = new SlmMessage(msgCode, msgParams);
		String msgText = "";
		// If formatting fails, the text falls back to the bundle's notAvailable entry, and the
		// failure is both traced and logged through feeder.
		try {
			msg.format(request.getLocale());
			msgText = msg.getText();
		} catch (CmnException ce) {
			// there was an error creating the message
			tracer.jerror("showMessagePage", ce);
			feeder.log(ce);
			msgText = DisplayNamesBundle.getStringFromBundle(locale,
					"notAvailable");
		}

		// Display full release name and version
		String releaseNameVersion = "";
		// The release text stays empty if it cannot be read, and the page is still shown.
		try {
			releaseNameVersion = ReleaseVersion.getFullReleaseNameVersion();
		} catch (ServiceException e) {
			tracer.jerror("showMessagePage", e);
		}

		request.setAttribute(KEY_MSG_CODE, msgCode);
		request.setAttribute(KEY_MSG_TEXT, msgText);
		request.setAttribute(KEY_REL_NAME_VER, releaseNameVersion);

		// The JSP receives the same request and reads the message code, text and release
		// attributes set above.
		RequestDispatcher rd = getServletContext().getRequestDispatcher(
				MSG_PAGE_PATH);

		rd.forward(request, response);
	}

}
