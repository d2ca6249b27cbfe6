package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.ui.agent.AgentHelper;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A handler for the Problems panel in the agent details page.
 * 
 */
public class AgentProblemsPanelBean implements DataBean, AgentDetailsElement
{

	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2012. All rights reserved.";

	/**
	 * enum that represents error status coded in the bit of error status field.
	 * The bit field is LeftToRight, so the highest bit  - LOCAL_SW_SCAN_CONFIG_FILE_CORRUPTED - is coded by bit zero
	 * therefore It's bit number equals 15.
	 */
	enum AgentErrorStatus
	{
		/**
		 * Bit numbers run from 15 down to 0 in declaration order, so values() yields the highest
		 * bit first and the table rows come out in that order.
		 */
		LOCAL_SW_SCAN_CONFIG_FILE_CORRUPTED(15),

		SW_CATALOG_CORRUPTED(14),

		LOCAL_SW_SCAN_FAILED(13),

		REMOTE_SW_SCAN_CONFIG_FILE_CORRUPTED(12),

		REMOTE_SW_SCAN_FAILED(11),

		USE_SETUP_FAILED(10),

		USE_SNAPSHOT_FAILED(9),

		USE_REPORT_FAILED(8),

		HW_SCAN_CONFIG_FILE_CORRUPTED(7),

		HW_SCAN_FAILED(6),

		FULL_HW_SCAN_CONFIG_FILE_CORRUPTED(5),

		FULL_HW_SCAN_FAILED(4),

		SCHEDULED_ERROR(3),

		SELF_UPDATE_FAILED(2),

		UNDEFINED_ERROR(1),

		OTHER_ERROR(0);

		/**
		 * bit Number
		 */
		private int bitNumber;

		/**
		 * Constructor AgentErrorStatus Enum
		 * 
		 * @param bitNumber
		 */
		AgentErrorStatus(int bitNumber)
		{
			this.bitNumber = bitNumber;
		}

		/**
		 * Method to retrieve list of errors from error status.
		 *
		 * @param errorCode  error code
		 * @return list of errors
		 */
		public static ArrayList<AgentErrorStatus> getAgentErrorStatusList(long errorCode)
		{
			// Only bits 0 to 15 are tested, so higher bits in errorCode are ignored; an errorCode
			// of 0 gives an empty list. For example, 0x8001 gives
			// LOCAL_SW_SCAN_CONFIG_FILE_CORRUPTED and OTHER_ERROR.
			ArrayList<AgentErrorStatus> errorList = new ArrayList<AgentErrorStatus>();

			for (AgentErrorStatus agentErrorStatus : AgentErrorStatus.values())
			{
				if ((errorCode & getBitMask(agentErrorStatus.bitNumber)) != 0) {
					errorList.add(agentErrorStatus);
				}
			}
			return errorList;
		}

		/**
		 *
		 * @param bitPositon
		 * @return bit mask
		 */
		private static long getBitMask(int bitPositon)
		{
			// A long shift keeps the mask valid for any bit position up to 63.
			return 1L << bitPositon;
		}

		public int getBitNumber()
		{
			return bitNumber;
		}

	}
	/**
	 * Trace Feeder
	 */
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AgentDetailsPanelBean.class);
	private long agentId;

	private Locale locale;

	private boolean initialized;

	private List<TaskInformation> messageQueue;

	private UserTaskManager utm;

	private ResourceBundle bundleAgentReport;

	private ResourceBundle bundleAgentDetails;

	private ResourceBundle bundleAuditReport;

	private IAgentService agentService;

	/**
	 * The customer id is fixed at 1 and is passed with every agent summary request.
	 */
	private long customerId = 1L;

	/**
	 * Problems table content
	 */
	private List<ItemDescriptor[]> m_idProblemsTable;

	/**
	 * Table structure description
	 */
	private ColumnDescriptor[] m_cdProblemsTableStructure;

	/**
	 * Selected rows in a table. A list of indices into the table rows.
	 * Table: Problems
	 */
	private int[] m_iProblemsTableSelection;

	/**
	 * Filtering properties for each column in the table
	 * Table: Problems
	 */
	private ColumnFilterDescriptor[] m_cfdProblemsTable;

	/**
	 * Sorting properties for each column in the table
	 * Table: Problems
	 */
	private ColumnSortDescriptor[] m_csdProblemsTable;

	private enum MessageBox
	{
		NO_PROBLEMS("PanelProblems.MessageText.NoProblems", "images/messageInfo_misc.gif"),
		OBSOLETE_AGENT("PanelProblems.MessageText.ObsoleteAgent", "images/messageWarning_misc.gif");

		String messageTextKey;
		String iconPath;

		MessageBox(String messageTextKey, String iconPath)
		{
			this.messageTextKey = messageTextKey;
			this.iconPath = iconPath;
		}

		public String getMessageTextKey()
		{
			return messageTextKey;
		}

		public String getIconPath()
		{
			return iconPath;
		}
	}

	/**
	 * Constructor
	 *
	 * @param agentId the agent id
	 * @param locale 
	 */
	public AgentProblemsPanelBean(long agentId, Locale locale)
	{
		this.agentId = agentId;
		this.locale = locale;

		messageQueue = new ArrayList<TaskInformation>();

		agentService = ServiceFactory.getAgentService();

		bundleAgentDetails = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale);
		bundleAgentReport = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport", locale);
		bundleAuditReport = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);

		m_idProblemsTable = new ArrayList<ItemDescriptor[]>();
		// Starts as an empty array so that the selection getter never returns null before the
		// first selection is set.
		m_iProblemsTableSelection = new int[0];

		// This must follow the bundle lookups, because the column title is read from
		// bundleAgentDetails.
		m_cdProblemsTableStructure = createTableStructure();
	}

	/**
	 * @return capabilities
	 */
	@Override
	public Capabilities getCapabilities()
	{

		return null;
	}

	/**
	 * Sets the sorting properties for each column in the table {@code pt}.
	 * 
	 * @param cfdPtFilters
	 *            an array that contains sorting properties for the columns in
	 *            the table.
	 * 
	 * @see com.ibm.ui.framework.ColumnSortDescriptor
	 * @see #getProblemsTableSortCriteria
	 */
	public void setProblemsTableSortCriteria(ColumnSortDescriptor[] cfdPtFilters)
	{
		// These criteria are only stored and returned; the rows of this table are never sorted
		// here.
		m_csdProblemsTable = cfdPtFilters;
	}

	/**
	 * Returns the sorting properties for each column in the table {@code pt}.
	 * 
	 * @return sorting properties for each column in the table.
	 */

	public ColumnSortDescriptor[] getProblemsTableSortCriteria()
	{
		return m_csdProblemsTable;
	}

	/**
	 * Sets the filtering properties for each column in the table {@code pt}.
	 * 
	 * @param cfdPtFilters
	 *            an array that contains filtering properties for the columns in
	 *            the table. There is at most one element per column. The number
	 *            of columns and the order of the columns in this array are the
	 *            same as in <a href="#getProblemsTableRowStructure()">
	 *            getProblemsTableRowStructure</a>.
	 * 
	 * @see com.ibm.ui.framework.ColumnFilterDescriptor
	 * @see #getProblemsTableFilterCriteria
	 */
	public void setProblemsTableFilterCriteria(ColumnFilterDescriptor[] cfdPtFilters)
	{
		// These criteria are only stored and returned; the rows are not filtered, which is why the
		// filtered row count equals the row count.
		m_cfdProblemsTable = cfdPtFilters;
	}

	/**
	 * Returns the filtering properties for each column in the table.
	 * 
	 * @return filtering properties for each column in the table. There is at
	 *         most one element per column. The number of columns and the order
	 *         of the columns in this array are the same as in
	 *         <a href="#getProblemsTableRowStructure()">
	 *         getProblemsTableRowStructure</a>.
	 * 
	 * @see com.ibm.ui.framework.ColumnFilterDescriptor
	 * @see #setProblemsTableFilterCriteria(ColumnFilterDescriptor[])
	 */
	public ColumnFilterDescriptor[] getProblemsTableFilterCriteria()
	{
		return m_cfdProblemsTable;
	}

	/**
	 * Returns the filtered number of rows in the table {@code pt}.
	 * 
	 * <p>
	 * No filtering is applied, so this is equal to the table row count, see
	 * <a href="#getProblemsTableRowCount()">getProblemsTableRowCount</a>
	 * </p>
	 * 
	 * @return the number of rows in the table.
	 * 
	 * @see com.ibm.ui.framework.ColumnFilterDescriptor
	 */
	public int getProblemsTableFilteredRowCount()
	{
		return m_idProblemsTable.size();
	}

	/**
	 * Sets the rows of table {@code pt} that are selected by the user.
	 * 
	 * @param arRowSelection
	 *            an array that contains the selected row indices of table.
	 * 
	 * @exception IllegalUserDataException
	 *                if the value does not fulfill certain constraints that
	 *                depend on the application.
	 * 
	 * @see #getProblemsTableSelection
	 */
	public void setProblemsTableSelection(int[] arRowSelection)
	throws IllegalUserDataException
	{
		m_iProblemsTableSelection = arRowSelection;
	}

	/**
	 * Returns the selected rows of the table {@code pt}.
	 * 
	 * @return an array that contains the selected row indices of table pt.
	 *         Returns an empty array if no row is selected.
	 * 
	 * @see #setProblemsTableSelection(int[])
	 */
	public int[] getProblemsTableSelection()
	{
		return m_iProblemsTableSelection;
	}

	/**
	 * Sets a single row in the table {@code pt}.
	 * 
	 * @param iRow
	 *            the row index. Positive integer- or zero-based value.
	 * 
	 * @param arRowData
	 *            an array of ItemDescriptor objects that represent the row
	 *            content. The order of the elements in this array is the same
	 *            as in
	 *            <a href="#getProblemsTableRowStructure()">getProblemsTableRowStructure</a>.
	 * 
	 * @exception IllegalUserDataException
	 *                if the value does not fulfill certain constraints that
	 *                depend on the application.
	 */
	public void setProblemsTableRowAt(int iRow, ItemDescriptor[] arRowData)
	throws IllegalUserDataException
	{
		// List.set replaces an existing row and throws IndexOutOfBoundsException for an index
		// outside the current rows. It never adds a row.
		m_idProblemsTable.set(iRow, arRowData);
	}

	/**
	 * Returns a single row of table {@code pt}.
	 * 
	 * @param iRowIndex
	 *            the index corresponding to the row to be returned.
	 * 
	 * @return an array of ItemDescriptor objects that represent the row content
	 *         for the specified row index. The order of the elements in this
	 *         array is the same as in
	 *         <a href="#getProblemsTableRowStructure()">getProblemsTableRowStructure</a>
	 *         .
	 */
	public ItemDescriptor[] getProblemsTableRowAt(int iRowIndex)
	{
		return m_idProblemsTable.get(iRowIndex);
	}

	/**
	 * Returns the number of rows in the table {@code pt}.
	 * 
	 * @return the number of rows in the table.
	 */
	public int getProblemsTableRowCount()
	{
		return m_idProblemsTable.size();
	}

	/**
	 * The attribute indicates the data availability associated with the table
	 * content.
	 * 
	 * @return the data availability state associated with the
	 *         <a href="#getProblemsTableRowCount()">getProblemsTableRowCount</a>
	 *         attribute; the table row count is always available.
	 * 
	 */
	public int getProblemsTableRowStatus()
	{
		return 3;
	}

	/**
	 * Returns the structure of the table {@code pt}.
	 * 
	 * @return an array of ColumnDescriptor objects that represent the table
	 *         structure.
	 */
	public ColumnDescriptor[] getProblemsTableRowStructure()
	{
		return m_cdProblemsTableStructure;
	}

	/**
	 * Loads data which is to be put on the page. The agent summary is read
	 * from the agent service.
	 * 
	 * During data load, the bean adds messages ({@link TaskInformation}
	 * objects) to its message queue ({@link #getMessageQueue}) to indicate any
	 * erroneous conditions encountered when attempting to load data, so that it
	 * is visible to the user.
	 * 
	 */
	@Override
	public void load()
	{

		// When the panel is not the selected one, nothing is loaded and isInitialized reports
		// false, so a later load fetches again.
		if (utm != null && !utm.isSelected("PanelProblems")) {
			initialized = false;
			return;

		}

		AgentSummaryBean agentSummaryBean = null;

		try {
			// If this fails, the message is queued or shown, and the status label, message box and
			// table are left as they were.
			agentSummaryBean = agentService.getAgentSummary(agentId, customerId);
		} catch (ServiceException e) {
			tracer.jerror("load", e);
			this.addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
					locale));
			initialized = false;
			return;
		}

		// The status label is set for every agent, whatever its version or error status.
		loadAgentStatus(agentSummaryBean);

		// Agents older than 7.2.2 get the obsolete-agent message and their error status is not
		// read. Exactly 7.2.2 counts as new enough.
		boolean isAtLeastVersion7_2_2 = Version.compareVersion(agentSummaryBean.getAgentVersion(), "7.2.2") >= 0;
		if (!isAtLeastVersion7_2_2) {
			loadMessageBox(MessageBox.OBSOLETE_AGENT);
		} else {
			// An error status of 0 means no bit is set, so the no-problems message replaces the
			// table.
			if (agentSummaryBean.getErrorStatus() == 0) {
				loadMessageBox(MessageBox.NO_PROBLEMS);
			} else {
				loadTableGroup(agentSummaryBean.getErrorStatus());
			}
		}

		initialized = true;
	}

	private void loadTableGroup(int errorStatus)
	{
		// This is the reverse of loadMessageBox: only one of the two groups is shown at a time.
		utm.setShown("PanelProblems.GroupMessageBox", false);
		utm.setShown("PanelProblems.GroupProblemsTable", true);

		loadTable(errorStatus);
		loadInfocenterLink();

		// The table is refreshed after its rows are rebuilt so that the new rows are displayed.
		utm.refreshElement("PanelProblems.TableProblems");
	}

	/** 
	 * <p> Creates rows and fills the table with the errors set in the error status field of the summary,
	 * one row per set bit.
	 * </p>
	 * 
	 * @param errorStatus
	 */
	private void loadTable(int errorStatus)
	{
		// Rows from an earlier load are removed so that repeated loads do not pile up duplicate
		// rows.
		if (!m_idProblemsTable.isEmpty()) {
			tracer.jtrace("loadTable", "removing data from table");
			m_idProblemsTable.clear();
		}

		// The int status is widened to long. A negative value sign-extends, but only bits 0 to 15
		// are tested, so the result is the same.
		for (AgentErrorStatus status : AgentErrorStatus.getAgentErrorStatusList(errorStatus)) {
			ItemDescriptor[] row = createNewRow(status);
			m_idProblemsTable.add(row);
		}

	}

	private void loadAgentStatus(AgentSummaryBean agentSummaryBean)
	{
		utm.setValue("PanelProblems.LabelAgentStatus", AgentHelper.getAgentStatusText(agentSummaryBean.getAgentStatus(),
				bundleAgentReport));

		utm.setCaptionImageSrc("PanelProblems.LabelAgentStatus",
				AgentHelper.getAgentStatusIconPath(agentSummaryBean.getAgentStatus()));

		utm.setHintText("PanelProblems.LabelAgentStatus", AgentHelper.getAgentStatusText(
				agentSummaryBean.getAgentStatus(), bundleAgentReport));
	}

	private void loadInfocenterLink()
	{
		utm.setValue(
				"PanelProblems.LabelProblemsInfocenterLink",
				TextUtilities
				.closeWithinHtmlTags(bundleAgentDetails.getString("PanelProblems.LabelProblemsInfocenterLinkPrefix.VALUE")
						+ TextUtilities
						.linkWithoutHtmlTags(
								HtmlHelpLinkUtil
								.renderHtmlHelpUrl(utm,
								"com.ibm.license.mgmt.probdet.doc/r_probs_reported.html"),
								bundleAgentDetails
								.getString("PanelProblems.LabelProblemsInfocenterLink.VALUE"))));
	}

	private void loadMessageBox(MessageBox mBox)
	{
		// The table group is hidden before the message box is shown. The table rows are left in
		// the list.
		utm.setShown("PanelProblems.GroupProblemsTable", false);

		utm.setValue("PanelProblems.LabelMessageText", bundleAgentDetails.getString(mBox.getMessageTextKey()));

		utm.setCaptionImageSrc("PanelProblems.LabelMessageText", mBox.getIconPath());

		utm.setShown("PanelProblems.GroupMessageBox", true);

	}

	private ColumnDescriptor[] createTableStructure()
	{
		ColumnDescriptor[] table = new ColumnDescriptor[1];

		// The table has one column, and createNewRow builds rows of the same length; change both
		// together.
		table[0] = new ColumnDescriptor("ProblemDescritpion",
				bundleAgentDetails.getString("PanelProblems.Table.ColumnName"), true, 0);

		return table;
	}

	private ItemDescriptor[] createNewRow(AgentErrorStatus status)
	{
		ItemDescriptor[] row = new ItemDescriptor[1];

		int bitNr = status.getBitNumber();

		// The item id is the bit number. The description key counts from the highest bit, so bit
		// 13 (LOCAL_SW_SCAN_FAILED) becomes position 2 and key "...Bit3.TEXT".
		row[0] = new ItemDescriptor(Integer.toString(bitNr), bundleAuditReport.getString(getDescriptionKey(15-bitNr)));

		return row;

	}

	/**
	 * Returns the resource bundle key of the description of the error with the given bit position in the error code.
	 * @param bitPosition the bit position of the error (0-15)
	 * @return resource bundle key of the description of the error with the given bit position in the error code.
	 */
	private static String getDescriptionKey(int bitPosition)
	{
		// Keys are 1-based: position 0 maps to Bit1 and position 15 maps to Bit16.
		return "CSV.SwScanHistory.AgentErrorStatus.Bit" + (bitPosition + 1) + ".TEXT";
	}

	/**
	 * Saves the data on the page. Nothing is saved by this panel.
	 * 
	 */
	@Override
	public void save()
	{

	}

	/**
	 * Verifies that all fields are well-formed and that no UI-related
	 * constraints are violated.
	 * 
	 * @exception IllegalUserDataException
	 *                is thrown if an inconsistency was encountered.
	 * 
	 */
	@Override
	public void verifyChanges()
	throws IllegalUserDataException
	{
		// always valid
	}

	/**
	 * Indicates whether the bean has been successfully initialized.
	 * 
	 * @return true if the last load() has finished successfully, otherwise
	 *         false.
	 * 
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Returns a queue of info messages generated during data provider
	 * initialization, load, verify, and save phases.
	 * 
	 * <p>
	 * Any client of DataBean can check the message queue after the load() method
	 * has finished to check whether there were any problems during the fetch of
	 * data.
	 * </p>
	 * 
	 * @return always non-null List. To determine if events have occurred, check
	 *         the size of the list.
	 * 
	 */
	public List<TaskInformation> getMessageQueue()
	{
		return messageQueue;
	}

	/**
	 * Add a Task Information Object to the Data providers Message Queue. If UI
	 * API is available (bean is available inside the panel context being
	 * active) add the information directly to the UI Message queue and return.
	 * 
	 * @param ti
	 */
	void addMessage(TaskInformation ti)
	{

		// While the panel is selected, messages go straight to the UI with duplicates removed.
		// Otherwise they wait in messageQueue for getMessageQueue.
		if (utm != null && utm.isSelected("PanelProblems")) {
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			messageQueue.add(ti);
		}
	}

	/**
	 * Implements {@link com.ibm.license.mgmt.ui.agent.details.AgentDetailsElement#setUtm(com.ibm.ui.framework.UserTaskManager)}.
	 */
	public void setUtm(UserTaskManager utm)
	{
		this.utm = utm;
	}
}
