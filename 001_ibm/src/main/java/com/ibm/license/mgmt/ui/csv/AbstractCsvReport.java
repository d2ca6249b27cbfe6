package com.ibm.license.mgmt.ui.csv;

import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.report.WebReportServlet;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All CVS report works should extend this class.
 */
public abstract class AbstractCsvReport<E, F> extends AbstractWork {

	/**
	 * E is the row bean type; F is data shared by reports that go into one zip (see
	 * AbstractDoubleCsvReport).
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Labs 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractCsvReport.class);

	/**
	 * Flag showing whether the service providers feature is enabled
	 */
	protected boolean isServiceProvidersFeatureEnabled = false;
	
	/**
	 * Replaced in initialize by the csvReportSeparator property when that is exactly one
	 * character.
	 */
	private String csvSeparatorText = ",";
	
	private final String DEFAULT_CSV_SEPARATOR_TEXT = ",";

	private final String NEW_LINE_WIN = "\r\n";
	
	private final String NEW_LINE_NONWIN = "\n";	
	
	/**
	 * Set from isWindows in initialize, then replaced in doWork by the JVM line.separator when
	 * that is non-empty.
	 */
	private String newLineText = NEW_LINE_WIN;

	/**
	 * Opened and closed by generateCsvFile; printRow throws IOException if it was never set.
	 */
	private OutputStreamWriter osw;

	protected E[] beans;

	protected String table;

	protected String reportName;

	private boolean isHSId = false;

	protected Locale locale;

	private String encoding;

	protected long customerId;

	private String filename;

	private F multipleReportsCommonData;

	private boolean isWindows = true;

	/**
	 * Constructor
	 */
	public AbstractCsvReport() {
		super("com.ibm.license.mgmt.ui.csv.AbstractCsvReport");
	}

	/**
	 * Sets the basic attributes of the report.
	 * 
	 * @param customerId
	 *            customer id
	 * @param locale
	 *            user's locale
	 * @param table
	 *            table to report
	 * @param reportName
	 *            name of the report
	 */
	protected void initialize(long customerId, Locale locale, String table,
			String reportName) {
		trace.entry("initialize");
		this.table = table;
		this.reportName = reportName;
		this.locale = locale;
		// Fixed to UTF-8; generateCsvFile falls back to the platform default charset only if the
		// writer rejects it.
		this.encoding = "UTF-8";
		this.customerId = customerId;

		isServiceProvidersFeatureEnabled = SlmSystem.getInstance()
				.isServiceProvidersFeatureEnabled();
		
		csvSeparatorText = SlmSystem.getInstance().getProperty("csvReportSeparator");		
		// A null, empty or longer value such as ";;" falls back to a comma; a single character
		// such as ';' is used as is.
		if (csvSeparatorText == null || csvSeparatorText.length() != 1) {
			trace.jlog("initialize", "Missing or incorrect csvReportSeparator value=" + (csvSeparatorText == null? "null" : csvSeparatorText) +  "will be set to "+ DEFAULT_CSV_SEPARATOR_TEXT);
			csvSeparatorText = DEFAULT_CSV_SEPARATOR_TEXT;
		}
		
		// isWindows is read only here, so setOperatingSystem must be called before initialize to
		// affect the line ending.
		String newLineSetting = (isWindows == true) ? NEW_LINE_WIN : NEW_LINE_NONWIN;  
		trace.jlog("initialize", "New line sequence for CSV report will be set for OS=" + ((isWindows == true)? "Windows" : "non-Windows"));
		newLineText = newLineSetting;
		
		// A failure is only logged and isHSId keeps its previous value, false on a new instance.
		try {
			isHSId = ReleaseVersion.isHSId();
		} catch (ServiceException e) {
			trace.jerror("AbstractCsvReport", e);
		}
		trace.exit("initialize");
	}
	
	/**
	 * AbstractDoubleCsvReport calls this on each sub-report with only customer id and locale, so
	 * the other attributes come from the implementation.
	 */
	public abstract void initialize(long customerId, Locale locale);

	/**
	 * Sets the filename
	 */
	public void setFileName(String filename) {
		this.filename = filename;
	}

	/**
	 * Returns the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets parameters for the CSV report based on the parameters passed in the
	 * request header
	 * 
	 * @param params
	 *            all the parameters
	 * @param setSortFilterCriteria
	 *            whether the sort/filter criteria should be set
	 * @throws ServiceException
	 *             in case there was an error while setting the parameters
	 */
	public abstract void setParams(Map<String, String> params,
			boolean setSortFilterCriteria) throws ServiceException;

	/**
	 * Sets parameters for the CSV report based on the parameters passed in the
	 * CLI command
	 * 
	 * @param params
	 *            String[] params
	 * @throws ServiceException
	 *             in case there was an error while setting the parameters
	 */
	public void setCliParams(String[] params) throws ServiceException {
		// CLI arguments are name/value pairs. With a two-entry mapping, {"-a","1","-b","2"} is
		// accepted. A wrong count, an unknown name or a repeated name raises CODIF8146E.
		trace.entry("setCliParams");
		Map<String, String> paramsMapping = getCliToWebParamsMapping();
		// Null is treated as no arguments, which only a report with an empty mapping accepts.
		if (params == null) {
			params = new String[0];
		}
		if (paramsMapping == null) {
			paramsMapping = new HashMap<String, String>();
		}
		// two string per parameter
		if (paramsMapping.keySet().size() * 2 != params.length) {
			ServiceException e = new ServiceException("CODIF8146E",
					new Object[] {});
			trace.jerror("setCliParams", e);
			throw e;
		}

		Map<String, String> reportParams = new HashMap<String, String>();
		for (int i = 0; i < params.length - 1; i = i + 2) {
			String param = params[i];
			if (!paramsMapping.containsKey(param)) {
				ServiceException e = new ServiceException("CODIF8146E",
						new Object[] {});
				trace.jerror("setCliParams", e);
				throw e;
			}
			reportParams.put(paramsMapping.get(param), params[i + 1]);
		}
		// A repeated CLI name, or two names mapped to one web parameter, overwrites an entry. The
		// map then ends up smaller than the mapping and is rejected.
		if (reportParams.size() != paramsMapping.size()) {
			ServiceException e = new ServiceException("CODIF8146E",
					new Object[] {});
			trace.jerror("setCliParams", e);
			throw e;
		}
		// Sort and filter criteria are never taken from CLI arguments.
		setParams(reportParams, false);
		trace.exit("setCliParams");
	}

	/**
	 * Returns mapping between parameters passed by CLI and web report
	 * parameters.
	 * 
	 * @return Map<String, String> mapping CLI param -> web report param.
	 */
	protected Map<String, String> getCliToWebParamsMapping() {
		// With this default, a report accepts only an empty CLI argument list.
		return new HashMap<String, String>();
	}

	/**
	 * Loads common data for csv report
	 */
	protected abstract void loadCommonData() throws ServiceException;

	/**
	 * Loads table data to be written in csv report
	 */
	protected abstract E[] loadTableData() throws ServiceException;

	/**
	 * Returns the column names
	 */
	protected abstract String[] getColumnNames();

	/**
	 * Prints the row in the csv file.
	 */
	protected void printRow(Object[] objs) throws IOException {
		// Each field is quoted by getCsvRepresentation and joined with the separator. A null or
		// empty array writes nothing, not even a line ending.
		if (osw != null) {

			if (objs != null && objs.length > 0) {
				osw.write(getCsvRepresentation(objs[0]));
				for (int i = 1; i < objs.length; i++) {
					osw.write(csvSeparatorText);
					osw.write(getCsvRepresentation(objs[i]));
				}
				osw.write(newLineText);
			}

		} else {
			trace.jerror("generateCsvFile", new NullPointerException(
					"Output stream was not set for CSV report: " + reportName));
			throw new IOException();
		}
	}

	/**
	 * Returns the csv representation of obj.
	 * 
	 * @param obj
	 *            Object to be represented in csv file
	 * @return String - obj's representation as a String
	 */
	public static String getCsvRepresentation(Object obj) {
		// Non-null values are wrapped in quotes and inner quotes are doubled, e.g. a"b becomes
		// "a""b". Null gives an empty, unquoted field.
		String result = "";
		if (obj != null && obj.toString() != null) {
			result = "\""
					+ obj.toString().replaceAll(/* regex */"\"",
							/* replacement */"\"\"") + "\"";
		}

		return result;
	}

	/**
	 * Generates a CVS file that contains the report specific data. This method
	 * gets the table's data and writes it to a CSV file. A file path with name
	 * filename is created and all exceptions are caught.
	 * 
	 * @return File - the CSV file that was created
	 * @throws ServiceException
	 */
	protected File generateCsvFile() throws ServiceException {
		trace.entry("generateCsvFile");

		if (filename == null) {
			trace.jerror("generateCsvFile", new NullPointerException(
					"Filename was not set for CSV report: " + reportName));
			throw new ServiceException("CODUI7003E", new Object[] {});
		}
		String filePathName = filename;
		// When reportPath is set, the file goes in that directory; otherwise the name resolves
		// against the working directory.
		String directoryToStoreFile = SlmSystem.getInstance().getProperty("reportPath");
		if (null != directoryToStoreFile && directoryToStoreFile.length() > 0) {
			filePathName = directoryToStoreFile + File.separatorChar + filePathName;
		}
		File reportContentFile = new File(filePathName);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(reportContentFile);
			osw = new OutputStreamWriter(stream, encoding);
		} catch (FileNotFoundException e) {
			trace.jerror("generateCsv", e);
			// Removes whatever the failed open may have left behind.
			reportContentFile.delete();
			throw new ServiceException("CODIF1501E", new Object[] {});
			
		} catch (UnsupportedEncodingException e1) {
			// small recovery - if encoding is not supported use default encoding
			trace.jerror("generateCsv", e1);
			// Same stream, platform default charset.
			osw = new OutputStreamWriter(stream);
		}

		try {
			// Common data is loaded before the header and rows are written, so both can rely on
			// it.
			loadCommonData();
			printRow(getColumnNames());
			loadAndPrintTableData();
			osw.flush();
		} catch (IOException e) {
			trace.jerror("generateCsv", e);
			throw new ServiceException("CODIF1501E", new Object[] {});
		} catch (ServiceException e) {
			trace.jerror("generateCsv", e);
			throw e;
		} catch (Exception e) {
			trace.jerror("generateCsv", e);
			throw new ServiceException("CODUI7003E", new Object[] {});
		} finally {
			// The writer is closed on every path; deleting the file is left to generateCsv.
			try {
				if (osw != null)
					osw.close();
			} catch (IOException e) {
				trace.jerror("generateCsvFile", e);
			}
		}
		trace.exit("generateCsvFile");

		return reportContentFile;
	}

	/**
	 * Returns the list of files to be zipped
	 */
	protected List<File> getFileListToZip() throws ServiceException {

		ArrayList<File> fileList = new ArrayList<File>();
		fileList.add(this.generateCsvFile());
		return fileList;
	}

	/**
	 * Generates a .zip file that contains the report CSV files. The files
	 * are deleted after they have been zipped.
	 * 
	 * @return byte[] contains a zip file which contains the CSV files.
	 * @throws ServiceException
	 */
	public byte[] generateCsv() throws ServiceException {

		trace.entry("generateCsv");

		// The zip is built in memory. Every file in the returned list is deleted in finally, also
		// when zipping fails.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] result = new byte[0];
		List<File> fileList = new ArrayList<File>();

		try {
			// gets list of files to be zipped
			fileList = getFileListToZip();

			// creates the zip file
			ZipUtility zip = new ZipUtility();
			zip.zip(fileList, output);
			result = output.toByteArray();
		} catch (IOException e) {
			trace.jerror("generateCsv", e);
			throw new ServiceException("CODIF1501E", new Object[] {});
		} catch (ServiceException e) {
			trace.jerror("generateCsv", e);
			throw e;
		} catch (Exception e) {
			trace.jerror("generateCsv", e);
			throw new ServiceException("CODUI7003E", new Object[] {});
		} finally {
			// deletes the files created for generating the zip file
			for (File reportContentFile : fileList) {
				if (reportContentFile != null) {
					reportContentFile.delete();
					reportContentFile = null;
				}
			}
		}
		trace.exit("generateCsv");

		return result;
	}

	/**
	 * Loads table data and writes it to the csv report
	 */
	protected abstract void loadAndPrintTableData() throws ServiceException,
			IOException;

	/**
	 * 
	 * @return is the current Release a HSId
	 */
	protected boolean isHSId() {
		return isHSId;
	}

	public void setMultipleReportsCommonData(F data) {
		this.multipleReportsCommonData = data;
	}

	public F getMultipleReportsCommonData() {
		return multipleReportsCommonData;
	}
	
	public void setOperatingSystem(boolean isWindows) {
		this.isWindows = isWindows;
	}

	public void doWork() throws SlmException {
		trace.entry("doWork");

		// If filename is not set, a default name will be used.
		if (filename == null) {
			// Default name is reportName_timestamp.csv. AbstractDoubleCsvReport.setFileName reuses
			// the part from the first '_' for its sub-report names.
			setFileName(reportName + "_"
					+ WebReportServlet.generateTimestamp(locale)
					+ ".csv");
		}

		// If newLineSeparator is a valid value, use it for this file
		String separator = System.getProperty("line.separator");
		if (separator != null && separator.length() > 0)
			newLineText = separator;

		byte[] result = null;
		try {
			result = generateCsv();
		} catch (ServiceException e) {
			trace.jerror("doWork", e);
			// Only the message of the ServiceException is carried over.
			throw new SlmException(e.getMessage());
		}
		setResult(result);
		trace.exit("doWork");
	}

	/**
	 * Returns the string representing a boolean value
	 * 
	 * @param value
	 *            boolean to check
	 * @return string representing the value
	 */
	protected String getBooleanText(boolean value) {
		// Localized Yes/No text for the report locale.
		return CommonMessages.getMessage((value) ? "Yes"
				: "No", locale);
	}

	public String getCsvSeparatorText() {
		return csvSeparatorText;
	}
	
	public String getNewLineText() {
		return newLineText;
	}
}
