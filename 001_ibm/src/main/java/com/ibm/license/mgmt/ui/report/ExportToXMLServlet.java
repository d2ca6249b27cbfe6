package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.ui.security.SecurityHelper;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract servlet, that can fetch the report data upon user request and
 * produce in response the report file in outside-defined format. 
 * The report data are produced and formatted by specific subclasses,
 * and results (bytes of data) are returned in one of the abstract methods.
 * Method fetchData() is to be overwritten by subclasses and should perform fetching of data,
 * that later will be put to the file.
 * doGet() method is the method called eventually by the servlet after issuing request.
 * Subclasses may override doGet() if they support get() and post() methods differently.
 */
public abstract class ExportToXMLServlet extends HttpServlet implements Servlet {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/** The path pointing to the resource that displays errors and messages */
	private static final String MSG_PAGE_PATH = "/jsp/MessagePage.jsp"; //$NON-NLS-1$
	
	/** Map key to obtain message text */
	private static final String KEY_MSG_TEXT = "msgText"; //$NON-NLS-1$

	/** Map key to obtain message code */
	private static final String KEY_MSG_CODE = "msgCode"; //$NON-NLS-1$
	
	//Logging
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder (ExportToXMLServlet.class);
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder (ExportToXMLServlet.class);

	
	/**
	 * This method is expected to provide the data that
	 * are to be contained in the file and return those in array of bytes.
	 * 
	 * @param request HTTP request used to call this servlet. 
	 * @return data that are to be contained in the file.
	 * @throws ReportException specified exception.
	 */
	public abstract byte[] fetchData(HttpServletRequest request)
	throws ReportException;

	/**
	 * Return the name of file to be produced.
	 * 
	 * @param request HTTP request used to call this servlet. 
	 * @return name name of the created file.
	 */
	public abstract String getFileName(HttpServletRequest request);
	
	/**
	 * Init method
	 * 
	 * @throws ServletException
	 */
	@Override
	public void init() throws ServletException {
		tracer.entry("init");
		super.init();
		tracer.exit("init");
	}
	
	/**
	 * doGet method is the method called eventually by the servlet after issuing request.
	 * 
	 * @param request an HttpServletRequest object that contains the request the client made of the servlet.
	 * @param response an HttpServletResponse object that contains the response the servlet returns to the client. 
	 * @throws ServletException specified exception.
	 * @throws IOException specified exception.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// If the user is not authenticated show an error message and do not
		// proceed with executing this servlet
		if (SecurityHelper.isUserAuthenticated(request) == false) {
			tracer.jerror("doGet", new Throwable("User has not been authenticated."));		
			// This check runs before any header is set, so the message page is served as a normal
			// page and not as a download.
			showMessagePage(request, response, "CODIF1101E", null);
			return;
		}
		
		// Set the content type and the name of the downloaded file
		response.setContentType("application/zip");
		// The file name goes into the header unquoted. It is computed before the data is fetched,
		// so an exception from getFileName escapes doGet and does not reach the message page.
		response.setHeader("Content-Disposition", "attachment; filename="
				+ getFileName(request));

		try {
			// The data is fetched before the output stream is opened. A ReportException therefore
			// arrives before any body is written, and the response can still be reset.
			byte[] exportReport = fetchData(request);
			// Send the file to the client
			ServletOutputStream toClient = response.getOutputStream();
			// The whole report is held in memory and written in one call.
			toClient.write(exportReport, 0, exportReport.length);
			toClient.flush();
			toClient.close();
		} catch (ReportException e) {
			tracer.jerror("doGet", e);
			if (response.isCommitted() == false) {
				// reset() also clears the zip content type and the Content-Disposition header, so
				// the message page is not offered as an attachment. It is legal only while the
				// response is uncommitted.
				response.reset();
				response.setContentType("text/html");
			}
			// Error occurred, showing the error message on the message page
			showMessagePage(request, response, e.getErrorCode(), e
					.getTextParameters());
		}
	}
	
	/**
	 * doPost method handles POST requests the same way as doGet().
	 * 
	 * @param request HTTP request used to call this servlet. 
	 * @param response HTTP response used to return result of the call of this servlet. 
	 * @throws ServletException specified exception.
	 * @throws IOException specified exception.
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST behaves exactly like GET, including the authentication check.
		doGet(request, response);
	}

	/**
	 * Show a message on the message page and return to it.
	 * 
	 * @param request HTTP request used to call this servlet. 
	 * @param response HTTP response used to return result of the call of this servlet.
	 * @param msgCode code of message to be displayed.
	 * @param msgParams parameters of message.
	 * @throws ServletException specified exception.
	 * @throws IOException specified exception.
	 */
	private void showMessagePage(HttpServletRequest request,
			HttpServletResponse response, String msgCode, Object[] msgParams)
			throws ServletException, IOException {
		Locale locale = request.getLocale();
		SlmMessage msg = new SlmMessage(msgCode, msgParams);
		String msgText = ""; //$NON-NLS-1$
		try {
			msg.format(request.getLocale());
			msgText = msg.getText();
		} catch (CmnException ce) {
			tracer.jerror("showMessagePage", ce);
			feeder.log(ce);
			// If formatting fails, a localized placeholder is shown in place of the text. The
			// message code is still set, so the page shows something.
			msgText = DisplayNamesBundle.getStringFromBundle(locale, "notAvailable"); //$NON-NLS-1$
		}
		// The page at MSG_PAGE_PATH reads these request attributes under these keys.
		request.setAttribute(KEY_MSG_CODE, msgCode);
		request.setAttribute(KEY_MSG_TEXT, msgText);
		// Call the page that will show the message
		RequestDispatcher rd = getServletContext().getRequestDispatcher(
				MSG_PAGE_PATH);
		// forward() requires an uncommitted response. After it returns, the response is complete
		// and nothing more may be written.
		rd.forward(request, response);
	}
	
}
