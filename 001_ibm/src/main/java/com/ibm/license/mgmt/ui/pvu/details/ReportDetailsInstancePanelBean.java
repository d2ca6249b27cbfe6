package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean for the AuditReportDetails page.
 */
public class ReportDetailsInstancePanelBean implements DataBean, ReportDetailsInstanceElement
{
    /**
     * Copyright banner.
     */
	String COPYRIGHT = "(C) Copyright Example Corp. 2001,2012. All rights reserved.";

    private ResourceBundle bundle;
    private Locale locale;
    private List<TaskInformation> messageQueue;

    private static TraceHandler.TraceFeeder tracer = 
        new TraceHandler.TraceFeeder(ReportDetailsInstancePanelBean.class);

    /**
     * Holds only the rows of the page currently loaded, not the whole table.
     */
    private List<ItemDescriptor[]> m_idTable;
    private ColumnDescriptor[] m_cdTableStructure;
    private int[] m_iTableSelection;
    private ColumnFilterDescriptor[] m_cfdTable;
    private ColumnSortDescriptor[] m_csdTable;
    /**
     * Starts at 0 and is set to 1 on any load or count failure; nothing shown resets it.
     */
    private int tableStatus;
    //identifiers of the displayed report and offering
    long reportId; 
    long offeringId;
    
    //currently applied filters and sorting
    private FiltersContainer currentFilters;
    
    //Service
    IReportService service;
    
    //state of the table
    private int numberOfFilteredRows; //number of rows satisfying current filters criteria
    private int numberOfAllRows;  //number of all rows in the database
    
    //for mapping of column with table in database and filter messaeg creation
    private HashMap<String, String> columnMapping; 
    
    //number of rows to be displayed on current page
    private int rowCount;
    
    //task information
    private UserTaskManager utm;
    
    //lists to contain table information
    AuditReportDetailsInstanceBean[] instanceBeans;
    /**
     * Only one of the two bean arrays is filled, chosen by reportVersion.
     */
    AuditReportDetailsLMT71InstanceBean[] instanceBeansLMT71;
    
    private String m_sFullCapacityCores;
    private String m_sSubCapacityCores;
    private String m_sFullCapacityPVU;
    private String m_sSubCapacityPVU;
    private String m_sServerID;
    private String m_sServerProcessor;
    private String m_sPVUPerCore;
    private String m_sOfferingName;
    private ResourceBundle currentClassificationBundle;
    private String m_sRelatedTasks;
    private String m_sLabelInfoText;
    
    // flag indicating if we have already extracted total number of rows
    private boolean isNumberOfAllRowsRetrieved = false;
    
    // values describing the charged server
    private long chargedEntityId;
	private String chargedEntityDisplayId;
    private long pvuPerCore;
    private String processorVendor;
    private String processorBrand;
    private String processorType;
    private String processorModel;
    
    private String reportVersion;

    /**
     *
     * @param locale
     * @param reportId id of the report
     * @param offeringId id of the offering
     * @param offeringName name of the offering shown on the page
     * @param reportVersion version of the report, "7.1" selects the LMT 7.1 layout
     * @param chargedEntityId id of the server whose instances are displayed
     * @param chargedEntityDisplayId display id of the server whose instances are displayed
     */
    public ReportDetailsInstancePanelBean(Locale locale, 
			 long reportId, 
			 long offeringId, 
			 String offeringName,
			 String reportVersion,
			 long chargedEntityId,
			 String chargedEntityDisplayId,
			 long pvuPerCore,
		     String processorVendor,
		     String processorBrand,
		     String processorType,
		     String processorModel)
    {
        this.locale = locale;
        this.messageQueue = new ArrayList<TaskInformation>();

        // Load the resource bundle for the current locale.
        this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.details.ReportDetailsInstance",
                locale);
        this.currentClassificationBundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.capacity.instances.Instances");
        this.reportId = reportId;
        this.offeringId = offeringId;
        // The offering name is stored already bolded for display.
        this.m_sOfferingName = TextUtilities.bold(offeringName);
        this.reportVersion = reportVersion;
        this.chargedEntityId = chargedEntityId;
        this.chargedEntityDisplayId = chargedEntityDisplayId;
        this.pvuPerCore = pvuPerCore;
        this.processorVendor = processorVendor;
        this.processorBrand = processorBrand;
        this.processorType = processorType;
        this.processorModel = processorModel;
        
        // The version string must be exactly "7.1" to pick the LMT 7.1 layout; any other value
        // gets the default layout. The filter class chosen here must match the casts in the count
        // and data service calls. A null reportVersion throws here.
        if (reportVersion.equals("7.1"))
        {
        	this.currentFilters = new AuditReportDetailsLMT71InstanceFilters();
        } else
        {
        	this.currentFilters = new AuditReportDetailsInstanceFilters();
        }
        
        this.columnMapping = getColumnMapping();
 
        
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        m_cdTableStructure = createTableStructure();

    }
    
    /**
     * Sets a User Task Manager associated with this bean.  This is typically set when the
     * corresponding panel is being initialized.  Messages that otherwise would go to
     * the message queue will be added to the task manager when the task manager is not null.
     * @param utm
     */
    void setUserTaskManager(UserTaskManager utm)
    {
        this.utm = utm;
        
    }

    /**
     * The Capabilities associated with this Bean.
     * This bean has no capabilities and returns null.
     */
    public Capabilities getCapabilities() {
    	return null; /* Return no user capabilities */
    }

    /**
     * Verifies that changes to the this Bean are complete and usable by the model.
     * If the model cannot perform the task summary operation it must construct an
     * <code>IllegalUserDataException</code>.  The TaskInformation provided in the
     * <code>IllegalUserDataException</code> is sufficient to provide feedback to the
     * end user on corrections that must be made.
     * @see TaskInformation
     * @throws IllegalUserDataException If the data is not acceptable to the model.
     */
    public void verifyChanges() throws IllegalUserDataException {

    }
    
    /**
     * Sorting data will be stored in this bean for later use.
     * Sorting will occur when processing happens i.e. refresh action
     *
     * @param sortCriteria The ColumnSortDescriptor array data.
     */
    public void setTableSortCriteria(ColumnSortDescriptor[] sortCriteria)
    {
        tracer.entry("setTableSortCriteria");
        m_csdTable = sortCriteria;
        tracer.jdebug("setTableSortCriteria", "setting sort criteria", sortCriteria);
        
        // The sort is converted into currentFilters at once, so the next data load picks it up
        // without any further call.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
        tracer.exit("setTableSortCriteria");
    }

    /**
     * Sorting data will be stored in this bean for later use.
     * Sorting will occur when processing happens i.e. refresh action
     *
     * @return The ColumnSortDescriptor array data.
     */
    public ColumnSortDescriptor[] getTableSortCriteria()
    {

        return m_csdTable;
    }
    

    /**
     * Filtering data will be stored in this bean for later use.
     * Filtering will occur when processing happens i.e. refresh action
     *
     * @param filterCriteria The ColumnFilterDescriptor array data.
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] filterCriteria)
    {
        
        tracer.entry("setTableFilterCriteria");
        m_cfdTable = filterCriteria;
        tracer.jdebug("setTableFilterCriteria", "setting sort criteria", filterCriteria);
        // Filters are converted into currentFilters at once and take effect on the next count or
        // data load.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping);
        tracer.exit("setTableFilterCriteria");
    }

    /**
     * Filtering data will be stored in this bean for later use.
     * Filtering will occur when processing happens i.e. refresh action
     *
     * @return The ColumnFilterDescriptor array data.
     */
    public ColumnFilterDescriptor[] getTableFilterCriteria()
    {

        return m_cfdTable;
    }

    /**
     * The number of rows in the table.
     * This is the number of rows found after the filters are applied
     * so this method is to be used to find the number of filtered rows.
     * @return The number of filtered rows.
     */
    public int getTableFilteredRowCount() {
        this.loadNumberOfFilteredRows();
    	return numberOfFilteredRows;
    }

    /**
     * This method is invoked whenever the panel is refreshed. It invokes data 
     * retrieval operation and then populates table with the data in DataBean
     * @param startIndex
     * @param rowCount
     */
    public void setTableRowsToBeRetrieved(int startIndex, int rowCount)
    {
      	tracer.entry("setTableRowsToBeRetrieved");
        tracer.jtrace("setTableRowsToBeRetrieved", "Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex);
        
        //Need that for update of page in the current filters container
        this.rowCount = rowCount;
    	// The page range must be stored in the filter container before loading, because the data
    	// query reads it from there.
    	currentFilters.setSelectedRows(startIndex, rowCount);
    	
    	//loading data from the db
        this.loadDataAndPopulateTable();
        
        // Messages reach messageQueue only while utm is null, so this moves whatever piled up
        // before the task manager was set.
        if (utm != null && messageQueue.size() > 0)
        {
            tracer.jtrace("setTableRowsToBeRetrieved", "adding messages from message queue to the User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);        	
        }
        tracer.exit("setTableRowsToBeRetrieved");
    }

    /**
     * Sets the selection in the table.
     *
     * @param selected
     * @throws IllegalUserDataException
     */
    public void setTableSelection(int[] selected)
    throws IllegalUserDataException
    {
        this.m_iTableSelection = selected;
    }

    /**
     * Gets the selection in the table.
     *
     * @return The array with indexes of selected rows.
     */
    public int[] getTableSelection()
    {

        return m_iTableSelection;
    }

    /**
     * Rows of this table are not editable; does nothing.
     *
     * @param rowIndex
     * @param row
     */
    public void setTableRowAt(int rowIndex, ItemDescriptor[] row)
    throws IllegalUserDataException
    {

    }

    /**
     * Gets a row in the table.
     *
     * @param rowIndex
     * @return the row, or null if no data was loaded for the current page
     */
    public ItemDescriptor[] getTableRowAt(int rowIndex)
    {
    	// An empty list means the page failed to load. The error status is set and null is
    	// returned instead of indexing past the end. m_idTable exists only after load(), so this
    	// method must not run before it.
    	if (m_idTable.size() == 0)
    	{
    		tracer.jlog("getTableRowAt", "System is trying to display row with index " + rowIndex
    				+ " that doesn't exists. Probably there were "
    				+ "error with loading data for current page of the table. Internal error!");
    		// Status 1 marks the table as failed; getTableRowStatus reports it.
    		tableStatus = 1;
    		return null;    		
    	}
        // The list holds only the rows of the current page, while rowIndex counts from the start
        // of the whole table, so the modulo maps it into the page. For example, with rowCount 25,
        // rowIndex 53 gives 53 % 25 = 3, the fourth row of the third page. rowCount is set only in
        // setTableRowsToBeRetrieved, so that call must come first.
        return m_idTable.get(rowIndex % rowCount);

    }

    /**
     * Returns the total number of rows in the table.
     * This is the number of all rows, without any filters applied.
     *
     * @return The total number of rows in the table.
     */
    public int getTableRowCount()
    {

    	loadNumberOfAllRows();
        return numberOfAllRows;
    }

    /**
     * The status is <code>STATUS_ERROR</code> if the table has encountered
     * an error or <code>STATUS_OK</code>.
     *
     * @returns status.
     */
    public int getTableRowStatus()
    {
    	return tableStatus;
    }

    /**
     * Returns the structure of the table.
     *
     * @return The structure of the table.
     */
    public ColumnDescriptor[] getTableRowStructure()
    {
    	return m_cdTableStructure;
    }
    
    private void loadNumberOfFilteredRows()
    {
    	
    	tracer.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in the table.");
    	try
        {
            if (reportVersion.equals("7.1"))
            {
            	// When the unfiltered total has already been fetched and no filter is active, the
            	// filtered count equals the total, so the service call is skipped. This reuse
            	// depends on getTableRowCount having run first in the same bean.
            	numberOfFilteredRows = isNumberOfAllRowsRetrieved && 
            		FiltersContainer.areFiltersEmpty(currentFilters) ?
            			numberOfAllRows :
            			service.getAuditReportDetailsLMT71Instances_count(reportId, offeringId, chargedEntityId,
            					(AuditReportDetailsLMT71InstanceFilters) currentFilters);
            } else
            {
	        	// Same shortcut as the 7.1 branch: the total from loadNumberOfAllRows is reused
	        	// only when no filter is set.
	        	numberOfFilteredRows = isNumberOfAllRowsRetrieved && 
	        		FiltersContainer.areFiltersEmpty(currentFilters) ?
	        			numberOfAllRows :
	        			service.getAuditReportDetailsInstances_count(reportId, offeringId, chargedEntityId,
	        					(AuditReportDetailsInstanceFilters) currentFilters);
            	
            }
        }
        catch (ServiceException e)
        {
        	// On failure, the filtered count falls back to 0 and the error is passed to the user
        	// as a message.
        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        	numberOfFilteredRows = 0;
        	tableStatus = 1;
        }
    }
    
    private void loadNumberOfAllRows()
    {
    	tracer.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in the table.");
    	try
        {
            if (reportVersion.equals("7.1"))
            {
              	// A null filter container asks for the unfiltered total.
              	this.numberOfAllRows = service.getAuditReportDetailsLMT71Instances_count(reportId, offeringId, chargedEntityId, null);
            } else
            {
            	this.numberOfAllRows = service.getAuditReportDetailsInstances_count(reportId, offeringId, chargedEntityId, null);
            }
          	
        	// Set only after a successful count, so loadNumberOfFilteredRows never reuses a total
        	// that failed to load.
        	isNumberOfAllRowsRetrieved = true;
        	tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + this.numberOfAllRows);
        	// The "no data" info message is raised only when the report really has no rows. With
        	// filters set, an empty table just means the filters exclude everything, and no such
        	// message is added.
        	if (this.numberOfAllRows == 0 && (m_cfdTable == null || m_cfdTable.length == 0))//there is no data on the page, and no filters are applied
        	{
        		addMessage(InlineMessageHelper.createTaskInformation("CODUI0025I", null, locale));
        	}
        }
        catch (ServiceException e)
        {
        	// On failure the total becomes 0, and the flag stays unset, so the filtered count will
        	// ask the service again.
        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        	tableStatus = 1;
        	numberOfAllRows = 0;
        }
    }

	/**
	 * 
	 * @param sFullCapacityCores
	 * @throws IllegalUserDataException
	 */
	public void setFullCapacityCores(String sFullCapacityCores)
	throws IllegalUserDataException {
	    this.m_sFullCapacityCores = sFullCapacityCores;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getFullCapacityCores() {
	    return m_sFullCapacityCores;
	}
	
	/**
	 * 
	 * @param sSubCapacityCores
	 * @throws IllegalUserDataException
	 */
	public void setSubCapacityCores(String sSubCapacityCores)
	throws IllegalUserDataException {
	    this.m_sSubCapacityCores = sSubCapacityCores;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getSubCapacityCores() {
	    return m_sSubCapacityCores;
	}
	
	/**
	 * 
	 * @param sFullCapacityPVU
	 * @throws IllegalUserDataException
	 */
	public void setFullCapacityPVU(String sFullCapacityPVU)
	throws IllegalUserDataException {
	    this.m_sFullCapacityPVU = sFullCapacityPVU;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getFullCapacityPVU() {
	    return m_sFullCapacityPVU;
	}
	
	/**
	 * 
	 * @param sSubCapacityPVU
	 * @throws IllegalUserDataException
	 */
	public void setSubCapacityPVU(String sSubCapacityPVU)
	throws IllegalUserDataException {
	    this.m_sSubCapacityPVU = sSubCapacityPVU;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getSubCapacityPVU() {
	    return m_sSubCapacityPVU;
	}
	/**
	 * 
	 * @param sServerID
	 * @throws IllegalUserDataException
	 */
	public void setServerID(String sServerID)
	throws IllegalUserDataException {
	    this.m_sServerID = sServerID;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getServerID() {
	    return m_sServerID;
	}
	
	/**
	 * 
	 * @param sServerProcessor
	 * @throws IllegalUserDataException
	 */
	public void setServerProcessor(String sServerProcessor)
	throws IllegalUserDataException {
	    this.m_sServerProcessor = sServerProcessor;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getServerProcessor() {
	    return m_sServerProcessor;
	}
	
	/**
	 * 
	 * @param sPVUPerCore
	 * @throws IllegalUserDataException
	 */
	public void setPVUPerCore(String sPVUPerCore)
	throws IllegalUserDataException {
	    this.m_sPVUPerCore = sPVUPerCore;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getPVUPerCore() {
	    return m_sPVUPerCore;
	}

	/**
	 * 
	 * @param sOfferingName
	 * @throws IllegalUserDataException
	 */
	public void setOfferingName(String sOfferingName)
	throws IllegalUserDataException {
	    this.m_sOfferingName = sOfferingName;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getOfferingName() {
	    return m_sOfferingName;
	}
	
	/**
	 * 
	 * @param sRelatedTasks
	 * @throws IllegalUserDataException
	 */
	public void setRelatedTasks(String sRelatedTasks)
	throws IllegalUserDataException {
	    this.m_sRelatedTasks = sRelatedTasks;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getRelatedTasks() {
	    return m_sRelatedTasks;
	}
	
	/**
	 * 
	 * @param sLabelInfo
	 * @throws IllegalUserDataException
	 */
	public void setLabelInfo(String sLabelInfo)
	throws IllegalUserDataException {
	    this.m_sLabelInfoText = sLabelInfo;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getLabelInfo() {
	    return m_sLabelInfoText;
	}

	/**
	 * 
	 * @param m_sLabelInfoText
	 * @throws IllegalUserDataException
	 */
	public void setLabelInfoText(String m_sLabelInfoText)
	throws IllegalUserDataException {
	    this.m_sLabelInfoText = m_sLabelInfoText;
	}

	/**
	 * 
	 * @return String
	 */
	public String getLabelInfoText() {
	    return m_sLabelInfoText;
	}
    

	
	/**
     * Loads the info text and the information about the server.
     */
    public void load() {
    	tracer.entry("load");
        // Messages from an earlier load are dropped so they are not shown a second time.
        messageQueue.clear();

        // Clear messages left from a previous load.
        if (utm != null)
        {
            utm.removeAllTaskInformation();
        }

        
        m_idTable = new ArrayList<ItemDescriptor[]>();
        
        // The service is obtained here, not in the constructor, so count and data methods need
        // load() to have run first.
        service = ServiceFactory.getReportService();
        
        loadInfoText();
        
    	//load server level data
        loadServerinformation();
        
        tracer.exit("load");
        
        //we don't load data until refresh action is invoked

    }

	private void loadInfoText() {
		tracer.entry("loadInfoText");
		
		String helpTextPattern = bundle.getString("PanelMain.LabelHelpText.VALUE");
		
		//quote apostrophes so MessageFormat keeps them
		String pattern = MessageFormat.autoQuoteApostrophe(helpTextPattern);
		MessageFormat mf;
		mf = new MessageFormat(pattern, locale);

		// create the string with parameter
		m_sLabelInfoText = mf.format(new Object[]{});
		tracer.exit("loadInfoText");
        
	}

	/**
	 * Formats pvuPerCore field returned by server; -1 denotes a cluster.
	 * @param pvuPerCore
	 * @return
	 */
	public static String formatPvuPerCore(long pvuPerCore, ResourceBundle bundle, NumberFormat nf)
	{
        String sPVUPerCore = "";
		
        // A value of -1 marks a cluster and is shown as bundle text rather than a number.
        if (pvuPerCore == -1L)
		{
        	sPVUPerCore = bundle.getString("PanelMain.ProcessorTypeCluster");
		}else
		{
	        sPVUPerCore = nf.format(pvuPerCore);
		}
		
		return sPVUPerCore;
	}
	
	/**
	 * Parameters are passed in vendor, brand, type, model order, which is the order the message
	 * pattern expects.
	 */
	public static String formatProcessorInfo(String processorVendor, String processorBrand, String processorType, String processorModel, Locale locale)
	{
		Object[] parameters = { processorVendor, 
            		 				processorBrand, 
            		 				processorType,
            		 				processorModel };

        return CommonMessages.getMessage("ProcessorVendorBrandTypeModel", parameters, locale);
	}

    /**
     * Loads information about server and populates string panel fields
     */
    private void loadServerinformation() 
    {

    	tracer.jlog("loadServerinformation", "loading information about server");

        // The server ID is stored bolded for display.
        this.m_sServerID = TextUtilities.bold(this.chargedEntityDisplayId);
                
        String sPVUPerCore;
                
		NumberFormat myFormat = NumberFormat.getNumberInstance(locale);
        sPVUPerCore = formatPvuPerCore(pvuPerCore, bundle, myFormat);
    	this.m_sPVUPerCore = sPVUPerCore;

    	String sServerProcessor = formatProcessorInfo(this.processorVendor,
				this.processorBrand,
				this.processorType,
				this.processorModel,
				this.locale);
        
        String hintText = CommonMessages.getMessage("ProcessorVendorBrandTypeModel.HINTTEXT", locale);
        
        //Surround value with span tags and add rollover text
        sServerProcessor = TextUtilities.changeCursorOnText(sServerProcessor, hintText);
        // The span with the hint text must be wrapped in HTML tags before it goes to the panel
        // field.
        sServerProcessor = TextUtilities.closeWithinHtmlTags(sServerProcessor);
        
        this.m_sServerProcessor = sServerProcessor;

    }
    
    private void loadDataAndPopulateTable()
    {
    	//loading data from the db
        instanceBeans = null;
    	try
    	{
    		tracer.jlog("loadDataFromDB", "loading data from BL");
            if (reportVersion.equals("7.1"))
            {
                this.instanceBeansLMT71 = service.getAuditReportDetailsLMT71Instances(reportId,
	    					offeringId, chargedEntityId, (AuditReportDetailsLMT71InstanceFilters) currentFilters);
            	populateTableLMT71();
            } else
            {
	    		this.instanceBeans = service.getAuditReportDetailsInstances(reportId,
	    					offeringId, chargedEntityId, (AuditReportDetailsInstanceFilters) currentFilters);
	            populateTable();
            }	
            
    	}
    	catch (ServiceException e)
    	{

        	// On a failed load, both counts are zeroed and the error status set, so the pager
        	// shows no rows rather than counts from an earlier page.
        	numberOfAllRows = 0;
        	numberOfFilteredRows = 0;
    		tableStatus = 1;
        	tracer.jerror("loadDataFromDB", e);
    		addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        }
    }

    /**
     * Populates the table with the instances.
     */
    private void populateTable()
    {

        // Build the table of instances.
        m_idTable.clear();
        // A null array is handled as an error, with counts zeroed and message CODUI7003E. An empty
        // array is a normal result and simply leaves the table without rows.
        if( this.instanceBeans == null ) {
        	numberOfAllRows = 0;
        	numberOfFilteredRows = 0;
        	tracer.jerror("populateTable", new NullPointerException("server table is null"));
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            return;
        }
        else if (this.instanceBeans.length == 0){
        	tracer.jlog("populateTable", "no instances were found in database ");
        }
        else {
        	tracer.jlog("populateTable", this.instanceBeans.length + " instances beans were found in database ");
	
	        // Create the rows for each instance.
	        for (int i = 0; i < this.instanceBeans.length; i++)
	        {
	        	// The loop index keeps cell IDs unique within the page, for example
	        	// "3_ColumnNetworkAddress". Since the list is rebuilt for each page, the IDs
	        	// restart at 0 on every page.
	        	m_idTable.add(createNewRow(this.instanceBeans[i], i));
	        }
	        
	        tracer.jtrace("populateTable", "Table withinstances has been created");
        }
    }

    private void populateTableLMT71()
    {

        // Build the table of instances.
        m_idTable.clear();
        // Same null versus empty handling as populateTable, for the 7.1 beans.
        if( this.instanceBeansLMT71 == null ) {
        	numberOfAllRows = 0;
        	numberOfFilteredRows = 0;
        	tracer.jerror("populateTable", new NullPointerException("server table is null"));
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            return;
        }
        else if (this.instanceBeansLMT71.length == 0){
        	tracer.jlog("populateTable", "no instances were found in database ");
        }
        else {
        	tracer.jlog("populateTable", this.instanceBeansLMT71.length + " instances beans were found in database ");
	
	        // Create the rows for each instance.
	        for (int i = 0; i < this.instanceBeansLMT71.length; i++)
	        {
	        	m_idTable.add(createNewRowLMT71(this.instanceBeansLMT71[i], i));
	        }
	        
	        tracer.jtrace("populateTable", "Table withinstances has been created");
        }
    }

    
    /** 
     * Creates an ItemDescriptor[] array which represents one row in the table.
     * 
     * @param r instance bean from which one row is taken
     * @param rowNumber  - row number obtained from server results. It is used for creating unique IDs for table columns 
     * @return ItemDescriptor[]
     */
    private ItemDescriptor[] createNewRowLMT71(AuditReportDetailsLMT71InstanceBean r, int rowNumber)
    {
        // add one row.
    	
        ItemDescriptor[] ret = new ItemDescriptor[5];
        
        /* Network Address: */
        ItemDescriptor descriptor = new StringItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnNetworkAddress",
            (r.getNetworkAddress()));
        ret[0] = descriptor;
        
        // Rows of deleted agents get an icon, and a hint giving the deletion time, on the address
        // cell.
        if (r.isAgentDeleted())
        {
        	ret[0].setImageSrc("images/agentDeleted_obj.gif");
            ret[0].setHintText( CommonMessages.getAgentDeletedHintText(r.getAgentDeletedTime(), locale) );
        }

        /* Partition ID */
        descriptor = new ItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnPartitionID",
        		( (r.getPartitionId() != null) ? (String.valueOf(r.getPartitionId())) : ("") ) );
        ret[1] = descriptor;

        
        /* Last Software Scan */
        Calendar calendar = Calendar.getInstance(locale);
        // One Calendar serves both date cells of the row. A missing date clears it, so the current
        // time from getInstance is not shown in its place.
        if( r.getLastSoftwareScan() != null )
            calendar.setTime(r.getLastSoftwareScan());
        else
            calendar.clear();
        ret[2] = new DateItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnLastSoftwareScan", calendar, true);
        
        /* Last Agent Activity */
        if( r.getLastAgentActivity() != null )
            calendar.setTime( r.getLastAgentActivity() );
        else
            calendar.clear();
        ret[3] = new DateItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnLastAgentActivity", calendar, true);
        
        descriptor = new StringItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnComments", (getComment(r.isIncluded(), r.getExclusionReason(), r.getExclusionComment(), currentClassificationBundle, locale)) );
        
        ret[4] = descriptor;
        
        return ret;
    }
    
    
    
    /** 
     * Creates an ItemDescriptor[] array which represents one row in the table.
     * 
     * @param r instance bean from which one row is taken
     * @param rowNumber  - row number obtained from server results. It is used for creating unique IDs for table columns 
     * @return ItemDescriptor[]
     */
    private ItemDescriptor[] createNewRow(AuditReportDetailsInstanceBean r, int rowNumber)
    {
        // add one row.
    	
        ItemDescriptor[] ret = new ItemDescriptor[6];
        
        /* Network Address: */
        ItemDescriptor descriptor = new StringItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnNetworkAddress",
            (r.getNetworkAddress()));
        ret[0] = descriptor;
        
        if (r.isAgentDeleted())
        {
        	ret[0].setImageSrc("images/agentDeleted_obj.gif");
            ret[0].setHintText( CommonMessages.getAgentDeletedHintText(r.getAgentDeletedTime(), locale) );
        }

        /* Partition ID */
        descriptor = new ItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnPartitionID",
        		( (r.getPartitionId() != null) ? (String.valueOf(r.getPartitionId())) : ("") ) );
        ret[1] = descriptor;

        
        /* Last Software Scan */
        Calendar calendar = Calendar.getInstance(locale);
        if( r.getLastSoftwareScan() != null )
            calendar.setTime(r.getLastSoftwareScan());
        else
            calendar.clear();
        
        /* Release version */
        descriptor = new StringItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnReleaseVersion",
            (r.getReleaseVersion()));
        ret[2] = descriptor;
        
     
        // Mark instances with the default rule applied as unconfirmed.
        if (r.isDefaultRuleApplied())
        {

        	tracer.jtrace("createNewRow", "Unconfirmed instance. Icon is added");
        	ret[2].setImageSrc("images/stateWarning_obj.gif");
        	ret[2].setHintText(bundle.getString("PanelMain.UnconfirmedInstance.HINTTEXT"));
        }
        

        // The software scan cell is built only here, after the release version cell, from the
        // calendar set above. That calendar must not be changed until this descriptor exists,
        // because the same object is reused for last agent activity below.
        ret[3] = new DateItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnLastSoftwareScan", calendar, true);
        
        /* Last Agent Activity */
        if( r.getLastAgentActivity() != null )
            calendar.setTime( r.getLastAgentActivity() );
        else
            calendar.clear();
        ret[4] = new DateItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnLastAgentActivity", calendar, true);
        
        descriptor = new StringItemDescriptor(Integer.toString(rowNumber) + "_" 
        		+ "ColumnComments", (getComment(r.isIncluded(), r.getExclusionReason(), r.getExclusionComment(), currentClassificationBundle, locale)) );
        
        ret[5] = descriptor;
        
        return ret;
    }
    
    /**
     * Builds the comments cell. An included instance gives "". A null reason leaves the pattern
     * empty, so the result is also "". The "other" reason formats the user's comment into its own
     * pattern. Any other reason replaces the comment with the bundle text for that reason, looked
     * up by r.name(), and formats it into the generic excluded pattern.
     */
    public static String getComment(boolean included, ExclusionReason r, String comment, ResourceBundle currentClassificationBundle, Locale locale)
    {
    	if (included)
    	{
    		tracer.jtrace("getExclusionComment", "Instances is included");
    		return "";
    	}
        String result = "";
        String pattern = "";
        if (r == null) 
        {
        	comment = "";
        }
        else if (r.intValue() == ExclusionReason.other.intValue())
        {
            tracer.jtrace("getComment", "Instances is excluded, other reason");
            pattern = currentClassificationBundle.getString("Classification.ExclusionReason.other.TEXT");
            pattern = MessageFormat.autoQuoteApostrophe(pattern);
        }
        else 
        {
            tracer.jtrace("getComment", "instances is excluded, reason - " + r.name());
            //replace comment with reason
            comment = currentClassificationBundle.getString("Classification.ExclusionReason." + r.name() + ".TEXT");
            pattern = currentClassificationBundle.getString("Classification.Excluded.TEXT");
            pattern = MessageFormat.autoQuoteApostrophe(pattern);
        }
        MessageFormat mf;
        mf = new MessageFormat(pattern, locale);
        // create the string with parameter
        result = mf.format(new Object[]{comment});
        return result;
    }
    
    /** 
     * Creates a ColumnDescriptor[] array describing the table structure.
     * 
     * @return ColumnDescriptor[]
     */
    private ColumnDescriptor[] createTableStructure() {

        // Build the table of instances.
    	ColumnDescriptor[] ret;
    	// Column positions must match the cell indexes in createNewRow and createNewRowLMT71. For
    	// 7.1 the columns are 0 address, 1 partition, 2 software scan, 3 agent activity, 4
    	// comments. Otherwise release version is inserted at 2, so the index is shifted by one and
    	// the columns run 0 to 5.
    	int currentIndex = 3;
    	if (reportVersion.equals("7.1"))
        {
    		ret = new ColumnDescriptor[5];
        } else
        {
        	ret = new ColumnDescriptor[6];
        	
        }
        
        ret[0] = new ColumnDescriptor("ColumnNetworkAddress", 
        		(bundle.getString("ColumnNetworkAddress.TEXT")),
                true, 0 );

        ret[1] = new ColumnDescriptor("ColumnPartitionID", 
        		(bundle.getString("ColumnPartitionID.TEXT")),
                true, 0 );

        if (reportVersion.equals("7.1"))
        {
            ret[2] = new ColumnDescriptor("ColumnLastSoftwareScan", 
            		(bundle.getString("ColumnLastSoftwareScan.TEXT")),
                    true, 2 );
            // Date columns show the time as well as the date.
            ret[2].setShowTime(true);
        } else
        {
        	ret[2] = new ColumnDescriptor("ColumnReleaseVersion", 
            		(bundle.getString("ColumnReleaseVersion.TEXT")),
                    true, 0 );
        	ret[3] = new ColumnDescriptor("ColumnLastSoftwareScan", 
            		(bundle.getString("ColumnLastSoftwareScan.TEXT")),
                    true, 2 );
            ret[3].setShowTime(true);
        	currentIndex += 1;
        }
        

        ret[currentIndex] = new ColumnDescriptor("ColumnLastAgentActivity", 
        		(bundle.getString("ColumnLastAgentActivity.TEXT")),
                true, 2 );
        // The post-increment moves currentIndex to the comments column, the last one in both
        // layouts.
        ret[currentIndex++].setShowTime(true);
        
        ret[currentIndex] = new ColumnDescriptor("ColumnComments",
        		(bundle.getString("ColumnComments.TEXT")),
        		true, 0 );
        //comments column is not filterable and sortable
        ret[currentIndex].setAllowFiltering(false);
        ret[currentIndex++].setAllowSorting(false);

        return ret;
    }


    /**
     * Entry point to save page.
     */
    public void save() {

    }

    public List<TaskInformation> getMessageQueue() {

        return this.messageQueue;
    }
    
    /**
     * Returns the mapping of table columns to database column names for the table Instances.
     * @return
     */
    private HashMap<String, String> getColumnMapping()
    {
    	HashMap<String, String> result = new HashMap<String, String>();
    	result.put("ColumnNetworkAddress", "ip_address");
    	result.put("ColumnPartitionID", "vm_id");
        result.put("ColumnLastAgentActivity", "alive_time");
        result.put("ColumnLastSoftwareScan", "scan_time");
        // Release version exists only outside 7.1, matching the column set built in
        // createTableStructure.
        if (!reportVersion.equals("7.1")) {
            result.put("ColumnReleaseVersion", "release_version");
        }
    	
        
        return result;
    }
    
    private void addMessage(TaskInformation ti)
    {
        // With a task manager, messages go straight to it and duplicates are removed there.
        // Without one, they wait in messageQueue, where equal messages are kept only once.
        if (utm != null)
        {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
        else
        {
            if (!messageQueue.contains(ti))
            {
                messageQueue.add(ti);         
            }
        }
    }
}
