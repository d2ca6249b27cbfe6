package com.ibm.license.mgmt.ui.report;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Exports Audit Report obtained from the report service to a file
 */
public class ExportAuditReportServlet extends ExportToXMLServlet{

	private static final long serialVersionUID = 1L;
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	//Logging
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder (ExportAuditReportServlet.class);
	
	/**
	 * This method fetches the exported audit report from the report service.
	 * 
	 *  @param request HTTP request used to call this servlet. 
	 *  @return exported report as array of bytes.
	 */
	@Override
	public byte[] fetchData(HttpServletRequest request) throws ReportException {
		
		tracer.entry("fetchData");
		
		long rptId = -1;
		long customerId = 1;
		boolean isPVU = false;
		
		// Get parameters from request.
		try {
			String s = request.getParameter("rptid");
			// A missing or non-numeric rptid throws NumberFormatException, which becomes
			// CODUI7005E. Boolean.parseBoolean never throws: anything but "true", ignoring case,
			// including null, gives false.
			rptId = Long.parseLong(s);
			s = request.getParameter("isPVU");
			isPVU = Boolean.parseBoolean(s);
		} catch (NumberFormatException e) {
			tracer.jerror("fetchData", e);
			throw new ReportException("CODUI7005E", null);
		}
		// Only the default customer is used.

		try {
			IReportService service = ServiceFactory.getReportService();
			byte[] byteReport = service.exportReport(rptId, customerId, isPVU);
			tracer.exit("fetchData");
			return byteReport;
		} catch (ServiceException e) {
			tracer.jerror("fetchData", e);
			// Keeps the service's own message code and parameters so the message page shows the
			// underlying error.
			throw new ReportException(e.getMessageCode(), e.getMessageParameters());
		}
	}
	
	/**
	 * Return the name of file to be produced.
	 * 
	 * @param request HTTP request used to call this servlet. 
	 * @return Name of the created file in this format: 
	 * for PVU mode:
	 * "Audit_Report_startDate_endDate.zip"
	 * or otherwise:
	 * "Systems_Report_startDate_endDate.zip"
	 * with the report group name appended before the extension
	 * when the service providers feature is enabled.
	 */
	@Override
	public String getFileName(HttpServletRequest request) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US); //$NON-NLS-1$
		String startDate = request.getParameter("startDate"); //$NON-NLS-1$
		String endDate = request.getParameter("endDate"); //$NON-NLS-1$
		
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		
		// startDate and endDate must be epoch milliseconds. A missing or non-numeric value throws
		// NumberFormatException, which is not caught here. doGet calls this method before its try
		// block, so the exception leaves doGet.
		c.setTimeInMillis(Long.parseLong(startDate));
		// The formatter uses this GMT calendar, so the date in the name does not depend on the
		// server time zone. For example, 0 formats as "01-01-1970".
		sdf.setCalendar(c);
		startDate = sdf.format(c.getTime());
		c.setTimeInMillis(Long.parseLong(endDate));
		endDate = sdf.format(c.getTime());
		
		boolean isPVU = Boolean.parseBoolean(request.getParameter("isPVU")); //$NON-NLS-1$
		String fileName = ""; //$NON-NLS-1$
		if (isPVU) {
			fileName = "Audit_Report_"; //$NON-NLS-1$
		} else {
			fileName = "Systems_Report_"; //$NON-NLS-1$
		}
		// For example, PVU mode with 0 and 86400000 gives "Audit_Report_01-01-1970_02-01-1970".
		fileName = fileName + startDate + '_' + endDate; 
		
		//add service provider name if service providers feature is enabled
		if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()) {
			// line breaks and quotes would break the Content-Disposition header
			fileName = fileName + '_' + request.getParameter("rptgrname").replace(' ', '_').replaceAll("[\\r\\n\"]", "_"); 
		}
		
		fileName = fileName + ".zip";
		
		tracer.jtrace("getFileName()", "filename: " + fileName);
		return fileName;
	}

}
