package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.bl.swinv.SoftwareInventoryCSVProviderBO;
import com.ibm.license.mgmt.core.actions.server.GetServerConfAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryCSVBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class responsible for creating CSV file with data.
 */
public class GetCSVSoftwareInventoryDataAction extends
		AbstractSoftwareInventoryLowerIsolationLevelAction {

	/**
	 * Copyright declaration.
	 */
	public static final String COPYRIGHT = "(C) Copyright Acme Software 2001, 2013. All rights reserved."; //$NON-NLS-1$

	/**
	 * Filters.
	 */
	private SoftwareInventoryDetailsFilters filters;

	/**
	 * Resource bundle for translation.
	 */
	private ResourceBundle bundle;

	/**
	 * Locale.
	 */
	private Locale locale;

	/**
	 * Rule engine.
	 */
	private RuleEngineFacade ruleEngine;

	/**
	 * Column labels for CSV file.
	 */
	private HashMap<String, String> columnLabels;

	/**
	 * This is set anew from SlmSystem on each run. It adds the installation path column, and in
	 * the all-products view the manufacturer column, to both header and rows.
	 */
	private boolean isTAD4D;

	/**
	 * String containing prepared file name.
	 */
	private String fileName = null;

	/**
	 * CSV file to be returned.
	 */
	File csvFile;

	/**
	 * Object used for writing to file.
	 */
	private OutputStreamWriter osw;

	/**
	 * File output stream.
	 */
	FileOutputStream stream;

	/**
	 * Array of bytes containing zipped CSV file.
	 */
	private byte[] result = new byte[0];

	/**
	 * System dependent string used to move pointer to new line.
	 */
	private static String newLine = System.getProperty("line.separator");

	/**
	 * These constants are resource bundle keys, not display text.
	 */
	private static final String NA = "ServerPVUSubcapacity.NA";
	private static final String NO = "TreeTable.CSVNo";
	private static final String YES = "TreeTable.CSVYes";

	/**
	 * These keys select the bundle explanation text in formatBundleExplanation. The confirmed and
	 * unconfirmed texts are templates containing "{0}".
	 */
	private static final String ConfidenceExplanationRebundled = "ConfidenceExplanation.Rebundled";
	private static final String ConfidenceExplanationSimple = "ConfidenceExplanation.Simple";
	private static final String ConfidenceExplanationConfirmed = "ConfidenceExplanation.Confirmed";
	private static final String ConfidenceExplanationUnconfirmed = "ConfidenceExplanation.Unconfirmed";

	/**
	 * Sets resource bundle for translation.
	 * 
	 * @param bundle
	 */
	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Sets locale.
	 * 
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets filters.
	 * 
	 * @param filters
	 */
	public void setFilters(SoftwareInventoryDetailsFilters filters) {
		this.filters = filters;
	}

	/**
	 * Executes the action, i.e. creates the file.
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		// The default of 80 stays when the configured value is blank or cannot be parsed. A parse
		// failure is only logged, not thrown.
		int rowCount = 80; // default number of rows read in one package
		int rowStart = 0;
		isTAD4D = SlmSystem.getInstance().isHSId();
		// The rule engine must exist before any row is translated, because formatBundleExplanation
		// decodes bundle rules with it.
		ruleEngine = RuleEngineFacade.newInstance();

		// Get the number of rows in single get package from database
		GetServerConfAction getServerConfAction = new GetServerConfAction();
		getServerConfAction.setKeyName("softwareInventoryCSVPackageSize");
		getServerConfAction.executeNoTransaction();
		// Only the first returned parameter is read. At least one entry for this key is expected.
		String tempRowCount = getServerConfAction.getServerParametersList()[0]
				.getValue();

		try {
			if (0 != tempRowCount.trim().length()){
				rowCount = Integer.parseInt(tempRowCount);
			} 
		} catch (NumberFormatException nfe) {
			trace.trace("Cannot parse value of softwareInventoryCSVPackageSize entry from lic.control_values");
			trace.error(nfe);
		}
		
		// using CSV provider business object for retrieving list of CSV BOs
		SoftwareInventoryCSVProviderBO.findInstancesRunQuery(getViewType(),
				getStart(), getEnd(), getReportGroupId(), filters);

		// prepare CSV file
		prepareCsvFile();

		// local variable defining list of BOs returned
		List<SoftwareInventoryCSVProviderBO> list = SoftwareInventoryCSVProviderBO
				.findInstancesGetResult(rowStart, rowCount, getViewType(),
						getReportGroupId());

		try {
			// header
			osw.write(formatHeader(getViewType()));
			osw.write(newLine);

			// rows
			while (!list.isEmpty()) {
				SoftwareInventoryCSVBean[] beans = translateBoListToBeans(list);
				for (SoftwareInventoryCSVBean bean : beans) {
					// Every field is wrapped in double quotes and separated by commas.
					osw.write(formatLine('"', ',', getViewType(), bean));
					osw.write(newLine);
				}

				rowStart += rowCount;
				list = SoftwareInventoryCSVProviderBO.findInstancesGetResult(
						rowStart, rowCount, getViewType(), getReportGroupId());
			}
			stream.flush();
			// Flushing the writer pushes its buffered characters into the file. This must happen
			// before zipFile reads the file from disk, or the archive holds a truncated CSV.
			osw.flush();
			zipFile();
		} catch (IOException e) {
			trace.jerror(
					GetCSVSoftwareInventoryDataAction.class.getSimpleName(), e);
			// The query opened by findInstancesRunQuery is released on write failure before the
			// error is rethrown.
			SoftwareInventoryCSVProviderBO.findInstancesCleanUpConnection();
			throw new SlmException("CODIF1501E");
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
				trace.jerror(GetCSVSoftwareInventoryDataAction.class
						.getSimpleName(), e);
				SoftwareInventoryCSVProviderBO.findInstancesCleanUpConnection();
				throw new SlmException("CODIF1501E");
			} finally {
				// The CSV on disk is always removed, whether zipping succeeded or failed. The
				// zipped bytes in result are the only output that remains, and a failed delete is
				// only logged.
				if (csvFile != null) {
					if (!csvFile.delete()) {
						trace
								.jlog(
										"deleteFile",
										"Temporary CSV file could not be deleted: "
												+ csvFile.getAbsoluteFile());
					}
				}
			}
		}
		trace.exit("doValidatedAction");
	}

	/**
	 * Transform list of CSV business objects to list of CSV beans.
	 * 
	 * @param list
	 *            - list of business objects
	 * @return list of beans
	 */
	private SoftwareInventoryCSVBean[] translateBoListToBeans(
			List<SoftwareInventoryCSVProviderBO> list) {

		List<SoftwareInventoryCSVBean> beanList = new ArrayList<SoftwareInventoryCSVBean>();

		// loop repeats as many times as there are business objects in the list
		for (SoftwareInventoryCSVProviderBO softwareInventoryBO : list) {
			// transformation from business object to bean
			beanList.add(translateBoToBean(softwareInventoryBO));
		}

		// returning beans
		return beanList.toArray(new SoftwareInventoryCSVBean[0]);

	}

	/**
	 * Method translation of business object into appropriate bean.
	 * 
	 * @param bo
	 *            - business object for CSV file
	 * @return SoftwareInventoryCSVBean
	 */
	private SoftwareInventoryCSVBean translateBoToBean(
			SoftwareInventoryCSVProviderBO bo) {
		SoftwareInventoryCSVBean bean = new SoftwareInventoryCSVBean();

		// insert properties from business object into bean object
		bean.setComponentName(bo.getComponentName());
		bean.setReleaseName(bo.getReleaseName());
		bean.setProductName(bo.getProductName());
		bean.setPath(bo.getPath());
		bean.setVendor(bo.getVendor());
		bean.setConfidence(bo.getConfidence());
		bean.setBundleRules(bo.getBundleRules());
		bean.setSubCap(bo.isSubCap());
		bean.setCharged(bo.isCharged());
		bean.setAggrPending(bo.isAggrPending());
		bean.setExclusionComment(bo.getExclusionComment());
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setPartNumbers(bo.getPartNumbers());
		bean.setHostName(bo.getHostName());
		bean.setServerName(bo.getServerName());
		bean.setOsName(bo.getOsName());
		bean.setOsVersion(bo.getOsVersion());
		bean.setDivision(bo.getDivision());
		bean.setPvuPerCore(bo.getPvuPerCore());
		bean.setProcessorFullName(bo.getProcessorFullName());
		bean.setServerNameForPeak(bo.getServerNameForPeak());
		bean.setVmId(bo.getVmId());
		bean.setVmCores(bo.getVmCores());
		bean.setMaxVmCores(bo.getMaxVmCores());
		bean.setServerSystemModel(bo.getServerSystemModel());
		bean.setServerTier(bo.getServerTier());
		bean.setServerCores(bo.getServerCores());
		bean.setServerCoresLimit(bo.getServerCoresLimit());
		bean.setServerCoresSub(bo.getServerCoresSub());
		bean.setServerPvuLimit(bo.getServerPvuLimit());
		bean.setServerPvuSub(bo.getServerPvuSub());
		bean.setCpuCoresFullCapacity(bo.getCpuCoresFullCapacity());
		bean.setCpuCoresSubCapacity(bo.getCpuCoresSubCapacity());
		bean.setPvuFullCapacity(bo.getPvuFullCapacity());
		bean.setPvuSubCapacity(bo.getPvuSubCapacity());

		// The explanation is built here, while the business object is still at hand. It needs
		// bundle and ruleEngine set.
		bean.setBundleExplanation(formatBundleExplanation(bo));

		bean.setUnconfirmed(bo.isUnconfirmed());
		bean.setDeleted(bo.isDeleted());
		bean.setRemote(bo.isRemote());

		// return bean with assigned values
		return bean;
	}

	/**
	 * Formats bundle explanation by translation combined bundle rules to text.
	 * 
	 * @param bo
	 *            - business object with the row data
	 * @return String: translated bundle rule
	 */
	private String formatBundleExplanation(SoftwareInventoryCSVProviderBO bo) {

		String text;
		if (bo.isSimple()) {
			// simple
			text = bundle.getString(ConfidenceExplanationSimple);
		} else {
			// rebundled
			String rules = SoftwareInventoryInstanceLevelPanelBean
					.getBundleRulesTranslation(bundle, ruleEngine
							.decodeCombinedRulesIntoIds(bo.getBundleRules()));

			// The unconfirmed check comes before the empty-rules check, so an unconfirmed row
			// always uses the unconfirmed template. The plain rebundled text is used only for
			// confirmed rows with blank rules.
			if (bo.isUnconfirmed()) {
				text = formatjsLabel(bundle
						.getString(ConfidenceExplanationUnconfirmed), rules);
			} else if ((null != rules) && (0 != rules.trim().length())) {
				text = formatjsLabel(bundle
						.getString(ConfidenceExplanationConfirmed), rules);
			} else {
				// no rules to list
				text = bundle.getString(ConfidenceExplanationRebundled);
			}
		}

		return text;
	}

	/**
	 * Formats string by replacing {0} with argument.
	 * 
	 * @param label
	 *            - string to be formatted
	 * @param argument
	 *            - argument to be inserted
	 * @return string with argument inserted
	 */
	private String formatjsLabel(String label, String argument) {
		String placeholder = "{0}";
		// This is a literal replacement of every "{0}", not MessageFormat. Apostrophes in the
		// label are therefore kept as they are.
		return label.replace(placeholder, argument);
	}

	/**
	 * Prepares CSV file.
	 * 
	 * @throws SlmException
	 */
	private void prepareCsvFile() throws SlmException {
		String dirPg = SlmSystem.getInstance().getProperty("reportPath");
		// The name is built from the current time as yyyyMMdd_HHmmss, so it has one-second
		// resolution.
		fileName = String.format("SoftwareInventoryReport_%1$tY%1$tm%1$td_" //$NON-NLS-1$
				+ "%1$tH%1$tM%1$tS.csv", new Date());//$NON-NLS-1$
		if (DAOSlmSystem.isServiceProvidersFeatureEnabled()) {
			// With the service providers feature enabled, "_RG_" and the report group id are
			// appended before the extension.
			fileName = String.format("SoftwareInventoryReport_%1$tY%1$tm%1$td_" //$NON-NLS-1$
				+ "%1$tH%1$tM%1$tS_RG_%2$1s.csv", new Date(), getReportGroupId());//$NON-NLS-1$
		}
		// Without a reportPath property, the file name is relative to the process working
		// directory.
		if (null != dirPg && dirPg.length() > 0) {
			fileName = dirPg + File.separatorChar + fileName;
		}
		csvFile = new File(fileName);
		try {
			stream = new FileOutputStream(csvFile);

			try {
				// The Java platform always supports UTF-8, so this fallback to the platform
				// default encoding is not expected to run.
				osw = new OutputStreamWriter(stream, "UTF-8"); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				trace.jerror(GetCSVSoftwareInventoryDataAction.class
						.getSimpleName(), e);
				osw = new OutputStreamWriter(stream);
			}
		} catch (FileNotFoundException e) {
			trace.jerror(GetCSVSoftwareInventoryDataAction.class
					.getSimpleName(), e);
			// The partly created file and the open query are both released before failing.
			csvFile.delete();
			SoftwareInventoryCSVProviderBO.findInstancesCleanUpConnection();
			throw new SlmException("CODIF1501E");
		}
	}

	/**
	 * Zips the CSV file into the result byte array.
	 * 
	 * @throws SlmException
	 */
	private void zipFile() throws SlmException {
		// The whole archive is built in memory, and the full zipped report is held in result.
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		ArrayList<File> fileList = new ArrayList<File>();

		fileList.add(csvFile);
		ZipUtility zip = new ZipUtility();

		try {
			zip.zip(fileList, output);
		} catch (Exception e) {
			trace.jlog("getFile",
					"Error while trying to zip generated CSV file");
			trace.jerror("getFile", e);
			throw new SlmException("CODIF1501E");
		}

		result = output.toByteArray();
	}

	/**
	 * Method for getting translated label for specific column.
	 * 
	 * @param Id
	 *            - message identifier used to get translated phrase
	 * @return translated phrase for specific column
	 */
	private String getLabel(String Id) {
		// Without a label map, or for an unknown id, the id itself becomes the column heading.
		if (columnLabels == null) {
			return Id;
		}
		if (columnLabels.containsKey(Id)) {
			return columnLabels.get(Id);
		} else {
			return Id;
		}
	}

	/**
	 * Formatting of header line for CSV file.
	 * 
	 * @param viewType
	 *            - view type used in the perspective
	 * @return header
	 */
	private String formatHeader(SoftwareInventoryViewType viewType) {
		// Header and rows must stay in step: every column added here needs a matching field in
		// formatLine, under the same view type and isTAD4D conditions and in the same order.
		// Otherwise every later value shifts under the wrong heading. For example, the PVU view
		// with isTAD4D false has 26 columns in both methods.
		StringBuilder sb = new StringBuilder();

		sb.append("\"");
		// formatting labels for columns
		if (!viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnProduct"));
			sb.append("\",\"");
		}
		sb.append(getLabel("TreeTable.ColumnCurrentServerId"));
		sb.append("\",\"");
		if (viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnCpuCoreFull"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnCpuCoreSub"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnPvuFull"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnPvuSub"));
			sb.append("\",\"");
		}
		sb.append(getLabel("TreeTable.ColumnRelease"));
		sb.append("\",\"");
		if (viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnCpuCores"));
			sb.append("\",\"");
		}
		sb.append(getLabel("TreeTable.ColumnComponent"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.ColumnHostname"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.ColumnConfidence"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.ColumnBundleRules"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.ColumnExclusionStatus"));
		sb.append("\",\"");

		if (isTAD4D) {
			sb.append(getLabel("TreeTable.ColumnInstallationPaths"));
			sb.append("\",\"");
		}
		sb.append(getLabel("TreeTable.ColumnOperatingSystem"));
		sb.append("\",\"");

		sb.append(getLabel("TreeTable.ColumnScanGroup"));
		sb.append("\",\"");
		if (viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnPartNumbers"));
			sb.append("\",\"");
			if (isTAD4D) {
				sb.append(getLabel("TreeTable.ColumnManufacturer"));
				sb.append("\",\"");
			}
		}
		if (viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnProcessorType"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerIdForPeak"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerCpuCoresLimit"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerCpuCoresSub"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerPvuLimit"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerPvuSub"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnPvuPerCore"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnPartNumbers"));
			sb.append("\",\"");
		}
		if (viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			sb.append(getLabel("TreeTable.ColumnPartitionCores"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnPartitionId"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerIdForPeak"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerSystemModel"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerTier"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnServerCPUCoreCapacity"));
			sb.append("\",\"");
			sb.append(getLabel("TreeTable.ColumnMaxCPUCoresOnPartition"));
			sb.append("\",\"");
		}
		sb.append(getLabel("TreeTable.CSVColumnIsCharged"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.CSVColumnIsSubcap"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.CSVColumnIsRemote"));
		sb.append("\",\"");
		sb.append(getLabel("TreeTable.CSVColumnIsDeleted"));
		sb.append("\"");

		return sb.toString();
	}

	/**
	 * Joins list of strings into one string separated with specific character.
	 *
	 * @param data
	 *            - list of names to be joined (may be null)
	 * @param delimiter
	 *            - character used for delimition
	 * @return string of joined items from given list, if list is null empty
	 *         string is returned
	 */
	private String joinList(List<String> data, char delimiter) {
		// Null gives an empty string, so callers write an empty cell rather than NA.
		if (data == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// The delimiter follows every item, including the last. Callers trim the result.
		for (String s : data) {
			sb.append(s);
			sb.append(delimiter);
		}

		return sb.toString();
	}

	/**
	 * Adds data to the line String Builder object, enclosed in text delimiters
	 * and followed by the field delimiter. Null is written as NA.
	 * 
	 * @param textDelimiter
	 *            - symbol used for delimiting String values
	 * @param fieldDelimiter
	 *            - symbol used for delimiting fields
	 * @param sb
	 *            - StringBuilder object
	 * @param data
	 *            - string to be added to StringBuilder
	 */
	private void addToStringBuilder(char textDelimiter, char fieldDelimiter,
			StringBuilder sb, String data) {
		// Data is appended inside the text delimiters, with each text delimiter in it doubled. A
		// null value becomes the translated NA text, so bundle must be set before any line is
		// formatted.
		sb.append(textDelimiter);
		if (data != null) {
			sb.append(data.replace(String.valueOf(textDelimiter), String
					.valueOf(textDelimiter) + textDelimiter));
		} else {
			sb.append(bundle.getString(NA));
		}
		sb.append(textDelimiter);
		sb.append(fieldDelimiter);
	}

	/**
	 * Adds data to the line String Builder object, enclosed in text delimiters
	 * and followed by the field delimiter. Null or -1 is written as NA.
	 * 
	 * @param textDelimiter
	 *            - symbol used for delimiting String values
	 * @param fieldDelimiter
	 *            - symbol used for delimiting fields
	 * @param sb
	 *            - StringBuilder object
	 * @param data
	 *            - value to be added to StringBuilder
	 */
	private void addToStringBuilder(char textDelimiter, char fieldDelimiter,
			StringBuilder sb, Integer data) {
		sb.append(textDelimiter);
		// -1 is treated like null and written as the NA text.
		if (data!=null && data.intValue() != -1) {
			sb.append(String.valueOf(data));
		} else {
			sb.append(bundle.getString(NA));
		}
		sb.append(textDelimiter);
		sb.append(fieldDelimiter);
	}

	private void addToStringBuilder(char textDelimiter, char fieldDelimiter,
			StringBuilder sb, Long data) {
		sb.append(textDelimiter);
		if (data!=null && data.longValue() != -1) {
			sb.append(String.valueOf(data));
		} else {
			sb.append(bundle.getString(NA));
		}
		sb.append(textDelimiter);
		sb.append(fieldDelimiter);
	}

	private void addToStringBuilder(char textDelimiter, char fieldDelimiter,
			StringBuilder sb, Double data) {
		sb.append(textDelimiter);
		// The int -1 is promoted for the comparison, so a value of -1.0 prints as NA.
		if (data!=null && data.doubleValue() != -1) {
			sb.append(String.valueOf(data)); 
		} else {
			sb.append(bundle.getString(NA));
		}
		sb.append(textDelimiter);
		sb.append(fieldDelimiter);
	}

	/**
	 * Adds data to the line String Builder object, enclosed in text delimiters
	 * and followed by the field delimiter. For booleans, translation of
	 * "YES"/"NO" is added.
	 *
	 * @param textDelimiter
	 *            - symbol used for delimiting String values
	 * @param fieldDelimiter
	 *            - symbol used for delimiting fields
	 * @param sb
	 *            - StringBuilder object
	 * @param data
	 *            - value to be added to StringBuilder
	 */
	private void addToStringBuilder(char textDelimiter, char fieldDelimiter,
			StringBuilder sb, boolean data) {
		sb.append(textDelimiter);
		if (data) {
			sb.append(bundle.getString(YES)); // YES
		} else {
			sb.append(bundle.getString(NO)); // NO
		}
		sb.append(textDelimiter);
		sb.append(fieldDelimiter);
	}

	/**
	 * Formatting of one line of CSV file.
	 * 
	 * @param textDelimiter
	 *            - symbol used for delimiting String values
	 * @param fieldDelimiter
	 *            - symbol used for delimiting fields
	 * @param viewType
	 *            - view type used in the perspective
	 * @param bean
	 *            - bean with the row data
	 * @return single line for CSV file
	 */
	private String formatLine(char textDelimiter, char fieldDelimiter,
			SoftwareInventoryViewType viewType, SoftwareInventoryCSVBean bean) {

		// When confidence is 0, the row still has the full column count, but several cells are
		// written as the NA text. These are the four capacity cells, bundle explanation, exclusion
		// status, PVU per core, the charged flag, remote and deleted. Subcap and the confidence
		// value itself are still written.
		final boolean isConfidenceZero = (bean.getConfidence()) == 0 ? true
				: false;

		StringBuilder sb = new StringBuilder();
		if (!viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getProductName());
		}
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getServerName());
		if (viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {

			// The four capacity cells become NA, keeping the column count equal to the header's
			// four PVU capacity columns.
			if (isConfidenceZero) {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
			} else {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getCpuCoresFullCapacity());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getCpuCoresSubCapacity());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getPvuFullCapacity());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getPvuSubCapacity());
			}

		}

		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getReleaseName());

		// cores field is only added to Server view
		if (viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			// Server cores appear twice in the Server view: once here, and once later under the
			// CPU core capacity heading.
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getServerCores());
		}
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getComponentName());
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getHostName());
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getConfidence());
		if (isConfidenceZero) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
					.getString(NA));
		} else {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getBundleExplanation());
		}
		if (isConfidenceZero) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
					.getString(NA));
		} else {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb,
					getExclusionStatus(bean.getExclusionReason(), bean
							.getExclusionComment(), bundle)); 
		}

		// A path is trimmed before writing, and a null path becomes NA.
		if (isTAD4D) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, 
					bean.getPath()!=null?bean.getPath().trim():null); 
		}
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getOsVersion());
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
				.getDivision());
		if (viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS)) {
			// joinList leaves a trailing space, which trim removes. For example, ["A","B"] becomes
			// "A B " and then "A B". A null list gives an empty quoted cell, not NA.
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, joinList(bean
					.getPartNumbers(), ' ').trim());
			if (isTAD4D) {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, 
						bean.getVendor()); 
			}
		}
		if (viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getProcessorFullName());
			// For uncharged rows, the five server peak and limit cells are written as NA. This
			// keeps the PVU column count fixed.
			if (bean.isCharged())
			{
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getServerNameForPeak());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getServerCoresLimit());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getServerCoresSub());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getServerPvuLimit());
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getServerPvuSub());
			} else {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
			}
			if (isConfidenceZero) {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
						.getString(NA));
			} else {
				addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
						.getPvuPerCore());
			}
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, joinList(bean
					.getPartNumbers(), ' ').trim()); // last part number
		}

		if (viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getVmCores());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getVmId());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getServerNameForPeak());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getServerSystemModel());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getServerTier());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getServerCores());
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.getMaxVmCores());
		}

		if (isConfidenceZero) {
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
					.getString(NA));
		} else {
			// The IsCharged column receives bean.isCharged(), so a charged row
			// shows the YES text.
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.isCharged());
		}
		addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean.isSubCap());

		if (isConfidenceZero) {

			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
					.getString(NA));
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bundle
					.getString(NA));
		} else {
			// remote SWINV
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.isRemote());
			// deleted remote SWINV
			addToStringBuilder(textDelimiter, fieldDelimiter, sb, bean
					.isDeleted());
		}

		// Every addToStringBuilder call ends its field with fieldDelimiter, so the line always
		// ends with one extra delimiter, which is cut here. For example, "a","b", becomes "a","b".
		// The server name field is always added, so the line is never empty when this runs.
		String line = sb.toString();
		// removes fieldDelimeter from the line ending
		return line.substring(0, line.length() - 1);

	}

	/**
	 * Sets map of translated headers, used from outside of the class.
	 *
	 * @param columnLabels
	 *            - HashMap of id's and its translations
	 */
	public void setColumnLabels(HashMap<String, String> columnLabels) {
		this.columnLabels = columnLabels;
	}

	/**
	 * Converting enum cases to translated String.
	 *
	 * @param exclusionReason
	 *            - input is an exclusion status (multiple statuses not allowed)
	 * @param exclusionComment
	 *            - comment added to the status if not empty
	 * @param bundle
	 *            - the bundle
	 * @return translated exclusion status used for representation
	 */
	private String getExclusionStatus(ExclusionReason exclusionReason,
			String exclusionComment, ResourceBundle bundle) {
		String comment;
		String aggregatedStatus = "";
		
		// A null bundle gives an empty status rather than an exception.
		if(bundle==null) return "";
		
		// included text
		String includedText = bundle.getString("TreeTable.Included");
		String excludedText = bundle.getString("CSV.Excluded");

		// A null reason means the row is included.
		if (exclusionReason == null) {
			aggregatedStatus = includedText;
		} else {

			HashMap<String, String> reasons = new HashMap<String, String>();
			reasons.put(ExclusionReason.backup.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.backup.toString()));
			reasons.put(ExclusionReason.beta.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.beta.toString()));
			reasons.put(ExclusionReason.component.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.component.toString()));
			reasons.put(ExclusionReason.evaluation.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.evaluation.toString()));
			reasons.put(ExclusionReason.incompleteWCA.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.incompleteWCA.toString()));
			reasons.put(ExclusionReason.maintenance.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.maintenance.toString()));
			reasons.put(ExclusionReason.no_licensing.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.no_licensing.toString()));

			reasons.put(ExclusionReason.not_compatible.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.not_compatible.toString()));
			reasons.put(ExclusionReason.other.toString(),
					getExclusionReasonFromBundle(bundle,
							ExclusionReason.other.toString()));

			comment = "";
			// The reason name is looked up in the map above. A reason with no bundle text maps to
			// the empty string.
			if ((exclusionReason != null) && exclusionReason.toString().length() > 0) {
				String reasonTemp;
				reasonTemp = reasons.get(exclusionReason.toString());
				// The comment part is added only for a non-empty comment. Otherwise argument {1}
				// of the excluded text is the empty string.
				if ((exclusionComment != null)
						&& (exclusionComment.length() > 0)) {
					String commentTemp = (bundle.getString("CSV.Excluded.Comment"));
					comment = new MessageFormat(commentTemp, locale)
							.format(new Object[] { exclusionComment });
				}
	
				// excludedText takes the translated reason as {0} and the formatted comment as
				// {1}. It uses ICU MessageFormat with the set locale, so apostrophes in the bundle
				// text follow MessageFormat quoting rules.
				aggregatedStatus = new MessageFormat(excludedText, locale)
						.format(new Object[] { reasonTemp, comment });
			}
			else
			{
				aggregatedStatus = "" ;
			}
		}


		return aggregatedStatus;
	}

	/**
	 * Extracting exclusion reason from the bundle.
	 * 
	 * @param bundle
	 *            - bundle used
	 * @param key
	 *            - identifier of phrase to be extracted
	 * @return phrase from bundle if exists, empty string otherwise
	 */
	private static String getExclusionReasonFromBundle(ResourceBundle bundle,
			String key) {
		// For example, the key "backup" is looked up as
		// "TreeTable.HintText.ExclusionReason.backup". A missing key yields the empty string.
		key = "TreeTable.HintText.ExclusionReason." + key; //$NON-NLS-1$
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns file.
	 *
	 * @return zipped created file
	 */
	public byte[] getFile() {
		return result;
	}
}
