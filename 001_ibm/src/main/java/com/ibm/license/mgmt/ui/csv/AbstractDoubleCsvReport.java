package com.ibm.license.mgmt.ui.csv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class should be extended in case of composite work that is responsible
 * for creating two quite independent or big reports. This class extends
 * AbstractCsvReport so a work can be runned like a work and get the result as a
 * zip file.
 */
public abstract class AbstractDoubleCsvReport<T, R1 extends AbstractCsvReport<?, T>, R2 extends AbstractCsvReport<?, T>>
		extends AbstractCsvReport<Object, T> {

	/**
	 * T is the common data handed to both sub-reports. Each sub-report writes its own file, and
	 * both files end up in one zip.
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Labs 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractDoubleCsvReport.class);

	private R1 report1;
	private R2 report2;

	/**
	 * Constructor - reports initialization.
	 * 
	 * @param class1
	 *            The class of the first report.
	 * @param class2
	 *            The class of the second report.
	 */
	public AbstractDoubleCsvReport(Class<R1> class1, Class<R2> class2) {
		trace.entry("AbstractDoubleCsvReport");
		// A class that cannot be instantiated is only logged, and its field stays null.
		try {
			this.report1 = class1.newInstance();
			this.report2 = class2.newInstance();
		} catch (Exception e) {
			trace.jerror("AbstractDoubleCsvReport", e);
		}
		trace.exit("AbstractDoubleCsvReport");
	}

	/**
	 * This object never writes a file of its own because getFileListToZip is overridden. A null
	 * header would make printRow write nothing anyway.
	 */
	@Override
	protected String[] getColumnNames() {
		// Header cannot be added for this work.
		return null;
	}

	/**
	 * Passes a null table for this object, since only the sub-reports read table data.
	 */
	protected void initialize(long customerId, Locale locale, String reportName) {
		trace.entry("initialize");

		// Initializing the current object.
		super.initialize(customerId, locale, null, reportName);

		// Initializing internal two reports.
		report1.initialize(customerId, locale);
		report2.initialize(customerId, locale);

		trace.exit("initialize");
	}

	@Override
	protected void loadAndPrintTableData() throws ServiceException, IOException {
		// Not used, because sub-reports will be responsible of these methods.
	}

	@Override
	protected Object[] loadTableData() throws ServiceException {
		// Not used, because sub-reports will be responsible of these methods.
		return null;
	}

	@Override
	protected List<File> getFileListToZip() throws ServiceException {
		trace.entry("getFileListToZip");

		// Whatever loadCommonData leaves in multipleReportsCommonData is handed to both
		// sub-reports before either file is written.
		this.loadCommonData();

		this.report1.setMultipleReportsCommonData(this
				.getMultipleReportsCommonData());
		this.report2.setMultipleReportsCommonData(this
				.getMultipleReportsCommonData());

		List<File> list = new ArrayList<File>();
		// report1's file is listed first. Each sub-report writes under the file name given to it
		// in setFileName.
		list.add(this.report1.generateCsvFile());
		list.add(this.report2.generateCsvFile());

		trace.exit("getFileListToZip");

		return list;
	}

	/**
	 * Sets the parameters for the first report.
	 * 
	 * @param params
	 *            the params.
	 * @param setSortFilterCriteria
	 *            <code>true</code> if should set filters/sorts,
	 *            <code>false</code> otherwise.
	 * 
	 * @throws ServiceException
	 *             in case of problem with setting the filters/sorts.
	 */
	protected void setParamsForReport1(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		trace.entry("setParamsForReport1");
		this.report1.setParams(params, setSortFilterCriteria);
		trace.exit("setParamsForReport1");
	}

	/**
	 * Sets the parameters for the second report.
	 * 
	 * @param params
	 *            the params.
	 * @param setSortFilterCriteria
	 *            <code>true</code> if should set filters/sorts,
	 *            <code>false</code> otherwise.
	 * 
	 * @throws ServiceException
	 *             in case of problem with setting the filters/sorts.
	 */
	protected void setParamsForReport2(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException {
		trace.entry("setParamsForReport2");
		this.report2.setParams(params, setSortFilterCriteria);
		trace.exit("setParamsForReport2");
	}

	@Override
	public void setFileName(String filename) {
		trace.entry("setFileName");

		// Setting the file name on itself.
		super.setFileName(filename);

		// Setting the file names for sub reports.
		// The sub file name will be treated like result filename and should be
		// equal also -> the only different between filenames in zip is report
		// name
		// and suffix. This suffix is given as a parameter.
		int index = filename.indexOf("_");
		if (-1 == index) {
			index = filename.indexOf(".");
			if (-1 == index) {
				index = filename.length();
			}
		}
		String suffix = filename.substring(index);
		this.report1.setFileName(this.report1.getReportName() + suffix);
		this.report2.setFileName(this.report2.getReportName() + suffix);

		trace.exit("setFileName");
	}
}
