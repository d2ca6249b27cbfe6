package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Data bean for the table of software scans notification subscribers. 
 */
public class SoftwareScansNotificationsBean implements DataBean, ManageNotificationsElement {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	
	//Area for the Table
	private List <ItemDescriptor[]> m_idTableSoftwareScansSubscribers;
	/*This variable is used to store the rows filtered out while filtering*/
	private List <ItemDescriptor[]> tableFilteredRows;
	private ColumnDescriptor[] m_cdTableSoftwareScansSubscribersStructure;
	private int[] m_iTableSoftwareScansSubscribersSelection;
	private ColumnFilterDescriptor[] m_cfdTableSoftwareScansSubscribers;
	private ColumnSortDescriptor[] m_csdTableSoftwareScansSubscribers;
	private int tableStatus;
    /**
     * The resource bundle for this bean.
     */
    private ResourceBundle bundle;    
    
    
    
    private List<TaskInformation> messageQueue;
	

	public List<TaskInformation> getMessageQueue(){
		return messageQueue;
	}

	
	private UserTaskManager utm;
	public void setUtm(UserTaskManager utm) {
		this.utm=utm;
        }
    
	private java.util.Locale locale;
	
	/**
	 * Creates the bean and sets up the table structure
	 */
	public SoftwareScansNotificationsBean(Locale locale) {
		this.locale=locale;
        this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.notification.ManageNotifications", locale);
    	// The table starts with status 3 and an empty, non-null selection.
    	tableStatus = 3;
    	tableFilteredRows = new ArrayList<ItemDescriptor[]>();
        messageQueue = new ArrayList<TaskInformation>();
    	m_cdTableSoftwareScansSubscribersStructure =  createNotificationsTableStructure();
        m_iTableSoftwareScansSubscribersSelection = new int[0];
    	
	}
	

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SoftwareScansNotificationsBean.class);
	
    public void setTableSoftwareScansSubscribersSortCriteria(ColumnSortDescriptor[] criteria) {
    	m_csdTableSoftwareScansSubscribers = criteria;
    	tracer.jdebug("setTableSoftwareScansSubscribersSortCriteria", "new sort criteria", criteria);
    }
    
	public ColumnSortDescriptor[] getTableSoftwareScansSubscribersSortCriteria() {
		return m_csdTableSoftwareScansSubscribers;
    }

	public void setTableSoftwareScansSubscribersFilterCriteria(ColumnFilterDescriptor[] criteria) {
    	m_cfdTableSoftwareScansSubscribers = criteria;
    	if (m_idTableSoftwareScansSubscribers == null) {
    		//no rows yet, the criteria are applied when load builds the row list
    		return;
    	}
    	//put the filtered rows back in the list
    	m_idTableSoftwareScansSubscribers.addAll(tableFilteredRows);
    	tableFilteredRows.clear();
    	if (criteria != null) {
        	StringBuffer filterCriteria = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
            	ColumnFilterDescriptor descriptor = criteria[i];
            	filterCriteria.append(i + ": [ " + descriptor.getColumnName() + " ], ");
            }
        	tracer.jtrace("setTableOfferingsFilterCriteria", filterCriteria.toString());
        	//nothing to do if the criteria is empty
        	if(criteria.length>0){
        		filter();
        	}
    	}
    	// Sorting always runs last, because the restored rows were appended at the end of the
    	// list.
    	sort();
    }
	
	
 	public ColumnFilterDescriptor[] getTableSoftwareScansSubscribersFilterCriteria() {
		return m_cfdTableSoftwareScansSubscribers;
	}	
    
 	/**
 	 * @return the number of rows to be displayed without the ones filtered out
 	 */
	public int getTableSoftwareScansSubscribersFilteredRowCount() {
		// This counts the visible rows only, while the row count below adds the hidden ones. For
		// example, 5 rows with 2 filtered out give 3 here and 5 there.
		return m_idTableSoftwareScansSubscribers.size();
	}

	
	public void setTableSoftwareScansSubscribersRowsToBeRetrieved(int startIndex, int rowCount) {

	}
	
	public void setTableSoftwareScansSubscribersSelection(int[] selected) throws IllegalUserDataException {
		m_iTableSoftwareScansSubscribersSelection = selected;
	}
	
	public int[] getTableSoftwareScansSubscribersSelection() {
		return m_iTableSoftwareScansSubscribersSelection;
	}
	
	public void setTableSoftwareScansSubscribersRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
		m_idTableSoftwareScansSubscribers.set(index, items);
	}

	/**
	 * The index refers to the visible, filtered list, the same list the selection indices refer
	 * to.
	 */
	public ItemDescriptor[] getTableSoftwareScansSubscribersRowAt(int index) {
		ItemDescriptor[] ids= m_idTableSoftwareScansSubscribers.get(index);
		return ids;
	}

	public int getTableSoftwareScansSubscribersRowCount() {
		return m_idTableSoftwareScansSubscribers.size() + tableFilteredRows.size();
	}

	public int getTableSoftwareScansSubscribersRowStatus() {
		return tableStatus;
	}

	public ColumnDescriptor[] getTableSoftwareScansSubscribersRowStructure() {
		return m_cdTableSoftwareScansSubscribersStructure;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	
    /**
     * Sorts the items (rows) inside the table according 
     * to the criteria ColumnSortDescriptor
     * ( Defined on the bean setTableSoftwareScansSubscribersSortCriteria(ColumnSortDescriptor[] criteria)
     * 
     * @see Collections.sort
     */
    private  void sort(){
    	final ColumnSortDescriptor[] criteria=m_csdTableSoftwareScansSubscribers;
    	if(criteria!=null && criteria.length>0){
    	Collections.sort(m_idTableSoftwareScansSubscribers, new Comparator<ItemDescriptor[]>(){
    		/**
    		 * Compare two rows for order.  
    		 * Evaluates using the comparator, ColumnSortDescriptor defined criteria
    		 *   From the first to the last element of the ColumnSortDescriptor[] criteria
    		 */
    		public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
    			int test = 0;
    			/*Iterate through the criteria and sort the table. That is following the criterion 0 from the criteria array,
    			 * we compare the two elements, if they are the same then we move to those with the criteria 1 and so on */
				for (int sortIndex = 0; sortIndex < criteria.length && test == 0; sortIndex++) {
					int columnIndex = getColumnIndex(m_csdTableSoftwareScansSubscribers[sortIndex]
							.getColumnName());
					test = row1[columnIndex].getTitle().compareToIgnoreCase(
							row2[columnIndex].getTitle());
					if (!criteria[sortIndex].isAscending()) {
						test = test * -1;
					}
				}
    			return test;
    		}

    		@Override
    		public boolean equals(Object obj) {
    			return super.equals(obj);
    		}
    	}
    		);
    	}
    }
    
    
    /**
     * Goes through all the filters defined by the ColumnFilterDescriptor[] (from DataBean interface)
     * gets the index of filter column  to then compare it against the regular expression
     * provided and if there is no match at all (of the filter criterion) in a row
     *      the row will be removed from the filtered items list and will be stored inside the tableFilteredRows list
     *      TO BE SHOWN AS IT IS AGAIN WHEN ALL THE FILTERS ARE REMOVED
     *      
     */
    private void filter() {
    	if (m_cfdTableSoftwareScansSubscribers == null) {
    		//nothing to do
    		return;
    	}
    	//the index of the column with the filter criterion
    	int columnIndex = 0;
    	for (int filterIndex = 0; filterIndex < m_cfdTableSoftwareScansSubscribers.length; filterIndex++) {
    		columnIndex = getColumnIndex(m_cfdTableSoftwareScansSubscribers[filterIndex].getColumnName());
    		//this loop puts all the filtered items in the list tableFilteredRows
    		for(int row = 0; row < m_idTableSoftwareScansSubscribers.size(); row++) {
    			if(!m_cfdTableSoftwareScansSubscribers[filterIndex].matches(m_idTableSoftwareScansSubscribers.get(row)[columnIndex].getTitle())
    					//checks if the row has not already been filtered
    					&& !tableFilteredRows.contains(m_idTableSoftwareScansSubscribers.get(row))){
    				tableFilteredRows.add(m_idTableSoftwareScansSubscribers.get(row));
    			}
    			tracer.jtrace("filter", "filter: " + m_cfdTableSoftwareScansSubscribers[filterIndex].getColumnName() +
								" removes " + tableFilteredRows.size() + " items from table");
    		}
    		//removes all the filtered items from the table
    		m_idTableSoftwareScansSubscribers.removeAll(tableFilteredRows); 
			
    		}
   }


	/**
	 * Returns the index of the column in the table, index starts from zero
	 */
	private int getColumnIndex(String columnName) {
		// These names must match the ones in createNotificationsTableStructure. Any other name
		// yields -1.
		if ("ScansColumnSubscriberName".equals(columnName)) {
			return 0;
		} else if ("ScansColumnSubscriberEmail".equals(columnName)){
			return 1;
		} else {
			tracer.jtrace("getColumnIndex", "index of the column " + columnName + " was not found");
			return -1;
		}
		
	}
	
	public void load() {
		tracer.entry("load");
        //clear all information messages in the UTM.
		if(utm != null){
			utm.removeAllTaskInformation();
			tracer.jlog("load", "store tables sort and filters criteria");
			// The table is stored first so that its current sort and filter criteria reach this
			// bean before the data is rebuilt.
			utm.storeElement("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers");
		}
        //clear filtered rows table
        tableFilteredRows.clear();
        //clear message queue
        messageQueue.clear();
		// The row list is created only here, so load must run before any row access; filter
		// criteria set earlier are kept. Hidden rows from the old data were dropped above, and the filters and sorting
		// are reapplied to the new rows.
		m_idTableSoftwareScansSubscribers = createNotificationsTableData();
		//filter and sorting of data are applied here
	    filter();
	    sort();
		tracer.exit("load");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save() {
		//Do Nothing
	}

	private ColumnDescriptor[] createNotificationsTableStructure(){
		ColumnDescriptor[] columns = new ColumnDescriptor[2];
		columns[0]=new ColumnDescriptor("ScansColumnSubscriberName", 
		 		bundle.getString("PanelMain.Table.ColumnSubscriberName.TEXT"), true, 0);
		columns[1]=new ColumnDescriptor("ScansColumnSubscriberEmail", 
		 		bundle.getString("PanelMain.Table.ColumnSubscriberEmail.TEXT"), true, 0);
		return columns;
	}
	
	private ItemDescriptor[] createNotificationsTableRow(NotificationBean bean){
    	ItemDescriptor[] row= new ItemDescriptor[2];
    	
    	String name = bean.getName();
    	long notificationId = bean.getId();
    	
    	// Item names carry the notification id, so each row's items are unique.
    	row[0] = new StringItemDescriptor("ScansColumnSubscriberName"+bean.getId(), name);
        //store notification id and associated contact name in user object, for later use (in order to identify the associated record, 
    	//when the user clicks on the delete button in left menu).
    	//format: notification id : contact name
        String uo = new String(notificationId + ":" + name);
        row[0].setUserObject(uo);
    	row[1] = new StringItemDescriptor("ScansColumnSubscriberEmail"+bean.getId(), bean.getEmail());
    	
        return row;
    }


	private List<ItemDescriptor[]> createNotificationsTableData(){
    	List<ItemDescriptor[]> result = new ArrayList<ItemDescriptor[]>();
    	//obtain the service
    	INotificationService service = ServiceFactory.getNotificationService();
    	try {
			//retrieve the software scans notifications
	    	NotificationBean [] beans = service.findAllNotifications(1L, 2);
	    	// A null result sets status 1 and leaves the table empty. An empty array is still
	    	// status 3 with no rows.
	    	if (beans==null) {
	    		String msg = "Service method INotificationService.getAllNotifications returned null data";
	    		tracer.jerror("createNotificationsTableData", new Throwable(msg));
	    		tableStatus = 1;
	    	}else{
	    		if (beans.length==0){
	    			tracer.jtrace("createNotificationsTableData()", "Empty list of notifications retrieved.");
	    		}
	    		else{
	    			for (int i = 0; i < beans.length; i++) {
	    				result.add(createNotificationsTableRow(beans[i]));
	    			}
	    			tracer.jdebug("createNotificationsTableData()", "Retrieved " + result.size() + " notification records.");
	    		}
	    		//OK status in either case
	    		tableStatus = 3;
	    	}
    	} catch (ServiceException se) {
    		tracer.jlog("createNotificationsTableData()", "Error. Retrieving notifications list failed.");
			tracer.jerror("createNotificationsTableData()", se);
			//the error message is added to the UTM or stored in the messageQueue
            addTaskInformation(InlineMessageHelper.createTaskInformation(
                    se.getMessageCode(), se.getMessageParameters(), locale));
    		// On a service error the table shows no rows with status 1, and the message is
    		// reported.
    		tableStatus = 1;
    	}

		return result;
    }
	
    private void addTaskInformation(TaskInformation ti){
    	// Without a task manager, for example before setUtm, messages are queued and an equal
    	// message is queued only once. With one, they go to the task and duplicates are removed
    	// there.
    	if(utm != null){
    		//add the message to the utm and eliminate duplicates
        	utm.addTaskInformation(ti);
        	InlineMessageHelper.removeDuplicateMessages(utm);
    	}else if(!messageQueue.contains(ti)){
    		//store the message for further use
        	messageQueue.add(ti);
    	}
    }
    
}
