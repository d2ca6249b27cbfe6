package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionSummaryBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Select Scan Groups panel is used from different pages to display tables
 * with actions on scan groups.
 * Manages the state of the table.
 */
public class SelectScanGroupPanelBean implements DataBean, SelectScanGroupElement {
    /** Trace. */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SelectScanGroupPanelBean.class);
	
    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2012. " +   	    				        
        "All rights reserved.";    
	
	/**
	 * Source of the localized column headers; it must be loaded before createTableStructure runs.
	 */
	private ResourceBundle bundle;
	/** Current locale. */
	private Locale locale;
	/** table status */
	private int tableStatus;
	/** table data */
	private List<ItemDescriptor[]> m_idTableScanGroups;
	/** structure of the table */
	private ColumnDescriptor[] m_cdTableScanGroupsStructure;
	/** table selection */
	private int[] m_iTableScanGroupsSelection;

	/** table filter criteria */
	private ColumnFilterDescriptor[] m_cfdTableScanGroups;
	/** table sort criteria */
	private ColumnSortDescriptor[] m_csdTableScanGroups;
	/** List of task messages */
	private List<TaskInformation> messageQueue;
	
	/** Current UserTaskManager (used for saving of messages). */
	private UserTaskManager utm;
    /** Type of the divisions to be displayed. */
    private Integer scanGroupType = null;


	/**
	 * Creates SelectScanGroupPanelBean with the specified locale.
	 * 
	 * @param selectedLocale locale to be used
	 *
	 */
	public SelectScanGroupPanelBean(Locale selectedLocale) {
        locale = selectedLocale;
        bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.agent.SelectScanGroup",
                selectedLocale);
        m_cfdTableScanGroups = new ColumnFilterDescriptor[0];
        m_csdTableScanGroups = new ColumnSortDescriptor[0];
        messageQueue = new ArrayList<TaskInformation>();
        m_idTableScanGroups = new ArrayList<ItemDescriptor[]>();
        // Needs bundle, so it must stay after the bundle is loaded.
        m_cdTableScanGroupsStructure = createTableStructure();
	}
	/**
	 * Creates SelectScanGroupPanelBean with the specified locale
	 * and type of the divisions to be displayed.
	 * 
	 * @param selectedLocale locale to be used
	 * @param scanGroupType type of the divisions to be displayed
	 */
	public SelectScanGroupPanelBean(Locale selectedLocale, int scanGroupType) {
		// Runs the locale constructor first, so the lists, filters and table structure exist
		// before the type is set.
		this(selectedLocale);
		this.scanGroupType = scanGroupType;
	}
    
    /**
     * { @inheritDoc }.
     */
    public void setTableScanGroupsSortCriteria(ColumnSortDescriptor[] p_csd) {
        m_csdTableScanGroups = p_csd;
    }

    /**
     * { @inheritDoc }.
     */
    public ColumnSortDescriptor[] getTableScanGroupsSortCriteria() {
        return m_csdTableScanGroups;
    }

    /**
     * { @inheritDoc }.
     */
    public void setTableScanGroupsFilterCriteria(ColumnFilterDescriptor[] p_cfd) {
        m_cfdTableScanGroups = p_cfd;
    }

    /**
     * { @inheritDoc }.
     */
    public ColumnFilterDescriptor[] getTableScanGroupsFilterCriteria() {
        return m_cfdTableScanGroups;
    }

    /**
     * { @inheritDoc }.
     */
    public int getTableScanGroupsFilteredRowCount() {
        // Filter criteria are stored but never applied to the rows here, so the filtered count
        // always equals the full row count.
        return m_idTableScanGroups.size();
    }

    /**
     * { @inheritDoc }.
     * @throws IllegalUserDataException 
     */
    public void setTableScanGroupsSelection(int[] p_iArray) throws IllegalUserDataException {
        m_iTableScanGroupsSelection = p_iArray;
    }

    /**
     * { @inheritDoc }.
     */
    public int[] getTableScanGroupsSelection() {
        return m_iTableScanGroupsSelection;
    }

    /**
     * { @inheritDoc }.
     * @throws IllegalUserDataException 
     */
    public void setTableScanGroupsRowAt(int p_iIndex, ItemDescriptor[] p_id) throws IllegalUserDataException {
        // List.add inserts at the index and shifts later rows down instead of replacing a row; the
        // index must be between 0 and the current size, or IndexOutOfBoundsException is thrown.
        m_idTableScanGroups.add(p_iIndex, p_id);
    }

    /**
     * { @inheritDoc }.
     * 
     * @throws IndexOutOfBoundsException if p_iIndex &lt; 0 || p_iIndex
     *             &gt;= this.getTableScanGroupsFilteredRowCount()
     */
    public ItemDescriptor[] getTableScanGroupsRowAt(int p_iIndex) {
        return m_idTableScanGroups.get(p_iIndex);
    }

    /**
     * { @inheritDoc }.
     */
    public int getTableScanGroupsRowCount() {
        return m_idTableScanGroups.size();
    }

    /**
     * { @inheritDoc }.
     */
    public int getTableScanGroupsRowStatus() {
        return tableStatus;
    }

    /**
     * { @inheritDoc }.
     */
    public ColumnDescriptor[] getTableScanGroupsRowStructure() {
        return m_cdTableScanGroupsStructure;
    }

    /**
     * { @inheritDoc }.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * { @inheritDoc }.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    /**
     * Initializes contents of panel. Called from UTM every time when
     * it needs to display this panel.
     */
    @Override
    public void load() {
    	trace.entry("load");
    	// Messages and rows are cleared on every load; without this, each redisplay would append
    	// the same groups again.
    	messageQueue.clear();
    	/* load data from BL to tables and field */
        m_idTableScanGroups.clear();
        // Selection is reset to an empty array, so no group is preselected after a reload.
        m_iTableScanGroupsSelection = new int[0];
    	loadDataIntoTable();
    	
        // add messages to UTM
        if (utm != null) {
        	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            // Remove duplicate messages
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
 
    	trace.exit("load");
    }
    
    /** Loads data from BL to the table. */
    private void loadDataIntoTable() {
        IDivisionService divisionsService = ServiceFactory.getDivisionService();
        try {
            DivisionSummaryBean[] listOfDivisions = 
                    divisionsService.getDivisionSummaryList(1L);
            // A null result sets the error status but queues no message for the user.
            if (listOfDivisions == null) {
                // unexpected return value from the businesslogic. Creating an internal error message.
                String exceptionMessageText = "Service method IDivisionService.getDivisionSummaryList returned null data";
                trace.jerror("createDivisionsTableData", new Throwable(exceptionMessageText));
                
                // This class uses status 1 after a failed load and 3 after a completed one,
                // including an empty one.
                tableStatus = 1;
            } else if (listOfDivisions.length == 0) {
                // The CODUI0015I message is queued only when the service returns no groups at all.
                trace.jtrace("loadDataIntoTable()", "Empty list of divisions retrieved.");
                messageQueue.add(InlineMessageHelper.createTaskInformation(
                		"CODUI0015I", null, locale));
                tableStatus = 3;
            } else {
                
                for (int i = 0; i < listOfDivisions.length; i++) {
                    ItemDescriptor[] currentRow = null;
                    // Groups of another type are skipped; if all of them are skipped, the table
                    // ends up empty with status 3 and no CODUI0015I message.
                    if (scanGroupType != null && listOfDivisions[i].getType() != scanGroupType) {
                    	/* type of loaded scan group is not desired type */
                    	trace.jtrace("loadDataIntoTable()", "Skip scan group " 
                    			+ listOfDivisions[i].getName() + " due to incorrect type");
                    } else {
                    	currentRow = createTableRow(listOfDivisions[i]);
                    	m_idTableScanGroups.add(currentRow);
                    }
                }
                trace.jdebug("loadDataIntoTable()", "Retrieved " + m_idTableScanGroups.size() + " division records.");

                tableStatus = 3;
            }
        } catch (ServiceException se) {
        	// create a message queue with an error message for each service
            // exception and log it.
            trace.jerror("loadDataIntoTable()", se);
            // Each service exception is turned into a message with the service's code and
            // parameters and the error status is set.
            messageQueue.add(InlineMessageHelper.createTaskInformation(se
                    .getMessageCode(), se.getMessageParameters(), locale));
            
            tableStatus = 1;
        }
    }

    /**
	 * {@inheritDoc}
	 */
    public void save() {
    	// nothing to save - panel doesn't modify values
    }
    
    /**
     * {@inheritDoc}
     */
    public List<TaskInformation> getMessageQueue() {
    	return messageQueue;
    }
    
    /**
     * Sets UserTaskManager to be used for messages handling.
     * @param utm new UTM
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /** Creates structure of the table. 
     * @return table structure description
     */
    private ColumnDescriptor[] createTableStructure() {
        ColumnDescriptor[] columns;
        columns = new ColumnDescriptor[2];
       
        // The column ids must match the prefixes used for the item ids in createTableRow.
        columns[0] = new ColumnDescriptor("ColumnScanGroupName",
                bundle.getString("PanelSelectScanGroup.TableScanGroups.ColumnScanGroupName"), true, 
                0);
        
        columns[1] = new ColumnDescriptor("ColumnNumberOfAgentsAssigned",
                bundle.getString("PanelSelectScanGroup.TableScanGroups.ColumnNumberOfAgentsAssigned"), true, 
                1);    
        
        return columns;
    }
    
    /**
     * Creates row of table for the given scan group.
     * @param scanGroup information about scan group
     * @return row of the table
     */
    private ItemDescriptor[] createTableRow(DivisionSummaryBean scanGroup) {
    	ItemDescriptor[] row = new ItemDescriptor[2];
        // The item id joins the column id and the group id, so each cell id differs per row; group
        // 42 gives "ColumnScanGroupName42".
        row[0] = new StringItemDescriptor("ColumnScanGroupName"
                + String.valueOf(scanGroup.getId()), scanGroup.getName());
        // SelectScanGroupListener reads this Long back as the id of the selected group.
        row[0].setUserObject(new Long(scanGroup.getId()));
        
        row[1] = new StringItemDescriptor("ColumnNumberOfAgentsAssigned"
                + String.valueOf(scanGroup.getId()), String.valueOf(scanGroup.getAssignedAgentsNumber()));
        return row;
    }
}
