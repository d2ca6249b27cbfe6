package com.ibm.license.mgmt.ui.pid;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PIDBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Read-only, paged table of the PIDs and part numbers of one offering. m_idTable holds only the
 * current page. Counts and rows come from IProductService. Messages raised before a
 * UserTaskManager is set are kept in messageQueue.
 */
public class PidAndPartNumbersPanelBean implements DataBean, PidAndPartNumbersElement{

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( PidAndPartNumbersPanelBean.class);
	
	
	/** Product aggregation name **/
	private String m_sOffering;
    /** table data **/
    private List<ItemDescriptor[]> m_idTable;
    /** table structure **/
    private ColumnDescriptor[] m_cdTableStructure;
    /** user task manager **/
    private UserTaskManager utm;
    /** Keeps information about table column filters selected by user. */
    private ColumnFilterDescriptor[] m_cfdTable;
	/** Keeps information about table column sorting criteria selected by user.  */
	private ColumnSortDescriptor[] m_csdTable;
	/**Locale*/
	private Locale locale;
	/**offeringid*/
	private long offeringId;
	/** list of selected items in the table **/ 
	private int[] m_iTableSelection;
	/** Keeps messages which has to be added to Task Manager when it's set to this object. */	
	private List<TaskInformation> messageQueue;	
	 /** Keeps info about current state of the filter parameters, which are specified using GUI. */
    private PIDFilters currentFilters;	
	
	/** Array with PIDBeans which we receive from BL when loading data to fill table. */
    private PIDBean[] pidBeans;
    /** Number of all PIDs which exist in DB (this number has to be loaded from DB) */
    private int numberOfAllRows;
    /** Number of all rows to be displayed on GUI taking into account sorting and filtering parameters. */
    private int numberOfFilteredRows;
	/** Service facade to communicate with BL. */
    private IProductService service;
    /** Resource bundle with texts displayed on GUI. */
    private ResourceBundle bundle;
    /** Used to store mapping between GUI column IDs and names of columns in DB corresponding to this GUI column. */
    private HashMap<String, String> columnMapping;
    /** Customer id (always 1). */
    private long customerId = 1;
    /** Number of rows which to display on GUI at the same moment */
    private int rowCount;
	/** <i>True</i> means that information about number of all rows (without taking into account applied filters) was already 
     * loaded from DB .<i>False</i> - otherwise.  */
    private boolean isNumberOfAllRowsRetrieved = false;
    
	/**
	* Constructor
	* @param offeringName
	* @param offeringId
	* @param locale
	*/
	public PidAndPartNumbersPanelBean(String offeringName, long offeringId,Locale locale){
		
		this.locale = locale;
		this.offeringId = offeringId;
		
		setOffering(offeringName);
		
		// The bundle has to be loaded before getColumnDescriptors, which reads the column titles
		// from it. createNewRow also uses it for the imported hint text.
		bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pid.PidAndPartNumbers", locale);
		messageQueue = new ArrayList<TaskInformation>();
		
		//create table structure
		m_cdTableStructure = getColumnDescriptors();
		
        // columnMapping is built here so that sort and filter criteria set later can be translated
        // to DB column names.
        service = ServiceFactory.getProductService();
        /* This map is used to fill pidBeans table from DB according to applied filtering and sorting criteria. */
        columnMapping = getColumnMapping();

        //create empty lists for data and filters
        m_idTable = new ArrayList<ItemDescriptor[]>();
        // These are empty arrays rather than null, so loadNumberOfAllRows treats the table as
        // unfiltered until the user sets criteria.
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        currentFilters = new PIDFilters();
        // The page window starts empty. setTableRowsToBeRetrieved replaces it with the real start
        // index and page size.
        currentFilters.setSelectedRows(0, 0);
        
	}

	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
    }
	
	/**
     * @return list with TaskInformation, which should be added to UserTaskManager.
     */
    public List<TaskInformation> getMessageQueue() {
        return this.messageQueue;
    }
 
	public void setOffering(String offering) throws IllegalUserDataException {
       m_sOffering = offering;
	}

	public String getOffering() {
		return m_sOffering;
	}


	/**
	 * @see com.ibm.ui.framework.DataBean.setTableSortCriteria
	 */
	public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
		tracer.entry("setTableSortCriteria");
		// The criteria are stored as given, including null, and the conversion below reads the
		// stored field, so this assignment has to stay first. Tracing is skipped for null or empty
		// criteria.
		m_csdTable = criteria;
		if((criteria != null)&&(criteria.length >0)){
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i< criteria.length; i++){
				ColumnSortDescriptor descriptor = criteria[i];
				sb.append(i + ": [ "+descriptor.getColumnName()+" ], ");
			}
			tracer.jtrace("setTableSortCriteria", sb.toString() );
		}
			
        //set info about current sorting criteria in currentFilters object, 
        // which will be passed to BL to load data from DB
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable,
                columnMapping);		
		tracer.exit("setTableSortCriteria");
	}

	/**
	 * @see com.ibm.ui.framework.DataBean.getTableSortCriteria
	 */
	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}

	
	 /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#setTableFilterCriteria(com.ibm.ui.framework.ColumnFilterDescriptor[])
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        tracer.entry("setTableFilterCriteria");
        // Stored first because the conversion below reads m_cfdTable. Null or empty criteria skip
        // the tracing.
        m_cfdTable = criteria;
		if((criteria != null)&&(criteria.length >0)){
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i< criteria.length; i++){
				ColumnFilterDescriptor descriptor = criteria[i];
				sb.append(i + ": [ "+descriptor.getColumnName()+" ], ");
			}
			tracer.jtrace("setTableFilterCriteria", sb.toString() );
		}        
        //set info about current filtering criteria in currentFilters object, 
        // which will be passed to BL to load data from DB
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable,
                columnMapping);
        tracer.exit("setTableFilterCriteria");
    }

	
	 /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#getTableFilterCriteria()
     */
    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

	
	/**
	 * @see com.ibm.ui.framework.DataBean.getTableFilteredRowCount
	 */
	public int getTableFilteredRowCount() {
		// The count is fetched on every call, so filter changes show up. If no filters are set and
		// the unfiltered total is already loaded, that total is reused without a DB call.
		loadNumberOfFilteredRows();  
        return numberOfFilteredRows;
	}

	
	/**
	 * @see com.ibm.ui.framework.DataBean.setTableRowsToBeRetrieved
	 */
	public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
		tracer.entry("setTableRowsToBeRetrieved");
		tracer
				.jtrace(
						"setTableRowsToBeRetrieved()",
						"Retrieving data from db to display "
								+ rowCount
								+ " rows starting with row index "
								+ startIndex);
		// getTableRowAt uses this value to map absolute row indexes onto the current page, so it
		// must be set before any row is read.
		this.rowCount = rowCount;

		// set new parameters to current filter object (starting row and number
		// of desired rows)
		currentFilters.setSelectedRows(startIndex, rowCount);

		// refresh data in table according to new parameters
		loadDataFromDb();
		populateDataTable();

		// checking is Task Manager exist already and adding messages from
		// message queue to it
		if (utm != null && messageQueue.size() > 0) {
			tracer
					.jtrace("setTableRowsToBeRetrieved",
							"adding messages from message queue to the User Task Manager");
			// Messages queued while no UserTaskManager was set are handed over here once one
			// exists.
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		tracer.exit("setTableRowsToBeRetrieved");
	}

	/**
	 * @see com.ibm.ui.framework.DataBean.setTableSelection
	 */
	public void setTableSelection(int[] selected)
		throws IllegalUserDataException {
		m_iTableSelection = selected;
	}

/**
 * 
 * @see com.ibm.ui.framework.DataBean.getTableSelection
 */
	public int[] getTableSelection() {
		return m_iTableSelection;
	}

/**
 * @see com.ibm.ui.framework.DataBean.setTableRowAt
 */
	public void setTableRowAt(int index, ItemDescriptor[] items)
		throws IllegalUserDataException {
		// do nothing (read-only)
	}

/**
 * 
 * @see com.ibm.ui.framework.DataBean.getTableRowAt(int index)
 */
    public ItemDescriptor[] getTableRowAt(int index) {
        tracer.entry("getProductsListRowAt");
        // An empty page is reported to the user with CODUI7003E.
        if (m_idTable.size() == 0) {
            tracer.jlog("getProductsListRowAt()","System is trying to display row with index " + index + 
                    " that doesn't exists. Probably there were errors with loading data for current page of the table. Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",null,locale));
            tracer.exit("getProductsListRowAt");
            return null;
        }
        tracer.exit("getProductsListRowAt");
        // The index counts rows across all pages, but m_idTable holds one page, so the remainder
        // gives the position within it. With 25 rows per page, index 53 maps to 53 % 25 = 3. This
        // assumes pages start at multiples of rowCount and that rowCount is non-zero.
        return m_idTable.get(index%rowCount);
    }

/**
 * @see com.ibm.ui.framework.DataBean.getTableRowCount
 */
	public int getTableRowCount() {
		// The unfiltered total is reloaded on each call. Loading it also marks it as retrieved,
		// which lets loadNumberOfFilteredRows reuse it.
		loadNumberOfAllRows();
		return numberOfAllRows;
    }
	
	
	/** Loads numberOfAllRows value from DB, without applying any filters. */
    private void loadNumberOfAllRows() {
        tracer.jtrace("loadNumberOfAllRows()","Invoking BL method to load info about number of all rows to be displayed");
        try {
            // A null filter asks the service for the count of all PIDs of the offering.
            numberOfAllRows = service.getPids_count(customerId, offeringId,null);
            isNumberOfAllRowsRetrieved = true;
            tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
            /* inform user that there are no PIDs (informational message) when no filters are applied to table */
            if (numberOfAllRows == 0 && (m_cfdTable == null || m_cfdTable.length == 0)) {
                // The "no PIDs" message is shown only when the user has set no column filters.
                this.addMessage(InlineMessageHelper.createTaskInformation("CODUI0044I", null, locale));
            }   
        } catch (ServiceException e) {
            tracer.jerror("loadNumberOfAllRows", e);
            //redirect exception to display error message on GUI
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            // On failure both counts drop to zero, so the table renders empty next to the error
            // message.
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }
	
	
    /**
     * Loads numberOfFilteredRows value from DB 
     */
    private void loadNumberOfFilteredRows() {
        tracer.jtrace("loadNumberOfFilteredRows()","Invoking BL method to load info about number of fitlered rows to be displayed.");
        try {
            // The unfiltered total is reused only if it has been loaded at least once and
            // currentFilters holds no criteria. Otherwise the count is queried with
            // currentFilters. The flag is never reset, so the reused value comes from the latest
            // getTableRowCount call.
            numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)) ?
                    numberOfAllRows : service.getPids_count(customerId, offeringId, currentFilters);
        } catch (ServiceException e) {
            tracer.jerror("loadNumberOfFilteredRows", e);
            //redirect exception to display error message on GUI
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            numberOfFilteredRows = 0;
        }
    }
	
	/**
	 * @see com.ibm.ui.framework.DataBean.getTableRowStatus
	 */
	public int getTableRowStatus() {
		return 3;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean.getTableRowStructure
	 */
	public ColumnDescriptor[] getTableRowStructure() {
		return m_cdTableStructure;
	}

	public Capabilities getCapabilities() {
		return null;
	}

/**
 * @throws IllegalUserDataException 
 * @see com.ibm.ui.framework.DataBean.verifyChanges
 */
    public void verifyChanges() throws IllegalUserDataException {
    }

/**
 * @see com.ibm.ui.framework.DataBean.load
 */
	@Override
	public void load() {
		tracer.entry("load");
		if(utm!=null){
		    // Messages from an earlier display are dropped, both those already in the
		    // UserTaskManager and those still queued.
		    utm.removeAllTaskInformation();
		}
		messageQueue.clear();
		tracer.exit("load");
        
	}
	
	
	/**
     * Loads data from DB for current page of the table.
     */
    private void loadDataFromDb() {
        try {
            tracer.jlog("loadDataFromDb","loading data from DB" );
            // currentFilters carries the page window together with the sort and filter criteria
            // set through the setters.
            this.pidBeans = service.getPids(customerId, offeringId, currentFilters);
            tracer.jlog("loadDataFromDb","data has been successfully loaded from DB" );
        } catch (ServiceException e) {
            tracer.jerror("loadDataFromDb", e);
            //redirect exception to display error message on GUI
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }
    
    /**
     * Transforms data loaded from DB and stored in this.pidBeans to table rows.
     */
    private void populateDataTable() {
        // The table is cleared first so that rows of the previous page never stay behind, even
        // when pidBeans is null.
        m_idTable.clear(); 
        // With no data loaded, CODUI7003E is reported and both counts are zeroed so the table
        // shows no rows.
        if (pidBeans == null){
            tracer.jerror("populateDataTable",new NullPointerException("Internal error. NULL products bean!"));
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",null,locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }else {
            tracer.jtrace("populateDataTable", "Received " + pidBeans.length + " product beans");
            for (int i = 0; i < pidBeans.length; i++) {
                ItemDescriptor[] currentRow = createNewRow(pidBeans[i], i);
                m_idTable.add(currentRow);
            }
        }
   }
    
    
    
    /**
     * Creates a table row using PIDBean object.
     * 
     * @param pidBean
     * @param index
     *            row index in the table.
     * @return
     */
    private ItemDescriptor[] createNewRow(PIDBean pidBean, int index) {
        tracer.jdebug("createNewRow", "creating a new row with index: " + index);
        ItemDescriptor[] row = new ItemDescriptor[3];
        
        // Item IDs are the column ID plus the page-local row index, e.g. "ColumnPid::3" for the
        // fourth row on the page. The cell order below must match getColumnDescriptors.
        StringItemDescriptor pidItem = new StringItemDescriptor(
                "ColumnPid::" + index, pidBean.getPid());
        StringItemDescriptor partNumber = new StringItemDescriptor(
                "ColumnPartNumber::" + index, pidBean.getPartNumber());
        // Imported part numbers get an icon and a localized hint text.
        if (pidBean.getIsImported()) {
            partNumber.setImageSrc("images/partNumberImported_obj.gif");
            partNumber.setHintText(bundle.getString("PartNumberImported.TEXT"));
        }
        StringItemDescriptor comment = new StringItemDescriptor(
                "ColumnComments::" + index, pidBean.getComment());
        row[0] = pidItem;
        row[1] = partNumber;
        row[2] = comment;
        
        return row;
    }
    
    
/**
 * @see com.ibm.ui.framework.DataBean.save
 */
	public void save() {
	}

	/**
	 * This requires setUserTaskManager to have been called. panelNames must be no longer than
	 * LINKS_TO_PARENT_PANELS, and BREADCRUMB_SEPARATORS at least as long as
	 * LINKS_TO_PARENT_PANELS.
	 */
	public void organizeBreadcrumb(String [] panelNames){
        tracer.jlog("organizeBreadcrumb", panelNames.length + " labels with panel name will be replaced ");
        for (int i = 0; i < panelNames.length; i++){
            utm.setCaptionText(LINKS_TO_PARENT_PANELS[i], panelNames[i]);
        }
	    //hide the labels and separators from position panelNames.length to the last one.
        for(int i = panelNames.length; i < LINKS_TO_PARENT_PANELS.length; i++){
            // With 2 panel names and 4 links, links 0 and 1 get captions, and links and separators
            // 2 and 3 are hidden.
            utm.setShown(LINKS_TO_PARENT_PANELS[i], false);
            utm.setShown(BREADCRUMB_SEPARATORS[i], false);
        }
	}
	
	/**
     * Creates and set up table columns and get them (used in navigation table PIDs and part numbers);
     * 
     * @return table columns
     */
    private ColumnDescriptor[] getColumnDescriptors() {
        ColumnDescriptor[] cols = new ColumnDescriptor[3];
        cols[0] = new ColumnDescriptor("ColumnPid", bundle.getString("ColumnPid.TEXT"));
        cols[1] = new ColumnDescriptor("ColumnPartNumber", bundle.getString("ColumnPartNumber.TEXT"));
        cols[2] = new ColumnDescriptor("ColumnComments", bundle.getString("ColumnComments.TEXT"));
        
        return cols;
    }
	
    /**
     * @return map which establish mapping between GUI columnNames and columnNames in DB.
     */
    private HashMap<String, String> getColumnMapping(){
        HashMap<String, String> map = new HashMap<String, String>();
        // Keys must equal the column IDs used in getColumnDescriptors; a column without a key has
        // no DB name to sort or filter by.
        map.put("ColumnPid", "pid");
        map.put("ColumnPartNumber", "part_number");
        map.put("ColumnComments", "comment");
        
        return map;
    }      
    
    /**
     * Method for adding messages to Task Manager. If Task Manager object already exist - message is added immediately.
     * If not - this message is added to inner list which would be passed to Task Manager when it would be created.
     * @param ti
     */
    private void addMessage(TaskInformation ti){
        if(utm != null){
            utm.addTaskInformation(ti);
            /* the same message may be added more than once, so duplicates are removed */
            InlineMessageHelper.removeDuplicateMessages(utm);
        }else{
            // Queued messages reach the user later, through setTableRowsToBeRetrieved or through
            // whoever reads getMessageQueue.
            messageQueue.add(ti);
        }
    }
}
