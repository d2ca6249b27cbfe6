package com.ibm.license.mgmt.ui.agent;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.dao.report.AgentReportDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Data bean behind the agents report table. It loads one page of agent summaries at a time through
 * IAgentService and keeps that page as table rows. It also keeps the total, filtered and
 * not-connecting counts and their labels, and pushes sort and filter changes into currentFilters
 * and the report download links. Selection is keyed by AgentIdHostname through AbstractDataBean.
 */
public class AgentsReportBean extends AbstractDataBean<AgentIdHostname> implements DataBean, AgentsReportElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	/** defines structure of the Agent List Table. */
	private ColumnDescriptor[] m_cdAgentsListTableStructure;

	/** defines selected rows in the Agent List Table. */
	private int[] m_iAgentsListTableSelection;

	/** the list of table rows, used for storing. */
	private List<ItemDescriptor[]> tableRows;

	/** represents the data displayed in the agents table. */
	AgentSummaryBean[] agentBeans;

	/** represents locale used on server side representation of the messages. */
	private Locale locale;

	/** represents the i18n labels bundle. */
	private ResourceBundle bundleLabels;

	/** defines filters for the Agent List Table. */
	private ColumnFilterDescriptor[] m_cfdAgentsListTable;

	/** the sort criteria for agents list table. */
	private ColumnSortDescriptor[] m_csdAgentsListTable;

	/** status of the table is stored here. */
	private int tableStatus = 3;

	/** the number of all rows in db. */
	private int numberOfAllRows;

	/** the number of filtered rows. */
	private int numberOfFilteredRows;

	/** represents the service object for agents retrieving mechanism. */
	private IAgentService service;

	/** represents the customer id. */
	private int customerId;

	/** represents the number of inactive agents. */
	private int numberOfInactiveAgents;

	/** represents tracing handler. */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentsReportBean.class);

	/** String represent a string label for Related To panel. */
	private String m_sRelatedTaskLabel;

	/** Label displayed next to inactive agents icon number. */
	private String m_sLabelNumberOfInactiveAgents;

	/** Label displayed next to all agents icon number. */
	private String m_sLabelNumberOfAllAgents;

	/** represents media links.*/
	private ReportLinkGroup[] reportLinkGroups;

	/** the user task manager object. */
	private UserTaskManager utm;

	/**
	 * Holds messages raised while no UserTaskManager is set. load and
	 * setAgentsListTableRowsToBeRetrieved move them onto the manager once it exists.
	 */
	private List<TaskInformation> messageQueue;

	/** the current filters of the agent list table. */
	private AgentSummaryFilters currentFilters;

	/** first retrieved row index. */
	private int startIndex;

	/** count of retrieved rows. */
	private int rowCount;

	/** stores hashmap which holds the mappings between bean properties and db fields. */
	private HashMap<String, String> columnMapping;

	/** the agent status mapping. */
	private HashMap<String, Integer> agentStatusMapping;

	/** the scan group type mapping. */
	private HashMap<String, Integer> scanGroupTypeMapping;

	/** The host name of last agent that was selected. */
	private String lastSelectedAgentHostname = "";

	/** the id of processed agent. */
	private String agentId;

	/** Informational text about the page. */
	private String m_sLabelInfoText;

	/** flag determining if the table contains filter row. */
	private boolean showFilterRow = false;

	/** flag determining if the total number of rows in the table was retrieved. */
	private boolean isNumberOfAllRowsRetrieved = false;

	/** flag determining whether agent status icons and not connecting agents count should be shown. */
	private boolean showAgentStatus = true;

	/** flag determining whether scan group type column should be showed. */
	private boolean showScanGroupType = false;

	/**
	 * Constructor of AgentsReportBean class.
	 * 
	 * @param locale
	 *            locale
	 */
	public AgentsReportBean(Locale locale) {
		// Status and scan group filter labels are read from the bundle of this locale. Filter text
		// typed in another language will not match them.
		this.locale = locale;
		bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport", locale);
		customerId = 1;
		columnMapping = getColumnMapping();
		agentStatusMapping = getAgentStatusMapping(bundleLabels);
		scanGroupTypeMapping = getScanGroupTypeMapping(bundleLabels);
		service = ServiceFactory.getAgentService();
		currentFilters = new AgentSummaryFilters();
		messageQueue = new ArrayList<TaskInformation>();
		tableRows = new ArrayList<ItemDescriptor[]>();
		// Starts with an empty selection, so the getter never returns null before the first
		// selection.
		m_iAgentsListTableSelection = new int[0];
	}

	/** {@inheritDoc} */
	public void setAgentsListTableSortCriteria(ColumnSortDescriptor[] criteria) {
		trace.entry("setAgentsListTableSortCriteria");
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					// Writes the sort into every download link group, so exported reports keep the
					// on-screen order.
					ReportSupport.serializeTableSortCriteria("agents", criteria, reportLinkGroup);
				}
				this.refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			trace.jerror("setAgentsListTableSortCriteria", re);
			// A failure to update the links is reported, but the sort is still applied to the
			// table.
			addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
		}
		// Row positions refer to the old ordering, so the selection is dropped when the criteria
		// change. This comparison must run before m_csdAgentsListTable is overwritten.
		if (!Arrays.equals(criteria, m_csdAgentsListTable)) {
			setAgentsListTableSelection(new int[0]);
		}

		m_csdAgentsListTable = criteria;
		if ((criteria != null) && (criteria.length > 0)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnSortDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			trace.jtrace("setAgentsListTableSortCriteria", sb.toString()); //$NON-NLS-1$
		}
		// Turns the UI column names into database fields through columnMapping. A column without a
		// mapping entry cannot reach the query.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdAgentsListTable, columnMapping);
		trace.exit("setAgentsListTableSortCriteria");
	}

	/** {@inheritDoc} */
	public ColumnSortDescriptor[] getAgentsListTableSortCriteria() {
		return m_csdAgentsListTable;
	}

	/**
	 * Returns method mappings for table columns.
	 * 
	 * @return method mappings for table columns
	 */
	public static HashMap<String, String> getColumnMapping() {
		// Keys are the column names used in createTableStructure and in row item names. Values are
		// the database columns that sorting and filtering use.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("operatingSystem", "agent_props.os_full");
		map.put("division", "division.name");
		map.put("agentNetworkAddress", "agent.hostname");
		map.put("agentIpAddress", "agent.ip_address");
		map.put("lastExpectedSoftwareScan", "agt_swscan_last_schedule.swscan_last_schedule");
		map.put("lastSuccessfulSoftwareScan", "agent.scan_time");
		map.put("lastActivity", "agent_props.alive_time");
		map.put("status", "agent_props.status");
		map.put("scanGroupType", "division.type");
		map.put("agentVersion", "agent.version");
		map.put("serverId", "agent_props.tag");
		return map;
	}

	/** {@inheritDoc} */
	public ColumnFilterDescriptor[] getAgentsListTableFilterCriteria() {
		return m_cfdAgentsListTable;
	}

	/** {@inheritDoc} */
	public void setAgentsListTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
		trace.entry("setAgentsListTableFilterCriteria");
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableFilterCriteria("agents", criteria, reportLinkGroup);
				}
				this.refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			trace.jerror("setAgentsListTableFilterCriteria", re);
			addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
		}
		// Filtering changes which rows exist, so the selection is cleared when the filter criteria
		// differ. This must run before the field is overwritten.
		if (!Arrays.equals(criteria, m_cfdAgentsListTable)) {
			setAgentsListTableSelection(new int[0]);
		}

		m_cfdAgentsListTable = criteria;
		if ((criteria != null) && (criteria.length > 0)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnFilterDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			trace.jtrace("setAgentsListTableFilterCriteria", sb.toString()); //$NON-NLS-1$
		}
		// Status and scan group type are filtered by their localized label text. These maps turn
		// that text into the numeric database value.
		HashMap<String, HashMap<String, Integer>> mappings = new HashMap<String, HashMap<String, Integer>>();
		mappings.put("status", agentStatusMapping); // $NON-NLS-1$
		mappings.put("scanGroupType", scanGroupTypeMapping); // $NON-NLS-1$
		TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdAgentsListTable, columnMapping, mappings);
		trace.exit("setAgentsListTableFilterCriteria");
	}

	/** {@inheritDoc} */
	public int getAgentsListTableFilteredRowCount() {
		try {
			loadNumberOfFilteredRows();
		} catch (Throwable e) {
			trace.jerror("getAgentsListTableFilteredRowCount", e);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			// provide the default, faulty value for number of all rows
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
		return numberOfFilteredRows;
	}

	/** {@inheritDoc} */
	public void setAgentsListTableRowsToBeRetrieved(int startIndex, int rowCount) {
		trace.jtrace("setAgentsListTableRowsToBeRetrieved()", "Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex);
		try {
			currentFilters.setSelectedRows(startIndex, rowCount);

			loadDataFromDb();

			// The not-connecting count has to be loaded before loadLabels, which builds the label
			// text from it.
			loadNumberOfNotConnectingAgents();

			loadLabels();
			if (utm != null) {
				utm.refreshElement("LabelNumberOfAllAgents");
				utm.refreshElement("LabelNumberOfInactiveAgents");
				InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
			}

			// When the total count is known to be zero, the table is emptied and the rest is
			// skipped. The labels and messages above were already refreshed before this return.
			if (isNumberOfAllRowsRetrieved && (numberOfAllRows == 0)) {
				tableRows.clear();
				return;
			}

			populateDataTable();

			// Flushes again so that messages raised while building rows are shown too.
			if (utm != null) {
				InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
			}

			this.startIndex = startIndex;
			// Integer.MAX_VALUE asks for every row. The real number of loaded rows is stored
			// instead, so the modulo in getAgentsListTableRowAt and the selection mapping use the
			// true page size.
			this.rowCount = (rowCount == Integer.MAX_VALUE) ? tableRows.size() : rowCount;

			// reset current selection for this page
			m_iAgentsListTableSelection = refreshSelectionOnCurrentPage(m_iAgentsListTableSelection, startIndex, this.rowCount);

		} catch (Throwable e) {
			trace.jerror("setAgentsListTableRowsToBeRetrieved", e);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			// provide the default, faulty value for number of all rows
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}

	}

	/** {@inheritDoc} */
	public void setAgentsListTableSelection(int[] selected) throws IllegalUserDataException {
		trace.entry("setAgentsListTableSelection");
		m_iAgentsListTableSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));

		// When exactly one row is selected, its host name is remembered from the first key of the
		// current selection map.
		if (1 == selected.length) {
			lastSelectedAgentHostname = currentSelectionMap.keySet().iterator().next().getHostname();
		}
		trace.exit("setAgentsListTableSelection");
	}

	/** {@inheritDoc} */
	public int[] getAgentsListTableSelection() {
		return m_iAgentsListTableSelection;
	}

	/** {@inheritDoc} */
	public void setAgentsListTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
	}

	/** {@inheritDoc} */
	public ItemDescriptor[] getAgentsListTableRowAt(int index) {
		if (tableRows.size() == 0) {
			trace.jtrace("getAgentsListTableRowAt()", "System is trying to display row with index " + index + " that doesn't exists. "
					+ "Probably there were error with loading data for current page of the table. Internal error!");
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			tableStatus = 1;
		}

		// Turns the absolute row index into an index within the loaded page. For example, with 25
		// rows per page and startIndex 50, index 57 gives row 7. This relies on rowCount being
		// nonzero and on pages starting at multiples of rowCount.
		return tableRows.get(index % rowCount);
	}

	/** {@inheritDoc} */
	public int getAgentsListTableRowCount() {
		try {
			loadNumberOfAllRows();
		} catch (Throwable e) {
			trace.jerror("getAgentsListTableRowCount", e);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			// provide the default, faulty value for number of all rows
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
		return numberOfAllRows;
	}

	/** {@inheritDoc} */
	public int getAgentsListTableRowStatus() {
		return tableStatus;
	}

	/** {@inheritDoc} */
	public ColumnDescriptor[] getAgentsListTableRowStructure() {
		return m_cdAgentsListTableStructure;
	}

	/** {@inheritDoc} */
	public Capabilities getCapabilities() {
		return null;
	}

	/** {@inheritDoc} */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/** {@inheritDoc} */
	public void setNumberOfAllAgents(String s) throws IllegalUserDataException {
		m_sLabelNumberOfAllAgents = s;
	}

	/** {@inheritDoc} */
	public String getNumberOfAllAgents() {
		return m_sLabelNumberOfAllAgents;
	}

	/** {@inheritDoc} */
	public void setNumberOfInactiveAgents(String s) throws IllegalUserDataException {
		m_sLabelNumberOfInactiveAgents = s;
	}

	/** {@inheritDoc} */
	public String getNumberOfInactiveAgents() {
		return m_sLabelNumberOfInactiveAgents; // number of not connected agents and (percentage of all agents) (when > 0)
	}

	/** {@inheritDoc} */
	public void setRelatedTaskLabel(String s) throws IllegalUserDataException {
		m_sRelatedTaskLabel = s;
	}

	/** {@inheritDoc} */
	public String getRelatedTaskLabel() {
		return m_sRelatedTaskLabel;
	}

	/** {@inheritDoc} */
	public void setLabelNumberOfInactiveAgents(String s) throws IllegalUserDataException {
		m_sLabelNumberOfInactiveAgents = s; // "Number of not connected agents"
	}

	/** {@inheritDoc} */
	public String getLabelNumberOfInactiveAgents() {
		return m_sLabelNumberOfInactiveAgents; // "Number of not connected agents"
	}

	/** {@inheritDoc} */
	public void setLabelNumberOfAllAgents(String s) throws IllegalUserDataException {
		m_sLabelNumberOfAllAgents = s; // "Number of all agents"
	}

	/** {@inheritDoc} */
	public String getLabelNumberOfAllAgents() {
		return m_sLabelNumberOfAllAgents; // "Number of all agents"
	}

	/** {@inheritDoc} */
	public void setInfoText(String s) throws IllegalUserDataException {
		m_sLabelInfoText = s;
	}

	/** {@inheritDoc} */
	public String getInfoText() {
		return m_sLabelInfoText;
	}

	/** {@inheritDoc} */
	public void setLabelInfoText(String s) throws IllegalUserDataException {
		m_sLabelInfoText = s;
	}

	/** {@inheritDoc} */
	public String getLabelInfoText() {
		return m_sLabelInfoText;
	}

	/** {@inheritDoc} */
	public void load() {
		trace.entry("load");
		try {
			trace.jtrace("load()", "Loading basic bean data for agents report panel."); //$NON-NLS-1$
			if (utm != null) {
				// Messages from a previous load are discarded, both on the manager and in the
				// local queue.
				utm.removeAllTaskInformation();
			}
			messageQueue.clear();

			loadInfoText();

			loadLimitNumberOfRows();
			loadShowAgentStatusFlag();

			// create the column descriptors and initialize the tableStatus
			createTable();

			// Counts are reset before the labels are built, so the labels show zero until rows are
			// retrieved.
			numberOfAllRows = 0;
			numberOfInactiveAgents = 0;

			loadLabels();

			m_sRelatedTaskLabel = TextUtilities.bold(bundleLabels.getString("PanelAgentsReport.StringRelatedTask")); //$NON-NLS-1$

			// Load data for action and set filters to display only specified
			// agent to user
			if (agentId != null) {
				loadAgentById();
			}
			if (utm != null) {
				InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
			}
		} catch (Throwable e) {
			trace.jerror("load", e);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
		}

		trace.exit("load");
	}

	/**
	 * Creates the table structure for agent list, initializing tableStatus field.
	 */
	private void createTable() {
		try {
			// The scan group type column is shown only when at least one connectionless agent
			// exists. If the count cannot be read, the column is shown anyway.
			int count = this.service.getCountOfConnectionlessAgents();
			showScanGroupType = (count > 0);
		} catch (ServiceException se) {
			trace.jerror("load", se);
			showScanGroupType = true;
		}

		// Must run after showScanGroupType is set, because the number of columns depends on it.
		m_cdAgentsListTableStructure = createTableStructure();
	}

	/**
	 * Loads the information text.
	 */
	private void loadInfoText() {
		trace.entry("loadInfoText");
		// autoQuoteApostrophe keeps single apostrophes in the bundle text literal. Otherwise
		// MessageFormat would read them as the start of a quoted section.
		String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.LabelHelpText.VALUE")); //$NON-NLS-1$
		// Formatting with no arguments applies MessageFormat's quoting rules, so the text appears
		// exactly as written in the bundle.
		m_sLabelInfoText = new MessageFormat(safeLabel, locale).format(new Object[] {});
		trace.exit("loadInfoText");
	}

	/**
	 * Loads agent with specified id and sets up table filters in order to display only searched agent. If id is not valid or filed to fetch
	 * agent from db then info message is added
	 */
	private void loadAgentById() {
		trace.jdebug("loadAgentById", "Loading agent for id: " + agentId);
		AgentSummaryFilters filters = new AgentSummaryFilters();
		try {
			// A non-numeric id throws NumberFormatException and is reported as the same not-found
			// warning as a missing agent.
			long id = Long.parseLong(agentId);
			filters.addFilter(new Filter("agent.id", "=", id));
			AgentSummaryBean[] agents = this.service.getAgentSummaryList(customerId, filters);
			if (agents.length == 0) {
				trace.jlog("loadAgentById", "Agent with id " + id + " not found");
				addMessage(InlineMessageHelper.createTaskInformation("CODUI4014W", null, locale));
			} else {
				trace.jdebug("loadAgentById", "Loaded agent for selected id. Setting up table filters");
				// The agent is shown by filtering the network address column to its host name. The
				// filter row is then displayed so the user can see the filter and change it.
				setAgentsListTableFilterCriteria(new ColumnFilterDescriptor[] { new ColumnStringFilterDescriptor("agentNetworkAddress", agents[0].getNetworkAddress(), 0, false) });
				showFilterRow = true;
			}
		} catch (NumberFormatException nfe) {
			trace.jlog("loadAgentById", "Received agent id " + agentId + " is not a valid Long number.");
			trace.jerror("loadAgentById", nfe);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI4014W", null, locale));
		} catch (ServiceException e) {
			trace.jerror("loadAgentById", e);
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
		// Cleared on every outcome, so a later load does not apply the agent filter again.
		agentId = null; // remove the parameter in order to clear state
	}

	/**
	 * Polulates data table with data from db.
	 */
	private void populateDataTable() {
		trace.jtrace("populateDataTable()", "Trying to populate data table for Agents Report panel."); //$NON-NLS-1$
		// Rows are cleared first, so a null or empty result leaves the table empty instead of
		// showing the previous page.
		tableRows.clear();
		if (agentBeans == null) {
			trace.jtrace("populateDataTable()", "Internal error. NULL agents bean!");
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			tableStatus = 1;
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} else {
			trace.jtrace("populateDataTable()", "Received " + agentBeans.length + " agent beans"); //$NON-NLS-1$ //$NON-NLS-2$
			if (agentBeans.length == 0) {
				trace.jtrace("populateDataTable()", "No agents found!"); //$NON-NLS-1$
				tableStatus = 3;
			} else {
				for (int i = 0; i < agentBeans.length; i++) {
					ItemDescriptor[] currentRow = createNewRow(agentBeans[i]);
					tableRows.add(currentRow);
				}
				tableStatus = 3;
			}
		}
	}

	/**
	 * Loads data from data base.
	 */
	private void loadDataFromDb() {
		trace.jtrace("loadDataFromDb()", "Trying to load data from db for Agents Report panel. Invoking BL method to do that."); //$NON-NLS-1$
		try {
			agentBeans = service.getAgentSummaryList(customerId, currentFilters);

			for (AgentSummaryBean agentSummaryBean : agentBeans) {
				// The service's literal "Unknown" address is replaced with the localized text
				// before rows are built.
				if ("Unknown".equals(agentSummaryBean.getNetworkAddress())) {
					agentSummaryBean.setNetworkAddress(CommonMessages.getMessage("Unknown", locale));
				}
			}
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Loads info about number of all rows to be displayed in table.
	 */
	private void loadNumberOfAllRows() {
		trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table."); //$NON-NLS-1$
		try {
			// Null filters count every agent, whatever table filters are set. This gives the "all
			// agents" figure.
			numberOfAllRows = service.getAgentSummaryList_count(customerId, null);
			isNumberOfAllRowsRetrieved = true;
			trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows); //$NON-NLS-1$
			// The "no data" message appears only when there are no agents and no filter is set. An
			// empty filtered result shows no message.
			if ((numberOfAllRows == 0) && ((m_cfdAgentsListTable == null) || (m_cfdAgentsListTable.length == 0))) {
				addMessage(InlineMessageHelper.createTaskInformation("CODUI0006I", null, locale));
			}
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Loads info about number of filtered rows to be displayed in table.
	 */
	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table.");
		try {
			// When no filter is active, the total already fetched by loadNumberOfAllRows is reused
			// instead of running a second count query. Before the total has been fetched, the
			// query always runs.
			numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)) ? numberOfAllRows
					: service.getAgentSummaryList_count(customerId, currentFilters);
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Loads info about number of inactive agents to be displayed in table on reload of the data.
	 */
	private void loadNumberOfNotConnectingAgents() {

		trace.jtrace("loadNumberOfInactiveAgents()", //$NON-NLS-1$
				"Invoking BL method to load info about number of not connecting agents to be displayed in Agents Report panel table."); //$NON-NLS-1$
		if (showAgentStatus) {
			try {
				AgentSummaryFilters inactiveAgents = new AgentSummaryFilters();
				// status 2 means not connecting
				inactiveAgents.addFilter(new Filter("agent_props.status", "=", Integer.valueOf(2)));
				numberOfInactiveAgents = service.getAgentSummaryList_count(customerId, inactiveAgents);
			} catch (ServiceException e) {
				addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
				numberOfInactiveAgents = 0;
			}
		} else {
			numberOfInactiveAgents = 0;
		}
	}

	/**
	 * Loads the limit of rows that actions can be performed on.
	 */
	private void loadLimitNumberOfRows() {
		trace.jtrace("loadLimitNumberOfRows()", //$NON-NLS-1$
				"Invoking BL method to load limit value of number of rows to performe action on in Agents Report panel table."); //$NON-NLS-1$
		IServerService serverService = ServiceFactory.getServerService();
		try {
			limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
		} catch (ServiceException e) {
			// If the limit cannot be read, limitNumberOfRows keeps its previous value.
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
	}

	/**
	 * Shows the label with number of inactive agents.
	 */
	private void loadShowAgentStatusFlag() {

		trace.jtrace("loadShowAgentStatusFlag()", "Invoking BL method to load showAgentStatus flag."); //$NON-NLS-1$
		if (utm != null) {
			utm.setShown("LabelNumberOfInactiveAgents", true);
		}
	}

	/**
	 * Loads i18n labels.
	 */
	public void loadLabels() {
		m_sLabelNumberOfAllAgents = getNumberOfAllAgentsLabel();
		// The label is the bundle text followed by the count from getNumberOfInactiveAgentsLabel.
		m_sLabelNumberOfInactiveAgents = bundleLabels.getString("BIRT.TableAgentsList.NumberOfInactiveAgents")
				+ getNumberOfInactiveAgentsLabel();
	}

	/** {@inheritDoc} */
	public void save() {
	}

	/**
	 * Generates label with number of all agents.
	 * 
	 * @return label with number of all agents
	 */
	private String getNumberOfAllAgentsLabel() {
		String numberOfAllAgentsString = "";
		String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.NumberOfAllAgents")); //$NON-NLS-1$
		// The count is grouped by the locale's number format. For example, 12345 gives "12,345" in
		// English before it goes into the message.
		numberOfAllAgentsString = new MessageFormat(safeLabel, locale).format(new Object[] { NumberFormat.getNumberInstance(locale).format(numberOfAllRows) });
		return numberOfAllAgentsString;
	}

	/**
	 * Generates label with number of inactive agents.
	 * 
	 * @return label with number of inactive agents
	 */
	public String getNumberOfInactiveAgentsLabel() {
		String numberOfInactiveAgentsString;
		// The leading space separates the count from the label text. The bracketed share of all
		// agents is added only when the count is above zero.
		numberOfInactiveAgentsString = " " + NumberFormat.getNumberInstance(locale).format(numberOfInactiveAgents).toString();
		if (numberOfInactiveAgents > 0) {
			numberOfInactiveAgentsString = numberOfInactiveAgentsString
					.concat(TextUtilities.closeWithinBrackets(NumberFormatHelper.formatAndTrunc(numberOfInactiveAgents, numberOfAllRows, locale)));
		}
		return numberOfInactiveAgentsString;
	}

	/**
	 * Creates data item representing a new row.
	 * 
	 * @param agentBean
	 *            agent bean
	 * @return data item representing a new row
	 */
	private ItemDescriptor[] createNewRow(AgentSummaryBean agentBean) {
		int index = 0;

		// The width and cell order must match createTableStructure: 10 cells, or 11 when scan
		// group type is shown. Both use the same flag.
		ItemDescriptor[] row = new ItemDescriptor[showScanGroupType ? 11 : 10];

		// Agent status
		row[index] = new ItemDescriptor("status".concat(Long.toString(agentBean.getAgentId())), AgentHelper.getAgentStatusText(agentBean.getAgentStatus(), bundleLabels));
		if (showAgentStatus) {
			row[index].setImageSrc(AgentHelper.getAgentStatusIconPath(agentBean.getAgentStatus()));
		}
		row[index].setHintText(getStatusHintText(agentBean.getAgentStatus()));
		index++;

		// Version
		row[index] = new ItemDescriptor("agentVersion".concat(Long.toString(agentBean.getAgentId())), agentBean.getAgentVersion());
		if (!agentBean.isSubcapacityEligible()) {
			row[index].setImageSrc("images/stateWarning_obj.gif");
			// scan group type 1 is standalone
			if (agentBean.getScanGroupType() == 1) {
				row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentStandaloneSubcapacityIneligible.HintText"));
			} else
				row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentSubcapacityIneligible.HintText"));
		}

		index++;

		// Agent name
		row[index] = new StringItemDescriptor("agentNetworkAddress".concat(Long.toString(agentBean.getAgentId())), agentBean.getNetworkAddress());
		// A null or empty network address gets the unknown-address icon and hint instead of text.
		if ((agentBean.getNetworkAddress() == null) || (agentBean.getNetworkAddress().length() == 0)) {
			row[index].setImageSrc("images/unknownNetworkAddress_obj.gif");
			row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentUnknownNetworkAddress"));
		}
		row[index].setAction(createAction(agentBean.getAgentId()));

		index++;
		// IP address
		if (agentBean.getScanGroupType() == 1) {
			row[index] = new StringItemDescriptor("agentIpAddress".concat(Long.toString(agentBean.getAgentId())), agentBean.getIpAddress());
		} else
			row[index] = new StringItemDescriptor("agentIpAddress".concat(Long.toString(agentBean.getAgentId())), agentBean.getAgentPacketIpAddress());
		index++;

		// Server
		row[index] = new StringItemDescriptor("serverId".concat(Long.toString(agentBean.getAgentId())), agentBean.getServer());
		// The warning hint appears for servers whose id starts with "TLM_VM_", or when the end
		// time equals AgentReportDAO.AGENT_MAX_END_TIME.
		if ((null != agentBean.getServer() && agentBean.getServer().startsWith("TLM_VM_")) ||
				(agentBean.getEndTime() != null && agentBean.getEndTime().equals(AgentReportDAO.AGENT_MAX_END_TIME))) {
			row[index].setImageSrc("images/stateWarning_obj.gif");
			row[index].setHintText(bundleLabels.getString("PanelAgentsReport.TableAgentsList.HwStatus.IncompletePendingHwScanResults.HintText"));
		}

		index++;
		// Operating system
		row[index] = new StringItemDescriptor("operatingSystem".concat(Long.toString(agentBean.getAgentId())), agentBean.getOs());
		index++;

		// Last expected software scan
		Calendar calendar = Calendar.getInstance(locale);
		Date lastExpectedSwScan = null;
		boolean swScanNotAvail = false;
		if (agentBean.getLastExpectedSoftwareScan() != null) {
			lastExpectedSwScan = agentBean.getLastExpectedSoftwareScan().getDateAsLocal();
		}
		if (lastExpectedSwScan != null) {
			calendar.setTimeInMillis(lastExpectedSwScan.getTime());
		} else {
			calendar.clear();
			swScanNotAvail = true;
		}
		row[index] = new DateItemDescriptor("lastExpectedSoftwareScan".concat(Long.toString(agentBean.getAgentId())), calendar, true);
		// The scan problem warning appears only when an expected scan date exists and the software
		// scan status is 2.
		if (!swScanNotAvail && agentBean.getSoftwareScanStatus() == IAgentService.AGENT_SOFTWARE_SCAN_FAILED) {
			row[index].setImageSrc("images/stateWarning_obj.gif");
			row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentSwScanProblem.HintText"));
		}
		index++;

		// Last successful software scan
		if (agentBean.getLastSoftwareScanAgentTime() != null) {
			calendar.setTimeInMillis(agentBean.getLastSoftwareScanAgentTime().getTime());
		} else {
			calendar.clear();
		}
		row[index] = new DateItemDescriptor("lastSuccessfulSoftwareScan".concat(Long.toString(agentBean.getAgentId())), calendar, true);
		index++;

		// Last Activity
		if (agentBean.getLastActivity() != null) {
			calendar.setTime(agentBean.getLastActivity());
		} else {
			calendar.clear();
		}
		row[index] = new DateItemDescriptor("lastActivity".concat(Long.toString(agentBean.getAgentId())), calendar, true);
		index++;

		// Division
		row[index] = new StringItemDescriptor("division".concat(Long.toString(agentBean.getAgentId())), agentBean.getDivision());
		index++;

		// Scan group type
		if (showScanGroupType == true) {
			row[index] = new ItemDescriptor("scanGroupType".concat(Long.toString(agentBean.getAgentId())), AgentHelper.getScanGroupTypeText(agentBean.getScanGroupType(), bundleLabels));
			index++;
		}

		// Add hidden id
		AgentBasicInfo agentBasicInfo = new AgentBasicInfo();
		agentBasicInfo.setAgentId(agentBean.getAgentId());
		// The agent id is attached to the first cell so it can be read back from the row.
		row[0].setUserObject(agentBasicInfo);

		return row;
	}

	/**
	 * Creates action descriptor for passed agent.
	 * 
	 * @param id
	 *            agent id
	 * @return action descriptor for passed agent
	 */
	private ActionDescriptor createAction(long id) {
		/*
		 * action for opening the details panel
		 */
		ActionDescriptor summaryActionDescrpitor = new ActionDescriptor(id + "::" + "actionOpenDetailsPanel", "");
		summaryActionDescrpitor.setDefault(true);
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] { summaryActionDescrpitor });
		trace.jtrace("createAction()", "Action descriptor for agent details panel successfully created");
		return contextMenuActionDescriptor;
	}

	/**
	 * Generates status hint text.
	 * 
	 * @param statusId
	 *            status id
	 * @return status hint text
	 */
	private String getStatusHintText(int statusId) {
		String textKey = ""; //$NON-NLS-1$
		String hintText = ""; //$NON-NLS-1$
		// Status ids are the server's codes, as in getAgentStatusMapping. Any other id is logged
		// and gets an empty hint, so no bundle lookup is made for it.
		switch (statusId) {
			case 0: // no status
				textKey = "PanelAgentsReport.TableAgentsList.Status.NoStatus.HintText"; //$NON-NLS-1$
				break;
			case 1: // status OK
				textKey = "PanelAgentsReport.TableAgentsList.Status.OK.HintText"; //$NON-NLS-1$
				break;
			case 8: // status Initializing
				textKey = "PanelAgentsReport.TableAgentsList.Status.Initializing.HintText"; //$NON-NLS-1$
				break;
			case 2: // status Not connected
				textKey = "PanelAgentsReport.TableAgentsList.Status.NotConnecting.HintText"; //$NON-NLS-1$
				break;
			case 4: // status Unknown
				textKey = "PanelAgentsReport.TableAgentsList.Status.Unknown.HintText"; //$NON-NLS-1$
				break;
			case 6: // status Incomplete
				textKey = "PanelAgentsReport.TableAgentsList.Status.Incomplete.HintText"; //$NON-NLS-1$
				break;
			case 7: // status Missing scan
				textKey = "PanelAgentsReport.TableAgentsList.Status.MissingScan.HintText"; //$NON-NLS-1$
				break;
			case 9: // status Missing hardware scan
				textKey = "PanelAgentsReport.TableAgentsList.Status.MissingHwScan.HintText"; //$NON-NLS-1$
				break;
			default:
				trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId); //$NON-NLS-1$ //$NON-NLS-2$
				return ""; //$NON-NLS-1$
		}
		hintText = bundleLabels.getString(textKey);
		trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is " + textKey); //$NON-NLS-1$
		return hintText;
	}

	/**
	 * Creates table strucutre that contains table columns' descriptors.
	 * 
	 * @return table strucutre that contains table columns' descriptors
	 */
	private ColumnDescriptor[] createTableStructure() {
		trace.jtrace("createTableStructure()", "Creating table structure."); //$NON-NLS-1$
		/**
		 * defines structure of the Agent List Panel Table.
		 */
		int index = 0;
		ColumnDescriptor[] colDescs = new ColumnDescriptor[showScanGroupType ? 11 : 10];

		// Agent Status
		colDescs[index] = new ColumnDescriptor("status", bundleLabels.getString("PanelAgentsReport.status.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Version
		colDescs[index] = new ColumnDescriptor("agentVersion", bundleLabels.getString("PanelAgentsReport.agentVersion.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Agent Network address
		colDescs[index] = new ColumnDescriptor("agentNetworkAddress", bundleLabels.getString("PanelAgentsReport.agentNetworkAddress.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// IP address
		colDescs[index] = new ColumnDescriptor("agentIpAddress", bundleLabels.getString("PanelAgentsReport.agentIpAddress.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Server
		colDescs[index] = new ColumnDescriptor("serverId", bundleLabels.getString("PanelAgentsReport.serverId.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Operating system
		colDescs[index] = new ColumnDescriptor("operatingSystem", bundleLabels.getString("PanelAgentsReport.operatingSystem.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Last expected software scan
		colDescs[index] = new ColumnDescriptor("lastExpectedSoftwareScan", bundleLabels.getString("PanelAgentsReport.lastExpectedSoftwareScan.TEXT"));
		colDescs[index].setType(2);
		colDescs[index].setShowTime(true);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		// Date columns are read-only and show the time as well as the date.
		colDescs[index].setReadOnly(true);
		index++;

		// Last successful software scan
		colDescs[index] = new ColumnDescriptor("lastSuccessfulSoftwareScan", bundleLabels.getString("PanelAgentsReport.lastSuccessfulSoftwareScan.TEXT"));
		colDescs[index].setType(2);
		colDescs[index].setShowTime(true);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		colDescs[index].setReadOnly(true);
		index++;

		// Last Activity
		colDescs[index] = new ColumnDescriptor("lastActivity", bundleLabels.getString("PanelAgentsReport.lastActivity.TEXT"));
		colDescs[index].setType(2);
		colDescs[index].setShowTime(true);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		colDescs[index].setReadOnly(true);
		index++;

		// Division
		colDescs[index] = new ColumnDescriptor("division", bundleLabels.getString("PanelAgentsReport.division.TEXT"), true, 0);
		colDescs[index].setAllowFiltering(true);
		colDescs[index].setAllowSorting(true);
		index++;

		// Scan group type
		if (showScanGroupType == true) {
			colDescs[index] = new ColumnDescriptor("scanGroupType", bundleLabels.getString("PanelAgentsReport.scanGroupType.TEXT"), true, 0);
			colDescs[index].setAllowFiltering(true);
			colDescs[index].setAllowSorting(true);
		}
		return colDescs;
	}

	/**
	 * Returns the message queue.
	 * 
	 * @return the message queue
	 */
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	/**
	 * Refresh the group report links.
	 */
	private void refreshGroupReportLinks() {
		if (utm != null) {
			// Both the standard and the CSV download links are refreshed, so each picks up the new
			// sort or filter.
			utm.refreshElement("DOWNLOAD_REPORT_LINK");
			utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
		} else {
			trace.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!");
		}
	}

	/**
	 * Returns the id table of selected agents.
	 * 
	 * @return the id table of selected agents
	 */
	public long[] getSelectedAgentsIds() {
		// The order of ids follows the iteration order of the selection map, not the table order.
		long[] selectedAgents = new long[currentSelectionMap.size()];
		int i = 0;
		for (AgentIdHostname id : currentSelectionMap.keySet()) {
			selectedAgents[i] = id.getId();
			i++;
		}
		return selectedAgents;
	}

	/**
	 * Returns the table of selected agents.
	 * 
	 * @return the table of selected agents
	 */
	public AgentIdHostname[] getSelectedAgents() {
		AgentIdHostname[] selectedAgents = new AgentIdHostname[currentSelectionMap.size()];
		int i = 0;
		for (AgentIdHostname agent : currentSelectionMap.keySet()) {
			selectedAgents[i] = agent;
			i++;
		}
		return selectedAgents;
	}

	/**
	 * Returns the host name of last agent that was selected.
	 * 
	 * @return the host name of last agent that was selected
	 */
	public String getSelectedAgentHostname() {
		return lastSelectedAgentHostname;
	}

	/**
	 * Getter for report link group.
	 * 
	 * @return report link group
	 */
	public ReportLinkGroup[] getReportLinkGroup() {
		return reportLinkGroups;
	}

	/**
	 * Setter for report link group.
	 * 
	 * @param reportLinkGroup
	 *            report link group
	 */
	public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
		this.reportLinkGroups = reportLinkGroup;
	}

	/**
	 * Returns the number of agents.
	 * 
	 * @return the number of agents
	 */
	public int getAgentCount() {
		return numberOfAllRows;
	}

	/**
	 * Returns the number of inactive agents.
	 * 
	 * @return the number of inactive agents
	 */
	public int getInactiveAgentCount() {
		return numberOfInactiveAgents;
	}

	/**
	 * @param utm
	 *            the userTaskManager to set
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

	/**
	 * Retrieves the agent status mapping, which contains the values used by db filtering mechanism.
	 * 
	 * @param bundle
	 *            the labels bundle
	 * @return the agent status mapping
	 */
	public static HashMap<String, Integer> getAgentStatusMapping(ResourceBundle bundle) {
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		// Keys are localized status labels and values are agent_props.status ids, the server's
		// codes (AgentReportBO.STATUS_*: not connecting is inactive, failed the missing scan of a
		// failed software scan). If two labels were identical, the later put would replace the
		// earlier one.
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.OK.Text"), 1); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.NotConnecting.Text"), 2); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Failed.Text"), 7); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Unknown.Text"), 4); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.NoStatus.Text"), 0); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Initializing.Text"), 8); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingScan.Text"), 7); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingHwScan.Text"), 9); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Incomplete.Text"), 6); //$NON-NLS-1$
		return statusMap;
	}

	public static HashMap<String, Integer> getScanGroupTypeMapping(ResourceBundle bundle) {
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		// Standard is 0 and standalone is 1, the values that division.type filtering uses.
		statusMap.put(bundle.getString("PanelAgentsReport.ScanGroupType.Standard"), 0); //$NON-NLS-1$
		statusMap.put(bundle.getString("PanelAgentsReport.ScanGroupType.Standalone"), 1); //$NON-NLS-1$
		return statusMap;
	}

	/**
	 * Adds message to task information.
	 * 
	 * @param ti
	 *            task information
	 */
	private void addMessage(TaskInformation ti) {
		// Messages added to the local queue are shown only when load or
		// setAgentsListTableRowsToBeRetrieved flushes them to the manager.
		if (utm != null) { // if utm is set, put message directly on the task information queue to avoid duplication
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			messageQueue.add(ti); // if utm is null put message on the internal queue
		}
	}

	/**
	 * Sets id of the processed agent.
	 * 
	 * @param agentId
	 *            agent id
	 */
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	/**
	 * Determine if the filter row should be shown.
	 * 
	 * @return is filter row shown
	 */
	public boolean isShowFilterRow() {
		return showFilterRow;
	}

	@Override
	public AgentIdHostname getMappingForRowSelected(int rowNumber) {
		// check is required due to asynchronous data retrieving issues (covering improper data retrieving)
		if (rowNumber >= agentBeans.length) {
			// Returns null for a row past the loaded array, so the caller must handle a missing
			// mapping.
			return null;
		}
		return new AgentIdHostname(agentBeans[rowNumber].getAgentId(), agentBeans[rowNumber].getNetworkAddress(),
				agentBeans[rowNumber].getScanGroupType());
	}

	@Override
	public void retrieveRows(int startIndex, int rowCount) {
		try {
			// Reloads only the agent data for the given range. Counts, labels and table rows are
			// left as they are.
			currentFilters.setSelectedRows(startIndex, rowCount);
			loadDataFromDb();
		} catch (Throwable e) {
			trace.jerror("retrieveRows", e);
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			// provide the default, faulty value for number of all rows
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Returns true if agent status should be shown in table.
	 * 
	 * @return true if agent status should be shown in table.
	 */
	public boolean showAgentStatus() {
		return showAgentStatus;
	}

	/**
	 * Returns true if agent scan group type should be shown in table.
	 * 
	 * @return true if agents scan group type should be shown in table.
	 */
	public boolean showScanGroupType() {
		return showScanGroupType;
	}

}
