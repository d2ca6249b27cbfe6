/*
 * Handles menu actions and tab switches on a page that lists notification subscribers in three
 * tables, each backed by its own data bean. Each action first reads the three beans from the task
 * manager into fields. It then dispatches on the command string to delete, edit or add. Edit and
 * add open a separate AddNotification task seeded with a new AddNotificationBean, while delete
 * calls the notification service and rebuilds the tables. The type codes 4, 2 and 8 pick the audit
 * report, software scans and VM manager tables, and 0 searches all three in that order for a
 * single selected row.
 */
package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextDataFormatterBasic;
import com.ibm.license.mgmt.ui.util.TextDataFormatterCharsDisallowed;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The listener for the actions and tab selection of the page that manages notification subscribers.
 */
public class ManageNotificationsListener implements TaskActionListener, TaskSelectionListener,
		ManageNotificationsElement, AddNotificationElement{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ManageNotificationsListener.class);
	
	//holds beans per each panel
	private SoftwareScansNotificationsBean ssnBean;
	/**
	 * These fields are shared by all handlers and are reassigned from the task manager's data
	 * objects at the start of every action and every tab switch. getSelectedRowFromTable reads
	 * them, so it relies on that assignment having run first.
	 */
	private AuditReportNotificationsBean arnBean;
	private VMManagerNotificationsBean vmnBean;
	
	
    /**
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        tracer.entry ("actionPerformed");
    	//retrieve UserTaskManager from the event source
    	UserTaskManager utm = (UserTaskManager) event.getSource();
        String command = event.getActionCommand();
        tracer.jtrace("actionPerformed()", "action name: "+command);
        
        //clear all information messages in the UTM.
        utm.removeAllTaskInformation();
        //retrieve the notification beans from the UTM
    	arnBean= (AuditReportNotificationsBean) utm.getDataObjects()[0];
    	// The data objects must be in the order audit report, software scans, VM manager. These
    	// casts run before the try block, so a data object of another type throws out of this
    	// method instead of reaching the error page.
    	ssnBean= (SoftwareScansNotificationsBean) utm.getDataObjects()[1];
    	vmnBean= (VMManagerNotificationsBean) utm.getDataObjects()[2];
        try {
            	
        		// Single-table delete and edit commands are matched per panel and pass that
        		// panel's type code, so only that table's selection is consulted.
        		if ("PanelAuditReportNotifications.MenuNotifications.ItemDelete".equals(command)){
        			deleteNotification(utm, 4, false);
        		}else if ("PanelAuditReportNotifications.MenuNotifications.ItemEdit".equals(command)){
        			editNotification(utm, 4);
       			}else if (	"PanelSoftwareScansNotifications.MenuNotifications.ItemDelete".equals(command)){
        			deleteNotification(utm, 2, false);
        		}else if("PanelSoftwareScansNotifications.MenuNotifications.ItemEdit".contains(command)){
        			editNotification(utm, 2);
        		}else if("PanelVMManagerNotifications.MenuNotifications.ItemDelete".equals(command)){
        			deleteNotification(utm, 8, false);
        		}else if("PanelVMManagerNotifications.MenuNotifications.ItemEdit".contains(command)){
        			editNotification(utm, 8);
                } else if(command.contains("MenuNotifications.ItemDeleteAll")){
        			deleteNotification(utm, 0, true); 
        		} else if(command.contains("ItemAdd")){
        			addNotification(utm);
        		} else {
                	tracer.jlog("actionPerformed()", "action ["+command+"] not found");
                	utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
                }
            
        } catch (Throwable t) {
            // Any failure that reaches here, such as a TaskManagerException from opening a task or
            // a malformed id from parseLong, is logged and replaced by the error page. A
            // ServiceException from deletion is handled inside deleteNotification instead.
            tracer.jerror("render()", t);
            ErrorPanel.displayErrorPage(utm);
        }  
        tracer.exit ("actionPerformed");
    }
	
	
    private void addNotification(UserTaskManager utm) throws TaskManagerException {
        tracer.entry("addNotification");
        
        //the default subscription depends on the panel the add was triggered from
        int subscription;
        // Tabs are checked in the order audit report, then software scans; any other selected tab,
        // including the VM manager one, falls through to type 8.
        if(utm.isSelected("PanelAuditReportNotifications")){
        	subscription = 4;//notification type
        }else if(utm.isSelected("PanelSoftwareScansNotifications")){
        	subscription = 2;//notification type
        }else{
        	subscription = 8;//notification type
        }
        // The flag is false here and true in editNotification, which logs that it opens the same
        // panel in edit mode.
        AddNotificationBean bean= new AddNotificationBean(false, utm.getLocale());
        DataBean[] dbArray={bean};
        tracer.log("Creating panel com.ibm.license.mgmt.ui.notification.AddNotification.PanelMain");
        UserTaskManager newUtm = new UserTaskManager ("com.ibm.license.mgmt.ui.notification.AddNotification", null, "PanelMain", 
		               dbArray, utm.getLocale(), utm);
        //set UserTaskManager instance to the AddNotificationBean instance 
		bean.setUtm(newUtm);
		//set attributes of AddNotificationBean and its fields
		bean.load();
		
		//add subscription (default)
		bean.decodeSubscriptions(subscription);
		// The listener gets the default subscription as well as the parent task manager utm; the
		// edit path builds it without a subscription.
		AddNotificationListener lsnr = new AddNotificationListener(bean, utm, subscription);
		newUtm.addTaskActionListener(lsnr);
		
        //set field validators
		setInputFieldValidators(newUtm);
		
        //add messages from bean to UTM 
        InlineMessageHelper.addMessagesToUserTaskManager(newUtm, bean.getMessageQueue());
		//opens the panel
          
        MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);
        newUtm.refreshElement("GroupNotifications");
        // invoke comes last, so the panel opens with the default subscription decoded, the
        // validators set and the load messages copied in.
        newUtm.invoke();
        tracer.exit("addNotification");
    }
	
    
    private void deleteNotification(UserTaskManager utm, int notificationType, boolean deleteAll) {
        tracer.entry("deleteNotification");
        // The tables are stored before the selection is read, so the beans hold the selection the
        // user made on the page. All three are stored because type 0 may read any of them.
        utm.storeElement("PanelAuditReportNotifications.TableAuditReportSubscribers");
        utm.storeElement("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers");
        utm.storeElement("PanelVMManagerNotifications.TableVMManagerSubscribers");
    	ItemDescriptor[] row = null;
    	row = getSelectedRowFromTable(notificationType);
    	if (row != null) {
    		//extract notification id and associated contact name from row's userObject.
    		String uo = (String)row[0].getUserObject();
    		// The user object has the form id:name, set when a bean builds the row. For 42:Ops,
    		// tokens[0] is 42 and tokens[1] is Ops.
    		String[] tokens = uo.split(":");
    		INotificationService service = ServiceFactory.getNotificationService();
    		boolean isLastRemoved = false;
    		try {
    			// Delete-all removes the notification by id and leaves isLastRemoved false. The
    			// single-list path asks the service to drop only this type's subscription and
    			// reports whether it was the last one.
    			if (deleteAll){
    				tracer.jtrace("deleteNotification()","Invoking BL to delete the selected notification from ALL notification lists.");
    				service.deleteNotification(Long.parseLong(tokens[0]));
    			}
    			else {
    				tracer.jtrace("deleteNotification()","Invoking BL to delete the selected notification from current notification list.");
    				isLastRemoved = service.removeSubscriptions(Long.parseLong(tokens[0]), notificationType);
    			}
    			tracer.jtrace("deleteNotification", "refreshing tables");
    			// Tables are refreshed only after the service call succeeds; a ServiceException
    			// skips the refresh and shows the service's own message code instead.
    			refreshTables(utm);
    			// The last-removed message, naming the contact and the row's second column, is
    			// shown on delete-all or when the service reports the last subscription gone.
    			// Otherwise a removal message with no parameters is shown.
    			if (!isLastRemoved && !deleteAll) {
    				utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0040I", new Object[]{}, utm.getLocale()));
    			}
    			else {
				  tracer.jtrace("deleteNotification", "Email " + tokens[0] + " associated with contact "
										+ tokens[1] + " was the last one, removing record from DB.");
				 utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0039I", new Object[] {tokens[1], row[1].getTitle()}, utm.getLocale()));
    			}
    		} catch (ServiceException se) {
    			tracer.jerror("deleteNotification()", se);
    			TaskInformation ti = InlineMessageHelper.createTaskInformation(se.getMessageCode(), se.getMessageParameters(), utm.getLocale());
    			//add the error message to the UTM
    			utm.addTaskInformation(ti);
    		}
    	}else{
    		// No selected row, or more than one, gives a selection warning instead of a deletion.
    		utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, utm.getLocale()));
    	}
    	tracer.exit("deleteNotification");
    }
	
	
    
    private void refreshTables(UserTaskManager utm) {
        // Selections are cleared before the beans are reinitialized because the rebuilt row lists
        // may hold other rows at the old indices. A kept index could then point at a different
        // subscriber.
        utm.setSelectedRows("PanelAuditReportNotifications.TableAuditReportSubscribers", new int[0]);
        utm.setSelectedRows("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers", new int[0]);
        utm.setSelectedRows("PanelVMManagerNotifications.TableVMManagerSubscribers", new int[0]);
		
		//refresh 3 tables
		utm.initializeDataBeans();
		utm.refreshElement("PanelAuditReportNotifications.TableAuditReportSubscribers");
		utm.refreshElement("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers");
		utm.refreshElement("PanelVMManagerNotifications.TableVMManagerSubscribers");
	}
  
	
	private void editNotification(UserTaskManager utm, int notificationType) throws TaskManagerException {
        tracer.entry("editNotification");
        utm.storeElement("PanelAuditReportNotifications.TableAuditReportSubscribers");
        utm.storeElement("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers");
        utm.storeElement("PanelVMManagerNotifications.TableVMManagerSubscribers");
        ItemDescriptor[] row = getSelectedRowFromTable(notificationType);
		if(row!=null){
			//extract id and name from row's userObject.
			String uo = (String)row[0].getUserObject();
			String[] tokens = uo.split(":");
			
			// Edit mode reuses the add panel. The notification id from the row is set on the bean
			// before load, so load runs with that id already known.
			AddNotificationBean bean= new AddNotificationBean(true, utm.getLocale());
	        DataBean[] dbArray={bean};
	        tracer.log("Creating panel com.ibm.license.mgmt.ui.notification.AddNotification.PanelMain in EDIT mode.");
	        UserTaskManager newUtm = new UserTaskManager ("com.ibm.license.mgmt.ui.notification.AddNotification", null, "PanelMain", 
			               dbArray, utm.getLocale(), utm);
	        //set UserTaskManager instance to the AddNotificationBean instance 
			bean.setUtm(newUtm);
			//extract notification id from row's userObject and set notification id to AddNotificationBean's corresponding attribute.
			bean.setNotificationId(Long.parseLong(tokens[0]));
			//set attributes of AddNotificationBean and its fields
			bean.load();
			// Unlike the add path, the listener is built without a default subscription.
			AddNotificationListener lsnr = new AddNotificationListener(bean, utm);
			newUtm.addTaskActionListener(lsnr);

			//Set validators and formatters to input fields
			setInputFieldValidators(newUtm);
			
			 
	        //add messages from bean to UTM 
	        InlineMessageHelper.addMessagesToUserTaskManager(newUtm, bean.getMessageQueue());
			//opens the panel
			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);
	        newUtm.invoke();
		}else{
			// As in deleteNotification, zero or several selected rows give the selection warning
			// and no task is opened.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, utm.getLocale()));
		}
		
        tracer.exit("editNotification");
	}
	
	
	private void setInputFieldValidators(UserTaskManager utm){
		// The name formatter's maximum length is read through TextDataFormatterBasic from the
		// InputName field of the task manager passed in. Both formatters go on that new task, not
		// on this page.
		int maxLen=TextDataFormatterBasic.getFieldLength(utm, "InputName");
		utm.setFormatter("InputName", new TextDataFormatterCharsDisallowed(utm.getLocale(), maxLen), true);
		utm.setFormatter("InputEmail", new EmailFormatter(utm.getLocale()), true);
	}
	
	/**
	 * A row is returned only when the chosen table has exactly one selected index, used as a
	 * position in that bean's row list. Otherwise, or for an unknown type, the result is null.
	 */
	private ItemDescriptor[] getSelectedRowFromTable(int notificationType){
		int[] selection = null;
		ItemDescriptor[] row = null;
		switch(notificationType){
		case 4:
			//retrieves the selected row
    		//fetch selected items from the table
			selection = arnBean.getTableAuditReportSubscribersSelection();
    		if(selection!=null && selection.length==1){
    			row = arnBean.getTableAuditReportSubscribersRowAt(selection[0]);
    		}
			break;
		case 2:
    		//fetch selected items from the table
			selection = ssnBean.getTableSoftwareScansSubscribersSelection();
    		if (selection != null && selection.length == 1) {
				// retrieves the selected row
				row = ssnBean.getTableSoftwareScansSubscribersRowAt(selection[0]);
    		}
			break;
		case 8:
    		//fetch selected items from the table
			selection = vmnBean.getTableVMManagerSubscribersSelection();
    		if(selection!=null && selection.length==1){
    			//retrieves the selected row
    			row = vmnBean.getTableVMManagerSubscribersRowAt(selection[0]);
    		}
			break;
		// Type 0 tries the audit report, software scans and VM manager tables in that order and
		// returns the first with exactly one selection. For example, with no audit selection and a
		// scans selection of {3}, it returns scans row 3 even if a VM manager row is also
		// selected.
		case 0:
			selection = arnBean.getTableAuditReportSubscribersSelection();
    		if(selection!=null && selection.length==1){
    			//retrieves the selected row
        		row = arnBean.getTableAuditReportSubscribersRowAt(selection[0]);
        		return row;
    		}else{
    			selection = ssnBean.getTableSoftwareScansSubscribersSelection();
    			if (selection != null && selection.length == 1) {
    				//retrieves the selected row
    				row = ssnBean.getTableSoftwareScansSubscribersRowAt(selection[0]);
    				return row;
    			}
    		}
			selection = vmnBean.getTableVMManagerSubscribersSelection();
    		if(selection!=null && selection.length==1){
    			//retrieves the selected row
    			row = vmnBean.getTableVMManagerSubscribersRowAt(selection[0]);
    			return row;
    		}
			break;
		// Unknown type codes leave row null, which the callers turn into the selection warning.
		default:
			//do nothing
			break;
		}
		return row;
	}
	
	
	
    /**
     * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
     */
	public void selectionChanged(TaskSelectionEvent event){
        tracer.entry ("selectionChanged");
		String command = event.getElementName();
        tracer.jtrace("selectionChanged", "Element name: "+command);
		// Only tab switches are handled; events from other elements are just traced.
		if(command!=null&&command.equals("TabbedPane")){
	        //retrieve UTM object from the event source
	        UserTaskManager utm = (UserTaskManager) event.getSource();
	        // The current task is reloaded first, and the bean fields are then reassigned so they
	        // refer to the task's current data objects.
	        MultiTaskWebApplicationAdapter.getInstance(utm).reloadCurrentTask(false);
			//retrieve Bean'es from the UTM
			arnBean= (AuditReportNotificationsBean) utm.getDataObjects()[0];
			ssnBean= (SoftwareScansNotificationsBean) utm.getDataObjects()[1];
			vmnBean= (VMManagerNotificationsBean) utm.getDataObjects()[2];
			//clear selection
			arnBean.setTableAuditReportSubscribersSelection(new int[0]);
			// Clearing all three selections on a tab switch keeps a row picked on another tab from
			// being taken by the next delete-all, which searches every table.
			ssnBean.setTableSoftwareScansSubscribersSelection(new int[0]);
			vmnBean.setTableVMManagerSubscribersSelection(new int[0]);
		}
		tracer.exit ("selectionChanged");
	}
}
