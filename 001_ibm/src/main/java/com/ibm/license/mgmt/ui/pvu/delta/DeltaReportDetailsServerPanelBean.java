/*
 * Backs the server detail panel of a delta audit report. The constructor fixes the locale, report,
 * product and a filter on one node. load() asks the report service for that product's delta
 * details and takes the first server entry. It then turns the entry's CPU-core and PVU change, new
 * and old values, the processor description and the PVU-per-core value into display strings, which
 * the getters expose. Messages go to the UserTaskManager if setUtm was called before load;
 * otherwise they collect in a list that getMessageQueue returns.
 */
package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is the Bean class for DeltaReportDetailsServerPanel
 *
 */

public class DeltaReportDetailsServerPanelBean implements DataBean,
													  DeltaReportDetailsServerElement

{
	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * One tracer is shared by every instance; it records entry, exit and errors for load and its
	 * helpers.
	 */
	private static TraceHandler.TraceFeeder tracer =
	new TraceHandler.TraceFeeder(DeltaReportDetailsServerPanelBean.class);	

	/**
	 * After load this holds the charged entity's display id in bold, not the numeric node id kept
	 * in serverId.
	 */
	private String m_sServerId;
	private String m_sProcessorType;
	private String m_sPvuPerCore;
	private Locale locale;
	/**
	 * First server entry of the last successful query; it is replaced only when the service
	 * returns at least one server, so it stays null until then.
	 */
	private ReportDeltaDetailsServerBean bean;
	private ReportDeltaDetailsProductBean deltaBean;
	private String m_sSubChangeCpu;
	private String m_sSubChangePvu;
	private String m_sNewSubCpu;
	private String m_sNewSubPvu;
	private String m_sOldSubCpu;
	private String m_sOldSubPvu;
	/**
	 * The four SubLimit fields are read and written through the Full getters and setters, for
	 * example setFullChangeCpu writes m_sSubLimitChangeCpu.
	 */
	private String m_sSubLimitChangeCpu;
	private String m_sSubLimitChangePvu;
	private String m_sNewSubLimitCpu;
	private String m_sNewSubLimitPvu;
	private String m_sOldSubLimitCpu;
	private String m_sOldSubLimitPvu;
	private UserTaskManager utm;
	/**
	 * Recreated on every load and null before the first one; it only receives messages while no
	 * UserTaskManager is set.
	 */
	private List<TaskInformation> messageQueue;
	private long productId;
	private long reportId;
	private IReportService reportService;
	private long serverId; // the node id
	private String m_sOfferingName;
	private String m_sLabelRelatedTasks;
	private ResourceBundle bundle;
	/**
	 * Holds a single node_id equality filter built once in the constructor, so every query is
	 * narrowed to this panel's server.
	 */
	private DeltaReportDetailsFilters currentFilters;
	
	public DeltaReportDetailsServerPanelBean (Locale locale, long reportId, long prodId, 
			long serverId)
	{
		this.locale = locale;
		// The bundle supplies the cluster label used by formatPvuPerCore; getBundle throws
		// MissingResourceException if no bundle exists under this base name.
		this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsServer", locale);
		this.reportId = reportId;
		this.productId = prodId;
		reportService = ServiceFactory.getReportService();
		this.serverId = serverId;
		
		currentFilters = new DeltaReportDetailsFilters();
		// The node id is boxed to Long because Filter takes its value as an object.
		currentFilters.addFilter(new Filter("node_id", "=", Long.valueOf(serverId)));
		
		
	}

	/**
	 * @see DeltaReportDetailsServerElement#setServerId
	 */
	public void setServerId (String value)
		throws IllegalUserDataException
	{
		m_sServerId = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getServerId
	 */
	public String getServerId ()
	{
		return m_sServerId;
	}

	

	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities
	 */
	public Capabilities getCapabilities ()
	{
		return null;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#verifyChanges
	 */
	public void verifyChanges ()
		throws IllegalUserDataException
	{
		
	}

	/**
	 * @see DeltaReportDetailsServerElement#setProcessorType
	 */
	public void setProcessorType (String value)
		throws IllegalUserDataException
	{
		m_sProcessorType = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getProcessorType
	 */
	public String getProcessorType ()
	{
		return m_sProcessorType;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setPvuPerCore
	 */
	public void setPvuPerCore (String value)
		throws IllegalUserDataException
	{
		m_sPvuPerCore = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getPvuPerCore
	 */
	public String getPvuPerCore ()
	{
		return m_sPvuPerCore;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setSubChangeCpu
	 */
	public void setSubChangeCpu (String value)
		throws IllegalUserDataException
	{
		m_sSubChangeCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getSubChangeCpu
	 */
	public String getSubChangeCpu ()
	{
		return m_sSubChangeCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setSubChangePvu
	 */
	public void setSubChangePvu (String value)
		throws IllegalUserDataException
	{
		m_sSubChangePvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getSubChangePvu
	 */
	public String getSubChangePvu ()
	{
		return m_sSubChangePvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setNewSubCpu
	 */
	public void setNewSubCpu (String value)
		throws IllegalUserDataException
	{
		m_sNewSubCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getNewSubCpu
	 */
	public String getNewSubCpu ()
	{
		return m_sNewSubCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setNewSubPvu
	 */
	public void setNewSubPvu (String value)
		throws IllegalUserDataException
	{
		m_sNewSubPvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getNewSubPvu
	 */
	public String getNewSubPvu ()
	{
		return m_sNewSubPvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setOldSubCpu
	 */
	public void setOldSubCpu (String value)
		throws IllegalUserDataException
	{
		m_sOldSubCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getOldSubCpu
	 */
	public String getOldSubCpu ()
	{
		return m_sOldSubCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setOldSubPvu
	 */
	public void setOldSubPvu (String value)
		throws IllegalUserDataException
	{
		m_sOldSubPvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getOldSubPvu
	 */
	public String getOldSubPvu ()
	{
		return m_sOldSubPvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setFullChangeCpu
	 */
	public void setFullChangeCpu (String value)
		throws IllegalUserDataException
	{
		// Stores into the SubLimit field; the Full and SubLimit names refer to the same value.
		m_sSubLimitChangeCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getFullChangeCpu
	 */
	public String getFullChangeCpu ()
	{
		return m_sSubLimitChangeCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setFullChangePvu
	 */
	public void setFullChangePvu (String value)
		throws IllegalUserDataException
	{
		m_sSubLimitChangePvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getFullChangePvu
	 */
	public String getFullChangePvu ()
	{
		return m_sSubLimitChangePvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setNewFullCpu
	 */
	public void setNewFullCpu (String value)
		throws IllegalUserDataException
	{
		m_sNewSubLimitCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getNewFullCpu
	 */
	public String getNewFullCpu ()
	{
		return m_sNewSubLimitCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setNewFullPvu
	 */
	public void setNewFullPvu (String value)
		throws IllegalUserDataException
	{
		m_sNewSubLimitPvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getNewFullPvu
	 */
	public String getNewFullPvu ()
	{
		return m_sNewSubLimitPvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setOldFullCpu
	 */
	public void setOldFullCpu (String value)
		throws IllegalUserDataException
	{
		m_sOldSubLimitCpu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getOldFullCpu
	 */
	public String getOldFullCpu ()
	{
		return m_sOldSubLimitCpu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setOldFullPvu
	 */
	public void setOldFullPvu (String value)
		throws IllegalUserDataException
	{
		m_sOldSubLimitPvu = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getOldFullPvu
	 */
	public String getOldFullPvu ()
	{
		return m_sOldSubLimitPvu;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setOfferingName
	 */
	public void setOfferingName (String value)
		throws IllegalUserDataException
	{
		m_sOfferingName = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getOfferingName
	 */
	public String getOfferingName ()
	{
		return m_sOfferingName;
	}

	/**
	 * @see DeltaReportDetailsServerElement#setLabelRelatedTasks
	 */
	public void setLabelRelatedTasks (String value)
		throws IllegalUserDataException
	{
		m_sLabelRelatedTasks = value;
	}

	/**
	 * @see DeltaReportDetailsServerElement#getLabelRelatedTasks
	 */
	public String getLabelRelatedTasks ()
	{
		return m_sLabelRelatedTasks;
	}

	/**
	 * The query runs before any label is built, so the formatting steps read the deltaBean and
	 * bean set by loadDataFromDb.
	 */
	@Override
	public void load()
	{
		tracer.entry("load");
		 
		//preparing Task Manager
		if(utm != null)
		{
			// Clears messages left from an earlier load so a reload does not show them again.
			utm.removeAllTaskInformation();
		}		
		// A fresh list per load means duplicate checks in addTaskInformation only span this one
		// load.
		messageQueue = new ArrayList<TaskInformation>();
		
		// loadDataFromDb catches only ServiceException, and this call is outside the try below, so
		// any other exception it throws leaves load without reaching tracer.exit.
		loadDataFromDb();		
		
		// If deltaBean or bean is still null, for example on a first load after a service failure,
		// these calls throw and the catch queues CODUI7003E as well as the service's own message.
		try{
			//load offering name			
			m_sOfferingName = TextUtilities.bold(CommonMessages.getMessage("ComponentNameVersion", 
					new Object[]{deltaBean.getProductName(), deltaBean.getProductVersion()},locale));		
			// Overwrites whatever setServerId stored with the bold display id from the server
			// entry.
			m_sServerId = TextUtilities.bold(bean.getChargedEntityDisplayId());		
			//load processor type
			String sProcessorType = formatProcessor(bean, locale);
			// The hint text and cursor change are added only when a task manager is attached; the
			// result is then wrapped in HTML tags.
			if (utm != null) {
				String sHint = CommonMessages.getMessage("ProcessorVendorBrandTypeModel.HINTTEXT", locale);
				sProcessorType = TextUtilities.changeCursorOnText(sProcessorType, sHint);
				sProcessorType = TextUtilities.closeWithinHtmlTags(sProcessorType);
			}
			m_sProcessorType = sProcessorType;			
			//set string for PVU per core column
			m_sPvuPerCore = formatPvuPerCore(bean.getPvuPerCore(),
					bundle, NumberFormat.getNumberInstance(locale));
			
		}
		catch(Throwable t){
			tracer.jerror("load",t);
			addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E",
					null, locale));
		}
		
		tracer.exit("load");
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#save
	 */
	public void save ()
	{
		
	}
	
	/**
	 * Passes vendor, brand, type and model, in that order, as the four parameters of the
	 * ProcessorVendorBrandTypeModel message.
	 */
	public static String formatProcessor(ReportDeltaDetailsServerBean bean, Locale locale) {
		//format offering processor type and processor model
		Object[] paramsType = {
			bean.getProcessorVendor(),
			bean.getProcessorBrand(),
			bean.getProcessorType(),
			bean.getProcessorModel()};
		return CommonMessages.getMessage("ProcessorVendorBrandTypeModel", 
				paramsType, locale);
		
	}
	
	/**
	 * A value of -1 selects the localized cluster label; any other value is formatted by the given
	 * formatter, e.g. 1000 with a US locale gives "1,000", and 100 gives "100".
	 */
	public static String formatPvuPerCore (long pvuPerCore, ResourceBundle bundle, NumberFormat formatter)
	{
		return (pvuPerCore == -1) ? bundle.getString("PanelMain.ProcessorTypeCluster") :
			formatter.format(pvuPerCore);
	}

	/**
	 * loads server summary labels for left pane.
	 */
	private void loadServerSummaryLabels()
	{
		tracer.jtrace("loadServerSummaryLabels", "Loading labels for offering summary");
		
		NumberFormat numberFormatter = NumberFormat.getNumberInstance(locale);
		
		// Change values use getFormattedLabel, which bolds non-zero numbers; new and old
		// sub-capacity values use formatSubCapacity, which gives "" for null; limit values go
		// straight to the number formatter.
		try{
			Integer value;
			// Example: changes 0, 0, 0, 0 leave this false and queue CODUI0064I; a CPU limit
			// change of 2 makes it true, shows a bold "2" and queues nothing.
			boolean isThereAnyChange = false;
			value = bean.getChangeCpuCoresSubCapacityLimit();
			// A null first change value throws here, so the catch queues CODUI7003E and the fields
			// after this point keep their earlier values.
			isThereAnyChange = value.intValue() != 0;
			m_sSubLimitChangeCpu = DeltaUtilities.getFormattedLabel(value, locale);
			value = bean.getChangeCpuCoresSubCapacity();
			// Because of the short-circuit, a later null change value is not unboxed once an
			// earlier one was non-zero; getFormattedLabel then shows it as "".
			isThereAnyChange = isThereAnyChange || value.intValue() != 0;
			m_sSubChangeCpu =DeltaUtilities.getFormattedLabel(value, locale);
			value = bean.getChangePvuSubCapacityLimit();
			isThereAnyChange = isThereAnyChange || value.intValue() != 0;
			m_sSubLimitChangePvu = DeltaUtilities.getFormattedLabel(value, locale);
			value = bean.getChangePvuSubCapacity();
			isThereAnyChange = isThereAnyChange || value.intValue() != 0;
			m_sSubChangePvu = DeltaUtilities.getFormattedLabel(value, locale);
			value = bean.getNewCpuCoresSubCapacityLimit();	
			m_sNewSubLimitCpu = numberFormatter.format(value);
			value = bean.getNewCpuCoresSubCapacity();
			m_sNewSubCpu = DeltaUtilities.formatSubCapacity(value, locale);
			value = bean.getNewPvuSubCapacityLimit();
			m_sNewSubLimitPvu = numberFormatter.format(value);
			value = bean.getNewPvuSubCapacity();
			m_sNewSubPvu = DeltaUtilities.formatSubCapacity(value, locale);		
			value = bean.getOldCpuCoresSubCapacityLimit();
			m_sOldSubLimitCpu = numberFormatter.format(value);
			value = bean.getOldCpuCoresSubCapacity();
			m_sOldSubCpu = DeltaUtilities.formatSubCapacity(value, locale);
			value = bean.getOldPvuSubCapacityLimit();
			m_sOldSubLimitPvu = numberFormatter.format(value);
			value = bean.getOldPvuSubCapacity();
			m_sOldSubPvu = DeltaUtilities.formatSubCapacity(value, locale);
			// The informational message is added only after all twelve strings are built, so a
			// failure earlier in the block skips it.
			if(!isThereAnyChange){
				addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0064I",
						null, locale));				
			}		
			tracer.jtrace("loadServerSummaryLabels", "Successfully loaded labels for offering summary");
		}		
		catch(Throwable t){
			tracer.jerror("loadServerSummaryLabels",t);
			addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E",
					null, locale));
		}				
	}

	public void setUtm(UserTaskManager utm) {
		this.utm = utm;		
	}

	/**
	 * With a manager, the message is added and the helper then removes duplicates from the
	 * manager; without one, it is queued only if the list does not already hold an equal message.
	 */
	private void addTaskInformation(TaskInformation taskInformation) {
		if(utm != null){
			utm.addTaskInformation(taskInformation);
			InlineMessageHelper.removeDuplicateMessages(utm);
		}
		else if(!messageQueue.contains(taskInformation)){
			messageQueue.add(taskInformation);			
		}		
	}

	/**
	 * Returns the live list, not a copy; it is null before the first load and empty whenever a
	 * manager took the messages.
	 */
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	/**
	 * Fetches the product's delta details for this report under the node filter, then builds the
	 * summary labels; on a ServiceException it queues the service's message code and parameters
	 * and blanks the capacity strings.
	 */
	private void loadDataFromDb()
	{
		try{
			tracer.jlog("loadDataFromDb", "Invoking BL method to load the data from DB.");

			deltaBean = reportService.getAuditReportDeltaDetails(
					reportId, productId, currentFilters);
			ReportDeltaDetailsServerBean[] serverBeanArray = deltaBean.getServers();
			
			// An empty server array leaves bean unchanged, so the summary step below works from
			// the previous entry or from null.
			if(serverBeanArray.length > 0) {
				bean = serverBeanArray[0];
			}

			// Runs only after a successful fetch, because a ServiceException jumps straight to the
			// catch.
			loadServerSummaryLabels();
						
		}
		catch(ServiceException se)
		{
			tracer.jerror("loadDataFromDb", se);
			addTaskInformation(InlineMessageHelper.createTaskInformation(se.getMessageCode(),
					se.getMessageParameters(), locale));
			// Only the twelve capacity strings are blanked; offering name, server id, processor
			// type and PVU per core are set in load.
			clearFields();	 	
		}
	}
	
	/**
	 * Sets every capacity label to an empty string rather than null, so the getters never return
	 * null after a failed query.
	 */
	private void clearFields()
	{
		tracer.jtrace("clearFields", "clearing fields...");
		
		m_sSubLimitChangeCpu = "";
		m_sSubChangeCpu = "";
		m_sSubLimitChangePvu = "";
		m_sSubChangePvu = "";
		m_sNewSubLimitCpu = "";
		m_sNewSubCpu = "";
		m_sNewSubLimitPvu = "";
		m_sNewSubPvu = "";
		m_sOldSubLimitCpu = "";
		m_sOldSubCpu = "";
		m_sOldSubLimitPvu = "";
		m_sOldSubPvu = "";

	}

}
