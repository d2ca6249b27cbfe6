/*
 * Backs a table panel that lists, per product of one audit report, PVU values for full and sub
 * capacity (change, new and old), fetched through the report service. load() resets messages and
 * rows, builds the seven-column structure, fills the labels from the report and the latest signed
 * report in its group, turns each service bean into a row, and then applies the stored filter and
 * sort. Filtering moves rows between two lists: deltaSummaryTable holds the visible rows and
 * filteredRows holds the hidden ones, so loosening a filter restores rows without a reload. Errors
 * become task information messages, which go straight to the UserTaskManager when one is set and
 * are otherwise queued in messageQueue. load must run before the filter setter, because load
 * creates both row lists.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.IntegerItemDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * AuditReportDeltaSummary bean.
 */
public class AuditReportDeltaSummaryPanelBean
		implements DataBean, AuditReportDeltaSummaryElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private Locale locale;
	private ResourceBundle bundle;
	/**
	 * Groups into which the sort and filter criteria are serialized under the "deltaSummary" key;
	 * while this is null, the criteria setters skip serialization and the link refresh.
	 */
	private ReportLinkGroup[] reportLinkGroups;

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AuditReportDeltaSummaryPanelBean.class);

	private String m_sLabelTitle;
	// filtered data
	private List<ItemDescriptor[]> deltaSummaryTable;
	// rows filtered off the table (not showed to user, but stored in order to be showed after filter removal)
	private List<ItemDescriptor[]> filteredRows;
	/**
	 * Built in load by createTableStructure; its column names are the keys that filter and sort
	 * resolve through getFilteredColumnIndex.
	 */
	private ColumnDescriptor[] m_cdDeltaSummaryTableStructure;
	/**
	 * Starts as an empty array; the filter setter may store null, and then filter() returns at
	 * once.
	 */
	private ColumnFilterDescriptor[] m_cfdDeltaSummaryTable;
	/**
	 * Read by sort(), which leaves the row order unchanged when this is null or empty.
	 */
	private ColumnSortDescriptor[] m_csdDeltaSummaryTable;
	/**
	 * Holds messages raised while no UserTaskManager is set; load clears it first and passes it to
	 * the manager at the end when one is present.
	 */
	private List<TaskInformation> messageQueue;
	/**
	 * Returned as the row status; loadDataIntoTheTable sets it to 1 when the service returns null,
	 * and every other path leaves it at 3.
	 */
	private int tableStatus = 3;
	private long reportId;
	private String m_sLabelComparedTo;
	private String m_sLabelSoftwareCatalogVersion;
	private String m_sLabelPVUTableVersion;
	/**
	 * Obtained in load before the label and data loaders run, since both call it.
	 */
	private IReportService service;

	private UserTaskManager utm;

	/**
	 * Set to true by a failed service call and to false by a successful one; the data load runs
	 * after the label load, so its outcome is the one that remains.
	 */
	private boolean hideDownloadReportLink = false;

	private String m_sLabelRelatedTasks;

	/**
	 * Prepares the bean
	 */
	public AuditReportDeltaSummaryPanelBean(long reportId, Locale locale){
		// Only the inputs, the bundle and empty criteria are set here; the row lists stay null
		// until load().
		this.reportId = reportId;
		this.locale = locale;
		bundle = ResourceBundle.getBundle
			("com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary", locale); //$NON-NLS-1$

		// Empty arrays rather than null let filter() and sort() run with nothing to do until the
		// framework supplies criteria.
		m_cfdDeltaSummaryTable = new ColumnFilterDescriptor[0];
		m_csdDeltaSummaryTable = new ColumnSortDescriptor[0];
		messageQueue = new ArrayList<TaskInformation>();
	}

	public void setLabelTitle (String s)
			throws IllegalUserDataException
	{
		// load() replaces this value with the bundled title and the report period.
		m_sLabelTitle = s;
	}

	public String getLabelTitle ()
	{
		return m_sLabelTitle;
	}

	public void setDeltaSummaryTableSortCriteria (ColumnSortDescriptor[] criteria)
	{
		trace.entry("setDeltaSummaryTableSortCriteria");
		// Writes the criteria into every link group so the download links carry the current sort,
		// then refreshes both link elements; a ReportException turns into a message, and the
		// criteria are still stored below.
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableSortCriteria("deltaSummary",
							 criteria,
							 reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			addMessage (InlineMessageHelper.createTaskInformation (
					re.getErrorCode(), re.getTextParameters(), locale));
		}
		// Only stores the criteria; the rows are reordered by the sort() that runs on the next
		// filter change or load.
		m_csdDeltaSummaryTable = criteria;
		if (criteria != null && criteria.length > 0) {
			StringBuffer criteriasName = new StringBuffer("sort by ");
			for (ColumnSortDescriptor descriptor : criteria) {
				criteriasName.append(descriptor.getColumnName() +", ");
			}
			trace.jtrace("setDeltaSummaryTableSortCriteria",
					criteriasName.toString());
		}

		trace.exit("setDeltaSummaryTableSortCriteria");
	}

	public ColumnSortDescriptor[] getDeltaSummaryTableSortCriteria ()
	{
		return m_csdDeltaSummaryTable;
	}

	public void setDeltaSummaryTableFilterCriteria (ColumnFilterDescriptor[] criteria)
	{
		trace.entry("setDeltaSummaryTableFilterCriteria");
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableFilterCriteria("deltaSummary",
							 criteria,
							 reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			addMessage (InlineMessageHelper.createTaskInformation (
					re.getErrorCode(), re.getTextParameters(), locale));
		}
		// When the new criteria differ element by element from the stored ones, an empty selection
		// is passed to the selection setter.
		if (!Arrays.equals(criteria, m_cfdDeltaSummaryTable))
			setDeltaSummaryTableSelection(new int[0]);
		m_cfdDeltaSummaryTable = criteria;


		// Cancel any filter previously applied
		deltaSummaryTable.addAll(filteredRows);
		// Every hidden row has just been returned to the visible list, so a removed or loosened
		// criterion shows its rows again before filter() hides rows anew.
		filteredRows.clear();

		// User trace
		if (criteria != null && criteria.length > 0) {
			// Filtering runs only for non-empty criteria; with null or an empty array all rows
			// stay visible, and sort() then restores the order.
			StringBuffer criteriasName = new StringBuffer();
			for (ColumnFilterDescriptor descriptor : criteria) {
				criteriasName.append(descriptor.getColumnName() +", ");
			}
			trace.jtrace("setDeltaSummaryTableFilterCriteria",
					criteriasName.toString());
			// Do the filtering
			filter ();
		}
		// After setting the filter criteria, the displayed list must be ordered
		sort ();

		trace.exit("setDeltaSummaryTableFilterCriteria");
	}

	public ColumnFilterDescriptor[] getDeltaSummaryTableFilterCriteria ()
	{
		return m_cfdDeltaSummaryTable;
	}

	public int getDeltaSummaryTableFilteredRowCount ()
	{
		// Counts the visible rows only, whereas getDeltaSummaryTableRowCount adds the hidden ones.
		return deltaSummaryTable.size();
	}

	public void setDeltaSummaryTableRowsToBeRetrieved (int startIndex,
													   int rowCount)
	{

	}

	public void setDeltaSummaryTableSelection (int[] selected) throws IllegalUserDataException
	{
	}

	public int[] getDeltaSummaryTableSelection ()
	{
		return null;
	}

	public void setDeltaSummaryTableRowAt (int index,
										   ItemDescriptor[] items)
			throws IllegalUserDataException
	{

	}

	public ItemDescriptor[] getDeltaSummaryTableRowAt (int index)
	{
		// The index refers to the visible list after filtering and sorting, so it follows the
		// displayed order.
		return deltaSummaryTable.get(index);
	}

	public int getDeltaSummaryTableRowCount ()
	{
		// the real number of rows the filter has to handle
		return deltaSummaryTable.size() + filteredRows.size();
	}

	public int getDeltaSummaryTableRowStatus ()
	{
		return tableStatus;
	}

	public ColumnDescriptor[] getDeltaSummaryTableRowStructure ()
	{
		return m_cdDeltaSummaryTableStructure;
	}

	@Override
	public Capabilities getCapabilities ()
	{
		return null;
	}
	
	@Override
	public void verifyChanges ()  throws IllegalUserDataException
	{

	}

	public void setLabelComparedTo (String s)
			throws IllegalUserDataException
	{
		m_sLabelComparedTo = s;
	}

	public String getLabelComparedTo ()
	{
		return m_sLabelComparedTo;
	}

	public void setLabelSoftwareCatalogVersion (String s)
			throws IllegalUserDataException
	{
		m_sLabelSoftwareCatalogVersion = s;
	}

	public String getLabelSoftwareCatalogVersion ()
	{
		return m_sLabelSoftwareCatalogVersion;
	}

	public void setLabelPVUTableVersion (String s)
			throws IllegalUserDataException
	{
		m_sLabelPVUTableVersion = s;
	}

	public String getLabelPVUTableVersion ()
	{
		return m_sLabelPVUTableVersion;
	}

	public void setLabelRelatedTasks (String s)
			throws IllegalUserDataException
	{
		m_sLabelRelatedTasks = s;
	}

	public String getLabelRelatedTasks ()
	{
		return m_sLabelRelatedTasks;
	}

	@Override
	public void load ()
	{
		trace.entry("load");
		// Together with the manager cleanup, this keeps messages from an earlier load from piling
		// up across reloads.
		messageQueue.clear();
		if (utm != null) {
			// we remove the old messages from previous loads
			utm.removeAllTaskInformation();
		}

		// New lists drop both the visible and the hidden rows of any earlier load.
		deltaSummaryTable = new ArrayList<ItemDescriptor[]>();
		filteredRows = new ArrayList<ItemDescriptor[]>();

		// create the structure of the table
		m_cdDeltaSummaryTableStructure = createTableStructure();

		// obtain service objects
		service = ServiceFactory.getReportService();

		// load the values for labels and texts
		loadTextsAndLabels();

		// load the data into the table
		loadDataIntoTheTable();
		
		// Stored criteria are applied to the freshly loaded rows before they are ordered; on a
		// first load the criteria are empty, so nothing is hidden or moved.
		filter();
		
		
		sort();

		// Queued messages reach the manager only when one is set; without a manager they remain
		// available through getMessageQueue.
		if (utm != null) {
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}

		trace.exit("load");
	}

	/**
	 * Obtain the list of deltaSummary elements
	 */
	private void loadDataIntoTheTable(){
		trace.jtrace ("loadDataIntoTheTable()", "Loading data from BL/DB to the table");

		ReportDeltaSummaryProductBean[] reportDeltaSummaryBeans = null;

		// remove all rows from table
		if (!deltaSummaryTable.isEmpty()){
			trace.jtrace ("loadDataIntoTheTable()", "removing data from table");
			deltaSummaryTable.clear();
		}

		try {
			reportDeltaSummaryBeans = service.getAuditReportDeltaSummary(reportId);
		} catch (ServiceException e) {
			// A service failure raises a message, hides the download link both in the flag and,
			// when a manager exists, on screen, and leaves the table empty with status 3.
			addMessage (InlineMessageHelper.createTaskInformation (
				e.getMessageCode(), e.getMessageParameters(), locale));

			hideDownloadReportLink = true;
			if (utm != null) {
				utm.setShown("DOWNLOAD_REPORT_LINK", false);
			}
			tableStatus = 3;
			return;
		}
		hideDownloadReportLink = false;
		if (utm != null) {
			utm.setShown("DOWNLOAD_REPORT_LINK", true);
		}
		// A null array adds no rows and sets status 1, but it adds no message.
		if (reportDeltaSummaryBeans == null){
			trace.jtrace ("loadDataIntoTheTable()", "Internal error. NULL audit report delta summary bean!");
			tableStatus = 1;
		} else {
			trace.jtrace ("loadDataIntoTheTable()", "Recieved " + reportDeltaSummaryBeans.length + " audit report delta summary products beans");
			// An empty array still counts as a success: it adds the CODUI0035I information message
			// and no rows.
			if (reportDeltaSummaryBeans.length == 0) {
				trace.jtrace ("loadDataIntoTheTable()", "no offerings that have PVU differences");
				addMessage (InlineMessageHelper.createTaskInformation("CODUI0035I", null ,locale));
			} else {
				tableStatus = 2;
				// Rows keep the order the service returns; load sorts them afterwards.
				for (int i = 0; i < reportDeltaSummaryBeans.length; i++) {
					ItemDescriptor[] currentRow = createNewRow(reportDeltaSummaryBeans[i]);
					deltaSummaryTable.add(currentRow);
				}
			}
			tableStatus = 3;
		}
	}
	
	/**
	 * Builds a table row for one product of the delta summary.
	 */
	private  ItemDescriptor[] createNewRow(ReportDeltaSummaryProductBean deltaSummarybean) {
		// Cell positions match createTableStructure and getFilteredColumnIndex: product, then full
		// capacity change, new and old, then sub capacity change, new and old.
		ItemDescriptor[] row = new ItemDescriptor[7];
		// first field is product name
		row[0] = new StringItemDescriptor("ColumnProduct".concat(Long.toString(deltaSummarybean.getProductId())), deltaSummarybean.getProductName());
		// Only subcapacity eligible products get the details action and carry their bean as the
		// user object; other products get neither.
		if (deltaSummarybean.isProductSubcapacityEligible()) {
			row[0].setAction(createAction(row[0].getName(), deltaSummarybean.getProductId()));
			row[0].setUserObject(deltaSummarybean);
		} 
		
		long productId = deltaSummarybean.getProductId();
		row[1] = createOptIntegerItemDescriptor("ColumnPvuChangeFullCap"+ productId, 
				deltaSummarybean.getChangePvuFullCapacity());
		// Only the two change columns carry a hint text, taken from the same bundle key as their
		// column heading.
		row[1].setHintText(bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeFullCap"));
		row[2] = createOptIntegerItemDescriptor("ColumnPvuNewFullCap"+ productId, 
				deltaSummarybean.getNewPvuFullCapacity());
		row[3] = createOptIntegerItemDescriptor("ColumnPvuOldFullCap"+ productId, 
				deltaSummarybean.getOldPvuFullCapacity());
		row[4] = createOptIntegerItemDescriptor("ColumnPvuChangeSubCap"+ productId, 
				deltaSummarybean.getChangePvuSubCapacity());
		row[4].setHintText(bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeSubCap"));
		row[5] = createOptIntegerItemDescriptor("ColumnPvuNewSubCap" + productId, 
				deltaSummarybean.getNewPvuSubCapacity());
		row[6] = createOptIntegerItemDescriptor("ColumnPvuOldSubCap" + productId, 
				deltaSummarybean.getOldPvuSubCapacity());
		
		return row;
	}
	
	/**
	 * All the integers here are optional. That means that if the 
	 * value is null, we will display in the table ""
	 */
	private ItemDescriptor createOptIntegerItemDescriptor(String tableIdentifier,
			Integer value) {
		// A missing value becomes a plain item with an empty title, which filter() treats as a
		// null match value and sort() orders before numbers.
		if (value == null)
			return new ItemDescriptor(tableIdentifier, "");
		// filter() and sort() read the number back by parsing the title of this item with
		// Integer.valueOf.
		return new IntegerItemDescriptor(tableIdentifier, value);
	}

	/**
	 * Establish the structure of table
	 */
	private ColumnDescriptor[] createTableStructure(){
		trace.jtrace ("createTableStructure()", "Creation of table structure");

		// The product column gets type 0 and the six PVU columns get type 1; only the two change
		// headings are wrapped in bold.
		ColumnDescriptor[] columnDescs = new ColumnDescriptor[7];
		
		columnDescs[0] = new ColumnDescriptor("ColumnProduct", bundle.getString("PanelAuditReportDeltaSummary.ColumnProduct"));
		columnDescs[0].setType(0);
		
		columnDescs[1] = new ColumnDescriptor("ColumnPvuChangeFullCap", TextUtilities.bold(bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeFullCap")));
		columnDescs[1].setType(1);
		columnDescs[2] = new ColumnDescriptor("ColumnPvuNewFullCap", bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuNewFullCap"));
		columnDescs[2].setType(1);
		columnDescs[3] = new ColumnDescriptor("ColumnPvuOldFullCap", bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuOldFullCap"));
		columnDescs[3].setType(1);
		
		columnDescs[4] = new ColumnDescriptor("ColumnPvuChangeSubCap", TextUtilities.bold(bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuChangeSubCap")));
		columnDescs[4].setType(1);
		columnDescs[5] = new ColumnDescriptor("ColumnPvuNewSubCap", bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuNewSubCap"));
		columnDescs[5].setType(1);
		columnDescs[6] = new ColumnDescriptor("ColumnPvuOldSubCap", bundle.getString("PanelAuditReportDeltaSummary.ColumnPvuOldSubCap"));
		columnDescs[6].setType(1);
		
		return columnDescs;
	}

	/**
	 * Load the values of the labels and texts using the locale of bundle
	 */
	private void loadTextsAndLabels(){
		// name property - title of selected report
		m_sLabelTitle = "";
		// label text property - prefix for upper string
		m_sLabelComparedTo = "";
		// Every label starts empty, so a failed service call leaves blanks rather than text from a
		// previous load.
		m_sLabelSoftwareCatalogVersion = "";
		m_sLabelPVUTableVersion = "";

		// Both formats come from CsvReportHelper in GMT: the date format is used for the periods
		// and the PVU table version, and the date-time format for the catalog version.
		DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
		DateFormat dateTimeFormat = CsvReportHelper.getGmtDateTimeFormat(locale);
		AuditReportStatusBean report = null;
		AuditReportStatusBean lastSignedReport = null;

		// obtain needed data from BL and DB
		try {
			// The four calls share one catch, so the first failure skips the rest; if
			// getLatestSignedReport fails, for example, the title is still built from report,
			// while the compared-to and version labels stay empty.
			report = service.getAuditReportById(reportId);
			// Looks up the latest signed report in the same report group as this one; its period
			// becomes the compared-to label.
			lastSignedReport = service.getLatestSignedReport(1L, report.getReportGroupId());
			m_sLabelSoftwareCatalogVersion = dateTimeFormat.format(service.getSWCatalogVersionForReport(reportId));
			m_sLabelPVUTableVersion = dateFormat.format(service.getPVUTableVersionForReport(reportId));
			hideDownloadReportLink = false;
		} catch (ServiceException e) {
			addMessage (InlineMessageHelper.createTaskInformation (
					e.getMessageCode(), e.getMessageParameters(), locale));

			hideDownloadReportLink = true;
		}


		if (report != null) {
			// The title takes the form "Title (begin - end)" from the report period, wrapped in
			// bold as a whole.
			m_sLabelTitle = TextUtilities.bold(bundle.getString("PanelAuditReportDeltaSummary.LabelTitle") + " (" +
				dateFormat.format(report.getPeriodBegin()) + " - " + dateFormat.format(report.getPeriodEnd()) +
				')');
		}

		if (lastSignedReport != null) {
			m_sLabelComparedTo = dateFormat.format(lastSignedReport.getPeriodBegin()) + " - " +
			dateFormat.format(lastSignedReport.getPeriodEnd());
		}
	}

	/**
	 * Create action descriptor for Audit Report Delta Details summary panel
	 * 
	 * @return the action descriptor for selection on item in a table element
	 */
	private ActionDescriptor createAction(String elementName, long productId) {
		ActionDescriptor summaryActionDescrpitor;

		// The subaction id is the element name, ActionAuditReportDeltaDetails, a colon and the
		// product id, as in ColumnProduct42ActionAuditReportDeltaDetails:42.
		summaryActionDescrpitor = new ActionDescriptor(
				elementName + "ActionAuditReportDeltaDetails" + ":" + Long.toString(productId), "");

		summaryActionDescrpitor.setDefault(true);

		// The default subaction is wrapped in an unnamed parent descriptor, and that parent is
		// what the cell receives.
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor.setSubactions(
			new ActionDescriptor[] { summaryActionDescrpitor });

		trace.jtrace ("createAction()", "Action descriptor for Audit Report Delta Details successfully created");

		return contextMenuActionDescriptor;
	}

	@Override
	public void save ()
	{

	}

	/**
	 * @return the messages queue of the bean
	 */
	public List<TaskInformation> getMessageQueue ()
	{
		// Returns the live list, so callers see every later addition made while no manager is set.
		return messageQueue;
	}
	
	/**
	 * Filters the table using the column filter criterias
	 */
	private void filter(){
		// Null criteria leave every row visible.
		if (m_cfdDeltaSummaryTable == null)
			return;
			
		// variable for column index
		int columnIndex = -1;
		// cycle for all filter criterias
		for (int filterIndex = 0; filterIndex < m_cfdDeltaSummaryTable.length; filterIndex++) {
			
			trace.jtrace("filter", "filtering by " + m_cfdDeltaSummaryTable[filterIndex].getColumnName() + " column");
			
			// find the filtered column index for column name
			columnIndex = getFilteredColumnIndex(m_cfdDeltaSummaryTable[filterIndex].getColumnName()) ;

			for (int row = 0; row < deltaSummaryTable.size(); row++) {
				
				// variable for object to be filtered
				Object matchObject = null;
				ColumnFilterDescriptor filter = m_cfdDeltaSummaryTable[filterIndex];

				// Collect object to be filtered according filter type
				if ((m_cfdDeltaSummaryTable[filterIndex].getColumnName().equals("ColumnProduct")) ) { // Filtering name
					// The product column is matched on its title text; numeric columns parse the
					// title into an Integer, and an empty title becomes null.
					matchObject = deltaSummaryTable.get(row)[columnIndex].getTitle();
				} else {
					if (deltaSummaryTable.get(row)[columnIndex].getTitle().equals("")){
						// this filter has the null value, so we treat it as non existant
						matchObject = null;
					} else {
						matchObject = Integer.valueOf(deltaSummaryTable.get(row)[columnIndex].getTitle());
					}
				}
				// check will filter be applied for each column
				if (!filter.matches(matchObject)) {
					// avoid doubled rows by checking them
					if (!filteredRows.contains(deltaSummaryTable.get(row)))
							filteredRows.add(deltaSummaryTable.get(row));
				}
				trace.jtrace("filter", "filter: " + m_cfdDeltaSummaryTable[filterIndex].getColumnName() + " filtered " +
						filteredRows.size() + " items from table");
			}
			// Removal waits until after the row loop so that the indices stay valid during the
			// scan; arrays compare by identity, so exactly the collected rows leave.
			deltaSummaryTable.removeAll(filteredRows);
		}
	}
	
	/**
	 * @return index of column in table
	 */
	public static int getFilteredColumnIndex(String columnName) {
		// Maps a column name to the cell position that createNewRow uses; an unknown name yields
		// -1 after a trace entry.
		if ("ColumnProduct".equals(columnName) )
			return 0;
		if ("ColumnPvuChangeSubCap".equals(columnName))
			return 4;
		if ("ColumnPvuNewSubCap".equals(columnName))
			return 5;
		if ("ColumnPvuOldSubCap".equals(columnName))
			return 6;
		if ("ColumnPvuChangeFullCap".equals(columnName))
			return 1;
		if ("ColumnPvuNewFullCap".equals(columnName))
			return 2;
		if ("ColumnPvuOldFullCap".equals(columnName))
			return 3;
		
		trace.jtrace("getFilteredColumnIndex", "index of the column " + columnName + " was not found");
		return -1;
	}

	/**
	 * Sort the filtered rows using sort criteria
	 */
	private void sort() {
		// deal with sorting if column sort descriptor is defined
		final ColumnSortDescriptor[] criteria = m_csdDeltaSummaryTable;
		if (criteria != null && criteria.length > 0) {
			// Collections.sort is stable, so rows that tie on every criterion keep their current
			// relative order.
			Collections.sort(deltaSummaryTable, new Comparator<ItemDescriptor[]>() {
				@Override
				public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
					// variable for comparation result
					int test = 0;
					// Criteria are tried in order and the loop stops at the first one that
					// separates two rows, so later criteria only break ties.
					for (int sortIndex = 0; (sortIndex < criteria.length) && (test == 0); sortIndex++) {
						// obtain the column name to find it in the row
						int columnIndex = getFilteredColumnIndex (m_csdDeltaSummaryTable[sortIndex].getColumnName());
							if (m_csdDeltaSummaryTable[sortIndex].getColumnName().equals("ColumnProduct")) {
								// Product names compare case-insensitively, so "abc" and "ABC" tie
								// and fall through to the next criterion.
								test = row1[columnIndex].getTitle().compareToIgnoreCase(row2[columnIndex].getTitle());
							} else {
								// empty values sort before numbers
								if (row1[columnIndex].getTitle().equals("") && row2[columnIndex].getTitle().equals("")) {
									test = 0;
								} else if (row1[columnIndex].getTitle().equals("") && 
										!row2[columnIndex].getTitle().equals("")) {
									test = -1;
								} else if (!row1[columnIndex].getTitle().equals("") &&
										row2[columnIndex].getTitle().equals("")){
									test =1;
								} else if (Integer.valueOf(row1[columnIndex].getTitle()) > 
								Integer.valueOf(row2[columnIndex].getTitle())) {
									test = 1;
								}  else if (Integer.valueOf(row1[columnIndex].getTitle()) < 
										Integer.valueOf(row2[columnIndex].getTitle())) {
									test = -1;
								} else {
									test = 0;
								}
							}
						// Descending criteria flip the sign, so 5 against 12 becomes 1 and 12
						// comes first; the flip also moves empty values to the end.
						test = criteria[sortIndex].isAscending() ? test : test * (-1);
					}
					return test;
				}

				@Override
				public boolean equals(Object obj) {
					return super.equals(obj);
				}
			});
		}
	}

	public void setUserTaskManager (UserTaskManager utm)
	{
		// With a manager set, addMessage reports messages at once and the loaders show or hide
		// DOWNLOAD_REPORT_LINK directly.
		this.utm = utm;
	}
	
	public boolean isHideDownloadReportLink() {
		return hideDownloadReportLink;
	}
	
	private void refreshGroupReportLinks() {
		// Redraws both download link elements after the criteria are serialized into the link
		// groups; without a manager this only logs an entry.
		if (utm != null) {
			utm.refreshElement("DOWNLOAD_REPORT_LINK");
			utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
		} else {
			trace.jlog("refreshGroupReportLinks()",
					"Report links not refreshed due to null UserTaskManager!");
		}
	}
	
	/**
	 * @return the reportLinkGroups
	 */
	public ReportLinkGroup[] getReportLinkGroups() {
		return reportLinkGroups;
	}

	/**
	 * @param reportLinkGroups the reportLinkGroups to set
	 */
	public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
		this.reportLinkGroups = reportLinkGroups;
	}
	
	private void addMessage (TaskInformation ti) {
		if (utm != null) {
			// Duplicates are pruned in the manager right after each addition, whereas the local
			// queue accepts repeated messages.
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			messageQueue.add(ti);
		}
	}
}
